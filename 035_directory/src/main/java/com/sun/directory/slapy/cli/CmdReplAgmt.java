package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/** Abstract class used by replication agreement command classes */

abstract class CmdReplAgmt extends CmdSlapy {

    /**
     * Placeholder token shown in help for the value of the destination bind DN option.
     */
    protected static final String OPTION_VALUE_NAME_USER_DN = I18N.getString("help-token-option-value-name-user-dn");

    protected String OPTION_DEST_PWD_FILE = "--dest-pwd-file";
    protected String OPTION_DEST_BIND_DN = "--dest-bind-dn";
    protected String ALIAS_DEST_PWD_FILE = "-W";
    protected String ALIAS_DEST_BIND_DN = "-I";

    /*
     * -----------------------------------------------------------------------
     * __Redefinition of the methods of the abstract parent class__
     * mandatory methods and others
     * -----------------------------------------------------------------------
     */

    /*
     * _getEntityName()
     * Parameter(s): none
     * heritage: redefined
     * return: string
     * role: returns the name of the entity name related to the command
     */
    @Override
    protected String getEntityName() {
        return "repl-agmt";
    }

    /*
     * _getOptionHelpArgument(String)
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
        // The specific options are checked first. Any other option, or one with no name here,
        // falls through to the parent class.
        String optArgName = null;
        if (optionName.equals(OPTION_DEST_PWD_FILE)) {
            optArgName = OPTION_VALUE_NAME_FILE;
        }
        if (optionName.equals(OPTION_DEST_BIND_DN)) {
            optArgName = OPTION_VALUE_NAME_USER_DN;
        }
        if (optArgName == null) {
            optArgName = super.getOptionHelpArgument(optionName);
        }
        return optArgName;
    }

    /*
     * -----------------------------------------------------------------------
     * PART 1: __Accessors methods__
     * -----------------------------------------------------------------------
     */

    /*
     * _getConsBindDN()
     *
     * Parameter(s):
     * none
     *
     * return:
     * string
     *
     * role:
     * returns the consumer bind DN.
     */
    
    protected String getConsBindDN() {
        return getRegularOptionArg(OPTION_DEST_BIND_DN);
    }

    /*
     * _getConsPwdFile()
     *
     * Parameter(s):
     * none
     *
     * return:
     * string
     *
     * role:
     * returns the consumer password file.
     */
    
    protected String getConsPwdFile() {
        return getRegularOptionArg(OPTION_DEST_PWD_FILE);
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
        // Subclasses with more operands override this method and fall back to it for positions 0
        // and 1.
        switch (i) {
            case 0 :
                return OPERAND_SUFFIX_DN;
            case 1 :
                return OPERAND_HOST_PORT;
            default :
                return super.getOperandHelpArgument(i);
        }
    }

    /*
     * _buildReplAgmtHostPort(String)
     *
     * Parameter(s):
     * hostPort : the host port string to be transformed.
     *
     * return:
     * String[]
     *
     * role:
     * returns an array containing the hostname and portnumber from
     * the hostport string.
     */
    
    protected String[] buildReplAgmtHostPort(String hostPort) throws IllegalArgumentException {

        // This may throw IllegalArgumentException. Callers run validateHostPortSyntax first.
        return SlapyUtils.splitHostPort(hostPort);
    }

    /*
     * _buildReplAgmtHostPort(List)
     *
     * Parameter(s):
     * hostPorts : the host port string list to be transformed.
     *
     * return:
     * Vector of String array
     *
     * role:
     * returns a vector containing arrays with the hostname and
     * portnumber from
     * the hostport strings in the list.
     */
    
