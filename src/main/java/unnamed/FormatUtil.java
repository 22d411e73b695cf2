/*
 * Formats numeric strings for display by cutting the fraction to a set number of digits and
 * grouping the integer part with commas through insertCommas, and tests MIDP text fields for
 * emptiness.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

public final class FormatUtil {
	/**
	 * Expects a number as Double.toString-style text. A negative exponent after E gives zero with
	 * decimalUnits zeros, other E forms come back unchanged, and a longer fraction is cut rather
	 * than rounded: "-12345.678" with 2 gives "-12,345.67". A fraction no longer than decimalUnits
	 * leaves the text as it is, without commas.
	 */
	public static String formatNumber(String inValue, int decimalUnits) {
		String outValue = null;
		String decimalPart = null;
		int expSign = 0;

		int expSymbIdx = inValue.indexOf("E") + 1;
		if (expSymbIdx > 0) {
			expSign = Integer.parseInt(inValue.substring(expSymbIdx));
		}

		if (expSign < 0) {
			StringBuffer sb = new StringBuffer("0");
			if (decimalUnits > 0) {
				sb.append(".");
				for (int i = 0; i < decimalUnits; i++) {
					sb.append("0");
				}
			}

			outValue = sb.toString();
		} else {
			double fval = Double.parseDouble(inValue);
			if (expSymbIdx > 0) {
				outValue = inValue;
			} else {
				if (fval < 0) {
					// The sign is removed so that insertCommas sees only digits, and it is put
					// back at the end.
					inValue = inValue.substring(1);
				}
				int decimalPtIdx = inValue.indexOf(".");
				if (decimalPtIdx > 0 && inValue.length() > decimalPtIdx + decimalUnits + 1) {
					if (decimalUnits > 0) {
						decimalPart = inValue.substring(decimalPtIdx, decimalPtIdx + decimalUnits + 1);
						inValue = inValue.substring(0, decimalPtIdx);
						outValue = new StringBuffer().append(insertCommas(inValue)).append(decimalPart).toString();
					} else if (decimalUnits == 0) {
						outValue = insertCommas(inValue.substring(0, decimalPtIdx));
					} else {
						outValue = inValue;
					}
				} else if (decimalPtIdx < 0) {
					outValue = insertCommas(inValue);
				} else {
					outValue = inValue;
				}

				if (fval < 0) {
					outValue = new StringBuffer().append("-").append(outValue).toString();
				}
			}
		}
		return outValue;
	}

	private static String insertCommas(String in) {
		StringBuffer out = new StringBuffer(in);
		if (in != null && in.length() > 3) {
			out.reverse();
			int len = in.length();
			int ndx = len / 3;
			for (int i = 0; i < ndx; i++) {
				// Each earlier comma shifts later positions by one, so the i-th comma goes at
				// 3(i+1) + i in the reversed text; "123456" reversed gets commas at 3 and 7, and
				// the trailing one is then dropped.
				int ins = ((i + 1) * 3) + i;
				out.insert(ins, ",");
			}
			len = out.length();
			if (out.charAt(len - 1) == ',') {
				out.deleteCharAt(len - 1);
			}
			out.reverse();
		}
		System.out.flush();
		return out.toString();
	}

	public static boolean isEmpty(TextField tf) {
		boolean isEmpty = true;
		if (tf != null && tf.getString() != null && tf.getString().length() > 0) {
			isEmpty = false;
		}
		return isEmpty;
	}

}
