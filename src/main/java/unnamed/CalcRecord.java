package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The compounding frequency is private to this class, so toBytes and fromBytes store and restore
 * it after the inherited label.
 */
public final class CalcRecord
  extends PriceItem
{
  /** code of the compounding period */
  private int compoundingFrequency;

  /**
   * @return the compoundingFrequency
   */
  public final int getCompoundingFrequency() {
    return this.compoundingFrequency;
  }

  /**
   * @param compoundingFrequency
   *          the compoundingFrequency to set
   */
  public final void setCompoundingFrequency(final int compoundingFrequency) {
    this.compoundingFrequency = compoundingFrequency;
  }


  @Override
  public final void fromBytes(final byte[] buf) throws IOException {
    super.fromBytes(buf);
    final DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
    dis.readUTF();
    this.compoundingFrequency = dis.readInt();
    dis.close();
  }

  @Override
  public final byte[] toBytes() throws IOException {
    final ByteArrayOutputStream strBuf = new ByteArrayOutputStream();
    final DataOutputStream stream = new DataOutputStream(strBuf);
    stream.write(super.toBytes());
    stream.writeInt(this.compoundingFrequency);
    stream.close();
    return strBuf.toByteArray();
  }
}
