package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.ads.ADSUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * ACI is the class for Access Control Information Representation. 
 * <p>An ACI represents an access control 'rule' (ex. allow read,write to anybody), 
 * stored in the DIT as a string value of an entry (the 'location'). 
 * <p>The ACI class parses the raw ACI value and provides higher level 
 * information: name, target, target filter, target scope and rights. 
 */
public class ACI implements Comparable {

    //  ACI Data
    private String _locationDN;
    private String _aciRawValue;
    private String _name;
    private String _targetDN;
    private String _targetScope;
    private String _targetFilter;
    private Set _aciAttributes;
    private Set _allowedRights;
    private Set _deniedRights;
    private boolean _isBuiltIn;
    private String _toString;
    
    private static String LDAP_PREFIX = "ldap:///";
    private static String LDAPS_PREFIX = "ldaps:///";
    
    // ACI Keywords     
    public static String KEYWORD_ACLNAME = "acl";       /* Name of the ACL */
    public static String KEYWORD_ACINAME = "aci";       /*  Name of the ACI */
    public static String KEYWORD_VERSION = "version";   /* Specifies the version */
    public static String DEFAULT_VERSION = "3.0";       /* DEFAULT VERSION */
    public static String KEYWORD_TARGETENTRY = "target";
    public static String KEYWORD_TARGETFILTER = "targetfilter";
    public static String KEYWORD_TARGETSCOPE = "targetscope";
    public static String KEYWORD_TARGETATTRIBUTE = "targetattr";
    public static String KEYWORD_ALLOW = "allow";
    public static String KEYWORD_DENY = "deny";
    public static String KEYWORD_ALL = "all";
    public static String KEYWORD_PROXY = "proxy";
    public static String KEYWORD_IMPORT = "import";
    public static String KEYWORD_EXPORT = "export";
    public static String KEYWORD_READ = "read";
    public static String KEYWORD_COMPARE = "compare";
    public static String KEYWORD_SEARCH = "search";
    public static String KEYWORD_SELFWRITE = "selfwrite";
    public static String KEYWORD_WRITE = "write";
    public static String KEYWORD_DELETE = "delete";
    public static String KEYWORD_ADD = "add";
    public static String KEYWORD_DNS = "dns";
    public static String KEYWORD_IP = "ip";
    public static String SCOPE_BASE = "base";
    public static String SCOPE_ONE = "onelevel";
    public static String SCOPE_SUB = "subtree";
    public static String KEYWORD_USERDN = "userdn";
    public static String KEYWORD_GROUPDN = "groupdn";
    public static String KEYWORD_ROLEDN = "roledn";
    public static String KEYWORD_OR = "or";
    public static String KEYWORD_AND = "and";
    public static String BIND_PREFIX =  "ldap:///";
    public static String KEYWORD_AUTHENTICATED = "all";
    public static String KEYWORD_ANYONE = "anyone";
    public static String KEYWORD_SELF = "self";
    public static String KEYWORD_DAYOFWEEK = "dayofweek";
    public static String KEYWORD_MONDAY = "Mon";
    public static String KEYWORD_TUESDAY = "Tue";
    public static String KEYWORD_WEDNESDAY = "Wed";
    public static String KEYWORD_THURSDAY = "Thu";
    public static String KEYWORD_FRIDAY = "Fri";
    public static String KEYWORD_SATURDAY = "Sat";
    public static String KEYWORD_SUNDAY = "Sun";
    public static String KEYWORD_TIMEOFDAY = "timeofday";
        
    /**
     * Constructs a new ACI (access control information representation).
     * @param aciRawValue The raw ACI value
     * @param locationDN The DN of the entry holding the ACI
     */
    public ACI(String aciRawValue, String locationDN) {
        // The location DN must not be null: the built-in check below calls equals on it, and it
        // also becomes the target when none is given.
        _aciRawValue = aciRawValue;
        _locationDN = locationDN;
        
        // Build the set of aci attributes
        _aciAttributes = ACIParser.getACIAttributes(aciRawValue);
        
        // Build the name
        ACIAttribute attr = ACIAttribute.getAttribute(KEYWORD_ACINAME, _aciAttributes);
        if (attr != null) {
            _name = attr.getValue();
        }
        // The "aci" name wins; "acl" is consulted only when no "aci" attribute exists or its value
        // is null.
        if (_name == null) {
            attr = ACIAttribute.getAttribute(KEYWORD_ACLNAME, _aciAttributes);
            if (attr != null) {
                _name = attr.getValue();
            }
        }

        // Build Target Entry
        attr = ACIAttribute.getAttribute(KEYWORD_TARGETENTRY, _aciAttributes);
        if (attr != null) {
            _targetDN = attr.getValue();
        }
        // With no target the ACI applies to its own entry, so the target falls back to the
        // location DN.
        if (_targetDN == null) {
            _targetDN = _locationDN;
        } else if (_targetDN.startsWith(LDAP_PREFIX)) {
                _targetDN = _targetDN.substring(LDAP_PREFIX.length());
        } else if (_targetDN.startsWith(LDAPS_PREFIX)) {
                _targetDN = _targetDN.substring(LDAPS_PREFIX.length());        
        }
        
        // Build Target Filter
        attr = ACIAttribute.getAttribute(KEYWORD_TARGETFILTER, _aciAttributes);
        if (attr != null) {
            _targetFilter = attr.getValue();
        }

        // Build Target Scope
        attr = ACIAttribute.getAttribute(KEYWORD_TARGETSCOPE, _aciAttributes);
        if (attr != null) {
            _targetScope = attr.getValue();
        }
        // An absent target scope is reported as subtree.
        if (_targetScope == null) {
           _targetScope = SCOPE_SUB; 
        }
        
        /* 
         * A built-in ACI is one of the two admin ACIs
         * stored at the root entry.
         */
        _isBuiltIn = (_locationDN.equals("") &&
	                  ((_aciRawValue.equals(ADSUtils.getAdminACI1()) ||
                        (_aciRawValue.equals(ADSUtils.getAdminACI2())))));
	             
        // Build Rights
        _allowedRights = getAllowedRights(_aciAttributes);
        _deniedRights = getDeniedRights(_aciAttributes);
    }

