/*
 * Provides the shared base for the subcommands of a directory-server administration command line.
 * perform() runs a subcommand in a fixed order: option validation, then an optional LDAP
 * connection through performLdapContext, then the subclass's performSubCmd. It then prints a
 * completion or failure line naming the host and port, and releases the connection. The bound
 * LdapContext, the SlapyContext built from it and the vendor version read from that context are
 * held in protected fields, so each must be set before the helpers that read it. The remaining
 * helpers cover localized help lookup, value validation, property operand parsing, unit
 * conversion, and turning connection and SlapyException failures into printed messages and integer
 * exit codes.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.common.DN;
import com.sun.directory.common_cfg.LDAPClientClipSubcommand;
import com.sun.directory.slapy.context.PropertyException;
import com.sun.directory.slapy.context.ServerConfigException;
import com.sun.directory.slapy.context.SlapyContext;
import com.sun.directory.slapy.context.SlapyException;
import com.sun.directory.slapy.context.SlapyUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Subclasses supply getEntityName, initAndValidateOptionsAndOperands and performSubCmd. They may
 * override isMainLdapContextRequested and the synopsis methods to change the connection step and
 * the help text.
 */
abstract class CmdSlapy extends LDAPClientClipSubcommand {

    /**
     * Named exit codes returned by the manage* helpers and the vendor-version checks; 0 means
     * success, and the handlers also return unnamed literals such as 9, 11, 125 and 146.
     */
    public final static int RESULT_TASKS_FAIL = 2;

    public final static int RESULT_ENTITY_DOES_NOT_EXIST = 4;

    public final static int RESULT_ENTITY_ALREADY_EXIST = 5;

    public final static int RESULT_INVALID_ENTITY_STATE = 6;

    public final static int RESULT_SLAPY_OPERATION_NOT_SUPPORTED = 48;

    public final static int RESULT_SLAPD_ERROR = 7;

    public final static int RESULT_CONFIG_VERSION_NOT_SUPPORTED = 8;

    public final static int RESULT_CONFIG_INVALID = 13;

    public final static int RESULT_PROPERTY_ERROR = 10;

    // command arguments of operation
    public final static String ENV_DS_HOST = "DIRSERV_HOST";

    public final static String ENV_DS_PORT = "DIRSERV_PORT";

    public final static String ENV_LDAP_ADMIN_USER = "LDAP_ADMIN_USER";

    public final static String ENV_LDAP_ADMIN_PWF = "LDAP_ADMIN_PWF";

    public final static String ENV_UNSECURED_OPT_ENABLED = "DIRSERV_UNSECURED";

    /**
     * System property names read for defaults: each getDefault* method below returns the property
     * value when set and the matching DEFAULT_ constant otherwise.
     */
    public final static String JAVA_PROPERTY_DS_HOST = "sun.directory.ds.host";

    public final static String JAVA_PROPERTY_DS_PORT = "sun.directory.ds.port";

    public final static String JAVA_PROPERTY_LDAP_ADMIN_USER = "sun.directory.ldap.admin.user";

    public final static String JAVA_PROPERTY_LDAP_ADMIN_PWF = "sun.directory.ldap.admin.pwf";

    public final static String JAVA_PROPERTY_UNSECURED_OPT_ENABLED = "sun.directory.ldap.ds.unsecured-opt-enabled";

    // -- Certificate directory properties
    public final static String ENV_DS_CERTIF_DB_PATH = "DIRSERV_CERTIF_DB_PATH";

    /**
     * Property name handed to the parent's getTrustStoreFilePath(String) to locate the certificate
     * database.
     */
    public final static String JAVA_PROPERTY_DS_CERTIF_DB_PATH = "sun.directory.ldap.ds.certifdb.path";

    /**
     * Fallback host, port and bind DN used when the matching system property is absent.
     */
    public final static String DEFAULT_HOSTNAME = "localhost";

    public final static String DEFAULT_PORT = "389";

    public final static String DEFAULT_USER_DN = "cn=Directory Manager";

    // opetions
    protected final String OPTION_ASYNC = "--async";

    /**
     * Long option names are passed to getBooleanOptionArg or getRegularOptionArg, and
     * getOptionHelpDescription strips their first two characters to build message keys, so each
     * must begin with a double dash.
     */
    protected final String OPTION_RECORD_MODE = "--record";

    protected final String OPTION_TAB_MODE = "--tab";

    protected final String OPTION_MEMORY_SIZE_UNIT = "--unit-size";

    protected final String OPTION_TIME_UNIT = "--unit-time";

    // - About option with alias
    protected final String ALIAS_ASYNC = "-a";

    /**
     * Single-dash short forms paired with the long options in the same order.
     */
    protected final String ALIAS_RECORD_MODE = "-E";

    protected final String ALIAS_TAB_MODE = "-T";

    protected final String ALIAS_MEMORY_SIZE_UNIT = "-Z";

    protected final String ALIAS_TIME_UNIT = "-M";

    // define keyword for help file
    protected static final String ENTITY_RAG = "RAG";

    /**
     * Entity tags printed by recommandHelpPropertiesUse as a filter word for the help-properties
     * listing; the numeric entity code to tag mapping lives in that method's switch.
     */
    protected static final String ENTITY_SUF = "SUF";

    protected static final String ENTITY_SER = "SER";

    protected static final String ENTITY_LOG = "LOG";

    protected static final String ENTITY_PLG = "PLG";

    protected static final String ENTITY_IDX = "IDX";

    protected static final String ENTITY_ETA = "ETA";

    protected static final String ENTITY_RPR = "RPR";

    // default messages
    protected static final String OPTION_VALUE_NAME_FILE = I18N.getString("help-token-option-value-name-file");

    /**
     * Placeholder words for option arguments and operands in help text, fetched from I18N once
     * when the class is initialized.
     */
    protected static final String OPTION_VALUE_NAME_UNIT = I18N.getString("help-token-option-value-name-unit");

    protected static final String OPTION_VALUE_NAME_NAME = I18N.getString("help-token-option-value-name-name");

    protected static final String OPTION_VALUE_NAME_DN = I18N.getString("help-token-option-value-name-dn");

    protected static final String OPTION_VALUE_INT_UNIT = I18N.getString("help-token-option-value-name-int");

    protected static final String OPERAND_SUFFIX_DN = I18N.getString("help-token-operand-value-name-suffixdn");

    protected static final String OPERAND_HOST_PORT = I18N.getString("help-token-operand-value-name-hostport");

    protected static final String OPERAND_NEW_HOST_PORT = I18N.getString("help-token-operand-value-name-new-hostport");

    protected static final String OPERAND_PROP_VAL = I18N.getString("help-token-operand-value-name-propval");

    protected static final String OPERAND_PROP_ADD_VAL = I18N.getString("help-token-operand-value-name-prop-addval");

    protected static final String OPERAND_PROP_REM_VAL = I18N.getString("help-token-operand-value-name-prop-remval");

    protected static final String OPERAND_PROP = I18N.getString("help-token-operand-value-name-prop");

    protected static final String OPERAND_LOG_TYPE = I18N.getString("help-token-operand-value-name-logtype");

    protected static final String OPERAND_PLUGIN_NAME = I18N.getString("help-token-operand-value-name-pluginname");

    protected static final String OPERAND_ATTR_NAME = I18N.getString("help-token-operand-value-name-attrname");

    protected static final String OPERAND_ROLE = I18N.getString("help-token-operand-value-name-role");

    protected static final String OPERAND_PRIORITY_NAME = I18N.getString("help-token-operand-value-name-priorityname");

    protected static final String OPERAND_ENCRYPTION_ALGO = I18N
            .getString("help-token-operand-value-name-encryptionalgo");

    protected static final String OPERAND_LDIF_FILE = I18N.getString("help-token-operand-value-name-ldiffile");

    protected static final String OPERAND_ARCHIVE_DIR = I18N.getString("help-token-operand-value-name-archivedir");

    protected static final String OPERAND_ACTION = I18N.getString("help-token-operand-value-name-action");

    // predefined values - Type values
    protected static final String PATH_TYPE_VALUE = "PATH";

    /**
     * Fixed labels naming the kinds of property values, kept as constants for subclasses.
     */
    protected static final String STRING_TYPE_VALUE = "STRING";

    protected static final String LDAP_URL_TYPE_VALUE = "LDAP_URL";

    protected static final String INTEGER_TYPE_VALUE = "INTEGER";

    protected static final String DURATION_TYPE_VALUE = "DURATION";

    protected static final String MEMORY_SIZE_TYPE_VALUE = "MEMORY_SIZE";

    protected static final String INTERVAL_TYPE_VALUE = "INTERVAL";

    protected static final String TIME_TYPE_VALUE = "TIME";

    protected static final String DN_TYPE_VALUE = "DN";

    protected static final String DATE_TYPE_VALUE = "DATE";

    protected static final String ATTR_NAME_TYPE_VALUE = "ATTR_NAME";

    protected static final String OCTAL_MODE_TYPE_VALUE = "OCTAL_MODE";

    // Operation key for the set/add/rem of values
    protected final String OP_KEY_SET = "set";

    /**
     * Operation tags used by buildAllPropValueMap and validatePropertiesSyntax: an operand
     * name:value is a set, name+:value an add, and name-:value a remove.
     */
    protected final String OP_KEY_ADD = "add";

    protected final String OP_KEY_REM = "remove";

    // ------------------ properties

    protected HashMap _optionArgMap = null;

    /**
     * Null until performLdapContext gets a 0 result from performLdapConnection; perform releases
     * the connection at the end when a connection was requested.
     */
    protected LdapContext _ldapContext = null;

    /**
     * Null until performSlapyContext succeeds; readAndinitVendorVersion and every vendor-version
     * helper depend on it being set.
     */
    protected SlapyContext _slapyContext = null;

    /**
     * Compared with equals by the vendor-version helpers, so readAndinitVendorVersion must have
     * run before they are called or they throw NullPointerException.
     */
    protected String _vendorVersion = null;

    /**
     * Entity tag used as the middle segment of the fallback help message keys when no
     * subcommand-specific key exists.
     */
    protected abstract String getEntityName();

    protected boolean isRecordModeRequired() {
        return getBooleanOptionArg(OPTION_RECORD_MODE);
    }

    protected boolean isTabModeRequired() {
        return getBooleanOptionArg(OPTION_TAB_MODE);
    }

    /**
     * Unit options return the raw option text; validateDurationUnitType and
     * validateMemorySizeUnitType both accept null, so their results can be passed straight in.
     */
    protected String getUnitTimeRequested() {
        return getRegularOptionArg(OPTION_TIME_UNIT);
    }

    protected String getUnitSizeRequested() {
        return getRegularOptionArg(OPTION_MEMORY_SIZE_UNIT);
    }

    protected LdapContext getLdapContext() {
        return _ldapContext;
    }

    protected SlapyContext getSlapyContext() {
        return _slapyContext;
    }

    protected String getVendorVersion() {
        return _vendorVersion;
    }

    /**
     * Requires _slapyContext, so performSlapyContext must have returned 0 first.
     */
    protected void readAndinitVendorVersion() throws SlapyException {
        _vendorVersion = _slapyContext.getVendorVersion();
    }

