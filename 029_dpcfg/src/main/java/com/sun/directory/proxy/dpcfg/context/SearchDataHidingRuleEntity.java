/*
 * Models one search data hiding rule stored as an LDAP entry under a request filtering policy, and
 * creates, loads and lists such entries through a DirContext. Static tables give the property
 * definitions, the DN templates and the object classes, and each static table is built once. Each
 * instance gets a parameter map whose requestFilteringPolicy and name keys fill the $ placeholders
 * in the templates. createInstance makes an entity that is not yet on the server, getInstance
 * checks the object class before reading the properties, and listInstances searches under the
 * policy entry. Callbacks registered in the constructor link the rule to the forbiddenEntryPolicy
 * attribute of its policy entry.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;
import com.sun.directory.proxy.dpcfg.generic.DNPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.EntityReferenceManagerCallback;
import com.sun.directory.proxy.dpcfg.generic.EnumerationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyOption;
import com.sun.directory.proxy.dpcfg.generic.PropertyOptionSet;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.StringPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VendorVersion;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;


/**
 * Configuration entry of a search data hiding rule: the entries or attributes that a request
 * filtering policy hides from search results. The policy lists the rule in its forbiddenEntryPolicy
 * attribute.
 */
public class SearchDataHidingRuleEntity extends SimpleEntity {

    /**
     * Identifier handed to the superclass; the five property names below are the keys of the
     * definition map and of every accessor.
     */
    static final public String ENTITY_ID = "search-data-hiding-rule";

    static final public String ATTRIBUTES = "attributes";
    static final public String RULE_ACTION = "rule-action";
    static final public String TARGET_ATTRIBUTE_VALUE_ASSERTIONS = "target-attribute-value-assertions";
    static final public String TARGET_DN_REGULAR_EXPRESSIONS = "target-dn-regular-expressions";
    static final public String TARGET_DNS = "target-dns";

    /**
     * Each constant pairs a hyphenated id with a camel-case string passed as ldapKey, and the
     * private constructor limits the type to these three values. The rule-action default,
     * hide-entry, is spelled as the id of HIDE_ENTRY, not as its key hideEntry.
     */
    public static final class RuleAction extends AbstractEnumeration {
        private RuleAction(final String id, final String ldapKey) { super(id, ldapKey); }
        public static final RuleAction HIDE_ENTRY = new RuleAction("hide-entry", "hideEntry");
        public static final RuleAction HIDE_ATTRIBUTES = new RuleAction("hide-attributes", "hideAttributes");
        public static final RuleAction SHOW_ATTRIBUTES = new RuleAction("show-attributes", "showAttributes");
    }

    /**
     * Null until the first getPropertyDefinitionMap call, then shared by every instance and by the
     * version-specific view.
     */
    static private Map PROPERTY_DEFINITION_MAP = null;

    static private ArrayList COMPAT_DEALS;

    static private SuitableVersions suitableVersions = null;

    /**
     * Lazily creates one SuitableVersions from the original release, with null as the second
     * argument; synchronized so that concurrent first calls still share a single object.
     */
    public static synchronized SuitableVersions getSuitableVersions() {
        if (suitableVersions == null) {
            suitableVersions = new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
        }
        return suitableVersions;
    }

    static private Map TEMPLATE_MAP = new HashMap();
    static private Map OBJECT_CLASS_MAP = new HashMap();

    static {
        // Templates are looked up by the keys entity and request-filtering-policy. With
        // requestFilteringPolicy p1 and name r1, the entity DN is cn=r1, cn=p1, cn=policies,
        // cn=config and the policy DN is cn=p1, cn=policies, cn=config.
        TEMPLATE_MAP.put("entity", "cn=$name, cn=$requestFilteringPolicy, cn=policies, cn=config");
        TEMPLATE_MAP.put("request-filtering-policy", "cn=$requestFilteringPolicy, cn=policies, cn=config");
        // forbiddenEntryPolicy is also the class that listInstances filters on, so a rule created
        // with these classes is found by that search.
        OBJECT_CLASS_MAP.put("entity", new String[] {"top", "configEntry", "forbiddenEntryPolicy"});
    }

    /**
     * Passes the full map and the compat deal list to the inherited buildPropDefMap with the
     * server version and the enabled compat flags, so the result can differ for each pair of
     * arguments.
     */
    static public Map getPropertyDefinitionMap(String serverVersionRef, Set compatFlagsEnabled) {
        return buildPropDefMap(getPropertyDefinitionMap(), getCompatDealDefinitions(),
                               serverVersionRef, compatFlagsEnabled);
    }

    protected ArrayList getCompatDeals() {
        return getCompatDealDefinitions();
    }

    /**
     * No compatibility deal is registered for this entity, so the list stays empty.
     */
    public static synchronized ArrayList getCompatDealDefinitions() {
        if (COMPAT_DEALS == null) {
            COMPAT_DEALS = new ArrayList();
        }
        return COMPAT_DEALS;
    }

