/*
 * Plugs connection handlers into the generic create, list and delete subcommand framework
 * inherited from AbstractCreateableMultipleEntitySubCommandImpl. Property definitions, reading,
 * listing and creating instances are passed to ConnectionHandlerEntity. Translating between CLI
 * and internal property names is passed to ConnectionHandlerCliEntity. Connection handlers form a
 * flat, unordered set with no parent, and two built-in handlers are refused deletion by name.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.AbstractCreateableMultipleEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.CmdException;
import com.sun.directory.proxy.dpcfg.context.ConnectionHandlerEntity;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Subcommand implementation for connection-handler instances.
 */
public class ConnectionHandlerSubCommandImpl extends AbstractCreateableMultipleEntitySubCommandImpl {

    /**
     * The definitions depend on both the server version and the set of enabled compatibility
     * flags, and the caller supplies both.
     */
    public Map getEntityPropertyDefinitions(String serverVersionRef, Set compatFlagsEnabled) {
        return ConnectionHandlerEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsEnabled);
    }

    public List getCompatDealDefinitions() {
        return ConnectionHandlerEntity.getCompatDealDefinitions();
    }

    /**
     * The operand iterator is not consulted. A handler has no parent, so it is found by name
     * alone.
     */
    public Entity getInstance(
        DirContext dirContext, Iterator operandIterator, String name) 
        throws EntityReadFailureException, NamingException, VersionException {
        return ConnectionHandlerEntity.getInstance(dirContext, name);
    }
    
    /**
     * Matches the key under which CliEntityManifest registers this entity's name map.
     */
    public String getEntityName() { return "connection-handler"; }
    public String getEntityPluralName() { return "connection-handlers"; }

    public String[] listInstances(DirContext dirContext, Iterator operandIterator)
        throws NamingException, VersionException {
        return ConnectionHandlerEntity.listInstances(dirContext);
    }
    
    public SimpleEntity createInstance(DirContext dirContext, Iterator operandIterator, String name)
        throws VersionException {
        return ConnectionHandlerEntity.createInstance(dirContext, name);
    }
    
    /* 
     * This entity requires no validation of create cmd operands.  Therefore,
     * this method has no body.
     */
    @Override
    public void validateCreateCmdOperands(DirContext dirContext, ArrayList operands)
        throws CmdException, VersionException {
    }
    
    /**
     * These are external names, and each one is a key in ConnectionHandlerCliEntity's map.
     * externalNameToInternalName therefore resolves each of them rather than returning null.
     */
    public String[] getDefaultSummaryPropertyNames() {
        return new String[] {"is-enabled",
                             "priority",
                             "description"};
    }    
    
    /**
     * The lookup ignores case and returns null for a name it does not know.
     */
    public String internalNameToExternalName(String propertyName) {
        return ConnectionHandlerCliEntity.internalNameToExternalName(propertyName);
    }

    /**
     * The lookup is exact-case, so a differently cased or unknown name yields null.
     */
    public String externalNameToInternalName(String propertyName) {
        return ConnectionHandlerCliEntity.externalNameToInternalName(propertyName);
    }

    public Map getCliPropertyDefinitionMap() {
        return ConnectionHandlerCliEntity.getCliPropertyDefinitionMap();
    }

    /*
     * This entity is not an ordered entity, and therefore always returns false.
     */
    public boolean isOrderEntity() {
        return false;
    }

    /*
     * The two built-in connection handlers cannot be deleted.
     */
    public boolean isDeletableEntity(SimpleEntity entity) {
        // The comparison ignores case, so "Default Connection Handler" is also kept. Any other
        // name is deletable, including one that only contains these words.
        if (entity.getName().compareToIgnoreCase("default connection handler") != 0 &&
            entity.getName().compareToIgnoreCase("directory services administrators") != 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /*
     * Connection handlers have no parents, so this method returns null.
     */
    public String[] listParentEntities(DirContext dirContext)
        throws NamingException, VersionException {
        // Returns null rather than an empty array.
        return null;
    }

    /*
     * Connection handlers have no parent entity, so this method returns null.
     */
    public String getParentEntityName() {
        return null;
    }

    /*
     * Connection handlers have no parent entity, so this method returns null.
     */
    public Entity getParentInstance(DirContext dirContext, String parentEntityName)
        throws EntityReadFailureException, NamingException, VersionException {
        return null;
    }    
    
}
