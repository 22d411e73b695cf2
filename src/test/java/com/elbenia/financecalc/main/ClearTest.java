/*
 * Saves one basic property calculation named Solo and loads the saved list to see its single
 * entry. It then presses Clear and expects the list to be empty, both at once and after going back
 * to the calculator list and reopening the basic list.
 */
package com.elbenia.financecalc.main;

import static com.elbenia.financecalc.main.HeadlessPhone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

/** A JVM of its own: only the basic list is ever opened, so no advanced store exists. */
public class ClearTest {

    @Test
    public void clearEmptiesTheBasicListWhenNoAdvancedStoreExists() throws Exception {
        FinanceCalcMIDlet app = startDemo();
        List saved = app.getLstSavedCalcs();
        select(app.getLstCalcType(), "Property Cashflow (Basic)");
        press(saved, app.getNewCalcCommand());
        Form form = app.getNewPropertyCalcForm();
        app.getTxtPropertyName().setString("Solo");
        press(form, app.getSaveCommand());
        dismiss();
        // Save alone leaves the form shown; Load switches to the saved list, which must hold just
        // the one entry.
        press(form, app.getLoadCommand());
        assertEquals(1, saved.size());

        press(saved, app.getClearCommand());
        assertEquals(0, saved.size());
        press(saved, app.getBackCommand());
        // Reopening the basic list must still show it empty, so Clear has to remove the stored
        // calculations as well as the entries on screen.
        select(app.getLstCalcType(), "Property Cashflow (Basic)");
        assertSame(saved, current());
        assertEquals(0, saved.size());
    }
}
