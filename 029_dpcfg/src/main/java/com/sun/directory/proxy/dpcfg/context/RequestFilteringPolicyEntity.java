/*
 * Models a request-filtering policy as a configuration entity stored as an LDAP entry under
 * cn=policies, cn=config, with typed getters and setters over a shared property table. A lazily
 * built static map ties each property name to its LDAP attribute, its options (single or
 * multi-valued) and its default, and every instance is built against that map. createInstance
 * builds a new, unsaved entity, while getInstance builds one, checks its object class and then
 * loads its values using the server's vendor version, in that order. listInstances finds existing
 * policies by object class under the policies base. Accessors go through the inherited getProperty
 * and setProperty, and some getters fall back to the definition's default when no value is set.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.AbstractEnumeration;
import com.sun.directory.proxy.dpcfg.generic.AliasDefaultValueProvider;
import com.sun.directory.proxy.dpcfg.generic.BooleanPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.DNPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.EnumerationPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyIsMandatoryException;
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
 * Each instance is one named policy entry, and the name fills the $name slot of the DN template
 * below.
 */
public class RequestFilteringPolicyEntity extends SimpleEntity
{
 /**
  * Entity type id passed to the superclass and used to look up localized default descriptions for
  * the alias-default properties.
  */
 public final static String ENTITY_ID = "request-filtering-policy";



 /**
  * Property names used both as keys in the definition map and as arguments to getProperty and
  * setProperty, so a key and its constant must match exactly.
  */
 public final static String ALLOW_ADD_OPERATIONS = "allow-add-operations";
 public final static String ALLOW_BIND_OPERATIONS = "allow-bind-operations";
 public final static String ALLOW_COMPARE_OPERATIONS =
   "allow-compare-operations";
 public final static String ALLOW_DELETE_OPERATIONS =
   "allow-delete-operations";
 public final static String ALLOWED_COMPARABLE_ATTRIBUTES =
   "allowed-comparable-attributes";
 public final static String ALLOWED_SEARCH_SCOPES =
   "allowed-search-scopes";
 public final static String ALLOWED_SUBTREES = "allowed-subtrees";
 public final static String ALLOW_EXTENDED_OPERATIONS =
   "allow-extended-operations";
 public final static String ALLOW_INEQUALITY_SEARCH_OPERATIONS =
   "allow-inequality-search-operations";
 public final static String ALLOW_MODIFY_OPERATIONS =
   "allow-modify-operations";
 public final static String ALLOW_RENAME_OPERATIONS =
   "allow-rename-operations";
 public final static String ALLOW_SEARCH_OPERATIONS =
   "allow-search-operations";
 public final static String DESCRIPTION = "description";
 public final static String PROHIBITED_COMPARABLE_ATTRIBUTES =
   "prohibited-comparable-attributes";
 public final static String PROHIBITED_SUBTREES = "prohibited-subtrees";

  //======================================================================
  //               begin   static property definitions
  //======================================================================
 private static Map ENTITY_PROPERTIES = null;
 /**
  * Lazily filled by getCompatDealDefinitions and shared by every instance; stays null until first
  * requested.
  */
 private static ArrayList compatDeals = null;
 /**
  * Built on first call to getSuitableVersions from the original release with a null second
  * argument, then reused.
  */
 private static SuitableVersions suitableVersions = null;

 /**
  * Synchronized so concurrent first callers cannot create two SuitableVersions objects.
  */
 public static synchronized SuitableVersions getSuitableVersions()
 {
  if (suitableVersions == null)
   suitableVersions = new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
  return suitableVersions;
 }

  //======================================================================
  //               begin   static template stuff
  //======================================================================
 private static Map templateMap;
 /**
  * Maps the "entity" key to the object classes written for a new entry; templateMap uses the same
  * key for the DN pattern.
  */
 private static Map objectClassMap;
 /**
  * Fills both template maps once at class load, before any constructor can pass them to
  * SimpleEntity.
  */
 static
 {
   templateMap = new HashMap();
   // The $name placeholder pairs with the "name" key each factory puts into its parameter map.
   templateMap.put("entity", "cn=$name, cn=policies, cn=config");

   objectClassMap = new HashMap();
   // getInstance's checkObjectClass runs against this object-class setup, and listInstances
   // filters on the last class, requestFilteringPolicy.
   objectClassMap.put("entity",
     new String[] {"top", "configEntry", "requestFilteringPolicy"});
 }
  //======================================================================
  //               begin   static inner class enumerations
  //======================================================================

