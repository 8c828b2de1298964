/*
 * Reports and changes whether one directory entry, either a user or a role definition, is
 * inactivated. The constructor reads the entry's attributes once and builds an
 * ActivationRegistryStatus for the entry's suffix. It then derives the set of disabled roles that
 * inactivate the entry indirectly. Queries only read these snapshots, so a status does not reflect
 * a later inactivate or activate until it is rebuilt. inactivate and activate write nsroledn
 * values through the LDAP context, and inactivate creates the suffix's registry entries on first
 * use.
 */
package com.sun.directory.slapt.account;

import com.sun.directory.common.DN;
import com.sun.directory.slapy.context.SlapyException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapContext;

public class AccountStatus {

    String _dn;
    Attributes _attributes;
    ActivationRegistryStatus _registryStatus;
    /**
     * Disabled roles, as DN objects, that inactivate this entry through nesting rather than by
     * listing it directly; empty when there are none, or for a user when the registry is
     * uninitialized.
     */
    Set _inactivatedRoleSet;

    public AccountStatus(LdapContext ldapCtx, String userOrRoleDN) throws NamingException, SlapyException {

    // Get root attributes
    String[] attrIds = {"dn", "objectclass", "nsaccountlock", "nsroledn", "nsrole"};
    _dn = userOrRoleDN;
    // nsrole is requested by name because the user branch below reads it as the list of roles the
    // entry belongs to.
    _attributes = ldapCtx.getAttributes(_dn, attrIds);

    // Compute registry status
    _registryStatus = new ActivationRegistryStatus(ldapCtx, _dn);

    // Compute inactivatedRoleSet
    _inactivatedRoleSet = new HashSet();
    // For a role, keep each role listed in the disabled role whose nesting chain reaches this
    // role; a role listed directly is not nested in itself, so if nsDisabledRole lists only this
    // role the set stays empty.
    if (isRoleDefinition()) {
        Iterator it = _registryStatus.getInactivatedRoleSet().iterator();
        while (it.hasNext()) {
        DN roleDN = (DN) it.next();
        if (ActivationRegistryStatus.isRoleNestedInParentRole(ldapCtx, userOrRoleDN, roleDN.toString())) {
            _inactivatedRoleSet.add(roleDN);
        }
        }
    } else {
        // Without the registry entries no role can be disabled, so a user's set stays empty.
        if (_registryStatus.isInitialized()) {
        Attribute nsroleAttr = _attributes.get("nsrole");
        if (nsroleAttr != null) {
            NamingEnumeration ne = nsroleAttr.getAll();
            while (ne.hasMore()) {
            String roleDN = (String) ne.next();
            String disabledRoleDN = _registryStatus.getDisabledRoleDN();
            String managedDisabledRoleDN = _registryStatus.getManagedDisabledRoleDN();
            // The managed role is skipped because it is how a user is locked directly; the
            // disabled role itself also fails the nesting test, so a user locked only through the
            // managed role gets an empty set.
            if (!_registryStatus.isManagedDisabledRoleDN(roleDN)) {
                if (ActivationRegistryStatus.isRoleNestedInParentRole(ldapCtx, roleDN, disabledRoleDN)) {
                _inactivatedRoleSet.add(new DN(roleDN));
                }
            }
            }
            ne.close();
        }
        }
    }
    }

    public String getDN() {
    return _dn;
    }

    public boolean isInactivated() {
    boolean result;

    if (isRoleDefinition()) {
        // Explicit means this role's own DN appears in the disabled role's nsroledn; implicit
        // means some listed role nests it.
        boolean explicit = _registryStatus.getInactivatedRoleSet().contains(new DN(_dn));
        boolean implicit = (_inactivatedRoleSet.size() >= 1);
        result = explicit || implicit;
    } else {
        // For users the lock is read from nsaccountlock, matched case-insensitively, as it was
        // when the status was built.
        result = attributeContains("nsaccountlock", "true");
    }
    return result;
    }

    public boolean isInactivatedImplicitly() {
    // A user in a role listed under nsDisabledRole has that role in the set, so this can be true;
    // a user locked only through the managed role gets false.
    boolean result = this.isInactivated() && _inactivatedRoleSet.size() >= 1;
    return result;
    }

