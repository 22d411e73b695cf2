/*
 * Drives the basic and advanced property cashflow calculators. Each test goes from the calculator
 * list to the saved-calculations list of that type and presses New Calculation. It then fills the
 * form and calculates, saves, loads, deletes or opens help. The advanced inputs all follow from
 * one integer n, so assertAdvancedResult and assertAdvancedForm can rebuild what any n must
 * produce. PER_YEAR and OUTGOINGS_PER_YEAR turn choice indexes into periods per year. Results are
 * read from the results canvas's private result field without painting it.
 */
package com.elbenia.financecalc.main;

import static com.elbenia.financecalc.main.HeadlessPhone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

import unnamed.PropertyRecord;

public class PropertyTest {

    /**
     * Periods per year for choice index 0, 1, 2 of the repayment and rent frequency groups:
     * weekly, fortnightly, monthly.
     */
    private static final int[] PER_YEAR = {52, 26, 12};
    /**
     * Payments per year for choice index 0, 1, 2 of the outgoings frequency group: monthly,
     * quarterly, yearly.
     */
    private static final int[] OUTGOINGS_PER_YEAR = {12, 4, 1};

    private FinanceCalcMIDlet app;

    @Before
    public void openCalculatorList() throws Exception {
        app = startDemo();
    }

    /** Main list, then the saved list of that type, then New Calculation. */
    private Form newCalculation(String calculator) throws Exception {
        select(app.getLstCalcType(), calculator);
        // The saved list must be on screen after the selection, or press fails.
        press(app.getLstSavedCalcs(), app.getNewCalcCommand());
        return (Form) current();
    }

    private void fillBasic(String name, String price, String rent) {
        app.getTxtPropertyName().setString(name);
        app.getTxtPropertyDescription().setString("flat " + name);
        app.getTxtPropertyValue().setString(price);
        app.getTxtPropertyInterestRate().setString("6");
        app.getTxtPropertyLoanDuration().setString("30");
        // Every basic calculation uses 6% over 30 years with monthly repayments (index 2) and
        // weekly rent (index 0); only the name, price and rent vary.
        app.getChPropertyRepaymentFrequency().setSelectedIndex(2, true);
        app.getTxtPropertyRent().setString(rent);
        app.getChPropertyRentFrequency().setSelectedIndex(0, true);
    }

    /** Fills all 15 advanced fields with values and choices that follow from n. */
    private void fillAdvanced(int n) {
        app.getTxtAdvPropertyName().setString("House " + n);
        app.getTxtAdvPropertyDescription().setString("house of " + n + " rooms");
        app.getTxtAdvPropertyValue().setString("" + 100000 * n);
        app.getTxtAdvInterestRate().setString("" + (4 + n));
        app.getTxtAdvLoanDuration().setString("" + (20 + n));
        // The four choices cycle with different offsets of n, so n = 2 and n = 3 exercise
        // different loan types and frequencies.
        app.getChAdvLoanType().setSelectedIndex(n % 2, true);
        app.getChAdvRepaymentFrequency().setSelectedIndex(n % 3, true);
        app.getTxtAdvRent().setString("" + 100 * n);
        app.getChAdvRentFrequency().setSelectedIndex((n + 1) % 3, true);
        app.getTxtAdvPropertyDeposit().setString("" + (10 + n));
        app.getTxtAdvStampDutyPercent().setString("" + n);
        app.getTxtAdvBodyCorpRate().setString("" + 10 * n);
        app.getTxtAdvCouncilRates().setString("" + 20 * n);
        app.getTxtAdvOutgoingsOther().setString("" + 30 * n);
        app.getChAdvOutgoingsFrequency().setSelectedIndex((n + 2) % 3, true);
    }

    private void assertAdvancedForm(int n) {
        assertEquals("House " + n, app.getTxtAdvPropertyName().getString());
        assertEquals("house of " + n + " rooms", app.getTxtAdvPropertyDescription().getString());
        assertEquals(100000 * n, number(app.getTxtAdvPropertyValue().getString()), 0);
        assertEquals(4 + n, number(app.getTxtAdvInterestRate().getString()), 0);
        assertEquals(20 + n, number(app.getTxtAdvLoanDuration().getString()), 0);
        assertEquals(n % 2, app.getChAdvLoanType().getSelectedIndex());
        assertEquals(n % 3, app.getChAdvRepaymentFrequency().getSelectedIndex());
        assertEquals(100 * n, number(app.getTxtAdvRent().getString()), 0);
        assertEquals((n + 1) % 3, app.getChAdvRentFrequency().getSelectedIndex());
        assertEquals(10 + n, number(app.getTxtAdvPropertyDeposit().getString()), 0);
        assertEquals(n, number(app.getTxtAdvStampDutyPercent().getString()), 0);
        assertEquals(10 * n, number(app.getTxtAdvBodyCorpRate().getString()), 0);
        assertEquals(20 * n, number(app.getTxtAdvCouncilRates().getString()), 0);
        assertEquals(30 * n, number(app.getTxtAdvOutgoingsOther().getString()), 0);
        assertEquals((n + 2) % 3, app.getChAdvOutgoingsFrequency().getSelectedIndex());
    }

