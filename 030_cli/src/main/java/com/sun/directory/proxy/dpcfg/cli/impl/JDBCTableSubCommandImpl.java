package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.AbstractCreateableSingleEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.CmdException;
import com.sun.directory.proxy.dpcfg.cli.I18N;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.context.JDBCTableEntity;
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

/**
 * CLI subcommand for top-level jdbc-table entities. It takes exactly two operands: the table
 * entity name and the SQL table name.
 */
public class JDBCTableSubCommandImpl
extends AbstractCreateableSingleEntitySubCommandImpl {

    /** Operand name used on the CLI. */
    protected static final String  OPERAND_JDBC_TABLE_NAME = I18N.getString("help-token-operand-value-name-jdbc-table-name");

    /** Operand name used on the CLI. */
    protected static final String  OPERAND_DB_TABLE = I18N.getString("help-token-operand-value-name-db-table");

    /**
     * Filled by validateCmdOperands and used later by createInstance.
     */
    private  String	jdbcTableName;
    private  String	sqlTableName;

    /**
     * constructor.
     */
    public JDBCTableSubCommandImpl() {
        super();
    }

    /**
     * Returns the entity name.
     */
    public String  getEntityName() {return "jdbc-table";}

    /**
     * Returns the plural form of the entity name.
     */
    public String  getEntityPluralName() {return "jdbc-tables";}

    /**
     * Returns the maximum number of arguments
     */
    public int getOperandMaxCount(){return 2;} 

    /**
     * Returns the minimum number of arguments
     */
    public int getOperandMinCount(){return 2;}

    /**
     * Returns the number of name operands.
     */
    public int getNameOperandCount(){return 1;} 

    /**
     * Returns the list of subcommand operands used by this subcommand.
     */
    public String getSynopsisOperands(){
        return JDBCTableSubCommandImpl.OPERAND_JDBC_TABLE_NAME + " " + 
               JDBCTableSubCommandImpl.OPERAND_DB_TABLE;
    }

    /**
     * Return the operand name.
     *
     * @param   ndx    the operand index
     * @return  the operand name
     */
    public String  getOperandHelpArgument( int ndx ){
        // Index 0 is the entity name and index 1 is the SQL table; any other index returns null.
        switch( ndx ){
            case 0: return JDBCTableSubCommandImpl.OPERAND_JDBC_TABLE_NAME;

            case 1: return JDBCTableSubCommandImpl.OPERAND_DB_TABLE;
        }
        return null;
    }

    /**
     * Return the text for help of the operand.
     *
     * @param   ndx    the operand index
     * @return  a brief description
     */
    public String  getOperandHelpDescription( int ndx ){
        String  entityName = ContextI18N.getEntityName(getEntityName());
        switch( ndx ){
            case 0:
        	return I18N.getString("help-operand-desc-create-entity-name", entityName);
        
            case 1:
        	return I18N.getString("help-operand-desc-create-jdbc-table-db-table");
        }
        return null;
    }

    public     String  getNameOperandDescription(int ndx){return getOperandHelpDescription(ndx);}

    public     String  getNameOperandSynopsis(int ndx){return getOperandHelpArgument(ndx);}


    /*
    ** command operation: create. 
    */
    public String getNewInstanceName() {return jdbcTableName;}

    /**
     * Process create command. 
     */
    public void validateCmdOperands (DirContext context, ArrayList operands) throws CmdException {
        int   ndx=0;

        // Exactly two operands are guaranteed by the min and max counts. The values are trimmed
        // but not otherwise checked.
        jdbcTableName	= ((String)operands.get(ndx++)).trim(); 
        sqlTableName	= ((String)operands.get(ndx++)).trim(); 
    }

    /**
     * create instance of jdbc table
     */
    public SimpleEntity createInstance(DirContext context, Iterator operandIterator) 
    throws PropertyException, VersionException {
        JDBCTableEntity	jdbcTableEntity;

        jdbcTableEntity = JDBCTableEntity.createInstance(context, jdbcTableName);
        jdbcTableEntity.setSqlTable(sqlTableName);
        return jdbcTableEntity;
    }

    /** 
     * List all jdbc-tables
     */
    public      String[]     listInstances(DirContext context, Iterator operandIterator)
    throws NamingException, VersionException {
        return JDBCTableEntity.listInstances(context);
    } 

    /**
     * Get jdbc-table property definitions.
     */
    public Map	getEntityPropertyDefinitions(String serverVersionRef, Set compatFlagsRef){
        return  JDBCTableEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsRef);
    }

    /**
     * Get jdbc-table compatibility definitions.
     */
    public	List     getCompatDealDefinitions(){
        return JDBCTableEntity.getCompatDealDefinitions();
    }

    /**
     * Returns the named jdbc-table.
     */
    public Entity	getInstance(DirContext context, Iterator operandIterator, String entityName)
    throws EntityReadFailureException, NamingException, VersionException {
        return JDBCTableEntity.getInstance(context, entityName);
    }

    /**
     * Returns the properties displayed by default when the command's summary style of output is used.
     */
    public	String[]	getDefaultSummaryPropertyNames(){return null;}

    /**
     * Given an internal name converts it to the corresponding CLI name. 
     *
     * @param   propertyName 	the property name.
     * @return  the CLI name
     * @see 	#externalNameToInternalName
     */
    public String	internalNameToExternalName(String propertyName){
        return JDBCTableCliEntity.internalNameToExternalName(propertyName);
    }

    /**
     * Given a CLI name, converts it to the corresponding internal name. 
     *
     * @param   propertyName 	the property name.
     * @return  the internal name
     * @see 	#internalNameToExternalName
     */
    public String	externalNameToInternalName(String propertyName){
        return JDBCTableCliEntity.externalNameToInternalName(propertyName);
    }

    /**
     * Returns the map of CLI property names.
     */
    public Map	getCliPropertyDefinitionMap(){
        return JDBCTableCliEntity.getCliPropertyDefinitionMap(); 
    }

    /**
     * jdbc-tables are not ordered.
     */
    public boolean	isOrderEntity(){return false;} 

    /**
     * jdbc-tables can always be deleted.
     */
    public boolean	isDeletableEntity(SimpleEntity entity){return true;} 

    /**
     * Returns null because a jdbc-table has no parent; getParentEntityName and getParentInstance
     * agree.
     */
    public String[]	listParentEntities(DirContext context) throws NamingException, VersionException {
	return null;
    } 

    public String	getParentEntityName(){return null;}

    public Entity	getParentInstance(DirContext context, String parentName) 
    throws EntityReadFailureException, NamingException, VersionException{
        return null;
    }
}
