/*
 * Holds the ordered attribute transformation rules named by one attribute of a configuration
 * entry, and applies them to requests sent to data sources and to entries coming back. The
 * constructor and every later config change call handleConfigUpdate. It resolves each rule name
 * through the distribution server, builds a fresh rule list plus an index by normalized attribute
 * name, moves dependency registrations and swaps both structures in. The query and dependency
 * methods read that index. getAdjustedRequestDn and adjustSearchRequestForDnPattern use the rules
 * indexed under "dn" to map a base DN, while apply, createVirtualEntry and the adjust*Request
 * methods run each rule whose prefixed flag matches the caller's.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultEntry;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.schema.LDAPAttributeSchema;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Registers itself as a change listener on its config entry when the first update that is not
 * check-only completes, so later edits to that entry re-enter handleConfigUpdate.
 */
public class AttributeRuleSequence implements ConfigChangeListener {

    /**
     * Maps a normalized attribute name to the rules that target it, in configuration order; every
     * entry of rules is also added to the list under its rule's normalized attribute name.
     */
    private HashMap<String,LinkedList<AttributeRule>> rulesByAttrName;
    /**
     * Every enabled rule in configuration order. It is null until the first committed update and a
     * possibly empty list afterwards, so many methods treat null as not yet initialized.
     */
    private LinkedList<AttributeRule> rules;
    ConfigEntry configEntry;
    DistributionServer distributionServer;
    /**
     * Name of the configuration attribute whose values are rule names, not an LDAP attribute being
     * transformed.
     */
    String attrName;
    /**
     * 0 until the first committed update, then READY; it decides whether handleConfigError throws
     * or only logs, and whether the listener still has to be registered.
     */
    private int objectState = 0;
    private static final int                READY = 1;


    /**
     * Recomputed on every committed update: true when some rule indexed under "dn" uses the
     * MAPPING model.
     */
    private boolean isRDNMapped;

