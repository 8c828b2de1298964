package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class represent the delete-index sub-command.
 */
class CmdDeleteIndex extends CmdIndex {
    /**
     * Removes the index of each listed attribute under one suffix. The first operand is a suffix
     * DN, or a backend name with --backend.
     */
    private String _suffixDN = null;
    private String _dbName = null;
    private ArrayList _attrNames = null;

    // Constructor
    public CmdDeleteIndex() {
        registerBooleanOption(OPTION_BACKEND, false, true);
        registerAliasOption(ALIAS_BACKEND, OPTION_BACKEND);

        // Constraints required by the sub-command:
        // - At least two operands required: the SUFFIX_DN (or backend name)
        //   followed by attrName1 attrName2 ...
        setOperandMinCount(2);
    }

    // Gets name of the subcommand
    public String getName() {
       return "delete-index";
    }

    protected String getSynopsis() {
        return getOperandHelpArgument(0) + " " +
               getOperandHelpArgument(1) + " [" +
               getOperandHelpArgument(1) + "...]";
    }

    // Methods for options and operands access
    protected int initAndValidateOptionsAndOperands() {
        int result = 0;

        if (isBackendOptionRequired()) {
            _dbName = getBackendName();
        } else {
            // Gets the NDN suffix given as first operand
            _suffixDN = getSuffixDN();
        }

        // attribute names gathered
        _attrNames = getAttrNameList();

        // Makes some validation if no error already displayed
        if (result == 0) {
            // Validates that operands values belong to their expected type
            result = validateOperandValuesType();
        }

        return result;
    }

    protected String getSuffixDN()  {
        String suffixDN = (String)getOperands().get(0); // first operand

        // Normalizes to JNDI string style (even if already normalized in NDN),;
        // if invalid displays raw value
        String normalizedsuffixDN =
            normalizeAndGetJNDIStringName(suffixDN, 0);

        if (normalizedsuffixDN != null) { // raw value is ok to display
            return normalizedsuffixDN;
        }

        // Otherwise returns the raw value
        return suffixDN;
    }

    protected String getBackendName()  {
        return (String)getOperands().get(0); // first operand
    }

    protected ArrayList getAttrNameList() {
        ArrayList operandList = getOperands();

        ArrayList attrNames = new ArrayList(
            operandList.subList(1, operandList.size())
        );

        if (attrNames != null) {
            for(int pos=0; pos < attrNames.size(); pos++) {
                String attrName = (String)attrNames.get(pos);

                attrNames.set(pos, attrName); // store it
            }
        }

        return attrNames;
    }

