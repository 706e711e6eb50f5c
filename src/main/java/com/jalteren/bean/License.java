/*
 * Holds one library's name, author, license type code and URL, and implements Parcelable so a
 * License can be put into a Bundle or Intent and rebuilt on the other side.
 */
package com.jalteren.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An open source library shown on the about screen. type is a code that LicenseAdapter maps to a
 * license text.
 */
public class License implements Parcelable {

	private String name;
	private String author;
	private int type;
	private String url;

	public License() {
	}

	/**
	 * Reads name, author, type and url in the same order writeToParcel writes them; changing one
	 * order without the other would put values in the wrong fields.
	 */
	private License(Parcel in) {
		name = in.readString();
		author = in.readString();
		type = in.readInt();
		url = in.readString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(author);
		dest.writeInt(type);
		dest.writeString(url);
	}

	/**
	 * Android's Parcel machinery finds CREATOR by name to rebuild License objects, so it has to
	 * stay public, static and final.
	 */
	public static final Parcelable.Creator<License> CREATOR = new Parcelable.Creator<License>() {
		@Override
		public License createFromParcel(Parcel in) {
			return new License(in);
		}

		@Override
		public License[] newArray(int size) {
			return new License[size];
		}
	};
}
