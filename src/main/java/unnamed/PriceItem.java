/*
 * Holds the figures of one priced loan item: price, deposit percent, rate, duration, payment and
 * related values, with the amount left after the deposit cached in netPrice. Only the name is
 * written by toBytes and read by fromBytes, so a round trip restores the label and leaves every
 * numeric field at its current value. Both stream methods pass any caught Throwable through
 * sneakyThrow unchanged.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class PriceItem {
	private String label = "";
	private double price;
	private double value;
	private int loanType;
	private double payment;
	private float interestRate;
	private float length;
	private int paymentFrequency;
	private float percent;
	// cached net price
	private double netPrice;
	private double interest;

	public void fromBytes(byte[] data) throws IOException {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);

			// readUTF expects the two-byte length prefix that writeUTF in toBytes writes; data
			// that is too short or malformed fails with an IOException such as EOFException.
			label = dis.readUTF();

			dis.close();
			bis.close();
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	public byte[] toBytes() throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.writeUTF(label);

			// Closing the DataOutputStream flushes it into bos before toByteArray reads the bytes.
			dos.close();

			byte[] data = bos.toByteArray();
			bos.close();

			return data;
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	public final float getInterestRate() {
		return interestRate;
	}

	public final double getValue() {
		return value;
	}

	/**
	 * Returns the netPrice cached by setDepositPercent, which stays 0 until that setter runs.
	 */
	public final double getLoanAmount() {
		return netPrice;
	}

	public final float getDuration() {
		return length;
	}

	public final int getLoanType() {
		return loanType;
	}

	public final int getPaymentFrequency() {
		return paymentFrequency;
	}

	public final String getName() {
		return label;
	}

	public final double getPrincipal() {
		return price;
	}

	public final double getPayment() {
		return payment;
	}

	public final void setInterestRate(float f) {
		interestRate = f;
	}

	public final void setValue(double d) {
		value = d;
	}

	public final void setDuration(float f) {
		length = f;
	}

	public final void setLoanType(int i) {
		loanType = i;
	}

	public final void setName(String s) {
		label = s;
	}

	public final void setPrincipal(double d) {
		price = d;
	}

	public final void setPayment(double d) {
		payment = d;
	}

	public final void setPaymentFrequency(int i) {
		paymentFrequency = i;
	}

	public final float getDepositPercent() {
		return percent;
	}

	/**
	 * Percent is taken out of 100. For example, price 200 and percent 15 give 30. Zero or a
	 * negative percent gives no deposit.
	 */
	public final double getDeposit() {
		return percent > 0 ? (price * percent) / 100 : 0;
	}

	/**
	 * The net price is recomputed only here, from the price set at this moment. A later setPrincipal
	 * does not update it, so set the price first.
	 */
	public final void setDepositPercent(float f) {
		percent = f;
		netPrice = price - getDeposit();
	}

	public final double getInterest() {
		return interest;
	}

	public final void setInterest(double d) {
		interest = d;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type variable T is unchecked and erased, so the original Throwable is
		// thrown as it is; the RuntimeException return type only lets callers write throw
		// sneakyThrow(ex).
		throw (T) thrown;
	}
}