    /**
     * Performs the sub-command.
     * @return   The return code of the method.
     */
    protected int performSubCmd() throws Exception {

        int result = 0;

        // Prepares the connection
        if (result == 0) {
            result = performSlapyContext();
        }

        // -----------------------------------------------------
        // gets the LIST sufficient for checking if:
        // 1) suffixDN correct
        // -----------------------------------------------------
        Map suffixesInfoMap = null;
        // Suffixes are listed only with --backend. A suffix given directly is not checked against
        // this list; an unknown one surfaces as exception id 6 from listIndexes.
        if ((result == 0) && isBackendOptionRequired()) {
            try {
               // Retrieve currently defined suffixes
               HashSet hashset = new HashSet();
               
               if (isBackendOptionRequired()) {
                   // get attribute db-name
                   hashset.add("db-name");
               }
               
               suffixesInfoMap = _slapyContext.listSuffixes(hashset);
           } catch(SlapyException pe) {
               result = manageSlapyException(pe);
           }
        }

        // ------------------------------------------------------------------
        // Retrieves the suffix DN related to backend according parameter
        // ------------------------------------------------------------------
        if ((result == 0) && (_suffixDN == null)) {
            // Get suffix according rdn parameter to work
            // (contained in cn value)
            if (suffixesInfoMap == null) {
                // Object does not exist
                displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist", _dbName));
                result = 4;
            }

            // Gets suffix DN related to the backend
            _suffixDN = getSuffixDNFromCnConfig(_dbName, suffixesInfoMap);
            // Null here means no listed suffix has a db-name matching the backend operand.
            if (_suffixDN == null) { // in case suffixesInfoMap is not null
                displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist", _dbName));
                result = 4;
            }
        }

        // ----------------------------------------------------
        // gets the LIST sufficient for checking if:
        // 1) list all indexes
        // ----------------------------------------------------
        Map indexesInfoMap = null;
        if (result == 0) {
            try {
                HashSet hashset = new HashSet();

                // Only "system" is fetched, because it decides whether an index may be deleted.
                hashset.add("system");

                indexesInfoMap = _slapyContext.listIndexes(_suffixDN, hashset);
            } catch(SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                switch(exceptionId) {
                    // Exception id 6 is reported as a missing suffix and exits with 125.
                    case 6:
                      displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", _suffixDN));
                      result = 125;
                      break;

                    case 19:
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-suffix-with-no-backend", _suffixDN));
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-server-state-on-suffix-op-impossible", _suffixDN, getHostName() + ":" + getPortNumber()));
                        result = 6;
                        break;

                    default:
                      result = manageSlapyException(pe);
                      break;
                }
            }
        }

        // --------------------------------------
        // Validates the option/operand into CLI
        // --------------------------------------
        if (result == 0) {
            // Every name is checked before any index is deleted. A system index or an unindexed
            // attribute aborts the command with nothing removed.
            result = validateOperandsRegardingCnConfig(indexesInfoMap);
        }

        String attrName = null;
        // Indexes are deleted one by one. A failure stops the loop with the earlier indexes
        // already gone, and attrName names the failing one.
        if (result == 0) {
            try {
                // loops on each attribute deleted
                for(int pos=0; pos < _attrNames.size(); pos++) {
                    attrName = (String)_attrNames.get(pos);

                    if (_dbName != null) {
                        // displays progress message
                        displayVerboseMessage(I18N.getString2("slapy-op-" + getName() + "-running", _dbName, attrName));
                    } else {
                        // displays progress message
                        displayVerboseMessage(I18N.getString2("slapy-op-" + getName() + "-running", _suffixDN, attrName));
                    }

                    _slapyContext.deleteIndex(_suffixDN, attrName);
                }

            } catch(SlapyException pe) {
                int exceptionId = pe.getExceptionId();

                switch(exceptionId) {
                    case 9:
                        if (_dbName != null) {
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-not-yet-implemented-two-param", _dbName, attrName));
                        } else {
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-not-yet-implemented-two-param", _suffixDN, attrName));
                        }
                        result = 48;
                        break;

                    case 23:
                        if (_dbName != null) {
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-index", attrName, _dbName));
                        } else {
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-index", attrName, _suffixDN));
                        }
                        result = 4;
                        break;

                    default:
                        result = manageSlapyException(pe);
                        break;
                }
            }
        }

        if (result == 0) {
            // Displays spaces before next sub-command
            displayVerboseMessage(" ");
        }

        return result;
    }

    /**
     * Returns 1 for a suffix operand that is not a valid DN. A backend name leaves _suffixDN null
     * and skips the check.
     */
    protected int validateOperandValuesType() {
        int result = 0;

        if ((_suffixDN != null) && (result == 0)) {
            // Validates DN value
            if (!validateDNValue(_suffixDN)) {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value" , _suffixDN,  OPERAND_SUFFIX_DN));
                result = 1;
            }
        }

        return result;
    }

    /**
     * Stops at the first failure. It returns 4 for an attribute that has no index and 6 for a
     * system index. A null map lets every name pass.
     */
    protected int validateOperandsRegardingCnConfig(Map indexesInfoMap) {
        int result = 0;

        if ((result == 0) && (indexesInfoMap != null)) {
            Set existingIndexedAttributes = indexesInfoMap.keySet();
            // loops on each attribute whose index is deleted
            for(int pos=0; (pos < _attrNames.size()) && (result == 0); pos++) {
                String attrName = (String)_attrNames.get(pos);

                // Checks attribute is indexed
                if (checkCollectionContainsKey(existingIndexedAttributes, attrName)) {
                  Map indexPropMap = (Map)getMapKeyValue(indexesInfoMap, attrName);

                  // Keeps current index type
                  String systemValue = ((String[]) indexPropMap.get("system"))[0];

                  // Only the first value of "system" is read, compared ignoring case, so "TRUE"
                  // also blocks deletion.
                  if (systemValue.equalsIgnoreCase("true")) {
                    // System indexes cannot be deleted
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-state-index-system", attrName));
                    displayNonVerboseErrorMessage(I18N.getString("slapy-info-impossible-modify-system-index"));
                    result = 6;
                  }
                } else {
                  // Attribute not indexed
                  displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-index", attrName, _suffixDN));
                  result = 4;
                }
            }
        }

        return result;
    }
}
