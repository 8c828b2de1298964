package com.sun.enterprise.cli.framework;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of one resource bundle, with their {n} arguments filled in.
 */
public class LocalStringsManager {
    private ResourceBundle _bundle;

    public LocalStringsManager(String bundleName) {
        // getBundle throws the unchecked MissingResourceException when no bundle is found.
        _bundle = ResourceBundle.getBundle(bundleName);
    }

    public String getString(String key) throws CommandValidationException {
        return getString(key, null);
    }

    public String getString(String key, Object[] values) throws CommandValidationException {
        try {
            String s = _bundle.getString(key);
            // MessageFormat runs only when arguments are given, so a message fetched without them
            // keeps its quotes and braces as written.
            return (values == null) ? s : MessageFormat.format(s, values);
        } catch (MissingResourceException e) {
            // A missing key becomes a checked exception carrying the key.
            throw new CommandValidationException("Key not found: " + key, e);
        }
    }
}
