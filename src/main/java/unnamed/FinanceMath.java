package unnamed;

public final class FinanceMath {

  /**
   * Derived amounts leave out the principal, rate and contribution terms, so market value is 0.
   * The loan is then based on the full price.
   */
  public static PropertyRecord fillFromValue(final PropertyRecord propertyRecord) {
    fillDerivedAmounts(propertyRecord, false);
    fillLoanPayments(propertyRecord, propertyRecord.getPrice());
    return propertyRecord;
  }

  /**
   * The loan is computed on the net price first. The derived amounts then include the annualised
   * principal, rate and contribution.
   */
  public static PropertyRecord fillFromYield(final PropertyRecord propertyRecord) {
    fillLoanPayments(propertyRecord, propertyRecord.getNetPrice());
    fillDerivedAmounts(propertyRecord, true);
    return propertyRecord;
  }
  
  /**
   * Steps one day at a time until the balance reaches the target held in tax, or stops when nothing
   * can grow it (no deposit, and no interest on a positive balance). It compounds every term and
   * adds a deposit every payment period, then overwrites tax, length and fee.
   */
  public static void amortizeLoan(final CalcRecord acc) {
    final double percent = acc.getWeight();
    final double schemeTax = acc.getTax();
    final double schemeFee = acc.getDiscount();
    double capAmount = acc.getPrice();
    final double schemeCap = FinanceMath.daysInTerm(acc.getPeriods());
    final double schemeFeeCap = daysPerPeriod(acc.getUnits());
    int totalDays = 0;
    double feeAmount = capAmount;
    double nextFeeDay = schemeFeeCap;
    double nextCapDay = schemeCap;
    // Growth factor per term. For example, 6% with a 30.4375-day term gives 1 + 0.06 / 365.25 *
    // 30.4375 = 1.005.
    final double capKernel = 1.0 + percent / 100.0 / 365.25 * schemeCap;
    while ( capAmount< schemeTax && (schemeFee > 0 || capAmount > 0 && percent > 0)) {
        if(totalDays>=nextCapDay){
          capAmount *= capKernel;
          nextCapDay += schemeCap;
        }
        if(totalDays>=nextFeeDay) {
          capAmount += schemeFee;
          feeAmount += schemeFee;
          nextFeeDay += schemeFeeCap;
        }
        totalDays++;
    }
    // Days divided by the 30.4375-day average month, so the stored length counts months.
    final double years = totalDays / 30.4375;
    acc.setTax(capAmount);//suma pasiekusi nurodytą mokesčio dydį
    acc.setLength((float) years);
    // Growth beyond the starting price plus all deposits made.
    acc.setFee(capAmount - feeAmount);//gautos palūkanos
  }

  public static void amortizeLoanByYears(final CalcRecord acc) {
    final double tax = acc.getPrice();
    final double percent = acc.getWeight();
    final float years = acc.getLength();    
    final double schemeFee = acc.getDiscount();
    double capAmount = tax;
    final double schemeCap = FinanceMath.daysInTerm(acc.getPeriods());
    final double schemeFeeCap = daysPerPeriod(acc.getUnits());
    double nextFeeDay = schemeFeeCap;
    double nextCapDay = schemeCap;
    final double DAYS_PER_YEAR = 365.25;    
    final double capKernel = 1.0+percent / 100.0 / DAYS_PER_YEAR * schemeCap;
    
    // The +1 includes the final day, so one year runs days 0 to 365.
    for (int day = 0; day < years * DAYS_PER_YEAR + 1; day++) {
        if (day >= nextCapDay) {
            capAmount *= capKernel;
            nextCapDay += schemeCap;
        }
        if (day >= nextFeeDay) {
            capAmount += schemeFee;
            nextFeeDay += schemeFeeCap;
        }
    }
    acc.setTax(capAmount);//suma pasiekusi nurodytą mokesčio dydį    
    // Deposits are estimated from term days divided by the period, not counted in the loop, so fee
    // can differ by part of a deposit.
    final double totalTax = tax + schemeFee * (years * DAYS_PER_YEAR / schemeFeeCap);
    acc.setFee(capAmount - totalTax);//gautos palūkanos                
  }


