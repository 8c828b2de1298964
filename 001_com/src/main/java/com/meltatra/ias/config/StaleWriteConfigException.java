package com.meltatra.ias.config;

/**
 * StaleWriteConfigException - a change was asked of configuration that is no longer there.
 */
public class StaleWriteConfigException extends ConfigException {

    /**
     * Thrown by ConfigBean.removeValue in strict mode when the value is gone.
     */
    public StaleWriteConfigException(String message) {
        super(message);
    }
}
