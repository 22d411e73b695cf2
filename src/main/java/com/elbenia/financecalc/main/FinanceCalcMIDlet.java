/*
 * Runs a mobile finance calculator. Each screen, command and input field is built on first use by
 * its getter. commandAction picks a handler by the screen that raised the command and then by the
 * command itself. Calculate handlers check required fields, copy the text into a PropertyRecord or
 * CalcRecord, run a FinanceMath routine (the maximum-loan figure is worked out inline) and pass
 * the record to the shared ResultCanvas through showResults. Property calculations are saved,
 * listed, reloaded and deleted by name through RecordManager. currentScreen tells the shared
 * saved-calculations list which store it is showing, and Preferences supply field defaults and the
 * decimal-place count.
 */
package com.elbenia.financecalc.main;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

import unnamed.CalcRecord;
import unnamed.CalcScreens;
import unnamed.DataSet;
import unnamed.FinanceMath;
import unnamed.FormatUtil;
import unnamed.PriceItem;
import unnamed.PropertyRecord;
import unnamed.Preferences;
import unnamed.RecordManager;

/**
 * One object listens for the commands of every form and list it builds, because each getter
 * registers this MIDlet as the command listener.
 */
public class FinanceCalcMIDlet extends MIDlet implements CommandListener, ItemStateListener {

    /**
     * Set by pauseApp so that the next startApp takes the resume path instead of reloading
     * preferences and rerunning the license check.
     */
    private boolean paused = false;
    private Command exitCommand;
    private Command backCommand;
    private Command calculateCommand;
    private Command clearCommand;
    private Command saveCommand;
    private Command loadCommand;
    private Command preferencesCommand;
    private Command deleteCommand;
    private Command newCalcCommand;
    private Command okCommand;
    private Command helpCommand;
    private Form newPropertyForm;
    private Spacer spacer;
    private TextField txtPropertyInterestRate;
    private TextField txtPropertyValue;
    private TextField txtPropertyRent;
    private ChoiceGroup chPropertyRentFrequency;
    private TextField txtPropertyDescription;
    private ChoiceGroup chPropertyRepaymentFrequency;
    private TextField txtPropertyLoanDuration;
    private TextField txtPropertyName;
    private List lstCalcType;
    private Form newAdvPropertyForm;
    private ChoiceGroup chAdvRepaymentFrequency;
    private TextField txtAdvInterestRate;
    private TextField txtAdvPropertyValue;
    private TextField txtAdvPropertyDescription;
    private TextField txtAdvRent;
    private ChoiceGroup chAdvRentFrequency;
    private TextField txtAdvLoanDuration;
    private TextField txtAdvPropertyDeposit;
    private TextField txtAdvOutgoingsOther;
    private TextField txtAdvCouncilRates;
    private ChoiceGroup chAdvLoanType;
    private TextField txtAdvBodyCorpRate;
    private TextField txtAdvStampDutyPercent;
    private ChoiceGroup chAdvOutgoingsFrequency;
    private TextField txtAdvPropertyName;
    private Alert infoAlert;
    private List lstSavedCalcs;
    private Form preferencesForm;
    private TextField txtPrefStampDuty;
    private TextField txtPrefInterestRate;
    private TextField txtPrefLoanTerm;
    private TextField txtPrefDeposit;
    private ChoiceGroup chPrefShowDecimal;
    private Form loanRepaymentForm;
    private TextField txtLoanValue;
    private TextField txtLoanDuration;
    private TextField txtLoanInterestRate;
    private ChoiceGroup chLoanRepaymentFrequency;
    private ChoiceGroup chLoanType;
    private Form maxBorrowForm;
    private TextField txtBorrRepayments;
    private TextField txtBorrDuration;
    private TextField txtBorrInterestRate;
    private ChoiceGroup chMaxBorrowRepaymentFrequency;
    private Form investmentReturnForm;
    private TextField txtReturnInitialInvestment;
    private TextField txtReturnPeriodicAddition;
    private ChoiceGroup chReturnInvestmentFrequency;
    private TextField txtReturnInterestRate;
    private ChoiceGroup chReturnIntRateCompFreq;
    private TextField txtReturnDuration;
    private Form investmentTTVForm;
    private TextField txtTTVPrincipal;
    private TextField txtTTVPeriodicAddition;
    private ChoiceGroup chTTVPaymentFreq;
    private TextField txtTTVInterestRate;
    private ChoiceGroup chTTVCompFreq;
    private TextField txtTTVTotalAmount;
    private Form licenseForm;
    private TextField txtLicenseKey;
    private TextField txtLicenseName;
    private StringItem upgradeStringItem;
    private StringItem trialStringItem;
    private Form helpForm;

    /**
     * Created on the first getDataSet call as a DisplayHelper bound to this MIDlet.
     */
    private DataSet dataSet;
    /**
     * Each calculator has one record that is created lazily and reused for every calculation, save
     * and load on its screen.
     */
    private PropertyRecord propertyRecord;
    private PropertyRecord advPropertyRecord;
    private CalcRecord loanRecord;
    private CalcRecord borrowRecord;
    private CalcRecord investmentReturnRecord;
    private CalcRecord investmentTTVRecord;
    /**
     * One results screen shared by all six calculators. showResults sets its view type and record
     * before each display.
     */
    private ResultCanvas resultsCanvas;

    /**
     * Built on first request and reused afterwards, so the view type and result last set stay on
     * the canvas between calculations.
     */
    public ResultCanvas getResultsCanvas() {
        if (resultsCanvas == null) {
            resultsCanvas = new ResultCanvas(this);
        }
        return resultsCanvas;
    }

    /**
     * Returns the same field as getPreviousDisplayable: the screen that was current before the
     * last switchDisplayable call, not the screen shown now.
     */
    public Displayable getCurrDisplayable() {
        return previousDisplayable;
    }

    /**
     * Screen codes kept in currentScreen. switchDisplayable and lstCalcTypeAction set them. The
     * saved-list handlers read them to choose between the basic and advanced property stores and
     * forms.
     */
    public static final int CURRENT_SCREEN_PROPERTY_BASIC = 0;
    public static final int CURRENT_SCREEN_PROPERTY_ADV = 1;
    public static final int CURRENT_SCREEN_LOAN_REPAYMENTS = 2;
    public static final int CURRENT_SCREEN_INVESTMENT_TTV = 3;
    public static final int CURRENT_SCREEN_INVESTMENT_RETURNS = 4;
    public static final int CURRENT_SCREEN_MAX_BORROW = 5;
    /**
     * Starts as basic property, so the saved list's Delete and New Calculation work on the basic
     * store until another calculator screen has been entered.
     */
    private int currentScreen = CURRENT_SCREEN_PROPERTY_BASIC;
    /**
     * Character limits passed to the TextField constructors for interest-rate and price fields. A
     * TextField refuses input longer than its maximum size.
     */
    private int maxInterestRateLength = 6;
    private int maxPriceLength = 15;
    private int maxYearFieldLength = 6;
    /**
     * Overwritten on every switchDisplayable call with the screen that was current just before the
     * switch.
     */
    private Displayable previousDisplayable;
    /**
     * 2 when preferences ask for decimals and 0 otherwise. Set at startup and again after the
     * preferences Save command. Other screens read it through getDecimalPlaces.
     */
    private int decimalPlaces = 2;
    /**
     * Where help Back returns to, and the target of some error alerts. The saved-list Delete and
     * select handlers set it before they call the record store.
     */
    private Displayable nextDisplayable;

    public Displayable getPreviousDisplayable() {
        return previousDisplayable;
    }

    public void setPreviousDisplayable(Displayable previousDisplayable) {
        this.previousDisplayable = previousDisplayable;
    }

    public Displayable getNextDisplayable() {
        return nextDisplayable;
    }

    public void setNextDisplayable(Displayable nextDisplayable) {
        this.nextDisplayable = nextDisplayable;
    }

    /**
     * @return the currentScreen
     */
    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * @param currentScreen the currentScreen to set
     */
    public void setCurrentScreen(int currentScreen) {
        this.currentScreen = currentScreen;
    }

    /**
     * Checks eight required fields in form order. The && chain stops at the first blank field, and
     * that field's alert returns to this same form, so one attempt shows at most one missing-field
     * message. Body corporate fees, council rates and other outgoings are optional and count as 0
     * when blank.
     */
    private void calculateAdvProperty() {
        if (validateField(txtAdvPropertyName, "Name missing", "Must enter name", getNewAdvPropertyCalcForm(), AlertType.INFO)
                && validateField(txtAdvPropertyDescription, "Description missing", "Must enter description", getNewAdvPropertyCalcForm(), AlertType.INFO)
                && validateField(txtAdvPropertyValue, "Price missing", "Must enter price", getNewAdvPropertyCalcForm(), AlertType.INFO)
                && validateField(txtAdvInterestRate, "Interest rate missing", "Must enter interest rate", getNewAdvPropertyCalcForm(), AlertType.INFO)
                && validateField(txtAdvLoanDuration, "Duration missing", "Must enter loan duration", getNewAdvPropertyCalcForm(), AlertType.INFO)
                && validateField(txtAdvRent, "Rent missing", "Must enter rent value", getNewAdvPropertyCalcForm(), AlertType.INFO)
                && validateField(txtAdvPropertyDeposit, "Deposit value missing", "Must enter deposit value", getNewAdvPropertyCalcForm(), AlertType.INFO)
                && validateField(txtAdvStampDutyPercent, "Stamp Duty missing", "Must enter stamp duty value", getNewAdvPropertyCalcForm(), AlertType.INFO)) {

            // The record is filled before computeAdvProperty runs because the computation receives
            // only the record, not the form.
            saveAdvPropertyFields();
            // View type 2 passed to showResults below selects the advanced layout.
            FinanceMath.computeAdvProperty(getAdvPropertyRecord());
            // View type 2 tells ResultCanvas how to lay out an advanced property result.
            showResults(2, getAdvPropertyRecord());
        }
    }

    /**
     * Checks six required fields. The rent and repayment frequency groups always have a selection,
     * so they need no check.
     */
    private void calculateProperty() {
        if (validateField(txtPropertyName, "Name missing", "Must enter a name for property", getNewPropertyCalcForm(), AlertType.INFO)
                && validateField(txtPropertyDescription, "Description missing", "Must enter description", getNewPropertyCalcForm(), AlertType.INFO)
                && validateField(txtPropertyValue, "Price missing", "Must enter price", getNewPropertyCalcForm(), AlertType.INFO)
                && validateField(txtPropertyInterestRate, "Interest rate missing", "Must enter interest rate", getNewPropertyCalcForm(), AlertType.INFO)
                && validateField(txtPropertyLoanDuration, "Duration missing", "Must enter loan duration", getNewPropertyCalcForm(), AlertType.INFO)
                && validateField(txtPropertyRent, "Rent missing", "Must enter rent value", getNewPropertyCalcForm(), AlertType.INFO)) {

            savePropertyFields(); // save displayed properties into PROPERTYRECORD
            // The field is used directly. savePropertyFields has just created it through
            // getPropertyRecord, so it is not null here.
            FinanceMath.computeBasicProperty(propertyRecord);
            // View type 1 is the basic property layout. The other calculators use 0, 2, 3, 4 and
            // 5.
            showResults(1, getPropertyRecord());
        }
    }

