/*
 * Base checked I/O exception type for external storage; carries no extra state.
 */
package com.jalteren.exception;

import java.io.IOException;

public class ExternalStorageIOException extends IOException {

	private static final long serialVersionUID = 1796219135222538425L;
}
