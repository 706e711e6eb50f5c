/*
 * Shows glucose statistics for a chosen time window: the average, highest and lowest reading, and
 * a pie chart that splits readings into below, inside and above the user's target range. A period
 * radio button, a preference change, the fragment becoming visible or a category choice each call
 * loadStats. loadStats works out the window start from the checked period, refreshes the unit and
 * limit labels, then passes the start date and the current category filter to loadData. loadData
 * runs aggregate and count queries on the Measure table off the main thread and hands the numbers
 * to displayData, which runs on the UI thread. displayData then shows either the no-data view,
 * dashes, or filled cards and chart.
 */
package com.easy.diabetes.fragment;

import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easy.diabetes.R;
import com.easy.diabetes.dao.DaoSession;
import com.easy.diabetes.dao.QueryHelper;
import com.easy.diabetes.dialog.CategoryFilterDialogFragment;
import com.easy.diabetes.util.FormattingUtil;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.jalteren.manager.DialogManager;
import com.jalteren.util.LangUtil;
import com.jalteren.util.PreferencesUtil;
import com.jalteren.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.Years;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_section_stat)
@OptionsMenu(R.menu.stat)
public class StatFragment extends BaseFragment {

    private static final Logger log = LoggerFactory.getLogger(StatFragment.class);

    @ViewById(R.id.layout_stats)
    protected LinearLayout mLayoutStats;

    @ViewById(R.id.pie_chart)
    protected PieChart mPieChart;

    @ViewById(R.id.layout_no_data)
    protected LinearLayout mLayoutNoData;

    @ViewById(R.id.toolbar)
    protected RadioGroup mRadioGroup;

    @ViewById(R.id.text_view_limits)
    protected TextView mTextViewLimits;

    @ViewById(R.id.tv_category_filter)
    protected TextView mCategoryFilter;

    /**
     * Value views of the average, maximum and minimum cards; they are not bound by annotation but
     * looked up inside each card layout by init, so they stay null until init has run.
     */
    protected TextView mTextViewAvg;
    protected TextView mTextViewMax;
    protected TextView mTextViewMin;


    /**
     * Start of the current statistics window, recomputed from the current time on every loadStats
     * call.
     */
    private DateTime mFromDateTime;
    /**
     * Text matched with a LIKE pattern against the category column; null or empty means no
     * category filter.
     */
    private String mCategoryFilterString;
    /**
     * Position chosen in the category dialog, handed back to the dialog so it opens with the
     * current choice marked; 0 is the unfiltered choice.
     */
    private int mCategoryFilterIndex;

    /**
     * Key under which the category filter listener is registered with the dialog manager and under
     * which the dialog is shown, so a selection reaches OnCategoryFilter.
     */
    private static final int DIALOG_FILTER = 1;

    /**
     * Each query compares time against the window start in milliseconds; appendFilter may add a
     * category clause at the end, so the pattern argument must always be bound last.
     */
    static final String COUNT_SQL = "SELECT COUNT(*) FROM Measure WHERE time > ?";
    static final String MAX_SQL = "SELECT MAX(value) FROM Measure WHERE time > ? ";
    static final String MIN_SQL = "SELECT MIN(value) FROM Measure WHERE time > ? ";
    static final String AVG_SQL = "SELECT AVG(value) FROM Measure WHERE time > ? ";
    /**
     * Both bounds are inclusive, so a reading exactly at either limit counts as normal; the hypo
     * and hyper counts use strict comparisons, so the three counts never overlap.
     */
    static final String COUNT_NORMAL_SQL = "SELECT COUNT(*) FROM Measure WHERE value >= ? and value <= ? and time > ?";
    static final String COUNT_HYPO_SQL = "SELECT COUNT(*) FROM Measure WHERE value < ? and time > ?";
    static final String COUNT_HYPER_SQL = "SELECT COUNT(*) FROM Measure WHERE value > ? and time > ?";

