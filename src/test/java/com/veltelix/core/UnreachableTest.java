/*
 * Runs only when the three server settings point where nothing listens, and checks the fallbacks:
 * API calls give null, and AutoSwitcherConnector gives 200, "dianjoy", the caller's default, or
 * null for its JSON lookups.
 */
package com.veltelix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Run with the three settings pointing where nothing listens (surefire's "unreachable" execution). */
public class UnreachableTest {

	@Test
	public void apiCallsReturnNull() {
		assertNull(API.init("device"));
		assertNull(API.getTaskList("key", "com.brasafen.narutorun", "qq"));
		assertNull(API.getWeiboFeeds("com.example.microblog", 1, "1.0"));
		assertNull(API.getComments("com.example.microblog", "1.0", 101L));
	}

	@Test
	public void connectorFallsBackToItsDefaults() {
		assertEquals("200", AutoSwitcherConnector.getScore("qq", "1.0", "com.brasafen.narutorun", "client"));
		assertEquals(200, AutoSwitcherConnector.getScoreNew("qq", "1.0", "com.brasafen.narutorun", "client", "ad"));
		// The fallback platform is "dianjoy", unlike the "tapjoy" the server answers for this app.
		assertEquals("dianjoy", AutoSwitcherConnector.whichPlatform("qq", "1.0", "com.brasafen.narutorun"));
		assertEquals("default-key", AutoSwitcherConnector.getDianjoySoftwareKey("qq", "1.0", "com.brasafen.narutorun", "default-key"));
		assertEquals("10", AutoSwitcherConnector.getCustomAttribute("ad_interval", "com.brasafen.narutorun", "10"));
		assertNull(AutoSwitcherConnector.getCoverType("qq", "1.0", "com.brasafen.narutorun", "client"));
		assertNull(AutoSwitcherConnector.popTask());
	}
}
