package com.sun.directory.common.schema;

import java.util.Enumeration;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * The LDAPAttributeSchema class represents the definition of an attribute
 * type in the schema, e.g. in LDIF:
 * <PRE>
 *   attributeTypes: ( 1.2.3.4.6 NAME 'junkAttr' DESC 'Example attribute'
 *     SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 SINGLE-VALUE X-ORIGIN 'user defined' )
 * </PRE>
 */
public class LDAPAttributeSchema extends LDAPSchemaElement {

    /**
     * Instantiates an attribute definition.
     * @param name the name of the attribute
     * @param oid the OID of the attribute
     * @param description the description
     * @param syntax the OID of the syntax of the values
     * @param single true if the attribute holds one value at most
     * @param superior the attribute this one derives from, or null
     * @param aliases other names of the attribute, or null
     */
    public LDAPAttributeSchema(String name, String oid, String description,
                               String syntax, boolean single, String superior,
                               String[] aliases) {
        super(name, oid, description, aliases);
        this.syntax = syntax;
        this.superior = superior;
        // SINGLE-VALUE is kept as a property key. isSingleValued only checks that the key is
        // there.
        if (single) {
            properties.put("SINGLE-VALUE", new String[] {"true"});
        }
    }

    /**
     * Instantiates an attribute definition from a JNDI attribute set
     */
    LDAPAttributeSchema(Attributes attrDefAttrs) throws NamingException {
        parseJndiAttributes(attrDefAttrs);
    }

    /**
     * Parses an attribute definition as written in the attributeTypes
     * attribute of the schema entry, e.g.
     * "( 2.5.4.3 NAME ( 'cn' 'commonName' ) SUP name )".
     */
    public static LDAPAttributeSchema getInstance(String attrValue) {
        // Each row holds a keyword followed by its values.
        String[][] def = parseDefinition(attrValue);
        // Starts empty. Each keyword found sets its field or qualifier.
        LDAPAttributeSchema attr = new LDAPAttributeSchema(null, null, null, null,
                                                            false, null, null);
        for (int i = 0; i < def.length; i++) {
            String key = def[i][0];
            String[] values = new String[def[i].length - 1];
            System.arraycopy(def[i], 1, values, 0, values.length);
            if (key.equals("OID")) {
                // For OID, DESC, SYNTAX and SUP, only the first value is kept.
                attr.oid = values[0];
            } else if (key.equals("NAME")) {
                attr.setNames(values);
            } else if (key.equals("DESC")) {
                attr.description = values[0];
            } else if (key.equals("SYNTAX")) {
                attr.syntax = values[0];
            } else if (key.equals("SUP")) {
                attr.superior = values[0];
            } else if (key.equals("EQUALITY") || key.equals("ORDERING")
                       || key.equals("SUBSTR") || key.equals("USAGE")) {
                // Matching rules and USAGE are kept as qualifiers. toLdifValueString writes them
                // in their own places.
                attr.setQualifier(key, values);
            } else {
                // A keyword without values, such as SINGLE-VALUE or OBSOLETE, is stored with the
                // value "true". X- extensions keep their values.
                attr.setQualifier(key, values.length > 0 ? values : new String[] {"true"});
            }
        }
        return attr;
    }

    /** Returns the OID of the syntax of the values (with any "{length}"). */
    public String getSyntaxString() {
        return syntax;
    }

    /** Sets the OID of the syntax of the values. */
    public void setSyntaxString(String syntax) {
        this.syntax = syntax;
    }

    /**
     * Returns {@link #BINARY} for the syntaxes whose values are binary data
     * (binary, certificates, JPEG, octet string), else {@link #UNKNOWN}.
     */
    public int getSyntax() {
        if (syntax == null) {
            return UNKNOWN;
        }
        // A length bound is dropped first. Example: "1.3.6.1.4.1.1466.115.121.1.5{128}" becomes
        // "1.3.6.1.4.1.1466.115.121.1.5".
        String oid = syntax.replaceAll("\\{.*\\}$", "").trim();
        return BINARY_SYNTAXES.contains(oid) ? BINARY : UNKNOWN;
    }

    /** Returns the attribute this one derives from, or null. */
    public String getSuperior() {
        return superior;
    }

    /** Returns true if the attribute holds one value at most. */
    public boolean isSingleValued() {
        // Any property under this key counts, whatever its value.
        return properties.containsKey("SINGLE-VALUE");
    }

    /** Sets whether the attribute holds one value at most. */
    public void setSingleValued(boolean single) {
        if (single) {
            properties.put("SINGLE-VALUE", new String[] {"true"});
        } else {
            properties.remove("SINGLE-VALUE");
        }
    }

