/*
 * Getter and setter pair for a model's user object class name.
 */
package com.sun.directory.wps.ui.model;

public interface UserObjectClassModel {
    
    public void setUserObjectClass(String objectClass);
    public String getUserObjectClass();

}
