package com.easy.diabetes.xml;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One measure of a backup. Simple XML writes "" as an empty element and reads it back as absent,
 * so absent categories and notes read as "" (what the app stores for empty fields); null is left
 * out of the file and also reads back as "".
 */
@Root
public class XmlMeasure {

	@Element
	private float value;

	@Element
	private Date time;

	@Element(required = false)
	private String categories = "";

	@Element(required = false)
	private String notes = "";

	@Element
	private XmlMeasureType type;

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getCategories() {
		return categories;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public XmlMeasureType getType() {
		return type;
	}

	public void setType(XmlMeasureType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return type + " " + value + " at " + time;
	}
}
