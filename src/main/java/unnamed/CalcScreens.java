/*
 * Builds help screens for a set of finance calculators. Each public show method clears a Form
 * passed in by the caller and appends a fixed sequence of label-and-explanation StringItems. It
 * then hands that form and a follow-on Displayable to the MIDlet, and switches the display to the
 * form. The StringItems live in static fields, are created on first use, and are shared by every
 * screen that covers the same topic. An Item can be owned by only one Form at a time, so the
 * screens rely on the same currentForm being reused or emptied between calls. The version item is
 * the only one whose text comes from the running MIDlet.
 */
package unnamed;

import com.elbenia.financecalc.main.FinanceCalcMIDlet;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

/**
 * Holds no instance state because every member is static. The cached items are therefore shared by
 * all callers for as long as the class stays loaded.
 */
public final class CalcScreens {

    /**
     * Each StringItem field starts null and is filled at most once, by its getter or by the show
     * method that uses it. Later screens append that same object rather than a new one.
     */
    private static StringItem versionItem = null;
    private static StringItem maturityItem;
    private static StringItem yearsItem;
    private static StringItem initialInvestmentItem;
    private static StringItem maturityMonthsItem;
    private static StringItem compoundingFrequencyItem;
    private static StringItem expectedValueItem;
    private static StringItem savedCalculationsItem;
    private static StringItem interestRateItem;
    private static StringItem interestRateDetailItem;
    private static StringItem loanDurationItem;
    private static StringItem rentFrequencyItem;
    private static StringItem resultsItem;
    private static StringItem loanRepaymentsItem;
    private static StringItem loanTypeInfoItem;
    private static StringItem loanValueItem;
    private static StringItem loanTypeResultItem;
    private static StringItem maxLoanItem;
    private static StringItem paymentAmountItem;
    private static StringItem repaymentFrequencyItem;
    private static StringItem propertyBasicItem;
    private static StringItem propertyNameItem;
    private static StringItem propertyDescriptionItem;
    private static StringItem rentItem;
    private static StringItem priceBasicItem;
    private static StringItem stampDutyItem;
    private static StringItem bodyCorporateItem;
    private static StringItem councilRatesItem;
    private static StringItem otherOutgoingsItem;
    private static StringItem propertyAdvItem;
    private static StringItem priceAdvItem;
    private static StringItem depositItem = null;

    static {
        // The title item is created but not kept
        new StringItem("Cashflow Hawk v1.0.16", "Property of Example Software");
    }

    /**
     * Reads the MIDlet-Version property from the application descriptor only on the first call.
     * The dlet passed on later calls is ignored, so the text shown is whatever the first MIDlet
     * reported.
     */
    private static StringItem getVersionItem(FinanceCalcMIDlet dlet) {
        if (versionItem == null) {
            versionItem = new StringItem("App Version", dlet.getAppProperty("MIDlet-Version"));
        }
        return versionItem;
    }

    /**
     * Lays out the menu help as seven items in order: one summary per calculator type (basic and
     * advanced property cashflow, loan repayments, two time-to-maturity variants, max loan), then
     * the version. The successor handed on here is a List rather than a Form.
     */
    public static void showHomeScreen(FinanceCalcMIDlet dlet, List list, Form currentForm) {
        // deleteAll must come first because it releases the shared items this form held from an
        // earlier screen. Without it, appending an item the form already owns would throw
        // IllegalStateException, and old content would stay above the new.
        currentForm.deleteAll();
        currentForm.append(getPropertyBasicItem());
        currentForm.append(getPropertyAdvItem());
        currentForm.append(getLoanRepaymentsItem());
        currentForm.append(getMaturityItem());
        currentForm.append(getMaturityMonthsItem());
        currentForm.append(getMaxLoanItem());
        currentForm.append(getVersionItem(dlet));
        // Every show method ends with the same three-step hand-off: register the filled form,
        // register its successor, then switch to the form with a null first argument.
        dlet.setPreviousDisplayable(currentForm);
        dlet.setNextDisplayable(list);
        dlet.switchDisplayable(null, currentForm);
    }

    /**
     * Has the same label as getMaturityMonthsItem but a different explanation. The two are
     * separate objects, so both can sit on the home screen at once.
     */
    private static StringItem getMaturityItem() {
        if (maturityItem == null) {
            maturityItem = new StringItem("Investment Time to Maturity:", "Calculate time to reach a specific investment goal. Instalment value and frequency can be configured. Interest rate compounding frequency can also be set");
        }
        return maturityItem;
    }

