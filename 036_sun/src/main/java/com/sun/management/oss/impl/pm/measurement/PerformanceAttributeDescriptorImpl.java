/*
 * Describes one performance attribute by name, an int type code, an array flag and a collection
 * method. A static table maps each type code to the name of the Java class whose values it holds.
 */
package com.sun.management.oss.impl.pm.measurement;

import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;

public class PerformanceAttributeDescriptorImpl implements PerformanceAttributeDescriptor {
    private String name;
    /**
     * A type code that is meant to lie in the range that typeToJavaClassString accepts; the setter
     * does not check it.
     */
    private int type;
    private boolean isArray;
    private String collectionMethod;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        this.type = value;
    }

    public boolean isArray() {
        return isArray;
    }

    public void setIsArray(boolean value) {
        this.isArray = value;
    }

    public String getCollectionMethod() {
        return collectionMethod;
    }

    public void setCollectionMethod(String value) {
        this.collectionMethod = value;
    }

    public Object clone() {
        try {
            // Object.clone gives a shallow copy of the four fields. If the class is not Cloneable,
            // the resulting exception is rethrown as InternalError.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * The order of this table must follow the type codes, because entry i is looked up for code i
     * + 1.
     */
    private static final String[] JAVA_CLASSES = {
        "java.math.BigDecimal", "java.math.BigInteger", "java.lang.Boolean", "java.lang.Byte",
        "java.lang.Character", "java.lang.Double", "java.lang.Float", "java.lang.Integer",
        "java.lang.Long", "java.lang.Short", "java.lang.String", "java.util.Date"
    };

    /**
     * The Java class of the values of an attribute of the given type (BIGDECIMAL to DATE).
     */
    public static String typeToJavaClassString(int type) {
        // The check rejects codes outside BIGDECIMAL..DATE before they are used as an index, so a
        // bad code throws IllegalArgumentException and not ArrayIndexOutOfBoundsException.
        if (type < BIGDECIMAL || type > DATE) {
            throw new IllegalArgumentException("Unknown type: " + type);
        }
        // Subtracting one turns a code of 1 into index 0, which is "java.math.BigDecimal", and a
        // code of 12 into index 11, which is "java.util.Date".
        return JAVA_CLASSES[type - 1];
    }
}
