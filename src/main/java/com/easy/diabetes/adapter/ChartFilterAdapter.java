/*
 * Adapts the chart handlers for a spinner. The closed spinner shows a custom row with the
 * handler's name wrapped in the chart_time_filter_caption text and rendered as HTML. The open list
 * uses the platform dropdown row with the bare name.
 */
package com.easy.diabetes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.easy.diabetes.R;
import com.easy.diabetes.chart.ChartHandler;
import com.jalteren.util.StringUtil;
import com.jalteren.util.ViewUtil;

import java.util.List;

public class ChartFilterAdapter extends ArrayAdapter<ChartHandler> {

    public ChartFilterAdapter(Context context, List<ChartHandler> objects) {
        super(context, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; only its text is replaced below.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.spinner_chart_filter, parent, false);
        }
        ChartHandler handler = getItem(position);
        ViewUtil.setTextHtml(convertView, R.id.text_view_filter, StringUtil.formatString(getContext(), R.string.chart_time_filter_caption, handler.getName()));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reuses the base dropdown row and overwrites text1, so the handler's name shows rather
        // than its toString().
        View v = super.getDropDownView(position, convertView, parent);
        ViewUtil.setText(v, android.R.id.text1, getItem(position).getName());
        return v;
    }
}
