package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

/**
 * This class represent the delete-repl-agmt sub-command.
 */
class CmdDeleteReplAgmt extends CmdReplAgmt {
    /**
     * Deletes replication agreements under one suffix. The operands are the suffix DN followed by
     * one or more host:port values.
     */
    private String _suffixDN = null;
    /**
     * Each element is a two-item String array, host then port.
     */
    private Vector _replHostPortSet = null;

    // Constructor
    public CmdDeleteReplAgmt() {
        // Constraints required by the sub-command:
        // - At least two operands
        //   SUFFIX_DN + host1:port1 host2:port2 ...
        setOperandMinCount(2);
    }

    // Gets name of the subcommand
    public String getName() {
       return "delete-repl-agmt";
    }

    protected String getSynopsis() {
        return getOperandHelpArgument(0) + " " + getOperandHelpArgument(1) +
            " [" + getOperandHelpArgument(1) + "...]";
    }

    /**
     * Normalization returns null for an unparsable DN, and the raw operand is returned instead, so
     * the type check can reject it as typed.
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

    /**
     * Gets the repl agmt in string "host:port" style
     * Does not check anything, just reads it as String
     * 
     * @return ArrayList containing the hostPort string values
     */
    protected ArrayList getHostPorts() {
        // Returns every operand after the suffix DN, unparsed.
        ArrayList operandList = getOperands();

        // We want all operands except 1st corresponding to suffix DN
        ArrayList hostPorts = new ArrayList(operandList.subList(1, operandList.size()));

        return hostPorts;
    }

    protected int initAndValidateOptionsAndOperands() {
        int result = 0;

        // Gets the suffix DN from command line
        _suffixDN = getSuffixDN();

        // Gets the (repl agmt) list
        // Does not check anything
        ArrayList hostPorts = getHostPorts();

        // Makes some validation if no error already displayed
        if (result == 0) {
            // operands of repl agmt rep syntax from CLI
            result = validateHostPortSyntax(hostPorts);
        }

        // Syntax is checked before the values are split into host and port. The type check runs
        // last because it needs both _suffixDN and _replHostPortSet.
        if (result == 0) {
            // Adds to local variables all repl agmts found in operands
            _replHostPortSet = buildReplAgmtHostPort(hostPorts);
        }

        // Checks options/operands
        if (result == 0) {
            // operands values validation
            result = validateOperandsValuesType();
        }

        return result;
    }

    /**
     * Performs the sub-command.
     */
    protected int performSubCmd() throws Exception {

        int result = 0;
        String hostPort = null;

        // Prepares the connection
        if (result == 0) {
            result = performSlapyContext();
        }

        // -----------------------------------------------------------
        // gets the LIST sufficient for checking if:
        // 1) suffix exists
        // 2) repl agmts put as input already exist or not
        // -----------------------------------------------------------
        Map replagmtsInfoMap = null;
        if (result == 0) {
            try {
                // No properties are requested, because only the keys are compared with the
                // operands.
                HashSet hashset = new HashSet();

                // Lists the repl agmts
                replagmtsInfoMap = _slapyContext.listReplAgmt(_suffixDN, hashset);
            } catch (SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                switch(exceptionId) {
                    // Listing errors exit with 4 for a missing or unreplicated suffix and with 6
                    // for a suffix that is not a supplier.
                    case 6:
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", _suffixDN));
                        result = 4;
                        break;

                    case 12:
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-replicated", _suffixDN));
                        result = 4;
                        break;

                    case 14:
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-supplier", _suffixDN));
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
            // Every agreement must exist before any is deleted.
            result = validateOperandsRegardingCnConfig(replagmtsInfoMap);
        }

        // -----------------
        // Delete Repl Agmt
        // -----------------
        if (result == 0) {
            String replHostPort = null;
            // A failed deletion does not stop the loop. The remaining agreements are still
            // attempted, and result keeps the code of the latest failure.
            for(int pos=0; pos < _replHostPortSet.size(); pos++) {
                // Gets the element from vector
                String[] replHostPortArray = (String[])_replHostPortSet.elementAt(pos);

                // Retrieves i-th host and port
                String replAgmtHost = replHostPortArray[0];
                String replAgmtPort = replHostPortArray[1];

                // This is the same makeHostPortString form used as the lookup key during
                // validation.
                replHostPort = SlapyUtils.makeHostPortString(replAgmtHost, replAgmtPort);

                try {
                  // displays progress message
                  displayVerboseMessage(I18N.getString2("slapy-op-" + getName() + "-running", replHostPort, _suffixDN));

                  _slapyContext.deleteReplAgmt(_suffixDN, replAgmtHost, replAgmtPort);
                } catch (SlapyException pe) {
                    int exceptionId = pe.getExceptionId();
                    switch(exceptionId) {
                        case 6:
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", _suffixDN));
                            result = 4;
                            break;

                        case 9:
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-not-yet-implemented-two-param", replHostPort, _suffixDN));
                            result = 48;
                            break;

                        case 14:
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-supplier", _suffixDN));
                            result = 6;
                            break;

                        // Exception id 15 is reported as a missing agreement and exits with 6,
                        // whereas validation reports the same case with 4.
                        case 15:
                            displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-repl-agmt", replHostPort, _suffixDN));
                            result = 6;
                            break;

                        default:
                            result = manageSlapyException(pe);
                            break;
                    }
                }

                // An empty line follows every agreement, including the last and any that failed.
                displayVerboseMessage(""); // Adds an empty line
            }
        }

        return result;
    }

    protected int validateOperandsValuesType() {
        return validateOperandsValuesType(_suffixDN, _replHostPortSet);
    }

    /**
     * A null map gives 125. Otherwise it returns 4 at the first agreement not listed for the
     * suffix.
     */
    protected int validateOperandsRegardingCnConfig(Map replagmtsInfoMap) {
        int result = 0;

        if (replagmtsInfoMap == null) {
            displayNonVerboseErrorMessage("Internal: failed to list existing replication agreements");
            result = 125;
        } else {
            // Checks every repl agmt given exists in the map
            for(int pos=0; (pos < _replHostPortSet.size()) &&
                    (result == 0); pos++) {
                // Gets the element from local list
                String[] hostportArray = (String[])_replHostPortSet.elementAt(pos);

                // Retrieves i-th host and port
                String hostport = SlapyUtils.makeHostPortString(hostportArray[0], hostportArray[1]);

                // Checks if it exists
                if (!checkMapContainsKey(replagmtsInfoMap, hostport)) {
                  // replication agreement does not exist
                  displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-repl-agmt", hostport, _suffixDN));
                  result = 4;
                }
            }
        }

        return result;
    }
}
