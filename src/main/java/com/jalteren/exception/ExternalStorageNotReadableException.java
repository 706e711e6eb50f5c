/*
 * ExternalStorageIOException subtype for unreadable storage, with no added state or behavior.
 */
package com.jalteren.exception;

public class ExternalStorageNotReadableException extends ExternalStorageIOException {

	private static final long serialVersionUID = 2557248477820284256L;

}
