package com.netscape.management.client.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

/**
 * Stand-in for the management console's ResourceSet: the strings of one properties bundle
 * (name given as a package-style name, e.g. com.sun.x.common for com/sun/x/common.properties),
 * looked up as "prefix-component", with {0}, {1}... filled from the arguments. A missing key
 * or bundle gives null.
 */
public class ResourceSet {
    /** The loader the bundle is read with; the system class loader when null. */
    protected ClassLoader loader = ResourceSet.class.getClassLoader();

    private final String name;
    private PropertyResourceBundle bundle;
    private boolean loaded;

    public ResourceSet(String name) {
        this.name = name;
    }

    public String getString(String prefix, String component) {
        PropertyResourceBundle b = bundle();
        if (b == null) {
            return null;
        }
        try {
            return b.getString((prefix == null || prefix.length() == 0) ? component : prefix + "-" + component);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    public String getString(String prefix, String component, String arg) {
        return getString(prefix, component, new String[] {arg});
    }

    public String getString(String prefix, String component, String[] args) {
        String s = getString(prefix, component);
        return (s == null) ? null : MessageFormat.format(s, (Object[]) args);
    }

    private synchronized PropertyResourceBundle bundle() {
        if (!loaded) {
            bundle = getBundle(name, Locale.getDefault());
            loaded = true;
        }
        return bundle;
    }

    /** Reads name's properties for loc (name_ll.properties), or the base file. */
    protected synchronized PropertyResourceBundle getBundle(String name, Locale loc) {
        String base = name.replace('.', '/');
        String[] tries = {base + "_" + loc.getLanguage() + ".properties", base + ".properties"};
        for (int i = 0; i < tries.length; i++) {
            InputStream is = (loader != null) ? loader.getResourceAsStream(tries[i])
                                              : ClassLoader.getSystemResourceAsStream(tries[i]);
            if (is != null) {
                try {
                    return new PropertyResourceBundle(is);
                } catch (IOException e) {
                    return null;
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return null;
    }
}
