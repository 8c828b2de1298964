/*
 * Binds JDBC data source pools to the create, list and delete behaviour of the abstract base class
 * and supplies the entity names. Lookup, listing, creation and property definitions are delegated
 * to JDBCDataSourcePoolEntity, and name translation to JDBCDataSourcePoolCliEntity. The one added
 * step runs before creation: it compares the new name against existing LDAP data source pool
 * names. Pools are top-level entities, so every parent query answers null.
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
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class JDBCDataSourcePoolSubCommandImpl extends AbstractCreateableMultipleEntitySubCommandImpl {

    public String getEntityName() {
	return "jdbc-data-source-pool";
    }
    
    public String getEntityPluralName() {
	return "jdbc-data-source-pools";
    }
    
    public Map getEntityPropertyDefinitions(String serverVersionRef, Set compatFlagsEnabled) {
	return JDBCDataSourcePoolEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsEnabled);
    }

    public List getCompatDealDefinitions() {
	return JDBCDataSourcePoolEntity.getCompatDealDefinitions();
    }

    /**
     * The operand iterator is not read; the pool is found by name alone, since pools have no
     * parent.
     */
    public Entity getInstance(DirContext dirContext, Iterator operandIterator,
			      String name) throws EntityReadFailureException, NamingException, VersionException {

	return JDBCDataSourcePoolEntity.getInstance(dirContext, name);

    }

    public String[] listInstances(DirContext context, Iterator operandIterator) throws NamingException, VersionException {
	return JDBCDataSourcePoolEntity.listInstances(context);
    }

    /**
     * Creates the pool from its name alone, without reading further operands.
     */
    public SimpleEntity createInstance(DirContext context, Iterator operandIterator, String entityInstanceName) throws VersionException {
	return JDBCDataSourcePoolEntity.createInstance(context, entityInstanceName);
    }

    @Override
    public void validateCreateCmdOperands(DirContext context, ArrayList operandArgs) throws CmdException, VersionException {
	
	try {
	    
	    // Check whether there are any existing LDAP Pools with the same name
	    String[] existingLDAPSrcPools = LDAPDataSourcePoolEntity.listInstances(context);
	    // Fetches every LDAP pool name and hands the list to
	    // validateNameDoesNotExistForOtherEntity. The operands, the other entity's label and a
	    // localized message about LDAP and JDBC pools sharing names are passed along with it.
	    validateNameDoesNotExistForOtherEntity(existingLDAPSrcPools, "ldap-data-source-pool", 
		    operandArgs, I18N.getString("info-ldap-jdbc-src-pools-share-names"));

	} catch (NamingException e) {
	    // A directory failure while listing LDAP pools is wrapped in CmdNamingException. It then
	    // leaves through the command error path rather than as a NamingException, which this
	    // method does not declare.
	    throw new CmdNamingException(e);
	}
    }
    
    /**
     * No default summary columns are named; null is returned rather than an empty array.
     */
    public String[] getDefaultSummaryPropertyNames() {
	return null;
    }
    
    
    public String internalNameToExternalName(String internalName) {
	return JDBCDataSourcePoolCliEntity.internalNameToExternalName(internalName);
    }
    
    public String externalNameToInternalName(String externalName) {
	return JDBCDataSourcePoolCliEntity.externalNameToInternalName(externalName);
    }
    
    
    public Map getCliPropertyDefinitionMap() {
	return JDBCDataSourcePoolCliEntity.getCliPropertyDefinitionMap();
    }
    
    public boolean isOrderEntity() {
	return false;
    }

    public boolean isDeletableEntity(SimpleEntity instance) {
        return true;
    }

    public String[] listParentEntities(DirContext context) throws NamingException, VersionException  {
	return null;
    }

    public String getParentEntityName() {
	return null;
    }

    public Entity getParentInstance(DirContext dirContext, String parentEntityName)
        throws EntityReadFailureException, NamingException, VersionException {
	return null;
    }
    
}
