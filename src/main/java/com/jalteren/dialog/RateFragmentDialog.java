package com.jalteren.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.jalteren.Constants;
import com.jalteren.R;
import com.jalteren.util.PackageManagerUtil;
import com.jalteren.util.StringUtil;

import java.util.Random;

/**
 * Asks the user to rate the app. A positive click sets the rated flag, so isToShow never offers
 * the dialog again.
 */
public class RateFragmentDialog extends AlertDialogFragment implements DialogInterface.OnClickListener {

	@Override
	protected void onBuildDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
		
		builder.setNegativeButton(R.string.dialog_rate_not_now, null);
		builder.setPositiveButton(R.string.dialog_rate_button, this);

		String applicationName = PackageManagerUtil.getApplicationName(getActivity());
		builder.setTitle(StringUtil.formatString(getActivity(), R.string.dialog_rate_title, applicationName));
		builder.setMessage(StringUtil.formatString(getActivity(), R.string.dialog_rate_message, applicationName));

	}

	public void onClick(DialogInterface dialog, int which) {
		// Set rated flag
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(Constants.Preference.RATED_APP, true);
		// commit writes synchronously, so the flag is stored before the store opens.
		editor.commit();

		// Goto market
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The market: scheme opens the store listing for this app's own package.
		intent.setData(Uri.parse("market://details?id=" + PackageManagerUtil.getApplicationPackageName(getActivity())));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No store app on this device: there is nothing to open.
		}
	}

	
	/**
	 * Returns false once rated. Otherwise the dialog shows with a chance of 5 in 11, since 6 to 10
	 * out of 0 to 10 pass.
	 */
	public boolean isToShow(Activity activity) {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
		boolean rated = settings.getBoolean(Constants.Preference.RATED_APP, false);

		if (rated) {
			return false;
		}
		else {
			// Get a random int between 0 and 10, show rate if > 5
			return RateFragmentDialog.randInt(0, 10) > 5;
		}
	}

	/**
	 * Returns a pseudo-random number between min and max, inclusive.
	 * The difference between min and max can be at most
	 * <code>Integer.MAX_VALUE - 1</code>.
	 *
	 * @param min Minimum value
	 * @param max Maximum value.  Must be greater than min.
	 * @return Integer between min and max, inclusive.
	 * @see java.util.Random#nextInt(int)
	 */
	private static int randInt(int min, int max) {

		// With 0..10, the bound is 11, so there are 11 possible values.
		Random rand = new Random();

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}

}
