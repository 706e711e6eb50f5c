/*
 * Alert dialog whose onCreate sets a confirm-delete positive label and the system cancel negative
 * label, overwriting any labels set before.
 */
package com.jalteren.dialog;

import android.os.Bundle;

import com.jalteren.R;

public class ConfirmDeleteDialogFragment extends AlertDialogFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPositiveButton(getString(R.string.dialog_simple_confirm_delete_button));
		setNegativeButton(getString(android.R.string.cancel));
	}

}
