/*
 * Checks a code against an expected string by deriving 16 characters from the input through a
 * fixed 40 by 40 grid of characters and comparing the result. The input is padded or cut to 16
 * characters. Each character becomes a row index through charIndex, and the diagonal cell of that
 * row gives a column index the same way. The cell at that row and column is emitted. The emitted
 * characters are grouped in fours with dashes and must equal the second argument exactly. All
 * state is static and built once when the class loads, so verifyCode needs no setup call.
 */
package unnamed;

import java.util.Hashtable;

public final class CodeVerifier {
	/**
	 * Forty rows of forty one-character strings; rows and columns are both addressed by the 0 to
	 * 39 positions that charIndex assigns, so any cell read through a charIndex value stays inside
	 * the array.
	 */
	private static final String validCodeGrid[][] = { { "E", "E", "F", "L", "J", "0", "A", "I", "Z", "6",
			"E", "R", "Y", "B", "Z", "9", "1", "S", "Z", "X", "D", "@", "I",
			"A", "A", "T", "U", "B", "Y", "2", "7", "3", ",", "D", "9", "P",
			"Q", "O", "M", "B" },

	{ "I", "U", "G", "7", "B", "H", "D", ",", "N", "H", ".", "I", "C", "O",
			"E", "A", "K", "K", "X", "H", "Q", "P", "2", "L", ",", "8", "B",
			"M", "0", "Y", ".", " ", ".", "@", "D", "R", "J", "B", "R", "," },

	{ "E", "S", "T", "I", "K", "4", "F", "5", "U", "9", "C", "N", "8", "0",
			"6", "Z", "K", "8", "N", "5", "Y", "M", "F", "S", "V", "A", "I",
			"M", "J", "8", "M", "V", "I", "5", "F", " ", "N", "L", "I", "I" },

	{ "W", "E", "E", "N", "F", "D", "D", "F", "F", "Z", "M", "R", "B", "G",
			"A", "@", "I", "P", ".", "Q", "M", "I", " ", "@", "V", "I", "7",
			"A", "A", "T", "W", "3", "9", "K", "I", "E", "Z", "S", "N", "6" },

	{ "K", "H", "9", "@", "R", "O", ".", "W", "I", "9", "J", "Q", "D", "Q",
			"@", "A", "M", "O", "F", "F", "N", "E", "7", "T", "A", "L", "P",
			"A", "7", "Y", "E", "V", "K", "S", "Z", "7", "G", "D", "C", "U" },

	{ "6", "8", "5", "Q", "F", "3", "9", "F", "P", "X", "E", "E", "A", " ",
			"A", "Y", "1", "Z", "F", ",", "2", "P", "F", "A", "V", "@", "S",
			"6", "H", "N", ".", "S", "T", "G", "B", "K", "D", "4", "K", "." },

	{ "J", "B", "8", "D", "O", "I", "B", "M", "J", "Q", "Y", "0", ",", "N",
			" ", "R", "J", "S", "L", "H", "A", "7", "N", "Q", "4", "F", "L",
			"4", "K", "Z", "P", ".", "H", "O", "5", "K", "O", "A", "C", "H" },

	{ "7", "G", "D", "P", "@", "P", "L", "B", "W", "@", "Z", "Q", "K", "E",
			"S", ",", "O", "V", "Z", "V", " ", "0", "X", ".", "E", "J", "5",
			"3", "D", "E", "8", "N", "L", "E", "D", "S", "W", "2", "0", "E" },

	{ "5", ",", "Y", "H", "A", "4", "2", "F", "I", "1", "I", "F", "Y", "L",
			"7", "7", "U", "S", ".", "P", "Z", "F", "N", " ", "L", "L", "Q",
			"7", "0", "S", "D", "3", "D", "Q", "Z", "H", "N", "R", "0", "." },

	{ "A", "K", "Y", "B", ",", "V", "M", "S", "J", "1", "F", "L", "J", "9",
			"T", "A", "J", "S", "M", "M", "M", "G", "9", "H", "@", "Q", " ",
			"Y", "L", "I", "Z", "F", "1", "R", "V", "Z", "T", "W", "I", "P" },

	{ "E", "O", "P", "Y", "R", "A", "B", "Q", "S", "I", "4", "O", "E", "Q",
			"5", "Y", "K", "0", "O", "0", "8", " ", "N", "@", "@", "6", "M",
			"4", " ", "V", "G", "J", "C", "U", "7", "T", "A", "K", "K", "H" },

	{ "F", "2", "S", "A", "U", "K", "C", "G", "P", "D", "3", "0", "P", "Y",
			"3", "9", "S", "N", "T", "M", "F", "6", "A", "X", "P", "H", " ",
			"P", "R", "D", " ", "O", "0", "T", "S", "D", "Q", ",", "Y", "." },

	{ "M", "J", "@", "O", "Z", "F", "@", "C", "C", "9", "P", "U", "P", "D",
			"N", "K", "K", "3", "X", "Y", "6", "K", "5", "D", "5", "F", "X",
			",", "L", "L", "P", "F", "A", "Y", "S", "J", "G", "@", "S", "N" },

	{ "H", "4", "E", "4", "L", "Q", "G", "G", "C", "6", "Z", "B", ".", "K",
			"0", "1", "7", "E", "H", "6", "S", "L", "4", " ", "O", "L", "C",
			"J", "O", "A", "0", "O", "C", "W", "J", "M", "L", "2", "W", "C" },

	{ "N", "U", "0", "E", "G", " ", "P", "T", "C", "N", "U", "U", "B", "1",
			"O", "1", "T", "@", "K", "B", "R", "C", ".", " ", "A", "K", "K",
			"G", "N", "Q", "2", "@", "1", "Q", "X", "4", "A", "C", "6", "N" },

	{ "Y", "D", "U", " ", "I", "D", "V", " ", "3", "C", "T", "M", "4", ",",
			"T", "W", "J", "I", "K", "G", "F", "P", "G", "B", "G", "Q", "L",
			"F", "Q", "D", "6", "E", "Z", "E", "C", "X", "W", "M", "E", "U" },

	{ "B", "H", "V", "B", "V", "N", "L", " ", "C", "B", "7", "9", "2", "D",
			"6", "H", " ", "A", "H", "J", ".", "G", "5", "C", "S", ".", ".",
			"Q", "B", "G", "P", "F", "8", "O", "Z", "A", "C", "Z", "T", "4" },

	{ "N", "H", "5", "Q", ".", "B", "F", "1", "@", "J", "H", "C", "D", "D",
			"H", "8", "S", "C", "A", "X", "Y", "K", "R", "A", "D", "1", "1",
			",", "8", "W", "A", "P", "C", "S", "Z", "A", "Z", "0", "L", "K" },

	{ "R", "A", "G", "1", "P", "9", "3", "B", "O", "L", "B", "N", "5", "9",
			",", "5", ".", "L", "0", "P", "X", "O", "G", "Z", "M", "8", "H",
			"@", "M", "D", "1", "Y", "D", "S", "W", "E", "1", "J", " ", "N" },

	{ "R", "5", "F", "2", "8", " ", "6", "O", "N", "D", " ", ".", "S", "Q",
			"X", "J", "8", "J", "X", "0", "X", "1", "2", "W", "9", "O", "J",
			"U", "P", "9", "U", "7", "L", ",", "Q", "C", "M", "S", "1", "8" },

	{ "0", "5", "N", "5", "N", "U", "K", "0", "I", "Z", "Q", "O", "M", "Y",
			"M", "V", "5", "O", "A", "P", "Y", "Y", "N", "L", "4", "I", "0",
			"2", "Z", "X", "Y", ".", "L", "E", ",", "F", "C", "S", "W", "S" },

	{ "B", "P", "I", "K", "5", "E", "C", "7", "A", "A", "9", "1", "T", "X",
			"W", "E", "E", "B", "N", "J", "F", "J", "M", "F", "X", "5", "U",
			"P", "B", "5", "G", "B", "N", "C", "C", "Y", "K", "N", "O", "S" },

	{ "V", ".", "4", ".", "K", "9", "B", "7", "L", "P", "0", "2", "7", "G",
			"U", "E", "5", "3", "P", "L", "G", "6", "Z", "K", "P", "9", "H",
			"2", "T", "7", "C", "R", "S", "@", "F", "S", "H", "M", "@", "C" },

	{ "K", "N", "I", "B", "N", "T", "S", "X", "H", "Z", "6", "Z", "3", "C",
			"8", "W", "L", "8", "T", "B", "0", "2", "X", "F", ",", "1", "L",
			"8", "C", ",", " ", "Q", "M", "P", ",", "E", "X", "Y", "Y", "X" },

	{ "I", " ", "O", "N", "C", "F", "G", "5", "B", "Z", "B", "O", "4", "A",
			"T", "1", "D", "A", "Q", "9", "Y", "P", "X", "A", "4", "Y", "6",
			"K", "L", "O", "3", "O", "Q", "6", "N", "B", "L", " ", "E", "." },

	{ "U", "B", "4", "G", "C", "R", "H", "1", "9", ",", "O", "L", "X", "P",
			"9", "P", "L", "R", "2", "K", "J", "9", "V", "E", "8", "R", "H",
			"O", ",", "H", "J", "N", "B", "C", "@", "L", "L", "N", "V", "Z" },

	{ "A", "D", "O", "M", "V", "C", "0", "U", "K", "R", "G", "9", "E", "R",
			"K", "Q", "U", "9", "U", "A", "@", "1", "9", "Q", "0", "O", "P",
			"7", ",", " ", "S", "G", "S", "H", "D", "@", "C", "D", "G", "Z" },

	{ "9", "@", "E", "0", "R", " ", "0", "R", "Z", "B", "@", "6", "B", ".",
			"K", "5", "9", "I", "H", "L", "K", "F", "V", ",", "H", "Q", "A",
			"D", "S", "4", "N", "P", "G", "T", "I", "E", "5", "O", "3", "@" },

	{ "5", "D", "J", "B", "D", "7", "U", "Y", "L", "V", "1", "7", "X", "M",
			"3", "B", "J", "N", "T", "S", "@", "M", "L", "C", "T", "I", "E",
			"7", "K", "O", "B", "U", "D", "P", "8", "0", "P", "C", "W", "H" },

	{ "B", "7", "K", "H", "E", "T", "Q", "Y", "S", "E", "0", "@", "E", "T",
			"X", "4", "D", "0", "7", "@", "I", "M", "B", "5", "3", "P", "M",
			"L", "9", "4", "3", "G", "X", "H", "T", "6", "@", "P", "A", "P" },

	{ "G", "A", "B", "0", "1", "I", "@", " ", "4", "G", "X", "S", "H", "O",
			"M", "Q", "P", "R", "O", "L", "K", "E", "M", "7", "D", "5", "4",
			"Z", "N", "F", "J", "9", "G", "G", "C", "7", "F", "Q", "0", "G" },

	{ "Y", "U", "S", "N", "2", "F", "G", ".", "W", "Z", "C", "V", "7", "2",
			"M", "J", "6", "P", "H", ".", "@", "P", "C", "7", "F", "B", "6",
			",", "K", "T", "S", "G", "7", "5", "S", "4", "H", "9", "0", "R" },

	{ "B", "I", "E", "X", "V", ",", "2", "0", "J", "6", "M", "U", "N", "3",
			".", "R", "X", "E", "B", "D", ",", "C", "U", "D", "D", "3", "C",
			"A", "H", "0", "R", "X", "L", "S", "9", "N", "S", "Y", "P", "D" },

	{ "D", "P", " ", ",", "I", ".", "9", "J", "G", ",", "R", "T", "O", "4",
			"@", "R", " ", "0", "4", "A", "N", "I", "7", "J", "N", ".", "N",
			"0", "J", ",", "C", "9", "O", "S", "3", "B", "4", "4", " ", "P" },

	{ "H", ".", "B", "N", "E", "J", "H", "B", "P", "L", "4", "6", "E", "S",
			"B", "@", "J", ",", "P", "V", "D", "X", "O", "D", "8", "R", "D",
			"5", " ", "K", "O", "D", "O", "G", "2", ",", "C", "Q", "Q", "I" },

	{ "L", "@", "4", "G", "5", "F", "R", "M", "R", "S", "R", "U", "1", ".",
			"J", "I", "H", " ", ",", "0", "G", "G", "T", "7", "@", "5", "S",
			"0", "U", "Y", "N", "D", ".", "Z", "O", "U", "Z", ".", "T", "B" },

	{ "I", "K", "M", "Q", "5", "B", "F", "8", "N", "C", "J", "S", "2", "Q",
			"3", "J", "A", "R", "F", "4", "@", "8", "3", "D", "J", ",", "O",
			"C", "0", "C", "R", "C", "@", "A", "Y", "K", "B", "J", "6", "N" },

	{ " ", "P", "1", "I", "C", "N", "0", "S", "K", "T", "A", "T", "5", "8",
			"F", ".", "I", "G", "@", "Z", "D", "R", "L", "N", "0", "A", "J",
			"D", "B", "J", "S", "7", "V", "A", "K", "N", "L", "F", "L", "P" },

	{ "L", "A", "W", "9", "P", "7", "1", "B", "3", "@", "N", ".", "M", "Y",
			"E", "R", "D", "D", "5", "J", "5", "Q", "E", "J", "1", "X", "0",
			"Z", "@", "7", ",", "X", "W", "B", "Z", "@", "D", "Y", "Q", "U" },

	{ "8", "Z", "V", "M", "Z", "S", "S", "3", "X", ".", "U", "K", " ", "7",
			"3", "J", ",", "7", "W", "T", "M", "W", "4", "X", "@", "D", "E",
			"S", "J", "N", "8", "C", "Z", "O", "K", "S", "S", "D", "J", "Q" } };

