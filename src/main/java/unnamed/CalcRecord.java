package unnamed;

import java.io.IOException;

/**
 * The grace period field is private to this class, so the inherited toBytes and fromBytes never
 * store or restore it.
 */
public final class CalcRecord
  extends PriceItem
{
  /** code of the compounding period */
  private int gracePeriod;

  /**
   * @return the gracePeriod
   */
  public final int getPeriods() {
    return this.gracePeriod;
  }

  /**
   * @param gracePeriod
   *          the gracePeriod to set
   */
  public final void setPeriods(final int gracePeriod) {
    this.gracePeriod = gracePeriod;
  }


  @Override
  public final void fromBytes(final byte[] buf) throws IOException {
    super.fromBytes(buf);
  }

  @Override
  public final byte[] toBytes() throws IOException {
    return super.toBytes();
  }
}
