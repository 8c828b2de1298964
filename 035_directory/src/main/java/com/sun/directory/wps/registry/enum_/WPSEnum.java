package com.sun.directory.wps.registry.enum_;

import javax.print.attribute.EnumSyntax;

/**
 * Base of the configuration registry's enumerated values: each subclass lists its values and
 * their names; a value's name is what the registry stores and what toString gives. Values sort
 * by name.
 */
public abstract class WPSEnum extends EnumSyntax implements Comparable {
    protected WPSEnum(int value) {
        super(value);
    }

    /** How many values this value's type has. */
    public int getNumberOfValues() {
        return getEnumValueTable().length;
    }

    /** All values of this value's type, copied into array (which must be long enough). */
    public Object[] getEnumValues(Object[] array) {
        EnumSyntax[] table = getEnumValueTable();
        // Throws IndexOutOfBoundsException when array is shorter than getNumberOfValues(). Slots
        // past the table are left as they were.
        System.arraycopy(table, 0, array, 0, table.length);
        return array;
    }

    public int compareTo(Object o) {
        // Compares names, not int values. A null o throws NullPointerException.
        return toString().compareTo(o.toString());
    }
}