    protected Vector buildReplAgmtHostPort(List hostPorts) throws IllegalArgumentException {

        // A null list gives null, not an empty vector. Each element is a two-item array of host
        // and port, in the list's order.
        Vector hostportSet = null;
        if (hostPorts != null) {
            hostportSet = new Vector();
            for (int pos = 0; pos < hostPorts.size(); pos++) {
                String hostport = (String) hostPorts.get(pos);
                String[] hostportArray = buildReplAgmtHostPort(hostport);
                hostportSet.addElement(hostportArray);
            }
        }
        return hostportSet;

    }

    /*
     * -----------------------------------------------------------------------
     * PART 2: __Specific methods__
     * -----------------------------------------------------------------------
     */

    /*
     * _validateHostPortSyntax(String)
     *
     * Parameter(s):
     * hostPort : the host:port string to be validated.
     *
     * return:
     * int
     *
     * role:
     * returns zero if everything is correct else an non-zero value.
     */
    
    protected int validateHostPortSyntax(String hostPort) {
        int result = 0;
        // The last colon is used, so for a string such as a:b:389 the port is 389 and everything
        // before the last colon counts as the host. A null hostPort throws.
        int colunPos = hostPort.lastIndexOf(":");
        if (colunPos == -1) {
            displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value", hostPort, OPERAND_HOST_PORT));
            result = 1;
        } else {
            String port = hostPort.substring(colunPos + 1);
            // The port must be an integer. An empty port, as in "host:", fails here.
            if (!validateIntValue(port)) {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value",
                        SlapyUtils.adjustHostPortString(hostPort), OPERAND_HOST_PORT));
                displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value", port, "INTEGER"));
                result = 1;
            }
        }
        return result;
    }

    /*
     * _validateHostPortSyntax(List)
     *
     * Parameter(s):
     * hostPorts : the list of host:port to be validated.
     *
     * return:
     * int
     *
     * role:
     * returns zero if everything is correct else an non-zero value.
     */
    
    protected int validateHostPortSyntax(List hostPorts) {
        int result = 0;
        // The check stops at the first invalid entry, and that entry's code is returned.
        for (int pos = 0; pos < hostPorts.size() && result == 0; pos++) {
            String hostPort = (String) hostPorts.get(pos);
            result = validateHostPortSyntax(hostPort);
        }
        return result;
    }

    /*
     * _validateOperandsValuesType(String, Vector)
     *
     * Parameter(s):
     * suffixDN : the suffix DN to be validated
     * replHostPortSet : the set of replication agreement host:port to
     * be validated
     *
     * return:
     * int : 0 valid operand values
     * others invalid operand values
     *
     * role:
     * validates that the operands are conform to the grammar.
     * Tests inter-values correctness : no occurence of same repl
     * entity to be managed.
     */
    
    protected int validateOperandsValuesType(String suffixDN, Vector replHostPortSet) {
        int result = 0;
        // A null suffix skips the DN check, while the host:port checks still run.
        if (suffixDN != null) {
            if (!validateDNValue(suffixDN)) {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value", suffixDN, OPERAND_SUFFIX_DN));
                result = 1;
            }
        }

        if ((result == 0)) {
            if (replHostPortSet != null) {
                Vector plannedReplAgmt = new Vector();
                for (int pos = 0; pos < replHostPortSet.size() && result == 0; pos++) {
                    String[] hostPortArray = (String[]) replHostPortSet.elementAt(pos);
                    String replHost = hostPortArray[0];
                    String replPort = hostPortArray[1];
                    String hostPortString = SlapyUtils.makeHostPortString(replHost, replPort);
                    // After an invalid port, the duplicate test for the same entry still runs. The
                    // loop ends at the next iteration.
                    if (!validateIntValue(replPort)) {
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value", hostPortString,
                                OPERAND_HOST_PORT));
                        result = 1;
                    }

                    /* test inter-values correctness */
                    if (checkCollectionContainsKey(plannedReplAgmt, hostPortString)) {
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-several-occurence-operand", hostPortString,
                                OPERAND_HOST_PORT));
                        result = 1;
                    } else {
                        plannedReplAgmt.addElement(hostPortString);
                    }

                }
            }
        }
        return result;
    }

    /*
     * _validatePropertyMonoValueType(String, String)
     *
     * Parameter(s):
     * propName : the property name to be validated
     * propValue : the property value to be validated
     *
     * return:
     * int : 0 valid property value
     * others invalid property value
     *
     * role:
     * validates that the property value is conform to the grammar.
     */
    
    protected int validatePropertyMonoValueType(String propName, String propValue) {
        int result = 0;
        // The literal value undefined is accepted for auth-bind-dn. A blank value or a value that
        // is not a valid DN is rejected.
        if ((result == 0) && (propName.equals("auth-bind-dn")) && (!propValue.equalsIgnoreCase("undefined"))) {
            if ((propValue.trim().equalsIgnoreCase("")) || (!validateDNValue(propValue))) {
                displayPropertySyntaxErrorMsg(propValue, propName, 12);
                result = 1;
            }
        }
        if ((result == 0) && (propName.equals("auth-pwd-file"))) {
            String pwdFile = propValue;
            /* test file exists and is readable */
            String content = null;
            // A blank file name is accepted without reading. Otherwise the file must exist and be
            // readable. The content read is not kept.
            if (!pwdFile.trim().equals("")) {
                try {
                    content = readPasswordInFile(pwdFile);
                } catch (FileNotFoundException fe) {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property",
                            propValue, propName));
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-pwd-file",
                            getClipParser().getCommandName(), pwdFile));
                    result = 1;
                } catch (IOException ie) {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property",
                            propValue, propName));
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-pwd-file",
                            getClipParser().getCommandName(), pwdFile));
                    result = 1;
                }
            }
        }
        if ((result == 0) && (propName.equals("auth-protocol"))) {
            if ((!propValue.equalsIgnoreCase("clear"))
                    && (!propValue.equalsIgnoreCase("ssl-simple"))
                    && (!propValue.equalsIgnoreCase("ssl-client"))) {
                displayPropertySyntaxErrorMsg(propValue, propName, 12);
                result = 1;
            }
        }
        if ((result == 0) && (propName.equals("transport-compression"))) {
            if ((!propValue.equalsIgnoreCase("no-compression"))
                    && (!propValue.equalsIgnoreCase("default-compression"))
                    && (!propValue.equalsIgnoreCase("best-speed"))
                    && (!propValue.equalsIgnoreCase("best-compression"))) {
                displayPropertySyntaxErrorMsg(propValue, propName, 12);
                result = 1;
            }
        }
        if ((result == 0) && (propName.equals("transport-group-size"))) {
            // Accepted range is 0 to 100 for transport-group-size; the bounds follow the message's
            // min and max 0 and 100.
            if (!validateIntValue(propValue, 0, 100)) {
                displayPropertySyntaxErrorMsg(propValue, propName, 12);
                displayNonVerboseErrorMessage(I18N.getString3("slapy-required-type-value-min-max-value", propName,
                        "0", "100"));
                result = 1;
            }
        }
        if ((result == 0) && (propName.equals("transport-window-size"))) {
            // Accepted range is 1 to 65535 for transport-window-size; the bounds follow the
            // message's min and max 1 and 65535.
            if (!validateIntValue(propValue, 1, 65535)) {
                displayPropertySyntaxErrorMsg(propValue, propName, 12);
                displayNonVerboseErrorMessage(I18N.getString3("slapy-required-type-value-min-max-value", propName,
                        "1", "65535"));
                result = 1;
            }
        }
        return result;
    }

    /*
     * _validateMultiValuedPropertiesType(String, Vector)
     *
     * Parameter(s):
     * propName : the property name to be validated
     * propValues : the property values to be validated
     *
     * return:
     * int : 0 valid property value
     * others invalid property value
     *
     * role:
     * validates that the property value is conform to the grammar.
     */
    
    protected int validateMultiValuedPropertiesType(String propName, Vector propValues) {
        int result = 0; /* init to valid input value */
        if (propName.equals("repl-schedule")) {
            for (int pos = 0; pos < propValues.size() && result == 0; pos++) {
                String propValue = (String) propValues.elementAt(pos);
                // A value is either always or HHMM-HHMM followed by day digits 0 to 6. For
                // example, 1215-1915 035 covers 12:15 to 19:15 on days 0, 3 and 5.
                if (!propValue.equals("always")) {
                    String PATTERN = "\\d{4}-\\d{4}\\s[0-6]{1,7}+";
                    if (Pattern.matches(PATTERN, propValue)) {
                        String[] split1 = propValue.split("-");
                        String hour1 = split1[0].substring(0, 2) + ":" + split1[0].substring(2, 4);
                        String[] split2 = split1[1].split("\\s");
                        String hour2 = split2[0].substring(0, 2) + ":" + split2[0].substring(2, 4);
                        String daysNumber = split2[1];

                        /* test uniqueness of values in number */
                        for (int i = 0; (result == 0) && (i < 7); i++) {
                            // A digit whose first and last positions differ occurs more than once,
                            // so a value like 0335 is rejected.
                            if (daysNumber.indexOf("" + i) != daysNumber.lastIndexOf("" + i)) {
                                displayPropertySyntaxErrorMsg(propValue, propName, 12);
                                result = 1;
                            }
                        }

                        SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
                        // Strict parsing refuses out-of-range times such as 2560, which would
                        // otherwise roll over into the next day.
                        sdf.setLenient(false);

                        Date date1 = sdf.parse(hour1, new ParsePosition(0));
                        if ((result == 0) && (date1 == null)) {
                            displayPropertySyntaxErrorMsg(propValue, propName , 12);
                            result = 1;
                        }
                        Date date2 = sdf.parse(hour2, new ParsePosition(0));
                        if ((result == 0) && (date2 == null)) {
                            displayPropertySyntaxErrorMsg(propValue, propName, 12);
                            result = 1;
                        }
                        // The start may equal the end but may not be later. 1800-0900 is therefore
                        // rejected, and a range across midnight cannot be written.
                        if ((result == 0) && (date1.after(date2))) {
                            displayPropertySyntaxErrorMsg(propValue, propName, 12);
                            result = 1;
                        }
                    } else {
                        displayPropertySyntaxErrorMsg(propValue, propName, 12);
                        displayNonVerboseErrorMessage(I18N.getString3("slapy-required-interval-range", "INTERVAL",
                                "1215-1915", "035"));
                        result = 1;
                    }
                }
            }
        }
        return result;
    }

    /*
     * _getReplStatusName(int)
     *
     * Parameter(s):
     * replStatus : the code value for the status.
     *
     * return:
     * string
     *
     * role:
     * returns the replication agreement's status string.
     */
    
    protected String getReplStatusName(int replStatus) {
        String replStatusName = null;
        // Codes above 5 or below 0 are shown as unknown, the same as code 1.
        switch (replStatus) {
            case 0 :
                replStatusName = I18N.getString("slapy-header-show-repl-agmt-status-enabled");
                break;
            case 1 :
                replStatusName = I18N.getString("slapy-header-show-repl-agmt-status-unknown");
                break;
            case 2 :
                replStatusName = I18N.getString("slapy-header-show-repl-agmt-status-disabled");
                break;
            case 3 :
                replStatusName = I18N.getString("slapy-header-show-repl-agmt-status-initializing-dest");
                break;
            case 4 :
                replStatusName = I18N.getString("slapy-header-show-repl-agmt-status-dest-not-init");
                break;
            case 5 :
                replStatusName = I18N.getString("slapy-header-show-repl-agmt-status-error-sending-updates");
                break;
            default :
                replStatusName = I18N.getString("slapy-header-show-repl-agmt-status-unknown");
                break;
        }
        return replStatusName;
    }

}
