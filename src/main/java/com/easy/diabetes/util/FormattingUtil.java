/*
 * Formats glucose readings by the unit stored under the "glucose_unit" preference. "mg/dl", in any
 * case, gives whole numbers; any other or missing unit gives one decimal place. For example, 7f
 * shows as "7" with "#" and as "7.0" with "0.0". The Context overloads read the default shared
 * preferences and delegate to the SharedPreferences overloads. Each call builds a new
 * DecimalFormat.
 */
package com.easy.diabetes.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.DecimalFormat;

public abstract class FormattingUtil {

	public static String formatGlucoseMeasure(Context context, float measure) {
		DecimalFormat f = buildGlucoseFormatter(context);
		return f.format(measure);
	}

	public static String formatGlucoseMeasure(SharedPreferences settings, float measure) {
		DecimalFormat f = buildGlucoseFormatter(settings);
		return f.format(measure);
	}
	
	public static DecimalFormat buildGlucoseFormatter(Context context) {
		SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(context);
		return buildGlucoseFormatter(settings);
	}
	
	public static DecimalFormat buildGlucoseFormatter(SharedPreferences settings) {
		String unit = settings.getString("glucose_unit","");
		if (unit.equalsIgnoreCase("mg/dl")) {
			return new DecimalFormat("#");		
		}
		else {
			return new DecimalFormat("0.0");	
		}
	}
}
