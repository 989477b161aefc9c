package cz.talretro.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.talretro.vo.OpaqueId;
import cz.talretro.vo.UserInfo;

import org.junit.Test;

public class FlexiBeeDaemonsTest {

	@Test
	public void systemUserIsFoundByNameAndMadeBlocked() {
		assertEquals(FlexiBeeDaemons.SYSTEM_USER, FlexiBeeDaemons.getByName("system_user"));
		assertNull(FlexiBeeDaemons.getByName(null));
		UserInfo user = FlexiBeeDaemons.SYSTEM_USER.createUserInfo(new OpaqueId(3));
		assertEquals("system_user", user.getUsername());
		assertEquals(new OpaqueId(3), user.getLicenseGroup());
		assertTrue(user.isSystemUser() && user.isManageAll() && user.isBlocked());
		assertEquals("System user", user.getBlockedText());
	}
}
