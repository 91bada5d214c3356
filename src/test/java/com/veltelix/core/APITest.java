/*
 * Tests API's calls against the back end StandIn starts once per class, which keeps users, money
 * and history in memory for the whole run. Each test registers its own device, so its balance and
 * history are its own, but the feeds and ladders span every user created so far; feedsAndLadders
 * adds amounts far above what the other tests add so its two users stay on top in any test order.
 */
package com.veltelix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class APITest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	/**
	 * Registers a device, or finds it again, and returns the session key every other call needs.
	 */
	static String sessionKey(String device) throws Exception {
		return API.init(device).getString("session_key");
	}

	@Test
	public void initGivesOneUserPerDeviceAndRenames() throws Exception {
		JSONObject first = API.init("device-init");
		// A second init for the same device gives back the same user, session key included, while
		// another device gets another user ID.
		assertEquals(first.getString("session_key"), API.init("device-init").getString("session_key"));
		assertNotEquals(first.getInt("user_id"), API.init("device-other").getInt("user_id"));
		API.setUsername(first.getString("session_key"), "naruto");
		assertEquals("naruto", API.getUserInfo(first.getString("session_key")).getString("username"));
	}

	@Test
	public void unknownSessionKeyIsRefused() throws Exception {
		// getUserInfo passes the server's error object through, while getLadder gives null for an
		// unknown key.
		assertTrue(API.getUserInfo("no-such-key").has("error"));
		assertNull(API.getLadder("no-such-key", 1, 10));
	}

	@Test
	public void checkinOnlyOnceADay() throws Exception {
		String key = sessionKey("device-checkin");
		// The check-in bonus is 10; a second check-in the same day is refused and money stays at
		// 10.
		assertEquals(10, API.userCheckin(key).getInt("money"));
		assertTrue(API.userCheckin(key).has("error"));
		assertEquals(10, API.getUserInfo(key).getInt("money"));
	}

	@Test
	public void moneyHistoryAndConversions() throws Exception {
		String key = sessionKey("device-money");
		// Worked balance: 100 earned, 30 to a phone leaves 70, 20 to QQ leaves 50, and a 51
		// conversion exceeds 50, so it is refused and money stays 50.
		assertEquals(100, API.addUserMoney(key, 100, "tapjoy").getInt("money"));
		assertEquals(70, API.convertUserPhone(key, "13800000000", 30).getInt("money"));
		assertEquals(50, API.convertUserQQ(key, "10001", 20).getInt("money"));
		assertTrue(API.convertUserQQ(key, "10001", 51).has("error"));
		assertEquals(50, API.getUserInfo(key).getInt("money"));

		// History is newest first: page 1 of size 2 holds the -20 QQ and -30 phone events, and
		// page 2 starts with the +100.
		JSONArray newest = API.getUserMoneyHistory(key, 1, 2);
		assertEquals(2, newest.length());
		assertEquals(-20, newest.getJSONObject(0).getInt("money"));
		assertEquals("phone:13800000000", newest.getJSONObject(1).getString("platform_name"));
		assertEquals(100, API.getUserMoneyHistory(key, 2, 2).getJSONObject(0).getInt("money"));
	}

	@Test
	public void tasksNewsAndUpdates() throws Exception {
		String key = sessionKey("device-tasks");
		assertEquals(2, API.getTaskList(key, "com.brasafen.narutorun", "qq").length());
		// Matching version_id as well leaves only task 2 of the two tasks for this package and
		// channel.
		JSONArray forVersion = API.getTaskList2(key, "com.brasafen.narutorun", "qq", "1.1");
		assertEquals(1, forVersion.length());
		assertEquals(2, forVersion.getJSONObject(0).getInt("id"));

		// Only news with an id above the given 1 comes back, here two items starting with id 2.
		JSONArray news = API.getPlatformNews(key, 1);
		assertEquals(2, news.length());
		assertEquals(2, news.getJSONObject(0).getInt("id"));

		// The newest qq update above 1.0 is 1.2; from 1.2 nothing is newer and an empty object
		// comes back.
		assertEquals(1.2, API.getUpdateSoftware(key, 1.0f, "qq").getDouble("version"), 0.001);
		assertEquals(0, API.getUpdateSoftware(key, 1.2f, "qq").length());
	}

	@Test
	public void feedsAndLadders() throws Exception {
		String rich = sessionKey("device-rich");
		String poor = sessionKey("device-poor");
		API.addUserMoney(rich, 100000, "tapjoy");
		API.addUserMoney(poor, 99999, "dianjoy");

		// The newest money events of all users come first, so the 99999 added last leads.
		JSONArray feeds = API.getAllFeeds(rich, 2);
		assertEquals(2, feeds.length());
		assertEquals(99999, feeds.getJSONObject(0).getInt("money"));
		assertEquals(100000, feeds.getJSONObject(1).getInt("money"));

		JSONArray ladder = API.getLadder(rich, 1, 2);
		assertEquals(100000, ladder.getJSONObject(0).getInt("money"));
		assertEquals(99999, ladder.getJSONObject(1).getInt("money"));
		// Page 2 with size 1 is the second rank.
		assertEquals(99999, API.getLadder(rich, 2, 1).getJSONObject(0).getInt("money"));
		// Everyone else earned far less today, so the top two of today's ladder equal the overall
		// one.
		assertEquals(ladder.toString(), API.getTodayLadder(rich, 1, 2).toString());
	}

	@Test
	public void weiboFeedsAndComments() throws Exception {
		// Only post 102 is newer than the given time.
		JSONArray feeds = API.getWeiboFeeds("com.example.microblog", 1765050000L, "1.0").getJSONArray("feeds");
		assertEquals(1, feeds.length());
		assertEquals(102, feeds.getJSONObject(0).getLong("weibo_id"));
		JSONArray comments = API.getComments("com.example.microblog", "1.0", 102L);
		assertEquals(2, comments.length());
		assertEquals("bob", comments.getJSONObject(0).getJSONObject("user").getString("name"));
	}

	@Test
	public void mainPrintsFeedsWithTheirComments() {
		// StandIn.printed captures what main writes to System.out.
		String printed = StandIn.printed(() -> API.main(new String[0]));
		assertTrue(printed.contains("Second post\n大图:\thttp://127.0.0.1/l/102.png"));
		assertTrue(printed.contains("Timestamp:\t1765100000\ncomments_count:2"));
		assertTrue(printed.contains("Agreed\n2025-12-07 10:00:00\ncid"));
		assertTrue(printed.contains("First post"));
	}
}
