/*
 * Alert dialog for external-storage errors. setErrorType chooses a title and message string for
 * one of three error codes and stores them as arguments. onBuildDialog then adds an OK button
 * after the base setup.
 */
package com.jalteren.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.jalteren.R;

public class ErrorDialogFragment extends AlertDialogFragment {

	public static final int ERROR_EXTERNAL_STORAGE_NOT_MOUNTED = 1;
	public static final int ERROR_WRITE_ON_EXTERNAL_STORAGE = 2;
	public static final int ERROR_READ_ON_EXTERNAL_STORAGE = 3;
	
	@Override
	protected void onBuildDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
		super.onBuildDialog(builder, savedInstanceState);
		// This runs after super, so it replaces any positive button the base added from a stored
		// label.
		builder.setPositiveButton(android.R.string.ok, null);
	}
	
	/**
	 * Must be called before the dialog is built, since onBuildDialog reads the title and message
	 * from the arguments.
	 */
	public void setErrorType(Activity context, int errorType) {
		switch (errorType) {
		case ERROR_EXTERNAL_STORAGE_NOT_MOUNTED:
			setTitle(context.getString(R.string.dialog_error_external_storage_title));
			setMessage(context.getString(R.string.dialog_error_external_storage_message));
			break;
		case ERROR_WRITE_ON_EXTERNAL_STORAGE:
			setTitle(context.getString(R.string.dialog_error_write_external_storage_title));
			setMessage(context.getString(R.string.dialog_error_write_external_storage_message));
			break;
		case ERROR_READ_ON_EXTERNAL_STORAGE:
			setTitle(context.getString(R.string.dialog_error_read_external_storage_title));
			setMessage(context.getString(R.string.dialog_error_read_external_storage_message));
			break;
		// Any code other than the three constants throws, for example 0 or 4.
		default:
			throw new RuntimeException("Error not supported");
		}
	}

}
