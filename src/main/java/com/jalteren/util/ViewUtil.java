/*
 * Clears list selection state, and sets plain or HTML text on a TextView found by id under a root
 * view.
 */
package com.jalteren.util;

import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public abstract class ViewUtil {

	
	public static void clearListViewChoices(final ListView listView) {
		listView.clearChoices();
		listView.requestLayout();
		// Resetting the choice mode is posted to the view's message queue, so it runs after the
		// clear and the layout request made above.
		listView.post(new Runnable() { @Override public void run() {
			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		}});
	}

	public static void setText(View root, int resId, String text) {
		TextView view = LangUtil.cast(root.findViewById(resId));
		view.setText(text);
	}

	public static void setTextHtml(View root, int resId, String text) {
		TextView view = LangUtil.cast(root.findViewById(resId));
		view.setText(Html.fromHtml(text));
	}
}
