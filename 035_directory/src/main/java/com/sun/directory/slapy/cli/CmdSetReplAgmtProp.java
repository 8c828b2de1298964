/*
 * Implements the set-repl-agmt-prop subcommand, which changes properties of one replication
 * agreement, identified by a suffix DN and a host:port, through the slapy context. Operands at
 * position 2 and beyond are split into three maps of values to add, remove and set. These maps are
 * checked on their own in initAndValidateOptionsAndOperands, which must run first because
 * performSubCmd reads the fields it fills. performSubCmd then reads the agreement's current
 * attributes from the server and turns CLI values into stored values. It checks the request
 * against those current values, flattens the result into a Hashtable and writes every change in
 * one setReplAgmtProperties call.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Vector;

/**
 * Keeps the operand fields between the validation phase and the execution phase, so one instance
 * serves one command run.
 */
class CmdSetReplAgmtProp extends CmdReplAgmt {

    /**
     * Property names accepted with the set operator; any other set name fails validation, with
     * dedicated guidance for auth-pwd and enabled.
     */
    protected Vector _allowedPropNames;
    /**
     * Properties that may hold several values; membership decides whether a value is sent as
     * String[] or as a single String, whether it is fetched from the server, and which type check
     * applies.
     */
    protected Vector _multiValuedPropNames;

    /**
     * Operand indexes: 0 is the suffix DN, 1 is host:port, and every operand from 2 on is a
     * property operation.
     */
    private static final int OPERAND_POS_SUFFIX_DN = 0;

    private static final int OPERAND_POS_HOST_PORT = 1;

    private static final int OPERAND_POS_PROP_VALUES_BEGIN = 2;

 
  /**
   * Filled by initAndValidateOptionsAndOperands; the suffix holds the JNDI-normalized form when
   * normalization succeeds, otherwise the raw operand.
   */
  private String _suffixDN = null; private String _hostPort = null;
    /**
     * Property name to Vector of String values for each operator; built by buildAllPropValueMap
     * and reused by every later step, so null until validation has run.
     */
    private HashMap _propValueToAddMap = null;
    private HashMap _propValueToRemMap = null;
    private HashMap _propValueToSetMap = null;

    public CmdSetReplAgmtProp() {
        // Properties for which the formating is validated because requested
        // by the user
        _allowedPropNames = new Vector();
        // Names listed here pass the allowed check in validateOperandValuesType; auth-pwd is
        // absent, so a password can only arrive through auth-pwd-file.
        _allowedPropNames.addElement("auth-bind-dn");
        _allowedPropNames.addElement("auth-pwd-file");
        _allowedPropNames.addElement("desc");
        _allowedPropNames.addElement("repl-schedule");
        _allowedPropNames.addElement("transport-window-size");
        _allowedPropNames.addElement("transport-group-size");
        _allowedPropNames.addElement("auth-protocol");
        _allowedPropNames.addElement("transport-compression");
        _allowedPropNames.addElement("repl-fractional-include-attr");
        _allowedPropNames.addElement("repl-fractional-exclude-attr");

        _multiValuedPropNames = new Vector();
        // repl-schedule is multi-valued as well as the two fractional attribute lists, so it is
        // sent as a String[] even when only one value is given.
        _multiValuedPropNames.addElement("repl-fractional-include-attr");
        _multiValuedPropNames.addElement("repl-fractional-exclude-attr");
        _multiValuedPropNames.addElement("repl-schedule");

        // Three operands minimum: suffix DN, host:port and at least one property operation.
        setOperandMinCount(3);
    }

    public String getName() {
        return "set-repl-agmt-prop";
    }

    /****************************************************************************
     * 			          Options/Operands management * *
     ****************************************************************************/

    protected String getSynopsis() {
        // Shows one mandatory property operand followed by optional repeats, all using the
        // set-value help text of index 2.
        return getOperandHelpArgument(0) +
	    " " + getOperandHelpArgument(1) +
	    " " + getOperandHelpArgument(2) +
	    " [" + getOperandHelpArgument(2) + "...]";
    }

    /**
     * Indexes 2, 3 and 4 describe the set, add and remove forms of a property operand; any other
     * index falls back to the parent's help text.
     */
    protected String getOperandHelpArgument(int operandIndex) {
        String res = null;
        switch (operandIndex) {
        case OPERAND_POS_PROP_VALUES_BEGIN:
            res = OPERAND_PROP_VAL;
            break;
        case OPERAND_POS_PROP_VALUES_BEGIN+1:
            res = OPERAND_PROP_ADD_VAL;
            break;
        case OPERAND_POS_PROP_VALUES_BEGIN+2:
            res = OPERAND_PROP_REM_VAL;
            break;
        default:
            res = super.getOperandHelpArgument(operandIndex);
        }
        return res;
    }

    protected String getOperandHelpDescription(int operandIndex) {
        String msg = null;

        try {
            switch (operandIndex) {
            case OPERAND_POS_PROP_VALUES_BEGIN:
                // The set description points the user at the help-properties subcommand, built
                // from the parser's command name.
                msg = I18N.getString2("operand-help-desc-prop-value-to-set",
                                      "RAG", getClipParser().getCommandName()
                                      + " help-properties");
                break;
            case OPERAND_POS_PROP_VALUES_BEGIN+1:
                msg = I18N.getString("operand-help-desc-prop-value-to-add");
                break;
            case OPERAND_POS_PROP_VALUES_BEGIN+2:
                msg = I18N.getString("operand-help-desc-prop-value-to-rem");
                break;
            default:
                msg = super.getOperandHelpDescription(operandIndex);
                break;
            }
        } catch (MissingResourceException mre) {
            // A missing resource key yields null instead of an exception, so callers must accept a
            // null description.
            msg = null;
        }
        return msg;
    }

