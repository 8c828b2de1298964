/*
 * Holds a named object's result for a measurement: a distinguished name, an optional exception
 * message and an ordered list of attributes. Callers add attributes one at a time and later read
 * them back as an array in the order they were added.
 */
package com.sun.management.oss.impl.job.measurement;

import com.sun.management.oss.impl.job.util.GenericAttribute;

import java.util.Enumeration;
import java.util.Vector;

public class GenericObject
{

    private String           distinguishedName = null;
    /**
     * Null means no error, and hasException tests exactly this, so setting it back to null clears
     * the error state.
     */
    private String           exceptionMsg      = null;
    private Vector           attrs             = null;

    /** Creates a new instance of GenericObject */
    public GenericObject(String objName)
    {
       attrs = new Vector(10, 10);
       this.distinguishedName = objName;
    }

    public GenericObject(String objName, String exception)
    {
       attrs = new Vector(10, 10);
       this.distinguishedName = objName;
       this.exceptionMsg = exception;
    }

    public void addAttribute(GenericAttribute attr)
    {
       attrs.add(attr);
    }

    public void setDinstinguishedName(String dn)
    {
      this.distinguishedName = dn;
    }

    public void setExceptionMessage(String message)
    {
      this.exceptionMsg = message;
    }

    public String getDinstinguishedName()
    {
       return this.distinguishedName;
    }

    public boolean hasException()
    {
      return (this.exceptionMsg != null);
    }

    public String getExceptionMessage()
    {
       return this.exceptionMsg;
    }

    public GenericAttribute[] getAttributes()
    {
       // Copies into a fresh array sized to the current count, so an empty list yields a
       // zero-length array and later adds do not change the returned array.
       GenericAttribute[] gas = new GenericAttribute[attrs.size()];
       
       int i=0;
       for (Enumeration e = attrs.elements() ; e.hasMoreElements() ; i++) {
            GenericAttribute ga = (GenericAttribute)e.nextElement();
            gas[i]=ga;
       }
       return gas;
    }
}
