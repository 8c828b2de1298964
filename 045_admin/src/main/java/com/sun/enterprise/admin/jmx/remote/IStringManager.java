package com.sun.enterprise.admin.jmx.remote;

/**
 * Looks up the localized strings of a package by key.
 */
public interface IStringManager {

    String getString(String key);

    String getString(String key, Object arg);

    String getString(String key, Object[] args);
}
