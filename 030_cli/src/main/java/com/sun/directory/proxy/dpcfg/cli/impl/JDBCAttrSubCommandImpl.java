/*
 * Serves the add, list, get and remove subcommands for JDBC attributes, each of which lives under
 * a named JDBC table. Exactly three operands are declared: table name, attribute name and SQL
 * column, with the first two forming the name. validateCmdOperands stores the trimmed operands in
 * instance fields that getNewInstanceName and createInstance read later. An instance therefore
 * carries state between calls and must be validated before it creates. Entity lookup, listing and
 * property definitions go to JDBCAttrEntity and JDBCTableEntity, and name translation goes to
 * JDBCAttrCliEntity.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.AddCmd;
import com.sun.directory.proxy.dpcfg.cli.AddableSingleEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.CmdException;
import com.sun.directory.proxy.dpcfg.cli.I18N;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.context.JDBCAttrEntity;
import com.sun.directory.proxy.dpcfg.context.JDBCTableEntity;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class JDBCAttrSubCommandImpl implements AddableSingleEntitySubCommandImpl {

    
public SuitableVersions getSuitableVersions() {
	return JDBCAttrEntity.getSuitableVersions();
    }
    
    /**
     * Looked up once at class initialization and reused by the synopsis and operand help methods.
     */
    protected static final String OPERAND_TABLE_NAME = I18N.getString("help-token-operand-value-name-table-name");
    protected static final String OPERAND_ATTR_NAME = I18N.getString("help-token-operand-value-name-attr-name");
    protected static final String OPERAND_COLUMN = I18N.getString("help-token-operand-value-name-column");
    
    
    public String getEntityName() {
	return "jdbc-attr";
    }
    
    public String getEntityPluralName() {
	return "jdbc-attrs";
    }
    
    public void registerOptions(AddCmd registeringCmd) {
	// Nothing at the moment
    }
    
    public int getOperandMaxCount() {
	return 3;
    }
    
    public int getOperandMinCount() {
	return 3;
    }
    
    /**
     * Of the three operands, the first two (table and attribute) identify the instance; the third,
     * the SQL column, is a value.
     */
    public int getNameOperandCount() {
	return 2;
    }
    
    public String getSynopsisOperands() {
	return OPERAND_TABLE_NAME + " " + OPERAND_ATTR_NAME + " " + OPERAND_COLUMN;
    }
    
    public String getSynopsisOptions() {
	return ""; // Nothing at the moment.
    }
    
    
    /**
     * Indexes follow operand order: 0 is the table, 1 the attribute and 2 the column. Any other
     * index, including -1, returns null.
     */
    public String getOperandHelpArgument(int operandIndex) {
	switch (operandIndex) {
	    
	    case 0:
		return OPERAND_TABLE_NAME;
	    case 1: 
		return OPERAND_ATTR_NAME;
	    case 2: 
		return OPERAND_COLUMN;
	}
	
	return null;
    }
    
    
    public String getOperandHelpDescription(int operandIndex) {
	
	String entityName = ContextI18N.getEntityName(getEntityName());
	
	switch (operandIndex) {
	case 0:
	    return I18N.getString("help-operand-desc-set-prop-name", ContextI18N.getEntityName("jdbc-table"));
	case 1:
	// Index -1 is answered like the attribute operand, with the create-entity-name text for the
	// localized jdbc-attr name. Index 0 instead describes the parent jdbc-table.
	case -1:
	    return I18N.getString("help-operand-desc-create-entity-name", entityName);
	case 2:
	    return I18N.getString("help-operand-desc-add-jdbc-attr-sql-column");
	}
	return null;
    }
    
    public String getNameOperandDescription(int operandIndex) {
	return getOperandHelpDescription(operandIndex);
    }
    
    public String getNameOperandSynopsis(int operandIndex) {
	return getOperandHelpArgument(operandIndex);
    }
    
    // Validate operands and assign to local fields
    
    
    private String jdbcTableName = null;
    /**
     * The attribute name also serves as the new instance's name.
     */
    private String jdbcAttrName = null;
    private String sqlColumn = null;
    
    public String getNewInstanceName() {
	return jdbcAttrName;
    }
    
    /**
     * Fills the three fields that createInstance and getNewInstanceName depend on; until this runs
     * they stay null. Each operand is trimmed, so " users " becomes "users". The list needs at
     * least three String entries, or get throws IndexOutOfBoundsException. A null entry throws
     * NullPointerException on trim.
     */
    public void validateCmdOperands(DirContext context, ArrayList operandArgs) throws CmdException {
	jdbcTableName = ((String) operandArgs.get(0)).trim();
	jdbcAttrName = ((String) operandArgs.get(1)).trim();
	sqlColumn = ((String) operandArgs.get(2)).trim();
    }
    
    public void getOptions(AddCmd cliHelper) {
    }
    
    public void validateCreateCmdOperands(DirContext context, ArrayList operandArgs) throws CmdException, VersionException {
	// Nothing to validate at the moment
    }
    
    
    /**
     * Ignores operandIterator and builds the entity from the fields set by validateCmdOperands.
     * The attribute name is passed before the table name, then set again as the attr-name property
     * along with the SQL column.
     */
    public SimpleEntity createInstance(DirContext context, Iterator operandIterator) throws PropertyException, VersionException {
	
	JDBCAttrEntity jdbcAttrEntity = JDBCAttrEntity.createInstance(context, jdbcAttrName, jdbcTableName);
	jdbcAttrEntity.setAttrName(jdbcAttrName);
	jdbcAttrEntity.setSqlColumn(sqlColumn);

	return jdbcAttrEntity;
    }
    
    
    public SimpleEntity updateAfterAdd(DirContext context, Iterator remainingOperands) throws EntityReadFailureException, NamingException, PropertyException {
	// Nothing to do here, so return null.
	return null;
    }
    
    /**
     * Consumes the first remaining operand as the table name and lists only that table's
     * attributes. An exhausted iterator makes next throw NoSuchElementException.
     */
    public String[] listInstances(DirContext context, Iterator operandIterator) throws EntityReadFailureException, NamingException, VersionException {
	String tableName = (String) operandIterator.next();
	return JDBCAttrEntity.listInstances(context, tableName);
    } 
    
    public Map getEntityPropertyDefinitions(String serverVersionRef, Set compatFlagsEnabled) {
	return JDBCAttrEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsEnabled);
    }
    
    public List getCompatDealDefinitions() {
	return JDBCAttrEntity.getCompatDealDefinitions();
    }
    
    /**
     * Uses the same argument order as createInstance: the instance name first, then the table name
     * taken from the next operand.
     */
    public Entity getInstance(DirContext context, Iterator operandIterator, String entityInstanceName) throws EntityReadFailureException, NamingException, VersionException {
	return JDBCAttrEntity.getInstance(context, entityInstanceName, (String) operandIterator.next());
    }
    
    public String[] getDefaultSummaryPropertyNames() {
	return null;
    }
    
    
    public SimpleEntity updateAfterRemove(DirContext context, Iterator operandIterator, Vector removedEntities) throws EntityReadFailureException, NamingException, PropertyException {
	return null; 
    }
    
    
    public String internalNameToExternalName(String internalName) {
	return JDBCAttrCliEntity.internalNameToExternalName(internalName);
    }
    
    public String externalNameToInternalName(String externalName) {
	return JDBCAttrCliEntity.externalNameToInternalName(externalName);
    }
    
    
    public Map getCliPropertyDefinitionMap() {
	return JDBCAttrCliEntity.getCliPropertyDefinitionMap();
    }
    
    
    public boolean isOrderEntity() {
	return false;
    }

    public boolean isDeletableEntity(SimpleEntity instance) {
        return true;
    }
    
    /**
     * Parents are JDBC tables, so every table name is a candidate. getParentInstance looks a
     * single table up by name.
     */
    public String[] listParentEntities(DirContext context) throws NamingException, VersionException {
	return JDBCTableEntity.listInstances(context);
    }
    
    public String getParentEntityName() {
	return "jdbc-table";
    }
    
    public Entity getParentInstance(DirContext context, String parentEntityName) throws EntityReadFailureException, NamingException, VersionException {
	return JDBCTableEntity.getInstance(context, parentEntityName);
    }
    
}
