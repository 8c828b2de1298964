package com.sun.web.console.config.tomcat;

import java.io.Serializable;
import java.security.Principal;

/**
 *
 * Simple user Principal class.
 *
 */
public class ManagerUserPrincipal implements Principal, Serializable {
    
    /**
     * May be null; equals, hashCode and toString each handle that case.
     */
    private String username;
    
    /** Creates a new user Principal without a name */
    public ManagerUserPrincipal() {
        username = null;        
    }
    
    /** 
     * Creates a new user Principal
     *
     * @param userName Name of the user.
     */
    public ManagerUserPrincipal(String userName) {
        username = userName;
    }
    
    /** Method to return this user's name */
    public String getName() {
        return username;
    }
    
    /** 
     * Method to compare this object to another object.
     *
     * @param otherPrincipal Otherprincipal object to check.
     * @return True if the same, false otherwise.
     */
    @Override
    public boolean equals(Object otherPrincipal) {
        
        // A cast failure means a different type, which is never equal, so user and role principals
        // with the same name stay distinct in a set.
        ManagerUserPrincipal op = null;
        
        try {
            op = (ManagerUserPrincipal) otherPrincipal;
        } catch (Exception ex) {
            return false;
        }
        
        // Null is never equal; also reached when otherPrincipal is null, since casting null does
        // not throw.
        if (op == null) {
            return false;
        }
        
        boolean bool = false;
        int ohash = op.hashCode();
        
        // Unequal hash codes short-circuit to false; equal names always have equal hash codes, so
        // no equal pair is missed.
        if (this.hashCode() == ohash) {
            String ouser = op.getName();
            
            if (username == null && ouser != null) {
                return false;
            }
            
            if (username != null && ouser == null) {
                return false;
            }
            
            if (username != null && username.equals(ouser) == false) {
                return false;
            }
            
            bool = true;
        }
        
        return bool;
    }
    
    /** 
     * Method to return a human-friendly string representation of this user.
     *
     * @return A string representation of this user.
     */
    @Override
    public String toString() {
        
        String name = username;
        
        // Stands in for a null name so printing never yields null.
        if (username == null) {
            name = "(null)";
        }
        
        return name;
    }        
    
    /** Method to return the hashcode of the object */
    @Override
    public int hashCode() {
        
        // A null name hashes to 0, consistent with equals treating two null names as equal.
        int result = 0;
        
        if (username != null) {
            result += username.hashCode();
        }
        
        return result;
    }
}
