package com.sun.management.services.authentication;

/**
 * The console user and the role the user assumed at login (null when the user took no role); its
 * name is the role's when there is one.
 */
public class UserRolePrincipal extends UserPrincipal {
    private String roleName;

    public UserRolePrincipal(String userName, String roleName) {
        super(userName);
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getName() {
        return roleName != null ? roleName : getUserName();
    }

    /**
     * super.equals has already matched the class, so the cast cannot fail; a null role equals only
     * a null role. hashCode is inherited, so principals that differ only in role share a hash.
     */
    public boolean equals(Object o) {
        return super.equals(o) && String.valueOf(roleName).equals(
            String.valueOf(((UserRolePrincipal) o).getRoleName()));
    }
}
