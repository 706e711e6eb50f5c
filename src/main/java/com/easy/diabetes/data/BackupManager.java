/*
 * Saves all measures, all categories and the glucose unit preference to a time-stamped XML file in
 * a folder on external storage, restores a chosen file into the database, and lists the saved
 * files. Creating a backup reads the tables through lazy cursors and builds an XmlBackup, which
 * Simple XML's Persister then writes out. Restoring reads such a file back, applies its glucose
 * unit first, then swaps the table contents in one transaction. Every public method checks that
 * external storage is writable or readable before touching it. Each backup or restore opens its
 * own DAO session from the shared DaoMaster.
 */
package com.easy.diabetes.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.easy.diabetes.converter.GlucoseMeasureConverter;
import com.easy.diabetes.dao.Category;
import com.easy.diabetes.dao.CategoryDao;
import com.easy.diabetes.dao.DaoMaster;
import com.easy.diabetes.dao.DaoSession;
import com.easy.diabetes.dao.Measure;
import com.easy.diabetes.dao.MeasureDao;
import com.easy.diabetes.xml.XmlBackup;
import com.easy.diabetes.xml.XmlCategory;
import com.easy.diabetes.xml.XmlMeasure;
import com.easy.diabetes.xml.XmlMeasureType;
import com.easy.diabetes.xml.XmlMeasureUnit;
import com.jalteren.exception.ExternalStorageIOException;
import com.jalteren.exception.ExternalStorageNotReadableException;
import com.jalteren.exception.ExternalStorageNotWritableException;
import com.jalteren.util.EnviromentUtil;
import com.jalteren.util.PreferencesUtil;

