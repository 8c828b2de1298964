/*
 * Parses the targetattr expression once, at construction, into a wildcard flag and a list of
 * lower-cased attribute names. getCanonicalAttributes later maps those names through a schema when
 * one is given.
 */
package com.sun.directory.proxy.aci;

import com.sun.directory.proxy.schema.LDAPSchema;
import java.util.ArrayList;

/**
 * The targetattr part of an ACI: "*" for every attribute, or attribute names joined by "||".
 */
public class Targetattr {

    private EnumTargetOperator operator;
    private boolean allAttributes;
    private String[] attributes;

    public Targetattr(EnumTargetOperator operator, String expression) throws AciSyntaxErrorException {
        this.operator = operator;
        ArrayList<String> list = new ArrayList<String>();
        // Each piece between "||" is trimmed and checked on its own, so "cn || sn || *" sets
        // allAttributes and keeps cn and sn. An empty expression yields one empty piece, which
        // fails the pattern and throws.
        for (String name : expression.split("\\|\\|")) {
            name = name.trim();
            if (name.equals("*")) {
                allAttributes = true;
            } else if (name.matches("[A-Za-z][\\w\\-;.]*|\\d+(\\.\\d+)*")) {
                list.add(name.toLowerCase());
            } else {
                throw new AciSyntaxErrorException("The attribute \"" + name
                        + "\" in targetattr is invalid.");
            }
        }
        attributes = list.toArray(new String[list.size()]);
    }

    public EnumTargetOperator getOperator() {
        return operator;
    }

    public boolean isAllAttributes() {
        return allAttributes;
    }

    /** Returns the named attributes in the canonical form the schema gives, lower case without one. */
    public String[] getCanonicalAttributes(LDAPSchema schema) {
        // Without a schema the stored array itself is returned, not a copy.
        if (schema == null) {
            return attributes;
        }
        String[] names = new String[attributes.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = schema.getCanonicalAttributeName(attributes[i]);
        }
        return names;
    }
}