    /**
     * Order matters: syntax is checked on the raw list before it is split into maps, and the type
     * checks need the maps. Each step runs only while result is still 0, so the first failure code
     * is returned.
     */
    protected int initAndValidateOptionsAndOperands() {
        int result = 0;

        // Host and suffix are stored before any check so that error messages below can quote them.
        _suffixDN = getSuffixDN();
        _hostPort = getHostPort();

        // get the list of properties to set
        ArrayList propValueList = getPropListToSet();        
                
        // Validate operand syntax
        if (result == 0) {
            // A non-zero result here leaves the three maps null, and nothing after this line reads
            // them.
            result = validatePropertiesSyntax(propValueList);
        }

        // Build the map containing the list of property value to add,
        // rem and set
        if (result == 0) {
            // buildAllPropValueMap returns the maps in add, remove, set order.
            HashMap[] mapRes = buildAllPropValueMap(propValueList);
            _propValueToAddMap = mapRes[0];
            _propValueToRemMap = mapRes[1];
            _propValueToSetMap = mapRes[2];
        }

        // Manage the case of values with incorrect type.
        if (result == 0) {
            // Reads the maps just stored in the fields, so it has to come after them.
            result = validateOperandValuesType();
        }

        return result;
    }

    /**
     * Returns the suffix operand in normalized JNDI form when normalizeAndGetJNDIStringName
     * accepts it.
     */
    protected String getSuffixDN() {
        // Get the operand from command line arguments
        String suffixDN = (String)getOperands().get(OPERAND_POS_SUFFIX_DN);

        // Convert it to be sure it is a JNDI correct one
        String normalizedsuffixDN = normalizeAndGetJNDIStringName(suffixDN, 0);
        if (normalizedsuffixDN != null) {
            // It is a correct DN
            return normalizedsuffixDN;
        }
        // An unparsable DN is kept verbatim so that validateDNValue can reject it later with the
        // user's own text.
        return suffixDN;
   }

    protected String getHostPort() {
        return (String)getOperands().get(OPERAND_POS_HOST_PORT);
    }

    /**
     * Copies every operand from index 2 to the end; with operands "dc=x", "h:389", "desc:a" and
     * "desc+:b" the list holds the last two.
     */
    private ArrayList getPropListToSet() {
            ArrayList operandList = getOperands();

            // get the list of properties to set
            ArrayList propValueList = new ArrayList(operandList.subList(OPERAND_POS_PROP_VALUES_BEGIN,
                                operandList.size()));
            return propValueList;
    }

    /****************************************************************************
     * 			       Command Execution Management * *
     ****************************************************************************/

