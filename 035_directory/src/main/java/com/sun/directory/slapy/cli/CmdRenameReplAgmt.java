package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

/*
 * Command to rename a replication agreement
 */

class CmdRenameReplAgmt extends CmdReplAgmt {

    /**
     * Placeholder token shown in the synopsis and help for the value of the auth-protocol option.
     */
    private static final String OPTION_VALUE_NAME_NEW_PROTOCOL = I18N.getString("help-token-option-value-name-new-protocol");

    private String OPTION_PROTOCOL = "--auth-protocol";
    private String ALIAS_PROTOCOL = "-A";
    private String OPTION_NO_ACCORD = "--no-accord";
    private String ALIAS_NO_ACCORD = "-J";

    private String _suffixDN = null;
    private String[] _replHostPort = null;
    private String[] _replNewHostPort = null;

    /**
     * Constructor of the CmdRenameReplAgmt class.
     */

    public CmdRenameReplAgmt() {
        registerRegularOption(OPTION_PROTOCOL, false);
        registerBooleanOption(OPTION_NO_ACCORD, false);
        registerAliasOption(ALIAS_PROTOCOL, OPTION_PROTOCOL);
        registerAliasOption(ALIAS_NO_ACCORD, OPTION_NO_ACCORD);
        // The command needs the suffix DN, the current host:port and the new host:port, so fewer
        // than three operands are refused. The call is made twice with the same value, which has
        // the same effect as once.
        setOperandMinCount(3);
        setOperandMinCount(3);
    }

    /*
     * -----------------------------------------------------------------------
     * PART 1: __Redefinition of the methods of the abstract parent class__
     * mandatory methods and others
     * -----------------------------------------------------------------------
     */
    
    /*
     * _getName()
     *
     * Parameter(s):
     * none
     *
     * heritage:
     * defined
     *
     * return:
     * string
     *
     * role:
     * returns the command name	
     */
	
    @Override
    public String getName() {
        return "change-repl-dest";
    }

    /*
     * _getSynopsis()
     *
     * Parameter(s):
     * none
     *
     * heritage:
     * defined
     *
     * role:
     * returns a synopsis related to the options and operands
     */
    
    @Override
    protected String getSynopsis() {
        // Both options are optional and are shown in brackets, while the three operands are always
        // listed in the order 0, 1, 2 that the getters read them in.
        return "[" + ALIAS_PROTOCOL + " " + OPTION_VALUE_NAME_NEW_PROTOCOL + "]" + " " + "[" + ALIAS_NO_ACCORD + "]"
                + " " + getOperandHelpArgument(0) + " " + getOperandHelpArgument(1) + " " + getOperandHelpArgument(2);
    }

    /*
     * _getOptionHelpArgument(String optionName)
     *
     * Parameter(s):
     * optionName : name of the option concerned
     *
     * heritage:
     * redefined
     *
     * return:
     * string
     *
     * role:
     * returns the help argument name corresponding to the option
     */
    
    @Override
    protected String getOptionHelpArgument(String optionName) {
        if (optionName.equals(OPTION_PROTOCOL)) {
            return OPTION_VALUE_NAME_NEW_PROTOCOL;
        } else if (optionName.equals(OPTION_NO_ACCORD)) {
            // The no-accord flag takes no value, so its help argument names the accord-repl-agmt
            // command that it skips.
            return "accord-repl-agmt";
        } else {
            return super.getOptionHelpArgument(optionName);
        }
    }

    /*
     * -----------------------------------------------------------------------
     * PART 2: __Specific methods__
     * -----------------------------------------------------------------------
     */

    /*
     * _getSuffixDN()
     *
     * Parameter(s):
     * none
     *
     * return:
     * string
     *
     * role:
     * normalizes the operand related to suffix and returns it.
     */
    
