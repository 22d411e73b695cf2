/*
 * Exercises the four plain calculators of the running MIDlet through HeadlessPhone. Each test
 * opens a calculator from the calculator list, fills its text fields and choice groups, and
 * presses Calculate. It then reads the CalcRecord that the results canvas holds after painting.
 * Expected values come from closed formulas (annuity, simple interest) or from FinanceMath run on
 * a CalcRecord built from the same inputs. The tests also cover required-field alerts, the
 * CalcRecord byte round trip, number formatting, saved preferences becoming form defaults, and
 * help screens. HeadlessPhone starts one MIDlet per JVM, so state such as stored preferences and
 * the screen shown carries from one test to the next.
 */
package com.elbenia.financecalc.main;

import static com.elbenia.financecalc.main.HeadlessPhone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import unnamed.CalcRecord;
import unnamed.FinanceMath;
import unnamed.FormatUtil;
import unnamed.Preferences;

public class CalculatorTest {

    /**
     * The MIDlet that HeadlessPhone started once for this JVM; the same instance comes back before
     * every test.
     */
    private FinanceCalcMIDlet app;

    @Before
    public void openCalculatorList() throws Exception {
        // startDemo registers the demo if the store is still unregistered and switches to the
        // calculator list. Every test therefore begins on the list, wherever the previous test
        // stopped.
        app = startDemo();
    }

    private Form open(String calculator) throws Exception {
        // select presses SELECT on the list, which must be the screen shown. The cast below
        // assumes the chosen entry leads to a Form and throws ClassCastException otherwise.
        select(app.getLstCalcType(), calculator);
        return (Form) current();
    }

    /** Calculates on the form and returns what the results canvas is handed, once it painted. */
    private CalcRecord calculate(Form form) throws Exception {
        // Calculate is sent to the form's own command listener, and the results canvas must then
        // be on screen.
        press(form, app.getCalculateCommand());
        ResultCanvas canvas = app.getResultsCanvas();
        assertSame(canvas, current());
        // Paints once onto an off-screen image the size of the canvas, so the canvas has run its
        // paint code before its private result field is read.
        canvas.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
        return (CalcRecord) field(canvas, "result");
    }

    /**
     * Builds the expected record for the investment calculators; the caller adds the duration or
     * the target value. The frequency and compounding arguments are the same numbers as the choice
     * indexes the test selects on the form, e.g. 2 and 1.
     */
    private static CalcRecord investment(double initial, double addition, int frequency, float rate, int compounding) {
        CalcRecord expected = new CalcRecord();
        expected.setPrincipal(initial);
        expected.setPayment(addition);
        expected.setPaymentFrequency(frequency);
        expected.setInterestRate(rate);
        expected.setCompoundingFrequency(compounding);
        return expected;
    }

    @Test
    public void loanRepaymentsBothLoanTypesThenBackAndClear() throws Exception {
        Form form = open("Loan Repayments");
        assertSame(app.getLoanRepaymentForm(), form);
        app.getTxtLoanValue().setString("200000");
        app.getTxtLoanInterestRate().setString("6");
        app.getTxtLoanDuration().setString("25");
        // Loan type index 0 is the amortising loan and repayment frequency index 0 is weekly, so
        // annuity is checked with i = 0.06 / 52 over 52 * 25 = 1300 payments.
        app.getChLoanType().setSelectedIndex(0, true);
        app.getChLoanRepaymentFrequency().setSelectedIndex(0, true);
        CalcRecord loan = calculate(form);
        double weekly = annuity(200000, 6, 52, 25);
        assertEquals(weekly, loan.getPayment(), 1e-3);
        assertEquals(200000, loan.getPrincipal(), 0);
        // Interest is everything repaid over the term minus the 200000 borrowed; value is
        // everything repaid.
        assertEquals(weekly * 52 * 25 - 200000, loan.getInterest(), 1e-2);
        assertEquals(weekly * 52 * 25, loan.getValue(), 1e-2);

        press(app.getResultsCanvas(), command(app.getResultsCanvas(), "Back"));
        assertSame(form, current());
        // Type index 1 is interest only and frequency index 1 is fortnightly: 200000 * 0.06 / 26 ≈
        // 461.54 per payment, 12000 * 25 = 300000 interest and 500000 paid in all.
        app.getChLoanType().setSelectedIndex(1, true);
        app.getChLoanRepaymentFrequency().setSelectedIndex(1, true);
        loan = calculate(form);
        assertEquals(200000 * 0.06 / 26, loan.getPayment(), 1e-3);
        assertEquals(200000 * 0.06 * 25, loan.getInterest(), 1e-2);
        assertEquals(200000 + 200000 * 0.06 * 25, loan.getValue(), 1e-2);

        press(app.getResultsCanvas(), command(app.getResultsCanvas(), "Back"));
        // Clear blanks the loan value but refills duration and rate with defaults. Here these are
        // 30 years and 6%, which the test expects the preferences to hold at this point.
        press(form, app.getClearCommand());
        assertEquals("", app.getTxtLoanValue().getString());
        assertEquals("30", app.getTxtLoanDuration().getString());
        assertEquals(6, Double.parseDouble(app.getTxtLoanInterestRate().getString()), 0);
    }