 public static final class AllowedSearchScopes extends AbstractEnumeration
 {
  /**
   * Each constant pairs the name used in this configuration with the LDAP value, e.g. "one-level"
   * here versus "oneLevel" on the server.
   */
  public static final AllowedSearchScopes BASE =
   new AllowedSearchScopes("base", "base");
  public static final AllowedSearchScopes ONE_LEVEL =
   new AllowedSearchScopes("one-level", "oneLevel");
  public static final AllowedSearchScopes SUBTREE =
   new AllowedSearchScopes("subtree", "subtree");

  /**
   * Private so the three constants above are the only scope values, which the
   * allowed-search-scopes definition receives through this class.
   */
  private AllowedSearchScopes(String dpName, String ldapName)
  {
   super(dpName, ldapName);
  }
 }

/**
 * Starts from the full base definition map plus the compatibility list and lets buildPropDefMap
 * shape it for a given server version and set of enabled compatibility flags.
 */
public static Map getPropertyDefinitionMap(String serverVersionRef, Set compatFlagsEnabled)
 {
   // Both inputs are the shared static structures, so they must be built before the
   // version-specific map can be derived from them.
   Map basicMap = getPropertyDefinitionMap();
   ArrayList compatDealsList = getCompatDealDefinitions();

   return buildPropDefMap(basicMap, compatDealsList, serverVersionRef, compatFlagsEnabled);
 }

 /**
  * Instance hook that returns the same shared static list, so every instance sees one list.
  */
 protected ArrayList getCompatDeals()
 {
  return getCompatDealDefinitions();
 }

 /**
  * Synchronized lazy initialisation, as with the other static caches.
  */
 public synchronized static ArrayList getCompatDealDefinitions()
 {
   if (compatDeals == null)
   {
     compatDeals = new ArrayList();
     // The list is filled from this freshly created map, so it starts with no entries.
     HashMap cons = new HashMap();
     compatDeals.addAll(cons.values());
   }

  return compatDeals;
 }

