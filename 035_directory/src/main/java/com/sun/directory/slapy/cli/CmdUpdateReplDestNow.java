package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.PropertyException;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

/**
 * Force a replication update to all of its write-capable replicas specified
 */
class CmdUpdateReplDestNow extends CmdReplAgmt {

    /**
     * Suffix DN from the first operand, normalized when possible.
     */
    private String _suffixDN = null;
    /**
     * Holds String[] host/port pairs; empty means every agreement of the suffix is meant and is
     * expanded after the server listing.
     */
    private Vector _replHostPortSet = null;

    public CmdUpdateReplDestNow() {
        // must have at least the suffix DN definition and one host:port
        setOperandMinCount(2);
    }

    public String getName() {
        return "update-repl-dest-now";
    }

    protected String getSynopsis() {
        return
                getOperandHelpArgument(0) + " " +
                getOperandHelpArgument(1) + " " +
                "[" + getOperandHelpArgument(1) + "...]";
    }



    //////////////////////////////////////////////////////
    // operands and regular options management
    // 

    protected String getSuffixDN() {
        String suffixDN = (String) getOperands().get(0);
        String normalizedsuffixDn = normalizeAndGetJNDIStringName(suffixDN, 0);
        if (normalizedsuffixDn != null) {
            return normalizedsuffixDn;
        } else {
            return suffixDN;
        }
    }

    protected ArrayList getHostPorts() {
        // all operands apart from the first one are hostport 
        ArrayList operandList = getOperands();
        // The copy means later changes to the host list do not affect the parsed operands.
        ArrayList hostPorts = new ArrayList(operandList.subList(1, operandList.size()));
        return hostPorts;
    }

    protected int initAndValidateOptionsAndOperands() {
        int result = 0;
        _suffixDN = getSuffixDN();
        ArrayList hostPorts = getHostPorts();

        if (result == 0) {
            // validate hostPort value type string
            result = validateHostPortSyntax(hostPorts);
        }

        if (result == 0) {
            // Convert ArrayList into vector of pairs 
            // After that point, tuple must be handle independently
            _replHostPortSet = buildReplAgmtHostPort(hostPorts);
        }

        if (result == 0) {
            result = validateOperandsValuesType(_suffixDN, _replHostPortSet);
        }

        return result;
    }

    protected int performSubCmd() throws Exception {
        int result = 0;

        if (result == 0) {
            result = performSlapyContext();
        }

        // Scope : suffix MUST have repl agmt
        // get all repl agmt information of the operand
        Map replagmtsInfoMap = null;
        if (result == 0) {
            try {
                HashSet prop_list = new HashSet();
                prop_list.add("repl-schedule");
                prop_list.add("enabled");
                prop_list.add("last-update-message");
                prop_list.add("init-in-progress");

                replagmtsInfoMap = _slapyContext.listReplAgmt(_suffixDN, prop_list);
            } catch (SlapyException pe) {
                int exceptionId = pe.getExceptionId();

                switch (exceptionId) {
                    case 12:
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-replicated", _suffixDN));
                        result = 6;
                        break;

                    case 6:
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", _suffixDN));
                        result = 4;
                        break;

                    case 14:
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-supplier", _suffixDN));
                        // TBC : error code to be checked
                        result = 6;
                        break;

                    default:
                        result = manageSlapyException(pe);
                        break;
                }
            }
        }

        // expand the "ALL" wild card into the list of available replication agreement
        // it is suffix dependant, that's why wild card could NOT be managed prior to that place
        if (result == 0) {
            // Expansion happens only after the listing, because the set of agreements depends on
            // the suffix.
            if ((replagmtsInfoMap != null) && ((_replHostPortSet == null) || (_replHostPortSet.size() == 0))) {
                // ALL has been specify
                // build the list of all existing replication agreement of this suffix
                ArrayList existingReplAgmts = new ArrayList(replagmtsInfoMap.keySet());
                _replHostPortSet = buildReplAgmtHostPort(existingReplAgmts);
            }
        }

        // validate options regarding existing config
        if (result == 0) {
            result = validateOperandsRegardingCnConfig(replagmtsInfoMap);
        }

        // now on, it is only about taking ordinate from replAgmtHostPtort in a set
        String hostPort = null;

        if (result == 0) {
            String replHostPort = null;
            int pos = 0;
            // The loop stops at the first failed forced update; the remaining agreements are not
            // attempted.
            while ((pos < _replHostPortSet.size()) && (result == 0)) {

                String[] hostPortArray = (String[]) _replHostPortSet.elementAt(pos);
                String replAgmtHost = hostPortArray[0];
                String replAgmtPort = hostPortArray[1];
                hostPort = SlapyUtils.makeHostPortString(replAgmtHost, replAgmtPort);

                try {
                    displayVerboseMessage(I18N.getString3("slapy-op-" + getName() + "-running", _suffixDN, hostPort, getHostName() + ":" + getPortNumber()));
                    _slapyContext.forceReplicationUpdates(_suffixDN, replAgmtHost, replAgmtPort);
                } catch (SlapyException pe) {
                    int exceptionId = pe.getExceptionId();

                    switch (exceptionId) {
                        case 15:
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-repl-agmt", hostPort, _suffixDN));

                            result = 6;
                            break;

                        case 6:
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", _suffixDN));
                            result = 4;
                            break;

                        case 9:
                            // TBC : do we support more than one op at the same time
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-not-yet-implemented-two-param", hostPort, _suffixDN));
                            result = 48;
                            break;

                        case 14:
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-supplier", _suffixDN));
                            // TBC : error code to be checked
                            result = 6;
                            break;

                        default:
                            result = manageSlapyException(pe);
                            break;
                    }
                }

                pos++;
                // The blank verbose line separates agreements and is not printed after the last
                // one.
                if (pos < _replHostPortSet.size()) {
                    displayVerboseMessage("");
                }
            }
        }

        return result;
    }

