/*
 * Joins a CharSequence array into one comma-separated string, and splits such a string back into
 * an array on commas.
 */
package com.easy.diabetes.util;

import android.text.TextUtils;

public abstract class CategoryUtil {

	public static String arrayToString(CharSequence[] array) {
		return TextUtils.join(",", array);
	}
	
	public static String[] stringToArray(String string) {
		return TextUtils.split(string, ",");		
	}

}
