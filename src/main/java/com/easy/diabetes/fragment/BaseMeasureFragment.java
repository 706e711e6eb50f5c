/*
 * Drives a glucose measure entry form. The measure, category, date and time fields take no
 * keyboard input, and touching them opens a dialog through the DialogManager. Dialog results come
 * back through the listener methods and are written into the fields. The chosen moment is kept in
 * mCurrentDateTime, and saving parses the measure text and inserts or updates a Measure row. A
 * subclass must assign the EditText fields and call init or initMeasure before any touch, because
 * the handlers dereference them.
 */
package com.easy.diabetes.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.easy.diabetes.R;
import com.easy.diabetes.dao.Category;
import com.easy.diabetes.dao.DaoSession;
import com.easy.diabetes.dao.Measure;
import com.easy.diabetes.dialog.NumberPickerDialogFragment;
import com.easy.diabetes.util.CategoryUtil;
import com.easy.diabetes.util.FormattingUtil;
import com.jalteren.dialog.MultiChoiceItemsDialogFragment;
import com.jalteren.manager.DialogManager;
import com.jalteren.util.DateUtil;
import com.jalteren.util.PreferencesUtil;
import com.jalteren.util.StringUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public abstract class BaseMeasureFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
		MultiChoiceItemsDialogFragment.OnMultiChoiceListener, View.OnTouchListener,
		NumberPickerDialogFragment.NumberPickerDialogHandler, DialogManager.DialogManagerListener {

	static final Logger log = LoggerFactory.getLogger(BaseMeasureFragment.class);

	protected EditText mEditTextMeasure;
	protected EditText mEditTextCategories;
	protected EditText mEditTextNotes;

	protected EditText mEditTextDate;
	protected EditText mEditTextTime;

	/**
	 * Holds both the date and the time shown in the form; it stays null until initMeasure sets it,
	 * and the date and time callbacks rebuild it field by field.
	 */
	private Date mCurrentDateTime = null;

	/**
	 * AndroidAnnotations calls this after view injection; the implementation must set the EditText
	 * fields before calling init or initMeasure.
	 */
	@AfterViews
	abstract protected void initFragment();

	protected void init() {
		// TYPE_NULL suppresses the soft keyboard, so these values change only through dialogs; the
		// notes field is left out and stays typeable.
		mEditTextCategories.setInputType(InputType.TYPE_NULL);
		mEditTextTime.setInputType(InputType.TYPE_NULL);
		mEditTextDate.setInputType(InputType.TYPE_NULL);
		mEditTextMeasure.setInputType(InputType.TYPE_NULL);

		mEditTextMeasure.setOnTouchListener(this);
		mEditTextCategories.setOnTouchListener(this);
		mEditTextTime.setOnTouchListener(this);
		mEditTextDate.setOnTouchListener(this);

		mDialogManager.addListener(this);
	}

	protected void initMeasure(Date date, float measure, String notes, String categories) {
		init();

		mCurrentDateTime = date;
		updateTimeField();

		// -1 marks "no value", for example a new entry, and clears the field instead of formatting
		// it.
		if (measure != -1) {
			setGlucoseMeasure(measure);
		} else {
			mEditTextMeasure.setText(null);
		}

		// A null or empty argument leaves the field's existing text untouched rather than clearing
		// it.
		if (null != categories && !categories.isEmpty())
			mEditTextCategories.setText(categories);

		if (null != notes && !notes.isEmpty())
			mEditTextNotes.setText(notes);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Reacting only to ACTION_DOWN opens one dialog per tap; returning false still lets the
		// EditText process the event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == mEditTextMeasure) {
				showMeasureDialog();
			}

			if (v == mEditTextCategories) {
				showCategoriesDialog();
			}

			if (v == mEditTextTime) {
				showTimePickerDialog();
			}

			if (v == mEditTextDate) {
				showDatePickerDialog();
			}
		}

		return false;
	}

	@Override
	public void onDialogNumberSet(int reference, int number, double decimal, boolean isNegative, double fullNumber) {
		// Only fullNumber is used, cast to float and formatted with the activity's unit settings.
		mEditTextMeasure.setText(FormattingUtil.formatGlucoseMeasure(getActivity(), (float) fullNumber));
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// A unit change clears the form and recomputes the hint, so no value stays displayed in
		// the old unit.
		if (key.equals("glucose_unit")) {
			resetMeasureBox();
		}
	}

	@Override
	public void onSetChoice(DialogInterface dialog, CharSequence[] all, CharSequence[] selected, boolean[] checked) {
		log.info("Select category are {}", Arrays.toString(selected));
		// The selection is stored as one string; showCategoriesDialog turns it back into an array
		// with stringToArray.
		mEditTextCategories.setText(CategoryUtil.arrayToString(selected));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Rebuild current date time based on given parameter
		mCurrentDateTime = DateUtil.setDateValue(Calendar.YEAR, year, mCurrentDateTime);
		mCurrentDateTime = DateUtil.setDateValue(Calendar.MONTH, monthOfYear, mCurrentDateTime);
		mCurrentDateTime = DateUtil.setDateValue(Calendar.DAY_OF_MONTH, dayOfMonth, mCurrentDateTime);

		// Finally update date field
		updateTimeField();
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Rebuild current date time based on given parameter
		mCurrentDateTime = DateUtil.setDateValue(Calendar.HOUR_OF_DAY, hourOfDay, mCurrentDateTime);
		mCurrentDateTime = DateUtil.setDateValue(Calendar.MINUTE, minute, mCurrentDateTime);

		// Finally update time field
		updateTimeField();
	}

	protected void showDatePickerDialog() {
		mDialogManager.showDateDialog(mCurrentDateTime);
	}

	protected void showTimePickerDialog() {
		mDialogManager.showTimeDialog(mCurrentDateTime);
	}

	protected void showCategoriesDialog() {
		// Get all categories list from database
		List<Category> categories = mApp.buildReadableSession().getCategoryDao().queryBuilder().list();
		String[] choices = new String[categories.size()];

		// Build choices array from the category list
		for (Category category : categories) {
			// indexOf puts each name at its position in the query result, so choices follow the
			// database order.
			choices[categories.indexOf(category)] = category.getName();
		}

		// Recover current selected categories from the edit text widget
		String[] selected = CategoryUtil.stringToArray(mEditTextCategories.getEditableText().toString());

		// Launch create dialog
		mDialogManager.showMultiChoiceItemsDialog(R.string.dialog_select_category, choices, selected);
	}

	protected void showMeasureDialog() {

		// A "mmol/l" unit gives 0, and any other unit string gives 8; reference 0 is ignored by
		// onDialogNumberSet.
		int bracket = PreferencesUtil.getString(getActivity(), "glucose_unit").equals("mmol/l") ? 0 : 8;
		NumberPickerDialogFragment fragment = NumberPickerDialogFragment.newInstance(0, R.style.BetterPickersDialogFragment_Light, null, null, 8, bracket,
				null, null, null, null);

		mDialogManager.show(fragment);
	}

	private void updateTimeField() {
		// When the fragment is not attached, getActivity has no context to format with, so the
		// fields are left as they are.
		if (isAdded()) {
			mEditTextDate.setText(StringUtil.formatDate(mCurrentDateTime, getActivity()));
			mEditTextTime.setText(StringUtil.formatTime(mCurrentDateTime, getActivity()));
		}
	}

	private void setGlucoseMeasure(float glucose) {
		mEditTextMeasure.setText(FormattingUtil.formatGlucoseMeasure(mPrefs, glucose));
	}

	protected void resetMeasureBox() {
		// The hint shows a sample value in the current unit, 100 for "mg/dl" and 5.6 otherwise;
		// categories and notes are cleared as well.
		float hint = mPrefs.getString("glucose_unit", "").equals("mg/dl") ? 100f : 5.6f;

		mEditTextMeasure.setText(null);
		mEditTextCategories.setText(null);
		mEditTextNotes.setText(null);

		mEditTextMeasure.setHint(FormattingUtil.formatGlucoseMeasure(mPrefs, hint));
	}

	private void saveMeasurePrivate(long id) {
		// The session is opened before parsing, but nothing is written if the parse fails.
		DaoSession session = mApp.buildWritableSession();

		Measure measure = new Measure();
		measure.setTime(mCurrentDateTime);

		try {
			NumberFormat formatter = FormattingUtil.buildGlucoseFormatter(getActivity());
			// Parsing uses the same formatter as the displayed values, so locale separators match.
			// If parsing fails, for example on an empty field, nothing is saved.
			Number number = formatter.parse(mEditTextMeasure.getEditableText().toString());
			// For example, "5.6" parsed with a dot-decimal locale stores 5.6f.
			measure.setValue(number.floatValue());
		} catch (ParseException e) {
			return;
		}

		measure.setNote(mEditTextNotes.getEditableText().toString());
		measure.setCategory(mEditTextCategories.getEditableText().toString());

		// -1 means a new row; only an insert shows the save toast.
		if (id != -1) {
			// With the id set, update overwrites that row's time, value, note and category with
			// the form values.
			measure.setId(id);
			session.getMeasureDao().update(measure);
		} else {
			session.getMeasureDao().insert(measure);

			Toast.makeText(getActivity(), getResources().getString(R.string.toast_save), Toast.LENGTH_SHORT).show();
		}
	}

	protected void updateMeasure(long id) {
		saveMeasurePrivate(id);
	}

	protected void saveMeasure() {
		saveMeasurePrivate(-1);
	}

}