    protected String getSuffixDN() {
        // Operand 0 is the suffix DN. If normalization returns null, the raw operand is used so
        // that later validation still has a value to report.
        String suffixDN = (String) getOperands().get(0);
        String normalizedsuffixDN = normalizeAndGetJNDIStringName(suffixDN, 0);
        if (normalizedsuffixDN != null)
            return normalizedsuffixDN;
        else
            return suffixDN;
    }
	
    /*
     * _getHostPort()
     *
     * Parameter(s):
     * none
     *
     * return:
     * string
     *
     * role:
     * returns the host:port operand of the current replication
     * destination.
     */
    
    protected String getHostPort() {
        // Operand 1 is the host:port of the destination to be renamed. It is read raw and is only
        // checked by validateHostPortSyntax afterwards.
        ArrayList operandList = getOperands();
        String hostPort = (String) operandList.get(1);
        return hostPort;
    }
	
    /*
     * _getNewHostPort()
     *
     * Parameter(s):
     * none
     *
     * return:
     * string
     *
     * role:
     * returns the host:port operand of the new replication
     * destination.
     */
    
    protected String getNewHostPort() {
        // Operand 2 is the host:port of the new destination, read raw like operand 1.
        ArrayList operandList = getOperands();
        String newHostPort = (String) operandList.get(2);
        return newHostPort;
    }

    /*
     * _initAndValidateOptionsAndOperands()
     *
     * Parameter(s):
     * none
     *
     * return:
     * int
     *
     * role:
     * sets attributes which depend on options and operands and normalizes
     * them. Then returns validation status code.
     */
    
    @Override
    protected int initAndValidateOptionsAndOperands() {
        // Each step runs only while result is 0, so the first failure stops the later checks and
        // its code is what is returned.
        int result = 0;

        /* initialization of attributes depending on operands */
        _suffixDN = getSuffixDN();
        // The syntax check runs before buildReplAgmtHostPort, so that only strings with a colon
        // and an integer port are split.
        String hostPort = getHostPort();
        /* validation of operands values */
        if (result == 0)
            result = validateHostPortSyntax(hostPort);
        /* initialization of attributes depending on new operands */
        String newHostPort = getNewHostPort();
        /* validation of operands values */
        if (result == 0)
            result = validateHostPortSyntax(newHostPort);
        /* split the host:port operands into host and port */
        if (result == 0)
            _replHostPort = buildReplAgmtHostPort(hostPort);
        // _replHostPort and _replNewHostPort stay null if an earlier step failed. performSubCmd
        // reads them only when this method returned 0.
        if (result == 0)
            _replNewHostPort = buildReplAgmtHostPort(newHostPort);
        /* validation of operands values */
        if (result == 0)
            result = validateOperandsValuesType();
        /* validation of options values */
        if (result == 0)
            result = validateOptionValuesType();

        // 0 means the options and operands are valid. Any other value comes from the first check
        // that failed.
        return result;
    }

    /*
     * _isAccordToBeRan()
     *
     * Parameter(s):
     * none
     *
     * return:
     * boolean
     *
     * role:
     * returns true or false depending if option has been specified.
     */
    
    protected boolean isAccordToBeRan() {
        // Accord runs by default and is skipped only when --no-accord (-J) is given.
        return !getBooleanOptionArg(OPTION_NO_ACCORD);
    }

    /*
     * _getAuthProtocol()
     *
     * Parameter(s):
     * none
     *
     * return:
     * String
     *
     * role:
     * returns the Authentication protocol.
     */
    
    protected String getAuthProtocol() {
        // This is null when -A is not given. performSubCmd then reads the protocol from the
        // renamed agreement.
        String authProtocol = getRegularOptionArg(OPTION_PROTOCOL);
        return authProtocol;
    }

    /*
     * _getOperandHelpArgument(int)
     *
     * Parameter(s):
     * pos : position of the operand.
     *
     * heritage:
     * redefined
     *
     * return:
     * string
     *
     * role:
     * returns the operand name corresponding to the position.
     */
    
