/*
 * Abstract BaseAdapter over a greenDAO LazyList. Counts and items come from the list while
 * dataValid is true, and subclasses supply newView and bindView. getView and getDropDownView call
 * these in that order, reusing a recycled view when one is passed. setLazyList closes the previous
 * list before swapping it and notifies observers.
 */
package com.jalteren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.greenrobot.dao.query.LazyList;

public abstract class LazyListAdapter<T> extends BaseAdapter {

	protected boolean dataValid = false;

	protected LazyList<T> lazyList = null;

	protected Context context = null;

	public LazyListAdapter(Context context, LazyList<T> lazyList) {
		this.lazyList = lazyList;
		// A null list leaves the adapter empty: getCount returns 0 and getItem returns null.
		this.dataValid = this.lazyList != null;
		this.context = context;
	}

	public LazyList<T> getLazyList() {
		return lazyList;
	}

	public int getCount() {
		if (dataValid && lazyList != null) {
			return lazyList.size();
		}
		else {
			return 0;
		}
	}

	public T getItem(int position) {
		if (dataValid && lazyList != null) {
			return lazyList.get(position);
		}
		else {
			return null;
		}
	}

	public abstract View newView(Context context, T item, ViewGroup parent, int position);

	public abstract void bindView(View view, Context context, T item, int position);

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Ids are positions, which other items take when the list changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Unlike getDropDownView, which returns null in this case, getView throws when no list is
		// set.
		if (!dataValid) {
			throw new IllegalStateException("this should only be called when lazylist is populated");
		}

		T item = lazyList.get(position);
		if (item == null) {
			throw new IllegalStateException("Item at position " +  position + " is null");
		}

		// A new view is built only when no recycled one is passed. bindView runs in both cases, so
		// it must set every field of the row.
		if (convertView == null) {
			convertView = newView(context, item, parent, position);
		}
		bindView(convertView, context, item, position);

		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (dataValid) {
			T item = lazyList.get(position);
			if (convertView == null) {
				convertView = newDropDownView(context, item, parent, position);
			}
			bindView(convertView, context, item, position);
			return convertView;
		}
		else {
			return null;
		}
	}

	public void setLazyList(LazyList<T> lazyList) {
		// Setting the same list again does nothing. Otherwise the old list is closed, so callers
		// must not use it afterwards.
		if (lazyList != this.lazyList) {
			if (this.lazyList != null) {
				this.lazyList.close();
			}
			this.lazyList = lazyList;
			this.dataValid = this.lazyList != null;
			notifyDataSetChanged();
		}
	}

	protected Context getContext() {
		return context;
	}

	/**
	 * By default, drop-down rows use the normal row view; override this to give them a different
	 * one.
	 */
	public View newDropDownView(Context context, T item, ViewGroup root, int position) {
		return newView(context, item, root, position);
	}
}
