/*
 * Defines a property whose values are numeric OIDs that may also be written as registered aliases.
 * Values read from LDAP are shown as the alias when one is known. Values written to LDAP are
 * turned from alias back into OID. The two alias maps always store trimmed, lowercased strings.
 */
package com.sun.directory.proxy.dpcfg.generic;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OIDPropertyDefinition extends SimplePropertyDefinition {
    
    private static final String OID_REGEX ="^[0-9]+(\\.[0-9]+)*$";
    
    private Map aliasToOIDMap = new HashMap();
    private Map OIDToAliasMap = new HashMap();

    public OIDPropertyDefinition(String name, PropertyOptionSet options,
            String[] ldapNameTemplates, String ldapAttributeName, SuitableVersions suitableVersions) {
        super(name, options, ldapNameTemplates, ldapAttributeName, suitableVersions);
    }

    /**
     * Both directions are stored normalized. Registering a second alias for the same OID replaces
     * the reverse entry, so getAliasForOid returns the last one set.
     */
    public OIDPropertyDefinition setAlias(String alias, String oid) {
        String nalias = alias.toLowerCase().trim();
        String noid = oid.toLowerCase().trim();
        aliasToOIDMap.put(nalias, noid);
        OIDToAliasMap.put(noid, nalias);
        return this;
    }
    
    public Set getAliasNames() {
        return aliasToOIDMap.keySet(); 
    }
    
    /**
     * Returns null if no alias is known.
     * @param oid the OID to look up
     * @return the alias of the OID, or null
     */
    public String getAliasForOid(String oid) {
        // The key is used exactly as given with no trimming or lowercasing, so callers must pass
        // the normalized form.
        return (String)OIDToAliasMap.get(oid);
    }
    
    /**
     * Returns null if alias is not known.
     * @param alias the alias to look up
     * @return the OID of the alias, or null
     */
    public String getOidForAlias(String alias) {
        return (String)aliasToOIDMap.get(alias);
    }
    
    protected Object decodeStringValue(Entity entity, String value)
            throws PropertyException {
        // The text the user entered is kept as typed, alias or OID. It is normalized only later,
        // in encodeValue.
        validateSingleValue(entity, value);
        return value;
    }

    protected Object decodeValue(Entity entity, String value)
            throws PropertyException {
        String nstring = value.trim();
        // A value read from LDAP must be a dotted numeric OID. Alias names are not accepted on
        // this path.
        if (! nstring.matches(OID_REGEX)) {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }
        else {
            String friendly = (String)OIDToAliasMap.get(nstring);
            // For example, with alias "foo" set for "1.2.3", a stored "1.2.3" decodes to "foo",
            // while an unknown "1.2.4" is returned as is.
            return (friendly != null)? friendly : nstring;
        }
    }

    protected String encodeStringValue(Object value) {
        return (String)value;
    }

    protected String encodeValue(Entity entity, Object value) {
        try {
            validateSingleValue(entity,value);
        } catch (PropertyException e) {
            // A bad value here is reported as an unchecked exception, since this method declares
            // no PropertyException.
            throw new IllegalArgumentException(e.getMessage());
        }
        String string = (String)value;
        string = string.trim().toLowerCase();
        // For example, " Foo " becomes "foo" and then "1.2.3"; a plain OID with no alias passes
        // through lowercased.
        String oid = (String) aliasToOIDMap.get(string);
        return (oid != null)? oid : string;
    }

    protected void validateSingleValue(Entity entity, Object value) throws PropertyException {
        if (value instanceof String) {
            String string = (String)value;
            String nstring = string.trim().toLowerCase();
            String oid = (String) aliasToOIDMap.get(nstring);
            // invalid if the value is neither a known alias
            // nor matches the OID pattern
            if (oid == null && (! nstring.matches(OID_REGEX))) {
                throw new PropertyHasInvalidSyntaxException(entity, this, value);
            } else {
                return;
            }
        } else {
            // Values that are not Strings are always rejected.
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }
    }
    
    public void accept(PropertyDefinitionVisitor visitor) {
        visitor.visit(this);
    }
    
    public boolean valuesAreEquivalent(Object o1, Object o2) {
        boolean equal = true;
        // Two nulls count as equivalent. A single null, or a value that is not a Collection, makes
        // the pair unequal.
        if (o1 == null && o2 == null) {
            equal = true;
        } else if (o1 == null || o2 == null || !(o1 instanceof Collection) || 
            !(o2 instanceof Collection)) {
            equal = false;
        } else {
            Collection s1 = (Collection) o1;
            Collection s2 = (Collection) o2;
            // Equal sizes plus every element of s1 being matched in s2 is what counts as
            // equivalence. s2 is not checked against s1.
            if (s1.size() != s2.size()) {
                equal = false;
            } else {
                Iterator iterator1 = s1.iterator();
                iterator1_loop: while (iterator1.hasNext()) {
                    String o = (String) iterator1.next();
                    if (!s2.contains(o)) {
                        // An element missing from s2 may still match through its counterpart. For
                        // example, "foo" in s1 yields OID "1.2.3", which is found in s2.
                        String alias = getAliasForOid(o);
                        String oid = getOidForAlias(o);
                        if (!(alias == null && oid == null)) {
                            if (!(s2.contains(alias) || s2.contains(oid))) {
                                equal = false;
                                break iterator1_loop;
                            }
                        } else {
                            equal = false;
                            break iterator1_loop;
                        }
                    }
                }
            }
        }
        return equal;
    }
}
