package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.AttachableEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.CmdException;
import com.sun.directory.proxy.dpcfg.cli.I18N;
import com.sun.directory.proxy.dpcfg.context.AttachedJDBCDataSourceEntity;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.context.JDBCDataSourceEntity;
import com.sun.directory.proxy.dpcfg.context.JDBCDataSourcePoolEntity;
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
 * Subcommand for attaching a JDBC data source to a JDBC data source pool. An instance is named by
 * two operands, the pool first and the source second.
 */
public class AttachedJDBCDataSourceSubCommandImpl implements AttachableEntitySubCommandImpl {
    
    /** Operand value: &quot;POOL_NAME&quot;. */
    protected static final String OPERAND_POOL_NAME =
        I18N.getString("help-token-operand-value-name-pool-name");
    
    /** Operand value: &quot;SRC_NAME&quot;. */
    protected static final String OPERAND_SRC_NAME =
        I18N.getString("help-token-operand-value-name-src-name");
    
    /** Creates a new instance of AttachedJDBCDataSourceSubCommandImpl. */
    public AttachedJDBCDataSourceSubCommandImpl() {
    }
    
    /**
     * Get the suitable version for the &quot;attached-jdbc-data-source&quot; entity.
     *
     * @return The suitable version.
     */
    public SuitableVersions getSuitableVersions() {
        return AttachedJDBCDataSourceEntity.getSuitableVersions();
    }
    
