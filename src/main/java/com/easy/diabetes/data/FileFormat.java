/*
 * Export formats with their MIME types; fromOrdinal maps a stored index back to a constant, so
 * constant order matters.
 */
package com.easy.diabetes.data;

public enum FileFormat {
	//The order is important
	CSV {
		@Override
		public String getType() {
			return "text/plain";
		}
	},
	EXCEL_XLS {
		@Override
		public String getType() {
			return "application/vnd.ms-excel";
		}
	};

	public abstract String getType();

	public static FileFormat fromOrdinal(int ordinal) {
		return values()[ordinal];
	}
}
