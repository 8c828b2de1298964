/*
 * Describes a property holding one IP address as plain text; the decode paths and the encode paths
 * return it trimmed of surrounding whitespace, and encodeValue validates before encoding.
 */
package com.sun.directory.proxy.dpcfg.generic;

/**
 * This class defines the contents of a IP address, declared as a String.
 * Examples include 127.0.0.1, node.example and
 * ::11
 */
public class IPAddressPropertyDefinition extends
    SimplePropertyDefinition {
    public IPAddressPropertyDefinition(String name,
        PropertyOptionSet options, String[] ldapNameTemplates,
        String ldapAttributeName, SuitableVersions suitableVersions) {
        super(name, options, ldapNameTemplates, ldapAttributeName,
            suitableVersions);
    }

    /**
     * Validation runs on the untrimmed text; only the returned value is trimmed.
     */
    protected Object decodeStringValue(Entity entity, String value)
        throws PropertyException {
        validateSingleValue(entity, value);
        return value.trim();
    }

    protected Object decodeValue(Entity entity, String value)
        throws PropertyException {
        validateSingleValue(entity, value);
        return value.trim();
    }

    protected String encodeStringValue(Object value) {
        String string = (String) value;
        return string.trim();
    }

    /**
     * A failed check is rethrown as IllegalArgumentException because this method declares no
     * checked exception.
     */
    protected String encodeValue(Entity entity, Object value) {
        try {
            validateSingleValue(entity, value);
        } catch (PropertyException e) {
            throw (new IllegalArgumentException(e.getMessage()));
        }

        return (encodeStringValue(value));
    }

    /**
     * Only the Java type is checked: any String passes, and its text is not parsed as an address.
     */
    protected void validateSingleValue(Entity entity, Object value)
        throws PropertyException {
        if (!(value instanceof String)) {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }
    }

    public void accept(PropertyDefinitionVisitor visitor) {
        visitor.visit(this);
    }
}
