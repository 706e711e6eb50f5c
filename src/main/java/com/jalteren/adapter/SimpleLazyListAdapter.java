/*
 * Concrete LazyListAdapter that inflates the given layout resource for each new row. It fills the
 * TextView with id textId with the item's toString(). Both ids are fixed at construction.
 */
package com.jalteren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.dao.query.LazyList;

public class SimpleLazyListAdapter<T> extends LazyListAdapter<T> {

	private int resourceId = 0;
	
	private int textId = 0;
	
	public SimpleLazyListAdapter(Context context, int resourceId, int textId, LazyList<T> lazyList) {
		super(context, lazyList);
		this.resourceId = resourceId;
		this.textId = textId;
	}

	@Override
	public View newView(Context context, T item, ViewGroup parent, int position) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(resourceId, parent, false);
	}

	@Override
	public void bindView(View view, Context context, T item, int position) {
		// The layout must contain a TextView with id textId; otherwise findViewById returns null
		// and setText throws.
		TextView text = (TextView) view.findViewById(textId);
		text.setText(item.toString());
	}

	
}
