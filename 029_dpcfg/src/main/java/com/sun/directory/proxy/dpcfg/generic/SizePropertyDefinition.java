/*
 * Defines a size-valued property whose values are Long counts in the unit given at construction.
 * String input such as "10M" or "unlimited" is parsed through SizeUnit and converted into that
 * unit, while LDAP values are tried as plain longs first and fall back to the same parsing. Every
 * decoded or validated value passes through getSize, which turns any negative number into
 * UNLIMITED when that is allowed and otherwise checks it against the optional lower and upper
 * limits.
 */
package com.sun.directory.proxy.dpcfg.generic;

public class SizePropertyDefinition extends SimplePropertyDefinition {
    public static final long UNLIMITED = -1;

    private boolean isUnlimitedAllowed = true;

    /**
     * Both limits use UNLIMITED (-1) to mean no bound; getSize only checks a limit that is zero or
     * more.
     */
    private long upperLimit = UNLIMITED;
    private long lowerLimit = UNLIMITED;

    private SizeUnit unit;

    public SizePropertyDefinition(
            String name, PropertyOptionSet options,
            String[] ldapNameTemplates,
            String ldapAttributeName,
            SuitableVersions suitableVersions,
            SizeUnit unit) {

        super(name, options, ldapNameTemplates, ldapAttributeName, suitableVersions);
        this.unit = unit;
    }

    public boolean isUnlimitedAllowed() {
        return this.isUnlimitedAllowed;
    }

    public SizePropertyDefinition setUnlimitedAllowed(boolean isUnlimitedAllowed) {
        this.isUnlimitedAllowed = isUnlimitedAllowed;
        return this;
    }

    public long getLowerLimit() {
        return this.lowerLimit;
    }

    public SizePropertyDefinition setLowerLimit (long lowerLimit) {
        // Any negative input clears the bound instead of being stored as a limit.
        this.lowerLimit = (lowerLimit < 0) ? UNLIMITED : lowerLimit;
        return this;
    }

    public SizePropertyDefinition setLowerLimit (String lowerLimit) throws NumberFormatException {
        if (lowerLimit == null) {
            this.lowerLimit = UNLIMITED;
        } else {
            // A suffixed string is converted into this property's unit and the cast truncates,
            // e.g. with unit KILO_BYTES "1.5M" gives 1536 and "1500b" gives 1.46, stored as 1;
            // "unlimited" gives -1, which clears the bound.
            double res = SizeUnit.parseString(lowerLimit, unit, unit);
            this.lowerLimit = (long)res;
        }
        return this;
    }

    public long getUpperLimit() {
        return upperLimit;
    }

    public SizePropertyDefinition setUpperLimit (long upperLimit) {
        this.upperLimit = (upperLimit < 0) ? UNLIMITED : upperLimit;
        return this;
    }

    public SizePropertyDefinition setUpperLimit (String upperLimit) throws NumberFormatException {
        if (upperLimit == null) {
            this.upperLimit = UNLIMITED;
        } else {
            double res = SizeUnit.parseString(upperLimit, unit, unit);
            this.upperLimit = (long)res;
        }
        return this;
    }

    public SizeUnit getUnit(){
        return unit;
    }

    protected Object decodeStringValue(Entity entity, String value)
        throws PropertyException {

        try {
            double res = SizeUnit.parseString(value, unit, unit);
            return getSize(entity, value, (long)res);
        } catch (NumberFormatException e) {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }
    }

    protected Object decodeValue(Entity entity, String value)
        throws PropertyException {

        try {
            // Plain digits are taken as already in this property's unit; anything Long.parseLong
            // rejects, such as "2k" or "unlimited", goes through the unit-aware parser instead.
            return getSize(entity, value, Long.parseLong(value));
        } catch (NumberFormatException e) {
            // consider it as a string value
            return decodeStringValue(entity, value);
        }
    }

    protected String encodeStringValue(Object value) {
        Long size = (Long)value;
        // A null target unit lets SizeUnit pick the largest unit giving at least 1, e.g. 2048 with
        // unit KILO_BYTES prints as "2M"; negative values print as "unlimited".
        return SizeUnit.sizeToString(size.doubleValue(), unit, null);
    }

    protected String encodeValue(Entity entity, Object value) {
        try {
            // encodeValue cannot throw the checked PropertyException, so a rejected value surfaces
            // as IllegalArgumentException.
            validateSingleValue(entity, value);
        } catch (PropertyException e) {
            throw new IllegalArgumentException(e.getMessage());
        }

        Long size = (Long)value;
        // negative values are all stored as the unlimited value
        if (size < 0 ) {
            return (new Long(UNLIMITED)).toString();
        }
        return size.toString();
    }

    protected void validateSingleValue(Entity entity, Object value)
        throws PropertyException {

        // accept only Long object
        if (value instanceof Long) {
            getSize(entity, value, ((Long)value).longValue());
        } else {
            throw new PropertyHasInvalidSyntaxException(entity, this, value);
        }
    }

    private Long getSize(Entity entity, Object value, long i)
        throws PropertyHasInvalidSyntaxException {

        // With lowerLimit 10 and upperLimit 100, 5 and 150 are rejected and 50 is kept; -3 becomes
        // UNLIMITED when allowed, and the limits are not checked for it.
        if (i < 0) {
            // a unlimited value
            if (isUnlimitedAllowed) {
                return new Long(UNLIMITED);
            } else {
                throw new PropertyHasInvalidSyntaxException(entity, this, value);
            }
        } else {
            // check against upper/lower limit
            if ((lowerLimit >= 0) && (i < lowerLimit)) {
                throw new PropertyHasInvalidSyntaxException(entity, this, value);
            }
            if ((upperLimit >= 0) && (i > upperLimit)) {
                throw new PropertyHasInvalidSyntaxException(entity, this, value);
            }
            return new Long(i);
        }
    }

    public void accept(PropertyDefinitionVisitor visitor){
        visitor.visit(this);
    }
}
