// The resource bundle loader of the management console toolkit (Viper) that the user-manager commands use.
package com.sun.management.viper.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Loads a tool's resource bundle for the default locale through the class loader of the class
 * that asks for it.
 */
public class ResourceManager {

    /**
     * The bundle is looked up through the caller's class loader, so a tool finds bundles packaged
     * with it. A missing bundle raises MissingResourceException, and the caller must not be null.
     */
    public static ResourceBundle getBundle(String name, Class caller) {
        return ResourceBundle.getBundle(name, Locale.getDefault(), caller.getClassLoader());
    }
}
