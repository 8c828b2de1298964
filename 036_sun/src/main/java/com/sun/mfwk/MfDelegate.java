/*
 * Defines the contract for objects that supply the data behind a CMM MBean. An implementation is
 * initialized with parameters, can be refreshed, answers attribute reads and writes, invokes
 * operations, can be switched offline, and reports the CMM interface it represents.
 */
package com.sun.mfwk;

import java.io.IOException;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ReflectionException;

/**
 * This is the interface that delegate must implement
 */
public interface MfDelegate
{
    /** Exception used when the delegate has not been initialized */
    Exception NOT_INITIALIZED =
        new Exception("Delegate not initialized");
    
    /**
     * The meaning and order of the parameters are left to each implementation.
     */
    void initialize(Object[] aParams) throws Exception;

    void refresh() throws Exception;

    Object getAttribute(String aName)
            throws
            Exception,
            IOException,
            AttributeNotFoundException,
            MBeanException,
            ReflectionException,
            InstanceNotFoundException;

    /**
     * Returns one AttributeList for all the requested names in a single call.
     */
    AttributeList getAttributes(String[] aName) throws
            Exception;

    void setAttribute(Attribute aName) throws
            Exception,
            AttributeNotFoundException;

    public Object invoke(String method, Object[] arguments, String[] signature) throws
            Exception,
            IOException,
            MBeanException,
            ReflectionException,
            InstanceNotFoundException;

    /**
     * Lets a caller mark the delegate as offline or back online through a single flag.
     */
    public void setOffLine(boolean isOffLine) throws Exception;
    
    /** Returns the CMM interface that this delegate represents */
    public Class getCMMInterface ();
}