    /**
     * Connects through the parent's performLdapConnection and only on a 0 result fetches the JNDI
     * context. Any exception from either step is turned into an exit code by
     * manageConnectionException, which prints the reason. Exception types that method does not
     * catch propagate to perform, which maps them to 125.
     */
    protected int performLdapContext() throws Exception {
        int result = 0;
        try {
            result = performLdapConnection();
            // get the JNDI context to the directory
            if (result == 0) {
                _ldapContext = getLdapConnection();
            }
            return result;
        } catch (Exception e) {
            return manageConnectionException(e);
        }
    }

    /**
     * Builds the SlapyContext over the current connection, host and port. Returns 11 when
     * getSlapyContext throws InterruptedIOException, which happens when the user declines to
     * continue after a failed configuration check; _slapyContext then keeps its previous value.
     */
    protected int performSlapyContext() {
        int result = 0;
        try {
            _slapyContext = getSlapyContext(getLdapContext(), getHostName(), getPortNumber());
        } catch (InterruptedIOException iioe) {
            result = 11;
        }
        return result;
    }

    // validate the options and the values for all cli commands
    protected abstract int initAndValidateOptionsAndOperands();

    /**
     * Subclasses that work without a directory connection override this to return false. perform
     * then skips both connecting and releasing, so the two calls stay paired.
     */
    protected boolean isMainLdapContextRequested() {
        return true;
    }

    // Perform the operation for all cli commands
    protected abstract int performSubCmd() throws Exception;

    /**
     * Returns the subcommand's exit code. Each step runs only when the previous one returned 0.
     * The catch blocks set a code instead of returning, so the summary message and the connection
     * release below run after every outcome, including an unexpected exception.
     */
    protected int perform() {

        int result = 0;

        try {

            result = initAndValidateOptionsAndOperands();

            // Validation comes first, so bad arguments never open a connection.
            if (result == 0 && isMainLdapContextRequested()) {
                result = performLdapContext();
            }

            if (result == 0) {
                result = performSubCmd();
            }

        } catch (MissingResourceException mre) {
            // 125 is the catch-all code for unexpected failures; a missing message key gets a
            // one-line message, anything else a stack trace.
            displayNonVerboseErrorMessage("Missing ressources: " + mre.getMessage());
            result = 125;
        } catch (Exception x) {
            // unexpected exception
            x.printStackTrace();
            result = 125;
        }

        // Display end of operation
        // final status to display, ensure the port number of the server to be displayed
        String hostName = getHostName();
        // When either value is null, both are replaced by the guessed values, so the summary still
        // names the server a connection would target.
        String portNumber = getPortNumber();
        // if some values are missing, guess the host and port that would be used for the connection
        if (hostName == null || portNumber == null) {
            hostName = guessHostNameToPerformConnection();
            portNumber = guessPortNumberToPerformConnection();
        }
        // A colon in the host marks an IPv6 literal, so it is bracketed to keep host and port
        // distinct in the message: ::1 becomes [::1].
        if (hostName != null && hostName.indexOf(":") != -1) {
            hostName = "[" + hostName + "]";
        }

        // Failures are reported with the non-verbose error call; success uses the verbose call.
        if (result != 0) {
            // operation has failed on the given server
            // display an error message as notfication to the user
            if (hostName != null && portNumber != null) {
                displayNonVerboseErrorMessage(I18N.getString3("slapy-info-op-failed-host-port", getName(), hostName,
                        portNumber));
            } else {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-info-op-failed", getName()));
            }
        } else {
            if (hostName != null && portNumber != null) {
                displayVerboseMessage(I18N.getString3("slapy-info-op-completed-host-port", getName(), hostName,
                        portNumber));
            } else {
                displayVerboseMessage(I18N.getString1("slapy-info-op-completed", getName()));
            }
        }

        // Display if the unsecured mode property is set
        if (System.getProperty(JAVA_PROPERTY_UNSECURED_OPT_ENABLED) != null) {
            // Any value of the unsecured property triggers the notice. The extra non-verbose copy
            // is printed only on failure when verbose mode is off, so the notice never appears
            // twice.
            displayVerboseErrorMessage(I18N.getString1("info-op-unsecured-variable-set", ENV_UNSECURED_OPT_ENABLED));
            // If operation failure, display the message in non verbose
            if (!isVerboseModeRequired() && result != 0) {
                displayNonVerboseErrorMessage(I18N.getString1("info-op-unsecured-variable-set",
                        ENV_UNSECURED_OPT_ENABLED));
            }
        }

        // Release the ldap connection
        if (isMainLdapContextRequested()) {
            // Uses the same condition as the connection step in perform, so a command that never
            // connected does not release.
            releaseLdapConnection();
        }

        return result;
    }

    /**
     * Looks up help-desc-<subcommand name> and falls back to the parent's description when that
     * key is missing.
     */
    @Override
    public String getHelpDescription() {
        try {
            return I18N.getString("help-desc-" + getName());
        } catch (MissingResourceException mre) {
            return super.getHelpDescription();
        }
    }

    /**
     * Tries up to three keys, each formatted with the option's argument placeholder:
     * opt-help-desc-<subcommand>-<option>, then opt-help-desc-<entity>-<option>, then
     * opt-help-desc-<option>, and finally the parent's text. The option part is the name without
     * its first two characters, so for --unit-time with entity SUF the second key is
     * opt-help-desc-SUF-unit-time. A missing key is caught and leads to the next attempt.
     */
    @Override
    protected String getOptionHelpDescription(String optionName) {
        // for i18n messages
        String msg = null;
        String messageName = null;
        // get the key for the i18n message
        // Format: opt-help-desc-<subcomamnd>-<optionsNameWithoutDouleDash>
        messageName = "opt-help-desc-" + getName() + "-" + optionName.substring(2);

        // get the option argument Name
        String optArgName = getOptionHelpArgument(optionName);

        // Try to get the specialized message for that command
        try {
            msg = I18N.getString1(messageName, optArgName);
        } catch (MissingResourceException mre) {
            msg = null;
        }
        // if no sepcific message for that command, try mesage using Entity name
        if (msg == null) {
            messageName = "opt-help-desc-" + getEntityName() + "-" + optionName.substring(2);
            try {
                msg = I18N.getString1(messageName, optArgName);
            } catch (MissingResourceException mre) {
                msg = null;
            }
        }
        // if there is no message for this option, try default option message
        if (msg == null) {
            messageName = "opt-help-desc-" + optionName.substring(2);
            try {
                msg = I18N.getString1(messageName, optArgName);
            } catch (MissingResourceException mre) {
                msg = null;
            }
        }
        // if there is no message for this option, get the message in the util
        if (msg == null) {
            msg = super.getOptionHelpDescription(optionName);
        }
        return msg;
    }

    /**
     * Operands are numbered by i in the key. Tries the subcommand key, then the entity key, and
     * returns null when neither exists; unlike options there is no parent fallback.
     */
    protected String getOperandHelpDescription(int i) {
        String msg = null;
        String messageName = "operand-help-desc-" + getName() + "-" + i;
        try {
            msg = I18N.getString(messageName);
        } catch (MissingResourceException mre) {
            msg = null;
        }
        if (msg == null) {
            messageName = "operand-help-desc-" + getEntityName() + "-" + i;
            try {
                msg = I18N.getString(messageName);
            } catch (MissingResourceException mre) {
                msg = null;
            }
        }
        return msg;
    }

    // Return all operands string to display in help synopsis
    // Format: "<name1> [<comma sep operand option>] <name2> [<operand2>]"
    // Example: "<host>:<port> [--user-dn <bindDn>] [--user-pwf <bindPWF>]"
    protected String getSynopsis() {
        return "";
    }

    /**
     * The synopsis parts default to empty strings; subclasses override whichever parts they
     * display.
     */
    protected String getSynopsisOptions() {
        return "";
    }

    protected String getSynopsisOperands() {
        return "";
    }

    // For the commands which have optional operand, override this method
    // and return the synopsis with all possible options

    protected String getHelpSynopsis(int i) {
        // Only index 0 yields a synopsis: the parser's command name, the subcommand name and
        // getSynopsis() separated by spaces. Any other index returns null.
        String synopsis = null;
        if (i == 0) {
            switch (i) {
            case 0:
                try {
                    synopsis = getClipParser().getCommandName() + " " + getName() + " " + getSynopsis();
                } catch (MissingResourceException mre) {
                    synopsis = null;
                }
                break;
            }
        }
        return synopsis;
    }

    // ---------------------------------------------------------------
    // For Specific Subcommand and option display the " <value>" string
    // in help file
    // To override
    // ---------------------------------------------------------------
    @Override
    protected String getOptionHelpArgument(String optionName) {
        // Both unit options show the unit placeholder; every other option gets the parent's
        // argument name.
        String optArgName = null;
        // Get the argument for each option defined in this util
        if (optionName.equals(OPTION_TIME_UNIT)) {
            optArgName = OPTION_VALUE_NAME_UNIT;
        }
        if (optionName.equals(OPTION_MEMORY_SIZE_UNIT)) {
            optArgName = OPTION_VALUE_NAME_UNIT;
        }
        // If the argumment has not been found, use the default one
        if (optArgName == null) {
            optArgName = super.getOptionHelpArgument(optionName);
        }
        return optArgName;
    }

    /**
     * The default getters read a system property and fall back to the DEFAULT_ constants, so a JVM
     * -D setting overrides the built-in host, port and bind DN.
     */
    protected String getDefaultHostName() {
        String hostName = System.getProperty(JAVA_PROPERTY_DS_HOST);
        if (hostName == null) {
            hostName = DEFAULT_HOSTNAME;
        }
        return hostName;
    }

    protected String getDefaultPortNumber() {
        String port = System.getProperty(JAVA_PROPERTY_DS_PORT);
        if (port == null) {
            port = DEFAULT_PORT;
        }
        return port;
    }

    /**
     * Only the presence of the property matters: an empty string or the text false still enables
     * unsecured mode.
     */
    protected boolean getDefaultUnsecuredMode() {
        boolean UnsecuredMode = false;
        if (System.getProperty(JAVA_PROPERTY_UNSECURED_OPT_ENABLED) != null) {
            UnsecuredMode = true;
        }
        return UnsecuredMode;
    }

    protected String getDefaultBindDN() {
        String bindDN = System.getProperty(JAVA_PROPERTY_LDAP_ADMIN_USER);
        if (bindDN == null) {
            bindDN = DEFAULT_USER_DN;
        }
        return bindDN;
    }

    /**
     * Delegates to the parent with the certificate database property name.
     */
    public String getTrustStoreFilePath() {
        return getTrustStoreFilePath(JAVA_PROPERTY_DS_CERTIF_DB_PATH);
    };

    /**
     * The password file is tied to the bind DN. An explicit --user-dn takes precedence over the
     * default DN, and the parent resolves the password from that DN and the admin password-file
     * property.
     */
    protected String getDefaultBindPassword() {
        // If a user has specified bind dn (either default, internal or by command
        // line), the corresponding
        // password file should be set properly. Otherwise, the bind dn property
        // should be set in order
        // to retreive the correct pwf file.
        String bindDN = this.getRegularOptionArg("--user-dn");
        if (bindDN == null) {
            bindDN = getDefaultBindDN();
        }
        return getDefaultBindPassword(bindDN, JAVA_PROPERTY_LDAP_ADMIN_PWF);
    }

    /**
     * Start TLS over plain LDAP is the default protocol, whereas buildLdapContextUnSecure passes
     * plain ldap.
     */
    protected String getDefaultLdapProtocol() {
        return "ldap-start-tls";
    }

    
    // Normalize the given name and get the JNDI name for the context
    protected Name normalizeAndGetJNDIName(String value) throws InvalidNameException {
        // Parsing through DN normalizes the value before it becomes a JNDI Name; a malformed value
        // surfaces as InvalidNameException.
        DN dn = new DN(value);
        Name name = DN.getJNDIName(dn.toString());
        return name;
    }

