/*
 * Static helpers over Android system services: Connected reports whether an active network is
 * connected, and getScore collects the package name, version name, channel meta-data and telephony
 * device ID and asks AutoSwitcherConnector.getScoreNew for an int switcher value under the "ad"
 * type.
 */
package com.brasafen.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.veltelix.core.AutoSwitcherConnector;

public class OpenAd {
	public static final String CHANNEL_KEY = "UMENG_CHANNEL";

	public static boolean Connected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, so that case counts as
		// offline.
		return info != null && info.isConnected();
	}

	public static int getScore(Context context)
	{
		String packageName = context.getPackageName();
		try {
			PackageManager pm = context.getPackageManager();
			String version = pm.getPackageInfo(packageName, 0).versionName;
			String channel = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString(CHANNEL_KEY);
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return AutoSwitcherConnector.getScoreNew(channel, version, packageName, tm.getDeviceId(), "ad");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only when a package lookup throws NameNotFoundException; other exceptions, such
		// as missing meta-data, propagate.
		return 200;
	}
}
