package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

/**
 * Settings singleton. Defaults are applied first and then overwritten from the record store.
 */
public final class Preferences {
  private float interestRate;
  private float stampDuty;
  private float loanTerm;
  private float deposit;
  private static Preferences instance;
  private boolean showDecimals = false;
  
  
  /**
   * A storage failure is only printed. Because instance is already assigned by then, callers get
   * the defaults and later calls do not retry.
   */
  public static Preferences getInstance() {
    if(instance==null) {
      try {
        load();        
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
  public static void load() throws IOException, RecordStoreException {
    // Must be assigned before setDefaults, which writes through the static instance.
    instance=new Preferences();
    setDefaults();
    RecordManager.loadSettings(instance);
  }

  /**
   * @return the showDecimals
   */
  public final boolean isShowDecimals() {
    return showDecimals;
  }

  /**
   * @param showDecimals the showDecimals to set
   */
  public final void setShowDecimals(final boolean showDecimals) {
    this.showDecimals = showDecimals;
  }


  public final float getLoanTerm() {
    return loanTerm;
  }


  public final float getDeposit() {
    return deposit;
  }

  /**
   * @param deposit
   *          the deposit percent to set
   */
  public final void setDeposit(final float deposit) {
    this.deposit = deposit;
  }
  /**
   * Requires instance to exist and changes only that object, not the stored record.
   */
  public static void setDefaults() {
    instance.interestRate = 6;
    instance.loanTerm = 30;
    instance.stampDuty = 5;
    instance.deposit = 20;
  }

  public final void setLoanTerm(final float loanTerm) {
    this.loanTerm = loanTerm;
  }

  /**
   * @return the interestRate
   */
  public final float getInterestRate() {
    return interestRate;
  }

  /**
   * @param interestRate
   *          the interestRate to set
   */
  public final void setInterestRate(final float interestRate) {
    this.interestRate = interestRate;
  }

  /**
   * @return the stampDuty
   */
  public final float getStampDuty() {
    return stampDuty;
  }

  /**
   * @param stampDuty
   *          the stampDuty to set
   */
  public final void setStampDuty(final float stampDuty) {
    this.stampDuty = stampDuty;
  }

  /**
   * This field order forms the stored layout read back by loadSettings: four floats and one
   * boolean byte, 17 bytes in total.
   */
  public final byte[] serialize() throws IOException {
    final ByteArrayOutputStream strBuf = new ByteArrayOutputStream();
    final DataOutputStream stream = new DataOutputStream(strBuf);
    stream.writeFloat(interestRate); //4
    stream.writeFloat(stampDuty); //8
    stream.writeFloat(loanTerm); //12
    stream.writeFloat(deposit); //16
    stream.writeBoolean(showDecimals); //17
    stream.close();
    final byte[] buf = strBuf.toByteArray();
    strBuf.close();
    return buf;
  }

}
