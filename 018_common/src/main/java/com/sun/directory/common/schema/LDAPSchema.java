package com.sun.directory.common.schema;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * The LDAPSchema class represents the schema for an LDAP server. This class
 * may be used to add or modify definitions for multiple LDAP attributes,
 * object classes, matching rules, and syntaxes in the schema.
 */
public class LDAPSchema implements Serializable {

    /**
     * Replaces an object class definition in the schema, using the object
     * class name as the key.
     * @param objectSchema A definition of an object class to add (or replace)
     */
    public void addObjectClass(LDAPObjectClassSchema objectSchema) {
        // Keys are lowercased so that lookups ignore case. A later class with the same name in any
        // case replaces the earlier one. A null name throws NullPointerException.
        _objectClasses.put(objectSchema.getName().toLowerCase(), objectSchema);
    }

    /**
     * Replaces an attribute definition in the schema, using the attribute
     * name as the key.
     * @param attrSchema A definition of an attribute to add (or replace)
     */
    public void addAttribute(LDAPAttributeSchema attrSchema) {
        _attributes.put(attrSchema.getName().toLowerCase(), attrSchema);
    }

    /**
     * Replaces a matching rule definition in the schema, using the
     * matching rule name as the key.
     * @param matchSchema A definition of a matching rule to add (or replace)
     */
    public void addMatchingRule(LDAPMatchingRuleSchema matchSchema) {
        _matchingRules.put(matchSchema.getName().toLowerCase(), matchSchema);
    }

    /**
     * Replaces a syntax definition in the schema, using the syntax
     * name as the key, if it exists, and otherwise the ID.
     * @param syntaxSchema A definition of a syntax to add (or replace)
     */
    public void addSyntax(LDAPSyntaxSchema syntaxSchema) {
        String name = syntaxSchema.getName().toLowerCase();
        // Syntaxes without a name are keyed by their ID. That ID is not lowercased, unlike the
        // name keys, so lookups by getSyntax, which lowercases its argument, find it only when the
        // ID has no uppercase letters.
        if (name.length() < 1) {
            name = syntaxSchema.getID();
        }
        _syntaxes.put(name, syntaxSchema);
    }

    /**
     * Removes an object class definition in the schema, using the object
     * class name as the key.
     * @param name The name of the object class to remove
     */
    public LDAPObjectClassSchema removeObjectClass(String name) {
        // The name is lowercased to match the key form used by addObjectClass, so removal ignores
        // case. It returns null when nothing is stored under that name.
        return (LDAPObjectClassSchema)
          _objectClasses.remove(name.toLowerCase());
    }

    /**
     * Removes an attribute definition in the schema, using the attribute
     * name as the key.
     * @param name The name of the attribute to remove
     */
    public LDAPAttributeSchema removeAttribute(String name) {
        return (LDAPAttributeSchema)
          _attributes.remove(name.toLowerCase());
    }

    /**
     * Removes a syntax definition in the schema, using the syntax
     * name as the key.
     * @param name The name of the syntax to remove
     */
    public LDAPSyntaxSchema removeSyntax(String name) {
        return (LDAPSyntaxSchema)
          _syntaxes.remove(name.toLowerCase());
    }

    /**
     * Returns an enumeration of LDAPObjectClassSchema objects.
     * @return An enumerator of object class definitions. Each item
     * returned is an LDAPObjectClassSchema object.
     */
    public Enumeration getObjectClasses() {
        // Hashtable enumerations give no defined order, so output built from them can vary between
        // runs.
        return _objectClasses.elements();
    }

    /**
     * Returns an enumeration of LDAPAttributeSchema objects.
     * @return An enumerator of the attribute definitions. Each item
     * returned is an LDAPAttributeSchema object.
     */
    public Enumeration getAttributes() {
        return _attributes.elements();
    }

    /**
     * Returns an enumeration of LDAPMatchingRuleSchema objects.
     * @return An enumerator of the matching rule definitions. Each item
     * returned is an LDAPMatchingRuleSchema object.
     */
    public Enumeration getMatchingRules() {
        return _matchingRules.elements();
    }

