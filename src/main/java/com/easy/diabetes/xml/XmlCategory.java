/*
 * Maps one backup category to a single required name element for Simple XML; toString returns that
 * name unchanged.
 */
package com.easy.diabetes.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One category of a backup.
 */
@Root
public class XmlCategory {

	@Element
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
