/*
 * Pairs one permission, built from an access type and rights string, with one bindrule parsed from
 * text; the public next field lets several actions be chained into a singly linked list.
 */
package com.sun.directory.proxy.aci;

/**
 * An action is a list of bindrules associated with a permission. In the implementation, the action is a bindrule and a
 * permission
 * 
 */

public class Action {

    /*****************************************************************************************************************
     *
     * Fields
     *
     *****************************************************************************************************************/
    private Bindrule bindrule = null;
    private Permission permission = null;
    /**
     * Next action in the chain, null at the end; code walking the chain stops at null.
     */
    public Action next = null;

    /*****************************************************************************************************************
     *
     * Constructors
     *
     *****************************************************************************************************************/
    public Action(String accessType, String rights, String bindrule) throws AciSyntaxErrorException {
        // Permission is built before the bindrule text is parsed; an AciSyntaxErrorException
        // thrown by either step aborts construction, so no half-built Action is returned.
        permission = new Permission(accessType, rights);
        this.bindrule = Bindrule.createBindruleFromString(bindrule);
    }

    /*****************************************************************************************************************
     *
     * Public methods
     *
     *****************************************************************************************************************/
    public Bindrule getBindrule() {
        return bindrule;
    }

    public Permission getPermission() {
        return permission;
    }
}
