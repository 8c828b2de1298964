/*
 * System-wide settings of the component library: the console server (when the application runs inside the
 * console) and the plain-HTTP host and port other applications' files are fetched from (system properties
 * com.sun.web.ui.unsecureServerName / unsecurePort / urlPrefix).
 */
package com.sun.web.ui.common;

public class CCSystem {
    /**
     * One setting for the whole JVM. It stays null until a console server is set, which is what
     * isAppInConsole tests.
     */
    private static CCServerInterface serverInterface;

    public static CCServerInterface getServerInterface() { return serverInterface; }

    public static void setServerInterface(CCServerInterface server) { serverInterface = server; }

    /** True when the application is registered with a console server. */
    public static boolean isAppInConsole() { return serverInterface != null; }

    /**
     * Read on every call, so a changed system property takes effect at once; null when it is
     * unset.
     */
    public static String getUnsecureServerName() { return System.getProperty("com.sun.web.ui.unsecureServerName"); }

    public static String getUnsecurePort() { return System.getProperty("com.sun.web.ui.unsecurePort"); }

    /** The folder of the components' pages in the web application (system property com.sun.web.ui.urlPrefix). */
    public static String getURLPrefix() { return System.getProperty("com.sun.web.ui.urlPrefix", "/com_sun_web_ui"); }
}
