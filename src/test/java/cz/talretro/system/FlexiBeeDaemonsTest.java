/*
 * Checks that getByName finds SYSTEM_USER by the name system_user and returns null for null.
 */
package cz.talretro.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FlexiBeeDaemonsTest {

	@Test
	public void systemUserIsFoundByName() {
		assertEquals(FlexiBeeDaemons.SYSTEM_USER, FlexiBeeDaemons.getByName("system_user"));
		assertNull(FlexiBeeDaemons.getByName(null));
	}
}
