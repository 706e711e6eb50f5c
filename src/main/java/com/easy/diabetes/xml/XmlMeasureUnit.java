package com.easy.diabetes.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The unit a measure type was recorded in, e.g. GLUCOSE in "mg/dl" or "mmol/l".
 */
@Root
public class XmlMeasureUnit {

	@Element
	private XmlMeasureType type;

	// Not required, so a backup made before any unit was chosen ("") can be read back.
	@Element(required = false)
	private String unit = "";

	public XmlMeasureType getType() {
		return type;
	}

	public void setType(XmlMeasureType type) {
		this.type = type;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
