package com.sun.directory.common.schema;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * The LDAPSchemaElement class is the base of the definitions of the schema
 * (object classes, attributes, matching rules, syntaxes): it holds the name,
 * aliases, OID, description and the qualifiers (OBSOLETE, X-ORIGIN, ...) of
 * an element, and reads and writes them as the attributes of JNDI's schema
 * tree (NUMERICOID, NAME, DESC, ...).
 */
public abstract class LDAPSchemaElement implements Serializable {

    /**
     * Instantiates an empty element, filled in by parseJndiAttributes.
     */
    protected LDAPSchemaElement() {
    }

    /**
     * Instantiates an element.
     * @param name the name
     * @param oid the OID
     * @param description the description
     * @param aliases other names of the element, or null
     */
    protected LDAPSchemaElement(String name, String oid, String description,
                                String[] aliases) {
        this.name = name;
        this.oid = oid;
        this.description = description;
        // An empty array is kept as null, so "no aliases" has only one form. Otherwise appendNames
        // would write " NAME ( 'x' )".
        if (aliases != null && aliases.length > 0) {
            this.aliases = aliases;
        }
    }

    /** Returns the name of the element. */
    public String getName() {
        return name;
    }

    /** Returns the OID of the element. */
    public String getID() {
        return oid;
    }

    /** Returns the description of the element. */
    public String getDescription() {
        return description;
    }

    /** Returns the other names of the element, or null when it has none. */
    public String[] getAliases() {
        return aliases;
    }

    /**
     * Adds names to the aliases of the element, leaving out those it has.
     */
    public void addAliases(String[] newAliases) {
        // Existing aliases come first and keep their order. New ones follow in the given order,
        // skipping any already present or repeated in newAliases. A null newAliases changes
        // nothing, and an empty result is stored as null. For example, {"a"} plus {"b", "a", "b"}
        // gives {"a", "b"}.
        Vector all = new Vector();
        if (aliases != null) {
            all.addAll(java.util.Arrays.asList(aliases));
        }
        for (int i = 0; newAliases != null && i < newAliases.length; i++) {
            if (!all.contains(newAliases[i])) {
                all.addElement(newAliases[i]);
            }
        }
        aliases = all.isEmpty() ? null : (String[])all.toArray(new String[all.size()]);
    }

    /** Returns true if the element is marked OBSOLETE. */
    public boolean isObsolete() {
        // OBSOLETE is stored as a qualifier key, and the lookup is case-sensitive.
        return properties.containsKey("OBSOLETE");
    }

    /**
     * Sets a qualifier (such as X-ORIGIN) to a single value.
     */
    public void setQualifier(String name, String value) {
        setQualifier(name, new String[] {value});
    }

    /**
     * Sets a qualifier to a list of values.
     */
    public void setQualifier(String name, String[] values) {
        // This replaces any earlier values of that qualifier.
        properties.put(name, values);
    }

    /**
     * Returns the values of a qualifier, or null if it is not set.
     */
    public String[] getQualifier(String name) {
        return (String[])properties.get(name);
    }

    /** Returns the names of the qualifiers that are set. */
    public Enumeration getQualifierNames() {
        return properties.keys();
    }

    /**
     * Returns the qualifiers as " NAME 'value' ..." text, leaving out the
     * names in <code>ignore</code> (null leaves out none). Qualifiers that
     * take no value (see novalsTable) are written alone.
     */
    protected String getQualifierString(String[] ignore) {
        StringBuffer sb = new StringBuffer();
        // Names are sorted so the text does not depend on the Hashtable order.
        Vector names = new Vector(properties.keySet());
        java.util.Collections.sort(names);
        for (int n = 0; n < names.size(); n++) {
            String qName = (String)names.elementAt(n);
            boolean skip = false;
            for (int i = 0; ignore != null && i < ignore.length; i++) {
                // Ignored names match without regard to case, unlike the novalsTable lookup below.
                skip |= ignore[i].equalsIgnoreCase(qName);
            }
            if (skip) {
                continue;
            }
            sb.append(' ').append(qName);
            if (novalsTable.containsKey(qName)) {
                continue;
            }
            String[] values = getQualifier(qName);
            // One value is written quoted and several in parentheses. {"x"} gives " X-ORIGIN 'x'"
            // and {"a", "b"} gives " X-ORIGIN ( 'a' 'b' )". An empty array takes the else branch
            // and gives " X-ORIGIN ( )".
            if (values.length == 1) {
                sb.append(" '").append(values[0]).append('\'');
            } else {
                sb.append(" (");
                for (int i = 0; i < values.length; i++) {
                    sb.append(" '").append(values[i]).append('\'');
                }
                sb.append(" )");
            }
        }
        return sb.toString();
    }

