/*
 * Models one JDBC attribute configuration entry, stored as cn=<name> under its table's entry in
 * cn=jdbc tables, cn=config, with four string properties. Two of them, attr-name and sql-column,
 * are MANDATORY with no default, while ldap-syntax and sql-syntax carry defaults that their
 * getters fall back to when unset. createInstance only constructs an entity flagged as new,
 * whereas getInstance builds one for an existing entry, calls checkObjectClass and reads its
 * properties for the server's version. Definitions, the compatibility list and SuitableVersions
 * are built once by synchronized static getters and shared by every instance.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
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

public class JDBCAttrEntity extends SimpleEntity
{
  public static final String                     ENTITY_ID            = "jdbc-attr";
  public static final String                     ATTR_NAME            = "attr-name";
  public static final String                     LDAP_SYNTAX          = "ldap-syntax";
  public static final String                     SQL_COLUMN           = "sql-column";
  public static final String                     SQL_SYNTAX           = "sql-syntax";
  /**
   * Stays null until the first synchronized getPropertyDefinitionMap() call, then holds the one
   * map that every caller and every instance shares.
   */
  private static Map ENTITY_PROPERTIES    = null;

  private static ArrayList compatDeals = null;

  private static SuitableVersions suitableVersions = null;
  public static synchronized SuitableVersions getSuitableVersions()
  {
    if (suitableVersions == null)
      {
        suitableVersions = new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
      }
    return suitableVersions;
  }
  /**
   * Filled by the static block below; after that it is only read, when the constructor passes it
   * to SimpleEntity.
   */
  private static Map             templateMap          = new HashMap();
  private static Map             objectClassMap;
  /**
   * Combines the base definitions with the compatibility list through the inherited
   * buildPropDefMap; that list comes from an unfilled HashMap and is empty.
   */
  public static Map getPropertyDefinitionMap(String serverVersionRef, Set compatFlagsEnabled) {
    Map basicMap = getPropertyDefinitionMap();
    ArrayList compatDealsList = getCompatDealDefinitions();
    return buildPropDefMap(basicMap, compatDealsList, serverVersionRef, compatFlagsEnabled);
  }
  protected ArrayList getCompatDeals()
  {
    return getCompatDealDefinitions();
  }
  public static synchronized ArrayList getCompatDealDefinitions()
  {
    if (compatDeals == null)
      {
        compatDeals = new ArrayList();
        HashMap map = new HashMap();
        // Add new INITIAL release definitions
        compatDeals.addAll(map.values()); 
      }
    return compatDeals;
  }
  public static synchronized Map getPropertyDefinitionMap() {
    if (ENTITY_PROPERTIES == null)
      {
        ENTITY_PROPERTIES = new HashMap();
        // attr-name is MANDATORY and has no default, so getAttrName has no fallback and returns
        // whatever getProperty holds, including null.
        ENTITY_PROPERTIES.put(ATTR_NAME,
            new StringPropertyDefinition(ATTR_NAME,
                new PropertyOptionSet(PropertyOption.MANDATORY), null,
                "jdbcAttributeName", null));
        // ldap-syntax defaults to "cis" through setDefaultStringValue, which getLDAPSyntax reaches
        // via getPropertyDefault when nothing is set.
        ENTITY_PROPERTIES.put(LDAP_SYNTAX,
            new StringPropertyDefinition(LDAP_SYNTAX,
                PropertyOptionSet.EMPTY, null,
                "ldapSyntax", null).setDefaultStringValue(new String[] {"cis"}));
        ENTITY_PROPERTIES.put(SQL_COLUMN,
            new StringPropertyDefinition(SQL_COLUMN,
                new PropertyOptionSet(PropertyOption.MANDATORY), null,
                "sqlColumn", null));
        // sql-syntax defaults to "VARCHAR" in the same way, which getSqlSyntax falls back to.
        ENTITY_PROPERTIES.put(SQL_SYNTAX,
            new StringPropertyDefinition(SQL_SYNTAX,
                PropertyOptionSet.EMPTY, null,
                "sqlSyntax", null).setDefaultStringValue(new String[] {"VARCHAR"}));
      }
    return ENTITY_PROPERTIES;
  }
  static
  {
    // Persistent entities are named by maps of initial name parts -> DN component subtrees
    // $<initial name part> in the value gets replaced with the value of that initial name part in the name map
    templateMap.put("entity", "cn=$name, cn=$jdbcTable, cn=jdbc tables, cn=config");
    objectClassMap = new HashMap();
    // jdbcAttribute is also the object class listInstances filters on.
    objectClassMap.put("entity", new String[] {"top", "configEntry", "jdbcAttribute"});
  }
  /**
   * Passes true as newInstance and skips the checkObjectClass call and the property read that
   * getInstance performs.
   */
  public static JDBCAttrEntity createInstance(DirContext dirContext, String name, String jdbcTable)
  throws VersionException {
    Map parameterMap = new HashMap();
    parameterMap.put("name", name);
    parameterMap.put("jdbcTable", jdbcTable);
    return new JDBCAttrEntity(dirContext, name, parameterMap, true);
  }
  public static JDBCAttrEntity getInstance(DirContext dirContext, String name, String jdbcTable)
  throws NamingException, EntityReadFailureException, VersionException {
    Map parameterMap = new HashMap();
    parameterMap.put("name", name);
    parameterMap.put("jdbcTable", jdbcTable);
    // false marks an existing entry; the object-class check and the version-based property read
    // follow in that order.
    JDBCAttrEntity entity = new JDBCAttrEntity(dirContext, name, parameterMap, false);
    entity.checkObjectClass(dirContext);
    String serverVersion = VendorVersion.getValue(dirContext);
    entity.readPropertiesFromServer(serverVersion);
    return entity;
  }
  public static String[] listInstances(DirContext dirContext, String jdbcTable)
  throws NamingException, VersionException {
    String ldapFilter = "(objectClass=jdbcAttribute)";
    // The entity template without its cn=$name step, so the search base is the table's own entry,
    // e.g. cn=employee, cn=jdbc tables, cn=config.
    String ldapBaseDNTemplate = "cn=$jdbcTable, cn=jdbc tables, cn=config";
    Map parameterMap = new HashMap();
    parameterMap.put("jdbcTable", jdbcTable);
    DN baseDN = Entity.doLDAPNameTemplateSubstitution(ldapBaseDNTemplate, parameterMap);
    return DpcfgSimpleEntityFinder.listInstances(dirContext, baseDN, ldapFilter);
  }
  private JDBCAttrEntity(DirContext dirContext, String name, Map parameterMap, boolean newInstance)
  throws VersionException {
    super(ENTITY_ID, getPropertyDefinitionMap(), dirContext,
        templateMap, parameterMap, newInstance, objectClassMap, name);
  }
  public String getAttrName()
  {
    return (String) getProperty(ATTR_NAME);
  }
  public void setAttrName(String value)
  throws PropertyException {
    // A null value is refused with PropertyIsMandatoryException before setProperty runs, matching
    // the MANDATORY option on this property.
    if (value == null) throw new PropertyIsMandatoryException(this, ATTR_NAME);
    setProperty(ATTR_NAME, value);
  }
  public String getLDAPSyntax()
  {
    String value = (String) getProperty(LDAP_SYNTAX);
    // When no value is set, falls back to getPropertyDefault, the source of the "cis" default set
    // on the definition.
    if (value == null) value = (String) getPropertyDefault(LDAP_SYNTAX);
    return value;
  }
  public void setLDAPSyntax(String value)
  throws PropertyException {
    // Null is refused here even though this property is not MANDATORY, so this setter cannot reset
    // the value to its default.
    if (value == null) throw new PropertyIsMandatoryException(this, LDAP_SYNTAX);
    setProperty(LDAP_SYNTAX, value);
  }
  public String getSqlColumn()
  {
    return (String) getProperty(SQL_COLUMN);
  }
  public void setSqlColumn(String value)
  throws PropertyException {
    // sql-column is MANDATORY, so null is refused before setProperty runs.
    if (value == null) throw new PropertyIsMandatoryException(this, SQL_COLUMN);
    setProperty(SQL_COLUMN, value);
  }
  public String getSqlSyntax()
  {
    String value = (String) getProperty(SQL_SYNTAX);
    // Unset sql-syntax falls back to getPropertyDefault, the source of the "VARCHAR" default on
    // the definition.
    if (value == null) value = (String) getPropertyDefault(SQL_SYNTAX);
    return value;
  }
  public void setSqlSyntax(String value)
  throws PropertyException {
    // As with ldap-syntax, null is refused despite the default, so the stored value cannot be
    // cleared through this setter.
    if (value == null) throw new PropertyIsMandatoryException(this, SQL_SYNTAX);
    setProperty(SQL_SYNTAX, value);
  }
}
