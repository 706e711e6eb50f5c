/*
 * Alert dialog whose onCreate sets the positive label to the system OK text.
 */
package com.jalteren.dialog;

import android.os.Bundle;

public class InfoDialogFragment extends AlertDialogFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPositiveButton(getString(android.R.string.ok));
	}

}
