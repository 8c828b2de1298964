package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

/**
 * This class represent the delete-encrypted-attr sub-command.
 */
class CmdDeleteEncryptedAttr extends CmdEncryptedAttr {
    /**
     * Turns off encryption by setting each listed attribute's "algorithm" to "cleartext", not by
     * removing an entry. The first operand is a suffix DN, or a backend name with --backend, and
     * is followed by one or more attribute names.
     */
    private String _suffixDN = null;
    private String _dbName = null;
    private ArrayList _attrNames = null;

    // Constructor
    public CmdDeleteEncryptedAttr() {
        // --backend changes the first operand from a suffix DN to a backend name. The suffix DN is
        // then resolved from the server in performSubCmd.
        registerBooleanOption("--backend", false, true);
        registerAliasOption("-b", "--backend");

        // Constraints required by the sub-command:
        // - At least two operands required: the SUFFIX_DN (or backend name)
        //   followed by attrName1 attrName2 ...
        setOperandMinCount(2);
    }

    // Gets name of the subcommand
    public String getName() {
       return "delete-encrypted-attr";
    }

    /**
     * The attribute operand's help is repeated inside brackets to show that more names may follow.
     */
    protected String getSynopsis() {
        return getOperandHelpArgument(0) + " " +
               getOperandHelpArgument(1) + " [" +
               getOperandHelpArgument(1) + "...]";
    }

