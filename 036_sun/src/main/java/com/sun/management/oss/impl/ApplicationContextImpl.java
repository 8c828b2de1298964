/*
 * Stores an application context as three plain fields: a URL string, a factory class name and a
 * map of system properties. No checks are made; each setter replaces its field and each getter
 * returns it as stored.
 */
package com.sun.management.oss.impl;

import com.sun.management.oss.ApplicationContext;

public class ApplicationContextImpl implements ApplicationContext {
    private String uRL;
    private String factoryClass;
    /**
     * A raw Map kept by reference, so getSystemProperties hands back the very map passed in and
     * changes through either side show in both.
     */
    private java.util.Map systemProperties;

    public String getURL() {
        return uRL;
    }

    public void setURL(String value) {
        this.uRL = value;
    }

    public String getFactoryClass() {
        return factoryClass;
    }

    public void setFactoryClass(String value) {
        this.factoryClass = value;
    }

    public java.util.Map getSystemProperties() {
        return systemProperties;
    }

    public void setSystemProperties(java.util.Map value) {
        this.systemProperties = value;
    }
}
