/*
 * Adds class-list checks for object names and class names to the generic model.
 */
package com.sun.management.oss.impl.model;

import javax.management.ObjectName;

public interface ByClassesGenericModel extends GenericModel
{
    public String isOfClass(ObjectName name, String[] classes)
	throws IllegalArgumentException;

    public boolean isValidClass(String className);

}
