/*
 * Implements the ldap-data-source-pool subcommand by supplying the entity-specific pieces that
 * AbstractCreateableMultipleEntitySubCommandImpl needs. Reading, listing, property definitions and
 * compatibility definitions are forwarded to LDAPDataSourcePoolEntity, and name translation to
 * LDAPDataSourcePoolCliEntity. Before creation, the requested name is checked against existing
 * JDBC data source pools, and a new pool gets the proportional load-balancing algorithm. Pools
 * have no parent entity, so all three parent methods return null.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.AbstractCreateableMultipleEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.CmdException;
import com.sun.directory.proxy.dpcfg.cli.CmdNamingException;
import com.sun.directory.proxy.dpcfg.cli.I18N;
import com.sun.directory.proxy.dpcfg.context.JDBCDataSourcePoolEntity;
import com.sun.directory.proxy.dpcfg.context.LDAPDataSourcePoolEntity;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyRuntimeException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class LDAPDataSourcePoolSubCommandImpl extends AbstractCreateableMultipleEntitySubCommandImpl 
{
    public Map getEntityPropertyDefinitions (String serverVersionRef, Set compatFlagsEnabled)
    {
        return LDAPDataSourcePoolEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsEnabled);
    }

    public List getCompatDealDefinitions ()
    {
        return LDAPDataSourcePoolEntity.getCompatDealDefinitions();    
    }

    /**
     * The operand iterator is not consulted; the pool is found by name alone.
     */
    public Entity getInstance (DirContext dirContext, Iterator operandIterator, String name)
        throws EntityReadFailureException, NamingException, VersionException
    {
        return LDAPDataSourcePoolEntity.getInstance(dirContext, name);
    }

    public String getEntityName ()
    {
        return "ldap-data-source-pool";
    }

    public String getEntityPluralName ()
    {
        return "ldap-data-source-pools";
    }
    
    public String[] listInstances (DirContext dirContext, Iterator operandIterator)
        throws NamingException, VersionException 
    {
        return LDAPDataSourcePoolEntity.listInstances(dirContext);
    }
    
    public SimpleEntity createInstance (DirContext dirContext, Iterator operandIterator, String name)
        throws VersionException
    {
        // The algorithm is set explicitly to PROPORTIONAL before the new pool is returned to the
        // caller.
        LDAPDataSourcePoolEntity entity = LDAPDataSourcePoolEntity.createInstance(dirContext, name);
        try {
            entity.setLoadBalancingAlgorithm(LDAPDataSourcePoolEntity.LoadBalancingAlgorithm.PROPORTIONAL);
        } catch (PropertyException e) {
            // createInstance declares no PropertyException, so a checked failure from the setter
            // is rethrown wrapped in PropertyRuntimeException.
            throw new PropertyRuntimeException(e);
        }
        return entity;
    }
    
    /**
     * Lists every existing JDBC data source pool and passes those names to
     * validateNameDoesNotExistForOtherEntity, along with the operands to check and the message to
     * show on a clash. A NamingException from the listing is wrapped in CmdNamingException so that
     * it reaches the caller as a CmdException.
     */
    public void validateCreateCmdOperands (DirContext dirContext, ArrayList operands)
        throws CmdException, VersionException
    {
        try {
            String[] existingJDBCSrcPools = JDBCDataSourcePoolEntity.listInstances(dirContext);
            validateNameDoesNotExistForOtherEntity(
                existingJDBCSrcPools, 
                "jdbc-data-source-pool", 
                operands, 
                I18N.getString("info-ldap-jdbc-src-pools-share-names"));
        } catch (NamingException e) {
            throw new CmdNamingException(e);
        }
    }
    
    /**
     * Columns shown by default when pools are listed, given in their external CLI spelling.
     */
    public String[] getDefaultSummaryPropertyNames () 
    {
        return new String[] {
            LDAPDataSourcePoolCliEntity.LOAD_BALANCING_ALGORITHM,
            LDAPDataSourcePoolCliEntity.DESCRIPTION
        };
    }

    public String internalNameToExternalName (String propertyName)
    {
        return LDAPDataSourcePoolCliEntity.internalNameToExternalName(propertyName);
    }

    public String externalNameToInternalName (String propertyName)
    {
        return LDAPDataSourcePoolCliEntity.externalNameToInternalName(propertyName);
    }

    public Map getCliPropertyDefinitionMap ()
    {
        return LDAPDataSourcePoolCliEntity.getCliPropertyDefinitionMap();
    }

    public boolean isOrderEntity ()
    {
        return false;
    }

    public boolean isDeletableEntity (SimpleEntity entity)
    {
        return true;
    }
    
    /**
     * Pools sit at the top level, so no parent list, parent name or parent instance is returned.
     */
    public String[] listParentEntities (DirContext dirContext)
        throws NamingException, VersionException
    {
        return null;
    }
    
    public String getParentEntityName ()
    {
        return null;
    }

    public Entity getParentInstance (DirContext dirContext, String parentEntityName)
        throws EntityReadFailureException, NamingException, VersionException
    {
        return null;
    }
}
