package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

/*
 * <p>Create a new replication agreement</p>
 */
class CmdCreateReplAgmt extends CmdReplAgmt {

    /**
     * The value name of the authentication protocol option, displayed in the usage.
     */
    private static final String OPTION_VALUE_NAME_PROTOCOL = I18N.getString("help-token-option-value-name-protocol");

    /**
     * <p>The suffix name of the replication agreement.</p>
     * <p>Not optional</p>
     */
    private String _suffixDN = null;

    /**
     * <p>The host name and port number pairs of the consumers of the replication agreements.</p>
     * <p>Not optional</p>
     */
    private Vector _replHostPortSet = null;


    /** Declaration of option names/value names/option aliases */
    private String OPTION_PROTOCOL = "--auth-protocol";
    private String ALIAS_PROTOCOL  = "-A";
    private String OPTION_NO_ACCORD = "--no-accord";
    private String ALIAS_NO_ACCORD = "-J";

    /**
     * Default Constructor
     */
    public CmdCreateReplAgmt() {

        // registration of the options used by this command
        registerRegularOption(OPTION_PROTOCOL, false);
        registerBooleanOption(OPTION_NO_ACCORD, false);

        // registration of the Options Aliases used by this command
        registerAliasOption(ALIAS_PROTOCOL, OPTION_PROTOCOL);
        registerAliasOption(ALIAS_NO_ACCORD, OPTION_NO_ACCORD);

        // set the operands number
        setOperandMinCount(2);
    }


    /**
     * Returns the name of the command
     *
     * @return the name of the command
     */
    public String getName() {
        return "create-repl-agmt";
    }

    /**
     * Returns the synopsis of the command.
     *
     * @return the synopsis
     */
    protected String getSynopsis() {
        return "[" + ALIAS_PROTOCOL + " " + OPTION_VALUE_NAME_PROTOCOL + "]" + " " +
                "[" + ALIAS_NO_ACCORD + "]" + " " + 
               getOperandHelpArgument(0) + " " + getOperandHelpArgument(1) +
               " [" + getOperandHelpArgument(1) + "...]";
    }



    /**
     * Returns the option value name to be displayed in the usage of the subcommand.
     * 
     * @param optionName The name of option to get its help value name.
     * 
     * @return The string corresponding to the option name help value name.
     */
    protected String getOptionHelpArgument(String optionName) {
        if (optionName.equals(OPTION_PROTOCOL)) {
            return OPTION_VALUE_NAME_PROTOCOL;
        } else if (optionName.equals(OPTION_NO_ACCORD)) {
            // The --no-accord flag takes no value, so the command name is shown in its help slot.
            return "accord-repl-agmt";
        }
        return super.getOptionHelpArgument(optionName);
    }



    /**
     * Get the suffix name for the replication agreement
     *
     * @return the suffix name.
     */
    protected String getSuffixDN() {
        String suffixDN = (String) getOperands().get(0);
        // normalize the suffix DN
        String normalizedsuffixDN = normalizeAndGetJNDIStringName(suffixDN, 0);
        // If the DN cannot be normalized, the operand is used unchanged rather than rejecting the
        // command.
        if (normalizedsuffixDN != null)
            return normalizedsuffixDN;
        return suffixDN;
    }


    /**
     * Get the host name and port number of the consumer of the replication agreement
     *
     * @return the host name and port number pair of the consumer
     */
    protected ArrayList getHostPorts() {
        ArrayList operandList = getOperands();
        // This copies the operands after the suffix, so the list is never empty when at least two
        // operands are present.
        ArrayList hostPorts = new ArrayList(operandList.subList(1, operandList.size()));
        return hostPorts;
    }


