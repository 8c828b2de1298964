// Stand-in for the management toolkit's (com.sun.admin) string lookup: a missing key yields the key itself.
package com.sun.admin.cis.common;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceStrings {

    public static String getString(ResourceBundle bundle, String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
