/*
 * Lists replication priority rules per suffix as a table, in one row per rule or, with --record,
 * one row per rule property. The constructor sets the option and a fixed column order.
 * initAndValidateOptionsAndOperands fills _suffixDNs from the operands and must run before
 * performSubCmd, which reads that field without a null check. performSubCmd then picks the
 * suffixes, fetches their rules through _slapyContext and hands them to the listing methods. Those
 * methods all print into one TablePrinter that is flushed once at the end.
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
import java.util.Vector;

/**
* Implements the Replication Priorities command listing the replication priorities
* of suffixes in Directory Server.
*
*/
class CmdListReplRule extends CmdReplRule {

    // Properties to display
    private Vector _propToDisplay;
    // Array list containing all SUffixes DN.
    private ArrayList _suffixDNs = null;

    /**
     * The Constructor
     */
    public CmdListReplRule() {
        // Option
        registerBooleanOption("--record", false);
        // -E is registered as an alias of --record, so both spellings set the same boolean option,
        // which is off by default.
        registerAliasOption("-E", "--record");

        // Properties to display
        _propToDisplay = new Vector();
        // The order of this vector fixes the column order in the header and in every row, and only
        // these four properties are ever printed.
        _propToDisplay.addElement("op-type");
        _propToDisplay.addElement("bind-dn");
        _propToDisplay.addElement("base-dn");
        _propToDisplay.addElement("attr");

        // Operands are optional
        setOperandMinCount(0);
    }

    /**
     * Get Command Name
     * @return the command name
     */
    public String getName() {
        return "list-repl-priorities";
    }

    /**
     * Get command synopsis
     * @return the command synopsis
     */
    protected String getSynopsis() {
        // Builds the synopsis from the help text of operand 0, followed by "..." to show that
        // several suffix DNs may be given.
        return "[-E] [" + getOperandHelpArgument(0) + "...]";
    }

    /**
     * Position 1 has no help argument; every other position falls back to the parent class.
     */
    protected String getOperandHelpArgument(int position) {
        switch (position) {
            case 1: return null;
            default: return super.getOperandHelpArgument(position);
        }
    }

    protected int initAndValidateOptionsAndOperands() {
        // The result starts at 0, so operand validation always runs once _suffixDNs has been
        // filled.
        int result = 0; // Success

        // Initialize the Suffixes DN List
        _suffixDNs = getSuffixDNs();

        if (result == 0) {
            result = validateOperandValuesType();
        }

        return result;
    }

    protected ArrayList getSuffixDNs() {
        // Copies the operands, then replaces each one with its normalized form. If normalization
        // returns null, the raw operand is kept. No operands gives an empty list, which
        // performSubCmd treats as "all replicated suffixes".
        ArrayList suffixDNs = new ArrayList(getOperands());
        for (int pos = 0; pos < suffixDNs.size(); pos++) {
            String suffixDN = normalizeAndGetJNDIStringName((String)suffixDNs.get(pos), 0);
            if ( suffixDN != null) {
                suffixDNs.set(pos, suffixDN);
            }
        }

        return suffixDNs;
    }