    /** The amounts of an advanced result for the fields of fillAdvanced(n). */
    private static void assertAdvancedResult(int n, PropertyRecord result) {
        // Worked for n = 2: price 200000, loan 200000 * 88 / 100 = 176000, deposit 24000, stamp
        // duty 4000. Annual rent is 200 * 52 = 10400 and outgoings are 4 * 120 = 480. Yield is
        // 5.2, net yield 4.96, and cashflow 10400 / 12 ≈ 866.67 per monthly period.
        double price = 100000 * n;
        double loan = price * (100 - (10 + n)) / 100;
        double rate = 4 + n;
        int perYear = PER_YEAR[n % 3];
        double annualRent = 100 * n * PER_YEAR[(n + 1) % 3];
        // 60 * n is the sum of the three outgoings fields (10n + 20n + 30n), counted once per
        // outgoings period in a year.
        double outgoings = OUTGOINGS_PER_YEAR[(n + 2) % 3] * 60 * n;
        assertEquals("House " + n, result.getName());
        assertEquals(loan, result.getLoanAmount(), 1e-6);
        assertEquals(price - loan, result.getDeposit(), 1e-6);
        assertEquals(price * n / 100, result.getStampDuty(), 1e-6);
        assertEquals(outgoings, result.getOutgoings(), 1e-6);
        assertEquals(annualRent * 100 / price, result.getYield(), 1e-4);
        assertEquals((annualRent - outgoings) * 100 / price, result.getNetYield(), 1e-4);
        // Cashflow is the annual rent spread over the repayment periods, not the rent periods.
        assertEquals(annualRent / perYear, result.getCashflow(), 1e-6);
        // Even n selects loan type index 0, checked as an amortising annuity; odd n selects index
        // 1, checked as interest only per period.
        double repayment = n % 2 == 0 ? annuity(loan, rate, perYear, 20 + n) : loan * rate / 100 / perYear;
        assertEquals(repayment, result.getPayment(), 1e-3);
    }

    private PropertyRecord shownResult() throws Exception {
        assertSame(app.getResultsCanvas(), current());
        return (PropertyRecord) field(app.getResultsCanvas(), "result");
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }

    private void save(Form form, String name) throws Exception {
        press(form, app.getSaveCommand());
        // The success alert names the property, so a save that stored under another name fails
        // here.
        assertEquals("Success!: Successfully saved property " + name, dismiss());
    }

