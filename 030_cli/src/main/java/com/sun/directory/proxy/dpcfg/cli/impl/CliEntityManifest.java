package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.generic.EntityException;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Manifest of the list of CliEntity objects.  Note that CliEntity is not a 
 * parent class of the various CliEntity objects.
 */
public class CliEntityManifest {
    /**
     * TreeMap keeps the entity names sorted, so getEntityIterator always yields them in
     * alphabetical order. Keys must be lower case, since lookups lower-case the requested name
     * before matching.
     */
    private static Map cliPropertyManifest = new TreeMap();
    
    static {
        // Each entry shares the entity class's own map rather than a copy, so changes made through
        // either reference are seen by both.
        cliPropertyManifest.put("access-log", AccessLogCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("attached-jdbc-data-source", AttachedJDBCDataSourceCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("attached-ldap-data-source", AttachedLDAPDataSourceCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("connection-handler", ConnectionHandlerCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("coordinator-data-view", CoordinatorDataViewCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("custom-search-size-limit", CustomSearchSizeLimitCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("error-log", ErrorLogCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("jdbc-attr", JDBCAttrCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("jdbc-data-source", JDBCDataSourceCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("jdbc-data-source-pool", JDBCDataSourcePoolCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("jdbc-data-view", JDBCDataViewCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("jdbc-object-class", JDBCObjectClassCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("jdbc-table", JDBCTableCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("join-data-view", JoinDataViewCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("ldap-data-source", LDAPDataSourceCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("ldap-data-source-pool", LDAPDataSourcePoolCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("ldap-data-view", LDAPDataViewCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("ldap-listener", LDAPListenerCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("ldaps-listener", LDAPSListenerCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("ldif-data-view", LDIFDataViewCliEntity.getCliPropertyDefinitionMap());        
        cliPropertyManifest.put("request-filtering-policy", RequestFilteringPolicyCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("resource-limits-policy", ResourceLimitsPolicyCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("search-data-hiding-rule", SearchDataHidingRuleCliEntity.getCliPropertyDefinitionMap());        
        cliPropertyManifest.put("server", ServerCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("user-mapping", UserMappingCliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("virtual-aci", VirtualACICliEntity.getCliPropertyDefinitionMap());
        cliPropertyManifest.put("virtual-transformation", VirtualTransformationCliEntity.getCliPropertyDefinitionMap());        
    }
    
    /**
     * Return the map of property names for the given entity.  Each Map
     * maps the external (CLI) property names to the internal ones.
     *
     * @param entity The CLI name of the entity in question.
     * @return Map of property names.
     * @throws EntityException if there is no such entity in this manifest.
     */  
    public static Map getCliPropertyDefinitionMap(String entity)
        throws EntityException {
        // Surrounding whitespace and letter case are ignored, so " Server " finds "server". A null
        // entity throws NullPointerException here, not EntityException.
        String cname = entity.trim().toLowerCase();
        // Checked explicitly so that an unknown name raises EntityException instead of returning
        // null to the caller.
        if (!cliPropertyManifest.containsKey(cname)) {
            // The message quotes the name exactly as given, before trimming and lower-casing.
            throw new EntityException("Unknown entity \"" + entity + "\"");
        }
        return (Map) cliPropertyManifest.get(cname);
    }
    
    /**
     * Return an iterator over the entity names.  The entity names are
     * the keys to the cliPropertyManifest Map.
     */
    public static Iterator getEntityIterator() {
        // The iterator runs over the live key set of the shared manifest, so callers must not
        // modify the map while iterating.
        return cliPropertyManifest.keySet().iterator();
    }
}