import de.greenrobot.dao.query.LazyList;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupManager {
	/**
	 * Resolved under the external storage root by getBackupDirectory; the listing methods count
	 * every file there as a backup.
	 */
	private static final String BACKUP_DIRECTORY = "EasyMobile/Diabetes";
	/**
	 * Each %t conversion consumes its own argument, which is why createBackup passes three Dates.
	 * F gives the ISO date, and H and M give the zero-padded hour and minute, so a backup at 9:05
	 * ends in _09-05.xml. Two backups in the same minute get the same name.
	 */
	private static final String FILENAME = "default_%tF_%tH-%tM.xml";

	final Logger log = LoggerFactory.getLogger(BackupManager.class);

	/**
	 * Source of a fresh DaoSession for each backup or restore.
	 */
	private DaoMaster mDao;
	/**
	 * Used to read and write the glucose unit preference and to build the unit converter.
	 */
	private Context mContext;

	public BackupManager(DaoMaster dao, Context context) {
		this.mDao = dao;
		this.mContext = context;
	}

	/**
	 * Throws before any file is touched when storage is not writable. A failure while serialising
	 * is logged and surfaces as ExternalStorageIOException.
	 */
	public void createBackup() throws ExternalStorageIOException {
		if (!EnviromentUtil.isExternalStorageWritable()) {
			throw new ExternalStorageNotWritableException();
		}

		File dir = getBackupDirectory();
		File file = new File(dir, String.format(FILENAME, new Date(),
				new Date(), new Date()));

		log.info("Start to create backup {}", file.getAbsolutePath());

		Serializer serializer = new Persister();
		XmlBackup backup = new XmlBackup();
		DaoSession session = mDao.newSession();
		// An uncached lazy list walks a cursor without holding every entity in memory, so it must
		// be closed afterwards to release that cursor.
		LazyList<Measure> measureList = session.getMeasureDao().queryBuilder()
				.listLazyUncached();
		Iterator<Measure> measures = measureList.iterator();
		while (measures.hasNext()) {
			Measure measure = measures.next();
			log.debug("Save measure {}", measure);

			XmlMeasure xmlMeasure = new XmlMeasure();
			xmlMeasure.setValue(measure.getValue());
			xmlMeasure.setTime(measure.getTime());
			xmlMeasure.setCategories(measure.getCategory());
			xmlMeasure.setNotes(measure.getNote());
			// Every measure is saved as a glucose measure, with its value as stored and no unit
			// conversion.
			xmlMeasure.setType(XmlMeasureType.GLUCOSE);

			backup.addMeasures(xmlMeasure);
		}

		measureList.close();

		LazyList<Category> categoryList = session.getCategoryDao()
				.queryBuilder().listLazyUncached();
		Iterator<Category> categories = categoryList.iterator();
		while (categories.hasNext()) {
			Category category = categories.next();
			log.debug("Save category {}", category);

			XmlCategory xmlCategory = new XmlCategory();
			xmlCategory.setName(category.getName());

			backup.addCategory(xmlCategory);
		}

		categoryList.close();

		// A single unit entry is written, taken from the glucose_unit preference, so that a
		// restore can convert the data to that unit.
		XmlMeasureUnit unit = new XmlMeasureUnit();
		unit.setType(XmlMeasureType.GLUCOSE);
		unit.setUnit(PreferencesUtil.getString(mContext,
				"glucose_unit"));
		backup.addUnit(unit);

		try {
			serializer.write(backup, file);
		} catch (Exception ex) {
			log.error(null, ex);
			throw new ExternalStorageIOException();
		}
	}

	/**
	 * Adopts the backup's glucose unit if it is a recognised one, then replaces every stored
	 * measure and category with the backup's content.
	 */
	public void restoreBackup(File importFile) throws Exception {
		log.info("Try to restore file {}", importFile.getAbsolutePath());

		if (!EnviromentUtil.isExternalStorageReadable()) {
			throw new ExternalStorageNotReadableException();
		}

		Serializer serializer = new Persister();
		try {
			final XmlBackup backup = serializer.read(XmlBackup.class,
					importFile);

			// The unit is applied before the measures are replaced, as a user's choice is: the
			// current measures and limits are converted to it, so the limits end in the backup's
			// unit and a failed restore leaves consistent data. Values other than "mg/dl" and
			// "mmol/l" leave the preference unchanged.
			for (XmlMeasureUnit xmlUnit : backup.getUnits()) {
				if (xmlUnit.getType() == XmlMeasureType.GLUCOSE) {
					String unit = xmlUnit.getUnit();

					if (unit.equals("mg/dl")
							|| unit.equals("mmol/l")) {
						new GlucoseMeasureConverter(mDao, mContext).convert(unit);
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(mContext);
						prefs.edit()
								.putString("glucose_unit", unit)
								.commit();
					}
				}
			}

			// Deleting and inserting inside one transaction means an exception in either loop
			// rolls everything back, leaving the previous measures and categories in place.
			final DaoSession session = mDao.newSession();
			session.callInTx(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {

					MeasureDao measureDao = session.getMeasureDao();
					measureDao.deleteAll();
					for (XmlMeasure xmlMeasure : backup.getMeasures()) {
						log.trace("Found measure to restore {}", xmlMeasure);

						// Only value, time, note and category text are copied from the file into
						// the new row.
						Measure measure = new Measure();
						measure.setValue(xmlMeasure.getValue());
						measure.setTime(xmlMeasure.getTime());
						measure.setNote(xmlMeasure.getNotes());
						measure.setCategory(xmlMeasure.getCategories());
						measureDao.insert(measure);
					}

					CategoryDao categoryDao = session.getCategoryDao();
					categoryDao.deleteAll();
					for (XmlCategory xmlCategory : backup.getCategories()) {
						log.trace("Found category to restore {}", xmlCategory);

						// Categories are rebuilt from their name alone.
						Category category = new Category();
						category.setName(xmlCategory.getName());
						categoryDao.insert(category);
					}

					return true;
				}
			});

		} catch (Exception ex) {
			// Parse, conversion and database errors are all logged and rethrown unchanged.
			log.error(null, ex);
			throw ex;
		}
	}

	/**
	 * Sorting newest first puts the latest file at index 0, and its modification time is returned.
	 * Returns null when the folder is empty.
	 */
	public Date getLastBackupDate() throws ExternalStorageNotReadableException {
		if (!EnviromentUtil.isExternalStorageReadable()) {
			throw new ExternalStorageNotReadableException();
		}

		File[] files = getBackupDirectory().listFiles();
		Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

		if (files.length == 0) {
			return null;
		} else {
			return new Date(files[0].lastModified());
		}
	}

	/**
	 * Counts every entry in the backup folder, whatever its name.
	 */
	public int getBackupNumber() throws ExternalStorageNotReadableException {
		if (!EnviromentUtil.isExternalStorageReadable()) {
			throw new ExternalStorageNotReadableException();
		}

		File[] files = getBackupDirectory().listFiles();

		return files.length;
	}

	/**
	 * Files come newest first; Arrays.asList gives a fixed-size list backed by the sorted array.
	 */
	public List<File> getBackupFiles()
			throws ExternalStorageNotReadableException {
		if (!EnviromentUtil.isExternalStorageReadable()) {
			throw new ExternalStorageNotReadableException();
		}

		File[] files = getBackupDirectory().listFiles();
		Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

		return Arrays.asList(files);
	}

	/**
	 * Creates the folder on first use, so callers get its File even before any backup exists.
	 */
	private File getBackupDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory(),
				BACKUP_DIRECTORY);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dir;
	}
}
