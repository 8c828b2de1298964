/*
 * Builds a new ConfigContext from the given URL and flags on each call, adding no checks of its
 * own.
 */
package com.meltatra.ias.config;

/**
 * Opens server configuration files as ConfigContexts.
 */
public class ConfigFactory {

    public static ConfigContext createConfigContext(String url, boolean autoCommit,
        boolean readOnly, boolean cache) throws ConfigException {
        return new ConfigContext(url, autoCommit, readOnly, cache);
    }
}
