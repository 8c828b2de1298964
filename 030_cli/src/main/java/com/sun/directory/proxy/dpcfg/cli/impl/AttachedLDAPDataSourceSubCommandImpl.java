package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.AttachableEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.CmdException;
import com.sun.directory.proxy.dpcfg.cli.I18N;
import com.sun.directory.proxy.dpcfg.context.AttachedLDAPDataSourceEntity;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.context.LDAPDataSourceEntity;
import com.sun.directory.proxy.dpcfg.context.LDAPDataSourcePoolEntity;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Subcommand for attaching an LDAP data source to an LDAP data source pool. An instance is named
 * by two operands, the pool first and the source second.
 */
public class AttachedLDAPDataSourceSubCommandImpl implements AttachableEntitySubCommandImpl {
    
    /** Operand value: &quot;POOL_NAME&quot;. */
    protected static final String OPERAND_POOL_NAME =
        I18N.getString("help-token-operand-value-name-pool-name");
    
    /** Operand value: &quot;SRC_NAME&quot;. */
    protected static final String OPERAND_SRC_NAME =
        I18N.getString("help-token-operand-value-name-src-name");
    
    /** Creates a new instance of AttachedLDAPDataSourceSubCommandImpl. */
    public AttachedLDAPDataSourceSubCommandImpl() {
    }
    
    /**
     * Get the suitable version for the &quot;attached-ldap-data-source&quot; entity.
     *
     * @return The suitable version.
     */
    public SuitableVersions getSuitableVersions() {
        return AttachedLDAPDataSourceEntity.getSuitableVersions();
    }
    
    /**
     * Get the number of operands required for the subcommand instances
     * that represent the name of the subcommand.
     *
     * @return The number of name operands.
     */
    public int getNameOperandCount() {
        // This must stay equal to the number of cases in the two operand switches and to the
        // number of operands read before the name.
        return 2;
    }
    
    /**
     * Get the synopsis of the operand required for the subcommand instances
     * that represent the name of the subcommand.
     *
     * @return The name of the subcommand operand.
     */
    public String getNameOperandSynopsis(int operandIndex) {
        switch(operandIndex) {
            // Index 0 is localized, while index 1 is the fixed literal "SRC_NAME" rather than
            // OPERAND_SRC_NAME.
            case 0: return this.OPERAND_POOL_NAME;
            case 1: return "SRC_NAME";
            // Indexes outside 0..1 yield null.
            default: return null;
        }
    }
    
    /**
     * Get the description of the operand required for the subcommand
     * instances that represents the name of the subcommand.
     *
     * @return The description of the name operand.
     */
    public String getNameOperandDescription(int operandIndex) {
        switch(operandIndex) {
            case 0: return I18N.getString("help-operand-desc-attach-ldap-data-source-pool-name");
            case 1: return I18N.getString("help-operand-desc-attach-ldap-data-source-source-name");
            default: return null;
        }
    }
    
    /**
     * Get the name of the sub-name for the &quot;ldap-data-source&quot;
     * entity.
     *
     * @return String Indicating the sub-name.
     */
    public String getSubName() {
        return "ldap-data-source";
    }
    
