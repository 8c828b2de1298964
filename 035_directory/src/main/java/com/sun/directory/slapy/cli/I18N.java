package com.sun.directory.slapy.cli;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Messages of the slapy command line, read from the messages.slapy_cli bundle. Every text goes
 * through MessageFormat: {0}, {1}, ... take the arguments and '' stands for one apostrophe. A
 * missing key throws MissingResourceException.
 */
class I18N {

    /**
     * The bundle is loaded once, when the class loads, using the default locale.
     */
    static ResourceBundle _resourceBundle = ResourceBundle.getBundle("messages.slapy_cli");

    static String getString(String key) {
        return getStringN(key, new String[0]);
    }

    static String getString1(String key, String arg1) {
        return getStringN(key, new String[] { arg1 });
    }

    static String getString2(String key, String arg1, String arg2) {
        return getStringN(key, new String[] { arg1, arg2 });
    }

    static String getString3(String key, String arg1, String arg2, String arg3) {
        return getStringN(key, new String[] { arg1, arg2, arg3 });
    }

    static String getStringN(String key, Object[] args) {
        // Every text is formatted, even one with no arguments, so a literal apostrophe in the
        // bundle must be written as ''.
        MessageFormat mf = new MessageFormat(_resourceBundle.getString(key));
        return mf.format(args);
    }
}
