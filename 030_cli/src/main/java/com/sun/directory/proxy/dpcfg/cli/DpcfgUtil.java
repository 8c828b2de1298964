/*
 * Static helpers for the dpcfg command line: they turn unit operands into DurationUnit or SizeUnit
 * values, gather operand names into a case-insensitive sorted map that rejects duplicates, and
 * turn EntityException and PropertyException objects into localized messages for the user. Both
 * message builders rethrow the exception they are given inside a try block, so the catch clauses
 * pick the branch by its concrete subclass. They also convert internal property names to the names
 * users type, through the BasicEntitySubCommandImpl passed in. Bad operands are reported as
 * CmdSyntaxException with text from I18N. The methods keep no state between calls.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.context.DataViewEntityConstraint;
import com.sun.directory.proxy.dpcfg.generic.ConditionalPropertyDependencyConstraint;
import com.sun.directory.proxy.dpcfg.generic.DurationUnit;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityConstraint;
import com.sun.directory.proxy.dpcfg.generic.EntityException;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.ExclusivePropertyConstraint;
import com.sun.directory.proxy.dpcfg.generic.IntegerPropertyConstraint;
import com.sun.directory.proxy.dpcfg.generic.PasswordConsoleIOException;
import com.sun.directory.proxy.dpcfg.generic.PasswordFileIOException;
import com.sun.directory.proxy.dpcfg.generic.PasswordPropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyDefinition;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyHasInvalidSyntaxException;
import com.sun.directory.proxy.dpcfg.generic.PropertyInteractionRequiredException;
import com.sun.directory.proxy.dpcfg.generic.PropertyIsMandatoryException;
import com.sun.directory.proxy.dpcfg.generic.PropertyIsNotMultiValuedException;
import com.sun.directory.proxy.dpcfg.generic.PropertyIsReadOnlyException;
import com.sun.directory.proxy.dpcfg.generic.SelectionEnumerationNamingException;
import com.sun.directory.proxy.dpcfg.generic.SizeUnit;
import com.sun.directory.proxy.dpcfg.generic.UnknownPropertyException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Util methods for dpcfg.
 */
public class DpcfgUtil {

    //==========================
    // Static methods
    //==========================

    /**
     * Get DurationUnit from operand.
     */
    public static DurationUnit getDurationUnit(String opt)
    throws CmdSyntaxException {
        // A null operand means no unit was given, so null is returned without parsing; callers
        // must handle a null result.
        if (opt != null) {
            try {
                // Any IllegalArgumentException from parsing is turned into a CmdSyntaxException,
                // so callers only have to handle the command syntax error type.
                return DurationUnit.parseUnitString(opt);
            } catch (IllegalArgumentException e) {
                // The message arguments are the rejected operand followed by the accepted unit
                // abbreviations, so the user sees both what was typed and what is allowed.
                String msg = I18N.getString(
                                "exception-syntax-invalid-time-unit",
                                new String[]{ opt, "ms", "s", "m", "h", "d", "w"});
                throw new CmdSyntaxException(msg);
            }
        } else {
            return null;
        }
    }

    //
    // Utility to return SizeUnit from operand.
    //
    public static SizeUnit getSizeUnit(String opt)
    throws CmdSyntaxException {
        // As with duration units, a null operand gives a null result and no error.
        if (opt != null) {
            try {
                return SizeUnit.parseUnitString(opt);
            } catch (IllegalArgumentException e) {
                // The message lists the rejected operand and then the size abbreviations the
                // message text offers.
                String msg = I18N.getString(
                        "exception-syntax-invalid-size-unit",
                        new String[]{ opt, "b", "k", "m", "g" });
                throw new CmdSyntaxException(msg);
            }
        } else {
            return null;
        }
    }

