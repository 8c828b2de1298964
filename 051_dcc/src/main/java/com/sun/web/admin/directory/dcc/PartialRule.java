package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.AgreementCacheEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class represents all the kind of configuration rules in physical
 * and logical partial replication.
 *
 */
public class PartialRule {
    /** The name of the rule. */
    public String name;

    /** The description of the rule. */
    public String description;

    private List _subRules = new ArrayList();

    private Set _agreements = new HashSet();

    public void addAgreement(AgreementCacheEntry agreement) {
        // At most one agreement per replica and target server is kept; a new one replaces an
        // equivalent entry.
        AgreementCacheEntry equivalent = getEquivalent(agreement);
        if (equivalent != null) {
            _agreements.remove(equivalent);
        }
        _agreements.add(agreement);
    }

    /**
     * Removes the stored equivalent, which may be a different object than the argument.
     */
    public void removeAgreement(AgreementCacheEntry agreement) {
        AgreementCacheEntry equivalent = getEquivalent(agreement);
        if (equivalent != null) {
            _agreements.remove(equivalent);
        }
    }

    public void clearAgreemens() {
        _agreements.clear();
    }

    public Set getAgreements() {
        // Returns the live set; changes by callers bypass the equivalence rule.
        return _agreements;
    }

    /**
     * Method to add a subrule to the physical replication rule.
     *
     * @param subRule added subrule
     *
     */
    public void addSubRule (PartialSubRule subRule) {
        _subRules.add(subRule);
    }

    /**
     * Method to remove a given subrule.
     *
     * @param subRule subrule to remove
     *
     */
    public void removeSubRule (PartialSubRule subRule) {
        _subRules.remove(subRule);
    }

    public void clearSubRuleList () {
        _subRules.clear();
    }

    /**
     * Method to get all the subrules contains in the rule.
     *
     * @return a collection containing subrules
     *
     */
    public List getSubRuleList () {
        return _subRules;
    }

    public PartialRule createClone() {
        PartialRule rule = new PartialRule();
        rule.name = this.name;
        rule.description = this.description;
        // Lists and sets are copied, but their elements are shared with the original.
        rule._subRules = new ArrayList(_subRules);
        rule._agreements = new HashSet(_agreements);
        return rule;
    }

    private AgreementCacheEntry getEquivalent(
            AgreementCacheEntry agreement) {
        AgreementCacheEntry equivalent = null;
        Iterator it = _agreements.iterator();
        while (it.hasNext() && (equivalent == null)) {
            AgreementCacheEntry ag = (AgreementCacheEntry)it.next();
            // Compares replica and target server by reference, not by equals; the
            // non-short-circuit & evaluates both sides.
            if (ag.getReplica() == agreement.getReplica()
                    & ag.getTargetServer() == agreement.getTargetServer()) {
                equivalent = ag;
            }
        }
        return equivalent;
    }
}
