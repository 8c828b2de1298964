/*
 * Defines the jdbc-data-view subcommand of the configuration CLI, which takes exactly three
 * operands: view name, data source pool name and suffix DN. validateCmdOperands trims the
 * operands, checks the suffix and stores all three in instance fields. createInstance and
 * getNewInstanceName later read those fields, so validateCmdOperands must run first.
 * validateCreateCmdOperands rejects a name already used by an ldap, ldif, join or coordinator data
 * view. Listing, reading and property definitions go to JDBCDataViewEntity, and property name
 * mapping goes to JDBCDataViewCliEntity.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.cli.AbstractCreateableSingleEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.CmdException;
import com.sun.directory.proxy.dpcfg.cli.CmdInvalidEntityStateException;
import com.sun.directory.proxy.dpcfg.cli.CmdNamingException;
import com.sun.directory.proxy.dpcfg.cli.CmdSyntaxException;
import com.sun.directory.proxy.dpcfg.cli.I18N;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.context.CoordinatorDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.JDBCDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.JoinDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.LDAPDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.LDIFDataViewEntity;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class JDBCDataViewSubCommandImpl
extends AbstractCreateableSingleEntitySubCommandImpl {

    /** Operand name used on the CLI. */
    protected static final String  OPERAND_POOL_NAME = I18N.getString("help-token-operand-value-name-pool-name");

    /** Operand name used on the CLI. */
    protected static final String  OPERAND_VIEW_NAME = I18N.getString("help-token-operand-value-name-view-name");

    /** Operand name used on the CLI. */
    protected static final String  OPERAND_SUFFIX_DN = I18N.getString("help-token-operand-value-name-suffix-dn");

    /**
     * Set from the first operand by validateCmdOperands and null until then, so getNewInstanceName
     * and createInstance depend on that call having been made.
     */
    private String  jdbcDataViewName;
    /**
     * Third operand, already accepted by DN.isDN before it becomes the view's base DN.
     */
    private String  suffixDN;
    /**
     * Second operand, passed unchanged to setJDBCDataSourcePool; this class does not check here
     * that the pool exists.
     */
    private String  jdbcDataSourcePoolName;

    /**
     * constructor.
     */
    public JDBCDataViewSubCommandImpl() {
        super();
    }

    /**
     * Returns the entity name.
     */
    public String  getEntityName() {return "jdbc-data-view";}

    /**
     * Returns the plural form of the entity name.
     */
    public String  getEntityPluralName() {return "jdbc-data-views";}

    /**
     * Returns the maximum number of arguments
     */
    public int getOperandMaxCount(){return 3;}

    /**
     * Returns the minimum number of arguments
     */
    public int getOperandMinCount(){return 3;}

    /**
     * Returns the number of name operands.
     */
    public int getNameOperandCount(){return 1;}

    /**
     * Reuses the operand help table, so a given index yields the same text whether it is shown as
     * a name operand or as a plain operand.
     */
    public String getNameOperandDescription(int ndx){return getOperandHelpDescription(ndx);}

    /**
     * Same index mapping as getOperandHelpArgument, so index 0 gives the view name token.
     */
    public String getNameOperandSynopsis(int ndx){return getOperandHelpArgument(ndx);}

    /**
     * Returns a list of the subcommand options operands used by this subcommand.
     */
    public String getSynopsisOperands(){
        // The order must match both the index order of getOperandHelpArgument and the order in
        // which validateCmdOperands reads operands: view, pool, suffix.
        return  JDBCDataViewSubCommandImpl.OPERAND_VIEW_NAME  + " " +
                JDBCDataViewSubCommandImpl.OPERAND_POOL_NAME  + " " +
                JDBCDataViewSubCommandImpl.OPERAND_SUFFIX_DN;
    }

    /**
     * Return the operand name.
     */
    public String  getOperandHelpArgument(int ndx) {
        // Indexes outside 0 to 2 return null; getOperandMinCount and getOperandMaxCount both
        // declare 3, so only these three indexes are described.
        switch(ndx){
            case 0:
                return OPERAND_VIEW_NAME;
            case 1:
                return OPERAND_POOL_NAME;
            case 2:
                return OPERAND_SUFFIX_DN;
            default: return null;
        }
    }

    /**
     * Returns the summary of the meaning of the operand.
     */
    public String  getOperandHelpDescription(int ndx) {
        // The localised entity name is inserted only into the index 0 description; the pool and
        // suffix texts take no argument.
        String  entityName = ContextI18N.getEntityName(getEntityName());
        switch(ndx){
            case 0:
                return  I18N.getString("help-operand-desc-create-entity-name", entityName);
            case 1:
                return  I18N.getString("help-operand-desc-create-jdbc-data-view-pool-name");
            case 2:
                return  I18N.getString("help-operand-desc-create-data-view-suffix");
            default: return null;
        }
    }


    /*
    ** command operation: create. 
    */
    public String getNewInstanceName() {return jdbcDataViewName;}

    /**
     * Process create command. 
     */
    public void  validateCmdOperands (DirContext context, ArrayList operands) throws CmdException {
        // ndx walks the operands in the fixed order view, pool, suffix, and each value is trimmed,
        // so "  view1 " is stored as "view1".
        int   ndx=0;

        jdbcDataViewName	= ((String)operands.get(ndx++)).trim(); 
        jdbcDataSourcePoolName	= ((String)operands.get(ndx++)).trim(); 
        suffixDN		= ((String)operands.get(ndx++)).trim(); 

        // Only the suffix is syntax checked, and the check runs after all three fields are
        // assigned, so a bad DN throws CmdSyntaxException with the name and pool already stored.
        if (! DN.isDN(suffixDN)){
            String  msg = I18N.getString("exception-syntax-bad-suffix");
            throw new CmdSyntaxException(msg);
        }
    }

    public SimpleEntity createInstance(DirContext context, Iterator operandIterator) 
    throws PropertyException, VersionException {
        JDBCDataViewEntity  jdbcDataViewEntity;

        // Builds the entity under the stored view name, then sets the pool and base DN from the
        // fields that validateCmdOperands filled.
        jdbcDataViewEntity = JDBCDataViewEntity.createInstance(context, jdbcDataViewName);
        jdbcDataViewEntity.setJDBCDataSourcePool(jdbcDataSourcePoolName);
        jdbcDataViewEntity.setBaseDN(suffixDN);
        return jdbcDataViewEntity;
    }

    /** 
     * Name must be unique across ldap-data-view, ldif-data-view, join-data-view, and coordinator-data-view.
     */
    @Override
    public void validateCreateCmdOperands(DirContext context, ArrayList operands) throws CmdException, VersionException {
	// Each listInstances call reads the existing names of one other view type; a NamingException
	// from any of them is rewrapped as CmdNamingException below.
	try{
	    String[]	ldapViews = LDAPDataViewEntity.listInstances(context);
	    String[]	ldifViews = LDIFDataViewEntity.listInstances(context);
	    String[]	joinViews = JoinDataViewEntity.listInstances(context);
	    String[]	coordViews = CoordinatorDataViewEntity.listInstances(context); 

            // Checks run in the order ldap, ldif, join, coordinator, and the first clash throws
            // CmdInvalidEntityStateException, so later types are not checked once a clash is
            // found.
            validateNameDoesNotExistForOtherEntity(ldapViews, "ldap-data-view", operands, null);
            validateNameDoesNotExistForOtherEntity(ldifViews, "ldif-data-view", operands, null);
            validateNameDoesNotExistForOtherEntity(joinViews, "join-data-view", operands, null);
            validateNameDoesNotExistForOtherEntity(coordViews, "coordinator-data-view", operands, null);
            
        } catch(CmdInvalidEntityStateException e){
	    // The original clash message gets a newline and a note that the view types share one name
	    // space, then a new exception of the same type is thrown so the caller sees both.
	    String	msg = e.getMessage();

	    msg += '\n';
	    msg += I18N.getString("info-ldap-jdbc-ldif-join-views-share-names");
	    throw new CmdInvalidEntityStateException(msg);
	} catch(javax.naming.NamingException e){
            throw new CmdNamingException(e);
        }
    }

    /** 
     * List all jdbc-data-views
     */
    public      String[]     listInstances(DirContext context, Iterator operandIterator)
    throws NamingException, VersionException {
        // Takes no operand from the iterator, because jdbc-data-views have no parent to select.
        return JDBCDataViewEntity.listInstances(context);
    }

    /**
     * Get jdbc-data-view property definitions.
     */
    public Map getEntityPropertyDefinitions(String serverVersionRef, Set compatFlagsRef){
        // The server version and compat flags are passed straight through to the entity's
        // definition map.
        return  JDBCDataViewEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsRef);
    }

    /**
     * Get jdbc-data-view compatibility definitions.
     */
    public List  getCompatDealDefinitions(){
        return JDBCDataViewEntity.getCompatDealDefinitions();
    }

    /**
     * Returns the named jdbc-data-view.
     */
    public Entity	getInstance(DirContext context, Iterator operandIterator, String entityName)
    throws EntityReadFailureException, NamingException, VersionException {
        return JDBCDataViewEntity.getInstance(context, entityName);
    }

    /**
     * Returns the properties displayed by default when the command's summary style of output is used.
     */
    public      String[]     getDefaultSummaryPropertyNames(){
	// Order of the columns shown in summary output.
	return new String[]{"is-enabled", "is-read-only", 
                                "base-dn", "description"};
    }

    public String  internalNameToExternalName(String internalName){
        // Both directions of name mapping are delegated to JDBCDataViewCliEntity.
        return JDBCDataViewCliEntity.internalNameToExternalName(internalName);
    }

    public String  externalNameToInternalName(String externalName){
        return JDBCDataViewCliEntity.externalNameToInternalName(externalName);
    }

    public Map	getCliPropertyDefinitionMap(){
	return JDBCDataViewCliEntity.getCliPropertyDefinitionMap();
    }

    /**
     * jdbc-data-views are not ordered.
     */
    public      boolean      isOrderEntity(){return false;}

    /**
     * jdbc-data-views can always be deleted.
     */
    public      boolean      isDeletableEntity(SimpleEntity entity){return true;}

    /**
     * A jdbc-data-view has no parent entity. 
     */
    public      String[]     listParentEntities(DirContext context) throws NamingException, VersionException {
	// Returns null rather than an empty array to mean there is no parent type, consistent with
	// getParentEntityName and getParentInstance.
	return null;
    }

    /**
     * A jdbc-data-view has no parent entity. 
     */
    public      String       getParentEntityName(){return null;}

    public Entity	getParentInstance(DirContext context, String parentName) 
    throws EntityReadFailureException, javax.naming.NamingException, VersionException{
        // With no parent type there is no parent to read, so parentName is not looked up.
        return null;
    }

}
