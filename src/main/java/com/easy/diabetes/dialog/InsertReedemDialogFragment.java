/*
 * Builds an alert dialog titled for entering a redeem code, with an inflated layout as its body,
 * an insert button and a cancel button. The insert button's click handler comes from
 * setOnPositiveClickListener or from a DialogManager update. Because the handler is captured when
 * the dialog is created, it must be provided before onCreateDialog runs.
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

public class InsertReedemDialogFragment extends DialogFragment implements DialogManager.OnDialogUpdateListener {

	private DialogInterface.OnClickListener mOnClickListener = null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_insert_reedem_title);
		// If mOnClickListener is still null here, the insert button only dismisses the dialog.
		builder.setPositiveButton(R.string.dialog_insert_reedem, mOnClickListener);
		builder.setNegativeButton(android.R.string.cancel, null);

		final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.dialog_insert_reedem, null, false);

		builder.setView(view);

		return builder.create();
	}

	public void setOnPositiveClickListener(DialogInterface.OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public void onListenerUpdate(int id, DialogManager.DialogManagerListener listener) {
		// Listeners of other types are skipped and leave the stored handler unchanged.
		if (listener instanceof DialogInterface.OnClickListener)
			setOnPositiveClickListener((DialogInterface.OnClickListener) listener);
	}

}
