package com.sun.directory.proxy.schema;

import java.util.ArrayList;

/**
 * An attribute type definition: names, superior type, syntax and whether it takes one value.
 */
public class LDAPAttributeSchema extends LDAPSchemaElement
{
    String superior;
    String syntaxOID;
    String equality;
    boolean singleValued;
    int syntax;

    public LDAPAttributeSchema(String definition)
    {
        super(definition);
        ArrayList<String> tokens = tokenize(definition);
        superior = getValue(tokens, "SUP");
        syntaxOID = getValue(tokens, "SYNTAX");
        equality = getValue(tokens, "EQUALITY");
        singleValued = hasKeyword(tokens, "SINGLE-VALUE");
        // Computed once here from the SYNTAX and EQUALITY values.
        syntax = LDAPSyntaxSchema.codeOf(syntaxOID, equality);
    }

    public String getSuperior()
    {
        return superior;
    }

    public String getSyntaxOID()
    {
        return syntaxOID;
    }

    /** Returns the comparison code of the syntax (see LDAPSyntaxSchema). */
    public int getSyntax()
    {
        return syntax;
    }

    public boolean isSingleValued()
    {
        return singleValued;
    }

    /** Replaces the name oldName (any case) with newName, keeping its place among the names. */
    public void rename(String oldName, String newName)
    {
        // Changes every matching name. An LDAPSchema that already holds this type stays keyed by
        // the old names; removeAttribute still works because it matches by identity, after which
        // the type can be added again.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(oldName)) {
                names[i] = newName;
            }
        }
    }
}
