/*
 * Defines the CLI sub-command for custom search size limits, entities that exist only beneath a
 * named resource-limits policy. Addressing one therefore takes two name operands, the policy name
 * and then the limit name. Each method that reads, lists or creates instances takes the policy
 * name as the next element of the operand iterator and hands it, with the limit name where one is
 * needed, to CustomSearchSizeLimitEntity. Property names are translated through
 * CustomSearchSizeLimitCliEntity's map of external to internal names. The parent-related methods
 * point to ResourceLimitsPolicyEntity.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.CmdException;
import com.sun.directory.proxy.dpcfg.cli.CreateableMultipleEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.I18N;
import com.sun.directory.proxy.dpcfg.context.CustomSearchSizeLimitEntity;
import com.sun.directory.proxy.dpcfg.context.ResourceLimitsPolicyEntity;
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

public class CustomSizeLimitSubCommandImpl implements
        CreateableMultipleEntitySubCommandImpl {
    
    protected static final String OPERAND_NAME = I18N.getString("help-token-operand-value-name-name");
    
    protected static final String OPERAND_POLICY_NAME = I18N.getString("help-token-operand-value-name-policy-name");
    
    public SuitableVersions getSuitableVersions() {
        return CustomSearchSizeLimitEntity.getSuitableVersions();
    }
    
    /**
     * Two name operands are used: position 0 is the policy, position 1 is the limit.
     */
    public int getNameOperandCount() {
        return 2;
    }
    
    /**
     * Positions 0 and 1 give the policy and limit tokens; any other position gives null.
     */
    public String getNameOperandSynopsis(int pos) {
        switch (pos) {
            case 0 :
                return OPERAND_POLICY_NAME;
            case 1 :
                return OPERAND_NAME;
        }
        return(null);
    }
    
    public String getNameOperandDescription(int pos) {
        switch (pos) {
            case 0 :
                return I18N.getString( "help-operand-desc-custom-size-limit-policy-name");
            case 1 :
                return I18N.getString( "help-operand-desc-custom-size-limit-name");
        }
        return(null);
    }
    
    public Map getEntityPropertyDefinitions(String serverVersionRef, Set compatFlagsEnabled) {
        return CustomSearchSizeLimitEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsEnabled);
    }
    
    public List getCompatDealDefinitions() {
        return CustomSearchSizeLimitEntity.getCompatDealDefinitions();
    }
    
    public Entity getInstance(DirContext ictx, Iterator operands,
            String entityName) throws 	EntityReadFailureException, NamingException, VersionException {
        
        // The iterator must be positioned at the policy operand; reading it advances the iterator
        // by one, and entityName supplies the limit name.
        String policy = (String)operands.next();
        return ( (Entity) CustomSearchSizeLimitEntity.getInstance(ictx, policy, entityName));
        
    }
    
    public String getEntityName() {
        return "custom-search-size-limit";
    }
    
    public String getEntityPluralName() {
        return "custom-search-size-limits";
    }
    
    public String[] listInstances(DirContext ictx, Iterator operands)
            throws NamingException, VersionException {
        // Consumes the policy name from the operands and lists only the limits defined under that
        // policy.
        String policy = (String)operands.next();
        return ( CustomSearchSizeLimitEntity.listInstances(ictx, policy) );
    }
    
    public SimpleEntity createInstance(DirContext ictx, Iterator operands, String name) throws VersionException  {
        // As in getInstance, the first remaining operand is the policy under which the new limit
        // called name is created.
        String policy = (String)operands.next();
        return ( CustomSearchSizeLimitEntity.createInstance(ictx, policy, name) );
    }
    
    /**
     * Performs no extra checks before creation.
     */
    public void validateCreateCmdOperands(DirContext ctx, ArrayList operands)
                    throws CmdException, VersionException {
        return;
    }
    
    /**
     * Returns null, giving no default summary columns.
     */
    public String[] getDefaultSummaryPropertyNames() {
        return(null);
    }
    
    public String internalNameToExternalName(String internalName) {
        return CustomSearchSizeLimitCliEntity.internalNameToExternalName(internalName);
    }
    
    public String externalNameToInternalName(String externalName) {
        return CustomSearchSizeLimitCliEntity.externalNameToInternalName(externalName);
    }
    
    public Map getCliPropertyDefinitionMap() {
        return CustomSearchSizeLimitCliEntity.getCliPropertyDefinitionMap();
    }
    
    public boolean isOrderEntity() {
        return false;
    }
    
    public boolean isDeletableEntity(SimpleEntity entity) {
        return true;
    }
    
    /**
     * Lists all resource-limits policies, the entities that can hold these limits.
     */
    public String[] listParentEntities(DirContext ctx) throws NamingException,VersionException{
        
        return ( ResourceLimitsPolicyEntity.listInstances(ctx) );
    }
    
    public Entity getParentInstance(DirContext ictx, String name)
            throws EntityReadFailureException, NamingException, VersionException {
        return ( ResourceLimitsPolicyEntity.getInstance(ictx, name) );
    }
    
    /**
     * The returned name matches the parent kind whose instances listParentEntities and
     * getParentInstance provide.
     */
    public String getParentEntityName(){
        return "resource-limits-policy";
    }
    
}
