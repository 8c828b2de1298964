package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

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
 * <code>CmdSetIndexProp</code> class manages the sub-command 'set-index-prop'.
 */
class CmdSetIndexProp  extends CmdIndex {

    // List of allowed properties
    protected Vector _allowedPropNames;

    // List of multi-valued properties
    protected Vector _multiValuedPropNames;

    // Instance variables to store values from CLI
    private String _suffixDN = null;
    private String _dbName = null;
    private String _attrName = null;
    private HashMap _propValueToAddMap = null;
    private HashMap _propValueToRemMap = null;
    private HashMap _propValueToSetMap = null;

    /**
     * Instantiate the <code>CmdSetIndexProp</code> object.
     */
    public CmdSetIndexProp() {
        registerBooleanOption(OPTION_BACKEND, false, true);
        registerAliasOption(ALIAS_BACKEND, OPTION_BACKEND);

        // Populate the name of allowed properties
        _allowedPropNames = new Vector();
        // These single-valued names are the only ones accepted in the set map besides the
        // multi-valued ones below.
        _allowedPropNames.addElement("desc");
        _allowedPropNames.addElement("all-ids-threshold");
        _allowedPropNames.addElement("approx-enabled");
        _allowedPropNames.addElement("eq-enabled");
        _allowedPropNames.addElement("pres-enabled");
        _allowedPropNames.addElement("sub-enabled");
        _allowedPropNames.addElement("all-ids-threshold-eq");
        _allowedPropNames.addElement("all-ids-threshold-pres");
        _allowedPropNames.addElement("all-ids-threshold-sub");

        // Populate the name of multi-valued properties
        _multiValuedPropNames = new Vector();
        _multiValuedPropNames.addElement("matching-rule");

        // Command needs at least 3 operands
        setOperandMinCount(3);
    }

    // ***************************************************
    // *** Methods related to command line management  ***
    // ***************************************************
    @Override
    public String getName() {
        return "set-index-prop";
    }

    @Override
    protected String getSynopsis() {
        // Operand 2 is repeated inside brackets to show that more property assignments may follow.
        return getOperandHelpArgument(0)
                + " "
                + getOperandHelpArgument(1)
                + " "
                + getOperandHelpArgument(2)
                + " ["
                + getOperandHelpArgument(2)
                + "...]";
    }

    /**
     * Returns a string which is a corresponding entry of an operand in the
     * synopsis.
     * @param pos is the index of the limiting argument in the synopsis.
     */
    @Override
    protected String getOperandHelpArgument(int pos) {
        String msg;

        switch (pos) {
          // Positions 3 and 4 describe the add and remove operand forms; they do not appear in the
          // synopsis above.
          case 2:
            msg = OPERAND_PROP_VAL;
            break;

          case 3:
            msg = OPERAND_PROP_ADD_VAL;
            break;

          case 4:
            msg = OPERAND_PROP_REM_VAL;
            break;

          default:
            msg = super.getOperandHelpArgument(pos);
        }
        return msg;
    }

    /**
     * Returns a custom description associated to one of the operand of the
     * command.
     * @param pos is the index of the limiting argument in the synopsis
     */
    @Override
    protected String getOperandHelpDescription(int pos) {
        String msg = null;
        try {
                switch(pos) {

                  case 2:
                    // {1}: Command interface identifier
                    // {2}: Help properties command name
                    msg = I18N.getString2("operand-help-desc-prop-value-to-set",
                                          "IDX",
                                          getClipParser().getCommandName()
                                          + " help-properties");
                    break;

                  case 3:
                    msg =I18N.getString("operand-help-desc-prop-value-to-add");
                    break;

                  case 4:
                    msg = I18N.getString("operand-help-desc-prop-value-to-rem");
                    break;

                  default:
                    msg = super.getOperandHelpDescription(pos);
                }
        } catch (MissingResourceException mre) {
          msg = null;
        }
        return msg;
    }