    protected int performSubCmd() throws Exception {
        // Runs after validation: connects, reads the agreement's current attributes, converts and
        // checks the requested changes against them, then writes them. Each phase runs only while
        // result is 0; exception ids are turned into the command's exit codes.
        int result = 0;

        // Contact the server
        if (result == 0) {
            // The server must be reachable before the agreement can be read or changed.
            result = performSlapyContext();
        }

        // Get the current properties of the current replication
        // agreement
        Map replAgmtInfoMap = null;
        // Element 0 of the split is the replica host and element 1 its port; both identify the
        // agreement in both server calls below.
        String[] splitedHostport = buildReplAgmtHostPort(_hostPort);
        String replicaHost = splitedHostport[0];
        String replicaPort = splitedHostport[1];

        if (result == 0) {
            try {
                // Names of the agreement attributes to read, so only what later checks need is
                // fetched.
                HashSet hashset = new HashSet();

                // add the needed attributes to the hashset to see if the
                // replication agreement is enabled or disabled, and the values
                // of "repl-fractional-include-attr" and "repl-fractional-exclude-attr"
                if (_propValueToAddMap.containsKey("repl-fractional-include-attr") ||
                    _propValueToAddMap.containsKey("repl-fractional-exclude-attr") ||
                    _propValueToRemMap.containsKey("repl-fractional-include-attr") ||
                    _propValueToRemMap.containsKey("repl-fractional-exclude-attr") ||
                    _propValueToSetMap.containsKey("repl-fractional-include-attr") ||
                    _propValueToSetMap.containsKey("repl-fractional-exclude-attr")) {
                    // validateOperandsRegardingCnConfig reads enabled and both fractional lists
                    // without checking that they are present, so any fractional change must fetch
                    // all three here.
                    hashset.add("enabled");
                    hashset.add("repl-fractional-include-attr");
                    hashset.add("repl-fractional-exclude-attr");
                }

                // add the needed attributes to the hashset to see if the
                // values of "auth-protocol, auth-bind-dn, auth-pwd"
                if (_propValueToSetMap.containsKey("auth-protocol") ||
                        _propValueToSetMap.containsKey("auth-bind-dn") ||
                        _propValueToSetMap.containsKey("auth-pwd")) {

                    // Only a set of auth-protocol, auth-bind-dn or auth-pwd triggers this fetch;
                    // the clear-protocol checks later run only when all three come back.
                    hashset.add("auth-protocol");
                    hashset.add("auth-bind-dn");
                    hashset.add("auth-pwd");

                }

                // get the 'multi valued' properties
                Iterator it = _multiValuedPropNames.iterator();
                // Any multi-valued property touched by any operator has its current values
                // fetched, because buildPropValueMapForSlapy passes them on when merging add and
                // remove requests.
                while (it.hasNext()) {
                    String propName = (String) it.next();
                    if (_propValueToAddMap.containsKey(propName) ||
                        _propValueToRemMap.containsKey(propName) ||
                        _propValueToSetMap.containsKey(propName)) {
                        hashset.add(propName);
                    }
                }

                // Returns a map from property name to String[] of current values; it stays null if
                // this call throws.
                replAgmtInfoMap = _slapyContext.getReplAgmtProperties(
                                    _suffixDN, replicaHost, replicaPort, hashset);
            } catch (SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                // Known ids get a specific message naming the suffix or agreement and return 4 or
                // 6; any other id goes to manageSlapyException for its code.
                switch (exceptionId) {
                case 6:
                    displayNonVerboseErrorMessage(I18N
                                                  .getString1("slapy-entity-does-not-exist-suffix", _suffixDN));
                    result = 4;
                    break;
                case 12:
                    displayNonVerboseErrorMessage(I18N
                                                  .getString1("slapy-state-suffix-not-replicated",_suffixDN));
                    result = 6;
                    break;
                case 14:
                    displayNonVerboseErrorMessage(I18N
                                                  .getString1("slapy-state-suffix-not-supplier",_suffixDN));
                    result = 6;
                    break;
                 case 15:
                     displayNonVerboseErrorMessage(I18N
                                                   .getString2("slapy-entity-does-not-exist-repl-agmt",_hostPort, _suffixDN));
                     result = 4;
                    break;
                default:
                    result = manageSlapyException(pe);
                }
            }
        }

        // Receives the final property name to Vector of values to write; created empty so that
        // later steps can fill it or remove keys from it.
        HashMap[] convertedPropValueMaps = null;
        HashMap slapyPropValueMap = new HashMap();

        // Convert the value of the properties to set for the slapy context
        if (result == 0) {
            // Conversion works on copies of the three maps, then the copies are merged with the
            // fetched current values into slapyPropValueMap.
            convertedPropValueMaps = convertPropertiesValuesForSlapy();
            result = buildPropValueMapForSlapy(
                         convertedPropValueMaps, replAgmtInfoMap,
                         slapyPropValueMap);
        }

        // validate the command according the value of "cn=config" attributes
        if (result == 0) {
            // Runs on the converted values, so comparisons are made against stored forms such as
            // "*" for always, not CLI words.
            result = validateOperandsRegardingCnConfig(slapyPropValueMap,
                     replAgmtInfoMap);
        }

        // All properties are going to be set in one time
        if (result == 0) {
            // Set the command to ldap

            Hashtable propertiesMap = new Hashtable();

            // Convert the propery value map in a format understandable
            // by the slapy context
            if (slapyPropValueMap != null) {
                // Flattens the Vector values into the Hashtable form that setReplAgmtProperties
                // takes.
                Set propertieNames = slapyPropValueMap.keySet();
                if (propertieNames != null) {
                    Iterator propertiesItems = propertieNames.iterator();
                    while (propertiesItems.hasNext()) {
                        String propName = (String) propertiesItems.next();
                        Vector propValues = (Vector)
                                            slapyPropValueMap.get(propName);

                        // Depending its multi valued state, the format used
                        // is different
                        if (_multiValuedPropNames.contains(propName)) {
                            // build the string[] according the propValues
                            // Vector
                            String[] values = new String[propValues.size()];
                            // Copies the Vector in order; two repl-schedule values give a String[]
                            // of length 2.
                            for (int index = 0; index < values.length;
                                    index++) {
                                values[index] =
                                    (String) propValues.elementAt(index);
                            }
                            propertiesMap.put(propName, values);
                        } else {
                            // A single-valued property sends only its first value;
                            // validatePropertyMonoValue has already required one value for set
                            // operations.
                            String value =
                                (String) propValues.elementAt(0);
                            propertiesMap.put(propName, value);
                        }
                    }
                }
            }

            try {
                // The running message key is derived from getName(), giving
                // "slapy-op-set-repl-agmt-prop-running".
                displayVerboseMessage(I18N.getString2(
                                          "slapy-op-" + getName() + "-running", _hostPort, _suffixDN));

                // All changes go in one call, so either every property is sent or none is if an
                // earlier phase failed.
                _slapyContext.setReplAgmtProperties(_suffixDN, replicaHost,
                                                    replicaPort, propertiesMap);
            } catch (SlapyException pe) {
                int exceptionId = pe.getExceptionId();

                // Only the missing-agreement id gets its own message with code 4 here; the
                // agreement may vanish between the read and the write.
                switch (exceptionId) {
                case 15:
                    displayNonVerboseErrorMessage(I18N
                                                  .getString2("slapy-entity-does-not-exist-repl-agmt", _hostPort, _suffixDN));
                    result = 4;
                    break;
                default:
                    result = manageSlapyException(pe);
                }
            }
        }
        return result;
    }

    /****************************************************************************
     * 			       Operand Validation * *
     ****************************************************************************/


