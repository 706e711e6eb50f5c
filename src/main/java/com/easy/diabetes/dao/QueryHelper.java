/*
 * Holds static helpers that run raw SQL on a SQLiteDatabase, plus queries for the earliest and
 * latest measure time. selectList returns the open cursor for the caller to read and close. The
 * selectOne helpers read the first column of the first row and close the cursor themselves. When
 * the database is closed, each helper returns null or 0 instead of querying.
 */
package com.easy.diabetes.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common methods for query to database via sql statements
 *
 */

public final class QueryHelper {

	/**
	 * On an empty table MIN gives NULL; getLong reads that as 0, which selectOneDate returns as
	 * null.
	 */
	public static final String FIRST_TIME_MEASURE_SQL = "SELECT MIN(time) FROM Measure";
	
	public static final String LAST_TIME_MEASURE_SQL = "SELECT MAX(time) FROM Measure";
	
	private static final Logger log = LoggerFactory.getLogger(QueryHelper.class);
	
	public static Cursor selectList(SQLiteDatabase db, String sql, String[] params) {
		log.debug("Perform raw query for {} and args {}", sql, params);
		// A closed database gives null, so callers must check before reading the cursor.
		if (!db.isOpen()) {
			return null;
		}

		return db.rawQuery(sql, params);
	}
	
	public static DateTime selectOneDate(SQLiteDatabase db, String sql, String[] params) {
		log.debug("Perform raw query for {} and args {}", sql, params);
		if (!db.isOpen()) {
			return null;
		}

		Cursor c = db.rawQuery(sql, params);
		// These single-value helpers read only the first column of the first row, such as an
		// aggregate's result.
		c.moveToFirst();
		long moment = c.getLong(0);
		log.trace("Result query {}", moment);
		
		c.close();
		
		// Zero means no rows, so null is returned instead of the 1970 epoch.
		if (moment == 0) {
			return null;
		}
		return new DateTime(moment);
	}
	
	public static float selectOneFloat(SQLiteDatabase db, String sql, String[] params) {
		log.debug("Perform raw query for {} and args {}", sql, params);
		if (!db.isOpen()) {
			// A closed database gives 0, which looks the same as a real zero result.
			return 0;
		}

		Cursor c = db.rawQuery(sql, params);
		c.moveToFirst();
		float result = c.getFloat(0);
		log.trace("Result query {}", result);
		
		c.close();

		return result;
	}
	
	public static int selectOneInt(SQLiteDatabase db, String sql, String[] params) {
		log.debug("Perform raw query for {} and args {}", sql, params);
		if (!db.isOpen()) {
			return 0;
		}

		Cursor c = db.rawQuery(sql, params);
		c.moveToFirst();
		int result = c.getInt(0);
		log.trace("Result query {}", result);
		
		c.close();

		return result;
	}
	
}
