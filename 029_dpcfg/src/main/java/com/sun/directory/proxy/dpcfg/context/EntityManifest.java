/*
 * Keeps a registry of every configuration entity type, keyed by its lowercase id, that maps each
 * id to that entity class's property definition map and to its SuitableVersions. The static
 * initializer fills both TreeMaps once, during class initialization, by calling each entity
 * class's static getters. Lookups trim and lowercase the caller's name before matching, and an
 * unregistered name raises EntityException instead of returning null. The entity iterator yields
 * the ids in sorted order because the backing map is a TreeMap.
 */
package com.sun.directory.proxy.dpcfg.context;

import com.sun.directory.proxy.dpcfg.generic.EntityException;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class EntityManifest
{
  /**
   * Created at its declaration, which runs before the static block below, so the block can put
   * into it directly; keys must already be trimmed and lowercase, because lookups only search for
   * that form and a key such as "Server" could never be found.
   */
  private static Map                             propertyManifest     = new TreeMap();
  /**
   * Assigned only in the static block and given the same 29 ids as propertyManifest; an id added
   * to one map but not the other would pass one getter and throw in the other.
   */
  private static Map                             entitySuitableVersions;

  /**
   * Normalizes the name first, so "  JDBC-Attr " resolves to the "jdbc-attr" entry; a null name
   * fails with NullPointerException at trim, before any lookup.
   */
  public static com.sun.directory.proxy.dpcfg.generic.SuitableVersions getSuitableVersions(String entity) throws EntityException {
    String cname = entity.trim().toLowerCase();
    // An unknown id throws with the caller's unnormalized string in the message, e.g. input "Foo "
    // gives Unknown entity "Foo ".
    if (!entitySuitableVersions.containsKey(cname)) {
      throw new EntityException("Unknown entity \"" + entity + "\"");
    }
    return (com.sun.directory.proxy.dpcfg.generic.SuitableVersions) entitySuitableVersions.get(cname);
  }

  /**
   * Returns the stored map object itself; for the entity classes shown here that is the same
   * cached static map their getPropertyDefinitionMap() builds, so changes made through it are seen
   * by every later caller.
   */
  public static Map getPropertyDefinitionMap(String entity) throws EntityException {
    String cname = entity.trim().toLowerCase();

    if (!propertyManifest.containsKey(cname)) {
      throw new EntityException("Unknown entity \"" + entity + "\"");
    }
    return (Map) propertyManifest.get(cname);
  }

  /**
   * Walks the TreeMap's key set, so ids come out in ascending string order, with "access-log"
   * first and "virtual-transformation" last.
   */
  public static Iterator getEntityIterator() {
    return propertyManifest.keySet().iterator();
  }

  static {
    // Each put calls the entity class's static getter, which builds that class's cached
    // definitions on first call; this also initializes each listed class.
    propertyManifest.put("access-log", AccessLogEntity.getPropertyDefinitionMap());
    propertyManifest.put("attached-jdbc-data-source", AttachedJDBCDataSourceEntity.getPropertyDefinitionMap());
    propertyManifest.put("attached-ldap-data-source", AttachedLDAPDataSourceEntity.getPropertyDefinitionMap());
    propertyManifest.put("connection-handler", ConnectionHandlerEntity.getPropertyDefinitionMap());
    propertyManifest.put("coordinator-data-view", CoordinatorDataViewEntity.getPropertyDefinitionMap());
    propertyManifest.put("custom-search-size-limit", CustomSearchSizeLimitEntity.getPropertyDefinitionMap());
    propertyManifest.put("error-log", ErrorLogEntity.getPropertyDefinitionMap());
    propertyManifest.put("instance-monitoring", InstanceMonitoringEntity.getPropertyDefinitionMap());
    propertyManifest.put("instance-product-monitoring", InstanceProductMonitoringEntity.getPropertyDefinitionMap());
    propertyManifest.put("jdbc-attr", JDBCAttrEntity.getPropertyDefinitionMap());
    propertyManifest.put("jdbc-data-source", JDBCDataSourceEntity.getPropertyDefinitionMap());
    propertyManifest.put("jdbc-data-source-pool", JDBCDataSourcePoolEntity.getPropertyDefinitionMap());
    propertyManifest.put("jdbc-data-view", JDBCDataViewEntity.getPropertyDefinitionMap());
    propertyManifest.put("jdbc-object-class", JDBCObjectClassEntity.getPropertyDefinitionMap());
    propertyManifest.put("jdbc-table", JDBCTableEntity.getPropertyDefinitionMap());
    propertyManifest.put("join-data-view", JoinDataViewEntity.getPropertyDefinitionMap());
    propertyManifest.put("ldap-data-source", LDAPDataSourceEntity.getPropertyDefinitionMap());
    propertyManifest.put("ldap-data-source-pool", LDAPDataSourcePoolEntity.getPropertyDefinitionMap());
    propertyManifest.put("ldap-data-view", LDAPDataViewEntity.getPropertyDefinitionMap());
    propertyManifest.put("ldap-listener", LDAPListenerEntity.getPropertyDefinitionMap());
    propertyManifest.put("ldaps-listener", LDAPSListenerEntity.getPropertyDefinitionMap());
    propertyManifest.put("ldif-data-view", LDIFDataViewEntity.getPropertyDefinitionMap());
    propertyManifest.put("request-filtering-policy", RequestFilteringPolicyEntity.getPropertyDefinitionMap());
    propertyManifest.put("resource-limits-policy", ResourceLimitsPolicyEntity.getPropertyDefinitionMap());
    propertyManifest.put("search-data-hiding-rule", SearchDataHidingRuleEntity.getPropertyDefinitionMap());
    propertyManifest.put("server", ServerEntity.getPropertyDefinitionMap());
    propertyManifest.put("user-mapping", UserMappingEntity.getPropertyDefinitionMap());
    propertyManifest.put("virtual-aci", VirtualACIEntity.getPropertyDefinitionMap());
    propertyManifest.put("virtual-transformation", VirtualTransformationEntity.getPropertyDefinitionMap());

    // Because this block runs once during class initialization, both maps are complete before any
    // getter of this class can run.
    entitySuitableVersions = new TreeMap();
    entitySuitableVersions.put("access-log", AccessLogEntity.getSuitableVersions());
    entitySuitableVersions.put("attached-jdbc-data-source", AttachedJDBCDataSourceEntity.getSuitableVersions());
    entitySuitableVersions.put("attached-ldap-data-source", AttachedLDAPDataSourceEntity.getSuitableVersions());
    entitySuitableVersions.put("connection-handler", ConnectionHandlerEntity.getSuitableVersions());
    entitySuitableVersions.put("coordinator-data-view", CoordinatorDataViewEntity.getSuitableVersions());
    entitySuitableVersions.put("custom-search-size-limit", CustomSearchSizeLimitEntity.getSuitableVersions());
    entitySuitableVersions.put("error-log", ErrorLogEntity.getSuitableVersions());
    entitySuitableVersions.put("instance-monitoring", InstanceMonitoringEntity.getSuitableVersions());
    entitySuitableVersions.put("instance-product-monitoring", InstanceProductMonitoringEntity.getSuitableVersions());
    entitySuitableVersions.put("jdbc-attr", JDBCAttrEntity.getSuitableVersions());
    entitySuitableVersions.put("jdbc-data-source", JDBCDataSourceEntity.getSuitableVersions());
    entitySuitableVersions.put("jdbc-data-source-pool", JDBCDataSourcePoolEntity.getSuitableVersions());
    entitySuitableVersions.put("jdbc-data-view", JDBCDataViewEntity.getSuitableVersions());
    entitySuitableVersions.put("jdbc-object-class", JDBCObjectClassEntity.getSuitableVersions());
    entitySuitableVersions.put("jdbc-table", JDBCTableEntity.getSuitableVersions());
    entitySuitableVersions.put("join-data-view", JoinDataViewEntity.getSuitableVersions());
    entitySuitableVersions.put("ldap-data-source", LDAPDataSourceEntity.getSuitableVersions());
    entitySuitableVersions.put("ldap-data-source-pool", LDAPDataSourcePoolEntity.getSuitableVersions());
    entitySuitableVersions.put("ldap-data-view", LDAPDataViewEntity.getSuitableVersions());
    entitySuitableVersions.put("ldap-listener", LDAPListenerEntity.getSuitableVersions());
    entitySuitableVersions.put("ldaps-listener", LDAPSListenerEntity.getSuitableVersions());
    entitySuitableVersions.put("ldif-data-view", LDIFDataViewEntity.getSuitableVersions());
    entitySuitableVersions.put("request-filtering-policy", RequestFilteringPolicyEntity.getSuitableVersions());
    entitySuitableVersions.put("resource-limits-policy", ResourceLimitsPolicyEntity.getSuitableVersions());
    entitySuitableVersions.put("search-data-hiding-rule", SearchDataHidingRuleEntity.getSuitableVersions());
    entitySuitableVersions.put("server", ServerEntity.getSuitableVersions());
    entitySuitableVersions.put("user-mapping", UserMappingEntity.getSuitableVersions());
    entitySuitableVersions.put("virtual-aci", VirtualACIEntity.getSuitableVersions());
    entitySuitableVersions.put("virtual-transformation", VirtualTransformationEntity.getSuitableVersions());
  }
}
