/*
 * Renders License beans as rows of layout_license_item for an ArrayAdapter, reusing a recycled row
 * when one is given. Each row shows the name, then the author and URL only when they are
 * non-empty. Empty ones are hidden with GONE, so they take no space. A license label is picked
 * from the bean's numeric type.
 */
package com.jalteren.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalteren.R;
import com.jalteren.bean.License;

import java.util.List;

public class LicenseAdapter extends ArrayAdapter<License> {

	public LicenseAdapter(Context context, List<License> items) {
		super(context, R.layout.layout_license_item, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View containerView = null;
		if (convertView != null) {
			containerView = convertView;
		}
		else {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			containerView = inflater.inflate(R.layout.layout_license_item, parent, false);
		}

		License item = getItem(position);

		// Set name text
		TextView textViewName = (TextView) containerView.findViewById(R.id.text_view_name);
		textViewName.setText(item.getName());

		// Set author
		TextView textViewAuthor = (TextView) containerView.findViewById(R.id.text_view_author);
		// Visibility is set in both branches because a recycled row may still carry the previous
		// item's visibility.
		if (!TextUtils.isEmpty(item.getAuthor())) {
			textViewAuthor.setText(item.getAuthor());
			textViewAuthor.setVisibility(View.VISIBLE);
		}
		else {
			textViewAuthor.setVisibility(View.GONE);
		}

		// Set license
		TextView textViewLicense = (TextView) containerView.findViewById(R.id.text_view_license);
		// Each listed type code selects its own string resource, and any other code falls back to
		// license_custom. For example, type 3 shows license_apache_2 and type 7 shows
		// license_custom.
		switch (item.getType()) {
		case	3:
			textViewLicense.setText(R.string.license_apache_2);
			break;
		case	5:
			textViewLicense.setText(R.string.license_lglp_2);
			break;
		case	4:
			textViewLicense.setText(R.string.license_lglp_3);
			break;
		case	2:
			textViewLicense.setText(R.string.license_glp_3);
			break;
		case	1:
			textViewLicense.setText(R.string.license_glp_2);
			break;
		case	6:
			textViewLicense.setText(R.string.license_mit);
			break;
		default:
			textViewLicense.setText(R.string.license_custom);
			break;
		}

		// Set url
		TextView textViewUrl = (TextView) containerView.findViewById(R.id.text_view_url);
		if (!TextUtils.isEmpty(item.getUrl())) {
			textViewUrl.setText(item.getUrl());
			textViewUrl.setVisibility(View.VISIBLE);
		}
		else {
			textViewUrl.setVisibility(View.GONE);
		}

		return containerView;
	}

}
