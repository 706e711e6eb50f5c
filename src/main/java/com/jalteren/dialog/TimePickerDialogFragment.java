/*
 * Shows a TimePickerDialog opened at the stored time, or at the current time when none was set,
 * and reports the choice to the stored OnTimeSetListener. It uses 24-hour mode when the device's
 * time format setting says so. The time and the listener are plain fields, not arguments, so they
 * are lost if the fragment is recreated.
 */
package com.jalteren.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.jalteren.manager.DialogManager;

import java.util.Calendar;
import java.util.Date;

public class TimePickerDialogFragment extends DialogFragment implements DialogManager.OnDialogUpdateListener {

	private Date mTime = null;
	private TimePickerDialog.OnTimeSetListener mOnTimeSetListener = null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar calendar = Calendar.getInstance();
		if (mTime != null) {
			calendar.setTime(mTime);
		}
		// HOUR_OF_DAY gives 0 to 23, for example 14 for 2 PM, which is the range TimePickerDialog
		// takes in either display mode.
		int hour = calendar.get(Calendar.HOUR_OF_DAY); 
		int minutes = calendar.get(Calendar.MINUTE); 

		return new TimePickerDialog(getActivity(), mOnTimeSetListener, hour, minutes, DateFormat.is24HourFormat(getActivity()));
	}

	public void setTime(Date time) {
		this.mTime = time;
	}

	public void onListenerUpdate(int id, DialogManager.DialogManagerListener listener) {
		// Listeners of other types are ignored, and the id is not used.
		if (listener instanceof TimePickerDialog.OnTimeSetListener) {
			setOnTimeSetListener( (TimePickerDialog.OnTimeSetListener)listener);
		}
	}

	public void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener listener){
		this.mOnTimeSetListener = listener;
	}


}
