/*
 * Parses an access type and a comma-separated list of rights into an EnumAccessType and an array
 * of EnumRight. An unknown token or an empty list raises AciSyntaxErrorException, so a constructed
 * Permission always has a valid type and at least one right.
 */
package com.sun.directory.proxy.aci;

import java.util.ArrayList;

/**
 * The permission of an ACI action: allow or deny, followed by the comma-separated list of
 * rights, e.g. allow (read,search).
 */
public class Permission {

    private EnumAccessType accessType;
    private EnumRight[] rights;

    public Permission(String accessType, String rights) throws AciSyntaxErrorException {
        this.accessType = EnumAccessType.createAccessType(accessType == null ? null : accessType.trim());
        if (this.accessType == null) {
            throw new AciSyntaxErrorException("The access type \"" + accessType + "\" is invalid.");
        }
        ArrayList<EnumRight> list = new ArrayList<EnumRight>();
        if (rights != null) {
            // Each token is trimmed, so "read, search" gives read and search. A null rights string
            // leaves the list empty and fails below.
            for (String right : rights.split(",")) {
                EnumRight r = EnumRight.createRight(right.trim());
                if (r == null) {
                    throw new AciSyntaxErrorException("The right \"" + right.trim() + "\" is invalid.");
                }
                list.add(r);
            }
        }
        if (list.isEmpty()) {
            throw new AciSyntaxErrorException("The permission grants no right.");
        }
        this.rights = list.toArray(new EnumRight[list.size()]);
    }

    public EnumAccessType getAccessType() {
        return accessType;
    }

    public EnumRight[] getRights() {
        return rights;
    }
}
