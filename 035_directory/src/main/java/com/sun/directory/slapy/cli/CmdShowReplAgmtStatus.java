/*
 * Implements the show-repl-agmt-status subcommand, which reports whether one replication agreement
 * of a suffix has a sound configuration, authentication and initialization as seen from its
 * consumer, plus the agreement's update status. initAndValidateOptionsAndOperands must run first:
 * it fills the suffix, replica host/port and consumer credential fields that performSubCmd reads.
 * performSubCmd reads agreement properties through the source context, opens its own connection to
 * the consumer with the agreement's authentication protocol, reads the consumer suffix's RUV,
 * manager bind DNs and role, and compares them with the agreement and the source RUV. Each check
 * ends as one of three status codes that a TablePrinter writes out, and the returned int is the
 * exit code, 0 on success.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.slapy.context.ServerConfigException;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;
import com.sun.directory.slapy.utils.CSN;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

/**
 * Command object holding the parsed operands and consumer credentials between the validation phase
 * and performSubCmd, so the two must run in that order on the same instance.
 */
class CmdShowReplAgmtStatus extends CmdReplAgmt {
    /**
     * Suffix DN from the first operand, normalized to its JNDI form when normalization succeeds,
     * otherwise kept as typed.
     */
    private String _suffixDN = null;
    /**
     * Host and port of the consumer, split from the second operand after its syntax has been
     * checked; the port stays a string until validateOperandsValuesType checks it is an integer.
     */
    private String _replicaHost = null;
    private String _replicaPort = null;
    /**
     * Credentials used to connect to the consumer for inspection; when the options are absent,
     * performSubCmd falls back to the general bind DN and password.
     */
    private String _consBindDN = null;
    private String _consPwd = null;

    /**
     * Per-check status codes; every value outside these three is printed as unknown by the report
     * switches.
     */
    public static final int Status_OK = 0;
    public static final int Status_NOT_OK = 1;
    public static final int Status_UNKNOWN = 2;

    /**
     * Registers the optional consumer bind DN and password file options with their aliases, and
     * requires at least two operands: the suffix DN and the replica host:port.
     */
    public CmdShowReplAgmtStatus() {
        registerRegularOption(OPTION_DEST_PWD_FILE, false);
        registerAliasOption(ALIAS_DEST_PWD_FILE, OPTION_DEST_PWD_FILE);
        registerRegularOption(OPTION_DEST_BIND_DN, false);
        registerAliasOption(ALIAS_DEST_BIND_DN, OPTION_DEST_BIND_DN);
        setOperandMinCount (2);
    }

    public String getName() {
        return "show-repl-agmt-status";
    }

    protected String getSynopsis() {
        return "["+ALIAS_DEST_BIND_DN+
                          " "+getOptionHelpArgument(OPTION_DEST_BIND_DN)+"]"+
               " ["+ALIAS_DEST_PWD_FILE+
                          " "+getOptionHelpArgument(OPTION_DEST_PWD_FILE)+"]"+
               " "+getOperandHelpArgument(0)+" "+getOperandHelpArgument(1);
    }

    /**
     * Falls back to the raw operand when normalization returns null, so later validation still
     * sees the value the user typed.
     */
    protected String getSuffixDN() {
        String suffixDN = (String) getOperands().get(0);
        String normalizedsuffixDN = normalizeAndGetJNDIStringName(suffixDN, 0);
        if (normalizedsuffixDN != null) {
            return normalizedsuffixDN;
        } else {
            return suffixDN;
        }
    }

    protected String getHostPort() {
        return (String) getOperands().get(1);
    }

    /**
     * Runs the steps in order and stops at the first failure, returning 1 (or the code from
     * validateHostPortSyntax) so performSubCmd is not reached with half-filled fields.
     */
    protected int initAndValidateOptionsAndOperands() {
        int result = 0;

        _suffixDN = getSuffixDN();
        _consBindDN = getConsBindDN();

        String consPwdFile = getConsPwdFile();
        _consPwd = null;
        // A password file that cannot be read prints the invalid-file message and leaves _consPwd
        // null, which turns into result 1.
        if (result == 0 && consPwdFile != null) {
            try{
                _consPwd = readPasswordInFile(consPwdFile);
            } catch(IOException ioe) {
                displayNonVerboseErrorMessage(
                      I18N.getString2("slapy-invalid-pwd-file",
                                 getClipParser().getCommandName(),
                                 consPwdFile));
                _consPwd = null;
            }
            if (_consPwd == null) {
                result = 1;
            }
        }

        String hostPort = getHostPort();
        if (result == 0) {
            result = validateHostPortSyntax(hostPort);
        }
        // The host/port pair is split only after the syntax check, so the two indexes of
        // hostportArray are read from a value already validated.
        if (result == 0) {
            String[] hostportArray = buildReplAgmtHostPort(hostPort);
            _replicaHost = hostportArray[0];
            _replicaPort = hostportArray[1];
        }

        // Type checks need _suffixDN and _replicaPort set, which is why they come last.
        if (result == 0)
            result = validateOperandsValuesType();

        return result;
    }

