package com.jalteren.util;

public abstract class LangUtil {

	/**
	 * Unchecked cast to the type the caller expects; a wrong type fails at the caller.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T cast(Object o) {
		return (T) o;
	}
}