    // Accessors
    /**
     * Returns the location DN, where the ACI is stored.
     * @return The location DN in DN format
     */
    public String getLocationDN() {
        return _locationDN;
    }
    
    /**
     * Returns the ACI display name.
     * @return The ACI name
     */
    public String getName() {
        return _name;
    }

    /**
     * Returns the ACI raw value syntax.
     * @return The ACI raw value
     */
    public String getRawValue() {
        return _aciRawValue;
    }

    /**
     * Returns the ACI target
     * @return The target in DN format
     */
    public String getTargetDN() {
        return _targetDN;
    }

    /**
     * Returns the ACI target filter
     * @return The target filter
     */
    public String getTargetFilter() {
        return _targetFilter;
    }

    /**
     * Returns the ACI target scope
     * @return The target scope (base, onelevel or subtree (default))
     */
    public String getTargetScope() {
        return _targetScope;
    }

    /**
     * Returns the ACI Attributes (Name Operator Value) Set.
     * @return The ACI Attributes
     */
    public Set getACIAttributes() {
        return _aciAttributes;
    }
    
    /**
     * Returns true if the ACI is a built_in ACI.
     */
    public boolean isBuiltIn() {
        return _isBuiltIn;
    }

    /**
     * Returns the allowed rights (as a set of String)
     * @return allowed rights
     */
    public Set getAllowedRights() {
        return _allowedRights;    
    }

    /**
     * Returns the denied rights (as a set of String)
     * @return denied rights
     */
    public Set getDeniedRights() {
        return _deniedRights;
    }
    
    /**
     * Returns the ACI identifier, as computed by ViewBeanUtils.getACIID.
     * <p>The value is computed once and then cached.
     * @return ACI Internal String representation
     */
    @Override
    public String toString() {
        // The identifier is computed once and reused, so it will not reflect later changes to what
        // getACIID reads.
        if (_toString == null) {
            _toString = ViewBeanUtils.getACIID(this);
        }
        return _toString;
    }

    /**
     * Ordering follows the identifier string, so the argument may be any object; a null argument
     * throws NullPointerException.
     */
    public int compareTo(Object o) {
        return this.toString().compareTo(o.toString());
    }
    
    /** Returns the set of allowed rights for the aciAtributes. */
    private Set getAllowedRights(Set aciAttributes) {
        return getRights(aciAttributes, KEYWORD_ALLOW);
    }

    /** Returns the set of denied rights for the aciAtributes. */
    private Set getDeniedRights(Set aciAttributes) {
        return getRights(aciAttributes, KEYWORD_DENY);
    }

    /**
     * Rights from every allow (or deny) attribute are merged, matched ignoring case; duplicates
     * collapse in the set.
     */
    private Set getRights(Set aciAttributes, String type) {
        Set rights = new HashSet();
        for (Iterator it = aciAttributes.iterator(); it.hasNext(); ) {
            ACIAttribute attr = (ACIAttribute)it.next();
            if (attr.getName().equalsIgnoreCase(type)) {
                rights.addAll(getRights(attr.getValue()));
            }
        }
        return rights;
    }
    
    /**
     * Takes the text between the first "(" and the next ")", e.g. "(read, write) userdn=..." gives
     * {"read","write"}; with no parentheses the whole value is split on commas.
     */
    private Set getRights(String value) {
       Set rights = new TreeSet();
       int index1 = value.indexOf("(");
       if (index1 != -1) {
           value = value.substring(index1 + 1);
       }
       int index2 = value.indexOf(")");
       if (index2 != -1) {
           value = value.substring(0, index2);
       }
       // Each right is trimmed; an empty list yields a single empty-string entry.
       String[] r = value.split(",");
       for (int i = 0; i < r.length; i++) {
           rights.add(r[i].trim());
       }
       return rights;
    }
}
