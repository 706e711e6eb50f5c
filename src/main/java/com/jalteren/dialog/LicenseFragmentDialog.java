/*
 * Dialog listing licenses. setLicense copies the list into the argument Bundle as a parcelable
 * list. onBuildDialog inflates a ListView, backs it with a LicenseAdapter over that list, and sets
 * a fixed title and back button. It replaces the base build entirely, so stored titles, messages
 * and button labels are not used.
 */
package com.jalteren.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.jalteren.R;
import com.jalteren.adapter.LicenseAdapter;
import com.jalteren.bean.License;

import java.util.ArrayList;
import java.util.List;

public class LicenseFragmentDialog extends AlertDialogFragment {

	private static final String BUNDLE_MESSAGE= "licenselist";

	@Override
	protected void onBuildDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
		builder.setTitle(R.string.dialog_license_title);
		builder.setPositiveButton(R.string.gen_back, null);
		ListView view = (ListView) ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_license, null);
		// setLicense must run first; with no arguments Bundle this call throws.
		ArrayList<License> licenseList = getArguments().getParcelableArrayList(BUNDLE_MESSAGE);
		view.setAdapter(new LicenseAdapter(getActivity(), licenseList));
		builder.setView(view);
	}

	public void setLicense(List<License> licenses) {
		getArgumentInstance().putParcelableArrayList(BUNDLE_MESSAGE, new ArrayList<License>(licenses));
	}
}
