/*
 * Writes the exported measures into an Excel sheet named "Report" using JXL. Row 0 holds the five
 * localised headers, and each measure fills one later row with time, value, unit, categories and
 * notes. Any error while filling or writing the sheet is rethrown as an IOException, and the
 * workbook is closed either way.
 */
package com.easy.diabetes.data;

import android.content.Context;

import com.easy.diabetes.R;
import com.easy.diabetes.dao.DaoMaster;
import com.easy.diabetes.dao.Measure;
import com.jalteren.util.PreferencesUtil;

import de.greenrobot.dao.query.LazyList;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import jxl.Workbook;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ExcelExporter extends Exporter {
	/**
	 * Start and end dates each pass through %tF, giving a name like export_<start>_<end>.xls with
	 * yyyy-MM-dd dates.
	 */
	private static final String FILENAME = "export_%tF_%tF.xls";

	ExcelExporter(DaoMaster dao, Context context) {
		super(dao, context);
	}

	@Override
	protected File writeFile(Date startDate, Date endDate,
			LazyList<Measure> measures, File dir) throws IOException {
		File file = new File(dir, String.format(FILENAME, startDate, endDate));

		log.info("Write data to file {}", file.getAbsolutePath());

		// Created before the try block, so an IOException here propagates directly and skips the
		// close in the finally block.
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		workbook.createSheet("Report", 0);
		WritableSheet excelSheet = workbook.getSheet(0);

		try {
			addHeader(excelSheet, 0, mContext.getString(R.string.gen_time));
			addHeader(excelSheet, 1, mContext.getString(R.string.gen_measure));
			addHeader(excelSheet, 2,
					mContext.getString(R.string.gen_measure_unit));
			addHeader(excelSheet, 3,
					mContext.getString(R.string.gen_categories));
			addHeader(excelSheet, 4, mContext.getString(R.string.gen_notes));

			// Only the time column is widened, to 20 characters, to give the date-time cells room.
			excelSheet.setColumnView(0, 20);

			// Rows start at i + 1 because row 0 holds the headers. The unit column repeats the
			// current glucose_unit preference on every row.
			for (int i = 0; i < measures.size(); i++) {
				Measure m = measures.get(i);
				addDate(excelSheet, 0, i + 1, m.getTime());
				addFloat(excelSheet, 1, i + 1, m.getValue());
				addString(excelSheet, 2, i + 1,
						PreferencesUtil.getString(mContext,
								"glucose_unit"));
				addString(excelSheet, 3, i + 1, m.getCategory());
				addString(excelSheet, 4, i + 1, m.getNote());
			}

			// Writes the sheet out to the file. Close follows in the finally block, where a
			// WriteException is dropped.
			workbook.write();
		} catch (Exception e) {
			log.error("Error", e);
			throw new IOException(e);
		} finally {
			if (workbook != null) {
				try {
					workbook.close();
				} catch (WriteException e) {
				}
			}
		}

		return file;
	}

	private void addHeader(WritableSheet sheet, int column, String header)
			throws RowsExceededException, WriteException {
		sheet.addCell(new Label(column, 0, header));
	}

	/**
	 * Stores the float as a numeric cell rather than text.
	 */
	private void addFloat(WritableSheet sheet, int column, int row, float value)
			throws RowsExceededException, WriteException {
		sheet.addCell(new jxl.write.Number(column, row, value));
	}

	/**
	 * Builds a new cell format on every call, using JXL's predefined FORMAT9 date format.
	 */
	private void addDate(WritableSheet sheet, int column, int row, Date date)
			throws RowsExceededException, WriteException {
		WritableCellFormat dateFormat = new WritableCellFormat(
				DateFormats.FORMAT9);
		sheet.addCell(new DateTime(column, row, date, dateFormat));
	}

	private void addString(WritableSheet sheet, int column, int row,
			String value) throws RowsExceededException, WriteException {
		sheet.addCell(new Label(column, row, value));
	}
}