    /**
     * Returns 0 when the report is printed, 4 when the suffix or agreement does not exist on the
     * source, 6 when the suffix is not replicated or not a supplier, and otherwise the code from
     * manageSlapyException or an earlier validation.
     */
    protected int performSubCmd() throws Exception {
        int result = 0;

        if (result == 0) {
            // Filling missing consumer credentials from the general bind values here lets the DN
            // check below cover whichever value ends up being used.
            if (_consBindDN == null) {
                _consBindDN = getBindDN();
            }
            if (_consPwd == null) {
                _consPwd = getBindPassword();
            }
        }

        if (result == 0)
            result = validateOptionsValuesType();

        if (result == 0) 
            result = performSlapyContext();

        Map replAgmtMapInfo = null;
        // Starts at 1 and is replaced by SlapyUtils.computeReplAgmtStatus once the agreement
        // properties are read; it then selects which extra lines the report prints.
        int replStatus = 1;

        String replicaHostport = SlapyUtils.makeHostPortString(_replicaHost, _replicaPort);
        if (result == 0) {
            try {
                new TablePrinter();
                // Names every agreement property read later, including the authentication fields
                // needed by isConfValid and isAuthValid and the counters printed in verbose mode;
                // a property dropped here would make a later get return null.
                HashSet propertiesSet = new HashSet();
                propertiesSet.add("enabled");
                propertiesSet.add("init-in-progress");
                propertiesSet.add("last-init-start");
                propertiesSet.add("last-init-end");
                propertiesSet.add("last-init-message");
                propertiesSet.add("update-in-progress");
                propertiesSet.add("last-update-start");
                propertiesSet.add("last-update-end");
                propertiesSet.add("last-update-message");
                propertiesSet.add("number-changes-sent");
                propertiesSet.add("unacked-changes-count");
                propertiesSet.add("pending-changes-count");
                propertiesSet.add("busy-max-duration");
                propertiesSet.add("busy-count");
                propertiesSet.add("auth-protocol");
                propertiesSet.add("auth-bind-dn");
                propertiesSet.add("auth-pwd");
                replAgmtMapInfo = _slapyContext.getReplAgmtProperties(_suffixDN, _replicaHost, _replicaPort, propertiesSet);
                replStatus = SlapyUtils.computeReplAgmtStatus(replAgmtMapInfo);
            } catch(SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                // Known exception ids get a targeted message: 6 reports the suffix missing and 15
                // the agreement missing (exit 4), 12 reports the suffix not replicated and 14 not
                // a supplier (exit 6); any other id goes to the generic handler.
                switch(exceptionId) {
                    case 6:
                        displayNonVerboseErrorMessage(
                              I18N.getString1("slapy-entity-does-not-exist-suffix",
                                              _suffixDN));
                        result = 4;
                        break;
                    case 15:
                        displayNonVerboseErrorMessage(
                              I18N.getString2("slapy-entity-does-not-exist-repl-agmt",
                                              replicaHostport, _suffixDN));
                        result = 4;
                        break;
                    case 12:
                        displayNonVerboseErrorMessage(
                              I18N.getString1("slapy-state-suffix-not-replicated",
                                              _suffixDN));
                        result = 6;
                        break;
                    case 14:
                        displayNonVerboseErrorMessage(
                              I18N.getString1("slapy-state-suffix-not-supplier", _suffixDN));
                        result = 6;
                        break;
                    default:
                        result = manageSlapyException(pe);
                        break;
                }        
            }
        }

        boolean consumerReached = false;
        LdapContext destDirCtx = null;
        if (result == 0) {                
            // The agreement's own auth-protocol decides how the consumer is contacted, so the
            // inspection uses the same transport the agreement would.
            String authProtocol = ((String[]) replAgmtMapInfo.get("auth-protocol"))[0];
            // For ssl-client no connection is attempted; the connection-fail message is shown and
            // consumerReached stays false.
            if (authProtocol.equalsIgnoreCase("ssl-client")) {
               displayNonVerboseErrorMessage(
                     I18N.getString1("slapy-connection-fail", replicaHostport));
            } else if (authProtocol.equalsIgnoreCase("clear")) {
                try {
                    destDirCtx = buildLdapContextUnSecure(_replicaHost, _replicaPort, _consBindDN, _consPwd);
                    consumerReached = true;
                } catch(AuthenticationException ae) {
                    displayNonVerboseErrorMessage(
                        I18N.getString1("slapy-invalid-credential", replicaHostport) );
                } catch(NamingException ne) {
                    /* Consumer not reachable */
                    displayNonVerboseErrorMessage(
                          I18N.getString1("slapy-connection-fail", replicaHostport) );
                }
            } else if (authProtocol.equalsIgnoreCase("ssl-simple")) {
                try {
                    // ssl-simple connects over ldaps with the consumer credentials; a protocol
                    // matching none of the three branches attempts no connection at all.
                    destDirCtx = buildLdapContextSecure(_replicaHost, _replicaPort, _consBindDN, _consPwd, "ldaps");
                    consumerReached = true;
                } catch(AuthenticationException ae) {
                    displayNonVerboseErrorMessage(
                        I18N.getString1("slapy-secure-invalid-credential", replicaHostport) );
                } catch(NamingException ne) {
                    /* Consumer not reachable */
                    displayNonVerboseErrorMessage(
                          I18N.getString1("slapy-connection-fail", replicaHostport) );
                }
            }
        }

        SlapyContext destSlapyCtx = null;
        if (result == 0 && consumerReached) {
            destSlapyCtx = new SlapyContext(destDirCtx);
        }

        /* Status is unknown when the consumer can't be reached */
        int confOK = Status_OK;
        int authOK = Status_OK;
        int initOK = Status_OK;
        // An unreached consumer does not fail the command: result stays 0, all three statuses
        // become unknown, and the report is still printed with the agreement's update status.
        if (result == 0 && consumerReached == false) {
            displayNonVerboseErrorMessage("");
            confOK = Status_UNKNOWN;
            authOK = Status_UNKNOWN;
            initOK = Status_UNKNOWN;
        }

        boolean destIsManageable = true;
        Map destSuffixMapInfo = null;
        if (result == 0 && consumerReached) { 
            try {
                // Reads the consumer's RUV for the generation comparison, its allowed replication
                // manager DNs for the auth check, and its role for the configuration check.
                HashSet propertiesSet = new HashSet();
                propertiesSet.add("repl-ruv");
                propertiesSet.add("repl-manager-bind-dn");
                propertiesSet.add("repl-role");
                destSuffixMapInfo = destSlapyCtx.getSuffixProperties(_suffixDN, propertiesSet);
            } catch(SlapyException pe) {
                // A ServerConfigException from the consumer marks it as not manageable: the error
                // is shown without changing result, all three statuses become unknown, and
                // destIsManageable stops every later consumer check.
                if ( (Object) pe instanceof ServerConfigException ){
                    /* consumer not manageable */
                    manageSlapyException(pe, _replicaHost, _replicaPort);
                    displayNonVerboseErrorMessage("");
                    confOK = Status_UNKNOWN;
                    authOK = Status_UNKNOWN;
                    initOK = Status_UNKNOWN;
                    destIsManageable = false;
                } else {
                    int exceptionId = pe.getExceptionId();
                    switch(exceptionId) {
                        // Id 6 leaves destSuffixMapInfo null and result 0, so the checks below end
                        // as follows: isConfValid returns false, authOK becomes not OK because
                        // confOK is not OK, and initOK becomes not OK because there is no consumer
                        // RUV.
                        case 6:
                            confOK = Status_NOT_OK;
                            break;
                        default:
                            result = manageSlapyException(pe, _replicaHost, _replicaPort);
                            break;
                    }        
                }
            }
        }

        Map srcSuffixMapInfo = null;
        // The source RUV is fetched only when a consumer map exists, since without it there is
        // nothing to compare the generation against.
        if (result == 0 && consumerReached && destIsManageable && destSuffixMapInfo != null) { 
            try {
                if (result == 0 && destSuffixMapInfo != null) {
                    HashSet propertiesSet = new HashSet();
                    propertiesSet.add("repl-ruv");
                    srcSuffixMapInfo = _slapyContext.getSuffixProperties(_suffixDN, propertiesSet);
                }
            } catch(SlapyException pe) {
                result = manageSlapyException(pe);
            }
        }

        if (result == 0 && consumerReached && destIsManageable) {
            if (!isConfValid(replAgmtMapInfo, destSuffixMapInfo)) {
                confOK = Status_NOT_OK;
            }

            // The || short-circuits, so a failed configuration marks authentication not OK without
            // calling isAuthValid and without any test bind to the consumer.
            if (confOK != Status_OK ||
                !isAuthValid(_slapyContext, destSlapyCtx, replAgmtMapInfo, destSuffixMapInfo)) {
                authOK = Status_NOT_OK;
            }
        }

        if (result == 0 && consumerReached && destIsManageable)
               {
            // Both RUVs must be present; a missing one on either side counts as an initialization
            // mismatch rather than unknown.
            if (srcSuffixMapInfo != null && srcSuffixMapInfo.containsKey("repl-ruv") &&
                destSuffixMapInfo != null && destSuffixMapInfo.containsKey("repl-ruv")) {
                   String[] srcRuv = (String[])srcSuffixMapInfo.get("repl-ruv");
                String[] destRuv = (String[])destSuffixMapInfo.get("repl-ruv");
                try {
                        // The consumer counts as initialized from this supplier only when both
                        // replica generation CSNs are equal; an RUV from which no generation can
                        // be extracted raises IllegalArgumentException and is treated as not OK
                        // too.
                        CSN srcGenerationCSN = SlapyUtils.extractReplicaGenerationCSN(srcRuv);
                        CSN destGenerationCSN = SlapyUtils.extractReplicaGenerationCSN(destRuv);
                        if (!srcGenerationCSN.equals(destGenerationCSN)) {
                            initOK = Status_NOT_OK;
                        }
                } catch (IllegalArgumentException iae) {
                        initOK = Status_NOT_OK;
                }
            } else {
                   initOK = Status_NOT_OK;
            }
        }

        if (result == 0) {
            TablePrinter tp = new TablePrinter();
            String okString = I18N.getString("slapy-header-show-repl-agmt-status-ok");
            String notOkString = I18N.getString("slapy-header-show-repl-agmt-status-not-ok");
            String unknownString = I18N.getString("slapy-header-show-repl-agmt-status-unknown");

            // Each of the three lines prints a label, a colon and the matching ok, not-ok or
            // unknown string for its status code.
            tp.print(I18N.getString("slapy-header-show-repl-agmt-status-config-status"));
            tp.print(":");
            switch (confOK) {
                case Status_OK:
                    tp.print(okString);
                    break;
                case Status_NOT_OK:
                    tp.print(notOkString);
                    break;
                case Status_UNKNOWN:
                    tp.print(unknownString);
                    break;
                default:
                    tp.print(unknownString);
                    break;
            }
            tp.println();

            tp.print(I18N.getString("slapy-header-show-repl-agmt-status-auth-status"));
            tp.print(":");
            switch (authOK) {
                case Status_OK:
                    tp.print(okString);
                    break;
                case Status_NOT_OK:
                    tp.print(notOkString);
                    break;
                case Status_UNKNOWN:
                    tp.print(unknownString);
                    break;
                default:
                    tp.print(unknownString);
                    break;
            }
            tp.println();

            tp.print(I18N.getString("slapy-header-show-repl-agmt-status-init-status"));
            tp.print(":");
            switch (initOK) {
                case Status_OK:
                    tp.print(okString);
                    break;
                case Status_NOT_OK:
                    tp.print(notOkString);
                    break;
                case Status_UNKNOWN:
                    tp.print(unknownString);
                    break;
                default:
                    tp.print(unknownString);
                    break;
            }
            tp.println();

            tp.println();

            // The update status line uses the name from getReplStatusName, and the switch below
            // adds lines that depend on the same replStatus value.
            tp.print(I18N.getString("slapy-header-show-repl-agmt-update-status"));
            tp.print(":");
            String replStatusName = getReplStatusName(replStatus);
            tp.print(replStatusName);
            tp.println();

            String lastMsg = "";
            // Extra details per status: 0 shows the last update end date, 3 the last init start
            // date, 4 the last init message, 5 the last update message followed by the pending
            // changes count; other values add nothing.
            switch (replStatus) {
                case 0:
                    String lastUpdateDate = ((String[])replAgmtMapInfo.get("last-update-end"))[0];
                    // A stored value of "0" means no date is recorded, so the line is left out; a
                    // value convertDate cannot parse is printed as unknown instead.
                    if (!lastUpdateDate.trim().equals("0")) {
                        tp.print(I18N.getString("slapy-header-show-repl-agmt-last-update-date"));
                        tp.print(":");
                        String convertedLastUpdateDate = convertDate(lastUpdateDate);
                        if (convertedLastUpdateDate != null) {
                            tp.print(convertedLastUpdateDate);
                        } else {
                            tp.print(unknownString);
                        }
                        tp.println();
                    }
                    break;
                case 3:
                    String lastInitStartDate = ((String[])replAgmtMapInfo.get("last-init-start"))[0];
                    if (!lastInitStartDate.trim().equals("0")) {
                        tp.print(I18N.getString("slapy-header-show-repl-agmt-init-start-date"));
                        tp.print(":");
                        String convertedLastInitDate = convertDate(lastInitStartDate);
                        if (convertedLastInitDate != null) {
                            tp.print(convertedLastInitDate);
                        } else {
                            tp.print(unknownString);
                        }
                        tp.println();
                    }
                    break;
                case 4:
                    String lastInitMessage = ((String[])replAgmtMapInfo.get("last-init-message"))[0];
                    // The init message is printed only when its extracted exit code is above 0 and
                    // a message text could be extracted from it.
                    int lastExitCode = SlapyUtils.extractReplAgmtLastMessageExitCode(lastInitMessage);
                    lastMsg = SlapyUtils.extractReplAgmtLastMessage(lastInitMessage);
                    if (lastExitCode > 0 && lastMsg != null) {
                        tp.print(I18N.getString("slapy-header-show-repl-agmt-last-msg"));
                        tp.print(":");
                        tp.print(lastMsg);
                        tp.println();
                    }
                    break;
                case 5:
                    String lastUpdateMessage = ((String[])replAgmtMapInfo.get("last-update-message"))[0];
                    lastMsg = SlapyUtils.extractReplAgmtLastMessage(lastUpdateMessage);
                    if (lastMsg != null) {
                        tp.print(I18N.getString("slapy-header-show-repl-agmt-last-msg"));
                        tp.print(":");
                        tp.print(lastMsg);
                        tp.println();
                    }
                    // The pending count is printed here for status 5, which is why
                    // displayReplAgmtInfo skips it for that status.
                    String pendingChangesCount = ((String[])replAgmtMapInfo.get("pending-changes-count"))[0];
                    tp.print(I18N.getString("slapy-header-show-repl-agmt-pending-changes"));
                    tp.print(":");
                    tp.print(pendingChangesCount);
                    tp.println();
                    break;
                default:
                    break;
            }

            // Verbose mode appends the agreement counters after a blank line.
            if (isVerboseModeRequired()) {
                tp.println();
                displayReplAgmtInfo(tp, replStatus, replAgmtMapInfo);
            }

            tp.flush();
        }
    
    
        // The consumer connection opened above is released here; destDirCtx stays null when no
        // bind succeeded, so nothing is released then.
        if (destDirCtx != null)
            releaseLdapConnection(destDirCtx);
    
        return result;
    }

