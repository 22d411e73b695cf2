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

  private String                    description                  = "";
  /** rent per payment period */
  private double                    rent;
  /** rent timing */
  private int      rentFrequency;
  private float      stampDutyPercent;
  private int  outgoingsFrequency;
  private double                    bodyCorpFees;
  private double                    councilRates;
  private double                    otherOutgoings;
  private double                    cashflow;
  private float                     netYield;
  private float                     yield;
  private double                    stampDuty;

  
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
    stream.writeUTF(getName());

    stream.writeUTF(description);
    stream.writeDouble(getPrincipal());
    stream.writeFloat(getInterestRate());
    stream.writeDouble(rent);
    stream.writeInt(rentFrequency);
    stream.writeInt(getLoanType());
    stream.writeFloat(getDuration());
    stream.writeInt(getPaymentFrequency());
    // Yield, net yield, cashflow, outgoings and stamp duty amount are not stored and must be
    // recomputed after loading.
    stream.writeFloat(getDepositPercent());

    stream.writeDouble(bodyCorpFees);
    stream.writeDouble(councilRates);
    stream.writeDouble(otherOutgoings);
    stream.writeInt(outgoingsFrequency);
    stream.writeFloat(stampDutyPercent);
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
    setName(dis.readUTF());
    description = dis.readUTF();
    // Price must be restored before the stamp duty percent, whose setter derives stampDuty from
    // getPrincipal.
    setPrincipal(dis.readDouble());
    setInterestRate(dis.readFloat());

    rent = dis.readDouble();
    rentFrequency = dis.readInt();
    setLoanType(dis.readInt());
    setDuration(dis.readFloat());
    setPaymentFrequency(dis.readInt());
    setDepositPercent(dis.readFloat());

    bodyCorpFees = dis.readDouble();
    councilRates = dis.readDouble();
    otherOutgoings = dis.readDouble();
    outgoingsFrequency = dis.readInt();
    // Goes through the setter so stampDuty is rebuilt from the restored price.
    setStampDutyPercent(dis.readFloat());
    dis.close();
    bais.close();
  }
  public final double getStampDuty() {
    return this.stampDuty;
  }

  /**
   * @param description
   *          the description to set
   */
  final public void setDescription(final String description) {
    this.description = description;
  }

  /**
   * @return the description
   */
  final public String getDescription() {
    return description;
  }
  public final double getRent() {
    return this.rent;
  }

  /**
   * Rent per period: week, fortnight or month
   */
  final public void setRent(final double rent) {
    this.rent = rent;
  }

  /**
   * @param rentFrequency the rentFrequency to set
   */
  public final void setRentFrequency(final int rentFrequency) {
    this.rentFrequency = rentFrequency;
  }

  /**
   * @return the rentFrequency
   */
  public final int getRentFrequency() {
    return rentFrequency;
  }
  
  /**
   * @param outgoingsFrequency the outgoingsFrequency to set
   */
  public final void setOutgoingsFrequency(final int outgoingsFrequency) {
    this.outgoingsFrequency = outgoingsFrequency;
  }

  /**
   * @return the outgoingsFrequency
   */
  public final int getOutgoingsFrequency() {
    return outgoingsFrequency;
  }
  
  /**
   * @param bodyCorpFees
   *          the body corporate fees to set
   */
  public final void setBodyCorpFees(final double bodyCorpFees) {
    this.bodyCorpFees = bodyCorpFees;
  }

  /**
   * @return the body corporate fees
   */
  final public double getBodyCorpFees() {
    return bodyCorpFees;
  }

  /**
   * @param councilRates
   *          the council rates to set
   */
  final public void setCouncilRates(final double councilRates) {
    this.councilRates = councilRates;
  }

  /**
   * @return the council rates
   */
  final public double getCouncilRates() {
    return councilRates;
  }

  /**
   * @param otherOutgoings
   *          the other outgoings to set
   */
  final public void setOtherOutgoings(final double otherOutgoings) {
    this.otherOutgoings = otherOutgoings;
  }

  /**
   * @return the other outgoings
   */
  final public double getOtherOutgoings() {
    return otherOutgoings;
  }

  /**
   * @return the stampDutyPercent
   */
  public final float getStampDutyPercent() {
    return stampDutyPercent;
  }

  /**
   * @param stampDutyPercent
   *          the stampDutyPercent to set
   */
  public final void setStampDutyPercent(final float stampDutyPercent) {
    // For example, 5% of a 400000 price gives 20000. A later price change leaves this amount as it
    // is until the percent is set again.
    this.stampDutyPercent = stampDutyPercent;
    if (stampDutyPercent > 0) {
      stampDuty = stampDutyPercent * getPrincipal() / 100;
    } else {
      stampDuty = 0;
    }
  }


  /**
   * @param yield
   *          the yield to set
   */
  public final void setYield(final float yield) {
    this.yield = yield;
  }



  /**
   * @return the yield
   */
  public final float getYield() {
    return yield;
  }

  /**
   * @param netYield the netYield to set
   */
  public final void setNetYield(final float netYield) {
    this.netYield = netYield;
  }

  /**
   * @return the netYield
   */
  public final float getNetYield() {
    return netYield;
  }  
  /**
   * @param cashflow the cashflow to set
   */
  public final void setCashflow(final double cashflow) {
    // fillDerivedAmounts stores one payment period's rent here.
    this.cashflow = cashflow;
  }

  /**
   * @return the cashflow
   */
  public final double getCashflow() {
    return cashflow;
  }  
  
  /**
   * fillDerivedAmounts writes the annualised outgoings here, which is 0 when called from
   * computeBasicProperty.
   */
  private double outgoings;
  /**
   * @param outgoings the outgoings to set
   */
  public final void setOutgoings(final double outgoings) {
    this.outgoings = outgoings;
  }

  /**
   * @return the outgoings
   */
  public final double getOutgoings() {
    return outgoings;
  }  
}
