/*
 * Alert dialog fragment that keeps its title, message and button labels in the fragment's argument
 * Bundle, while the two click listeners are plain fields. onCreateDialog is final: it creates a
 * builder, lets onBuildDialog fill it, then creates the dialog, so subclasses customize by
 * overriding onBuildDialog. onListenerUpdate lets a DialogManager hand in a click listener, routed
 * by id to the positive or negative slot.
 */
package com.jalteren.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalteren.manager.DialogManager;
import com.jalteren.util.LangUtil;

public class AlertDialogFragment extends IsideDialogFragment  implements DialogManager.OnDialogUpdateListener  {

	private static final String BUNDLE_TITLE = "title";
	private static final String BUNDLE_MESSAGE= "message";
	private static final String BUNDLE_POSITIVE_BUTTON_TEXT= "positive_text";
	private static final String BUNDLE_NEGATIVE_BUTTON_TEXT= "negative_text";

	public static final int NEGATIVE_LISTENER_ID = 0;
	public static final int POSITIVE_LISTENER_ID = -1;
	
	/**
	 * Listeners are fields, not arguments, so they are not kept in the Bundle and are null in a
	 * recreated fragment until set again.
	 */
	private DialogInterface.OnClickListener mPositiveClickListener = null;
	private DialogInterface.OnClickListener mNegativeClickListener = null;

	public void setTitle(String title) {
		putArgsString(BUNDLE_TITLE, title);
	}

	public void setMessage(String message) {
		putArgsString(BUNDLE_MESSAGE, message);
	}

	public void setPositiveButton(String name) {
		putArgsString(BUNDLE_POSITIVE_BUTTON_TEXT, name);
	}

	public void setNegativeButton(String name) {
		putArgsString(BUNDLE_NEGATIVE_BUTTON_TEXT, name);
	}

	public void setNegativeListener(
			android.content.DialogInterface.OnClickListener mNegativeClickListener) {
		this.mNegativeClickListener = mNegativeClickListener;
	}

	public void setPositiveListener(
			DialogInterface.OnClickListener mPositiveClickListener) {
		this.mPositiveClickListener = mPositiveClickListener;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder  = new AlertDialog.Builder(getActivity());
		// Subclasses that call super.onBuildDialog either before or after their own builder calls
		// decide which settings win.
		onBuildDialog(builder, savedInstanceState);
		return builder.create();
	}

	protected void onBuildDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {

		builder.setTitle(getArgsString(BUNDLE_TITLE));
		builder.setMessage(getArgsString(BUNDLE_MESSAGE));
		String positive = getArgsString(BUNDLE_POSITIVE_BUTTON_TEXT);
		// A button is added only when its label is non-empty, so a dialog with no labels set gets
		// no buttons here.
		if (!TextUtils.isEmpty(positive)) {
			builder.setPositiveButton(positive, mPositiveClickListener);
		}
		String negative = getArgsString(BUNDLE_NEGATIVE_BUTTON_TEXT);
		if (!TextUtils.isEmpty(negative)) {
			builder.setNegativeButton(negative, mNegativeClickListener);
		}
		
	}

	public void onListenerUpdate(int id, DialogManager.DialogManagerListener listener) {
		// Listeners of other types, and ids other than the two constants, are ignored.
		if (listener instanceof DialogInterface.OnClickListener) {
			DialogInterface.OnClickListener clickListener = LangUtil.cast(listener); 
			switch (id) {
			case POSITIVE_LISTENER_ID:
				setPositiveListener(clickListener);
				break;
			case NEGATIVE_LISTENER_ID:
				setNegativeListener(clickListener);
				break;
			}
		}
	}
}
