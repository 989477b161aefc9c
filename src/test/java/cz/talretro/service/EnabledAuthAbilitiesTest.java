package cz.talretro.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnabledAuthAbilitiesTest {

	@Test
	public void everythingIsAllowedUntilTheServerHandsInItsAbilities() {
		assertTrue(EnabledAuthAbilities.createUser() && EnabledAuthAbilities.deleteUser() && EnabledAuthAbilities.changePassword());
		EnabledAuthAbilities.setDelegate(new AuthAbilities() {
			public boolean createUser() {
				return false;
			}

			public boolean deleteUser() {
				return true;
			}

			public boolean changePassword() {
				return false;
			}
		});
		assertFalse(EnabledAuthAbilities.createUser());
		assertTrue(EnabledAuthAbilities.deleteUser());
		assertFalse(EnabledAuthAbilities.changePassword());
		try {
			EnabledAuthAbilities.setDelegate(null);
			throw new AssertionError("took no abilities");
		} catch (NullPointerException expected) {
		}
	}
}
