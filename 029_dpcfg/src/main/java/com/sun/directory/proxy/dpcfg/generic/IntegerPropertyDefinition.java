/*
 * Describes a property whose values are decimal integers written as text, optionally bounded by
 * inclusive limits and extended with named aliases. The two alias maps are filled by setAlias.
 * validateSingleValue and encodeValue use them to turn an alias into its number, and decodeValue
 * uses them to turn a stored number back into its alias, so setAlias calls must come before any
 * conversion that should see them.
 */
package com.sun.directory.proxy.dpcfg.generic;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IntegerPropertyDefinition extends
    SimplePropertyDefinition {
    /**
     * A null limit means no bound on that side.
     */
    private Integer upperLimit = null;
    private Integer lowerLimit = null;
    private Map     aliasToIntegerMap;
    private Map     integerToAliasMap;

    public IntegerPropertyDefinition(String name,
        PropertyOptionSet options, String[] ldapNameTemplates,
        String ldapAttributeName, SuitableVersions suitableVersions) {
        super(name, options, ldapNameTemplates, ldapAttributeName,
            suitableVersions);
        aliasToIntegerMap = new HashMap();
        integerToAliasMap = new HashMap();
    }

    /**
     * Alias names are stored lower-cased and trimmed, and the reverse map keeps only the last
     * alias set for a number. Example: setAlias("Unlimited", -1) maps "unlimited" to -1 and "-1"
     * back to "unlimited".
     */
    public IntegerPropertyDefinition setAlias(String alias, int value) {
        String nalias = alias.toLowerCase().trim();
        String svalue = String.valueOf(value);
        aliasToIntegerMap.put(nalias, new Integer(value));
        integerToAliasMap.put(svalue, nalias);
        return (this);
    }

    public Set getAliasNames() {
        return (aliasToIntegerMap.keySet());
    }

    public Integer getLowerLimit() {
        return (lowerLimit);
    }

    public IntegerPropertyDefinition setLowerLimit(Integer lowerLimit) {
        this.lowerLimit = lowerLimit;
        return (this);
    }

    public Integer getUpperLimit() {
        return (upperLimit);
    }

    public IntegerPropertyDefinition setUpperLimit(Integer upperLimit) {
        this.upperLimit = upperLimit;
        return (this);
    }

    /**
     * Returns the caller's text unchanged once valid, so an alias stays an alias.
     */
    protected Object decodeStringValue(Entity entity, String value)
        throws PropertyException {
        validateSingleValue(entity, value);
        return value;
    }

    /**
     * Reading a stored value only checks that it parses as an int, without applying the limits,
     * then swaps in the alias registered for the trimmed text, if any.
     */
    protected Object decodeValue(Entity entity, String value)
        throws PropertyException {
        String nstring = value.trim();

        try {
            Integer.valueOf(nstring);
        } catch (NumberFormatException nfe) {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }

        String friendly = (String) integerToAliasMap.get(nstring);
        return ((friendly != null) ? friendly : nstring);
    }

    protected String encodeStringValue(Object value) {
        return ((String) value);
    }

    /**
     * An alias is replaced by its number; any other valid value is returned trimmed and
     * lower-cased.
     */
    protected String encodeValue(Entity entity, Object value) {
        try {
            validateSingleValue(entity, value);
        } catch (PropertyException e) {
            throw (new IllegalArgumentException(e.getMessage()));
        }

        String string = (String) value;
        String nstring = string.trim().toLowerCase();
        Integer integer = (Integer) aliasToIntegerMap.get(nstring);
        return ((integer != null) ? integer.toString() : nstring);
    }

    protected void validateSingleValue(Entity entity, Object value)
        throws PropertyException {
        if (value instanceof String) {
            String string = (String) value;
            String nstring = string.trim().toLowerCase();
            // An alias is accepted without the limit checks, so its number may lie outside them;
            // with limits 0 and 100, "150" is rejected while "unlimited" mapped to -1 passes.
            Integer integer = (Integer) aliasToIntegerMap.get(nstring);

            if (integer == null) {
                try {
                    integer = Integer.valueOf(nstring);
                } catch (NumberFormatException nfe) {
                    throw new PropertyHasInvalidSyntaxException(entity, this, value);
                }

                if ((lowerLimit != null)
                    && (integer.compareTo(lowerLimit) < 0)) {
                    throw new PropertyHasInvalidSyntaxException(entity, this, value);
                }

                if ((upperLimit != null)
                    && (integer.compareTo(upperLimit) > 0)) {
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
