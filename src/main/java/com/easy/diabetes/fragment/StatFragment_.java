/*
 * Subclass that puts StatFragment's annotations into effect at run time: it inflates the stat
 * layout, binds the annotated view fields and click listeners once the view exists, then calls
 * init. It runs loadData on a background executor and posts displayData and showUiToast to the UI
 * thread, so the base class's call from loadData to displayData crosses threads. A notifier is
 * swapped in during onCreate so this object registers for the view callback that onViewCreated
 * later fires, and onDestroyView drops the bound view references. FragmentBuilder_ creates
 * instances of this subclass with arguments.
 */
package com.easy.diabetes.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easy.diabetes.DiabetesApplication_;
import com.easy.diabetes.R;
import com.github.mikephil.charting.charts.PieChart;

import java.util.Date;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StatFragment_ extends StatFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    /**
     * The fragment's own notifier is installed around init_ so the listener registration lands on
     * it, and the previous notifier is restored afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only the fragment's own content view and returns null before onCreateView or after
     * onDestroyView.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    /**
     * Uses the base class view if it supplies one, otherwise inflates the stat layout without
     * attaching it to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView_ =
                super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_section_stat, container,
                    false);
        }
        return contentView_;
    }

    /**
     * Clears the bound view fields so the destroyed view hierarchy is no longer referenced.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mLayoutStats = null;
        mPieChart = null;
        mLayoutNoData = null;
        mRadioGroup = null;
        mTextViewLimits = null;
        mCategoryFilter = null;
    }

    /**
     * Registers for view changes, sets the application reference and enables the options menu
     * before the base onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = DiabetesApplication_.getInstance();
        setHasOptionsMenu(true);
    }

    /**
     * Once the view exists, fires onViewChanged so fields and listeners are bound.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Binds the annotated fields, then wires the four period buttons and the category label to
     * their handlers, skipping any view the layout lacks.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mLayoutStats = (LinearLayout) hasViews.internalFindViewById(R.id.layout_stats);
        mPieChart = (PieChart) hasViews.internalFindViewById(R.id.pie_chart);
        mLayoutNoData = (LinearLayout) hasViews.internalFindViewById(R.id.layout_no_data);
        mRadioGroup = (RadioGroup) hasViews.internalFindViewById(R.id.toolbar);
        mTextViewLimits = (TextView) hasViews.internalFindViewById(R.id.text_view_limits);
        mCategoryFilter = (TextView) hasViews.internalFindViewById(R.id.tv_category_filter);
        View view_radio_month = hasViews.internalFindViewById(R.id.radio_month);
        View view_radio_week = hasViews.internalFindViewById(R.id.radio_week);
        View view_radio_year = hasViews.internalFindViewById(R.id.radio_year);
        View view_radio_day = hasViews.internalFindViewById(R.id.radio_day);
        if (view_radio_month != null) {
            view_radio_month.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StatFragment_.this.onRadioButtonClick(view);
                }
            });
        }
        if (view_radio_week != null) {
            view_radio_week.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StatFragment_.this.onRadioButtonClick(view);
                }
            });
        }
        if (view_radio_year != null) {
            view_radio_year.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StatFragment_.this.onRadioButtonClick(view);
                }
            });
        }
        if (view_radio_day != null) {
            view_radio_day.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StatFragment_.this.onRadioButtonClick(view);
                }
            });
        }
        if (mCategoryFilter != null) {
            mCategoryFilter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StatFragment_.this.onCategorityFilter();
                }
            });
        }
        // init comes last because it uses the chart and card views bound above.
        init();
    }

    /**
     * Posts the base toast to the UI thread with no delay, so it can be called from any thread.
     */
    @Override
    protected void showUiToast(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                StatFragment_.super.showUiToast(text);
            }
        }, 0L);
    }

    /**
     * Inflates the stat menu before the base class adds its own items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.stat, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Posts the base displayData to the UI thread with no delay, so loadData can call it from its
     * worker thread.
     */
    @Override
    protected void displayData(final float countTotal, final float countFilter,
                               final float max, final float min,
                               final float avg,
                               final float countHypo, final float countNormal, final float countHyper) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                StatFragment_.super.displayData(countTotal, countFilter, max, min, avg, countHypo, countNormal, countHyper);
            }
        }, 0L);
    }

    /**
     * Runs the base loadData as a background executor task; any throwable is handed to the default
     * uncaught exception handler rather than ending silently in the worker.
     */
    @Override
    protected void loadData(final Date fromDate, final String category) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    StatFragment_.super.loadData(fromDate, category);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds a StatFragment_ carrying the arguments collected by the builder, so the annotation
     * wiring above is in effect.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, StatFragment> {

        @Override
        public StatFragment build() {
            StatFragment_ fragment_ = new StatFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