 /**
  * Builds every definition once under the class lock and returns the same map on later calls;
  * callers share it rather than getting a copy.
  */
 public synchronized static Map getPropertyDefinitionMap()
 {
   // The null check inside the synchronized method keeps the table from being built twice or read
   // half-filled by another thread.
   if (ENTITY_PROPERTIES == null)
   {
      // Each entry below gives the property name, its option set, the LDAP attribute it maps to
      // and a default, either as string values or as an alias provider whose text comes from
      // ContextI18N.
      ENTITY_PROPERTIES = new HashMap();
     /* allow-add-operations */

   ENTITY_PROPERTIES.put("allow-add-operations",
   new BooleanPropertyDefinition( "allow-add-operations",
     PropertyOptionSet.EMPTY, null, "permitAddOperation", null)
             .setDefaultStringValue(new String[] { "true" }));


     /* allow-bind-operations */

   ENTITY_PROPERTIES.put("allow-bind-operations",
   new BooleanPropertyDefinition( "allow-bind-operations",
     PropertyOptionSet.EMPTY, null, "permitBindOperation", null)
             .setDefaultStringValue(new String[] { "true" }));


     /* allow-compare-operations */

   ENTITY_PROPERTIES.put("allow-compare-operations",
   new BooleanPropertyDefinition( "allow-compare-operations",
     PropertyOptionSet.EMPTY, null, "permitCompareOperation", null)
             .setDefaultStringValue(new String[] { "true" }));


     /* allow-delete-operations */

   ENTITY_PROPERTIES.put("allow-delete-operations",
   new BooleanPropertyDefinition( "allow-delete-operations",
     PropertyOptionSet.EMPTY, null, "permitDeleteOperation", null)
             .setDefaultStringValue(new String[] { "true" }));


     /* allowed-comparable-attributes */

   ENTITY_PROPERTIES.put("allowed-comparable-attributes",
   new StringPropertyDefinition( "allowed-comparable-attributes",
     new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "permittedCompareAttribute", null)
             .setDefaultValueProvider(new AliasDefaultValueProvider("all",
             ContextI18N.getPropertyDefaultDescription(
             ENTITY_ID,  ALLOWED_COMPARABLE_ATTRIBUTES))));


     /* allowed-search-scopes */

   ENTITY_PROPERTIES.put("allowed-search-scopes",
   new EnumerationPropertyDefinition( "allowed-search-scopes",
     new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "permittedSearchScope", null, AllowedSearchScopes.class)
             .setDefaultStringValue(new String[] { "base", "one-level", "subtree" }));


     /* allowed-subtrees */

   ENTITY_PROPERTIES.put("allowed-subtrees",
   new DNPropertyDefinition( "allowed-subtrees",
     new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "minimumBase", null)
             .setDefaultStringValue(new String[] { "" }));


     /* allow-extended-operations */

   ENTITY_PROPERTIES.put("allow-extended-operations",
   new BooleanPropertyDefinition( "allow-extended-operations",
     PropertyOptionSet.EMPTY, null, "permitExtendedOperation", null)
             .setDefaultStringValue(new String[] { "true" }));


     /* allow-inequality-search-operations */

   ENTITY_PROPERTIES.put("allow-inequality-search-operations",
   new BooleanPropertyDefinition( "allow-inequality-search-operations",
     PropertyOptionSet.EMPTY, null, "permitInequalitySearchFilter", null)
             .setDefaultStringValue(new String[] { "true" }));


     /* allow-modify-operations */

   ENTITY_PROPERTIES.put("allow-modify-operations",
   new BooleanPropertyDefinition( "allow-modify-operations",
     PropertyOptionSet.EMPTY, null, "permitModifyOperation", null)
             .setDefaultStringValue(new String[] { "true" }));


     /* allow-rename-operations */

   ENTITY_PROPERTIES.put("allow-rename-operations",
   new BooleanPropertyDefinition( "allow-rename-operations",
     PropertyOptionSet.EMPTY, null, "permitModifyDnOperation", null)
             .setDefaultStringValue(new String[] { "true" }));


     /* allow-search-operations */

   ENTITY_PROPERTIES.put("allow-search-operations",
   new BooleanPropertyDefinition( "allow-search-operations",
     PropertyOptionSet.EMPTY, null, "permitSearchOperation", null)
             .setDefaultStringValue(new String[] { "true" }));


     /* description */

   ENTITY_PROPERTIES.put("description",
   new StringPropertyDefinition( "description",
     PropertyOptionSet.EMPTY, null, "description", null));


     /* prohibited-comparable-attributes */

   ENTITY_PROPERTIES.put("prohibited-comparable-attributes",
   new StringPropertyDefinition( "prohibited-comparable-attributes",
     new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "forbiddenCompareAttribute", null)
             .setDefaultValueProvider(new AliasDefaultValueProvider("none",
             ContextI18N.getPropertyDefaultDescription(
             ENTITY_ID,  PROHIBITED_COMPARABLE_ATTRIBUTES))));


     /* prohibited-subtrees */

   ENTITY_PROPERTIES.put("prohibited-subtrees",
   new DNPropertyDefinition( "prohibited-subtrees",
     new PropertyOptionSet(PropertyOption.MULTI_VALUED), null, "forbiddenSubtree", null)
             .setDefaultValueProvider(new AliasDefaultValueProvider("none",
             ContextI18N.getPropertyDefaultDescription(
             ENTITY_ID,  PROHIBITED_SUBTREES))));

   }
  // Keys are the property-name strings written literally in the put calls, which equal the public
  // constants declared above.
  return ENTITY_PROPERTIES;
 }
  //======================================================================
  //               begin   static entity type level listing, readers and creators
  //======================================================================
 public static RequestFilteringPolicyEntity createInstance(
  DirContext dirContext, String name) throws VersionException
 {
  // The "name" key feeds the $name placeholder of the entity DN template.
  Map parameterMap = new HashMap();
  parameterMap.put("name", name);
  // The true flag marks the entity as new, so nothing is read from the directory here, unlike
  // getInstance.
  return new RequestFilteringPolicyEntity(dirContext,
    name, parameterMap, true);
 }
 /**
  * Loads an existing policy; the order matters, since values are read only after the entry's
  * object class has been checked.
  */
 public static RequestFilteringPolicyEntity getInstance(
  DirContext dirContext, String name) throws NamingException,
  EntityReadFailureException, VersionException
 {
  Map parameterMap = new HashMap();
  parameterMap.put("name", name);
  RequestFilteringPolicyEntity entity = new RequestFilteringPolicyEntity(
    dirContext, name, parameterMap, false);
  // Runs before any property read, so a mismatching entry fails here instead of yielding a
  // half-loaded entity.
  entity.checkObjectClass(dirContext);
  // The vendor version fetched from the same context selects how properties are read for that
  // server.
  String serverVersion = VendorVersion.getValue(dirContext);
  // After this call the getters return server values where present and defaults otherwise.
  entity.readPropertiesFromServer(serverVersion);

  return entity;
 }
 /**
  * Returns the names of policy entries found under the policies base, not loaded entities; each
  * name can then be passed to getInstance.
  */
 public static String[] listInstances(
  DirContext dirContext) throws NamingException, VersionException
 {
  // Matches entries by the same object class that new entries get, so created and listed policies
  // line up.
  String ldapFilter = "(objectClass=" +
   "requestFilteringPolicy" +
   ")";
  // The same suffix as the entity DN template without the cn=$name part, making it the parent of
  // every policy entry.
  String ldapBaseDNTemplate = "cn=policies, cn=config";
  Map parameterMap = new HashMap();
  // The parameter map is empty because this template has no placeholders to fill.
  DN baseDN = Entity.doLDAPNameTemplateSubstitution(ldapBaseDNTemplate, parameterMap);
  // The search itself is done by DpcfgSimpleEntityFinder against the context passed in.
  return DpcfgSimpleEntityFinder.listInstances(dirContext, baseDN, ldapFilter);
 }
  //======================================================================
  //               begin   ctor
  //======================================================================
 private RequestFilteringPolicyEntity(DirContext dirContext,
  String name, Map parameterMap, boolean newInstance)
   throws VersionException
 {
  // Hands the shared definition map, both template maps and the new-or-existing flag to
  // SimpleEntity, which holds the instance state the accessors use.
  super(ENTITY_ID, getPropertyDefinitionMap(), dirContext, templateMap, parameterMap,
    newInstance, objectClassMap, name);
 }
  //======================================================================
  //               begin   property accessor methods
  //======================================================================

