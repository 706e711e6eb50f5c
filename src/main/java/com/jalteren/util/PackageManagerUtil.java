package com.jalteren.util;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class PackageManagerUtil {

	/**
	 * The application label, as the launcher shows it.
	 */
	public static String getApplicationName(Context ctx) {
		return ctx.getPackageManager().getApplicationLabel(ctx.getApplicationInfo()).toString();
	}

	/**
	 * Null if the package cannot be looked up, which does not happen for the app itself.
	 */
	public static String getApplicationVersionName(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getApplicationPackageName(Context ctx) {
		return ctx.getPackageName();
	}
}
