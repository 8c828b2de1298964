package com.sun.directory.proxy.util;

/**
 * Interface allowing context objects to be attached to an object.
 */
public interface ExtensibleObject
{
    /**
     * Returns the previous context stored under that key, by convention of Map-like setters.
     */
    public Object setContext(Object clazz, Object context);
    public Object getContext(Object clazz);
    public Object removeContext(Object clazz);
}
