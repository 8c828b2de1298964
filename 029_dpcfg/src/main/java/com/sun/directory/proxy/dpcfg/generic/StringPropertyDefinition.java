package com.sun.directory.proxy.dpcfg.generic;

import java.util.regex.Pattern;

/**
 * StringPropertyDefinition extends SimplePropertyDefinition to control string
 * property representation and convertion into LDAP attribute(s).
 *
 * It is important to note that a string property could also be used for multi
 * valued property ( specifies by the flag :MULTI_VALUED:) or multi string (
 * specified by the flag :ORDER_MULTI_VALUED:). The difference between these
 * two kind of value is :
 *   - multi valued property : an unordered set of values.
 *   - order multi valued property : a list of values. the order value will be
 *     saved as well.
 *
 */
public class StringPropertyDefinition extends SimplePropertyDefinition {

    // Pattern of string value
    private Pattern regex = null;

    /**
     * Constructor.
     * @param name the name of the property
     * @param options the options
     * @param ldapNameTemplates the LDAP name templates
     * @param ldapAttributeName the LDAP attribute name
     * @param suitableVersions The versions.
     */
    public StringPropertyDefinition(String name,
                                    PropertyOptionSet options,
                                    String[] ldapNameTemplates,
                                    String ldapAttributeName,
                                    SuitableVersions suitableVersions) {

        super(name, options, ldapNameTemplates, ldapAttributeName, suitableVersions);

    }

    /**
     * Specifies a regular expression for this string property.
     * @param regex regular expression
     * @return this object
     */
    public StringPropertyDefinition setPattern(String regex) {
        this.regex = Pattern.compile(regex);
        return this;
    }

    /**
     * Returns the regular expression.
     * @return regular expression
     */
    public Pattern getPattern() {
        return regex;
    }

    /**
     * Check if a string can be set for the property. Convert the string to a value.
     * @param entity the related entity
     * @param value the value to check
     * @exception PropertyHasInvalidSyntaxException if the string is not valid
     */
    protected Object decodeStringValue(Entity entity, String value)
        throws PropertyException {
        validateSingleValue(entity, value);
        // Values are trimmed on decode; the pattern is also checked against the trimmed text.
        return value.trim();
    }

    /**
     * Check if a <code>LDAP</code> value can be set for the property. Convert the string
     * to a value.
     * @param entity the related entity
     * @param value the value to check
     * @exception PropertyHasInvalidSyntaxException if the string is not valid
     */
    protected Object decodeValue(Entity entity, String value)
        throws PropertyException {
        validateSingleValue(entity, value);
        return value.trim();
    }

    /**
     * Convert a <code>Value</code> to a string.
     * @param value the value to convert
     * @return a string representing the value
     */
    protected String encodeStringValue(Object value) {
        String string = (String)value;
        return string.trim();
    }

    /**
     * Convert a <code>Value</code> to a <code>LDAP</code> value.
     * @param entity the related entity
     * @param value the value to convert
     * @return a string representing the value
     */
    protected String encodeValue(Entity entity, Object value) {
        try {
            validateSingleValue(entity, value);
        } catch (PropertyException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return encodeStringValue(value);
    }

    /**
     * Check if a single value can be set for the property.
     * @param entity the related entity
     * @param value the value to check
     * @exception PropertyHasInvalidSyntaxException if the value is not valid
     */
    protected void validateSingleValue(Entity entity, Object value)
        throws PropertyException {

        // accept only String
        if (value instanceof String) {
            String cvalue = ((String)value).trim();
            // matches() requires the whole trimmed string to match the pattern, not just a
            // substring.
            if (regex != null && !regex.matcher(cvalue).matches()) {
                throw new PropertyHasInvalidSyntaxException(entity, this, value);
            }
        } else {
            // Non-String values, including null, are rejected.
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }
    }

    public void accept(PropertyDefinitionVisitor visitor){
        visitor.visit(this);
    }
}
