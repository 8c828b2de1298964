package com.sun.directory.common_cfg;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * I18N class for common_cfg.
 *
 */
class I18N {
    static ResourceBundle _resourceBundle;

    static {
        // Loaded once when the class initializes; a missing bundle fails class initialization, so
        // no message lookup can work.
        _resourceBundle = ResourceBundle.getBundle("messages.common_cfg");
    }

    /**
     * Get a string from the resource bundle.
     *
     * @param key The key into resource bundle.
     *
     * @return A string associated to the key.
     *
     * @throw MissingResourceException if the key cannot be found.
     */
    static String getString(String key) {
        // Even with no arguments the text goes through MessageFormat, so every message follows the
        // same quoting rules, where '' stands for one apostrophe.
        return getStringN(key, new String[]{});
    }

    static String getString1(String key, String arg) {
        return getStringN(key, new String[]{arg});
    }

    static String getString2(String key, String arg1, String arg2) {
        return getStringN(key, new String[]{arg1, arg2});
    }

    static String getString3(String key, String arg1, String arg2, String arg3) {
        return getStringN(key, new String[]{arg1, arg2, arg3});
    }

    /**
     * Argument i fills placeholder {i}; a missing key throws MissingResourceException.
     */
    static String getStringN(String key, Object[] args) {
        final MessageFormat mf =
            new MessageFormat(_resourceBundle.getString(key));
        return mf.format(args);
    }

}
