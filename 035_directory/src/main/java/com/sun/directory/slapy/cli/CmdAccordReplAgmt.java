/*
 * Runs the accord-repl-agmt subcommand on one suffix of the connected server: for each named
 * replication agreement it connects to the consumer host and calls
 * SlapyUtils.harmonizeReplAgmtAuth with the supplier and consumer contexts. Operands are the
 * suffix DN followed by one or more consumer host-port values, and options may supply a separate
 * consumer bind DN and password file. initAndValidateOptionsAndOperands fills _suffixDN, the
 * consumer credentials and _replHostPortSet. performSubCmd then lists the suffix's agreements,
 * rejects missing ones and those using ssl-client, and opens one LDAP connection per consumer
 * through getLdapContexts. It harmonizes each consumer in turn and releases the connections in
 * dirContextObjects after the loop.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.ServerConfigException;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.ldap.LdapContext;

class CmdAccordReplAgmt extends CmdReplAgmt {

    /**
     * Normalized form of the first operand, or the raw operand when normalization returns null.
     */
    private String _suffixDN = null;
    /**
     * One String[]{host, port} per host-port operand, built by buildReplAgmtHostPort and read back
     * by index 0 and 1 in the methods below.
     */
    private Vector _replHostPortSet = null;
    // If not provided by the user, the credentials of the suppliers
    // will be used.
    private String _consBindDN = null;
    private String _consPwd = null;

    public CmdAccordReplAgmt() {
        registerRegularOption(OPTION_DEST_PWD_FILE, false);
        registerAliasOption(ALIAS_DEST_PWD_FILE, OPTION_DEST_PWD_FILE);
        registerRegularOption(OPTION_DEST_BIND_DN, false);
        registerAliasOption(ALIAS_DEST_BIND_DN, OPTION_DEST_BIND_DN);
        // One suffix DN plus at least one host-port operand.
        setOperandMinCount(2);
    }

    public String getName() {
        return "accord-repl-agmt";
    }

    protected String getSynopsis() {
        // Shows both optional consumer options by their alias names, then the suffix DN and one or
        // more host-port operands.
        return new StringBuilder().append("[").append(ALIAS_DEST_BIND_DN)
                .append(" ").append(getOptionHelpArgument(OPTION_DEST_BIND_DN))
                .append("] [").append(ALIAS_DEST_PWD_FILE).append(" ")
                .append(getOptionHelpArgument(OPTION_DEST_PWD_FILE)).append("]")
                .append(" ").append(getOperandHelpArgument(0)).append(" ")
                .append(getOperandHelpArgument(1)).append(" [")
                .append(getOperandHelpArgument(1)).append("...]").toString();
    }

    protected String getSuffixDN() {
        String suffixDN = (String) getOperands().get(0);

        // normalize the suffix DN
        String normalizedsuffixDN = normalizeAndGetJNDIStringName(suffixDN,
                0);
        if (normalizedsuffixDN != null) {
            return normalizedsuffixDN;
        }
        return suffixDN;
    }

    /**
     * Everything after the suffix DN counts as a host-port operand, so operands [o=test, h1:389,
     * h2:636] give [h1:389, h2:636]; the sublist is copied into a new list.
     */
    protected ArrayList getHostPorts() {
        ArrayList operandList = getOperands();
        ArrayList hostPorts = new ArrayList(operandList
                .subList(1, operandList.size()));
        return hostPorts;
    }

    protected int initAndValidateOptionsAndOperands() {
        int result = 0;

        _suffixDN = getSuffixDN();

        // get the bind dn and password on the consumer
        // it can be the same thant on the suppliers or different.
        _consBindDN = getConsBindDN();

        // A password file that cannot be read, or that yields null, ends validation with exit code
        // 1 and skips the host-port checks.
        String consPwdFile = getConsPwdFile();
        _consPwd = null;
        if (result == 0 && consPwdFile != null) {
            try {
                _consPwd = readPasswordInFile(consPwdFile);
            } catch (IOException ioe) {
                displayNonVerboseErrorMessage(I18N.getString2(
                        "slapy-invalid-pwd-file",
                        getClipParser().getCommandName(), consPwdFile));
                _consPwd = null;
            }
            if (_consPwd == null) {
                result = 1;
            }
        }

        ArrayList hostPorts = getHostPorts();
        if (result == 0) {
            result = validateHostPortSyntax(hostPorts);
        }
        if (result == 0) {
            // _replHostPortSet stays null when any earlier check has failed.
            _replHostPortSet = buildReplAgmtHostPort(hostPorts);
        }

        if (result == 0) {
            result = validateOperandsValuesType();
        }

        return result;
    }

    protected int performSubCmd() throws Exception {
        int result = 0;

        // use the supplier's bind dn and password when none was
        // given for the consumer.
        if (result == 0) {
            if (_consBindDN == null) {
                _consBindDN = getBindDN();
            }
            if (_consPwd == null) {
                _consPwd = getBindPassword();
            }
        }

        if (result == 0) {
            // The consumer bind DN is checked only here, once it holds its final value, which may
            // be the supplier's DN.
            result = validateOptionsValuesType();
        }

        if (result == 0) {
            result = performSlapyContext();
        }

        Map existingReplAgmtsMap = null;
        if (result == 0) {
            try {
                // Only auth-protocol is requested; the result is keyed by the strings
                // SlapyUtils.makeHostPortString builds, and each value is a property map holding
                // String arrays.
                HashSet props = new HashSet();
                props.add("auth-protocol");
                existingReplAgmtsMap = _slapyContext.listReplAgmt(_suffixDN, props);
            } catch (SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                switch (exceptionId) {
                    // Failures at the supplier: id 6 is reported as a missing suffix (4), 12 as
                    // not replicated (6) and 14 as not a supplier (6), each naming the connected
                    // host and port.
                    case 6:
                        displayNonVerboseErrorMessage(I18N.getString2(
                                "slapy-state-suffix-does-not-exist-on",
                                _suffixDN,
                                getHostName() + ":" + getPortNumber()));
                        result = 4;
                        break;
                    case 12:
                        displayNonVerboseErrorMessage(I18N.getString2(
                                "slapy-state-suffix-not-replicated-on",
                                _suffixDN,
                                getHostName() + ":" + getPortNumber()));
                        result = 6;
                        break;
                    case 14:
                        displayNonVerboseErrorMessage(I18N.getString2(
                                "slapy-state-suffix-not-supplier-on",
                                _suffixDN,
                                getHostName() + ":" + getPortNumber()));
                        result = 6;
                        break;
                    default:
                        result = manageSlapyException(pe);
                }
            }
        }

        if (result == 0) {
            result = validateOperandsRegardingCnConfig(existingReplAgmtsMap);
        }

        Hashtable dirContextObjects = null;
        if (result == 0) {
            dirContextObjects = getLdapContexts(existingReplAgmtsMap);
        }
        // getLdapContexts prints its own message before returning null, and that case becomes exit
        // code 146.
        if (result == 0 && dirContextObjects == null) {
            result = 146;
        }

        Hashtable replAgmtIPs = new Hashtable();
        String hostPort = null;
        if (result == 0) {
            // Keys come from a Hashtable, so consumers are handled in hash order, not operand
            // order; the loop stops at the first failure.
            Set remoteDirCtxSet = dirContextObjects.keySet();
            Iterator keys = remoteDirCtxSet.iterator();
            while (keys.hasNext() && result == 0) {
                LdapContext consDirCtx = (LdapContext) keys.next();
                String [] hostPortArray = (String [])dirContextObjects.get(consDirCtx);
                String replAgmtHost = hostPortArray[0];
                String replAgmtPort = hostPortArray[1];
                hostPort = SlapyUtils.makeHostPortString(replAgmtHost,
                        replAgmtPort);

                SlapyContext consSlapyCtx = null;
                try {

                    displayVerboseMessage(I18N.getString3(
                            "slapy-op-" + getName() + "-running",
                            getHostName() + ":" + getPortNumber(),
                            hostPort,
                            _suffixDN));
                    // The consumer connection gets its own SlapyContext so that it can be passed
                    // alongside _slapyContext.
                    consSlapyCtx = new SlapyContext(consDirCtx);
                    try{
                        SlapyUtils.harmonizeReplAgmtAuth(_suffixDN, replAgmtHost, 
                                replAgmtPort, null, _slapyContext, 
                                consSlapyCtx);
                    } catch (SlapyException pe) {
                        // Only id 33 is handled here: after confirmation the consumer's
                        // replication manager is deleted and the call is retried once; if the user
                        // declines, nothing changes and result stays 0. Other ids go to the outer
                        // handler.
                        if(pe.getExceptionId() != 33) {
                            throw pe;
                        }
                        String message = I18N.getString1(
                                "slapy-info-accord-repl-agmt-inconsistent", hostPort) +
                                "\n" +
                                I18N.getString1(
                                "slapy-impact-forcing-accord-repl-agmt",
                                hostPort);
                        String answerYes = I18N.getString(
                                "slapy-interactive-question-yes");
                        String answerNo = I18N.getString(
                                "slapy-interactive-question-no");
                        String question = I18N.getString2(
                                "slapy-interactive-question-to-continue",
                                answerYes, answerNo);
                        
                        boolean userWantsToContinue = true;
                        if (isNonInteractiveRequested() == false) {
                            userWantsToContinue = askConfirmation(message, question);
                        }
                        if (userWantsToContinue) {
                            consSlapyCtx.deleteReplManager();
                            SlapyUtils.harmonizeReplAgmtAuth(_suffixDN, replAgmtHost, 
                                    replAgmtPort, null, _slapyContext, 
                                    consSlapyCtx);
                        }
                    }
                } catch (SlapyException pe) {
                    // A server configuration error gets the host-specific handling; for clear or
                    // ssl-simple agreements the user is also told to set auth-bind-dn and
                    // auth-pwd-file through set-repl-agmt-prop on the connected server.
                    if (pe instanceof ServerConfigException) {
                        result = manageSlapyException(pe,
                                replAgmtHost, replAgmtPort);
                        // hostPort was set for this consumer before the try, so the lookup finds
                        // the agreement that was validated earlier.
                        Map replAgmtMap = (Map)existingReplAgmtsMap.get(hostPort);
                        String authProtocol = ((String[])replAgmtMap.get("auth-protocol"))[0];
                        if (authProtocol.equalsIgnoreCase("clear")
                                || authProtocol.equalsIgnoreCase("ssl-simple")) {
                            displayNonVerboseErrorMessage(I18N.getStringN(
                                    "slapy-use-cmd-set-repl-agmt-on-2", new String [] {
                                        getClipParser().getCommandName() + " set-repl-agmt-prop",
                                        getHostName() + ":" + getPortNumber(),
                                        "auth-bind-dn",
                                        "auth-pwd-file"
                                    }));
                        }
                    } else {
                        // Errors at the consumer: 6, 12, 14 and 15 also name the subcommand to run
                        // first and give 4; 9 gives 48 and 33 gives 6.
                        int exceptionId = pe.getExceptionId();
                        switch (exceptionId) {
                            case 6:
                                displayNonVerboseErrorMessage(I18N.getString2(
                                        "slapy-state-suffix-does-not-exist-on", _suffixDN,
                                        hostPort));
                                displayNonVerboseErrorMessage(I18N.getString1(
                                        "slapy-use-cmd-subcommand",
                                        "create-suffix"));
                                result = 4;
                                break;
                            case 9:
                                displayNonVerboseErrorMessage(I18N.getString2(
                                        "slapy-not-yet-implemented-two-param",
                                        hostPort, _suffixDN));
                                result = 48;
                                break;
                            case 12:
                                displayNonVerboseErrorMessage(I18N.getString2(
                                        "slapy-state-suffix-not-replicated-on",
                                        _suffixDN, hostPort));
                                displayNonVerboseErrorMessage(I18N.getString1(
                                        "slapy-use-cmd-subcommand", "enable-repl"));
                                result = 4;
                                break;
                            case 14:
                                displayNonVerboseErrorMessage(I18N.getString2(
                                        "slapy-state-suffix-not-supplier-on",
                                        _suffixDN,
                                        hostPort));
                                displayNonVerboseErrorMessage(I18N.getString1(
                                        "slapy-use-cmd-subcommand", "promote-repl"));
                                result = 4;
                                break;
                            case 15:
                                displayNonVerboseErrorMessage(I18N.getString2(
                                        "slapy-entity-does-not-exist-repl-agmt",
                                        hostPort, _suffixDN));
                                displayNonVerboseErrorMessage(I18N.getString1(
                                        "slapy-use-cmd-subcommand",
                                        "create-repl-agmt"));
                                result = 4;
                                break;
                            // Id 33 reaches this point only from deleteReplManager or from the
                            // retry, because the first 33 is caught in the inner block.
                            case 33:
                                displayNonVerboseErrorMessage(I18N.getString1(
                                        "slapy-info-impossible-accord-repl-agmt", hostPort));
                                displayNonVerboseErrorMessage(I18N.getString(
                                        "slapy-info-op-to-be-performed-manually"));
                                result = 6;
                                break;
                            default:
                                result = manageSlapyException(pe, replAgmtHost, replAgmtPort);
                        }
                    }
                }
                // no need to print next line if something failed, error message are managed.
                if (result == 0 && keys.hasNext()) {
                    displayVerboseMessage("");
                }
            }
        }
        // After a failure the in-loop separator was skipped, so one blank verbose line closes the
        // output.
        if (result != 0) {
            displayVerboseMessage("");
        }
        //free ldap connections
        if (dirContextObjects != null) {
            // Runs whenever getLdapContexts returned a table, including after a failed
            // harmonization; null keys are skipped.
            Set remoteDirCtxSet = dirContextObjects.keySet();
            Iterator keys = remoteDirCtxSet.iterator();
            while(keys.hasNext()){
                LdapContext consDirCtx = (LdapContext) keys.next();
                if (consDirCtx != null){
                    releaseLdapConnection(consDirCtx);
                }
            }
        }

        return result;
    }


    protected int validateOperandsValuesType() {

        // Delegates to the inherited check with the suffix DN and the parsed host-port pairs.
        return validateOperandsValuesType(_suffixDN, _replHostPortSet);
    }

    protected int validateOptionsValuesType() {
        int result = 0;

        // The DN option is checked only when present, and an invalid DN gives exit code 1; the
        // password gets no check here.
        if (_consBindDN != null) {
            if (validateDNValue(_consBindDN) == false) {
                displayNonVerboseErrorMessage(I18N.getString2(
                        "slapy-invalid-value-option",
                        _consBindDN,
                        OPTION_DEST_BIND_DN));
                result = 1;
            }
        }

        return result;
    }

    protected int validateOperandsRegardingCnConfig(Map existingReplAgmtsMap) {
        int result = 0;

        // Checks the pairs in operand order and stops at the first problem: a missing agreement
        // gives 4, and an ssl-client agreement gives 48 with a message that the operation must be
        // done by hand.
        for (int pos = 0; pos < _replHostPortSet.size() && result == 0; pos++) {
            String [] hostportArray= (String [])_replHostPortSet.get(pos);
            String host = hostportArray[0];
            String port = hostportArray[1];
            String hostport = SlapyUtils.makeHostPortString(host, port);
            if (result == 0) {
                if (checkMapContainsKey(existingReplAgmtsMap, hostport) == false) {
                    displayNonVerboseErrorMessage(I18N.getString2(
                            "slapy-entity-does-not-exist-repl-agmt", hostport, _suffixDN));
                    result = 4;
                } else {
                    Map replAgmtMap = (Map)getMapKeyValue(existingReplAgmtsMap, hostport);
                    // Property values are String arrays; only the first auth-protocol value is
                    // compared, ignoring case.
                    String authProtocol = ((String[])replAgmtMap.get("auth-protocol"))[0];
                    if(authProtocol.equalsIgnoreCase("ssl-client")) {
                        displayNonVerboseErrorMessage(I18N.getString3(
                                "slapy-state-property-value-on-entity",
                                "auth-protocol",
                                authProtocol,
                                hostport));
                        displayNonVerboseErrorMessage(I18N.getString(
                                "slapy-info-op-to-be-performed-manually"));
                        result = 48;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Opens one connection per agreement with the consumer credentials, chosen by auth-protocol:
     * clear uses a plain connection, ssl-simple a secure one over ldaps, and ssl-client or any
     * other value fails. Each opened context maps to its String[]{host, port}. On the first
     * failure it prints a message, telling bad credentials apart from other connection errors, and
     * returns null.
     */
    protected Hashtable getLdapContexts(Map existingReplAgmtsMap) {
        Hashtable resultMap = new Hashtable();
        for (int pos = 0; pos < _replHostPortSet.size(); pos++) {
            String [] hostportArray= (String [])_replHostPortSet.get(pos);
            String replicahost = hostportArray[0];
            String replicaport = hostportArray[1];
            String replicahostport = SlapyUtils.makeHostPortString(replicahost, replicaport);
            Map replAgmtMap = (Map)existingReplAgmtsMap.get(replicahostport);
            String authProtocol = ((String[])replAgmtMap.get("auth-protocol"))[0];
            if(authProtocol.equalsIgnoreCase("ssl-client")) {
                displayNonVerboseErrorMessage(I18N.getString3(
                        "slapy-state-property-value-on-entity",
                        "auth-protocol",
                        authProtocol,
                        replicahostport));
                displayNonVerboseErrorMessage(I18N.getString(
                        "slapy-info-op-to-be-performed-manually"));
                return null;
            } else if (authProtocol.equalsIgnoreCase("clear")) {
                try {
                    LdapContext consDirCtx = buildLdapContextUnSecure(
                            replicahost, replicaport, _consBindDN, _consPwd);
                    resultMap.put(consDirCtx, hostportArray);
                } catch (AuthenticationException e) {
                    displayNonVerboseErrorMessage(I18N.getString1(
                            "slapy-invalid-credential", replicahostport));
                    return null;
                } catch (Exception e) {
                    displayNonVerboseErrorMessage(I18N.getString1(
                            "slapy-connection-fail", replicahostport));
                    return null;
                }
            } else if (authProtocol.equalsIgnoreCase("ssl-simple")) {
                try {
                    LdapContext consDirCtx = buildLdapContextSecure(
                            replicahost, replicaport, _consBindDN, _consPwd, "ldaps");
                    resultMap.put(consDirCtx, hostportArray);
                } catch (AuthenticationException e) {
                    displayNonVerboseErrorMessage(I18N.getString1(
                            "slapy-secure-invalid-credential", replicahostport));
                    return null;
                } catch (Exception e) {
                    displayNonVerboseErrorMessage(I18N.getString1(
                            "slapy-connection-fail", replicahostport));
                    return null;
                }
            } else {
                displayNonVerboseErrorMessage(I18N.getString1(
                        "slapy-connection-fail", replicahostport));
                return null;
            }
        }

        return resultMap;
    }
}
