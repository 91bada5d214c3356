/*
 * Tests AutoSwitcherConnector's lookups against the back end StandIn starts, resetting the
 * connector's static cache fields before each test. The cases show that getScore, getScoreJson,
 * getScorePlusNew and getScoreNew each keep their first answer and return it for later calls with
 * other arguments, that a 200 fallback isn't kept, that the other lookups give the caller's
 * default when nothing matches, and that popTask drains the back end's task queue.
 */
package com.veltelix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AutoSwitcherConnectorTest {

	static final String APP = "com.brasafen.narutorun";

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	/** Each test starts as a fresh process would, with nothing cached. */
	@Before
	public void clearCache() throws Exception {
		StandIn.clearConnectorCache();
	}

	@Test
	public void switcherValueIsLookedUpAndCached() {
		assertEquals("1", AutoSwitcherConnector.getScore("qq", "1.0", APP, "client"));
		// Other channel and version, same answer: getScorePlus returns the "1" that getScore
		// cached.
		assertEquals("1", AutoSwitcherConnector.getScorePlus("baidu", "2.0", APP, "client", "imei"));
		// The JSON form, the typed form and the int form each keep their own first answer.
		assertEquals("{\"switcher_value\":1}", AutoSwitcherConnector.getScoreJson("qq", "1.0", APP, "client"));
		// getScorePlusNew keeps its first answer, 200 for baidu 2.0, and returns it for qq 1.0
		// too.
		assertEquals("200", AutoSwitcherConnector.getScorePlusNew("baidu", "2.0", APP, "client", "imei", "ad"));
		assertEquals("200", AutoSwitcherConnector.getScorePlusNew("qq", "1.0", APP, "client", "imei", "ad"));
		assertEquals(1, AutoSwitcherConnector.getScoreNew("qq", "1.0", APP, "client", "ad"));
		// getScoreNew kept 1 from qq 1.0 and returns it for baidu 2.0.
		assertEquals(1, AutoSwitcherConnector.getScoreNew("baidu", "2.0", APP, "client", "ad"));
	}

	@Test
	public void anUnsetSwitcherValueFallsBackAndIsNotCached() {
		// the JSON call gets a server error, the int call an empty body
		assertEquals("200", AutoSwitcherConnector.getScoreJson("qq", "1.0", "com.example.unset", "client"));
		// The fallback 200 was not kept, so a call for a configured app still looks up and caches
		// 1.
		assertEquals("{\"switcher_value\":1}", AutoSwitcherConnector.getScoreJson("qq", "1.0", APP, "client"));
		assertEquals(200, AutoSwitcherConnector.getScoreNew("qq", "1.0", "com.example.unset", "client", "ad"));
		assertEquals(1, AutoSwitcherConnector.getScoreNew("qq", "1.0", APP, "client", "ad"));
	}

	@Test
	public void plainSwitcherValueForAnUnknownApp() {
		// An unknown app gives "0" from plain getScore, not the 200 fallback.
		assertEquals("0", AutoSwitcherConnector.getScore("qq", "1.0", "com.unknown", "client"));
	}

	@Test
	public void coverWallTextAndPopUps() throws Exception {
		assertEquals(2, AutoSwitcherConnector.getCoverType("qq", "1.0", APP, "client").getInt("cover_type"));
		// cover_type depends on the channel: 2 for qq, 0 for baidu.
		assertEquals(0, AutoSwitcherConnector.getCoverType("baidu", "1.0", APP, "client").getInt("cover_type"));
		assertEquals("Earn points with free apps", AutoSwitcherConnector.getWallText("qq", "1.0", APP, "client").getString("text"));
		assertEquals("Stage 5", AutoSwitcherConnector.popUps("qq", "1.0", APP, "client").getString("title"));
	}

	@Test
	public void platformSoftwareKeyAndAttributes() {
		assertEquals("tapjoy", AutoSwitcherConnector.whichPlatform("qq", "1.0", APP));
		assertEquals("narutorun-qq-key", AutoSwitcherConnector.getDianjoySoftwareKey("qq", "1.0", APP, "default-key"));
		// A configured attribute gives its server value; an unknown one gives the default passed
		// in.
		assertEquals("30", AutoSwitcherConnector.getCustomAttribute("ad_interval", APP, "10"));
		assertEquals("10", AutoSwitcherConnector.getCustomAttribute("no_such_attribute", APP, "10"));
	}

	@Test
	public void popTaskTakesTheNextTaskOffTheQueue() throws Exception {
		// Each call removes one task; after the two queued ones an empty object comes back.
		assertEquals(1, AutoSwitcherConnector.popTask().getInt("task_id"));
		assertEquals(2, AutoSwitcherConnector.popTask().getInt("task_id"));
		assertEquals(0, AutoSwitcherConnector.popTask().length());
	}

	@Test
	public void mainPrintsTheSwitcherJson200Times() {
		String printed = StandIn.printed(() -> AutoSwitcherConnector.main(new String[0]));
		// Splitting with limit -1 keeps the trailing empty piece, so pieces minus one counts the
		// lines: 200 lines give 201 pieces.
		assertEquals(200, printed.split("\\{\"switcher_value\":0\\}\n", -1).length - 1);
	}
}
