/*
 * Defines the monitoring entity read from entries under
 * cn=Instance,cn=DPS6.0,cn=Product,cn=monitor, exposing one hidden, read-only string property.
 * Lazily built, synchronized static getters supply the property definitions, the compatibility
 * list and SuitableVersions, while a static block fills the DN template and object-class maps that
 * the private constructor hands to MonitoringEntity. Instances come only from getInstance, which
 * constructs the entity, calls checkObjectClass and then reads its properties for the server's
 * version. listInstances searches the fixed base DN for extensibleobject entries.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.MonitoringEntity;
import com.sun.directory.proxy.dpcfg.generic.PropertyOption;
import com.sun.directory.proxy.dpcfg.generic.PropertyOptionSet;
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

public class InstanceMonitoringEntity extends MonitoringEntity
{
  public static final String                     ENTITY_ID            = "instance-monitoring";
  public static final String                     HOSTNAME_INSTANCEPATH = "hostname-instancepath";

  private static Map ENTITY_PROPERTIES    = null;

  private static ArrayList compatDeals = null;

  /**
   * Built on first request by the synchronized getter below, so every caller, EntityManifest
   * included, receives the same object.
   */
  private static SuitableVersions suitableVersions = null;
  public static synchronized SuitableVersions getSuitableVersions()
  {
    if (suitableVersions == null)
      {
        suitableVersions = new SuitableVersions(SuitableVersions.getOriginalRelease(), null);
      }
    return suitableVersions;
  }
  private static Map             templateMap          = new HashMap();
  private static Map             objectClassMap;
  /**
   * Combines the base definitions with the compatibility list for a server version and set of
   * enabled flags via the inherited buildPropDefMap; the list built below comes from a HashMap
   * that nothing fills, so it is empty.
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
        // The single property is flagged HIDDEN and READ_ONLY and is given "cn", the attribute
        // that holds $name in the DN template below.
        ENTITY_PROPERTIES.put(HOSTNAME_INSTANCEPATH,
            new StringPropertyDefinition(HOSTNAME_INSTANCEPATH,
                new PropertyOptionSet(PropertyOption.HIDDEN, PropertyOption.READ_ONLY), null,
                "cn", null));
      }
    return ENTITY_PROPERTIES;
  }
  /**
   * templateMap is already created by its declaration above, which runs earlier in textual order,
   * so this block can put into it.
   */
  static
  {
    // Monitoring entities are named by maps of initial name parts -> DN component subtrees
    // $<initial name part> in the value gets replaced with the value of that initial name part in the name map
    templateMap.put("entity", "cn=$name, cn=Instance,cn=DPS6.0,cn=Product,cn=monitor");
    objectClassMap = new HashMap();
    objectClassMap.put("entity", new String[] {"top", "extensibleobject"});
  }

  public static InstanceMonitoringEntity getInstance(DirContext dirContext, String name)
  throws NamingException, EntityReadFailureException, VersionException {
    Map parameterMap = new HashMap();
    // The "name" key matches $name in the template, e.g. name "host1" gives cn=host1,
    // cn=Instance,cn=DPS6.0,cn=Product,cn=monitor.
    parameterMap.put("name", name);

    InstanceMonitoringEntity entity =
      new InstanceMonitoringEntity(dirContext,
          name, parameterMap);
    entity.checkObjectClass(dirContext);
    // The server version is fetched after the object-class check because readPropertiesFromServer
    // takes it as its argument, so the check runs before any property is read.
    String serverVersion = VendorVersion.getValue(dirContext);
    entity.readPropertiesFromServer(serverVersion);
    return entity;
  }
  public static String[] listInstances(DirContext dirContext)
  throws NamingException, VersionException {
    String ldapFilter = "(objectClass=extensibleobject)";
    String ldapBaseDNTemplate = "cn=Instance,cn=DPS6.0,cn=Product,cn=monitor";
    Map parameterMap = new HashMap();
    // The base template has no $ parts, so an empty parameter map is enough for the substitution.
    DN baseDN = Entity.doLDAPNameTemplateSubstitution(ldapBaseDNTemplate, parameterMap);
    return DpcfgSimpleEntityFinder.listInstances(dirContext, baseDN, ldapFilter);
  }
  private InstanceMonitoringEntity(DirContext dirContext, String name, Map parameterMap) throws VersionException {
    // This class has no create path; every instance is built for an existing entry and passes
    // false.
    super(ENTITY_ID, getPropertyDefinitionMap(), dirContext,
        templateMap, parameterMap, false, objectClassMap, name);
  }
  public String getHostnameInstancepath()
  {
    // The cast relies on the property being a StringPropertyDefinition, as defined above.
    return (String) getProperty(HOSTNAME_INSTANCEPATH);
  }
}