    /**
     * Initialize and validate the options and operands
     *
     * @return 0 if successfull operation.
     * otherwise the error code.
     */
    protected int initAndValidateOptionsAndOperands() {

        int result = 0;

        // initialize and validate the parameters
        _suffixDN = getSuffixDN();
        ArrayList hostPorts = getHostPorts();

        // validate the host:port syntax
        if (result == 0)
            result = validateHostPortSyntax(hostPorts);

        // split the host:port values into host and port pairs
        if (result == 0)
            _replHostPortSet = buildReplAgmtHostPort(hostPorts);

        // validate the operands values
        if (result == 0)
            result = validateOperandsValuesType();

        // validate the options value type
        if (result == 0)
            result = validateOptionValuesType();

        return result;
    }


    /**
     * <p>When creating replcation agreements, you can specify the --no-accord option.
     * If so, then it won't run the accord-repl-agmt commands automatically, and it will
     * display each accord-repl-agmt command that should be run. Otherwise, it will
     * automatically run accord-repl-agmt.</p>
     *
     * @return true if the accord-repl-agmt is to be ran, false otherwise
     */
    protected boolean isAccordToBeRan () {
        return !(getBooleanOptionArg(OPTION_NO_ACCORD));
    }

    /**
     * Get the authentication protocol from the associated option
     *
     * @return the authentication protocol.
     */
    protected String getAuthProtocol() {
        String authProtocol = getRegularOptionArg(OPTION_PROTOCOL);
        // When no protocol is given, it defaults to "clear". As a result, validateOptionValuesType
        // never sees null.
        if (authProtocol == null)
            authProtocol = "clear";
        return authProtocol;
    }

