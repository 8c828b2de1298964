/*
 * Shared base for index subcommands: it fixes the entity name and operand help names, checks
 * values of single-valued index properties, and finds the suffix DN that uses a given database.
 * Subclasses supply the concrete command and call these helpers.
 */
package com.sun.directory.slapy.cli;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

abstract class CmdIndex extends CmdSlapy
{

    protected String OPTION_BACKEND = "--backend";
    protected String ALIAS_BACKEND = "-b";

    protected String getEntityName()
    {
        return "index";
    }

    /**
     * Operand 0 is the suffix DN and operand 1 the attribute name; any other position falls back
     * to the superclass.
     */
    protected String getOperandHelpArgument(int index)
    {
        switch (index)
        {
            case 0: // suffixDN
            {
                return OPERAND_SUFFIX_DN;
            }
            case 1:
            {
                return OPERAND_ATTR_NAME;
            }
            default:
            {
                return super.getOperandHelpArgument(index);
            }
        }
    }

    protected boolean isBackendOptionRequired()
    {
        return getBooleanOptionArg(OPTION_BACKEND);
    }

    protected int getOperandNumber()
    {
        // A null operand list counts as zero operands.
        int operandNumber = 0;
        ArrayList operandList = getOperands();
        if (operandList != null)
        {
            operandNumber = operandList.size();
        }
        return operandNumber;
    }

    protected int validatePropertyMonoValueType(String propName, String propValue)
    {
        int result = 0;
        double max64bit = (Math.pow(2.0, 64.0) - 1);

        // check that it is an on/off enumeration value
        if ((result == 0) &&
                (propName.equals("eq-enabled") || propName.equals("approx-enabled") ||
                        propName.equals("pres-enabled") || propName.equals("sub-enabled")) &&
                ((!propValue.equalsIgnoreCase("on")) && (!propValue.equalsIgnoreCase("off"))))
        {
            displayPropertySyntaxErrorMsg(propValue, propName, 13);
            result = 1;
        }

        // check that the all-ids-threshold properties are "inherited" or an integer of at least 100
        if ((result == 0) &&
                (propName.equals("all-ids-threshold") || propName.equals("all-ids-threshold-eq") ||
                        propName.equals("all-ids-threshold-pres") || propName.equals("all-ids-threshold-sub")) &&
                ((!propValue.equalsIgnoreCase("inherited")) && !validateDoubleValue(propValue, 100.0, max64bit)))
        {
            // add a specific error message as an integer value is required...
            displayPropertySyntaxErrorMsg(propValue, propName, 13);
            displayNonVerboseErrorMessage(I18N.getString2("slapy-required-type-value-min-value", "INTEGER", "100"));
            result = 1;
        }

        // check the global "all-ids-threshold" property
        if ((result == 0) &&
                (propName.equals("all-ids-threshold")) &&
                (!propValue.equalsIgnoreCase("inherited")) &&
                (!validateDoubleValue(propValue, 100.0, max64bit)))
        {
            displayPropertySyntaxErrorMsg(propValue, propName, 13);
            displayNonVerboseErrorMessage(I18N.getString2("slapy-required-type-value-min-value", "INTEGER", "100"));
            result = 1;
        }
        // Returns 1 after a reported error and 0 otherwise, including for property names no check
        // matches.
        return result;
    }

    /**
     * Returns the first suffix DN, in key-set order, whose "db-name" first value equals dbName
     * exactly, or null when none does; every entry must hold a non-empty String[] under "db-name",
     * or a runtime exception is thrown.
     */
    protected String getSuffixDNFromCnConfig(String dbName, Map suffixesInfoMap)
    {
        Set suffixDNs = suffixesInfoMap.keySet();
        Iterator suffixesIterator = suffixDNs.iterator();
        while (suffixesIterator.hasNext())
        {
            String suffixDn = (String) suffixesIterator.next();
            Map suffixInfoMap = (Map) getMapKeyValue(suffixesInfoMap, suffixDn);
            String associatedDbName = ((String[]) suffixInfoMap.get(
                    "db-name"))[0];
            if (associatedDbName.equals(dbName))
            {
                return suffixDn;
            }
        }
        return null;
    }
}
