/*
 * Holds one sum figure, optionally split into income and outcome and optionally tracked against an
 * initial and a final balance. Setting income or outcome recomputes value as income minus outcome.
 * Each change to value or the initial balance then recomputes finalBalance as initial plus value,
 * but only when balance tracking was enabled at construction. For example, income 100 and outcome
 * 30 give value 70; with tracking and an initial balance of 50, finalBalance becomes 120.
 */
package cz.talretro.api;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * hodnota sumaci.
 * Hodnoty v sobe nese:
 * value, valueIncome, valueOutcome
 */
public class SumaceGroupedValue implements Serializable, Cloneable {

	private BigDecimal value, //Vysledna hodnota
		valueIncome,  // kolik je prijmu (+) z VysledneHodnoty
		valueOutcome, // kolik je vydaju (-) z VysledneHodnoty
		initialBalance, // pocatecni stav
		finalBalance // konecny stav
		;
	/**
	 * Only the two-argument constructor can set this to true and there is no setter, so tracking
	 * is fixed for the object's life.
	 */
	private boolean withBalances = false;

	/**
	 * With tracking on, both balances start at zero and finalBalance immediately equals value; for
	 * example, value 70 gives finalBalance 70.
	 */
	public SumaceGroupedValue(BigDecimal value, boolean withBalances) {
		this.value = value;
		this.withBalances = withBalances;
		if (this.withBalances) {
			this.initialBalance = BigDecimal.ZERO;
			this.finalBalance = BigDecimal.ZERO;
			updateBalances();
		}
	}
	
	public SumaceGroupedValue(BigDecimal value) {
		this.value = value;
	}

	/**
	 * The value argument is replaced at once by income minus outcome, with a null side counted as
	 * zero: income 100 and outcome null give value 100.
	 */
	public SumaceGroupedValue(BigDecimal value, BigDecimal valueIncome, BigDecimal valueOutcome) {
		this.value = value;
		this.valueIncome = valueIncome;
		this.valueOutcome = valueOutcome;
		updateValue();
	}

	// recalculate value as income - outcome
	private void updateValue() {
		BigDecimal income = valueIncome == null ? BigDecimal.ZERO : valueIncome;
		BigDecimal outcome = valueOutcome == null ? BigDecimal.ZERO : valueOutcome;
		this.value = income.subtract(outcome);
		updateBalances();
	}

	// recalculate final balance
	private void updateBalances() {
		// Without tracking, or when value or initialBalance is null, finalBalance keeps whatever
		// it already held.
		if (this.withBalances && this.value != null && this.initialBalance != null	)	{
			this.finalBalance = initialBalance.add(this.value);
		}
	}

	public BigDecimal getValue() {
	  return value;
	}
  
	/**
	 * Throws NullPointerException when value is null; the income and outcome variants behave the
	 * same way for their fields.
	 */
	public Double getValueAsDouble() {
	  return value.doubleValue();
	}

	/**
	 * The value set here stays until income or outcome is set; the final balance follows it.
	 */
	public void setValue(BigDecimal value) {
		this.value = value;
		updateBalances();
	}

	public BigDecimal getValueIncome() {
	  return valueIncome;
	}
  
	public Double getValueIncomeAsDouble() {
	  return valueIncome.doubleValue();
	}

	public void setValueIncome(BigDecimal valueIncome) {
		this.valueIncome = valueIncome;
		updateValue();
	}

	public BigDecimal getValueOutcome() {
	  return valueOutcome;
	}
  
	public Double getValueOutcomeAsDouble() {
	  return valueOutcome.doubleValue();
	}

	public void setValueOutcome(BigDecimal valueOutcome) {
		this.valueOutcome = valueOutcome;
		updateValue();
	}

	public BigDecimal getInitialBalance(){
		return this.initialBalance;
	}

	/**
	 * The first call stores val as the initial balance, and later calls add to it, so val must
	 * then be non-null.
	 */
	public void addInitialBalance(BigDecimal val) {
		if (this.initialBalance == null) {
			this.initialBalance = val;
		} else {
			this.initialBalance = this.initialBalance.add(val);
		}
		updateBalances();
	}

	public void setInitialBalance(BigDecimal val) {
		this.initialBalance = val;
		updateBalances();
	}

	public BigDecimal getFinalBalance(){
		return this.finalBalance;
	}

	/**
	 * This is not derived from the other fields; with tracking on, the next change to value,
	 * income, outcome or the initial balance overwrites it.
	 */
	public void setFinalBalance(BigDecimal val) {
		this.finalBalance = val;
	}

	/**
	 * Ignores value itself: an object built with only the one-argument constructor reports false,
	 * while a tracking one starts out true because its balances are set to zero.
	 */
	public boolean hasValues(){
		return valueIncome != null || valueOutcome != null || initialBalance != null || finalBalance != null;	
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Each BigDecimal is rebuilt from its string form, which keeps its scale; null fields stay
		// null.
		SumaceGroupedValue sgv = (SumaceGroupedValue) super.clone();
		sgv.finalBalance = this.finalBalance == null ? null : new BigDecimal(this.finalBalance.toString());
		sgv.initialBalance = this.initialBalance == null ? null : new BigDecimal(this.initialBalance.toString());
		sgv.value = this.value == null ? null : new BigDecimal(this.value.toString());
		sgv.valueIncome = this.valueIncome == null ? null : new BigDecimal(this.valueIncome.toString());
		sgv.valueOutcome = this.valueOutcome == null ? null : new BigDecimal(this.valueOutcome.toString());
		sgv.withBalances = this.withBalances;
		return sgv;
    }
}
