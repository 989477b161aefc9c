/*
 * Covers SumaceValue arithmetic and balances, and the deep copy and Java serialisation of a
 * SumaceGroup that holds a value.
 */
package cz.talretro.api;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.Test;

public class SumaceTest {

	@Test
	public void incomeOutcomeAndBalancesMakeTheValue() {
		SumaceValue value = new SumaceValue("obrat", "Obrat", true);
		value.setValueIncome(new BigDecimal("150"));
		value.setValueOutcome(new BigDecimal("40"));
		// The value is income minus outcome: 150 - 40 = 110.
		assertEquals(new BigDecimal("110"), value.getValue());
		value.getGroupedValue().addInitialBalance(new BigDecimal("20"));
		value.getGroupedValue().addInitialBalance(new BigDecimal("5"));
		// Initial balances add up and join the value: 110 + 20 + 5 = 135.
		assertEquals(new BigDecimal("135"), value.getGroupedValue().getFinalBalance());
		SumaceValue plain = new SumaceValue("dph", 1.0);
		plain.setValue(new BigDecimal("5"));
		assertEquals(new BigDecimal("5"), plain.getValue());
	}

	@Test
	public void groupsCloneDeeplyAndSerialise() throws Exception {
		SumaceValue value = new SumaceValue("celkem", "Celkem", 12.5, "CZK");
		SumaceGroup group = new SumaceGroup("skupina", "mena", "Podle měny", new ArrayList<>(Arrays.asList(value)));
		// The clone must be deep: setting income on the copied value leaves the original at 12.5.
		SumaceGroup copy = (SumaceGroup) group.clone();
		copy.getValues().get(0).setValueIncome(BigDecimal.ONE);
		assertEquals(new BigDecimal("12.5"), value.getValue());
		// SerializationUtils.roundtrip serialises the group and reads it back, so the group, its
		// values and their fields must all be Serializable.
		SumaceGroup read = SerializationUtils.roundtrip(group);
		assertEquals("mena", read.getType());
		assertEquals(new BigDecimal("12.5"), read.getValues().get(0).getValue());
		assertEquals("CZK", SerializationUtils.roundtrip(value).getMena());
	}
}
