/*
 * Implements the set-suffix-prop command. It takes a suffix DN plus one or more property operands,
 * checks them without the server, then checks them against the server's vendor version and the
 * suffix's current configuration. It writes the result with one _slapyContext.setSuffixProperties
 * call. initAndValidateOptionsAndOperands fills _suffixDN and the three add/remove/set maps, and
 * performSubCmd and the validators read those fields, so that phase must run first. Values move
 * from CLI spelling to server spelling in convertPropertiesValuesForSlapy, are merged into one
 * Vector per server attribute by buildPropValueMapForSlapy, and are checked again before sending.
 * Each step returns an int code and the next step runs only while the code is still 0.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.common.DN;
import com.sun.directory.slapy.context.SlapyException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

/**
 * Command object whose constructor fixes the writable, replication-only and multi-valued name
 * lists. Its two phases, operand validation and server work, pass data to each other only through
 * the private fields below.
 */
class CmdSetSuffixProp extends CmdSuffix {

    // suffix attributes allowed to be set
    protected Vector _suffixAllowedPropNames;

    // replication attributes allowed to be set
    protected Vector _replicaAllowedPropNames;

    // multi-valued properties (used also to store properties
    // on which add/rem prop operations are allowed)
    protected Vector _multiValuedPropNames;

    // contains the properties introduced in Sun-Directory-Server/7.0 vendor version
    private HashSet _propIntroducedIn70;

    /**
     * Suffix DN taken from operand 0, in normalized JNDI form when getSuffixDN could normalize it.
     * It is used in every server call and in most messages.
     */
    private String _suffixDN = null;
    /**
     * Maps built by buildAllPropValueMap from the property operands, each from a property name to
     * a Vector of String values: values to add, to remove and to set. They stay null until
     * initAndValidateOptionsAndOperands reaches its map step, and validateOperandsValuesType,
     * validatePropListBelongVendorVersion and performSubCmd read them directly, so that step must
     * have run.
     */
    private HashMap _propValueToAddMap = null;
    private HashMap _propValueToRemMap = null;
    private HashMap _propValueToSetMap = null;

    /**
     * Builds the fixed name lists once per command object. The lists are protected fields, so
     * subclasses work on the same instances.
     */
    public CmdSetSuffixProp () {
        super();

        // build vector with suffix attribute names that can be modified
        _suffixAllowedPropNames = new Vector();
        // Names accepted in a set operand for any suffix. validateOperandsValuesType rejects a set
        // name with code 1 when it is in neither this list nor the replica list below.
        _suffixAllowedPropNames.addElement("entry-cache-size");
        _suffixAllowedPropNames.addElement("entry-cache-count");
        _suffixAllowedPropNames.addElement("require-index-enabled");
        _suffixAllowedPropNames.addElement("all-ids-threshold");
        _suffixAllowedPropNames.addElement("enabled");
        _suffixAllowedPropNames.addElement("referral-mode");
        _suffixAllowedPropNames.addElement("referral-url");
        _suffixAllowedPropNames.addElement("moddn-enabled");
        _suffixAllowedPropNames.addElement("parent-suffix-dn");
        _suffixAllowedPropNames.addElement("db-path");
        _suffixAllowedPropNames.addElement("compression-mode");
        _suffixAllowedPropNames.addElement("compressed-entries");
        _suffixAllowedPropNames.addElement("index-filter-analyzer-max-entries");


        // build vector with replica attribute names that can be modified
        _replicaAllowedPropNames = new Vector();
        // Replication-only names. validateOperandsRegardingCnConfig refuses every one of these
        // with code 6 when the suffix role is not master, hub or consumer.
        _replicaAllowedPropNames.addElement("repl-purge-delay");
        _replicaAllowedPropNames.addElement("repl-cl-max-entry-count");
        _replicaAllowedPropNames.addElement("repl-cl-max-age");
        _replicaAllowedPropNames.addElement("repl-rewrite-referrals-enabled");
        _replicaAllowedPropNames.addElement("repl-manager-bind-dn");
        // repl-referral-url is replaced by referral-url (for replicated suffix)
        _replicaAllowedPropNames.addElement("repl-accept-client-update-enabled");

        // build vector with attribute names that can have several values
        _multiValuedPropNames = new Vector();
        // Only these two names may take several values in a set operand. The same list is given to
        // checkMultiValuedPropType for the add and remove maps. In performSubCmd their server-side
        // names are sent as String arrays, while every other name is sent as a single String.
        _multiValuedPropNames.addElement("referral-url");
        _multiValuedPropNames.addElement("repl-manager-bind-dn");

        // Names that validatePropListBelongVendorVersion refuses with code 6 on servers whose
        // vendor string starts with one of its older prefixes.
        _propIntroducedIn70 = CliProperties.getSuffixPropertiesIntroducedIn70();

        // The minimum is the suffix DN plus one property operand, so a run that meets it always
        // has at least one entry in the property list.
        setOperandMinCount(2);
    }

    /**
     * Command name. It is also used to build the message key slapy-op-set-suffix-prop-running and
     * the example command lines printed with some errors.
     */
    public String getName() {
        return "set-suffix-prop";
    }

    /**
     * The method returns the synopsis string that is used in the top
     * listing of the help display for this command.
     */
    protected String getSynopsis() {
        // Builds the synopsis as operand 0, operand 1, then operand 1 again in brackets with an
        // ellipsis to show it repeats, using the texts from getOperandHelpArgument.
        return getOperandHelpArgument(0) + " " + getOperandHelpArgument(1) + " [" +
            getOperandHelpArgument(1) + "...]";
    }

    /**
     * Return the argument text for a particular operand.
     */
    protected String getOperandHelpArgument(int counter) {
        String msg;

        // Counters 1 to 3 give the set, add and remove forms of a property operand. Counter 0 and
        // any other value fall back to the parent class text.
        switch (counter) {
        case 1:
            msg = OPERAND_PROP_VAL;
            break;

        case 2:
            msg = OPERAND_PROP_ADD_VAL;
            break;

        case 3:
            msg = OPERAND_PROP_REM_VAL;
            break;

        default:
            msg = super.getOperandHelpArgument(counter);
            break;
        }

        return msg;
    }

    /**
     * Return descriptive text for a particular operand.
     */
    protected String getOperandHelpDescription(int counter) {
        String msg = null;

        // Counter 1 fills its message with the literal SUF and a '<command> help-properties' hint.
        // Any missing resource key makes the method return null instead of throwing.
        try {
            switch (counter) {
            case 1: //prop-value...
                msg = I18N.getString2("operand-help-desc-prop-value-to-set","SUF",getClipParser().getCommandName() + " help-properties");
                break;

            case 2:
                msg = I18N.getString("operand-help-desc-prop-value-to-add");
                break;

            case 3:
                msg = I18N.getString("operand-help-desc-prop-value-to-rem");
                break;

            default:
                msg = super.getOperandHelpDescription(counter);
                break;
            }
        } catch (MissingResourceException mre) {
            msg = null;
        }

        return msg;
    }

    /**
     * Operand phase, without contacting the server. It normalizes the suffix DN, checks the raw
     * property syntax, splits the operands into the add/remove/set maps, and then checks each
     * value. The maps are assigned only when the syntax check returned 0.
     * validateOperandsValuesType comes last because it reads all three maps.
     */
    protected int initAndValidateOptionsAndOperands() {
        int result = 0;

        // Get the suffix DN
        _suffixDN = getSuffixDN();

        // Get list of prop-value to set
        ArrayList propValueList = getPropListToSet();

        // Check that the propValueList is correct
        if (result == 0) {
            // The syntax check runs on the raw operand strings, before buildAllPropValueMap parses
            // them.
            result = validatePropertiesSyntax(propValueList);
        }

        // Build the maps
        if (result == 0) {
            // The index order of the returned array is fixed: 0 add, 1 remove, 2 set.
            // convertPropertiesValuesForSlapy, validateCliPropValueMapInCnConfig and
            // buildPropValueMapForSlapy all use the same order.
            HashMap[] mapRes = buildAllPropValueMap(propValueList);
            _propValueToAddMap = mapRes[0];
            _propValueToRemMap = mapRes[1];
            _propValueToSetMap = mapRes[2];
        }

        if (result == 0) {
            result = validateOperandsValuesType();
        }

        return result;
    }

    /**
     * Operand 0 is normalized into JNDI string form. When normalization returns null, the raw text
     * is kept, and validateSuffixDNValueType checks it later.
     */
    protected String getSuffixDN() {
        String suffixDN= (String) getOperands().get(0);
        String normalizedsuffixDN = normalizeAndGetJNDIStringName(suffixDN,0);
        if (normalizedsuffixDN != null) {
            return normalizedsuffixDN;
        }
        return suffixDN;
    }

    /**
     * Copies operands 1 to n into a new list, so later parsing does not work on a view of the
     * operand list. With operands [dn, a:1, b:2] the result is [a:1, b:2].
     */
    private ArrayList getPropListToSet () {
        ArrayList operandList = getOperands();
        ArrayList propValueList = new ArrayList(operandList.subList(1,
                                                                    operandList.size()));
        return propValueList;
    }

