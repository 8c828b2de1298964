/*
 * Adapts resource limits policies to the shared multiple-entity command base, mirroring
 * RequestFilteringPolicySubCommandImpl. Entity reads, listing and creation go to static methods of
 * ResourceLimitsPolicyEntity, and name translation goes to ResourceLimitsPolicyCliEntity. A policy
 * is top-level and named by a single operand, so the operand iterator goes unused and the parent
 * methods return null. Before a create, the name operands are checked against the existing request
 * filtering policies, the reverse of the check in RequestFilteringPolicySubCommandImpl.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.AbstractCreateableMultipleEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.CmdException;
import com.sun.directory.proxy.dpcfg.cli.CmdNamingException;
import com.sun.directory.proxy.dpcfg.cli.I18N;
import com.sun.directory.proxy.dpcfg.context.RequestFilteringPolicyEntity;
import com.sun.directory.proxy.dpcfg.context.ResourceLimitsPolicyEntity;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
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
 * The ResourceLimitsPolicySubCommandImpl class holds all the operations the CLI can
 * perform for the ResourceLimitsPolicyEntity.
 */
public class ResourceLimitsPolicySubCommandImpl extends AbstractCreateableMultipleEntitySubCommandImpl {
    
    /**
     * @param serverVersionRef Reference to a version string provided by the caller.
     * @param compatFlagsEnabled Set of compat flag property names (String objects) that
     * are currently enabled on the server.
     */
    public Map getEntityPropertyDefinitions(String serverVersionRef, Set compatFlagsEnabled) {
        // The server version and the enabled compat flags are forwarded unchanged, and the
        // returned map depends on both.
        return ResourceLimitsPolicyEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsEnabled);
    }

    public List getCompatDealDefinitions() {
        return ResourceLimitsPolicyEntity.getCompatDealDefinitions();
    }
    
    public Entity getInstance(DirContext dirContext, Iterator operandIterator, String name)
        throws EntityReadFailureException, NamingException, VersionException {
        // The policy is looked up by name only. The operand iterator is left unread, so the
        // caller's iterator is not advanced.
        return ResourceLimitsPolicyEntity.getInstance(dirContext, name);
    }
    
    public String getEntityName() {
        // This name is passed as the other-entity name in RequestFilteringPolicySubCommandImpl's
        // create check, so the two strings must stay in step.
        return "resource-limits-policy";
    }
    
    public String getEntityPluralName() {
        return "resource-limits-policies";
    }
    
    public String[] listInstances(DirContext dirContext, Iterator operandIterator) throws NamingException, VersionException {
        return ResourceLimitsPolicyEntity.listInstances(dirContext);
    }
    
    public SimpleEntity createInstance(DirContext dirContext, Iterator operandIterator, String name)
        throws VersionException {
        return ResourceLimitsPolicyEntity.createInstance(dirContext, name);
    }
    
    @Override
    public void validateCreateCmdOperands(DirContext dirContext, ArrayList operands)
        throws CmdException, VersionException {
        // A resource limits policy may not reuse the name of a request filtering policy
        try {
            // Request filtering policy names are read from the directory each time a create is
            // validated, so the comparison uses the server's current set.
            String[] existingRequestFilteringPolicies = RequestFilteringPolicyEntity.listInstances(dirContext);
            validateNameDoesNotExistForOtherEntity(
                    existingRequestFilteringPolicies, 
                    "request-filtering-policy", 
                    operands,
                    I18N.getString("info-policies-cannot-share-names"));
        } catch (NamingException namingExp) {
            // NamingException is outside this method's throws clause, so it is rethrown wrapped in
            // CmdNamingException.
            throw new CmdNamingException(namingExp);
        }
    }
    
    public String[] getDefaultSummaryPropertyNames() {
        // Only the description property is shown by default. Using the constant keeps this in step
        // with the name registered in ResourceLimitsPolicyCliEntity's map.
        return new String[]{
            ResourceLimitsPolicyCliEntity.DESCRIPTION,
        };
    }
    
    public String internalNameToExternalName(String propertyName) {
        return ResourceLimitsPolicyCliEntity.internalNameToExternalName(propertyName);
    }
    
    public String externalNameToInternalName(String propertyName) {
        return ResourceLimitsPolicyCliEntity.externalNameToInternalName(propertyName);
    }
    
    public Map getCliPropertyDefinitionMap() {
        return ResourceLimitsPolicyCliEntity.getCliPropertyDefinitionMap();
    }
    
    public boolean isOrderEntity() {
        return false;
    }
    
    public boolean isDeletableEntity(SimpleEntity entity) {
        // Every resource limits policy may be deleted, and the entity argument is not examined.
        return true;
    }
    
    public String[] listParentEntities(DirContext dirContext) throws NamingException, VersionException {
        // All three parent methods return null because a resource limits policy has no parent. A
        // search data hiding rule, by contrast, names request-filtering-policy as its parent.
        return null;
    }
    
    public String getParentEntityName() {
        return null;
    }
    
    public Entity getParentInstance(DirContext dirContext, String parentEntityName)
        throws EntityReadFailureException, NamingException, VersionException {
        return null;
    }
    
}