    /**
     * Returns an enumeration of LDAPsyntaxSchema objects.
     * @return An enumerator of the syntax definitions. Each item
     * returned is an LDAPsyntaxSchema object.
     */
    public Enumeration getSyntaxes() {
        return _syntaxes.elements();
    }

    /**
     * Returns an object class definition in the schema, using the object
     * class name as the key.
     * @return An object class definition
     */
    public LDAPObjectClassSchema getObjectClass(String name) {
        return (LDAPObjectClassSchema)
          _objectClasses.get(name.toLowerCase());
    }

    /**
     * Returns an attribute definition in the schema, using the attribute
     * name as the key.
     * @return An attribute definition
     */
    public LDAPAttributeSchema getAttribute(String name) {
        return (LDAPAttributeSchema)
          _attributes.get(name.toLowerCase());
    }

    /**
     * Returns a syntax definition in the schema, using the syntax
     * name as the key.
     * @return A syntax definition
     */
    public LDAPSyntaxSchema getSyntax(String name) {
        return (LDAPSyntaxSchema)
          _syntaxes.get(name.toLowerCase());
    }

    /**
     * Returns an enumeration of object class names.
     * @return An enumeration of all the object class names (keys).
     */
    public Enumeration getObjectClassNames() {
        return _objectClasses.keys();
    }

    /**
     * Returns an enumeration of attribute names.
     * @return An enumeration of all the attribute names (keys).
     */
    public Enumeration getAttributeNames() {
        return _attributes.keys();
    }

    /**
     * Returns an enumeration of matching rule names.
     * @return An enumeration of all the matching rule names (keys).
     */
    public Enumeration getMatchingRuleNames() {
        return _matchingRules.keys();
    }

    /**
     * Returns an enumeration of syntax names (or ids, as applicable).
     * @return An enumeration of all the syntax names (or ids) (keys).
     */
    public Enumeration getSyntaxNames() {
        return _syntaxes.keys();
    }

    /**
     * Fetches the schema from the LDAP master schema tree.
     * These definitions replace the local schema copy (Hashtable).
     * @param schemaCtx Schema context.  From InitialDirContext.getSchema().
     */
    public void fetchSchema(DirContext schemaCtx)
      throws NamingException {

        // The tables are replaced before any read. If a NamingException is thrown partway, the
        // schema is left holding only the definitions read so far.
        _objectClasses = new Hashtable();
        _attributes = new Hashtable();
        _matchingRules = new Hashtable();
        _syntaxes = new Hashtable();

        // Each category is a child context of the schema. Every entry is listed and its attributes
        // are read in a separate call.
        NamingEnumeration ae = schemaCtx.list("ClassDefinition");
        while (ae.hasMore()) {
            String n = ((NameClassPair)ae.next()).getName();
            // The name is joined with "/" as a string, which assumes entry names contain no
            // characters that need escaping in a composite name.
            Attributes attrs = schemaCtx.getAttributes("ClassDefinition/"+n);
            LDAPObjectClassSchema sch =
                new LDAPObjectClassSchema(attrs);
            // Entries whose names differ only in case overwrite one another here.
            addObjectClass(sch);
        }

        NamingEnumeration ae1 = schemaCtx.list("AttributeDefinition");
        while (ae1.hasMore()) {
            String n = ((NameClassPair)ae1.next()).getName();
            Attributes attrs = schemaCtx.getAttributes("AttributeDefinition/"+n);
            LDAPAttributeSchema sch =
                new LDAPAttributeSchema(attrs);
            addAttribute(sch);
        }

        NamingEnumeration ae2 = schemaCtx.list("SyntaxDefinition");
        while (ae2.hasMore()) {
            String n = ((NameClassPair)ae2.next()).getName();
            Attributes attrs = schemaCtx.getAttributes("SyntaxDefinition/"+n);
            LDAPSyntaxSchema sch =
                new LDAPSyntaxSchema(attrs);
            addSyntax(sch);
        }
        NamingEnumeration ae3 = schemaCtx.list("MatchingRule");
        while (ae3.hasMore()) {
            String n = ((NameClassPair)ae3.next()).getName();
            Attributes attrs = schemaCtx.getAttributes("MatchingRule/"+n);
            LDAPMatchingRuleSchema sch =
                new LDAPMatchingRuleSchema(attrs);
            addMatchingRule(sch);
        }

    }

