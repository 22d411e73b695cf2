/*
 * Implements DataSet; its constructor passes the MIDlet and a zero marker to a private constructor
 * that stores nothing.
 */
package com.elbenia.financecalc.main;

import unnamed.DataSet;

class DisplayHelper implements DataSet{
	private DisplayHelper(FinanceCalcMIDlet midlet, byte marker) {}
	DisplayHelper(FinanceCalcMIDlet midlet){this(midlet, (byte) 0);}
}
