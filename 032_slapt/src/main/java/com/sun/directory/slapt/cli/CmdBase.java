/*
 * Shared base for the account subcommands. It fixes the operand count to exactly one DN, defines
 * the exit codes, and supplies connection defaults to the inherited LDAP client framework. Each
 * default is read from a Java system property and falls back to a constant when that property is
 * unset. ToolMain uses the environment variable names defined here.
 */
package com.sun.directory.slapt.cli;

import com.sun.directory.common_cfg.LDAPClientClipSubcommand;

abstract class CmdBase extends LDAPClientClipSubcommand {

    // subcommand return values
    public static final int RESULT_OPERAND_DOES_NOT_EXIST = 4;
    public static final int RESULT_INVALID_OPERAND_STATE = 6;
    /**
     * 102 to 104 are not errors: account-status returns them to report the state it found, while 4
     * and 6 are failure codes.
     */
    public static final int RESULT_ACCOUNT_ACTIVATED = 102;
    public static final int RESULT_ACCOUNT_INACTIVATED = 103;
    public static final int RESULT_ACCOUNT_INACTIVATED_THROUGH_ROLE = 104;

    // environment variable names
    public static final String ENV_DS_HOST = "DIRSERV_HOST";
    public static final String ENV_DS_PORT = "DIRSERV_PORT";
    public static final String ENV_LDAP_ADMIN_USER = "LDAP_ADMIN_USER";
    public static final String ENV_LDAP_ADMIN_PWF = "LDAP_ADMIN_PWF";
    public static final String ENV_UNSECURED_OPT_ENABLED = "DIRSERV_UNSECURED";

    // java property names
    public static final String JAVA_PROPERTY_DS_HOST = "sun.directory.ds.host";
    public static final String JAVA_PROPERTY_DS_PORT = "sun.directory.ds.port";
    public static final String JAVA_PROPERTY_LDAP_ADMIN_USER = "sun.directory.ldap.admin.user";
    public static final String JAVA_PROPERTY_LDAP_ADMIN_PWF = "sun.directory.ldap.admin.pwf";
    public static final String JAVA_PROPERTY_UNSECURED_OPT_ENABLED = "sun.directory.ldap.ds.unsecured-opt-enabled";
    public static final String ENV_DS_CERTIF_DB_PATH = "DIRSERV_CERTIF_DB_PATH";
    public static final String JAVA_PROPERTY_DS_CERTIF_DB_PATH = "sun.directory.ldap.ds.certifdb.path";

    // default values
    public static final String DEFAULT_HOSTNAME = "localhost";
    public static final String DEFAULT_PORT = "389";
    public static final String DEFAULT_USER_DN = "cn=Directory Manager";

    /**
     * Setting both the minimum and the maximum to 1 describes the single DN operand that the
     * subclasses' perform methods read at index 0.
     */
    public CmdBase() {
        setOperandMinCount(1);
        setOperandMaxCount(1);
    }

    /**
     * Builds a synopsis only for operand 0, made of the tool's command name, the subcommand name
     * and DN, for example "<command> account-status DN". Other indexes yield null.
     */
    protected String getHelpSynopsis(int operandIndex) {
        String synopsis = null;

        if (operandIndex == 0) {
            synopsis = getClipParser().getCommandName() + " " + getName();

            synopsis += " " + "DN";
        }

        return synopsis;
    }

    protected String getOperandHelpArgument(int operandIndex) {
        String arg = null;

        if (operandIndex == 0) {
            arg = "DN";
        }

        return arg;
    }

    // -----------------------------------------------
    // Redefinition with JAVA system properties
    // -----------------------------------------------
    protected String getDefaultHostName() {
        String value = System.getProperty(JAVA_PROPERTY_DS_HOST);
        if (value == null) {
            value = DEFAULT_HOSTNAME;
        }

        return value;
    }

    protected String getDefaultPortNumber() {
        String value = System.getProperty(JAVA_PROPERTY_DS_PORT);
        if (value == null) {
            value = DEFAULT_PORT;
        }

        return value;
    }

    /**
     * Only the presence of the property matters, so any value set for it, including "false",
     * enables unsecured mode.
     */
    protected boolean getDefaultUnsecuredMode() {
        boolean value = false;

        if (System.getProperty(JAVA_PROPERTY_UNSECURED_OPT_ENABLED) != null) {
            value = true;
        }

        return value;
    }

    protected String getDefaultBindDN() {
        String value = System.getProperty(JAVA_PROPERTY_LDAP_ADMIN_USER);
        if (value == null) {
            value = DEFAULT_USER_DN;
        }

        return value;
    }

    /**
     * Delegates to the inherited lookup and names the system property that may hold the
     * certificate database path.
     */
    public String getTrustStoreFilePath() {
        return getTrustStoreFilePath(JAVA_PROPERTY_DS_CERTIF_DB_PATH);
    }

    /**
     * The password lookup needs the bind DN. It uses the --user-dn option when given, otherwise
     * the default bind DN, and passes the password-file property name to the inherited lookup.
     */
    protected String getDefaultBindPassword() {
        String dn = getRegularOptionArg("--user-dn");
        if (dn == null) {
            dn = getDefaultBindDN();
        }

        return getDefaultBindPassword(dn, JAVA_PROPERTY_LDAP_ADMIN_PWF);
    }

    protected String getDefaultLdapProtocol() {
        String value = null;

        // The default is always "ldap-start-tls"; no property or environment variable is consulted
        // for it here.
        value = "ldap-start-tls";

        return value;
    }
}
