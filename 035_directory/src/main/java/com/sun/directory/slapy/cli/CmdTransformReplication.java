package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base for commands that move the replication role of one or more suffixes; subclasses decide the
 * direction and the target role, and all suffix operands must end up in the same role.
 */
abstract class CmdTransformReplication extends CmdSuffix {
    /**
     * Set from the first operand suffix during validation and then written to every suffix; stays
     * null until a suffix passes the checks.
     */
    protected String _newRole = null;
    private ArrayList _suffixDNs = null;

    public CmdTransformReplication() {
        // At least one suffix DN operand is required.
        setOperandMinCount(1);
    }

    protected String getReplicaId() {
        return getRegularOptionArg("--repl-id");
    }

    protected abstract boolean promoteRepl();

    protected abstract String getActionName();

    /**
     * Returns null when no transition applies to the given role, which validation reports as the
     * suffix already being in its final state.
     */
    protected abstract String guessNewRole(String current_role);

    //////////////////////////////////////////////////////
    // operands and regular options management
    // 

    /**
     *return the ArrayList of operands (Suffix DN) with normalized suffix DN.
     */
    protected ArrayList getSuffixDNs() {
        // get original Suffix DN list
        ArrayList suffixDNs = new ArrayList(getOperands());

        // normalize DN format for LDAP
        for (int pos = 0; pos < suffixDNs.size(); pos++) {
            // Operands that cannot be normalized are kept in their original form so validation can
            // still report them.
            String suffixDN = (String) suffixDNs.get(pos);
            String normalizedsuffixDn = normalizeAndGetJNDIStringName(suffixDN, 0);
            if (normalizedsuffixDn != null) {
                suffixDNs.set(pos, normalizedsuffixDn);
            }
        }

        return suffixDNs;
    }

    protected int initAndValidateOptionsAndOperands() {
        // Every step runs only while result is still 0, so the first failure decides the returned
        // code.
        int result = 0;

        // get (normalized) Suffix DN list
        _suffixDNs = getSuffixDNs();

        if (result == 0) {
            // validate suffix DN are all in a good format for any LDAP server
            result = validateOperandsValuesType();
        }

        if (result == 0) {
            result = validateOptionValuesType();
        }

        return result;
    }

