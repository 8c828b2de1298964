package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.AbstractCreateableSingleEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.CmdException;
import com.sun.directory.proxy.dpcfg.cli.I18N;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.context.JDBCDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.JDBCObjectClassEntity;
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
 * CLI subcommand for jdbc-object-class entities. They live under a jdbc-data-view, so the view
 * name is the first name operand.
 */
public class JDBCObjectClassSubCommandImpl 
extends AbstractCreateableSingleEntitySubCommandImpl {

    /** Operand name used on the CLI. */
    protected static final String  OPERAND_VIEW_NAME = I18N.getString("help-token-operand-value-name-view-name");

    /** Operand name used on the CLI. */
    protected static final String  OPERAND_OBJECTCLASS = I18N.getString("help-token-operand-value-name-objectclass");

    /** Operand name used on the CLI. */
    protected static final String  OPERAND_PRIMARY_TABLE = I18N.getString("help-token-operand-value-name-primary-table");

    /** Operand name used on the CLI. */
    protected static final String  OPERAND_SECONDARY_TABLE = I18N.getString("help-token-operand-value-name-secondary-table");

    /** Operand name used on the CLI. */
    protected static final String  OPERAND_DN_PATTERN = I18N.getString("help-token-operand-value-name-dn-pattern");

    private	String			jdbcObjectClassName = "";
    private 	String			jdbcDataViewName = "";
    private	String			primaryTableName = "";
    /**
     * Secondary tables are collected across calls. This list is never cleared, so reusing one
     * instance would keep tables from an earlier command.
     */
    private  	ArrayList		secondaryTableName = new ArrayList();
    private	String			dnPattern = "";

    /**
     * Constructor.
     */
    public JDBCObjectClassSubCommandImpl() {
      super();
    }

    /**
     * Returns the entity name.
     */
    public String	getEntityName() {return "jdbc-object-class";}

    /**
     * Returns the the plural form of the entity name.
     */
    public String	getEntityPluralName() {return "jdbc-object-classes";}


    /**
     * Returns the maxlength of arguments
     */
    public int		getOperandMaxCount(){return 50;}

    /**
     * Returns the minlength of arguments
     */
    public int		getOperandMinCount(){return 4;}

    /**
     * Returns the number of name operands: the data view name and the object class name.
     */
    public int 		getNameOperandCount(){return 2;}
    
    /**
     * Returns the synopsis operands
     */
    public String getSynopsisOperands(){
        // Operand layout is view, object class, primary table, zero or more secondary tables, then
        // DN pattern. The last operand is always read as the DN pattern.
        return  OPERAND_VIEW_NAME  + " " +
                OPERAND_OBJECTCLASS  + " " +
                OPERAND_PRIMARY_TABLE  + " " +
                "[" + OPERAND_SECONDARY_TABLE + "... ]" + " " +
                OPERAND_DN_PATTERN;
    }

    /**
     * Return a brief description of the operand.
     *
     * @param   ndx    the operand index
     * @return  a brief description
     */
    public String  getNameOperandDescription(int ndx) {
        String  entityName = ContextI18N.getEntityName(getEntityName());
        switch(ndx){
            case 0:
        	return I18N.getString("help-operand-desc-set-prop-name", ContextI18N.getEntityName("jdbc-data-view"));
            case 1:
                return I18N.getString("help-operand-desc-create-entity-name", entityName);
            case 2:
                return I18N.getString("help-operand-desc-create-object-class-primary-table");
            case 3:
                return I18N.getString("help-operand-desc-create-object-class-secondary-table");
            case 4:
                return I18N.getString("help-operand-desc-create-object-class-dn-pattern");
            default: return null;
        }
    }

    /**
     * Return the operand name.
     */
    public String	getNameOperandSynopsis(int ndx) {
        switch(ndx){
            case 0:
                return OPERAND_VIEW_NAME;
            case 1:
                return OPERAND_OBJECTCLASS;
            case 2:
                return OPERAND_PRIMARY_TABLE;
            case 3:
                return OPERAND_SECONDARY_TABLE;
            case 4:
                return OPERAND_DN_PATTERN;
            default: return null;
        }
    }

    /*
    ** command operation: create. 
    */
    public String getNewInstanceName() {return jdbcObjectClassName;}

    /**
     * Process create command. 
     */
    public void validateCmdOperands (DirContext context, ArrayList operands) throws CmdException {
        int   ndx=0;

        // Remove any leading or trailing whitespace and store view, object class and primary table. 
        jdbcDataViewName = ((String)operands.get(ndx++)).trim(); 
        jdbcObjectClassName = ((String)operands.get(ndx++)).trim();
        primaryTableName = ((String)operands.get(ndx++)).trim(); 

        // Collect all secondary tables (between third and last operand)
	while(ndx < (operands.size()-1)){
            // The minimum of 4 operands guarantees the DN pattern exists at index size-1.
            secondaryTableName.add(((String)operands.get(ndx++)).trim());
        }
        // Remove any leading or trailing whitespace and store DN pattern.
        dnPattern = ((String)operands.get(ndx++)).trim();
    }


    /**
     * Creates a SimpleEntity. 
     */
    public SimpleEntity createInstance(DirContext context, Iterator operandIterator) 
    throws PropertyException, VersionException {
        JDBCObjectClassEntity      jdbcObjectClassEntity;

        jdbcObjectClassEntity = JDBCObjectClassEntity.createInstance(context, jdbcObjectClassName, jdbcDataViewName);

        jdbcObjectClassEntity.setPrimaryTable(primaryTableName); 
        // The secondary table property is set only when at least one was given.
        if( secondaryTableName.size() > 0) {
            jdbcObjectClassEntity.setSecondaryTable(secondaryTableName); 
        }
        jdbcObjectClassEntity.setDNPattern(dnPattern);
        return jdbcObjectClassEntity;
    }

    /** 
     * List entities
     */
    public 	String[]	listInstances(DirContext context, Iterator operandIterator)
    throws NamingException, VersionException {
        //Get Data view name.
        jdbcDataViewName = ((String)operandIterator.next()).trim();
        // This consumes the first operand as the parent view name, so the caller's iterator moves
        // forward one position.
        return JDBCObjectClassEntity.listInstances(context, jdbcDataViewName);
    } 

    /**
     * Return the values for attributes for the entity.
     */
    public Map	getEntityPropertyDefinitions(String serverVersionRef, Set compatFlagsRef){
        return  JDBCObjectClassEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsRef);
 
    }

    /*
     ** Get jdbc-object-class compatibility definitions.
     */
    public List  getCompatDealDefinitions(){
        return JDBCObjectClassEntity.getCompatDealDefinitions();
    }

    /**
     * Returns the instance represented by a given name component.
     */
    public Entity	getInstance(DirContext context, Iterator operandIterator, String sourceName)
    throws EntityReadFailureException, NamingException, VersionException {
        //Get Data view name.
        jdbcDataViewName = ((String)operandIterator.next()).trim();
        // This also consumes the view name from the iterator; sourceName is the object class name
        // inside that view.
        return JDBCObjectClassEntity.getInstance(context, sourceName, jdbcDataViewName);
    }

    /**
     * Returns the properties displayed by default when the command's summary style of output is used.
     */
    public	String[]	getDefaultSummaryPropertyNames(){
        return null;
    }

    /**
     * Given an internal name converts it to the corresponding CLI name. 
     *
     * @param   propertyName 	the property name.
     * @return  the CLI name
     * @see 	#externalNameToInternalName
     */
    public String	internalNameToExternalName(String propertyName){
        return JDBCObjectClassCliEntity.internalNameToExternalName(propertyName);
    }

    /**
     * Given a CLI name, converts it to the corresponding internal name. 
     *
     * @param   propertyName 	the property name.
     * @return  the internal name
     * @see 	#internalNameToExternalName
     */
    public String	externalNameToInternalName(String propertyName){
        // This delegates to internalNameToExternalName, not externalNameToInternalName. Because
        // every entry maps to itself, a known name comes back in its lowercase map form.
        return JDBCObjectClassCliEntity.internalNameToExternalName(propertyName);
    }


    /**
     * Returns the map of CLI property names.
     */
    public Map	getCliPropertyDefinitionMap(){
        return JDBCObjectClassCliEntity.getCliPropertyDefinitionMap(); 
    }

    /**
     * jdbc-object-classes are not ordered.
     */
    public boolean	isOrderEntity(){return false;}

    /**
     * jdbc-object-classes can always be deleted.
     */
    public boolean	isDeletableEntity(SimpleEntity entity){return true;}

    /**
     * Lists the possible parent entities.
     */
    public String[]	listParentEntities(DirContext context) throws NamingException, VersionException {
     	// Return the list of all data views
        return JDBCDataViewEntity.listInstances(context); 
    }

    /**
     * Returns the named parent jdbc-data-view.
     */
    public Entity	getParentInstance(DirContext context, String parentEntityName)
    throws EntityReadFailureException, NamingException, VersionException {
        return JDBCDataViewEntity.getInstance(context, parentEntityName); 
    }

    /**
     * Returns the parent entity name.
     */
    public String	getParentEntityName(){return "jdbc-data-view";}
}