	/**
	 * Maps each one-character string of the lookup alphabet to its position, 0 to 39; filled by
	 * the static block below and only read afterwards.
	 */
	private static Hashtable charIndex = new Hashtable(40);
	static {
		// Letters A to Z take 0 to 25, the space takes 26, the digits 1 to 9 and then 0 take 27 to
		// 36, and the period, comma and at sign take 37 to 39.
		final String lookup = "ABCDEFGHIJKLMNOPQRSTUVWXYZ 1234567890.,@";
		for (int i = 0; i < lookup.length(); i++)
			charIndex.put(new StringBuffer().append("").append(lookup.charAt(i)).toString(), new Integer(i));
	}

	/**
	 * Returns true only when the code derived from strUnhashedCode equals strHashedCode character
	 * for character. Null or blank arguments give false rather than an exception, while an input
	 * character outside charIndex makes the lookup fail with NumberFormatException.
	 */
	public static boolean verifyCode(String strUnhashedCode, String strHashedCode) {
		boolean isValid = false;

		// Blankness is tested on trimmed copies, but the untrimmed strUnhashedCode is what gets
		// encoded, so leading or trailing spaces count as characters (space has index 26);
		// strHashedCode is compared untrimmed too.
		if (strUnhashedCode != null && strHashedCode != null && !"".equals(strUnhashedCode.trim())
				&& !"".equals(strHashedCode.trim())) {
			String sourceString = strUnhashedCode;
			if (sourceString == null || "".equals(sourceString) || sourceString.length() <= 0) {
				throw new IllegalArgumentException("Parameter can't be null");
			}

			String strUnHashedCode = "";

			// Inputs of 16 or more characters are not padded, and the loop below reads only their
			// first 16 characters.
			int strCodeLen = sourceString.length();
			final int VALID_CODE_SIZE = 16;
			if (strCodeLen < VALID_CODE_SIZE) {
				int padLen = VALID_CODE_SIZE - strCodeLen;
				for (int i = 0; i < padLen; i++) // pad source string up to 'VALID_CODE_SIZE' characters
				{
					// Character.digit returns -1 to 9, so subtracting 10 always gives a negative
					// zi, and every pad character comes from row 22.
					int zi = Character.digit(sourceString.charAt(0), 10) - 10;
					if (zi <= -1)
						zi = 22;
					// With zi at 22 the first three pads (i = 0, 1, 2) read columns 22, 23 and 24,
					// and later pads read backwards from column 22 - i. Example: "12345" needs 11
					// pads, taken from columns 22, 23, 24, then 19, 18 and down to 12 for i = 3 to
					// 10; the largest padLen, 15, stops at column 8, still in range.
					if (zi + i < 25)
						sourceString = new StringBuffer().append(sourceString).append(validCodeGrid[zi][zi + i]).toString();
					else
						sourceString = new StringBuffer().append(sourceString).append(validCodeGrid[zi][zi - i]).toString();
				}
			}

			// Uppercasing lets lowercase letters find their charIndex keys; it runs after padding,
			// so the pad cells are uppercased too.
			sourceString = sourceString.toUpperCase();
			for (int i = 0; i < VALID_CODE_SIZE; i++) {
				// rr is the alphabet position of the i-th character, 0 to 39; the value goes
				// through a string and is parsed back, so a character with no charIndex entry
				// yields "null" and parseInt throws.
				int rr = Integer.parseInt(new StringBuffer().append("").append(charIndex.get(new StringBuffer().append("").append(sourceString.charAt(i)).toString())).toString());
				if (rr <= -1)
					rr = 26;
				// The column comes from the diagonal cell validCodeGrid[rr][rr] looked up in
				// charIndex, not from the input, so a given input character always yields the same
				// output character whatever its position i. For example, 'C' uses row 2 and reads
				// grid[2][2], and that cell's alphabet position picks the output column.
				int cc = Integer.parseInt(new StringBuffer().append("").append(charIndex.get(validCodeGrid[rr][rr])).toString());
				if (cc <= -1)
					cc = 3;

				// A dash goes before characters 4, 8 and 12, so the 16 derived characters form
				// four groups of four, 19 characters in all.
				if (i > 0 && i % 4 == 0)
					strUnHashedCode = new StringBuffer().append(strUnHashedCode).append("-").toString();

				strUnHashedCode = new StringBuffer().append(strUnHashedCode).append(validCodeGrid[rr][cc]).toString();
			}

			// The comparison is exact and case-sensitive; the expected code must include the
			// dashes.
			isValid = strUnHashedCode.equals(strHashedCode);
		}
		return isValid;
	}
}
