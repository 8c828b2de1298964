/*
 * Adapts request filtering policies to the command-line tool's shared multiple-entity command
 * base. Directory reads, listing and creation go through static methods of
 * RequestFilteringPolicyEntity, and property-name translation goes through
 * RequestFilteringPolicyCliEntity. A policy is addressed by one name and has no parent entity, so
 * the operand iterator is ignored and the parent methods return null. Before a create, the name
 * operands are checked, through the base class, against the existing resource limits policies.
 * ResourceLimitsPolicySubCommandImpl does the reverse check, so the two classes must be changed
 * together.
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
 * The RequestFilteringPolicySubCommandImpl class holds all the operations the CLI can
 * perform for the RequestFilteringPolicyEntity.
 */
public class RequestFilteringPolicySubCommandImpl extends AbstractCreateableMultipleEntitySubCommandImpl {
    
    /**
     * @param serverVersionRef Reference to a version string provided by the caller.
     * @param compatFlagsEnabled Set of compat flag property names (String objects) that
     * are currently enabled on the server.
     */
    public Map getEntityPropertyDefinitions(String serverVersionRef, Set compatFlagsEnabled) {
        // The definitions returned depend on the server version and on the enabled compat flags,
        // and both are forwarded unchanged.
        return RequestFilteringPolicyEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsEnabled);
    }

    public List getCompatDealDefinitions() {
        return RequestFilteringPolicyEntity.getCompatDealDefinitions();
    }
    
    public Entity getInstance(DirContext dirContext, Iterator operandIterator, String name)
        throws EntityReadFailureException, NamingException, VersionException {
        // The operand iterator is never read, because a policy is found by its name alone. A
        // search data hiding rule, by contrast, first takes a policy name from the iterator.
        return RequestFilteringPolicyEntity.getInstance(dirContext, name);
    }
    
    /**
     * The same string is returned by SearchDataHidingRuleSubCommandImpl.getParentEntityName. It is
     * also passed as the other-entity name in ResourceLimitsPolicySubCommandImpl's create check,
     * so all three must stay in step.
     */
    public String getEntityName() {
        return "request-filtering-policy";
    }
    
    public String getEntityPluralName() {
        return "request-filtering-policies";
    }
    
    public String[] listInstances(DirContext dirContext, Iterator operandIterator) throws NamingException, VersionException {
        return RequestFilteringPolicyEntity.listInstances(dirContext);
    }
    
    public SimpleEntity createInstance(DirContext dirContext, Iterator operandIterator, String name)
        throws VersionException {
        return RequestFilteringPolicyEntity.createInstance(dirContext, name);
    }
    
    @Override
    public void validateCreateCmdOperands(DirContext dirContext, ArrayList operands)
        throws CmdException, VersionException {
        // A request filtering policy may not reuse the name of a resource limits policy
        try {
            // The other kind's names are read from the directory each time a create is validated,
            // so the comparison uses the server's current set.
            String[] existingResourceLimitsPolicies = ResourceLimitsPolicyEntity.listInstances(dirContext);
            validateNameDoesNotExistForOtherEntity(
                    existingResourceLimitsPolicies,
                    "resource-limits-policy",
                    operands,
                    I18N.getString("info-policies-cannot-share-names"));
        } catch (NamingException namingExp) {
            // NamingException is not in this method's throws clause, so a directory failure while
            // listing is rethrown wrapped in CmdNamingException.
            throw new CmdNamingException(namingExp);
        }
    }
    
    public String[] getDefaultSummaryPropertyNames() {
        // This is a literal here, while ResourceLimitsPolicySubCommandImpl uses its CLI entity's
        // DESCRIPTION constant; both name the same description property.
        return new String[]{
            "description",
        };
    }
    
    public String internalNameToExternalName(String propertyName) {
        return RequestFilteringPolicyCliEntity.internalNameToExternalName(propertyName);
    }
    
    public String externalNameToInternalName(String propertyName) {
        return RequestFilteringPolicyCliEntity.externalNameToInternalName(propertyName);
    }
    
    public Map getCliPropertyDefinitionMap() {
        return RequestFilteringPolicyCliEntity.getCliPropertyDefinitionMap();
    }
    
    public boolean isOrderEntity() {
        return false;
    }
    
    public boolean isDeletableEntity(SimpleEntity entity) {
        // Every request filtering policy may be deleted, and the entity argument is not examined.
        return true;
    }
    
    public String[] listParentEntities(DirContext dirContext) throws NamingException, VersionException {
        // All three parent methods return null because a policy sits at the top level. Compare
        // search-data-hiding-rule, whose parent is request-filtering-policy.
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
