/*
 * Shared flow for the commands that enable or disable replication agreements of one suffix, with
 * subclasses picking the direction through enableReplAgmt. Each agreement is named by a host:port
 * operand. Initialization normalizes the suffix DN, checks the host:port syntax and turns the
 * operands into host and port pairs. performSubCmd then connects, lists the suffix's agreements
 * with their enabled attribute, requires every given agreement to be in that list, and sets
 * enabled on or off for each pair in operand order. Server error ids become exit codes such as 4
 * for a missing entity, 6 for a wrong replication state and 48 for an unimplemented operation.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

abstract class CmdEnableDisableReplAgmt extends CmdReplAgmt {

    /**
     * Normalized suffix DN, or the operand as typed when normalization returns null.
     */
    private String  _suffixDN = null;
    /**
     * Vector of two-element String arrays, host at index 0 and port at index 1, as the casts in
     * this class read them; built only after the host:port syntax check passes.
     */
    private Vector  _replHostPortSet = null;

    public CmdEnableDisableReplAgmt() {
        // The first operand is the suffix DN; at least one host:port must follow, with no upper
        // limit.
        setOperandMinCount(2);
    }

    protected String getSynopsis() {
        return getOperandHelpArgument(0) + " " + getOperandHelpArgument(1) + " [" + getOperandHelpArgument(1) + "...]";
    }

   protected String getSuffixDN()
   {
       String suffixDN = (String) getOperands().get(0);
       String normalizedsuffixDN = normalizeAndGetJNDIStringName(suffixDN, 0);
       if (normalizedsuffixDN != null) {
           return normalizedsuffixDN;
       }

       return(suffixDN);
   }

    protected ArrayList getHostPorts()
    {
        ArrayList operandList = getOperands();
        // Everything after the suffix DN; with the minimum of two operands this list holds at
        // least one entry.
        ArrayList hostPorts = new ArrayList(operandList.subList(1, operandList.size()));
        return (hostPorts);
    }

    protected int initAndValidateOptionsAndOperands() {
        int result = 0;
        _suffixDN = getSuffixDN();
        ArrayList hostPorts = getHostPorts();

        if (result == 0) {
            result = validateHostPortSyntax(hostPorts);
        }
        if (result == 0) {
            // Built only after validateHostPortSyntax returns 0, so the pair builder sees only
            // operands that passed the syntax check.
            _replHostPortSet = buildReplAgmtHostPort(hostPorts);
        }

        if (result == 0) {
            // Type checks read both _suffixDN and _replHostPortSet, so they must come after the
            // pairs are built.
            result = validateOperandsValuesType();
        }

        return (result);
    }

    protected int performSubCmd() throws Exception {
        int result = 0;

        // Ensure we can access the server.
        if (result == 0) {
            result = performSlapyContext();
        }

        // Get the replication agreements attributes
        Map replagmtsInfoMap = null;
        if (result == 0) {
            try {
                HashSet requestedAttrs = new HashSet();
                String attrName = "enabled";
                requestedAttrs.add(attrName);

                replagmtsInfoMap = _slapyContext.listReplAgmt(_suffixDN, requestedAttrs);
            } catch(SlapyException pe) {
                // Listing fails with code 4 when the suffix is missing and with code 6 when it is
                // either not replicated or not a supplier; other ids go to manageSlapyException.
                int exceptionId = pe.getExceptionId();
                switch(exceptionId) {
                case 6: // SUFFIX_DOES_NOT_EXIST:
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix" , _suffixDN));
                    result = 4;
                    break;
                case 12: // SUFFIX_NOT_REPLICATED
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-replicated" , _suffixDN));
                    result = 6;
                    break;
                case 14: // SUFFIX_NOT_SUPPLIER
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-supplier" , _suffixDN));
                    result = 6;
                    break;
                default:
                    result = manageSlapyException(pe);
                }
            }
        }

        // Verifying the operands are compatible with cn=config
        if (result == 0) {
            result = validateOperandsRegardingCnConfig(replagmtsInfoMap);
        }
            
        // Do the work
        String[] replHostPortArray;
        String replAgmtHost;
        String replAgmtPort;
        String replHostPort = null;

        if (result == 0) {
            Hashtable propertiesMap = new Hashtable();
            // Enabling
            if (enableReplAgmt())
            {
                propertiesMap.put("enabled", "on");
            }
            else {
                propertiesMap.put("enabled", "off");
            }

            // Each agreement is written separately; a failure sets result but the loop continues,
            // so the last failing id decides the returned code.
            for(int pos = 0; pos < _replHostPortSet.size(); pos++) {
                replHostPortArray = (String[])_replHostPortSet.elementAt(pos);
                replAgmtHost = replHostPortArray[0];
                replAgmtPort = replHostPortArray[1];
                // Host and port are joined into one string only for messages; the server call
                // takes them separately.
                replHostPort = SlapyUtils.makeHostPortString(replAgmtHost, replAgmtPort);

                try {
                    displayVerboseMessage(I18N.getString2("slapy-op-" + getName() + "-running", replHostPort, _suffixDN));
                    _slapyContext.setReplAgmtProperties(_suffixDN,
                                                        replAgmtHost,
                                                        replAgmtPort,
                                                        propertiesMap);
                } catch(SlapyException pe) {
                    int exceptionId = pe.getExceptionId();
                    switch(exceptionId) {
                    case 6: // SUFFIX_DOES_NOT_EXIST:
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix" , _suffixDN));
                        result = 4;
                        break;
                    case 9: // NOT_YET_IMPLEMENTED:
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-not-yet-implemented-two-param", replHostPort, _suffixDN));
                        result = 48;
                        break;
                    case 14: // SUFFIX_NOT_SUPPLIER
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-supplier" , _suffixDN));
                        result = 6;
                        break;
                    // An agreement missing at write time yields 6, while the earlier validation
                    // step returns 4 for an agreement absent from the listing.
                    case 15: // REPL_AGMT_DOES_NOT_EXIST:
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-repl-agmt" ,
                                                                      replHostPort, _suffixDN));
                        result = 6;
                        break;
                    default:
                        result = manageSlapyException(pe);
                        break;
                    }
                }
                displayVerboseMessage("");
            }
        }

        return result;
    }

    protected int validateOperandsValuesType()
    {
        return (validateOperandsValuesType(_suffixDN, _replHostPortSet));
    }

    // Verifying the operands are compatible with cn=config
    protected int validateOperandsRegardingCnConfig(Map replagmtsInfoMap) {
        int result = 0;

        // Returns 125 instead of reading the null map; the error text here is fixed English rather
        // than an I18N key.
        if (replagmtsInfoMap == null) {
            // Should not occur, because exception handler should provide
            // return code before
            displayNonVerboseErrorMessage("Internal: failed to list existing replication agreements");
            result = 125;
        } else {
            for(int pos = 0; (pos < _replHostPortSet.size()) && (result == 0) ;pos++) {
                String[] hostportArray;
                hostportArray = (String[])_replHostPortSet.elementAt(pos);
                // The lookup key is built with the same makeHostPortString call as the write loop,
                // so the listed map must be keyed in that form for the agreement to be found.
                String hostport = SlapyUtils.makeHostPortString(hostportArray[0], hostportArray[1]);

                if (! checkMapContainsKey(replagmtsInfoMap, hostport)) {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-repl-agmt" , hostport, _suffixDN));
                    result = 4;
                } else {
                    Map hostportpropertiesInfo = (Map)getMapKeyValue(replagmtsInfoMap,
                                                                     hostport);
                    // Only the first enabled value is read.
                    String enableStateValue = ((String[])hostportpropertiesInfo.get("enabled"))[0];
                    // When enabling, both "N/A" and "on" count as already enabled; when disabling
                    // only "off" does. Either way only a notice is printed and result stays 0, so
                    // the write still happens.
                    if (enableReplAgmt()) {
                        // Enabling
                        if (enableStateValue.equalsIgnoreCase("N/A")
                            || enableStateValue.equalsIgnoreCase("on")) {
                            // Requested enable, but already enabled
                            displayNonVerboseMessage(I18N.getString1("slapy-op-already-done-enable-repl-agmt" , hostport));
                        }
                    }
                    else
                    {
                        // Disabling
                        if (enableStateValue.equalsIgnoreCase("off")) {
                            // Requested disable, but already disabled
                            displayNonVerboseMessage(I18N.getString1("slapy-op-already-done-disable-repl-agmt" , hostport));
                        }
                    }
                }
            }
        }

        return result;
    }
    
    /**
     * Action label supplied by each subclass; this class does not read it.
     */
    protected abstract String getActionName();

    /**
     * true for enable; read by both the validation and the write loop.
     */
    protected abstract boolean enableReplAgmt();

}