  // allow-add-operations ---------------------------------------------
 public Boolean getAllowAddOperations()
 {
  //--- user value if there is one ---
  Boolean value = (Boolean)getProperty(ALLOW_ADD_OPERATIONS);
  //--- get default value if there is one ---
  if (value == null)
   value = (Boolean)getPropertyDefault(ALLOW_ADD_OPERATIONS);
  // Example: with no stored value, getProperty returns null and the definition's default "true" is
  // returned as the Boolean result.
  return value;
 }
 /**
  * Same pattern for each Boolean and scope or subtree setter: null is refused with
  * PropertyIsMandatoryException before setProperty is reached, so a value cannot be cleared
  * through these setters.
  */
 public void setAllowAddOperations(Boolean value) throws PropertyException
 {
  // The check runs before setProperty, so a refused call leaves the stored value unchanged.
  if (value == null)
   throw new PropertyIsMandatoryException(this, ALLOW_ADD_OPERATIONS);
  setProperty(ALLOW_ADD_OPERATIONS, value);
 }

  // allow-bind-operations ---------------------------------------------
 public Boolean getAllowBindOperations()
 {
  //--- user value if there is one ---
  Boolean value = (Boolean)getProperty(ALLOW_BIND_OPERATIONS);
  //--- get default value if there is one ---
  if (value == null)
   value = (Boolean)getPropertyDefault(ALLOW_BIND_OPERATIONS);
  return value;
 }
 public void setAllowBindOperations(Boolean value) throws PropertyException
 {
  if (value == null)
   throw new PropertyIsMandatoryException(this, ALLOW_BIND_OPERATIONS);
  setProperty(ALLOW_BIND_OPERATIONS, value);
 }

  // allow-compare-operations ---------------------------------------------
 public Boolean getAllowCompareOperations()
 {
  //--- user value if there is one ---
  Boolean value = (Boolean)getProperty(ALLOW_COMPARE_OPERATIONS);
  //--- get default value if there is one ---
  if (value == null)
   value = (Boolean)getPropertyDefault(ALLOW_COMPARE_OPERATIONS);
  return value;
 }
 public void setAllowCompareOperations(Boolean value) throws PropertyException
 {
  if (value == null)
   throw new PropertyIsMandatoryException(this, ALLOW_COMPARE_OPERATIONS);
  setProperty(ALLOW_COMPARE_OPERATIONS, value);
 }