    public Set getInactivatedRoleSet() {
    return _inactivatedRoleSet;
    }

    public ActivationRegistryStatus getRegistryStatus() {
    return _registryStatus;
    }

    public boolean isRoleDefinition() {
    return attributeContains("objectclass", "nsRoleDefinition") && attributeContains("objectclass", "LDAPsubentry");
    }

    public static void inactivate(LdapContext ldapCtx, AccountStatus currentStatus) throws NamingException {

    // Refuses an already inactivated entry, including one inactivated only through a parent role.
    if (currentStatus.isInactivated()) {
        throw new IllegalArgumentException(currentStatus.getDN() + " is already inactivated");
    }

    if (!currentStatus.getRegistryStatus().isInitialized()) {
        ActivationRegistryStatus.initialize(ldapCtx, currentStatus.getRegistryStatus());
    }

    if (currentStatus.isRoleDefinition()) {
        // A role is inactivated by listing its DN in the nested disabled role, so its members
        // become members of the disabled role.
        String disabledRoleDN = currentStatus.getRegistryStatus().getDisabledRoleDN();
        Attributes nsrolednAttrs = new BasicAttributes("nsroledn", currentStatus.getDN());
        try {
        ldapCtx.modifyAttributes(disabledRoleDN, DirContext.ADD_ATTRIBUTE, nsrolednAttrs);
        } catch (AttributeInUseException x) {
        // Role is already inactivated. Ignore.
        }
    } else {
        // A user is inactivated by adding the managed disabled role to its own nsroledn, which
        // nsDisabledRole nests.
        String managedDisabledRoleDN = currentStatus.getRegistryStatus().getManagedDisabledRoleDN();
        Attributes nsrolednAttrs = new BasicAttributes("nsroledn", managedDisabledRoleDN);
        try {
        ldapCtx.modifyAttributes(currentStatus.getDN(), DirContext.ADD_ATTRIBUTE, nsrolednAttrs);
        } catch (AttributeInUseException x) {
        // Role is already inactivated. Ignore.
        }
    }
    }

    public static void activate(LdapContext ldapCtx, AccountStatus currentStatus) throws NamingException {
    // Throws for an entry that is not inactivated at all, explicitly or implicitly.
    if (!currentStatus.isInactivated()) {
        throw new IllegalArgumentException(currentStatus.getDN() + " is already activated");
    }

    if (currentStatus.isRoleDefinition()) {
        String disabledRoleDN = currentStatus.getRegistryStatus().getDisabledRoleDN();
        Attributes nsrolednAttrs = new BasicAttributes("nsroledn", currentStatus.getDN());
        // Removing the role DN from nsDisabledRole lifts only its explicit inactivation; listed
        // roles that nest it are untouched.
        ldapCtx.modifyAttributes(disabledRoleDN, DirContext.REMOVE_ATTRIBUTE, nsrolednAttrs);
    } else {
        String managedDisabledRoleDN = currentStatus.getRegistryStatus().getManagedDisabledRoleDN();
        Attributes nsrolednAttrs = new BasicAttributes("nsroledn", managedDisabledRoleDN);
        ldapCtx.modifyAttributes(currentStatus.getDN(), DirContext.REMOVE_ATTRIBUTE, nsrolednAttrs);
    }
    }

    /**
     * Returns true only when some String value equals the given value ignoring case; an absent
     * attribute or a NamingException while reading gives false.
     */
    private boolean attributeContains(String attrId, String value) {
    boolean result;
    Attribute attr = _attributes.get(attrId);
    if (attr != null) {
        result = false;
        try {
        NamingEnumeration ne = attr.getAll();
        while (ne.hasMore() && !result) {
            Object attrValue = ne.next();
            result = (attrValue instanceof String && value.equalsIgnoreCase((String)attrValue));
        }
        ne.close();
        } catch (NamingException x) {
        // Do nothing.  It should not happen
        }
    } else {
        result = false;
    }
    return result;
    }

}
