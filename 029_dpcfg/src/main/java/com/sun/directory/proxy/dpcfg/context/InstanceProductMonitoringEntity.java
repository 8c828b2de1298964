/*
 * Defines the monitoring entity for entries under cn=Instance,cn=DPS,cn=Product,cn=monitor, and
 * differs from InstanceMonitoringEntity in its id and that base DN. It carries one hidden,
 * read-only string property, built lazily along with the compatibility list and SuitableVersions
 * by synchronized static getters, while a static block prepares the DN template and object-class
 * maps given to MonitoringEntity. getInstance builds the entity for a name, calls checkObjectClass
 * and reads its properties for the server's version. listInstances searches the fixed base DN for
 * extensibleobject entries.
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

public class InstanceProductMonitoringEntity extends MonitoringEntity
{
  public static final String                     ENTITY_ID            = "instance-product-monitoring";
  public static final String                     HOSTNAME_INSTANCEPATH = "hostname-instancepath";

  private static Map ENTITY_PROPERTIES    = null;

  private static ArrayList compatDeals = null;

  /**
   * One shared SuitableVersions, built from SuitableVersions.getOriginalRelease() on the first
   * synchronized call and returned unchanged afterwards.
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
   * Delegates to the inherited buildPropDefMap with the base definitions and the compatibility
   * list, which stays empty because it is built from a HashMap that nothing fills.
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
        // HIDDEN and READ_ONLY, and given "cn", the same attribute that carries $name in this
        // entity's DN template.
        ENTITY_PROPERTIES.put(HOSTNAME_INSTANCEPATH,
            new StringPropertyDefinition(HOSTNAME_INSTANCEPATH,
                new PropertyOptionSet(PropertyOption.HIDDEN, PropertyOption.READ_ONLY), null,
                "cn", null));
      }
    return ENTITY_PROPERTIES;
  }
  static
  {
    // Monitoring entities are named by maps of initial name parts -> DN component subtrees
    // $<initial name part> in the value gets replaced with the value of that initial name part in the name map
    templateMap.put("entity", "cn=$name, cn=Instance,cn=DPS,cn=Product,cn=monitor");
    objectClassMap = new HashMap();
    // listInstances filters on this same extensibleobject class.
    objectClassMap.put("entity", new String[] {"top", "extensibleobject"});
  }
  public static InstanceProductMonitoringEntity getInstance(DirContext dirContext, String name)
  throws NamingException, EntityReadFailureException, VersionException {
    Map parameterMap = new HashMap();
    parameterMap.put("name", name);

    InstanceProductMonitoringEntity entity =
      new InstanceProductMonitoringEntity(dirContext,
          name, parameterMap);
    // Reading comes after checkObjectClass and after the server version is known, because
    // readPropertiesFromServer takes that version.
    entity.checkObjectClass(dirContext);
    String serverVersion = VendorVersion.getValue(dirContext);
    entity.readPropertiesFromServer(serverVersion);
    return entity;
  }
  public static String[] listInstances(DirContext dirContext)
  throws NamingException, VersionException {
    String ldapFilter = "(objectClass=extensibleobject)";
    String ldapBaseDNTemplate = "cn=Instance,cn=DPS,cn=Product,cn=monitor";
    Map parameterMap = new HashMap();
    // The base DN template contains no $ parts, so an empty parameter map is enough.
    DN baseDN = Entity.doLDAPNameTemplateSubstitution(ldapBaseDNTemplate, parameterMap);
    return DpcfgSimpleEntityFinder.listInstances(dirContext, baseDN, ldapFilter);
  }
  private InstanceProductMonitoringEntity(DirContext dirContext, String name, Map parameterMap)
  throws VersionException {
    // Always false: instances of this class stand for existing entries only.
    super(ENTITY_ID, getPropertyDefinitionMap(), dirContext,
        templateMap, parameterMap, false, objectClassMap, name);
  }
  public String getHostnameInstancepath()
  {
    // The cast matches the StringPropertyDefinition registered for this key.
    return (String) getProperty(HOSTNAME_INSTANCEPATH);
  }
}
