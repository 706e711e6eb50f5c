/*
 * Holds what each chart handler shares: a per-class logger, the Context used for strings and
 * formatting, and the database the handlers query.
 */
package com.easy.diabetes.chart;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseChartHandler implements ChartHandler {
    protected Logger log = LoggerFactory.getLogger(this.getClass());
    protected Context mCtx;
    protected SQLiteDatabase mDb;


    public BaseChartHandler(Context ctx, SQLiteDatabase db) {
        mCtx = ctx;
        mDb = db;
    }
}
