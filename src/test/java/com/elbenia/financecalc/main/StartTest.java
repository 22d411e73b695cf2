/*
 * Checks the first start on an empty store. The MIDlet shows an unregistered alert over the
 * license form and rejects a name whose key does not verify. It accepts the name demo with a blank
 * key, granting 15 days. It then lands on a calculator list of seven entries ending in Register.
 */
package com.elbenia.financecalc.main;

import static com.elbenia.financecalc.main.HeadlessPhone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {

    @Test
    public void emptyStoreAsksForRegistrationAndGrantsTheDemo() throws Exception {
        // midlet() is called rather than startDemo so that the registration prompt is still
        // unanswered. The test expects to be the first in its JVM to start the MIDlet.
        FinanceCalcMIDlet app = midlet();
        assertEquals("App unregistered: Please enter license information!", dismiss());
        assertSame(app.getLicenseForm(), current());

        app.getTxtLicenseName().setString("someone");
        app.getTxtLicenseKey().setString("ABCD-EFGH-IJKL-MNOP");
        press(app.getLicenseForm(), app.getOkCommand());
        assertEquals("Invalid information: Registration information could not be verified!", dismiss());
        assertSame(app.getLicenseForm(), current());

        app.getTxtLicenseName().setString("demo");
        app.getTxtLicenseKey().setString("");
        press(app.getLicenseForm(), app.getOkCommand());
        assertEquals("15-day demo: Thanks for trying the application. Days left: 15", dismiss());
        List calculators = app.getLstCalcType();
        assertSame(calculators, current());
        assertEquals(7, calculators.size());
        assertEquals("Register", calculators.getString(6));
    }
}
