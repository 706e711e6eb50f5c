/*
 * Formats dates with the device's locale and 12/24-hour settings through the platform DateFormat,
 * and fills format strings loaded from string resources.
 */
package com.jalteren.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.MessageFormat;
import java.util.Date;

public abstract class StringUtil {


	public static String formatTime(Date date, Context ctx) {
		return DateFormat.getTimeFormat(ctx).format(date);
	}


	public static String formatDate(Date date, Context ctx) {
		return DateFormat.getDateFormat(ctx).format(date);
	}

	
	public static String formatLongDate(Date date, Context ctx) {
		return DateFormat.getLongDateFormat(ctx).format(date);
	}

	public static String formatMediumDate(Date date, Context ctx) {
		return DateFormat.getMediumDateFormat(ctx).format(date);
	}
	
	/**
	 * The pattern is read from a string resource and uses platform DateFormat pattern letters; the
	 * result is a CharSequence, not a String.
	 */
	public static CharSequence formatDate(int formatResId, Date date, Context ctx) {
		return DateFormat.format(ctx.getString(formatResId), date);
	}
	
	public static CharSequence formatDate(String format, Date date) {
		return DateFormat.format(format, date);
	}

	public static String formatString(Context ctx, int formatResId, Object... varargs) {
		return String.format(ctx.getString(formatResId), varargs);
	}

	/**
	 * Unlike formatString, which takes %s-style specifiers, this takes MessageFormat placeholders
	 * such as {0} and {1}, so a resource must be written for the method that reads it.
	 */
	public static String formatStringJavaText(Context ctx, int formatResId, Object... varargs) {
		return MessageFormat.format(ctx.getString(formatResId), varargs);
	}
	
}
