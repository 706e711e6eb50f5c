/*
 * Edit screen for one stored measure. initFragment takes the date, time, measure, category and
 * notes fields from the activity, loads the measure whose id arrives in the "id" argument, and
 * fills the fields through the base class's initMeasure. It then replaces the action bar content
 * with a done/cancel view whose two buttons both go to onClick. onClick writes the changes through
 * updateMeasure only for the save button and finishes the activity in both cases.
 */
package com.easy.diabetes.fragment;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.diabetes.R;
import com.easy.diabetes.dao.Measure;
import com.jalteren.util.StringUtil;
import com.jalteren.widget.LabeledEditTextLayout;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_measure_detail_edit)
public class MeasureDetailEditFragment extends BaseMeasureFragment implements View.OnClickListener {

	/**
	 * The layout itself is kept, not just its EditText, so updateMeasureHint can set the labelled
	 * hint.
	 */
	private LabeledEditTextLayout mLabelEditTextLayout;

	/**
	 * Id of the measure being edited; it is read from the arguments and handed back to
	 * updateMeasure on save.
	 */
	protected Long mId;
	
	@Override
	protected void initFragment() {
		mEditTextDate = ((LabeledEditTextLayout) getActivity().findViewById(R.id.edit_text_date)).getEditText();
		mEditTextTime = ((LabeledEditTextLayout) getActivity().findViewById(R.id.edit_text_time)).getEditText();
		mLabelEditTextLayout = ((LabeledEditTextLayout) getActivity().findViewById(R.id.edit_text_measure));
		mEditTextMeasure = mLabelEditTextLayout.getEditText();
		mEditTextCategories = ((LabeledEditTextLayout) getActivity().findViewById(R.id.edit_text_categories)).getEditText();
		mEditTextNotes = ((LabeledEditTextLayout) getActivity().findViewById(R.id.edit_text_notes)).getEditText();
		
        // Expects the fragment to have been created with a long "id" argument.
        mId = getArguments().getLong("id");

		Measure measure = mApp.buildReadableSession().getMeasureDao().load(mId);
		
		updateMeasureHint();
        // Fills the fields from the loaded measure's time, value, note and category.
        super.initMeasure(measure.getTime(), measure.getValue(), measure.getNote(), measure.getCategory());
		
		ActionBar supportActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		View customNav = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_custom_view_done_cancel, (ViewGroup) getView(), false);
		// The mask covers custom view, title and home-as-up, and only the custom flag is set, so
		// the title and up arrow are hidden while the done/cancel view shows.
		supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
	    // MATCH_PARENT in both directions lets the done/cancel view take the whole action bar.
	    supportActionBar.setCustomView(customNav, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

	    customNav.findViewById(R.id.actionbar_cancel).setOnClickListener(this);
	    customNav.findViewById(R.id.actionbar_save).setOnClickListener(this);
	}

	private void updateMeasureHint() {
		String unit = mPrefs.getString("glucose_unit", "");
		// The hint embeds the unit from the "glucose_unit" preference into the measure_detail_edit
		// string.
		mLabelEditTextLayout.setHint(StringUtil.formatString(getActivity(), R.string.measure_detail_edit, unit));
	}

	@Override
	public void onClick(View v) {
		// Cancel and save both close the activity, and only save writes the measure first.
		if (v.getId() == R.id.actionbar_save) {
			updateMeasure(mId);
		}
		getActivity().finish();
	}
}