  public static PriceItem fillLoan(final PriceItem acc) {
    fillLoanPayments(acc, acc.getPrice());
    return acc;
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
      final boolean includePluses) {
    double netIncome = 0;
    if (includePluses) {
      // Kind 0 scales the summed amounts by 12, kind 1 by 4, and any other kind takes them as
      // already annual.
      switch (propertyRecord.getKind()) {
      case 0:
        netIncome = 12 * (propertyRecord.getPrincipal() + propertyRecord.getRate() + propertyRecord
            .getContribution());
        break;
      case 1:
        netIncome = 4 * (propertyRecord.getPrincipal() + propertyRecord.getRate() + propertyRecord
            .getContribution());
        break;
      default:
        netIncome = propertyRecord.getPrincipal() + propertyRecord.getRate() + propertyRecord
            .getContribution();
        break;
      }
    }
    double annualRent = 0;
    // Only 0 and 2 are recognised. Every other frequency is annualised as fortnightly (26
    // payments).
    if (propertyRecord.getFrequency() == 0) { // weekly
      annualRent = propertyRecord.getPrice2() * 52;
    } else if (propertyRecord.getFrequency() == 2) { // monthly
      annualRent = propertyRecord.getPrice2() * 12;
    } else {
      annualRent = propertyRecord.getPrice2() * 26;
    }
    propertyRecord.setMarketValue(netIncome);
    // A zero price gives Infinity or NaN here rather than an exception.
    final double yieldPercent = annualRent / propertyRecord.getPrice();
    propertyRecord.setSurcharge((float) yieldPercent * 100);
    // Yield left after netIncome, as a percentage of price. From fillFromValue netIncome is 0, so
    // this equals the gross yield.
    propertyRecord.setFeePercent((float) ((annualRent - netIncome) / propertyRecord.getPrice()) * 100);
    double feeAmount = annualRent;
    // Splits annual rent into one payment per units period. Unknown codes keep the annual amount.
    switch (propertyRecord.getUnits()) {
    case 0:
      feeAmount = annualRent / 52.0;
      break;
    case 1:
      feeAmount = annualRent / 26.0;
      break;
    case 2:
      feeAmount = annualRent / 12.0;
      break;
    default:
      break;
    }
    propertyRecord.setMaturityValue(feeAmount);
  }

  private static void fillLoanPayments(final PriceItem acc, final double price) {
    // Quantity 0 is annuity and 1 is interest only. Other values leave discount and fee unchanged.
    if (acc.getQuantity() == 0) { // annuity
      final int periodsPerYear = periodsPerYear(acc.getUnits());
      final double periodsTotal = periodsPerYear * acc.getLength();
      final double interestRate = acc.getWeight() / 100 / periodsPerYear;
      final double q = 1 + interestRate;
      double qTimesExponentPlusOne = power(q, periodsTotal);
      // Annuity payment P·i·qⁿ/(qⁿ−1). For example, 100000 at 12% monthly for one year: i = 0.01,
      // q¹² ≈ 1.1268, payment ≈ 8885. A zero rate yields 0/0 = NaN.
      final double payPerPeriod = price * interestRate * (qTimesExponentPlusOne) / (qTimesExponentPlusOne - 1);
      acc.setDiscount(payPerPeriod);
      double totalInterestEarned = acc.getDiscount() * periodsPerYear(acc.getUnits()) * acc.getLength() - price;
      acc.setFee(totalInterestEarned);
    } else if (acc.getQuantity() == 1) { // interest only
      final double totalInterestEarned =  price * (acc.getWeight() / 100);
      acc.setDiscount(totalInterestEarned / periodsPerYear(acc.getUnits()));
      acc.setFee(totalInterestEarned * acc.getLength());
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
