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

/**
 * CLI subcommand for LDIF data views. Creation takes exactly three operands in a fixed order: view
 * name, LDIF file name, then suffix DN.
 */
public class
LDIFDataViewSubCommandImpl
    extends AbstractCreateableSingleEntitySubCommandImpl
{

    /**
     * Resolved once at class load; used in both the synopsis and the per-operand help.
     */
    protected static final String OPERAND_LDIF_FILE = I18N.getString("help-token-operand-value-name-ldif-file");
    protected static final String OPERAND_VIEW_NAME = I18N.getString("help-token-operand-value-name-view-name");
    protected static final String OPERAND_SUFFIX_DN = I18N.getString("help-token-operand-value-name-suffix-dn");

    /**
     * These three fields are filled by validateCmdOperands and later read by createInstance and
     * getNewInstanceName. Validation must therefore run first, or they are still null.
     */
    private String ldifDataViewName;
    /**
     * Null until validateCmdOperands has run.
     */
    private String suffixDN;
    private String ldifFileName;
    
    /**
     * Equal to the minimum, so the command takes exactly three operands.
     */
    public int
    getOperandMaxCount()
    {
	return 3;
    }

    public int
    getOperandMinCount() 
    {
	return 3;
    }


    /**
     * Null unless validateCmdOperands has already run.
     */
    public String
    getNewInstanceName() 
    {
	return ldifDataViewName;
    }


    public void
    validateCmdOperands(DirContext ctx,
			ArrayList operandList)
	throws CmdException
    {
	// Operand positions 0, 1 and 2 must match getSynopsisOperands and getOperandHelpArgument.
	// Surrounding whitespace is trimmed.
	ldifDataViewName = ((String)operandList.get(0)).trim();
	ldifFileName = ((String)operandList.get(1)).trim();
	suffixDN = ((String)operandList.get(2)).trim();
	
	// Only the suffix is checked here; the view name and the file name are taken as given.
	if (!DN.isDN(suffixDN)) {
	    String msg = I18N.getString("exception-syntax-bad-suffix");
	    throw new CmdSyntaxException(msg);
	}
    }

    
    public String
    getSynopsisOperands()
    {
	return OPERAND_VIEW_NAME + " " + OPERAND_LDIF_FILE + " " + OPERAND_SUFFIX_DN;
    }


    public String
    getOperandHelpArgument(int operandID)
    {
	// Any operand id other than 0, 1 or 2 gives null.
	switch(operandID) {
	case 0:
	    return OPERAND_VIEW_NAME;
	case 1:
	    return OPERAND_LDIF_FILE;
	case 2:
	    return OPERAND_SUFFIX_DN;
	default:
	    return null;
	}
    }


    public String
    getOperandHelpDescription(int operandID)
    {
	// Localized entity name, inserted into the help for the name operand.
	String entityName = ContextI18N.getEntityName(getEntityName());
	
	switch(operandID) {
	case 0:
	    return I18N.getString("help-operand-desc-create-entity-name", entityName);
	case 1:
	    return I18N.getString("help-operand-desc-create-ldif-data-view-file");
	case 2:
	    return I18N.getString("help-operand-desc-create-data-view-suffix");
	default:
	    return null;
	}
    }


    public SimpleEntity
    createInstance(DirContext ctx,
		   Iterator operandIterator)
	throws PropertyException,
	       VersionException
    {
	// Uses the fields set by validateCmdOperands; operandIterator is not read.
	LDIFDataViewEntity entity = LDIFDataViewEntity.createInstance(ctx, ldifDataViewName);
	
	entity.setLDIFFileName(ldifFileName);
	entity.setBaseDN(suffixDN);
        
	return entity;

    }


    // Data views of all kinds share one name space.
    @Override
    public void
    validateCreateCmdOperands(DirContext ctx, ArrayList operandList)
	throws CmdException,
	       VersionException
    {
	// All four kinds are listed before any name is compared, so a listing failure becomes a
	// CmdNamingException before any name check runs.
	try {
	    String[] existingJDBCViews = JDBCDataViewEntity.listInstances(ctx);

	    String[] existingLDAPViews = LDAPDataViewEntity.listInstances(ctx);

	    String[] existingJOINViews = JoinDataViewEntity.listInstances(ctx);

	    String[] existingCoordViews = CoordinatorDataViewEntity.listInstances(ctx);

	    validateNameDoesNotExistForOtherEntity(existingJDBCViews, "jdbc-data-view", operandList, null);
	    validateNameDoesNotExistForOtherEntity(existingLDAPViews, "ldap-data-view", operandList, null);
	    validateNameDoesNotExistForOtherEntity(existingJOINViews, "join-data-view", operandList, null);
	    validateNameDoesNotExistForOtherEntity(existingCoordViews, "coordinator-data-view", operandList, null);
	} catch (CmdInvalidEntityStateException e) { 
	    // Rethrows with a note, on a new line, that the data view kinds share names.
	    String msg = e.getMessage();
	    msg += "\n";
	    msg += I18N.getString("info-ldap-jdbc-ldif-join-views-share-names");
	    throw new CmdInvalidEntityStateException(msg);
	} catch (NamingException e) {
	    // Wraps directory errors in the CLI's own exception type.
	    throw new CmdNamingException(e);
	}
    }

    public String
    getEntityPluralName()
    {
	return "ldif-data-views";
    }

    public String [] 
    listInstances(DirContext ctx, Iterator operands) 
	throws NamingException, VersionException
    {
	return LDIFDataViewEntity.listInstances(ctx);
    }
    

    public Map
    getEntityPropertyDefinitions(String serverVersion, Set reservedVersionFlags)
    {
	return LDIFDataViewEntity.getPropertyDefinitionMap(serverVersion, reservedVersionFlags);
    }

    public List
    getCompatDealDefinitions()
    {
	return LDIFDataViewEntity.getCompatDealDefinitions();
    }


    /**
     * Returns the entity name.
     *
     * @return The entity name.
     */
    public String
    getEntityName()
    {
	return "ldif-data-view";
    }


    /**
     * The operands are ignored; instanceName alone selects the view.
     */
    public Entity
    getInstance(DirContext ctx, Iterator operands, String instanceName)
	throws EntityReadFailureException,
	       NamingException, 
	       VersionException
    {
	return LDIFDataViewEntity.getInstance(ctx, instanceName);
    }


    /**
     * Returns the number of name operands required to locate this entity
     * instance. This returns 1.
     *
     * @return               The number of name operands to execute the read
     *                       command.
     */
    public int
    getNameOperandCount()
    {
	return 1;
    }



    /**
     * Returns the help description of the given name operand.
     *
     * @return               The help operand description.
     */
    public String
    getNameOperandDescription(int operandID)
    {
	// Name operand 0 is the view name, so the creation help text is reused.
	return getOperandHelpDescription(operandID);

    }


    /**
     * Returns the help synopsis of the given name operand.
     *
     * @return               The help operand synopsis.
     */
    public String
    getNameOperandSynopsis(int operandID)
    {
	// Reuses the creation help, for the same reason as getNameOperandDescription.
	return getOperandHelpArgument(operandID);
    }


    public String [] 
    getDefaultSummaryPropertyNames()
    {
	// External names from LDIFDataViewCliEntity. A new array is built on each call, so a caller's
	// change does not affect later calls.
	String [] defaultSummaryPropertyNames = {
	    LDIFDataViewCliEntity.IS_ENABLED, 
	    LDIFDataViewCliEntity.LDIF_FILE_NAME, 
	    LDIFDataViewCliEntity.BASE_DN, 
	    LDIFDataViewCliEntity.DESCRIPTION }; 
      
	return defaultSummaryPropertyNames;
    }


    /**
     * Translates an internal name to the corresponding external, display name.
     *
     * @param name The internal name to be translated.
     * 
     * @return     The translated name.
     */
    public String
    internalNameToExternalName(String name)
    {
	return LDIFDataViewCliEntity.internalNameToExternalName(name);
    }


    /**
     * Translates an external, display name to the corresponding internal name.
     *
     * @param name The external name to be translated.
     * 
     * @return     The translated name.
     */
    public String
    externalNameToInternalName(String name)
    {
	return LDIFDataViewCliEntity.externalNameToInternalName(name); 
    }


    /**
     * This method returns the display name to internal name mapping for all 
     * cli display properties related to the entity.
     *
     * @return Map   The mapping as a Map
     */
    public Map
    getCliPropertyDefinitionMap()
    {
	return LDIFDataViewCliEntity.getCliPropertyDefinitionMap();
    }


    public boolean
    isOrderEntity()
    {
	return false;
    }
    

    /**
     * No parent entity, so there is nothing to list.
     */
    public String[]
    listParentEntities(DirContext dirCtx)
	throws NamingException, VersionException
    {
	return null;
    }


    public String
    getParentEntityName()
    {
	return null;
    }


    public Entity
    getParentInstance(DirContext dirCtx, String parentName)
	throws EntityReadFailureException,
	       NamingException,
	       VersionException
    {
	return null;
    }


    /**
     * Every instance may be deleted, whatever its state.
     */
    public boolean
    isDeletableEntity(SimpleEntity entityInstance)
    {
	return true;
    }


}
