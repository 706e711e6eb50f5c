/*
 * Pages a line chart through the measures one calendar year at a time, with the position DateTime
 * moved by whole years. buildLineData averages the measure values per month of the position's year
 * and plots them at x = 0 (January) to 11 (December). getXAxisFormatter maps those same indices
 * back to short month names.
 */
package com.easy.diabetes.chart;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.easy.diabetes.R;
import com.easy.diabetes.dao.QueryHelper;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.jalteren.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.joda.time.DateTime;

public class YearChartHandler extends BaseChartHandler implements ChartHandler {

	public YearChartHandler(Context ctx, SQLiteDatabase db) {
		super(ctx, db);
	}

	@Override
	public String getName() {
		return mCtx.getString(R.string.chart_time_filter_year);
	}
	
	@Override
	public boolean hasNext(DateTime lastMeasure, DateTime position) {
		// Only the year numbers are compared, so a last measure anywhere in the next year allows
		// moving forward.
		return lastMeasure.getYear() >= position.plusYears(1).getYear();
	}

	@Override
	public boolean hasBefore(DateTime firstMeasure, DateTime position) {
		return firstMeasure.getYear() <= position.minusYears(1).getYear();
	}

	@Override
	public DateTime next(DateTime position) {
		return position.plusYears(1);
	}

	@Override
	public DateTime before(DateTime position) {
		return position.minusYears(1);
	}

	@Override
	public LineDataSet buildLineData(DateTime year, String category) {
		List<String> params = new ArrayList<String>(2);
		// '%m' gives the month as text from "01" to "12" and '%Y' gives the four-digit year, both
		// from the millisecond timestamp in local time.
		String sql = "SELECT strftime('%m', time/1000, 'unixepoch', 'localtime') as month,  strftime('%Y', time/1000, 'unixepoch', 'localtime') as year "
				+ ", AVG(value) as value "
				+ "from measure ";

		// The WHERE clause compares against the text of the year alias, so the parameter must be
		// the four-digit year string.
		sql += "where year = ? ";
		// With a null locale, Joda formats with the default locale.
		params.add(year.toString("yyyy", null));

		if (!TextUtils.isEmpty(category)) {
			sql += " and category like ? ";
			params.add("%" + category + "%");
		}

		sql += "group by month order by month";
		
		Cursor c = QueryHelper.selectList(mDb, sql, params.toArray(new String[params.size()]));
		
		ArrayList<Entry> entries = new ArrayList<Entry>();
		while (c.moveToNext()) {
			// The month text "03" reads as 3.0, and subtracting 1 gives 2, the zero-based
			// Calendar.MONTH index that getXAxisFormatter expects.
			float xValue = c.getFloat(0);
			float yValue = c.getFloat(2);
			entries.add(new Entry(xValue-1, yValue));
		}
		
		c.close();
		
		if (entries.size() == 0) {
			// A year with no matching measures yields null.
			return null;
		}
		
		return new LineDataSet(entries, null);
	}

	@Override
	public String getCurrentTimeFormatted(DateTime position) {
		return (String) StringUtil.formatDate(R.string.chart_handler_year_formatter, position.toDate(), mCtx);
	}

	@Override
	public String getXAxisFormatter(float value) {
        // Formateo de los nombres de los meses
        final Calendar currentCal = Calendar.getInstance();
        // The value is treated as a Calendar.MONTH index, so 0 gives January's short name; day 1
        // first so the month does not roll over.
        currentCal.set(Calendar.DAY_OF_MONTH, 1);
        currentCal.set(Calendar.MONTH, (int) value);
        return WordUtils.capitalize((String) StringUtil.formatDate("MMM", currentCal.getTime()));
	}

}
