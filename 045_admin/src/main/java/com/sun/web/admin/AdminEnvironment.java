package com.sun.web.admin;

/**
 * Where the admin finds things: the install root (the product's files) and the instance root (the
 * instances, the admin server's folders and its trash).
 */
public class AdminEnvironment {
    private static String installRoot = System.getProperty("com.sun.web.installRoot");
    private static String instanceRoot = System.getProperty("com.sun.web.instanceRoot");

    public static void setInstallRoot(String root) {
        installRoot = root;
    }

    public static void setInstanceRoot(String root) {
        instanceRoot = root;
    }

    /**
     * Where deleted configuration files are kept: admin-server/config-store/.trash of the instance
     * root (the install root when no instance root is set).
     */
    public static String getTrashDirectory() {
        return (instanceRoot != null ? instanceRoot : installRoot)
            + "/admin-server/config-store/.trash";
    }
}