    @Test
    public void maxLoanIsThePresentValueOfThePayments() throws Exception {
        Form form = open("Max. Loan");
        app.getTxtBorrRepayments().setString("1000");
        // Frequency index 2 is monthly, hence 1.005 = 1 + 0.06 / 12 and 240 = 20 * 12 periods
        // below.
        app.getChMaxBorrowRepaymentFrequency().setSelectedIndex(2, true);
        app.getTxtBorrDuration().setString("20");
        app.getTxtBorrInterestRate().setString("6");
        CalcRecord borrow = calculate(form);
        double q = Math.pow(1.005, 240);
        // Present value of 240 payments of 1000: (3.3102 − 1) / (3.3102 * 0.005) * 1000 ≈ 139581,
        // so interest ≈ 240000 − 139581 ≈ 100419.
        double max = 1000 * (q - 1) / (q * 0.005);
        assertEquals(max, borrow.getPrincipal(), 0.5);
        assertEquals(240000, borrow.getValue(), 1e-6);
        assertEquals(240000 - max, borrow.getInterest(), 0.5);
    }

    @Test
    public void calcRecordKeepsItsCompoundingPeriodThroughItsBytes() throws Exception {
        // Compounding code 3 and the name are the values checked after toBytes then fromBytes into
        // a fresh record.
        CalcRecord saved = investment(0, 0, 2, 5, 3);
        saved.setName("Savings");
        CalcRecord restored = new CalcRecord();
        restored.fromBytes(saved.toBytes());
        assertEquals("Savings", restored.getName());
        assertEquals(3, restored.getCompoundingFrequency());
    }

    @Test
    public void negativeNumbersAreGroupedLikePositiveOnes() {
        // −12345678.456 to two places gives .45, not .46, so the digits past the precision are
        // dropped rather than rounded; the minus sign stays in front of the grouped digits.
        assertEquals("-12,345,678.45", FormatUtil.formatNumber("-12345678.456", 2));
        // The sign survives even when the kept digits are all zero.
        assertEquals("-0.00", FormatUtil.formatNumber("-0.0004", 2));
        // "" + -1234.5 is "-1234.5"; with zero places the fraction is dropped and the result is
        // −1,234, not −1,235.
        assertEquals("-1,234", FormatUtil.formatNumber("" + -1234.5, 0));
    }

