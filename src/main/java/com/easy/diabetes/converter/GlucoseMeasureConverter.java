package com.easy.diabetes.converter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.easy.diabetes.dao.DaoMaster;
import com.easy.diabetes.dao.DaoSession;
import com.easy.diabetes.dao.Measure;
import com.easy.diabetes.dao.MeasureDao;

import de.greenrobot.dao.query.LazyList;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convert values between mmol/L and mg/dl units
 *
 */
public class GlucoseMeasureConverter implements MeasureConverter {

	final Logger log = LoggerFactory.getLogger(GlucoseMeasureConverter.class);

	private DaoMaster mDao;

	private SharedPreferences mPrefs;

	private String mCurrentMeasureUnit = null;

	/**
	 * The unit stored under "glucose_unit" is read once here. An unset preference reads as an
	 * empty string.
	 */
	public GlucoseMeasureConverter(DaoMaster dao, Context context) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mCurrentMeasureUnit = mPrefs.getString("glucose_unit", "");
		mDao = dao;
	}

	@Override
	public void convert(final String newGlucoseUnit) {
		log.info("Start convertion of glucose from {} to {}",
				mCurrentMeasureUnit, newGlucoseUnit);

        // No es necesario la conversión
        if (mCurrentMeasureUnit.equals(newGlucoseUnit)) {
            log.warn("Same unit measure ignore it");
            return;
        }

		final float toMultiply = getConvertValue(newGlucoseUnit);

		final DaoSession newSession = mDao.newSession();

		// Start the transaction for commit all measures
		try {
			// All measures are updated inside one transaction, so they change together or not at
			// all.
			newSession.callInTx(new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
                    MeasureDao measureDao = newSession.getMeasureDao();

					// The lazy, uncached list reads rows from the cursor on demand rather than
					// loading the whole table at once; its cursor is closed after the loop.
					LazyList<Measure> measures = measureDao.queryBuilder().listLazyUncached();
					for (Measure measure : measures) {
						log.debug("Convert measure {}", measure);

						// Convert the value
						float newValue = measure.getValue() * toMultiply;

						log.debug("New value {}", newValue);

						measure.setValue(newValue);
						measureDao.update(measure);
					}
					measures.close();

                    return true;
				}
			});
		} catch (Exception e) {
            // The measures stay in the current unit, and so do the ranges.
            log.error(null, e);
            return;
		}

		mCurrentMeasureUnit = newGlucoseUnit;

        // Both range preferences must hold numbers. Float.parseFloat throws NumberFormatException
        // on the empty default.
        final float lowRange = Float.parseFloat(mPrefs.getString("glucose_range_low", ""));
        final float highRange = Float.parseFloat(mPrefs.getString("glucose_range_high", "")) * toMultiply;

		// Scale the stored glucose ranges to the new unit
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString("glucose_range_low", Float.toString(lowRange * toMultiply));
		editor.putString("glucose_range_high", Float.toString(highRange));
		editor.apply();
		editor.commit(); 

	}

	private float getConvertValue(String newGlucoseUnit) {
		// Converting to mg/dl multiplies by 18, so 5.5 becomes 99. Any other unit divides by 18,
		// so 99 becomes 5.5.
		if (newGlucoseUnit.equals("mg/dl")) {
			return 18.0f;
		}

        return 1.0f / 18.0f;
	}

}
