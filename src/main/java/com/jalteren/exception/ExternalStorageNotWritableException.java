/*
 * ExternalStorageIOException subtype for unwritable storage, with no added state or behavior.
 */
package com.jalteren.exception;

public class ExternalStorageNotWritableException extends ExternalStorageIOException {

	private static final long serialVersionUID = -5532510218654546756L;

}