    @Test
    public void investmentReturnsAndTimeToValue() throws Exception {
        Form returns = open("Investment Returns");
        app.getTxtReturnInitialInvestment().setString("1000");
        app.getTxtReturnPeriodicAddition().setString("100");
        // Index 2 is monthly additions, so ten years give 120 additions of 100; compounding index
        // 1 matches the code 1 passed to investment below.
        app.getChReturnInvestmentFrequency().setSelectedIndex(2, true);
        app.getTxtReturnInterestRate().setString("5");
        app.getChReturnIntRateCompFreq().setSelectedIndex(1, true);
        app.getTxtReturnDuration().setString("10");
        CalcRecord reached = calculate(returns);
        CalcRecord expected = investment(1000, 100, 2, 5, 1);
        expected.setDuration(10);
        // The expected result comes from FinanceMath itself, so this test checks that the form
        // feeds the right inputs to the math, not the math.
        FinanceMath.computeInvestmentReturns(expected);
        assertEquals(expected.getValue(), reached.getValue(), 1e-6);
        assertEquals(expected.getInterest(), reached.getInterest(), 1e-6);
        // A plain check that interest was earned: the value exceeds the 1000 + 12000 paid in.
        assertTrue(reached.getValue() > 1000 + 100 * 120);

        press(app.getResultsCanvas(), command(app.getResultsCanvas(), "Back"));
        // Back on the form returns to the calculator list, which open needs because press insists
        // on the list being shown.
        press(returns, app.getBackCommand());
        Form ttv = open("Investment Time to Value");
        app.getTxtTTVPrincipal().setString("1000");
        app.getTxtTTVPeriodicAddition().setString("100");
        app.getChTTVPaymentFreq().setSelectedIndex(2, true);
        app.getTxtTTVInterestRate().setString("5");
        app.getChTTVCompFreq().setSelectedIndex(1, true);
        // Here the target amount is the input and the duration is the output, computed the same
        // way through computeTimeToValue.
        app.getTxtTTVTotalAmount().setString("20000");
        CalcRecord time = calculate(ttv);
        expected = investment(1000, 100, 2, 5, 1);
        expected.setValue(20000);
        FinanceMath.computeTimeToValue(expected);
        assertEquals(expected.getDuration(), time.getDuration(), 1e-6);
        assertEquals(expected.getValue(), time.getValue(), 1e-6);
        assertEquals(expected.getInterest(), time.getInterest(), 1e-6);
        assertTrue(time.getValue() >= 20000);

        // Nothing grows the balance: the calculation stops where it began.
        press(app.getResultsCanvas(), command(app.getResultsCanvas(), "Back"));
        // Payment frequency and compounding keep the choices made above; only the amounts and rate
        // change.
        app.getTxtTTVPrincipal().setString("100");
        app.getTxtTTVPeriodicAddition().setString("0");
        app.getTxtTTVInterestRate().setString("0");
        app.getTxtTTVTotalAmount().setString("200");
        time = calculate(ttv);
        assertEquals(100, time.getValue(), 0);
        assertEquals(0, time.getDuration(), 0);
    }

    @Test
    public void aBlankRequiredFieldShowsItsAlertAndComputesNothing() throws Exception {
        // Each row holds a calculator entry, the required field blanked for it, and the expected
        // alert as title, a colon, then text.
        Object[][] cases = {
            {"Loan Repayments", app.getTxtLoanValue(), "Value missing: Must enter loan value"},
            {"Max. Loan", app.getTxtBorrRepayments(), "Payment missing: Must enter recurring payment value"},
            {"Investment Returns", app.getTxtReturnPeriodicAddition(), "Required Field: Must enter periodic payments."},
            {"Investment Time to Value", app.getTxtTTVPeriodicAddition(), "Required Field: Must enter periodic payments."},
        };
        for (Object[] c : cases) {
            Form form = open((String) c[0]);
            ((TextField) c[1]).setString("");
            // Emptying the canvas result first lets the null check below show that this
            // calculation set nothing, whatever an earlier test left there.
            app.getResultsCanvas().setResult(null);
            press(form, app.getCalculateCommand());
            // The alert is dismissed back onto the form, not onto the results canvas.
            assertEquals(c[2], dismiss());
            assertSame(form, current());
            assertNull(field(app.getResultsCanvas(), "result"));
            // Back to the list so that the next row can open its calculator.
            press(form, app.getBackCommand());
        }
    }

