/*
 * Alert dialog with a checkable item list. Callers give the items and their checked states, and
 * each tap updates mCheckedItems. OK sends the items, the checked subset and the flags to an
 * OnMultiChoiceListener. Items and flags are saved in onSaveInstanceState and restored in
 * onBuildDialog, which then calls the base build. So a stored title and message apply, and stored
 * button labels would replace OK and Cancel.
 */
package com.jalteren.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalteren.manager.DialogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiChoiceItemsDialogFragment extends AlertDialogFragment implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {

	private static String BUNDLE_ITEMS = "item";
	private static String BUNDLE_CHECKEDITEM = "checkeditems";

	public static interface OnMultiChoiceListener {
		void onSetChoice(DialogInterface dialog, CharSequence[] items, CharSequence[] itemsSelect, boolean[] checkeditems);
	}
	private OnMultiChoiceListener mOnMultiChoiceListener = null;

	private CharSequence[] mItems = null;
	private boolean[] mCheckedItems = null;

	@Override
	protected void onBuildDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, null);
		// Restoring here, before setMultiChoiceItems, lets a recreated dialog show the same items
		// and checks.
		if (savedInstanceState != null){
			mItems = savedInstanceState.getCharSequenceArray(BUNDLE_ITEMS);
			mCheckedItems = savedInstanceState.getBooleanArray(BUNDLE_CHECKEDITEM);
		}
		builder.setMultiChoiceItems(mItems, mCheckedItems, this);
		super.onBuildDialog(builder, savedInstanceState);
	}

	public void setMultiChoiceItems(CharSequence[] items, boolean[] selectedItems) {
		mItems = items;
		mCheckedItems = selectedItems;
	}

	public void setMultiChoiceItems(CharSequence[] items, CharSequence[] selectedItems) {
		// For example, items {A,B,C} with selected {C,A} give {true,false,true}. Selected values
		// that are not among the items are ignored.
		boolean[] checkedItems = new boolean[items.length];
		// contains compares with equals, so an item matches only a selection of the same class
		// with equal content.
		List<CharSequence> itemSelect = Arrays.asList(selectedItems);
		for (int i = 0; i < items.length; i++) {
			if (itemSelect.contains(items[i])) {
				checkedItems[i] = true;
			}
			else {
				checkedItems[i] = false;
			}
		}
		setMultiChoiceItems(items, checkedItems);
	}

	public void setOnMultiChoiceListener(OnMultiChoiceListener multiChoiceListener) {
		this.mOnMultiChoiceListener = multiChoiceListener;
	}

	public void onSaveInstanceState (Bundle outState){
		outState.putCharSequenceArray(BUNDLE_ITEMS, mItems);
		outState.putBooleanArray(BUNDLE_CHECKEDITEM, mCheckedItems);
		super.onSaveInstanceState(outState);
	}

	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which indexes the item list, so mCheckedItems must be set and as long as mItems.
		mCheckedItems[which] = isChecked;
	}

	public void onClick(DialogInterface dialog, int id) {
		// With no listener set, pressing OK reports nothing.
		if (this.mOnMultiChoiceListener != null) {
			List<CharSequence> items = new ArrayList<CharSequence>();
			// Walks the flags in order, so the selected items keep the order they have in mItems.
			for (int i = 0; i < mCheckedItems.length; i++) {
				if (mCheckedItems[i]) {
					items.add(mItems[i]);
				}
			}
			mOnMultiChoiceListener.onSetChoice(dialog, mItems, items.toArray(new CharSequence[items.size()]), mCheckedItems);
		}
	}

	public void onListenerUpdate(int id, DialogManager.DialogManagerListener listener) {
		if (listener instanceof OnMultiChoiceListener) {
			setOnMultiChoiceListener( (OnMultiChoiceListener) listener);
		}
	}

}
