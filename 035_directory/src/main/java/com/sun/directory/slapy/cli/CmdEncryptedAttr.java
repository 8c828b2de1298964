/*
 * Base for the encrypted-attr commands, giving their shared operand help names, a --backend flag
 * with its -b alias, a check on the algorithm property and a lookup from a database name to its
 * suffix DN.
 */
package com.sun.directory.slapy.cli;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

abstract class CmdEncryptedAttr extends CmdSlapy {

    protected final String OPTION_BACKEND = "--backend";
    protected final String ALIAS_BACKEND = "-b";

    protected String getEntityName() {
        return "encrypted-attr";
    }

   protected String getOperandHelpArgument(int i)
   {
       switch (i) {
       case 0: return (OPERAND_SUFFIX_DN);
       case 1: return (OPERAND_ATTR_NAME);

       default: return (super.getOperandHelpArgument(i));
       }
   }


    protected int getEntityNameId()
    {
        return 15;
    }

    protected boolean isBackendOptionRequired()
    {
        // True when the --backend flag was given, as read through getBooleanOptionArg.
        return(getBooleanOptionArg(OPTION_BACKEND));
    }

    protected int getOperandNumber()
    {
        // Returns 0 when there is no operand list.
        int operandNumber = 0;
        ArrayList operandList = getOperands();
        if (operandList != null) {
            operandNumber = operandList.size();
        }

        return(operandNumber);
    }

    protected int validatePropertyMonoValueType(String propName, String propValue)
    {
        int result = 0;

        // Only the algorithm property is checked: its value must be des, des3, rc2 or rc4 in any
        // case, otherwise a syntax error is shown and 1 returned. Any other property name passes
        // with 0.
        if ((result == 0) && propName.equals("algorithm")) {
            if (! (propValue.equalsIgnoreCase("des")
                   || propValue.equalsIgnoreCase("des3")
                   || propValue.equalsIgnoreCase("rc2")
                   || propValue.equalsIgnoreCase("rc4"))
               )
            {
                displayPropertySyntaxErrorMsg(propValue, propName, 15);
                result = 1;
            }
        }

        return (result);
    }

    protected String getSuffixDNFromCnConfig(String dbName,
                                          Map suffixesInfoMap)
    {
        String suffixDn = null;
        String associatedDbName = null;
        Set suffixDNs  = suffixesInfoMap.keySet();
        Iterator suffixesIterator = suffixDNs.iterator();
        // Linear scan over all suffixes: the first whose first db-name value equals dbName
        // exactly, case included, is returned, and null when none matches. Every suffix entry must
        // carry db-name.
        while (suffixesIterator.hasNext()) {
            suffixDn = (String)suffixesIterator.next();
            Map suffixInfoMap = (Map)getMapKeyValue(suffixesInfoMap, suffixDn);
            associatedDbName = ((String[])suffixInfoMap.get("db-name"))[0];
            if (associatedDbName.equals(dbName))
            {
                return(suffixDn);
            }
        }

        return(null);
    }

}