    /**
     * Init and validate some options and operands.
     * Operands values syntax are not verified.
     * @return a result code. 0 means no problem occurred. 1 means invalid
     *         syntax detected. All other values means invoked subcommands
     *         returns a non success code.
     */
    @Override
    protected int initAndValidateOptionsAndOperands() {

        int result = 0;

        ///////////////////
        //   Check the --backend option (if needed) and init object variables
        if (isBackendOptionRequired()) {
            // The first operand holds either a backend name or a suffix DN; only one of _dbName or
            // _suffixDN is filled here.
            _dbName = getBackendName();
        } else {
            _suffixDN = getSuffixDN();
        }
        _attrName = getAttrName();

        ///////////////////
        //   Get operands
        ArrayList propValueList = getPropListToSet();

        ///////////////////
        //   Check properties syntax
        if (result == 0) {
            // Syntax must be valid before the operands are split into add, remove and set maps.
            result = validatePropertiesSyntax(propValueList);
        }
        if (result == 0) {
            HashMap mapRes[] = buildAllPropValueMap(propValueList);
            _propValueToAddMap = mapRes[0];
            _propValueToRemMap = mapRes[1];
            _propValueToSetMap = mapRes[2];
        }

        ///////////////////
        //   Check operands values type
        if (result == 0) {
            // Value types are checked only after the maps are built, because the check reads them.
            result = validateOperandValuesType();
        }

        return result;
    }


    /**
     * Get Suffix DN from command line.
     * @return the normalized suffix DN, or the suffix DN as typed in command
     *         line if it cannot be normalized.
     */
    protected String getSuffixDN() {
        // Be careful if change in operands position
        String suffixDN = (String)getOperands().get(0);
        // If normalization fails, null is returned and the raw DN is kept;
        // validateOperandValuesType later rejects it if it is not a valid DN.
        String normalizedsuffixDN = normalizeAndGetJNDIStringName(suffixDN, 0);

        if (normalizedsuffixDN != null) {
            return normalizedsuffixDN;
        } else {
            return suffixDN;
        }
    }

    /**
     * Get the backend name from command line.
     * @return the backend as typed in command line.
     */
    protected String getBackendName() {
        // Be careful if change in operands position
        return ((String)getOperands().get(0));
    }

    /**
     * Get attribute name from command line.
     * @return the attribute as typed in command line.
     */
    protected String getAttrName() {
        // Be careful if change in operands position
        return ((String)getOperands().get(1));
    }


    /**
     * Get all properties to set from command line (they contain raw values).
     */
    private ArrayList getPropListToSet() {
        ArrayList propValueList = null;
        ArrayList operandList = getOperands();
        // Operands from index 2 onward are property assignments. This returns null when there are
        // none, although setOperandMinCount(3) normally guarantees at least one.
        if (operandList.size() > 2) {
            propValueList = new ArrayList(operandList.subList(2, operandList.size()));
        }
        return propValueList;
    }


