/*
 * Holds one summation item: an id, a message, a currency code, a flag for showing that currency,
 * and a SumaceGroupedValue that carries the amount. The double constructors wrap the amount with
 * BigDecimal.valueOf. The other constructors pass an includeBalances flag on to the grouped value.
 * getValue and the value setters all delegate to that grouped value.
 */
package cz.talretro.api;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Třída reprezentuje jednu položku sumace (součet nebo podíl). 
 * Každá sumace je v podstatě celá pole těchto položek. Může se jednat 
 * buď součet příjmů a výdajů, celkového DPH, nebo cokoliv kde externí
 * volaní/service vrátí pole položek součtu s jejich hodnotami.
 */
public class SumaceValue implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;
    private String	id;
    private String	msg;
    private String	mena;
    /**
     * Holds the amount; the no-arg constructor leaves it null, so setGroupedValue must be called
     * before getValue or any value setter.
     */
    private SumaceGroupedValue	value;
		//celková hodnota ( u grouped value se jedná o součet přjmů a výdajů)
    private boolean showMena = true;

    public SumaceValue()
    {
    }
    
    public SumaceValue(String id, double value){
		this.id = id;
		// BigDecimal.valueOf goes through the double's shortest decimal string, so 0.1 is stored
		// as exactly 0.1 rather than the long binary expansion that new BigDecimal(0.1) would
		// give.
		this.value = new SumaceGroupedValue(BigDecimal.valueOf( value ));
    }
    public SumaceValue(String id, String msg, double value){
		this.id = id;
		this.msg = msg;
		this.value = new SumaceGroupedValue(BigDecimal.valueOf( value ));
    }
    public SumaceValue(String id, String msg, BigDecimal value, boolean includeBalances){
		this.id = id;
		this.msg = msg;
		this.value = new SumaceGroupedValue(value , includeBalances);
    }

    public SumaceValue(String id, String msg, double value, String mena){
		this.id = id;
		this.msg = msg;
		this.mena = mena;
		this.value = new SumaceGroupedValue(BigDecimal.valueOf( value ));
    }

    public SumaceValue(String id, String msg, boolean includeBalances){
		this.id = id;
		this.msg = msg;
		// Starts the amount at BigDecimal.ZERO, to be filled in later through the value setters.
		this.value = new SumaceGroupedValue(BigDecimal.ZERO, includeBalances);
    }

    public String getId(){
		return id;
    }

    public String getMena(){
		return mena;
    }

    public String getMsg(){
		return msg;
    }

    public SumaceGroupedValue getGroupedValue(){
		return value;
    }

    public void setId(String id){
		this.id = id;
    }
    public void setMena(String mena){
		this.mena = mena;
    }
    public void setMsg(String msg){
		this.msg = msg;
    }

    public BigDecimal getValue(){
		return this.value.getValue();
    }

    public void setValue(BigDecimal value){
		this.value.setValue( value );
    }

    public void setGroupedValue(SumaceGroupedValue value){
		this.value = value;
    }

    public void setValueIncome(BigDecimal income){
		this.value.setValueIncome( income );
    }

    public void setValueOutcome(BigDecimal outcome){
		this.value.setValueOutcome( outcome );
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone already copies every field, showMena included; the strings are immutable, so
        // reassigning them keeps the same references, and only the grouped value is replaced, by
        // what its clone returns.
        SumaceValue sv = (SumaceValue) super.clone();
        sv.id = this.id;
        sv.mena = this.mena;
        sv.msg = this.msg;
        sv.value = (SumaceGroupedValue) this.value.clone();
        return sv;
    }

    public boolean isShowMena() {
		return showMena;
    }
    
    public void setShowMena(boolean showMena) {
		this.showMena = showMena;
    }
    
}