    protected int validateOperandValuesType() {
        // Checks the operands without contacting the server: DN, host:port, operator use, empty
        // values, fractional exclusivity, then each set property. Each block runs only while
        // result is 0, and the loops stop at the first failing property.
        int result = 0;

        // Controle the suffix dn
        if (!validateDNValue(_suffixDN)) {
            // The operand subDN is not a correct JNDI String name
            displayNonVerboseErrorMessage(I18N.getString2(
                                              "slapy-invalid-type-value", _suffixDN, OPERAND_SUFFIX_DN));
            // Code 1 marks an operand error; the message quotes the suffix exactly as typed or as
            // normalized.
            result = 1;
        }

        // Controle the _hostport format
        if (result == 0) {
            // Host:port syntax is checked only after the DN passes.
            result = validateHostPortSyntax(_hostPort);
        }

        // Check that properties managed with +, - or = are 'multi valued'
        if (result == 0) {
            // Add and remove operators are only meaningful on multi-valued properties, so the maps
            // for those two operators are checked against the multi-valued list.
            result = checkMultiValuedPropType(_propValueToAddMap,
                                              _propValueToRemMap,
                                              _multiValuedPropNames);
        }

        // Manage the 'add' properties partitularity
        if (result == 0) {

            // Check the Value to add for each prop: the
            // "" value could be used only without other value
            Set propKeyNames = _propValueToAddMap.keySet();
            // An empty string in an add list is rejected outright, whatever else the list holds;
            // "desc+:" fails here with code 1.
            Iterator propKeyNamesIterator = propKeyNames.iterator();
            while ((result == 0) && (propKeyNamesIterator
                    .hasNext())) {
                String propName = (String) propKeyNamesIterator.next();
                Vector values = (Vector) _propValueToAddMap.get(propName);

                // Vector.contains uses equals, so only an exact "" is caught here; a value of
                // blanks passes this check.
                if (values.contains("")) {
                    displayNonVerboseErrorMessage(I18N.getString2(
                                                      "slapy-property-exclusive-value",
                                                      "\"\"", propName));
                    displayNonVerboseErrorMessage(I18N.getString(
                                                      "slapy-invalid-prop-addval-exclusive-value-syntax"));
                    // In verbose mode, a usage hint is printed with the command name, host:port
                    // and the property followed by an empty value.
                    displayVerboseErrorMessage(I18N.getString1(
                    	"slapy-use-cmd-basic", getName() + " " + _hostPort + " " +
                        propName + ":" + "\"\""));
                    result = 1;
                }
            }

        }


        // Manage the 'rem' properties partitularity
        if (result == 0) {
            // Check the Value to remove for each prop: the
            // "" value could be used only without other value
            Set propKeyNames = _propValueToRemMap.keySet();
            // Removal lists get the same treatment: an exact "" among the values to remove fails
            // with code 1.
            Iterator propKeyNamesIterator = propKeyNames.iterator();
            while ((result == 0) && (propKeyNamesIterator
                    .hasNext())) {
                String propName = (String) propKeyNamesIterator.next();
                Vector values = (Vector) _propValueToRemMap.get(propName);

                if (values.contains("")) {
                    displayNonVerboseErrorMessage(I18N.getString2(
                                                      "slapy-property-exclusive-value",
                                                      "\"\"", propName));
                    displayNonVerboseErrorMessage(I18N.getString(
                                                      "slapy-invalid-prop-remval-exclusive-value-syntax"));
                    displayVerboseErrorMessage(I18N.getString1(
                    	"slapy-use-cmd-basic", getName() + " " + _hostPort + " " +
                        propName + ":" + "\"\""));
                    result = 1;
                }
            }

        }

        // Manage the 'set' properties partitularity
        if (result == 0) {
            // can't set both repl-fractional-include-attr and
            // repl-fractional-exclude-attr at same time (exclusive)
            if ((result == 0) &&
                (_propValueToSetMap.containsKey(
                    "repl-fractional-include-attr")) &&
                (_propValueToSetMap.containsKey(
                    "repl-fractional-exclude-attr"))) {
                // Both fractional lists set in one command fail only if each first value is
                // non-blank; setting include to "" with exclude to "cn" is accepted as clearing
                // one and filling the other.
                Vector replFractionalIncludeRequestedValues = (Vector)
                        _propValueToSetMap
                                .get("repl-fractional-include-attr");
                Vector replFractionalExcludeRequestedValues = (Vector)
                        _propValueToSetMap
                                .get("repl-fractional-exclude-attr");
                // Only the first value of each list is inspected, trimmed, so "  " counts as
                // blank.
                if (!((String) replFractionalIncludeRequestedValues
                        .elementAt(0)).trim().equals(""))
                    if (!((String) replFractionalExcludeRequestedValues
                            .elementAt(0)).trim().equals("")) {
                        displayNonVerboseErrorMessage(I18N.getString2(
                                                          "slapy-property-exclusive",
                                                          "repl-fractional-include-attr",
                                                          "repl-fractional-exclude-attr"));
                        result = 1;
                    }
            }

            // can't add repl-fractional-exclude-attr if setting
            // repl-fractional-include-attr
            if ((result == 0) &&
                (_propValueToSetMap.containsKey(
                    "repl-fractional-include-attr")) &&
                (_propValueToAddMap.containsKey(
                    "repl-fractional-exclude-attr"))) {
                // Setting include while adding to exclude.
                Vector replFractionalIncludeRequestedValues = (Vector)
                        _propValueToSetMap
                                .get("repl-fractional-include-attr");
                Vector replFractionalExcludeRequestedValues = (Vector)
                        _propValueToAddMap
                                .get("repl-fractional-exclude-attr");
                // This fails if include is set to a non-blank value, or if the first value added
                // to exclude is blank. Include "" with exclude added "cn" passes, while include
                // "cn" fails whatever is added.
                if ((!((String) replFractionalIncludeRequestedValues.elementAt(
                            0)).trim().equals("")) ||
                    (((String) replFractionalExcludeRequestedValues.elementAt(
                            0)).trim().equals(""))) {
                    displayNonVerboseErrorMessage(I18N.getString2(
                                                      "slapy-property-exclusive",
                                                      "repl-fractional-include-attr",
                                                      "repl-fractional-exclude-attr"));
                    result = 1;
                }
            }

            // can't add repl-fractional-include-attr if setting
            // repl-fractional-exclude-attr
            if ((result == 0) &&
                (_propValueToAddMap
                 .containsKey("repl-fractional-include-attr"))
                &&
                (_propValueToSetMap
                 .containsKey("repl-fractional-exclude-attr"))) {

                // Adding to include while setting exclude fails unless exclude is being set blank;
                // the values being added are not inspected.
                Vector replFractionalExcludeRequestedValues = (Vector)
                        _propValueToSetMap
                                .get("repl-fractional-exclude-attr");
                if (!((String) replFractionalExcludeRequestedValues.elementAt(
                            0)).trim().equals("")) {
                    displayNonVerboseErrorMessage(I18N.getString2(
                                                      "slapy-property-exclusive",
                                                      "repl-fractional-include-attr",
                                                      "repl-fractional-exclude-attr"));
                    result = 1;
                }
            }

            // First: To use set-prop, the property value must be unique
            // Second: the properties to set have the correct data type
            // according to the ldap attribute managed by the property
            Set propKeyNames = _propValueToSetMap.keySet();
            // Last check, per set property: first the allowed-name check, then count and type
            // checks depending on whether the property is multi-valued.
            Iterator propKeyNamesIterator = propKeyNames.iterator();
            while ((result == 0) && (propKeyNamesIterator
                    .hasNext())) {
                // Iteration order follows the HashMap, so when several properties are wrong, which
                // one is reported first is not fixed.
                String propName = (String) propKeyNamesIterator.next();

                // First check that the property is allowed
                if (!_allowedPropNames.contains(propName)) {
                    // Test if the attempt is to set auth-pwd
                    if (propName.equals(
                                "auth-pwd")) {
                        displayNonVerboseErrorMessage(I18N.getString1(
                                                          "slapy-property-not-writable-prop", propName));
                        displayNonVerboseErrorMessage(I18N.getString1(
                                                          "slapy-use-cmd-set-password", "auth-pwd-file"));
                    } else if (propName.equals(
                                   "enabled")) {
                        // Test if the attempt is to set the agreement state
                        Vector propValues = (Vector) _propValueToSetMap.get(
                                                propName);
                        // Only the first requested value of enabled is used to choose the hint:
                        // "on" points to enable-repl-agmt, "off" to disable-repl-agmt, and
                        // anything else prints both hints.
                        String propValue = (String) propValues.elementAt(0);
                        displayNonVerboseErrorMessage(I18N.getString2(
                                                          "slapy-property-cannot-be-modified-by", propName,
                                                          getName()));
                        if (propValue.equalsIgnoreCase(
                                    "on")) {
                            displayNonVerboseErrorMessage(I18N.getString1(
                                                              "slapy-use-cmd-enable-repl-agmt",
                                                              getClipParser().getCommandName() +
                                                              " enable-repl-agmt"));
                        } else if (propValue.equalsIgnoreCase(
                                       "off")) {
                            displayNonVerboseErrorMessage(I18N.getString1(
                                                              "slapy-use-cmd-disable-repl-agmt",
                                                              getClipParser().getCommandName() +
                                                              " disable-repl-agmt"));
                        } else {
                            displayNonVerboseErrorMessage(I18N.getString1(
                                                              "slapy-use-cmd-enable-repl-agmt",
                                                              getClipParser().getCommandName() +
                                                              " enable-repl-agmt"));
                            displayNonVerboseErrorMessage(I18N.getString1(
                                                              "slapy-use-cmd-disable-repl-agmt",
                                                              getClipParser().getCommandName() +
                                                              " disable-repl-agmt"));
                        }
                    } else {
                        // The attempt is performed on a unknown property
                        displayNonVerboseErrorMessage(I18N
                                                      .getString1("slapy-property-unknown", propName));
                        // Unknown names also print a pointer to the help-properties listing.
                        recommandHelpPropertiesUse(
                            12);
                    }

                    // Any name outside the allowed list fails, including auth-pwd and enabled,
                    // after their guidance has been shown.
                    result = 1;
                } else {
                    // Check that a single prop value is set to the property
                    // when it is not multi valued
                    Vector propValues = (Vector) _propValueToSetMap.get(
                                            propName);
                    // A single-valued property must receive exactly one value before its type is
                    // checked; "desc:a desc:b" stops at validatePropertyMonoValue.
                    if (!_multiValuedPropNames.contains(propName)) {
                        if (result == 0) {
                            result = validatePropertyMonoValue(
                                         propName, propValues);
                        }

                        // check that the value type is a correct one regarding
                        // the ldap attribute; the property value is unique
                        // when it is not multi valued
                        String propValue = (String) propValues.elementAt(0);
                        if (result == 0) {
                            // The type check reads the first value, which the count check just
                            // before has already validated.
                            result = validatePropertyMonoValueType(
                                         propName, propValue);
                        }
                    } else {

                        // check that value of set operation is correct
                        // regarding the ldap schema
                        if (result == 0) {
                            // Multi-valued set requests have every value checked against the
                            // property's type instead.
                            result = validateMultiValuedPropertiesType(
                                         propName, propValues);
                         }
                    }
                }
            }

        }


        return result;
    }