    protected int performSubCmd() throws Exception {
        int result = 0;
        String replicaId;

        // A null replica id means --repl-id was not given; validation uses this to allow or refuse
        // a promotion to master.
        replicaId = getReplicaId();

        if (result == 0) {
            result = performSlapyContext();
        }

        // get all servers information (suffixes, role, ...)
        Map suffixesInfoMap = null;
        if (result == 0) {
            try {
                // Only these properties are fetched; validation reads repl-role, repl-id and
                // suffix-referral-url from the returned map.
                HashSet prop_list = new HashSet();
                prop_list.add("repl-role");
                prop_list.add("repl-id");
                prop_list.add("repl-manager-bind-dn");
                prop_list.add("suffix-referral-url");
                suffixesInfoMap = _slapyContext.listSuffixes(prop_list);
            } catch (SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        // get all repl agmt information that will be needed for each suffix
        // store all repl agmt data in a map
        Map replAgmtPerSuffixInfoMap = new HashMap();
        // Agreements are fetched for all operands before validation, so a hub-to-consumer demotion
        // can check for enabled agreements without a second server round trip.
        if (result == 0) {
            for (int pos = 0; pos < _suffixDNs.size(); pos++) {
                String suffixDN = (String) _suffixDNs.get(pos);
                // get replication agreements for the operand

                HashSet prop_list = new HashSet();
                prop_list.add("enabled");
                try {
                    Map replInfoMap = _slapyContext.listReplAgmt(suffixDN, prop_list);
                    // store the map of this replicattion agreement for future need. 
                    replAgmtPerSuffixInfoMap.put(suffixDN, replInfoMap);
                } catch (SlapyException pe) {
                    int exceptionId = pe.getExceptionId();

                    switch (exceptionId) {
                        // The listing stops at the first failing suffix through result, but the
                        // loop keeps iterating; later errors can overwrite the code.
                        case 12:
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-replicated", suffixDN));
                            result = 6;
                            break;

                        case 6:
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));
                            result = 4;
                            break;

                        case 9:
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-not-yet-implemented-one-param", suffixDN));
                            result = 48;
                            break;

                        default:
                            result = manageSlapyException(pe);
                            break;
                    }
                }
            }
        }

        if (result == 0) {
            // Validation also fixes _newRole, so it must run before the properties map is built.
            result = validateOperandsOptionsRegardingCnConfig(replicaId, suffixesInfoMap, replAgmtPerSuffixInfoMap);
        }

        if (result == 0) {
            // One properties map is shared by all suffixes, since every suffix gets the same role
            // and replica id.
            Hashtable propertiesMap = new Hashtable();

            String suffixDN = null;

            if (replicaId != null) {
                propertiesMap.put("repl-id", replicaId);
            }
            propertiesMap.put("repl-role", _newRole);

            for (int pos = 0; pos < _suffixDNs.size(); pos++) {
                suffixDN = (String) _suffixDNs.get(pos);

                try {
                    displayVerboseMessage(I18N.getString2("slapy-op-" + getName() + "-running", suffixDN, _newRole));
                    _slapyContext.setSuffixProperties(suffixDN, propertiesMap);
                } catch (SlapyException pe) {
                    int exceptionId = pe.getExceptionId();

                    switch (exceptionId) {
                        // A not-replicated suffix here only prints a message and leaves result at
                        // 0, so the remaining suffixes are still processed.
                        case 12:
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-replicated", suffixDN));
                            break;

                        case 16:
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-server-state-on-suffix-op-impossible", suffixDN));
                            result = 6;
                            break;

                        case 6:
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));
                            result = 4;
                            break;

                        case 9:
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-not-yet-implemented-one-param", suffixDN));
                            result = 48;
                            break;

                        default:
                            result = manageSlapyException(pe);
                            break;
                    }
                }
                if (result == 0) {
                    // After promotion to hub the user is reminded to create replication
                    // agreements, because a hub without them forwards nothing.
                    if (promoteRepl() && _newRole.equalsIgnoreCase("hub")) {
                        displayNonVerboseMessage(I18N.getString2("slapy-use-cmd-create-repl-agmt-on-suffix", getClipParser().getCommandName() + " create-repl-agmt", suffixDN));
                    }
                }
                // The blank separator goes between suffix outputs only, never after the last one.
                if (result == 0) {
                    // print an empty line if not the last action
                    if (pos < (_suffixDNs.size() - 1)) {
                        displayNonVerboseMessage("");
                    }
                }
            }
        }

        return result;
    }

    protected int validateOptionValuesType() {
        int result = 0;
        String replicaId = getReplicaId();

        // validate replicaId string value into an int range value
        if (result == 0) {
            if (replicaId != null) {
                // Replica ids are accepted only in the range 1 to 65534 inclusive; a non-numeric
                // or out-of-range value gives result 1.
                if (validateIntValue(replicaId, 1, 65534) == false) {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-option", replicaId, "--repl-id"));
                    displayNonVerboseErrorMessage(I18N.getString3("slapy-required-type-value-min-max-value", getOptionHelpArgument("--repl-id"), "1", "65534"));
                    result = 1;
                }
            }
        }

        return result;
    }

    protected int validateOperandsValuesType() {
        return validateSuffixDNValuesType(_suffixDNs);
    }

    /**
     * Verify the option list against config specified by map parameter.
     * The operand list must match an EXISTING suffix.
     * The options setting must be coherent regarding existing config of the suffix
     * @param suffixesInfoMap map containing the existing suffixes and their replication settings
     * @param replAgmtPerSuffixInfoMap map containing the replication agreements of each suffix
     */
    protected int validateOperandsOptionsRegardingCnConfig(String replicaID, Map suffixesInfoMap, Map replAgmtPerSuffixInfoMap) {
        int result = 0;

        // for all suffixes entered, let's check their replication topology
        for (int pos = 0; (pos < _suffixDNs.size()) && (result == 0); pos++) {
            String suffixDN = (String) _suffixDNs.get(pos);

            // check that suffix exist
            if (!checkMapContainsKey(suffixesInfoMap, suffixDN)) {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", suffixDN));
                result = 4;
            } else {
                Map suffixInfoMap = (Map) getMapKeyValue(suffixesInfoMap, suffixDN);
                // get role of this suffix
                String currentRole =
                        ((String[]) suffixInfoMap.get("repl-role"))[0];
                // get replica id of this suffix
                String currentReplicaId =
                        ((String[]) suffixInfoMap.get("repl-id"))[0];

                // Any role other than master, hub or consumer means the suffix is not replicated
                // and cannot be promoted or demoted.
                if (!currentRole.equalsIgnoreCase("master") && !currentRole.equalsIgnoreCase("hub") && !currentRole.equalsIgnoreCase("consumer")) {
                    // suffix is not master or hub or consumer, 
                    // so its role cannot be changed
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-replicated", suffixDN));
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-use-cmd-enable-repl", getClipParser().getCommandName() + " enable-repl", suffixDN));
                    result = 6;
                } else {
                    // guess the role of this suffix once command has been exectute
                    String newRoleOfThisSuffix = guessNewRole(currentRole);

                    // if newRole has been set via a former operand suffix
                    if (result == 0 && _newRole != null && newRoleOfThisSuffix != null && !newRoleOfThisSuffix.equals(_newRole)) {
                        // all suffixes must be moved towards the same new role
                        displayNonVerboseErrorMessage(
                                I18N.getString("slapy-" + getActionName() + "-towards-different-role-impossible"));
                        result = 6;
                    }

                    if (result == 0) {
                        // check if any operation needed
                        if (newRoleOfThisSuffix == null
                                // OR if the new role if this suffix is the same as current already set role
                                || ((_newRole != null) && _newRole.equals(currentRole))) {
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-state-suffix-is-already", suffixDN, currentRole));
                            result = 6;
                        }
                    }

                    if (result == 0) {
                        // invalid case : new role is master while no replica id is given
                        if (newRoleOfThisSuffix.equalsIgnoreCase("master") && replicaID == null) {
                            // replica id is missing, so a promote to master is impossible.
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-state-suffix-is", suffixDN, "hub"));
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-option-required-for-promotion", "--repl-id", "master"));
                            result = 1;
                        }

                        // invalid case : new role is NOT master while a replica id is given
                        if (!newRoleOfThisSuffix.equalsIgnoreCase("master") && replicaID != null) {
                            // replica id is set, so only a promote to master is possible.
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-state-suffix-is", suffixDN, currentRole));
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-option-not-allowed", "--repl-id"));
                            result = 1;
                        }

                        // invalid case : new role is hub while old role is master and no referral at local suffix
                        // cannot demote to hub a master without referral set at local suffix
                        if (newRoleOfThisSuffix.equalsIgnoreCase("hub") && currentRole.equalsIgnoreCase("master")) {
                            String currentReferrals =
                                    ((String[]) suffixInfoMap.get("suffix-referral-url"))[0];

                            if ((currentReferrals == null) || (currentReferrals.trim().equals(""))) {
                                // no referral has been set for this suffix
                                displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-no-referral", suffixDN));
                                displayNonVerboseErrorMessage(I18N.getString3("slapy-info-impossible-demote-repl", suffixDN, "master", "hub"));
                                result = 6;
                            }
                        }

                        // invalid case : new role is consumer while old role is hub
                        // cannot demote to consumer a hub that still has repl agmt enabled
                        if (newRoleOfThisSuffix.equalsIgnoreCase("consumer") && currentRole.equalsIgnoreCase("hub")) {
                            // get all replication agreement of this suffix
                            // It was previously stored in map.
                            Map replAgmtInfoMap = (Map) replAgmtPerSuffixInfoMap.get(suffixDN);

                            if (replAgmtInfoMap != null) {
                                // check if one repl agmt enabled exists.
                                Set hostPortSet = replAgmtInfoMap.keySet();
                                Iterator hostPortIterator = hostPortSet.iterator();
                                while (hostPortIterator.hasNext() && (result == 0)) {
                                    String hostPort = (String) hostPortIterator.next();
                                    Map replAgmtPropInfo = (Map) replAgmtInfoMap.get(hostPort);
                                    String enableState =
                                            ((String[]) replAgmtPropInfo.get("enabled"))[0];

                                    // Only the exact value "on" counts as enabled.
                                    if (enableState.equals("on")) {
                                        // Cannot demote a hub into a conumer while repl agmts are still enable !
                                        displayNonVerboseErrorMessage(I18N.getString1("slapy-state-repl-agmts-enable", suffixDN));
                                        // TBC : should we display all repl agmts (disabled and enabled) ?
                                        // TBC : may be the user did it on purpose (using list-repl-agmts -f)
                                        displayNonVerboseErrorMessage(I18N.getString3("slapy-info-impossible-demote-repl", suffixDN, "hub", "consumer"));
                                        displayNonVerboseErrorMessage(I18N.getString1("slapy-use-cmd-delete-repl-agmt-to-demote", getClipParser().getCommandName() + " delete-repl-agmt"));
                                        result = 6;
                                    }
                                }
                            }
                        }

                        // set the new role for ongoing-first suffix
                        if (_newRole == null) {
                            _newRole = newRoleOfThisSuffix;
                        }
                    }
                }
            }
        }

        return result;
    }
}
