/*
 * Chart marker view inflated from layout_chart_marker. Its constructor looks up the content
 * TextView, and setOffsets only stores the x and y offsets in two fields.
 */
package com.easy.diabetes.view;

import android.content.Context;
import android.widget.TextView;

import com.easy.diabetes.R;
import com.github.mikephil.charting.components.MarkerView;

public class ChartMarkerView extends MarkerView {

	private TextView mTextViewContent = null;
	
	private int mXOffset = 0;
	
	private int mYOffset = 0;
	
	public ChartMarkerView(Context context) {
		super(context, R.layout.layout_chart_marker);
		mTextViewContent = (TextView) findViewById(R.id.text_view_content);
	}

	public void setOffsets(int xOffset, int yOffset) {
		mXOffset = xOffset;
		mYOffset = yOffset;
	}

}
