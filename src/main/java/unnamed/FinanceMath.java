package unnamed;

public final class FinanceMath {

  /**
   * Derived amounts leave out the body corporate, council and other outgoings, so outgoings are 0.
   * The loan is then based on the full price.
   */
  public static PropertyRecord computeBasicProperty(final PropertyRecord propertyRecord) {
    fillDerivedAmounts(propertyRecord, false);
    fillLoanPayments(propertyRecord, propertyRecord.getPrincipal());
    return propertyRecord;
  }

  /**
   * The loan is computed on the net price first. The derived amounts then include the annualised
   * body corporate fees, council rates and other outgoings.
   */
  public static PropertyRecord computeAdvProperty(final PropertyRecord propertyRecord) {
    fillLoanPayments(propertyRecord, propertyRecord.getLoanAmount());
    fillDerivedAmounts(propertyRecord, true);
    return propertyRecord;
  }
  
  /**
   * Steps one day at a time until the balance reaches the target held in value, or stops when
   * nothing can grow it (no deposit, and no interest on a positive balance). It compounds every
   * term and adds a deposit every payment period, then overwrites value, duration and interest.
   */
  public static void computeTimeToValue(final CalcRecord record) {
    final double interestRate = record.getInterestRate();
    final double targetValue = record.getValue();
    final double payment = record.getPayment();
    double balance = record.getPrincipal();
    final double daysPerTerm = FinanceMath.daysInTerm(record.getCompoundingFrequency());
    final double daysPerPayment = daysPerPeriod(record.getPaymentFrequency());
    int totalDays = 0;
    double invested = balance;
    double nextPaymentDay = daysPerPayment;
    double nextTermDay = daysPerTerm;
    // Growth factor per term. For example, 6% with a 30.4375-day term gives 1 + 0.06 / 365.25 *
    // 30.4375 = 1.005.
    final double termGrowth = 1.0 + interestRate / 100.0 / 365.25 * daysPerTerm;
    while ( balance< targetValue && (payment > 0 || balance > 0 && interestRate > 0)) {
        if(totalDays>=nextTermDay){
          balance *= termGrowth;
          nextTermDay += daysPerTerm;
        }
        if(totalDays>=nextPaymentDay) {
          balance += payment;
          invested += payment;
          nextPaymentDay += daysPerPayment;
        }
        totalDays++;
    }
    // Days divided by the 30.4375-day average month, so the stored duration counts months.
    final double months = totalDays / 30.4375;
    record.setValue(balance);//suma pasiekusi nurodytą mokesčio dydį
    record.setDuration((float) months);
    // Growth beyond the starting price plus all deposits made.
    record.setInterest(balance - invested);//gautos palūkanos
  }

  public static void computeInvestmentReturns(final CalcRecord record) {
    final double principal = record.getPrincipal();
    final double interestRate = record.getInterestRate();
    final float years = record.getDuration();    
    final double payment = record.getPayment();
    double balance = principal;
    final double daysPerTerm = FinanceMath.daysInTerm(record.getCompoundingFrequency());
    final double daysPerPayment = daysPerPeriod(record.getPaymentFrequency());
    double nextPaymentDay = daysPerPayment;
    double nextTermDay = daysPerTerm;
    final double DAYS_PER_YEAR = 365.25;    
    final double termGrowth = 1.0+interestRate / 100.0 / DAYS_PER_YEAR * daysPerTerm;
    
    // The +1 includes the final day, so one year runs days 0 to 365.
    for (int day = 0; day < years * DAYS_PER_YEAR + 1; day++) {
        if (day >= nextTermDay) {
            balance *= termGrowth;
            nextTermDay += daysPerTerm;
        }
        if (day >= nextPaymentDay) {
            balance += payment;
            nextPaymentDay += daysPerPayment;
        }
    }
    record.setValue(balance);//suma pasiekusi nurodytą mokesčio dydį    
    // Deposits are estimated from term days over the period, not counted in the loop, so interest
    // can differ by part of a deposit.
    final double contributions = principal + payment * (years * DAYS_PER_YEAR / daysPerPayment);
    record.setInterest(balance - contributions);//gautos palūkanos                
  }


  public static PriceItem computeLoanRepayments(final PriceItem record) {
    fillLoanPayments(record, record.getPrincipal());
    return record;
  }

  /**
   * Unknown codes are treated as monthly.
   */
  public static int periodsPerYear(final int units) {
    switch (units) {
    case 0: // weekly
      return 52;
    case 1: // fortnightly
      return 26;
    case 2: // monthly
      return 12;      
    default:
      return 12;
    }
  }

  /**
   * Unknown codes give a 365-day period, whereas periodsPerYear treats them as monthly.
   */
  private static double daysPerPeriod(final int units) {
    switch (units) {
    case 0:
      return 7;
    case 1:
      return 2 * 7;
    case 2:
      return 365.25 / 12.0;
    default:
      return 365;
    }
  }

