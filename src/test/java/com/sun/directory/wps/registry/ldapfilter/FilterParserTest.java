package com.sun.directory.wps.registry.ldapfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.ArrayList;

import org.junit.Test;

/**
 * The attribute names a sync scope's filter tests, which the validators check against the
 * schema and the list of illegal attributes, and the filters they refuse.
 */
public class FilterParserTest {

    @Test
    public void namesOfNestedAndBareFilters() throws Exception {
        FilterParser p = FilterParser.getInstance();
        // Names come in the order the filter first tests them, through AND, OR and NOT. Options
        // such as ";lang-en" and matching rules such as ":caseExactMatch:" are not part of the
        // name.
        assertEquals(Arrays.asList(new String[] {"objectclass", "uid", "cn", "mail"}),
                     new ArrayList(p.getAttributesNamesInFilter(
                         "(&(objectclass=person)(!(uid=x*))(|(cn;lang-en~=Bob)(mail:caseExactMatch:=a@b)))")));
        // A filter without its enclosing parentheses is accepted as well.
        assertEquals(Arrays.asList(new String[] {"employeeType"}),
                     new ArrayList(p.getAttributesNamesInFilter("employeeType=staff")));
    }

    @Test
    public void malformedFiltersAreRefused() {
        // An empty AND, an unclosed filter, no attribute, no operator, an extra closing
        // parenthesis, and an unescaped parenthesis in a value.
        String[] bad = {"(&)", "(cn=x", "(=x)", "(cn x)", "(cn=x))", "(cn=(x)"};
        for (int i = 0; i < bad.length; i++) {
            try {
                FilterParser.getInstance().getAttributesNamesInFilter(bad[i]);
                fail("accepted " + bad[i]);
            } catch (FilterParserException expected) {
            }
        }
    }
}
