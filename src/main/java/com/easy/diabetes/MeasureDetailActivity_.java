/*
 * Wraps MeasureDetailActivity. During onCreate it registers as view listener on its own notifier,
 * sets mApp and copies the "id" extra into mId; it then runs the superclass's onCreate and sets
 * the detail layout. That layout change fires onViewChanged, which binds the five text views and
 * calls init, so the measure loads only after both mId and the views are set. The Up item maps to
 * goUp, and showUiToast is reposted to the UI thread.
 */
package com.easy.diabetes;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalteren.Constants;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the "id" extra, binds the views and handles the Up item declared by
 * annotations on MeasureDetailActivity.
 */
public final class MeasureDetailActivity_
    extends MeasureDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_measure_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = DiabetesApplication_.getInstance();
        // Extras are injected before super.onCreate and before the layout is set, so init sees the
        // id that was passed in.
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no "id" key, mId keeps its default of 0.
        if (extras_!= null) {
            if (extras_.containsKey(Constants.Bundle.ID)) {
                // Read as a long; a value stored under this key with another type makes getLong
                // return 0.
                mId = extras_.getLong(Constants.Bundle.ID);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTextViewMeasure = ((TextView) hasViews.internalFindViewById(R.id.text_view_measure));
        mTextViewDate = ((TextView) hasViews.internalFindViewById(R.id.text_view_date));
        mTextViewTime = ((TextView) hasViews.internalFindViewById(R.id.text_view_time));
        mTextViewCategories = ((TextView) hasViews.internalFindViewById(R.id.text_view_categories));
        mTextViewNotes = ((TextView) hasViews.internalFindViewById(R.id.text_view_notes));
        // Runs after all five views are assigned, since init writes text into each of them.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goUp();
                return true;
            default:
                // Other ids go to the superclass, which decides the return value.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void showUiToast(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MeasureDetailActivity_.super.showUiToast(text);
            }

        }, 0L);
    }

    @Override
    protected void showUiToast(final int resId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MeasureDetailActivity_.super.showUiToast(resId);
            }

        }, 0L);
    }

}