    // Methods for options and operands access
    protected int initAndValidateOptionsAndOperands() {
        // Only one of _dbName and _suffixDN is set here. With --backend, _suffixDN stays null
        // until performSubCmd resolves it, so the DN type check below does nothing for a backend
        // name.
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

    /**
     * Normalization returns null for an unparsable DN. The raw operand is then returned, so
     * validateOperandValuesType rejects it and shows it unchanged in its message.
     */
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

    /**
     * Returns every operand after the first, in command-line order, with duplicates kept. Because
     * at least two operands are required, the list holds at least one name.
     */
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

        // Each step runs only while result is 0, so the code of the first failure is returned. The
        // order is: connect, check the suffix, list encrypted attributes, validate, then update
        // each attribute.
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
        if (result == 0) {
            try {
               // Retrieve currently defined suffixes
               HashSet hashset = new HashSet();
               
               // db-name is requested only with --backend, because it is needed only to map the
               // backend name to its suffix.
               if (isBackendOptionRequired()) {
                   // get attribute db-name
                   hashset.add("db-name");
               }
               
               suffixesInfoMap = _slapyContext.listSuffixes(hashset);
           } catch(SlapyException pe) {
               result = manageSlapyException(pe);
           }
        }

        // ---------------------------------------------------------------
        // Checks if the suffix exists (if --backend, retrieve suffix DN)
        // ---------------------------------------------------------------
        if (result == 0) {
            // With --backend, _suffixDN becomes the listed suffix whose db-name matches the
            // operand.
            if (isBackendOptionRequired()) {
                // Get suffix according rdn parameter to work
                // (contained in cn value)
                if (suffixesInfoMap == null) {
                    // Object does not exist
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist", _dbName));
                    result = 4;
                }

                // Extracts target suffix according dbName
                _suffixDN = getSuffixDNFromCnConfig(_dbName, suffixesInfoMap);
                if (_suffixDN == null) { // in case suffixesInfoMap is not null
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist", _dbName));
                    result = 4;
                }
            }

            // The suffix, whether given directly or resolved from the backend, must be one of the
            // listed suffixes.
            if ((result == 0) &&
                ((suffixesInfoMap == null) ||
                 (!checkMapContainsKey(suffixesInfoMap, _suffixDN)))) {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", _suffixDN));
                result = 4;
            }
        }
        
        // ----------------------------------------------------
        // gets the LIST sufficient for checking if:
        // 1) list all encrypted attributes
        // ----------------------------------------------------
        Map encryptedAttrsInfoMap = null;
        if (result == 0) {
            try {
                HashSet hashset = new HashSet();

                // Only the algorithm is fetched, because validation reads nothing else.
                hashset.add("algorithm");

                encryptedAttrsInfoMap = _slapyContext.listEncryptedAttrs(_suffixDN, hashset);
            } catch(SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                switch(exceptionId) {
                    // Exception id 19 is reported as a suffix with no backend, along with
                    // host:port, and exits with 6.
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
            // Every name is checked before any change is made. An unknown attribute, or one
            // already in cleartext, aborts the command with nothing modified.
            result = validateOperandsRegardingCnConfig(encryptedAttrsInfoMap);
        }

        Hashtable propertiesMap = null;
        if (result == 0) {
            // Builds the map containing new properties for slapy object
            propertiesMap = buildPropertyMapForSlapy();
        }

        String attrName = null;
        if (result == 0) {
            // The same cleartext map is applied to each attribute in turn. A failure stops the
            // loop with the earlier attributes already updated, and attrName names the failing
            // attribute.
            try {
                // loops on each attribute deleted

                for(int pos=0; pos < _attrNames.size(); pos++) {
                    attrName = (String)_attrNames.get(pos);

                    // The progress message names the backend when one was given, otherwise the
                    // suffix DN.
                    if (_dbName != null) {
                        // displays progress message
                        displayVerboseMessage(I18N.getString2("slapy-op-" + getName() + "-running", _dbName, attrName));
                    } else {
                        // displays progress message
                        displayVerboseMessage(I18N.getString2("slapy-op-" + getName() + "-running", _suffixDN, attrName));
                    }

                    _slapyContext.setEncryptedAttrProperties(_suffixDN, attrName, propertiesMap);
                }

                displayVerboseMessage(I18N.getString1("slapy-rec-op-complete-delete-encrypted-attr", _suffixDN));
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

                    case 25:
                        if (_dbName != null) {
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-encrypted-attr", attrName, _dbName));
                        } else {
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-encrypted-attr", attrName, _suffixDN));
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
     * Returns 1 when the suffix operand is not a valid DN. A backend name leaves _suffixDN null
     * and is not checked here.
     */
    protected int validateOperandValuesType() {
        int result = 0;

        if (_suffixDN != null) {
            // Validates DN value
            if (!validateDNValue(_suffixDN)) {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value" , _suffixDN,  OPERAND_SUFFIX_DN));
                result = 1;
            }
        }

        return result;
    }

    /**
     * Stops at the first failing name. It returns 4 when the name is not an encrypted attribute
     * (an empty map included) and 6 when its algorithm is already cleartext. A null map lets every
     * name pass.
     */
    protected int validateOperandsRegardingCnConfig(Map encryptedAttrsInfoMap) {
        int result = 0;

        if ((result == 0) && (encryptedAttrsInfoMap != null)) {
            if (result == 0) {
                // loops on each attribute to decrypt
                for(int pos=0; (pos < _attrNames.size()) && (result == 0); pos++) {
                    String attrName = (String)_attrNames.get(pos);

                    if (encryptedAttrsInfoMap.size() != 0) {
                        // Checks attribute is already encrypted
                        if (checkMapContainsKey(encryptedAttrsInfoMap, attrName)) {
                            Map encryptedAttrPropMap = (Map)getMapKeyValue(encryptedAttrsInfoMap, attrName);

                            // Keeps current encryption algorithm
                            String currentAlgo = ((String[]) encryptedAttrPropMap.get("algorithm"))[0];

                            // Only the first value of the algorithm property is read, and the
                            // comparison ignores case.
                            if (currentAlgo.equalsIgnoreCase("cleartext")) {
                                // Checks if already been decrypted
                                displayNonVerboseErrorMessage(I18N.getString2("slapy-op-already-done-delete-encrypted-attr", attrName, _suffixDN));
                                result = 6;
                            }
                        } else {
                            // Attribute not yet encrypted
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-encrypted-attr", attrName, _suffixDN));
                            result = 4;
                        }
                    } else {
                        // there is no encrypted attribute
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-encrypted-attr", attrName, _suffixDN));
                        result = 4;
                    }
                }
            }
        }

        return result;
    }

    /**
     * This single pair, algorithm=cleartext, is what each listed attribute is set to.
     */
    protected Hashtable buildPropertyMapForSlapy() {
        Hashtable propValueMap = new Hashtable();

        // Builds the value for Slapy property map
        String slapyScheme = "cleartext";

        // Puts in map slapy property
        propValueMap.put("algorithm", slapyScheme);

        return propValueMap;
    }
}
