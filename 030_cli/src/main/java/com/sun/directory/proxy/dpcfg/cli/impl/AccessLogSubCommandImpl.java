package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.BasicEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.context.AccessLogEntity;
import com.sun.directory.proxy.dpcfg.context.LDAPDataViewEntity;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * CLI subcommand binding for the singleton "access-log" entity. It has no parent and takes no name
 * operand.
 */
public class AccessLogSubCommandImpl implements BasicEntitySubCommandImpl {
    
    /** Creates a new instance of AccessLogSubCommandImpl. */
    public AccessLogSubCommandImpl() {
    }
    
    /**
     * Get the suitable version for the &quot;access-log&quot; entity.
     *
     * @return The suitable version.
     */
    public SuitableVersions getSuitableVersions() {
        return AccessLogEntity.getSuitableVersions();
    }
    
    /**
     * Return a map of the values that represents the property
     * definition(s) for the &quot;access-log&quot; entity.
     *
     * @param serverVersionRef The server version.
     * @param compatFlagsEnabled The set of enabled compatability flags.
     * @return The entity property definitions.
     */
    public Map getEntityPropertyDefinitions(String serverVersionRef, Set compatFlagsEnabled) {
        return AccessLogEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsEnabled);
    }
    
    /**
     * Return the List object containing the compatibility deal
     * definitions.
     *
     * @return The list of compat deal definitions.
     */
    public List getCompatDealDefinitions() {
        // Compat deals come from LDAPDataViewEntity, not AccessLogEntity. A change to that list
        // alters what this subcommand reports.
        return LDAPDataViewEntity.getCompatDealDefinitions();
    }
    
    /**
     * Get the map of CLI properties to entity properties.
     * 
     * @return The map of CLI properties to entity properties.
     */
    public Map getCliEntityPropertyDefinitions() {
        return AccessLogCliEntity.getCliPropertyDefinitionMap();
    }
    
    /**
     * Get a specific instance of the calls corresponding entity.
     *
     * @param dirContext The directory context.
     * @param operandIterator The command operands for the entity.
     * @param name The name of the entity instance.
     * @return The populated instance of AccessLogEntity corresponding
     * to the reference entity.
     * @throws EntityReadFailureException Thrown if the entity reference
     * cannot be populated with the properties of the entity.
     * @throws NamingException Thrown for all other types of naming conditions.
     * @throws VersionException Thrown if the target server version is not
     * supported by the entity.
     */
    public Entity getInstance(DirContext dirContext, Iterator operandIterator, String name)
    throws EntityReadFailureException, NamingException, VersionException {
        // There is only one access log, so the operands and the name are ignored and each call
        // builds a fresh entity from the context.
        return new AccessLogEntity(dirContext);
    }
    
    /**
     * Get the name for the entity.
     * 
     * @return the entity name.
     */
    public String getEntityName() {
        // This string must stay in line with the entity name the CLI dispatches on.
        return "access-log";
    }
    
    public String internalNameToExternalName(String propertyName) {
        return AccessLogCliEntity.internalNameToExternalName(propertyName);
    }
    
    public String externalNameToInternalName(String propertyName) {
        return AccessLogCliEntity.externalNameToInternalName(propertyName);
    }
    
    public Map getCliPropertyDefinitionMap() {
        return AccessLogCliEntity.getCliPropertyDefinitionMap();
    }
    
    public String getParentEntityName() {
        // A null parent name marks this as a top-level entity, so getParentInstance is never
        // meaningful here.
        return null;
    }
    
    public Entity getParentInstance(DirContext dirContext, String parentEntityName)
    throws EntityReadFailureException, NamingException, VersionException {
        return null;
    }
}
