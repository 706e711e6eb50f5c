/*
 * Reports whether external storage can be written (only when mounted) or read (mounted or mounted
 * read-only), using Environment's current state.
 */
package com.jalteren.util;

import android.os.Environment;

public abstract class EnviromentUtil {

	public static boolean isExternalStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}
}