    /**
     * Returns "; aliases: a, b" for an element with aliases, else "".
     */
    protected String getAliasString() {
        if (aliases == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer("; aliases: ");
        for (int i = 0; i < aliases.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(aliases[i]);
        }
        return sb.toString();
    }

    /**
     * Returns the definition as an LDIF value, e.g. of attributeTypes.
     */
    public abstract String toLdifValueString();

    /**
     * Adds this definition to the server through a schema context
     * (DirContext.getSchema("")).
     */
    public void add(DirContext schemaCtx) throws NamingException {
        // The attribute set ignores case in IDs. The entry path is kind/name, e.g.
        // "MatchingRule/caseIgnoreMatch".
        BasicAttributes attrs = new BasicAttributes(true);
        generateJndiAttributes(attrs);
        schemaCtx.createSubcontext(getJndiSubcontextName() + "/" + getName(), attrs);
    }

    /**
     * Removes this definition from the server through a schema context.
     */
    public void remove(DirContext schemaCtx) throws NamingException {
        schemaCtx.destroySubcontext(getJndiSubcontextName() + "/" + getName());
    }

    /**
     * Replaces this definition on the server by another one.
     */
    public void modify(DirContext schemaCtx, LDAPSchemaElement newValue) throws NamingException {
        // The entry is addressed by this element's name, while the new content, including its
        // NAME, comes from newValue.
        BasicAttributes attrs = new BasicAttributes(true);
        newValue.generateJndiAttributes(attrs);
        schemaCtx.modifyAttributes(getJndiSubcontextName() + "/" + getName(),
                                   DirContext.REPLACE_ATTRIBUTE, attrs);
    }

    /**
     * Sets this element from the attributes of a JNDI schema entry.
     */
    protected void parseJndiAttributes(Attributes attrs) throws NamingException {
        NamingEnumeration e = attrs.getAll();
        while (e.hasMore()) {
            Attribute attr = (Attribute)e.next();
            // Qualifier values are turned into text with String.valueOf. If an attribute ID
            // appears twice, the last set of values wins.
            if (!parseJndiAttribute(attr)) {
                // a qualifier: X-ORIGIN, SINGLE-VALUE, ...
                Vector values = new Vector();
                NamingEnumeration ve = attr.getAll();
                while (ve.hasMore()) {
                    values.addElement(String.valueOf(ve.next()));
                }
                setQualifier(attr.getID(), (String[])values.toArray(new String[values.size()]));
            }
        }
    }

    /**
     * Reads one JNDI attribute common to all elements (NUMERICOID, NAME,
     * DESC). Subclasses read their own attributes.
     * @return true if the attribute was read
     */
    protected boolean parseJndiAttribute(Attribute attr) throws NamingException {
        String id = attr.getID();
        // Single-valued keywords take one value, and any further values are ignored.
        if (id.equals("NUMERICOID")) {
            oid = (String)attr.get();
        } else if (id.equals("NAME")) {
            name = (String)attr.get(0);
            // A NAME with one value leaves earlier aliases in place. Extra values replace the
            // aliases, in order.
            if (attr.size() > 1) {
                aliases = new String[attr.size() - 1];
                for (int i = 1; i < attr.size(); i++) {
                    aliases[i - 1] = (String)attr.get(i);
                }
            }
        } else if (id.equals("DESC")) {
            description = (String)attr.get();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns the name of the child context of the schema context holding
     * the elements of this kind ("ClassDefinition", ...).
     */
    protected abstract String getJndiSubcontextName();

    /**
     * Puts the attributes of this element into a JNDI attribute set.
     */
    protected void generateJndiAttributes(BasicAttributes attrs) throws NamingException {
        if (oid != null) {
            attrs.put("NUMERICOID", oid);
        }
        // An empty or null name writes no NAME attribute, and so no aliases either.
        if (name != null && name.length() > 0) {
            BasicAttribute names = new BasicAttribute("NAME", name);
            for (int i = 0; aliases != null && i < aliases.length; i++) {
                names.add(aliases[i]);
            }
            attrs.put(names);
        }
        if (description != null) {
            attrs.put("DESC", description);
        }
        Enumeration e = getQualifierNames();
        while (e.hasMoreElements()) {
            String qName = (String)e.nextElement();
            // Qualifiers that take no value are sent as the value "true", whatever values are
            // stored.
            if (novalsTable.containsKey(qName)) {
                attrs.put(qName, "true");
            } else {
                String[] values = getQualifier(qName);
                BasicAttribute q = new BasicAttribute(qName);
                for (int i = 0; i < values.length; i++) {
                    q.add(values[i]);
                }
                attrs.put(q);
            }
        }
    }

    /**
     * Sets the name (first of <code>names</code>) and the aliases (others).
     */
    void setNames(String[] names) {
        // names must hold at least one element. A single name leaves the aliases as they were.
        name = names[0];
        if (names.length > 1) {
            aliases = new String[names.length - 1];
            System.arraycopy(names, 1, aliases, 0, aliases.length);
        }
    }

    /**
     * Appends " NAME 'name'" or " NAME ( 'name' 'alias' ... )".
     */
    void appendNames(StringBuffer sb) {
        // For example, name "cn" with aliases {"commonName"} gives " NAME ( 'cn' 'commonName' )".
        if (name == null || name.length() == 0) {
            return;
        }
        if (aliases == null) {
            sb.append(" NAME '").append(name).append('\'');
            return;
        }
        sb.append(" NAME ( '").append(name).append('\'');
        for (int i = 0; i < aliases.length; i++) {
            sb.append(" '").append(aliases[i]).append('\'');
        }
        sb.append(" )");
    }

    /**
     * Splits a definition as written in the schema entry, e.g.
     * "( 2.5.4.3 NAME ( 'cn' 'commonName' ) SUP name )", into rows
     * {keyword, values...}: the first row is {"OID", oid}. Keywords that
     * take no value (SINGLE-VALUE, ...) give a row with no values.
     */
    static String[][] parseDefinition(String def) {
        Vector tokens = new Vector();
        int i = 0;
        int n = def.length();
        while (i < n) {
            char c = def.charAt(i);
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '$') {
                i++;
            } else if (c == '(' || c == ')') {
                tokens.addElement(String.valueOf(c));
                i++;
            } else if (c == '\'') {
                // An unclosed quote runs to the end of the text.
                int end = def.indexOf('\'', i + 1);
                if (end < 0) {
                    end = n;
                }
                tokens.addElement(def.substring(i, end));  // kept with its opening quote
                i = end + 1;
            } else {
                int start = i;
                while (i < n && " \t\n\r()$'".indexOf(def.charAt(i)) < 0) {
                    i++;
                }
                tokens.addElement(def.substring(start, i));
            }
        }
        Vector rows = new Vector();
        int t = 0;
        // The outer "(" is optional, and the first token after it is taken as the OID. An empty
        // definition gives no rows.
        if (t < tokens.size() && tokens.elementAt(t).equals("(")) {
            t++;
        }
        if (t < tokens.size()) {
            rows.addElement(new String[] {"OID", (String)tokens.elementAt(t++)});
        }
        while (t < tokens.size()) {
            String key = (String)tokens.elementAt(t++);
            // Stray parentheses, such as the closing one of the whole definition, start no row.
            if (key.equals(")") || key.equals("(")) {
                continue;
            }
            Vector row = new Vector();
            row.addElement(key);
            // FLAGS keywords take no value. Any other keyword takes the next token or a
            // parenthesized list. A keyword directly followed by ")" gets no values, and that ")"
            // is consumed.
            if (!FLAGS.contains(key) && t < tokens.size()) {
                String tok = (String)tokens.elementAt(t++);
                if (tok.equals("(")) {
                    while (t < tokens.size() && !tokens.elementAt(t).equals(")")) {
                        row.addElement(unquote((String)tokens.elementAt(t++)));
                    }
                    // This skips the closing ")". If it is missing, t passes the end and the outer
                    // loop stops.
                    t++;
                } else if (!tok.equals(")")) {
                    row.addElement(unquote(tok));
                }
            }
            rows.addElement(row.toArray(new String[row.size()]));
        }
        return (String[][])rows.toArray(new String[rows.size()][]);
    }

    /**
     * Quoted tokens keep only their opening quote, so removing a leading quote is enough. Bare
     * words pass through unchanged.
     */
    private static String unquote(String token) {
        return token.startsWith("'") ? token.substring(1) : token;
    }

    /** Keywords of a definition that take no value */
    private static final java.util.List FLAGS = java.util.Arrays.asList(new String[] {
        "OBSOLETE", "SINGLE-VALUE", "COLLECTIVE", "NO-USER-MODIFICATION",
        "ABSTRACT", "STRUCTURAL", "AUXILIARY"});

    protected String name;
    protected String oid;
    protected String description;
    protected String[] aliases;
    /** Qualifier name mapped to its values (String[]) */
    protected Hashtable properties = new Hashtable();

    /** Qualifiers that take no value, such as OBSOLETE or SINGLE-VALUE */
    static Hashtable novalsTable = new Hashtable();
    static {
        // Keys compare case-sensitively. Only OBSOLETE is listed, so every other qualifier is
        // written with its stored values.
        novalsTable.put("OBSOLETE", "OBSOLETE");
    }
}
