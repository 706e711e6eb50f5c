/*
 * Builds an alert dialog for adding a category, with its body inflated from a layout and an Add
 * button. The Add button's click listener can be supplied directly or pushed in by a DialogManager
 * through onListenerUpdate. The listener is read only while the dialog is being built, so it has
 * to be set before onCreateDialog runs to take effect.
 */
package com.easy.diabetes.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.easy.diabetes.R;
import com.jalteren.manager.DialogManager;

public class AddCategoryDialogFragment extends DialogFragment implements DialogManager.OnDialogUpdateListener {

	private DialogInterface.OnClickListener mOnClickListener = null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_add_category);
		// The listener reference is taken at this moment; if it is still null, the Add button only
		// closes the dialog.
		builder.setPositiveButton(R.string.gen_add, mOnClickListener);
		builder.setNegativeButton(android.R.string.cancel, null);

		final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null parent with attachToRoot false inflates the layout on its own, because the
		// AlertDialog hosts it through setView.
		final View view = inflater.inflate(R.layout.dialog_add_category, null, false);

		builder.setView(view);

		return builder.create();
	}

	public void setOnPositiveClickListener(DialogInterface.OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public void onListenerUpdate(int id, DialogManager.DialogManagerListener listener) {
		// A listener of any other type is ignored, and the previously stored listener stays in
		// place.
		if (listener instanceof DialogInterface.OnClickListener)
			setOnPositiveClickListener((DialogInterface.OnClickListener) listener);
	}

}
