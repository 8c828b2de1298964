/*
 * Holds a set of PropertyOption values that only the constructors fill; afterwards it can only be
 * queried with contains, so an instance does not change once built. Options passed more than once
 * to a constructor, or repeated in the array, are stored as one entry.
 */
package com.sun.directory.proxy.dpcfg.generic;

import java.util.HashSet;

public final class PropertyOptionSet {

	private HashSet propertySet;
	/**
	 * Shared instance with no options; because nothing can add to a set after construction, it
	 * stays empty.
	 */
	public static final PropertyOptionSet EMPTY = new PropertyOptionSet();

	public PropertyOptionSet() {
		propertySet = new HashSet();
	}

	public PropertyOptionSet(PropertyOption[] options) {
		propertySet = new HashSet(java.util.Arrays.asList(options));
	}

	public PropertyOptionSet(PropertyOption p1) {
		propertySet = new HashSet();
		propertySet.add(p1);
	}

	public PropertyOptionSet(PropertyOption p1, PropertyOption p2) {
		propertySet = new HashSet();
		propertySet.add(p1);
		propertySet.add(p2);
	}

	public PropertyOptionSet(PropertyOption p1, PropertyOption p2, PropertyOption p3) {
		propertySet = new HashSet();
		propertySet.add(p1);
		propertySet.add(p2);
		propertySet.add(p3);
	}

	public PropertyOptionSet(PropertyOption p1, PropertyOption p2, PropertyOption p3, PropertyOption p4) {
		propertySet = new HashSet();
		propertySet.add(p1);
		propertySet.add(p2);
		propertySet.add(p3);
		propertySet.add(p4);
	}

	public PropertyOptionSet(PropertyOption p1, PropertyOption p2, PropertyOption p3, PropertyOption p4,
			PropertyOption p5) {
		propertySet = new HashSet();
		propertySet.add(p1);
		propertySet.add(p2);
		propertySet.add(p3);
		propertySet.add(p4);
		propertySet.add(p5);
	}

	public PropertyOptionSet(PropertyOption p1, PropertyOption p2, PropertyOption p3, PropertyOption p4,
			PropertyOption p5, PropertyOption p6) {
		propertySet = new HashSet();
		propertySet.add(p1);
		propertySet.add(p2);
		propertySet.add(p3);
		propertySet.add(p4);
		propertySet.add(p5);
		propertySet.add(p6);
	}

	/**
	 * Membership is a HashSet lookup, so it goes by the option's equals and hashCode.
	 */
	public boolean contains(PropertyOption p) {
		return propertySet.contains(p);
	}
}