    @Test
    public void savedPreferencesBecomeTheDefaults() throws Exception {
        // Preferences is pressed on the calculator list.
        press(app.getLstCalcType(), app.getPreferencesCommand());
        Form prefs = app.getPreferencesForm();
        assertSame(prefs, current());
        app.getTxtPrefInterestRate().setString("7.5");
        app.getTxtPrefStampDuty().setString("4");
        app.getTxtPrefLoanTerm().setString("25");
        app.getTxtPrefDeposit().setString("15");
        // Show-decimals index 1 turns decimals off, which the MIDlet reports as 0 decimal places.
        app.getChPrefShowDecimal().setSelectedIndex(1, true);
        press(prefs, app.getSaveCommand());
        assertEquals("Save successful: Preferences saved.", dismiss());
        assertEquals(0, app.getDecimalPlaces());
        // Saving pushes the new rate, term, stamp duty and deposit into the advanced and basic
        // property forms at once.
        assertEquals(7.5, Double.parseDouble(app.getTxtAdvInterestRate().getString()), 0);
        assertEquals("25", app.getTxtAdvLoanDuration().getString());
        assertEquals(4, Double.parseDouble(app.getTxtAdvStampDutyPercent().getString()), 0);
        assertEquals(15, Double.parseDouble(app.getTxtAdvPropertyDeposit().getString()), 0);
        assertEquals("25", app.getTxtPropertyLoanDuration().getString());

        // Reloading from the record store shows that the values were written to the store, not
        // only kept in the form.
        Preferences.load();
        Preferences stored = Preferences.getInstance();
        assertEquals(7.5f, stored.getInterestRate(), 0);
        assertEquals(4f, stored.getStampDuty(), 0);
        assertEquals(25f, stored.getLoanTerm(), 0);
        assertEquals(15f, stored.getDeposit(), 0);
        assertFalse(stored.isShowDecimals());

        // Index 0 turns decimals back on, giving 2 places.
        app.getChPrefShowDecimal().setSelectedIndex(0, true);
        press(prefs, app.getSaveCommand());
        dismiss();
        assertEquals(2, app.getDecimalPlaces());
        press(prefs, app.getBackCommand());
        Form loan = open("Loan Repayments");
        // Clear on the loan form now refills 25 years and 7.5% instead of the earlier defaults.
        press(loan, app.getClearCommand());
        assertEquals("25", app.getTxtLoanDuration().getString());
        assertEquals(7.5, Double.parseDouble(app.getTxtLoanInterestRate().getString()), 0);

        // A store that cannot be written is reported, not passed off as saved.
        press(loan, app.getBackCommand());
        press(app.getLstCalcType(), app.getPreferencesCommand());
        // Deleting the preferences store while the form is shown makes the next save fail. The
        // failure must show the error alert and return to the preferences form.
        RecordStore.deleteRecordStore("recordstore.preferences");
        press(prefs, app.getSaveCommand());
        assertEquals("Problem occured: Could not save preferences!", dismiss());
        assertSame(prefs, current());
        Preferences.load();
    }

    @Test
    public void helpFromTheListAndEachCalculator() throws Exception {
        // Each row gives the screen Help is pressed on (null for the calculator list) and the
        // label of the help form's first item. Both investment calculators share one help heading.
        String[][] cases = {
            {null, "Property Cashflow (Basic):"},
            {"Loan Repayments", "Loan Repayments Form:"},
            {"Max. Loan", "Max. Loan Calc:"},
            {"Investment Returns", "Investment Time to Maturity:"},
            {"Investment Time to Value", "Investment Time to Maturity:"},
        };
        for (String[] c : cases) {
            javax.microedition.lcdui.Displayable screen = c[0] == null ? app.getLstCalcType() : open(c[0]);
            press(screen, app.getHelpCommand());
            Form help = app.getHelpForm();
            assertSame(help, current());
            assertEquals(c[1], help.get(0).getLabel());
            // Back on the help form returns to whichever screen opened it.
            press(help, app.getBackCommand());
            assertSame(screen, current());
            if (c[0] != null) {
                // Calculator forms also need Back to reach the list again for the next row.
                press(screen, app.getBackCommand());
            }
        }
    }
}
