/*
 * DialogFragment base that stores strings in its argument Bundle. It creates the Bundle on first
 * use, so its getters and setters never see null arguments. The int overload resolves a string
 * resource first.
 */
package com.jalteren.dialog;

import android.app.DialogFragment;
import android.os.Bundle;

public class IsideDialogFragment extends DialogFragment {
	
	protected final void putArgsString(String key, String value) {
		getArgumentInstance().putString(key, value);
	}

	protected final void putArgsString(String key, int value) {
		getArgumentInstance().putString(key, getString(value));
	}

	protected final String getArgsString(String key) {
		return getArgumentInstance().getString(key);
	}

	protected Bundle getArgumentInstance() {
		if (getArguments() == null) {
			setArguments(new Bundle());
		}
		return getArguments();
	}
}
