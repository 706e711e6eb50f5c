/*
 * Lists backup files in an ArrayAdapter and shows each file's name in text1 instead of the full
 * path that File.toString would give.
 */
package com.easy.diabetes.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalteren.util.ViewUtil;

import java.io.File;
import java.util.List;

/**
 * Backup/List manager.
 *
 */
public class BackupManagerAdapter extends ArrayAdapter<File> {

    public BackupManagerAdapter(Context context, int resource, int textViewResourceId, List<File> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        ViewUtil.setText(v, android.R.id.text1, getItem(position).getName());
        return v;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list changes.
        return position;
    }
}
