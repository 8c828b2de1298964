/*
 * Checks an ordering between two integer properties of one entity. Each value of a target property
 * is compared with the single value of a related property, using one of four comparisons chosen by
 * the factory method. Set values take priority over the entity's defaults, and missing or
 * non-integer values skip the check. The first value out of order raises
 * EntityPropertyDependencyException with a localized message naming both properties and the limit.
 */
package com.sun.directory.proxy.dpcfg.generic;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class IntegerPropertyConstraint implements
    EntityConstraint {
    /**
     * Condition codes; any other value falls to the default branch of both switches and is handled
     * as LESS_THAN_OR_EQUAL_TO.
     */
    public static final int LESS_THAN_OR_EQUAL_TO    = 1;
    public static final int GREATER_THAN_OR_EQUAL_TO = 2;
    public static final int LESS_THAN                = 3;
    public static final int GREATER_THAN             = 4;

    /**
     * The factories are the only way to build an instance, each fixing one comparison; the check
     * passes when target compared to related holds, so createLessThan requires target < related.
     */
    public static IntegerPropertyConstraint createLessThanOrEqualTo(
        String targetPropertyName, String relatedPropertyName) {
        return (new IntegerPropertyConstraint(targetPropertyName,
            relatedPropertyName, LESS_THAN_OR_EQUAL_TO));
    }

    public static IntegerPropertyConstraint createLessThan(
        String targetPropertyName, String relatedPropertyName) {
        return (new IntegerPropertyConstraint(targetPropertyName,
            relatedPropertyName, LESS_THAN));
    }

    public static IntegerPropertyConstraint createGreaterThanOrEqualTo(
        String targetPropertyName, String relatedPropertyName) {
        return (new IntegerPropertyConstraint(targetPropertyName,
            relatedPropertyName, GREATER_THAN_OR_EQUAL_TO));
    }

    public static IntegerPropertyConstraint createGreaterThan(
        String targetPropertyName, String relatedPropertyName) {
        return (new IntegerPropertyConstraint(targetPropertyName,
            relatedPropertyName, GREATER_THAN));
    }

    private String targetPropertyName;
    private String relatedPropertyName;
    private int    conditionType;

    private IntegerPropertyConstraint(String targetPropertyName,
        String relatedPropertyName, int conditionType) {
        if ((targetPropertyName == null) || (relatedPropertyName == null)) {
            // Null parameter found in constructor
            throw (new IllegalArgumentException("Null parameter passed in"));
        }

        this.targetPropertyName = targetPropertyName;
        this.relatedPropertyName = relatedPropertyName;
        this.conditionType = conditionType;
    }

    public void check(Entity entity, DirContext context)
        throws NamingException, EntityPropertyDependencyException {
        // Each side falls back to its default when the entity has no value set; if either is still
        // null, nothing is checked.
        Object targetValue = entity.getProperty(targetPropertyName);

        if (targetValue == null) {
            targetValue = entity.getPropertyDefault(targetPropertyName);
        }

        Object relatedValue = entity.getProperty(relatedPropertyName);

        if (relatedValue == null) {
            relatedValue = entity.getPropertyDefault(relatedPropertyName);
        }

        if ((targetValue == null) || (relatedValue == null)) {
            // Must have both for checking
            return;
        }

        // A target may hold one String or, for a multi-valued property, a Set of Strings; a single
        // value is wrapped so both cases share one loop.
        Set targetValueSet;

        if (targetValue instanceof String) {
            targetValueSet = new HashSet();
            targetValueSet.add(targetValue);
        } else {
            targetValueSet = (Set) targetValue;
        }

        // The related value is parsed once as the limit; if it is not an integer, the outer catch
        // ends the check without error.
        try {
            int relatedInt = (Integer.parseInt((String) relatedValue));
            Iterator i = targetValueSet.iterator();

            while (i.hasNext()) {
                try {
                    // A target value that fails to parse is skipped alone and the loop moves on;
                    // the dependency exception is not a NumberFormatException, so it escapes both
                    // catches. Example: target {"5", "20"} against related "10" with
                    // LESS_THAN_OR_EQUAL_TO accepts 5 and throws on 20 with limit 10.
                    int targetInt = (Integer.parseInt((String) i.next()));
                    boolean ok;

                    switch (conditionType) {
                        case GREATER_THAN_OR_EQUAL_TO:
                            ok = targetInt >= relatedInt;

                            break;
                        case LESS_THAN:
                            ok = targetInt < relatedInt;

                            break;
                        case GREATER_THAN:
                            ok = targetInt > relatedInt;

                            break;
                        default: // LESS_THAN_OR_EQUAL_TO
                            ok = targetInt <= relatedInt;
                    }

                    if (!ok) {
                        throw (new EntityPropertyDependencyException(this,
                            entity, getDescription(relatedInt)));
                    }
                } catch (NumberFormatException nfe) {
                    // Non-integer target values are not checked here
                }
            }
        } catch (NumberFormatException nfe) {
            // A non-integer related value is not checked here
        }
    }

    public String getTargetPropertyName() {
        return targetPropertyName;
    }

    public String getRelatedPropertyName() {
        return relatedPropertyName;
    }

    public int getConditionType() {
        return conditionType;
    }

    /**
     * Picks the message key matching the condition type and passes the two property names plus the
     * numeric limit as text.
     */
    private String getDescription(int limit) {
        switch (conditionType) {
            case GREATER_THAN_OR_EQUAL_TO:
                return (I18N.getString(
                    "property-dependency-integer-greater-than-or-equal-to",
                    targetPropertyName, relatedPropertyName,
                    Integer.toString(limit)));

            case LESS_THAN:
                return (I18N.getString("property-dependency-integer-less-than",
                    targetPropertyName, relatedPropertyName,
                    Integer.toString(limit)));

            case GREATER_THAN:
                return (I18N.getString("property-dependency-integer-greater-than",
                    targetPropertyName, relatedPropertyName,
                    Integer.toString(limit)));

            default: // LESS_THAN_OR_EQUAL_TO
                return (I18N.getString(
                    "property-dependency-integer-less-than-or-equal-to",
                    targetPropertyName, relatedPropertyName,
                    Integer.toString(limit)));
        }
    }
}