    @Override
    protected String getOperandHelpArgument(int i) {
        switch (i) {
            case 0 :
                return OPERAND_SUFFIX_DN;
            case 1 :
                return OPERAND_HOST_PORT;
            case 2 :
                return OPERAND_NEW_HOST_PORT;
            default :
                return super.getOperandHelpArgument(i);
        }
    }

    /*
     * _performSubCmd()
     *
     * Parameter(s):
     * none
     *
     * return:
     * int
     *
     * role:
     * performs the command i.e. does all in regard of the command then
     * returns the status code.
     */
    
    @Override
    protected int performSubCmd() throws Exception {
        // The numbers returned here are exit status codes: 4 means the entity is missing, 5 that
        // it already exists, 6 a wrong suffix state, and 48 that the operation is not implemented.
        int result = 0;
        /* access data in command line through accessors methods */
        String authProtocol = getAuthProtocol();
        /* create SlapyContext instance for operation */
        if (result == 0)
            result = performSlapyContext();
        /* check if possible to do op. with current values of operands */
        Map replagmtsInfoMap = null; /* map <hostport, replagmtinfo> */
        // The agreements of the suffix are listed before renaming, so that the existence of the
        // old destination and the absence of the new one can be checked against the tree.
        if (result == 0) {
            try {
                // This set is passed empty. replagmtsInfoMap stays null if the listing throws.
                HashSet hashset = new HashSet();
                replagmtsInfoMap = _slapyContext.listReplAgmt(_suffixDN, hashset);
            } catch (SlapyException pe) {
                /* treat exceptions thrown by methods */
                int exceptionId = pe.getExceptionId();
                switch (exceptionId) {
                    case 6 :
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", _suffixDN));
                        result = 4;
                        break;
                    case 12 :
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-replicated", _suffixDN));
                        result = 6;
                        break;
                    case 14 :
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-supplier", _suffixDN));
                        result = 6;
                        break;
                    default :
                        result = manageSlapyException(pe);
                }
            }
            /*
             * validation of operands comparing values with what
             * exists in the tree
             */
        }
        // This only runs when the listing succeeded, because a failure sets result to a non-zero
        // value.
        if (result == 0)
            result = validateOperandsRegardingCnConfig(replagmtsInfoMap);
        /* perform the operation on the directory tree */
        if (result == 0) {
            // Only auth-protocol is passed to the rename, and only when -A was given. Otherwise
            // the properties map is empty.
            HashMap propertiesMap = new HashMap();
            if (authProtocol != null)
                propertiesMap.put("auth-protocol", authProtocol);
            String replAgmthostPort = null;
            String replAgmtNewhostPort = null;
            String replAgmtHost = _replHostPort[0];
            String replAgmtPort = _replHostPort[1];
            String replAgmtNewHost = _replNewHostPort[0];
            String replAgmtNewPort = _replNewHostPort[1];
            // The messages use host:port strings rebuilt from the split parts, not the raw
            // operands.
            replAgmthostPort = SlapyUtils.makeHostPortString(replAgmtHost, replAgmtPort);
            replAgmtNewhostPort = SlapyUtils.makeHostPortString(replAgmtNewHost, replAgmtNewPort);
            try {
                displayVerboseMessage(I18N.getString2("slapy-op-" + getName() + "-running", replAgmthostPort,
                        replAgmtNewhostPort));
                _slapyContext.renameReplAgmt(_suffixDN, replAgmtHost, replAgmtPort, replAgmtNewHost, replAgmtNewPort,
                        propertiesMap);
            } catch (SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                switch (exceptionId) {
                    case 6 :
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", _suffixDN));
                        result = 4;
                        break;
                    case 12 :
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-replicated", _suffixDN));
                        result = 6;
                        break;
                    // Exception id 11 reports the agreement as already existing. The message names
                    // the old host:port, not the new one.
                    case 11 :
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-already-exists-repl-agmt",
                                replAgmthostPort, _suffixDN));
                        result = 5;
                        break;
                    case 14 :
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-supplier", _suffixDN));
                        displayNonVerboseErrorMessage(I18N.getString("slapy-info-impossible-create-repl-agmt"));
                        result = 6;
                        break;
                    case 9 :
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-not-yet-implemented-two-param", replAgmthostPort, _suffixDN));
                        result = 48;
                        break;
                    default :
                        result = manageSlapyException(pe);
                }
            }
            /* if nothing wrong has been done */
            if ((result == 0) && (!isAccordToBeRan())) {
                displayNonVerboseMessage(I18N.getString3("slapy-use-cmd-accord-repl-agmt",
                        getClipParser().getCommandName() + " accord-repl-agmt " + _suffixDN + " " + replAgmthostPort,
                        getHostName() + ":" + getPortNumber(), replAgmthostPort));
            }
        }
        // This is reached only when the rename succeeded and accord was not disabled.
        if ((result == 0) && (isAccordToBeRan())) {
            /* display a blank line */
            displayVerboseMessage("");
            String replAgmtNewHost = _replNewHostPort[0];
            String replAgmtNewPort = _replNewHostPort[1];
            String replAgmtNewhostPort = SlapyUtils.makeHostPortString(replAgmtNewHost, replAgmtNewPort);
            /* call accord-repl-agmt command */
            boolean accordStepOk = false;
            /* accord cannot be in ssl-client mode */
            if (authProtocol == null) {
                try {
                    HashSet hashset = new HashSet();
                    hashset.add("auth-protocol");
                    Map resultNewReplAgmtProp = _slapyContext.getReplAgmtProperties(_suffixDN,
                            replAgmtNewHost, replAgmtNewPort, hashset);
                    // Only the first value of auth-protocol is used.
                    authProtocol = ((String[]) resultNewReplAgmtProp.get("auth-protocol"))[0];
                } catch (SlapyException pe) {
                    result = manageSlapyException(pe);
                }
            }
            // For ssl-client, and when no protocol is known, the accord step is skipped and
            // accordStepOk stays false. The user then gets the manual accord hint.
            if (((authProtocol != null) && (!authProtocol.equalsIgnoreCase("ssl-client")))) {
                LdapContext consDirCtx = null;
                try {
                    displayVerboseMessage(I18N.getString3("slapy-op-accord-repl-agmt-running",
                            getHostName() + ":" + getPortNumber(), replAgmtNewhostPort, _suffixDN));
                    /* set to false if the connection to the destination fails */
                    boolean goOn = true;
                    // Only clear and ssl-simple build a connection to the destination. It uses the
                    // same bind DN and password as the current server.
                    try {
                        if (authProtocol.equalsIgnoreCase("clear"))
                            consDirCtx = buildLdapContextUnSecure(replAgmtNewHost, replAgmtNewPort, getBindDN(),
                                    getBindPassword());
                        if (authProtocol.equalsIgnoreCase("ssl-simple"))
                            consDirCtx = buildLdapContextSecure(replAgmtNewHost, replAgmtNewPort, getBindDN(),
                                    getBindPassword(), "ldaps");
                    } catch (NamingException ne) {
                        // A connection failure is not reported as an error. It only leaves
                        // accordStepOk false, so the command still returns 0 and shows the manual
                        // accord hint.
                        goOn = false;
                    }
                    if (goOn) {
                        // The SlapyContext for the destination wraps consDirCtx, which is released
                        // just after harmonizeReplAgmtAuth.
                        SlapyContext consSlapyCtx = new SlapyContext(consDirCtx);
                        SlapyUtils.harmonizeReplAgmtAuth(_suffixDN, replAgmtNewHost, replAgmtNewPort, null,
                                _slapyContext, consSlapyCtx);
                        accordStepOk = true;
                    }
                    if (consDirCtx != null)
                        releaseLdapConnection(consDirCtx);
                } catch (SlapyException pe) {
                    // A SlapyException during accord is swallowed after the connection is
                    // released. It does not change result.
                    if (consDirCtx != null)
                        releaseLdapConnection(consDirCtx);
                }
            }
            // On success, the user is shown the commands to update or initialize the new
            // destination. If accord did not complete, the accord command is shown instead.
            if (result == 0) {
                if (accordStepOk) {
                    displayNonVerboseMessage(I18N.getString2("slapy-use-cmd-update-repl-dest",
                            getClipParser().getCommandName() + " update-repl-dest-now " + _suffixDN + " "
                                    + replAgmtNewhostPort, _suffixDN));
                    displayNonVerboseMessage(I18N.getString2("slapy-use-cmd-init-repl-dest",
                            getClipParser().getCommandName() + " init-repl-dest-now " + _suffixDN + " "
                                    + replAgmtNewhostPort, _suffixDN));
                } else {
                    displayNonVerboseMessage(I18N.getString3("slapy-use-cmd-accord-repl-agmt",
                            getClipParser().getCommandName() + " accord-repl-agmt " + _suffixDN + " "
                                    + replAgmtNewhostPort, getHostName() + ":" + getPortNumber(), replAgmtNewhostPort));
                }
            }
        }
        return result;
    }

    /*
     * _validateOptionValuesType()
     *
     * Parameter(s):
     * none
     *
     * return:
     * int : 0 valid option values
     * others invalid option values
     *
     * role:
     * validates that the option values are conform to the grammar.
     */
    
    protected int validateOptionValuesType() {
        int result = 0;
        String authProtocol = getAuthProtocol();
        if (result == 0) {
            // A null value means the option was absent and is accepted. The protocol is compared
            // without regard to case against the three allowed names.
            if ((authProtocol != null) && (!authProtocol.equalsIgnoreCase("clear"))
                    && (!authProtocol.equalsIgnoreCase("ssl-simple")) && (!authProtocol.equalsIgnoreCase("ssl-client"))) {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-option", authProtocol,
                        OPTION_PROTOCOL));
                displayAllowedValues(new String[] {"clear", "ssl-simple", "ssl-client"});
                result = 1;
            }
        }
        return result;
    }

    /*
     * _validateOperandsValuesType()
     *
     * Parameter(s):
     * none
     *
     * return:
     * int : 0 valid operand values
     * others invalid operand values
     *
     * role:
     * validates that the operands are conform to the grammar.
     */
    
    protected int validateOperandsValuesType() {
        // Both destinations go into one vector, so that the shared validation also rejects an old
        // and a new host:port that are the same.
        Vector v = new Vector();
        v.addElement(_replHostPort);
        v.addElement(_replNewHostPort);
        return validateOperandsValuesType(_suffixDN, v);
    }

    /*
     * _validateOperandsRegardingCnConfig(Map)
     *
     * Parameter(s):
     * replagmtsInfoMap : the set of existing replication agreements
     *
     * return:
     * int : 0 regarding the existing replication agreements, valid
     * operand values. others invalid operand values.
     *
     * role:
     * validates normalized operands according to corresponding
     * existing replication agreements.
     */
    
    protected int validateOperandsRegardingCnConfig(Map replagmtsInfoMap) {
        int result = 0;

        // The key has the same host:port form that makeHostPortString produces for the agreements
        // listed in the map.
        String host = _replHostPort[0];
        String port = _replHostPort[1];
        String hostport = SlapyUtils.makeHostPortString(host, port);
        String newhost = _replNewHostPort[0];
        String newport = _replNewHostPort[1];
        String newhostport = SlapyUtils.makeHostPortString(newhost, newport);

        if (result == 0) {
            /* the repl dest to be renamed must exist */
            if (!checkMapContainsKey(replagmtsInfoMap, hostport)) {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-does-not-exist-repl-agmt", hostport, _suffixDN));
                result = 4;
            }
        }
        if (result == 0) {
            /* the new repl dest must not exist */
            if (checkMapContainsKey(replagmtsInfoMap, newhostport)) {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-already-exists-repl-agmt", newhostport, _suffixDN));
                result = 5;
            }
        }
        return result;
    } 	
}
