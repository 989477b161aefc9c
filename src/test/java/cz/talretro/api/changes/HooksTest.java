/*
 * Checks the penalty arithmetic of HookPenalty.calculate and which Hook fields count for equality,
 * hash code and text.
 */
package cz.talretro.api.changes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Date;

import org.junit.Test;

public class HooksTest {

	@Test
	public void penaltyGrowsOnFailureHalvesOnSuccessAndIsCapped() {
		// From a penalty of 100, a failure with the bad-status score gives 120; a success gives 60
		// with the big-body score and 0 with a zero score; a failure from 7000 stops at
		// MAXIMAL_HOOK_PENALTY.
		assertEquals(120, HookPenalty.calculate(100, true, HookPenalty.BAD_STATUS_CODE_IN_RESPONSE.score));
		assertEquals(60, HookPenalty.calculate(100, false, HookPenalty.RESPONSE_HAD_BIG_BODY.score));
		assertEquals(0, HookPenalty.calculate(100, false, 0));
		assertEquals(HookPenalty.MAXIMAL_HOOK_PENALTY, HookPenalty.calculate(7000, true, HookPenalty.INTERNAL_ERROR.score));
	}

	@Test
	public void hooksAreTheSameWhateverTheirDeliveryState() {
		Hook hook = new Hook(false, 7, "https://example.org/hook", HookDataFormat.JSON, 10, "tajne");
		Hook later = new Hook(false, 7, "https://example.org/hook", HookDataFormat.JSON, 99, "jine", 120, new Date(), 3);
		// The hooks differ in the fifth and sixth arguments and in the delivery counters yet are
		// equal with equal hash codes, while a different data format makes them unequal.
		assertEquals(hook, later);
		assertEquals(hook.hashCode(), later.hashCode());
		assertNotEquals(hook, new Hook(false, 7, "https://example.org/hook", HookDataFormat.XML, 10, "tajne"));
		assertEquals("Hook[id=7,url=https://example.org/hook]", hook.toString());
	}
}
