/*
 * Runs the disable-repl subcommand, which sets the repl-role property of one or more suffixes to
 * not-replicated. initAndValidateOptionsAndOperands normalizes the suffix DN operands into
 * _suffixDNs and type-checks them, and performSubCmd relies on that list being filled first.
 * performSubCmd sets up the server context, lists the existing suffixes so that an unknown DN is
 * rejected before anything changes, and then asks for confirmation per suffix unless
 * non-interactive mode was requested. Each outcome is returned as a numeric exit code, with 0
 * meaning success.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

class CmdAbandonReplication extends CmdSuffix {

    /**
     * Normalized suffix DNs in operand order; null until initAndValidateOptionsAndOperands has
     * run.
     */
    private ArrayList _suffixDNs = null;

    public CmdAbandonReplication() {
        // At least one suffix DN operand is required.
        setOperandMinCount(1);
    }

    public String getName() {
        return "disable-repl";
    }

    protected String getSynopsis() {
        // Repeats the first operand's help text to show one required DN followed by optional
        // others, so help text DN yields "DN [DN...]".
        return getOperandHelpArgument(0) + " [" +
                getOperandHelpArgument(0) + "...]";
    }

    protected int initAndValidateOptionsAndOperands() {
        int result = 0;

        _suffixDNs = getSuffixDNs();
        if (result == 0) {
            result = validateOperandsValuesType();
        }
        return result;
    }

    /**
     * Copies the operand list and replaces each entry with its normalized form; when normalization
     * returns null the raw operand stays in place, and validateSuffixDNValuesType then checks it
     * as typed.
     */
    protected ArrayList getSuffixDNs() {
        ArrayList suffixDNs = new ArrayList(getOperands());

        // normalize the suffix DNs
        for (int pos = 0; pos < suffixDNs.size(); pos++) {
            String suffixDN = normalizeAndGetJNDIStringName(
                    (String) suffixDNs.get(pos), 0);
            if (suffixDN != null) {
                suffixDNs.set(pos, suffixDN);
            }
        }

        return suffixDNs;
    }

    protected int performSubCmd() throws Exception {
        int result = 0;

        if (result == 0) {
            result = performSlapyContext();
        }

        // The empty property set means the listing serves only to learn which suffix DNs exist;
        // its keys are compared with the operands.
        Map suffixesInfoMap = null;
        if (result == 0) {
            try {
                suffixesInfoMap = _slapyContext.listSuffixes(new HashSet());
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        if (result == 0) {
            result = validateOperandsRegardingCnConfig(suffixesInfoMap);
        }

        if (result == 0) {
            Hashtable propertiesMap = new Hashtable();
            String suffixDN = null;
            // One property table is built once and reused for each suffix, since each one gets the
            // same change.
            String whishedState = "not-replicated";
            propertiesMap.put("repl-role", whishedState);
            String answerYes = I18N.getString(
                    "slapy-interactive-question-yes");
            String answerNo = I18N.getString(
                    "slapy-interactive-question-no");
            String question = I18N.getString2(
                    "slapy-interactive-question-to-continue",
                    answerYes, answerNo);

            for (int pos = 0; pos < _suffixDNs.size(); pos++) {
                suffixDN = (String) _suffixDNs.get(pos);
                String message = I18N.getString1(
                        "slapy-impact-disable-repl", suffixDN);

                // An error on one suffix does not stop the loop; result keeps the code of the last
                // failing suffix even if later ones succeed.
                try {

                    boolean userWantsToContinue = true;
                    // In non-interactive mode no question is asked and the change goes ahead.
                    if (isNonInteractiveRequested() == false) {
                        userWantsToContinue = askConfirmation(message, question);
                    }
                    if (userWantsToContinue) {
                        displayVerboseMessage(
                                I18N.getString1(
                                "slapy-op-" + getName() + "-running",
                                suffixDN));
                        _slapyContext.setSuffixProperties(suffixDN, propertiesMap);
                    }

                } catch (SlapyException pe) {
                    int exceptionId = pe.getExceptionId();
                    switch (exceptionId) {
                        // Exception ids map to messages and exit codes: 6 is reported as a missing
                        // suffix (4), 9 as not implemented (48), 12 as a suffix that is not
                        // replicated and 16 as a server state that blocks the operation (both 6);
                        // any other id goes to manageSlapyException.
                        case 6:
                            displayNonVerboseErrorMessage(I18N.getString1(
                                    "slapy-entity-does-not-exist-suffix", suffixDN));
                            result = 4;
                            break;
                        case 9:
                            displayNonVerboseErrorMessage(I18N.getString1(
                                    "slapy-not-yet-implemented-one-param",
                                    suffixDN));
                            result = 48;
                            break;
                        case 12:
                            displayNonVerboseErrorMessage(I18N.getString1(
                                    "slapy-state-suffix-not-replicated",
                                    suffixDN));
                            result = 6;
                            break;
                        case 16:
                            displayNonVerboseErrorMessage(I18N.getString2(
                                    "slapy-server-state-on-suffix-op-impossible", suffixDN,
                                    getHostName() + ":" + getPortNumber()));
                            result = 6;
                            break;
                        default:
                            result = manageSlapyException(pe);
                    }
                }
                // A blank verbose line separates the output of successive suffixes.
                displayVerboseMessage("");
            }
        }

        return result;
    }

    protected int validateOperandsValuesType() {
        int result = 0;
        
        result = validateSuffixDNValuesType(_suffixDNs);

        return result;
    }

    protected int validateOperandsRegardingCnConfig(Map suffixesInfoMap) {
        int result = 0;
        // Stops at the first operand not among the listed suffixes and reports it with exit code
        // 4.
        for (int pos = 0; pos < _suffixDNs.size() && result == 0; pos++) {
            String suffixDN = (String)_suffixDNs.get(pos);
            if (result == 0 && checkMapContainsKey(suffixesInfoMap, suffixDN) == false) {
                displayNonVerboseErrorMessage(I18N.getString1(
                        "slapy-entity-does-not-exist-suffix", suffixDN));
                result = 4;
            }
        }
        return result;
    }

}
