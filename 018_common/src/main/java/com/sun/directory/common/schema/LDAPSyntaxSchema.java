package com.sun.directory.common.schema;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/**
 * The LDAPSyntaxSchema class represents the definition of a syntax in the
 * schema, e.g. "( 1.3.6.1.4.1.1466.115.121.1.15 DESC 'Directory String' )".
 * A syntax has an OID and a description but usually no name.
 */
public class LDAPSyntaxSchema extends LDAPSchemaElement {

    /**
     * Instantiates a syntax definition from a JNDI attribute set
     */
    LDAPSyntaxSchema(Attributes syntaxDefAttrs) throws NamingException {
        parseJndiAttributes(syntaxDefAttrs);
        // Syntaxes usually have no NAME. Using "" instead of null keeps toString from failing, and
        // generateJndiAttributes writes no NAME for an empty one.
        if (name == null) {
            name = "";
        }
    }

    protected String getJndiSubcontextName() {
        return "SyntaxDefinition";
    }

    public String toString() {
        String s = "OID: " + getID() + "; Description: " + getDescription();
        if (name.length() > 0) {
            s = "Name: " + name + "; " + s;
        }
        // With no ignored names, OBSOLETE appears here among the qualifiers.
        return s + getQualifierString(null);
    }

    public String toLdifValueString() {
        // No NAME is written, even when one was read.
        StringBuffer sb = new StringBuffer("( ").append(oid);
        if (description != null) {
            sb.append(" DESC '").append(description).append('\'');
        }
        return sb.append(getQualifierString(null)).append(" )").toString();
    }
}
