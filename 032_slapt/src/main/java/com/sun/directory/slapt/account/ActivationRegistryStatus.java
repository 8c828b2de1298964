/*
 * Locates the activation registry of one suffix, a group of role and class-of-service entries used
 * to lock accounts, and reports on it or builds it. The constructor picks the deepest suffix
 * holding the given entry and reads which roles nsDisabledRole lists; a missing nsDisabledRole
 * marks the registry uninitialized. initialize creates the five registry entries under that suffix
 * and dismantle deletes them in reverse order, both deriving every DN from the suffix found at
 * construction. isRoleNestedInParentRole walks nested role definitions over LDAP and is shared
 * with AccountStatus.
 */
package com.sun.directory.slapt.account;

import com.sun.directory.common.DN;
import com.sun.directory.common.RDN;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;

public class ActivationRegistryStatus {

    /**
     * Suffix DN string that every registry DN getter appends to.
     */
    private String _suffixDN;
    /**
     * True only when nsDisabledRole under the suffix existed at construction; initialize does not
     * change it.
     */
    private boolean _initialized;
    /**
     * DN objects listed in nsDisabledRole's nsroledn, minus the managed disabled role; stays empty
     * when uninitialized.
     */
    private Set _inactivatedRoleSet;

    public ActivationRegistryStatus(LdapContext ldapCtx, String entryDN) throws NamingException, SlapyException {

    SlapyContext slapyCtx = new SlapyContext(ldapCtx);

    // Compute suffix
    Map suffixMap = slapyCtx.listSuffixes(new HashSet());
    DN suffixDnObj = null;
    DN entryDnObj = new DN(entryDN);
    Iterator it = suffixMap.keySet().iterator();
    while (it.hasNext()) {
        DN dnObj = new DN((String)it.next());
        // Among suffixes containing the entry, the one with most RDNs wins, e.g. for
        // uid=a,ou=people,o=sales,dc=example,dc=com with suffixes dc=example,dc=com (2 RDNs) and
        // o=sales,dc=example,dc=com (3 RDNs) the latter is chosen.
        if (entryDnObj.isDescendantOf(dnObj)) {
        if (suffixDnObj == null) {
            suffixDnObj = dnObj;
        } else if (dnObj.countRDNs() > suffixDnObj.countRDNs()) {
            suffixDnObj = dnObj;
        }
        }
    }

    if (suffixDnObj == null) {
        throw new NamingException("Cannot find suffix for " + entryDN);
    }

    _suffixDN = suffixDnObj.toString(); 

    // Compute inactivated role set

    _inactivatedRoleSet = new HashSet();

    // A NameNotFoundException while reading nsDisabledRole is taken as the registry not existing
    // yet; other naming errors propagate.
    try {
        DN managedDisableRoleDN = new DN(getManagedDisabledRoleDN());
        String[] attrIds = {"nsroledn"};
        Attributes attrs = ldapCtx.getAttributes(getDisabledRoleDN(), attrIds);
        Attribute attr = attrs.get("nsroledn");
        if (attr != null) {
        NamingEnumeration ne = attr.getAll();
        while (ne.hasMore()) {
            DN dnObj = new DN((String) ne.next());
            // initialize always nests the managed role here, so it is excluded to leave only the
            // roles listed besides it.
            if (!dnObj.equals(managedDisableRoleDN)) {
            _inactivatedRoleSet.add(dnObj);
            }
        }
        ne.close();
        }
        _initialized = true;
    } catch (NameNotFoundException x) {
        _initialized = false;
    }

    }

    public String getSuffixDN() {
    return _suffixDN;
    }

    public boolean isInitialized() {
    return _initialized;
    }

    public Set getInactivatedRoleSet() {
    return _inactivatedRoleSet;
    }

    public String getDisabledRoleDN() {
    // For suffix dc=example,dc=com this yields cn=nsDisabledRole,dc=example,dc=com.
    return "cn=nsDisabledRole," + _suffixDN;
    }

    public String getManagedDisabledRoleDN() {
    return "cn=nsManagedDisabledRole," + _suffixDN;
    }