    /**
     * Server phase. Each stage below runs only while result is 0, so the first failing stage
     * decides the exit code. The codes set here are 4 for a missing suffix, 6 for a state conflict
     * (including exception id 12) and 48 for not implemented; otherwise the code is whatever
     * manageSlapyException returns.
     */
    protected int performSubCmd() throws Exception{

        int result = 0;

        // Instantiate the Slapy Context
        if (result == 0) {
            // Must succeed before any _slapyContext call below; a non-zero code skips every later
            // stage.
            result = performSlapyContext();
        }


        // Get the vendor version of the directory server
        if (result == 0) {
            try {
                // Must run before validatePropListBelongVendorVersion, which compares
                // _vendorVersion against fixed prefixes.
                readAndinitVendorVersion();
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        // Check vendor version compliance with the prop to set
        if (result == 0) {
            // The version check uses the maps built in the operand phase and returns 1 or 6 on
            // failure.
            result = validatePropListBelongVendorVersion();
        }

        // Get the suffix names
        Map suffixesInfoMap = null;
        if (result == 0) {
            // The full suffix list is fetched only when parent-suffix-dn is being set, with an
            // empty attribute set. Otherwise suffixesInfoMap stays null, and
            // validateOperandsRegardingCnConfig then relies only on suffixInfoMap to decide
            // whether the suffix exists.
            if (_propValueToSetMap != null &&
                _propValueToSetMap.containsKey("parent-suffix-dn")) {
                try {
                    suffixesInfoMap = _slapyContext.listSuffixes(new HashSet());
                } catch (SlapyException pe) {
                    result = manageSlapyException(pe);
                }
            }
        }

        // Check the state of the server and especially check if the suffix exists
        Map suffixInfoMap = null;
        if (result == 0) {
            try {
                // repl-role and db-name are always read, because the conversion, merging and
                // validation steps read them whatever the request. The attributes below are added
                // only for the properties being changed. The HashSet ignores the second add of
                // db-name.
                HashSet hashset = new HashSet();
                hashset.add("repl-role");
                hashset.add("db-name");

                // Changing enabled, referral-mode or any form of referral-url needs the current
                // mode and both referral lists. buildPropValueMapForSlapy and the cn=config checks
                // read these to translate and compare suffix states.
                if (_propValueToSetMap.containsKey("enabled") ||
                    _propValueToSetMap.containsKey("referral-mode") ||
                    _propValueToAddMap.containsKey("referral-url") ||
                    _propValueToRemMap.containsKey("referral-url") ||
                    _propValueToSetMap.containsKey("referral-url")) {
                    hashset.add("db-name");
                    hashset.add("mode");
                    hashset.add("suffix-referral-url");
                    hashset.add("repl-referral-url");
                }
                // Any referral-url change also needs repl-rewrite-referrals-enabled.
                // validateOperandsRegardingCnConfig reads it when referrals are being cleared.
                if (_propValueToAddMap.containsKey("referral-url") ||
                    _propValueToRemMap.containsKey("referral-url") ||
                    _propValueToSetMap.containsKey("referral-url")) {
                    hashset.add("mode");
                    hashset.add("repl-rewrite-referrals-enabled");
                }
                if (_propValueToAddMap.containsKey("repl-manager-bind-dn") ||
                    _propValueToRemMap.containsKey("repl-manager-bind-dn") ||
                    _propValueToSetMap.containsKey("repl-manager-bind-dn")) {
                    hashset.add("repl-manager-bind-dn");
                }

                // Needed to detect that 'inherited' is already the current all-ids-threshold
                // value, so that the request can be dropped.
                if (_propValueToSetMap.containsKey("all-ids-threshold")) {
                    hashset.add("all-ids-threshold");
                }

                // Setting repl-rewrite-referrals-enabled needs the current replication referrals,
                // whose first value must not be empty.
                if (_propValueToSetMap.containsKey("repl-rewrite-referrals-enabled")) {
                    hashset.add("repl-referral-url");
                }
                if (_propValueToSetMap.containsKey("parent-suffix-dn")) {
                    hashset.add("parent-suffix-dn");
                }
                // Returns a map from attribute name to a String array. The code below reads
                // element 0 of each requested attribute.
                suffixInfoMap = _slapyContext.getSuffixProperties(_suffixDN, hashset);
            } catch (SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                switch (exceptionId) {
                // Exception id 6 is reported as a missing suffix with exit code 4. Any other id
                // goes through manageSlapyException.
                case 6:
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix",
                                                                  _suffixDN));
                    result = 4;
                    break;

                default:
                    result = manageSlapyException(pe);
                    break;
                }
            }
        }


        // Converts the prop values that contain non significant values
        Hashtable[] convertedPropValueMaps = null;
        // Created before the checks because buildPropValueMapForSlapy fills it in place, and the
        // later checks and the flattening loop read it.
        Hashtable slapyPropValueMap = new Hashtable();
        // Conversion comes before the state checks, so those checks see server spellings. For
        // example, a referral-url of 'undefined' already reads as an empty string.
        if (result == 0) {
            // Convert the prop values that contain non significant values
            convertedPropValueMaps = convertPropertiesValuesForSlapy();

            // Check Prop state with server state
            result = validateCliPropValueMapInCnConfig(convertedPropValueMaps,
                                                       suffixInfoMap);

            // Build the slapy prop value map
            if (result == 0) {
                // Merges the add, remove and set maps into one value Vector per server attribute
                // name.
                result = buildPropValueMapForSlapy(convertedPropValueMaps,
                                                   suffixInfoMap,
                                                   slapyPropValueMap);
            }
        }

        // Check the prop values that will be sent to the server using the cn=config entry
        if (result == 0) {
            // Works on the merged map because it may remove entries whose requested value already
            // matches the server, so nothing is sent for them.
            result = validateOperandsRegardingCnConfig(slapyPropValueMap,
                                                       suffixesInfoMap,
                                                       suffixInfoMap);
        }

        // Check the prop values that will be sent to the server using the server behaviour
        if (result == 0) {
            // Only repl-manager-bind-dn values are checked against the directory contents at this
            // stage.
            result = validatePropertiesValuesRegardingSlapd(_ldapContext,
                                                            slapyPropValueMap);
        }

        // Convert the value vectors into single values or arrays of values
        if (result == 0) {
            // Flattens each Vector. suffix-referral-url, repl-referral-url and
            // repl-manager-bind-dn become String arrays holding every value, and every other
            // attribute keeps only its first value as a String. For example, ['a','b'] for
            // repl-referral-url is sent as {'a','b'}, while ['3600'] for repl-purge-delay is sent
            // as '3600'.
            Hashtable propertiesMap = new Hashtable();
            Set propertieNames = slapyPropValueMap.keySet();
            Iterator propertiesItems = propertieNames.iterator();
            while (propertiesItems.hasNext()) {
                String propName = (String) propertiesItems.next();
                Vector propValues = (Vector) slapyPropValueMap.get(propName);
                if (propName.equals("suffix-referral-url") ||
                    propName.equals("repl-referral-url") ||
                    propName.equals("repl-manager-bind-dn")) {
                    String[] values = new String[propValues.size()];
                    for (int index = 0; index < values.length; index++) {
                        values[index] = (String) propValues.elementAt(index);
                    }
                    propertiesMap.put(propName, values);
                } else {
                    String value = (String) propValues.elementAt(0);
                    propertiesMap.put(propName, value);
                }
            }

            try {
                displayVerboseMessage(I18N.getString1("slapy-op-" + getName() + "-running",
                                                      _suffixDN));

                // Ask the user if he wants to set the properties
                boolean userWantsToContinue = true;
                // Confirmation is asked only in interactive mode, and only when db-path is part of
                // the request. Declining skips setSuffixProperties and leaves result at 0.
                if (!isNonInteractiveRequested()) {
                    String answerYes = I18N.getString("slapy-interactive-question-yes");
                    String answerNo = I18N.getString("slapy-interactive-question-no");
                    String question = I18N.getString2("slapy-interactive-question-to-continue",
                                                      answerYes,
                                                      answerNo);

                    // Setting db-path has an impact on the server : asks the user to continue
                    if (userWantsToContinue) {
                        if (propertiesMap.containsKey("db-path")) {
                            // The prompt puts the db-path impact text and the next-step text on
                            // separate lines, followed by the yes/no question.
                            String message = I18N.getString1("slapy-impact-setting-db-path",
                                                             "db-path") +
                                "\n" +
                                I18N.getString("slapy-impact-setting-db-path-next-step");
                            userWantsToContinue = askConfirmation(message,
                                                                  question);
                        }
                    }
                }

                if (userWantsToContinue) {
                    // The only write: all flattened properties are sent in one setSuffixProperties
                    // call.
                    _slapyContext.setSuffixProperties(_suffixDN,
                                                      propertiesMap);
                    // Prints the restart hint when db-path was among the properties sent.
                    displayInfoWarning(propertiesMap);
                }
            } catch (SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                switch (exceptionId) {
                // Same missing-suffix handling as the read step above, with code 4.
                case 6:
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix",
                                                                  _suffixDN));
                    result = 4;
                    break;

                // Exception id 9 maps to the not-yet-implemented message and code 48.
                case 9:
                    displayNonVerboseErrorMessage(I18N.getString("slapy-not-yet-implemented"));
                    result = 48;
                    break;

                case 12:
                    // The suffix is not replicated : it was not prepared for replication.
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-state-suffix-repl-role-is",
                                                                  _suffixDN,
                                                                  "not-replicated"));
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-prepared",
                                                                  _suffixDN));
                    // Only the suffix-level names are listed as allowed, because the replica names
                    // are refused on a suffix that is not replicated.
                    String[] allowedNamesArray = (String[])
                                                             _suffixAllowedPropNames.toArray(new String[0]);
                    displayAllowedPropertyNames(allowedNamesArray);

                    result = 6;
                    break;


                default:
                    result = manageSlapyException(pe);
                    break;
                }
            }

            // After a successful change that included all-ids-threshold, prints a reindex hint
            // with a ready command line of the form '<command> reindex  <suffix DN>'. The two
            // spaces come from the concatenation.
            if (result == 0 &&
                propertiesMap.containsKey("all-ids-threshold")) {
                // Warn the user that he has to manually reindex to make the new all-ids-threshold effective
                displayNonVerboseMessage(I18N.getString1("slapy-rec-op-reindex", _suffixDN));
                String cmdToRun = getClipParser().getCommandName() + " reindex " + " " + _suffixDN;
                displayNonVerboseMessage(I18N.getString1("slapy-use-cmd-reindex", cmdToRun));
            }

        }

        return result;
    }

    /**
     * The method checks the type of the values of the operand.
     * @return the value 0 if operands it's ok,
     *   the value 1 if a value is invalid
     */
    protected int validateOperandsValuesType() {
        int result = 0;

        // Check the suffix DN value
        result = validateSuffixDNValueType(_suffixDN);

        // Checks that multi valued properties are not mixed with mono valued properties
        if (result == 0) {
            // Called with the add and remove maps and the multi-valued name list, before any
            // per-value check.
            result = checkMultiValuedPropType(_propValueToAddMap,
                                              _propValueToRemMap,
                                              _multiValuedPropNames);
        }

        // Check the prop values to add
        if (result == 0) {
            // Add operands are checked name by name, and the loop stops at the first non-zero
            // result.
            Set propertieNames = _propValueToAddMap.keySet();
            Iterator propNamesIterator = propertieNames.iterator();
            while (propNamesIterator.hasNext() &&
                   result == 0) {

                String propName = (String) propNamesIterator.next();
                Vector propValues = (Vector) _propValueToAddMap.get(propName);

                // Any add of referral-url is refused with code 1, which also ends the name loop.
                if (propName.equals("referral-url")) {
                    // Suffix referral-url cannot be updated using a syntax addval: url
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-not-supported-prop-addval-syntax",
                                                                  "referral-url"));
                    result = 1;
                    for (int pos = 0; (pos < propValues.size()) &&
                             (result == 0); pos++) {
                        String propValue = (String) propValues.elementAt(pos);
                        result = validateLdapUrlSyntax(propValue);
                        if (result == 1) {
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property",
                                                                          propValue,
                                                                          propName));
                            displayAllowedPropertyValues(propName,
                                                         11);
                        }
                    }
                }

                // For added bind DNs, the exact word 'undefined' is refused: the message keys call
                // it an exclusive value, and the verbose hint shows the set form
                // '<name>:undefined'. Every other value must be non-blank and accepted by
                // validateDNValue, or the result is code 1.
                if (propName.equals("repl-manager-bind-dn")) {
                    // check that undefined value is not used for adding repl-manager-bind-dn
                    if (propValues.contains("undefined")) {
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-property-exclusive-value",
                                                                      "undefined",
                                                                      propName));
                        displayNonVerboseErrorMessage(I18N.getString("slapy-invalid-prop-addval-exclusive-value-syntax"));
                        displayVerboseErrorMessage(I18N.getString1("slapy-use-cmd-basic",
                                                                   getName() + " " + _suffixDN + " " + propName + ":" + "undefined"));
                        result = 1;
                    }

                    // check that each value is a valid DN
                    for (int pos = 0; (pos < propValues.size()) &&
                             (result == 0); pos++) {
                        String propValue = (String) propValues.elementAt(pos);
                        if (propValue.equalsIgnoreCase("undefined")) {
                            continue;
                        } else {
                            if ((propValue.trim().equals("")) ||
                                (!validateDNValue(propValue))) {
                                result = 1;
                                displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property",
                                                                              propValue,
                                                                              propName));
                                displayAllowedPropertyValues(propName,
                                                             11);
                            }
                        }
                    }
                }
            }
        }

        // Check the prop values to remove
        if (result == 0) {
            // Remove operands get the same checks as add operands. referral-url is refused, and
            // repl-manager-bind-dn refuses 'undefined' and needs non-blank valid DNs.
            Set propertieNames = _propValueToRemMap.keySet();
            Iterator propNamesIterator = propertieNames.iterator();
            while (propNamesIterator.hasNext() &&
                   result == 0) {

                String propName = (String) propNamesIterator.next();
                Vector propValues = (Vector) _propValueToRemMap.get(propName);

                if (propName.equals("referral-url")) {
                    // Suffix referral-url cannot be updated using a syntax remval: url
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-not-supported-prop-addval-syntax",
                                                                  "referral-url"));
                    result = 1;
                    for (int pos = 0; (pos < propValues.size()) &&
                             (result == 0); pos++) {
                        String propValue = (String) propValues.elementAt(pos);
                        result = validateLdapUrlSyntax(propValue);
                        if (result == 1) {
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property",
                                                                          propValue,
                                                                          propName));
                            displayAllowedPropertyValues(propName,
                                                         11);
                        }
                    }
                }

                if (propName.equals("repl-manager-bind-dn")) {
                    // check that undefined value is not used for removing repl-manager-bind-dn
                    if (propValues.contains("undefined")) {
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-property-exclusive-value",
                                                                      "undefined",
                                                                      propName));
                        displayNonVerboseErrorMessage(I18N.getString("slapy-invalid-prop-remval-exclusive-value-syntax"));
                        displayVerboseErrorMessage(I18N.getString1("slapy-use-cmd-basic",
                                                                   getName() + " " + _suffixDN + " " + propName + ":" + "undefined"));
                        result = 1;
                    }

                    // check that each value is a valid DN
                    for (int pos = 0; (pos < propValues.size()) &&
                             (result == 0); pos++) {
                        String propValue = (String) propValues.elementAt(pos);
                        if ((propValue.trim().equals("")) ||
                            (!validateDNValue(propValue))) {
                            result = 1;
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property",
                                                                          propValue,
                                                                          propName));
                            displayAllowedPropertyValues(propName,
                                                         11);
                        }
                    }
                }
            }
        }

        // Check the prop values to set
        if (result == 0) {
            // Set operands: the name must be writable, then its value count and type are checked,
            // and finally pairs of set values are checked against each other.
            Set propertieNames = _propValueToSetMap.keySet();
            Iterator propNamesIterator = propertieNames.iterator();

            while (propNamesIterator.hasNext() &&
                   result == 0) {
                String propName = (String) propNamesIterator.next();

                // First let's check if the prop is allowed and is mono valued
                // Is the prop unknown
                if (!_suffixAllowedPropNames.contains(propName) &&
                    !_replicaAllowedPropNames.contains(propName)) {

                    // repl-role and repl-id are refused with a hint that names the enable-repl,
                    // promote-repl and demote-repl commands.
                    if (propName.equals("repl-role") || propName.equals("repl-id")) {
                        // Replication roles are set using enable-repl, promote-repl
                        // and demote-repl.
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-property-not-writable-prop",
                                                                      propName));
                        displayNonVerboseErrorMessage(I18N.getStringN("slapy-use-cmd-set-repl-role",
                                                                      new String[] {"enable-repl",
                                                                                    "promote-repl",
                                                                                    "demote-repl",
                                                                                    propName}));
                        result = 1;

                    } else {

                        // entry-count and db-name are read-only. The map is used only as a lookup
                        // set, and its values are null.
                        HashMap roPropertiesMap = new HashMap();
                        roPropertiesMap.put("entry-count", null);
                        roPropertiesMap.put("db-name", null);
                        if (roPropertiesMap.containsKey(propName)) {
                            // those properties can not be written by the user
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-property-not-writable-prop",
                                                                          propName));
                            result = 1;

                        } else if (propName.equals("index-filter-analyzer-enabled")) {
                            // index-filter-analyzer-enabled is changed by separate commands. 'on'
                            // prints the enable command, 'off' prints the disable command, and any
                            // other value prints both.
                            Vector propValues = (Vector) _propValueToSetMap.get(propName);
                            String propValue = (String) propValues.elementAt(0);
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-property-cannot-be-modified-by",
                                                                          propName,
                                                                          getName()));
                            if (propValue.equalsIgnoreCase("on")) {
                                displayNonVerboseErrorMessage(I18N.getString1("slapy-use-cmd-to-enable-index-stats",
                                                                              getClipParser().getCommandName() + " enable-index-filter-analyzer " + _suffixDN));
                            } else if (propValue.equalsIgnoreCase("off")) {
                                displayNonVerboseErrorMessage(I18N.getString1("slapy-use-cmd-to-disable-index-stats",
                                                                              getClipParser().getCommandName() + " disable-index-filter-analyzer " + _suffixDN));
                            } else {
                                displayNonVerboseErrorMessage(I18N.getString1("slapy-use-cmd-to-enable-index-stats",
                                                                              getClipParser().getCommandName() + " enable-index-filter-analyzer " + _suffixDN));
                                displayNonVerboseErrorMessage(I18N.getString1("slapy-use-cmd-to-disable-index-stats",
                                                                              getClipParser().getCommandName() + " disable-index-filter-analyzer " + _suffixDN));

                            }
                        } else {
                            // Any other name is reported as unknown, followed by the
                            // help-properties hint.
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-property-unknown",
                                                                          propName));
                            recommandHelpPropertiesUse(11);
                        }
                        result = 1;
                    }
                }

                // Reached even after a rejection, but the value checks below run only while result
                // is 0.
                Vector propValues = (Vector) _propValueToSetMap.get(propName);
                if (result == 0) {
                    // Does the prop accept multi valued ?
                    if (!_multiValuedPropNames.contains(propName)) {
                        // No then check if there are not several values
                        if (result == 0) {
                            // A single-valued name goes through validatePropertyMonoValue first.
                            // The type check then looks only at element 0.
                            result = validatePropertyMonoValue(propName,
                                                               propValues);
                        }

                        // then check the value type
                        String propValue = (String) propValues.elementAt(0);
                        if (result == 0) {
                            result = validatePropertyMonoValueType(propName,
                                                                   propValue);
                        }
                    } else {
                        // Yes this prop accepts multi valued, check the values syntax
                        // Validates the property values type regarding the property

                        if (propName.equals("referral-url")) {

                            // check ldapurl property syntax ("undefined" is authorized)
                            for (int pos = 0; (pos < propValues.size()) &&
                                     (result == 0); pos++) {
                                // 'undefined' in any case is allowed among referral-url values and
                                // is skipped. Every other value must pass validateLdapUrlSyntax; a
                                // result of 1 prints the allowed values for the property.
                                String propValue = (String) propValues.elementAt(pos);
                                if (propValue.equalsIgnoreCase("undefined")) {
                                    continue;
                                } else {
                                    result = validateLdapUrlSyntax(propValue);
                                    if (result == 1) {
                                        displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property",
                                                                                      propValue,
                                                                                      propName));
                                        displayAllowedPropertyValues(propName,
                                                                     11);
                                    }
                                }
                            }
                        }

                        if (propName.equals("repl-manager-bind-dn")) {

                            // check DN syntax ("undefined" is authorized)
                            for (int pos = 0; (pos < propValues.size()) &&
                                     (result == 0); pos++) {
                                // The same pattern applies to bind DNs: 'undefined' is skipped,
                                // and a blank or invalid DN gives code 1.
                                String propValue = (String) propValues.elementAt(pos);
                                if (propValue.equalsIgnoreCase("undefined")) {
                                    continue;
                                } else {
                                    if ((propValue.trim().equals("")) ||
                                        (!validateDNValue(propValue))) {
                                        result = 1;
                                        displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property",
                                                                                      propValue,
                                                                                      propName));
                                        displayAllowedPropertyValues(propName,
                                                                     11);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (result == 0) {
                // enabled:off together with any referral-mode other than 'disabled' (case ignored)
                // is refused. For example, enabled:off with referral-mode:enabled gives code 1.
                // This matches buildPropValueMapForSlapy, which builds a mode for that pair only
                // when referral-mode is 'disabled'.
                if (_propValueToSetMap.containsKey("enabled") &&
                    _propValueToSetMap.containsKey("referral-mode")) {
                    // check compatibility between enabled and referral-mode
                    Vector requestedSuffixEnabledValues = (Vector)
                        _propValueToSetMap.get("enabled");
                    String requestedSuffixEnabledValue = (String)
                        requestedSuffixEnabledValues.elementAt(0);
                    if (requestedSuffixEnabledValue.equalsIgnoreCase("off")) {
                        // if we want a disabled suffix, the referral mode request
                        // has to be disabled
                        Vector requestedSuffixRefModeValues = (Vector)
                            _propValueToSetMap.get("referral-mode");
                        String requestedSuffixRefModeValue = (String)
                            requestedSuffixRefModeValues.elementAt(0);
                        if (!requestedSuffixRefModeValue.equalsIgnoreCase("disabled")) {
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-property-values-incompatible",
                                                                          "enabled",
                                                                          "referral-mode"));
                            result = 1;
                        }
                    }
                }
            }

            if (result == 0) {
                // referral-mode 'enabled' or 'only-on-write' needs referrals. Combining it with a
                // first referral-url value of 'undefined' (any case) gives code 1.
                if (_propValueToSetMap.containsKey("referral-mode") &&
                    _propValueToSetMap.containsKey("referral-url")) {
                    // check compatibility between referral-mode and referral-url
                    // When referral state is enabled or only on writes we have to
                    // define referral url
                    Vector requestedSuffixReferralModeValues = (Vector)
                        _propValueToSetMap.get("referral-mode");
                    String requestedSuffixReferralMode = (String)
                        requestedSuffixReferralModeValues.elementAt(0);

                    if ((requestedSuffixReferralMode.equalsIgnoreCase("enabled")) ||
                        (requestedSuffixReferralMode.equalsIgnoreCase("only-on-write"))) {
                        // Check that a new referral URL to be set.
                        String requestedReferrals = (String)
                            ((Vector) _propValueToSetMap.get("referral-url")).elementAt(0);

                        if (requestedReferrals.equalsIgnoreCase("undefined")) {
                            // we want to remove the referral url while we also
                            // decided to enable the suffix with referrals
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-property-values-incompatible",
                                                                          "referral-url",
                                                                          "referral-mode"));
                            result = 1;
                        }
                    }
                }
            }

            if (result == 0) {
                // repl-rewrite-referrals-enabled:on together with a first referral-url value of
                // 'undefined' gives code 1. Here the value is trimmed and compared
                // case-sensitively.
                if (_propValueToSetMap.containsKey("repl-rewrite-referrals-enabled") &&
                    _propValueToSetMap.containsKey("referral-url")) {
                    // check compatibility between repl-rewrite-referrals-enabled and referral-url
                    Vector requestedOverwriteModeValues = (Vector)
                        _propValueToSetMap.get("repl-rewrite-referrals-enabled");
                    String requestedOverwriteMode = (String)
                        requestedOverwriteModeValues.elementAt(0);

                    if (requestedOverwriteMode.equalsIgnoreCase("on")) {
                        // Check that a new referral URL to be set.
                        String requestedReferrals = (String)
                            ((Vector) _propValueToSetMap.get("referral-url")).elementAt(0);

                        if (requestedReferrals.trim().equals("undefined")) {
                            // we want to remove the referral url while we also
                            // decided to rewrite the referrals
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-property-values-incompatible",
                                                                          "referral-url",
                                                                          "repl-rewrite-referrals-enabled"));
                            result = 1;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Checks the requested names against the server version. It returns 0, 1 for a bad
     * repl-accept-client-update-enabled value, or 6 when the server is too old; code 6 also prints
     * an upgrade hint at the end.
     */
    private int validatePropListBelongVendorVersion() {
        int result = 0;

        // Matches vendor strings that start with one of four fixed older prefixes. On those
        // servers, every name from _propIntroducedIn70 found in the add, remove or set maps is
        // reported.
        if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0") ||
            _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1") ||
            _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2") ||
            _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.3")) {

            HashSet allPropNamesToSet = new HashSet();
            allPropNamesToSet.addAll(_propValueToAddMap.keySet());
            allPropNamesToSet.addAll(_propValueToRemMap.keySet());
            allPropNamesToSet.addAll(_propValueToSetMap.keySet());

            Iterator it = _propIntroducedIn70.iterator();
            while (it.hasNext()) {
                String propIntroducedIn61 = (String) it.next();
                if (checkCollectionContainsKey(allPropNamesToSet,
                                               propIntroducedIn61)) {
                    // The server version line is printed only before the first offending name,
                    // because after one match result is already 6. With two such names requested,
                    // the output is the version line, two required-version lines and the upgrade
                    // hint.
                    if (result != 6) {
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-state-server-vendor-version",
                                                                      getHostName() + ":" + getPortNumber(),
                                                                      _vendorVersion));
                    }
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-info-vendorversion-required-for-prop",
                                                                  propIntroducedIn61,
                                                                  "Sun-Directory-Server/7.0"));
                    result = 6;
                }
            }
        }

        // Check suffix repl-accept-client-update-enabled (the off value requires vendor version 6.1)
        Set propertieNames = _propValueToSetMap.keySet();
        // Runs only while result is 0, so it is skipped after a version mismatch above. 'on' is
        // always accepted. 'off' is refused with code 6 only on servers matching the oldest prefix
        // checked above. Any other value gives code 1, with a message that differs on that server.
        Iterator propNamesIterator = propertieNames.iterator();
        while (propNamesIterator.hasNext() &&
               result == 0) {
            String propName = (String) propNamesIterator.next();
            if (propName.equals("repl-accept-client-update-enabled")) {
                Vector propValues = (Vector) _propValueToSetMap.get(propName);
                String propValue = (String) propValues.elementAt(0);
                if (!propValue.equalsIgnoreCase("on")) {
                    if (propValue.equalsIgnoreCase("off")) {
                        // The off value cannot be set on a 6.0 server
                        if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0")) {
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-state-server-vendor-version",
                                                                          getHostName() + ":" + getPortNumber(),
                                                                          _vendorVersion));
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-property-cannot-be-set",
                                                                          propName, "off"));
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-info-vendorversion-required-version",
                                                                          "Sun-Java(tm)-System-Directory/6.1"));
                            result = 6;
                        }
                    } else {
                        // Incorrect prop value
                        if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0")) {
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property",
                                                                          propValue,
                                                                          propName));
                            displayAllowedPropertyValues(new String[] {"on"});
                            result = 1;
                        } else {
                            displayPropertySyntaxErrorMsg(propValue, propName,
                                                          11);
                            result = 1;
                        }
                    }
                }
            }
        }

        // The upgrade hint names the server as host:port.
        if (result == 6) {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-info-upgrade-server",
                                                          getHostName() + ":" + getPortNumber()));
        }

        return result;
    }


    /**
     * The method checks that the prop configuration in the server is compatible
     * with the operation (setProp) done by the CLI.
     * The method checks that the prop values to set are known regarding the server
     * configuration.
     */
    protected int validateOperandsRegardingCnConfig(Hashtable slapyPropValueMap,
                                                    Map suffixesInfoMap,
                                                    Map suffixInfoMap) {
        int result = 0;

        // Check that the suffix exists in the server
        if (result == 0) {
            // A null suffixInfoMap means the earlier read failed. When the full suffix list was
            // fetched, the suffix must also appear in it. Either failure gives code 4. Past this
            // check suffixInfoMap is non-null, and the reads of its element 0 below depend on
            // that.
            if ((suffixInfoMap == null) ||
                ((suffixesInfoMap != null) &&
                 !checkMapContainsKey(suffixesInfoMap, _suffixDN))) {
                // When getSuffixProperties fails on server it means that the
                // suffix does not exist
                displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix",
                                                              _suffixDN));
                result = 4;
            }
        }

        // Check that the parent-suffix property (if set) represent an existing suffix.
        if (result == 0) {
            // An empty value stands for 'undefined' after conversion and needs no existence check.
            // A non-empty value accepted by validateDNValue is normalized and must be a key of the
            // suffix list, or the result is code 6; the suffix must then be a descendant of it, or
            // the result is code 1. For suffix ou=a,dc=x, a parent of dc=x passes and a parent of
            // dc=y gives code 1.
            if (slapyPropValueMap.containsKey("parent-suffix-dn")) {
                Vector values = (Vector) slapyPropValueMap.get("parent-suffix-dn");
                String specifiedParentSuffixDN = (String) values.elementAt(0);
                if (!specifiedParentSuffixDN.equals("") &&
                    validateDNValue(specifiedParentSuffixDN)) {
                    specifiedParentSuffixDN = normalizeAndGetJNDIStringName(specifiedParentSuffixDN, 0);

                    if ((specifiedParentSuffixDN == null) ||
                        !checkMapContainsKey(suffixesInfoMap, specifiedParentSuffixDN)) {
                        // Incorrect parent suffix. The parent suffix should exist
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property",
                                                                      specifiedParentSuffixDN,
                                                                      "parent-suffix-dn"));
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-required-existing-suffix",
                                                                      "parent-suffix-dn"));

                        result = 6;
                    } else {
                        // Checks that the specified parent suffix is above the suffix.
                        if (!new DN(_suffixDN).isDescendantOf(new DN(specifiedParentSuffixDN))) {
                            // The parent-suffix is not an ancestor of this suffix
                            // The specifed parent-suffix is not a correct value
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property",
                                                                          specifiedParentSuffixDN,
                                                                          "parent-suffix-dn"));
                            result = 1;
                        }
                    }
                }
            }
        }

        // Check the suffix replication properties to be set
        String role = "not-replicated";
        boolean isReplicated = false;
        if (result == 0) {
            // The role is element 0 of repl-role. master, hub and consumer (case ignored) count as
            // replicated; any other value does not.
            role = ((String[]) suffixInfoMap.get("repl-role"))[0];
            if (role.equalsIgnoreCase("master") ||
                role.equalsIgnoreCase("hub") ||
                role.equalsIgnoreCase("consumer")) {
                isReplicated = true;
            }
        }

        // Check replication properties : NotReplicated
        if (result == 0) {
            // Any replication name in the merged map needs a replicated suffix; otherwise the
            // result is code 6.
            if (slapyPropValueMap.containsKey("repl-purge-delay") ||
                slapyPropValueMap.containsKey("repl-cl-max-entry-count") ||
                slapyPropValueMap.containsKey("repl-cl-max-age") ||
                slapyPropValueMap.containsKey("repl-rewrite-referrals-enabled") ||
                slapyPropValueMap.containsKey("repl-manager-bind-dn") ||
                slapyPropValueMap.containsKey("repl-accept-client-update-enabled")) {
                if (!isReplicated) {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-state-suffix-repl-role-is",
                                                                  _suffixDN,
                                                                  "not-replicated"));
                    displayNonVerboseErrorMessage(I18N.getString("slapy-property-not-allowed-on-not-replicated-suffix"));
                    result = 6;
                }
            }
        }

        // Check all-ids-threshold
        if (result == 0) {
            // Setting all-ids-threshold to 'inherited' when the server already holds 'inherited'
            // is removed from the map with a verbose note, so it is not sent. The exact comparison
            // works because conversion rewrote any case of the word to lower case.
            if (slapyPropValueMap.containsKey("all-ids-threshold")) {
                Vector requestedVector = (Vector) slapyPropValueMap.get("all-ids-threshold");
                String requestedAllIdsThreshold = (String) requestedVector.elementAt(0);

                // if the property is set to the same value as in cn=config entry,
                // then the command does nothing
                if (requestedAllIdsThreshold.equals("inherited")) {
                    String currentAllIdsThreshold = ((String[]) suffixInfoMap.get("all-ids-threshold"))[0];
                    if (currentAllIdsThreshold.equals("inherited")) {
                        displayVerboseErrorMessage(I18N.getString2("slapy-op-already-done-set-prop",
                                                                   "all-ids-threshold", "inherited"));
                        slapyPropValueMap.remove("all-ids-threshold");
                    }
                }
            }
        }

        // Check parent-suffix-dn
        if (result == 0) {
            // Same no-op removal for parent-suffix-dn: an empty requested value (converted from
            // 'undefined') is dropped when the current value is also empty.
            if (slapyPropValueMap.containsKey("parent-suffix-dn")) {
                Vector requestedVector = (Vector) slapyPropValueMap.get("parent-suffix-dn");
                String parentSuffixRequested = (String) requestedVector.elementAt(0);

                // if the property is set to the same value as in cn=config entry,
                // then the command does nothing
                if (parentSuffixRequested.equals("")) {
                    String currentparentSuffix = ((String[]) suffixInfoMap.get("parent-suffix-dn"))[0];
                    if (currentparentSuffix.equals("")) {
                        displayVerboseErrorMessage(I18N.getString2("slapy-op-already-done-set-prop",
                                                                   "parent-suffix-dn", "undefined"));
                        slapyPropValueMap.remove("parent-suffix-dn");
                    }
                }
            }
        }

        // Check suffix referrals
        if (result == 0) {
            // When both referral names are present, the repl-referral-url value is used because it
            // is read second. Only a request whose first value is blank (a converted 'undefined')
            // is examined further.
            if ((slapyPropValueMap.containsKey("suffix-referral-url")) ||
                (slapyPropValueMap.containsKey("repl-referral-url"))) {
                String referralsRequested = null;
                if (slapyPropValueMap.containsKey("suffix-referral-url")) {
                    referralsRequested = (String) ((Vector) slapyPropValueMap.get("suffix-referral-url")).elementAt(0);
                }
                if (slapyPropValueMap.containsKey("repl-referral-url")) {
                    referralsRequested = (String) ((Vector) slapyPropValueMap.get("repl-referral-url")).elementAt(0);
                }

                if (referralsRequested.trim().equals("")) {
                    String existingFirstReferral = null;
                    // An unreplicated suffix is compared with suffix-referral-url and a replicated
                    // one with repl-referral-url. An already empty current list makes the request
                    // a no-op, and its entry is removed.
                    if (!isReplicated) {
                        // Suffix is not replicated
                        existingFirstReferral = ((String[]) suffixInfoMap.get("suffix-referral-url"))[0];

                        if (existingFirstReferral.equals("")) {
                            displayVerboseErrorMessage(I18N.getString2("slapy-op-already-done-set-prop",
                                                                       "referral-url", "undefined"));
                            slapyPropValueMap.remove("suffix-referral-url");
                        }
                    } else {
                        // Suffix is replicated
                        existingFirstReferral = ((String[]) suffixInfoMap.get("repl-referral-url"))[0];
                        if (existingFirstReferral.equals("")) {
                            displayVerboseErrorMessage(I18N.getString1("slapy-state-suffix-no-user-referral",
                                                                       _suffixDN));
                            slapyPropValueMap.remove("repl-referral-url");
                        }
                    }

                    if (result == 0) {
                        // For an unreplicated suffix whose current mode is 'referral' or 'referral
                        // on update', clearing referrals gives code 6 unless the merged map also
                        // sets mode to another value. The message gives the CLI spelling of the
                        // current state, 'enabled' or 'only-on-write'.
                        String suffixState = ((String[]) suffixInfoMap.get("mode"))[0];
                        if ((suffixState.equalsIgnoreCase("referral") ||
                            (suffixState.equalsIgnoreCase("referral on update")))) {
                            if (!isReplicated) {
                                // Suffix is not replicated
                                Vector requestedSuffixStatelMode = (Vector) slapyPropValueMap.get("mode");
                                if ((requestedSuffixStatelMode == null) ||
                                    ((String) requestedSuffixStatelMode.elementAt(0)).equals("referral") ||
                                    ((String) requestedSuffixStatelMode.elementAt(0)).equals("referral on update")) {
                                    // Explains to the user why we cannot set the referrals
                                    if (suffixState.equalsIgnoreCase("referral")) {
                                        displayNonVerboseErrorMessage(I18N.getString2("slapy-state-property-value",
                                                                                      "referral-mode", "enabled"));
                                    }
                                    if (suffixState.equalsIgnoreCase("referral on update")) {
                                        displayNonVerboseErrorMessage(I18N.getString2("slapy-state-property-value",
                                                                                      "referral-mode", "only-on-write"));
                                    }
                                    displayNonVerboseErrorMessage(I18N.getString2("slapy-not-allowed-value-property",
                                                                                  "undefined", "referral-url"));
                                    result = 6;
                                }
                            }
                        }
                    }

                    if (result == 0) {
                        // On a replicated suffix with repl-rewrite-referrals-enabled currently
                        // 'on', clearing referrals gives code 6 unless the same request also sets
                        // repl-rewrite-referrals-enabled.
                        String overwriteReferralsMode = ((String[]) suffixInfoMap.get("repl-rewrite-referrals-enabled"))[0];
                        if (isReplicated &&
                            overwriteReferralsMode.equalsIgnoreCase("on") &&
                            !slapyPropValueMap.containsKey("repl-rewrite-referrals-enabled")) {
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-rewrite-referral-on",
                                                                          _suffixDN));
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-not-allowed-value-property",
                                                                          "undefined", "referral-url"));
                            result = 6;
                        }
                    }
                }
            }
        }

        // Check if the suffix contains referrals
        if (result == 0) {
            // Setting repl-rewrite-referrals-enabled without also changing the replication
            // referrals needs a non-empty first repl-referral-url on the server; an empty one
            // gives code 6.
            if (slapyPropValueMap.containsKey("repl-rewrite-referrals-enabled") &&
                (!slapyPropValueMap.containsKey("repl-referral-url"))) {
                // check if at least one referral-url exists
                String existingReferral = ((String[]) suffixInfoMap.get("repl-referral-url"))[0];

                if (existingReferral.equals("")) {
                    // Explains to the user why we cannot set the referrals
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-no-user-referral",
                                                                  _suffixDN));
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-property-not-allowed",
                                                                  "repl-rewrite-referrals-enabled"));
                    result = 6;
                }
            }
        }

        return result;
    }


    /**
     * The method checks that the prop configuration in the server is compatible
     * with the operation (setProp) done by the CLI.
     * The method checks that the prop values to add/rem/set are known regarding the server
     * configuration.
     */
    protected int validateCliPropValueMapInCnConfig(Hashtable[] cliPropValueMaps,
                                                    Map suffixInfoMap) {
        int result = 0;

        // Takes the converted maps in the fixed order 0 add, 1 remove, 2 set.
        Hashtable cliPropValueToAddMap = cliPropValueMaps[0];
        Hashtable cliPropValueToRemMap = cliPropValueMaps[1];
        Hashtable cliPropValueToSetMap = cliPropValueMaps[2];

        // Check that a suffix without backend is only modified through
        // the referral and parent suffix properties
        if (result == 0) {
            // is the suffix a suffix with a backend or not ?
            // A suffix without backend will have a db-name that is empty
            String currentDbName = ((String[]) suffixInfoMap.get("db-name"))[0];

            // An empty db-name marks a suffix without a backend. Such a suffix accepts a request
            // only if it sets parent-suffix-dn, enabled, referral-mode or referral-url, or adds
            // referral-url. A request that includes any one of these passes this check even when
            // it also names other properties.
            if (currentDbName.equals("") &&
                (!cliPropValueToSetMap.containsKey("parent-suffix-dn")) &&
                (!cliPropValueToSetMap.containsKey("enabled")) &&
                (!cliPropValueToSetMap.containsKey("referral-mode")) &&
                (!cliPropValueToSetMap.containsKey("referral-url")) &&
                (!cliPropValueToAddMap.containsKey("referral-url"))) {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-suffix-with-no-backend",
                                                              _suffixDN));
                displayNonVerboseErrorMessage(I18N.getString("slapy-property-not-allowed-on-referral-mode-suffix"));
                result = 6;
            }
        }

        // Check that a suffix in referral mode to set can be modied (suffix disabled)
        if (result == 0) {
            // Changing only referral-mode on a currently disabled suffix is allowed only to
            // 'disabled'. For example, a disabled suffix with referral-mode:enabled gives code 6;
            // the message says the suffix must be enabled first.
            if (cliPropValueToSetMap.containsKey("referral-mode") &&
                !cliPropValueToSetMap.containsKey("enabled")) {
                String currentSuffixState = ((String[]) suffixInfoMap.get("mode"))[0];
                String suffixReferralModeRequested = (String)
                    ((Vector) cliPropValueToSetMap.get("referral-mode")).elementAt(0);

                if (currentSuffixState.equals("disabled") &&
                    (!suffixReferralModeRequested.equals("disabled"))) {
                    // In order to update the referral mode of
                    // a disabled suffix : enable the suffix first.
                    displayNonVerboseErrorMessage(I18N.getString("slapy-state-suffix-is-disabled"));
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-not-allowed-value-property",
                                                                  suffixReferralModeRequested, "referral-mode"));
                    result = 6;
                }
            }
        }

        // Check compatibility between referral-mode and the suffix db
        // A suffix without backend cannot be set to referral-mode
        // values different from enabled
        if (result == 0) {
            // A suffix without a backend accepts only referral-mode 'enabled', compared exactly;
            // any other value gives code 6.
            if (cliPropValueToSetMap.containsKey("referral-mode")) {
                // is the suffix a suffix with a backend or not ?
                // A suffix without backend will have a db-name that is empty
                String currentDbName = ((String[]) suffixInfoMap.get("db-name"))[0];

                // Get the mode from Slapd
                String currentSuffixState = ((String[]) suffixInfoMap.get("mode"))[0];
                String suffixReferralModeRequested = (String)
                    ((Vector) cliPropValueToSetMap.get("referral-mode")).elementAt(0);

                if (currentDbName.equals("") &&
                    (!suffixReferralModeRequested.equals("enabled"))) {
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-suffix-with-no-backend",
                                                                  _suffixDN));
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-property-not-allowed",
                                                                  "referral-mode"));
                    result = 6;
                }
            }

            // enabled and referral-mode are refused with code 6 on a replicated suffix. The
            // message names both properties, or whichever one was given. This block runs even when
            // the backend check above already set 6, so both messages can appear.
            if (cliPropValueToSetMap.containsKey("referral-mode") ||
                cliPropValueToSetMap.containsKey("enabled")) {
                // enabled and referral-mode cannot be set on a replicated suffix
                String role = ((String[]) suffixInfoMap.get("repl-role"))[0];
                if (role.equalsIgnoreCase("master") ||
                    role.equalsIgnoreCase("hub") ||
                    role.equalsIgnoreCase("consumer")) {
                    // Explain to the user why we cannot perform the operation
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-state-suffix-is",
                                                                  _suffixDN,
                                                                  role));
                    if (cliPropValueToSetMap.containsKey("referral-mode") &&
                        cliPropValueToSetMap.containsKey("enabled")) {
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-property-not-allowed-2",
                                                                      "enabled", "referral-mode"));
                    } else {
                        if (cliPropValueToSetMap.containsKey("referral-mode")) {
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-property-not-allowed",
                                                                          "referral-mode"));
                        }
                        if (cliPropValueToSetMap.containsKey("enabled")) {
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-property-not-allowed",
                                                                          "enabled"));
                        }
                    }
                    result = 6;
                }
            }

            if (result == 0) {
                // Switching to referral-mode 'enabled' or 'only-on-write' without touching
                // referral-url in any map needs existing suffix referrals. A missing or empty
                // first suffix-referral-url gives code 6.
                if (cliPropValueToSetMap.containsKey("referral-mode") &&
                    (!cliPropValueToSetMap.containsKey("referral-url")) &&
                    (!cliPropValueToAddMap.containsKey("referral-url")) &&
                    (!cliPropValueToRemMap.containsKey("referral-url")) ) {
                    // we modify the suffix mode but not the referrals conf
                    String requestedSuffixReferralMode = (String)
                        ((Vector) cliPropValueToSetMap.get("referral-mode")).elementAt(0);

                    if (requestedSuffixReferralMode.equalsIgnoreCase("enabled") ||
                        requestedSuffixReferralMode.equalsIgnoreCase("only-on-write")) {
                        // we have to define referral url as the suffix referrals mode will be set to "enabled"
                        // get the referrals url of the suffix
                        String[] existingSuffixReferrals = (String[]) suffixInfoMap.get("suffix-referral-url");

                        if ((existingSuffixReferrals == null) ||
                            existingSuffixReferrals[0].equalsIgnoreCase("")) {
                            // Explains to the user why we cannot set the referrals
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-no-referral",
                                                                          _suffixDN));
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-not-allowed-value-property",
                                                                          requestedSuffixReferralMode, "referral-mode"));
                            result = 6;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * The method checks the prop values regarding the server behaviour.
     * The method checks that the referenced bind DN entries exist in the server.
     */
    protected int validatePropertiesValuesRegardingSlapd(LdapContext dirCtx,
                                                         Map slapyPropValueMap)
        throws NamingException {
        int result = 0;

        // Check the existence of the referenced binddn entries
        if (slapyPropValueMap.containsKey("repl-manager-bind-dn")) {
            Vector values = (Vector) slapyPropValueMap.get("repl-manager-bind-dn");
            // Blank entries come from 'undefined' converted to an empty string and are skipped.
            // Each other bind DN is checked with checkReplicaPersonWithPasswordExists on the given
            // LDAP context.
            for (int pos = 0; pos < values.size(); pos++) {
                String binddn = (String) values.elementAt(pos);
                if (!binddn.trim().equals("")) {
                    checkReplicaPersonWithPasswordExists(dirCtx, binddn);
                }
            }
        }

        // The method's own code always returns 0. Any NamingException from the calls above
        // propagates to performSubCmd, which declares Exception.
        return result;
    }


    /**
     * The method converts the values of some properties to the corresponding values
     * that we used in the cn=config entry.
     */
    protected Hashtable[] convertPropertiesValuesForSlapy() {

        // The result array keeps the order 0 add, 1 remove, 2 set.
        Hashtable[] resMap = new Hashtable[3];

        // Copies of the add, rem and set maps
        resMap[0] = new Hashtable(_propValueToAddMap);
        resMap[1] = new Hashtable(_propValueToRemMap);
        resMap[2] = new Hashtable(_propValueToSetMap);

        // Each call rewrites a value only when element 0 equals the CLI constant, ignoring case,
        // and then replaces the whole Vector with the one server value. Mapping 'inherited' to
        // itself normalizes its case, so 'INHERITED' becomes 'inherited', which the exact
        // comparisons in validateOperandsRegardingCnConfig expect.
        convertCliPropValueInSlapyPropValue(resMap[2],
                                            "all-ids-threshold",
                                            "inherited",
                                            "inherited");

        // 'undefined' bind DNs and referral URLs become empty strings in all three maps. Later
        // checks treat an empty value as no value.
        convertCliPropValueInSlapyPropValue(resMap[0],
                                            "repl-manager-bind-dn",
                                            "undefined",
                                            "");

        // "undefined" referral-url is converted to an empty value
        convertCliPropValueInSlapyPropValue(resMap[0],
                                            "referral-url",
                                            "undefined",
                                            "");

        convertCliPropValueInSlapyPropValue(resMap[1],
                                            "repl-manager-bind-dn",
                                            "undefined",
                                            "");

        // "undefined" referral-url is converted to an empty value
        convertCliPropValueInSlapyPropValue(resMap[1],
                                            "referral-url",
                                            "undefined",
                                            "");

        convertCliPropValueInSlapyPropValue(resMap[2],
                                            "repl-manager-bind-dn",
                                            "undefined",
                                            "");

        // "undefined" referral-url is converted to an empty value
        convertCliPropValueInSlapyPropValue(resMap[2],
                                            "referral-url",
                                            "undefined",
                                            "");

        // An undefined parent-suffix-dn becomes an empty string, which
        // validateOperandsRegardingCnConfig skips when checking that the parent exists.
        convertCliPropValueInSlapyPropValue(resMap[2],
                                            "parent-suffix-dn",
                                            "undefined",
                                            "");

        // entry-cache-count value unlimited is converted to -1
        convertCliPropValueInSlapyPropValue(resMap[2],
                                            "entry-cache-count",
                                            "unlimited",
                                            "-1");

        // Sentinel words become numbers: entry-cache-count 'unlimited' becomes -1 (the call
        // above), repl-purge-delay 'never' becomes -1, and repl-cl-max-age 'undefined' becomes 0.
        convertCliPropValueInSlapyPropValue(resMap[2],
                                            "repl-purge-delay",
                                            "never",
                                            "-1");

        convertCliPropValueInSlapyPropValue(resMap[2],
                                            "repl-cl-max-age",
                                            "undefined",
                                            "0");

        // repl-accept-client-update-enabled values 'on' and 'off' become 'start' and 'stop'. Only
        // the first value is compared, ignoring case.
        convertCliPropValueInSlapyPropValue(resMap[2],
                                            "repl-accept-client-update-enabled",
                                            "on",
                                            "start");

        convertCliPropValueInSlapyPropValue(resMap[2],
                                            "repl-accept-client-update-enabled",
                                            "off",
                                            "stop");

        // Normalizes the case of 'inherited' for moddn-enabled, as for all-ids-threshold above.
        convertCliPropValueInSlapyPropValue(resMap[2],
                                            "moddn-enabled",
                                            "inherited",
                                            "inherited");


        // repl-cl-max-age and repl-purge-delay represent a period of time
        // in seconds for cn=config, while the CLI accepts values with time units.
        // We need to convert one unit into other before managing the value.
        convertTimeUnitInSecondUnit(resMap[2], "repl-cl-max-age");
        // The time conversion runs after the sentinel rewrites, so 'never' and 'undefined' already
        // read as -1 and 0 when it runs. The entry-cache-size conversion to bytes follows.
        convertTimeUnitInSecondUnit(resMap[2], "repl-purge-delay");

        // convert the memory size into bytes
        convertMemoryUnitInByteUnit(resMap[2], "entry-cache-size");

        return resMap;
    }


    /**
     * Translates the converted CLI maps into server attribute names and merges them into
     * slapyPropValueMap. enabled and referral-mode collapse into one 'mode' value, referral-url
     * goes to repl-referral-url on a replicated suffix and to suffix-referral-url otherwise, and
     * other names pass through. Returns the first non-zero code from
     * convertPropValueMapOpKeyInOpSet, or 0.
     */
    protected int buildPropValueMapForSlapy(Hashtable[] cliPropValueMaps,
                                            Map suffixInfoMap,
                                            Hashtable slapyPropValueMap) {

        // Build maps that will be used for slapy context
        Hashtable slapyPropValueToAddMap = new Hashtable();
        Hashtable slapyPropValueToRemMap = new Hashtable();
        Hashtable slapyPropValueToSetMap = new Hashtable();

        Hashtable cliPropValueToAddMap = cliPropValueMaps[0];
        Hashtable cliPropValueToRemMap = cliPropValueMaps[1];
        Hashtable cliPropValueToSetMap = cliPropValueMaps[2];


        // Build the mode value from referral-mode and enabled
        if (cliPropValueToSetMap.containsKey("referral-mode") ||
            cliPropValueToSetMap.containsKey("enabled")) {
            // The current mode from the server decides the cases where only one of the two
            // properties is given.
            String currentSuffixState = ((String[]) suffixInfoMap.get("mode"))[0];
            Vector values = new Vector();

            // Only the referral mode is requested
            if (cliPropValueToSetMap.containsKey("referral-mode") &&
                !cliPropValueToSetMap.containsKey("enabled")) {

                String suffixReferralModeRequested = (String)
                    ((Vector) cliPropValueToSetMap.get("referral-mode")).elementAt(0);

                // referral-mode alone, on a suffix not currently 'disabled', maps disabled to
                // backend, enabled to referral and only-on-write to 'referral on update'. On a
                // disabled suffix no mode is built; validateCliPropValueMapInCnConfig has already
                // refused any target other than 'disabled' there.
                if (!currentSuffixState.equals("disabled")) {
                    // Converts the Vector of values
                    if (suffixReferralModeRequested.equals("disabled")) {
                        values.addElement("backend");
                    }
                    if (suffixReferralModeRequested.equals("enabled")) {
                        values.addElement("referral");
                    }
                    if (suffixReferralModeRequested.equals("only-on-write")) {
                        values.addElement("referral on update");
                    }
                    slapyPropValueToSetMap.put("mode", values);
                }
            }

            if (!cliPropValueToSetMap.containsKey("referral-mode") &&
                cliPropValueToSetMap.containsKey("enabled")) {
                String suffixEnabledRequested = (String)
                    ((Vector) cliPropValueToSetMap.get("enabled")).elementAt(0);

                // enabled alone: 'off' gives mode 'disabled' and prints that referral-mode becomes
                // disabled. 'on' gives 'backend' only when the suffix is currently disabled;
                // otherwise no mode is sent.
                if (suffixEnabledRequested.equals("off")) {

                    // disable the suffix
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-impact-disabled-suffix",
                                                                  "referral-mode",
                                                                  "disabled"));
                    // Converts the Vector of values
                    values.addElement("disabled");
                    slapyPropValueToSetMap.put("mode", values);
                } else {
                    // Enabling a disabled suffix sets it in backend mode
                    if (currentSuffixState.equals("disabled")) {
                        values.addElement("backend");
                        slapyPropValueToSetMap.put("mode", values);
                    }
                }
            }

            if (cliPropValueToSetMap.containsKey("referral-mode") &&
                cliPropValueToSetMap.containsKey("enabled")) {
                String suffixReferralModeRequested = (String)
                    ((Vector) cliPropValueToSetMap.get("referral-mode")).elementAt(0);
                String suffixEnabledRequested = (String)
                    ((Vector) cliPropValueToSetMap.get("enabled")).elementAt(0);

                // Both given: with enabled 'on', the referral-mode mapping above applies, so
                // enabled:on with referral-mode:only-on-write sends mode ['referral on update'].
                // Otherwise only referral-mode 'disabled' yields mode 'disabled', the only pairing
                // validateOperandsValuesType allows with enabled:off.
                if (suffixEnabledRequested.equals("on")) {

                    // Converts the Vector of values
                    if (suffixReferralModeRequested.equals("disabled")) {
                        values.addElement("backend");
                    }
                    if (suffixReferralModeRequested.equals("enabled")) {
                        values.addElement("referral");
                    }
                    if (suffixReferralModeRequested.equals("only-on-write")) {
                        values.addElement("referral on update");
                    }
                    slapyPropValueToSetMap.put("mode", values);
                } else {
                    // disable the suffix
                    if (suffixReferralModeRequested.equals("disabled")) {
                        // Converts the Vector of values
                        values.addElement("disabled");
                        slapyPropValueToSetMap.put("mode", values);
                    }
                }
            }
        }

        // Convert other properties
        Set cliPropertyNamesSet = cliPropValueToSetMap.keySet();
        Iterator propertiesIterator = cliPropertyNamesSet.iterator();
        while (propertiesIterator.hasNext()) {
            String cliPropName = (String) propertiesIterator.next();
            Vector propValues = (Vector) cliPropValueToSetMap.get(cliPropName);

            // referral-url is renamed according to the role read from element 0 of repl-role.
            if (cliPropName.equals("referral-url")) {
                String role = ((String[]) suffixInfoMap.get("repl-role"))[0];
                if (role.equalsIgnoreCase("master") ||
                    role.equalsIgnoreCase("hub") ||
                    role.equalsIgnoreCase("consumer")) {
                    // replicated suffix : the referrals are the replication referrals
                    slapyPropValueToSetMap.put("repl-referral-url", propValues);
                } else {
                    slapyPropValueToSetMap.put("suffix-referral-url", propValues);
                }
            } else {
                // enabled and referral-mode were folded into 'mode' above, so they are not copied.
                if ((cliPropName.equals("referral-mode")) ||
                    (cliPropName.equals("enabled"))) {
                    // already managed
                } else {
                    slapyPropValueToSetMap.put(cliPropName, propValues);
                }
            }
        }

        // The add and remove maps get the same referral-url renaming; every other name is copied
        // unchanged.
        Set cliPropertyNamesToAddSet = cliPropValueToAddMap.keySet();
        Iterator propertiesIterator1 = cliPropertyNamesToAddSet.iterator();
        while (propertiesIterator1.hasNext()) {
            String cliPropName = (String) propertiesIterator1.next();
            Vector propValues = (Vector) cliPropValueToAddMap.get(cliPropName);
            if (cliPropName.equals("referral-url")) {
                String role = ((String[]) suffixInfoMap.get("repl-role"))[0];
                if (role.equalsIgnoreCase("master") ||
                    role.equalsIgnoreCase("hub") ||
                    role.equalsIgnoreCase("consumer")) {
                    // replicated suffix : the referrals are the replication referrals
                    slapyPropValueToAddMap.put("repl-referral-url", propValues);
                } else {
                    slapyPropValueToAddMap.put("suffix-referral-url", propValues);
                }
            } else {
                slapyPropValueToAddMap.put(cliPropName, propValues);
            }
        }

        Set cliPropertyNamesToRemSet = cliPropValueToRemMap.keySet();
        Iterator propertiesIterator2 = cliPropertyNamesToRemSet.iterator();
        while (propertiesIterator2.hasNext()) {
            String cliPropName = (String) propertiesIterator2.next();
            Vector propValues = (Vector) cliPropValueToRemMap.get(cliPropName);
            if (cliPropName.equals("referral-url")) {
                String role = ((String[]) suffixInfoMap.get("repl-role"))[0];
                if (role.equalsIgnoreCase("master") ||
                    role.equalsIgnoreCase("hub") ||
                    role.equalsIgnoreCase("consumer")) {
                    // replicated suffix : the referrals are the replication referrals
                    slapyPropValueToRemMap.put("repl-referral-url", propValues);
                } else {
                    slapyPropValueToRemMap.put("suffix-referral-url", propValues);
                }
            } else {
                slapyPropValueToRemMap.put(cliPropName, propValues);
            }
        }

        Set namesToAdd = slapyPropValueToAddMap.keySet();
        Set namesToRemove = slapyPropValueToRemMap.keySet();
        Set namesToSet = slapyPropValueToSetMap.keySet();

        // Merge the three sets
        Set propNamesSet = new HashSet();
        // The union of names from all three maps, so each server attribute is merged once,
        // whichever operations touch it.
        propNamesSet.addAll(namesToAdd);
        propNamesSet.addAll(namesToRemove);
        propNamesSet.addAll(namesToSet);

        Iterator it = propNamesSet.iterator();
        int result = 0;
        Hashtable[] slapyPropValueMaps = new Hashtable[] {
            slapyPropValueToAddMap,
            slapyPropValueToRemMap,
            slapyPropValueToSetMap
        };
        // For each name, convertPropValueMapOpKeyInOpSet gets the three maps, the output map, the
        // current server values (null when suffixInfoMap has no such key) and an empty string. The
        // loop stops at the first non-zero result.
        while (it.hasNext() && result == 0) {
            String propName = (String) it.next();
            String[] currentValues = (String[]) suffixInfoMap.get(propName);
            result = convertPropValueMapOpKeyInOpSet(propName,
                                                     slapyPropValueMaps,
                                                     slapyPropValueMap,
                                                     currentValues,
                                                     "");
        }

        return result;

    }

    // Convert a value given in a time unit into seconds
    private void convertTimeUnitInSecondUnit(Hashtable newPropValueMap,
                                             String propName) {
        // Rewrites element 0 into seconds using the overloaded String version. A negative result
        // leaves the Vector unchanged; otherwise the Vector holds only the decimal text of the
        // long.
        if (newPropValueMap.containsKey(propName)) {
            Vector values = (Vector) newPropValueMap.get(propName);
            String valueString = (String) values.elementAt(0);
            long valueInSecond = convertTimeUnitInSecondUnit(valueString);
            if (valueInSecond >= 0L) {
                values.clear();
                values.addElement("" + valueInSecond);
            }
        }
    }

    // Convert a memory size given with a unit into bytes
    private void convertMemoryUnitInByteUnit(Hashtable newPropValueMap,
                                                 String propName) {
        // A null result from convertSizeMemoryUnitInByteUnit leaves the value as given. Otherwise
        // the byte count is rounded to a whole number with ROUND_HALF_DOWN, so 1536.5 becomes 1536
        // and 1536.6 becomes 1537, and its text replaces the Vector contents.
        if (newPropValueMap.containsKey(propName)) {
            Vector values = (Vector) newPropValueMap.get(propName);
            String valueString = (String) values.elementAt(0);
            BigDecimal valueInByte = convertSizeMemoryUnitInByteUnit(valueString);

            if (valueInByte != null) {
                values.clear();
                valueInByte = valueInByte.setScale(0, BigDecimal.ROUND_HALF_DOWN);
                values.addElement("" + valueInByte);
            }
        }
    }

    // Converts a CLI constant prop value to an other value recognized
    // by the slapd
    private void convertCliPropValueInSlapyPropValue(Hashtable newPropValueMap,
                                                     String propName,
                                                     String cliPropCstValue,
                                                     String slapyPropCstValue) {
        // Compares only element 0, ignoring case. On a match the whole Vector is replaced by the
        // single server constant, so any extra values are dropped. A name that is not in the map
        // leaves the map untouched.
        if (newPropValueMap.containsKey(propName)) {
            Vector values = (Vector) newPropValueMap.get(propName);
            String value = (String) values.elementAt(0);
            if (value.equalsIgnoreCase(cliPropCstValue)) {
                values.clear();
                values.addElement(slapyPropCstValue);
            }
        }
    }

    /**
     * Only db-path triggers a hint: a restart message printed after the properties were sent.
     */
    private void displayInfoWarning(Hashtable propertiesMap) {
        if (propertiesMap.containsKey("db-path")) {
            // Setting db-path requires a server restart
            displayNonVerboseMessage(I18N.getString("slapy-rec-op-restart-server"));
        }
    }

}