    protected boolean parseJndiAttribute(Attribute attr) throws NamingException {
        // The base class tries its keys first. Only SYNTAX and SUP are handled here.
        if (super.parseJndiAttribute(attr)) {
            return true;
        }
        if (attr.getID().equals("SYNTAX")) {
            // Only the first value of the attribute is taken.
            syntax = (String)attr.get();
        } else if (attr.getID().equals("SUP")) {
            superior = (String)attr.get();
        } else {
            return false;
        }
        return true;
    }

    protected String getJndiSubcontextName() {
        return "AttributeDefinition";
    }

    protected void generateJndiAttributes(BasicAttributes attrs) throws NamingException {
        super.generateJndiAttributes(attrs);
        if (syntax != null) {
            attrs.put("SYNTAX", syntax);
        }
        if (superior != null) {
            attrs.put("SUP", superior);
        }
    }

    public boolean equals(Object o) {
        // Two definitions are equal when they write the same definition string, so hashCode uses
        // the same string.
        return (o instanceof LDAPAttributeSchema)
            && toLdifValueString().equals(((LDAPAttributeSchema)o).toLdifValueString());
    }

    public int hashCode() {
        return toLdifValueString().hashCode();
    }

    public String toString() {
        String s = "Name: " + getName() + "; OID: " + getID()
            + "; Type: " + getSyntaxString() + "; Description: " + getDescription()
            + "; " + (isSingleValued() ? "single-valued" : "multi-valued");
        if (superior != null) {
            s += "; Superior: " + superior;
        }
        if (isObsolete()) {
            s += "; OBSOLETE";
        }
        return s + getQualifierString(IGNOREVALS) + getAliasString();
    }

    /**
     * Returns the definition in the form of the attributeTypes attribute:
     * "( oid NAME ... DESC ... SUP ... SYNTAX ... SINGLE-VALUE X-... )".
     */
    public String toLdifValueString() {
        // Fields are written in the order of RFC 4512: OID, NAME, DESC, OBSOLETE, SUP, rules,
        // SYNTAX, flags, USAGE, then extensions.
        StringBuffer sb = new StringBuffer("( ").append(oid);
        appendNames(sb);
        if (description != null) {
            sb.append(" DESC '").append(description).append('\'');
        }
        if (isObsolete()) {
            sb.append(" OBSOLETE");
        }
        if (superior != null) {
            sb.append(" SUP ").append(superior);
        }
        String[] rules = {"EQUALITY", "ORDERING", "SUBSTR"};
        for (int i = 0; i < rules.length; i++) {
            if (getQualifier(rules[i]) != null) {
                // Only the first value of each matching rule is written.
                sb.append(' ').append(rules[i]).append(' ').append(getQualifier(rules[i])[0]);
            }
        }
        if (syntax != null) {
            sb.append(" SYNTAX ").append(syntax);
        }
        String[] flags = {"SINGLE-VALUE", "COLLECTIVE", "NO-USER-MODIFICATION"};
        for (int i = 0; i < flags.length; i++) {
            if (properties.containsKey(flags[i])) {
                sb.append(' ').append(flags[i]);
            }
        }
        if (getQualifier("USAGE") != null) {
            sb.append(" USAGE ").append(getQualifier("USAGE")[0]);
        }
        sb.append(getQualifierString(IGNOREVALS));
        return sb.append(" )").toString();
    }

    private String syntax;
    private String superior;

    /** Syntax code of getSyntax: not a binary syntax */
    public static final int UNKNOWN = 0;
    /** Syntax code of getSyntax: binary values */
    public static final int BINARY = 2;
    /**
     * The syntaxes getSyntax reports as BINARY, compared after any length bound is dropped.
     */
    private static final java.util.List BINARY_SYNTAXES = java.util.Arrays.asList(new String[] {
        "1.3.6.1.4.1.1466.115.121.1.5", "1.3.6.1.4.1.1466.115.121.1.8",
        "1.3.6.1.4.1.1466.115.121.1.9", "1.3.6.1.4.1.1466.115.121.1.10",
        "1.3.6.1.4.1.1466.115.121.1.28", "1.3.6.1.4.1.1466.115.121.1.40"});

    /**
     * The qualifiers that toLdifValueString writes in their own places rather than among the
     * extensions.
     */
    static final String[] IGNOREVALS = {"OBSOLETE", "SINGLE-VALUE", "COLLECTIVE",
        "NO-USER-MODIFICATION", "EQUALITY", "ORDERING", "SUBSTR", "USAGE"};
    static {
        // These are the flag keywords that toLdifValueString writes without a value.
        novalsTable.put("SINGLE-VALUE", "SINGLE-VALUE");
        novalsTable.put("COLLECTIVE", "COLLECTIVE");
        novalsTable.put("NO-USER-MODIFICATION", "NO-USER-MODIFICATION");
    }
}
