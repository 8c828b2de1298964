package com.sun.directory.wps.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

/**
 * Properties read as a tree through their dotted keys: the section "a" holds
 * the keys "a.KEY" as KEY; a list "l" is the sections (or the values) under
 * "l.0", "l.1", ...; a simple list may also be one comma-separated value.
 * In values, "${NAME}" stands for the symbol NAME (see substituteSymbols).
 */
public class StructuredProperties {

    private final Map m_values = new TreeMap();

    public StructuredProperties(ResourceBundle bundle) {
        for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            // Values are trimmed once here, so every getter returns them without surrounding
            // blanks.
            m_values.put(key, bundle.getString(key).trim());
        }
    }

    /**
     * Used only for sections and substituted copies, which fill m_values themselves.
     */
    private StructuredProperties() {
    }

    /** The keys under "name.", without that prefix. */
    public StructuredProperties getSection(String name) {
        StructuredProperties section = new StructuredProperties();
        String prefix = name + ".";
        for (Iterator it = m_values.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String key = (String) e.getKey();
            // Only keys below "name." match. For "a", both "ab.x" and "a" itself are left out.
            if (key.startsWith(prefix)) {
                section.m_values.put(key.substring(prefix.length()), e.getValue());
            }
        }
        return section;
    }

    /** A copy in which each "${NAME}" is replaced by the symbol NAME's value. */
    public StructuredProperties substituteSymbols(StructuredProperties symbols) {
        StructuredProperties result = new StructuredProperties();
        for (Iterator it = m_values.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String value = (String) e.getValue();
            // Symbols are applied in key order, so text inserted by one symbol may be replaced
            // again by a later one. An unknown "${X}" is left as it is.
            for (Iterator s = symbols.m_values.entrySet().iterator(); s.hasNext();) {
                Map.Entry sym = (Map.Entry) s.next();
                value = value.replace("${" + sym.getKey() + "}", (String) sym.getValue());
            }
            result.m_values.put(e.getKey(), value);
        }
        return result;
    }

    /** The numbers N of the keys "name.N" or "name.N.*", in order. */
    private List indexes(String name) {
        // Keyed by number, so "l.10" comes after "l.2" (string order would put it first). "l.1"
        // and "l.1.x" count once, and non-numeric parts such as "l.size" are skipped.
        TreeMap found = new TreeMap();
        String prefix = name + ".";
        for (Iterator it = m_values.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.startsWith(prefix)) {
                String rest = key.substring(prefix.length());
                int dot = rest.indexOf('.');
                String index = dot < 0 ? rest : rest.substring(0, dot);
                if (index.matches("\\d+")) {
                    found.put(Integer.valueOf(index), index);
                }
            }
        }
        return new ArrayList(found.values());
    }

    public StructuredProperties[] getStructuredList(String name) {
        List indexes = indexes(name);
        // Gaps in the numbering are closed up: "l.0" and "l.5" give an array of two.
        StructuredProperties[] list = new StructuredProperties[indexes.size()];
        for (int k = 0; k < list.length; k++) {
            list[k] = getSection(name + "." + indexes.get(k));
        }
        return list;
    }

    public String[] getSimpleList(String name) {
        String value = (String) m_values.get(name);
        // A value under the bare name wins over numbered keys. "" gives an empty list, and blanks
        // around commas are dropped: "a , b," gives a and b.
        if (value != null) {
            return value.length() == 0 ? new String[0] : value.split("\\s*,\\s*");
        }
        List indexes = indexes(name);
        String[] list = new String[indexes.size()];
        for (int k = 0; k < list.length; k++) {
            // Only "name.N" itself is read. An index that exists only as "name.N.x" gives a null
            // entry.
            list[k] = (String) m_values.get(name + "." + indexes.get(k));
        }
        return list;
    }

    /** The value, or null when there is none. */
    public String getStringProperty(String name) {
        return (String) m_values.get(name);
    }

    public int getIntegerProperty(String name) {
        // Throws NumberFormatException when the key is missing or its value is not a number.
        return Integer.parseInt(getStringProperty(name));
    }

    public Class getClassProperty(String name) throws ClassNotFoundException {
        // Loads through this class's loader. A missing key gives a NullPointerException.
        return Class.forName(getStringProperty(name));
    }
}
