/*
 * Shows glucose measures as a line chart for one time period at a time. A spinner picks the time
 * mode, before/next buttons step through periods, and a dialog picks a category filter. A
 * ChartManager built in init holds the current mode and period. Each user action changes that
 * state and then calls startUpdateChartAndNavigation, which queries the manager on a serial
 * background worker. The result goes to UI-thread methods that either show the no-data layout or
 * redraw the chart, the limit lines and the navigation. The chosen time mode is kept in shared
 * preferences.
 */
package com.easy.diabetes.fragment;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easy.diabetes.R;
import com.easy.diabetes.adapter.ChartFilterAdapter;
import com.easy.diabetes.chart.ChartManager;
import com.easy.diabetes.dialog.CategoryFilterDialogFragment;
import com.easy.diabetes.util.FormattingUtil;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jalteren.manager.DialogManager;
import com.jalteren.util.StringUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.text.WordUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Section fragment chart
 */
@EFragment(R.layout.fragment_section_chart)
@OptionsMenu(R.menu.chart)
public class ChartFragment extends BaseFragment {

    private final Logger log = LoggerFactory.getLogger(ChartFragment.class);

    @ViewById(R.id.chart)
    protected LineChart mChart;
    @ViewById(R.id.spinner_filter)
    protected Spinner mSpinneFilter;
    @ViewById(R.id.button_before)
    protected ImageButton mBeforeButton;
    @ViewById(R.id.button_next)
    protected ImageButton mNextButton;
    @ViewById(R.id.text_view_current_time)
    protected TextView mCurrentTimeTextView;
    @ViewById(R.id.text_view_title)
    protected TextView mTextViewTitle;
    @ViewById(R.id.layout_chart)
    protected LinearLayout mLayoutChart;
    @ViewById(R.id.layout_no_data)
    protected LinearLayout mLayoutNoData;
    @ViewById(R.id.toolbar)
    protected LinearLayout mLayoutToolbar;
    @ViewById(R.id.tv_category_filter)
    protected TextView mCategoryFilter;

    /**
     * Key under which OnCategoryFilter is registered with mDialogManager and under which
     * onCategorityFilter shows the dialog, so the dialog's selection reaches that listener.
     */
    private static final int DIALOG_FILTER = 1;

    private ChartFilterAdapter mChartAdapter;
    /**
     * Holds the current time mode and period. It is read both by the background loader and by
     * UI-thread methods.
     */
    private ChartManager mManager;
    /**
     * Index of the selected category row, handed to the dialog each time it opens; 0 means no
     * filter.
     */
    private int mCategoryFilterIndex;
    /**
     * Category name passed to buildLineData; null means no filter, and the label then shows the
     * generic category text.
     */
    private String mCategoryFilterString;

