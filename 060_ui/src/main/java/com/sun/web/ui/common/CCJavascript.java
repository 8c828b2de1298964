/*
 * Paths of the components' JavaScript files, under the web application's /com_sun_web_ui/js folder.
 */
package com.sun.web.ui.common;

public class CCJavascript {
    /**
     * The trailing slash lets the file names below be appended directly.
     */
    public static final String JS_DIR = "/com_sun_web_ui/js/";
    public static final String BROWSER_VERSION_JS = JS_DIR + "browserVersion.js";
    public static final String TREE_JS = JS_DIR + "tree.js";
    public static final String DYNAMIC_JS = JS_DIR + "dynamic.js";
}