    //
    // Utility returning a SortedMap of trimmed operands with lowercase
    // names as the key.
    //
    public static final SortedMap getNameOperandMap(Iterator operandIterator)
    throws CmdSyntaxException {
        // Keys are lowercased names, so the TreeMap sorts and compares case-insensitively, while
        // each value keeps the trimmed spelling the user typed.
        SortedMap names = new TreeMap();
        while (operandIterator.hasNext()) {
            // Every element must be a String, or the cast throws ClassCastException. Trimming
            // happens before comparison, so surrounding spaces never make two names distinct.
            String name = ((String)operandIterator.next()).trim();
            String cname = name.toLowerCase();
            // Example: operands "Alpha" then " alpha " both give the key "alpha", so the second
            // one throws, naming "alpha" in the message.
            if (names.containsKey(cname)) {
                String msg = I18N.getString(
                             "exception-syntax-operand-duplicates", name);
                throw new CmdSyntaxException(msg);
            }
            // The stored value is the first and only spelling seen for this key, since any
            // duplicate aborts the loop above.
            names.put(cname, name);
        }
        // An empty iterator yields an empty map rather than an error.
        return names;
    }


    /**
     * Starts from the exception's own localized text and replaces it when the subclass, and for
     * dependency errors the constraint type, has a more specific message. Property names in the
     * new text are converted to external names through pimpl.
     */
    public static String buildMessage(EntityException ee,
                                      BasicEntitySubCommandImpl pimpl)
    {
        String message = ee.getLocalizedMessage();
        try {
            // Rethrowing lets the ordered catch clauses below pick the message by the exception's
            // runtime subclass; the general EntityException clause comes last, so it gets only
            // subclasses not caught earlier.
            throw ee;
        } catch (EntityPropertyDependencyException e) {
            Entity entity = e.getEntity();
            EntityConstraint entityConstraint = e.getEntityConstraint();
            // The constraint tests are separate if statements, not else-if, so if a constraint
            // matched more than one type, the last matching block would set the message.
            if (entityConstraint instanceof ConditionalPropertyDependencyConstraint) {
                int conditionType;
                String dependentPropertyName, requiredPropertyName;
                String dependentPropertyValue;

                //
                // Determine the representation of the dependent
                // property name, required property name and value.
                //
                conditionType = ((ConditionalPropertyDependencyConstraint) entityConstraint).getConditionType();
                dependentPropertyName = ((ConditionalPropertyDependencyConstraint) entityConstraint).getDependentPropertyName();
                requiredPropertyName = ((ConditionalPropertyDependencyConstraint) entityConstraint).getRequiredPropertyName();
                dependentPropertyValue = ((ConditionalPropertyDependencyConstraint) entityConstraint).getDependentPropertyValue();
                String externalDependentPropertyName =
                        pimpl.internalNameToExternalName(dependentPropertyName);
                String externalRequiredPropertyName =
                        pimpl.internalNameToExternalName(requiredPropertyName);

                //
                // Pick the message for the condition type.
                //
                switch (conditionType) {
                // Condition types 1 and 2 use the "when defined" text with two names. Every other
                // value falls to the default, which also inserts the dependent property's value.
                case 1:
                case 2:
                    message = I18N.getString(
                            "exception-property-dependency-when-defined-description",
                            externalDependentPropertyName,
                            externalRequiredPropertyName);
                    break;
                default:
                    message = I18N.getString(
                            "exception-property-dependency-when-equal-description",
                            externalDependentPropertyName,
                            dependentPropertyValue,
                            externalRequiredPropertyName);
                    break;
                }
            }
            // For data view constraints the exception's own localized message is kept, overriding
            // anything set by the blocks above.
            if (entityConstraint instanceof DataViewEntityConstraint) {
                message = e.getLocalizedMessage();
            }
            // Exclusive constraints report the two properties that may not be used together, both
            // shown by their external names.
            if (entityConstraint instanceof ExclusivePropertyConstraint) {
                String primaryPropertyName =
                        ((ExclusivePropertyConstraint) entityConstraint).getPrimaryPropertyName();
                String secondaryPropertyName =
                        ((ExclusivePropertyConstraint) entityConstraint).getSecondaryPropertyName();
                String externalPrimaryPropertyName =
                        pimpl.internalNameToExternalName(primaryPropertyName);
                String externalSecondaryPropertyName =
                        pimpl.internalNameToExternalName(secondaryPropertyName);
                message = I18N.getString(
                        "exception-property-dependency-exclusive",
                        externalPrimaryPropertyName,
                        externalSecondaryPropertyName);
            }
            // Integer constraints compare a target property against a related property; only the
            // related property's value is shown in the message.
            if (entityConstraint instanceof IntegerPropertyConstraint) {
                int conditionType;
                String targetPropertyName;
                String relatedPropertyName;
                Object targetValue;
                Object relatedValue;
                // Parsed below from the related property's explicit value, or its default when
                // it has none.
                int relatedInt = -1;

                conditionType = ((IntegerPropertyConstraint) entityConstraint).getConditionType();
                targetPropertyName = ((IntegerPropertyConstraint) entityConstraint).getTargetPropertyName();
                relatedPropertyName = ((IntegerPropertyConstraint) entityConstraint).getRelatedPropertyName();
                //
                // Determine the representation of the target
                // property name, related property name and value.
                //
                targetValue = entity.getProperty(targetPropertyName);
                // When the target property has no explicit value, its default is used instead.
                if (targetValue == null) {
                    targetValue = entity.getPropertyDefault(targetPropertyName);
                }
                relatedValue = entity.getProperty(relatedPropertyName);

                // The related property likewise falls back to its default when unset, and that
                // value is what appears in the message.
                if (relatedValue == null) {
                    relatedValue = entity.getPropertyDefault(relatedPropertyName);
                }
                // The value's string form must hold a decimal integer. A non-numeric value
                // throws NumberFormatException, and a null default also throws, out of
                // buildMessage.
                relatedInt = Integer.parseInt(relatedValue.toString());

                String externalTargetPropertyName =
                        pimpl.internalNameToExternalName(targetPropertyName);
                String externalRelatedPropertyName =
                        pimpl.internalNameToExternalName(relatedPropertyName);
                //
                // Fill-in messages with appropriate relationship operand
                // (e.g. "less than") text.
                //
                switch (conditionType) {
                // Case 4 uses "greater than", 3 "less than" and 2 "greater than or equal to"; any
                // other type, including 1, uses "less than or equal to". Example: type 3 with a
                // related value of "10" gives the less-than text with the target name, the related
                // name and "10".
                case 4:
                    message = I18N.getString(
                            "exception-property-dependency-"
                            + "integer-greater-than",
                            externalTargetPropertyName,
                            externalRelatedPropertyName,
                            Integer.toString(relatedInt));
                    break;
                case 3:
                    message = I18N.getString(
                            "exception-property-dependency-"
                            + "integer-less-than",
                            externalTargetPropertyName,
                            externalRelatedPropertyName,
                            Integer.toString(relatedInt));
                    break;
                case 2:
                    message = I18N.getString(
                            "exception-property-dependency-"
                            + "integer-greater-than-or-equal-to",
                            externalTargetPropertyName,
                            externalRelatedPropertyName,
                            Integer.toString(relatedInt));
                    break;
                default:
                    message = I18N.getString(
                            "exception-property-dependency-"
                            + "integer-less-than-or-equal-to",
                            externalTargetPropertyName,
                            externalRelatedPropertyName,
                            Integer.toString(relatedInt));
                    break;
                }
            }
        } catch (EntityReadFailureException e) {
            // A read failure replaces the message with one fixed text that takes no arguments.
            message = I18N.getString(
                    "exception-data-view-dependency-read-failure-description");
        } catch (EntityException e) {
            //
            // Unhandled EntityException subclasses: print the trace and
            // keep the default message.
            //
            e.printStackTrace();
        }

        // If no branch set a more specific text, the exception's original localized message is
        // returned.
        return message;
    }

