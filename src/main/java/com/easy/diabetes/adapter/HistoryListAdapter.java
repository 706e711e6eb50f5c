/*
 * Binds measures from a greenDAO LazyList into history rows. Each row shows the time, the glucose
 * value followed by the unit stored under the glucose_unit preference, the category text and a
 * note icon. A day header appears on the first row and wherever a row's day differs from the row
 * above, so headers group whole days only when the list is ordered by time.
 */
package com.easy.diabetes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.diabetes.R;
import com.easy.diabetes.dao.Measure;
import com.easy.diabetes.util.FormattingUtil;
import com.jalteren.adapter.LazyListAdapter;
import com.jalteren.util.PreferencesUtil;
import com.jalteren.util.StringUtil;
import com.jalteren.util.ViewUtil;

import de.greenrobot.dao.query.LazyList;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * Allow to quickly display measure information.
 *
 */
public class HistoryListAdapter extends LazyListAdapter<Measure> {


    public HistoryListAdapter(Context context, LazyList<Measure> data) {
        super(context, data);
    }

    @Override
    public View newView(Context context, Measure entry, ViewGroup viewGroup, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, so the list view can attach the row itself.
        return layoutInflater.inflate(R.layout.list_item_history, viewGroup, false);
    }

    @Override
    public void bindView(View view, Context context, Measure measure, int position) {
        boolean showSection;
        // Example: rows at 20:00 and 08:00 on one day, then 22:00 on the day before, get a header
        // on rows 0 and 2, and none on row 1.
        if (position == 0) {
            showSection = true;
        } else {
            Measure beforeObject = getItem(position - 1);
            // New section when the day differs from the previous item
            showSection = !DateUtils.isSameDay(beforeObject.getTime(), measure.getTime());
        }
        TextView sectionView = (TextView) view.findViewById(R.id.text_view_section);
        if (showSection) {
            sectionView.setVisibility(View.VISIBLE);
            // The section text is the list_history_section pattern applied to this measure's time,
            // with each word then capitalized.
            String sectionName = (String) StringUtil.formatDate(R.string.list_history_section, measure.getTime(), context);
            sectionView.setText(WordUtils.capitalize(sectionName));
        } else {
            // Hidden explicitly, because a recycled row may still show a header from its previous
            // item.
            sectionView.setVisibility(View.GONE);
        }
        ViewUtil.setText(view, R.id.text_view_time, StringUtil.formatTime(measure.getTime(), getContext()));

        // Read on every bind, so a changed unit preference shows without rebuilding the adapter;
        // it is only a label, and FormattingUtil formats the value itself.
        final String unitSetting = PreferencesUtil.getString(getContext(), "glucose_unit");
        ViewUtil.setText(view, R.id.text_view_measure, FormattingUtil.formatGlucoseMeasure(getContext(), measure
                .getValue()) + " " + unitSetting);

        // Categories
        final String cat = measure.getCategory();
        TextView catView = (TextView) view.findViewById(R.id.text_view_categories);
        if (cat != null && !cat.isEmpty()) {
            catView.setText(cat);
        } else {
            // Cleared rather than left alone, since a recycled row would otherwise keep another
            // measure's category.
            catView.setText("");
        }
        // Both branches set visibility, again because row views are reused.
        if (TextUtils.isEmpty(measure.getNote())) {
            view.findViewById(R.id.image_view_note).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.image_view_note).setVisibility(View.VISIBLE);
        }
    }
}