    /**
     * Checks the converted request against the agreement's current values: auth-protocol may not
     * switch to or from clear, blank requests that change nothing are dropped, and fractional
     * lists may change only on a disabled agreement, one kind at a time. Returns 6 for a rejected
     * state and may remove entries from slapyPropValueMap.
     */
    protected int validateOperandsRegardingCnConfig(HashMap slapyPropValueMap,
            Map replAgmtPropInfo) {
        // Current values arrive as String[]; only element 0 of each is used.
        int result = 0;

        // First check the auth-protocol property
        if (replAgmtPropInfo == null) {

            // The entry does not exist
            displayNonVerboseErrorMessage(I18N.getString2(
                                              "slapy-entity-does-not-exist-repl-agmt", _hostPort, _suffixDN));
            result = 5;
        }

        String requestedProtocol = null;
        String currentProtocol = null;
        String requestedBindDN = null;
        String currentBindDN = null;
        String requestedAuthPwd = null;
        String currentAuthPwd = null;

        // Each current auth value stays null unless it was fetched, which happens only when one of
        // the three auth properties is being set.
        if (replAgmtPropInfo.containsKey(
                    "auth-protocol")) {
            String auth_proto_vals[] = (String[])
                                       replAgmtPropInfo.get("auth-protocol");
            currentProtocol = auth_proto_vals[0];
        }

        if (replAgmtPropInfo.containsKey(
                    "auth-bind-dn")) {
            String auth_bind_dn_vals[] = (String[])
                                         replAgmtPropInfo.get("auth-bind-dn");
            currentBindDN = auth_bind_dn_vals[0];
        }

        if (replAgmtPropInfo
                .containsKey("auth-pwd")) {
            String auth_pwd_vals[] = (String[])
                                     replAgmtPropInfo.get("auth-pwd");
            currentAuthPwd = auth_pwd_vals[0];
        }

        // The protocol and password rules apply only when all three current auth values were read.
        if ((currentProtocol != null) && (currentBindDN != null) &&
                (currentAuthPwd != null)) {

            // A correct entry has been read
            // Retreive the requested values

            if (slapyPropValueMap.containsKey(
                        "auth-protocol")) {
                // Requested values are read after conversion, so an auth-pwd-file request shows up
                // here as auth-pwd.
                requestedProtocol = (String) ((Vector) slapyPropValueMap
                        .get("auth-protocol"))
                                            .elementAt(0);

            }

            if (slapyPropValueMap
                    .containsKey("auth-bind-dn")) {
                requestedBindDN = (String) ((Vector) slapyPropValueMap
                                            .get("auth-bind-dn"))
                                  .elementAt(0);
            }

            if (slapyPropValueMap
                    .containsKey("auth-pwd")) {
                requestedAuthPwd = (String) ((Vector) slapyPropValueMap
                                             .get("auth-pwd"))
                                   .elementAt(0);
            }

            // validate the requested auth-protocol value compared to the
            // directory value
            if ((requestedProtocol != null) &&
                    (!requestedProtocol.equalsIgnoreCase("clear")) &&
                    (currentProtocol.equalsIgnoreCase("clear"))) {

                // This combinaison is forbidden
                displayNonVerboseErrorMessage(I18N.getString2(
                                                  "slapy-state-property-value", "auth-protocol", currentProtocol));
                displayNonVerboseErrorMessage(I18N.getString2(
                                                  "slapy-not-allowed-value-property", requestedProtocol, "auth-protocol"));
                result = 6;
            }
            // Together with the check above, this forbids leaving or entering clear: current
            // "clear" with requested "ssl-simple" fails, current "ssl-simple" with requested
            // "clear" fails, and current "ssl-simple" with requested "ssl-client" passes.
            if ((result == 0)
                    && (requestedProtocol != null)
                    && (requestedProtocol.equalsIgnoreCase("clear"))
                    && (!currentProtocol.equalsIgnoreCase("clear"))) {
                // This combinaison is forbidden
                displayNonVerboseErrorMessage(I18N.getString2(
                                                  "slapy-state-property-value", "auth-protocol", currentProtocol));
                displayNonVerboseErrorMessage(I18N.getString2(
                                                  "slapy-not-allowed-value-property", requestedProtocol, "auth-protocol"));
                result = 6;
            }

            // Asking to clear a password that is already empty removes auth-pwd from the write, so
            // no change is sent.
            if ((result == 0) &&
                    (currentAuthPwd.equals("")) &&
                    (requestedAuthPwd != null) &&
                    (requestedAuthPwd.equalsIgnoreCase(""))) {
                // The password is already undefined: nothing to change
                slapyPropValueMap.remove("auth-pwd");
                requestedAuthPwd = null;
            }

            if (result == 0) {

                // Build the plan values of auth-bind-dn and auth-pwd if no
                // modification requested
                String planedProtocol = requestedProtocol;
                if (requestedProtocol == null) {
                    planedProtocol = currentProtocol;
                }
                String planedBindDN = requestedBindDN;
                if (requestedBindDN == null) {
                    planedBindDN = currentBindDN;
                }
                String planedAuthPwd = requestedAuthPwd;
                if (requestedAuthPwd == null) {
                    planedAuthPwd = currentAuthPwd;
                }

                boolean warningMissingBindDN = ((planedProtocol.equalsIgnoreCase(
                                                     "ssl-simple")) ||
                                                (planedProtocol.equalsIgnoreCase("clear"))) &&
                                               (planedBindDN.equals(""));
                boolean warningMissingAuthPwd = ((planedProtocol.equalsIgnoreCase(
                                                      "ssl-simple")) ||
                                                 (planedProtocol.equalsIgnoreCase("clear"))) &&
                                                (planedAuthPwd.equals(""));
                boolean warningNABindDN = (planedProtocol.equalsIgnoreCase(
                                               "ssl-client")) &&
                                          (!planedBindDN.equals(""));
                boolean warningNAAuthPwd = (planedProtocol.equalsIgnoreCase(
                                                "ssl-client")) &&
                                           (!planedAuthPwd.equals(""));
            }
        }

        // check if repl-fractional-include-attr or
        // repl-fractional-exclude-attr could be set
        if ((result == 0) &&
            ((slapyPropValueMap
              .containsKey("repl-fractional-include-attr")) ||
             (slapyPropValueMap.containsKey(
                 "repl-fractional-exclude-attr")))) {
            // Get the replication agreement state
            String agtValues[] = (String[])
                                 replAgmtPropInfo.get("enabled");
            // The enabled value and both fractional lists must have been fetched in performSubCmd,
            // since they are dereferenced without checks.
            String enableStateValue = agtValues[0];

            // Get the repl-fractional-include-attr & repl-fractional-exclude-attr
            // configured values
            String values[] = (String[])
                              replAgmtPropInfo.get("repl-fractional-include-attr");
            // A fractional list counts as configured when its first current value is not blank
            // after trimming.
            String replFractionalIncludeValue = values[0];
            values = (String[])
                     replAgmtPropInfo.get("repl-fractional-exclude-attr");
            String replFractionalExcludeValue = values[0];

            // check if either repl-fractional-include-attr and
            // repl-fractional-exclude-attr is already configured
            boolean isreplFractionalIncludeConfigured = false;
            if (!replFractionalIncludeValue.trim().equals(""))
                isreplFractionalIncludeConfigured = true;

            boolean isreplFractionalExcludeConfigured = false;
            if (!replFractionalExcludeValue.trim().equals(""))
                isreplFractionalExcludeConfigured = true;

            // check if the user uses the set-repl-agmt-prop subcommand to remove
            // repl-fractional-include-attr or repl-fractional-exclude-attr
            Vector replFractionalIncludeRequestedValues = (Vector)
                    slapyPropValueMap
                            .get("repl-fractional-include-attr");
            Vector replFractionalExcludeRequestedValues = (Vector)
                    slapyPropValueMap
                            .get("repl-fractional-exclude-attr");

            boolean replFractionalIncludeAskedToBeRemoved = false;
            boolean replFractionalExcludeAskedToBeRemoved = false;
            // A request counts as a removal when its first value is blank; a missing request
            // counts as neither removal nor change.
            if ((replFractionalIncludeRequestedValues != null) &&
                (((String) replFractionalIncludeRequestedValues
                  .elementAt(0)).trim().equals("")))
                replFractionalIncludeAskedToBeRemoved = true;
            if ((replFractionalExcludeRequestedValues != null) &&
                (((String) replFractionalExcludeRequestedValues
                  .elementAt(0)).trim().equals("")))
                replFractionalExcludeAskedToBeRemoved = true;

            // check the state of the repl agreement
            if ((result == 0) &&
                (enableStateValue.equalsIgnoreCase(
                    "on"))) {
                // Fractional lists can only change on a disabled agreement; an enabled state "on"
                // fails with 6 and points to disable-repl-agmt.
                displayNonVerboseErrorMessage(I18N.getString2(
                                                  "slapy-state-repl-agmt-enable", _hostPort, _suffixDN));
                displayNonVerboseErrorMessage(I18N.getString2(
                                                  "slapy-property-not-allowed-2",
                                                  "repl-fractional-include-attr",
                                                  "repl-fractional-exclude-attr"));
                displayNonVerboseErrorMessage(I18N.getString1(
                                                  "slapy-use-cmd-disable-repl-agmt",
                                                  getClipParser().getCommandName() +
                                                  " disable-repl-agmt"));
                result = 6;
            }

            // try to set repl-fractional-exclude-attr when
            // repl-fractional-include-attr is already configured (except when
            // removing values)
            if ((result == 0) &&
                (isreplFractionalIncludeConfigured) &&
                (replFractionalExcludeRequestedValues != null) &&
                (!replFractionalExcludeAskedToBeRemoved)
                && (!replFractionalIncludeAskedToBeRemoved)) {
                // With include already configured, a non-blank exclude request fails unless one of
                // the two lists is being cleared in the same command; the next block is the mirror
                // case.
                displayNonVerboseErrorMessage(I18N.getString1(
                                                  "slapy-state-repl-fractional-already-configured",
                                                  "repl-fractional-include-attr"));
                displayNonVerboseErrorMessage(I18N.getString1(
                                                  "slapy-property-not-allowed",
                                                  "repl-fractional-exclude-attr"));
                result = 6;
            }

            // try to set repl-fractional-include-attr when
            // repl-fractional-exclude-attr is already configured
            if ((result == 0) &&
                (isreplFractionalExcludeConfigured) &&
                (replFractionalIncludeRequestedValues != null) &&
                (!replFractionalExcludeAskedToBeRemoved)
                && (!replFractionalIncludeAskedToBeRemoved)) {
                displayNonVerboseErrorMessage(I18N.getString1(
                                                  "slapy-state-repl-fractional-already-configured",
                                                  "repl-fractional-exclude-attr"));
                displayNonVerboseErrorMessage(I18N.getString1(
                                                  "slapy-property-not-allowed",
                                                  "repl-fractional-include-attr"));
                result = 6;
            }

            // nothing to remove when repl-fractional-exclude-attr isn't
            // configured
            if ((result == 0) &&
                (!isreplFractionalExcludeConfigured) &&
                (replFractionalExcludeAskedToBeRemoved)) {
                // Removing a list that is not configured would change nothing, so the request is
                // dropped from the write.
                slapyPropValueMap
                .remove("repl-fractional-exclude-attr");
            }

            // nothing to remove when repl-fractional-include-attr isn't
            // configured
            if ((result == 0) &&
                (!isreplFractionalIncludeConfigured) &&
                (replFractionalIncludeAskedToBeRemoved)) {
                slapyPropValueMap
                .remove("repl-fractional-include-attr");
            }

        }

        // Returns 0, or 6 when a protocol or fractional rule rejected the request.
        return result;
    }