    /**
     * Runs once the views are bound: looks up the card value views, sets the card captions, makes
     * the pie chart static, percentage-based, without hole or legend, and registers the category
     * filter listener; loadStats and displayData rely on these views being set.
     */
    @SuppressWarnings("unused")
    @AfterViews
    public void init() {

        // 初始化各个要显示的项目
        mTextViewAvg = findCardTextView(R.id.layout_avg);
        mTextViewMax = findCardTextView(R.id.layout_max);
        mTextViewMin = findCardTextView(R.id.layout_min);

        setCardDescriptionText(R.id.layout_avg, R.string.gen_average);
        setCardDescriptionText(R.id.layout_max, R.string.gen_max);
        setCardDescriptionText(R.id.layout_min, R.string.gen_min);


        mPieChart.setRotationEnabled(false);
        mPieChart.setUsePercentValues(true);
        mPieChart.setDescription(null);
        mPieChart.setDrawHoleEnabled(false);
        // This text is what the chart shows when displayData passes null data, i.e. when no
        // reading matches the category filter.
        mPieChart.setNoDataText(getString(R.string.chart_no_result));

        // Style of the "no data" text
        float textsize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        mPieChart.getPaint(Chart.PAINT_INFO).setTextSize(textsize);
        mPieChart.getPaint(Chart.PAINT_INFO).setColor(ContextCompat.getColor(getActivity(), R.color.black_primary));


        mDialogManager.addListener(DIALOG_FILTER, new OnCategoryFilter());

        mPieChart.getLegend().setEnabled(false);

        // Clears any highlighted slice; the chart is then ready for data without a selection.
        mPieChart.highlightValue(null);
        ((PieChartRenderer) mPieChart.getRenderer()).getPaintEntryLabels()
                .setColor(getResources().getColor(R.color.black_primary));
    }

    /**
     * Reloads only when the fragment becomes visible, reusing whichever period is checked in the
     * toolbar.
     */
    @Override
    public void onUpdate(boolean visible) {
        if (visible) {
            loadStats(mRadioGroup.getCheckedRadioButtonId());
        }
    }

    /**
     * Any preference change reloads, because the unit and the range limits shown and queried come
     * from preferences.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        loadStats(mRadioGroup.getCheckedRadioButtonId());
    }

    /**
     * The clicked view's id is one of the four period radio ids, which loadStats maps to a window
     * length.
     */
    @SuppressWarnings("unused")
    @Click({R.id.radio_month, R.id.radio_week, R.id.radio_year, R.id.radio_day})
    protected void onRadioButtonClick(View v) {
        loadStats(v.getId());
    }


    /**
     * The window runs back from now; e.g. radio_week gives a start exactly seven days earlier. Any
     * id not matched, including -1 when no button is checked, falls to the default of one year.
     */
    protected void loadStats(int radioId) {

        mFromDateTime = new DateTime();
        // 选择 stat时间区间，默认一年
        switch (radioId) {
            case R.id.radio_day:
                mFromDateTime = mFromDateTime.minus(Days.ONE);
                break;
            case R.id.radio_month:
                mFromDateTime = mFromDateTime.minus(Months.ONE);
                break;
            case R.id.radio_week:
                mFromDateTime = mFromDateTime.minus(Weeks.ONE);
                break;
            default:
                mFromDateTime = mFromDateTime.minus(Years.ONE);
                break;
        }
        log.info("Stats selection date is {}", mFromDateTime);

        // 读取刻度值
        final String glucoseUnit = mPrefs.getString("glucose_unit", "");

        // Captions are reset on every load, and the unit string from preferences is shown as the
        // second line of each card.
        setCardDescriptionText(R.id.layout_avg, R.string.gen_average);
        setCardDescriptionText(R.id.layout_max, R.string.gen_max);
        setCardDescriptionText(R.id.layout_min, R.string.gen_min);
        // 每个数据上显示的 刻度值
        updateMeasureUnit(glucoseUnit, R.id.layout_avg);
        updateMeasureUnit(glucoseUnit, R.id.layout_max);
        updateMeasureUnit(glucoseUnit, R.id.layout_min);

        // Limits are parsed here only for the displayed text; loadData reads the same preference
        // keys again and binds them as query arguments.
        final float lowLimit = Float.parseFloat(mPrefs.getString("glucose_range_low", ""));
        String textLowLimit = FormattingUtil.formatGlucoseMeasure(mPrefs, lowLimit);
        final float highLimit = Float.parseFloat(mPrefs.getString("glucose_range_high", ""));
        String textHighLimit = FormattingUtil.formatGlucoseMeasure(mPrefs, highLimit);

        // Display limits
        final String formatedLimits = StringUtil.formatString(getActivity(), R.string.stat_limits, textHighLimit,
                glucoseUnit, textLowLimit, glucoseUnit);
        // The limits sentence is filled in the order high limit, unit, low limit, unit, as
        // R.string.stat_limits expects.
        mTextViewLimits.setText(formatedLimits);

        // Passes a Date snapshot and the filter as arguments, since loadData runs on a worker
        // thread and should not read fields that the UI thread may change.
        loadData(mFromDateTime.toDate(), mCategoryFilterString);
    }

