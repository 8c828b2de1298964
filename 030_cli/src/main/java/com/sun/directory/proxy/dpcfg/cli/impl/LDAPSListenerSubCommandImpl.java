package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.BasicEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.context.LDAPSListenerEntity;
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
 * There is a single LDAPS listener, so no instance name is needed to find it.
 */
public class
LDAPSListenerSubCommandImpl
    implements BasicEntitySubCommandImpl
{

    /**
     * Name under which the CLI knows this entity.
     */
    public String
    getEntityName()
    {
	return "ldaps-listener";
    }

    /**
     * Uses the entity's own version range so the CLI and the context class agree on which servers
     * are supported.
     */
    public SuitableVersions
    getSuitableVersions()
    {
	return LDAPSListenerEntity.getSuitableVersions();
    }
    
    /**
     * The version and flags decide which property definitions apply on that server.
     */
    public Map
    getEntityPropertyDefinitions(String version, Set reservedVersionFlags)
    {
	return LDAPSListenerEntity.getPropertyDefinitionMap(version, reservedVersionFlags);
    }

    /**
     * Delegates so the CLI sees the same deals as the entity.
     */
    public List
    getCompatDealDefinitions()
    {
	return LDAPSListenerEntity.getCompatDealDefinitions();
    }


    /**
     * Returns the LDAPS listener entity. The name operands and the entity
     * name are not used.
     *
     * @return               The entity instance.
     */

    public Entity
    getInstance(DirContext ctx, Iterator nameOperandList, String internalEntityName)
	throws EntityReadFailureException, 
	       NamingException,
	       VersionException
    {
	// The name operands and the entity name are ignored; every call builds a new entity from ctx.
	return new LDAPSListenerEntity(ctx);
    }


    /**
     * Translates an internal name to the corresponding external, display name.
     *
     * @param name The internal name to be translated.
     * 
     * @return     The translated name.
     */
    public String
    internalNameToExternalName(String name)
    {
	// All name translation goes through LDAPSListenerCliEntity.
	return LDAPSListenerCliEntity.internalNameToExternalName(name);
    }


    /**
     * Translates an external, display name to the corresponding internal name.
     *
     * @param name The external name to be translated.
     * 
     * @return     The translated name.
     */
    public String
    externalNameToInternalName(String name)
    {
	return LDAPSListenerCliEntity.externalNameToInternalName(name); 
    }


    /**
     * This method returns the display name to internal name mapping for all 
     * cli display properties related to the entity.
     *
     * @return Map   The mapping as a Map
     */
    public Map
    getCliPropertyDefinitionMap()
    {
	return LDAPSListenerCliEntity.getCliPropertyDefinitionMap();
    }

    public String
    getParentEntityName()
    {
	// The listener has no parent entity, so both parent methods return null.
	return null;
    }


    /**
     * Returns null for the same reason getParentEntityName does; callers must handle a null
     * parent.
     */
    public Entity
    getParentInstance(DirContext dirCtx, String parentName)
	throws EntityReadFailureException,
	       NamingException,
	       VersionException
    {
	return null;
    }





}
