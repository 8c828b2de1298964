package com.sun.web.admin.directory.dcc.dpcfg;

import com.sun.directory.proxy.dpcfg.generic.PropertyException;

/**
 * 
 * UiPropertyException represents a UI property exception,
 * either transformed from a dpcfg one or described by a
 * message key and arguments.
 * 
 */
public class UiPropertyException extends Exception {

    /**
     * Either this is set (wrapping a dpcfg exception) or the key and arguments are set, never both
     * from one constructor.
     */
    private PropertyException propertyException = null;

    private String messageKey = null;

    private Object[] messageArguments = null;

    /**
     * Delegates with null arguments, so getMessageArguments() returns null rather than an empty
     * array.
     */
    public UiPropertyException(String msgKey) {
        this(msgKey, null);
    }

    public UiPropertyException(String msgKey, Object[] args) {
        messageKey = msgKey;
        messageArguments = args;
    }

    /**
     * Here the key and arguments stay null; callers should check getPropertyException() first.
     */
    public UiPropertyException(PropertyException pe) {
        propertyException = pe;
    }

    public PropertyException getPropertyException() {
        return propertyException;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public Object[] getMessageArguments() {
        return messageArguments;
    }
}
