/*
 * Looks up localized messages in resource bundles and formats them with MessageFormat only when
 * arguments are given. The three overloads differ in the bundle and locale: a named bundle, the
 * default bundle with a locale, or the default bundle with the default locale. Any failure,
 * whether a missing bundle, a missing key or a bad pattern, returns the key itself.
 */
package com.sun.web.admin.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceUtil {
    public static final String DEF_BUNDLE_NAME =
        "com.sun.web.admin.resources.messages";

    public static String getMessage(String bundleName,
                                    Locale locale,
                                    String key,
                                    Object... args) {
        try {
            ResourceBundle bnd;
            // A null locale falls back to the JVM default locale.
            if (locale == null) {
                bnd = ResourceBundle.getBundle(bundleName);
            } else {
                bnd = ResourceBundle.getBundle(bundleName, locale);
            }

            String msg = bnd.getString(key);

            // Without arguments the pattern is returned raw, so placeholders such as {0} and
            // doubled quotes stay as written rather than being processed by MessageFormat.
            if (args == null || args.length == 0) {
                return msg;
            }

            return MessageFormat.format(msg, args);
        } catch (Exception e) {
            return key;
        }
    }

    public static String getMessage(Locale locale,
                                    String key,
                                    Object... args) {
        try {
            ResourceBundle bnd;
            if (locale == null) {
                bnd = ResourceBundle.getBundle(DEF_BUNDLE_NAME);
            } else {
                bnd = ResourceBundle.getBundle(DEF_BUNDLE_NAME, locale);
            }

            String msg = bnd.getString(key);

            if (args == null || args.length == 0) {
                return msg;
            }

            return MessageFormat.format(msg, args);
        } catch (Exception e) {
            return key;
        }
    }

    /**
     * Same as the locale overload called with a null locale.
     */
    public static String getMessage(String key, Object... args) {
        try {
            String msg =
                ResourceBundle.getBundle(DEF_BUNDLE_NAME).getString(key);

            if (args == null || args.length == 0) {
                return msg;
            }

            return MessageFormat.format(msg, args);
        } catch (Exception e) {
            return key;
        }
    }
}