    protected int performSubCmd() throws Exception {
        int result = 0; // Success

        // Every later stage checks that result is still 0, so a failing context setup skips the
        // fetching and the printing.
        result = performSlapyContext();

        // Get Existing Suffixes Information
        Map suffixesInfoMap = null;
        if (result == 0) {
            try {
                Set suffixPropertiesSet = new HashSet();
                // Only repl-role is asked for; it is used to drop non-replicated suffixes when no
                // operand was given.
                suffixPropertiesSet.add("repl-role");

                // With exactly one operand, only that suffix is queried. A missing suffix
                // (exception id 6) then exits with 4, and an unreplicated one (id 12) exits with
                // 6.
                if (_suffixDNs != null && _suffixDNs.size() == 1) {
                    // Get data for the single specified suffix
                    if (_suffixDNs != null && _suffixDNs.size() == 1) {
                        String suffixDN = (String)_suffixDNs.get(0);
                        try {
                            Map suffixRoleProp = _slapyContext.getSuffixProperties(suffixDN, suffixPropertiesSet);
                            suffixesInfoMap = new Hashtable();
                            suffixesInfoMap.put(suffixDN, suffixRoleProp);
                        } catch(SlapyException pe) {
                            // Any other exception id is handed to manageSlapyException, whose
                            // return value becomes the exit code.
                            int  exceptionId = pe.getExceptionId();
                            switch (exceptionId) {
                                case 6 : {
                                    displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));
                                    result = 4; // Entry not found
                                    break;
                                }
                                case 12 : {
                                    displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-replicated", suffixDN));
                                    result = 6; // Suffix not be replicated
                                    break;
                                }
                                default :
                                    result = manageSlapyException(pe);
                            }
                        }
                    }
                } else {
                    // Try to get data for all suffixes
                    suffixesInfoMap = _slapyContext.listSuffixes(suffixPropertiesSet);

                    // Check Specified Suffixes DN exist.
                    if (_suffixDNs != null) {
                        // With zero or several operands, all suffixes are listed and each named
                        // one must be among the keys. The loop stops at the first missing DN with
                        // exit code 4.
                        for (int pos = 0; pos < _suffixDNs.size() && result == 0; pos++) {
                            String suffixDN = (String)_suffixDNs.get(pos);
                            // Check Entry exists
                            if (!checkMapContainsKey(suffixesInfoMap, suffixDN)) {
                                displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));
                                result = 4; // Entry not found
                            }
                        }
                    }
                }
            } catch(SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        // If no suffixes specify, Pick Up All Suffixes
        if (result == 0 && _suffixDNs.size() == 0) {
            // Runs only when no operand was given, since one operand leaves the list at size 1.
            // The list is rebuilt from the listed suffixes, keeping those whose first repl-role
            // value is neither "not-replicated" (in any case) nor empty.
            _suffixDNs = new ArrayList();
            if (suffixesInfoMap != null) {
                Set existingSuffixDNs = suffixesInfoMap.keySet();
                Iterator existingSuffixDNsIterator = existingSuffixDNs.iterator();
                while (existingSuffixDNsIterator.hasNext()) {
                    String dn = (String) existingSuffixDNsIterator.next();
                    Map infoMap = (Map) suffixesInfoMap.get(dn);
                    // This expects every listed suffix to carry a non-empty repl-role array.
                    String role = ((String[])infoMap.get("repl-role"))[0];
                    if (!role.equalsIgnoreCase("not-replicated") && (!role.equalsIgnoreCase(""))) {
                        _suffixDNs.add(dn);
                    }
                }
            }
        }

        // Get Priorities Informations
        Hashtable suffixReplRulesInfoMap = new Hashtable();

        if (result == 0) {
            Set propertiesSet = new HashSet();
            // Outside verbose mode an empty property set is passed, so only the rule names are
            // requested.
            if (isVerboseModeRequired()) {
                propertiesSet.add("op-type");
                propertiesSet.add("bind-dn");
                propertiesSet.add("base-dn");
                propertiesSet.add("attr");
            }

            String suffixDN = null;
            // A failing suffix does not stop the loop, and later successes do not reset result, so
            // any failure leaves the command unprinted. Here ids 6 and 12 both give 125, unlike
            // the 4 and 6 of the single-suffix lookup. Suffixes with no rules are left out of the
            // map.
            for (int pos = 0; pos < _suffixDNs.size(); pos++){
                try {
                    suffixDN = (String)_suffixDNs.get(pos);
                    Map  replRulesInfoMap = _slapyContext.listReplRules(suffixDN, propertiesSet);
                    if (replRulesInfoMap != null && replRulesInfoMap.size() > 0) {
                        // Add Child Entries To Suffix
                        suffixReplRulesInfoMap.put(suffixDN, replRulesInfoMap);
                    }
                } catch (SlapyException pe) {
                    int  exceptionId = pe.getExceptionId();
                    switch (exceptionId) {
                        case 6 : {
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));
                            result = 125; // Suffix not found
                            break;
                         }
                        case 12 : {
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-replicated", suffixDN));
                            result = 125; // Suffix not be replicated
                            break;
                        }
                       default :
                            result = manageSlapyException(pe);
                    }
                }
            }
        }

        // List Priorities Information
        if (result == 0){
            // List Result to CLI
            TablePrinter tp = new TablePrinter();

            // For Each Suffix, Print Results
            String suffixDN = null;
            // The header is printed once, from the property keys of the first rule of the first
            // suffix that has rules.
            boolean columnPrinted = false;
            for (int pos = 0; pos < _suffixDNs.size(); pos++) {
                suffixDN = (String)_suffixDNs.get(pos);

                // Print the rules of suffixes that have some
                Map resultMap = (Map) getMapKeyValue(suffixReplRulesInfoMap, suffixDN);
                // Each suffix is wrapped in its own one-entry map, so suffixes are printed in
                // _suffixDNs order rather than in Hashtable key order.
                Hashtable map = new Hashtable();
                if (resultMap != null && resultMap.size() > 0) {
                    map.put(suffixDN, resultMap);

                    // Print Column Header if necessary
                    if (!columnPrinted) {
                        Collection c = resultMap.values();
                        if (c.size() > 0) {
                            printColumnName(tp, (Map) c.iterator().next());
                            columnPrinted = true;
                        }
                    }

                    // Print Informations
                    listReplRulesInfo(tp, map);
                }
            }

            // One flush covers the header and the rows of every suffix.
            tp.flush();
        }

        return result;
     }

    protected int validateOperandValuesType() {
        int result = 0; // Success

        // Check Each Of the Suffixes
        if (_suffixDNs != null) {
            // Stops at the first operand that validateDNValue rejects, prints an error naming it
            // and returns 1.
            for (int pos = 0; pos < _suffixDNs.size() && result == 0; pos++) {
                String suffixDN = (String)_suffixDNs.get(pos);
                if (result == 0 && !validateDNValue(suffixDN)) {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value", suffixDN, OPERAND_SUFFIX_DN));
                    result = 1;
                }
            }
        }
        return result;
    }

    /**
     * Display Result
     * @param tp Table Printer containing the informations
     * @param mapProperties Map containing all values
     * @returns result execution code
     */
    protected int listReplRulesInfo(TablePrinter tp, Map mapProperties) {
        // The suffix column is filled only when the operand count is not exactly 1. For example,
        // with two operands each row starts with its suffix DN, and with one operand null is
        // passed so that column is left out. The result comes from listReplRulePropertiesInfo,
        // which always returns 0.
        int result = 0;

        // If no data, do nothing
        if (mapProperties != null) {
            Set keySet =  mapProperties.keySet();
            if (keySet != null) {
                // Set column to sort
                tp.setSortColumnIndex(0);

                // Display in NoRecord Mode
                if (!isRecordModeRequired()) {
                    Iterator keys = keySet.iterator();

                    while (keys.hasNext() && result == 0) {
                        String suffixDN = (String) keys.next();
                        Map propertiesValues = (Map) getMapKeyValue(mapProperties, suffixDN);

                        if (getOperandNumber()  != 1) {
                            result = listReplRulePropertiesInfo(tp, suffixDN, propertiesValues);
                        } else {
                            result = listReplRulePropertiesInfo(tp, null, propertiesValues);
                        }
                    }

                // Display in Record Mode
                } else {
                    Iterator keys = keySet.iterator();
                    while (keys.hasNext() && result == 0) {
                        String suffixDN = (String) keys.next();
                        Map propertiesValues = (Map) getMapKeyValue(mapProperties, suffixDN);
                        // Unlike the non-record branch, record mode also skips suffixes whose rule
                        // map is empty.
                        if (propertiesValues!= null && propertiesValues.size() > 0) {
                            if (getOperandNumber()  != 1) {
                                result = listReplRulePropertiesInfo(tp, suffixDN, propertiesValues);
                            } else {
                                result = listReplRulePropertiesInfo(tp, null, propertiesValues);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Display Priorities Properties Result
     * @param tp Table Printer containing the informations
     * @param suffixDN Suffix DN
     * @param mapProperties Map containing all values
     * @returns result execution code
     */
    protected int listReplRulePropertiesInfo(TablePrinter tp, String suffixDN, Map mapProperties) {
        int result = 0;

        // The keys of mapProperties are rule names, and each maps to that rule's property map.
        Set ruleNamesSet = mapProperties.keySet();
        if (ruleNamesSet != null) {
            Iterator ruleNamesSetIterator = ruleNamesSet.iterator();
            Map propertiesValues = null;
            if (suffixDN != null) {
                propertiesValues = (Map) getMapKeyValue(mapProperties, suffixDN);
            }

            int pos = 0;
            // Each rule becomes one or more rows. The return value of listRulePropertiesInfo is
            // ignored, so result stays 0.
            while (ruleNamesSetIterator.hasNext()) {
                String ruleName = (String) ruleNamesSetIterator.next();
                Map rulePropertiesMap = (Map) getMapKeyValue(mapProperties, ruleName);
                listRulePropertiesInfo(tp, suffixDN, ruleName, rulePropertiesMap);
            }
        }
        return result;
    }

    /**
     * Display Priorities Properties Result
     * @param tp Table Printer containing the informations
     * @param suffixDN Suffix DN
     * @param ruleName Priority Name
     * @param ruleMapProperties The rule properties to display
     * @returns result execution code
     */
    protected int listRulePropertiesInfo(TablePrinter tp, String suffixDN, String ruleName, Map ruleMapProperties) {
        int result = 0; // Success
        Hashtable ruleMapPropertiesForCli = new Hashtable();

        if (ruleMapProperties != null) {
            String noValue = "-";
            // Keeps only the display properties the rule actually has. Multiple values are joined
            // with single spaces: for example, values {"add","delete"} become "add delete".
            for (int pos = 0; pos < _propToDisplay.size(); pos++){
                String propName  = (String)_propToDisplay.elementAt(pos);
                if (ruleMapProperties.containsKey(propName)){
                    String[] values = (String[])ruleMapProperties.get(propName);
                    String propValue = values[0];
                    String value = ((String[])ruleMapProperties.get(propName))[0];
                    if (values.length > 1) {
                        for (int valpos = 1; valpos < values.length; valpos++){
                            propValue = propValue + " " + values[valpos];
                        }
                    }
                    ruleMapPropertiesForCli.put(propName, propValue);
                }
            }

            // Display Values
            if (!isRecordModeRequired()) {
                // Non-record mode prints one line per rule: the optional suffix, the rule name,
                // then the values in _propToDisplay order. A missing property prints "-" only in
                // verbose mode, which keeps the columns aligned with the header.
                if (suffixDN != null) {
                    tp.print(suffixDN);
                }
                tp.print(ruleName);
                for (int pos = 0; pos < _propToDisplay.size(); pos++){
                    String propName  = (String)_propToDisplay.elementAt(pos);
                    if (ruleMapPropertiesForCli.containsKey(propName)){
                        tp.print((String)ruleMapPropertiesForCli.get(propName));
                    } else if (isVerboseModeRequired()) {
                        tp.print(noValue);
                    }
                }
                tp.println();
            } else {
                // No property to display: print only the rule name
                if (ruleMapPropertiesForCli.size() == 0) {
                    if (suffixDN != null) {
                        tp.print(suffixDN);
                    }
                    tp.print(ruleName);
                    tp.println();
                }
                // If Some Propety must be displayed, ignore unspecified one.
                if (ruleMapPropertiesForCli.size() > 0) {
                    // Otherwise each present property gets its own line: suffix, rule name,
                    // property name and value. A rule with op-type and attr therefore yields two
                    // lines.
                    for (int pos = 0; pos < _propToDisplay.size(); pos++){
                        String propName  = (String)_propToDisplay.elementAt(pos);
                        if (ruleMapPropertiesForCli.containsKey(propName)){
                            if (suffixDN != null) {
                                tp.print(suffixDN);
                            }
                            tp.print(ruleName);
                            tp.print(propName);
                            tp.print((String)ruleMapPropertiesForCli.get(propName));
                            tp.println();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Print Column Name
     */
    private void printColumnName(final TablePrinter tp, final Map resultMap) {
        Set propertiesSet = resultMap.keySet();
        // Counts the suffix and rule-name columns plus one per property key, and drops the suffix
        // column when there is exactly one operand. For example, two properties and one operand
        // give 3, so a header is printed. No properties and one operand give 1, and no properties
        // with several operands give 2; in both cases the header is skipped.
        int columnNum = propertiesSet.size() + 2;
        if (getOperandNumber()  == 1) {
            columnNum--;
        }

        // Display Column Name
        if (columnNum > 2 && getOperandNumber()  != 1) {
            tp.print(I18N.getString("help-token-operand-value-name-suffixdn"));
        }
        if (columnNum > 2){
            tp.print(I18N.getString("help-token-operand-value-name-priorityname"));
        }

        if (!isRecordModeRequired()){
            // Property headers follow _propToDisplay order but appear only for keys present in the
            // sample rule, matching the non-verbose rows.
            for (int pos = 0; pos < _propToDisplay.size(); pos++){
                String propName  = (String)_propToDisplay.elementAt(pos);
                if (propertiesSet.contains(propName)){
                    tp.print(propName);
                }
            }
        } else {
            if (columnNum > 2) {
                // Record mode uses fixed property and value headers instead of one column per
                // property.
                tp.print(I18N.getString("help-token-operand-value-name-prop"));
                tp.print(I18N.getString("help-token-operand-value-name-val"));
            }
        }
        if (columnNum > 2){
            // The header line is marked as the header, and ended, only when it was actually
            // written.
            tp.setHeaderSize(1);
            tp.println();
        }
    }

}
