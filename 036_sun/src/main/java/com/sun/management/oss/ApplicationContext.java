/*
 * A serializable description of how to reach an application: a URL, a factory class name and a map
 * of system properties, each with a getter and a setter.
 */
package com.sun.management.oss;

public interface ApplicationContext extends java.io.Serializable {
    public String getURL() throws IllegalStateException;

    public void setURL(String value) throws IllegalArgumentException;

    public String getFactoryClass() throws IllegalStateException;

    public void setFactoryClass(String value) throws IllegalArgumentException;

    public java.util.Map getSystemProperties() throws IllegalStateException;

    public void setSystemProperties(java.util.Map value) throws IllegalArgumentException;
}