  // allow-delete-operations ---------------------------------------------
 public Boolean getAllowDeleteOperations()
 {
  //--- user value if there is one ---
  Boolean value = (Boolean)getProperty(ALLOW_DELETE_OPERATIONS);
  //--- get default value if there is one ---
  if (value == null)
   value = (Boolean)getPropertyDefault(ALLOW_DELETE_OPERATIONS);
  return value;
 }
 public void setAllowDeleteOperations(Boolean value) throws PropertyException
 {
  if (value == null)
   throw new PropertyIsMandatoryException(this, ALLOW_DELETE_OPERATIONS);
  setProperty(ALLOW_DELETE_OPERATIONS, value);
 }

  // allowed-comparable-attributes ---------------------------------------------
 public Set getAllowedComparableAttributes()
 {
  // No fallback to getPropertyDefault here, because this property's default is an alias provider
  // ("all") rather than string values; callers get whatever getProperty holds.
  return (Set)getProperty(ALLOWED_COMPARABLE_ATTRIBUTES);
 }
 /**
  * Unlike the Boolean setters, this setter passes null straight to setProperty with no mandatory
  * check.
  */
 public void setAllowedComparableAttributes(Set values)
  throws PropertyException
 {
  // The property is multi-valued, so the Set is stored as one value mapped to
  // permittedCompareAttribute.
  setProperty(ALLOWED_COMPARABLE_ATTRIBUTES, values);
 }

  // allowed-search-scopes ---------------------------------------------
 public Set getAllowedSearchScopes()
 {
  //--- user value if there is one ---
  Set values = (Set)getProperty(ALLOWED_SEARCH_SCOPES);
  // --- get default value if there is one ---
  if (values == null)
   values = (Set)getPropertyDefault(ALLOWED_SEARCH_SCOPES);
  // When unset, the fallback yields the three defined default scopes, base, one-level and subtree.
  return values;
 }
 /**
  * Values are expected to fit the AllowedSearchScopes enumeration, since that class is bound to
  * this property's definition.
  */
 public void setAllowedSearchScopes(Set values) throws PropertyException
 {
  // A null set is refused as mandatory, while an empty set reaches setProperty.
  if (values == null)
   throw new PropertyIsMandatoryException(this, ALLOWED_SEARCH_SCOPES);
  setProperty(ALLOWED_SEARCH_SCOPES, values);
 }

  // allowed-subtrees ---------------------------------------------
 public Set getAllowedSubtrees()
 {
  //--- user value if there is one ---
  Set values = (Set)getProperty(ALLOWED_SUBTREES);
  // --- get default value if there is one ---
  if (values == null)
   values = (Set)getPropertyDefault(ALLOWED_SUBTREES);
  // Falls back to the single string default declared for this DN property when no value is stored.
  return values;
 }
 /**
  * Maps to the minimumBase attribute and is multi-valued, so several subtrees can be stored
  * together.
  */
 public void setAllowedSubtrees(Set values) throws PropertyException
 {
  // Same mandatory guard as the other defaulted properties.
  if (values == null)
   throw new PropertyIsMandatoryException(this, ALLOWED_SUBTREES);
  setProperty(ALLOWED_SUBTREES, values);
 }

  // allow-extended-operations ---------------------------------------------
 public Boolean getAllowExtendedOperations()
 {
  //--- user value if there is one ---
  Boolean value = (Boolean)getProperty(ALLOW_EXTENDED_OPERATIONS);
  //--- get default value if there is one ---
  if (value == null)
   value = (Boolean)getPropertyDefault(ALLOW_EXTENDED_OPERATIONS);
  return value;
 }
 public void setAllowExtendedOperations(Boolean value) throws PropertyException
 {
  if (value == null)
   throw new PropertyIsMandatoryException(this, ALLOW_EXTENDED_OPERATIONS);
  setProperty(ALLOW_EXTENDED_OPERATIONS, value);
 }