    /**
     * Get the number of operands required for the subcommand instances
     * that represent the name of the subcommand.
     *
     * @return The number of name operands.
     */
    public int getNameOperandCount() {
        // This must stay equal to the number of cases handled by the two operand switches below,
        // and to the number of operands consumed before the name.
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
            // Index 0 uses the localized pool token, while index 1 returns a fixed literal rather
            // than OPERAND_SRC_NAME. The two tokens can therefore differ by locale.
            case 0: return this.OPERAND_POOL_NAME;
            case 1: return "SRC_NAME";
            // Indexes outside 0..1 yield null rather than an exception.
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
            case 0: return I18N.getString("help-operand-desc-attach-jdbc-data-source-pool-name");
            case 1: return I18N.getString("help-operand-desc-attach-jdbc-data-source-source-name");
            default: return null;
        }
    }
    
    /**
     * Get the name of the sub-name for the &quot;jdbc-data-source&quot;
     * entity.
     *
     * @return String Indicating the sub-name.
     */
    public String getSubName() {
        return "jdbc-data-source";
    }
    
    /**
     * Return a map of the values that represents the property
     * definition(s) for the &quot;attached-jdbc-data-source&quot; entity.
     *
     * @param serverVersionRef The server version.
     * @param compatFlagsEnabled The set of enabled compatability flags.
     * @return The entity property definitions.
     */
    public Map getEntityPropertyDefinitions(String serverVersionRef, Set compatFlagsEnabled) {
        return AttachedJDBCDataSourceEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsEnabled);
    }
    
    /**
     * Return the List object containing the compatibility deal
     * definitions.
     *
     * @return The list of compat deal definitions.
     */
    public List getCompatDealDefinitions() {
        return AttachedJDBCDataSourceEntity.getCompatDealDefinitions();
    }
    
    /**
     * Get a specific instance of the calls corresponding entity.
     *
     * @param dirContext The directory context.
     * @param operandIterator The command operands for the entity.
     * @param name The name of the entity instance.
     * @return The populated instance of AttachedJDBCDataSourceEntity corresponding
     * to the reference entity.
     * @throws EntityReadFailureException Thrown if the entity reference
     * cannot be populated with the properties of the entity.
     * @throws NamingException Thrown for all other types of naming conditions.
     * @throws VersionException Thrown if the target server version is not
     * supported by the entity.
     */
    public Entity getInstance(DirContext dirContext, Iterator operandIterator, String name)
    throws EntityReadFailureException, NamingException, VersionException {
        // The first operand is read as the pool name, while the source name comes in as name. This
        // throws NoSuchElementException if the iterator is exhausted, and ClassCastException if
        // the operand is not a String.
        String jdbcDataSourcePool = (String)operandIterator.next();
        return AttachedJDBCDataSourceEntity.getInstance(
        dirContext, jdbcDataSourcePool, name);
    }
    
    /**
     * Get the name for the entity.
     *
     * @return the entity name.
     */
    public String getEntityName() {
        return "attached-jdbc-data-source";
    }
    
    /**
     * Get the plural name for the entity.
     *
     * @return the entity plural name.
     */
    public String getEntityPluralName() {
        return "attached-jdbc-data-sources";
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
        // Only the pool operand is consumed, because the listing covers every source attached to
        // that pool.
        String jdbcDataSourcePool = (String)operandIterator.next();
        return AttachedJDBCDataSourceEntity.listInstances(
        dirContext, jdbcDataSourcePool);
    }
    
    /**
     * Create an instance of the calls corresponding entity.
     *
     * @param dirContext The directory context.
     * @param operandIterator The command operands for the entity.
     * @param name The name of the entity instance.
     * @return The populated instance of AttachedJDBCDataSourceEntity corresponding
     * to the reference entity.
     * @throws VersionException Thrown if the target server version is not
     * supported by the entity.
     */
    public SimpleEntity createInstance(DirContext dirContext, Iterator operandIterator, String name)
    throws VersionException {
        // Operand order is the same as in getInstance: the pool first, then the name.
        String jdbcDataSourcePool = (String)operandIterator.next();
        return AttachedJDBCDataSourceEntity.createInstance(
        dirContext, jdbcDataSourcePool, name);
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
        // Null means no extra summary columns, since this entity has no CLI properties to show.
        return null;
    }
    
    /**
     * Get the name of the parent-entity required by the CLI operand.
     * 
     * @return the name of the parent-entity required by the CLI operand.
     */
    public String getDataSourcePoolName() {
        return ContextI18N.getEntityName("jdbc-data-source-pool");
    }
    
    /**
     * Get the name of the related-entity required by the CLI operand.
     * 
     * @return the name of the related-entity required by the CLI operand.
     */
    public String getDataSourceName() {
        return ContextI18N.getEntityName("jdbc-data-source");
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
        return JDBCDataSourcePoolEntity.listInstances(dirContext);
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
        return JDBCDataSourceEntity.listInstances(dirContext);
    }
    
    public String internalNameToExternalName(String propertyName) {
        return AttachedJDBCDataSourceCliEntity.internalNameToExternalName(propertyName);
    }
    
    public String externalNameToInternalName(String propertyName) {
        return AttachedJDBCDataSourceCliEntity.externalNameToInternalName(propertyName);
    }
    
    public Map getCliPropertyDefinitionMap() {
        return AttachedJDBCDataSourceCliEntity.getCliPropertyDefinitionMap();
    }
    
    public boolean isOrderEntity() {
        return false;
    }
    
    public boolean isDeletableEntity(SimpleEntity entity) {
        // Every attachment may be deleted; the entity passed in is never inspected.
        return true;
    }
    
    public String[] listParentEntities(DirContext dirContext)
    throws NamingException, VersionException {
        // The parent candidates are the same pool list that listDataSourcePoolInstances returns.
        return JDBCDataSourcePoolEntity.listInstances(dirContext);
    }
    
    public Entity getParentInstance(DirContext dirContext, String parentEntityName)
    throws EntityReadFailureException, NamingException, VersionException {
        return JDBCDataSourcePoolEntity.getInstance(dirContext, parentEntityName);
    }
    
    public String getParentEntityName() {
        // This must name the entity that getParentInstance loads, which is a JDBC data source
        // pool.
        return "jdbc-data-source-pool";
    }
}