    /**
     * Compares as DN objects rather than strings, so the DN class's equality rules apply.
     */
    public boolean isManagedDisabledRoleDN(String roleDN) {
    DN roleObj = new DN(roleDN);
    DN managedDisableRoleObj = new DN(getManagedDisabledRoleDN());
    return roleObj.equals(managedDisableRoleObj);
    }

    /**
     * Creation order matters: the nested role names the managed role in nsRoleDN and the template
     * sits under its container, so each entry follows those it refers to or sits under. A failing
     * createEntry, such as for an entry that already exists, stops the remaining steps.
     */
    public static void initialize(LdapContext ldapCtx, ActivationRegistryStatus currentStatus) throws NamingException {
    // Create managed role
    BasicAttributes attributes = new BasicAttributes();
    addAttribute(attributes, "objectclass", "top");
    addAttribute(attributes, "objectclass", "LDAPsubentry");
    addAttribute(attributes, "objectclass", "nsRoleDefinition");
    addAttribute(attributes, "objectclass", "nsSimpleRoleDefinition");
    addAttribute(attributes, "objectclass", "nsManagedRoleDefinition");
    // Users become members of this managed role by holding its DN in their nsroledn, as
    // AccountStatus.inactivate does.
    createEntry(ldapCtx, currentStatus.getManagedDisabledRoleDN(), attributes);

    // Create nested role
    attributes = new BasicAttributes();
    addAttribute(attributes, "objectclass", "top");
    addAttribute(attributes, "objectclass", "LDAPsubentry");
    addAttribute(attributes, "objectclass", "nsRoleDefinition");
    addAttribute(attributes, "objectclass", "nsComplexRoleDefinition");
    addAttribute(attributes, "objectclass", "nsNestedRoleDefinition");
    // Nesting the managed role makes its members members of nsDisabledRole too; roles added later
    // by inactivate extend this list.
    addAttribute(attributes, "nsRoleDN", currentStatus.getManagedDisabledRoleDN());
    createEntry(ldapCtx, currentStatus.getDisabledRoleDN(), attributes);

    // Create cos template container
    attributes = new BasicAttributes();
    addAttribute(attributes, "objectclass", "top");
    addAttribute(attributes, "objectclass", "nsContainer");
    createEntry(ldapCtx, currentStatus.getCosTemplateContainerDN(), attributes);

    // Create cos template
    attributes = new BasicAttributes();
    addAttribute(attributes, "objectclass", "top");
    addAttribute(attributes, "objectclass", "extensibleObject");
    addAttribute(attributes, "objectclass", "costemplate");
    addAttribute(attributes, "objectclass", "ldapsubentry");
    addAttribute(attributes, "cosPriority", "1");
    // This template supplies nsAccountLock true to the entries the CoS definition pairs with it.
    addAttribute(attributes, "nsAccountLock", "true");
    createEntry(ldapCtx, currentStatus.getCosTemplateDN(), attributes);

    // Create cos definition
    attributes = new BasicAttributes();
    addAttribute(attributes, "objectclass", "top");
    addAttribute(attributes, "objectclass", "LDAPsubentry");
    addAttribute(attributes, "objectclass", "cosSuperDefinition");
    addAttribute(attributes, "objectclass", "cosClassicDefinition");
    // cosTemplateDn names the container, not the template; the template inside it is named after
    // the disabled role DN, which its members carry in nsRole.
    addAttribute(attributes, "cosTemplateDn", currentStatus.getCosTemplateContainerDN());
    addAttribute(attributes, "cosSpecifier", "nsRole");
    addAttribute(attributes, "cosAttribute", "nsAccountLock operational");
    createEntry(ldapCtx, currentStatus.getCosDefinitionDN(), attributes);

    }

