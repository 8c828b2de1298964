package com.sun.directory.proxy.dpcfg.cli;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * This class provides simple access to string resources for the cli
 * subpackage of the dpcfg package.
 */
public class I18N {

    // resource bundle
    private static ResourceBundle resourceBundle
	= ResourceBundle.getBundle("messages.dpcfg_cli");

    /**
     * Argument i fills placeholder {i}; an unknown key gives "XXX" and the key.
     */
    public static String getString(String key, Object... args) {
	// A missing key or a bad pattern is caught, so a lookup never throws and the marker shows
	// which key failed.
	try {
	    return new MessageFormat(resourceBundle.getString(key)).format(args);
	} catch (Exception e) { }
	return "XXX"+key;
    }
}
