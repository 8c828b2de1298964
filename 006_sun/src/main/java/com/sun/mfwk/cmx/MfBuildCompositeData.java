/*
 * The constructor walks the attribute list once, filling three parallel lists of item names,
 * values and open types. It then fixes them as arrays and builds a CompositeType whose item
 * descriptions are the names themselves. toCompositeData pairs that type with the same names and
 * values, so each value matches the type chosen for it.
 */
package com.sun.mfwk.cmx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

/**
 * Builds a CompositeData from an AttributeList: one item per attribute, named after it, typed by
 * its value. Values of a simple open type (and arrays of them) are kept; any other value becomes
 * its String form, and a null value a null String item.
 */
class MfBuildCompositeData {

    private static final SimpleType[] SIMPLE = {
        SimpleType.STRING, SimpleType.BOOLEAN, SimpleType.CHARACTER, SimpleType.BYTE, SimpleType.SHORT,
        SimpleType.INTEGER, SimpleType.LONG, SimpleType.FLOAT, SimpleType.DOUBLE, SimpleType.BIGINTEGER,
        SimpleType.BIGDECIMAL, SimpleType.DATE, SimpleType.OBJECTNAME };

    private final CompositeType compositeType;
    private final String[] names;
    private final Object[] values;

    MfBuildCompositeData(String typeName, String description, AttributeList attributes) throws OpenDataException {
        // The name, value and type at the same index describe one item.
        List n = new ArrayList(), v = new ArrayList(), t = new ArrayList();
        for (Iterator it = attributes.iterator(); it.hasNext();) {
            Attribute attr = (Attribute) it.next();
            // A repeated name is skipped, so the first value wins: a=1 followed by a=2 gives the
            // item a=1.
            if (n.contains(attr.getName())) {
                continue;
            }
            Object value = attr.getValue();
            OpenType type = openTypeOf(value);
            // No open type fits, so the value becomes its String form. The value is never null
            // here, because openTypeOf types null as String.
            if (type == null) {
                type = SimpleType.STRING;
                value = value.toString();
            }
            n.add(attr.getName());
            v.add(value);
            t.add(type);
        }
        names = (String[]) n.toArray(new String[n.size()]);
        values = v.toArray();
        compositeType = new CompositeType(typeName, description, names, names,
                                          (OpenType[]) t.toArray(new OpenType[t.size()]));
    }

    private static OpenType openTypeOf(Object value) throws OpenDataException {
        if (value == null) {
            return SimpleType.STRING;
        }
        Class cl = value.getClass();
        // An object array becomes a one-dimensional ArrayType of its element's simple type, e.g.
        // String[] becomes ArrayType(1, STRING). String[][] and primitive arrays such as int[]
        // find no simple type and end up as strings.
        if (cl.isArray() && !cl.getComponentType().isPrimitive()) {
            OpenType elem = simpleTypeOf(cl.getComponentType());
            return (elem == null) ? null : new ArrayType(1, elem);
        }
        return simpleTypeOf(cl);
    }

    private static SimpleType simpleTypeOf(Class cl) {
        for (int i = 0; i < SIMPLE.length; i++) {
            // Matching is by exact class name, so a subclass such as java.sql.Timestamp does not
            // match DATE and is stored as a String.
            if (SIMPLE[i].getClassName().equals(cl.getName())) {
                return SIMPLE[i];
            }
        }
        return null;
    }

    CompositeType getCompositeType() {
        return compositeType;
    }

    CompositeData toCompositeData() throws OpenDataException {
        return new CompositeDataSupport(compositeType, names, values);
    }
}
