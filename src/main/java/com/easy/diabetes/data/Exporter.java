/*
 * Base class for the file exporters. export selects the measures whose time lies within the given
 * range, oldest first, and clears the export cache folder. It then hands both to the subclass's
 * writeFile, which writes the file and returns it. createExporter chooses the subclass for a
 * FileFormat.
 */
package com.easy.diabetes.data;

import android.content.Context;

import com.easy.diabetes.dao.DaoMaster;
import com.easy.diabetes.dao.DaoSession;
import com.easy.diabetes.dao.Measure;
import com.easy.diabetes.dao.MeasureDao;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Exporter {
	final Logger log = LoggerFactory.getLogger(Exporter.class);

	private DaoMaster mDao;
	protected Context mContext;

	Exporter(DaoMaster dao, Context context) {
		this.mDao = dao;
		this.mContext = context;
	}

	public File export(Date startDate, Date endDate) throws IOException {
		DaoSession session = mDao.newSession();
		MeasureDao measureDao = session.getMeasureDao();

		QueryBuilder<Measure> queryBuilder = measureDao.queryBuilder();


		log.info("Export data from {} to {}", startDate, endDate);
		
		// Both bounds are inclusive, so a measure taken at exactly endDate is exported.
		queryBuilder
			.where(MeasureDao.Properties.Time.ge(startDate),
				   MeasureDao.Properties.Time.le(endDate))
			.orderAsc(MeasureDao.Properties.Time);
		
		LazyList<Measure> measures = queryBuilder.listLazyUncached();
		
		log.debug("Found {} element to export", measures.size());
		
		File exportDirectory = new File(mContext.getCacheDir(), "app_export");
		// Files left by earlier exports are deleted first, so the folder holds only the file about
		// to be written.
		exportDirectory.mkdirs();

		File[] files = exportDirectory.listFiles();
		for (File file : files) {
			log.debug("Remove old exported file {}", file.getAbsoluteFile());
			file.delete();
		}

		// The lazy list is closed even if writeFile throws, so subclasses must finish with it
		// before returning.
		try {
			return writeFile(startDate, endDate, measures, exportDirectory);
		} finally {
			// Close the underlying cursor of the lazy list
			measures.close();
		}
	}

	protected abstract File writeFile(Date startDate, Date endDate,
			LazyList<Measure> measures, File dir) throws IOException;

	public static Exporter createExporter(Context context, DaoMaster dao,
			FileFormat format) {
		Exporter exporter;

		// CSV also serves as the fallback for any other format.
		switch (format) {
		case EXCEL_XLS:
			exporter = new ExcelExporter(dao, context);
			break;
		case CSV:
		default:
			exporter = new CsvExporter(dao, context);
			break;
		}

		return exporter;
	}
}
