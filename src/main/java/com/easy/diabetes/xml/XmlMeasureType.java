/*
 * Enumerates the measure types; GLUCOSE is the only constant.
 */
package com.easy.diabetes.xml;

public enum XmlMeasureType {

	GLUCOSE;
}
