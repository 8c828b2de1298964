// Stand-in for the management console toolkit's (Viper) resource bundle loader.
package com.sun.management.viper.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Loads a tool's resource bundle for the default locale through the class loader of the class
 * that asks for it.
 */
public class ResourceManager {

    public static ResourceBundle getBundle(String name, Class caller) {
        return ResourceBundle.getBundle(name, Locale.getDefault(), caller.getClassLoader());
    }
}
