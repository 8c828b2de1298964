/*
 * Adapts search data hiding rules to the command-line tool. It implements
 * CreateableMultipleEntitySubCommandImpl directly rather than extending the base the policy
 * commands use, and supplies the suitable versions and the help for its name operands itself. A
 * rule is addressed by two operands, the owning request filtering policy and then the rule name.
 * Each entity access reads the policy name from the operand iterator before calling
 * SearchDataHidingRuleEntity. The parent methods tie rules to request filtering policies, listing
 * and reading them through RequestFilteringPolicyEntity, and property names are translated through
 * SearchDataHidingRuleCliEntity.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.proxy.dpcfg.cli.CmdException;
import com.sun.directory.proxy.dpcfg.cli.CreateableMultipleEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.I18N;
import com.sun.directory.proxy.dpcfg.context.RequestFilteringPolicyEntity;
import com.sun.directory.proxy.dpcfg.context.SearchDataHidingRuleEntity;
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
 * The SearchDataHidingRuleSubCommandImpl class holds all the operations the CLI can
 * perform for the SearchDataHidingRuleEntity.
 * Each rule belongs to a request filtering policy, whose name is given as an
 * extra operand.
 */
public class SearchDataHidingRuleSubCommandImpl implements CreateableMultipleEntitySubCommandImpl {
    public SuitableVersions getSuitableVersions() {
        return SearchDataHidingRuleEntity.getSuitableVersions();
    }

    /**
     * Both help tokens are looked up once, through I18N, when the class is loaded.
     */
    protected static final String OPERAND_NAME =
            I18N.getString("help-token-operand-value-name-name");

    protected static final String OPERAND_POLICY_NAME =
            I18N.getString("help-token-operand-value-name-policy-name");

    /**
     * This count must equal the number of positions answered by the two switch methods below:
     * position 0 is the policy name and position 1 is the rule name.
     */
    public int getNameOperandCount() {
        return 2; // See the list below.
    }

    public String getNameOperandSynopsis(int operandPosition) {
        // Positions other than 0 and 1 fall through to null. The policy name comes first, matching
        // the order in which getInstance, listInstances and createInstance read it.
        switch (operandPosition) {
            case 0:
                return OPERAND_POLICY_NAME;
            case 1:
                return OPERAND_NAME;
        }
        return null;
    }

    public String getNameOperandDescription(int operandPosition) {
        switch (operandPosition) {
            case 0:
                return I18N.getString("help-operand-desc-search-data-hiding-rule-policy-name");
            case 1:
                return I18N.getString("help-operand-desc-search-data-hiding-rule-name");
        }
        return null;
    }


    /**
     * @param serverVersionRef Reference to a version string provided by the caller.
     * @param compatFlagsEnabled Set of compat flag property names (String objects) that
     * are currently enabled on the server.
     */
    public Map getEntityPropertyDefinitions(String serverVersionRef, Set compatFlagsEnabled) {
        return SearchDataHidingRuleEntity.getPropertyDefinitionMap(serverVersionRef, compatFlagsEnabled);
    }

    public List getCompatDealDefinitions() {
        return SearchDataHidingRuleEntity.getCompatDealDefinitions();
    }
    
    public Entity getInstance(DirContext dirContext, Iterator operandIterator, String name)
    throws EntityReadFailureException, NamingException, VersionException {
        // Consumes one element of the iterator as the policy name, so the iterator must be
        // positioned at the policy operand. An exhausted iterator makes next throw
        // NoSuchElementException, and a non-String operand makes the cast fail.
        String policy = (String)operandIterator.next();
        return SearchDataHidingRuleEntity.getInstance(dirContext, policy, name);
    }
    
    public String getEntityName() {
        return "search-data-hiding-rule";
    }
    
    public String getEntityPluralName() {
        return "search-data-hiding-rules";
    }
    
    public String[] listInstances(DirContext dirContext, Iterator operandIterator)
    throws NamingException, VersionException {
        // This is the same read as in getInstance. Each of these three methods advances the
        // iterator by one, so reusing one iterator across two calls yields a different operand the
        // second time.
        String policy = (String)operandIterator.next();
        return SearchDataHidingRuleEntity.listInstances(dirContext, policy);
    }
    
    public SimpleEntity createInstance(DirContext dirContext, Iterator operandIterator, String name)
    throws VersionException {
        String policy = (String)operandIterator.next();
        // The rule is created under the policy just read from the operands; the name argument is
        // the rule's own name.
        return SearchDataHidingRuleEntity.createInstance(dirContext, policy, name);
    }
    
    /**
     * No cross-entity name check is made for rules, unlike the two policy commands, which reject
     * names used by the other policy kind.
     */
    public void validateCreateCmdOperands(DirContext dirContext, ArrayList operands) 
    throws CmdException, VersionException {
    }
    
    public String[] getDefaultSummaryPropertyNames() {
        // This returns null rather than a list of default summary properties, whereas the policy
        // commands return description here.
        return null;
    }
    
    public String internalNameToExternalName(String propertyName) {
        return SearchDataHidingRuleCliEntity.internalNameToExternalName(propertyName);
    }
    
    public String externalNameToInternalName(String propertyName) {
        return SearchDataHidingRuleCliEntity.externalNameToInternalName(propertyName);
    }
    
    public Map getCliPropertyDefinitionMap() {
        return SearchDataHidingRuleCliEntity.getCliPropertyDefinitionMap();
    }
    
    public boolean isOrderEntity() {
        return false;
    }
    
    public boolean isDeletableEntity(SimpleEntity entity) {
        // Every rule may be deleted, and the entity argument is not examined.
        return true;
    }
    
    public String[] listParentEntities(DirContext dirContext) throws NamingException, VersionException {
        // The candidate parents are the request filtering policies, read from the directory on
        // each call.
        return RequestFilteringPolicyEntity.listInstances(dirContext);
    }
    
    public Entity getParentInstance(DirContext dirContext, String parentEntityName)
    throws EntityReadFailureException, NamingException, VersionException {
        // parentEntityName is treated as a request filtering policy name and read through
        // RequestFilteringPolicyEntity.
        return RequestFilteringPolicyEntity.getInstance(dirContext, parentEntityName);
    }
    
    public String getParentEntityName() {
        // This must equal the entity name returned by
        // RequestFilteringPolicySubCommandImpl.getEntityName.
        return "request-filtering-policy";
    }
    
}
