/*
 * Describes a property whose values are decimal long integers written as text, with optional
 * inclusive bounds and named aliases held in two maps. Validation and encoding look up an alias as
 * its number. Decoding from LDAP turns a stored number back into its registered alias.
 */
package com.sun.directory.proxy.dpcfg.generic;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LongPropertyDefinition extends
    SimplePropertyDefinition {
    private Long upperLimit = null;
    private Long lowerLimit = null;
    private Map  aliasToLongMap;
    private Map  longToAliasMap;

    public LongPropertyDefinition(String name, PropertyOptionSet options,
        String[] ldapNameTemplates, String ldapAttributeName,
        SuitableVersions suitableVersions) {
        super(name, options, ldapNameTemplates, ldapAttributeName,
            suitableVersions);
        aliasToLongMap = new HashMap();
        longToAliasMap = new HashMap();
    }

    /**
     * Takes an int, so alias values are limited to the int range even though values are checked
     * against the long range. The name is lower-cased and trimmed, and a later alias for the same
     * number replaces the earlier one in the reverse map.
     */
    public LongPropertyDefinition setAlias(String alias, int value) {
        String nalias = alias.toLowerCase().trim();
        String svalue = String.valueOf(value);
        aliasToLongMap.put(nalias, new Long(value));
        longToAliasMap.put(svalue, nalias);
        return (this);
    }

    public Set getAliasNames() {
        return (aliasToLongMap.keySet());
    }

    public Long getLowerLimit() {
        return (lowerLimit);
    }

    public LongPropertyDefinition setLowerLimit(Long lowerLimit) {
        this.lowerLimit = lowerLimit;
        return (this);
    }

    public Long getUpperLimit() {
        return (upperLimit);
    }

    public LongPropertyDefinition setUpperLimit(Long upperLimit) {
        this.upperLimit = upperLimit;
        return (this);
    }

    /**
     * Validated text is returned as given, without trimming or alias translation.
     */
    protected Object decodeStringValue(Entity entity, String value)
        throws PropertyException {
        validateSingleValue(entity, value);
        return value;
    }

    /**
     * The stored text only has to parse as a long; limits are not applied here, and a registered
     * alias replaces the number. Example: with alias "none" set for 0, a stored "0" decodes to
     * "none".
     */
    protected Object decodeValue(Entity entity, String value)
        throws PropertyException {
        String nstring = value.trim();

        try {
            Long.valueOf(nstring);
        } catch (NumberFormatException nfe) {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }

        String friendly = (String) longToAliasMap.get(nstring);
        return ((friendly != null) ? friendly : nstring);
    }

    protected String encodeStringValue(Object value) {
        return ((String) value);
    }

    /**
     * A validation failure is rethrown unchecked; a valid alias becomes its number's text, and
     * anything else is returned trimmed and lower-cased.
     */
    protected String encodeValue(Entity entity, Object value) {
        try {
            validateSingleValue(entity, value);
        } catch (PropertyException e) {
            throw (new IllegalArgumentException(e.getMessage()));
        }

        String string = (String) value;
        String nstring = string.trim().toLowerCase();
        Long longval = (Long) aliasToLongMap.get(nstring);
        return ((longval != null) ? longval.toString() : nstring);
    }

    protected void validateSingleValue(Entity entity, Object value)
        throws PropertyException {
        if (value instanceof String) {
            String string = (String) value;
            String nstring = string.trim().toLowerCase();
            // Aliases skip the parse and both limit checks; other text must parse as a long and
            // lie within lowerLimit and upperLimit inclusive, where a null limit imposes nothing.
            Long longval = (Long) aliasToLongMap.get(nstring);

            if (longval == null) {
                try {
                    longval = Long.valueOf(nstring);
                } catch (NumberFormatException nfe) {
                    throw new PropertyHasInvalidSyntaxException(entity, this, value);
                }

                if ((lowerLimit != null)
                    && (longval.compareTo(lowerLimit) < 0)) {
                    throw new PropertyHasInvalidSyntaxException(entity, this, value);
                }

                if ((upperLimit != null)
                    && (longval.compareTo(upperLimit) > 0)) {
                    throw new PropertyHasInvalidSyntaxException(entity, this, value);
                }
            }
        } else {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }
    }

    public void accept(PropertyDefinitionVisitor visitor) {
        visitor.visit(this);
    }
}
