/*
 * Holds one named attribute result: its name, an integer type code, a value, an array flag and an
 * optional error message. The error-message constructors leave the value null, and the
 * two-argument one also leaves the type at -1.
 */
package com.sun.management.oss.impl.job.util;

public class GenericAttribute
{
    private String name = null;
    /**
     * -1 until a constructor or setType supplies a code.
     */
    private int type = -1;
    private Object value = null;
    private String exceptionMsg = null;
    private boolean array = false;


    public GenericAttribute(String name, int type, Object o)
    {
	this.name = name;
	this.type = type;
	value = o;
    }

    public GenericAttribute(String attrName, String exceptionMsg)
    {
	this.name = attrName;
	this.exceptionMsg = exceptionMsg;
    }

    public GenericAttribute(String attrName, int attrType, String exceptionMsg)
    {
	this.name = attrName;
	this.type = attrType;
	this.exceptionMsg = exceptionMsg;
    }

    public void setName(String name)
    {
	this.name = name;
    }

    public void setType(int type)
    {
	this.type = type;
    }

    public void setValue(Object o)
    {
	value = o;
    }

    public void setIsArray(boolean b)
    {
	array = b;
    }

    public void setExceptionMessage(String message)
    {
	exceptionMsg = message;
    }

    public String getName()
    {
	return name;
    }

    /**
     * Checks only the message, so an attribute can report an exception and still carry a value set
     * through setValue.
     */
    public boolean hasException()
    {
	if (exceptionMsg != null) {
	    return true;
	}
	return false;
    }

    public int getType()
    {
	return type;
    }

    public Object getValue()
    {
	return value;
    }

    public boolean isArray()
    {
	return array;
    }

    public String getExceptionMessage()
    {
	return exceptionMsg;
    }

}
