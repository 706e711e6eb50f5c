/*
 * Root of an XML backup document for the Simple XML framework, holding three element lists:
 * measures, categories and measure units. Each list starts empty. The getters return the live
 * lists, and each add method appends one entry.
 */
package com.easy.diabetes.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class XmlBackup {

	@ElementList
	private List<XmlMeasure> measures = new ArrayList<XmlMeasure>();
	
	@ElementList
	private List<XmlCategory> categories = new ArrayList<XmlCategory>();
	
	@ElementList
	private List<XmlMeasureUnit> units = new ArrayList<XmlMeasureUnit>();
	
	public List<XmlMeasureUnit> getUnits() {
		return units;
	}
	
	public void addUnit(XmlMeasureUnit unit) {
		units.add(unit);
	}

	public List<XmlCategory> getCategories() {
		return categories;
	}
	
	public void addCategory(XmlCategory category) {
		categories.add(category);
	}
	
	public List<XmlMeasure> getMeasures() {
		return measures;
	}
	
	public void addMeasures(XmlMeasure measure) {
		this.measures.add(measure);
	}
}