    /**
     * 图表核心，按照条件获取，血糖的 极值，均值 等
     * @param fromDate 查询的起始日期
     * @param category 类别过滤，为空时不过滤
     */
    @Background
    protected void loadData(final Date fromDate, final String category) {

        // One readable session serves every query in this call.
        final DaoSession daoSession = mApp.buildReadableSession();
        // Arguments are the start time in milliseconds, then the LIKE pattern when filtering,
        // matching the placeholder order after appendFilter; e.g. category lunch gives ["<ms>",
        // "%lunch%"].
        List<String> conditions = new ArrayList<>(2);
        conditions.add(String.valueOf(fromDate.getTime()));
        if (!TextUtils.isEmpty(category)) {
            conditions.add("%" + category + "%");
        }

        // 最大值
        final float max = QueryHelper.selectOneFloat(daoSession.getDatabase(),
                appendFilter(MAX_SQL, category), conditions.toArray(new String[conditions.size()]));
        final float min = QueryHelper.selectOneFloat(daoSession.getDatabase(),
                appendFilter(MIN_SQL, category), conditions.toArray(new String[conditions.size()]));
        final float avg = QueryHelper.selectOneFloat(daoSession.getDatabase(),
                appendFilter(AVG_SQL, category), conditions.toArray(new String[conditions.size()]));

        // countTotal ignores the category and decides whether any reading exists in the window at
        // all; countFilter counts only matching readings. displayData uses the first to choose the
        // no-data view and the second to choose dashes.
        final float countTotal = QueryHelper.selectOneFloat(daoSession.getDatabase(),
                COUNT_SQL, new String[]{String.valueOf(fromDate.getTime())});
        final float countFilter = QueryHelper.selectOneFloat(daoSession.getDatabase(),
                appendFilter(COUNT_SQL, category), conditions.toArray(new String[conditions.size()]));

        // Limits are read back as strings because they are bound directly as query arguments.
        final String lowLimit = PreferencesUtil.getString(getActivity(), "glucose_range_low");
        final String hightLimit = PreferencesUtil.getString(getActivity(), "glucose_range_high");

        // 低血糖
        final float countHypo = QueryHelper.selectOneFloat(daoSession.getDatabase(), appendFilter(
                COUNT_HYPO_SQL, category),
                appendSelectFilter(category, lowLimit, String.valueOf(fromDate.getTime())));

        // 正常血糖
        final float countNormal = QueryHelper.selectOneFloat(daoSession.getDatabase(), appendFilter(
                COUNT_NORMAL_SQL, category),
                appendSelectFilter(category, lowLimit, hightLimit, String.valueOf(fromDate.getTime())));

        // 高血糖
        final float countHyper = QueryHelper.selectOneFloat(daoSession.getDatabase(), appendFilter(
                COUNT_HYPER_SQL, category),
                appendSelectFilter(category, hightLimit, String.valueOf(fromDate.getTime())));
        // For the range counts the arguments run limit or limits, start time, then pattern,
        // following the value, time and category clauses in that order. All eight results go to
        // displayData, which the subclass posts to the UI thread.
        displayData(countTotal, countFilter, max, min, avg, countHypo, countNormal, countHyper);
    }

    /**
     * Finds the value view inside a card layout by searching the activity, so the card must
     * already be in the activity's view hierarchy.
     */
    private TextView findCardTextView(int id) {
        return LangUtil.cast(getActivity().findViewById(id).findViewById(R.id.text_card_value));
    }

    /**
     * Sets the caption view inside a card; like findCardTextView it expects the card to exist.
     */
    private void setCardDescriptionText(int id, int stringId) {
        TextView cardDesc = (TextView) getActivity().findViewById(id).findViewById(R.id.text_card_desc);
        cardDesc.setText(stringId);
    }

    /**
     * Unlike the other card helpers, this one does nothing when the card layout is not found.
     */
    private void updateMeasureUnit(String measureUnit, int id) {
        View view = getActivity().findViewById(id);
        if (null != view) {
            TextView cardDesc2 = (TextView) view.findViewById(R.id.text_card_desc2);
            cardDesc2.setText(measureUnit);
        }
    }