    /**
     * Perform the command.
     *
     * @return 0 if successfull operation.
     * otherwise the error code.
     *
     * @throws Exception
     */
    protected int performSubCmd()
    throws Exception {

        int result = 0;

        // get the authentication protocol
        String authProtocol = getAuthProtocol();

        // Initialize the SlapyContext for this host
        if (result == 0)
            result = performSlapyContext();

        // get the list of existing replication agreements
        Map replagmtsInfoMap = null;
        if (result == 0) {
            try {
                HashSet hashset = new HashSet();
                // An empty attribute set is passed because only the agreement keys, which are
                // host:port strings, are needed for the duplicate check.
                replagmtsInfoMap = _slapyContext.listReplAgmt(_suffixDN, hashset);
            } catch(SlapyException pe) {
                int exceptionId = pe.getExceptionId();
                switch(exceptionId) {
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
                default:
                    result = manageSlapyException(pe);
                    break;
                }
            }
        }

        // Validate the operands values
        if (result == 0)
            result = validateOperandsRegardingCnConfig(replagmtsInfoMap);

        // create all the requested the replication agreements
        if (result == 0) {

            // initialize the properties of the replication agreements
            Hashtable propertiesMap = new Hashtable();
            propertiesMap.put("auth-protocol", authProtocol);
            propertiesMap.put("repl-schedule", new String[]{"*"});
            // No bind DN is set for ssl-client, which authenticates by client certificate. The
            // same protocol test later skips the accord step.
            if (!authProtocol.equalsIgnoreCase("ssl-client")) {
                propertiesMap.put("auth-bind-dn", "cn=replication manager,cn=replication,cn=config");
            }

            // for each host port, create a new replication agreement
            String replAgmthostPort = null;
            // Agreements are created in operand order. The loop does not stop on an error, so
            // later hosts are still attempted, and a later success leaves result set by the
            // earlier failure only if that later host fails too. Result can be overwritten.
            for (int pos=0; pos<_replHostPortSet.size(); pos++) {

                // split the host port information in 2 parts
                String[] hostPortArray = (String[]) _replHostPortSet.elementAt(pos);
                String replAgmtHost = hostPortArray[0];
                String replAgmtPort = hostPortArray[1];
                replAgmthostPort = SlapyUtils.makeHostPortString (replAgmtHost, replAgmtPort);

                // create the replication agreement
                try {
                    // verbose mode only: display running message
                    displayVerboseMessage(I18N.getString2("slapy-op-" + getName() + "-running", replAgmthostPort, _suffixDN));

                    _slapyContext.createReplAgmt(_suffixDN, replAgmtHost, replAgmtPort, propertiesMap);

                } catch(SlapyException pe) {
                    int exceptionId = pe.getExceptionId();
                    switch(exceptionId) {
                    case 9:
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-not-yet-implemented-two-param", replAgmthostPort, _suffixDN));
                        result = 48;
                        break;
                    // Exception id 11 covers an agreement that already exists at create time,
                    // giving the same code 5 as the earlier existence check.
                    case 11:
                        result = 5;
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-already-exists-repl-agmt", replAgmthostPort, _suffixDN));
                        break;
                    case 6 :
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-entity-does-not-exist-suffix", _suffixDN));
                        result = 4;
                        break;
                    case 12:
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-replicated", _suffixDN));
                        result = 6;
                        break;
                    case 14 :
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-state-suffix-not-supplier", _suffixDN));
                        displayNonVerboseErrorMessage(I18N.getString("slapy-info-impossible-create-repl-agmt"));
                        result = 6;
                        break;
                    default:
                        result = manageSlapyException(pe);
                        break;
                    }
                }

                // when the --no-accord option is used, display the message to tell how to do the accord
                if ((result == 0) && (!isAccordToBeRan())) {
                    displayNonVerboseMessage(I18N.getString3("slapy-use-cmd-accord-repl-agmt",
                         getClipParser().getCommandName() + " accord-repl-agmt " + _suffixDN + " " + replAgmthostPort, 
                         getHostName() + ":" + getPortNumber(), replAgmthostPort));
                }

                // add a verbose empty line between each replication agreement display for lisibility
                if ((result == 0) && (pos != _replHostPortSet.size() - 1)) {
                    displayVerboseMessage("");
                }
            }


            // if the --no-accord option is not present, run the accord step for each
            // replication agreement by connecting to its consumer, unless the protocol
            // is ssl-client, in which case the accord step is skipped.
            if ((result == 0) && (isAccordToBeRan())) {

                displayVerboseMessage("");

                // for each host port
                for (int pos=0; pos<_replHostPortSet.size(); pos++) {

                    // split the host port information in 2 parts
                    String[] hostPortArray = (String[]) _replHostPortSet.elementAt(pos);
                    String replAgmtHost = hostPortArray[0];
                    String replAgmtPort = hostPortArray[1];
                    replAgmthostPort = SlapyUtils.makeHostPortString (replAgmtHost, replAgmtPort);

                    // if we are not using ssl-client transport protocol, then we can run the accord step
                    boolean accordStepOk = false;
                    if (!authProtocol.equalsIgnoreCase("ssl-client")) {
                        // Initialize the connection to the destination host
                        LdapContext consDirCtx = null;
                        try {
                            displayVerboseMessage(I18N.getString3("slapy-op-accord-repl-agmt-running",
                                getHostName() + ":" + getPortNumber(), replAgmthostPort, _suffixDN));

                            // consumer might be down, we must only catch the exceptions coming from the authentication step
                            boolean goOn = true;
                            // Only "clear" and "ssl-simple" open a connection. The bind DN and
                            // password of the supplier connection are reused on the consumer.
                            try {
                                if (authProtocol.equalsIgnoreCase("clear"))
                                    consDirCtx = buildLdapContextUnSecure(replAgmtHost, replAgmtPort, getBindDN(), getBindPassword());
                                if (authProtocol.equalsIgnoreCase("ssl-simple"))
                                    consDirCtx = buildLdapContextSecure(replAgmtHost, replAgmtPort, getBindDN(), getBindPassword(), "ldaps");
                            } catch (NamingException ne) {
                                // gulp that one, it could be that the consumer is not started
                                goOn = false;
                            }

                            // if connection succeeded, do the accord
                            if (goOn) {
                                // If consDirCtx is null here, it is still wrapped in a
                                // SlapyContext. The context is released on both the success and
                                // the SlapyException paths so the consumer connection is not left
                                // open.
                                SlapyContext consSlapyCtx = new SlapyContext(consDirCtx);
                                SlapyUtils.harmonizeReplAgmtAuth(_suffixDN, replAgmtHost, replAgmtPort, null,
                                    _slapyContext, consSlapyCtx);
                                accordStepOk = true;
                            }

                            // end the connection to the consumer
                            if (consDirCtx != null)
                                releaseLdapConnection(consDirCtx);

                        } catch (SlapyException pe) {
                            // end the connection to the consumer if open
                            if (consDirCtx != null)
                                releaseLdapConnection(consDirCtx);
                        }
                    }


                    // Decide what step to display next depending on the accord result:
                    // the init command if the accord succeeded, otherwise the accord command.
                    if (result == 0) {
                        // After a successful accord the next step is initializing the consumer.
                        // Otherwise the user is told to run accord-repl-agmt manually, which
                        // includes every ssl-client agreement.
                        if (accordStepOk) {
                            displayNonVerboseMessage(I18N.getString2("slapy-use-cmd-init-repl-dest",
                                getClipParser().getCommandName() + " init-repl-dest " + _suffixDN + " " + replAgmthostPort,
                                _suffixDN));
                        } else {
                            displayNonVerboseMessage(I18N.getString3("slapy-use-cmd-accord-repl-agmt",
                                getClipParser().getCommandName() + " accord-repl-agmt " + _suffixDN + " " +  replAgmthostPort,
                                getHostName() + ":" + getPortNumber(), replAgmthostPort));
                        }
                    }


                    // add a verbose empty line between each replication agreement display for lisibility
                    // but not for the last one
                    if ((result == 0) && (pos != _replHostPortSet.size() - 1)) {
                        displayVerboseMessage("");
                    }
                }
            }
        }

        return result;
    }