    /**
     * Help for the time-to-maturity calculator counted in years. It shows the goal summary, the
     * five shared inputs (initial amount, instalment, its frequency, rate, compounding), the years
     * field, then the version.
     */
    public static void showInvestmentForm(FinanceCalcMIDlet dlet, Form nextForm, Form currentForm) {
        currentForm.deleteAll();
        currentForm.append(getMaturityItem());
        currentForm.append(getInitialInvestmentItem());
        currentForm.append(getPaymentAmountItem());
        currentForm.append(getRepaymentFrequencyItem());
        currentForm.append(getInterestRateItem());
        currentForm.append(getCompoundingFrequencyItem());
        // The years item appears only on this screen, so it is cached inline instead of through a
        // getter.
        if (yearsItem == null) {
            yearsItem = new StringItem("Number of Years:", "Time in years");
        }
        currentForm.append(yearsItem);
        currentForm.append(getVersionItem(dlet));

        dlet.setPreviousDisplayable(currentForm);
        dlet.setNextDisplayable(nextForm);
        dlet.switchDisplayable(null, currentForm);
    }

    private static StringItem getInitialInvestmentItem() {
        if (initialInvestmentItem == null) {
            initialInvestmentItem = new StringItem("Initial Investment:", "Amount invested at the beginning of calculation period");
        }
        return initialInvestmentItem;
    }

    /**
     * Used by the home screen and the expected-value screen. Its explanation differs from
     * getMaturityItem only in counting time in months.
     */
    private static StringItem getMaturityMonthsItem() {
        if (maturityMonthsItem == null) {
            maturityMonthsItem = new StringItem("Investment Time to Maturity:", "Calculate time (in months) to reach a specific investment goal. Instalment value and frequency can be configured. Interest rate compounding frequency can also be set");
        }
        return maturityMonthsItem;
    }

    private static StringItem getCompoundingFrequencyItem() {
        if (compoundingFrequencyItem == null) {
            compoundingFrequencyItem = new StringItem("Rate Compounding Frequency:", "The frequency at which interest rate is compounded.");
        }
        return compoundingFrequencyItem;
    }

    /**
     * Mirrors showInvestmentForm, with the months summary first and an expected-value item in
     * place of the years item. The six items in between are the same shared objects.
     */
    public static void showExpectedValueForm(FinanceCalcMIDlet dlet, Form nextForm, Form currentForm) {
        currentForm.deleteAll();
        currentForm.append(getMaturityMonthsItem());
        currentForm.append(getInitialInvestmentItem());
        currentForm.append(getPaymentAmountItem());
        currentForm.append(getRepaymentFrequencyItem());
        currentForm.append(getInterestRateItem());
        currentForm.append(getCompoundingFrequencyItem());
        if (expectedValueItem == null) {
            expectedValueItem = new StringItem("Expected Value:", "The desired value at maturity");
        }
        currentForm.append(expectedValueItem);
        currentForm.append(getVersionItem(dlet));
        dlet.setPreviousDisplayable(currentForm);
        dlet.setNextDisplayable(nextForm);
        dlet.switchDisplayable(null, currentForm);
    }

    /**
     * Shows a single explanation of the saved-list actions plus the version. As on the home
     * screen, the successor is a List.
     */
    public static void showSavedCalculations(FinanceCalcMIDlet dlet, List list, Form currentForm) {
        currentForm.deleteAll();
        if (savedCalculationsItem == null) {
            savedCalculationsItem = new StringItem("Saved Calculations", "Lists all saved calculations of a particular type. You can clear the list permanently, load a specific calculation or delete individual items");
        }
        currentForm.append(savedCalculationsItem);
        currentForm.append(getVersionItem(dlet));
        dlet.setPreviousDisplayable(currentForm);
        dlet.setNextDisplayable(list);
        dlet.switchDisplayable(null, currentForm);
    }

    /**
     * Shared by the loan screen, the max-loan screen and both maturity screens.
     */
    private static StringItem getInterestRateItem() {
        if (interestRateItem == null) {
            interestRateItem = new StringItem("Interest Rate:", "Annual interest rate on the loan");
        }
        return interestRateItem;
    }

    /**
     * A longer interest-rate explanation used only by the two property screens. It is a distinct
     * object from getInterestRateItem, so both could appear on one form.
     */
    private static StringItem getInterestRateDetailItem() {
        if (interestRateDetailItem == null) {
            interestRateDetailItem = new StringItem("Interest Rate:", "Annual interest rate on the loan. Some countries compound interst more frequently, these are not supported");
        }
        return interestRateDetailItem;
    }

    /**
     * Shared by the loan screen, the max-loan screen and both property screens, with the duration
     * described in years.
     */
    private static StringItem getLoanDurationItem() {
        if (loanDurationItem == null) {
            loanDurationItem = new StringItem("Loan Duration:", "Duration of the loan, in years");
        }
        return loanDurationItem;
    }

