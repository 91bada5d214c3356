/*
 * One static Activity slot; the tests expect Narutorun to store itself here.
 */
package com.brasafen.narutorun;

import android.app.Activity;

public class Utils {
	public static Activity actInstance;
}
