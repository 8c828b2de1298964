/*
 * Subcommand handler for join data views: it describes their four operands for help and synopsis
 * output, validates them, and builds, lists and reads the entities. validateCreateCmdOperands
 * makes sure the new name is not already used by a JDBC, LDIF, LDAP or coordinator data view.
 * validateCmdOperands parses the operands into instance fields and confirms that the primary and
 * secondary views exist. createInstance reads only those fields, so it depends on
 * validateCmdOperands having run first on the same object. Property names are translated through
 * the static table of JoinDataViewCliEntity, and entity work is passed to JoinDataViewEntity.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.AbstractCreateableSingleEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.CmdException;
import com.sun.directory.proxy.dpcfg.cli.CmdInvalidEntityStateException;
import com.sun.directory.proxy.dpcfg.cli.CmdNamingException;
import com.sun.directory.proxy.dpcfg.cli.CmdSyntaxException;
import com.sun.directory.proxy.dpcfg.cli.I18N;
import com.sun.directory.proxy.dpcfg.context.AbstractDataView;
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

/**
 * Defines no parent entity and treats every instance as deletable; the parent-related methods all
 * return null.
 */
public class JoinDataViewSubCommandImpl extends AbstractCreateableSingleEntitySubCommandImpl {

    /**
     * The operand labels are resolved through I18N once, when the class loads, and are reused by
     * the synopsis and per-index help methods.
     */
    protected static final String OPERAND_VIEW_NAME = 
	I18N.getString("help-token-operand-value-name-view-name");
    protected static final String OPERAND_SUFFIX_DN =
	I18N.getString("help-token-operand-value-name-suffix-dn");
    protected static final String OPERAND_PRIMARY_VIEW =
        I18N.getString("help-token-operand-value-name-primary-view");
    protected static final String OPERAND_SECONDARY_VIEW =
        I18N.getString("help-token-operand-value-name-secondary-view");
    
    /**
     * These four fields carry the operands from validateCmdOperands to createInstance and
     * getNewInstanceName; each stays null until validation runs.
     */
    private String joinDataViewName = null;
    private String baseDn = null;
    private String primaryViewName = null;
    private String secondaryViewName = null;

    public String getEntityName() {
	return "join-data-view";
    }

    public String getEntityPluralName() {
	return "join-data-views";
    }

    /**
     * Max and min counts are both 4, so exactly four operands are declared: name, primary view,
     * secondary view and suffix DN.
     */
    public int getOperandMaxCount() {
        return 4;
    }

    public int getOperandMinCount() {
        return 4;
    }

    /**
     * Only operand 0, the view name, counts as the name operand.
     */
    public int getNameOperandCount() {
        return 1;
    }
    
    public String getSynopsisOperands() {
        // The order here matches the indexes used by getOperandHelpArgument and by
        // validateCmdOperands.
        return OPERAND_VIEW_NAME + " " + OPERAND_PRIMARY_VIEW + " " + OPERAND_SECONDARY_VIEW + " " + OPERAND_SUFFIX_DN;
    }

    /**
     * Maps indexes 0 to 3 to their labels; any other index gives null.
     */
    public String getOperandHelpArgument(int index) {
        switch (index) {
	case 0:
	    return OPERAND_VIEW_NAME;
	case 1:
	    return OPERAND_PRIMARY_VIEW;
	case 2:
	    return OPERAND_SECONDARY_VIEW;
	case 3:
	    return OPERAND_SUFFIX_DN;
        default:
            return null;
        }
    }

    public String getOperandHelpDescription(int index) {
        // Resolves the display name of this entity type for the name operand's help text; the
        // other indexes use fixed messages.
        String entityName = ContextI18N.getEntityName(getEntityName());
        switch (index) {
	case 0:
	    return I18N.getString("help-operand-desc-create-entity-name", entityName);
	case 1:
	    return I18N.getString("help-operand-desc-create-join-data-view-primary-view");
	case 2:
	    return I18N.getString("help-operand-desc-create-join-data-view-secondary-view");
	case 3:
	    return I18N.getString("help-operand-desc-create-data-view-suffix");
	default:
	    return null;
        }
    }

    /**
     * Delegates with the same index, which is valid because the single name operand sits at index
     * 0.
     */
    public String getNameOperandDescription(int i) {
        return getOperandHelpDescription(i);
    }
    
    public String getNameOperandSynopsis(int i) {
        return getOperandHelpArgument(i);
    }
    
    /**
     * Null until validateCmdOperands has stored the trimmed name.
     */
    public String getNewInstanceName() {
        return joinDataViewName;
    }
 
    public void validateCmdOperands(DirContext context, ArrayList operands)
                                                throws CmdException, VersionException {
	// Trims every operand before storing it, so " j1 " is stored as "j1". Each operand is cast to
	// String, which assumes the list holds at least four String elements.
	joinDataViewName = ((String) operands.get(0)).trim();
	
	primaryViewName = ((String) operands.get(1)).trim();
	SimpleEntity primary = null;
	// A NamingException leaves primary null, so a failed lookup and a missing view both give the
	// same not-found syntax error.
	try {
	    primary = AbstractDataView.getInstance(context, primaryViewName);
	} catch (NamingException ne) {
	    // Treat as entity not found
	}
	if (primary == null) {
	    String msg = I18N.getString("exception-syntax-named-entity-not-found",
					ContextI18N.getEntityName("data-view"),
					primaryViewName);
	    throw new CmdSyntaxException(msg);
	}
	
	secondaryViewName = ((String) operands.get(2)).trim();
        SimpleEntity secondary = null;
        try {
	    secondary = AbstractDataView.getInstance(context, secondaryViewName);
        } catch (NamingException ne) {
            // Treat as entity not found
        }
	// The secondary view is checked after the primary, so when both are missing the error names
	// only the primary view.
	if (secondary == null) {
            String msg = I18N.getString("exception-syntax-named-entity-not-found",
                                        ContextI18N.getEntityName("data-view"),
                                        secondaryViewName);
            throw new CmdSyntaxException(msg);
        }
	
	// The suffix DN is only trimmed; no syntax check is made on it here.
	baseDn = ((String) operands.get(3)).trim();
    }

