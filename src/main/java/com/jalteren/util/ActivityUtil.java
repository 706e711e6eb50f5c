/*
 * Starts an activity of a given class from any context, optionally passing a long under the "id"
 * extra for the started activity to read back.
 */
package com.jalteren.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class ActivityUtil {

	public static void startActivityByClass(Context ctx, Class<? extends Activity> activityClass) {
		Intent intent = new Intent(ctx, activityClass);
		ctx.startActivity(intent);
	}
	
	public static void startActivityByClass(Context ctx, Class<? extends Activity> activityClass, long id) {
		Intent intent = new Intent(ctx, activityClass);
		intent.putExtra("id", id);
		ctx.startActivity(intent);
	}
}