    /**
     * Verify the replication agreements against config specified by map parameter.
     * The host:port operands must match EXISTING replication agreements of the suffix.
     * @param replagmtsInfoMap map containing the existing replication agreements of the suffix
     */
    protected int validateOperandsRegardingCnConfig(Map replagmtsInfoMap) {
        int result = 0;

        // for all HostPort used as "to" in repl agmt to be modify
        for (int pos = 0; (pos < _replHostPortSet.size()) && (result == 0); pos++) {

            String[] hostportArray = (String[]) _replHostPortSet.get(pos);
            String host = hostportArray[0];
            String port = hostportArray[1];
            String hostport = SlapyUtils.makeHostPortString(host, port);

            // check repl agmt exists
            if ((result == 0) && (!checkMapContainsKey(replagmtsInfoMap, hostport))) {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-repl-agmt", hostport, _suffixDN));
                result = 4;
            }
        }

        for (int pos = 0; (pos < _replHostPortSet.size()) && (result == 0); pos++) {
            // get the replication agreement "host:port" string
            String[] hostportArray = (String[]) _replHostPortSet.get(pos);
            String host = hostportArray[0];
            String port = hostportArray[1];
            String hostport = SlapyUtils.makeHostPortString(host, port);

            if (result == 0) {
                // get all repl agmt information of the targeted repl agmt
                Map currentReplAgmtMapInfo = (Map) replagmtsInfoMap.get(hostport);

                // Status 1 is the default, so a failed status computation is treated like status 1
                // and only produces a warning.
                int replStatus = 1;
                try {
                    replStatus = SlapyUtils.computeReplAgmtStatus(currentReplAgmtMapInfo);
                } catch (PropertyException pe) {
                    managePropertyException(pe);
                }

                // Display message to alert the sync. might not be sucessfull
                // Repl status might be not known if schedule is not that standard
                if (replStatus == 1) {
                    String replStatusName = getReplStatusName(replStatus);
                    displayNonVerboseMessage(I18N.getString2("slapy-info-unknown-repl-schedule-force-update-not-garanty", hostport, replStatusName));
                }

                // TBC : if command line option checked, override disable status ?
                // replication agmnt is not in a state allowing the update
                if ((replStatus == 2)
                        || (replStatus == 3)
                        || (replStatus == 4)
                        ) {
                    String replStatusName = getReplStatusName(replStatus);
                    displayNonVerboseErrorMessage(I18N.getString3("slapy-state-repl-agmt-status", _suffixDN, hostport, replStatusName));
                    result = 6;
                }

                if (result == 0) {
                    // status is success, then check for schedule

                    // retrieve main 'repl-schedule' information of THIS repl agmt : it must be rebuilded, a consuler might have several of them
                    // check if schedule is reasonable to complain or not
                    String[] replAgmtSchedule = (String[]) currentReplAgmtMapInfo.get("repl-schedule");
                    String concatSchedule = new String();

                    // A "*" value anywhere in the multi-valued schedule means continuous
                    // replication and stops the scan.
                    boolean found_always = false; // do we find always in the MULTI VALUE scheduling    	  		

                    if (replAgmtSchedule != null) {
                        for (int index = 0; index < replAgmtSchedule.length && !found_always; index++) {
                            if (replAgmtSchedule[index].equals("*")) {
                                found_always = true;
                            } else {
                                // The values read before any "*" are joined with spaces for the
                                // warning; trim drops the trailing space.
                                concatSchedule += replAgmtSchedule[index] + " ";
                            }
                        }
                    }

                    // warn if the schedule is not continuous
                    if (!found_always) {
                        // the command goes on, but the user must be warned
                        // that the update might not happen right now
                        displayNonVerboseMessage(I18N.getString2("slapy-info-non-continious-repl-schedule-force-update-not-garanty", hostport, concatSchedule.trim()));
                    }
                }
            }
        }

        return result;
    }
}