    /**
     * Checks that the suffix is a valid DN and, only if it is, that the port is an integer; each
     * failure prints the offending value with its operand name and returns 1.
     */
    protected int validateOperandsValuesType() {
        int result = 0;

        if (! validateDNValue(_suffixDN)) {
            displayNonVerboseErrorMessage(
                 I18N.getString2("slapy-invalid-type-value", _suffixDN,
                            OPERAND_SUFFIX_DN));
            result = 1;
        }

        if (result == 0 && ! validateIntValue(_replicaPort)) {
            String replicaHostPort = SlapyUtils.makeHostPortString(_replicaHost, _replicaPort);
            displayNonVerboseErrorMessage(
                 I18N.getString2("slapy-invalid-type-value", replicaHostPort,
                            OPERAND_HOST_PORT));
            result = 1;
        }

        return result;
   }

    /**
     * Checks the consumer bind DN only when one is set, which after performSubCmd's fallback may
     * be the general bind DN.
     */
    protected int validateOptionsValuesType() {
        int result = 0;

        if (_consBindDN != null && ! validateDNValue(_consBindDN)) {
            displayNonVerboseErrorMessage(
                 I18N.getString2("slapy-invalid-value-option", _consBindDN,
                            OPTION_DEST_BIND_DN));
            result = 1;
        }

       return result;
    }