  // allow-inequality-search-operations ---------------------------------------------
 public Boolean getAllowInequalitySearchOperations()
 {
  //--- user value if there is one ---
  Boolean value = (Boolean)getProperty(ALLOW_INEQUALITY_SEARCH_OPERATIONS);
  //--- get default value if there is one ---
  if (value == null)
   value = (Boolean)getPropertyDefault(ALLOW_INEQUALITY_SEARCH_OPERATIONS);
  return value;
 }
 public void setAllowInequalitySearchOperations(Boolean value) throws PropertyException
 {
  if (value == null)
   throw new PropertyIsMandatoryException(this, ALLOW_INEQUALITY_SEARCH_OPERATIONS);
  setProperty(ALLOW_INEQUALITY_SEARCH_OPERATIONS, value);
 }

  // allow-modify-operations ---------------------------------------------
 public Boolean getAllowModifyOperations()
 {
  //--- user value if there is one ---
  Boolean value = (Boolean)getProperty(ALLOW_MODIFY_OPERATIONS);
  //--- get default value if there is one ---
  if (value == null)
   value = (Boolean)getPropertyDefault(ALLOW_MODIFY_OPERATIONS);
  return value;
 }
 public void setAllowModifyOperations(Boolean value) throws PropertyException
 {
  if (value == null)
   throw new PropertyIsMandatoryException(this, ALLOW_MODIFY_OPERATIONS);
  setProperty(ALLOW_MODIFY_OPERATIONS, value);
 }

  // allow-rename-operations ---------------------------------------------
 public Boolean getAllowRenameOperations()
 {
  //--- user value if there is one ---
  Boolean value = (Boolean)getProperty(ALLOW_RENAME_OPERATIONS);
  //--- get default value if there is one ---
  if (value == null)
   value = (Boolean)getPropertyDefault(ALLOW_RENAME_OPERATIONS);
  return value;
 }
 public void setAllowRenameOperations(Boolean value) throws PropertyException
 {
  if (value == null)
   throw new PropertyIsMandatoryException(this, ALLOW_RENAME_OPERATIONS);
  setProperty(ALLOW_RENAME_OPERATIONS, value);
 }

  // allow-search-operations ---------------------------------------------
 public Boolean getAllowSearchOperations()
 {
  //--- user value if there is one ---
  Boolean value = (Boolean)getProperty(ALLOW_SEARCH_OPERATIONS);
  //--- get default value if there is one ---
  if (value == null)
   value = (Boolean)getPropertyDefault(ALLOW_SEARCH_OPERATIONS);
  return value;
 }
 public void setAllowSearchOperations(Boolean value) throws PropertyException
 {
  if (value == null)
   throw new PropertyIsMandatoryException(this, ALLOW_SEARCH_OPERATIONS);
  setProperty(ALLOW_SEARCH_OPERATIONS, value);
 }

  // description ---------------------------------------------
 public String getDescription()
 {
  // Description has no default in its definition, so there is no fallback step here.
  return (String)getProperty(DESCRIPTION);
 }
 /**
  * No mandatory check, so null can be passed to setProperty for this optional text.
  */
 public void setDescription(String value)
  throws PropertyException
 {
  setProperty(DESCRIPTION, value);
 }

  // prohibited-comparable-attributes ---------------------------------------------
 public Set getProhibitedComparableAttributes()
 {
  // Like the allowed list, its default is the alias "none", so nothing is substituted when unset.
  return (Set)getProperty(PROHIBITED_COMPARABLE_ATTRIBUTES);
 }
 /**
  * Maps to forbiddenCompareAttribute; null is passed on unchecked, matching the other
  * alias-default properties.
  */
 public void setProhibitedComparableAttributes(Set values)
  throws PropertyException
 {
  setProperty(PROHIBITED_COMPARABLE_ATTRIBUTES, values);
 }

  // prohibited-subtrees ---------------------------------------------
 public Set getProhibitedSubtrees()
 {
  // Returns the stored DN set only; the "none" alias default is not applied by this getter.
  return (Set)getProperty(PROHIBITED_SUBTREES);
 }
 /**
  * Maps to the forbiddenSubtree attribute, kept separate from allowed-subtrees, which uses
  * minimumBase.
  */
 public void setProhibitedSubtrees(Set values)
  throws PropertyException
 {
  // Passes the set, including null, directly to the inherited setter without validation here.
  setProperty(PROHIBITED_SUBTREES, values);
 }

}
