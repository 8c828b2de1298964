package com.sun.management.services.authentication;

import java.io.Serializable;

/**
 * What the login pages learn of the user between its steps (kept in the session as "userobject"):
 * the user name and password, the roles the user may assume, and the role chosen with its password.
 */
public class UserDataObject implements Serializable {
    private String user;
    private PasswordCredential credential;
    private String[] rolelist;
    private String role;
    private PasswordCredential roleCredential;

    /**
     * Rolelist, role and role credential stay null until the later login steps set them.
     */
    public UserDataObject(String user, PasswordCredential credential) {
        this.user = user;
        this.credential = credential;
    }

    public String getUser() { return user; }
    public PasswordCredential getCredential() { return credential; }
    /**
     * Returns the stored array itself, and setRolelist stores the caller's array, so changes on
     * either side show through.
     */
    public String[] getRolelist() { return rolelist; }
    public void setRolelist(String[] rolelist) { this.rolelist = rolelist; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public PasswordCredential getRoleCredential() { return roleCredential; }
    public void setRoleCredential(PasswordCredential roleCredential) { this.roleCredential = roleCredential; }
}
