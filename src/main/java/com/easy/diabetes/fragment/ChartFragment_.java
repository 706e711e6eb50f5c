/*
 * Subclass of ChartFragment that carries out its annotations. It binds the layout views by id,
 * wires the click and spinner listeners, runs init once the views exist, and routes the UI-thread
 * and background methods through executors. onCreate registers this instance with its own
 * notifier. onViewCreated fires that notifier, and onViewChanged then binds the views and calls
 * init. onDestroyView clears every bound view field, and FragmentBuilder_ creates instances with
 * arguments attached.
 */
package com.easy.diabetes.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.easy.diabetes.DiabetesApplication_;
import com.easy.diabetes.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChartFragment_
        extends ChartFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier is made current only around init_, so
        // registerOnViewChangedListener attaches this instance to it. The previous notifier is
        // then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; the null checks in
        // onViewChanged allow for this.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass's view if it returns one. Otherwise it inflates the chart layout
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_section_chart, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every reference to the destroyed view tree. Code that reads these fields before
        // the next onViewChanged sees null.
        contentView_ = null;
        mChart = null;
        mSpinneFilter = null;
        mBeforeButton = null;
        mNextButton = null;
        mCurrentTimeTextView = null;
        mTextViewTitle = null;
        mLayoutChart = null;
        mLayoutNoData = null;
        mLayoutToolbar = null;
        mCategoryFilter = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // mApp is set here, before any view exists, so init can open the database.
        mApp = DiabetesApplication_.getInstance();
        // Without this, onCreateOptionsMenu below is not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and init run on every view creation, not only the first.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id. An absent view leaves the field null, and the listeners
        // below are attached only to non-null views.
        mChart = ((LineChart) hasViews.internalFindViewById(R.id.chart));
        mSpinneFilter = ((Spinner) hasViews.internalFindViewById(R.id.spinner_filter));
        mBeforeButton = ((ImageButton) hasViews.internalFindViewById(R.id.button_before));
        mNextButton = ((ImageButton) hasViews.internalFindViewById(R.id.button_next));
        mCurrentTimeTextView = ((TextView) hasViews.internalFindViewById(R.id.text_view_current_time));
        mTextViewTitle = ((TextView) hasViews.internalFindViewById(R.id.text_view_title));
        mLayoutChart = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_chart));
        mLayoutNoData = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_no_data));
        mLayoutToolbar = ((LinearLayout) hasViews.internalFindViewById(R.id.toolbar));
        mCategoryFilter = ((TextView) hasViews.internalFindViewById(R.id.tv_category_filter));
        if (mBeforeButton != null) {
            mBeforeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChartFragment_.this.onBefore();
                }
            });
        }
        if (mNextButton != null) {
            mNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChartFragment_.this.onNext();
                }
            });
        }
        if (mCategoryFilter != null) {
            mCategoryFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChartFragment_.this.onCategorityFilter();
                }
            });
        }
        if (mSpinneFilter != null) {
            mSpinneFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Selections are forwarded with selected = true and the position;
                    // onNothingSelected sends false and -1.
                    ChartFragment_.this.onItemClickListener(true, i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    ChartFragment_.this.onItemClickListener(false, -1);
                }
            });
        }
        // init runs last, after every field is bound and every listener is attached.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.chart, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    protected void showUiToast(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChartFragment_.super.showUiToast(message);
            }
        }, 0);
    }

    @Override
    protected void showEmptyLayout() {
        // Posts to the main thread with no delay. The call returns at once, and the superclass
        // body runs later on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChartFragment_.super.showEmptyLayout();
            }
        }, 0);
    }

    @Override
    protected void updateChartAndNavigation(final LineDataSet lineDataSet) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChartFragment_.super.updateChartAndNavigation(lineDataSet);
            }
        }, 0);
    }

    @Override
    protected void loadChartDataOnBackground() {
        // The serial key "chart" makes loads run one at a time in request order. Any throwable is
        // passed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "chart") {
            @Override
            public void execute() {
                try {
                    ChartFragment_.super.loadChartDataOnBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ChartFragment> {

        @Override
        public ChartFragment build() {
            // Builds this subclass, so the bindings and executors above are present, and attaches
            // the arguments collected by the builder.
            ChartFragment_ fragment_ = new ChartFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
