package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

/**
 * Settings singleton. Defaults are applied first and then overwritten from the record store.
 */
public final class Preferences {
  private float fixedRate;
  private float inflation;
  private float termYears;
  private float feeRate;
  private static Preferences instance;
  private boolean premium = false;
  
  
  /**
   * A storage failure is only printed. Because instance is already assigned by then, callers get
   * the defaults and later calls do not retry.
   */
  public static Preferences getInstance() {
    if(instance==null) {
      try {
        create();        
      } catch (final RecordStoreException e) {
        e.printStackTrace();
      } catch (final IOException e) {
        e.printStackTrace();
      }
    }
    return instance;
  }
  
  
  private Preferences() {
    //this prevents user to new Preferences() and force singleton
  }



  /**
   * Create singleton at first time, or restore on loaded backup
   * @throws IOException
   * @throws RecordStoreException
   */
  public static void create() throws IOException, RecordStoreException {
    // Must be assigned before setDefaults, which writes through the static instance.
    instance=new Preferences();
    setDefaults();
    RecordManager.loadSettings(instance);
  }

  /**
   * @return the premium
   */
  public final boolean isPremium() {
    return premium;
  }

  /**
   * @param premium the premium to set
   */
  public final void setPremium(final boolean premium) {
    this.premium = premium;
  }


  public final float getTermYears() {
    return termYears;
  }


  public final float getFeeRate() {
    return feeRate;
  }

  /**
   * @param feeRate
   *          the fee percent to set
   */
  public final void setFeeRate(final float feeRate) {
    this.feeRate = feeRate;
  }
  /**
   * Requires instance to exist and changes only that object, not the stored record.
   */
  public static void setDefaults() {
    instance.fixedRate = 6;
    instance.termYears = 30;
    instance.inflation = 5;
    instance.feeRate = 20;
  }

  public final void setTermYears(final float termYears) {
    this.termYears = termYears;
  }

  /**
   * @return the fixedRate
   */
  public final float getFixedRate() {
    return fixedRate;
  }

  /**
   * @param fixedRate
   *          the fixedRate to set
   */
  public final void setFixedRate(final float fixedRate) {
    this.fixedRate = fixedRate;
  }

  /**
   * @return the inflation
   */
  public final float getInflation() {
    return inflation;
  }

  /**
   * @param inflation
   *          the inflation to set
   */
  public final void setInflation(final float inflation) {
    this.inflation = inflation;
  }

  /**
   * This field order forms the stored layout read back by loadSettings: four floats and one
   * boolean byte, 17 bytes in total.
   */
  public final byte[] serialize() throws IOException {
    final ByteArrayOutputStream strBuf = new ByteArrayOutputStream();
    final DataOutputStream stream = new DataOutputStream(strBuf);
    stream.writeFloat(fixedRate); //4
    stream.writeFloat(inflation); //8
    stream.writeFloat(termYears); //12
    stream.writeFloat(feeRate); //16
    stream.writeBoolean(premium); //17
    stream.close();
    final byte[] buf = strBuf.toByteArray();
    strBuf.close();
    return buf;
  }

}