    // Return a String at the given position from the given name if exsists
    // Return null if the given name is invalid or if its size is less than pos
    protected String normalizeAndGetJNDIStringName(String value, int pos) {
        // Returns null rather than throwing for both an invalid name and an out-of-range position:
        // a name with 2 components asked for pos 2 gives null.
        try {
            Name name = normalizeAndGetJNDIName(value);
            if (name.size() <= pos) {
                return null;
            }
            return name.get(pos);
        } catch (InvalidNameException ine) {
            return null;
        }
    }

    /**
     * Meant for the Vectors built by buildPropValueMap: a property given twice has two values and
     * is rejected with 1; one value or an empty Vector passes.
     */
    protected int validatePropertyMonoValue(String propName, Vector propValues) {
        int result = 0;
        if (propValues.size() > 1) {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-several-occurence-property", propName));
            result = 1;
        }
        return result;
    }

    /**
     * entityName is a numeric entity code, as used by recommandHelpPropertiesUse, that selects
     * which property table supplies the allowed values.
     */
    protected void displayPropertySyntaxErrorMsg(String propValue, String propName, int entityName) {
        displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-property", propValue, propName));
        displayAllowedPropertyValues(propName, entityName);
    }

    // display all allowed values for an operand and an option as suggested value
    protected void displayAllowedPropertyValues(String[] allowedValues) {
        // Values are joined with a vertical bar. A null or empty array joins to null, so nothing
        // is printed.
        String allowedValuesToDisplay = getAllowedValuesToDisplay(allowedValues, "|");
        if (allowedValuesToDisplay != null) {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-info-allowed-values", allowedValuesToDisplay));
        }
    }

    protected void displayAllowedValues(String[] allowedValues) {
        String allowedValuesToDisplay = getAllowedValuesToDisplay(allowedValues, "|");
        if (allowedValuesToDisplay != null) {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-info-allowed-values", allowedValuesToDisplay));
        }
    }

    /**
     * Same joining as for values, but printed with the allowed-property-names message.
     */
    protected void displayAllowedPropertyNames(String[] allowedPropNames) {
        String allowedNamesToDisplay = getAllowedValuesToDisplay(allowedPropNames, "|");
        if (allowedNamesToDisplay != null) {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-info-allowed-property-names", allowedNamesToDisplay));
        }
    }

    /**
     * Looks up the CliProperty for this name and entity code and prints its type, examples and
     * keywords as one hint line.
     */
    protected void displayAllowedPropertyValues(String propertyName, int entityName) {
        String allowedValuesToDisplay = getAllowedValuesToDisplay(propertyName, entityName, "|");
        if (allowedValuesToDisplay != null) {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-info-allowed-values", allowedValuesToDisplay));
        }
    }

    protected String getAllowedValuesToDisplay(CliProperty cliProperty) {
        return getAllowedValuesToDisplay(cliProperty, true);
    }

    // String Format: Type (Ex: <Ex1>,<Ex2>,...) | <KeyWord1>|<KeyWord2>|...
    protected String getAllowedValuesToDisplay(CliProperty cliProperty, boolean withExample) {
        // Example: type INTEGER, examples {10,20}, keywords {none,all} gives INTEGER (Ex: 10,20) |
        // none|all. Without examples it gives INTEGER | none|all. Without a type, only the
        // keywords are shown, and only when there are no examples. A null property, or one with
        // nothing defined, gives an empty string rather than null.
        String stringToDisplay = "";
        String typeName = null;
        String typeExamples = null;
        String keyWords = null;

        if (cliProperty != null) {
            // Get the type and the list of Keywords (if any)
            String type = cliProperty.getType();
            String[] typeExample = cliProperty.getTypeExample();
            String[] keyWord = cliProperty.getKeyWord();

            if (type != null) {
                typeName = type;
            }
            if (withExample && typeExample != null) {
                typeExamples = "Ex: " + getAllowedValuesToDisplay(typeExample, ",");
            }
            if (keyWord != null) {
                keyWords = getAllowedValuesToDisplay(keyWord, "|");
            }
            // if nothing is defined for the property, typeName=typeExamples=keyword=null,
            // so an empty string is returned.

            if (type == null) {
                // With no type, examples alone are never shown.
                if (typeExamples == null && keyWords != null) {
                    stringToDisplay = "" + keyWords;
                }
            } else {
                if (typeExamples != null) {
                    if (keyWords != null) {
                        stringToDisplay = typeName + " " + "(" + typeExamples + ")" + " " + "|" + " " + keyWords;
                    } else {
                        stringToDisplay = typeName + " " + "(" + typeExamples + ")";
                    }
                } else {
                    if (keyWords != null) {
                        stringToDisplay = typeName + " " + "|" + " " + keyWords;
                    } else {
                        stringToDisplay = "" + typeName;
                    }
                }
            }
        }
        return stringToDisplay;
    }