    /**
     * Used by both property screens, always placed directly after the rent item.
     */
    private static StringItem getRentFrequencyItem() {
        if (rentFrequencyItem == null) {
            rentFrequencyItem = new StringItem("Rent Frequency:", "Rent amounts can be entered as weekly, fortnightly or monthly. Select the frequency here");
        }
        return rentFrequencyItem;
    }

    /**
     * Appears both as the home-screen entry and as the heading of the loan form.
     */
    private static StringItem getLoanRepaymentsItem() {
        if (loanRepaymentsItem == null) {
            loanRepaymentsItem = new StringItem("Loan Repayments Form:", "Calculate weekly, fortnightly or monthly repayments on a loan");
        }
        return loanRepaymentsItem;
    }

    /**
     * Used by the loan form and the advanced property form. The max-loan screen uses its own
     * shorter loan-type item instead.
     */
    private static StringItem getLoanTypeInfoItem() {
        if (loanTypeInfoItem == null) {
            loanTypeInfoItem = new StringItem("Loan Type:", "Principal+Interest loans have higher repayments because they also pay back principal. Interest only loans have lower repayments because no principal is repaid over the term of the loan, however there will be a residual baloon at the end of the loan term which will need to be paid in full");
        }
        return loanTypeInfoItem;
    }

    /**
     * Loan repayment help: heading, loan value, rate, duration, loan type and repayment frequency,
     * then the version.
     */
    public static void showLoanForm(FinanceCalcMIDlet dlet, Form nextForm, Form currentForm) {
        currentForm.deleteAll();
        currentForm.append(getLoanRepaymentsItem());

        // Only this screen shows the loan value, so it is cached inline.
        if (loanValueItem == null) {
            loanValueItem = new StringItem("Loan Value:", "Amount to be borrowed");
        }
        currentForm.append(loanValueItem);
        currentForm.append(getInterestRateItem());
        currentForm.append(getLoanDurationItem());
        currentForm.append(getLoanTypeInfoItem());
        currentForm.append(getRepaymentFrequencyItem());
        currentForm.append(getVersionItem(dlet));
        dlet.setPreviousDisplayable(currentForm);
        dlet.setNextDisplayable(nextForm);
        dlet.switchDisplayable(null, currentForm);
    }

    /**
     * Serves both as the home-screen entry and as the heading of the max-loan screen.
     */
    private static StringItem getMaxLoanItem() {
        if (maxLoanItem == null) {
            maxLoanItem = new StringItem("Max. Loan Calc:", "Calculate the max. amount borrowable based on entered periodic repayments");
        }
        return maxLoanItem;
    }

    /**
     * Shared by both maturity screens and the max-loan screen.
     */
    private static StringItem getPaymentAmountItem() {
        if (paymentAmountItem == null) {
            paymentAmountItem = new StringItem("Payment Amount:", "Amount you wish to pay as repayments");
        }
        return paymentAmountItem;
    }

    /**
     * Help for the max-loan calculation: heading, payment amount and frequency, duration, rate, a
     * results item and loan type, then the version.
     */
    public static void showLoanResults(FinanceCalcMIDlet dlet, Form nextForm, Form currentForm) {
        currentForm.deleteAll();
        currentForm.append(getMaxLoanItem());
        currentForm.append(getPaymentAmountItem());
        currentForm.append(getRepaymentFrequencyItem());
        currentForm.append(getLoanDurationItem());
        currentForm.append(getInterestRateItem());
        // Created with empty text, so only its Results label shows.
        if (resultsItem == null) {
            resultsItem = new StringItem("Results", "");
        }
        currentForm.append(resultsItem);
        if (loanTypeResultItem == null) {
            loanTypeResultItem = new StringItem("Loan Type:", "Type of loan. Principal+interest or interest only");
        }
        currentForm.append(loanTypeResultItem);
        currentForm.append(getVersionItem(dlet));
        dlet.setPreviousDisplayable(currentForm);
        dlet.setNextDisplayable(nextForm);
        dlet.switchDisplayable(null, currentForm);
    }

    /**
     * Serves as the home-screen entry and as the heading of the basic property form.
     */
    private static StringItem getPropertyBasicItem() {
        if (propertyBasicItem == null) {
            propertyBasicItem = new StringItem("Property Cashflow (Basic):", "Calculate annual yield and weekly fortnightly or monthly repayments for a property");
        }
        return propertyBasicItem;
    }

    /**
     * Shared by both property forms, where it follows the heading.
     */
    private static StringItem getPropertyNameItem() {
        if (propertyNameItem == null) {
            propertyNameItem = new StringItem("Property Name:", "Unique name for the property (e.g. address). This value is used to load saved calculations");
        }
        return propertyNameItem;
    }

