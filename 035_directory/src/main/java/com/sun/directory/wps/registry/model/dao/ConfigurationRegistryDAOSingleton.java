package com.sun.directory.wps.registry.model.dao;

/**
 * Holds the registry access object of the open registry.
 */
public class ConfigurationRegistryDAOSingleton {

    /**
     * One per class loader. The synchronized accessors make a set value visible to every thread.
     */
    private static ConfigurationRegistryDAO s_instance = null;

    private ConfigurationRegistryDAOSingleton() {
    }

    /** The open registry's access object, or null when none is open. */
    public static synchronized ConfigurationRegistryDAO getInstance() {
        return s_instance;
    }

    /**
     * Null records that no registry is open.
     */
    public static synchronized void setInstance(ConfigurationRegistryDAO dao) {
        s_instance = dao;
    }
}
