package com.sun.web.admin;

/**
 * Where the admin finds things: the install root (the product's files) and the instance root (the
 * instances, the admin server's folders and its trash). The administration server keeps each
 * configuration in its config store (SERVER_ENVIRONMENT); a node keeps the table of contents and
 * checksum of each configuration it runs (AGENT_ENVIRONMENT).
 */
public class AdminEnvironment {
    /**
     * Read once when the class loads; the setters replace them later. With both unset, every path
     * starts with "null/".
     */
    private static String installRoot = System.getProperty("com.sun.web.installRoot");
    private static String instanceRoot = System.getProperty("com.sun.web.instanceRoot");

    /** Instance folders are named by this prefix and their configuration's name. */
    private static final String INSTANCE_PREFIX = "https-";

    /**
     * The two environments differ only in their store folder below the root.
     */
    public static final AdminEnvironment SERVER_ENVIRONMENT =
        new AdminEnvironment("admin-server/config-store");
    public static final AdminEnvironment AGENT_ENVIRONMENT =
        new AdminEnvironment("admin-server/generated");

    private final String store;

    private AdminEnvironment(String store) {
        this.store = store;
    }

    public static void setInstallRoot(String root) {
        installRoot = root;
    }

    public static void setInstanceRoot(String root) {
        instanceRoot = root;
    }

    private static String root() {
        // A set instance root always wins over the install root.
        return instanceRoot != null ? instanceRoot : installRoot;
    }

    /**
     * Where deleted configuration files are kept: admin-server/config-store/.trash of the instance
     * root (the install root when no instance root is set).
     */
    public static String getTrashDirectory() {
        return root() + "/admin-server/config-store/.trash";
    }

    /** The folder of the named instance in the instance root. */
    public static String getInstanceDir(String instanceName) {
        return root() + "/" + instanceName;
    }

    /** The instance of a configuration: "https-" and its name ("test" gives "https-test"). */
    public static String getInstanceName(String configName) {
        return INSTANCE_PREFIX + configName;
    }

    /** The configuration of an instance: its name without "https-". */
    public static String getConfigName(String instanceName) {
        // A name without the prefix comes back unchanged: "https-test" gives "test", "test" gives
        // "test".
        return instanceName.startsWith(INSTANCE_PREFIX)
            ? instanceName.substring(INSTANCE_PREFIX.length()) : instanceName;
    }

    /** The folder of a configuration in this environment's store. */
    public String getConfigurationPath(String configName) {
        // Paths are joined with "/": root "/opt/ws" and "test" give
        // "/opt/ws/admin-server/config-store/test" in SERVER_ENVIRONMENT.
        return root() + "/" + store + "/" + configName;
    }

    /** The zip of a configuration's files, which instances are made from. */
    public String getConfigurationZipPath(String configName) {
        return getConfigurationPath(configName) + "/current.zip";
    }

    /** The table of contents (file, size, time) of a configuration's files in its instance. */
    public String getTOCPath(String configName) {
        return getConfigurationPath(configName) + "/current.toc";
    }

    /** The checksum of the configuration's zip. */
    public String getChksumPath(String configName) {
        return getConfigurationPath(configName) + "/current.chksum";
    }

    /** The folder of the configuration's instance. */
    public String getInstancePath(String configName) {
        // The same in both environments, as the store is not used: "test" gives root +
        // "/https-test".
        return getInstanceDir(getInstanceName(configName));
    }
}
