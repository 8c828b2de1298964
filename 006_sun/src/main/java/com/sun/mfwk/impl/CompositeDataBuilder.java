package com.sun.mfwk.impl;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

/**
 * Builds open-type CompositeData out of attribute maps and beans. Values map to open types as
 * follows: wrappers of primitives, String, Date, BigInteger and BigDecimal keep their simple type;
 * a CompositeData keeps its own type; collections and arrays become String[]; a null or any
 * other value (e.g. a CIM value such as OperationalStatus) becomes its String form.
 */
public class CompositeDataBuilder {

    /**
     * Types are matched by exact class name, so only these classes keep a simple type. A subclass,
     * such as java.sql.Timestamp of Date, falls through to its String form.
     */
    private static final SimpleType[] SIMPLE_TYPES = {
        SimpleType.BOOLEAN, SimpleType.BYTE, SimpleType.CHARACTER, SimpleType.SHORT, SimpleType.INTEGER,
        SimpleType.LONG, SimpleType.FLOAT, SimpleType.DOUBLE, SimpleType.STRING, SimpleType.DATE,
        SimpleType.BIGINTEGER, SimpleType.BIGDECIMAL
    };

    /**
     * Holds static helpers only and is never instantiated.
     */
    private CompositeDataBuilder() {
    }

    /**
     * Returns a pair {OpenType, value}, where the value must be valid for that type or
     * CompositeDataSupport rejects it.
     */
    private static Object[] toOpen(Object value) throws OpenDataException {
        if (value == null) {
            // A null still yields an item, typed STRING with a null value, so the key stays in the
            // composite type.
            return new Object[] { SimpleType.STRING, null };
        }
        if (value instanceof CompositeData) {
            return new Object[] { ((CompositeData) value).getCompositeType(), value };
        }
        for (int i = 0; i < SIMPLE_TYPES.length; i++) {
            // Reflection boxes primitives, so a getter returning int gives an Integer and matches
            // INTEGER here.
            if (SIMPLE_TYPES[i].getClassName().equals(value.getClass().getName())) {
                return new Object[] { SIMPLE_TYPES[i], value };
            }
        }
        if (value instanceof Collection || value.getClass().isArray()) {
            List items = new ArrayList();
            if (value instanceof Collection) {
                for (Iterator it = ((Collection) value).iterator(); it.hasNext(); ) {
                    // String.valueOf turns a null element into "null" rather than dropping it.
                    items.add(String.valueOf(it.next()));
                }
            } else {
                // Reflective Array access also covers primitive arrays such as int[], which cannot
                // be cast to Object[].
                int n = java.lang.reflect.Array.getLength(value);
                for (int i = 0; i < n; i++) {
                    items.add(String.valueOf(java.lang.reflect.Array.get(value, i)));
                }
            }
            // The result is always one-dimensional String[], even for an empty input or nested
            // arrays. For example, int[]{1, 2} gives {"1", "2"}.
            return new Object[] { new ArrayType(1, SimpleType.STRING), items.toArray(new String[items.size()]) };
        }
        return new Object[] { SimpleType.STRING, value.toString() };
    }

    /**
     * The values as one CompositeData of the named type, one item per key (in key order); an
     * item's description is taken from descriptions, else it is the key. Returns null when the
     * map is empty or a value cannot be typed.
     */
    public static CompositeData mapToCompositeData(String typeName, Map values, Map descriptions) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        // TreeMap sorts by natural key order. Mixed key types or a null key throw from here,
        // outside the try below.
        Map sorted = new TreeMap(values);
        String[] names = new String[sorted.size()];
        String[] descs = new String[names.length];
        OpenType[] types = new OpenType[names.length];
        Object[] items = new Object[names.length];
        int i = 0;
        try {
            for (Iterator it = sorted.entrySet().iterator(); it.hasNext(); i++) {
                Map.Entry e = (Map.Entry) it.next();
                // Distinct keys with the same String form give duplicate item names. CompositeType
                // then throws OpenDataException, and the method returns null.
                names[i] = String.valueOf(e.getKey());
                Object d = (descriptions == null) ? null : descriptions.get(e.getKey());
                // CompositeType refuses null or blank item descriptions, so the item name stands
                // in for them.
                descs[i] = (d == null || d.toString().trim().length() == 0) ? names[i] : d.toString();
                Object[] open = toOpen(e.getValue());
                types[i] = (OpenType) open[0];
                items[i] = open[1];
            }
            // The type name is also the type description. It must be non-empty, or CompositeType
            // throws IllegalArgumentException, which is not caught here.
            CompositeType type = new CompositeType(typeName, typeName, names, descs, types);
            return new CompositeDataSupport(type, names, items);
        } catch (OpenDataException e) {
            // One untypable value loses the whole composite: null is returned, never partial data.
            return null;
        }
    }

    /**
     * The public no-argument getters (getX, isX) of the object's class as one CompositeData, the
     * type named after CompositeData when fullyQualified, else after the object's class. A getter
     * that throws gives a null item.
     */
    public static CompositeData objectToCompositeData(boolean fullyQualified, Object bean) {
        Map values = new TreeMap();
        // getMethods gives public methods, including inherited ones. Object's own methods, such as
        // getClass, are filtered out below.
        Method[] methods = bean.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            String n = m.getName();
            // Only non-static, no-argument methods that return a value can be getters.
            if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers())
                || m.getDeclaringClass() == Object.class || m.getReturnType() == Void.TYPE) {
                continue;
            }
            String attr = null;
            // A bare "get" or "is" names nothing. For example, getFoo becomes attribute "Foo".
            if (n.startsWith("get") && n.length() > 3) {
                attr = n.substring(3);
            } else if (n.startsWith("is") && n.length() > 2 && m.getReturnType() == Boolean.TYPE) {
                attr = n.substring(2);
            }
            if (attr == null) {
                continue;
            }
            Object v;
            try {
                // setAccessible lets a public method declared in a non-public class be invoked.
                m.setAccessible(true);
                v = m.invoke(bean, new Object[0]);
            } catch (Exception e) {
                // A getter that throws gives null, which toOpen turns into a null STRING item.
                v = null;
            }
            // If getX and isX both name X, the one met last in getMethods order wins.
            values.put(attr, v);
        }
        // When fullyQualified is true, every bean's type is named
        // javax.management.openmbean.CompositeData.
        return mapToCompositeData(fullyQualified ? CompositeData.class.getName() : bean.getClass().getName(), values, null);
    }
}
