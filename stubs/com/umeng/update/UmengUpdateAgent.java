// Stand-in for Umeng's update service (not rebuilt): logs what it was given.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent
{
	public static void update(Context context)
	{
		Log.i("UmengUpdateAgent", "update " + context.getPackageName());
	}
}