    /**
     * Three cases: countTotal 0 shows only the no-data layout; countTotal above zero with
     * countFilter 0 shows dashes, an empty chart and hides the limits; otherwise values and chart
     * are filled.
     */
    @UiThread
    protected void displayData(final float countTotal, final float countFilter,
                               final float max, final float min,
                               final float avg,
                               final float countHypo, final float countNormal, final float countHyper) {
        // This runs after background work, and by then the fragment may be detached, where
        // getString and getResources would throw.
        if (!isAdded()) {/*判断Fragment，所属的Activity中，是否有添加这个Fragment，如果没有就返回，不进行跟Fragment相关的东西。*/
            return;
        }
        if (countTotal == 0) {
            mLayoutStats.setVisibility(View.GONE);
            mLayoutNoData.setVisibility(View.VISIBLE);
            return;
        } else {
            //有数据，显示。
            mLayoutNoData.setVisibility(View.GONE);
            mLayoutStats.setVisibility(View.VISIBLE);

        }

        // Removes the previous data so old slices do not remain while the new set is built.
        mPieChart.clear();
        if (countFilter == 0) {
            mTextViewMax.setText("-");
            mTextViewMin.setText("-");
            mTextViewAvg.setText("-");
            // Null data makes the chart show the no-data text configured in init.
            mPieChart.setData(null);
            mPieChart.animateX(1000);
            mTextViewLimits.setVisibility(View.GONE);
        } else {
            // Max
            // Min
            // Average
            String maxText = FormattingUtil.formatGlucoseMeasure(mPrefs, max);
            mTextViewMax.setText(maxText);
            String minText = FormattingUtil.formatGlucoseMeasure(mPrefs, min);
            mTextViewMin.setText(minText);
            String avgText = FormattingUtil.formatGlucoseMeasure(mPrefs, avg);
            mTextViewAvg.setText(avgText);

            // Only ranges with a count above zero get a slice, and each color is added right after
            // its entry so they stay aligned; e.g. hypo 0, normal 8, hyper 2 gives two slices at
            // 80% and 20%.
            List<PieEntry> entries = new ArrayList<>();
            PieDataSet dataSet = new PieDataSet(entries, "");

            // Starts from an empty color list so only the range colors added below are used.
            dataSet.resetColors();
            if (countHypo > 0) {
                PieEntry lowEntry = new PieEntry(countHypo, getString(R.string.gen_level_hypo));
                dataSet.addEntry(lowEntry);
                dataSet.addColor(getResources().getColor(R.color.level_hypo_color));
            }
            if (countNormal > 0) {
                PieEntry normalEntry = new PieEntry(countNormal, getString(R.string.gen_level_normal));
                dataSet.addEntry(normalEntry);
                dataSet.addColor(getResources().getColor(R.color.level_normal_color));
            }
            if (countHyper > 0) {
                PieEntry hyperEntry = new PieEntry(countHyper, getString(R.string.gen_level_hyper));
                dataSet.addEntry(hyperEntry);
                dataSet.addColor(getResources().getColor(R.color.level_hyper_color));
            }

            dataSet.setValueTextSize(14);
            dataSet.setValueTextColor(getResources().getColor(R.color.black_primary));
            // Because init enables percent values, each slice is shown as its share of the counted
            // readings rather than as a raw count.
            dataSet.setValueFormatter(new PercentFormatter()); //设置Piece各部分，为百分比显示模式。
            PieData pieData = new PieData(dataSet);

            mPieChart.setData(pieData);
            mPieChart.animateX(1000);
            mTextViewLimits.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles a choice in the category dialog: index 0 clears the filter and any higher index
     * filters by the chosen text, then the stats reload for the currently checked period.
     */
    class OnCategoryFilter implements MaterialDialog.ListCallbackSingleChoice, DialogManager.DialogManagerListener {
        @Override
        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
            if (which > 0) {
                updateCategoryFilter(text.toString(), which);
            } else {
                updateCategoryFilter(null, which);
            }

            // 按照类别过滤
            loadStats(mRadioGroup.getCheckedRadioButtonId());

            return false;
        }
    }


    /**
     * Opens the category dialog with the current index, so the present filter appears selected.
     */
    @Click(R.id.tv_category_filter)
    public void onCategorityFilter() {
        mDialogManager.show(DIALOG_FILTER, CategoryFilterDialogFragment.newInstance(mCategoryFilterIndex));
    }

    /**
     * Stores the filter for later reloads and updates the label; null shows the generic category
     * caption.
     */
    private void updateCategoryFilter(String category, int position) {

        mCategoryFilterString = category;
        mCategoryFilterIndex = position;

        // update title
        if (mCategoryFilterString == null) {
            mCategoryFilter.setText(getString(R.string.gen_category));
        } else {
            mCategoryFilter.setText(mCategoryFilterString);
        }
    }

    /**
     * Appends a LIKE clause only when filtering; e.g. MAX_SQL with category lunch ends in category
     * like ?, and the matching pattern must be the last bound argument.
     */
    private String appendFilter(String sql, String category) {

        if (TextUtils.isEmpty(category)) {
            return sql;
        }
        return sql + " and  category like ?";
    }

    /**
     * Copies the given arguments in order and adds the pattern last when filtering; e.g. ("lunch",
     * "4", "<ms>") gives ["4", "<ms>", "%lunch%"].
     */
    private String[] appendSelectFilter(String category, String... conditions) {

        List<String> cons = new ArrayList<>();
        // conditions
        for (String c : conditions) {
            cons.add(c);
        }
        // filter
        if (!TextUtils.isEmpty(category)) {
            cons.add("%" + category + "%");
        }
        return cons.toArray(new String[cons.size()]);

    }
}