    private static StringItem getPropertyDescriptionItem() {
        if (propertyDescriptionItem == null) {
            propertyDescriptionItem = new StringItem("Property Description:", "Description of the property");
        }
        return propertyDescriptionItem;
    }

    /**
     * Shared by six screens: both maturity screens, the loan screen, the max-loan screen and both
     * property forms.
     */
    private static StringItem getRepaymentFrequencyItem() {
        if (repaymentFrequencyItem == null) {
            repaymentFrequencyItem = new StringItem("Repayment Frequency:", "Preferred payment frequency. You can choose between weekly, fortnightly and monthly");
        }
        return repaymentFrequencyItem;
    }

    private static StringItem getRentItem() {
        if (rentItem == null) {
            rentItem = new StringItem("Rent:", "Rent earned by the property");
        }
        return rentItem;
    }

    /**
     * Basic property help, ten items in all: heading, name, description, a price item stating the
     * full price is borrowed, detailed rate, duration, repayment frequency, rent and its
     * frequency, then the version.
     */
    public static void showPropertyBasicForm(FinanceCalcMIDlet dlet, Form nextForm, Form currentForm) {
        currentForm.deleteAll();
        currentForm.append(getPropertyBasicItem());
        currentForm.append(getPropertyNameItem());
        currentForm.append(getPropertyDescriptionItem());
        // The basic and advanced forms keep separate price items because their explanations
        // differ; this one assumes no deposit.
        if (priceBasicItem == null) {
            priceBasicItem = new StringItem("Price:", "Value of the property. This calculation assumes no deposit and treats this as borrowed value");
        }
        currentForm.append(priceBasicItem);
        currentForm.append(getInterestRateDetailItem());
        currentForm.append(getLoanDurationItem());
        currentForm.append(getRepaymentFrequencyItem());
        currentForm.append(getRentItem());
        currentForm.append(getRentFrequencyItem());
        currentForm.append(getVersionItem(dlet));
        dlet.setPreviousDisplayable(currentForm);
        dlet.setNextDisplayable(nextForm);
        dlet.switchDisplayable(null, currentForm);
    }

    private static StringItem getPropertyAdvItem() {
        if (propertyAdvItem == null) {
            propertyAdvItem = new StringItem("Property Cashflow (Adv):", "Calculate annual yield and weekly fortnightly or monthly repayments for a property. Deposit %, stamp duty % and outgoings can be entered to calculate accurate yield");
        }
        return propertyAdvItem;
    }

/**
 * Extends the basic property layout with the loan-type explanation, plus deposit, stamp duty and
 * three outgoings items. Sixteen items are appended in all.
 */
public static void showPropertyAdvancedForm(FinanceCalcMIDlet dlet, Form nextForm, Form currentForm) {
        currentForm.deleteAll();
        currentForm.append(getPropertyAdvItem());
        currentForm.append(getPropertyNameItem());
        currentForm.append(getPropertyDescriptionItem());
        if (priceAdvItem == null) {
            priceAdvItem = new StringItem("Price:", "Value of the property. This is the purchase price, and is used to calculate the deposit and stamp duty");
        }
        currentForm.append(priceAdvItem);
        currentForm.append(getInterestRateDetailItem());
        currentForm.append(getLoanDurationItem());
        currentForm.append(getLoanTypeInfoItem());
        currentForm.append(getRepaymentFrequencyItem());
        currentForm.append(getRentItem());
        currentForm.append(getRentFrequencyItem());
        // Items from here on appear only on this screen, so each one is cached inline right before
        // its append.
        if (depositItem == null) {
            depositItem = new StringItem("Deposit:", "Desired upfront deposit as a percent value");
        }
        currentForm.append(depositItem);
        if (stampDutyItem == null) {
            stampDutyItem = new StringItem("Stamp Duty:", "If applicable this can be entered. Leave as 0 if unsure. This value will change according to each country");
        }
        currentForm.append(stampDutyItem);
        if (bodyCorporateItem == null) {
            bodyCorporateItem = new StringItem("Body Corporate Fees:", "If applicable. These charges are levied by building committee or body corporate");
        }
        currentForm.append(bodyCorporateItem);
        if (councilRatesItem == null) {
            councilRatesItem = new StringItem("Council Rates:", "If applicable. These charges are levied by the council or municipality");
        }
        currentForm.append(councilRatesItem);
        if (otherOutgoingsItem == null) {
            otherOutgoingsItem = new StringItem("Other outgoings:", "If applicable. Water charges or other misc. expenses are sometimes associated with property");
        }
        currentForm.append(otherOutgoingsItem);
        currentForm.append(getVersionItem(dlet));
        dlet.setPreviousDisplayable(currentForm);
        dlet.setNextDisplayable(nextForm);
        dlet.switchDisplayable(null, currentForm);
    }
}
