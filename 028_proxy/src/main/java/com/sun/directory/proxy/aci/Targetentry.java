/*
 * Turns an ACI target value into an LDAP URL and a search filter over entry DNs. The constructor
 * checks the text, builds the URL, then derives the filter from the URL's normalized DN; targets
 * applies that filter to a throwaway entry whose only attribute holds the DN under test.
 */
package com.sun.directory.proxy.aci;

import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.AttributeList;
import com.sun.directory.proxy.ldap.LDAPURL;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchResultEntry;

import java.net.MalformedURLException;
import java.util.regex.Pattern;

public class Targetentry {

    private EnumTargetOperator operator = EnumTargetOperator.EQUALITY;
    private LDAPURL targetentry = null;
    private SearchFilter targetFilter = null;

    public Targetentry(EnumTargetOperator operator, String target) throws AciSyntaxErrorException {
        this.operator = operator;

        try {
            String ldapURLRegex = "\\s*(ldap:///[^\\|]+)";

            if (!Pattern.matches(ldapURLRegex, target)) {
                throw new AciSyntaxErrorException("The value \"" + target + "\" is incorrect for the keyword \"" +
                        EnumTargetKeyword.KEYWORD_TARGET.getKeyword() + "\".");
            }
            targetentry = new LDAPURL(target);
        } catch (MalformedURLException e) {
            throw new AciSyntaxErrorException("Invalid LDAP Url: \"" + target + "\"");
        }

        // build a filter that matches entries at or below the target DN
        if (targetentry != null) {
            String normalizedTargetDN = targetentry.getNormalizedDN();
            // A filter with only a final substring matches DNs ending in the target DN, e.g.
            // "uid=a,dc=example,dc=com" under "dc=example,dc=com"; the DN goes through
            // Aci.escapeFilterValue before being spliced into the filter text.
            String filterStr = "(target=*" + Aci.escapeFilterValue(normalizedTargetDN) + ")";
            if (operator.equals(EnumTargetOperator.NOT_EQUALITY)) {
                // Negation makes the filter select DNs that do not end in the target DN.
                filterStr = "(!" + filterStr + ")";
            }
            targetFilter = SearchFilter.createFilterFromString(filterStr);
        }
    }

    public EnumTargetOperator getOperator() {
        return operator;
    }

    public LDAPURL getTargetentry() {
        return targetentry;
    }

    public boolean targets(String normalizedEntryDN) {

        Attribute targetAttr = new Attribute("target", normalizedEntryDN);
        AttributeList attrList = new AttributeList();
        attrList.addAttribute(targetAttr);

        SearchResultEntry entry = new SearchResultEntry("", attrList);

        return entry.matchesFilter(targetFilter, null);
    }

    public SearchFilter getTargetFilter() {
        return targetFilter;
    }
}