    /**
     * Returns true when the agreement's stored credentials can bind to the consumer and its bind
     * DN is among the consumer's allowed replication manager DNs; null maps give false.
     */
    protected boolean isAuthValid(SlapyContext srcSlapyCtx,
                               SlapyContext destSlapyCtx,
                               Map replAgmtMapInfo,
                               Map destSuffixMapInfo) {

        if (replAgmtMapInfo != null && destSuffixMapInfo != null) {
            String replAgmtAuthProtocol = ((String[])replAgmtMapInfo.get("auth-protocol"))[0];
            String replAgmtBindDN = null;
            // Only clear and ssl-simple carry a bind DN and password; for any other protocol
            // replAgmtBindDN stays null and both the test bind and the allowed-DN check are
            // skipped, giving true.
            if (replAgmtAuthProtocol.equalsIgnoreCase("clear") ||
                replAgmtAuthProtocol.equalsIgnoreCase("ssl-simple")) {
                replAgmtBindDN = ((String[])replAgmtMapInfo.get("auth-bind-dn"))[0];
                String replAgmtBindPwd = ((String[])replAgmtMapInfo.get("auth-pwd"))[0];
                try {
                    // The stored password is decrypted through the source context, then a real
                    // bind is made with it over the agreement's protocol; the connection is
                    // released at once because only the bind's success matters.
                    String decodedReplAgmtBindPwd = SlapyUtils.decryptRMCEEncodedString(srcSlapyCtx, replAgmtBindPwd);
                    if (replAgmtAuthProtocol.equalsIgnoreCase("clear")) {
                        LdapContext ldapctx =  buildLdapContextUnSecure(_replicaHost, _replicaPort, replAgmtBindDN, decodedReplAgmtBindPwd);
                        if (ldapctx != null) {
                           releaseLdapConnection(ldapctx);
                        }
                    }
                    if (replAgmtAuthProtocol.equalsIgnoreCase("ssl-simple")) {
                        LdapContext ldapctx = buildLdapContextSecure(_replicaHost, _replicaPort, replAgmtBindDN, decodedReplAgmtBindPwd, "ldaps");
                        if (ldapctx != null) {
                           releaseLdapConnection(ldapctx);
                        }
                    }
                } catch(Exception ne) {
                    return false;
                }
            }

            if (replAgmtBindDN != null) {
                String[] destAllowedBindDN = (String[])destSuffixMapInfo.get("repl-manager-bind-dn");
                boolean replManagerIsAllowed = false;
                int pos = 0;
                // Scans the consumer's allowed DNs with DN-aware comparison and stops at the first
                // match; for example with allowed DNs [A, B] and agreement DN B, pos moves from 0
                // to 1 and the loop ends with a match.
                while (pos < destAllowedBindDN.length && replManagerIsAllowed == false) {
                    String allowedReplManagerBindDN = destAllowedBindDN[pos];
                    if (SlapyUtils.areDNsEqual(allowedReplManagerBindDN, replAgmtBindDN)) {
                        replManagerIsAllowed = true;
                    } else {
                        pos = pos + 1;
                    }
                }
                if (replManagerIsAllowed == false) {
                   /* bind DN of the agreement isn't allowed on the consumer */
                   return false;
                }
            }
            /* Everything seems OK */
            return true;
        } else {
            // Internal Error prevents to check authentication
           return false; 
        }
    }