  /**
   * Codes outside 0 to 4 keep the 365-day default.
   */
  private static double daysInTerm(final int periods) {
    double days = 365;
    switch (periods) {
    case 0: // day
      days = 1;
      break;
    case 1: // month
      days = 30.4375;
      break;
    case 2: // quarter
      days = 365.25 / 4.0;
      break;
    case 3: // half year
      days = 365.25 / 2.0;
      break;
    case 4: // year
      days = 365.25;
      break;
    }
    return days;
  }

  private static void fillDerivedAmounts(final PropertyRecord propertyRecord,
      final boolean includeOutgoings) {
    double outgoings = 0;
    if (includeOutgoings) {
      // Frequency 0 scales the summed amounts by 12, 1 by 4, and any other takes them as
      // already annual.
      switch (propertyRecord.getOutgoingsFrequency()) {
      case 0:
        outgoings = 12 * (propertyRecord.getBodyCorpFees() + propertyRecord.getCouncilRates() + propertyRecord
            .getOtherOutgoings());
        break;
      case 1:
        outgoings = 4 * (propertyRecord.getBodyCorpFees() + propertyRecord.getCouncilRates() + propertyRecord
            .getOtherOutgoings());
        break;
      default:
        outgoings = propertyRecord.getBodyCorpFees() + propertyRecord.getCouncilRates() + propertyRecord
            .getOtherOutgoings();
        break;
      }
    }
    double annualRent = 0;
    // Only 0 and 2 are recognised. Every other frequency is annualised as fortnightly (26
    // payments).
    if (propertyRecord.getRentFrequency() == 0) { // weekly
      annualRent = propertyRecord.getRent() * 52;
    } else if (propertyRecord.getRentFrequency() == 2) { // monthly
      annualRent = propertyRecord.getRent() * 12;
    } else {
      annualRent = propertyRecord.getRent() * 26;
    }
    propertyRecord.setOutgoings(outgoings);
    // A zero price gives Infinity or NaN here rather than an exception.
    final double yieldFraction = annualRent / propertyRecord.getPrincipal();
    propertyRecord.setYield((float) yieldFraction * 100);
    // Yield left after outgoings, as a percentage of price. From computeBasicProperty outgoings is
    // 0, so this equals the gross yield.
    propertyRecord.setNetYield((float) ((annualRent - outgoings) / propertyRecord.getPrincipal()) * 100);
    double rentPerPayment = annualRent;
    // Splits annual rent into one part per repayment period. Unknown codes keep the annual amount.
    switch (propertyRecord.getPaymentFrequency()) {
    case 0:
      rentPerPayment = annualRent / 52.0;
      break;
    case 1:
      rentPerPayment = annualRent / 26.0;
      break;
    case 2:
      rentPerPayment = annualRent / 12.0;
      break;
    default:
      break;
    }
    propertyRecord.setCashflow(rentPerPayment);
  }

  private static void fillLoanPayments(final PriceItem record, final double loanAmount) {
    // Loan type 0 is annuity and 1 is interest only. Other values leave payment and interest alone.
    if (record.getLoanType() == 0) { // annuity
      final int periodsPerYear = periodsPerYear(record.getPaymentFrequency());
      final double periodsTotal = periodsPerYear * record.getDuration();
      final double periodicRate = record.getInterestRate() / 100 / periodsPerYear;
      final double q = 1 + periodicRate;
      double qPowN = power(q, periodsTotal);
      // Annuity payment P·i·qⁿ/(qⁿ−1). For example, 100000 at 12% monthly for one year: i = 0.01,
      // q¹² ≈ 1.1268, payment ≈ 8885. A zero rate yields 0/0 = NaN.
      final double payPerPeriod = loanAmount * periodicRate * (qPowN) / (qPowN - 1);
      record.setPayment(payPerPeriod);
      double totalInterest = record.getPayment() * periodsPerYear(record.getPaymentFrequency()) * record.getDuration() - loanAmount;
      record.setInterest(totalInterest);
    } else if (record.getLoanType() == 1) { // interest only
      final double totalInterest =  loanAmount * (record.getInterestRate() / 100);
      record.setPayment(totalInterest / periodsPerYear(record.getPaymentFrequency()));
      record.setInterest(totalInterest * record.getDuration());
    }
  }

  /**
   * CLDC 1.0 has no power function, so <code>power</code> is computed by repeated multiplication.
   * @param x base
   * @param p exponent
   * @return power
   */
  public static double power(final double x, final double p) {
    double r = x; //exponents below 2 yield x
    // Fractional exponents round up, so p = 2.5 gives x³. Any p of 1 or less, including 0, gives
    // x.
    for (int i = 1; i < p; i++) {
      r *= x;
    }
    return r;
  }
}