    /**
     * Validate the options values.
     * If the "protocol" option value is not one of the allowed values,
     * an error mesage is displayed with the allowed values, and an
     * error code is returned.
     *
     */
    protected int validateOptionValuesType() {

        int result = 0;
     
        // 1 - protocol
        String authProtocol = getAuthProtocol();
        // The comparison ignores case, so "SSL-Simple" is accepted. The null test can never fail
        // because of the default in getAuthProtocol.
        if (result == 0 &&
            authProtocol != null &&
            !authProtocol.equalsIgnoreCase("clear") &&
            !authProtocol.equalsIgnoreCase("ssl-simple") &&
            !authProtocol.equalsIgnoreCase("ssl-client")) {

            displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-option", authProtocol, OPTION_PROTOCOL));
            displayAllowedValues(new String[] {
                    "clear",
                    "ssl-simple",
                    "ssl-client"});
            result = 1;
        }

        return result;
    }

    /**
     * Validate the operands values:
     *
     * @result 0 if successfull operation.
     * otherwise the error code.
     */
    protected int validateOperandsValuesType() {
        return (validateOperandsValuesType(_suffixDN, _replHostPortSet));
    }


    /**
     * Validate the operands values:
     * <ul>
     * <li>already exists</li>
     * </ul>
     *
     * @result 0 if successful operation.
     * otherwise the error code.
     */
    protected int validateOperandsRegardingCnConfig(Map replagmtsInfoMap) {

        int result = 0;

        // for each replication agreement to create,
        for (int pos = 0; (pos < _replHostPortSet.size()) && (result == 0); pos++) {

            // split the host:port array into host and port
            String[] hostportArray = (String[]) _replHostPortSet.get(pos);
            String host = hostportArray[0];
            String port = hostportArray[1];

            // The key is rebuilt with the same helper used for create and accord messages, so that
            // it matches the keys returned by listReplAgmt.
            String hostport = SlapyUtils.makeHostPortString(host, port);

            // 1 - verify that the replication agreement does not already exist
            if (result == 0) {
                if (checkMapContainsKey(replagmtsInfoMap, hostport)) {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-entity-already-exists-repl-agmt", hostport, _suffixDN));
                    result = 5;
                }
            }
        }

        return result;
    }

}   // end of class CmdCreateReplAgmt
