package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.cli.AbstractCreateableSingleEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.CmdException;
import com.sun.directory.proxy.dpcfg.cli.CmdSyntaxException;
import com.sun.directory.proxy.dpcfg.cli.I18N;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.context.UserMappingEntity;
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
 * CLI subcommand for user mappings. Creation takes exactly three operands in a fixed order: mapping
 * name, the client bind DN, then the DN it is mapped to.
 */
public class
UserMappingSubCommandImpl
    extends AbstractCreateableSingleEntitySubCommandImpl
{

    /**
     * Operand labels are read once, when the class loads.
     */
    protected static final String OPERAND_MAPPING_NAME = I18N.getString("help-token-operand-value-name-mapping-name");
    protected static final String OPERAND_USER_BIND_DN = I18N.getString("help-token-operand-value-name-user-bind-dn");
    protected static final String OPERAND_MAPPED_BIND_DN = I18N.getString("help-token-operand-value-name-mapped-bind-dn");

    /**
     * These three fields are filled by validateCmdOperands and later read by createInstance and
     * getNewInstanceName. Validation must therefore run first, or they are still null.
     */
    private String userMappingName;
    private String userBindDN;
    private String mappedBindDN;
    
    public int
    getOperandMaxCount()
    {
	// Min and max are both 3, so exactly three operands reach validateCmdOperands. It reads
	// indexes 0 to 2 without checking the list size.
	return 3;
    }

    public int
    getOperandMinCount() 
    {
	return 3;
    }


    public String
    getNewInstanceName() 
    {
	return userMappingName;
    }


    public void
    validateCmdOperands(DirContext ctx,
			ArrayList operandList)
	throws CmdException
    {
	// Operands are trimmed before the DN check, so surrounding spaces are accepted and dropped.
	// The mapping name gets no check beyond the trim.
	userMappingName = ((String)operandList.get(0)).trim();
	userBindDN = ((String)operandList.get(1)).trim();
	mappedBindDN = ((String)operandList.get(2)).trim();
	
	// Only the two DNs are checked. On failure, the fields keep the trimmed values from this call.
	if (!DN.isDN(userBindDN) || !DN.isDN(mappedBindDN)) {
	    String msg = I18N.getString("exception-syntax-bad-dn");
	    throw new CmdSyntaxException(msg);
	}
    }

    
    public String
    getSynopsisOperands()
    {
	// This order must match the operand indexes used in validateCmdOperands and
	// getOperandHelpArgument.
	return OPERAND_MAPPING_NAME + " " + OPERAND_USER_BIND_DN + " " + OPERAND_MAPPED_BIND_DN;
    }


    public String
    getOperandHelpArgument(int operandID)
    {
	// Only IDs 0 to 2 are known; any other ID gives null.
	switch(operandID) {
	case 0:
	    return OPERAND_MAPPING_NAME;
	case 1:
	    return OPERAND_USER_BIND_DN;
	case 2:
	    return OPERAND_MAPPED_BIND_DN;
	default:
	    return null;
	}
    }


    public String
    getOperandHelpDescription(int operandID)
    {
	// The translated entity name is used only in the text for operand 0.
	String entityName = ContextI18N.getEntityName(getEntityName());
	
	switch(operandID) {
	case 0:
	    return I18N.getString("help-operand-desc-create-entity-name", entityName);
	case 1:
	    return I18N.getString("help-operand-desc-create-user-mapping-user-bind-dn");
	case 2:
	    return I18N.getString("help-operand-desc-create-user-mapping-mapped-bind-dn");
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
	// operandIterator is not read. All values come from the fields that validateCmdOperands set.
	UserMappingEntity entity = UserMappingEntity.createInstance(ctx, userMappingName);
	
	entity.setUserBindDN(userBindDN);
	entity.setMappedBindDN(mappedBindDN);
        
	return entity;

    }


    public String
    getEntityPluralName()
    {
	return "user-mappings";
    }

    public String [] 
    listInstances(DirContext ctx, Iterator operands) 
	throws NamingException, VersionException
    {
	return UserMappingEntity.listInstances(ctx);
    }
    

    public Map
    getEntityPropertyDefinitions(String serverVersion, Set reservedVersionFlags)
    {
	return UserMappingEntity.getPropertyDefinitionMap(serverVersion, reservedVersionFlags);
    }

    public List
    getCompatDealDefinitions()
    {
	return UserMappingEntity.getCompatDealDefinitions();
    }


    /**
     * Returns the entity name.
     *
     * @return The entity name.
     */
    public String
    getEntityName()
    {
	return "user-mapping";
    }


    public Entity
    getInstance(DirContext ctx, Iterator operands, String instanceName)
	throws EntityReadFailureException,
	       NamingException, 
	       VersionException
    {
	return UserMappingEntity.getInstance(ctx, instanceName);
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
	// Only the mapping name locates an instance, so name operand 0 is the same as create operand
	// 0.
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
	// This reuses the create-operand help. It fits because name operand 0 is the mapping name.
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
	return getOperandHelpArgument(operandID);
    }


    public String [] 
    getDefaultSummaryPropertyNames()
    {
	// A new array is built on each call. The entries are CLI names, which are resolved through
	// UserMappingCliEntity.
	String [] defaultSummaryPropertyNames = {
	    UserMappingCliEntity.USER_BIND_DN, 
	    UserMappingCliEntity.MAPPED_BIND_DN }; 
      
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
	return UserMappingCliEntity.internalNameToExternalName(name);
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
	return UserMappingCliEntity.externalNameToInternalName(name); 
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
	return UserMappingCliEntity.getCliPropertyDefinitionMap();
    }


    public boolean
    isOrderEntity()
    {
	// Instances have no order and no parent, so the parent methods below return null.
	return false;
    }
    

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


    public boolean
    isDeletableEntity(SimpleEntity entityInstance)
    {
	// Any instance may be deleted; this does not depend on the instance.
	return true;
    }


}
