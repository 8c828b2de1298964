package com.sun.directory.proxy.schema;

import java.util.ArrayList;

/**
 * An object class definition: names, superior classes, and required and allowed attributes.
 */
public class LDAPObjectClassSchema extends LDAPSchemaElement
{
    String[] superiors;
    String[] required;
    String[] optional;

    public LDAPObjectClassSchema(String definition)
    {
        super(definition);
        ArrayList<String> tokens = tokenize(definition);
        // superiors must not be null, because getSuperiors reads its length.
        superiors = getValues(tokens, "SUP");
        required = getValues(tokens, "MUST");
        optional = getValues(tokens, "MAY");
    }

    /** Returns the superior classes, or null when there are none. */
    public String[] getSuperiors()
    {
        // An empty array becomes null, so callers test for null and not for length.
        return superiors.length == 0 ? null : superiors;
    }

    public String[] getRequiredAttributes()
    {
        return required;
    }

    public String[] getOptionalAttributes()
    {
        return optional;
    }
}
