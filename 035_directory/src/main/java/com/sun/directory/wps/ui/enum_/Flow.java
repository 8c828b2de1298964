package com.sun.directory.wps.ui.enum_;

import javax.print.attribute.EnumSyntax;

/**
 * The direction in which data flows. It has the following values: SUN_TO_WINDOWS,
 * WINDOWS_TO_SUN, BIDIRECTIONAL and NONE.
 */
public class Flow extends EnumSyntax{
	// Define Attribute Values
	public static Flow SUN_TO_WINDOWS = new Flow(0);
	/**
	 * Values must stay distinct because EnumSyntax equality and hashing use the integer value
	 * only.
	 */
	public static Flow WINDOWS_TO_SUN = new Flow(1);
	public static Flow BIDIRECTIONAL = new Flow(2);
	public static Flow NONE = new Flow(3);

	/**
	 * The constructor is public, so new Flow(n) with an existing value compares equal to that
	 * constant.
	 */
	public Flow(int value) {
		super(value);
	}

}
