package com.meltatra.ias.config;

/**
 * Failure to read or use a server configuration.
 */
public class ConfigException extends Exception {

    public ConfigException(String msg) {
        super(msg);
    }

    /**
     * Keeps the read or write failure as the cause.
     */
    public ConfigException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
