package com.sun.web.console.config.tomcat;

import java.io.Serializable;
import java.security.Principal;

/**
 *
 * Simple role Principal.
 *
 */
public class ManagerRolePrincipal implements Principal, Serializable {
    
    /**
     * May be null; equals, hashCode and toString each handle that case.
     */
    private String rolename;
    
    /** Creates a new role Principal without a name */
    public ManagerRolePrincipal() {
        rolename = null;        
    }
    
    /** 
     * Creates the role Principal
     *
     * @param roleName Name of the role.
     */
    public ManagerRolePrincipal(String roleName) {
        rolename = roleName;
    }
    
    /** Method to return the role name */
    public String getName() {
        return rolename;
    }
    
    /** Method to check for equality */
    @Override
    public boolean equals(Object otherPrincipal) {
        
        // A cast failure means a different type, which is never equal.
        ManagerRolePrincipal op = null;
        
        try {
            op = (ManagerRolePrincipal) otherPrincipal;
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
        
        // Unequal hash codes short-circuit to false before the names are compared.
        if (this.hashCode() == ohash) {
            String orole = op.getName();
            
            if (rolename == null && orole != null) {
                return false;
            }
            
            if (rolename != null && orole == null) {
                return false;
            }
            
            if (rolename != null && rolename.equals(orole) == false) {
                return false;
            }
            
            bool = true;
        }
        
        return bool;
    }
    
    /* Method to return the string representation of the role */
    @Override
    public String toString() {
        
        String name = rolename;
        
        // Stands in for a null name so printing never yields null.
        if (rolename == null) {
            name = "(null)";
        }
        
        return name;
    }
            
    /** Method to return the hash code */
    @Override
    public int hashCode() {
        
        // A null name hashes to 0, matching equals, which treats two null names as equal.
        int result = 0;
        
        if (rolename != null) {
            result += rolename.hashCode();
        }
        
        return result;
    }        
}