    @AfterViews
    protected void init() {
        // The manager must exist before anything else here, because the spinner adapter, the X
        // axis formatter and every later load read from it.
        SQLiteDatabase database = mApp.getReadableDatabase();
        mManager = new ChartManager(getActivity(), database);

        mChart.setDescription(null);
        mChart.setDrawGridBackground(true);

        mChartAdapter = new ChartFilterAdapter(getActivity(), mManager.getChartHandlers());
        mSpinneFilter.setAdapter(mChartAdapter);
        // The selection listener does work only while the fragment is visible, so selections made
        // during setup may not trigger a load by themselves.
        mSpinneFilter.setSelection(1);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12f);

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Each X value becomes a label through the manager, so labels change with its
                // current mode and period.
                return mManager.getXAxisFormatter(value);
            }
        });

        // Minimum interval of one unit between X axis labels
        xAxis.setGranularity(1f);

        mChart.getAxisLeft().setTextSize(12f);

        mChart.getLegend().setEnabled(false);
        mChart.setDoubleTapToZoomEnabled(true);

        updateChartTitle();

        // Restores the last saved time mode; loadChartHandler returns 2 when none was saved.
        mSpinneFilter.setSelection(loadChartHandler());

        mChart.setNoDataText(getString(R.string.chart_no_result));
        // bigger text for chart no data message
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        // PAINT_INFO is the paint for the chart's info text, so this enlarges and recolors the
        // no-data message set just above.
        mChart.getPaint(Chart.PAINT_INFO).setTextSize(textSize);
        mChart.getPaint(Chart.PAINT_INFO).setColor(ContextCompat.getColor(getActivity(), R.color.black_primary));

        //filter dialog
        mDialogManager.addListener(DIALOG_FILTER, new OnCategoryFilter());

        // Starts with no category filter: a null name and index 0 show the generic category label.
        updateCategoryFilter(null, 0);
    }

    @ItemSelect(value = R.id.spinner_filter)
    protected void onItemClickListener(boolean selected, int position) {
        // Ignores selections made while the fragment is not visible. When visible, it switches the
        // manager's handler, reloads the time limits for that mode, saves the index and reloads.
        // The selected flag is not read.
        if (isVisible()) {
            mManager.setCurrentHandler(position);
            mManager.realoadTimeLimits();
            saveLastChartHandler(position);
            startUpdateChartAndNavigation();
        }
    }

    @Click(R.id.button_before)
    protected void onBefore() {
        log.info("Click before on current time {}", mManager.getCurrentTimeFormatted());
        // Steps the manager back one period before reloading. The button is shown only if
        // hasBefore was true at the last redraw.
        mManager.before();
        startUpdateChartAndNavigation();
    }

    @Click(R.id.button_next)
    protected void onNext() {
        log.info("Click next on current time {}", mManager.getCurrentTimeFormatted());
        mManager.next();
        startUpdateChartAndNavigation();
    }

    @Override
    public void onUpdate(boolean visible) {
        super.onUpdate(visible);
        // isAdded keeps this from running while the fragment is detached and its resources are
        // unavailable.
        if (visible && isAdded()) {
            // The unit may have changed in Settings since the views were built.
            updateChartTitle();
            // Time limits are reloaded before the chart, in the same order the spinner handler
            // uses.
            mManager.realoadTimeLimits();
            startUpdateChartAndNavigation();
        }
    }

    /**
     * Single entry point for a reload; every change of period, mode or filter goes through it.
     */
    private void startUpdateChartAndNavigation() {
        loadChartDataOnBackground();
    }

    /**
     * Runs on a worker thread, so it only queries the manager and hands the result to UI-thread
     * methods. The loads run one at a time, in the order they were asked for.
     */
    @Background(serial = "chart")
    protected void loadChartDataOnBackground() {
        log.info("Load chart/navigation for {}", mManager.getCurrentTimeFormatted());
        // A count of zero shows the no-data layout instead of building a dataset.
        if (mManager.getMeasureCount() == 0) {
            showEmptyLayout();
        } else {
            // buildLineData runs here, off the UI thread, with the current category name (null for
            // all).
            updateChartAndNavigation(mManager.buildLineData(mCategoryFilterString));
        }
    }

    @UiThread
    protected void showEmptyLayout() {
        mLayoutNoData.setVisibility(View.VISIBLE);
        mLayoutChart.setVisibility(View.GONE);
        mLayoutToolbar.setVisibility(View.GONE);
    }

    @UiThread
    protected void updateChartAndNavigation(LineDataSet lineDataSet) {
        // This task is posted from a worker thread and can run after the fragment has been
        // detached; it then returns without touching views.
        if (!isAdded())
            return;

        log.info("updateChartAndNavigation");
        // The chart is cleared even when the dataset is null. In that case it shows its no-data
        // text while the navigation still becomes visible.
        mChart.clear();
        if (lineDataSet != null) {
            //New dataset need reset limits
            mChart.getAxisLeft().removeAllLimitLines();
            // Both limits are read as preference strings and parsed to floats. They are drawn
            // dashed (10 on, 10 off), 2 wide, in the hyper and hypo colors.
            float maxLimit = Float.parseFloat(mPrefs.getString("glucose_range_high", ""));
            LimitLine upperLimit = new LimitLine(maxLimit);
            upperLimit.setLineWidth(2f);
            upperLimit.setLineColor(ContextCompat.getColor(getActivity(), R.color.level_hyper_color));
            upperLimit.enableDashedLine(10f, 10f, 0f);
            mChart.getAxisLeft().addLimitLine(upperLimit);

            float minLimit = Float.parseFloat(mPrefs.getString("glucose_range_low", ""));
            LimitLine lowerLimit = new LimitLine(minLimit);
            lowerLimit.setLineWidth(2f);
            lowerLimit.setLineColor(ContextCompat.getColor(getActivity(), R.color.level_hypo_color));
            lowerLimit.enableDashedLine(10f, 10f, 0f);

            mChart.getAxisLeft().addLimitLine(lowerLimit);
            lineDataSet.setMode(LineDataSet.Mode.LINEAR);
            lineDataSet.setLineWidth(3f);
            lineDataSet.setValueTextSize(12f);
            lineDataSet.setCircleRadius(5f);
            lineDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.brand_color));
            lineDataSet.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Point labels use the app's glucose formatting rather than the raw float.
                    return FormattingUtil.formatGlucoseMeasure(getActivity(), value);
                }
            });
            // set data
            mChart.setData(new LineData(lineDataSet));
        }
        // INVISIBLE rather than GONE keeps each button's space in the layout when there is no
        // earlier or later period.
        if (mManager.hasBefore()) {
            mBeforeButton.setVisibility(View.VISIBLE);
        } else {
            mBeforeButton.setVisibility(View.INVISIBLE);
        }
        if (mManager.hasNext()) {
            mNextButton.setVisibility(View.VISIBLE);
        } else {
            mNextButton.setVisibility(View.INVISIBLE);
        }
        // Capitalizes each word of the manager's period text.
        mCurrentTimeTextView.setText(WordUtils.capitalize(mManager.getCurrentTimeFormatted()));

        // Reverses showEmptyLayout, so a later non-empty load brings the chart and toolbar back.
        mLayoutNoData.setVisibility(View.GONE);
        mLayoutChart.setVisibility(View.VISIBLE);
        mLayoutToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Update chart title with user prefs unit
     */
    private void updateChartTitle() {
        // Read on each call, so onUpdate picks up a unit changed in settings.
        String unit = mPrefs.getString("glucose_unit", "");
        mTextViewTitle.setText(StringUtil.formatString(getActivity(), R.string.chart_text_title, unit));
    }

    /**
     * Load chart handler (time mode) from user preference
     */
    private int loadChartHandler() {
        // Returns a spinner position, 2 when nothing was saved.
        return mPrefs.getInt("history_time_select", 2);
    }

    /**
     * Save user preference for last chart handler (time mode)
     */
    private void saveLastChartHandler(int index) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("history_time_select", index);
        editor.apply();
    }

    /**
     * Save user preference for last category filter
     */
    private void saveLastCategoryFilter(int index) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("history_category_select", index);
        editor.apply();
    }

    /**
     * Load category filter from user preference
     */
    private int loadCategoryFilter() {
        return mPrefs.getInt("history_category_select", 0);
    }

    /**
     * Show Category filter dialog
     */
    @Click(R.id.tv_category_filter)
    public void onCategorityFilter() {
        // The dialog opens with the current index, and its selection returns through
        // OnCategoryFilter.
        mDialogManager.show(DIALOG_FILTER, CategoryFilterDialogFragment.newInstance(mCategoryFilterIndex));
    }

    /**
     * Set Category filter and update its label
     */
    private void updateCategoryFilter(String categoryName, int index) {
        mCategoryFilterString = categoryName;
        mCategoryFilterIndex = index;
        // A null name means no filter and shows the generic category label instead of a category
        // name.
        if (mCategoryFilterString == null) {
            mCategoryFilter.setText(getString(R.string.gen_category));
        } else {
            mCategoryFilter.setText(categoryName);
        }
    }

    /**
     * Callback dialog manager when category selected
     */
    class OnCategoryFilter implements MaterialDialog.ListCallbackSingleChoice, DialogManager.DialogManagerListener {

        @Override
        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
            // Row 0 clears the filter, and any other row uses its text as the category name. For
            // example, which = 3 with text X sets the name X and index 3. Each selection triggers
            // a reload.
            if (which > 0) {
                updateCategoryFilter(text.toString(), which);
            } else {
                updateCategoryFilter(null, which);
            }
            startUpdateChartAndNavigation();
            return false;
        }
    }
}