    /**
     * Configuration fails when the consumer role is not-replicated, when the consumer has no
     * allowed manager DN or its first one is blank, or when a clear or ssl-simple agreement has an
     * empty bind DN or password; null maps give false.
     */
    protected boolean isConfValid(Map replAgmtMapInfo,
                               Map destSuffixMapInfo) {

        if (replAgmtMapInfo != null && destSuffixMapInfo != null) {
            String destRole = ((String[])destSuffixMapInfo.get("repl-role"))[0];
            if (destRole.equalsIgnoreCase("not-replicated") ) {
                return false;
            }
            String[] allowedBindDNs = (String[])destSuffixMapInfo.get("repl-manager-bind-dn");
            // Only the first allowed DN is checked for blankness; the list contents are matched
            // against the agreement DN later in isAuthValid.
            if (allowedBindDNs == null || allowedBindDNs[0].trim().equalsIgnoreCase("")) {
                return false;
            }
            String replAgmtAuthProtocol = ((String[])replAgmtMapInfo.get("auth-protocol"))[0];
            String replAgmtBindDN = null;
            if (replAgmtAuthProtocol.equalsIgnoreCase("clear") ||
                replAgmtAuthProtocol.equalsIgnoreCase("ssl-simple")) {
                replAgmtBindDN = ((String[])replAgmtMapInfo.get("auth-bind-dn"))[0];
                String replAgmtBindPwd = ((String[])replAgmtMapInfo.get("auth-pwd"))[0];
                if (replAgmtBindDN.equals("") || replAgmtBindPwd.equals("")) {
                    return false;
                }
            }
            /* Everything seems OK */
            return true;
        } else {
            // Internal Error prevents to check configuration
            return false;
        }
    }