    /**
     * Same rethrow-and-catch dispatch as the entity variant, with one catch clause per
     * PropertyException subclass; the final PropertyException clause keeps the default message.
     */
    public static String buildMessage(PropertyException pe,
                                      BasicEntitySubCommandImpl pimpl)
    {
        String message = pe.getLocalizedMessage();
        PropertyDefinition pd;
        String externalName;
        String internalName;

        // The property definition must be non-null here. The name is resolved before dispatch so
        // that every branch can put the external name in its message.
        internalName = pe.getPropertyDefinition().getName();

        externalName = pimpl.internalNameToExternalName(internalName);
        try {
            throw pe;
        } catch (PasswordConsoleIOException e) {
            message = I18N.getString(
                    "exception-property-exception-password-console-not-read",
                    externalName);
        } catch (PasswordFileIOException e) {
            String pwdFile = e.getPasswordFile();
            IOException ioe = e.getIOException();
            // A FileNotFoundException gets a "not found" message; any other IOException gets "not
            // read". Both include the password file path.
            if (ioe instanceof FileNotFoundException) {
                message = I18N.getString(
                        "exception-property-exception-password-file-not-found",
                        externalName,
                        pwdFile);
            } else {
                message = I18N.getString(
                        "exception-property-exception-password-file-not-read",
                        externalName,
                        pwdFile);
            }
        } catch (PropertyHasInvalidSyntaxException e) {
            Object invalidValue;

            pd = pe.getPropertyDefinition();
            // For password properties a syntax error is reported as a length problem using the
            // definition's minimum length; getMinLength must not return null, or the toString call
            // throws.
            if (pd instanceof PasswordPropertyDefinition) {
                Integer minLength = ((PasswordPropertyDefinition) pd)
                                      .getMinLength();
                message = I18N.getString(
                        "exception-property-exception-password-zero-length",
                        externalName,
                        minLength.toString());
            } else {
                // For other properties the rejected value is quoted, so getInvalidValue must not
                // return null.
                invalidValue = ((PropertyHasInvalidSyntaxException) pe).
                        getInvalidValue();
                message = I18N.getString(
                        "exception-property-has-invalid-syntax-exception",
                        externalName,
                        invalidValue.toString());
            }
        } catch (PropertyInteractionRequiredException e) {
            message = I18N.getString(
                    "exception-property-interaction-required-exception",
                    externalName);
        } catch (PropertyIsMandatoryException e) {
            message = I18N.getString(
                    "exception-property-is-mandatory-exception",
                    externalName);
        } catch (PropertyIsNotMultiValuedException e) {
            message = I18N.getString(
                    "exception-property-is-not-multi-valued-exception",
                    externalName);
        } catch (PropertyIsReadOnlyException e) {
            String guessedExternalPropNameToUse;
            String guessedInternalPropNameToUse;
            PropertyDefinition guessedPd;

            // The plain read-only message is always set first; the password hint below can only
            // add a line to it.
            message = I18N.getString(
                    "exception-property-is-read-only-exception",
                    externalName);
            //
            // See if we have a password property read-only exception, and if
            // so provide better user guidance for this case.
            //
            guessedExternalPropNameToUse = externalName + "-file";
            // Example: an external name "bind-pwd" leads to a lookup of "bind-pwd-file", converted
            // back to its internal name to look up its definition.
            guessedInternalPropNameToUse = pimpl.externalNameToInternalName(
                       guessedExternalPropNameToUse);
            // The lookup uses the full definition table from getEntityPropertyDefinitions with
            // null arguments; if it yields nothing that is a PasswordPropertyDefinition, only the
            // read-only message is returned.
            guessedPd = (PropertyDefinition) (
                           pimpl.getEntityPropertyDefinitions(null, null))
                        .get(guessedInternalPropNameToUse);
            if (guessedPd instanceof PasswordPropertyDefinition) {
                // The hint goes on a new line and names the "-file" property that the user should
                // set with the password command.
                message = message + "\n"
                        + I18N.getString(
                            "guide-use-cmd-set-password",
                            guessedExternalPropNameToUse);
            }
        } catch (UnknownPropertyException e) {
            // An unknown property is reported by the external form of the name the exception
            // carries.
            message = I18N.getString(
                    "exception-property-unknown-property",
                    externalName);
        } catch (SelectionEnumerationNamingException e) {
            // A naming failure while reading a selection enumeration is reported against the
            // property whose allowed values could not be read.
            message = I18N.getString(
                    "exception-property-exception-selection-"
                    + "enumeration-read-failure",
                    externalName);
        } catch (PropertyException e) {
            //
            // Other property exceptions keep the default message.
            //
        }
        // For any subclass without its own catch clause the message is still the exception's
        // localized text from the start of the method.
        return message;
    }


}