    /**
     * Returns a description of the schema.
     * @return A description of the schema.
     */
    public String toString () {
        String s = "Object classes:\n";
        Enumeration en = getObjectClasses();
        while (en.hasMoreElements()) {
            s = s+en.nextElement().toString();
            s = s+'\n';
        }

        s = s+"_attributes:\n";
        en = getAttributes();
        while (en.hasMoreElements()) {
            s = s+en.nextElement().toString();
            s = s+'\n';
        }

        s = s+"Matching rules:\n";
        en = getMatchingRules();
        while (en.hasMoreElements()) {
            s = s+en.nextElement().toString();
            s = s+'\n';
        }

        s = s+"_syntaxes:\n";
        en = getSyntaxes();
        while (en.hasMoreElements()) {
            s = s+en.nextElement().toString();
            s = s+'\n';
        }

        return s;
    }

    /**
     * Relies on each element's toString, such as the one in LDAPObjectClassSchema, for the line
     * text.
     */
    private static void printEnum(Enumeration en) {
        while (en.hasMoreElements()) {
            LDAPSchemaElement s = (LDAPSchemaElement)en.nextElement();
            System.out.println("  " + s);
        }
    }

    /**
     * A simple test program that gets and lists the entire schema
     */
    public static void main(String[] args) {

        // usage
        if (args.length != 2 & args.length != 4) {
            // Accepts exactly 2 or 4 arguments. The non-short-circuit & gives the same result here
            // because both sides are simple comparisons.
            System.err.println("Usage: com.sun.directory.common.schema.LDAPSchema " +
                               "HOST PORT [DN PW]");
            System.exit(1);
        }


        // Set up the environment for creating the initial context
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY,
                "com.sun.jndi.ldap.LdapCtxFactory");

        // Connect to the host/port
        if (args.length >= 2) {
            // This is always true after the usage check, so the URL is always set.
            env.put(Context.PROVIDER_URL,
                    "ldap://" + args[0] + ":" + args[1]);
        }

        // If a user/pw was provided, log in as that user before reading schema
        if (args.length == 4) {
            // When credentials are given, the bind uses them; without them, the schema is read
            // with whatever access the server allows anonymously.
            env.put(Context.SECURITY_PRINCIPAL, args[2]);
            env.put(Context.SECURITY_CREDENTIALS, args[3]);
        }

        try
        {
            DirContext ctx = new InitialDirContext(env);
            // An empty name asks for the schema of the server root.
            DirContext schemaCtx = ctx.getSchema("");
            LDAPSchema schema = new LDAPSchema();
            schema.fetchSchema(schemaCtx);
            // The fetched definitions are plain objects, so the context can be closed before
            // printing. On a NamingException, close is skipped.
            ctx.close();

            System.out.println("Object classes: ");
            printEnum(schema.getObjectClasses());

            System.out.println("\nAttributes: ");
            printEnum(schema.getAttributes());

            System.out.println("\nMatching rules: ");
            printEnum(schema.getMatchingRules());

            System.out.println("\nSyntaxes: ");
            printEnum(schema.getSyntaxes());
        }
        catch (NamingException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Pairs (name string, schema element)
     */
    private Hashtable _objectClasses = new Hashtable();
    /**
     * All four tables share this layout: a lowercase name (or a syntax ID) mapped to a schema
     * element. Hashtable synchronizes each call but not iteration.
     */
    private Hashtable _attributes = new Hashtable();
    private Hashtable _matchingRules = new Hashtable();
    private Hashtable _syntaxes = new Hashtable();
}
