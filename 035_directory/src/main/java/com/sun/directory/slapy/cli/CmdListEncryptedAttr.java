/*
 * Implements the list-encrypted-attrs command, which shows the encrypted attributes of directory
 * suffixes as a table. Operands are suffix DNs, or database names when -b is given.
 * initAndValidateOptionsAndOperands must run first, since it fills _suffixDNs or _dbNames from the
 * operands. performSubCmd then checks those operands against the server's suffix list, fetches
 * each suffix's encrypted attributes and drops the cleartext ones. It prints the result through a
 * TablePrinter, using printColumnName for the header and the list* methods for the rows.
 * _propToDisplay fixes which properties are shown and their column order.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The CmdListEncryptedAttr class defines the command for listing
 * information related to encrypted attributes.
 *
 */
class CmdListEncryptedAttr extends CmdEncryptedAttr {

    ////////////////////
    //      FIELD     //
    ////////////////////

    /* List of encrypted attribute properties to display (by default). */
    private Vector _propToDisplay;
    /**
     * Suffix DNs to report on. They come from the operands in suffix mode, from resolved database
     * names in backend mode, or, with no operand, from every suffix that has a database name.
     */
    private ArrayList _suffixDNs = null;
    /**
     * Operands read as database names. Set only when the backend option is on; otherwise it stays
     * null.
     */
    private ArrayList _dbNames = null;

    ////////////////////
    //  CONSTRUCTORS  //
    ////////////////////

    /* Constructs a new instance of the `CmdListEncryptedAttr' object. */
    public CmdListEncryptedAttr() {
        // -E/--record switches the output to one row per attribute property (suffix, attribute,
        // property, value) instead of one row per attribute.
        registerBooleanOption("--record", false);
        registerAliasOption("-E", "--record");

        // With -b the operands are database names rather than suffix DNs; performSubCmd maps them
        // to suffixes.
        registerBooleanOption("--backend", false, true);
        registerAliasOption("-b", "--backend");

        // The order of this vector sets the order of the property columns in both the header and
        // each row.
        _propToDisplay = new Vector();
        _propToDisplay.addElement("algorithm");
        _propToDisplay.addElement("desc");

        // Zero operands is accepted; then every suffix that has a database name is listed.
        setOperandMinCount(0);
    }

    ///////////////////////////////////
    // METHODS for the CmdBase CLASS //
    ///////////////////////////////////

    @Override
    public String getName() {
        return "list-encrypted-attrs";
    }

    @Override
    protected String getSynopsis() {
        return "[-E] [" + getOperandHelpArgument(0) + "...]";
    }


    @Override
    protected String getOperandHelpArgument(int index) {
        // Index 1 gets no help token; every other index uses the inherited one.
        switch (index) {
        case 1:
            return null;
        default:
            return super.getOperandHelpArgument(index);
        }
    }

    @Override
    protected int initAndValidateOptionsAndOperands() {
        int result = 0;

        // In backend mode the suffixes are known only after the server is queried, so _suffixDNs
        // stays null here and validateOperandValuesType returns 0. The real DN check runs later,
        // in performSubCmd.
        if (isBackendOptionRequired()) {
            _dbNames = new ArrayList(getOperands());
        }
        else {
            _suffixDNs = getSuffixDNs();
        }
        if (result == 0) {
            result = validateOperandValuesType();
        }

        return result;
    }

    /**
     * Copies the operands and replaces each one with its normalized JNDI form. An operand whose
     * normalization returns null is left as typed, for validateOperandValuesType to judge.
     */
    protected ArrayList getSuffixDNs() {
        ArrayList suffixDNs = new ArrayList(getOperands());

        for (int pos = 0; pos < suffixDNs.size(); pos++) {
            String suffixDN = normalizeAndGetJNDIStringName((String)suffixDNs.get(pos), 0);

            if (suffixDN != null) {
                suffixDNs.set(pos, suffixDN);
            }
        }

        return suffixDNs;
    }

