package com.sun.directory.common.schema;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * The LDAPMatchingRuleSchema class represents the definition of a matching
 * rule in the schema, e.g.
 * "( 2.5.13.2 NAME 'caseIgnoreMatch' SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )".
 */
public class LDAPMatchingRuleSchema extends LDAPSchemaElement {

    /**
     * Instantiates a matching rule definition from a JNDI attribute set. A
     * rule without a name is named by its OID.
     */
    LDAPMatchingRuleSchema(Attributes ruleDefAttrs) throws NamingException {
        // Parsing comes before the name check because NAME may be absent. The OID is then used as
        // the name, so getName and the add/remove entry path are never null.
        parseJndiAttributes(ruleDefAttrs);
        if (name == null) {
            name = oid;
        }
    }

    /** Returns the OID of the syntax the rule applies to. */
    public String getSyntaxString() {
        return syntax;
    }

    protected boolean parseJndiAttribute(Attribute attr) throws NamingException {
        // The base keywords (NUMERICOID, NAME, DESC) are tried first. Anything that neither method
        // reads becomes a qualifier in parseJndiAttributes. The ID comparison is case-sensitive.
        if (super.parseJndiAttribute(attr)) {
            return true;
        }
        if (attr.getID().equals("SYNTAX")) {
            syntax = (String)attr.get();
            return true;
        }
        return false;
    }

    protected String getJndiSubcontextName() {
        return "MatchingRule";
    }

    protected void generateJndiAttributes(BasicAttributes attrs) throws NamingException {
        super.generateJndiAttributes(attrs);
        if (syntax != null) {
            attrs.put("SYNTAX", syntax);
        }
    }

    public String toString() {
        String s = "Name: " + getName() + "; OID: " + getID()
            + "; Syntax: " + getSyntaxString() + "; Description: " + getDescription();
        // OBSOLETE is held among the qualifiers. It is shown here and left out of the qualifier
        // string below so it is not printed twice.
        if (isObsolete()) {
            s += "; OBSOLETE";
        }
        return s + getQualifierString(new String[] {"OBSOLETE"}) + getAliasString();
    }

    public String toLdifValueString() {
        StringBuffer sb = new StringBuffer("( ").append(oid);
        appendNames(sb);
        if (description != null) {
            sb.append(" DESC '").append(description).append('\'');
        }
        if (isObsolete()) {
            sb.append(" OBSOLETE");
        }
        if (syntax != null) {
            sb.append(" SYNTAX ").append(syntax);
        }
        return sb.append(getQualifierString(new String[] {"OBSOLETE"})).append(" )").toString();
    }

    private String syntax;
}
