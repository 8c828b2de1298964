/*
 * Reads the Active Directory schema over an open LDAP connection and answers which auxiliary
 * object classes apply to a given structural class. onDoExecute fills a map from each DIT content
 * rule's name to its auxiliary classes. The lookup then walks from the requested class up through
 * its parents, collecting each level's auxiliary classes, and caches the combined list. The lookup
 * depends on both maps, so it must come after onDoExecute has run on this instance.
 */
package com.sun.directory.wps.ui.task;

import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.TopologyHostModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPDITContentRuleSchema;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

/**
 *
 * This class provide methods to probe a schema from the Active Directory,
 * and to interpret AD specific information from the schema
 *
 */
public class GetActiveDirectorySchemaInfo extends GetSchemaInfo {

    public static String SCHEMA_NAMING_CONTEXT_ATTRIBUTE = "schemanamingcontext";

    public static String[] SEARCH_ATTRS = new String[] {
                                              "ditContentRules",
                                              "objectclasses"
                                          };

    /**
     * Maps a content-rule name to its array of auxiliary class names. Both maps are replaced with
     * empty ones at the start of each onDoExecute, which also clears the per-class cache.
     */
    private Map additionalClasses = null;
    private Map additionalClassesWithParent = null;

    public GetActiveDirectorySchemaInfo() {
    }

    public GetActiveDirectorySchemaInfo(TopologyHostModel host) {
        super(host);
    }

    public String getSchemaLocation(LDAPConnection ld) throws LDAPException {
        // An empty DN reads the root DSE; only the attribute's first value is returned, or null
        // when the attribute is absent or has no values.
        LDAPEntry rootDSE = ld.read("");
        LDAPAttribute att = rootDSE.getAttribute(SCHEMA_NAMING_CONTEXT_ATTRIBUTE);
        if (att != null) {
            Enumeration e = att.getStringValues();
            if (e.hasMoreElements()) {
                return (String) e.nextElement();
            }
        }
        return null;
    }

    public boolean onDoExecute(LDAPConnection ld, String schemaLocation) throws LDAPException {

        this.additionalClasses = new HashMap();
        this.additionalClassesWithParent = new HashMap();

        // Read the root DSE to find the subschema entry
        LDAPEntry entry = ld.read("");
        if (entry == null) {
            return false;
        }

        LDAPAttribute attr = entry.getAttribute("subschemasubentry");
        if (attr == null) {
            return false;
        }
        // Only the first value is used, as the base DN of the search below.
        String[] schemaNamingContextValues = attr.getStringValueArray();
        if (schemaNamingContextValues == null) {
            return false;
        }

        // Probe the subschema entry for the DIT content rules (auxiliary classes)
        LDAPSearchResults results = null;
        // A base-scope search returns at most the subschema entry itself, with just the attributes
        // in SEARCH_ATTRS.
        results = ld.search(schemaNamingContextValues[0], ld.SCOPE_BASE, null, SEARCH_ATTRS, false);

        if (results.hasMoreElements()) {
            entry = results.next();
            if (entry == null) {
                return false;
            }

            attr = entry.getAttribute("ditContentRules");
            if (attr == null) {
                return false;
            }

            String[] result = attr.getStringValueArray();
            if (result == null) {
                return false;
            }
            // Each rule value is parsed and stored under its name; a later rule with the same name
            // overwrites an earlier one.
            for (int i = 0; i < result.length; i++) {
                LDAPDITContentRuleSchema s = new LDAPDITContentRuleSchema(result[i]);
                additionalClasses.put(s.getName(), s.getAuxiliaryClasses());
            }
        } else {
            return false;
        }

        return true;

    }

    public String getName() {
        return PSWResourceSet.getString("schemaLoadTask", "NAME") + " (AD)";
    }

    public String[] getAdditionalObjectClassesForPrimaryClass(String primaryClass) {
        return this.getAuxiliaryObjectClasses(primaryClass);
    }

    private String[] getAuxiliaryObjectClasses(String mainObjectClass) {

        // The collected auxiliary classes are cached per main object class.
        ArrayList containerArray = (ArrayList) this.additionalClassesWithParent.get(mainObjectClass);
        // On a cache miss the chain is walked once and the result stored, so later calls for the
        // same class reuse the list.
        if (containerArray == null) {
            containerArray = new ArrayList();

            String objectClass = mainObjectClass;

            while (objectClass != null) {
                // Iterate up the parent chain
                // key: An object class name string.
                // value: An array of aux class string names.
                String[] adClass = (String[]) this.additionalClasses.get(objectClass);
                if (adClass != null && adClass.length > 0) {
                    // Collect the auxiliary classes of this object class.
                    containerArray.addAll(Arrays.asList(adClass));
                }
                // The walk stops when getParentObjectClass returns null. For example, if X maps to
                // [A, B], X's parent P maps to [C] and P has no parent, the result for X is [A, B,
                // C]. Duplicates across levels are kept.
                objectClass = getParentObjectClass(objectClass);
            }
            this.additionalClassesWithParent.put(mainObjectClass, containerArray);
        }
        // A new array is built on each call, so callers cannot change the cached list through it.
        String[] auxClasses = (String[]) containerArray.toArray(new String[containerArray.size()]);
        return auxClasses;
    }
}