    /**
     * Maps numeric entity codes to the tag the user can filter the help-properties listing with:
     * 10 SER, 11 SUF, 12 RAG, 13 IDX, 14 PLG, 15 ETA, 16 RPR, 20 LOG. Any other code gets the
     * unfiltered hint.
     */
    protected void recommandHelpPropertiesUse(int entityName) {
        String shortName = null;
        switch (entityName) {
        case 10:
            shortName = CmdSlapy.ENTITY_SER;
            break; // dir server
        case 11:
            shortName = CmdSlapy.ENTITY_SUF;
            break; // suffix
        case 12:
            shortName = CmdSlapy.ENTITY_RAG;
            break; // attribute
        case 13:
            shortName = CmdSlapy.ENTITY_IDX;
            break; // index
        case 14:
            shortName = CmdSlapy.ENTITY_PLG;
            break; // plugin
        case 20:
            shortName = CmdSlapy.ENTITY_LOG;
            break; // logs
        case 15:
            shortName = CmdSlapy.ENTITY_ETA;
            break;
        case 16:
            shortName = CmdSlapy.ENTITY_RPR;
            break; // repliication
        default:
            shortName = null;
            break;
        }
        if (shortName != null) {
            displayNonVerboseErrorMessage(I18N.getString2("slapy-use-cmd-help-properties-grep", getClipParser()
                    .getCommandName()
                    + " help-properties", shortName));
        } else {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-use-cmd-help-properties", getClipParser()
                    .getCommandName()
                    + " help-properties"));
        }
    }

    private String getAllowedValuesToDisplay(String propName, int entityName, String sep) {
        return getAllowedValuesToDisplay(propName, entityName, sep, true);
    }

    /**
     * The property maps for an entity are built on first use, so getCliProperty sees a populated
     * map. A property name not found gives a null CliProperty, which formats as an empty string.
     */
    private String getAllowedValuesToDisplay(String propName, int entityName, String sep, boolean withExample) {
        if (CliProperties.getEntityPropertyMap(entityName) == null) {
            CliProperties.buildPropertyMaps(entityName);
        }
        CliProperty cliProperty = CliProperties.getCliProperty(propName, entityName);
        return getAllowedValuesToDisplay(cliProperty, withExample);
    }

    // display operand or option allowed values separated by sep
    protected String getAllowedValuesToDisplay(String[] allowedValues, String sep) {
        // A null separator means comma. Example: {a,b,c} with | gives a|b|c. A null or empty array
        // gives null, which the display methods treat as nothing to show.
        if (sep == null) {
            sep = ",";
        }
        String valuesTodisplay = null;
        if (allowedValues != null) {
            // keep the first element apart to avoid a separator before it
            if (allowedValues.length > 0) {
                valuesTodisplay = allowedValues[0];
            }
            for (int pos = 1; pos < allowedValues.length; pos++) {
                valuesTodisplay = valuesTodisplay + sep + allowedValues[pos];
            }
        }
        return valuesTodisplay;
    }

    // methods for checked user answer
    protected boolean isAsynchrounousModeRequired() {
        return getBooleanOptionArg(OPTION_ASYNC);
    }

    /**
     * Returns true only when the typed answer matches the localized yes word. A null question is
     * replaced by the default prompt that names both localized words.
     */
    protected boolean askConfirmation(String msg, String question) {
        String message = "";
        if (msg != null) {
            message = msg + " ";
        }
        String answerYes = I18N.getString("slapy-interactive-question-yes");
        String answerNo = I18N.getString("slapy-interactive-question-no");
        if (question == null) {
            question = I18N.getString2("slapy-interactive-question-to-continue", answerYes, answerNo);
        }
        // A null msg still prints an empty line before the prompt.
        displayNonVerboseMessage(message);

        boolean answerGiven = false;
        // Asks again until yes or no is typed, compared case-insensitively in the localized words.
        // End of input prints a blank line and counts as no. A read error counts as no.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        while (!answerGiven) {
            // Display the question to continue and ask for the answer
            displayMessage(question + " ", false, true, false);
            String answer = "";
            try {
                answer = in.readLine();
            } catch (IOException ioe) {
                return false;
            }

            if (answer != null && answer.equalsIgnoreCase(answerYes)) {
                return true; // use answerYes to display to solve the local language
            }
            if (answer != null && answer.equalsIgnoreCase(answerNo)) {
                return false; // use answerNo to display to solve the local language
            }
            answerGiven = false;
            if (answer == null) {
                displayNonVerboseMessage("");
                return false;
            }
        }

        return false;
    }

    /**
     * Connects with the plain ldap protocol and no TLS. The catch clauses rethrow each checked
     * type unchanged, so callers such as manageConnectionException see the original exception.
     */
    protected LdapContext buildLdapContextUnSecure(String hostname, String port, String bindDN, String password)
            throws SSLHandshakeException, IOException, GeneralSecurityException, NamingException {

        String protocol = "ldap";
        LdapContext ctx = null;

        try {
            ctx = getLdapConnection(hostname, port, bindDN, password, protocol);
        } catch (SSLHandshakeException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw e;
        } catch (NamingException e) {
            throw e;
        }

        return ctx;
    }

    /**
     * Same as the unsecured builder, except that the caller chooses the protocol, for example the
     * ldap-start-tls default. A null protocol throws IllegalArgumentException before any
     * connection attempt.
     */
    protected LdapContext buildLdapContextSecure(String hostname, String port, String bindDN, String password,
            String protocol) throws SSLHandshakeException, IOException, GeneralSecurityException, NamingException {
        if (protocol == null) {
            throw new IllegalArgumentException("protocol is missing in buildLdapContextSecure");
        }
        LdapContext ctx = null;

        try {
            ctx = getLdapConnection(hostname, port, bindDN, password, protocol);
        } catch (SSLHandshakeException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw e;
        } catch (NamingException e) {
            throw e;
        }

        return ctx;
    }

    /**
     * Encodes the handling of an untrusted server certificate as 0 when rejection is requested, 1
     * when acceptance is requested, 2 in non-interactive mode and 3 to ask the user. Reject takes
     * precedence over accept, and both take precedence over non-interactive mode.
     */
    protected int getNonTrustedCertAnswer() {
        int answer;
        if (isRejectCertRequired()) {
            answer = 0;
        } else {
            if (isAcceptCertRequired()) {
                answer = 1;
            } else if (isNonInteractiveRequested()) {
                answer = 2;
            } else {
                // no rule for accept/reject/noninteractive mode
                // so interactive mode
                answer = 3;
            }
        }
        return answer;
    }

    // ----------------------------
    // Manage platform errors
    // -----------------------------
    protected boolean validateIntValue(String value) {
        // Accepts whatever Integer parses: an optional sign and decimal digits within int range,
        // so 2147483648 and 1.0 both fail.
        if (value == null) {
            return false;
        }
        try {
            new Integer(value);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Both bounds are inclusive: with 1 and 10, the value 10 passes and 11 fails.
     */
    protected boolean validateIntValue(String value, int min, int max) {
        if (value == null) {
            return false;
        }
        try {
            Integer valueInteger = new Integer(value);
            int val = valueInteger.intValue();
            if (val < min || val > max) {
                return false;
            }
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    // validateDoubleValue
    protected boolean validateDoubleValue(String value) {
        // Double parsing also accepts forms such as 1e3, NaN, Infinity and values with leading or
        // trailing whitespace.
        if (value == null) {
            return false;
        }
        try {
            new Double(value); // minus, plus support
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Bounds are inclusive, as in the integer version.
     */
    protected boolean validateDoubleValue(String value, double min, double max) {
        if (value == null) {
            return false;
        }
        try {
            Double valueDouble = new Double(value);
            double val = valueDouble.doubleValue();
            if (val < min || val > max) {
                return false;
            }
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    // validate an integral value within the given bounds
    protected boolean validateBigIntValue(String value, double min, double max) {
        // Parses as a double, then rejects any fractional part through the BigDecimal scale, so
        // 12, 12.0 and 1e3 pass and 12.5 fails with scale 1. new BigDecimal(double) uses the exact
        // binary value, so 0.1 also has a positive scale and fails. Bounds are inclusive.
        if (value == null) {
            return false;
        }
        try {
            Double valueDouble = new Double(value);
            double val = valueDouble.doubleValue();
            BigDecimal bd = new BigDecimal(val);
            int scale = bd.scale();
            if (scale > 0) {
                return false;
            }
            if (val < min || val > max) {
                return false;
            }
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    // check the DN syntax
    protected boolean validateDNValue(String value) {
        // DN syntax checking is delegated entirely to SlapyUtils.
        return SlapyUtils.isDNValid(value);
    }

    // validate allowd string value
    protected boolean validateAllowedStringValues(String value, String[] allowedValues) {
        // Matching ignores case and stops at the first hit: with {on,off}, ON passes. A null value
        // fails; allowedValues must not be null.
        boolean isValueAllowed = false;
        if (value == null) {
            return false;
        }
        int index = 0;
        while (index < allowedValues.length && !isValueAllowed) {
            isValueAllowed = value.equalsIgnoreCase(allowedValues[index]);
            index++;
        }
        if (isValueAllowed) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only builds a string. The separator defaults to a space, nothing follows the last element,
     * and a null or empty array gives an empty string, unlike getAllowedValuesToDisplay, which
     * returns null.
     */
    protected String displayStringArray(String[] array, String sep) {
        if (sep == null) {
            sep = " ";
        }
        StringBuffer buffer = new StringBuffer();
        if (array != null) {
            for (int pos = 0; pos < array.length; pos++) {
                if (pos == array.length - 1) {
                    buffer.append(array[pos]);
                } else {
                    buffer.append(array[pos] + sep);
                }
            }
        }
        return buffer.toString();
    }

    // check if the given value is a key in the map
    protected boolean checkMapContainsKey(Map map, String key) {
        // The short form compares keys without regard to case.
        return checkMapContainsKey(map, key, false);
    }

    /**
     * An exact key lookup is tried first. Otherwise every key is cast to String and compared with
     * equals or equalsIgnoreCase, so a map with non-String keys throws ClassCastException here.
     * With caseSensitive true, the loop only repeats the exact comparison.
     */
    protected boolean checkMapContainsKey(Map map, String key, boolean caseSensitive) {
        if (map.containsKey(key)) {
            return true;
        } else {
            Set mapKeyValues = map.keySet();
            Iterator mapKeys = mapKeyValues.iterator();
            while (mapKeys.hasNext()) {
                String value = (String) mapKeys.next();
                if (caseSensitive && value.equals(key)) {
                    return true;
                } else if (!caseSensitive && value.equalsIgnoreCase(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The short form compares elements without regard to case.
     */
    protected boolean checkCollectionContainsKey(Collection collection, String key) {
        return checkCollectionContainsKey(collection, key, false);
    }

    /**
     * contains is tried first, then each element is cast to String and compared, so the collection
     * must hold only Strings once the quick check fails.
     */
    protected boolean checkCollectionContainsKey(Collection collection, String key, boolean caseSensitive) {
        if (collection.contains(key)) {
            return true;
        } else {
            Iterator collectionKeys = collection.iterator();
            while (collectionKeys.hasNext()) {
                String value = (String) collectionKeys.next();
                if (caseSensitive && value.equals(key)) {
                    return true;
                } else if (!caseSensitive && value.equalsIgnoreCase(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    // return the value corresponding to key if exist
    protected Object getMapKeyValue(Map map, String key) {
        // The short form matches keys without regard to case.
        return getMapKeyValue(map, key, false);
    }

    /**
     * When several keys differ only by case and none matches exactly, the value of the first one
     * in the map's iteration order is returned. Returns null when no key matches, which is
     * indistinguishable from a key mapped to null.
     */
    protected Object getMapKeyValue(Map map, String key, boolean caseSensitive) {
        if (map.containsKey(key)) {
            return map.get(key);
        } else {
            Set mapKeyValues = map.keySet();
            Iterator mapKeys = mapKeyValues.iterator();
            while (mapKeys.hasNext()) {
                String keyName = (String) mapKeys.next();
                if (caseSensitive && keyName.equals(key)) {
                    return map.get(keyName);
                } else if (!caseSensitive && keyName.equalsIgnoreCase(key)) {
                    return map.get(keyName);
                }
            }
        }
        return null;
    }

    /**
     * Groups operands by name into Vectors, splitting only at the first colon. Example: [a:1, a:2,
     * b:x:y, c] gives a→[1,2], b→[x:y], c→[""]. Unlike buildAllPropValueMap it does not treat +:
     * or -: specially, so a+:1 is stored under the name a+.
     */
    protected Hashtable buildPropValueMap(List properties) {
        // create vector to store properties
        Hashtable propValueMap = new Hashtable();
        // parse all properties
        if (properties != null) {
            for (int pos2 = 0; pos2 < properties.size(); pos2++) {
                String prop = (String) properties.get(pos2);
                // get property name and value
                String key = prop;
                String value = "";
                // An operand without a colon keeps its whole text as the name and gets an empty
                // string as its value.
                if (prop.indexOf(":") != -1) { // name:value syntax
                    String[] splitedProp = prop.split(":", 2);
                    key = splitedProp[0];
                    value = splitedProp[1];
                }
                Vector propValues = null;
                if (propValueMap.containsKey(key)) {
                    propValues = (Vector) propValueMap.get(key);
                    propValues.addElement(value);
                } else {
                    propValues = new Vector();
                    propValues.addElement(value);
                }
                // add property to the vector and update it in hashtable
                propValueMap.put(key, propValues);
            }
        }
        return propValueMap;
    }

    /**
     * Returns three maps, indexed 0 for add, 1 for remove and 2 for set, which is the order
     * convertPropValueMapOpKeyInOpSet reads. Example: [mode+:x, mode+:y, size:10] gives add
     * {mode:[x,y]}, remove {}, set {size:[10]}. Every operand must contain a colon, as
     * validatePropertiesSyntax checks, or the substring calls throw.
     */
    protected HashMap[] buildAllPropValueMap(List properties) {
        HashMap[] mapRes = new HashMap[3];

        HashMap propValueToAddMap = new HashMap();
        HashMap propValueToRemMap = new HashMap();
        HashMap propValueToSetMap = new HashMap();

        if (properties != null) {
            // update the HashMap for all properties
            for (int pos = 0; pos < properties.size(); pos++) { // parse all properties
                String propval = (String) properties.get(pos);
                // For name+:value or name-:value the first colon follows the operator, so cutting
                // one character before it drops the operator: size+:4 gives name size and value 4.
                int posColum = propval.indexOf(":");
                String value;
                String op;
                String propName;
                // Get the operation key depends on the operator
                if (propval.indexOf("+:") != -1) {
                    op = OP_KEY_ADD; // depends on the operation type
                    propName = propval.substring(0, posColum - 1);
                    value = propval.substring(posColum + 1);
                } else if (propval.indexOf("-:") != -1) {
                    op = OP_KEY_REM; // depends on the operation type
                    propName = propval.substring(0, posColum - 1);
                    value = propval.substring(posColum + 1);
                } else {
                    op = OP_KEY_SET; // depends on the operation type
                    propName = propval.substring(0, posColum);
                    value = propval.substring(posColum + 1);
                }

                // update the HashMap in function of the operator: set, add, remove
                if (op.equals(OP_KEY_ADD)) {
                    if (propValueToAddMap.containsKey(propName)) {
                        Vector currentValues = (Vector) propValueToAddMap.get(propName);
                        currentValues.addElement(value);
                    } else {
                        // Create the new values
                        Vector currentValues = new Vector();
                        currentValues.addElement(value); // add current val
                        propValueToAddMap.put(propName, currentValues);
                    }
                } else if (op.equals(OP_KEY_REM)) {
                    if (propValueToRemMap.containsKey(propName)) {
                        Vector currentValues = (Vector) propValueToRemMap.get(propName);
                        currentValues.addElement(value);
                    } else {
                        // Create the new values
                        Vector currentValues = new Vector();
                        currentValues.addElement(value); // add current val
                        propValueToRemMap.put(propName, currentValues);
                    }
                } else { // op.equals(OP_KEY_SET)
                    if (propValueToSetMap.containsKey(propName)) {
                        Vector currentValues = (Vector) propValueToSetMap.get(propName);
                        currentValues.addElement(value);
                    } else {
                        // Create the new values
                        Vector currentValues = new Vector();
                        currentValues.addElement(value); // add current val
                        propValueToSetMap.put(propName, currentValues);
                    }
                }
            }
        }
        mapRes[0] = propValueToAddMap;
        mapRes[1] = propValueToRemMap;
        mapRes[2] = propValueToSetMap;

        return mapRes;
    }

    /**
     * Returns a copy of the full list, with the unsupported properties removed only when
     * _vendorVersion equals the fixed older vendor string. The argument lists are not modified.
     */
    protected ArrayList initPropListToReadBelongVendorVersion(ArrayList fullPropList, ArrayList nonSupportedProp)
            throws ServerConfigException, SlapyException {
        ArrayList newPropList = new ArrayList(fullPropList);
        if (_vendorVersion.equals("Sun-Java(tm)-System-Directory/6.0")) {
            newPropList.removeAll(nonSupportedProp);
        }
        return newPropList;
    }

    /**
     * Stops at the first introduced property that appears in propList, compared without regard to
     * case, and returns RESULT_CONFIG_VERSION_NOT_SUPPORTED. The explanatory messages are printed
     * only when the server reports the older vendor string. An empty introduced list returns 0.
     */
    protected int validatePropListBelongVendorVersion(ArrayList propList, ArrayList serverPropIntroducedInThisrelease)
            throws ServerConfigException, SlapyException {
        int result = 0;
        Iterator it = serverPropIntroducedInThisrelease.iterator();
        while (result == 0 && it.hasNext()) {
            String introducedPropName = (String) it.next();
            if (checkCollectionContainsKey(propList, introducedPropName)) {

                if (_vendorVersion.equals("Sun-Java(tm)-System-Directory/6.0")) {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-state-server-vendor-version", getHostName()
                            + ":" + getPortNumber(), _vendorVersion));
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-info-vendorversion-required-for-prop",
                            introducedPropName, "Sun-Java(tm)-System-Directory/6.1"));
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-info-upgrade-server", getHostName() + ":"
                            + getPortNumber()));
                }
                result = RESULT_CONFIG_VERSION_NOT_SUPPORTED;
            }
        }
        return result;
    }

    // check that the properties given with add or remove operations are multi-valued
    protected int checkMultiValuedPropType(Map propValueToAddMap, Map propValueToRemMap, Vector multiValuedPropNames) {
        // Get the properties names
        int result = 0;
        // Each name in the add or remove map must be in multiValuedPropNames, compared exactly by
        // contains. The first offender prints which syntax was misused and returns 1; add names
        // are checked before remove names.
        Set propertieNameToAdd = propValueToAddMap.keySet();
        Set propertieNameToRem = propValueToRemMap.keySet();
        Iterator propNamesIterator = propertieNameToAdd.iterator();
        while (propNamesIterator.hasNext() && result == 0) {
            String propName = (String) propNamesIterator.next();
            if (!multiValuedPropNames.contains(propName)) {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-property-mono-valued", propName));
                displayNonVerboseErrorMessage(I18N.getString("slapy-invalid-prop-addval-syntax"));
                result = 1;
            }
        }
        propNamesIterator = propertieNameToRem.iterator();
        while (propNamesIterator.hasNext() && result == 0) {
            String propName = (String) propNamesIterator.next();
            if (!multiValuedPropNames.contains(propName)) {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-property-mono-valued", propName));
                displayNonVerboseErrorMessage(I18N.getString("slapy-invalid-prop-remval-syntax"));
                result = 1;
            }
        }
        return result;
    }

    // check the syntax of the duration unit typr
    protected int validateDurationUnitType(String unitTime) {
        // Exactly one of s, m, h, d or w is accepted, and null passes because no unit was
        // requested. Anything else, such as min or H, prints the allowed list and returns 1.
        int result = 0;
        if (unitTime != null && (!Pattern.matches("[smhdw]{1}+", unitTime))) {
            displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-option", unitTime, OPTION_TIME_UNIT));
            displayNonVerboseErrorMessage(I18N.getString1("slapy-info-allowed-values", "w|d|h|m|s"));
            result = 1;
        }
        return result;
    }

    // check the syntax of the memory size unit type
    protected int validateMemorySizeUnitType(String unitSize) {
        // Exactly one of b, k, M or G is accepted, case-sensitively, so K or m fail; null passes.
        int result = 0;
        if (unitSize != null && (!Pattern.matches("[bkGM]{1}+", unitSize))) {
            displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-option", unitSize,
                    OPTION_MEMORY_SIZE_UNIT));
            displayNonVerboseErrorMessage(I18N.getString1("slapy-info-allowed-values", "G|M|k|b"));
            result = 1;
        }
        return result;
    }

    protected int validateLdapUrlSyntax(String ldapUrl) {
        int result = 0;
        if (!ldapUrl.startsWith("ldap://")) {
            if (!ldapUrl.startsWith("ldaps://")) {
                result = 1;
            }
        }
        if (result == 0) {
            String hostport = "";
            if (ldapUrl.startsWith("ldap://")) {
                hostport = ldapUrl.substring(7);
            } else {
                hostport = ldapUrl.substring(8);
            }

            int colunPos = hostport.lastIndexOf(":");
            String host = "";
            String referralport = "";

            if (colunPos != -1) {
                host = hostport.substring(0, colunPos);
                String secondPart = hostport.substring(colunPos + 1);
                // Only the text before the first slash after the colon is the port, so a DN path
                // after it is ignored.
                int slashPos = secondPart.indexOf("/");
                if (slashPos == -1) {
                    referralport = secondPart;
                } else {
                    referralport = secondPart.substring(0, slashPos);
                }
                if (!validateIntValue(referralport)) {
                    result = 1;
                }
            } else {
                result = 1;
            }
        }

        return result;
    }

    // convert a size in b,k,M,G (--unit-size) into bytes
    protected BigDecimal convertSizeMemoryUnitInByteUnit(String size) {
        // Converts values such as 512, 1.5k or 2G to bytes with binary multiples. A plain number
        // is rounded to a whole number. A value with a unit keeps at most two decimals and drops
        // them when the product is whole: 1.5k gives 1536, while 0.3k gives 307.20. Text that does
        // not parse gives null.
        BigDecimal sizeInByte = null;
        try {
            // Search the ending char defining the value unit
            String[] splitedPart = size.split("[bkGM]{1}+");

            // Splitting on a unit letter leaves the number as the first piece, so 1.5k gives
            // [1.5]; an unchanged first piece means the text carried no unit letter.
            if (splitedPart[0].equals(size)) { // case = numericValue
                BigDecimal bd = new BigDecimal(size);
                // ROUND_HALF_DOWN sends exact halves toward zero: 10.5 becomes 10 and 10.6 becomes
                // 11.
                sizeInByte = bd.setScale(0, BigDecimal.ROUND_HALF_DOWN);
            } else { // case 1K or 1.564M or 0.74G of 25.8k
                String stringValue = splitedPart[0];
                double doubleValue = Double.parseDouble(stringValue);
                // Binary multiples: 1024, 1048576 and 1073741824, the largest still fitting in an
                // int.
                int kiloUnit = (int) Math.pow(2, 10);
                int megaUnit = (int) Math.pow(kiloUnit, 2);
                int gigaUnit = (int) Math.pow(kiloUnit, 3);

                // convert in another unit the initial one
                double convertedDoubleValue = doubleValue;
                if (size.endsWith("G")) {
                    convertedDoubleValue = doubleValue * gigaUnit;
                }
                if (size.endsWith("M")) {
                    convertedDoubleValue = doubleValue * megaUnit;
                }
                if (size.endsWith("k")) {
                    convertedDoubleValue = doubleValue * kiloUnit;
                }
                if (size.endsWith("b")) {
                    convertedDoubleValue = doubleValue;
                }

                // update decimal of the doble part
                BigDecimal bd = new BigDecimal(convertedDoubleValue);
                // new BigDecimal(double) keeps the exact binary expansion, so its scale is often
                // large; rounding to two places caps the precision.
                if (bd.scale() > 2) {
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                }
                // if there is not want decimal for the double part setscal 0 and check
                if (bd.setScale(0, BigDecimal.ROUND_HALF_DOWN).doubleValue() == convertedDoubleValue) {
                    // Only products that were already whole numbers lose their decimals.
                    sizeInByte = bd.setScale(0, BigDecimal.ROUND_HALF_DOWN);
                } else {
                    sizeInByte = bd;
                }
            }
        } catch (NumberFormatException nfe) {
            sizeInByte = null;
        }
        return sizeInByte;
    }

    // convert a size in byte in unit (b,k,M,G...) and display it in
    // "[NumericValue]{2}+(<Unit>){1}" format
    protected String convertSizeByteUnitInMemoryUnit(double sizeInByte) {
        // Picks a display unit for a byte count. An exact multiple of a unit that stays below 1024
        // of that unit prints as a whole number: 3072 gives 3k and 2097152 gives 2M. Any other
        // count uses the largest unit not exceeding it, with at most two decimals: 1536000 gives
        // 1.46M. Zero bytes gives 0b.
        String sizeInMemoryUnit = null;
        // String value to display is restricted to 2 figure after the coma
        int kiloUnit = (int) Math.pow(2, 10);
        int megaUnit = (int) Math.pow(kiloUnit, 2);
        int gigaUnit = (int) Math.pow(kiloUnit, 3);

        // convert the initial one in the adapted
        String unit = "b";
        // if the value can be expressed in an a smart int unit
        // check this value is inferior to 1024-1 and is perfect division of
        // the memory unit
        if (sizeInByte % kiloUnit == 0) {
            double sizePerUnit = 0;
            if (sizeInByte / kiloUnit < kiloUnit) {
                sizePerUnit = sizeInByte / kiloUnit;
                unit = "k";
            } else if (sizeInByte % megaUnit == 0) {
                if (sizeInByte / megaUnit < kiloUnit) {
                    sizePerUnit = sizeInByte / megaUnit;
                    unit = "M";
                } else if (sizeInByte % gigaUnit == 0) {
                    if (sizeInByte / gigaUnit < kiloUnit) {
                        sizePerUnit = sizeInByte / gigaUnit;
                        unit = "G";
                    }
                }
            }
            // sizePerUnit stays 0 when no whole unit fits: 1536000 bytes is exactly 1500k, too
            // many for k, yet not a multiple of 1M, so control falls to the rounded branch below.
            if (sizePerUnit != 0) {
                BigDecimal bd = new BigDecimal(sizePerUnit);
                bd = bd.setScale(0, BigDecimal.ROUND_HALF_DOWN);
                sizeInMemoryUnit = (bd.toString() + unit);
            }
        }

        // on the other case, display a rounded value on 2 figures after the coma...
        if (sizeInMemoryUnit == null) {
            double convertedDoubleValue = 0;
            if (sizeInByte >= gigaUnit) { // Display in GByte
                convertedDoubleValue = sizeInByte / gigaUnit;
                unit = "G";
            } else if (sizeInByte >= megaUnit) { // Display in MBytes
                convertedDoubleValue = sizeInByte / megaUnit;
                unit = "M";
            } else if (sizeInByte >= kiloUnit) { // Display in kBytes
                convertedDoubleValue = sizeInByte / kiloUnit;
                unit = "k";
            } else { // Display in Bytes
                convertedDoubleValue = sizeInByte;
                unit = "b";
            }

            // Check if there is non significatif number, the double = long
            // value...
            BigDecimal bd = new BigDecimal(convertedDoubleValue);
            if (bd.scale() > 2) {
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_DOWN);
            }
            // Drops the decimals only when the value was already whole, so 3.00 prints as 3 but
            // 1.46 stays.
            if (bd.setScale(0, BigDecimal.ROUND_HALF_DOWN).doubleValue() == convertedDoubleValue) {
                bd = bd.setScale(0, BigDecimal.ROUND_HALF_DOWN);
            }

            sizeInMemoryUnit = (bd.toString() + unit);
        }
        return sizeInMemoryUnit;
    }

    // ----------------------------
    // Manage exceptions
    // -----------------------------
    protected int manageConnectionException(Exception e) throws Exception {
        // Host and port default to the parent's values when none are given.
        return manageConnectionException(e, null, null);
    }

    /**
     * Returns 146 for security and I/O failures, 9 for rejected credentials and 11 for a stop
     * requested by the user. Subclass clauses are listed before their superclasses, as Java
     * requires: the two SSL exceptions and InterruptedIOException before IOException, and
     * AuthenticationException and CommunicationException before NamingException. A type matching
     * no clause, such as a RuntimeException other than SecurityException, propagates to the
     * caller.
     */
    protected int manageConnectionException(Exception e, String dirhost, String dirport) throws Exception {
        int result = 146;
        if (dirhost == null) {
            dirhost = getHostName();
        }
        if (dirport == null) {
            dirport = getPortNumber();
        }
        try {
            // Rethrowing e inside this try lets the catch clauses select the handler by the
            // exception's runtime type.
            throw e;
        } catch (SSLHandshakeException ee) {
            displayMsgconnectionFail(ee);
            result = 146;
        } catch (SSLPeerUnverifiedException ee) {
            displayMsgconnectionFail(ee);
            result = 146;
        } catch (SecurityException ee) {
            displayMsgconnectionFail(ee);
            result = 146;
            // other SSL issues
        } catch (GeneralSecurityException ee) {
            displayMsgconnectionFail(ee);
            result = 146;
        } catch (InterruptedIOException ee) {
            // An InterruptedIOException is how getSlapyContext reports that the user declined to
            // continue. It maps to 11, and no connection failure is shown for it.
            result = 11;
        } catch (IOException ee) {
            displayMsgconnectionFail(ee);
            result = 146;
        } catch (AuthenticationException ee) {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-invalid-credential", dirhost + ":" + dirport));
            result = 9;
        } catch (CommunicationException ee) {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-connection-fail", dirhost + ":" + dirport));
            displayNonVerboseErrorMessage(I18N.getString1("slapy-exception-server-explanation", ee.getMessage()));
            result = 146;
        } catch (NamingException ee) {
            displayNonVerboseErrorMessage(I18N.getString1("slapy-connection-fail", dirhost + ":" + dirport));
            result = 146;
        }
        return result;
    }

    private void displayMsgconnectionFail(Exception e) {
        displayMsgconnectionFail(e, null, null);
    }

    /**
     * Prints the server, then the exception message with everything up to its first colon removed,
     * so a: b becomes " b". A message ending in a colon is kept whole, and a message that is blank
     * after trimming adds no explanation line.
     */
    private void displayMsgconnectionFail(Exception e, String dirhost, String dirport) {
        if (dirhost == null) {
            dirhost = getHostName();
        }
        if (dirport == null) {
            dirport = getPortNumber();
        }
        displayNonVerboseErrorMessage(I18N.getString1("slapy-connection-fail", dirhost + ":" + dirport));
        String msg = e.getMessage();
        if (msg != null) {
            int colun = msg.indexOf(":");
            if (colun != -1 && (colun + 1) < msg.length()) {
                msg = msg.substring(colun + 1);
            }
            if (msg.trim().length() > 0) {
                displayNonVerboseErrorMessage(I18N.getString1("slapy-exception-server-explanation", msg));
            }
        }
    }

    protected int manageCommonSlapyException(SlapyException pe) {
        return manageCommonSlapyException(pe, null, null);
    }

    /**
     * Maps SlapyException ids to exit codes: 9 gives RESULT_SLAPY_OPERATION_NOT_SUPPORTED, 16
     * gives RESULT_INVALID_ENTITY_STATE and 33 gives RESULT_CONFIG_INVALID. Any other id gives
     * RESULT_SLAPD_ERROR after printing the server explanation and a hint to read the logs.
     */
    protected int manageCommonSlapyException(SlapyException pe, String dirhost, String dirport) {
        int result = 125;
        if (dirhost == null) {
            dirhost = getHostName();
        }
        if (dirport == null) {
            dirport = getPortNumber();
        }
        int exceptionId = pe.getExceptionId();
        Exception cause = pe.getAssociatedException();
        String explanation = null;
        switch (exceptionId) {
        case 9: // action not yet implemented
            displayNonVerboseErrorMessage(I18N.getString("slapy-not-yet-implemented"));
            result = RESULT_SLAPY_OPERATION_NOT_SUPPORTED;
            break;
        case 16: // invalid state
            displayNonVerboseErrorMessage(I18N.getString("slapy-server-state-op-impossible"));
            result = RESULT_INVALID_ENTITY_STATE;
            break;
        case 33: // invalid configuration
            displayNonVerboseErrorMessage(I18N
                    .getString1("slapy-state-configuration-invalid", dirhost + ":" + dirport));
            explanation = pe.getMessage();
            if (explanation != null) {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-exception-slapy", getClipParser().getCommandName(),
                        explanation));
            }
            result = RESULT_CONFIG_INVALID;
            break;
        default:
            if (cause != null) {
                // A NamingException cause supplies its explanation; any other cause fails the cast
                // and falls back to getMessage.
                try { // directly try to get the NamingException message
                    explanation = ((NamingException) cause).getExplanation();
                } catch (ClassCastException cce) {
                    explanation = cause.getMessage();
                }
                if (explanation != null) {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-exception-server", dirhost + ":" + dirport,
                            explanation));
                } else {
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-exception-server-short", dirhost + ":"
                            + dirport));
                }
            } else {
                if (pe.getMessage() != null) {
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-exception-server", dirhost + ":" + dirport, pe
                            .getMessage()));
                }
            }
            displayNonVerboseErrorMessage(I18N.getString("slapy-rec-op-read-logs"));
            result = RESULT_SLAPD_ERROR;
            break;
        }
        return result;
    }

    /**
     * Every path returns RESULT_CONFIG_VERSION_NOT_SUPPORTED; the id only chooses the messages. Id
     * 39 uses the bad-server message, and the other ids use the incompatible-model message except
     * 31, which checks magic number and vendor version separately and may print both.
     */
    protected int manageServerConfigException(ServerConfigException sce, String dirhost, String dirport) {
        int result = 125;
        if (dirhost == null) {
            dirhost = getHostName();
        }
        if (dirport == null) {
            dirport = getPortNumber();
        }
        int exceptionId = sce.getExceptionId();
        String currentVendorVersion = sce.getCurrentVendorVersion();
        String requestedVendorVersion = sce.getRequestedVendorVersion();
        String currentMagicNumber = sce.getCurrentMagicNumber();
        String requestedMagicNumber = sce.getRequestedMagicNumber();
        switch (exceptionId) {
        case 29:
            displayNonVerboseErrorMessage(I18N.getString2("slapy-info-config-model-incompatible", getClipParser()
                    .getCommandName(), dirhost + ":" + dirport));
            result = RESULT_CONFIG_VERSION_NOT_SUPPORTED;
            break;
        case 30:
            displayNonVerboseErrorMessage(I18N.getString2("slapy-info-config-model-incompatible", getClipParser()
                    .getCommandName(), dirhost + ":" + dirport));
            result = RESULT_CONFIG_VERSION_NOT_SUPPORTED;
            break;
        case 31:

            // For id 31 all four version fields are dereferenced, so they must be non-null.
            if (!currentMagicNumber.equalsIgnoreCase(requestedMagicNumber)) {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-info-config-model-incompatible", getClipParser()
                        .getCommandName(), dirhost + ":" + dirport));
            }

            if (!currentVendorVersion.equalsIgnoreCase(requestedVendorVersion)) {
                displayNonVerboseErrorMessage(I18N.getString2("slapy-state-server-vendor-version", getHostName() + ":"
                        + getPortNumber(), currentVendorVersion));
                displayNonVerboseErrorMessage(I18N.getString1("slapy-info-vendorversion-required-for-op",
                        requestedVendorVersion));
                displayNonVerboseErrorMessage(I18N.getString1("slapy-info-upgrade-server", getHostName() + ":"
                        + getPortNumber()));
            }
            result = RESULT_CONFIG_VERSION_NOT_SUPPORTED;
            break;
        case 32:
            displayNonVerboseErrorMessage(I18N.getString2("slapy-info-config-model-incompatible", getClipParser()
                    .getCommandName(), dirhost + ":" + dirport));
            result = RESULT_CONFIG_VERSION_NOT_SUPPORTED;
            break;
        case 39:
            displayNonVerboseErrorMessage(I18N.getString1("slapy-info-config-model-bad-server", dirhost + ":"
                    + dirport));
            result = RESULT_CONFIG_VERSION_NOT_SUPPORTED;
            break;
        default:
            displayNonVerboseErrorMessage("\n"
                    + I18N.getString1("slapy-exception-server-short", dirhost + ":" + dirport));
            displayNonVerboseErrorMessage(I18N.getString("slapy-rec-op-read-logs"));
            result = RESULT_CONFIG_VERSION_NOT_SUPPORTED;
            break;
        }
        return result;
    }

    protected int manageServerConfigException(ServerConfigException sce) {
        return manageServerConfigException(sce, null, null);
    }

    /**
     * Joins the associated property names with commas, so [a,b,c] gives a,b,c. Id 0 prints the
     * missing-property message, id 3 the invalid-property message, and any other id the exception
     * text. Every id returns RESULT_PROPERTY_ERROR.
     */
    protected int managePropertyException(PropertyException pe) {
        int exceptionId = pe.getExceptionId();
        String relatedProperty = "";
        Vector props = pe.getAssociatedProperties();
        if (props != null && props.size() > 0) {
            relatedProperty = (String) props.elementAt(0);
            if (props.size() > 1) {
                relatedProperty += ",";
                for (int index = 1; index < props.size(); index++) {
                    relatedProperty += (String) props.elementAt(index);
                    if (index < (props.size() - 1)) {
                        relatedProperty += ",";
                    }
                }
            }
        }
        switch (exceptionId) {
        case 0: // missing property
            displayNonVerboseErrorMessage(I18N.getString2("slapy-exception-slapy-missing-property", getClipParser()
                    .getCommandName(), relatedProperty));
            break;
        case 3: // invalid property
            displayNonVerboseErrorMessage(I18N.getString2("slapy-exception-slapy-invalid-property", getClipParser()
                    .getCommandName(), relatedProperty));
            break;
        default:
            displayNonVerboseErrorMessage(I18N.getString2("slapy-exception-slapy", getClipParser().getCommandName(), pe
                    .toString()));
            break;
        }
        return RESULT_PROPERTY_ERROR;
    }

    // ----------------------------------------
    // Manage Slapy Exceptions
    // ----------------------------------------
    protected int manageSlapyException(SlapyException se, String dirhost, String dirport) {
        // Picks the handler by the exception's runtime type, trying the two more specific types
        // before the general one.
        try {
            throw se;
        } catch (ServerConfigException sce) {
            return manageServerConfigException(sce, dirhost, dirport);
        } catch (PropertyException pe) {
            return managePropertyException(pe);
        } catch (SlapyException se2) {
            return manageCommonSlapyException(se2, dirhost, dirport);
        }
    }

    protected int manageSlapyException(SlapyException se) {
        return manageSlapyException(se, null, null);
    }

    // ----------------------------------------
    // Validate properties
    // ----------------------------------------

    // validate the syntax of the properties and check that set operations are not mixed with add/remove ones
    protected int validatePropertiesSyntax(List properties) {
        // The first pass rejects any operand without a colon and returns 1. The second pass
        // records, per property name, which operations were seen. Set may repeat, and add may
        // combine with remove, but set combined with add or remove fails in either order. Example:
        // [x:1, x+:2] fails on the second operand, while [y+:1, y-:2] passes.
        int result = 0;
        if (properties != null) {
            // Parse all properties to check the format first
            for (int pos = 0; pos < properties.size() && result == 0; pos++) {
                String prop = (String) properties.get(pos);
                if (prop.indexOf(":") == -1) { // not the name:value syntax
                    displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value", prop, OPERAND_PROP_VAL));
                    result = 1;
                }
            }

            // if it is the right format, check that several uses of the same property name
            // do not mix a set operation with add or remove operations
            if (result == 0) {
                HashMap map = new HashMap();
                // parse all properties and record the values of each operation per property
                for (int pos = 0; pos < properties.size() && result == 0; pos++) {
                    String propval = (String) properties.get(pos);
                    int posColum = propval.indexOf(":");
                    String value;
                    String op;
                    String propName;
                    // Get the operation key depends on the operator
                    if (propval.indexOf("+:") != -1) {
                        op = OP_KEY_ADD; // depends on the operation type
                        propName = propval.substring(0, posColum - 1);
                        value = propval.substring(posColum + 1);
                    } else if (propval.indexOf("-:") != -1) {
                        op = OP_KEY_REM; // depends on the operation type
                        propName = propval.substring(0, posColum - 1);
                        value = propval.substring(posColum + 1);
                    } else {
                        op = OP_KEY_SET; // depends on the operation type
                        propName = propval.substring(0, posColum);
                        value = propval.substring(posColum + 1);
                    }

                    // Each property name maps to a map from operation key to the set of values
                    // given for that operation.
                    if (map.containsKey(propName)) { // this possible to have several subcmd on a same prop name
                        HashMap values = (HashMap) map.get(propName);
                        // error if it is a set command combined with add or remove commands
                        if (op.equals(OP_KEY_SET) && (values.containsKey(OP_KEY_REM) || values.containsKey(OP_KEY_ADD))) {
                            // impossible associate several operation to set type command
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-property-values-incompatible-1",
                                    propName));
                            if (values.containsKey(OP_KEY_REM)) {
                                displayNonVerboseErrorMessage(I18N.getString("slapy-invalid-prop-remval-mix-syntax"));
                            } else {
                                displayNonVerboseErrorMessage(I18N.getString("slapy-invalid-prop-addval-mix-syntax"));
                            }
                            result = 1;
                        }
                        // error if it is an add command combined with a set command
                        if (op.equals(OP_KEY_ADD) && values.containsKey(OP_KEY_SET)) {
                            // impossible associate several operation to set type command
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-property-values-incompatible-1",
                                    propName));
                            displayNonVerboseErrorMessage(I18N.getString("slapy-invalid-prop-addval-mix-syntax"));
                            result = 1;
                        }
                        // error if it is a remove command combined with a set command
                        if (op.equals(OP_KEY_REM) && values.containsKey(OP_KEY_SET)) {
                            // impossible associate several operation to set type command
                            displayNonVerboseErrorMessage(I18N.getString1("slapy-property-values-incompatible-1",
                                    propName));
                            displayNonVerboseErrorMessage(I18N.getString("slapy-invalid-prop-remval-mix-syntax"));
                            result = 1;
                        }
                        // operation and values is supported update the HashMap
                        if (result == 0) {
                            if (values.containsKey(op)) { // old command values
                                HashSet currentValues = (HashSet) values.get(op);
                                currentValues.add(value);
                            } else {
                                // Create the new values
                                HashSet newValues = new HashSet();
                                newValues.add(value); // add current val
                                values.put(op, newValues);
                            }
                        }
                    } else {
                        // create the new map for the property to add the first command found
                        HashMap values = new HashMap();
                        HashSet v = new HashSet();
                        v.add(value);
                        values.put(op, v);
                        map.put(propName, values);
                    }
                }
            }
        }
        return result;
    }

    // Internal methods converting the map op key in the map prop key
    // This method verify if each modified prop value is allowed
    // with the preious value of the property
    // Return the success all granted and failure if there is invalid property values
    // in add or rem
    protected int convertPropValueMapOpKeyInOpSet(String propName, Map[] propValueMap, Map slapyPropValueMap,
            String[] currentValues, String cstValueMeaningRemoval) {
        // propValueMap must be in the add, remove, set order that buildAllPropValueMap produces. A
        // set replaces all current values. Otherwise the non-blank current values are extended by
        // the adds and reduced by the removes, comparing without case: current [a,b], add c,
        // remove A gives [b,c]. Adding a value already present or removing an absent one prints
        // why and returns 6.
        int result = 0;
        // for a value having several operation keys, add each value corresponding to the operation
        Map propValueToAddMap = propValueMap[0];
        Map propValueToRemMap = propValueMap[1];
        Map propValueToSetMap = propValueMap[2];
        Vector propValuesToSet = null;
        Vector propValuesToAdd = null;
        Vector propValuesToRem = null;

        // the final propset values
        Vector newValues = new Vector();

        if (propValueToSetMap.containsKey(propName)) { // if the prop is set, no need to add current value
            propValuesToSet = (Vector) propValueToSetMap.get(propName);
            // newValues is the same Vector object held in the set map, and that object is what
            // gets stored in slapyPropValueMap.
            newValues = propValuesToSet;
        } else { // otherwise the current values are kept and updated by the add/remove commands
            // First get the previous current vlaues
            if (currentValues != null) {
                for (int k = 0; k < currentValues.length; k++) {
                    // remove all currentValues equals to ""
                    if (propName.equals("compat-flag")) {
                        // For compat-flag the placeholder dropped from the current values is none
                        // rather than an empty string; trimming means " none " is dropped too.
                        if (!currentValues[k].trim().equals("none")) {
                            newValues.addElement(currentValues[k]);
                        }
                    } else {
                        if (!currentValues[k].trim().equals("")) {
                            newValues.addElement(currentValues[k]);
                        }
                    }
                }
            }
            // Second Add all values in add mode
            if (propValueToAddMap.containsKey(propName)) {
                // save prop values to the vector
                propValuesToAdd = (Vector) propValueToAddMap.get(propName);
                // Stops at the first duplicate, leaving later adds unprocessed.
                for (Iterator it = propValuesToAdd.iterator(); it.hasNext()
                        && result == 0;) {
                    String valtoadd = (String) it.next();
                    // values are compared case-insensitively
                    if (!checkCollectionContainsKey(newValues, valtoadd, false)) {
                        newValues.add(valtoadd);
                    } else {
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-state-property-existing-value", valtoadd,
                                propName));
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-invalid-value-cannot-be-added", valtoadd));
                        result = 6;
                    }
                }
            }
            // Third remove all values in remove mode
            if (propValueToRemMap.containsKey(propName)) {
                // save prop values to the vector
                propValuesToRem = (Vector) propValueToRemMap.get(propName);
                for (Iterator it = propValuesToRem.iterator(); it.hasNext()
                        && result == 0;) {
                    String valtoremove = (String) it.next();

                    // Check if the value to remove is defined
                    if (checkCollectionContainsKey(newValues, valtoremove, false)) {
                        // An exact match is removed directly; otherwise the first case-insensitive
                        // match is removed. found ends the loop right after the removal, before
                        // the iterator is used again on the changed Vector.
                        if (newValues.contains(valtoremove)) {
                            newValues.remove(valtoremove); // remove the value
                        } else {
                            Iterator it2 = newValues.iterator();
                            boolean found = false;
                            while (!found && it2.hasNext()) {
                                String val = (String) it2.next();
                                if (val.equalsIgnoreCase(valtoremove)) {
                                    found = true;
                                    newValues.remove(val); // remove the value
                                }
                            }
                        }
                    } else {
                        displayNonVerboseErrorMessage(I18N.getString2("slapy-state-property-value-not-found", valtoremove,
                                propName));
                        displayNonVerboseErrorMessage(I18N.getString1("slapy-invalid-value-cannot-be-removed",
                                valtoremove));
                        result = 6;
                    }
                }
            }
            // Fourth verify if there is not 0 value and display the corresponding value
            if (result == 0 && newValues.size() == 0
                    && cstValueMeaningRemoval != null) {
                // When adds and removes leave nothing, the caller's removal marker is stored so
                // the result is not empty; a null marker leaves an empty Vector.
                newValues.addElement(cstValueMeaningRemoval);
            }
        }
        // check that compat-flag does not combine none with other values
        if (propName.equals("compat-flag")) {
            // none must stand alone, so a set operand or an add that yields [none, x] fails with
            // 6.
            if (newValues.size() > 1) {
                if (checkCollectionContainsKey(newValues, "none", false)) {
                    displayNonVerboseErrorMessage(I18N.getString1("slapy-invalid-value-cannot-be-added", "none"));
                    result = 6;
                }
            }
        }

        slapyPropValueMap.put(propName, newValues);
        return result;
    }

    // Convert a valid String time (see help-desc) into a long value in seconde
    protected long convertTimeUnitInSecondUnit(String delay) {
        // Accepts plain seconds, or w, d, h, m and s parts in that order, each optional. Example:
        // 1w2d3h gives 604800 + 172800 + 10800 = 787600. Text matching neither pattern, such as
        // 2h1d or 5x, returns 0; the empty string also gives 0. A parse failure or a negative
        // total returns -1.
        long delayInSecond = 0;
        try {
            if (Pattern.matches("\\d++", delay)) {
                BigDecimal bd = new BigDecimal(delay);
                delayInSecond = bd.longValue();
            } else if (Pattern.matches("(\\d++w)??(\\d++d)??(\\d++h)??(\\d++m)??(\\d++s)??", delay)) {
                String[] array;
                String delayValue;
                long delayValueLong;
                String valToStudy = delay;

                // Check if you can read week
                if (valToStudy.indexOf("w") != -1) {
                    // Each part is read from the front: the digits before the letter are parsed,
                    // then valToStudy is cut just after the letter, so for 1w2d3h the week step
                    // leaves 2d3h.
                    array = valToStudy.split("w{1}+");
                    delayValue = array[0];
                    delayValueLong = new BigDecimal(delayValue).longValue();
                    valToStudy = valToStudy.substring(valToStudy.indexOf("w") + 1);
                    delayInSecond += (delayValueLong * (7 * 24 * 60 * 60)); // 1 week in seconde
                }

                // Check if you can read days
                if (valToStudy.indexOf("d") != -1) {
                    array = valToStudy.split("d{1}+");
                    delayValue = array[0];
                    delayValueLong = new BigDecimal(delayValue).longValue();
                    valToStudy = valToStudy.substring(valToStudy.indexOf("d") + 1);
                    delayInSecond += (delayValueLong * (24 * 60 * 60)); // 1 day in seconde
                }

                // Check if you can read hours
                if (valToStudy.indexOf("h") != -1) {
                    array = valToStudy.split("h{1}+");
                    delayValue = array[0];
                    delayValueLong = new BigDecimal(delayValue).longValue();
                    valToStudy = valToStudy.substring(valToStudy.indexOf("h") + 1);
                    delayInSecond += (delayValueLong * (60 * 60)); // 1 h in seconde
                }

                // Check if you can read minute
                if (valToStudy.indexOf("m") != -1) {
                    array = valToStudy.split("m{1}+");
                    delayValue = array[0];
                    delayValueLong = new BigDecimal(delayValue).longValue();
                    valToStudy = valToStudy.substring(valToStudy.indexOf("m") + 1);
                    delayInSecond += (delayValueLong * 60); // 1 minute in second
                }

                // Check if you can read seconde
                if (valToStudy.indexOf("s") != -1) {
                    array = valToStudy.split("s{1}+");
                    delayValue = array[0];
                    delayValueLong = new BigDecimal(delayValue).longValue();
                    valToStudy = valToStudy.substring(valToStudy.indexOf("s") + 1);
                    delayInSecond += delayValueLong;
                }
            }
        } catch (NumberFormatException nfe) {
            delayInSecond = -1;
        }

        if (delayInSecond < 0) {
            delayInSecond = -1;
        }
        return delayInSecond;
    }

    // convert a size in byte in unit (b,k,M,G...) and display it in requested unit of "[NumericValue]{2}+([<Unit>]{1})?"
    // format
    protected String convertSizeByteUnitInMemoryUnit(double sizeInByte, String requestedUnitSize) {
        // With a requested unit, the value is expressed in that unit unless the result falls below
        // 0.01, in which case it steps down one unit at a time. Example: 5000 bytes requested in G
        // gives 4.88k, because 5000 bytes is under 0.01 of both G and M. Without a requested unit
        // the result matches the one-argument overload.
        String sizeInMemoryUnit = null;
        // String value to display is restricted to 2 figure after the coma
        int kiloUnit = (int) Math.pow(2, 10);
        int megaUnit = (int) Math.pow(kiloUnit, 2);
        int gigaUnit = (int) Math.pow(kiloUnit, 3);
        if (requestedUnitSize != null) {
            double sizePerUnit = 0;
            if (requestedUnitSize.equals("G")) {
                sizePerUnit = sizeInByte / gigaUnit;
                if (sizePerUnit < 0.01) {
                    requestedUnitSize = "M";
                }
            }
            if (requestedUnitSize.equals("M")) {
                sizePerUnit = sizeInByte / megaUnit;
                if (sizePerUnit < 0.01) {
                    requestedUnitSize = "k";
                }
            }
            if (requestedUnitSize.equals("k")) {
                sizePerUnit = sizeInByte / kiloUnit;
                if (sizePerUnit < 0.01) {
                    requestedUnitSize = "b";
                }
            }
            if (requestedUnitSize.equals("b")) {
                sizePerUnit = sizeInByte;
            }
            BigDecimal bd = new BigDecimal(sizePerUnit);
            if (bd.scale() > 2) {
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_DOWN);
            }
            if (bd.setScale(0, BigDecimal.ROUND_HALF_DOWN).doubleValue() == sizePerUnit) {
                bd = bd.setScale(0, BigDecimal.ROUND_HALF_DOWN);
            }
            sizeInMemoryUnit = (bd.toString() + requestedUnitSize);
        } else {
            // convert the initial one in the adapted
            String unit = "b";

            // if the value can be expressed in an a smart int unit
            // check this value is inferior to 1024-1 and is perfect division of the memory unit
            if (sizeInByte % kiloUnit == 0) {
                // Same whole-unit choice as the one-argument overload: 3072 bytes gives 3k.
                double sizePerUnit = 0;
                if (sizeInByte / kiloUnit < kiloUnit) {
                    sizePerUnit = sizeInByte / kiloUnit;
                    unit = "k";
                } else if (sizeInByte % megaUnit == 0) {
                    if (sizeInByte / megaUnit < kiloUnit) {
                        sizePerUnit = sizeInByte / megaUnit;
                        unit = "M";
                    } else if (sizeInByte % gigaUnit == 0) {
                        if (sizeInByte / gigaUnit < kiloUnit) {

                            sizePerUnit = sizeInByte / gigaUnit;
                            unit = "G";
                        }
                    }
                }
                if (sizePerUnit != 0) {
                    BigDecimal bd = new BigDecimal(sizePerUnit);
                    bd = bd.setScale(0, BigDecimal.ROUND_HALF_DOWN);
                    sizeInMemoryUnit = (bd.toString() + unit);
                }
            }

            // on the other case, display a rounded value on 2 figures after the coma...
            if (sizeInMemoryUnit == null) {
                double convertedDoubleValue = 0;
                if (sizeInByte >= gigaUnit) { // Display in GByte
                    convertedDoubleValue = sizeInByte / gigaUnit;
                    unit = "G";
                } else if (sizeInByte >= megaUnit) { // Display in MBytes
                    convertedDoubleValue = sizeInByte / megaUnit;
                    unit = "M";
                } else if (sizeInByte >= kiloUnit) { // Display in kBytes
                    convertedDoubleValue = sizeInByte / kiloUnit;
                    unit = "k";
                } else { // Display in Bytes
                    convertedDoubleValue = sizeInByte;
                    unit = "b";
                }

                // Check if there is non significatif number, the double = long value...
                BigDecimal bd = new BigDecimal(convertedDoubleValue);
                if (bd.scale() > 2) {
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                }
                if (bd.setScale(0, BigDecimal.ROUND_HALF_DOWN).doubleValue() == convertedDoubleValue) {
                    bd = bd.setScale(0, BigDecimal.ROUND_HALF_DOWN);
                }
                sizeInMemoryUnit = (bd.toString() + unit);
            }
        }
        return sizeInMemoryUnit;
    }

    // Convert second in the unit time given the requested unit time
    // valueTimeUnit must be a numeric value corrsponding to the second value
    protected String convertSecondInUnitTime(String valueTimeUnit, String requestedUnitTime) {
        // Splits a seconds count into w, d, h, m and s parts. With no unit, only non-zero parts
        // print: 90061 gives 1d1h1m1s. With a unit, larger units are skipped, the requested one
        // prints even when zero, and any remainder spills into smaller units: 3700 in h gives
        // 1h1m40s, and 30 in h gives 0h30s. Negative values print with the requested unit or s.
        // Non-numeric text throws NumberFormatException.
        String valueInCliFormat = null;

        BigDecimal attrValue1 = new BigDecimal(valueTimeUnit);
        long attrValue = attrValue1.longValue();
        if (attrValue < 0) {
            if (requestedUnitTime != null) {
                valueInCliFormat = attrValue + requestedUnitTime;
            } else {
                valueInCliFormat = attrValue + "s";
            }
        } else {
            long intValue = -1;
            valueInCliFormat = "";
            boolean alreadyread = false;
            // Check if you can read week
            if (requestedUnitTime == null || requestedUnitTime.equalsIgnoreCase("w")) {
                // Unit letters are compared without case, so M here means minutes, unlike the
                // memory units.
                intValue = attrValue / (7 * 24 * 60 * 60); // 1 week in seconde
                if (!(intValue == 0) || (requestedUnitTime != null && requestedUnitTime.equalsIgnoreCase("w"))) {
                    valueInCliFormat = valueInCliFormat + intValue + "w";
                }
                attrValue -= (intValue * (7 * 24 * 60 * 60));
                alreadyread = true;
            }
            // Check if you can read day
            if (requestedUnitTime == null || requestedUnitTime.equalsIgnoreCase("d")) {
                intValue = attrValue / (24 * 60 * 60); // 1 day in seconde
                if (!(intValue == 0) || (requestedUnitTime != null && requestedUnitTime.equalsIgnoreCase("d"))) {
                    valueInCliFormat = valueInCliFormat + intValue + "d";
                }
                attrValue -= (intValue * (24 * 60 * 60));
                alreadyread = true;
            }
            // Check if you can read h
            if (requestedUnitTime == null || requestedUnitTime.equalsIgnoreCase("h") || (alreadyread && attrValue != 0)) {
                // alreadyread lets a remainder left by a larger requested unit fall through to the
                // smaller units; with a requested unit of s alone, 100 prints as 100s.
                intValue = attrValue / (60 * 60); // 1 h in seconde
                if (!(intValue == 0) || (requestedUnitTime != null && requestedUnitTime.equalsIgnoreCase("h"))) {
                    valueInCliFormat = valueInCliFormat + intValue + "h";
                }
                attrValue -= (intValue * (60 * 60));
                alreadyread = true;
            }
            // Check if you can read minute
            if (requestedUnitTime == null || requestedUnitTime.equalsIgnoreCase("m") || (alreadyread && attrValue != 0)) {
                intValue = attrValue / 60; // 1 minute in seconde;
                if (!(intValue == 0) || (requestedUnitTime != null && requestedUnitTime.equalsIgnoreCase("m"))) {
                    valueInCliFormat = valueInCliFormat + intValue + "m";
                }
                attrValue -= (intValue * (60));
                alreadyread = true;
            }
            // Check if you can read second
            if (requestedUnitTime == null || requestedUnitTime.equalsIgnoreCase("s") || (alreadyread && attrValue != 0)) {
                intValue = attrValue;
                if (!(intValue == 0) || (requestedUnitTime != null && requestedUnitTime.equalsIgnoreCase("s"))) {
                    valueInCliFormat = valueInCliFormat + intValue + "s";
                }
            }
        }
        // return the value
        return valueInCliFormat;
    }

    // Check if the given entry dn (entrydn) exists or not
    // Entrydn must be normalized before to call this method
    protected boolean checkEntryExists(DirContext dirCtx, String entrydn) throws NamingException {
        // Runs an object-scope search with a filter matching any entry and returns whether it
        // produced a result. NameNotFoundException and PartialResultException count as absent;
        // other NamingExceptions, including InvalidNameException for a malformed DN, reach the
        // caller.
        try { // base-scope search on the entry itself
            SearchControls ctls = new SearchControls();
            ctls.setSearchScope(SearchControls.OBJECT_SCOPE);
            Name jndiName = normalizeAndGetJNDIName(entrydn);
            String filter = "(objectclass=*)";
            NamingEnumeration answer = dirCtx.search(jndiName, filter, ctls);
            boolean result = answer.hasMore();
            answer.close();
            return result;
        } catch (NameNotFoundException ne) {
            return false;
        } catch (PartialResultException ne) {
            return false; // the entry is considered as not existing
        }
    }

    // Method called by all cli commands
    // the boolean is set to true. this is the default case
    protected SlapyContext getSlapyContext(LdapContext ctx, String host, String port) throws InterruptedIOException {
        // The SlapyContext is first built with version checking on. In lenient mode only the magic
        // number is then checked. On a mismatch, non-interactive mode prints a warning and returns
        // an unchecked context. Interactive mode asks the user, then returns an unchecked context
        // or throws InterruptedIOException, which performSlapyContext maps to 11.
        boolean checkConfigVersion = true;
        SlapyContext configCtx = new SlapyContext(ctx, checkConfigVersion);
        if (isLenientCheckRequired()) {
            checkConfigVersion = false;
        }
        // in lenient mode, only the magic number is checked
        if (!checkConfigVersion) {
            // Any other SlapyException from the magic number check prints its stack trace and
            // leaves the first context to be returned.
            try {
                configCtx.checkConfigMagicNumber();
            } catch (ServerConfigException sce) {
                String message = I18N.getString2("slapy-info-config-model-incompatible", getClipParser()
                        .getCommandName(), host + ":" + port);
                // suppose magic number wrong so try to create a non checked auxiliary object and return to the caller
                if (isNonInteractiveRequested()) {
                    displayNonVerboseMessage(message);
                    configCtx = new SlapyContext(ctx, false);
                    return configCtx;
                } else {
                    String answerYes = I18N.getString("slapy-interactive-question-yes");
                    String answerNo = I18N.getString("slapy-interactive-question-no");
                    // check if the exception is relative to a different magic number
                    int exceptionId = sce.getExceptionId();
                    // Id 39 replaces the prompt text with the same bad-server message that
                    // manageServerConfigException prints for that id.
                    if (exceptionId == 39) {
                        message = I18N.getString1("slapy-info-config-model-bad-server", host + ":" + port);
                    }
                    String question = I18N.getString2("slapy-interactive-question-to-continue", answerYes, answerNo);
                    boolean userWantsToContinue = askConfirmation(message, question);
                    // if the user choose to continue return the unchecked object
                    if (userWantsToContinue) {
                        configCtx = new SlapyContext(ctx, false);
                        return configCtx;
                    } else {
                        throw new InterruptedIOException("Operation stopped by the user");
                    }
                }
            } catch (SlapyException se) {
                se.printStackTrace();
            }
        }
        return configCtx;
    }
}
