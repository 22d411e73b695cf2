package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * toBytes and fromBytes share one field order. Any new field must go in the same place in both, or
 * records written in the old order read wrongly or hit EOFException.
 */
public final class PropertyRecord
  extends PriceItem
{

  private String                    name                  = "";
  /** rent per payment period */
  private double                    price2;
  /** rent timing */
  private int      frequency;
  private float      preferredYieldPercent;
  private int  propertyType;
  private double                    dPrincipal;
  private double                    dRate;
  private double                    dExpense;
  private double                    dIncome;
  private float                     fDiff;
  private float                     fSurcharge;
  private double                    dYieldAmount;

  
  /**
   * 
   */
  public PropertyRecord() {
    super();
  }

  /**
   * Serialization.
   */

  @Override
  public final byte[] toBytes() throws IOException {
    final ByteArrayOutputStream strBuf = new ByteArrayOutputStream();
    final DataOutputStream stream = new DataOutputStream(strBuf);
    stream.writeUTF(getLabel());

    stream.writeUTF(name);
    stream.writeDouble(getPrice());
    stream.writeFloat(getWeight());
    stream.writeDouble(price2);
    stream.writeInt(frequency);
    stream.writeInt(getQuantity());
    stream.writeFloat(getLength());
    stream.writeInt(getUnits());
    // Surcharge, fee percent, maturity value, market value and yield amount are not stored and
    // must be recomputed after loading.
    stream.writeFloat(getPercent());

    stream.writeDouble(dPrincipal);
    stream.writeDouble(dRate);
    stream.writeDouble(dExpense);
    stream.writeInt(propertyType);
    stream.writeFloat(preferredYieldPercent);
    stream.close();
    final byte[] buf = strBuf.toByteArray();
    strBuf.close();
    return buf;
  }


  /**
   * Serialization
   * 
   * @param serial
   */
  @Override
  public final void fromBytes(final byte[] serial) throws IOException {
    final ByteArrayInputStream bais = new ByteArrayInputStream(serial);
    final DataInputStream dis = new DataInputStream(bais);
    setLabel(dis.readUTF());
    name = dis.readUTF();
    // Price must be restored before the preferred yield, whose setter derives dYieldAmount from
    // getPrice.
    setPrice(dis.readDouble());
    setWeight(dis.readFloat());

    price2 = dis.readDouble();
    frequency = dis.readInt();
    setQuantity(dis.readInt());
    setLength(dis.readFloat());
    setUnits(dis.readInt());
    setPercent(dis.readFloat());

    dPrincipal = dis.readDouble();
    dRate = dis.readDouble();
    dExpense = dis.readDouble();
    propertyType = dis.readInt();
    // Goes through the setter so dYieldAmount is rebuilt from the restored price.
    setPreferredYieldPercent(dis.readFloat());
    dis.close();
    bais.close();
  }
  public final double getYieldAmount() {
    return this.dYieldAmount;
  }

  /**
   * @param name
   *          the name to set
   */
  final public void setName(final String name) {
    this.name = name;
  }

  /**
   * @return the name
   */
  final public String getName() {
    return name;
  }
  public final double getPrice2() {
    return this.price2;
  }

  /**
   * Rent per period: week, fortnight or month
   */
  final public void setPrice2(final double price) {
    this.price2 = price;
  }

  /**
   * @param frequency the frequency to set
   */
  public final void setFrequency(final int frequency) {
    this.frequency = frequency;
  }

  /**
   * @return the frequency
   */
  public final int getFrequency() {
    return frequency;
  }
  
  /**
   * @param propertyType the propertyType to set
   */
  public final void setKind(final int propertyType) {
    this.propertyType = propertyType;
  }

  /**
   * @return the propertyType
   */
  public final int getKind() {
    return propertyType;
  }
  
  /**
   * @param pPrincipal
   *          the principal to set
   */
  public final void setPrincipal(final double pPrincipal) {
    this.dPrincipal = pPrincipal;
  }

  /**
   * @return the principal
   */
  final public double getPrincipal() {
    return dPrincipal;
  }

  /**
   * @param pRate
   *          the rate to set
   */
  final public void setRate(final double pRate) {
    this.dRate = pRate;
  }

  /**
   * @return the rate
   */
  final public double getRate() {
    return dRate;
  }

  /**
   * @param pContribution
   *          the contribution to set
   */
  final public void setContribution(final double pContribution) {
    this.dExpense = pContribution;
  }

  /**
   * @return the contribution
   */
  final public double getContribution() {
    return dExpense;
  }

  /**
   * @return the preferredYieldPercent
   */
  public final float getPreferredYieldPercent() {
    return preferredYieldPercent;
  }

  /**
   * @param yield
   *          the preferredYieldPercent to set
   */
  public final void setPreferredYieldPercent(final float yield) {
    // For example, 5% of a 400000 price gives 20000. A later price change leaves this amount as it
    // is until the yield is set again.
    this.preferredYieldPercent = yield;
    if (yield > 0) {
      dYieldAmount = yield * getPrice() / 100;
    } else {
      dYieldAmount = 0;
    }
  }


  /**
   * @param fSurcharge
   *          the fSurcharge to set
   */
  public final void setSurcharge(final float fSurcharge) {
    this.fSurcharge = fSurcharge;
  }



  /**
   * @return the fSurcharge
   */
  public final float getSurcharge() {
    return fSurcharge;
  }

  /**
   * @param feeAtSale the feeAtSale to set
   */
  public final void setFeePercent(final float feeAtSale) {
    this.fDiff = feeAtSale;
  }

  /**
   * @return the feeAtSale
   */
  public final float getFeePercent() {
    return fDiff;
  }  
  /**
   * @param pMaturity the maturity value to set
   */
  public final void setMaturityValue(final double pMaturity) {
    // fillDerivedAmounts stores one payment period's rent here.
    this.dIncome = pMaturity;
  }

  /**
   * @return the maturity value
   */
  public final double getMaturityValue() {
    return dIncome;
  }  
  
  /**
   * fillDerivedAmounts writes the annualised income sum here, which is 0 when called from
   * computeBasicProperty.
   */
  private double pNetIncome;
  /**
   * @param pNetIncome the pNetIncome to set
   */
  public final void setMarketValue(final double pNetIncome) {
    this.pNetIncome = pNetIncome;
  }

  /**
   * @return the pNetIncome
   */
  public final double getMarketValue() {
    return pNetIncome;
  }  
}