    public static void dismantle(LdapContext ldapCtx, ActivationRegistryStatus currentStatus, boolean verbose) throws NamingException {
    // Deletion runs in reverse of creation so the template goes before its container; missing
    // entries are skipped, so a partly built or already removed registry can still be dismantled.
    deleteEntry(ldapCtx, currentStatus.getCosDefinitionDN(), verbose);
    deleteEntry(ldapCtx, currentStatus.getCosTemplateDN(), verbose);
    deleteEntry(ldapCtx, currentStatus.getCosTemplateContainerDN(), verbose);
    deleteEntry(ldapCtx, currentStatus.getDisabledRoleDN(), verbose);
    deleteEntry(ldapCtx, currentStatus.getManagedDisabledRoleDN(), verbose);
    }

    /**
     * Direct membership is checked first by case-insensitive string match on nsroledn, then each
     * listed child is searched depth-first, stopping at the first hit. A role compared with itself
     * gives false, and a parent that is not a nested role definition contains nothing. Example: if
     * nsDisabledRole lists cn=r1 and cn=r1 is nested listing cn=r2, asking about cn=r2 recurses
     * into cn=r1 and returns true.
     */
    public static boolean isRoleNestedInParentRole(LdapContext ldapCtx, String roleDN, String parentRoleDN) throws NamingException {

    String[] attrIds = {"objectclass", "nsroledn"};
    DN roleObj = new DN(roleDN);
    DN parentObj = new DN(parentRoleDN);
    boolean result;

    if (roleObj.equals(parentObj)) {
        result = false;
    } else {
        // Reading a parent that does not exist throws, and the exception propagates out of the
        // whole walk.
        Attributes parentAttributes = ldapCtx.getAttributes(parentRoleDN, attrIds);
        if (!attributesContains(parentAttributes, "objectclass", "nsNestedRoleDefinition")) {
        result = false;
        } else if (attributesContains(parentAttributes, "nsroledn", roleDN)) {
        result = true;
        } else {
        result = false;
        NamingEnumeration ne = parentAttributes.get("nsroledn").getAll();
        while (!result && ne.hasMore()) {
            String childRoleDN = (String) ne.next();
            result = isRoleNestedInParentRole(ldapCtx, roleDN, childRoleDN);
        }
        }
    }
    return result;
    }

    private String getCosTemplateContainerDN() {
    return "cn=nsAccountInactivationTmp," + _suffixDN;
    }

    private String getCosTemplateDN() {
    // The disabled role DN contains commas and equals signs, so it is escaped to serve as a single
    // cn value.
    return "cn=" + RDN.escapeValue(getDisabledRoleDN()) + "," + getCosTemplateContainerDN();
    }

    private String getCosDefinitionDN() {
    return "cn=nsAccountInactivation_cos," + _suffixDN;
    }

    private static void createEntry(LdapContext ldapCtx, String dn, Attributes attributes) throws NamingException {
    // The context returned for the new entry is closed at once because only the creation is
    // needed.
    ldapCtx.createSubcontext(DN.DnToJNDIName(dn), attributes).close();
    }

    private static void deleteEntry(LdapContext ldapCtx, String dn, boolean verbose) throws NamingException {
    if (verbose) {
        // Printed before the attempt, so the message appears even when the entry turns out to be
        // missing.
        System.out.println("Deleting " + dn);
    }
    try {
        ldapCtx.destroySubcontext(DN.DnToJNDIName(dn));
    } catch (NameNotFoundException x) {
        // Do nothing. Ignore
    }
    }

    private static void addAttribute(BasicAttributes attributes, String attrId, Object value) throws NamingException {
    // The cast relies on attributes built by this class's addAttribute calls; repeated calls with
    // one id accumulate values, as objectclass gets five in each step of initialize.
    BasicAttribute attribute = (BasicAttribute) attributes.get(attrId);
    if (attribute == null) {
        attribute = new BasicAttribute(attrId);
        attributes.put(attribute);
    }
    attribute.add(value);
    }

    /**
     * Same case-insensitive match as AccountStatus.attributeContains, but over a passed-in
     * Attributes so static methods can use it.
     */
    private static boolean attributesContains(Attributes attributes, String attrId, String value) {
    boolean result;
    Attribute attr = attributes.get(attrId);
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