    /**
     * Turns the three converted CLI maps into the single write map: set entries are copied, with
     * auth-pwd-file replaced by the password read from the file. Then every property named by any
     * operator is merged with its current server values by convertPropValueMapOpKeyInOpSet.
     * Returns 1 if the password file cannot be read.
     */
    protected int buildPropValueMapForSlapy(HashMap cliPropValueMaps[],
                                            Map replAgmtPropInfo, Map slapyPropValueMap) {
        int result = 0;

        // Init the variable in which cli property values to modify are stored
        HashMap slapyPropValueToAddMap = new HashMap();
        HashMap slapyPropValueToRemMap = new HashMap();
        HashMap slapyPropValueToSetMap = new HashMap();

        // The input array is in add, remove, set order, as built by
        // convertPropertiesValuesForSlapy.
        HashMap cliPropValueToAddMap = cliPropValueMaps[0];
        HashMap cliPropValueToRemMap = cliPropValueMaps[1];
        HashMap cliPropValueToSetMap = cliPropValueMaps[2];

        // -------------------------------------------------------------
        // Manage the properties with set operator
        // -------------------------------------------------------------

        // Case of auth-pwd-file, consider the new content of the file
        Set cliPropertyNamesToSetSet = cliPropValueToSetMap.keySet();
        // Set requests go first so that the file read can fail before any merging is done.
        Iterator propertiesIterator = cliPropertyNamesToSetSet.iterator();
        while (propertiesIterator.hasNext()) {
            String cliPropName = (String) propertiesIterator.next();
            Vector propValues = (Vector) cliPropValueToSetMap.get(cliPropName);

            if (cliPropName.equals("auth-pwd-file")) {

                // Read the password from the file given by the user
                String authPwdFile = (String) propValues.elementAt(0);
                // A blank file name means "no password" and is stored as auth-pwd with the same
                // blank value, rather than reading a file.
                if (authPwdFile.trim().equals("")) {
                    // Convert it into the auth-pwd attribute undefined case
                    slapyPropValueToSetMap.put("auth-pwd", propValues);
                } else {
                    try {
                        // The file's content becomes the only value of auth-pwd; auth-pwd-file
                        // itself is never sent.
                        String pwd = readPasswordInFile(authPwdFile);

                        Vector values = new Vector();
                        values.addElement(pwd);
                        slapyPropValueToSetMap.put("auth-pwd", values);

                    } catch (FileNotFoundException fnfe) {
                        // Can't access the password file: the command fails
                        displayNonVerboseErrorMessage(I18N.getString2(
                                                          "slapy-invalid-type-value", authPwdFile, "auth-pwd-file"));
                        // Either read failure reports the path as an invalid auth-pwd-file value
                        // with code 1; the loop goes on so other set entries are still copied, but
                        // no merging runs.
                        result = 1;
                    } catch (IOException ioe) {
                        // The password can't be read: the command fails
                        displayNonVerboseErrorMessage(I18N.getString2(
                                                          "slapy-invalid-type-value", authPwdFile, "auth-pwd-file"));
                        result = 1;
                    }
                }
            } else {

                // Every other set property is sent as requested, with its Vector shared, not
                // copied.
                slapyPropValueToSetMap.put(cliPropName, propValues);
            }
        }

        // -------------------------------------------------------------
        // Manage the properties with add operator
        // -------------------------------------------------------------
        Set cliPropertyNamesToAddSet = cliPropValueToAddMap.keySet();
        // Add and remove entries are copied unchanged into their own maps.
        Iterator propertiesIterator2 = cliPropertyNamesToAddSet.iterator();
        while (propertiesIterator2.hasNext()) {
            String cliPropName = (String) propertiesIterator2.next();
            Vector propValues = (Vector) cliPropValueToAddMap.get(cliPropName);
            slapyPropValueToAddMap.put(cliPropName, propValues);
        }

        // -------------------------------------------------------------
        // Manage the properties with rem operator
        // -------------------------------------------------------------
        Set cliPropertyNamesToRemSet = cliPropValueToRemMap.keySet();
        Iterator propertiesIterator3 = cliPropertyNamesToRemSet.iterator();
        while (propertiesIterator3.hasNext()) {
            String cliPropName = (String) propertiesIterator3.next();
            Vector propValues = (Vector) cliPropValueToRemMap.get(cliPropName);
            slapyPropValueToRemMap.put(cliPropName, propValues);
        }

        Set addPropNames = slapyPropValueToAddMap.keySet();
        Set remPropNames = slapyPropValueToRemMap.keySet();
        Set setPropNames = slapyPropValueToSetMap.keySet();
        // Union of every name touched by any operator, so a property that is both added to and
        // removed from gets one merge.
        Set propNamesSet = new HashSet();
        propNamesSet.addAll(addPropNames);
        propNamesSet.addAll(remPropNames);
        propNamesSet.addAll(setPropNames);

        Iterator it = propNamesSet.iterator();
        HashMap slapyPropValueMaps[] = {slapyPropValueToAddMap,
                                        slapyPropValueToRemMap, slapyPropValueToSetMap};
        // Merging stops at the first non-zero result and that code is returned.
        while ((it.hasNext()) && (result == 0)) {
            String propName = (String) it.next();
            // Null when the property was not fetched in performSubCmd; the merge receives it as
            // is.
            String[] currentValues = (String[])
                                     replAgmtPropInfo.get(propName);
            // The three operator maps and the current values go in, and the merged result goes
            // into slapyPropValueMap, keyed by property name, which later code reads as a Vector.
            result = convertPropValueMapOpKeyInOpSet(propName, slapyPropValueMaps,
                     slapyPropValueMap, currentValues, "");
        }

        return result;
    }