    /**
     * Verify Suffix entry exists before trying to set index property.
     * @return a result code. 0 means no problem occurred. Other values
     *         report the failure.
     */
    @Override
    protected int performSubCmd()
        throws Exception {

        int result = 0;

        ///////////////
        //   Instantiate the slapyContext
        if (result == 0) {
            result = performSlapyContext();
        }

        ///////////////
        //   Collect all suffixes and backends info
        Map suffixesInfoMap = null;
        if ( (result == 0) ) {
            try {
                HashSet hashset = new HashSet();
                if (isBackendOptionRequired()) {
                  hashset.add("db-name");
                }
                suffixesInfoMap = _slapyContext.listSuffixes(hashset);
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        ////////////////
        // Detect if DB name exists (when the backend name is given)
        if ((result == 0) && (_suffixDN == null)) {
            // Setting result to 4 does not skip the lookup below, so getSuffixDNFromCnConfig may
            // receive a null map. The message can then be shown twice.
            if (suffixesInfoMap == null) {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist",
                                                               _dbName));
                result = 4;
            }

            // Retrieve the suffix based on backend's name
            _suffixDN = getSuffixDNFromCnConfig(_dbName, suffixesInfoMap);
            if (_suffixDN == null) {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist",
                                                               _dbName));
                result = 4;
            }
        }

        ////////////////
        // Detect if SUFFIX entry exists
        if (result == 0) {
            if (suffixesInfoMap == null) {
                displayNonVerboseErrorMessage(
                        I18N.getString1("slapy-entity-does-not-exist-suffix",
                                        _suffixDN));
                result = 4;
            } else if (!checkMapContainsKey(suffixesInfoMap, _suffixDN)) {
                displayNonVerboseErrorMessage(
                        I18N.getString1("slapy-entity-does-not-exist-suffix",
                                        _suffixDN));
                result = 4;
            }
        }

        ///////////////
        //   Collect all current indexes info
        Map indexesInfoMap = null;
        if ( (result == 0) ) {
            try {
                HashSet hashset = new HashSet();
                hashset.add("approx-enabled");
                hashset.add("eq-enabled");
                hashset.add("pres-enabled");
                hashset.add("sub-enabled");
                hashset.add("all-ids-threshold-eq");
                hashset.add("all-ids-threshold-pres");
                hashset.add("all-ids-threshold-sub");
                hashset.add("matching-rule");
                hashset.add("system");
                indexesInfoMap = _slapyContext.getIndexProperties(_suffixDN,
                                                          _attrName,
                                                          hashset);
            } catch (SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                // Exception ids 6, 19 and 23 map to the missing suffix, suffix without backend and
                // missing index messages, all with code 4. Any other id goes to the generic
                // handler.
                switch (exceptionId) {

                  case 6:
                    displayNonVerboseErrorMessage(
                            I18N.getString1("slapy-entity-does-not-exist-suffix",
                                            _suffixDN));
                    result = 4;
                    break;

                  case 19:
                    displayNonVerboseErrorMessage(
                            I18N.getString1("slapy-suffix-with-no-backend",
                                            _suffixDN));
                    result = 4;
                    break;

                  case 23:
                    displayNonVerboseErrorMessage(
                            I18N.getString2("slapy-entity-does-not-exist-index",
                                            _attrName,
                                            _suffixDN));
                    result = 4;
                    break;

                  default:
                    // Manage the exception
                    result = manageSlapyException(pe);
                }
            }
        }

        //////////////
        // Check specific incompatible options regarding the attribute defined
        // in indexes info map
        if (result == 0) {
            result = validateOperandsRegardingCnConfig(indexesInfoMap);
        }

        ///////////////
        // Convert all properties specific values (from CLI to SlapyContext)
        Hashtable convertedPropValueMap = new Hashtable();
        if (result == 0) {
           convertedPropValueMap = convertPropertiesValuesForSlapy();
        }

        ///////////////
        //  Check multi-valued properties against the current matching-rule values
        if (result == 0) {
          result = checkMultiValuedPropBelongCnConfig(convertedPropValueMap,
                                                      indexesInfoMap);
        }

        /////////////////
        // Init HashMap for SlapyContext call
        if (result == 0) {
            Hashtable propertiesMap = new Hashtable();
            Set propertieNames = convertedPropValueMap.keySet();

            // Iterate on all properties
            if (propertieNames != null) {
                Iterator propertiesItems = propertieNames.iterator();
                while (propertiesItems.hasNext()) {
                    // Loop on all properties
                    String propName = (String) propertiesItems.next();

                    // Get the current vector of value
                    Vector propValues =
                            (Vector) convertedPropValueMap.get(propName);

                    // Assign the property and its values to the properties map
                    if (propName.equals("matching-rule")) {
                        // Multi-valued property case
                        String[] values = new String[propValues.size()];
                        for (int pos = 0; pos < values.length; pos++) {
                            values[pos] = (String) propValues.elementAt(pos);
                        }
                        propertiesMap.put(propName, values);
                    } else {
                        // Mono-valued property case
                        String value = (String) propValues.elementAt(0);
                        propertiesMap.put(propName, value);
                    }
                }
            }

            // Launch command
            try {
                // The verbose message names the backend when one was given, otherwise the suffix;
                // _suffixDN has been resolved by this point in both cases.
                if (_dbName != null) {
                    displayVerboseMessage(I18N.getString2("slapy-op-"+this.getName()+"-running",
                                                          _dbName, _attrName));
                } else {
                    displayVerboseMessage(I18N.getString2("slapy-op-"+this.getName()+"-running",
                                                          _suffixDN, _attrName));
                }

                _slapyContext.setIndexProperties(_suffixDN,
                                                 _attrName,
                                                 propertiesMap);
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }

            //////
            // Set impact message and recommendations
            if (result == 0) {
                displayNonVerboseMessage(I18N.getString("slapy-impact-modify-index-conf"));

                // Changing the index configuration does not rebuild existing index data, so the
                // matching reindex command line is printed for the user.
                String cmdToRun = getClipParser().getCommandName()
                                    + " reindex --attr "
                                    + _attrName
                                    + " "
                                    + _suffixDN;
                displayNonVerboseMessage(I18N.getString1("slapy-use-cmd-reindex",
                                                         cmdToRun));
            }
        }  // End if

        return result;
    }

    protected int validateOperandValuesType() {
        int result = 0;

        // {1}: Incorrect value
        // {2}: operand type

        ///////////
        // Validate suffix DN
        if ((_suffixDN != null)) {
            // Only the suffix form is checked here; a backend name has no DN syntax to validate.
            if (!validateDNValue(_suffixDN)) {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value",
                                                           _suffixDN,
                                                           OPERAND_SUFFIX_DN));
                result = 1;
            }
        }

        ///////////
        // Validate multi-valued properties
        if (result == 0) {
          result = checkMultiValuedPropType(_propValueToAddMap,
                                            _propValueToRemMap,
                                            _multiValuedPropNames);
        }

        ///////////
        // Check property set operator values type
        if ((result == 0) && (_propValueToSetMap != null)) {

            // Control entry set is composed only with allowed properties
            Set propertieNames = _propValueToSetMap.keySet();
            if (propertieNames != null) {
                Iterator propNamesIterator = propertieNames.iterator();
                // The loop stops at the first error, so only one problem is reported per run.
                while (propNamesIterator.hasNext()
                   &&  (result == 0)) {

                    String propName = (String) propNamesIterator.next();

                    // A name accepted as neither a single-valued nor a multi-valued property is
                    // rejected. "system" gets a not-writable message instead of an
                    // unknown-property one.
                    if (!_allowedPropNames.contains(propName)
                            && !_multiValuedPropNames.contains(propName)) {
                    // Report if unknown/system property
                    // {1}: property name
                        if (propName.equals("system")) {
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-property-not-writable-prop",
                                                                          propName));
                        } else {
                            // {1}: property name
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-property-unknown",
                                                                          propName));
                        }

                        result = 1;
                        recommandHelpPropertiesUse(13);
                    }

                    // Test value's syntax
                    if (result == 0) {
                        Vector propValues = (Vector)_propValueToSetMap.get(propName);
                        // Multi-valued are treated elsewhere
                        if (!propName.equals("matching-rule")) {
                            result = validatePropertyMonoValueType(propName,
                                                                             (String)propValues.elementAt(0));
                        }
                    } // End if
                } // End while
            }
        }
        return result;
    }

    protected int validateOperandsRegardingCnConfig(Map indexesInfoMap) {
        int result = 0;

        if ((result == 0) && (indexesInfoMap != null)) {
            ///////
            // Check no property to modify for a system index
            String systemValue =
                ((String[])indexesInfoMap.get("system"))[0];
            if (systemValue.equalsIgnoreCase("true")) {
                _propValueToSetMap.keySet();
                // A system index refuses any change to its indexer types or thresholds and returns
                // 6. Other allowed properties, such as desc or matching-rule, are not blocked
                // here.
                if ( (_propValueToSetMap.containsKey("approx-enabled"))
                    || (_propValueToSetMap.containsKey("eq-enabled"))
                    || (_propValueToSetMap.containsKey("pres-enabled"))
                    || (_propValueToSetMap.containsKey("sub-enabled"))
                    || (_propValueToSetMap.containsKey("system"))
                    || (_propValueToSetMap.containsKey("all-ids-threshold-eq"))
                    || (_propValueToSetMap.containsKey("all-ids-threshold-pres"))
                    || (_propValueToSetMap.containsKey("all-ids-threshold-sub"))) {

                    displayNonVerboseErrorMessage(I18N.getString1("slapy-state-index-system",
                                                               _attrName));
                    displayNonVerboseErrorMessage(I18N.getString("slapy-info-impossible-modify-system-index"));
                    result = 6;
                }
            }

            ///////
            // Check that type and allids are compatible (if in setMap)
            if (result == 0) {
              // The three type and threshold pairs are checked in turn, and the first non-zero
              // result stops the rest.
              result = checkTypeAndAllIdsCompat("eq-enabled",
                                                "all-ids-threshold-eq",
                                                indexesInfoMap);
            }
            if (result == 0) {
              result = checkTypeAndAllIdsCompat("pres-enabled",
                                                "all-ids-threshold-pres",
                                                indexesInfoMap);
            }
            if (result == 0) {
              result = checkTypeAndAllIdsCompat("sub-enabled",
                                                "all-ids-threshold-sub",
                                                indexesInfoMap);
            }
        }  // End of result changes

        return result;
    }

    // We need to verify that the values related to multi-valued properties
    // are valid
    private int checkMultiValuedPropBelongCnConfig(Map slapyPropValueMap,
                                                   Map indexesInfoMap) {
        // Relies on indexesInfoMap being non-null and holding matching-rule, which the earlier
        // steps of performSubCmd ensure when result is still 0.
        String[] currentValues =
            (String[])indexesInfoMap.get("matching-rule");

        // Index order 0 add, 1 remove, 2 set mirrors the array returned by buildAllPropValueMap.
        HashMap[] slapyPropValueMaps = new HashMap[3];
        slapyPropValueMaps[0] = _propValueToAddMap;
        slapyPropValueMaps[1] = _propValueToRemMap;
        slapyPropValueMaps[2] = _propValueToSetMap;

        int result = 0;
        // All three maps are dereferenced unguarded, so buildAllPropValueMap must always return
        // non-null maps.
        if ( _propValueToAddMap.containsKey("matching-rule")
          || _propValueToRemMap.containsKey("matching-rule")
          || _propValueToSetMap.containsKey("matching-rule")) {
                // Merges the add, remove and set requests for matching-rule against the current
                // values into slapyPropValueMap. The maps are passed in the fixed order add,
                // remove, set.
                result = convertPropValueMapOpKeyInOpSet("matching-rule",
                                                         slapyPropValueMaps,
                                                         slapyPropValueMap,
                                                         currentValues,
                                                         "");
        }

        return result;
    }

    /////
    // Check compatible values for the two index's properties
    private int checkTypeAndAllIdsCompat(String typePropName,
                                         String allIdsPropName,
                                         Map indexesInfoMap) {
        int result = 0;

        // Runs only when the request names the threshold or its index type; otherwise the current
        // index state is never read, so a missing key in indexesInfoMap cannot matter.
        if ( (_propValueToSetMap.containsKey(allIdsPropName))
          || (_propValueToSetMap.containsKey(typePropName)  )) {

            // Get current values of type and allids before backend modification
            String typeValue = ((String[])indexesInfoMap.get(typePropName))[0];
            String allidsTypeValue =((String[])indexesInfoMap.get(allIdsPropName))[0];

            // Get values to be set
            String requestedAllidsTypeValue = null;
            String requestedTypeValue = null;

            if (_propValueToSetMap.containsKey(typePropName)) {
                requestedTypeValue = (String)((Vector)_propValueToSetMap.get(typePropName)).elementAt(0);
            }
            if (_propValueToSetMap.containsKey(allIdsPropName)) {
                requestedAllidsTypeValue = (String)((Vector)_propValueToSetMap.get(allIdsPropName)).elementAt(0);
            }

            // {1}: Indexers property
            // {2}: All Ids property
            if ((_propValueToSetMap.containsKey(allIdsPropName)) && !requestedAllidsTypeValue.trim().equals("")) {

                //////
                // Report error if asked @allids-prop and asked @xxx-type prop = off (not possible)
                if ((result == 0) && (requestedTypeValue != null) && requestedTypeValue.equalsIgnoreCase("off")) {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-property-values-incompatible",
                                                               typePropName,
                                                               allIdsPropName));
                    result = 1;
                }
                //////
                // Report error if asked @allids-prop but backend @xxx-type prop is set to "off" value
                // {1}: Indexers property
                // {2}: Indexers property value
                if ((result == 0) && (requestedTypeValue == null) && typeValue.equalsIgnoreCase("off")) {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-state-property-value",
                                                               typePropName,
                                                               typeValue));
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-property-not-applicable-prop",
                                                               allIdsPropName));
                    result = 6;
                }
            }

            // The effective type is the requested value if given, else the stored one. When it
            // ends up "off" and the stored threshold is neither "N/A" nor "inherited", only a
            // notice is shown that the threshold becomes "N/A"; result stays 0.
            if ((result == 0) && ( ((_propValueToSetMap.containsKey(typePropName)) && requestedTypeValue.equalsIgnoreCase("off"))
                                          || (!_propValueToSetMap.containsKey(typePropName) && typeValue.equalsIgnoreCase("off")))
                                        && !allidsTypeValue.equalsIgnoreCase("N/A")
                                        && !allidsTypeValue.equalsIgnoreCase("inherited")) {

                // {1} = index property name
                // {2} = off
                // {3} = all-ids property name
                // {4} = N/A
                displayNonVerboseErrorMessage(I18N.getStringN("slapy-impact-set-prop-automatic-set",
                                                              new String[] { typePropName,
                                                                             "off",
                                                                             allIdsPropName,
                                                                             "N/A" }));

            }
        }
        return result;
    }

    // Mapping between cli property values and slapy property values are needed
    protected Hashtable convertPropertiesValuesForSlapy() {
        // Copy of the set map
        Hashtable newPropValueMap = new Hashtable(_propValueToSetMap);

        // Convert 'all-ids-threshold' property
        convertCliPropValueInSlapyPropValue(newPropValueMap,
                                            "all-ids-threshold",
                                            "inherited",
                                            "inherited");
        // Convert 'all-ids-threshold-sub' property
        convertCliPropValueInSlapyPropValue(newPropValueMap,
                                            "all-ids-threshold-sub",
                                            "inherited",
                                            "inherited");
        // Convert 'all-ids-threshold-eq' property
        convertCliPropValueInSlapyPropValue(newPropValueMap,
                                            "all-ids-threshold-eq",
                                            "inherited",
                                            "inherited");
        // Convert 'all-ids-threshold-pres' property
        convertCliPropValueInSlapyPropValue(newPropValueMap,
                                            "all-ids-threshold-pres",
                                            "inherited",
                                            "inherited");
        return newPropValueMap;
    }

    private void convertCliPropValueInSlapyPropValue(Hashtable newPropValueMap,
                                             String propName,
                                             String cliPropCstValue,
                                             String slapyPropCstValue) {
        // Replace the CLI constant value by the slapy one
        if (newPropValueMap.containsKey(propName)) {
            Vector values = (Vector)newPropValueMap.get(propName);
            String value = (String)values.elementAt(0);
            // The comparison ignores case, so a CLI value of "Inherited" is stored as the exact
            // constant.
            if (value.equalsIgnoreCase(cliPropCstValue)) {
                values.clear();
                values.addElement(slapyPropCstValue);
            }
        }
    }
}