    public SimpleEntity createInstance(DirContext context, Iterator operandIterator)
                                                throws PropertyException, VersionException {
        // Uses the fields set during validation, not operandIterator, which is ignored.
        JoinDataViewEntity join = JoinDataViewEntity.createInstance(context, joinDataViewName);
	SimpleEntity primary = null;
	// Looks the view up again at creation time; if it can no longer be found, the primary view is
	// left unset instead of raising an error.
	try {
            primary = AbstractDataView.getInstance(context, primaryViewName);
        } catch (NamingException ne) {
            // Treat as entity not found
        }
	if (primary != null) {
	    join.setPrimaryView(primaryViewName);
	}
	SimpleEntity secondary = null;
        try {
            secondary = AbstractDataView.getInstance(context, secondaryViewName);
        } catch (NamingException ne) {
            // Treat as entity not found
        }
	if (secondary != null) {
	    join.setSecondaryView(secondaryViewName);
	}
        // The base DN is set unconditionally, even though the view properties above may be
        // skipped.
        join.setBaseDN(baseDn);
        return join;
    } 

    @Override
    public void validateCreateCmdOperands(DirContext context, ArrayList operands) 
							    throws CmdException, VersionException {
       // All data view kinds share one namespace, so the new name is checked against each kind's
       // existing instances.
       try {
    	   String[] existingJDBCViews = JDBCDataViewEntity.listInstances(context);
    	   String[] existingLDIFViews = LDIFDataViewEntity.listInstances(context);
    	   String[] existingLDAPViews = LDAPDataViewEntity.listInstances(context);
    	   String[] existingCoordViews = CoordinatorDataViewEntity.listInstances(context);
    
    	   // Wraps only the name operand, so the name checks see just the proposed view name.
    	   ArrayList operandToCreate = new ArrayList();
    	   operandToCreate.add(operands.get(0));
    
    	   validateNameDoesNotExistForOtherEntity(existingJDBCViews,"jdbc-data-view",operandToCreate,null);
    	   validateNameDoesNotExistForOtherEntity(existingLDIFViews,"ldif-data-view",operandToCreate,null);
    	   validateNameDoesNotExistForOtherEntity(existingLDAPViews,"ldap-data-view",operandToCreate,null);
    	   validateNameDoesNotExistForOtherEntity(existingCoordViews,"coordinator-data-view",operands,null);
       } catch (CmdInvalidEntityStateException e) {
	   // Keeps the original message and adds a line explaining that these view kinds share names,
	   // then throws a new exception with the combined text.
	   String msg = e.getMessage();
	   msg += "\n";
	   msg += I18N.getString("info-ldap-jdbc-ldif-join-views-share-names");
           throw new CmdInvalidEntityStateException(msg);
       } catch (NamingException ne) {
	   // Wraps any directory lookup failure from the listings as a CmdNamingException.
	   throw new CmdNamingException(ne);
       }
    }

    public String[] listInstances(DirContext context, Iterator operandIterator)
                                                throws NamingException, VersionException {
        // Lists join data views only; operandIterator is not used.
        return JoinDataViewEntity.listInstances(context);
    }     
	
    public Map getEntityPropertyDefinitions(String serverVersionRef, Set compatFlagsEnabled) {
        return JoinDataViewEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsEnabled);
    }

    public List getCompatDealDefinitions() {
        return JoinDataViewEntity.getCompatDealDefinitions();
    }

    public Entity getInstance(DirContext context, Iterator operandIterator,
				String externalEntityName) throws EntityReadFailureException,
                                                        NamingException, VersionException {
	// Reads the named join data view directly; operandIterator is ignored.
	return JoinDataViewEntity.getInstance(context, externalEntityName);
    }

    public String[] getDefaultSummaryPropertyNames() {
        // Returns null, so no default set of summary properties is supplied.
        return null;
    }
    
    public String internalNameToExternalName(String propertyName) {
        // Delegates to the case-insensitive reverse scan, which returns null for unknown names.
        return JoinDataViewCliEntity.internalNameToExternalName(propertyName);
    }
    
    public String externalNameToInternalName(String propertyName) {
        // Delegates to the case-sensitive forward lookup, which returns null for unknown names.
        return JoinDataViewCliEntity.externalNameToInternalName(propertyName);
    }

    public Map getCliPropertyDefinitionMap() {
        return JoinDataViewCliEntity.getCliPropertyDefinitionMap();
    }

    public boolean isOrderEntity() {
        return false;
    }

    /** this method returns true if the named entity instance is deletable,
      * false otherwise.
      */
    public boolean isDeletableEntity(SimpleEntity entity) {
        // Returns true for any entity, including null.
        return true;
    }

    /** this method returns a String[] of instances of the parent Entity,
      * or null if the entity has no parent entity.
      */
    public String[] listParentEntities(DirContext context)
			throws NamingException, VersionException {
        return null;
    }

    /** this method returns the String name of the parent Entity, or null
      * if the entity has no parent entity.
      */
    public String getParentEntityName() {
        return null;
    }

    /** this method returns the SimpleEntity instance of the named parent
      * Entity, or null if the entity has no parent entity.
      */
    public Entity getParentInstance(DirContext context, String parentEntityName)
			throws EntityReadFailureException, NamingException, VersionException {
        return null;
    }
}