    static public synchronized Map getPropertyDefinitionMap() {
        // Runs under the class lock, so the five definitions are built on the first call only.
        // Each one maps a hyphenated name to its LDAP attribute; four are multi-valued, and
        // rule-action is the only one with a default.
        if (PROPERTY_DEFINITION_MAP == null) {
            PROPERTY_DEFINITION_MAP = new HashMap();

            PROPERTY_DEFINITION_MAP.put(ATTRIBUTES,
                new StringPropertyDefinition(ATTRIBUTES, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "forbiddenEntryAttributes", null));
            PROPERTY_DEFINITION_MAP.put(RULE_ACTION,
                new EnumerationPropertyDefinition(RULE_ACTION, PropertyOptionSet.EMPTY, null, "forbiddenEntryAction", null, RuleAction.class).setDefaultStringValue(new String[] {"hide-entry"}));
            PROPERTY_DEFINITION_MAP.put(TARGET_ATTRIBUTE_VALUE_ASSERTIONS,
                new StringPropertyDefinition(TARGET_ATTRIBUTE_VALUE_ASSERTIONS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "forbiddenEntryAttrValueAssertion", null));
            PROPERTY_DEFINITION_MAP.put(TARGET_DN_REGULAR_EXPRESSIONS,
                new StringPropertyDefinition(TARGET_DN_REGULAR_EXPRESSIONS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "forbiddenEntryDNRegex", null));
            PROPERTY_DEFINITION_MAP.put(TARGET_DNS,
                new DNPropertyDefinition(TARGET_DNS, new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "forbiddenEntryDN", null));
        }
        return PROPERTY_DEFINITION_MAP;
    }

    /**
     * newInstance is true and nothing is read from LDAP; the map keys must match the
     * $requestFilteringPolicy and $name placeholders exactly, or the templates stay unfilled.
     */
    public static SearchDataHidingRuleEntity createInstance(DirContext dirContext, String requestFilteringPolicy, String name)
            throws VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("requestFilteringPolicy", requestFilteringPolicy);
        parameterMap.put("name", name);
        return new SearchDataHidingRuleEntity(dirContext, name, parameterMap, true);
    }

    public static SearchDataHidingRuleEntity getInstance(DirContext dirContext, String requestFilteringPolicy, String name)
            throws NamingException, EntityReadFailureException, VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("requestFilteringPolicy", requestFilteringPolicy);
        parameterMap.put("name", name);
        SearchDataHidingRuleEntity entity = new SearchDataHidingRuleEntity(dirContext, name, parameterMap, false);
        // The object class is checked before any property is read, and the read uses the vendor
        // version reported through the same DirContext.
        entity.checkObjectClass(dirContext);
        entity.readPropertiesFromServer(VendorVersion.getValue(dirContext));
        return entity;
    }

    public static String[] listInstances(DirContext dirContext, String requestFilteringPolicy)
            throws NamingException, VersionException {
        Map parameterMap = new HashMap();
        parameterMap.put("requestFilteringPolicy", requestFilteringPolicy);
        // Same template as the request-filtering-policy entry, so the listing searches exactly
        // where created rules are placed.
        DN baseDN = Entity.doLDAPNameTemplateSubstitution("cn=$requestFilteringPolicy, cn=policies, cn=config", parameterMap);
        return DpcfgSimpleEntityFinder.listInstances(dirContext, baseDN, "(objectClass=forbiddenEntryPolicy)");
    }

    private SearchDataHidingRuleEntity(DirContext dirContext, String name, Map parameterMap, boolean newInstance)
            throws VersionException {
        super(ENTITY_ID, getPropertyDefinitionMap(), dirContext, TEMPLATE_MAP, parameterMap,
              newInstance, OBJECT_CLASS_MAP, name);
        // getLDAPName resolves the policy template from the parameter map given to super, so this
        // code must follow the super call. The add and the delete callback name the same policy DN
        // and the same forbiddenEntryPolicy attribute.
        registerPostAddCallback(EntityReferenceManagerCallback.createAddEntityReferenceCallback(
                getLDAPName("request-filtering-policy"), "forbiddenEntryPolicy"));
        registerPreDeleteCallback(EntityReferenceManagerCallback.createDeleteEntityReferenceCallback(
                getLDAPName("request-filtering-policy"), "forbiddenEntryPolicy"));
    }

    /**
     * Every getter goes through getPropertyOrDefault and casts to the type of its definition: Set
     * for the four multi-valued properties and RuleAction for rule-action.
     */
    public Set getTargetDns() { return (Set) getPropertyOrDefault(TARGET_DNS); }
    public void setTargetDns(Set value) throws PropertyException { setProperty(TARGET_DNS, value); }
    public Set getTargetDNRegularExpressions() { return (Set) getPropertyOrDefault(TARGET_DN_REGULAR_EXPRESSIONS); }
    public void setTargetDNRegularExpressions(Set value) throws PropertyException { setProperty(TARGET_DN_REGULAR_EXPRESSIONS, value); }
    public Set getTargetAttributeValueAssertions() { return (Set) getPropertyOrDefault(TARGET_ATTRIBUTE_VALUE_ASSERTIONS); }
    public void setTargetAttributeValueAssertions(Set value) throws PropertyException { setProperty(TARGET_ATTRIBUTE_VALUE_ASSERTIONS, value); }
    public RuleAction getRuleAction() { return (RuleAction) getPropertyOrDefault(RULE_ACTION); }
    public void setRuleAction(RuleAction value) throws PropertyException { setProperty(RULE_ACTION, value); }
    public Set getAttributes() { return (Set) getPropertyOrDefault(ATTRIBUTES); }
    public void setAttributes(Set value) throws PropertyException { setProperty(ATTRIBUTES, value); }
}
