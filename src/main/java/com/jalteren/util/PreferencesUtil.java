/*
 * Reads single values from the app's default shared preferences. Missing strings fall back to an
 * empty string and missing floats to 0, so a missing key can't be told apart from a stored empty
 * or zero value; booleans use the caller's default.
 */
package com.jalteren.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class PreferencesUtil {


	public static String getString(Context ctx, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getString(key, "");
	}
	
	public static float getFloat(Context ctx, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getFloat(key, 0F);
	}
	
	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean(key, defValue);
	}

}
