package com.sun.directory.proxy.util;

/**
 * The interface for a class that dumps its state with the tag added to the front of each line.
 */
public interface ResourceDump {
    /**
     * Every line written starts with the tag.
     */
    public void dump(String tag);
}
