/*
 * Reads or sets one Calendar field of a Date through a default-zone Calendar; setting returns a
 * new Date and leaves the argument unchanged.
 */
package com.jalteren.util;

import java.util.Calendar;
import java.util.Date;

public abstract class DateUtil {


	public static Date setDateValue(int field, int value, Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(field, value);
		
		return cal.getTime();
	}

	public static int getDateValue(int field, Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		return cal.get(field);
	}
}
