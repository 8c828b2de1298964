/*
 * Parses a default-value expression once, in the constructor, and collects the attribute names
 * written between pairs of percent signs. getUnmappedAttributes later reports which of those names
 * are absent from a given set of attributes. The constructor rejects an unclosed percent sign and
 * any reference to the attribute itself.
 */
package com.sun.directory.wps.util;

import com.sun.directory.wps.error.ErrorID;

import java.util.ArrayList;
import java.util.List;

import netscape.ldap.LDAPAttribute;

/**
 * The default value of an attribute set when an entry is created: text in
 * which "%name%" stands for the value of the attribute name ("%%" for a
 * percent sign), e.g. "%givenName% %sn%" for cn.
 */
public class DefaultAttributeCreationExpression {

    private final LDAPAttribute m_attribute;
    private final String m_expression;
    /**
     * Names the expression refers to, in order of appearance, with duplicates kept and case as
     * written.
     */
    private final List m_referenced = new ArrayList();

    public DefaultAttributeCreationExpression(LDAPAttribute attribute, String expression,
                                              LDAPAttribute[] creationDefaults)
        throws CreationExpressionException {
        m_attribute = attribute;
        m_expression = expression;
        int k = 0;
        // Scans pair by pair. For "%givenName% %sn%", k starts at 0 and end is 10, giving
        // givenName; the search then resumes at 11 and finds sn between 12 and 15.
        while ((k = expression.indexOf('%', k)) >= 0) {
            int end = expression.indexOf('%', k + 1);
            // An odd number of percent signs leaves the last one unclosed, so the expression is
            // rejected.
            if (end < 0) {
                throw new CreationExpressionException(ErrorID.CMM_INVALID_CREATION_EXPRESSION_2,
                                                      new Object[] { attribute.getName(), expression });
            }
            String name = expression.substring(k + 1, end);
            // An empty name comes from "%%", which names nothing, so it is not recorded.
            if (name.length() > 0) {
                // An expression that names its own attribute, in any case, is rejected.
                if (name.equalsIgnoreCase(attribute.getName())) {
                    throw new CreationExpressionException(ErrorID.CMM_INVALID_CREATION_EXPRESSION_2,
                                                          new Object[] { attribute.getName(), expression });
                }
                m_referenced.add(name);
            }
            k = end + 1;
        }
    }

    /**
     * The attributes the expression refers to that are not among the given ones.
     */
    public LDAPAttribute[] getUnmappedAttributes(LDAPAttribute[] mapped) {
        List unmapped = new ArrayList();
        for (int i = 0; i < m_referenced.size(); i++) {
            String name = (String) m_referenced.get(i);
            boolean found = false;
            // The names are compared ignoring case, and the inner loop stops at the first match. A
            // name that is referenced twice and not mapped is returned twice.
            for (int j = 0; j < mapped.length && !found; j++) {
                found = mapped[j].getName().equalsIgnoreCase(name);
            }
            if (!found) {
                unmapped.add(new LDAPAttribute(name));
            }
        }
        return (LDAPAttribute[]) unmapped.toArray(new LDAPAttribute[unmapped.size()]);
    }

    public String getExpression() {
        return m_expression;
    }

    public LDAPAttribute getAttribute() {
        return m_attribute;
    }
}
