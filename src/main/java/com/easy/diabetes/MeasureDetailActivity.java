/*
 * Detail screen for one measure. Once the views are bound, init enables Up, loads the measure by
 * mId through a new DAO session and fills in the value with the configured glucose unit, the date,
 * the time, the category and the note. Up finishes the activity.
 */
package com.easy.diabetes;

import android.widget.TextView;

import com.easy.diabetes.dao.Measure;
import com.easy.diabetes.util.FormattingUtil;
import com.jalteren.Constants;
import com.jalteren.util.PreferencesUtil;
import com.jalteren.util.StringUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

/**
 * Shows one measure, whose id comes as the "id" long extra (see ActivityUtil).
 */
@EActivity(R.layout.activity_measure_detail)
public class MeasureDetailActivity extends BaseActivity {

    @Extra(Constants.Bundle.ID)
    protected long mId;

    @ViewById(R.id.text_view_measure)
    protected TextView mTextViewMeasure;

    @ViewById(R.id.text_view_date)
    protected TextView mTextViewDate;

    @ViewById(R.id.text_view_time)
    protected TextView mTextViewTime;

    @ViewById(R.id.text_view_categories)
    protected TextView mTextViewCategories;

    @ViewById(R.id.text_view_notes)
    protected TextView mTextViewNotes;

    @AfterViews
    protected void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A fresh session is built for this single read.
        Measure measure = mApp.buildReadableSession().getMeasureDao().load(mId);
        String unit = PreferencesUtil.getString(this, "glucose_unit");
        // The shown text is the formatted value, a space and the unit string read from the
        // settings just above.
        mTextViewMeasure.setText(FormattingUtil.formatGlucoseMeasure(this, measure.getValue()) + " " + unit);
        mTextViewDate.setText(StringUtil.formatDate(measure.getTime(), this));
        mTextViewTime.setText(StringUtil.formatTime(measure.getTime(), this));
        mTextViewCategories.setText(measure.getCategory());
        mTextViewNotes.setText(measure.getNote());
    }

    @OptionsItem(android.R.id.home)
    protected void goUp() {
        // Finishing returns to whichever activity started this one.
        finish();
    }
}
