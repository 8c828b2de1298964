package com.sun.web.admin;

import java.io.File;

/**
 * Where the admin finds things: the install root (the product's files) and the instance root (the
 * instances "https-<name>", the admin server's folders and the trash). AGENT_ENVIRONMENT and
 * SERVER_ENVIRONMENT name the two sides that keep configurations: the node agent's copies under
 * admin-server/config-store and the instance's own config folder.
 */
public class AdminEnvironment {
    public static final AdminEnvironment AGENT_ENVIRONMENT = new AdminEnvironment(true);
    public static final AdminEnvironment SERVER_ENVIRONMENT = new AdminEnvironment(false);

    private static String installRoot = System.getProperty("com.sun.web.installRoot");
    private static String instanceRoot = System.getProperty("com.sun.web.instanceRoot");

    private boolean agent;

    private AdminEnvironment(boolean agent) {
        this.agent = agent;
    }

    public static void setInstallRoot(String root) {
        installRoot = root;
    }

    public static String getInstallRoot() {
        return installRoot;
    }

    public static void setInstanceRoot(String root) {
        instanceRoot = root;
    }

    public static String getInstanceRoot() {
        return instanceRoot != null ? instanceRoot : installRoot;
    }

    /**
     * A JES install keeps its files under /opt/SUNWwbsvr7 (the install root's own name tells).
     */
    public static boolean isJESInstall() {
        return installRoot != null && new File(installRoot).getName().startsWith("SUNW");
    }

    public static String getTrashDirectory() {
        return getInstanceRoot() + "/admin-server/config-store/.trash";
    }

    /**
     * The instance folder name of a configuration: "https-" followed by its name.
     */
    public static String getInstanceName(String configName) {
        return configName.startsWith("https-") ? configName : "https-" + configName;
    }

    /**
     * The configuration name of an instance folder name.
     */
    public static String getConfigName(String instanceName) {
        return instanceName.startsWith("https-") ? instanceName.substring(6) : instanceName;
    }

    public String getConfigurationPath(String configName) {
        if (agent) {
            return getInstanceRoot() + "/admin-server/config-store/" + configName + "/config";
        }
        return getInstanceRoot() + "/" + getInstanceName(configName) + "/config";
    }

    public String getTOCPath(String configName) {
        return getInstanceRoot() + "/admin-server/config-store/" + configName + "/.toc";
    }

    public String getChksumPath(String configName) {
        return getInstanceRoot() + "/admin-server/config-store/" + configName + "/.chksum";
    }
}
