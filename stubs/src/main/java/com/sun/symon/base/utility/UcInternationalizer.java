package com.sun.symon.base.utility;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Stand-in for the Sun Management Center server API (com.sun.symon): translates a key "bundle:key" for a locale; the default text when there is none. */
public class UcInternationalizer {
    public static String translateKey(Locale locale, String key, String defaultText) {
        int colon = key == null ? -1 : key.indexOf(':');
        if (colon <= 0) return defaultText;
        try {
            return ResourceBundle.getBundle(key.substring(0, colon), locale).getString(key.substring(colon + 1));
        } catch (MissingResourceException e) {
            return defaultText;
        }
    }
}
