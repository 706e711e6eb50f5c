/*
 * Shows a DatePickerDialog opened at the stored date, or at the current date when none was set,
 * and reports the choice to the stored OnDateSetListener. The date and the listener are plain
 * fields, so they must be set before the dialog is created. They are not kept across fragment
 * re-creation.
 */
package com.jalteren.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.jalteren.manager.DialogManager;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogFragment extends DialogFragment  implements DialogManager.OnDialogUpdateListener {

	private Date mDate = null;
	private DatePickerDialog.OnDateSetListener mOnDateSetListener = null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar calendar = Calendar.getInstance();
		if (mDate != null) {
			calendar.setTime(mDate);
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0), which is what DatePickerDialog expects.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return new DatePickerDialog(getActivity(), mOnDateSetListener, year, month, day);
	}

	public void setDate(Date date) {
		this.mDate = date;
	}

	public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener){
		this.mOnDateSetListener = listener;
	}

	public void onListenerUpdate(int id, DialogManager.DialogManagerListener listener) {
		// Listeners of other types are ignored, and the id is not used.
		if (listener instanceof DatePickerDialog.OnDateSetListener) {
			setOnDateSetListener( (DatePickerDialog.OnDateSetListener)listener);
		}
	}

}