    public AttributeRuleSequence(DistributionServer distributionServer, ConfigEntry configEntry, String attrName,
                                            boolean checkOnly)
      throws ConfigException {
        this.distributionServer = distributionServer;
        this.configEntry = configEntry;
        this.attrName = attrName;
        // Runs the first load with objectState still 0, so unknown rule names are logged rather
        // than thrown; with checkOnly false the sequence also becomes READY and registers as
        // listener.
        handleConfigUpdate(configEntry,checkOnly);
    }
    
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
      throws ConfigException {
      
      // The new structures are built aside and swapped in only at the end. A check-only pass, or
      // an exception from handleConfigError, therefore leaves the current rules untouched.
      HashMap<String,LinkedList<AttributeRule>> newRulesByAttrName = null;
        LinkedList<AttributeRule> newRules = null;
        
        ConfigAttribute attr;
        String[] values;

        // A missing attribute or a null value array leaves newRules null, which the swap below
        // turns into empty structures.
        if ((attr = configEntry.getAttribute(attrName)) != null) {
            if ((values = attr.getValues()) != null) {
                  for (int i = 0; i < values.length; i++) {
                    // Each value is a rule name resolved through the distribution server; a name
                    // it does not know is reported and skipped.
                    AttributeRule aRule = distributionServer.getAttributeRuleByName(values[i]);
                    if (aRule == null) {
                        String msg = "Transformation rule \"" + values[i] + "\" specified in attribute "
                              + attrName + " in entry " + configEntry.getDN() + " does not exist.";
                        // Once READY this throws, so a reconfiguration naming an unknown rule is
                        // rejected as a whole; during construction it only warns and the loop goes
                        // on with the next value.
                        handleConfigError(msg, "Rule ignored.");
                    } else if (aRule.getAttributeName() == null) {
                        // A rule without attribute name is disabled and has nothing to apply
                        continue;
                    } else {
                        if (newRules == null) {
                            newRules = new LinkedList<AttributeRule>();
                            newRulesByAttrName = new HashMap<String,LinkedList<AttributeRule>>();
                        }
                        // This local shadows the field attrName and holds the LDAP attribute the
                        // rule transforms, normalized so lookups that normalize the same way find
                        // the same list.
                        String attrName = AttributeRule.normalizeAttributeName(aRule.getAttributeName());
                        LinkedList<AttributeRule> attrRules = newRulesByAttrName.get(attrName);
                        if (attrRules == null) {
                            attrRules = new LinkedList<AttributeRule>();
                            newRulesByAttrName.put(attrName,attrRules);
                        }
                        // Both lists keep configuration order, so rules on one attribute run in
                        // the order listed; a rule name given twice yields two entries.
                        attrRules.addLast(aRule);
                        newRules.addLast(aRule);
                    }
                }
            }
        }
        // Check-only validation ends after the unknown-name reporting, with no dependency
        // registration and no state change.
        if (checkOnly) {
            // only checking, nothing more to do for this update
            return;
        }
        // there are some changes here that should take effect, unregister old dependencies
        if (rules != null) {
            // Each previously used rule that the new list no longer contains has this entry
            // removed from its config entry's dependencies.
            for (int i = 0; i < rules.size(); i++) {
                AttributeRule aRule = rules.get(i);
                if (newRules == null || !newRules.contains(aRule)) {
                    aRule.getConfigEntry().unregisterDependency(configEntry);
                }
            }
        }
        // and register new ones
        if (newRules != null) {
            // Rules kept from the previous list are registered again, together with the newly
            // added ones.
            for (int i = 0; i < newRules.size(); i++) {
                AttributeRule aRule = newRules.get(i);
                aRule.getConfigEntry().registerDependency(configEntry,"Attribute rules");
            }
        }
        // Now swap the rules in
        rules = newRules; rulesByAttrName = newRulesByAttrName;
        // After the swap both structures are non-null even with no rules, so code that has checked
        // rules for null can read rulesByAttrName directly.
        if (rulesByAttrName == null) {
            rulesByAttrName = new HashMap<String,LinkedList<AttributeRule>>();
        }
        if (rules == null) {
            rules = new LinkedList<AttributeRule>();
        }
        // Listener registration happens once, on the first committed update.
        if (objectState == 0) {
            objectState = READY;
            configEntry.registerChangeListener(this);
        }
        
        // Change entry RDN mapping status        
        isRDNMapped = false;
        // A rule lands in this list only if its normalized attribute name is exactly "dn"; the DN
        // methods below use the same key.
        LinkedList<AttributeRule> l = rulesByAttrName.get("dn");
        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                if ( l.get(i).model == AttributeRule.TransformModel.MAPPING ) {
                    isRDNMapped = true;
                    break;
                }
            }
        }
        
    }

    /**
     * Removes this sequence from its config entry's listeners, so later edits no longer call
     * handleConfigUpdate.
     */
    public void cleanup() {
        // unregister notifications for this rule sequence
        configEntry.unregisterChangeListener(this);
    }
    
    public boolean isDNMapped() { 
        return isRDNMapped;
    }
    
    public boolean isVirtualAttribute(String attrName, AttributeRule.TransformModel model) {
        // Passing notPrefixed as false restricts the check to prefixed rules.
        return isVirtualAttribute(attrName,model,false);
    }
    
    /**
     * True when some rule on the normalized attrName has the requested model, or model is ALL, and
     * its isPrefixed() differs from notPrefixed. For example, notPrefixed=false keeps only
     * prefixed rules and notPrefixed=true keeps only unprefixed ones.
     */
    public boolean isVirtualAttribute(String attrName, AttributeRule.TransformModel model,
            boolean notPrefixed) {
        // Before the first committed update no attribute counts as virtual.
        if (rules == null) {
            return false;
        }
        LinkedList<AttributeRule> r  = rulesByAttrName.get(AttributeRule.normalizeAttributeName(attrName));
        if (r == null)
            return false;
        for (int i = 0; i < r.size(); i++) {
            if ((r.get(i).model == model || model == AttributeRule.TransformModel.ALL) && 
                 notPrefixed != r.get(i).isPrefixed())
                return true;
        }
        return false;
    }
    
    /**
     * Returns the live indexed list rather than a copy, or null before initialization or when no
     * rule targets the attribute; a caller that edits it edits this sequence.
     */
    public LinkedList<AttributeRule> getAttributeRules(String attrName) {
        if (rules == null) {
            return null;
        }
        return rulesByAttrName.get(AttributeRule.normalizeAttributeName(attrName));
    }
    
    /**
     * Also true after an update in which every configured name was unknown or belonged to a
     * disabled rule.
     */
    public boolean isEmpty() {
        if (rules == null || rules.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public HashSet<String> getAttributeDependency(String attrName,String prefix) {
        return getAttributeDependency(attrName,prefix, false);
    }
    
    /**
     * Returns a new set of the attributes needed to compute attrName. Without rules for the name,
     * or before initialization, the set is just the name. Otherwise it is the union of each rule's
     * dependencies under prefix, plus their dependencies under a null prefix when allowNoPrefix is
     * set.
     */
    public HashSet<String> getAttributeDependency(String attrName,String prefix, boolean allowNoPrefix) {
        if (rules == null) {
            HashSet<String> l = new HashSet<String>();
            l.add(attrName);
            return l;
        }
        LinkedList<AttributeRule> l  = rulesByAttrName.get(AttributeRule.normalizeAttributeName(attrName));
        if (l == null) {
            HashSet<String> hSet = new HashSet<String>();
            hSet.add(attrName);
            return hSet;
        }
        HashSet<String> hSet = new HashSet<String>();
        for (int i = 0; i < l.size(); i++) {
            l.get(i).addDependencies(hSet,prefix);
        }
        // The second pass adds the null-prefix dependencies into the same set, so names found by
        // both passes appear once.
        if (allowNoPrefix) {
            for (int i = 0; i < l.size(); i++) {
                l.get(i).addDependencies(hSet,null);
            }
        }
        return hSet;
    }

    /**
     * Adds to the caller's hSet. With attrName null it adds the dependencies of every rule; with a
     * name that has no rules it adds the name itself; before initialization it adds nothing.
     */
    public void addAttributeDependency(String attrName,String prefix, HashSet<String> hSet) {
        if (rules == null) {
            return;
        }
        LinkedList<AttributeRule> l = rules;
        if (attrName != null) {
            l  = rulesByAttrName.get(AttributeRule.normalizeAttributeName(attrName));        
            if (l == null)
            {
                hSet.add(attrName);
                return;
            }
        }

        for (int i = 0; i < l.size(); i++) {
            l.get(i).addDependencies(hSet,prefix);
        }
    }

    /**
     * Recursively collects into hSet the physical attributes behind attrName, returning true when
     * some step found an attribute without rules and added it as is. Example: a rule for cn
     * depends on sn and sn has no rule; the recursion on sn adds sn and returns true, which marks
     * cn as changed.
     */
    public boolean addPhysicalAttributeDependency(String attrName,String prefix, HashSet<String> hSet) {
        if (rules == null) {
            return false;
        }
        LinkedList<AttributeRule> l = rules;
        if (attrName != null) {
            l  = rulesByAttrName.get(AttributeRule.normalizeAttributeName(attrName));        
            if (l == null)
            {
                hSet.add(attrName);
                return true;
            }
        }
        HashSet theList;
        boolean changed = false;
        for (int i = 0; i < l.size(); i++) {
            // theName comes from the rule's attributeName field, not the normalized index key, and
            // it is compared below with normalized dependency names.
            String theName = l.get(i).attributeName;
            theList = getAttributeDependency(theName,prefix);
            Iterator it = theList.iterator();
            // An empty dependency set still puts the attribute itself into hSet so it stays
            // queried.
            if (!it.hasNext()) {
                /* Sometimes we need to make sure that an attribute is
                 * still queried even if it has no dependencies of its own,
                 * so that it can be returned as is.
                */
               hSet.add(theName);
            } else {
                while(it.hasNext()) {
                    // The rule's own attribute is added once per dependency; the set keeps a
                    // single copy.
                    hSet.add(theName);
                    String dep = AttributeRule.normalizeAttributeName((String) it.next());
                    
                    // if the dependent attribute is itself
                    if (dep.equals(theName)) {
                        // Skipping a self dependency stops a rule that reads its own attribute
                        // from recursing into itself.
                        continue;
                    }

                    /* Even if a dependent doesn't have a rule it may just be
                       needed just as is, so the non derived
                       attribute is also considered a physical dependency
                     */
                    if(addPhysicalAttributeDependency(dep,prefix,hSet)) {
                        changed = true;
                    }
                }
            }
            
        }  
        return changed;
    }
    
    /**
     * Collects into hSet the normalized names of attributes that rules compute, following
     * dependencies recursively; attributes without rules are never added. Returns true when
     * attrName itself has rules or some recursive call found ruled attributes, and with attrName
     * null it walks every rule.
     */
    public boolean addVirtualAttributeDependency(String attrName,String prefix, HashSet<String> hSet) {
        if (rules == null) {
            return false;
        }
        boolean changed = false;
        LinkedList<AttributeRule> l = rules;
        if (attrName != null) {
            l  = rulesByAttrName.get(AttributeRule.normalizeAttributeName(attrName));        
            if (l == null)
            {
                return false;
            }
            // Unlike the physical variant, which adds raw names, the name added here is normalized
            // and is always one backed by rules.
            hSet.add(AttributeRule.normalizeAttributeName(attrName));
            changed = true;
        }
        HashSet theList;
        for (int i = 0; i < l.size(); i++) {
            String theName = l.get(i).attributeName;
            theList = getAttributeDependency(theName,prefix);
            Iterator it = theList.iterator();
            while (it.hasNext()) {
                String dep = AttributeRule.normalizeAttributeName((String) it.next());
                if (dep.equals(theName)) {
                    continue;
                }

                if(addVirtualAttributeDependency(dep,prefix,hSet)) {
                    changed = true;
                }
            }        
        }
        return changed;
    }

    /**
     * Adds the dependencies of every rule, whatever its attribute, into hSet.
     */
    public void addAttributeDependency(String prefix, HashSet<String> hSet) {
        if (rules == null) {
            return;
        }
        for (int i = 0; i < rules.size(); i++) {
            rules.get(i).addDependencies(hSet,prefix);
        }
    }
    
    /**
     * For each attribute named in the filter, adds that attribute's rule dependencies, or the
     * attribute itself when it has no rules; before initialization nothing is added.
     */
    public void addAttributeDependency(String prefix, HashSet<String> hSet, SearchFilter filter) {
        if (rules == null) {
            return;
        }
        LinkedList fAttrs = SearchFilter.getAttributes(filter);
        for (int i = 0; i < fAttrs.size(); i++) {
            addAttributeDependency((String)fAttrs.get(i), prefix, hSet);
        }        
    }
    
    /**
     * Maps a normalized request base nBase below the view's base into the other namespace, using
     * the rules under "dn" that match model. The part above the view base is split into RDNs and
     * compared right to left with each rule's virtual DN components; matched variables go into ctx
     * and buildDnUsingTransformation builds the DN. It returns null, with errorBuffer filled, when
     * a fixed RDN value differs toward the server.
     */
    public String getAdjustedRequestDn(DataView primarySource, VariableContext ctx, 
            String nBase, boolean toServer, StringBuffer errorBuffer, AttributeRule.TransformModel model) {

        String theRoutableDN = "";
        String nViewBase = primarySource.fullyNormalizedInternalBaseDN;

        // Bases for which DN.isSuffix(nViewBase, nBase) fails are returned unchanged, as is the
        // view base itself, since it leaves no RDNs to map.
        if (nBase != null && !DN.isSuffix(nViewBase,nBase)) {
            return nBase;
        }
        if (nViewBase.equals(nBase)) {
            return nBase;
        }

        // Look for attribute rules on dn and, if one matches the
        // requested base, transform the dn with it

        LinkedList<AttributeRule> l = rulesByAttrName.get("dn");
        /* Without any dn rule there is nothing to transform, so just return
         */
        if (l == null || l.size() == 0) {
            return nBase;
        }
        boolean foundPartialMatch = false;
        AttributeRule dnRule = null;
        for (int j = 0; j < l.size(); j++) {
            // Rules of another model are skipped unless the caller asked for ALL.
            if (l.get(j).model != model && model != AttributeRule.TransformModel.ALL)
                continue;
            dnRule = l.get(j);
            if (dnRule == null) {
                continue;
            }

            // With no base to match, the first rule of the requested model builds the DN from
            // whatever variables ctx already holds.
            if (nBase == null) {
                // if no virtual basedn to match rule against, just resolve with virtual vars in the context
                return buildDnUsingTransformation(ctx, dnRule, toServer, errorBuffer, primarySource);
            }
            // Cuts at the first occurrence of "," plus the view base. Example: nBase
            // uid=a,ou=p,o=ex with view base o=ex leaves uid=a,ou=p.
            theRoutableDN = nBase.substring(0,nBase.indexOf("," + nViewBase));

            // Each element pairs an RDN attribute name at [0] with its value at [1], as the
            // indexing below uses them.
            String[][] theVirtualBaseDNComponents = DN.explode(theRoutableDN);
            String[][] virtualDnComponents = dnRule.virtualDnComponents;
            ExpressionVariable[] variables = dnRule.virtualExpressionVariables;

            if (virtualDnComponents == null) {
                continue;
            }
            // Only the overlapping depth is compared, starting at the rightmost RDN, the one next
            // to the view base, and moving left.
            int min = (virtualDnComponents.length < theVirtualBaseDNComponents.length ?
                             virtualDnComponents.length : theVirtualBaseDNComponents.length);
            boolean nomatch = false;

            for (int i = 0; i < min; i++) {
                // Index length-i-1 walks both arrays from their ends. Example: rule components
                // [uid,..],[ou,p] and base ou=p give min 1, so only ou is compared with ou.
                if (!virtualDnComponents[virtualDnComponents.length-i-1][0].equalsIgnoreCase
                    (theVirtualBaseDNComponents[theVirtualBaseDNComponents.length -i - 1][0])) {
                    // An attribute-name mismatch at any level means this rule cannot describe the
                    // base, so the rule is abandoned; values already put into ctx stay there.
                    nomatch = true;
                    break;
                } 
                if (toServer) {
                    // Toward the server, a component without a variable is a fixed value that must
                    // equal the requested value case-insensitively, or the whole call fails with
                    // null.
                    if (variables[virtualDnComponents.length-i-1] == null) {
                        if (!virtualDnComponents[virtualDnComponents.length-i-1][1].equalsIgnoreCase
                            (theVirtualBaseDNComponents[theVirtualBaseDNComponents.length -i - 1][1])) {
                            errorBuffer.append("Unable to resolve dn");
                            return null;
                        }                  
                    } else if (!variables[virtualDnComponents.length-i-1].hasPrefix()){
                        // For an unprefixed variable, the value is stored under the rule's RDN
                        // attribute name, resolved further by the first rule on the variable's own
                        // attribute if there is one, and finally stored under the variable name.
                        ctx.put(virtualDnComponents[virtualDnComponents.length-i-1][0], 
                                theVirtualBaseDNComponents[theVirtualBaseDNComponents.length -i - 1][1]);
                        LinkedList<AttributeRule> vAttrRuleList = 
                            rulesByAttrName.get(variables[virtualDnComponents.length-i-1].getName());
                        if (vAttrRuleList != null && vAttrRuleList.size() != 0) {
                            vAttrRuleList.get(0).resolveVariablesToContext(ctx, 
                                     theVirtualBaseDNComponents[theVirtualBaseDNComponents.length -i - 1][1], true);
                        } 
                        ctx.put(variables[virtualDnComponents.length-i-1].variable, 
                                 theVirtualBaseDNComponents[theVirtualBaseDNComponents.length -i - 1][1]);
                    } else {
                        // A prefixed variable only gets the raw requested value under its variable
                        // name.
                        ctx.put(variables[virtualDnComponents.length-i-1].variable, 
                                theVirtualBaseDNComponents[theVirtualBaseDNComponents.length -i - 1][1]);
                    }
                } else {
                    // Away from the server, variables is indexed like virtualDnComponents, one slot
                    // per rule RDN. The rule's own value is pushed into ctx for each variable slot.
                    if (variables[virtualDnComponents.length-i-1] != null) {
                        // The rule's own RDN value, not the requested one, goes into ctx here,
                        // keyed by the requested RDN's attribute name. Unlike the toServer branch,
                        // the variable name is set only when no rule exists for the variable's
                        // attribute.
                        if (!variables[virtualDnComponents.length-i-1].hasPrefix()) {
                            ctx.put(theVirtualBaseDNComponents[theVirtualBaseDNComponents.length -i - 1][0],
                                    virtualDnComponents[virtualDnComponents.length-i-1][1]);
                            LinkedList<AttributeRule> vAttrRuleList = 
                                rulesByAttrName.get(
                                         variables[virtualDnComponents.length-i-1].getName());
                            if (vAttrRuleList != null && vAttrRuleList.size() != 0) {
                                vAttrRuleList.get(0).resolveVariablesToContext(ctx, 
                                    virtualDnComponents[virtualDnComponents.length-i-1][1],false);
                            } else {
                                ctx.put(
                                    variables[virtualDnComponents.length-i-1].variable, 
                                    virtualDnComponents[virtualDnComponents.length-i-1][1]);
                            }
                        } else {
                            ctx.put(
                                    variables[virtualDnComponents.length-i-1].variable, 
                                    virtualDnComponents[virtualDnComponents.length-i-1][1]);
                        }
                    }
                }
            }

            if (!nomatch) {
                // A base with fewer RDNs than the rule counts as a partial match, and no DN is
                // built for it. A base with more RDNs cannot be produced by this rule, so the loop
                // moves on.
                if (theVirtualBaseDNComponents.length < dnRule.virtualDnComponents.length) {
                    foundPartialMatch = true;
                } else if (theVirtualBaseDNComponents.length > dnRule.virtualDnComponents.length) {
                    continue;
                } else {
                    StringBuffer ruleErrorBuffer = new StringBuffer();
                    String theDN =  
                        buildDnUsingTransformation(ctx, dnRule, toServer, ruleErrorBuffer, primarySource);
                    // Each rule builds with its own buffer, so a failing rule does not affect
                    // later rules in this loop.
                    if (ruleErrorBuffer.length() != 0) {
                        Log.warn(Category.INTERNAL, ErrorId.UNDEFINED, 
                                  "Unable to generate physical dn for " +
                                   nBase + "using attribute rule : " 
                               + dnRule.getName() + " (" + ruleErrorBuffer.toString() + ")" );
                        // The error is also appended to the caller's buffer, so the reason stays
                        // visible if no later rule succeeds.
                        errorBuffer.append(ruleErrorBuffer);
                        continue;
                    } else {
                        // On success the caller's buffer is cleared of errors from earlier rules
                        // before the DN is returned.
                        errorBuffer.setLength(0);
                        return theDN;
                    }
                }
            }
        }

        // A partial match under ALL or VIRTUAL resolves to the view's internal base DN instead of
        // nBase.
        if (foundPartialMatch && (model == AttributeRule.TransformModel.ALL || 
                                   model == AttributeRule.TransformModel.VIRTUAL)) {
            return primarySource.fullyNormalizedInternalBaseDN;
        } 

        return nBase;
    }

    /**
     * The rule writes the leading RDNs into dnBuffer, then the view's comma-prefixed base is
     * appended and the result normalized; an empty transform gives the view base itself. Any text
     * in errorBuffer makes it return null, including text that was already there on entry.
     */
    private String buildDnUsingTransformation(VariableContext ctx, AttributeRule dnRule,
            boolean toServer, StringBuffer errorBuffer, DataView dataView) {
        StringBuffer dnBuffer = new StringBuffer();
        dnRule.transformDn(ctx,dnBuffer,toServer,errorBuffer);
        if (errorBuffer.length() != 0) {
            errorBuffer.append("Unable to resolve dn");
            return null;
        } 
        String realDn = dnBuffer.toString();
        if (realDn.length() == 0) {
            return dataView.fullyNormalizedInternalBaseDN;
        } else {
            return DN.normalize(realDn + 
                           dataView.commaFullyNormalizedInternalBaseDN);
        }
    }
    
    /**
     * Rewrites a search whose base lies below the view base, using the first MAPPING rule under
     * "dn". RDNs are matched right to left as in getAdjustedRequestDn and variable values go into
     * ctx; on success the search base is replaced by the built DN. On failure, equality filters
     * gathered for unprefixed variables are ANDed onto the request filter; with none gathered,
     * errorBuffer is set.
     */
    public void adjustSearchRequestForDnPattern(JoinSource primarySource, VariableContext ctx,
            SearchRequest request, StringBuffer errorBuffer) {
        LinkedList<AttributeRule> l = rulesByAttrName.get("dn");
        AttributeRule dnRule = null;
        if (l == null || l.size() == 0) {
            return;
        } else {
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i).model == AttributeRule.TransformModel.MAPPING) {
                    dnRule = l.get(i);
                    break;
                }
            }
        }
        if (dnRule == null)
            return;
        String nBase = request.getNormalizedBase();
        String theRoutableDN = "";
        String nViewBase = primarySource.dataView.fullyNormalizedInternalBaseDN;

        // The view base itself and bases outside it need no rewrite.
        if (nBase.equals(nViewBase))  {
            return;
        } 

        if (!DN.isSuffix(nViewBase,nBase)) {
            return;
        }
        // Same cut as in getAdjustedRequestDn: the RDNs above the view base remain.
        theRoutableDN = nBase.substring(0,nBase.indexOf("," + nViewBase));

        String[][] theVirtualBaseDNComponents = DN.explode(theRoutableDN);
        String[][] virtualDnComponents = dnRule.virtualDnComponents;
        ExpressionVariable[] variables = dnRule.virtualExpressionVariables;

        if (virtualDnComponents == null) {
            return;
        }
        int min = (virtualDnComponents.length < theVirtualBaseDNComponents.length ?
                         virtualDnComponents.length : theVirtualBaseDNComponents.length);
        boolean nomatch = false;
        LinkedList<SearchFilter> matchFilter = new LinkedList<SearchFilter>();

        for (int i = 0; i < min; i++) {
            if (!virtualDnComponents[virtualDnComponents.length-i-1][0].equalsIgnoreCase
                (theVirtualBaseDNComponents[theVirtualBaseDNComponents.length -i - 1][0])) {
                nomatch = true;
                break;
            }
            
            // Fixed components are not compared here, only attribute names; components without a
            // variable contribute nothing to ctx or to the filters.
            if (variables[virtualDnComponents.length-i-1] != null) {
                if (!variables[virtualDnComponents.length-i-1].hasPrefix()) {
                    ctx.put(virtualDnComponents[virtualDnComponents.length-i-1][0], 
                            theVirtualBaseDNComponents[theVirtualBaseDNComponents.length -i - 1][1]);
                    // Each bound variable also yields an equality filter on the rule's attribute
                    // and the requested value. This lets the request fall back to filtering when the dn cannot
                    // be built.
                    matchFilter.add(SearchFilter.createEqualityFilter(virtualDnComponents[virtualDnComponents.length - i - 1][0],
                            theVirtualBaseDNComponents[theVirtualBaseDNComponents.length - i - 1][1]));
                    LinkedList<AttributeRule> vAttrRuleList = 
                        rulesByAttrName.get(variables[virtualDnComponents.length-i-1].getName());
                    // When a rule exists for the variable's attribute it resolves the value into
                    // ctx; only otherwise is the raw value stored under the variable name.
                    if (vAttrRuleList != null && vAttrRuleList.size() != 0) {
                        vAttrRuleList.get(0).resolveVariablesToContext(ctx, 
                                 theVirtualBaseDNComponents[theVirtualBaseDNComponents.length -i - 1][1], true);
                    } else {
                        ctx.put(variables[virtualDnComponents.length-i-1].variable, 
                            theVirtualBaseDNComponents[theVirtualBaseDNComponents.length -i - 1][1]);
                    }
                } else {
                    ctx.put(variables[virtualDnComponents.length-i-1].variable, 
                            theVirtualBaseDNComponents[theVirtualBaseDNComponents.length -i - 1][1]);
                }
            }
        }
        
        StringBuffer dnBuffer = new StringBuffer();
        // transformDn runs only when every compared RDN attribute name matched.
        if (!nomatch) {
            dnRule.transformDn(ctx,dnBuffer,true,errorBuffer);
        }
        // Example, assuming an unprefixed variable on uid: base uid=a,ou=p under the view with
        // rule components [uid,..],[ou,p] gathers filter uid=a. If transformDn then reports an
        // error, the request filter becomes an AND of uid=a and the original filter, and the error
        // is cleared.
        if (errorBuffer.length() != 0 || nomatch) {
            if (matchFilter.size() != 0) {
                // Filters gathered before a nomatch break are still used, because matchFilter
                // grows as the loop runs.
                SearchFilter[] f = new SearchFilter[matchFilter.size()+1];
                for (int i = 0; i < matchFilter.size(); i++) {
                    f[i] = matchFilter.get(i);
                }
                f[matchFilter.size()] = request.getSearchFilter();
                request.setSearchFilter(SearchFilter.createAndFilter(f));
                errorBuffer.setLength(0);
            } else {
                errorBuffer.append("Unable to resolve internal dn");
            }           
            return;
        } else {
            String realDn = dnBuffer.toString();
            // An empty transform maps to the view base; otherwise the comma-prefixed base is
            // appended without the normalization that buildDnUsingTransformation applies.
            if (realDn.length() == 0) {
                request.setSearchBase(primarySource.dataView.fullyNormalizedInternalBaseDN);
            } else {
                request.setSearchBase(realDn + 
                    primarySource.dataView.commaFullyNormalizedInternalBaseDN);
            }
        }
    }
    
    public SearchFilter getDnFilter(JoinSource source, String nBase,int scope) {
        return null;
    }
    
    /**
     * @param theFilter SearchFilter in which attribute names are to be adjusted
     * @return boolean whether any adjustment is made in theFilter or not
     */
    public boolean adjustFilter(String sourcePrefix, SearchFilter theFilter) {
        boolean filterChanged = false;
        // Recurses through AND, OR and NOT children. Equality, greater-or-equal and less-or-equal
        // filters on an attribute with rules are handed to the first such rule, and other filter
        // types are left alone.
        switch(theFilter.getTypeWithoutFlags()) {
            // composite filters
            case SearchFilter.AND_FILTER_TYPE:
            case SearchFilter.OR_FILTER_TYPE:
            case SearchFilter.NOT_FILTER_TYPE:
                SearchFilter[] filterComponents = theFilter.getFilterComponents();
                boolean currentFilterChanged;
                for (int i = 0; i < filterComponents.length; i++) {
                    currentFilterChanged = adjustFilter(sourcePrefix,filterComponents[i]);
                    // Every child is visited even after a change is found, so all nested
                    // components get adjusted.
                    if (!filterChanged && currentFilterChanged) {
                        filterChanged = true;
                    }   
                } 
                break;

            // attribute value filters
            case SearchFilter.EQUALITY_FILTER_TYPE:
            case SearchFilter.GREATER_OR_EQUAL_FILTER_TYPE:
            case SearchFilter.LESS_OR_EQUAL_FILTER_TYPE:
                String attrName = AttributeRule.normalizeAttributeName(theFilter.getAttributeName());
                // Needs a committed update first, since rulesByAttrName is null until then.
                LinkedList<AttributeRule> attrRules = rulesByAttrName.get(attrName);
                if (attrRules != null) {
                    // Only the first rule on the attribute adjusts the filter, even when more are
                    // configured.
                    if (attrRules.get(0).adjustFilter(sourcePrefix, theFilter)) {
                        filterChanged = true;
                    }
                }
                break;                
        }
        return filterChanged;
    }

    /**
     * @param entry SearchResultEntry which should be considered for construction
     * @return the transformed entry, or null if the dn rule rejected it
     */
    public SearchResultEntry apply(VariableContext ctx, int ctxIndex, DataView resultDataView,
                    DataView entryDataView, SearchResultEntry entry,HashSet<String> attrsToConstruct, 
                    StringBuffer errorBuffer, boolean prefixed) {
        boolean changed = false;

        if (rules != null) {
            StringBuffer tmpErrorBuffer = new StringBuffer();
            boolean dnRuleDone = false;
            // Rules run in configuration order, and only those whose prefixed flag equals the
            // caller's are considered.
            for (int i = 0; i < rules.size(); i++) {
                if (rules.get(i).isPrefixed() != prefixed) {
                    continue;
                }
                // A rule runs when attrsToConstruct is null or empty or names its attribute. After
                // one dn rule has changed the entry, later dn rules are skipped, so the first
                // successful dn rule wins.
                String targetAttrName = rules.get(i).getAttributeName();
                // skip this attribute if attrsToConstruct
                // doesn't want this to be constructed or a dn rule has
                // already updated entry dn
                if ((attrsToConstruct == null || attrsToConstruct.isEmpty() ||
                    attrsToConstruct.contains(AttributeRule.normalizeAttributeName(targetAttrName)))
                    && (!dnRuleDone || !"dn".equals(AttributeRule.normalizeAttributeName(targetAttrName)))) {

                    // A rule may leave error text in tmpErrorBuffer whether or not it reports a
                    // change.
                    if (rules.get(i).transform(ctx,ctxIndex,resultDataView, entryDataView,entry,tmpErrorBuffer)) {
                        changed = true;
                        if ("dn".equals(AttributeRule.normalizeAttributeName(targetAttrName))) {
                            dnRuleDone = true;
                        }
                     } 
                
                    // Each rule's errors are copied to the caller and logged with the rule name,
                    // and the temporary buffer is reset so the next rule starts clean.
                    if (tmpErrorBuffer.length() > 0) {                                    
                        errorBuffer.append(tmpErrorBuffer);
                        Log.debug(Category.INTERNAL,"Error occured while applying transformation rule " + 
                                    rules.get(i).getName() + ": " + tmpErrorBuffer.toString());
                        tmpErrorBuffer.setLength(0);
                    }
                } 
            }            
            if (changed) {
                // When any rule changed the entry, its attribute list and DN are passed back
                // through their setters.
                entry.setAttributeList(entry.getAttributeList());
                entry.setEntryDN(entry.getEntryDN());
            }
            // if dn rule didnt allow this entry, just return null
            if (entry.getEntryDN().equals("null")) {
                return null;
            } 
        }
        return entry;
    }
    
    /**
     * Builds the joined entry for row ctxIndex. The primary entry from ctx is transformed by the
     * prefixed rules, then each secondary attribute that no prefixed MAPPING or VIRTUAL rule
     * produces is copied into its attribute list. Returns null when there is no primary entry,
     * when apply drops it or when the final DN is "null"; without a secondary entry the
     * transformed primary is returned.
     */
    public SearchResultEntry createVirtualEntry(DataView dataView, JoinSource primarySource, 
                        JoinSource secondarySource, HashSet<String> attrsToConstruct, VariableContext ctx,
                        int ctxIndex, StringBuffer errorBuffer) {
        
        String primaryPrefix = primarySource.prefix;
        String secondaryPrefix = secondarySource.prefix;
        boolean changed = false;

        SearchResultEntry pEntry = ctx.getEntry(primaryPrefix, ctxIndex);
        
        if (pEntry == null) {
            return null;
        }
        SearchResultEntry sEntry = ctx.getEntry(secondaryPrefix, ctxIndex);


        // Passing true for prefixed means only prefixed rules run on the primary entry.
        pEntry = apply(ctx, ctxIndex, dataView, primarySource.dataView, pEntry,attrsToConstruct,errorBuffer, true);
        if (pEntry == null) {
            return null;
        }

        if (sEntry == null) {
            return pEntry;
        }

        AttributeList pAttrList = pEntry.getAttributeList();
        AttributeList sAttrList = sEntry.getAttributeList();

        Attribute[] attrs =  sAttrList.getAttributes();
        for (int i = 0; i < attrs.length; i++) { 
            // Secondary attributes that a prefixed MAPPING or VIRTUAL rule computes are not
            // copied.
            if (!isVirtualAttribute(attrs[i].getName(),AttributeRule.TransformModel.MAPPING,false) 
                && !isVirtualAttribute(attrs[i].getName(),AttributeRule.TransformModel.VIRTUAL,false)) {
                if (dataView.viewSchema != null) {
                    LDAPAttributeSchema attrSchema;
                    // Attributes whose view schema syntax equals 1 are added with the
                    // three-argument addAttribute and true; all others, and attributes unknown to
                    // the schema, use the two-argument form.
                    if ((attrSchema = dataView.viewSchema.getAttribute(attrs[i].getName())) != null &&
                        attrSchema.getSyntax() == 1 ) {
                        pAttrList.addAttribute(attrs[i],false,true);    
                    } else {
                        pAttrList.addAttribute(attrs[i],false);    
                    }
                } else {
                    pAttrList.addAttribute(attrs[i],false); 
                }
                changed = true;
            }
        }
        if (changed) {
            pAttrList.setAttributes(pAttrList.getAttributes());       
            pEntry.setEntryDN(pEntry.getEntryDN());       
        }
        // The same "null" DN test as in apply, repeated after the merge.
        if (pEntry.getEntryDN().equals("null")) {
            return null;
        }
        return pEntry;
    }
    
    /**
     * Lets each rule with the matching prefixed flag rewrite mods, passing the view prefix only
     * when prefixed is true. Unlike adjustAddRequest, a rule error does not stop later rules: each
     * rule gets a fresh buffer whose text is appended to errorBuffer.
     */
    public boolean adjustModifyRequest(VariableContext ctx, ModifyRequest mods,
            DataView dataView, StringBuffer errorBuffer,boolean prefixed) {
        boolean changed = false;

        if (rules != null) {
            for (int i = 0; i < rules.size(); i++) {
                if (rules.get(i).isPrefixed() != prefixed) {
                    continue;
                }
                rules.get(i).getAttributeName();
                StringBuffer tmpErrorBuffer = new StringBuffer();
               if (rules.get(i).adjustModifyRequest(ctx, mods, prefixed ? dataView.prefix : null,tmpErrorBuffer)) { 
                    changed = true;
                }
                if (tmpErrorBuffer.length() > 0) {
                    errorBuffer.append(tmpErrorBuffer);
                }
            }           
        }
        return changed;
    }

    /**
     * @return boolean whether there were changes in the add request or not
     */
    public boolean adjustAddRequest(VariableContext ctx, AddRequest newRequest, 
                            DataView dataView, StringBuffer errorBuffer,boolean prefixed) {
        boolean changed = false;
        if (rules != null) {
            for (int i = 0; i < rules.size(); i++) {  
                if (rules.get(i).isPrefixed() != prefixed) {
                    continue;
                }
                // Rules share the caller's errorBuffer, so text already there on entry also ends
                // the loop with false after the first rule that changes nothing.
                if (rules.get(i).adjustAddRequest(ctx,newRequest,prefixed ? dataView.prefix : null,errorBuffer)) {
                    changed = true;
                } else if (errorBuffer.length() != 0) {
                    // abort processing the operation if there was an error in the attribute rule
                    // the error has already been set inside errorBuffer
                    return false;
                }
            }
        }
        return changed;
    }

    /**
     * @return boolean whether there were changes in the compare request or not
     */
    public boolean adjustCompareRequest(VariableContext ctx, CompareRequest newRequest, 
                            DataView dataView, StringBuffer errorBuffer, boolean prefixed) {
        boolean changed = false;
        if (rules != null) {
            for (int i = 0; i < rules.size(); i++) {  
                if (rules.get(i).isPrefixed() != prefixed) {
                    continue;
                }
                // Same flow as adjustAddRequest: a rule that changes nothing while errorBuffer
                // holds text ends the loop with false, even if earlier rules changed the request.
                if (rules.get(i).adjustCompareRequest(ctx, newRequest,prefixed ? dataView.prefix : null ,errorBuffer)) {
                    changed = true;
                } else if (errorBuffer.length() != 0) {
                    // abort processing the operation if there was an error in the attribute rule
                    // the error has already been set inside errorBuffer
                    return false;
                }
            }
        }
        return changed;
    }
    
    /**
     * Once the sequence is READY, bad configuration is rejected with an exception; during the
     * first load the message and fix text are logged and control returns, so the caller skips the
     * value.
     */
    private void handleConfigError(String msg, String fix)
      throws ConfigException {

      if (objectState == READY) {
            throw new ConfigException(msg);
        } else {
            // not yet initialized
            Log.warn(Category.CONFIG, ErrorId.UNDEFINED, msg + " " + fix);
        }
    }
        
     /**
      * @return true if there are attribute rules that don't require a prefix 
      */
    public boolean hasUnprefixedRules() {
        if (rules == null) {
            return false;
        }
        // Any single unprefixed rule is enough for true.
        for (int i = 0; i < rules.size(); i++) {
            if (!rules.get(i).isPrefixed()) {
                return true; 
            }
        }
        return false;
    }
    
    /**
     * Returns each normalized attribute name that has rules once, in HashMap order; needs a
     * committed update, since rulesByAttrName is null before it.
     */
    String[] getAllVirtualAttributes() {
        String[] array = new String[rulesByAttrName.size()];
        return rulesByAttrName.keySet().toArray(array);
    }
}