    /**
     * Return a map of the values that represents the property
     * definition(s) for the &quot;attached-ldap-data-source&quot; entity.
     *
     * @param serverVersionRef The server version.
     * @param compatFlagsEnabled The set of enabled compatability flags.
     * @return The entity property definitions.
     */
    public Map getEntityPropertyDefinitions(String serverVersionRef, Set compatFlagsEnabled) {
        return AttachedLDAPDataSourceEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsEnabled);
    }
    
    /**
     * Return the List object containing the compatibility deal
     * definitions.
     *
     * @return The list of compat deal definitions.
     */
    public List getCompatDealDefinitions() {
        return AttachedLDAPDataSourceEntity.getCompatDealDefinitions();
    }
    
    /**
     * Get a specific instance of the calls corresponding entity.
     *
     * @param dirContext The directory context.
     * @param operandIterator The command operands for the entity.
     * @param name The name of the entity instance.
     * @return The populated instance of AttachedLDAPDataSourceEntity corresponding
     * to the reference entity.
     * @throws EntityReadFailureException Thrown if the entity reference
     * cannot be populated with the properties of the entity.
     * @throws NamingException Thrown for all other types of naming conditions.
     * @throws VersionException Thrown if the target server version is not
     * supported by the entity.
     */
    public Entity getInstance(DirContext dirContext, Iterator operandIterator, String name)
    throws EntityReadFailureException, NamingException, VersionException {
        // The first operand is the pool name. An empty iterator throws NoSuchElementException, and
        // an operand that is not a String throws ClassCastException.
        String ldapDataSourcePool = (String)operandIterator.next();
        return AttachedLDAPDataSourceEntity.getInstance(
        dirContext, ldapDataSourcePool, name);
    }
    
    /**
     * Get the name for the entity.
     *
     * @return the entity name.
     */
    public String getEntityName() {
        return "attached-ldap-data-source";
    }
    
    /**
     * Get the plural name for the entity.
     *
     * @return the entity plural name.
     */
    public String getEntityPluralName() {
        return "attached-ldap-data-sources";
    }
    
    /**
     * List all instances of the entity.
     *
     * @param dirContext The directory context.
     * @param operandIterator The command operands for the entity.
     * @return The instances of the entity.
     * @throws NamingException Thrown for any type of naming exception.
     * @throws VersionException Thrown if the target server version is not
     * supported by the entity.
     */
    public String[] listInstances(DirContext dirContext, Iterator operandIterator)
    throws NamingException, VersionException {
        // The listing covers the sources attached to the given pool, so only that one operand is
        // read.
        String ldapDataSourcePool = (String)operandIterator.next();
        return AttachedLDAPDataSourceEntity.listInstances(
        dirContext, ldapDataSourcePool);
    }
    
    /**
     * Create an instance of the calls corresponding entity.
     *
     * @param dirContext The directory context.
     * @param operandIterator The command operands for the entity.
     * @param name The name of the entity instance.
     * @return The populated instance of AttachedLDAPDataSourceEntity corresponding
     * to the reference entity.
     * @throws VersionException Thrown if the target server version is not
     * supported by the entity.
     */
    public SimpleEntity createInstance(DirContext dirContext, Iterator operandIterator, String name)
    throws VersionException {
        // Operand order is the same as in getInstance: the pool first, then the source name.
        String ldapDataSourcePool = (String)operandIterator.next();
        return AttachedLDAPDataSourceEntity.createInstance(
        dirContext, ldapDataSourcePool, name);
    }
    
    /**
     * Validates the operands of the create command. No checks are
     * made for this entity.
     *
     * @param dirContext The directory context.
     * @param operands The parameters for the command.
     * @throws CmdException Thrown if the invalid arguments have been
     * specified during the creation process.
     */
    public void validateCreateCmdOperands(
    DirContext dirContext,
    ArrayList operands)
    throws CmdException, VersionException {
    }
    
    /**
     * Get the names of the additional properties that represents the
     * default values to show when in summary to show when listing or
     * getting properties of an entity/group of entites.
     *
     * @return The default summary properties.
     */
    public String[] getDefaultSummaryPropertyNames() {
        // These seven weight names become summary columns. Each must also be a key in
        // AttachedLDAPDataSourceCliEntity's map, or it will have no CLI conversion.
        return(
        new String[]{
            AttachedLDAPDataSourceCliEntity.ADD_WEIGHT,
            AttachedLDAPDataSourceCliEntity.BIND_WEIGHT,
            AttachedLDAPDataSourceCliEntity.COMPARE_WEIGHT,
            AttachedLDAPDataSourceCliEntity.DELETE_WEIGHT,
            AttachedLDAPDataSourceCliEntity.MODIFY_DN_WEIGHT,
            AttachedLDAPDataSourceCliEntity.MODIFY_WEIGHT,
            AttachedLDAPDataSourceCliEntity.SEARCH_WEIGHT,
        });
    }
    
    /**
     * Get the name of the parent-entity required by the CLI operand.
     * 
     * @return the name of the parent-entity required by the CLI operand.
     */
    public String getDataSourcePoolName() {
        return ContextI18N.getEntityName("ldap-data-source-pool");
    }
    
    /**
     * Get the name of the related-entity required by the CLI operand.
     * 
     * @return the name of the related-entity required by the CLI operand.
     */
    public String getDataSourceName() {
        return ContextI18N.getEntityName("ldap-data-source");
    }
    
    /**
     * Get a list of data source pool instances against which the
     * attached entity can associate.
     * 
     * @param dirContext The directory context.
     * @return The list of data source pool instances.
     * @throws NamingException Thrown for any type of naming exception.
     * @throws VersionException Thrown if the target server version is not
     * supported by the entity.
     */
    public String[] listDataSourcePoolInstances(DirContext dirContext)
    throws NamingException, VersionException {
        return LDAPDataSourcePoolEntity.listInstances(dirContext);
    }
    
    /**
     * Get a list of data source instances available.
     * 
     * @param dirContext The directory context.
     * @return The list of data source instances.
     * @throws NamingException Thrown for any type of naming exception.
     * @throws VersionException Thrown if the target server version is not
     * supported by the entity.
     */
    public String[] listDataSourceInstances(DirContext dirContext)
    throws NamingException, VersionException {
        return LDAPDataSourceEntity.listInstances(dirContext);
    }
    
    public String internalNameToExternalName(String propertyName) {
        return AttachedLDAPDataSourceCliEntity.internalNameToExternalName(propertyName);
    }
    
    public String externalNameToInternalName(String propertyName) {
        return AttachedLDAPDataSourceCliEntity.externalNameToInternalName(propertyName);
    }
    
    public Map getCliPropertyDefinitionMap() {
        return AttachedLDAPDataSourceCliEntity.getCliPropertyDefinitionMap();
    }
    
    public boolean isOrderEntity() {
        return false;
    }
    
    public boolean isDeletableEntity(SimpleEntity entity) {
        // Any attachment may be deleted; the entity passed in is never inspected.
        return true;
    }
    
    public String[] listParentEntities(DirContext dirContext)
    throws NamingException, VersionException {
        // The parent candidates match listDataSourcePoolInstances, so both list the same pools.
        return LDAPDataSourcePoolEntity.listInstances(dirContext);
    }
    
    public Entity getParentInstance(DirContext dirContext, String parentEntityName)
    throws EntityReadFailureException, NamingException, VersionException {
        return LDAPDataSourcePoolEntity.getInstance(dirContext, parentEntityName);
    }
    
    public String getParentEntityName() {
        // This must name the entity type that getParentInstance loads, which is an LDAP data
        // source pool.
        return "ldap-data-source-pool";
    }
}
