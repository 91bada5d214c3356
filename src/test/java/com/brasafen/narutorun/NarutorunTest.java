/*
 * Robolectric tests of the Narutorun activity and its static methods, run against the back end
 * StandIn starts once per class. Results are read mostly from ShadowLog: the analytics and update
 * classes log what they are given, and calls into Lua appear under the LUA tag, which logged()
 * joins into one string. Narutorun keeps state in statics (bAd, the connector's cached switcher
 * value) that outlive one activity, so freshProcess resets them before each test and
 * adFlagStaysOffFor200OrWithoutNetwork calls it again between its two activities.
 */
package com.brasafen.narutorun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tapjoy.TapjoyConnect;
import com.veltelix.core.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NarutorunTest {

	/**
	 * Log tag under which the tests read each call made into Lua.
	 */
	static final String LUA = "Cocos2dxLuaJavaBridge";

	@BeforeClass
	public static void startStandIn() throws Exception {
		// A second start in the same JVM is caught inside StandIn, so every test class can call
		// this.
		StandIn.start();
	}

	/** Each test starts as a fresh process would: no ad flag, no cached switcher value. */
	@Before
	public void freshProcess() throws Exception {
		Narutorun.bAd = false;
		StandIn.clearConnectorCache();
	}

	/**
	 * Joins every message logged under the tag, each followed by a newline, so a test can either
	 * search it or compare the exact sequence of calls.
	 */
	static String logged(String tag) {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			all.append(item.msg).append('\n');
		return all.toString();
	}

	@Test
	public void startRunsOnCreateToTheEndAndSetsTheAdFlag() {
		// setup() runs create, start, resume and visible, so onCreate's lookups and SDK calls have
		// finished before the asserts.
		Narutorun activity = Robolectric.buildActivity(Narutorun.class).setup().get();
		assertSame(activity, Utils.actInstance);
		assertTrue(logged("UmengUpdateAgent").contains("update com.brasafen.narutorun"));
		assertTrue(logged(Narutorun.TAG).contains("Tapjoy connect call success."));
		// The stand-in's switcher value for com.brasafen.narutorun, channel qq, version 1.0 is 1.
		assertTrue(Narutorun.initAD("key", 1));
	}

	@Test
	public void adFlagStaysOffFor200OrWithoutNetwork() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With version 2.0 the switcher lookup gives 200, which must leave the ad flag off.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
		Robolectric.buildActivity(Narutorun.class).setup();
		assertFalse(Narutorun.initAD("key", 1));

		// Clears the flag and the cached switcher value again, so the second activity does its own
		// lookup instead of reusing the first answer.
		freshProcess();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
		// Without an active network, even version 1.0, whose switcher value is 1, must leave the
		// flag off.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Narutorun.class).setup();
		assertFalse(Narutorun.initAD("key", 1));
	}

	@Test
	public void deviceInfoFallsBackFromDeviceIdToMacToAndroidId() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
		// All three identifiers are set, so device_id takes the telephony device ID while mac
		// still reports the Wi-Fi MAC.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-1");

		JSONObject info = new JSONObject(Narutorun.getDeviceInfo(app));
		assertEquals("imei-1", info.getString("device_id"));
		assertEquals("aa:bb:cc:dd:ee:ff", info.getString("mac"));

		// An empty device ID counts as missing, so device_id falls back to the MAC.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("");
		assertEquals("aa:bb:cc:dd:ee:ff", new JSONObject(Narutorun.getDeviceInfo(app)).getString("device_id"));

		// With the MAC empty too, device_id falls back to the ANDROID_ID set above.
		shadowOf(wifi).setMacAddress("");
		assertEquals("android-id", new JSONObject(Narutorun.getDeviceInfo(app)).getString("device_id"));
	}

	@Test
	public void offersThenResumeSpendAllPointsAndHandTheTotalToLua() {
		ActivityController<Narutorun> controller = Robolectric.buildActivity(Narutorun.class).setup();
		// 7 is passed back as the first argument of the Lua call, as the expected log line shows.
		Narutorun.initAD("key", 7);
		Narutorun.showAD(0);
		// Puts 30 points on the balance that the next resume reads and spends.
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(30);
		controller.pause().resume();
		// That resume spent all 30 points and made one Lua call with function 7 and the spent
		// total.
		assertEquals("callLuaFunctionWithString 7 30\n", logged(LUA));

		ShadowLog.reset();
		// A second resume finds a balance of 0, logs it and calls Lua no more.
		controller.pause().resume();
		assertTrue(logged(Narutorun.TAG).contains("pointTotal: 0"));
		assertEquals("", logged(LUA));
	}

	@Test
	public void analysisEventsAndSessionPauseResume() {
		ActivityController<Narutorun> controller = Robolectric.buildActivity(Narutorun.class).setup();
		// Drops the logs from setup so only the calls below are compared.
		ShadowLog.reset();
		Narutorun.analysis("stage_clear", "5");
		// An empty label goes out through the one-argument onEvent, and the next call, with an
		// empty event name, logs nothing.
		Narutorun.analysis("open", "");
		Narutorun.analysis("", "skipped");
		// Pause and resume are forwarded to the analytics session calls, which log the activity's
		// class name.
		controller.pause().resume();
		assertEquals("onEvent stage_clear 5\nonEvent open\nonPause com.brasafen.narutorun.Narutorun\n"
				+ "onResume com.brasafen.narutorun.Narutorun\n", logged("MobclickAgent"));
	}

	@Test
	public void exitGameDialogTellsLuaWhichButton() {
		Robolectric.buildActivity(Narutorun.class).setup();
		// exitGame shows an AlertDialog with these title and message strings.
		Narutorun.exitGame("退出", "确定要退出吗？");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(dialog).getTitle().toString());
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		// The positive button reports ENTER to Lua's global exitGame; idling the main looper runs
		// any work the click queued there before the log is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Narutorun.exitGame("退出", "确定要退出吗？");
		// The neutral button reports CANCLE, and both calls must appear in the LUA log in click
		// order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("callLuaGlobalFunctionWithString exitGame ENTER\ncallLuaGlobalFunctionWithString exitGame CANCLE\n", logged(LUA));
	}
}
