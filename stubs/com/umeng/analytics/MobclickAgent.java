// Stand-in for Umeng analytics (a service, not rebuilt): each call logs what it was given.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent
{
	public static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String event)
	{
		Log.i(TAG, "onEvent " + event);
	}

	public static void onEvent(Context context, String event, String label)
	{
		Log.i(TAG, "onEvent " + event + " " + label);
	}

	public static void onPause(Context context)
	{
		Log.i(TAG, "onPause " + context.getClass().getName());
	}

	public static void onResume(Context context)
	{
		Log.i(TAG, "onResume " + context.getClass().getName());
	}
}
