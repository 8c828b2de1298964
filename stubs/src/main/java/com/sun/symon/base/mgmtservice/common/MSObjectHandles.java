package com.sun.symon.base.mgmtservice.common;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Stand-in for the Sun Management Center server API (com.sun.symon): a table, read from a properties bundle, of key to class name; getInstance makes one object of the class per key. */
public class MSObjectHandles {
    private final ResourceBundle bundle;
    private final Map instances = new HashMap();

    public MSObjectHandles(String bundleName) throws MSServiceException {
        try {
            bundle = ResourceBundle.getBundle(bundleName);
        } catch (MissingResourceException e) {
            throw new MSServiceException("cannot read " + bundleName);
        }
    }

    public synchronized Object getInstance(String key) throws MSServiceException {
        Object o = instances.get(key);
        if (o != null) return o;
        try {
            o = Class.forName(bundle.getString(key).trim()).newInstance();
        } catch (MissingResourceException e) {
            return null;
        } catch (Exception e) {
            throw new MSServiceException("cannot create handler for " + key + ": " + e);
        }
        instances.put(key, o);
        return o;
    }
}