    /**
     * Prints the verbose counters; nothing is printed when the map is null or the status is 4, and
     * the pending count is omitted for status 5 because the main report already shows it then.
     */
    protected void displayReplAgmtInfo(TablePrinter tp, int replStatus, Map propertiesValuesMap) {
        if (propertiesValuesMap != null && replStatus != 4) {
            String numchangesSent = ((String[])propertiesValuesMap.get("number-changes-sent"))[0];
            tp.print(I18N.getString("slapy-header-show-repl-agmt-status-update-changes-count"));
            tp.print(":");
            tp.print(numchangesSent);
            tp.println();

            String unackedChangesCount = ((String[])propertiesValuesMap.get("unacked-changes-count"))[0];
            tp.print(I18N.getString("slapy-header-show-repl-agmt-status-unacked-changes"));
            tp.print(":");
            tp.print(unackedChangesCount);
            tp.println();

            if (replStatus != 5) {
                String pendingChangesCount = ((String[])propertiesValuesMap.get("pending-changes-count"))[0];
                tp.print(I18N.getString("slapy-header-show-repl-agmt-status-pending-changes"));
                tp.print(":");
                tp.print(pendingChangesCount);
                tp.println();
            }

            String busyMaxDuration = ((String[])propertiesValuesMap.get("busy-max-duration"))[0];
            // A nonzero busy duration is shown in converted time units, while "0" is printed as
            // is.
            if (!busyMaxDuration.equals("0")) {
                busyMaxDuration = convertSecondInUnitTime(busyMaxDuration, null);
            }
            tp.print(I18N.getString("slapy-header-show-repl-agmt-status-delayed-max-duration"));
            tp.print(":");
            tp.print(busyMaxDuration);
            tp.println();

            String busyCount = ((String[])propertiesValuesMap.get("busy-count"))[0];
            tp.print(I18N.getString("slapy-header-show-repl-agmt-status-delayed-counter"));
            tp.print(":");
            tp.print(busyCount);
            tp.println();
        }
    }

    /**
     * Parses a yyyyMMddHHmmss string in the default time zone, then shifts it by that zone's
     * offset at that instant and formats it with the default date-time format; for an offset of
     * 3600000 ms the printed time is one hour later than the parsed digits.
     */
    protected String convertDate(String dateMilliSecond) {
        String convertedDate = null;

        try {
            DateFormat df = DateFormat.getDateTimeInstance();
            df.getTimeZone();
            SimpleDateFormat dsf =  new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = dsf.parse(dateMilliSecond);      
            TimeZone currentTimeZone = df.getTimeZone();
            long localtime = date.getTime() + currentTimeZone.getOffset(date.getTime());
            Date localdate = new Date(localtime);
            if (localdate != null) {
                convertedDate = df.format(localdate);
            } else {
                convertedDate = null;
            }
        } catch(ParseException pe) {
            convertedDate = null;
        } catch (NumberFormatException nfe) {
            convertedDate = null;
        }
            
        return convertedDate;
    }
}