    /**
     * Blanks only the TextFields. ChoiceGroups keep their selection and the Spacer is skipped. The
     * loan, max-loan and property Clear handlers therefore follow with a refresh call to put the
     * preference defaults back.
     */
    private static void clearTextFields(Form form) {
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextField) {
                ((TextField) form.get(i)).setString("");
            }
        }
    }

    /**
     * Reuses the shared info alert with a warning type and a fixed title. When it is dismissed,
     * nextDisplayable is shown. Because the alert is shared, a message shown while another is
     * still up replaces that message's text.
     */
    private void showError(String contentText, Displayable nextDisplayable) {
        getInfoAlert().setType(AlertType.WARNING);
        getInfoAlert().setTitle("Problem occured");
        getInfoAlert().setString(contentText);
        getDisplay().setCurrent(getInfoAlert(), nextDisplayable);
    }

    public int getMaxInterestRateLength() {
        return maxInterestRateLength;
    }

    public int getMaxYearFieldLength() {
        return maxYearFieldLength;
    }

    /**
     * Each record getter creates its record on first use and returns the same instance afterwards.
     * The form handlers, the save commands and lstSavedCalcsAction therefore all work on one
     * object per calculator.
     */
    private PropertyRecord getAdvPropertyRecord() {
        if (advPropertyRecord == null) {
            advPropertyRecord = new PropertyRecord();
        }
        return advPropertyRecord;
    }

    private PropertyRecord getPropertyRecord() {
        if (propertyRecord == null) {
            propertyRecord = new PropertyRecord();
        }
        return propertyRecord;
    }

    private CalcRecord getInvestmentReturnRecord() {
        if (investmentReturnRecord == null) {
            investmentReturnRecord = new CalcRecord();
        }
        return investmentReturnRecord;
    }

    private CalcRecord getInvestmentTTVRecord() {
        if (investmentTTVRecord == null) {
            investmentTTVRecord = new CalcRecord();
        }
        return investmentTTVRecord;
    }

    /**
     * Loan and borrow records are CalcRecords, the same concrete type as the investment records.
     */
    private CalcRecord getLoanRecord() {
        if (loanRecord == null) {
            loanRecord = new CalcRecord();
        }
        return loanRecord;
    }

    private CalcRecord getBorrowRecord() {
        if (borrowRecord == null) {
            borrowRecord = new CalcRecord();
        }
        return borrowRecord;
    }

    /**
     * Checks the license and shows either the calculator list or the registration form.
     */
    public void startMIDlet() {
        // lstCalcType is null only on the first start, so the license check runs once. Later calls
        // just show the calculator list again.
        if (lstCalcType == null) {
            try {
                // Called with no name and no key, unlike the license form's OK handler, which
                // passes the typed values.
                if (RecordManager.checkLicense(null, null)) {
                    // show demo info if applicable
                    if (RecordManager.isDemoMode()) {
                        // In demo mode the days-left alert is shown first and the list follows
                        // when it is dismissed. Appending Register gives the list a seventh entry
                        // at index 6, which lstCalcTypeAction sends to the license form.
                        displayMessage("15-day demo", "Days remaining: " + RecordManager.getDemoDaysLeft(), AlertType.INFO, getLstCalcType());
                        // add register option
                        getLstCalcType().append("Register", null);
                    } else {
                        switchDisplayable(null, getLstCalcType());
                    }
                } else {
                    // A failed check always leads to the license form. Only the alert wording
                    // differs between an expired demo and a copy with no registration.
                    if (RecordManager.isDemoMode()) {
                        displayMessage("Demo expired", "Please register this copy", AlertType.INFO, getLicenseForm());
                    } else {
                        displayMessage("App unregistered", "Please enter license information!", AlertType.INFO, getLicenseForm());
                    }
                }
            } catch (Exception err) {
                // Any exception, runtime ones included, ends on the license form so that
                // registration details can still be entered. The exception's text is appended to
                // the message.
                showError("Could not verify license! \nErr: " + err, getLicenseForm());
            }
        } else {
            switchDisplayable(null, getLstCalcType());
        }
    }

    /**
     * Runs when startApp follows pauseApp. It leaves the current screen and all state as they
     * were.
     */
    public void resumeMIDlet() {
    }

    /**
     * Records the screen being left and shows the new one, after the alert if one is given. It
     * then updates currentScreen when the new screen is one of the six calculator forms. Lists,
     * the results canvas, preferences, help and license screens leave currentScreen unchanged, and
     * the saved-list handlers depend on that.
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {

        // Captured before setCurrent, so previousDisplayable names the outgoing screen and not the
        // incoming one.
        setPreviousDisplayable(getDisplay().getCurrent());
        Display display = getDisplay();
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }

        // Each getter in this chain builds its form if it does not exist yet. A comparison further
        // down the chain therefore constructs every form tested before it.
        if (display.getCurrent() == getNewPropertyCalcForm()) {
            setCurrentScreen(CURRENT_SCREEN_PROPERTY_BASIC);
        } else if (display.getCurrent() == getNewAdvPropertyCalcForm()) {
            setCurrentScreen(CURRENT_SCREEN_PROPERTY_ADV);
        } else if (display.getCurrent() == getInvestmentReturnForm()) {
            setCurrentScreen(CURRENT_SCREEN_INVESTMENT_RETURNS);
        } else if (display.getCurrent() == getInvestmentTTVForm()) {
            setCurrentScreen(CURRENT_SCREEN_INVESTMENT_TTV);
        } else if (display.getCurrent() == getMaxBorrowForm()) {
            setCurrentScreen(CURRENT_SCREEN_MAX_BORROW);
        } else if (display.getCurrent() == getLoanRepaymentForm()) {
            setCurrentScreen(CURRENT_SCREEN_LOAN_REPAYMENTS);
        }
    }

    /**
     * The same Command objects are added to many screens, so the handler first matches the screen
     * by identity and only then the command. A screen field that is still null never equals the
     * non-null displayable passed in, so screens that were never built are simply skipped.
     */
    public void commandAction(Command command, Displayable displayable) {

        if (displayable == helpForm) {
            // Back from help goes to whatever nextDisplayable holds at that moment. The help
            // branches below show the help form without calling switchDisplayable.
            if (command == backCommand) {
                switchDisplayable(null, getNextDisplayable());
            }
        } else if (displayable == investmentReturnForm) {
            if (command == backCommand) {
                switchDisplayable(null, getLstCalcType());
            } else if (command == calculateCommand) {

                // Periodic addition, rate and years are required. The initial investment is
                // optional, is not checked, and becomes 0 when blank.
                if (validateField(txtReturnPeriodicAddition, "Required Field", "Must enter periodic payments.", getInvestmentReturnForm(), AlertType.INFO)
                        && validateField(txtReturnInterestRate, "Required Field", "Must enter interest rate.", getInvestmentReturnForm(), AlertType.INFO)
                        && validateField(txtReturnDuration, "Required Field", "Must enter number of years.", getInvestmentReturnForm(), AlertType.INFO)) {
                    // populate CalcRecord with data
                    getInvestmentReturnRecord().setPrincipal(FormatUtil.isEmpty(txtReturnInitialInvestment) ? 0 : Double.parseDouble(txtReturnInitialInvestment.getString()));
                    // Parsing happens after validation, so blank required fields never reach
                    // parseFloat or parseInt here. validateField tests only for blankness, not
                    // whether the text is a number.
                    getInvestmentReturnRecord().setInterestRate(FormatUtil.isEmpty(txtReturnInterestRate) ? 0 : Float.parseFloat(txtReturnInterestRate.getString()));
                    getInvestmentReturnRecord().setDuration(FormatUtil.isEmpty(txtReturnDuration) ? 0 : Integer.parseInt(txtReturnDuration.getString()));
                    getInvestmentReturnRecord().setPayment(FormatUtil.isEmpty(txtReturnPeriodicAddition) ? 0 : Double.parseDouble(txtReturnPeriodicAddition.getString()));
                    // Frequencies are stored as raw selection indexes: weekly 0, fortnightly 1,
                    // monthly 2 for payments, and daily 0 through annually 4 for compounding. The
                    // order of the choice entries is therefore part of what FinanceMath receives.
                    getInvestmentReturnRecord().setPaymentFrequency(chReturnInvestmentFrequency.getSelectedIndex());
                    getInvestmentReturnRecord().setCompoundingFrequency(chReturnIntRateCompFreq.getSelectedIndex());
                    // The field is not null here because the getter calls above created it.
                    FinanceMath.computeInvestmentReturns(investmentReturnRecord);
                    // View type 5 selects the investment-returns layout on the shared canvas.
                    showResults(5, investmentReturnRecord);
                }
            } else if (command == clearCommand) {
                // The investment forms take no preference defaults, so Clear here is not followed
                // by a refresh.
                clearTextFields(getInvestmentReturnForm());
            } else if (command == exitCommand) {
                exitMIDlet();
            } else if (command == helpCommand) {
                // do NOT set previous displayable, stay with current one
                CalcScreens.showInvestmentForm(this, getInvestmentReturnForm(), getHelpForm());
            }
        } else if (displayable == investmentTTVForm) {
            if (command == backCommand) {
                switchDisplayable(null, getLstCalcType());
            } else if (command == calculateCommand) {
                // This form requires an expected value in place of the duration that the returns
                // form asks for. Its optional initial investment also defaults to 0.
                if (validateField(txtTTVPeriodicAddition, "Required Field", "Must enter periodic payments.", getInvestmentTTVForm(), AlertType.INFO)
                        && validateField(txtTTVInterestRate, "Required Field", "Must enter interest rate.", getInvestmentTTVForm(), AlertType.INFO)
                        && validateField(txtTTVTotalAmount, "Required Field", "Must enter expected value.", getInvestmentTTVForm(), AlertType.INFO)) {
                    // populate CalcRecord with data
                    getInvestmentTTVRecord().setPrincipal(FormatUtil.isEmpty(txtTTVPrincipal) ? 0 : Double.parseDouble(txtTTVPrincipal.getString()));
                    getInvestmentTTVRecord().setInterestRate(FormatUtil.isEmpty(txtTTVInterestRate) ? 0 : Float.parseFloat(txtTTVInterestRate.getString()));
                    getInvestmentTTVRecord().setValue(FormatUtil.isEmpty(txtTTVTotalAmount) ? 0 : Double.parseDouble(txtTTVTotalAmount.getString()));
                    getInvestmentTTVRecord().setPayment(FormatUtil.isEmpty(txtTTVPeriodicAddition) ? 0 : Double.parseDouble(txtTTVPeriodicAddition.getString()));
                    getInvestmentTTVRecord().setPaymentFrequency(chTTVPaymentFreq.getSelectedIndex());
                    getInvestmentTTVRecord().setCompoundingFrequency(chTTVCompFreq.getSelectedIndex());
                    FinanceMath.computeTimeToValue(investmentTTVRecord);
                    // View type 0 selects the time-to-value layout.
                    showResults(0, getInvestmentTTVRecord());
                }
            } else if (command == clearCommand) {
                clearTextFields(getInvestmentTTVForm());
            } else if (command == exitCommand) {
                exitMIDlet();
            } else if (command == helpCommand) {
                CalcScreens.showExpectedValueForm(this, getInvestmentTTVForm(), getHelpForm());
            }
        } else if (displayable == licenseForm) {
            // The license form has only Exit and OK, so there is no way back to the calculators
            // without a successful check.
            if (command == exitCommand) {
                exitMIDlet();
            } else if (command == okCommand) {
                try {
                    // The typed name and key go to RecordManager. Its result and isDemoMode
                    // together choose which of four alerts follows.
                    if (RecordManager.checkLicense(txtLicenseName.getString(), txtLicenseKey.getString())) {
                        if (RecordManager.isDemoMode()) {
                            // registered for demo version
                            displayMessage("15-day demo", "Thanks for trying the application. Days left: " + RecordManager.getDemoDaysLeft(),
                                    AlertType.INFO, getLstCalcType());
                            // Appends Register only when the last entry is not already Register.
                            // Repeated demo registrations therefore cannot add duplicates beyond
                            // index 6.
                            if (!getLstCalcType().getString(getLstCalcType().size() - 1).equals("Register")) {
                                getLstCalcType().append("Register", null);
                            }
                        } else {
                            // A full registration does not remove a Register entry added earlier
                            // in this session.
                            displayMessage("Registration successful", "Thank you for registering the application.",
                                    AlertType.INFO, getLstCalcType());
                        }
                    } else {
                        if (RecordManager.isDemoMode()) {
                            displayMessage("Demo expired", "Please register this copy", AlertType.INFO, getLicenseForm());
                        } else {
                            displayMessage("Invalid information", "Registration information could not be verified!",
                                    AlertType.INFO, getLicenseForm());
                        }
                    }
                } catch (Exception ex) {
                    // The error alert returns to this form so the entries can be corrected and
                    // sent again.
                    showError("Error occured while processing request: " + ex, getLicenseForm());
                }
            }
        } else if (displayable == loanRepaymentForm) {
            if (command == backCommand) {
                switchDisplayable(null, getLstCalcType());
            } else if (command == calculateCommand) {
                // All three text fields are required. Loan type and frequency come from choice
                // groups whose defaults are Principal + Interest and Monthly.
                if (validateField(txtLoanValue, "Value missing", "Must enter loan value", getLoanRepaymentForm(), AlertType.INFO)
                        && validateField(txtLoanDuration, "Duration missing", "Must enter loan duration", getLoanRepaymentForm(), AlertType.INFO)
                        && validateField(txtLoanInterestRate, "Interest rate missing", "Must enter interest rate", getLoanRepaymentForm(), AlertType.INFO)) {
                    getLoanRecord().setPrincipal(FormatUtil.isEmpty(txtLoanValue) ? 0 : Double.parseDouble(txtLoanValue.getString()));
                    getLoanRecord().setPaymentFrequency(chLoanRepaymentFrequency.getSelectedIndex());
                    // Index 0 is principal plus interest and 1 is interest only, matching the
                    // entry order in chLoanType.
                    getLoanRecord().setLoanType(chLoanType.getSelectedIndex());
                    getLoanRecord().setDuration(FormatUtil.isEmpty(txtLoanDuration) ? 0 : Integer.parseInt(txtLoanDuration.getString()));
                    getLoanRecord().setInterestRate(FormatUtil.isEmpty(txtLoanInterestRate) ? 0 : Float.parseFloat(txtLoanInterestRate.getString()));
                    FinanceMath.computeLoanRepayments(loanRecord);
                    // View type 3 selects the loan repayment layout.
                    showResults(3, getLoanRecord());
                }
            } else if (command == clearCommand) {
                clearTextFields(getLoanRepaymentForm());
                // Puts the preferred loan term and interest rate back into the blanked fields. The
                // loan value stays empty.
                refreshLoanFields();
            } else if (command == exitCommand) {
                exitMIDlet();
            } else if (command == helpCommand) {
                CalcScreens.showLoanForm(this, getLoanRepaymentForm(), getHelpForm());
            } else if (command == preferencesCommand) {
                switchDisplayable(null, getPreferencesForm());
            }
        } else if (displayable == lstCalcType) {
            // An IMPLICIT list reports a tap on an entry as List.SELECT_COMMAND.
            if (command == List.SELECT_COMMAND) {
                lstCalcTypeAction();
            } else if (command == exitCommand) {
                exitMIDlet();
            } else if (command == helpCommand) {
                CalcScreens.showHomeScreen(this, getLstCalcType(), getHelpForm());
            } else if (command == preferencesCommand) {
                switchDisplayable(null, getPreferencesForm());
            }
        } else if (displayable == lstSavedCalcs) {
            if (command == List.SELECT_COMMAND) {
                lstSavedCalcsAction();
            } else if (command == backCommand) {
                switchDisplayable(null, getLstCalcType());
            } else if (command == clearCommand) {
                RecordManager.clearAll(getLstSavedCalcs());
            } else if (command == deleteCommand) {
                // Does nothing on an empty list. In a non-empty IMPLICIT list exactly one entry is
                // selected, so getSelectedIndex is a valid index below.
                if (lstSavedCalcs.size() > 0) {
                    // Default target for the error alert, replaced below when the screen code is
                    // one of the two property codes.
                    setNextDisplayable(getNewPropertyCalcForm());
                    try {

                        if (getCurrentScreen() == CURRENT_SCREEN_PROPERTY_BASIC) {
                            setNextDisplayable(getNewPropertyCalcForm());
                            // The displayed name is the only key passed to RecordManager for the
                            // delete.
                            RecordManager.deleteBasicProperty(lstSavedCalcs.getString(lstSavedCalcs.getSelectedIndex()));
                        } else if (getCurrentScreen() == CURRENT_SCREEN_PROPERTY_ADV) {
                            setNextDisplayable(getNewAdvPropertyCalcForm());
                            RecordManager.deleteAdvProperty(lstSavedCalcs.getString(lstSavedCalcs.getSelectedIndex()));
                        }

                        // The list entry is removed only after the store delete returns without
                        // throwing, so a failed delete leaves both the list and the store
                        // unchanged.
                        lstSavedCalcs.delete(lstSavedCalcs.getSelectedIndex());
                    } catch (RecordStoreException ex) {
                        showError("Could not delete calculation. Restart application and try again.", getNextDisplayable());
                    }
                }
            } else if (command == exitCommand) {
                exitMIDlet();
            } else if (command == helpCommand) {
                CalcScreens.showSavedCalculations(this, getLstSavedCalcs(), getHelpForm());
            } else if (command == newCalcCommand) {
                // Which form opens depends on currentScreen, which was set when the calculator was
                // chosen from the main list.
                if (getCurrentScreen() == CURRENT_SCREEN_PROPERTY_BASIC) {
                    // Clears the form and refills the defaults before showing it, so a new
                    // calculation does not start from the values of the last loaded record.
                    clearTextFields(getNewPropertyCalcForm());
                    refreshPropertyFields();
                    switchDisplayable(null, getNewPropertyCalcForm());
                } else if (getCurrentScreen() == CURRENT_SCREEN_PROPERTY_ADV) {
                    clearTextFields(getNewAdvPropertyCalcForm());
                    refreshAdvPropertyFields();
                    switchDisplayable(null, getNewAdvPropertyCalcForm());
                }
            }
        } else if (displayable == maxBorrowForm) {
            if (command == backCommand) {
                switchDisplayable(null, getLstCalcType());
            } else if (command == calculateCommand) {
                // Payment, term and rate are all required, and the frequency group always has a
                // selection.
                if (validateField(txtBorrRepayments, "Payment missing", "Must enter recurring payment value", getMaxBorrowForm(), AlertType.INFO)
                        && validateField(txtBorrDuration, "Loan term missing", "Must enter loan term", getMaxBorrowForm(), AlertType.INFO)
                        && validateField(txtBorrInterestRate, "Interest rate missing", "Must enter interest rate", getMaxBorrowForm(), AlertType.INFO)) {
                    getBorrowRecord().setPayment(FormatUtil.isEmpty(txtBorrRepayments) ? 0 : Double.parseDouble(txtBorrRepayments.getString()));
                    getBorrowRecord().setPaymentFrequency(chMaxBorrowRepaymentFrequency.getSelectedIndex());
                    getBorrowRecord().setInterestRate(FormatUtil.isEmpty(txtBorrInterestRate) ? 0 : Float.parseFloat(txtBorrInterestRate.getString()));
                    getBorrowRecord().setDuration(FormatUtil.isEmpty(txtBorrDuration) ? 0 : Integer.parseInt(txtBorrDuration.getString()));
                    // maximum loan as present value of the periodic payments
                    CalcRecord borrow = borrowRecord;
                    // n is the total number of payments: years times payments per year for the
                    // chosen frequency.
                    float periods = borrow.getDuration() * FinanceMath.periodsPerYear(borrow.getPaymentFrequency());
                    // r is the annual percentage turned into a fraction per payment. For example,
                    // 12 percent with 12 periods a year gives 12 / (12 * 100) = 0.01.
                    float periodicRate = borrow.getInterestRate() / (FinanceMath.periodsPerYear(borrow.getPaymentFrequency()) * 100);
                    // growth is FinanceMath.power of (1 + r) and n, the compound factor over the
                    // whole term.
                    double growth = FinanceMath.power(periodicRate + 1.0F, periods);
                    // With no interest the loan is simply every payment over the term.
                    borrow.setPrincipal(periodicRate == 0 ? borrow.getPayment() * periods : borrow.getPayment() * (growth - 1.0) / (growth * periodicRate));
                    // value is the total paid over the term, 1000 * 12 = 12000 in the example
                    // above.
                    borrow.setValue(borrow.getPayment() * periods);
                    // interest is the total paid minus the amount borrowed: about 744.92 in the
                    // example, and exactly 0 when the rate is 0.
                    borrow.setInterest(borrow.getValue() - borrow.getPrincipal());
                    // View type 4 selects the maximum-loan layout.
                    showResults(4, getBorrowRecord());
                }
            } else if (command == clearCommand) {
                clearTextFields(getMaxBorrowForm());
                // Restores only the preferred interest rate. The payment and term fields stay
                // blank.
                refreshMaxBorrowFields();
            } else if (command == exitCommand) {
                exitMIDlet();
            } else if (command == helpCommand) {
                CalcScreens.showLoanResults(this, getMaxBorrowForm(), getHelpForm());
            } else if (command == preferencesCommand) {
                switchDisplayable(null, getPreferencesForm());
            }
        } else if (displayable == newAdvPropertyForm) {
            if (command == backCommand) {
                switchDisplayable(null, getLstCalcType());
            } else if (command == calculateCommand) {
                calculateAdvProperty();// do actuall calc method
            } else if (command == clearCommand) {
                clearTextFields(getNewAdvPropertyCalcForm());
                refreshAdvPropertyFields();
            } else if (command == exitCommand) {
                exitMIDlet();
            } else if (command == helpCommand) {
                CalcScreens.showPropertyAdvancedForm(this, getNewAdvPropertyCalcForm(), getHelpForm());
            } else if (command == loadCommand) {
                // Fills the shared saved list with names from the advanced store and shows it.
                // currentScreen is already the advanced code because this form was entered through
                // switchDisplayable.
                loadSavedCalcs(getLstSavedCalcs(), "recordstore.adv.property", getNewAdvPropertyCalcForm());
            } else if (command == preferencesCommand) {
                switchDisplayable(null, getPreferencesForm());
            } else if (command == saveCommand) {
                try {
                    // The fields are copied into the record before the name check, so the record
                    // reflects the form even when the save is refused because the name is blank.
                    saveAdvPropertyFields();
                    // Saving requires only a name. Other blank numeric fields are stored as 0.
                    if (validateField(txtAdvPropertyName, "Name missing", "Must enter a name for property", getNewAdvPropertyCalcForm(), AlertType.INFO)) {
                        RecordManager.saveAdvProperty(getAdvPropertyRecord());
                        displayMessage("Success!", "Successfully saved property " + getAdvPropertyRecord().getName(), AlertType.INFO, getNewAdvPropertyCalcForm());
                    }
                } catch (RecordStoreException ex) {
                    ex.printStackTrace();
                    showError("Could not save data.", getNewAdvPropertyCalcForm());
                } catch (IOException ex) {
                    ex.printStackTrace();
                    showError("Could not save data.", getNewAdvPropertyCalcForm());
                }
            }
        } else if (displayable == newPropertyForm) {
            if (command == backCommand) {
                switchDisplayable(null, getLstCalcType());
            } else if (command == calculateCommand) {
                calculateProperty();
            } else if (command == clearCommand) {
                // The field can be used directly because this branch runs only when the screen
                // that raised the command is this form.
                clearTextFields(newPropertyForm);
                refreshPropertyFields();
            } else if (command == exitCommand) {
                exitMIDlet();
            } else if (command == helpCommand) {
                CalcScreens.showPropertyBasicForm(this, newPropertyForm, getHelpForm());
            } else if (command == loadCommand) {
                // Same as the advanced Load, but it reads the basic-property store and falls back
                // to the basic form on error.
                loadSavedCalcs(getLstSavedCalcs(), "recordstore.basic.property", getNewPropertyCalcForm());
            } else if (command == preferencesCommand) {
                switchDisplayable(null, getPreferencesForm());
            } else if (command == saveCommand) {
                try {
                    // Copies the form into the record first, as in the advanced Save, so only the
                    // name check can stop the write.
                    savePropertyFields();
                    if (validateField(txtPropertyName, "Name missing", "Must enter a name for property", getNewPropertyCalcForm(), AlertType.INFO)) {
                        RecordManager.saveBasicProperty(getPropertyRecord());
                        displayMessage("Success!", "Successfully saved property " + getPropertyRecord().getName(),
                                AlertType.INFO, getNewPropertyCalcForm());
                    }
                } catch (RecordStoreException ex) {
                    ex.printStackTrace();
                    showError("Could not save data.", getNewPropertyCalcForm());
                } catch (IOException ex) {
                    ex.printStackTrace();
                    showError("Could not save data.", getNewPropertyCalcForm());
                }
            }
        } else if (displayable == preferencesForm) {
            if (command == backCommand) {
                switchDisplayable(null, getLstCalcType());
            } else if (command == saveCommand) {
                try {
                    // Preferences is one shared instance, so the setters below change the
                    // in-memory defaults before saveSettings writes them.
                    Preferences p = Preferences.getInstance();
                    // A blank interest rate or stamp duty becomes 0, and a blank loan term or
                    // deposit becomes 30.
                    p.setInterestRate(FormatUtil.isEmpty(txtPrefInterestRate) ? 0 : Float.parseFloat(txtPrefInterestRate.getString()));
                    p.setStampDuty(FormatUtil.isEmpty(txtPrefStampDuty) ? 0 : Float.parseFloat(txtPrefStampDuty.getString()));
                    p.setLoanTerm(FormatUtil.isEmpty(txtPrefLoanTerm) ? 30 : Float.parseFloat(txtPrefLoanTerm.getString()));
                    p.setDeposit(FormatUtil.isEmpty(txtPrefDeposit) ? 30 : Float.parseFloat(txtPrefDeposit.getString()));
                    p.setShowDecimals(getChPrefShowDecimal().getSelectedIndex() == 0); // 0 is Yes, 1 is No
                    RecordManager.saveSettings(p);
                    displayMessage("Saved", "Preferences have been saved", AlertType.INFO, getDisplay().getCurrent());
                    displayMessage("Save successful", "Preferences saved.", AlertType.INFO, getPreferencesForm());
                } catch (RecordStoreException ex) {
                    showError("Could not save preferences!", preferencesForm);
                } catch (IOException ex) {
                    showError("Could not save preferences!", preferencesForm);
                }
                // Runs after the try block whether or not saving succeeded. It reads the in-memory
                // setting that the setters above already changed.
                int decimals = Preferences.getInstance().isShowDecimals() ? 2 : 0;
                this.decimalPlaces = decimals;
                // Refills the rate, term, stamp duty and deposit fields on both property forms
                // with the new defaults, replacing anything typed there. The loan and max-loan
                // forms take the new defaults only at their next Clear.
                refreshPropertyFields();
                refreshAdvPropertyFields();
            }
        }
    }

    /**
     * Fills the given list from the named record store and shows it. Any exception instead shows
     * an error alert that returns to nextDisplayable, which is the form the caller passed in.
     */
    private void loadSavedCalcs(List lst, String rmsName, Displayable nextDisplayable) {
        try {
            RecordManager.loadList(lst, rmsName);
            switchDisplayable(null, lst);
        } catch (Exception ex) {
            showError("Could not load saved calculations! [" + ex + "]", nextDisplayable);
        }

    }

    /**
     * Copies every advanced field into the advanced record. Blank numeric fields become 0 and
     * choices are stored as selection indexes. It runs only from commands on the advanced form, so
     * the fields it reads have already been built.
     */
    private void saveAdvPropertyFields() {
        getAdvPropertyRecord().setName(txtAdvPropertyName.getString());
        getAdvPropertyRecord().setDescription(txtAdvPropertyDescription.getString());
        getAdvPropertyRecord().setPrincipal(FormatUtil.isEmpty(txtAdvPropertyValue) ? 0 : Double.parseDouble(txtAdvPropertyValue.getString()));
        getAdvPropertyRecord().setInterestRate(FormatUtil.isEmpty(txtAdvInterestRate) ? 0 : Float.parseFloat(txtAdvInterestRate.getString()));
        getAdvPropertyRecord().setDuration(FormatUtil.isEmpty(txtAdvLoanDuration) ? 0 : Integer.parseInt(txtAdvLoanDuration.getString()));
        getAdvPropertyRecord().setRent(FormatUtil.isEmpty(txtAdvRent) ? 0 : Double.parseDouble(txtAdvRent.getString()));
        getAdvPropertyRecord().setStampDutyPercent(FormatUtil.isEmpty(txtAdvStampDutyPercent) ? 0 : Float.parseFloat(txtAdvStampDutyPercent.getString()));
        getAdvPropertyRecord().setDepositPercent(FormatUtil.isEmpty(txtAdvPropertyDeposit) ? 0 : Float.parseFloat(txtAdvPropertyDeposit.getString()));
        getAdvPropertyRecord().setPaymentFrequency(chAdvRepaymentFrequency.getSelectedIndex());
        getAdvPropertyRecord().setRentFrequency(chAdvRentFrequency.getSelectedIndex());
        getAdvPropertyRecord().setBodyCorpFees(FormatUtil.isEmpty(txtAdvBodyCorpRate) ? 0 : Double.parseDouble(txtAdvBodyCorpRate.getString()));
        getAdvPropertyRecord().setCouncilRates(FormatUtil.isEmpty(txtAdvCouncilRates) ? 0 : Double.parseDouble(txtAdvCouncilRates.getString()));
        getAdvPropertyRecord().setOtherOutgoings(FormatUtil.isEmpty(txtAdvOutgoingsOther) ? 0 : Double.parseDouble(txtAdvOutgoingsOther.getString()));
        getAdvPropertyRecord().setOutgoingsFrequency(chAdvOutgoingsFrequency.getSelectedIndex());
        getAdvPropertyRecord().setLoanType(chAdvLoanType.getSelectedIndex());
    }

    /**
     * Same copy for the basic form: text fields are parsed, with 0 for blanks, and the two
     * frequency groups are stored as indexes.
     */
    private void savePropertyFields() {
        getPropertyRecord().setName(txtPropertyName.getString());
        getPropertyRecord().setDescription(txtPropertyDescription.getString());
        getPropertyRecord().setPrincipal(FormatUtil.isEmpty(txtPropertyValue) ? 0 : Double.parseDouble(txtPropertyValue.getString()));
        getPropertyRecord().setInterestRate(FormatUtil.isEmpty(txtPropertyInterestRate) ? 0 : Float.parseFloat(txtPropertyInterestRate.getString()));
        getPropertyRecord().setDuration(FormatUtil.isEmpty(txtPropertyLoanDuration) ? 0 : Integer.parseInt(txtPropertyLoanDuration.getString()));
        getPropertyRecord().setRent(FormatUtil.isEmpty(txtPropertyRent) ? 0 : Double.parseDouble(txtPropertyRent.getString()));
        getPropertyRecord().setRentFrequency(chPropertyRentFrequency.getSelectedIndex());
        getPropertyRecord().setPaymentFrequency(chPropertyRepaymentFrequency.getSelectedIndex());
    }

    /**
     * Use the total repayments screen for the views to show results
     * @param viewType
     * @param result
     *
     */
    private void showResults(int viewType, PriceItem result) {
        // The canvas gets its view type and record and is asked to repaint before switching to it,
        // so it is not drawn with the previous result.
        getResultsCanvas().setViewType(viewType);
        getResultsCanvas().setResult(result);
        getResultsCanvas().repaint();
        getResultsCanvas().serviceRepaints();
        switchDisplayable(null, getResultsCanvas());
    }

    /**
     * Skips the work when the form was never built, so a refresh does not create fields for an
     * unused screen. The form's getter calls this after assigning the field, so the guard passes
     * during construction.
     */
    private void refreshLoanFields() {
        if (loanRepaymentForm != null) {
            Preferences p = Preferences.getInstance();
            // The loan term is stored as a float. formatNumber with 0 as the second argument is
            // used because a NUMERIC TextField rejects text such as "30.0" by throwing
            // IllegalArgumentException.
            getTxtLoanDuration().setString(FormatUtil.formatNumber(p.getLoanTerm() + "", 0));
            getTxtLoanInterestRate().setString("" + p.getInterestRate());
        }
    }

    private void refreshMaxBorrowFields() {
        if (maxBorrowForm != null) {
            Preferences p = Preferences.getInstance();
            // Only the rate has a preference default on the max-loan form.
            getTxtBorrInterestRate().setString("" + p.getInterestRate());
        }
    }

    /**
     * Refills the four advanced fields that have preference defaults. The loan term goes through
     * formatNumber for the same NUMERIC-field reason as the loan form.
     */
    private void refreshAdvPropertyFields() {
        if (newAdvPropertyForm != null) {
            Preferences p = Preferences.getInstance();
            getTxtAdvInterestRate().setString("" + p.getInterestRate());
            getTxtAdvLoanDuration().setString(FormatUtil.formatNumber("" + p.getLoanTerm(), 0));
            getTxtAdvStampDutyPercent().setString("" + p.getStampDuty());
            getTxtAdvPropertyDeposit().setString("" + p.getDeposit());
        }
    }

    /**
     * Refills the basic form's interest rate and loan term from preferences, using formatNumber on
     * the term so the NUMERIC field accepts it.
     */
    private void refreshPropertyFields() {
        if (newPropertyForm != null) {
            Preferences p = Preferences.getInstance();
            getTxtPropertyInterestRate().setString("" + p.getInterestRate());
            getTxtPropertyLoanDuration().setString(FormatUtil.formatNumber("" + p.getLoanTerm(), 0));
        }
    }

    /**
     * Displays a message in an alert box and then shows the given displayable.
     * @param headline
     * @param contentText
     * @param alertType
     * @param nextDisplayable the diasplayable to show after the alert
     */
    public void displayMessage(String headline, String contentText, AlertType alertType, Displayable nextDisplayable) {
        // Resets the type, title, text, timeout and image every time, because showError also
        // changes the shared alert. Alert.FOREVER keeps it up until it is dismissed, and then
        // nextDisplayable is shown.
        getInfoAlert().setType(alertType);
        getInfoAlert().setTitle(headline);
        getInfoAlert().setString(contentText);
        getInfoAlert().setTimeout(Alert.FOREVER);
        getInfoAlert().setImage(null);
        getDisplay().setCurrent(getInfoAlert(), nextDisplayable);
    }

    /**
     * Checks whether the TextField does not have a blank value
     * @param item the Item to check
     * @param alertHeading the alert title shown when the field is blank
     * @param alertMessage the alert text shown when the field is blank
     * @param nextDisplayable the displayable to show after the alert
     * @param alertType the type of the alert
     * @return true if passed checks, false if not
     */
    private boolean validateField(Item item, String alertHeading, String alertMessage, Displayable nextDisplayable, AlertType alertType) {
        // A blank TextField shows the alert, asks the display to focus that field, and returns
        // false. A non-blank TextField or any other non-null item returns true. A null item
        // returns false without an alert.
        boolean result = false;
        if (item instanceof TextField) {
            if (FormatUtil.isEmpty((TextField) item)) {
                displayMessage(alertHeading, alertMessage, alertType, nextDisplayable);
                getDisplay().setCurrentItem(item);
            } else {
                result = true;
            }
        } else if (item != null) {
            result = true;
        }
        return result;
    }

    /**
     * @return the decimalPlaces
     */
    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    /**
     * Returns an initiliazed instance of exitCommand component.
     * @return the initialized component instance
     */
    public Command getExitCommand() {
        if (exitCommand == null) {
            // Every command has priority 0. Its type (EXIT, BACK, OK, HELP or ITEM) decides where
            // the platform places it among the softkeys and menus.
            exitCommand = new Command("Exit", Command.EXIT, 0);
        }
        return exitCommand;
    }

    /**
     * Returns an initiliazed instance of backCommand component.
     * @return the initialized component instance
     */
    public Command getBackCommand() {
        if (backCommand == null) {
            backCommand = new Command("Back", Command.BACK, 0);
        }
        return backCommand;
    }

    /**
     * Returns an initiliazed instance of newPropertyForm component.
     * @return the initialized component instance
     */
    public Form getNewPropertyCalcForm() {
        if (newPropertyForm == null) {
            // The items appear in this order, with the spacer first. refreshPropertyFields runs
            // last, after newPropertyForm is assigned, so its null guard passes and the preference
            // defaults fill the rate and term.
            newPropertyForm = new Form("Property Cashflow (Basic)", new Item[]{
                        getSpacer(),
                        getTxtPropertyName(),
                        getTxtPropertyDescription(),
                        getTxtPropertyValue(),
                        getTxtPropertyInterestRate(),
                        getTxtPropertyLoanDuration(),
                        getChPropertyRepaymentFrequency(),
                        getTxtPropertyRent(),
                        getChPropertyRentFrequency()});
            newPropertyForm.addCommand(getBackCommand());
            newPropertyForm.addCommand(getCalculateCommand());
            newPropertyForm.addCommand(getSaveCommand());
            newPropertyForm.addCommand(getClearCommand());
            newPropertyForm.addCommand(getLoadCommand());
            newPropertyForm.addCommand(getPreferencesCommand());
            newPropertyForm.addCommand(getHelpCommand());
            newPropertyForm.addCommand(getExitCommand());
            newPropertyForm.setCommandListener(this);

            refreshPropertyFields();
        }
        return newPropertyForm;
    }

    /**
     * Returns an initiliazed instance of spacer component.
     * @return the initialized component instance
     */
    public Spacer getSpacer() {
        if (spacer == null) {
            // A gap of at least 16 by 1 pixels placed above the basic property fields.
            spacer = new Spacer(16, 1);
        }
        return spacer;
    }

    /**
     * Returns an initiliazed instance of txtPropertyValue component.
     * @return the initialized component instance
     */
    public TextField getTxtPropertyValue() {
        if (txtPropertyValue == null) {
            // The entry is limited to maxPriceLength (15) characters. DECIMAL lets a decimal point
            // be typed, which parseDouble later reads.
            txtPropertyValue = new TextField("Price", "", maxPriceLength, TextField.DECIMAL);
            // LAYOUT_2 turns on the MIDP 2.0 layout directives, under which the field expands to
            // the row width and ends its row.
            txtPropertyValue.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_VCENTER | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_EXPAND | Item.LAYOUT_2);
        }
        return txtPropertyValue;
    }

    /**
     * Returns an initiliazed instance of txtPropertyInterestRate component.
     * @return the initialized component instance
     */
    public TextField getTxtPropertyInterestRate() {
        if (txtPropertyInterestRate == null) {
            txtPropertyInterestRate = new TextField("Interest Rate", "", getMaxInterestRateLength(), TextField.DECIMAL);
            txtPropertyInterestRate.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_VCENTER | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_EXPAND | Item.LAYOUT_2);
        }
        return txtPropertyInterestRate;
    }

    /**
     * Returns an initiliazed instance of txtPropertyRent component.
     * @return the initialized component instance
     */
    public TextField getTxtPropertyRent() {
        if (txtPropertyRent == null) {
            txtPropertyRent = new TextField("Rent", "", 12, TextField.DECIMAL);
            txtPropertyRent.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_VCENTER | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_EXPAND | Item.LAYOUT_2);
        }
        return txtPropertyRent;
    }

    /**
     * Returns an initiliazed instance of lstCalcType component.
     * @return the initialized component instance
     */
    public List getLstCalcType() {
        if (lstCalcType == null) {
            // The order of the entries must match the cases 0 to 5 in lstCalcTypeAction.
            lstCalcType = new List("Choose Calc", Choice.IMPLICIT);
            lstCalcType.append("Property Cashflow (Adv)", null);
            lstCalcType.append("Property Cashflow (Basic)", null);
            lstCalcType.append("Loan Repayments", null);
            lstCalcType.append("Investment Returns", null);
            lstCalcType.append("Investment Time to Value", null);
            lstCalcType.append("Max. Loan", null);
            lstCalcType.addCommand(getPreferencesCommand());
            lstCalcType.addCommand(getHelpCommand());
            lstCalcType.addCommand(getExitCommand());
            lstCalcType.setCommandListener(this);
            // For an IMPLICIT list, an all-false array selects the first entry, because such a
            // list always has exactly one selected element.
            lstCalcType.setSelectedFlags(new boolean[]{false, false, false, false, false, false});
        }
        return lstCalcType;
    }

    /**
     * Performs an action assigned to the selected list element in the lstCalcType component.
     */
    public void lstCalcTypeAction() {
        // Cases 0 and 1 set currentScreen before showing the saved list because switchDisplayable
        // leaves it unchanged for lists. The form passed to loadSavedCalcs is built while the
        // arguments are evaluated, so its fields exist before lstSavedCalcsAction writes into
        // them.
        switch (getLstCalcType().getSelectedIndex()) {
            case 0:
                setCurrentScreen(CURRENT_SCREEN_PROPERTY_ADV);
                loadSavedCalcs(getLstSavedCalcs(), "recordstore.adv.property",
                        getNewAdvPropertyCalcForm());
                break;
            case 1:
                setCurrentScreen(CURRENT_SCREEN_PROPERTY_BASIC);
                loadSavedCalcs(getLstSavedCalcs(), "recordstore.basic.property",
                        getNewPropertyCalcForm());
                break;
            case 2:
                switchDisplayable(null, getLoanRepaymentForm());
                break;
            case 3:
                switchDisplayable(null, getInvestmentReturnForm());
                break;
            case 4:
                switchDisplayable(null, getInvestmentTTVForm());
                break;
            case 5:
                switchDisplayable(null, getMaxBorrowForm());
                break;
            // Index 6 exists only after Register has been appended in demo mode.
            case 6:
                switchDisplayable(null, getLicenseForm());
                break;

        }
    }

    /**
     * Returns an initiliazed instance of txtPropertyDescription component.
     * @return the initialized component instance
     */
    public TextField getTxtPropertyDescription() {
        if (txtPropertyDescription == null) {
            txtPropertyDescription = new TextField("Property Description", "", 255, TextField.ANY);
            txtPropertyDescription.setLayout(Item.LAYOUT_2);
        }
        return txtPropertyDescription;
    }

    /**
     * Returns an initiliazed instance of chPropertyRentFrequency component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChPropertyRentFrequency() {
        if (chPropertyRentFrequency == null) {
            chPropertyRentFrequency = new ChoiceGroup("Rent frequency", Choice.POPUP);
            chPropertyRentFrequency.append("Weekly", null);
            chPropertyRentFrequency.append("Fortnightly", null);
            chPropertyRentFrequency.append("Monthly", null);
            chPropertyRentFrequency.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_VCENTER | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_EXPAND | Item.LAYOUT_2);
            // Rent starts on Weekly, while the repayment group below starts on Monthly.
            chPropertyRentFrequency.setSelectedFlags(new boolean[]{true, false, false});
        }
        return chPropertyRentFrequency;
    }

    /**
     * Returns an initiliazed instance of chPropertyRepaymentFrequency component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChPropertyRepaymentFrequency() {
        if (chPropertyRepaymentFrequency == null) {
            chPropertyRepaymentFrequency = new ChoiceGroup("Repayment Frequency", Choice.POPUP);
            chPropertyRepaymentFrequency.append("Weekly", null);
            chPropertyRepaymentFrequency.append("Fortnightly", null);
            chPropertyRepaymentFrequency.append("Monthly", null);
            chPropertyRepaymentFrequency.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_VCENTER | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_EXPAND | Item.LAYOUT_2);
            chPropertyRepaymentFrequency.setSelectedFlags(new boolean[]{false, false, true});
        }
        return chPropertyRepaymentFrequency;
    }

    /**
     * Returns an initiliazed instance of calculateCommand component.
     * @return the initialized component instance
     */
    public Command getCalculateCommand() {
        if (calculateCommand == null) {
            calculateCommand = new Command("Calculate", Command.ITEM, 0);
        }
        return calculateCommand;
    }

    /**
     * Returns an initiliazed instance of txtPropertyLoanDuration component.
     * @return the initialized component instance
     */
    public TextField getTxtPropertyLoanDuration() {
        if (txtPropertyLoanDuration == null) {
            // NUMERIC limits the field to digits and at most 3 characters, and Integer.parseInt
            // reads it.
            txtPropertyLoanDuration = new TextField("Loan Duration (Years)", "", 3, TextField.NUMERIC);

            txtPropertyLoanDuration.setLayout(Item.LAYOUT_LEFT | Item.LAYOUT_VCENTER | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_EXPAND | Item.LAYOUT_2);
        }
        return txtPropertyLoanDuration;
    }

    /**
     * Returns an initiliazed instance of newAdvPropertyForm component.
     * @return the initialized component instance
     */
    public Form getNewAdvPropertyCalcForm() {
        if (newAdvPropertyForm == null) {
            // The items appear in this order. refreshAdvPropertyFields runs after the field is
            // assigned, so the rate, term, stamp duty and deposit get preference defaults on first
            // display.
            newAdvPropertyForm = new Form("Property Cashflow (Advanced)", new Item[]{
                        getTxtAdvPropertyName(),
                        getTxtAdvPropertyDescription(),
                        getTxtAdvPropertyValue(),
                        getTxtAdvInterestRate(),
                        getTxtAdvLoanDuration(),
                        getChAdvLoanType(),
                        getChAdvRepaymentFrequency(),
                        getTxtAdvRent(),
                        getChAdvRentFrequency(),
                        getTxtAdvPropertyDeposit(),
                        getTxtAdvStampDutyPercent(),
                        getTxtAdvBodyCorpRate(),
                        getTxtAdvCouncilRates(),
                        getTxtAdvOutgoingsOther(),
                        getChAdvOutgoingsFrequency()});
            newAdvPropertyForm.addCommand(getBackCommand());
            newAdvPropertyForm.addCommand(getCalculateCommand());
            newAdvPropertyForm.addCommand(getClearCommand());
            newAdvPropertyForm.addCommand(getSaveCommand());
            newAdvPropertyForm.addCommand(getPreferencesCommand());
            newAdvPropertyForm.addCommand(getLoadCommand());
            newAdvPropertyForm.addCommand(getHelpCommand());
            newAdvPropertyForm.addCommand(getExitCommand());
            newAdvPropertyForm.setCommandListener(this);

            refreshAdvPropertyFields();
        }
        return newAdvPropertyForm;
    }

    /**
     * Returns an initiliazed instance of txtAdvPropertyDescription component.
     * @return the initialized component instance
     */
    public TextField getTxtAdvPropertyDescription() {
        if (txtAdvPropertyDescription == null) {
            // A null initial text gives an empty field, the same as "".
            txtAdvPropertyDescription = new TextField("Property Description", null, 32, TextField.ANY);

        }
        return txtAdvPropertyDescription;
    }

    /**
     * Returns an initiliazed instance of txtAdvPropertyValue component.
     * @return the initialized component instance
     */
    public TextField getTxtAdvPropertyValue() {
        if (txtAdvPropertyValue == null) {
            txtAdvPropertyValue = new TextField("Price", null, maxPriceLength, TextField.DECIMAL);

        }
        return txtAdvPropertyValue;
    }

    /**
     * Returns an initiliazed instance of txtAdvInterestRate component.
     * @return the initialized component instance
     */
    public TextField getTxtAdvInterestRate() {
        if (txtAdvInterestRate == null) {
            txtAdvInterestRate = new TextField("Interest Rate", null, getMaxInterestRateLength(), TextField.DECIMAL);
        }
        return txtAdvInterestRate;
    }

    /**
     * Returns an initiliazed instance of chAdvRepaymentFrequency component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChAdvRepaymentFrequency() {
        if (chAdvRepaymentFrequency == null) {
            chAdvRepaymentFrequency = new ChoiceGroup("Repayment Frequency", Choice.POPUP);
            chAdvRepaymentFrequency.append("Weekly", null);
            chAdvRepaymentFrequency.append("Fortnightly", null);
            chAdvRepaymentFrequency.append("Monthly", null);
            chAdvRepaymentFrequency.setSelectedFlags(new boolean[]{false, false, true});
        }
        return chAdvRepaymentFrequency;
    }

    /**
     * Returns an initiliazed instance of txtAdvLoanDuration component.
     * @return the initialized component instance
     */
    public TextField getTxtAdvLoanDuration() {
        if (txtAdvLoanDuration == null) {
            txtAdvLoanDuration = new TextField("Loan Duration (Years)", null, 3, TextField.NUMERIC);
        }
        return txtAdvLoanDuration;
    }

    /**
     * Returns an initiliazed instance of chAdvRentFrequency component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChAdvRentFrequency() {
        if (chAdvRentFrequency == null) {
            chAdvRentFrequency = new ChoiceGroup("Rent Frequency", Choice.POPUP);
            chAdvRentFrequency.append("Weekly", null);
            chAdvRentFrequency.append("Fortnightly", null);
            chAdvRentFrequency.append("Monthly", null);
            chAdvRentFrequency.setSelectedFlags(new boolean[]{true, false, false});
        }
        return chAdvRentFrequency;
    }

    /**
     * Returns an initiliazed instance of txtAdvRent component.
     * @return the initialized component instance
     */
    public TextField getTxtAdvRent() {
        if (txtAdvRent == null) {
            txtAdvRent = new TextField("Rent", null, 12, TextField.DECIMAL);
        }
        return txtAdvRent;
    }

    /**
     * Returns an initiliazed instance of txtAdvBodyCorpRate component.
     * @return the initialized component instance
     */
    public TextField getTxtAdvBodyCorpRate() {
        if (txtAdvBodyCorpRate == null) {
            txtAdvBodyCorpRate = new TextField("Body Corporate Fees", null, 12, TextField.DECIMAL);
        }
        return txtAdvBodyCorpRate;
    }

    /**
     * Returns an initiliazed instance of txtAdvCouncilRates component.
     * @return the initialized component instance
     */
    public TextField getTxtAdvCouncilRates() {
        if (txtAdvCouncilRates == null) {
            txtAdvCouncilRates = new TextField("Council Rates", null, 10, TextField.DECIMAL);
        }
        return txtAdvCouncilRates;
    }

    /**
     * Returns an initiliazed instance of txtAdvOutgoingsOther component.
     * @return the initialized component instance
     */
    public TextField getTxtAdvOutgoingsOther() {
        if (txtAdvOutgoingsOther == null) {
            txtAdvOutgoingsOther = new TextField("Other Outgoings", null, 10, TextField.DECIMAL);
        }
        return txtAdvOutgoingsOther;
    }

    /**
     * Returns an initiliazed instance of clearCommand component.
     * @return the initialized component instance
     */
    public Command getClearCommand() {
        if (clearCommand == null) {
            // The short and long labels are both Clear.
            clearCommand = new Command("Clear", "Clear", Command.ITEM, 0);
        }
        return clearCommand;
    }

    /**
     * Returns an initiliazed instance of txtAdvPropertyDeposit component.
     * @return the initialized component instance
     */
    public TextField getTxtAdvPropertyDeposit() {
        if (txtAdvPropertyDeposit == null) {
            // The deposit is entered as a percentage, up to 6 characters including the decimal
            // point.
            txtAdvPropertyDeposit = new TextField("Deposit (%)", null, 6, TextField.DECIMAL);
        }
        return txtAdvPropertyDeposit;
    }

    /**
     * Returns an initiliazed instance of txtAdvStampDutyPercent component.
     * @return the initialized component instance
     */
    public TextField getTxtAdvStampDutyPercent() {
        if (txtAdvStampDutyPercent == null) {
            txtAdvStampDutyPercent = new TextField("Stamp Duty (%)", null, 6, TextField.DECIMAL);
        }
        return txtAdvStampDutyPercent;
    }

    /**
     * Returns an initiliazed instance of chAdvOutgoingsFrequency component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChAdvOutgoingsFrequency() {
        if (chAdvOutgoingsFrequency == null) {
            chAdvOutgoingsFrequency = new ChoiceGroup("Outgoings Frequency", Choice.POPUP);
            chAdvOutgoingsFrequency.append("Monthly", null);
            chAdvOutgoingsFrequency.append("Quarterly", null);
            chAdvOutgoingsFrequency.append("Annual", null);
            // The outgoings frequency starts on Quarterly, index 1.
            chAdvOutgoingsFrequency.setSelectedFlags(new boolean[]{false, true, false});
        }
        return chAdvOutgoingsFrequency;
    }

    /**
     * Returns an initiliazed instance of dataSet component.
     * @return the initialized component instance
     */
    public DataSet getDataSet() {
        if (dataSet == null) {
            // Built on first request with this MIDlet as its constructor argument.
            dataSet = new DisplayHelper(this);
        }
        return dataSet;
    }

    /**
     * Returns an initiliazed instance of infoAlert component.
     * @return the initialized component instance
     */
    public Alert getInfoAlert() {
        if (infoAlert == null) {
            // One alert shared by displayMessage and showError, so only one message can be pending
            // at a time.
            infoAlert = new Alert("Info", null, null, AlertType.INFO);
            // The alert stays until the user dismisses it.
            infoAlert.setTimeout(Alert.FOREVER);
        }
        return infoAlert;
    }

    /**
     * Returns an initiliazed instance of chAdvLoanType component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChAdvLoanType() {
        if (chAdvLoanType == null) {
            chAdvLoanType = new ChoiceGroup("Type of Loan", Choice.POPUP);
            chAdvLoanType.append("Principal + Interest", null);
            chAdvLoanType.append("Interest Only", null);
            // The loan type starts on Principal + Interest, index 0.
            chAdvLoanType.setSelectedFlags(new boolean[]{true, false});
        }
        return chAdvLoanType;
    }

    /**
     * Returns an initiliazed instance of preferencesForm component.
     * @return the initialized component instance
     */
    public Form getPreferencesForm() {
        if (preferencesForm == null) {
            // The fields are filled from Preferences only when the form is first built. After that
            // they keep whatever was last typed.
            preferencesForm = new Form("Preferences", new Item[]{
                        getTxtPrefInterestRate(),
                        getTxtPrefStampDuty(),
                        getTxtPrefLoanTerm(),
                        getTxtPrefDeposit(),
                        getChPrefShowDecimal()});
            preferencesForm.addCommand(getBackCommand());
            preferencesForm.addCommand(getSaveCommand());
            preferencesForm.setCommandListener(this);
            Preferences p = Preferences.getInstance();
            getTxtPrefInterestRate().setString("" + p.getInterestRate());
            getTxtPrefStampDuty().setString("" + p.getStampDuty());
            getTxtPrefLoanTerm().setString(FormatUtil.formatNumber("" + p.getLoanTerm(), 0));
            getTxtPrefDeposit().setString("" + p.getDeposit());
            // Index 0 is Yes and 1 is No, the same mapping the Save handler reads back.
            getChPrefShowDecimal().setSelectedIndex(p.isShowDecimals() ? 0 : 1, true);
        }
        return preferencesForm;
    }

    /**
     * Returns an initiliazed instance of txtPrefInterestRate component.
     * @return the initialized component instance
     */
    public TextField getTxtPrefInterestRate() {
        if (txtPrefInterestRate == null) {
            txtPrefInterestRate = new TextField("Interest Rate (%)", null, 5, TextField.DECIMAL);
        }
        return txtPrefInterestRate;
    }

    /**
     * Returns an initiliazed instance of txtPrefStampDuty component.
     * @return the initialized component instance
     */
    public TextField getTxtPrefStampDuty() {
        if (txtPrefStampDuty == null) {
            txtPrefStampDuty = new TextField("Stamp Duty (%)", null, 5, TextField.DECIMAL);
        }
        return txtPrefStampDuty;
    }

    /**
     * Returns an initiliazed instance of txtPropertyName component.
     * @return the initialized component instance
     */
    public TextField getTxtPropertyName() {
        if (txtPropertyName == null) {
            txtPropertyName = new TextField("Property Name", null, 64, TextField.ANY);
        }
        return txtPropertyName;
    }

    /**
     * Returns an initiliazed instance of txtAdvPropertyName component.
     * @return the initialized component instance
     */
    public TextField getTxtAdvPropertyName() {
        if (txtAdvPropertyName == null) {
            txtAdvPropertyName = new TextField("Property Name", null, 64, TextField.ANY);
        }
        return txtAdvPropertyName;
    }

    /**
     * Returns an initiliazed instance of saveCommand component.
     * @return the initialized component instance
     */
    public Command getSaveCommand() {
        if (saveCommand == null) {
            saveCommand = new Command("Save", Command.ITEM, 0);
        }
        return saveCommand;
    }

    /**
     * Returns an initiliazed instance of loadCommand component.
     * @return the initialized component instance
     */
    public Command getLoadCommand() {
        if (loadCommand == null) {
            loadCommand = new Command("Load", Command.ITEM, 0);
        }
        return loadCommand;
    }

    /**
     * Returns an initiliazed instance of lstSavedCalcs component.
     * @return the initialized component instance
     */
    public List getLstSavedCalcs() {
        if (lstSavedCalcs == null) {
            // IMPLICIT, so a tap arrives as SELECT_COMMAND and opens the chosen calculation. The
            // entries are record names filled by RecordManager.loadList.
            lstSavedCalcs = new List("Saved Calculations", Choice.IMPLICIT);
            lstSavedCalcs.addCommand(getBackCommand());
            lstSavedCalcs.addCommand(getNewCalcCommand());
            lstSavedCalcs.addCommand(getDeleteCommand());
            lstSavedCalcs.addCommand(getClearCommand());
            lstSavedCalcs.addCommand(getHelpCommand());
            lstSavedCalcs.addCommand(getExitCommand());
            lstSavedCalcs.setCommandListener(this);
            // An empty array, because the list has no entries when it is created.
            lstSavedCalcs.setSelectedFlags(new boolean[]{});
        }
        return lstSavedCalcs;
    }

    /**
     * Performs an action assigned to the selected list element in the lstSavedCalcs component.
     */
    public void lstSavedCalcsAction() {

        // Does nothing on an empty list. Otherwise it loads the selected name from the store that
        // matches currentScreen, decodes it into the shared record with fromBytes, copies it back
        // into the form and recalculates. That ends on the results canvas or on a missing-field
        // alert.
        if (getLstSavedCalcs().size() > 0) {
            // If the load fails, the error alert returns to the calculator list.
            setNextDisplayable(getLstCalcType());
            try {
                if (getCurrentScreen() == CURRENT_SCREEN_PROPERTY_BASIC) {
                    // The fields written below exist because lstCalcTypeAction built this form
                    // when it opened the saved list.
                    getPropertyRecord().fromBytes(
                            RecordManager.loadBasicProperty(lstSavedCalcs.getString(lstSavedCalcs.getSelectedIndex())));
                    txtPropertyName.setString(getPropertyRecord().getName());
                    txtPropertyDescription.setString(getPropertyRecord().getDescription());
                    txtPropertyValue.setString("" + getPropertyRecord().getPrincipal());
                    txtPropertyInterestRate.setString("" + getPropertyRecord().getInterestRate());
                    // Cast to int so the NUMERIC field gets whole-number text, since it would
                    // reject text with a decimal part.
                    txtPropertyLoanDuration.setString("" + (int) getPropertyRecord().getDuration());
                    txtPropertyRent.setString("" + getPropertyRecord().getRent());
                    // A stored index must lie within the choice group's range, or setSelectedIndex
                    // throws IndexOutOfBoundsException.
                    chPropertyRentFrequency.setSelectedIndex(getPropertyRecord().getRentFrequency(), true);
                    chPropertyRepaymentFrequency.setSelectedIndex(getPropertyRecord().getPaymentFrequency(), true);
                    setPreviousDisplayable(getNewPropertyCalcForm());
                    // Recalculates through the normal path, so the loaded values are validated and
                    // copied back into the record before computing.
                    calculateProperty();
                // ---------- PROPERTY ADVANCE
                } else if (getCurrentScreen() == CURRENT_SCREEN_PROPERTY_ADV) {
                    getAdvPropertyRecord().fromBytes(
                            RecordManager.loadAdvProperty(lstSavedCalcs.getString(lstSavedCalcs.getSelectedIndex())));
                    txtAdvPropertyName.setString(getAdvPropertyRecord().getName());
                    txtAdvPropertyDescription.setString(getAdvPropertyRecord().getDescription());
                    txtAdvPropertyValue.setString("" + getAdvPropertyRecord().getPrincipal());
                    txtAdvInterestRate.setString("" + getAdvPropertyRecord().getInterestRate());
                    // Cast to int for the NUMERIC duration field, as in the basic branch.
                    txtAdvLoanDuration.setString("" + (int) getAdvPropertyRecord().getDuration());
                    txtAdvRent.setString("" + getAdvPropertyRecord().getRent());
                    txtAdvStampDutyPercent.setString("" + getAdvPropertyRecord().getStampDutyPercent());
                    txtAdvPropertyDeposit.setString("" + getAdvPropertyRecord().getDepositPercent());
                    chAdvRepaymentFrequency.setSelectedIndex(getAdvPropertyRecord().getPaymentFrequency(), true);
                    chAdvRentFrequency.setSelectedIndex(getAdvPropertyRecord().getRentFrequency(), true);
                    txtAdvBodyCorpRate.setString("" + getAdvPropertyRecord().getBodyCorpFees());
                    txtAdvCouncilRates.setString("" + getAdvPropertyRecord().getCouncilRates());
                    txtAdvOutgoingsOther.setString("" + getAdvPropertyRecord().getOtherOutgoings());
                    chAdvOutgoingsFrequency.setSelectedIndex(getAdvPropertyRecord().getOutgoingsFrequency(), true);
                    chAdvLoanType.setSelectedIndex(getAdvPropertyRecord().getLoanType(), true);
                    setPreviousDisplayable(getNewAdvPropertyCalcForm());
                    // Same recalculation path as the basic branch, ending on the advanced results
                    // layout.
                    calculateAdvProperty();
                }
            } catch (RecordStoreException ex) {
                showError("Could not load calculation. Restart application and try again.", nextDisplayable);
            } catch (IOException ex) {
                showError("Could not load calculation. Restart application and try again.", nextDisplayable);
            }
        }
    }

    /**
     * Returns an initiliazed instance of txtPrefLoanTerm component.
     * @return the initialized component instance
     */
    public TextField getTxtPrefLoanTerm() {
        if (txtPrefLoanTerm == null) {
            txtPrefLoanTerm = new TextField("Loan Term (Yrs)", null, 3, TextField.NUMERIC);
        }
        return txtPrefLoanTerm;
    }

    /**
     * Returns an initiliazed instance of preferencesCommand component.
     * @return the initialized component instance
     */
    public Command getPreferencesCommand() {
        if (preferencesCommand == null) {
            preferencesCommand = new Command("Preferences", Command.ITEM, 0);
        }
        return preferencesCommand;
    }

    /**
     * Returns an initiliazed instance of loanRepaymentForm component.
     * @return the initialized component instance
     */
    public Form getLoanRepaymentForm() {
        // The loan value, rate, term, type and frequency appear in this order. refreshLoanFields
        // runs after the assignment to fill the term and rate defaults.
        if (loanRepaymentForm == null) {
            loanRepaymentForm = new Form("Loan Repayments", new Item[]{
                        getTxtLoanValue(),
                        getTxtLoanInterestRate(),
                        getTxtLoanDuration(),
                        getChLoanType(),
                        getChLoanRepaymentFrequency()});
            loanRepaymentForm.addCommand(getBackCommand());
            loanRepaymentForm.addCommand(getCalculateCommand());
            loanRepaymentForm.addCommand(getClearCommand());
            loanRepaymentForm.addCommand(getPreferencesCommand());
            loanRepaymentForm.addCommand(getHelpCommand());
            loanRepaymentForm.addCommand(getExitCommand());
            loanRepaymentForm.setCommandListener(this);
            refreshLoanFields();
        }
        return loanRepaymentForm;
    }

    /**
     * Returns an initiliazed instance of txtPrefDeposit component.
     * @return the initialized component instance
     */
    public TextField getTxtPrefDeposit() {
        if (txtPrefDeposit == null) {
            txtPrefDeposit = new TextField("Deposit (%)", null, 6, TextField.DECIMAL);
        }
        return txtPrefDeposit;
    }

    /**
     * Returns an initiliazed instance of txtLoanValue component.
     * @return the initialized component instance
     */
    public TextField getTxtLoanValue() {
        if (txtLoanValue == null) {
            txtLoanValue = new TextField("Loan Value", null, maxPriceLength, TextField.DECIMAL);
        }
        return txtLoanValue;
    }

    /**
     * Returns an initiliazed instance of txtLoanDuration component.
     * @return the initialized component instance
     */
    public TextField getTxtLoanDuration() {
        if (txtLoanDuration == null) {
            txtLoanDuration = new TextField("Loan Duration (Yrs)", null, 3, TextField.NUMERIC);
        }
        return txtLoanDuration;
    }

    /**
     * Returns an initiliazed instance of txtLoanInterestRate component.
     * @return the initialized component instance
     */
    public TextField getTxtLoanInterestRate() {
        if (txtLoanInterestRate == null) {
            txtLoanInterestRate = new TextField("Interest Rate (%)", null, getMaxInterestRateLength(), TextField.DECIMAL);
        }
        return txtLoanInterestRate;
    }

    /**
     * Returns an initiliazed instance of chLoanRepaymentFrequency component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChLoanRepaymentFrequency() {
        if (chLoanRepaymentFrequency == null) {
            chLoanRepaymentFrequency = new ChoiceGroup("Repayment Frequency", Choice.POPUP);
            chLoanRepaymentFrequency.append("Weekly", null);
            chLoanRepaymentFrequency.append("Fortnightly", null);
            chLoanRepaymentFrequency.append("Monthly", null);
            chLoanRepaymentFrequency.setSelectedFlags(new boolean[]{false, false, true});
        }
        return chLoanRepaymentFrequency;
    }

    /**
     * Returns an initiliazed instance of chLoanType component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChLoanType() {
        if (chLoanType == null) {
            chLoanType = new ChoiceGroup("Loan Type", Choice.POPUP);
            chLoanType.append("Principal + Interest", null);
            chLoanType.append("Interest Only", null);
            chLoanType.setSelectedFlags(new boolean[]{true, false});
        }
        return chLoanType;
    }

    /**
     * Returns an initiliazed instance of deleteCommand component.
     * @return the initialized component instance
     */
    public Command getDeleteCommand() {
        if (deleteCommand == null) {
            deleteCommand = new Command("Delete", Command.ITEM, 0);
        }
        return deleteCommand;
    }

    /**
     * Returns an initiliazed instance of maxBorrowForm component.
     * @return the initialized component instance
     */
    public Form getMaxBorrowForm() {
        if (maxBorrowForm == null) {
            // refreshMaxBorrowFields runs after the assignment to fill the rate default. Payment
            // and term start blank.
            maxBorrowForm = new Form("Max. Loan Calc", new Item[]{
                        getTxtBorrRepayments(),
                        getChMaxBorrowRepaymentFrequency(),
                        getTxtBorrDuration(),
                        getTxtBorrInterestRate()});
            maxBorrowForm.addCommand(getBackCommand());
            maxBorrowForm.addCommand(getCalculateCommand());
            maxBorrowForm.addCommand(getClearCommand());
            maxBorrowForm.addCommand(getPreferencesCommand());
            maxBorrowForm.addCommand(getHelpCommand());
            maxBorrowForm.addCommand(getExitCommand());
            maxBorrowForm.setCommandListener(this);

            refreshMaxBorrowFields();
        }
        return maxBorrowForm;
    }

    /**
     * Returns an initiliazed instance of txtBorrRepayments component.
     * @return the initialized component instance
     */
    public TextField getTxtBorrRepayments() {
        if (txtBorrRepayments == null) {
            txtBorrRepayments = new TextField("Payment Amount", null, maxPriceLength, TextField.DECIMAL);
        }
        return txtBorrRepayments;
    }

    /**
     * Returns an initiliazed instance of txtBorrDuration component.
     * @return the initialized component instance
     */
    public TextField getTxtBorrDuration() {
        if (txtBorrDuration == null) {
            txtBorrDuration = new TextField("Loan Term (Yrs)", null, 5, TextField.NUMERIC);
        }
        return txtBorrDuration;
    }

    /**
     * Returns an initiliazed instance of chMaxBorrowRepaymentFrequency component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChMaxBorrowRepaymentFrequency() {
        if (chMaxBorrowRepaymentFrequency == null) {
            chMaxBorrowRepaymentFrequency = new ChoiceGroup("Payment Frequency", Choice.POPUP);
            chMaxBorrowRepaymentFrequency.append("Weekly", null);
            chMaxBorrowRepaymentFrequency.append("Fortnightly", null);
            chMaxBorrowRepaymentFrequency.append("Monthly", null);
            chMaxBorrowRepaymentFrequency.setSelectedFlags(new boolean[]{false, false, true});
        }
        return chMaxBorrowRepaymentFrequency;
    }

    /**
     * Returns an initiliazed instance of txtBorrInterestRate component.
     * @return the initialized component instance
     */
    public TextField getTxtBorrInterestRate() {
        if (txtBorrInterestRate == null) {
            txtBorrInterestRate = new TextField("Interest Rate", null, getMaxInterestRateLength(), TextField.DECIMAL);
        }
        return txtBorrInterestRate;
    }

    /**
     * Returns an initiliazed instance of investmentReturnForm component.
     * @return the initialized component instance
     */
    public Form getInvestmentReturnForm() {
        // There is no refresh call: the investment forms start blank and take no preference
        // defaults.
        if (investmentReturnForm == null) {
            investmentReturnForm = new Form("Investment Returns Calc", new Item[]{
                        getTxtReturnInitialInvestment(),
                        getTxtReturnPeriodicAddition(),
                        getChReturnInvestmentFrequency(),
                        getTxtReturnInterestRate(),
                        getChReturnIntRateCompFreq(),
                        getTxtReturnDuration()});
            investmentReturnForm.addCommand(getBackCommand());
            investmentReturnForm.addCommand(getCalculateCommand());
            investmentReturnForm.addCommand(getClearCommand());
            investmentReturnForm.addCommand(getHelpCommand());
            investmentReturnForm.addCommand(getExitCommand());
            investmentReturnForm.setCommandListener(this);
        }
        return investmentReturnForm;
    }

    /**
     * Returns an initiliazed instance of txtReturnInitialInvestment component.
     * @return the initialized component instance
     */
    public TextField getTxtReturnInitialInvestment() {
        if (txtReturnInitialInvestment == null) {
            txtReturnInitialInvestment = new TextField("Initial Investment (Optional)", null, maxPriceLength, TextField.DECIMAL);
        }
        return txtReturnInitialInvestment;
    }

    /**
     * Returns an initiliazed instance of txtReturnPeriodicAddition component.
     * @return the initialized component instance
     */
    public TextField getTxtReturnPeriodicAddition() {
        if (txtReturnPeriodicAddition == null) {
            txtReturnPeriodicAddition = new TextField("Periodic Addition", null, maxPriceLength, TextField.DECIMAL);
        }
        return txtReturnPeriodicAddition;
    }

    /**
     * Returns an initiliazed instance of chReturnInvestmentFrequency component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChReturnInvestmentFrequency() {
        if (chReturnInvestmentFrequency == null) {
            chReturnInvestmentFrequency = new ChoiceGroup("Addition Frequency", Choice.POPUP);
            chReturnInvestmentFrequency.append("Weekly", null);
            chReturnInvestmentFrequency.append("Fortnightly", null);
            chReturnInvestmentFrequency.append("Monthly", null);
            chReturnInvestmentFrequency.setSelectedFlags(new boolean[]{false, false, true});
        }
        return chReturnInvestmentFrequency;
    }

    /**
     * Returns an initiliazed instance of txtReturnInterestRate component.
     * @return the initialized component instance
     */
    public TextField getTxtReturnInterestRate() {
        if (txtReturnInterestRate == null) {
            txtReturnInterestRate = new TextField("Annual Interest Rate", null, getMaxInterestRateLength(), TextField.DECIMAL);
        }
        return txtReturnInterestRate;
    }

    /**
     * Returns an initiliazed instance of chReturnIntRateCompFreq component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChReturnIntRateCompFreq() {
        if (chReturnIntRateCompFreq == null) {
            chReturnIntRateCompFreq = new ChoiceGroup("Rate Compounding Frequency", Choice.POPUP);
            chReturnIntRateCompFreq.append("Daily", null);
            chReturnIntRateCompFreq.append("Monthly", null);
            chReturnIntRateCompFreq.append("Quarterly", null);
            chReturnIntRateCompFreq.append("Semi-Annually", null);
            chReturnIntRateCompFreq.append("Annually", null);
            // All false selects Daily, the first entry, because a POPUP group always has exactly
            // one selection.
            chReturnIntRateCompFreq.setSelectedFlags(new boolean[]{false, false, false, false, false});
        }
        return chReturnIntRateCompFreq;
    }

    /**
     * Returns an initiliazed instance of txtReturnDuration component.
     * @return the initialized component instance
     */
    public TextField getTxtReturnDuration() {
        if (txtReturnDuration == null) {
            txtReturnDuration = new TextField("Number of Years", null, 5, TextField.NUMERIC);
        }
        return txtReturnDuration;
    }

    /**
     * Returns an initiliazed instance of investmentTTVForm component.
     * @return the initialized component instance
     */
    public Form getInvestmentTTVForm() {
        if (investmentTTVForm == null) {
            investmentTTVForm = new Form("Time to Maturity Calc", new Item[]{
                        getTxtTTVPrincipal(),
                        getTxtTTVPeriodicAddition(),
                        getChTTVPaymentFreq(),
                        getTxtTTVInterestRate(),
                        getChTTVCompFreq(),
                        getTxtTTVTotalAmount()});
            investmentTTVForm.addCommand(getBackCommand());
            investmentTTVForm.addCommand(getCalculateCommand());
            investmentTTVForm.addCommand(getClearCommand());
            investmentTTVForm.addCommand(getHelpCommand());
            investmentTTVForm.addCommand(getExitCommand());
            investmentTTVForm.setCommandListener(this);
        }
        return investmentTTVForm;
    }

    /**
     * Returns an initiliazed instance of txtTTVPrincipal component.
     * @return the initialized component instance
     */
    public TextField getTxtTTVPrincipal() {
        if (txtTTVPrincipal == null) {
            txtTTVPrincipal = new TextField("Initial Investment (Optional)", null, maxPriceLength, TextField.DECIMAL);
        }
        return txtTTVPrincipal;
    }

    /**
     * Returns an initiliazed instance of txtTTVPeriodicAddition component.
     * @return the initialized component instance
     */
    public TextField getTxtTTVPeriodicAddition() {
        if (txtTTVPeriodicAddition == null) {
            txtTTVPeriodicAddition = new TextField("Periodic Addition", null, maxPriceLength, TextField.DECIMAL);
        }
        return txtTTVPeriodicAddition;
    }

    /**
     * Returns an initiliazed instance of chTTVPaymentFreq component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChTTVPaymentFreq() {
        if (chTTVPaymentFreq == null) {
            chTTVPaymentFreq = new ChoiceGroup("Addition Frequency", Choice.POPUP);
            chTTVPaymentFreq.append("Weekly", null);
            chTTVPaymentFreq.append("Fortnightly", null);
            chTTVPaymentFreq.append("Monthly", null);
            // All false selects Weekly, unlike the returns form, whose addition frequency starts
            // on Monthly.
            chTTVPaymentFreq.setSelectedFlags(new boolean[]{false, false, false});
        }
        return chTTVPaymentFreq;
    }

    /**
     * Returns an initiliazed instance of txtTTVInterestRate component.
     * @return the initialized component instance
     */
    public TextField getTxtTTVInterestRate() {
        if (txtTTVInterestRate == null) {
            txtTTVInterestRate = new TextField("Annual Interest Rate", "", getMaxInterestRateLength(), TextField.DECIMAL);
        }
        return txtTTVInterestRate;
    }

    /**
     * Returns an initiliazed instance of chTTVCompFreq component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChTTVCompFreq() {
        if (chTTVCompFreq == null) {
            chTTVCompFreq = new ChoiceGroup("Rate Compounding Frequency", Choice.POPUP);
            chTTVCompFreq.append("Daily", null);
            chTTVCompFreq.append("Monthly", null);
            chTTVCompFreq.append("Quarterly", null);
            chTTVCompFreq.append("Semi-Annually", null);
            chTTVCompFreq.append("Annually", null);
            // All false selects Daily, matching the returns form.
            chTTVCompFreq.setSelectedFlags(new boolean[]{false, false, false, false, false});
        }
        return chTTVCompFreq;
    }

    /**
     * Returns an initiliazed instance of txtTTVTotalAmount component.
     * @return the initialized component instance
     */
    public TextField getTxtTTVTotalAmount() {
        if (txtTTVTotalAmount == null) {
            txtTTVTotalAmount = new TextField("Expected Value", null, 32, TextField.DECIMAL);
        }
        return txtTTVTotalAmount;
    }

    /**
     * Returns an initiliazed instance of newCalcCommand component.
     * @return the initialized component instance
     */
    public Command getNewCalcCommand() {
        if (newCalcCommand == null) {
            newCalcCommand = new Command("New Calculation", Command.ITEM, 0);
        }
        return newCalcCommand;
    }

    /**
     * Returns an initiliazed instance of okCommand component.
     * @return the initialized component instance
     */
    public Command getOkCommand() {
        if (okCommand == null) {
            okCommand = new Command("Ok", Command.OK, 0);
        }
        return okCommand;
    }

    /**
     * Returns an initiliazed instance of licenseForm component.
     * @return the initialized component instance
     */
    public Form getLicenseForm() {
        if (licenseForm == null) {
            // The name, key, trial note and upgrade note appear in this order. The trial note
            // comes from getStringItem1 and the upgrade note from getStringItem.
            licenseForm = new Form("Registration Info", new Item[]{
                        getTxtLicenseName(),
                        getTxtLicenseKey(),
                        getStringItem1(),
                        getStringItem()});
            licenseForm.addCommand(getExitCommand());
            licenseForm.addCommand(getOkCommand());
            licenseForm.setCommandListener(this);
        }
        return licenseForm;
    }

    /**
     * Returns an initiliazed instance of txtLicenseKey component.
     * @return the initialized component instance
     */
    public TextField getTxtLicenseKey() {
        if (txtLicenseKey == null) {
            txtLicenseKey = new TextField("License Key", null, 20, TextField.ANY);
        }
        return txtLicenseKey;
    }

    /**
     * Returns an initiliazed instance of txtLicenseName component.
     * @return the initialized component instance
     */
    public TextField getTxtLicenseName() {
        if (txtLicenseName == null) {
            txtLicenseName = new TextField("Registered To", null, 32, TextField.ANY);
        }
        return txtLicenseName;
    }

    /**
     * Returns an initiliazed instance of helpCommand component.
     * @return the initialized component instance
     */
    public Command getHelpCommand() {
        if (helpCommand == null) {
            helpCommand = new Command("Help", Command.HELP, 0);
        }
        return helpCommand;
    }

    /**
     * Returns an initiliazed instance of helpForm component.
     * @return the initialized component instance
     */
    public Form getHelpForm() {
        if (helpForm == null) {
            // Starts empty and is passed to each CalcScreens help call.
            helpForm = new Form("Help", new Item[]{});
            helpForm.addCommand(getBackCommand());
            helpForm.setCommandListener(this);
        }
        return helpForm;
    }

    /**
     * Returns an initiliazed instance of chPrefShowDecimal component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChPrefShowDecimal() {
        if (chPrefShowDecimal == null) {
            chPrefShowDecimal = new ChoiceGroup("Show Decimals", Choice.POPUP);
            chPrefShowDecimal.append("Yes", null);
            chPrefShowDecimal.append("No", null);
            // Selects Yes at first. getPreferencesForm then overwrites this from the stored
            // setting.
            chPrefShowDecimal.setSelectedFlags(new boolean[]{false, false});
        }
        return chPrefShowDecimal;
    }

    /**
     * Returns an initiliazed instance of upgradeStringItem component.
     * @return the initialized component instance
     */
    public StringItem getStringItem() {
        if (upgradeStringItem == null) {
            upgradeStringItem = new StringItem("Upgrade:", "Please visit the site you downloaded the trial. ");
        }
        return upgradeStringItem;
    }

    /**
     * Returns an initiliazed instance of trialStringItem component.
     * @return the initialized component instance
     */
    public StringItem getStringItem1() {
        if (trialStringItem == null) {
            trialStringItem = new StringItem("15-day trial:", "Register product to \"demo\", leave license key field blank.");
        }
        return trialStringItem;
    }

    /**
     * Returns the display instance.
     */
    public Display getDisplay() {
        // Display.getDisplay returns the one Display of this MIDlet, so each call gets the same
        // object.
        return Display.getDisplay(this);
    }

    /**
     * Exits MIDlet.
     */
    public void exitMIDlet() {
        // Passing null to setCurrent asks the platform to move the application to the background
        // before it is destroyed.
        switchDisplayable(null, null);
        destroyApp(true);
        // destroyApp is called directly first because notifyDestroyed does not make the platform
        // call it.
        notifyDestroyed();
    }

    /**
     * Called when MIDlet is started.
     * Checks whether the MIDlet have been already started and initialize/starts or resumes the MIDlet.
     */
    public void startApp() {
        // The platform calls startApp at launch and again after each pause. paused tells the two
        // cases apart.
        if (paused) {
            resumeMIDlet();
        } else {
            try {
                // load the decimal places
                Preferences.load();
                // Decimal places follow the loaded preference: 2 when decimals are shown and 0
                // otherwise.
                this.decimalPlaces = Preferences.getInstance().isShowDecimals() ? 2 : 0;
            } catch (Exception e) {
                // Startup carries on after a load failure, with decimalPlaces left at its starting
                // value of 2.
                showError("Could not load preferences!", getLstCalcType());
            }
            startMIDlet();
        }
        // Cleared on both paths so that every later pause and resume cycle behaves the same way.
        paused = false;
    }

    /**
     * Called when application state is requested to be switched to Paused.
     */
    public void pauseApp() {
        // The only pause handling: the next startApp goes to resumeMIDlet.
        paused = true;
    }

    /**
     * Called when MIDlet has to be destroyed.
     * Should return any resources acquired by the MIDlet.
     * @param unconditional if true then the MIDlet has to be unconditionally destroyed and any failure will cause resource leak.
     */
    public void destroyApp(boolean unconditional) {
    }

    public void itemStateChanged(Item item) {
    }

}