    private static java.util.List<String> entries(List list) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            names.add(list.getString(i));
        }
        return names;
    }

    @Test
    public void basicCalculationAndItsRequiredFields() throws Exception {
        Form form = newCalculation("Property Cashflow (Basic)");
        assertSame(app.getNewPropertyCalcForm(), form);
        fillBasic("Elm St", "400000", "500");
        press(form, app.getCalculateCommand());
        PropertyRecord result = shownResult();
        // Weekly rent of 500 gives 26000 a year, spread over 12 monthly repayments ≈ 2166.67. The
        // yield is 26000 * 100 / 400000 = 6.5.
        assertEquals(500 * 52 / 12.0, result.getCashflow(), 1e-6);
        assertEquals(annuity(400000, 6, 12, 30), result.getPayment(), 1e-3);
        assertEquals(500 * 52 * 100 / 400000.0, result.getYield(), 1e-4);

        // Edit on the results canvas returns to the basic form with its fields intact.
        press(app.getResultsCanvas(), command(app.getResultsCanvas(), "Edit"));
        app.getTxtPropertyRent().setString("");
        press(form, app.getCalculateCommand());
        assertEquals("Rent missing: Must enter rent value", dismiss());
        assertSame(form, current());
        // The record shown before still holds its cashflow, so the rejected calculation did not
        // write into it.
        assertEquals(500 * 52 / 12.0, result.getCashflow(), 1e-6);
    }

    @Test
    public void advancedCalculationAndItsPagedResult() throws Exception {
        Form form = newCalculation("Property Cashflow (Adv)");
        assertSame(app.getNewAdvPropertyCalcForm(), form);
        // Both rounds reuse the same form, so the second result must follow the edited fields
        // rather than the first values.
        for (int n = 2; n <= 3; n++) {
            fillAdvanced(n);
            press(form, app.getCalculateCommand());
            assertAdvancedResult(n, shownResult());
            press(app.getResultsCanvas(), command(app.getResultsCanvas(), "Edit"));
            assertSame(form, current());
        }

        // Calculates once more with the n = 3 fields still on the form.
        press(form, app.getCalculateCommand());
        ResultCanvas canvas = app.getResultsCanvas();
        // Painting is what sets rowsPerPage and pageCount, so they are read only afterwards.
        canvas.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
        int rows = ((Integer) field(canvas, "rowsPerPage")).intValue();
        int pages = ((Integer) field(canvas, "pageCount")).intValue();
        // The advanced result has 15 rows; pages is their count rounded up, e.g. 6 rows per page
        // give 3 pages.
        assertEquals((15 + rows - 1) / rows, pages);
        assertTrue(pages > 1);
        // One more DOWN press than there are pages; currentPage must stop at pageCount, not run
        // past it.
        for (int i = 0; i <= pages; i++) {
            canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
        }
        assertEquals(pages, field(canvas, "currentPage"));
        canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
        assertEquals(pages - 1, field(canvas, "currentPage"));
        // FIRE moves forward like DOWN, and LEFT moves back like UP.
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        assertEquals(pages, field(canvas, "currentPage"));
        canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
        assertEquals(pages - 1, field(canvas, "currentPage"));
    }

    @Test
    public void savedPropertiesAreListedByNameAndLoadBack() throws Exception {
        Form form = newCalculation("Property Cashflow (Adv)");
        fillAdvanced(4);
        save(form, "House 4");
        fillAdvanced(5);
        save(form, "House 5");

        press(form, app.getLoadCommand());
        List saved = app.getLstSavedCalcs();
        // Compared as sets because the test does not rely on the order of the saved list.
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("House 4", "House 5")), new java.util.HashSet<String>(entries(saved)));
        select(saved, "House 4");
        // Selecting a saved entry goes straight to the results canvas with its result, and also
        // refills the advanced form with the stored fields.
        assertAdvancedResult(4, shownResult());
        assertAdvancedForm(4);
    }

    @Test
    public void deleteRemovesOnlyTheSelectedCalculation() throws Exception {
        Form form = newCalculation("Property Cashflow (Basic)");
        fillBasic("Oak 1", "300000", "400");
        save(form, "Oak 1");
        fillBasic("Oak 2", "350000", "450");
        save(form, "Oak 2");

        press(form, app.getLoadCommand());
        List saved = app.getLstSavedCalcs();
        // The position of Oak 1 is looked up by name, since list order is not assumed.
        saved.setSelectedIndex(entries(saved).indexOf("Oak 1"), true);
        press(saved, app.getDeleteCommand());
        assertFalse(entries(saved).contains("Oak 1"));

        press(saved, app.getBackCommand());
        select(app.getLstCalcType(), "Property Cashflow (Basic)");
        // The entry must stay gone after the basic list is opened again from the calculator list.
        assertFalse(entries(saved).contains("Oak 1"));
        select(saved, "Oak 2");
        assertEquals("Oak 2", app.getTxtPropertyName().getString());
        assertEquals("flat Oak 2", app.getTxtPropertyDescription().getString());
        assertEquals(350000, number(app.getTxtPropertyValue().getString()), 0);
    }

    @Test
    public void newCalculationStartsFromThePreferenceDefaults() throws Exception {
        Form basic = newCalculation("Property Cashflow (Basic)");
        fillBasic("Pine", "1", "1");
        press(basic, app.getBackCommand());
        // Values typed before Back are dropped; a fresh New Calculation starts blank apart from
        // the defaults.
        basic = newCalculation("Property Cashflow (Basic)");
        assertEquals("", app.getTxtPropertyName().getString());
        assertEquals("", app.getTxtPropertyValue().getString());
        assertEquals("", app.getTxtPropertyRent().getString());
        assertEquals(6, number(app.getTxtPropertyInterestRate().getString()), 0);
        assertEquals("30", app.getTxtPropertyLoanDuration().getString());

        press(basic, app.getBackCommand());
        newCalculation("Property Cashflow (Adv)");
        assertEquals("", app.getTxtAdvPropertyName().getString());
        assertEquals("", app.getTxtAdvRent().getString());
        assertEquals(6, number(app.getTxtAdvInterestRate().getString()), 0);
        assertEquals("30", app.getTxtAdvLoanDuration().getString());
        // The advanced form also takes deposit and stamp duty defaults, here 20 and 5.
        assertEquals(20, number(app.getTxtAdvPropertyDeposit().getString()), 0);
        assertEquals(5, number(app.getTxtAdvStampDutyPercent().getString()), 0);
    }

    @Test
    public void helpFromBothPropertyForms() throws Exception {
        Form[] forms = {newCalculation("Property Cashflow (Basic)"), null};
        // The basic form is left so that the advanced one can be opened from the calculator list.
        press(forms[0], app.getBackCommand());
        forms[1] = newCalculation("Property Cashflow (Adv)");
        for (int i = 0; i < 2; i++) {
            // Puts each form back on screen directly, because press requires the form it is
            // pressed on to be the one shown.
            app.switchDisplayable(null, forms[i]);
            press(forms[i], app.getHelpCommand());
            Form help = app.getHelpForm();
            assertSame(help, current());
            assertEquals(i == 0 ? "Property Cashflow (Basic):" : "Property Cashflow (Adv):", help.get(0).getLabel());
            press(help, app.getBackCommand());
            assertSame(forms[i], current());
        }
    }
}
