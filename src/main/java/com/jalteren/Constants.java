/*
 * Groups string keys: one preference key for the rated flag and one bundle key for an id.
 */
package com.jalteren;

public abstract class Constants {

	public abstract static class Preference {
		public static final  String RATED_APP = "reviewed_app";
	}
	
	public abstract static class Bundle {
		public static final  String ID = "id";
	}
}