    @Override
    protected int performSubCmd() throws Exception {

        int result = 0;

        if (result == 0) {
            // The context must be set up before any listSuffixes or listEncryptedAttrs call on
            // _slapyContext.
            result = performSlapyContext();
        }

        Map suffixesInfoMap = null;
        if (result == 0) {
            try {
                // The returned map is keyed by suffix DN. Each value maps property names to String
                // arrays, and db-name is later read from index 0.
                HashSet hashset = new HashSet();
                hashset.add("db-name");

                if (isBackendOptionRequired()) {
                    hashset.add("db-name");
                }

                suffixesInfoMap = _slapyContext.listSuffixes(hashset);
            }
            catch (SlapyException pe){
                result = manageSlapyException(pe);
            }
        }

        if (result == 0) {
            // Each database name is turned into its suffix DN. The loop stops at the first unknown
            // name with result 4, and the resolved DNs are then checked by
            // validateOperandValuesType, as in suffix mode.
            if (isBackendOptionRequired()) {
                _suffixDNs = new ArrayList();
                int pos    = 0;

                if (suffixesInfoMap != null) {
                    while ((pos < _dbNames.size()) &&
                           (result == 0)) {
                        String dbName = (String)_dbNames.get(pos);
                        String suffixDN = getSuffixDNFromCnConfig(dbName, suffixesInfoMap);

                        if (suffixDN == null) {
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-does-not-exist", dbName));
                            result = 4;
                        }
                        else {
                            _suffixDNs.add(suffixDN);
                        }
                        pos++;
                    }// end of while
                }

                if (result == 0) {
                    result = validateOperandValuesType();
                }
            }
            else {
                // Without a suffix map no requested suffix can exist, so each one is reported and
                // result becomes 4.
                if (suffixesInfoMap == null) {
                    for (int pos = 0; pos < _suffixDNs.size(); pos++) {
                        String suffixDN = (String)_suffixDNs.get(pos);
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));
                    }// end of for pos

                    result = 4;
                }
                else {
                    // Stops at the first requested suffix that is missing from the map.
                    for (int pos = 0; (pos < _suffixDNs.size()) && (result == 0); pos++) {
                        String suffixDN = (String)_suffixDNs.get(pos);

                        if (!checkMapContainsKey(suffixesInfoMap, suffixDN)) {
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));
                            result = 4;
                        }
                    }
                }
            }
        }// end of if result is success

        if (result == 0) {
            // Reached only when no operand was given. Every known suffix whose first db-name value
            // is non-empty is listed; for example, a suffix with db-name {""} is skipped.
            if (((_suffixDNs == null) || (_suffixDNs.size() == 0)) &&
                ((_dbNames   == null) || (_dbNames.size()   == 0))) {

                _suffixDNs = new ArrayList();
                if (suffixesInfoMap != null) {
                    Set          existingSuffixDNs        = suffixesInfoMap.keySet();
                    Iterator     existingSuffixDNsIterator = existingSuffixDNs.iterator();

                    while (existingSuffixDNsIterator.hasNext()) {
                        // Only suffixes that have a database name are listed.
                        String dn   = (String)existingSuffixDNsIterator.next();
                        String dbName = ((String[])((Map)suffixesInfoMap.get(dn)).get("db-name"))[0];

                        if (!dbName.equals("")) {
                            _suffixDNs.add(dn);
                        }
                    }
                }
            }
        }

        TreeMap suffixEncryptedAttrsInfoMap = new TreeMap();
        if (result == 0) {
            // algorithm is always requested because the cleartext filtering below reads it; desc
            // is requested only in verbose mode.
            HashSet propertiesSet = new HashSet();
            propertiesSet.add("algorithm");
            if (isVerboseModeRequired()) {
                propertiesSet.add("desc");
            }

            String suffixDN = null;
            // The loop does not test result, so a failure on one suffix does not stop the queries
            // for the following ones. A later failure can overwrite the earlier code.
            for (int pos = 0; pos < _suffixDNs.size(); pos++) {
                suffixDN = (String)_suffixDNs.get(pos);

                try {
                    Map encryptedAttrsInfoMap = _slapyContext.listEncryptedAttrs(suffixDN, // suffix DN
                                                                                 propertiesSet);

                    // Suffixes with no attributes, or only cleartext ones, never enter
                    // suffixEncryptedAttrsInfoMap and so print nothing.
                    if (doesSuffixContainEncryptedAttr(encryptedAttrsInfoMap) == true) {
                        // Attributes stored in cleartext are not displayed.
                        removeClearTextEncryptedAttrInfo(encryptedAttrsInfoMap);
                        // Outside verbose mode algorithm is removed after filtering. Since desc
                        // was not requested, each attribute is left with an empty property map and
                        // only its name is printed.
                        if (!isVerboseModeRequired()) {
                            removePropInfo(encryptedAttrsInfoMap, "algorithm");
                        }
                        suffixEncryptedAttrsInfoMap.put(suffixDN, encryptedAttrsInfoMap);
                    }
                }
                catch (SlapyException pe){
                    int exceptionId = pe.getExceptionId();

                    switch (exceptionId) {
                    // Exception id 19 is reported as an invalid backend for this suffix with
                    // result 6. Every other id goes through manageSlapyException.
                    case 19 : displayNonVerboseErrorMessage(I18N.getString1("slapy-backend-invalid", suffixDN));
                        result = 6;
                        break;
                    default : result = manageSlapyException(pe);
                        break;
                    }
                }
            }// end of for pos
        }

        if (result == 0) {
            TablePrinter tp = new TablePrinter();
            String   suffixDN    = null;
            boolean  columnPrinted = false;

            // Rows follow the order of _suffixDNs, not the sorted keys of the TreeMap. Each suffix
            // is wrapped in a one-entry Hashtable, so listEncryptedAttrsInfo handles one suffix
            // per call.
            for (int pos = 0; pos < _suffixDNs.size(); pos++) {
                suffixDN = (String)_suffixDNs.get(pos);
                Map resultMap = (Map)getMapKeyValue(suffixEncryptedAttrsInfoMap, suffixDN);
                Hashtable map = new Hashtable();

                if ((resultMap != null) && (resultMap.size() > 0)) {
                    map.put(suffixDN, resultMap);

                    // The header is printed once, taken from the property map of the first
                    // attribute of the first suffix with results. Its columns therefore come from
                    // that one attribute's properties.
                    if (!columnPrinted) {
                        Collection c = resultMap.values();
                        if (c.size() > 0) {
                            printColumnName(tp, (Map)c.iterator().next());
                            columnPrinted = true;
                        }
                    }

                    listEncryptedAttrsInfo(tp, map);
                }
            }
            tp.flush();
        }

        return (result);
    }

    /**
     * Checks each suffix DN with validateDNValue and stops at the first invalid one, reporting it
     * and returning 1. A null list passes with 0.
     */
    protected int validateOperandValuesType() {
        int result = 0;

        if (_suffixDNs != null) {
            for (int pos = 0; (pos < _suffixDNs.size()) && (result == 0); pos++) {
                String suffixDN = (String)_suffixDNs.get(pos);

                if ((result == 0)) {
                    if (!validateDNValue(suffixDN)) {
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value", suffixDN, OPERAND_SUFFIX_DN));
                        result = 1;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Deletes propName in place from each attribute's property map; maps that lack it are left
     * untouched.
     */
    protected void removePropInfo(Map encryptedAttrsInfoMap, String propName) {
        if (encryptedAttrsInfoMap != null) {
            Collection propMaps        = encryptedAttrsInfoMap.values();
            Iterator   propMapsIterator = propMaps.iterator();

            while (propMapsIterator.hasNext()) {
                Map propMap = (Map)propMapsIterator.next();
                if (propMap.containsKey(propName)) {
                    propMap.remove(propName);
                }
            }
        }
    }

    /**
     * Names are collected first and removed after the loop, because removing from the map while
     * iterating its key set would break the iterator for standard maps. Each property map must
     * hold a non-empty algorithm array, and "CLEARTEXT" matches as well, since the test ignores
     * case.
     */
    protected void removeClearTextEncryptedAttrInfo(Map encryptedAttrsInfoMap) {
        if (encryptedAttrsInfoMap != null) {
            ArrayList attrToRemove = new ArrayList();

            Set      attrsSet = encryptedAttrsInfoMap.keySet();
            Iterator attrsIterator = attrsSet.iterator();
            while (attrsIterator.hasNext()) {
                String attrName = (String)attrsIterator.next();
                Map    propMap  = (Map)getMapKeyValue(encryptedAttrsInfoMap, attrName);
                String algo     = ((String[])propMap.get("algorithm"))[0];

                if (algo.equalsIgnoreCase("cleartext")) {
                    attrToRemove.add(attrName);
                }
            }

            for (int pos = 0; pos < attrToRemove.size(); pos++) {
                String attrNameToRemove = (String)attrToRemove.get(pos);
                encryptedAttrsInfoMap.remove(attrNameToRemove);
            }
        }
    }

    /**
     * Returns true at the first attribute whose algorithm, read from index 0, is not cleartext in
     * any letter case. A null or empty map gives false.
     */
    protected boolean doesSuffixContainEncryptedAttr(Map encryptedAttrsInfoMap) {
        if (encryptedAttrsInfoMap != null) {
            Collection propMaps        = encryptedAttrsInfoMap.values();
            Iterator   propMapsIterator = propMaps.iterator();

            while (propMapsIterator.hasNext()) {
                Map    propMap = (Map)propMapsIterator.next();
                String algo    = ((String[])propMap.get("algorithm"))[0];

                if (!algo.equalsIgnoreCase("cleartext")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * mapProperties maps a suffix DN to its attribute map. The suffix column is passed on only
     * when getOperandNumber() is not 1. Record mode skips suffixes with an empty attribute map,
     * while table mode passes them through; result stays 0 because the called method always
     * returns 0.
     */
    protected int listEncryptedAttrsInfo(TablePrinter tp, Map mapProperties) {
        int result = 0;

        if (mapProperties != null) {
            Set keySet = mapProperties.keySet();

            if (keySet != null) {
                tp.setSortColumnIndex(0);

                if (!isRecordModeRequired()) {
                    Iterator keys = keySet.iterator();

                    while (keys.hasNext() && (result == 0)) {
                        String suffixDN = (String)keys.next();
                        Map propertiesValues = (Map)getMapKeyValue(mapProperties, suffixDN);

                        if (getOperandNumber() != 1) {
                            result = listEncryptedAttrPropertiesInfo(tp, suffixDN, propertiesValues);
                        }
                        else {
                            result = listEncryptedAttrPropertiesInfo(tp, null, propertiesValues);
                        }
                    }
                }
                else {
                    Iterator keys = keySet.iterator();

                    while (keys.hasNext() && (result == 0)) {
                        String suffixDN = (String)keys.next();
                        Map propertiesValues = (Map)getMapKeyValue(mapProperties, suffixDN);

                        if ((propertiesValues != null) && (propertiesValues.size() > 0)) {

                            if (getOperandNumber() != 1) {
                                result = listEncryptedAttrPropertiesInfo(tp, suffixDN, propertiesValues);
                            }
                            else {
                                result = listEncryptedAttrPropertiesInfo(tp, null, propertiesValues);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Prints every attribute of one suffix through listAttrPropertiesInfo, one call per attribute
     * name. Their results are not checked and 0 is always returned; a null suffixDN means no
     * suffix column is printed.
     */
    protected int listEncryptedAttrPropertiesInfo(TablePrinter tp,
                                                  String       suffixDN,
                                                  Map          mapProperties) {
        int result = 0;

        Set attrNamesSet = mapProperties.keySet();
        if (attrNamesSet != null) {

            Iterator attrNamesSetIterator = attrNamesSet.iterator();
            Map      propertiesValues     = null;

            if (suffixDN != null) {
                propertiesValues = (Map)getMapKeyValue(mapProperties, suffixDN);
            } 
            int pos = 0;

            while (attrNamesSetIterator.hasNext()) {
                String attrName = (String)attrNamesSetIterator.next();
                Map    attrPropertiesMap  = (Map)getMapKeyValue(mapProperties, attrName);
                listAttrPropertiesInfo(tp, suffixDN, attrName, attrPropertiesMap);
            }
        }
        return result;
    }


    /**
     * Converts raw property arrays into display strings, in _propToDisplay order, for the
     * properties present in the map. For example, algorithm {"CKM_DES3_CBC"} becomes des3, an
     * algorithm not in the list becomes -, and desc {"N/A"} becomes -.
     */
    protected int listAttrPropertiesInfo(TablePrinter tp, String suffixDN, String attrName, Map attrMapProperties) {

        int result = 0;

        Hashtable attrMapPropertiesForCli = new Hashtable();

        if (attrMapProperties != null) {
            String noValue = "-";

            for (int pos = 0; pos < _propToDisplay.size(); pos++) {
                String propName = (String)_propToDisplay.elementAt(pos);

                if (attrMapProperties.containsKey(propName)) {
                    String propValue = noValue;
                    String value     = ((String[])attrMapProperties.get(propName))[0];

                    if (propName.equals("algorithm")) {
                        if (value.equalsIgnoreCase("cleartext")) {
                            propValue = "cleartext";
                        }
                        if (value.equalsIgnoreCase("ckm_des_cbc")) {
                            propValue = "des";
                        }
                        if (value.equalsIgnoreCase("ckm_des3_cbc")) {
                            propValue = "des3";
                        }
                        if (value.equalsIgnoreCase("ckm_rc2_cbc")) {
                            propValue = "rc2";
                        }
                        if (value.equalsIgnoreCase("ckm_rc4")) {
                            propValue = "rc4";
                        }
                    }
                    else {
                        if (!value.equalsIgnoreCase("N/A")) {
                            propValue = value;
                        }
                    }

                    attrMapPropertiesForCli.put(propName, propValue);
                }
            }

            // Table mode prints one row: the optional suffix, the attribute name, then each
            // present property value in _propToDisplay order.
            if (!isRecordModeRequired()) {
                if (suffixDN != null) {
                    tp.print(suffixDN);
                }
                tp.print(attrName);

                for (int pos = 0; pos < _propToDisplay.size(); pos++) {
                    String propName = (String)_propToDisplay.elementAt(pos);

                    if (attrMapPropertiesForCli.containsKey(propName)) {
                        tp.print((String)attrMapPropertiesForCli.get(propName));
                    }
                }

                tp.println();
            }
            else {

                // In record mode an attribute with no properties still gets a row holding its
                // name. Otherwise it gets one row per property, such as suffix, attr, algorithm,
                // des3.
                if (attrMapPropertiesForCli.size() == 0) {
                    if (suffixDN != null) {
                        tp.print(suffixDN);
                    }
                    tp.print(attrName);

                    tp.println();
                }

                if (attrMapPropertiesForCli.size() > 0) {

                    for (int pos = 0; pos < _propToDisplay.size(); pos++) {
                        String propName = (String)_propToDisplay.elementAt(pos);

                        if (attrMapPropertiesForCli.containsKey(propName)) {
                            if (suffixDN != null) {
                                tp.print(suffixDN);
                            }

                            tp.print(attrName);

                            tp.print(propName);
                            tp.print((String)attrMapPropertiesForCli.get(propName));

                            tp.println();
                        }
                    }
                }

            }
        }

        return result;
    }

    /**
     * columnNum counts the suffix, attribute and property columns, minus one when
     * getOperandNumber() is 1, and a header is written only when it exceeds 2. Verbose output with
     * algorithm and desc gives 4 and headers suffix, attr, algorithm, desc, or 3 without the
     * suffix header for a single operand. Non-verbose maps are empty, so columnNum is 2 or 1 and
     * no header is printed.
     */
    private void printColumnName(TablePrinter tp, Map resultMap) {

        Set propertiesSet = resultMap.keySet();
        int columnNum = 1+1+propertiesSet.size(); // 1 for suffix DN + 1 for attr name + number of prop;

        if (getOperandNumber() == 1) {
            columnNum--;
        }

        if ((columnNum > 2) && (getOperandNumber() != 1)) {
            tp.print(I18N.getString("help-token-operand-value-name-suffixdn"));
        }

        if (columnNum > 2) {
            tp.print(I18N.getString("help-token-operand-value-name-attrname"));
        }

        if (!isRecordModeRequired()) {
            for (int pos = 0; pos < _propToDisplay.size(); pos++) {
                String propName = (String)_propToDisplay.elementAt(pos);

                if (propertiesSet.contains(propName)) {
                    tp.print(propName);
                }
            }
        }
        else {
            // Record mode replaces the property-name columns with two generic columns, one for the
            // property name and one for its value.
            if (columnNum > 2) {
                tp.print(I18N.getString("help-token-operand-value-name-prop"));
                tp.print(I18N.getString("help-token-operand-value-name-val"));
            }
        }

        // set the header
        if (columnNum > 2) {
            // Marks the line just printed as a one-line header before ending it.
            tp.setHeaderSize(1);
            tp.println();
        }
    }
}