    /**
     * Returns the add, remove and set maps in that order with CLI keywords replaced by stored
     * values: auth-bind-dn "undefined" becomes "", repl-schedule "always" becomes "*", and the
     * transport-compression names become "0" to "3".
     */
    protected HashMap[] convertPropertiesValuesForSlapy() {
        HashMap resMap[] = new HashMap[3];

        // Copy the maps of values to add, remove and set
        resMap[0] = new HashMap(_propValueToAddMap);
        resMap[1] = new HashMap(_propValueToRemMap);
        resMap[2] = new HashMap(_propValueToSetMap);

        // For auth-bind-dn=undefined the value is undefine="" in cn=config
        convertCliPropValueInSlapyPropValue(resMap[2],
                                            "auth-bind-dn", "undefined",
                                            "");

        // For repl-schedule always is stored "*" in cn=config
        convertCliPropValueInSlapyPropValue(resMap[0],
                                            "repl-schedule", "always", "*");
        // repl-schedule is converted under all three operators because it is multi-valued;
        // auth-bind-dn and transport-compression are converted only when set.
        convertCliPropValueInSlapyPropValue(resMap[1],
                                            "repl-schedule", "always", "*");
        convertCliPropValueInSlapyPropValue(resMap[2],
                                            "repl-schedule", "always", "*");

        // For transport-compression in cn=config no-compression=0
        convertCliPropValueInSlapyPropValue(
            resMap[2],
            "transport-compression",
            "no-compression",
            "0");

        // For transport-compression in cn=config default-compression=1
        convertCliPropValueInSlapyPropValue(
            resMap[2],
            "transport-compression",
            "default-compression",
            "1");

        // For transport-compression in cn=config best-speed=2
        convertCliPropValueInSlapyPropValue(
            resMap[2],
            "transport-compression",
            "best-speed",
            "2");

        // For transport-compression in cn=config best-compression=3
        convertCliPropValueInSlapyPropValue(
            resMap[2],
            "transport-compression",
            "best-compression",
            "3");

        // Example: a set of transport-compression "Best-Speed" comes back as "2", since matching
        // ignores case.
        return resMap;
    }


    /**
     * Replaces, inside the Vector stored under propName, each value equal to cliPropCstValue
     * ignoring case with slapyPropCstValue. A missing key or a null Vector leaves the map
     * untouched.
     */
    private void convertCliPropValueInSlapyPropValue(HashMap newPropValueMap,
            String propName,
            String cliPropCstValue,
            String slapyPropCstValue) {

        if (newPropValueMap.containsKey(propName)) {
            Vector values = (Vector) newPropValueMap.get(propName);
            // Every matching element is replaced, not only the first, so repl-schedule values
            // "always" and "ALWAYS" both become "*".
            if (values != null) {
                // Perform the replacement cliPropCstValue by slapyPropCstValue
                int pos = 0;
                while (pos < values.size()) {
                    // Values are cast to String, so each element of the Vector must be a String.
                    if ( ((String) values.elementAt(pos))
                            .equalsIgnoreCase(cliPropCstValue)) {
                        values.setElementAt(slapyPropCstValue, pos);
                    }

                    pos++;
                }
            }
        }
    }
}
