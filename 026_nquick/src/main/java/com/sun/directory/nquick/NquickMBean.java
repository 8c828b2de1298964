package com.sun.directory.nquick;

/**
 * Constants describing the Nquick entity.
 */
public interface NquickMBean
{

    /**
     * Pre-defined object name of the Nquick entity.
     */
    static public final String NQUICK_OBJECT_NAME = "com.sun.directory.dscc7:name=NquickMBean";

    /**
     * Domain name of the object names.
     */
    static public final String NQUICK_DOMAIN = "com.sun.directory.dscc7";
}
