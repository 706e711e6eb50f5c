/*
 * Sits between the chart screen and the four chart handlers. It keeps the current handler, the
 * current date time, and the first and last measure times read from the database. Navigation
 * (hasNext, hasBefore, next, before) and data building are handed to the current handler along
 * with these times. When there are no measures the first time is null, and the methods then report
 * nothing to move to, return null data or return empty strings. realoadTimeLimits must run again
 * after measures change, so the limits and the current time follow the data.
 */
package com.easy.diabetes.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.easy.diabetes.dao.QueryHelper;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Chart manager
 *
 */
public class ChartManager {
    /**
     * MIN and MAX give NULL on an empty table.
     */
    static final String FIRST_TIME_MEASURE_SQL = "SELECT MIN(time) FROM Measure";
    static final String LAST_TIME_MEASURE_SQL = "SELECT MAX(time) FROM Measure";
    static final String COUNT_MEASURE_SQL = "SELECT count(1) FROM Measure";

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Handler order sets the index used by setCurrentHandler and the order getChartHandlers
     * returns: 0 year, 1 month, 2 week, 3 day.
     */
    private final List<ChartHandler> listHandler = new ArrayList<ChartHandler>(3);
    private ChartHandler mCurrentHandler = null;

    protected Context mCtx;
    protected SharedPreferences mPrefs;
    private SQLiteDatabase mDb;
    // Measure time limit and update method.
    protected DateTime mCurrentDateTime;
    protected DateTime mFirstMeasureTime;
    protected DateTime mLastMeasureTime;

    public ChartManager(Context ctx, SQLiteDatabase db) {
        // Add all chart handler
        listHandler.add(new YearChartHandler(ctx, db));
        listHandler.add(new MonthChartHandler(ctx, db));
        listHandler.add(new WeekChartHandler(ctx, db));
        listHandler.add(new DayChartHandler(ctx, db));

        mDb = db;
        // Starts on the year handler.
        mCurrentHandler = listHandler.get(0);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        mCtx = ctx;

        // Runs last, because it needs mDb and sets the starting current time.
        realoadTimeLimits();
    }

    public List<ChartHandler> getChartHandlers() {
        return listHandler;
    }

    public void setCurrentHandler(int index) {
        mCurrentHandler = listHandler.get(index);
    }

    /**
     * Update current date time.
     *
     * @param date
     */
    public void setCurrentTime(DateTime date) {
        // Dates outside the measured range are ignored, and the current time stays as it was.
        if (date.compareTo(mFirstMeasureTime) < 0 || date.compareTo(mLastMeasureTime) > 0) {
            return;
        }
        log.debug("Update current time to {}", date);
        mCurrentDateTime = date;
    }

    /**
     * Reload time limits.
     */
    public void realoadTimeLimits() {
        // With a closed database, the old limits and current time are kept.
        if (!mDb.isOpen())
            return;

        // First and last measure.
        mFirstMeasureTime = QueryHelper.selectOneDate(mDb, FIRST_TIME_MEASURE_SQL, null);
        mLastMeasureTime = QueryHelper.selectOneDate(mDb, LAST_TIME_MEASURE_SQL, null);

        // Init time if needed.
        if (mLastMeasureTime != null && mCurrentDateTime == null) {
            setCurrentTime(mLastMeasureTime);
        }

        // Keep the current time within the measure time limits.
        if (mFirstMeasureTime != null && mCurrentDateTime.isBefore(mFirstMeasureTime)) {
            setCurrentTime(mFirstMeasureTime);
        }
        if (mLastMeasureTime != null && mCurrentDateTime.isAfter(mLastMeasureTime)) {
            setCurrentTime(mLastMeasureTime);
        }
    }

    /**
     * Whether a more recent time is available.
     */
    public boolean hasNext() {
        // A null first time means there are no measures, so there is nowhere to move.
        if (mFirstMeasureTime == null) {
            return false;
        }
        return mCurrentHandler.hasNext(mLastMeasureTime, mCurrentDateTime);
    }

    /**
     * Whether an earlier time is available.
     */
    public boolean hasBefore() {
        if (mFirstMeasureTime == null) {
            return false;
        }
        return mCurrentHandler.hasBefore(mFirstMeasureTime, mCurrentDateTime);
    }

    /**
     * Move to the next time.
     */
    public void next() {
        if (hasNext()) {
            // Steps by the current handler's unit. The step is allowed only when the handler says
            // the next period still reaches the last measure, and the new time is not clamped to
            // it.
            mCurrentDateTime = mCurrentHandler.next(mCurrentDateTime);
        }
    }

    /**
     * Move to the previous time.
     */
    public void before() {
        if (hasBefore()) {
            mCurrentDateTime = mCurrentHandler.before(mCurrentDateTime);
        }
    }

    /**
     * Build line data.
     *
     * @param category category to limit measures to it, can be {@code null}
     * @return
     */
    public LineDataSet buildLineData(String category) {
        if (!mDb.isOpen())
            return null;

        // No measures means nothing to chart.
        if (mFirstMeasureTime == null)
            return null;

        return mCurrentHandler.buildLineData(mCurrentDateTime, category);
    }

    public String getCurrentTimeFormatted() {
        if (mFirstMeasureTime == null) {
            return "";
        }
        return mCurrentHandler.getCurrentTimeFormatted(mCurrentDateTime);
    }

    public String getXAxisFormatter(float value) {
        if (mFirstMeasureTime == null) {
            return "";
        }

        // Handlers return null for positions without a label; that and an empty label both come
        // back as an empty string.
        final String result = mCurrentHandler.getXAxisFormatter(value);
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        return result;
    }

    /**
     * Get measure count.
     *
     * @return
     */
    public int getMeasureCount() {
        // Counts all measures, regardless of the current handler, time or category.
        return QueryHelper.selectOneInt(mDb, COUNT_MEASURE_SQL, null);
    }

}
