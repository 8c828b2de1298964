/*
 * Adapts the single global server configuration to the command-line subcommand contract. Versions,
 * property definitions and compatibility deals come from ServerEntity's static members, and
 * property-name translation comes from ServerCliEntity. Only one instance exists, so no operands
 * are read and no parent is reported.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.BasicEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.context.ServerEntity;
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
 * Subcommand implementation for the global "server" configuration.
 * This class implements {@link com.sun.directory.proxy.dpcfg.cli.BasicEntitySubCommandImpl}.
 */
public class GlobalConfigurationSubCommandImpl implements BasicEntitySubCommandImpl {

    // Access methods which use the ServerEntity, just passing through the call
    public SuitableVersions getSuitableVersions() {
        return ServerEntity.getSuitableVersions();
    }

    public Map getEntityPropertyDefinitions(String serverVersionRef,
            Set compatFlagsEnabled) {
        return ServerEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsEnabled);
    }

    public List getCompatDealDefinitions() {
        return ServerEntity.getCompatDealDefinitions();
    }

    /**
     * Ignores both the operand iterator and the requested name. Each call builds a new
     * ServerEntity over the given directory context rather than looking up a named instance.
     */
    public Entity getInstance(DirContext dirContext, Iterator operandIterator,
            String name) throws EntityReadFailureException, NamingException,
            VersionException {

        return new ServerEntity(dirContext);
    }

    public String getEntityName() {
        return "server";
    }

    public String internalNameToExternalName(String propertyName) {
        return ServerCliEntity.internalNameToExternalName(propertyName);
    }

    public String externalNameToInternalName(String propertyName) {
        return ServerCliEntity.externalNameToInternalName(propertyName);
    }

    public Map getCliPropertyDefinitionMap() {
        return ServerCliEntity.getCliPropertyDefinitionMap();
    }

    /**
     * The server entity has no parent, so both the parent name and the parent instance are null.
     * Callers must handle null here rather than expect an entity.
     */
    public String getParentEntityName() {
        return null;
    }

    public Entity getParentInstance(DirContext dirContext, String parentEntityName) throws EntityReadFailureException, NamingException, VersionException {
        return(null);
    }

}
