/*
 * Alert dialog whose onCreate sets the negative label to the system cancel text.
 */
package com.jalteren.dialog;

import android.os.Bundle;

public class ConfirmDialogFragment extends AlertDialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNegativeButton(getString(android.R.string.cancel));
	}

}
