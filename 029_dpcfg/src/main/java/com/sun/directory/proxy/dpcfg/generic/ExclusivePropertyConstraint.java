/*
 * Enforces that two properties of one entity are not both set. check reads the string values of a
 * primary and a secondary property and throws EntityPropertyDependencyException when each has at
 * least one value. Instances come only from the factory, which fixes the condition type to
 * EXCLUSIVE.
 */
package com.sun.directory.proxy.dpcfg.generic;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class ExclusivePropertyConstraint implements
    EntityConstraint {
    /**
     * The only condition type the factory produces; both switches below handle every type through
     * their default branch.
     */
    public static final int EXCLUSIVE = 1;

    public static ExclusivePropertyConstraint createTargetExclusiveCondition(
        String primaryPropertyName, String secondaryPropertyName) {
        return (new ExclusivePropertyConstraint(primaryPropertyName,
            secondaryPropertyName, EXCLUSIVE));
    }

    private String primaryPropertyName;
    private String secondaryPropertyName;
    private int    conditionType;

    private ExclusivePropertyConstraint(String primaryPropertyName,
        String secondaryPropertyName, int conditionType) {
        if ((primaryPropertyName == null) || (secondaryPropertyName == null)) {
            // Null parameter found in constructor
            throw (new IllegalArgumentException("Null parameter passed in"));
        }

        this.primaryPropertyName = primaryPropertyName;
        this.secondaryPropertyName = secondaryPropertyName;
        this.conditionType = conditionType;
    }

    public void check(Entity entity, DirContext context)
        throws NamingException, EntityPropertyDependencyException {
        // An unknown property name means the constraint was built for the wrong entity type, so
        // that checked exception is rethrown as an unchecked PropertyRuntimeException rather than
        // reported as a dependency failure.
        try {
            String[] values1 = entity.getPropertyString(primaryPropertyName);
            String[] values2 = entity.getPropertyString(secondaryPropertyName);

            switch (conditionType) {
                default: // EXCLUSIVE, the ONLY EXISTING CASE
                    // A null or zero-length array counts as unset, so primary set with secondary
                    // unset passes, while one value on each side fails.
                    if (((values1 != null) && (values1.length > 0))
                        && ((values2 != null) && (values2.length > 0))) {
                        throw (new EntityPropertyDependencyException(this,
                            entity, getDescription()));
                    }

                    break;
            }
        } catch (EntityPropertyUnknownException e) {
            // We should not have created this object with a property name
            // that doesn't exist for the entity type in question
            throw (new PropertyRuntimeException(e));
        }
    }

    public String getPrimaryPropertyName() {
        return primaryPropertyName;
    }

    public String getSecondaryPropertyName() {
        return secondaryPropertyName;
    }

    public int getConditionType() {
        return conditionType;
    }

    /**
     * Builds the localized message from the property-dependency-exclusive key with both property
     * names as arguments.
     */
    private String getDescription() {
        switch (conditionType) {
            default: // EXCLUSIVE, the ONLY EXISTING CASE
                return (I18N.getString("property-dependency-exclusive",
                    primaryPropertyName, secondaryPropertyName));
        }
    }
}
