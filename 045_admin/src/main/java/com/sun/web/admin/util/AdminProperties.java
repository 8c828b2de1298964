/*
 * Keeps named properties, each a value with an optional description, in a map from name to a
 * two-element array; setters build the array, getters read slot 0 or 1, and the other methods
 * expose or remove the names.
 */
package com.sun.web.admin.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class AdminProperties implements Serializable {
    /**
     * Slot 0 holds the value and slot 1 the description; setting an existing name replaces both,
     * so the two-argument setter clears any earlier description.
     */
    HashMap<String, String []> props = new HashMap();
    public void setProperty(String name, String svalue, String sdesc) {

        String [] temp = new String[2];
        temp[0] = svalue;
        temp[1] = sdesc;
        props.put(name,temp);
    }

    public void setProperty(String name, String svalue) {
        setProperty(name, svalue, null);
    }

    public String getProperty(String name) {
        String [] temp = props.get(name);
        if (temp != null)
            return temp[0];
        else
            return null;
    }

    public String getDescription(String name) {
        String [] temp = props.get(name);
        if (temp != null)
            return temp[1];
        else
            return null;
    }

    // returns true if a property was removed , false otherwise
    public boolean removeProperty(String name) {
        String [] temp = props.remove(name);
        if (temp != null)
            return true;
        else
            return false;
    }

    public Iterator<String> propertyNames() {
        return props.keySet().iterator();
    }

    public int size() {
        return props.size();
    }

    public Set<String> keySet() {
        return props.keySet();
    }
}
