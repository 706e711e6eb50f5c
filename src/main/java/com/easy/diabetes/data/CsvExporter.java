package com.easy.diabetes.data;

import android.content.Context;

import com.easy.diabetes.R;
import com.easy.diabetes.dao.DaoMaster;
import com.easy.diabetes.dao.Measure;
import com.easy.diabetes.util.FormattingUtil;
import com.jalteren.util.PreferencesUtil;

import de.greenrobot.dao.query.LazyList;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CsvExporter extends Exporter {
	/**
	 * Both dates are formatted as yyyy-MM-dd, giving export_YYYY-MM-DD_YYYY-MM-DD.csv.
	 */
	private static final String FILENAME = "export_%tF_%tF.csv";
	/**
	 * Semicolon-separated with CRLF line endings. The time appears as date, 'T', then time, so the
	 * same Date is passed twice. Category and note are quoted where they need it.
	 */
	private static final String CSV_LINE = "%tFT%tT;%s;%s;%s;%s\r\n";
	private static final String CSV_HEADER = "%s;%s;%s;%s;%s\r\n";

	final Logger log = LoggerFactory.getLogger(Exporter.class);

	CsvExporter(DaoMaster dao, Context context) {
		super(dao, context);
	}

	@Override
	protected File writeFile(Date startDate, Date endDate,
			LazyList<Measure> measures, File dir) throws IOException {
		File file = new File(dir, String.format(FILENAME, startDate, endDate));

		log.info("Write data to file {}", file.getAbsolutePath());

		FileWriter out = null;
		try {
			file.createNewFile();
			out = new FileWriter(file);

			out.write(String.format(CSV_HEADER,
					mContext.getString(R.string.gen_time),
					mContext.getString(R.string.gen_measure),
					mContext.getString(R.string.gen_measure_unit),
					mContext.getString(R.string.gen_categories),
					mContext.getString(R.string.gen_notes)));

			// Every row gets the current unit preference, not a unit stored with the measure.
			for (Measure measure : measures) {
				String line = String.format(CSV_LINE, measure.getTime(),
						measure.getTime(),
						FormattingUtil.formatGlucoseMeasure(mContext,
								measure.getValue()),
						PreferencesUtil.getString(mContext,
								"glucose_unit"),
						quote(measure.getCategory()),
						quote(measure.getNote()));

				log.trace("Write the line to file {}", line);
				out.write(line);
			}
			// Flushed here, so that a failure to write the buffered rest is rethrown as well.
			out.flush();
		} catch (IOException ex) {
			log.error("Error {}", ex);
			throw ex;
		} finally {
			// Write errors are rethrown, but errors while flushing or closing here are ignored; the
			// writer is closed even when the flush fails.
			if (out != null) {
				try {
					try {
						out.flush();
					} finally {
						out.close();
					}
				} catch (IOException e) {
					// Do nothing.
				}
			}
		}

		return file;
	}

	/**
	 * A value holding the separator, a quote or a line break is put in quotes, its quotes doubled.
	 */
	private static String quote(String value) {
		if (value != null && value.matches("(?s).*[;\"\r\n].*")) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}
}
