package com.sun.directory.slapw.cli;

import com.sun.directory.clip.util.PasswordUtils;
import com.sun.directory.common.DN;
import com.sun.directory.common.ldif.LDIF;
import com.sun.directory.common.ldif.LDIFAttributeContent;
import com.sun.directory.common.ldif.LDIFRecord;
import com.sun.directory.common.ldif.LDIFWriter;
import com.sun.directory.common.slapx.AdmCmdCrashException;
import com.sun.directory.common.slapx.AdmCmdErrorException;
import com.sun.directory.common.slapx.ServerInfo;
import com.sun.directory.common.slapx.SlapxCmd;
import com.sun.directory.common_cfg.LDAPClientClipSubcommand;
import com.sun.directory.slapy.context.PropertyException;
import com.sun.directory.slapy.context.ServerConfigException;
import com.sun.directory.slapy.context.SlapyException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Base of the migration subcommands. perform() runs the shared setup, then the subcommand's
 * performSubCmd(), then saves or restores the migration status. Subclasses choose which paths to
 * build by overriding buildOldInstancePaths and buildNewInstancePaths.
 */
abstract class CmdSlapw extends LDAPClientClipSubcommand {
    public static final int RESULT_TASKS_FAIL = 2;
    // Class constants
    // Exit code 4
    public static final int RESULT_ENTITY_DOES_NOT_EXIST = 4;
    public static final int RESULT_ENTITY_ALREADY_EXIST = 5;

    // Exit code 6
    public static final int RESULT_INVALID_ENTITY_STATE = 6;

    /**
     * 0x30 is 48, well apart from the small exit codes used elsewhere in this class.
     */
    public static final int RESULT_SLAPW_OPERATION_NOT_SUPPORTED = 0x30;
    public static final int RESULT_SLAPD_ERROR = 7;
    public static final int RESULT_CONFIG_VERSION_NOT_SUPPORTED = 8;
    public static final int RESULT_PROPERTY_ERROR = 10;

    protected static final int BUFFER_SIZE = 4096;

    protected static final String DONE_MSG = I18N.getString("slapw-prog-done");
    protected static final String FAILED_MSG = I18N.getString("slapw-prog-failed");

    // Slapw options 
    public static final String ENV_DS_CERTIF_DB_PATH = "DIRSERV_CERTIF_DB_PATH";
    public static final String JAVA_PROPERTY_DS_CERTIF_DB_PATH =
            "sun.directory.ldap.ds.certifdb.path";
    public static final String OPTION_REPLICATION = "--replication";
    public static final String OPTION_NETSCAPEROOT = "--netscapeRoot";
    public static final String OPTION_USE_SECURE_PORT = "--use-secure-port";
    /**
     * The part before the slash is the default for root, the part after it the default otherwise.
     * See getDefaultPortNumber.
     */
    public static final String DEFAULT_PORT = "389/1389";
    public static final String DEFAULT_SECURE_PORT = "636/1636";
    public static final String DEFAULT_USER_DN = "cn=directory manager";
    public static final String ALIAS_REPLICATION = "-R";
    public static final String ALIAS_NETSCAPEROOT = "-N";
    public static final String ALIAS_USE_SECURE_PORT = "-Z";
    public static final String CMD_MIGRATE_SCHEMA = "migrate-schema";
    public static final String CMD_MIGRATE_CONFIG = "migrate-config";
    public static final String CMD_MIGRATE_SECURITY = "migrate-security";
    public static final String CMD_MIGRATE_DATA = "migrate-data";
    public static final String CMD_MIGRATE_ALL = "migrate-all";
    public static final String CMD_MIGRATION_INFO = "info";

    /**
     * These caches belong to each object and null means not computed yet. The path fields below
     * are static and shared by all subcommands.
     */
    private String _newInstancePort = null;
    private String _newInstanceSecurePort = null;
    private String _newInstanceRootDn = null;
    private String _newInstanceRootPasswordFile = null;

    protected static final String CONFIG_DIRECTORY = "config";
    protected static final String SCHEMA_DIRECTORY = "schema";
    protected static final String ALIAS_DIRECTORY = "alias";
    protected static final String DB_DIRECTORY = "db";
    protected static final String LOGS_DIRECTORY = "logs";
    protected static final String MIGRATION_DIRECTORY = "migration";
    protected static final String USERPLUGINS_CONF_FILE = "old_userplugins_conf.ldif";
    protected static final String DISTRIBUTION_CONF_FILE = "old_distribution_conf.ldif";
    protected static final String CHAINING_CONF_FILE = "old_chaining_conf.ldif";
    protected static final String REPLICATION_CONF_FILE = "old_replication_conf.ldif";
    protected static final String NETSCAPEROOT_CONF_FILE = "old_netscaperoot_conf.ldif";
    protected static final String MIGRATION_LOG_FILE = "migration_log";
    protected static final String MIGRATION_STATUS_FILE = "migration_status";
    protected static final String MIGRATION_STATUS_BACKUP_FILE = "migration_status.bak";
    protected static final String CERTMAP_CONF_FILE = "certmap.conf";
    protected static final String OLD_CERTMAP_CONF_DIR = "shared/config";
    protected static final String SECMOD_DB_FILE = "secmod.db";
    protected static final String SECMODULE_DB_FILE = "secmodule.db";
    protected static final String CERT8_DIR = "cert8.dir";
    protected static final String NEW_CERT_DB_FILE = "slapd-cert8.db";
    protected static final String NEW_CERT7_DB_FILE = "slapd-cert7.db";
    protected static final String NEW_KEY_DB_FILE = "slapd-key3.db";
    protected static final String NEW_PIN_TXT_FILE = "slapd-pin.txt";
    private static final String NEW_KEYDB_PWD_FILE = "keydbpwd.txt";
    private static final String PK12PWD_FILE = "pk12pwd.txt";
    private static final String PK12PWD = "<pk12-password>";
    protected static final String DB_GUARDIAN_FILE = "guardian";
    protected static final String DBVERSION_FILE = "DBVERSION";
    protected static final String CHANGELOG_DIRECTORY = "changelogdb";
    // MIGRATION DIRECTORIES
    protected static File _oldInstancePath;
    protected static File _newInstancePath;
    protected static File _newConfigDir;
    protected static File _newLogsDir;
    protected static File _newDbDir;
    protected static File _oldPidFile;
    protected static File _migrationDir;
    // MIGRATION FILES
    protected static File _userpluginsConfFile;
    protected static File _distributionConfFile;
    protected static File _chainingConfFile;
    protected static File _replicationConfFile;
    protected static File _netscaperootConfFile;
    protected static File _migrationLogFile;
    protected static File _migrationStatusFile;
    protected static File _statusBackUpFile;
    // USED AT RUN TIME
    protected static FileOutputStream _migLogFileOutput;
    protected static FileOutputStream _migStatusFileOutput;
    protected static FileInputStream _migStatusFileInput;
    protected static MigrationStatus _migrationStatus;
    // SCHEMA FILES
    protected static File _oldSchemaDir;
    protected static File _newSchemaDir;
    // OLD INSTANCE CONFIGURATION FILES
    protected static File _oldDseFile;
    protected static File _oldAliasDir;
    // NEW INSTANCE ALIAS SUBDIRECTORY AND SECURITY FILES
    protected static File _newAliasDir;
    // OLD SECURITY FILES
    protected static File _oldCertDbFile;
    protected static File _oldCert8Dir;
    protected static File _oldCert7DbFile;
    protected static File _oldKeyDbFile;
    protected static File _oldPinTxtFile;
    protected static File _oldSecmodDbFile;
    protected static File _oldSecmoduleDbFile;
    protected static File _oldCertmapConfFile;
    // NEW SECURITY FILES
    protected static File _newCertDbFile;
    protected static File _newKeyDbFile;
    protected static File _newPinTxtFile;
    protected static File _newSecmodDbFile;
    protected static File _newCertmapConfFile;
    // USED AT RUN TIME
    protected static File _newKeyDbPwdFile;
    protected static File _pk12File;
    protected static File _pk12PwdFile;
    // OLD INSTANCE BACKEND DATA FILES
    protected static File _oldDbDir;
    protected static File _oldDbLogDir;
    protected static File[] _oldDbDirList;
    protected static File _oldChangelogDir;
    protected static File _oldGuardianFile;
    // NEW INSTANCE BACKEND DATA FILES
    protected static File _newGuardianFile;
    protected static File _newDbVersionFile;
    protected static HashMap _oldDbPathSuffixDnMap;
    protected static HashMap _ldifWriterOutputMap = new HashMap();
    protected static LdapContext _localCtx;
    /**
     * Gives a two-digit day, an abbreviated month name, a four-digit year, 24-hour time and a
     * numeric zone offset such as +0100.
     */
    private static final String DATE_FORMAT = "dd/MMM/yyyy:HH:mm:ss Z";

    // Types of log to be part of the migration log. 
    // The type determines the relevant header of the log. (e.g. ERROR)
    protected static final int MIG_INFO_LOG = 0;
    protected static final int MIG_ERROR_LOG = 1;
    protected static final int MIG_WARNING_LOG = 2;

    /**
     * This is the main sub-command method. It will call the
     * performSubCmd method of the sub-command class which can
     * be:
     * CmdMigrateAll, CmdMigrateSchema, CmdMigrateConfig,
     * CmdMigrateSecurity, CmdMigrateData
     *
     * @return result the result code
     */
    protected int perform() {
        int result = 0;
        // Every path and status field of this class is static, so all instances in the JVM share
        // them. This one is cleared here so that a backup from an earlier perform() is not
        // restored or deleted by mistake; the other static fields keep whatever an earlier run
        // left.
        _statusBackUpFile = null;
        try {
            // Displays a first message 
            displayNonVerboseMessage("", false, MIG_INFO_LOG);
            // First perform the common setup to all sub-commands
            // Initialize the migration environment and the list of operands.
            result = performSetup();
            displayNonVerboseMessage("\n\n", false, MIG_INFO_LOG);
            // Then perform the dedicated tasks for the sub-command
            if (result == 0)
                result = performSubCmd();
            // update and save migration status
            if (result == 0) {
                // Rewrite the migration status file
                File migrationStatusFile = getMigrationStatusFile();
                // Opened without append, so the status file is created or truncated and then
                // written in full. On a resumed run the original file was renamed to .bak during
                // setup, so this creates it anew.
                _migStatusFileOutput =
                        new FileOutputStream(migrationStatusFile, false);
                _migrationStatus.toFile(_migStatusFileOutput);

                // Delete the backup file
                if (_statusBackUpFile != null && _statusBackUpFile.exists())
                    _statusBackUpFile.delete();
            }
        } catch (MissingResourceException mre) {
            String errorMsg = I18N.getString1("slapw-error-missing-ressources",
                    mre.getMessage());
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            result = 125;
        } catch (Exception x) {
            // Any other exception from setup, the subcommand or the status write is folded into
            // exit code 125 without a message, and the status backup is then restored.
            result = 125;
        }
        // In case of failure, if a back up file has been created, rename it
        // so that it contains the original migration status file.
        try {
            if (result != 0 && _statusBackUpFile != null) {
                // On failure the backup is renamed back over the status file, so the status from
                // before this run is kept. If the status file path was never built,
                // File.renameTo(null) throws NullPointerException, which the catch below turns
                // into a message.
                _statusBackUpFile.renameTo(getMigrationStatusFile());
            }
        } catch (NullPointerException npEx) {
            String errorMsg = I18N.getString("slapw-error-cannot-restore-status-file");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
        }
        return result;
    }

    /**
     * This method registers the various options for the sub-command.
     *
     * @param allOptions use to register all sub-command options
     */
    protected void registerOptions(boolean allOptions) {
        String subcommand = getName();
        // --verbose and -v are registered again for migrate-config and migrate-data. When
        // allOptions is true, the same names go through several blocks.
        if (allOptions || subcommand.equals(CMD_MIGRATE_SCHEMA) ||
                subcommand.equals(CMD_MIGRATE_SECURITY)) {
            registerBooleanOption("--verbose", false);
            registerAliasOption("-v", "--verbose");
        }
        if (allOptions || subcommand.equals(CMD_MIGRATE_CONFIG)) {
            registerBooleanOption(OPTION_REPLICATION, false);
            registerBooleanOption(OPTION_NETSCAPEROOT, false);
            registerBooleanOption(OPTION_USE_SECURE_PORT, false);
            registerRegularOption("--user-dn", false);
            registerRegularOption("--pwd-file", false);
            registerBooleanOption("--unsecured", false);
            registerBooleanOption("--accept-cert", false);
            registerBooleanOption("--reject-cert", false);
            registerBooleanOption("--verbose", false);

            registerAliasOption(ALIAS_REPLICATION, OPTION_REPLICATION);
            registerAliasOption(ALIAS_NETSCAPEROOT, OPTION_NETSCAPEROOT);
            registerAliasOption(ALIAS_USE_SECURE_PORT, OPTION_USE_SECURE_PORT);
            registerAliasOption("-D", "--user-dn");
            registerAliasOption("-w", "--pwd-file");
            registerAliasOption("-e", "--unsecured");
            registerAliasOption("-c", "--accept-cert");
            registerAliasOption("-j", "--reject-cert");
            registerAliasOption("-v", "--verbose");
        }
        if (allOptions || subcommand.equals(CMD_MIGRATE_DATA)) {
            registerBooleanOption(OPTION_REPLICATION, false);
            registerBooleanOption(OPTION_NETSCAPEROOT, false);
            registerBooleanOption("--verbose", false);

            registerAliasOption(ALIAS_REPLICATION, OPTION_REPLICATION);
            registerAliasOption(ALIAS_NETSCAPEROOT, OPTION_NETSCAPEROOT);
            registerAliasOption("-v", "--verbose");
        }
    }

    /**
     * This method is used to implement the sub-command main task.
     *
     * @return result code
     */
    abstract protected int performSubCmd()
            throws Exception;

    /**
     * This method is used to display the "synopsis" help.
     * This argument may be called according to the --help option
     * for the migration sub-commands.
     */
    protected void displaySynopsis() {
        // Synopsis keys must be numbered from 0 without gaps, because the loop stops at the first
        // missing index.
        for (int i = 0;
             getHelpSynopsis(i) != null;
             i++) {
            String message =
                    I18N.getString1("slapw-prefix-usage",
                            getHelpSynopsis(i));
            displayNonVerboseMessage(message, false, MIG_INFO_LOG);
        }
    }

    /**
     * This method is used to rerturn the command help description
     * It is called by the "help" sub-command task.
     *
     * @return description help description
     */
    public String getHelpDescription() {
        return (I18N.getString("help-desc-" + getName()));
    }

    /**
     * This method returns the description associated with an option.
     * It is called by the "help" sub-command task.
     *
     * @param optionName the option for which the description is requested
     * @return the corresponding description
     */
    @Override
    protected String getOptionHelpDescription(String optionName) {
        String msg = null;
        // substring(2) strips the leading "--". For --verbose under migrate-data, the lookups go
        // to "opt-help-desc-migrate-data-verbose", then "opt-help-desc-verbose", then the parent
        // class.
        String messageName =
                "opt-help-desc-" + getName() + "-" + optionName.substring(2);
        try {
            msg = I18N.getString(messageName);
        } catch (MissingResourceException mre) {
            msg = null; // Means no resource was found
        }
        // Look for a generic message = no sub-command specific
        if (msg == null) {
            messageName = "opt-help-desc-" + optionName.substring(2);
            try {
                msg = I18N.getString(messageName);
            } catch (MissingResourceException mre) {
                msg = null; // Means no resource was found
            }
        }
        // In this case, look for a message at the server package level
        if (msg == null)
            msg = super.getOptionHelpDescription(optionName);

        return msg;
    }

    /**
     * This method is used to return the operand argument name.
     * This argument is used when displaying the list of options
     * available with the corresponding sub-command. This
     * is called by the "help" sub-command.
     *
     * @param i the operand rank
     * @return argument the operand argument name
     */
    protected String getOperandHelpArgument(int i) {
        String msg = null;
        // The subcommand key is tried first, then the shared "operand-help-arg-common-<i>" key.
        // null means neither exists.
        String messageName = "operand-help-arg-" + getName() + "-" + i;
        try {
            msg = I18N.getString(messageName);
        } catch (MissingResourceException mre) {
            msg = null; // Means no resource was found
        }
        // Look for a generic message = no sub-command specific
        if (msg == null) {
            messageName = "operand-help-arg-common-" + i;
            try {
                msg = I18N.getString(messageName);
            } catch (MissingResourceException mre) {
                msg = null; // Means no resource was found
            }
        }
        return msg;
    }

    /**
     * This method is used to return the description of a given operand.
     * This message is used when displaying the list of operands
     * available with the corresponding sub-command. This
     * is called by the "help" sub-command.
     *
     * @param i the operand rank
     * @return description the operand description
     */
    protected String getOperandHelpDescription(int i) {
        String msg = null;
        // The subcommand key is tried first, then the shared "operand-help-desc-common-<i>" key.
        // null means neither exists.
        String messageName = "operand-help-desc-" + getName() + "-" + i;
        try {
            msg = I18N.getString(messageName);
        } catch (MissingResourceException mre) {
            msg = null; // Means no resource was found
        }
        // Look for a generic message = no sub-command specific
        if (msg == null) {
            messageName = "operand-help-desc-common-" + i;
            try {
                msg = I18N.getString(messageName);
            } catch (MissingResourceException mre) {
                msg = null; // Means no resource was found
            }
        }
        return msg;
    }

    /**
     * This method is used to return the synopsis options.
     * This argument is used by getHelpSynopsis.
     *
     * @return argument the options as a string
     */
    protected String getSynopsisOptions() {
        return "";
    }

    /**
     * This method is used to return the operands synopsis.
     * This argument is used by getHelpSynopsis.
     *
     * @return argument the operands as a string
     */
    protected String getSynopsisOperands() {
        return "";
    }

    /**
     * This method is used to return the syntax to be used when
     * requesting the help for the sub-command. It will then be displayed
     * by the help method displaySynopsis().
     *
     * @param i position of the syntax element
     * @return synopsis the corresponding synopsis
     */
    protected String getHelpSynopsis(int i) {
        String synopsis = null;
        String messageName = "help-synopsis-" + getName() + "-" + i;
        try {
            // The message gets four arguments: the command name, the subcommand name, the synopsis
            // options and the synopsis operands.
            synopsis = I18N.getStringN(messageName,
                    new String[]{getClipParser().getCommandName(),
                            getName(),
                            getSynopsisOptions(),
                            getSynopsisOperands()});
        } catch (MissingResourceException mre) {
            synopsis = null; // Means no resource was found
        }
        return synopsis;
    }

    /**
     * This method is used to return the argument syntax associated with an option.
     * This method is called by the "help" sub-command task.
     *
     * @param optionName the option for which the argument is requested
     * @return argument the corresponding argument
     */
    @Override
    protected String getOptionHelpArgument(String optionName) {
        String msg = null;

        // The same three-step lookup as for descriptions, using "opt-help-arg-" keys.
        String messageName =
                "opt-help-arg-" + getName() + "-" + optionName.substring(2);
        try {
            msg = I18N.getString(messageName);
        } catch (MissingResourceException mre) {
            msg = null; // Means no resource was found
        }
        // Look for a generic message = no sub-command specific
        if (msg == null) {
            messageName = "opt-help-arg-" + optionName.substring(2);
            try {
                msg = I18N.getString(messageName);
            } catch (MissingResourceException mre) {
                msg = null; // Means no resource was found
            }
        }
        // In this case, look for a message at the server package level
        if (msg == null) {
            msg = super.getOptionHelpArgument(optionName);
        }
        return msg;
    }

    /**
     * This method initializes the paths arguments.
     * It is called by the performSetup method.
     */
    protected void getInstancePathOperands()
            throws NullPointerException {
        // Operand 0 is the old instance path and operand 1 the new one. A missing operand makes
        // setOldInstancePath or setNewInstancePath print which one and throw.
        setOldInstancePath((String) getOperands().get(0));
        setNewInstancePath((String) getOperands().get(1));
    }


    /**
     * This method is used to get the new instance port to be used.
     * The value is computed on the first call only; next calls
     * return the same value.
     *
     * @return _newInstancePort the required port number
     */
    protected String getNewInstancePort() {
        // The first call fixes the value for this object. Later changes to --port or to the
        // instance are not seen.
        if (_newInstancePort == null) {
            String port = getRegularOptionArg("--port");
            if (port == null)
                port = getDefaultPortNumber();
            _newInstancePort = port;
        }
        return _newInstancePort;
    }

    /**
     * This method is used to get the new instance secure port to be used.
     * The value is computed on the first call only; next calls
     * return the same value.
     *
     * @return _newInstanceSecurePort the required port number
     */
    protected String getNewInstanceSecurePort() {
        if (_newInstanceSecurePort == null) {
            String securePort = getRegularOptionArg("--secure-port");
            if (securePort == null)
                securePort = getDefaultSecurePortNumber();
            _newInstanceSecurePort = securePort;
        }
        return _newInstanceSecurePort;
    }

    /**
     * This method is used to get the --replication option value.
     *
     * @return replication the --replication option value
     */
    protected boolean isReplicationMigrationRequired() {
        return (getBooleanOptionArg(OPTION_REPLICATION));
    }

    /**
     * This method is used to get the --netscapeRoot option value.
     *
     * @return netscapeRoot the --netscapeRoot option value
     */
    protected boolean isNetscapeRootMigrationRequired() {
        return (getBooleanOptionArg(OPTION_NETSCAPEROOT));
    }

    /**
     * This method is used to get the --use-secure-port option value.
     *
     * @return the --use-secure-port option value
     */
    protected boolean isUseSecurePortRequired() {
        return (getBooleanOptionArg(OPTION_USE_SECURE_PORT));
    }

    /**
     * This method is used to get the mode of handling and displaying
     * the message related to the certificate acceptation by default
     * (--reject-cert, --accept-cert and --no-inter options).
     * It calls the ClipSubCmd parent class methods to get the correspoding options values.
     *
     * @return handlingMode integer value corresponding to the mode to be used to display messages
     */
    protected int getNonTrustedCertAnswer() {
        // Precedence is reject over accept over non-interactive. The answers are 0 = reject, 1 =
        // accept, 2 = non-interactive, 3 = ask the user.
        if (isRejectCertRequired())
            return 0;
        if (isAcceptCertRequired())
            return 1;
        if (isNonInteractiveRequested())
            return 2;
        else
            return 3;
    }

    /**
     * This method returns the default host name used to connect to the
     * new instance during migration.
     *
     * @return the machine name
     */
    protected String getDefaultHostName() {
        // Server within the same host (i.e. localhost) during migration.
        return "localhost";
    }

    /**
     * This method returns the port number of the new instance, as reported
     * by slapx, or a default value.
     *
     * @return port the port number
     */
    protected String getDefaultPortNumber() {
        String port = null;

        // The new instance path must already be set, since getAbsolutePath is called before the
        // try. slapx is asked only when the instance directory exists.
        String newInstancePath = getNewInstancePath().getAbsolutePath();
        try {
            File newInstancePathDir = getNewInstancePath();
            if (newInstancePathDir.exists()) {
                // Use slapx to get the port number
                ServerInfo slapxInfo =
                        SlapxCmd.runInfo(newInstancePath);

                port = slapxInfo.getPort();
            }
        } catch (AdmCmdCrashException x) {
            String errorMsg =
                    I18N.getString1("slapw-error-cannot-retrieve-port",
                            newInstancePath);
            displayVerboseErrorMessage(errorMsg, true, MIG_WARNING_LOG);
            errorMsg =
                    I18N.getString1("slapw-error-check-installation",
                            SlapxCmd.getSlapxPath());
            displayVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
        } catch (AdmCmdErrorException x) {
            String errorMsg =
                    I18N.getString1("slapw-error-cannot-retrieve-port",
                            newInstancePath);
            displayVerboseErrorMessage(errorMsg, true, MIG_WARNING_LOG);
            errorMsg =
                    I18N.getString2("slapw-error-exit-with-error",
                            SlapxCmd.getSlapxPath(),
                            String.valueOf(x.getExitCode()));
            displayVerboseErrorMessage(errorMsg, true, MIG_WARNING_LOG);
        }
        // With no answer from slapx, the defaults are 389 for root and 1389 otherwise, the pair
        // given by DEFAULT_PORT.
        if (port == null) {
            // Use default value
            if (isRunningAsRoot())
                port = "389";
            else
                port = "1389";
        }
        return port;
    }


    /**
     * This method returns the secure port number of the new instance, as
     * reported by slapx, or a default value.
     *
     * @return securePort the port number
     */
    protected String getDefaultSecurePortNumber() {
        String securePort = null;

        String newInstancePath = getNewInstancePath().getAbsolutePath();
        try {
            File newInstancePathDir = getNewInstancePath();
            if (newInstancePathDir.exists()) {
                // Use slapx to get the port number
                ServerInfo slapxInfo =
                        SlapxCmd.runInfo(newInstancePath);

                securePort = slapxInfo.getSecurePort();
            }
        } catch (AdmCmdCrashException x) {
            String errorMsg =
                    I18N.getString1("slapw-error-cannot-retrieve-secureport",
                            newInstancePath);
            displayVerboseErrorMessage(errorMsg, true, MIG_WARNING_LOG);
            errorMsg =
                    I18N.getString1("slapw-error-check-installation",
                            SlapxCmd.getSlapxPath());
            displayVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
        } catch (AdmCmdErrorException x) {
            String errorMsg =
                    I18N.getString1("slapw-error-cannot-retrieve-secureport",
                            newInstancePath);
            displayVerboseErrorMessage(errorMsg, true, MIG_WARNING_LOG);
            errorMsg =
                    I18N.getString2("slapw-error-exit-with-error",
                            SlapxCmd.getSlapxPath(),
                            String.valueOf(x.getExitCode()));
            displayVerboseErrorMessage(errorMsg, true, MIG_WARNING_LOG);
        }
        // With no answer from slapx, the defaults are 636 for root and 1636 otherwise, the pair
        // given by DEFAULT_SECURE_PORT.
        if (securePort == null) {
            // Use default value
            if (isRunningAsRoot())
                securePort = "636";
            else
                securePort = "1636";
        }
        return securePort;
    }

    /**
     * This method returns the bind DN to be used by default, which is the
     * new instance root DN.
     *
     * @return the bind dn
     */
    protected String getDefaultBindDN() {
        return getNewInstanceRootDn();
    }

    /**
     * This method is used to get the rootdn password to be used during LDAP connection.
     * The mode being: interactive, non interactive with password file specified, non interactive mode
     * with error returned.
     *
     * @return password the password entered by the end user for directory manager
     */
    protected String getDefaultBindPassword() {
        String bindDN = getRegularOptionArg("--user-dn");
        if (bindDN == null)
            bindDN = getDefaultBindDN();
        return (getDefaultBindPassword(bindDN, null));
    }

    /**
     * This method is used to return the protocol scheme to be used during LDAP connection.
     *
     * @return the value to be used as protocol scheme during LDAP connection
     */
    protected String getDefaultLdapProtocol() {
        return "ldap-start-tls";
    }

    /**
     * This method is used to return true if an LDAP or LDAPS connection is to be used,
     * false if a LDAPStartTLS connection is to be used.
     *
     * @return the boolean to specify the connection mode
     */
    protected boolean getDefaultUnsecuredMode() {
        return false;
    }

    /**
     * This method returns the value of the TrustStore, using the java system
     * property named by JAVA_PROPERTY_DS_CERTIF_DB_PATH.
     *
     * @return the trust store file path
     */
    public String getTrustStoreFilePath() {
        return getTrustStoreFilePath(JAVA_PROPERTY_DS_CERTIF_DB_PATH);
    }

    /**
     * This method returns og instance PATH.
     * It is called by the migration methods to get the original instance
     * PATH argument specified with dsmig sub-commands.
     *
     * @return _oldInstancePath the original PATH
     */
    protected File getOldInstancePath() {
        return _oldInstancePath;
    }

    /**
     * This method initializes the original instance PATH variable.
     *
     * @param  filePath the PATH string to be set
     */
    protected void setOldInstancePath(String filePath)
            throws NullPointerException {
        try {
            // new File(null) throws NullPointerException, which is reported under the operand name
            // and rethrown to performSetup.
            _oldInstancePath = new File(filePath);
        } catch (NullPointerException npEx) {
            String errorMsg =
                    I18N.getString1("slapw-error-argument-missing",
                            "OLD_INST_PATH");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw npEx;
        }
    }

    /**
     * This method returns new instance PATH.
     * It is called by the migration tasks methods to get the new instance
     * PATH argument specified with dsmig sub-commands.
     *
     * @return _newInstancePath the new instance PATH
     */
    protected File getNewInstancePath() {
        return _newInstancePath;
    }

    /**
     * This method initializes the new instance PATH variable.
     *
     * @param  filePath the PATH string to be set
     */
    protected void setNewInstancePath(String filePath)
            throws NullPointerException {
        try {
            _newInstancePath = new File(filePath);
        } catch (NullPointerException npEx) {
            String errorMsg =
                    I18N.getString1("slapw-error-argument-missing",
                            "NEW_INST_PATH");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw npEx;
        }
    }

    /**
     * This method returns the new instance rootDn, read from the old
     * instance configuration, or a default value.
     *
     * @return _newInstanceRootDn the new instance rootDn
     */
    protected String getNewInstanceRootDn() {
        // A single call to setNewInstanceRootCredentials fills both the root DN and the root
        // password file. If it fails, the DN falls back to DEFAULT_USER_DN while the password file
        // stays null.
        if (_newInstanceRootDn == null) {
            // Get the new instance rootDn
            try {
                setNewInstanceRootCredentials();
            } catch (Exception ex) {
                String newInstancePath =
                        getNewInstancePath().getAbsolutePath();
                String errorMsg =
                        I18N.getString1("slapw-error-cannot-retrieve-root-credentials",
                                newInstancePath);
                displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            }
        }
        if (_newInstanceRootDn == null)
            _newInstanceRootDn = DEFAULT_USER_DN;

        return _newInstanceRootDn;
    }

    /**
     * This method is used to set the new instance rootDn value.
     *
     * @param  rootDn the root Dn of the new instance
     */
    protected void setNewInstanceRootDn(String rootDn) {
        _newInstanceRootDn = rootDn;
    }

    /**
     * This method returns the new instance root password file, built from
     * the old instance configuration.
     *
     * @return _newInstanceRootPasswordFile the new instance root password file
     */
    protected String getNewInstanceRootPwdFile() {
        // While the password file is still null, each call parses dse.ldif again and may create
        // another temporary file.
        if (_newInstanceRootPasswordFile == null) {
            // Get the new instance rootDn
            try {
                setNewInstanceRootCredentials();
            } catch (Exception ex) {
                String newInstancePath =
                        getNewInstancePath().getAbsolutePath();
                String errorMsg =
                        I18N.getString1("slapw-error-cannot-retrieve-root-credentials",
                                newInstancePath);
                displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            }
        }
        return _newInstanceRootPasswordFile;
    }

    /**
     * This method is used to set the new instance root password file.
     *
     * @param  rootPwdFile the root password file of the new instance
     */
    protected void setNewInstanceRootPwdFile(String rootPwdFile) {
        _newInstanceRootPasswordFile = rootPwdFile;
    }

    /**
     * This method returns pid file of the original instance.
     * It is called by the migration tasks methods to test if old instance
     * is down.
     *
     * @return _oldPidFile the file containing old instance pid
     */
    protected File getOldPidFile() {
        return _oldPidFile;
    }

    /**
     * This method initializes the old instance pid file variable.
     */
    protected void buildOldPidFile () {
        if (_oldInstancePath == null) {
            String errorMsg
                    = I18N.getString1("slapw-error-argument-missing",
                    "OLD_INST_PATH");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw new NullPointerException();
        }
        _oldPidFile = new File (_oldInstancePath,
                LOGS_DIRECTORY + File.separator +
                        "pid");
    }

    /**
     * This method returns the migration logs directory used by migration subcommands.
     *
     * @return _migrationDir directory
     */
    protected File getMigrationDir () {
        return _migrationDir;
    }

    /**
     * This method returns the migration logs file used by migration subcommands.
     *
     * @return _migrationLogFile the file containing migration logs
     */
    protected File getMigrationLogFile () {
        return _migrationLogFile;
    }

    /**
     * This method returns the migration status file used by migration subcommands.
     *
     * @return _migrationStatusFile the file containing migration status
     */
    protected File getMigrationStatusFile() {
        return _migrationStatusFile;
    }

    /**
     * This method initializes the migration logs directory and files variable.
     */
    protected void buildMigrationFiles () {
        if (_newInstancePath == null) {
            String errorMsg
                    = I18N.getString1("slapw-error-argument-missing",
                    "NEW_INST_PATH");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw new NullPointerException();
        }
        _migrationDir = new File(_newInstancePath, MIGRATION_DIRECTORY);
        _migrationLogFile = new File(_migrationDir, MIGRATION_LOG_FILE);
        _migrationStatusFile = new File(_migrationDir, MIGRATION_STATUS_FILE);
    }

    /**
     * This method returns old instance configuration file dse.ldif.
     *
     * @return _oldDseFile the old instance dse.ldif file
     */
    protected File getOldDseFile() {
        return _oldDseFile;
    }

    /**
     * This method initializes dse.ldif file used by the migration
     * subcommands.
     */
    protected void buildOldDseFile() {
        if (_oldInstancePath == null) {
            String errorMsg =
                    I18N.getString1("slapw-error-argument-missing",
                            "OLD_INST_PATH");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw new NullPointerException();
        }
        _oldDseFile = new File(_oldInstancePath,
                CONFIG_DIRECTORY + File.separator +
                        "dse.ldif");
    }

    /**
     * This method returns new instance logs directory of the new instance.
     *
     * @return _newLogsDir the new instance logs directory
     */
    protected File getNewLogsDir() {
        return _newLogsDir;
    }

    /**
     * This method initializes the new instance logs directory.
     */
    protected void buildNewLogsDir() {
        if (_newInstancePath == null) {
            String errorMsg =
                    I18N.getString1("slapw-error-argument-missing",
                            "NEW_INST_PATH");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw new NullPointerException();
        }
        _newLogsDir = new File(_newInstancePath, LOGS_DIRECTORY);
    }


    /**
     * This method returns old instance schema directory.
     *
     * @return _oldSchemaDir the schema directory
     */
    protected File getOldSchemaDir() {
        return _oldSchemaDir;
    }

    /**
     * This method builds the old instance schema directory.
     */
    protected void buildOldSchemaDir() {
        if (_oldInstancePath == null) {
            String errorMsg =
                    I18N.getString1("slapw-error-argument-missing",
                            "OLD_INST_PATH");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw new NullPointerException();
        }
        _oldSchemaDir = new File(_oldInstancePath,
                CONFIG_DIRECTORY + File.separator +
                        SCHEMA_DIRECTORY);
    }

    /**
     * This method returns new instance schema directory.
     *
     * @return _newSchemaDir the new instance schema directory
     */
    protected File getNewSchemaDir() {
        return _newSchemaDir;
    }

    /**
     * This method builds the new instance schema directory.
     */
    protected void buildNewSchemaDir() {
        if (_newInstancePath == null) {
            String errorMsg =
                    I18N.getString1("slapw-error-argument-missing",
                            "NEW_INST_PATH");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw new NullPointerException();
        }
        _newSchemaDir = new File(_newInstancePath,
                CONFIG_DIRECTORY + File.separator +
                        SCHEMA_DIRECTORY);
    }

    /**
     * This method returns old instance alias directory.
     *
     * @return _oldAliasDir the old instance alias directory
     */
    protected File getOldAliasDir() {
        return _oldAliasDir;
    }

    /**
     * This method returns old instance security cert database file.
     *
     * @return _oldCertDbFile the old instance cert8 database file
     */
    protected File getOldCertDbFile() {
        return _oldCertDbFile;
    }

    /**
     * This method returns old instance cert8.dir directory.
     *
     * @return _oldCert8Dir the cert8.dir directory
     */
    protected File getOldCert8Dir() {
        return _oldCert8Dir;
    }

    /**
     * This method returns old instance security cert7 database file.
     *
     * @return _oldCert7DbFile the cert7 database file
     */
    protected File getOldCert7DbFile() {
        return _oldCert7DbFile;
    }

    /**
     * This method returns old instance security key database file.
     *
     * @return _oldKeyDbFile the key database file (key3.db)
     */
    protected File getOldKeyDbFile() {
        return _oldKeyDbFile;
    }

    /**
     * This method returns old instance security pin TXT file.
     *
     * @return _oldPinTxtFile the pin text file (Certificate database pin file)
     */
    protected File getOldPinTxtFile() {
        return _oldPinTxtFile;
    }

    /**
     * This method returns old instance security secmod DB file.
     *
     * @return _oldSecmodDbFile the secmod database file
     */
    protected File getOldSecmodDbFile() {
        return _oldSecmodDbFile;
    }

    /**
     * This method returns old instance security secmodule DB file.
     *
     * @return _oldSecmoduleDbFile the secmodule database file
     */
    protected File getOldSecmoduleDbFile() {
        return _oldSecmoduleDbFile;
    }

    /**
     * This method returns old instance security certmap.conf file.
     *
     * @return _oldCertmapConfFile the certmap.conf file
     */
    protected File getOldCertmapConfFile() {
        return _oldCertmapConfFile;
    }

    /**
     * This method initializes the old configuration of the "Alias"
     * subdirectory of the original instance.
     */
    protected void buildOldSecurityFiles() {
        String oldInstanceName = null;
        File oldCertmapConfDir = null;
        if (_oldInstancePath == null) {
            String errorMsg =
                    I18N.getString1("slapw-error-argument-missing",
                            "OLD_INST_PATH");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw new NullPointerException();
        }
        // Old security files are looked up next to the instance, not inside it. An old instance
        // /srv/slapd-a gives /srv/alias/slapd-a-cert8.db and /srv/shared/config/certmap.conf.
        oldInstanceName = _oldInstancePath.getName();
        // Get the old instance alias directory
        _oldAliasDir =
                new File(_oldInstancePath.getParentFile(), ALIAS_DIRECTORY);
        // Get the old instance <instance>-cert8.db
        _oldCertDbFile =
                new File(_oldAliasDir, oldInstanceName + "-cert8.db");
        // Get the old instance cert8.dir
        _oldCert8Dir =
                new File(_oldAliasDir, CERT8_DIR);
        // Get the old instance <instance>-cert7.db
        _oldCert7DbFile =
                new File(_oldAliasDir, oldInstanceName + "-cert7.db");
        // Get the old instance <instance>-key3.db
        _oldKeyDbFile =
                new File(_oldAliasDir, oldInstanceName + "-key3.db");
        // Get the old instance <instance>-pin.txt
        _oldPinTxtFile =
                new File(_oldAliasDir, oldInstanceName + "-pin.txt");
        // Get the old instance secmod.db
        _oldSecmodDbFile =
                new File(_oldAliasDir, SECMOD_DB_FILE);
        // Get the old instance secmodule.db       
        _oldSecmoduleDbFile =
                new File(_oldAliasDir, SECMODULE_DB_FILE);
        // Get the old instance certmap.conf
        oldCertmapConfDir =
                new File(_oldInstancePath.getParentFile(), OLD_CERTMAP_CONF_DIR);
        _oldCertmapConfFile =
                new File(oldCertmapConfDir, CERTMAP_CONF_FILE);
    }

    /**
     * This method returns new instance alias directory.
     *
     * @return _newAliasDir the new instance alias directory
     */
    protected File getNewAliasDir() {
        return _newAliasDir;
    }

    /**
     * This method returns new instance security cert database file.
     *
     * @return _newCertDbFile the new instance cert database file
     */
    protected File getNewCertDbFile() {
        return _newCertDbFile;
    }

    /**
     * This method returns new instance security key database file.
     *
     * @return _newKeyDbFile the key database file (key3.db)
     */
    protected File getNewKeyDbFile() {
        return _newKeyDbFile;
    }

    /**
     * This method returns new instance security keydb pin TXT file.
     *
     * @return _newPinTxtFile the pin text file (Certificate database pin file)
     */
    protected File getNewPinTxtFile() {
        return _newPinTxtFile;
    }

    /**
     * This method returns new instance security secmod DB file.
     *
     * @return _newSecmodDbFile the secmod database file
     */
    protected File getNewSecmodDbFile() {
        return _newSecmodDbFile;
    }

    /**
     * This method returns new instance security certmap.conf file.
     *
     * @return _newCertmapConfFile the certmap.conf file
     */
    protected File getNewCertmapConfFile() {
        return _newCertmapConfFile;
    }

    /**
     * This method initializes the "Alias" subdirectory files of the
     * new instance.
     */
    protected void buildNewSecurityFiles() {
        if (_newInstancePath == null) {
            String errorMsg =
                    I18N.getString1("slapw-error-argument-missing",
                            "NEW_INST_PATH");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw new NullPointerException();
        }
        // Get the new instance alias directory
        _newAliasDir =
                new File(_newInstancePath, ALIAS_DIRECTORY);
        // Get the new instance slapd-cert8.db file
        _newCertDbFile =
                new File(_newAliasDir, NEW_CERT_DB_FILE);
        // Get the new instance slapd-key3.db file
        _newKeyDbFile =
                new File(_newAliasDir, NEW_KEY_DB_FILE);
        // Get the new instance slapd-pin.txt file
        _newPinTxtFile =
                new File(_newAliasDir, NEW_PIN_TXT_FILE);
        // Get the new instance secmod.db file
        _newSecmodDbFile =
                new File(_newAliasDir, SECMOD_DB_FILE);
        // Get the new instance certmap.conf
        _newCertmapConfFile =
                new File(_newAliasDir, CERTMAP_CONF_FILE);
    }

    /**
     * This method returns the Keydb password file used by migration subcommands.
     *
     * @return _newKeyDbPwdFile the keydb pwd file
     */
    protected File getNewKeyDbPwdFile() {
        return _newKeyDbPwdFile;
    }

    /**
     * This method returns the file processed during PK12 export and import operations.
     *
     * @return _pk12File the file containing the instance certificate database information
     */
    protected File getPk12File() {
        return _pk12File;
    }

    /**
     * This method returns the PK12 password file used during cert database
     * export and import phases.
     *
     * @return _pk12PwdFile the PK12 password file
     */
    protected File getPk12PwdFile() {
        return _pk12PwdFile;
    }

    /**
     * This method initializes the KeyDB pwd file used by
     * the migration methods.
     *
     * @param  filePath Keydb file PATH
     */
    protected void setNewKeyDbPwdFile(String filePath) {
        _newKeyDbPwdFile = new File(filePath);
    }

    /**
     * This method initializes the file processed during
     * PK12 export and import operations.
     *
     * @param  filePath the PATH argument containing the instance certificate database information
     */
    protected void setPk12File(String filePath) {
        _pk12File = new File(filePath);
    }

    /**
     * This method initializes the PK12 password file used during cert database
     * export and import phases.
     *
     * @param  filePath the PK12 password file PATH
     */
    protected void setPk12PwdFile(String filePath) {
        _pk12PwdFile = new File(filePath);
    }

    /**
     * This method returns original instance backend data files.
     *
     * @return _oldDbDir  main backend data files directory
     */
    protected File getOldDbDir() {
        return _oldDbDir;
    }

    /**
     * This method sets the original instance backend data files.
     */
    protected void buildOldDbDir() {
        if (_oldInstancePath == null) {
            String errorMsg =
                    I18N.getString1("slapw-error-argument-missing",
                            "OLD_INST_PATH");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw new NullPointerException();
        }
        _oldDbDir = new File(_oldInstancePath, DB_DIRECTORY);
    }

    /**
     * This method returns the original guardian file.
     *
     * @return _oldGuardianFile the old guardian file
     */
    protected File getOldGuardianFile() {
        return _oldGuardianFile;
    }

    /**
     * This method returns original instance backend database logs directory.
     *
     * @return _oldDbLogDir PATH to the original instance transaction log
     */
    protected File getOldDbLogDir() {
        return _oldDbLogDir;
    }

    /**
     * This method returns original instance backend database directory list.
     *
     * @return _oldDbDirList the list of old instance backend databases
     */
    protected File[] getOldDbDirList() {
        return _oldDbDirList;
    }

    /**
     * This method returns original instance changelog directory.
     *
     * @return _oldChangelogDir PATH to the original instance changelog files
     */
    protected File getOldChangelogDir() {
        return _oldChangelogDir;
    }

    /**
     * This method reads the old instance database paths from its
     * configuration and completes any missing old paths with defaults.
     */
    protected void buildOldDataFiles()
            throws Exception {
        try {
            // Paths configured in the old dse.ldif win. The checks below only fill in values that
            // are still null, missing or, for the two database directories, empty.
            setOldDbDirectories();
        } catch (Exception ex) {
            String newInstancePath =
                    getNewInstancePath().getAbsolutePath();
            String errorMsg =
                    I18N.getString1("slapw-error-cannot-retrieve-db-directories",
                            newInstancePath);
            displayNonVerboseErrorMessage(errorMsg, true, MIG_WARNING_LOG);
            throw ex;
        }
        // Tests if at least the above information has been previously set
        if (_oldDbDir == null ||
                !_oldDbDir.exists() ||
                !_oldDbDir.isDirectory() ||
                _oldDbDir.list().length == 0) {
            // Get old DB dir
            if (_oldInstancePath == null) {
                String errorMsg =
                        I18N.getString1("slapw-error-argument-missing",
                                "OLD_INST_PATH");
                displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
                throw new NullPointerException();
            }
            _oldDbDir = new File(_oldInstancePath, DB_DIRECTORY);
        }
        if (_oldDbLogDir == null ||
                !_oldDbLogDir.exists() ||
                !_oldDbLogDir.isDirectory() ||
                _oldDbLogDir.list().length == 0) {
            // Note : same directory for database and database logs
            _oldDbLogDir = _oldDbDir;
        }
        // Backend directories found in dse.ldif take precedence. Only when none were configured
        // are the subdirectories of the database directory used, and a listing failure leaves the
        // list null with a warning.
        if (_oldDbDirList == null) {
            // Get instance database directories list
            try {
                _oldDbDirList = listDirectories(_oldDbDir);
            } catch (Exception Ex) {
                String errorMsg =
                        I18N.getString1("slapw-error-cannot-list-db-directories",
                                _oldDbDir.getAbsolutePath());
                displayNonVerboseErrorMessage(errorMsg, true, MIG_WARNING_LOG);
            }
        }
        if (_oldChangelogDir == null ||
                !_oldChangelogDir.exists() ||
                !_oldChangelogDir.isDirectory()) {
            // Get the old instance changelog
            if (_oldInstancePath == null) {
                String errorMsg =
                        I18N.getString1("slapw-error-argument-missing",
                                "OLD_INST_PATH");
                displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
                throw new NullPointerException();
            }
            _oldChangelogDir =
                    new File(_oldInstancePath, CHANGELOG_DIRECTORY);
        }
        // Get old guardian file
        _oldGuardianFile = new File(_oldDbDir, DB_GUARDIAN_FILE);
    }


    /**
     * This method returns new instance backend data directory.
     *
     * @return _newDbDir backend data files PATH
     */
    protected File getNewDbDir() {
        return _newDbDir;
    }

    /**
     * This method sets the new instance backend data directory.
     */
    protected void buildNewDbDir() {
        if (_newInstancePath == null) {
            String errorMsg =
                    I18N.getString1("slapw-error-argument-missing",
                            "NEW_INST_PATH");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw new NullPointerException();
        }
        _newDbDir = new File(_newInstancePath, DB_DIRECTORY);
    }


    /**
     * This method returns the new guardian file.
     *
     * @return _newGuardianFile the new guardian file
     */
    protected File getNewGuardianFile() {
        return _newGuardianFile;
    }

    /**
     * This method returns the new DBVERSION file.
     *
     * @return _newDbVersionFile the new DBVERSION file
     */
    protected File getNewDbVersionFile() {
        return _newDbVersionFile;
    }

    /**
     * This method initializes the new instance backend data files.
     */
    protected void buildNewDataFiles() {
        if (_newInstancePath == null) {
            String errorMsg =
                    I18N.getString1("slapw-error-argument-missing",
                            "NEW_INST_PATH");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw new NullPointerException();
        }
        _newDbDir = new File(_newInstancePath, DB_DIRECTORY);
        _newGuardianFile = new File(_newDbDir, DB_GUARDIAN_FILE);
        _newDbVersionFile = new File(_newDbDir, DBVERSION_FILE);
    }

    /**
     * This method initializes the old instance files and folders needed
     * by the sub-command. Does nothing by default.
     */
    protected void buildOldInstancePaths()
            throws Exception {
    }

    /**
     * This method initializes the new instance files and folders needed
     * by the sub-command. Does nothing by default.
     */
    protected void buildNewInstancePaths() {
    }

    /**
     * This method returns true if the current user is denoted as root.
     *
     * @return result true if current user is root
     */
    protected boolean isRunningAsRoot() {
        boolean result = false;
        // Root is decided from the user.name system property alone, compared exactly with "root".
        String uid = System.getProperty("user.name");
        if (uid.equals("root"))
            result = true;

        return result;
    }

    /**
     * This method is used to copy a directory including inner files and directories.
     *
     * @param fromDir the source directory
     * @param toDir the target copy directory
     * @param backUp true if existing directories must be backed up
     * @return result 0 on success, 125 if one copy failed
     */
    public int dirCopy(File fromDir, File toDir, boolean backUp)
            throws Exception {
        int result = 0;
        if (fromDir != null && fromDir.exists() &&
                fromDir.isDirectory() && toDir != null &&
                toDir.exists() && toDir.isDirectory()) {
            File[] files = fromDir.listFiles();
            String dirName = fromDir.getName();
            // Create new target directory
            File newDir = new File(toDir, dirName);
            // mkdir returning false is taken to mean the target directory already existed. Backups
            // are then requested only inside such a directory, because only there can copied files
            // overwrite existing ones.
            boolean dirExists = !newDir.mkdir();
            // Copy all directory files and subdirectories
            for (int i = 0;
                 result == 0 && i < files.length;
                 i++) {
                File file = files[i];
                if (file.isDirectory())
                    result = dirCopy(file, newDir, (backUp && dirExists));
                else
                    result = fileCopy(file, newDir, (backUp && dirExists));
            }
            return result;
        } else
            return 125;
    }

    /**
     * This method is used to copy a file to an existing directory or file.
     *
     * @param from the source file
     * @param to the target directory or file
     * @param backUp true if existing file must be backed up
     * @return result 0 on success, 125 on failure
     */
    public int fileCopy(File from, File to, boolean backUp)
            throws Exception {
        FileInputStream fromInput = null;
        FileOutputStream toOutput = null;
        File newFile = null;
        byte[] inputBytes = null;
        int result = 0;
        if (from != null && from.isFile() &&
                to != null) {
            try {
                // Open files
                fromInput = new FileInputStream(from);

                // Copy file content
                inputBytes = new byte[BUFFER_SIZE];
                int bytesRead = 0;
                // When to is an existing directory, the file keeps its name inside it. Otherwise
                // to is the target file itself.
                if (to.isDirectory()) {
                    // Defines new file
                    String fileName = from.getName();
                    newFile = new File(to, fileName);
                } else
                    newFile = to;
                // The existing target is renamed to <name>.bak before being recreated. The return
                // value of fileBackUp is ignored, so a failed rename does not stop the copy.
                if (newFile.exists() && backUp)
                    fileBackUp(newFile);
                // Create new target file
                newFile.createNewFile();
                // Opened without append, so any existing content of the target is replaced.
                toOutput = new FileOutputStream(newFile, false);
                String progressMsg =
                        " " +
                                I18N.getString2
                                        ("slapw-prog-copy-file",
                                                from.getAbsolutePath(),
                                                newFile.getAbsolutePath()) +
                                " ..... ";
                displayVerboseProgressMessage(progressMsg, true);
                while ((bytesRead = fromInput.read(inputBytes)) >= 0)
                    toOutput.write(inputBytes, 0, bytesRead);

                // Close files
                fromInput.close();
                toOutput.close();
            }
            // Cannot open one of the files
            catch (FileNotFoundException fnfEx) {
                String failedMsg = I18N.getString("slapw-prog-failed");
                displayVerboseMessage(failedMsg, true, MIG_ERROR_LOG);
                String filePath;
                // fromInput is still null only if opening the source failed. Otherwise the target
                // could not be opened, and its path is reported.
                if (fromInput == null)
                    filePath = from.getAbsolutePath();
                else
                    filePath = newFile.getAbsolutePath();
                String errorMsg =
                        " " +
                                I18N.getString1("slapw-error-file-not-found",
                                        filePath);
                displayVerboseErrorMessage(errorMsg, true, MIG_ERROR_LOG);
                result = 125;
            }
            // Cannot read/Write one of the files
            catch (IOException ioEx) {
                String failedMsg = I18N.getString("slapw-prog-failed");
                displayVerboseMessage(failedMsg, true, MIG_ERROR_LOG);
                String msg = ioEx.getMessage();
                String errorMsg =
                        " " +
                                I18N.getString1("slapw-error-copy-file-failed",
                                        msg);
                displayVerboseErrorMessage(errorMsg, true, MIG_ERROR_LOG);
                result = 125;
            }
            if (result == 0) {
                String doneMsg = I18N.getString("slapw-prog-done");
                displayVerboseMessage(doneMsg, false, MIG_INFO_LOG);
            }

            return result;
        } else
            return 125;
    }

    /**
     * This method is used to back up a file by renaming it with a ".bak" suffix.
     *
     * @param file the file to back up
     * @return newFile the backup file, or null on failure
     */
    public File fileBackUp(File file) throws Exception {
        String filePath = null;
        String newFilePath = null;
        File newFile = null;
        int result = 0;

        if (file != null &&
                file.isFile()) {
            // Defines new file
            filePath = file.getAbsolutePath();
            // The backup is the absolute path with ".bak" appended, for example
            // /x/migration_status becomes /x/migration_status.bak.
            newFilePath = filePath + ".bak";
            newFile = new File(newFilePath);
            if (newFile != null) {
                String progressMsg =
                        " " +
                                I18N.getString1("slapw-prog-backup-file",
                                        filePath)
                                + " ..... ";
                displayVerboseProgressMessage(progressMsg, true);
                boolean rc = file.renameTo(newFile);
                if (!rc) {
                    displayVerboseMessage(FAILED_MSG, true, MIG_ERROR_LOG);
                    // null means either the rename failed or the argument is not an existing
                    // regular file. Callers must test for null.
                    return null;
                } else
                    displayVerboseMessage(DONE_MSG, false, MIG_INFO_LOG);
            }
            return newFile;
        } else
            return null;
    }


    /**
     * This method is used to compare two files.
     *
     * @param file1 the first file
     * @param file2 the second file
     * @return true if and only if both files have the same content
     */
    public boolean fileEquals(File file1, File file2)
            throws Exception {
        FileInputStream file1Input = null;
        FileInputStream file2Input = null;
        int byte1 = 0;
        int byte2 = 0;
        boolean result = true;
        try {
            // Open files
            file1Input = new FileInputStream(file1);
            file2Input = new FileInputStream(file2);

            // compare file content
            String progressMsg =
                    " " +
                            I18N.getString2("slapw-prog-compare-file",
                                    file1.getAbsolutePath(),
                                    file2.getAbsolutePath()) +
                            " ..... ";
            displayVerboseProgressMessage(progressMsg, true);
            // Reading stops at the first differing byte or at end of either file. A shorter file
            // compares unequal because -1 never matches a data byte.
            while (byte1 != -1 && byte2 != -1) {
                byte1 = file1Input.read();
                byte2 = file2Input.read();
                if (byte1 != byte2)
                    break;
            }
            // Close files
            file1Input.close();
            file2Input.close();
        }
        // Cannot open one of the files
        catch (FileNotFoundException fnfEx) {
            String failedMsg = I18N.getString("slapw-prog-failed");
            displayVerboseMessage(failedMsg, true, MIG_ERROR_LOG);
            String filePath;
            if (file1Input == null)
                filePath = file1.getAbsolutePath();
            else
                filePath = file2.getAbsolutePath();
            String errorMsg =
                    " " +
                            I18N.getString1("slapw-error-file-not-found",
                                    filePath);
            displayVerboseErrorMessage(errorMsg, true, MIG_ERROR_LOG);
            throw fnfEx;
        }
        // Cannot read/Write one of the files
        catch (IOException ioEx) {
            String failedMsg = I18N.getString("slapw-prog-failed");
            displayVerboseMessage(failedMsg, true, MIG_ERROR_LOG);
            String msg = ioEx.getMessage();
            String errorMsg =
                    " " +
                            I18N.getString1("slapw-error-compare-file-failed",
                                    msg);
            displayVerboseErrorMessage(errorMsg, true, MIG_ERROR_LOG);
            throw ioEx;
        }
        if (byte1 != byte2) {
            String nonequalMsg = I18N.getString("slapw-prog-compare-non-equal");
            displayVerboseMessage(nonequalMsg, true, MIG_INFO_LOG);
            result = false;
        } else {
            String equalMsg = I18N.getString("slapw-prog-compare-equal");
            displayVerboseMessage(equalMsg, true, MIG_INFO_LOG);
            result = true;
        }
        return result;
    }

    public File[] listDirectories(File directory)
            throws Exception {
        ArrayList directoryList = new ArrayList();
        if (directory != null &&
                directory.isDirectory()) {
            File[] directoryContents = directory.listFiles();
            // null is returned for a path that is not a directory or cannot be listed, and an
            // empty array for a directory without subdirectories. Only direct children are
            // returned.
            if (directoryContents == null)
                return null;
            for (int i = 0; i < directoryContents.length; i++) {
                File file = directoryContents[i];
                if (file.isDirectory()) {
                    directoryList.add(file);
                }
            }
            // Copy the list content into an array
            File[] directories = new File[directoryList.size()];
            directoryList.toArray(directories);
            return directories;
        } else
            return null;
    }

    protected void dumpLdifEntry(OutputStream output,
                                 LDIFRecord ldifEntry,
                                 boolean foldLines)
            throws Exception {
        LDIFWriter entryWriter = null;
        try {
            // One LDIFWriter is kept per output stream, so consecutive entries go through the same
            // PrintWriter. OutputStream does not override equals, so the lookup is by object
            // identity. foldLines takes effect only on the first call for a given stream.
            if (_ldifWriterOutputMap.containsKey(output)) {
                entryWriter = (LDIFWriter) _ldifWriterOutputMap.get(output);
            } else {
                entryWriter =
                        new LDIFWriter(new PrintWriter(output), false, ":",
                                foldLines /* fold lines*/, false);
                _ldifWriterOutputMap.put(output, entryWriter);
            }
        } catch (Exception e) {
            String errorMsg =
                    I18N.getString1("slapw-error-cannot-write-ldif-entry",
                            ldifEntry.getDN());
            displayVerboseErrorMessage(errorMsg, true, MIG_ERROR_LOG);
            throw e;
        }
        // Reached only when a writer was found or created. A failure while creating it is logged
        // and rethrown above.
        entryWriter.printEntry(ldifEntry);
    }

    protected String getPassword(String errorMsg,
                                 String pwdSubject,
                                 boolean confirm)
            throws IOException {
        String password = null;
        // In case of non interative mode, display error message
        if (isNonInteractiveRequested()) {
            // In non-interactive mode the caller's error message is shown instead of a prompt, and
            // null is returned. Callers treat null as "cannot proceed".
            displayNonVerboseErrorMessage(errorMsg,
                    false,
                    MIG_INFO_LOG);
            password = null;
        }
        // Get the pwd from user
        else {
            if (pwdSubject == null)
                pwdSubject = "";  // Means no specialization
            String prompt;
            int tryAgain;
            if (confirm) {
                prompt =
                        I18N.getString1("slapw-interactive-ask-pwd-choose",
                                pwdSubject);
                tryAgain = 2;
            } else {
                prompt =
                        I18N.getString1("slapw-interactive-ask-pwd-enter",
                                pwdSubject);
                tryAgain = 1;
            }
            // The array is filled from the top index down. With confirm, the first entry lands in
            // userInput[1] and the confirmation in userInput[0]. Without confirm, the single entry
            // lands in userInput[0]. In both cases the result is read from index 0.
            String[] userInput = new String[tryAgain];
            while (tryAgain != 0) {
                try {
                    // A null or empty entry leaves tryAgain unchanged, so the same prompt is shown
                    // again. Only a non-empty entry moves to the confirmation prompt.
                    userInput[tryAgain - 1] =
                            PasswordUtils.getPassword(prompt);
                    // Ask again if nothing was entered
                    if (userInput[tryAgain - 1] != null &&
                            userInput[tryAgain - 1].length() > 0) {
                        prompt =
                                I18N.getString1("slapw-interactive-confirm-pwd",
                                        pwdSubject);
                        tryAgain--;
                    }
                    // Manage confirmation error
                    if (tryAgain == 0 && confirm && !userInput[0].equals(userInput[1])) {
                        String msg =
                                I18N.getString("slapw-interactive-mismatch_pwd");
                        displayNonVerboseErrorMessage(msg,
                                false,
                                MIG_INFO_LOG);
                        // A mismatch between the two entries restarts the whole choose-and-confirm
                        // cycle from the first prompt.
                        tryAgain = 2;
                        prompt =
                                I18N.getString1("slapw-interactive-ask-pwd-choose",
                                        pwdSubject);
                    }
                } catch (IOException e) {
                    // A read failure ends the loop. If it happens before any accepted entry,
                    // userInput[0] is still null and null is returned.
                    tryAgain = 0;
                    password = null;
                }
            }
            password = userInput[0];
        }
        return password;
    }

    protected String setPwdInFile(String newPwd)
            throws IOException {
        // Null input yields null, so callers can pass an unread password straight through and test
        // the result once.
        if (newPwd == null)
            return null;
        // Build the temporary file used to store password
        String tmpDir = System.getProperty("java.io.tmpdir");
        if (tmpDir == null)
            tmpDir = "/tmp";
        File pwdFile = null;
        try {
            // Create a new file with a unique random name, readable by the owner only
            pwdFile = File.createTempFile("dsmig.", null, new File(tmpDir));
            // All read and write rights are first removed for everyone, then given back to the
            // owner only. This happens before the password is written, so the content never sits
            // in a file with wider rights. Swapping the two calls of a pair would leave the file
            // unreadable to its owner.
            pwdFile.setReadable(false, false);
            pwdFile.setReadable(true, true);
            pwdFile.setWritable(false, false);
            pwdFile.setWritable(true, true);
            FileWriter fileWriter = new FileWriter(pwdFile);
            fileWriter.write(newPwd);
            fileWriter.close();
        } catch (IOException e) {
            String errorMsg = I18N.getString("slapw-error-cannot-set-pwd-in-file");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            if (pwdFile != null)
                pwdFile.delete();
            throw e;
        }

        // Makes sure to delete that file on normal VM exit.
        pwdFile.deleteOnExit();
        return pwdFile.getPath();
    }

    /**
     * This method is used to perform the whole environment set up, the one
     * that is common to every slapw sub-command.
     *
     * @return result code
     */
    protected int performSetup()
            throws Exception {
        int result = 0;

        // First the initializations that use to have PATHs/files 
        try {
            // The order matters. The operands must be read before any build method, which throws
            // NullPointerException while its instance path is null. Any exception here, including
            // too few operands, aborts with 125.
            getInstancePathOperands();
            buildOldInstancePaths();
            buildNewInstancePaths();
            buildMigrationFiles();
        } catch (NullPointerException npEx) {
            // Abort
            result = 125;
        } catch (Exception e) {
            // Abort
            result = 125;
        }

        // Then common option values check
        if (result == 0)
            result = validateOptionValuesType();

        // Then setup the migration environment 
        if (result == 0)
            result = setupMigrationEnvironment();

        if (result != 0) {
            String errorMsg = I18N.getString("slapw-error-migration-init-failed");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
        }
        return result;
    }

    /**
     * This method ensures that the environment required for migration
     * is correctly set.
     * This consists in checking that the instances exists, that migration files
     * exist and than the migration status is well set.
     * This method is called by performSetup.
     *
     * @return result an integer whose value reflects the execution status
     */
    protected int setupMigrationEnvironment()
            throws Exception {
        // A null old path skips the existence check. A non-null path that does not exist returns
        // RESULT_ENTITY_DOES_NOT_EXIST (4).
        File oldInstance = getOldInstancePath();
        // This is null unless the subcommand called buildOldPidFile, in which case the
        // running-instance check is skipped. An existing pid file returns
        // RESULT_INVALID_ENTITY_STATE (6).
        File oldPidFile = getOldPidFile();
        boolean createdStatusFile = false;
        int result = 0;
        // If the old instance does not exist : nothing to do

        if (oldInstance != null &&
                !oldInstance.exists()) {
            String errorMsg =
                    I18N.getString1("slapw-error-no-instance",
                            oldInstance.getAbsolutePath());
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            errorMsg = I18N.getString("slapw-error-nothing-to-migrate");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            return RESULT_ENTITY_DOES_NOT_EXIST;
        }
        // If old instance is running : cannot launch migration.
        if (oldPidFile != null &&
                oldPidFile.exists()) {
            String errorMsg =
                    I18N.getString1("slapw-error-instance-not-stopped",
                            oldInstance.getAbsolutePath());
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            errorMsg =
                    I18N.getString("slapw-error-cannot-proceed-with-running-old-instance");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            errorMsg =
                    I18N.getString1("slapw-error-check-clean-shutdown",
                            oldInstance.getAbsolutePath());
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            return RESULT_INVALID_ENTITY_STATE;
        }
        // If new instance does not exist, create it
        File newInstance = getNewInstancePath();
        if (!newInstance.exists()) {
            String infoMsg =
                    I18N.getString1("slapw-info-no-instance",
                            newInstance.getAbsolutePath());
            displayNonVerboseMessage(infoMsg, false, MIG_INFO_LOG);
            // A missing new instance is created before the migration directory, because that
            // directory lives inside it.
            result = createNewInstance();
            if (result != 0)
                return result;
        }
        // Create migration directory
        File migrationDir = getMigrationDir();
        // The log and status files are created only together with a new migration directory. An
        // existing directory is assumed to hold them already.
        if (!migrationDir.exists()) {
            if (!migrationDir.mkdir()) {
                String errorMsg = I18N.getString("slapw-error-cannot-create-migration-dir");
                displayVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
                result = 125;
            }
            // In case of failure to create migration directory, return
            if (result != 0)
                return result;
            // Create required migration files
            File migrationLogFile = getMigrationLogFile();
            File migrationStatusFile = getMigrationStatusFile();
            try {
                migrationLogFile.createNewFile();
                // This is true only when this run created the status file. In that case a fresh
                // MigrationStatus is written; otherwise an existing status is loaded.
                createdStatusFile = migrationStatusFile.createNewFile();
            } catch (IOException ioEx) {
                String msg = ioEx.getMessage();
                String errorMsg =
                        I18N.getString("slapw-error-cannot-create-migration-files") +
                                " " + msg;
                displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
                result = 125;
            }
        }
        // Check migration status file in case of logs dir exists
        // to decide if it is a previous run continuation
        if (result == 0) {
            File migrationStatusFile = getMigrationStatusFile();
            try {
                if (createdStatusFile) {
                    String oldInstancePath = null;
                    String newInstancePath = null;
                    if (oldInstance != null)
                        oldInstancePath = oldInstance.getAbsolutePath();
                    if (newInstance != null)
                        newInstancePath = newInstance.getAbsolutePath();
                    // Needs to create a new migration status
                    _migrationStatus =
                            new MigrationStatus(oldInstancePath, newInstancePath);
                    // Writes migration status file on disk
                    FileOutputStream migStatusFileOutput =
                            new FileOutputStream(migrationStatusFile, false);
                    _migrationStatus.toFile(migStatusFileOutput);
                } else {
                    if (migrationStatusFile.exists()) {
                        // Need to load the migration status from existing file
                        _migStatusFileInput =
                                new FileInputStream(migrationStatusFile);
                        // An old instance path of "UNKNOWN" stored in the status is replaced with
                        // the current operand.
                        _migrationStatus =
                                MigrationStatus.getInstance(_migStatusFileInput);
                        // Check if old instance path is unknown.
                        // If yes, update it.
                        if (_migrationStatus.getOldInstancePath().equals("UNKNOWN") &&
                                oldInstance != null)
                            _migrationStatus.setOldInstancePath(oldInstance.getAbsolutePath());
                        // Renaming the status file to migration_status.bak takes it off disk for
                        // the rest of the run. perform() then either writes a fresh status file on
                        // success or renames this backup back on failure. Either way, the status
                        // file is never half-written.
                        _statusBackUpFile = fileBackUp(migrationStatusFile);
                    } else {
                        // This branch is reached only when the status file is missing but a .bak
                        // from an earlier run is still there. That run ended between the backup
                        // rename and the restore. The backup is loaded and adopted as
                        // _statusBackUpFile, so it is restored again if this run fails too.
                        File statusBackUpFile =
                                new File(migrationDir, MIGRATION_STATUS_BACKUP_FILE);
                        if (statusBackUpFile.exists()) {
                            // Need to load the migration status from existing file
                            _migStatusFileInput =
                                    new FileInputStream(statusBackUpFile);
                            _migrationStatus =
                                    MigrationStatus.getInstance(_migStatusFileInput);
                            _statusBackUpFile = statusBackUpFile;
                        }
                    }
                }
            } catch (FileNotFoundException fnfEx) {
                String fileName = migrationStatusFile.getAbsolutePath();
                String errorMsg =
                        I18N.getString1("slapw-error-cannot-open-file",
                                fileName);
                displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
                result = 125;
            }
        }
        // No status at all, neither created, loaded nor recovered from the backup, aborts setup
        // with 125.
        if (_migrationStatus == null) {
            String errorMsg = I18N.getString("slapw-error-cannot-load-migration-status");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            result = 125;
        }
        return result;

    }


    protected int createNewInstance()
            throws Exception {
        int result = 0;
        // Create the new instance 
        SlapxCmd slapxCreate = new SlapxCmd("create");
        File newInstance = getNewInstancePath();
        String newInstancePath = newInstance.getAbsolutePath();
        String newInstancePort = getNewInstancePort();
        String newInstanceSecurePort = getNewInstanceSecurePort();
        String newInstanceRootDn = getNewInstanceRootDn();
        if (newInstanceRootDn == null)
            return 125;
        // The new instance is created with the old root DN and a file holding the old
        // nsslapd-rootpw value. Without that file there is nothing to pass to -w, so 125 is
        // returned before slapx runs.
        String newInstanceRootPwdFile = getNewInstanceRootPwdFile();
        // Cannot create the instance without a root password file
        if ((newInstanceRootDn != null)
                && (newInstanceRootPwdFile == null)) {
            return 125;
        }
        try {
            String progressMsg = I18N.getString1("slapw-prog-create-instance", newInstancePath) +
                    " ..... ";
            displayNonVerboseProgressMessage(progressMsg,
                    false);  // No line feed at the end
            // Slapx create -p -P -D -w <pwdfile> --no-pwd-hashing <instance_path>
            slapxCreate.addArg("-p");
            slapxCreate.addArg(newInstancePort);
            slapxCreate.addArg("-P");
            slapxCreate.addArg(newInstanceSecurePort);
            slapxCreate.addArg("-D");
            slapxCreate.addArg(newInstanceRootDn);
            slapxCreate.addArg("-w");
            slapxCreate.addArg(newInstanceRootPwdFile);
            // --no-pwd-hashing is passed with the value copied unchanged from nsslapd-rootpw.
            slapxCreate.addArg("--no-pwd-hashing");
            slapxCreate.addArg(newInstancePath);
            slapxCreate.run();
            // Add a line feed only if the run has completed successfully,
            // i.e. if no exception was thrown
            displayNonVerboseMessage(DONE_MSG,
                    false, MIG_INFO_LOG);
            if (isVerboseModeRequired()) {
                String infoMsg =
                        " " + I18N.getString("slapw-info-new-instance-created") +
                                ":\n" +
                                " " + I18N.getString1("slapw-info-new-instance-path",
                                newInstancePath) + "\n" +
                                " " + I18N.getString1("slapw-info-new-instance-port",
                                newInstancePort) + "\n" +
                                " " + I18N.getString1("slapw-info-new-instance-secureport",
                                newInstanceSecurePort) + "\n" +
                                " " + I18N.getString1("slapw-info-new-instance-rootdn",
                                newInstanceRootDn);
                displayVerboseMessage(infoMsg, false, MIG_INFO_LOG);
            }
        } catch (AdmCmdErrorException x) {
            displayNonVerboseMessage(FAILED_MSG,
                    false, MIG_INFO_LOG);
            String errorMsg = I18N.getString2("slapw-error-exit-with-error",
                    SlapxCmd.getSlapxPath(),
                    String.valueOf(x.getExitCode()));
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            result = 125;
        } catch (AdmCmdCrashException x) {
            // A slapx crash rethrows its cause. A slapx error exit is reported and becomes 125.
            Exception ex = (Exception) x.getCause();
            displayNonVerboseMessage(FAILED_MSG,
                    false, MIG_INFO_LOG);
            String errorMsg =
                    I18N.getString1("slapw-error-check-installation",
                            SlapxCmd.getSlapxPath());
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw ex;
        }
        return result;
    }


    protected int startNewInstance()
            throws Exception {
        // Start the new instance    
        File newInstance = getNewInstancePath();
        File keydbPwdFile = getNewKeyDbPwdFile();
        String newInstancePath = newInstance.getAbsolutePath();
        int result = 0;
        try {
            // The certificate database password is passed to start only when the old instance has
            // a cert8 or cert7 database. On top of that, either this is migrate-security, or step
            // 8 is recorded as done and the new alias directory has no slapd-pin.txt. Otherwise
            // the plain start below is used.
            File pinTxtFile = new File(getNewInstancePath(),
                    ALIAS_DIRECTORY + File.separator + NEW_PIN_TXT_FILE);
            File oldInstance = getOldInstancePath();
            String oldInstanceName = oldInstance.getName();
            File oldAliasDir =
                    new File(oldInstance.getParentFile(), ALIAS_DIRECTORY);
            File oldCert8DbFile =
                    new File(oldAliasDir, oldInstanceName + "-cert8.db");
            File oldCert7DbFile =
                    new File(oldAliasDir, oldInstanceName + "-cert7.db");
            // Decide whether the certificate database password is needed to start
            if ((getName().equals(CMD_MIGRATE_SECURITY) ||
                    (_migrationStatus.isMigrationDone(8) &&
                            !(pinTxtFile != null &&
                                    pinTxtFile.exists()))) &&
                    (oldCert8DbFile.exists() ||
                            oldCert7DbFile.exists())) {
                // Slapx start -W <passwordfile> <path_to_new_inst_dir>
                SlapxCmd slapxStart = new SlapxCmd("start");
                String keydbPwdFilePath = null;
                if (keydbPwdFile != null &&
                        keydbPwdFile.exists())
                    keydbPwdFilePath = keydbPwdFile.getAbsolutePath();
                else {
                    // No data available, from now on, need to ask the end user.
                    String pwdSubject = I18N.getString("slapw-interactive-certdb-pwd");
                    String errorMsg =
                            I18N.getString2("slapw-error-mandatory-certdb-pin-file",
                                    "--no-inter",
                                    pwdSubject);
                    String pwd = getPassword(errorMsg, pwdSubject, false);
                    if (pwd != null)
                        keydbPwdFilePath = setPwdInFile(pwd);
                }
                // With no password file and no interactive answer, the start is not attempted and
                // 1 is returned, not 125.
                if (keydbPwdFilePath != null) {
                    slapxStart.addArg("-W");
                    slapxStart.addArg(keydbPwdFilePath);
                    slapxStart.addArg(newInstancePath);
                    String progressMsg =
                            I18N.getString1("slapw-prog-start-instance", newInstancePath) +
                                    " ..... ";
                    displayNonVerboseProgressMessage(progressMsg, true);
                    slapxStart.run();
                } else {
                    // Cannot go on without the password file
                    String pwdSubject = I18N.getString("slapw-interactive-certdb-pwd");
                    String errorMsg =
                            I18N.getString1("slapw-error-cannot-proceed-wo-pwd", pwdSubject);
                    displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
                    result = 1;
                }
            } else {
                // Slapx start <path_to_new_inst_dir>
                String progressMsg =
                        I18N.getString1("slapw-prog-start-instance", newInstancePath) +
                                " ..... ";
                displayNonVerboseProgressMessage(progressMsg, true);
                SlapxCmd.runStart(newInstancePath);
            }
        } catch (AdmCmdErrorException slapxEx) {
            int errorCode = slapxEx.getExitCode();
            switch (errorCode) {
                // Exit code 220 from slapx start is counted as success. Every other exit code
                // becomes 125.
                case 220:
                    result = 0;
                    break;

                default:
                    result = 125;
            }
        } catch (AdmCmdCrashException x) {
            // A crash is unwrapped and its cause rethrown, so callers see the underlying exception
            // rather than AdmCmdCrashException.
            Exception ex = (Exception) x.getCause();
            throw ex;
        }
        return result;
    }


    protected int stopNewInstance()
            throws Exception {
        File newInstance = getNewInstancePath();
        String newInstancePath = newInstance.getAbsolutePath();
        int result = 0;
        try {
            // Slapx stop <path_to_new_inst_dir>
            String progressMsg =
                    I18N.getString1("slapw-prog-stop-instance", newInstancePath) +
                            " ..... ";
            displayNonVerboseProgressMessage(progressMsg, true);
            SlapxCmd.runStop(newInstancePath, false);
        } catch (AdmCmdErrorException slapxEx) {
            int errorCode = slapxEx.getExitCode();
            switch (errorCode) {
                // Exit code 64 from slapx stop leaves result at 0. Any other exit code becomes
                // 125.
                case 64:
                    break;

                default:
                    result = 125;
            }
        } catch (AdmCmdCrashException x) {
            Exception ex = (Exception) x.getCause();
            throw ex;
        }
        return result;
    }

    /**
     * This method is used to export the instance certificate to the new instance
     * alias directory and update the _pk12File accordingly.
     *
     * @param certAlias The certificate alias.
     */
    protected void exportCert(String certAlias)
            throws Exception {
        SlapxCmd slapxExport = new SlapxCmd("export-cert");
        File exportCertFile =
                new File(getNewAliasDir(), certAlias + ".p12");
        File newInstance = getNewInstancePath();
        File keydbPwdFile = getNewKeyDbPwdFile();
        String exportCertFilePath = exportCertFile.getAbsolutePath();
        String newInstancePath = newInstance.getAbsolutePath();
        // Always use the same PK12 password, as this file is deleted on VM exit
        String exportCertPwdFilePath = setPwdInFile(PK12PWD);
        setPk12PwdFile(exportCertPwdFilePath);
        // The exported .p12 sits in the new alias directory only until the JVM exits normally.
        exportCertFile.deleteOnExit();
        try {
            String progressMsg =
                    I18N.getString2("slapw-prog-export-cert", certAlias, newInstancePath) +
                            " ..... ";
            displayVerboseProgressMessage(progressMsg, true);
            if (keydbPwdFile == null || !keydbPwdFile.exists()) {
                displayVerboseMessage(FAILED_MSG, true, MIG_ERROR_LOG);
                String pwdSubject = I18N.getString("slapw-interactive-old-certdb-pwd");
                String errorMsg =
                        I18N.getString1("slapw-error-cannot-proceed-wo-pwd",
                                pwdSubject);
                displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
                // Returning here skips setPk12File, so getPk12File keeps whatever value it had
                // before this call.
                return;
            }
            String keydbPwdFilePath = keydbPwdFile.getAbsolutePath();
            slapxExport.addArg("-W");
            slapxExport.addArg(keydbPwdFilePath);
            slapxExport.addArg("-o");
            slapxExport.addArg(exportCertFilePath);
            slapxExport.addArg("-O");
            slapxExport.addArg(exportCertPwdFilePath);
            slapxExport.addArg(newInstancePath);
            slapxExport.addArg(certAlias);
            slapxExport.run();
            displayVerboseMessage(DONE_MSG,
                    false, MIG_INFO_LOG);
        } catch (AdmCmdErrorException x) {
            displayVerboseMessage(FAILED_MSG,
                    true, MIG_ERROR_LOG);
            String errorMsg = I18N.getString2("slapw-error-exit-with-error",
                    SlapxCmd.getSlapxPath(),
                    String.valueOf(x.getExitCode()));
            displayNonVerboseErrorMessage(errorMsg, true, MIG_ERROR_LOG);
            throw x;
        } catch (AdmCmdCrashException x) {
            Exception ex = (Exception) x.getCause();
            displayVerboseMessage(FAILED_MSG,
                    true, MIG_ERROR_LOG);
            throw ex;
        }
        // _pk12File is updated only after slapx export-cert has returned without an exception.
        setPk12File(exportCertFilePath);
    }

    /**
     * This method is used to import the instance certificate into the new instance.
     *
     * @param importCertFile The certificate file to be imported.
     * @param certAlias The certificate alias.
     */
    protected void importCert(File importCertFile, String certAlias)
            throws Exception {
        SlapxCmd slapxImport = new SlapxCmd("import-cert");
        // This must be non-null, so exportCert (or setPk12PwdFile) has to run first. Otherwise
        // getAbsolutePath below throws NullPointerException.
        File importCertPwdFile = getPk12PwdFile();
        File newInstance = getNewInstancePath();
        File keydbPwdFile = getNewKeyDbPwdFile();
        String importCertFilePath = importCertFile.getAbsolutePath();
        String importCertPwdFilePath = importCertPwdFile.getAbsolutePath();
        String newInstancePath = newInstance.getAbsolutePath();
        try {
            String progressMsg =
                    I18N.getString2("slapw-prog-import-cert", certAlias, newInstancePath) +
                            " ..... ";
            displayVerboseProgressMessage(progressMsg, true);
            // Add the password file and the keydb password file.
            if (keydbPwdFile == null || !keydbPwdFile.exists()) {
                displayVerboseMessage(FAILED_MSG, true, MIG_ERROR_LOG);
                String pwdSubject = I18N.getString("slapw-interactive-old-certdb-pwd");
                String errorMsg =
                        I18N.getString1("slapw-error-cannot-proceed-wo-pwd",
                                pwdSubject);
                displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
                return;
            }
            String keydbPwdFilePath = keydbPwdFile.getAbsolutePath();
            slapxImport.addArg("-W");
            slapxImport.addArg(keydbPwdFilePath);
            slapxImport.addArg("-I");
            slapxImport.addArg(importCertPwdFilePath);
            slapxImport.addArg(newInstancePath);
            slapxImport.addArg(importCertFilePath);
            slapxImport.run();
            displayVerboseMessage(DONE_MSG,
                    false, MIG_INFO_LOG);
        } catch (AdmCmdErrorException x) {
            displayVerboseMessage(FAILED_MSG,
                    true, MIG_ERROR_LOG);
            String errorMsg = I18N.getString2("slapw-error-exit-with-error",
                    SlapxCmd.getSlapxPath(),
                    String.valueOf(x.getExitCode()));
            displayNonVerboseErrorMessage(errorMsg, true, MIG_ERROR_LOG);
            throw x;
        } catch (AdmCmdCrashException x) {
            Exception ex = (Exception) x.getCause();
            displayVerboseMessage(FAILED_MSG,
                    true, MIG_ERROR_LOG);
            throw ex;
        }
    }

    /**
     * This method is used to turn the certificate password prompt back on
     * for the new instance, using the key database password.
     *
     * @return result the method status result code
     */
    protected int replaceKeyDbPin()
            throws Exception {
        SlapxCmd slapxSetFlags = new SlapxCmd("set-flags");
        File keydbPwdFile = getNewKeyDbPwdFile();
        File newInstance = getNewInstancePath();
        String newInstancePath = newInstance.getAbsolutePath();
        String keydbPwdFilePath = null;
        int result = 0;
        try {
            // When step 8 is recorded as done, the prompt flag is first set off using a password
            // entered now. Only then is it set on with the key database password. Both set-flags
            // runs target the same instance, in this order.
            if (_migrationStatus.isMigrationDone(8)) {
                // Temporarily turn the certificate password prompt off
                SlapxCmd tmpSlapxSetFlags = new SlapxCmd("set-flags");
                String tmpKeydbPwdFilePath = null;
                String pwdSubject = I18N.getString("slapw-interactive-certdb-pwd");
                String errorMsg =
                        I18N.getString2("slapw-error-mandatory-certdb-pin-file",
                                "--no-inter",
                                pwdSubject);
                String pwd = getPassword(errorMsg, pwdSubject, false);
                if (pwd != null)
                    tmpKeydbPwdFilePath = setPwdInFile(pwd);
                else {
                    String message =
                            I18N.getString1("slapw-error-cannot-proceed-wo-pwd", pwdSubject);
                    displayNonVerboseErrorMessage(message,
                            false,
                            MIG_INFO_LOG);
                    // A missing password returns 1 rather than 125, matching startNewInstance.
                    return 1;
                }
                // Slapx set-flags -W <pwd file> <path_to_new_inst_dir> cert-pwd-prompt=off
                tmpSlapxSetFlags.addArg("-W");
                tmpSlapxSetFlags.addArg(tmpKeydbPwdFilePath);
                tmpSlapxSetFlags.addArg(newInstancePath);
                tmpSlapxSetFlags.addArg("cert-pwd-prompt=off");
                tmpSlapxSetFlags.run();
            }
            // Turn the certificate password prompt back on
            // Slapx set-flags -W <pwd file> <path_to_new_inst_dir> cert-pwd-prompt=on
            if (keydbPwdFile != null &&
                    keydbPwdFile.exists())
                keydbPwdFilePath = keydbPwdFile.getAbsolutePath();
            else {
                String pwdSubject = I18N.getString("slapw-interactive-old-certdb-pwd");
                String errorMsg =
                        I18N.getString2("slapw-error-mandatory-certdb-pin-file",
                                "--no-inter",
                                pwdSubject);
                String pwd =
                        getPassword(errorMsg, pwdSubject, false);
                // A password entered here is stored as the new key database password file, so
                // later calls to this method, start, export and import reuse it without asking
                // again.
                if (pwd != null) {
                    keydbPwdFilePath = setPwdInFile(pwd);
                    // Updates the _newKeyDbPwdFile accordingly
                    setNewKeyDbPwdFile(keydbPwdFilePath);
                }
            }
            if (keydbPwdFilePath == null) {
                // Cannot proceed any further.
                String pwdSubject = I18N.getString("slapw-interactive-old-certdb-pwd");
                String errorMsg =
                        I18N.getString1("slapw-error-cannot-proceed-wo-pwd",
                                pwdSubject);
                displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
                return 1;
            }
            slapxSetFlags.addArg("-W");
            slapxSetFlags.addArg(keydbPwdFilePath);
            slapxSetFlags.addArg(newInstancePath);
            slapxSetFlags.addArg("cert-pwd-prompt=on");
            slapxSetFlags.run();
        } catch (AdmCmdErrorException x) {
            String errorMsg = I18N.getString2("slapw-error-exit-with-error",
                    SlapxCmd.getSlapxPath(),
                    String.valueOf(x.getExitCode()));
            displayNonVerboseErrorMessage(errorMsg, true, MIG_ERROR_LOG);
            result = 125;
        } catch (AdmCmdCrashException x) {
            Exception ex = (Exception) x.getCause();
            throw ex;
        }
        return result;
    }

    /**
     * This method is used to retrieve the clear text password to be used
     * to access the key database.
     * It stores this password in a new file, set as the new key database
     * password file.
     *
     * @param pinFile the file where the password is stored.
     */
    protected void extractPwdFromPinFile(File pinFile)
            throws Exception {
        String pwd = null;
        String pinFileContent = "";
        // The file is read one char at a time with FileReader, so it is decoded in the platform
        // default charset.
        FileReader pinReader = new FileReader(pinFile);
        // Reads the pin file content
        for (int c = pinReader.read();
             c != -1;
             c = pinReader.read())
            pinFileContent += (char) c;
        // Close file descriptor
        pinReader.close();
        // The tested file content could be looks like:
        //  prefix:AxsDfGh
        //  AxsDfGh
        if (!pinFileContent.equals("")) {
            // Everything after the first ':' is taken as the password. "prefix:AxsDfGh" gives
            // indexOf 6, start 7 and "AxsDfGh". Without a colon, indexOf is -1, so the start
            // becomes 0 and the whole content is used. The content is not trimmed, so a line
            // terminator in the file becomes part of the password.
            int startIndex = pinFileContent.indexOf(':');
            // If ':' is found, then removes from zero to its index, the password begins immediately after
            // If not, the password begins at the start of the content
            startIndex++;
            pwd = pinFileContent.substring(startIndex);
        }
        // Update _newKeyDbPwdFile accordingly
        if (pwd != null) {
            String pwdFilePath = setPwdInFile(pwd);
            setNewKeyDbPwdFile(pwdFilePath);
        }
        return;
    }


    /**
     * This method is used to validate:
     * --accept-cert and --reject-cert options : at most one must be present.
     * --use-secure-port and --unsecured options : at most one must be present.
     * the --pwd-file option which has been pointing to a valid password file.
     * It is called by performSetup.
     *
     * @return result the result code
     */
    protected int validateOptionValuesType() {
        int result = 0;
        // Tests if both options have been specified. 
        if (isRejectCertRequired() && isAcceptCertRequired()) {
            String errorMsg =
                    I18N.getString2("slapw-invalid-option-exclusive",
                            "--accept-cert", "--reject-cert");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            result = 1;
        }
        // Tests if both options have been specified. 
        if (result == 0 && isUnsecuredConnectionRequired() && isUseSecurePortRequired()) {
            String errorMsg =
                    I18N.getString2("slapw-invalid-option-exclusive",
                            "--unsecured", "--use-secure-port");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            result = 1;
        }
        // Test common option should be valid
        if (result == 0)
            result =
                    validatePasswordGlobalOptionType
                            (getCredentialsFile(null));
        return result;
    }


    /**
     * This method checks that the given password file exists and is readable.
     *
     * @param credentialsFile the file name containing the pwd set after the --pwd-file option
     * @return testResult integer reflecting the check result.
     */
    protected int validatePasswordGlobalOptionType(String credentialsFile) {
        int result = 0;
        // No --pwd-file means nothing to check, so 0 is returned. A given file must exist and be
        // readable.
        if (credentialsFile != null) {
            File path = new File(credentialsFile);
            if (!path.exists() || !path.canRead()) {
                String errorMsg =
                        I18N.getString2("slapw-invalid-pwd-file",
                                getClipParser().getCommandName(),
                                credentialsFile);
                displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
                result = 1;
            }
        }
        return result;
    }


    /**
     * This method reads the root DN and root password from the "cn=config"
     * entry of the old instance dse.ldif, and sets them as the new instance
     * root credentials (the password is stored in a temporary file).
     */
    protected void setNewInstanceRootCredentials()
            throws Exception {
        LDIF configParser = null;
        LDIFRecord configEntry = null;
        String configFilePath = null;
        buildOldDseFile();
        configFilePath = getOldDseFile().getAbsolutePath();
        try {
            configParser = new LDIF(configFilePath);
        } catch (Exception e) {
            String errorMsg =
                    I18N.getString1("slapw-error-cannot-read-ldif-file",
                            configFilePath);
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw e;
        }
        try {
            // The first entry whose DN equals cn=config sets both the root DN and a temporary file
            // with its nsslapd-rootpw value. If no such entry exists, nothing is set and no error
            // is raised.
            DN configNodeDN = new DN("cn=config");
            // Looks for "cn=config" entry
            configEntry = configParser.nextRecord();
            while (configEntry != null) {
                DN entryDN = new DN(configEntry.getDN());
                if (DN.isDN(entryDN.toString())) {
                    if (entryDN.equals(configNodeDN)) {
                        LDIFAttributeContent entryContent =
                                (LDIFAttributeContent) configEntry.getContent();
                        BasicAttributes entryAttrs = entryContent.getAttributes();
                        BasicAttribute rootDnAttr =
                                (BasicAttribute) entryAttrs.get
                                        ("nsslapd-rootdn");
                        String rootDn = (String) rootDnAttr.get(0);
                        setNewInstanceRootDn(rootDn);
                        BasicAttribute rootPwdAttr =
                                (BasicAttribute) entryAttrs.get
                                        ("nsslapd-rootpw");
                        String rootPwd = (String) rootPwdAttr.get(0);
                        // Each successful call writes a new temporary password file.
                        String rootPwdFile = setPwdInFile(rootPwd);
                        setNewInstanceRootPwdFile(rootPwdFile);
                        return;
                    }
                }
                configEntry = configParser.nextRecord();
            }
        } catch (Exception ex) {
            String errorMsg =
                    I18N.getString1("slapw-error-ldif-file-parsing-failure",
                            configFilePath);
            displayVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            // A missing nsslapd-rootdn or nsslapd-rootpw attribute ends up here as a parsing
            // failure, which is logged and rethrown.
            throw ex;
        }
    }

    /**
     * This method initializes the old db directory paths from the old
     * instance dse.ldif.
     * called by buildOldDataFiles.
     */
    protected void setOldDbDirectories()
            throws Exception {
        LDIF configParser = null;
        LDIFRecord configEntry = null;
        String configFilePath = null;
        // The suffix map is rebuilt on every call. The keys are absolute backend directory paths
        // and the values are suffix DNs in RFC form, lower-cased, for example "dc=example,dc=com".
        _oldDbPathSuffixDnMap = new HashMap();
        buildOldDseFile();
        configFilePath = getOldDseFile().getAbsolutePath();
        try {
            configParser = new LDIF(configFilePath);
        } catch (Exception e) {
            String errorMsg =
                    I18N.getString1("slapw-error-cannot-read-ldif-file",
                            configFilePath);
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw e;
        }
        try {
            ArrayList dbDirList = new ArrayList();
            DN ldbmGlobalConfigDN =
                    new DN("cn=config,cn=ldbm database,cn=plugins,cn=config");
            DN changelog5DN =
                    new DN("cn=changelog5,cn=config");
            // Looks for ldbm configuraton entry
            configEntry = configParser.nextRecord();
            while (configEntry != null) {
                DN entryDN = new DN(configEntry.getDN());
                LDIFAttributeContent entryContent =
                        (LDIFAttributeContent) configEntry.getContent();
                BasicAttributes entryAttrs =
                        entryContent.getAttributes();
                BasicAttribute objectclass = (BasicAttribute)
                        entryAttrs.get("objectclass");
                if (DN.isDN(entryDN.toString())) {
                    // The changelog entry and the global ldbm entry are matched by exact DN. Every
                    // other entry counts as a backend when its objectclass contains
                    // nsBackendInstance.
                    if (entryDN.equals(changelog5DN)) {
                        BasicAttribute changelogDirAttr =
                                (BasicAttribute) entryAttrs.get
                                        ("nsslapd-changelogdir");
                        if (changelogDirAttr != null)
                            _oldChangelogDir = new File((String) changelogDirAttr.get(0));
                    } else if (entryDN.equals(ldbmGlobalConfigDN)) {
                        BasicAttribute dbDirAttr = (BasicAttribute) entryAttrs.get
                                ("nsslapd-directory");
                        if (dbDirAttr != null)
                            _oldDbDir = new File((String) dbDirAttr.get(0));
                        BasicAttribute dbLogDirAttr = (BasicAttribute) entryAttrs.get
                                ("nsslapd-db-logdirectory");
                        if (dbLogDirAttr != null)
                            _oldDbLogDir = new File((String) dbLogDirAttr.get(0));
                    } else if (objectclass.contains("nsBackendInstance")) {
                        // Collects all the backend database instance suffixes and directories
                        BasicAttribute dbDirAttr = (BasicAttribute) entryAttrs.get
                                ("nsslapd-directory");
                        if (dbDirAttr != null) {
                            File dbDir = new File((String) dbDirAttr.get(0));
                            dbDirList.add(dbDir);
                            // Gets the suffix of the backend
                            BasicAttribute suffixDnAttr = (BasicAttribute) entryAttrs.get
                                    ("nsslapd-suffix");
                            DN suffixDN = new DN((String) suffixDnAttr.get(0));
                            String suffixDn = suffixDN.toRFCString().toLowerCase();
                            // Add dn suffix into static hash map variable
                            _oldDbPathSuffixDnMap.put(dbDir.getAbsolutePath(),
                                    suffixDn);
                        }
                    }
                }
                configEntry = configParser.nextRecord();
            }
            // _oldDbDirList is assigned only when at least one backend was found, so an earlier
            // static value survives a configuration without backends.
            if (!dbDirList.isEmpty()) {
                _oldDbDirList = new File[dbDirList.size()];
                dbDirList.toArray(_oldDbDirList);
            }
        } catch (Exception ex) {
            String errorMsg =
                    I18N.getString1("slapw-error-ldif-file-parsing-failure",
                            configFilePath);
            displayVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
            throw ex;
        }
    }


    /**
     * This method returns the LDAP context connected to the new instance.
     *
     * @return the local LDAP context
     */
    protected LdapContext getLocalLdapConnection() {
        return _localCtx;
    }

    /**
     * This method attempts the connection to the new instance
     * for data and configuration migration.
     *
     * @return result the result code
     */
    protected int performLocalLdapConnection() {
        int result = 0;
        // Server within the same host (i.e. localhost) during migration.
        String hostName = getDefaultHostName();
        String port = null;
        String bindDN = null;
        String password = null;
        String protocol = null;
        bindDN = getRegularOptionArg("--user-dn");
        if (bindDN == null)
            bindDN = getDefaultBindDN();
        // Without a password nothing is attempted and 1 is returned. The other results are 146 for
        // connection and TLS failures, 11 for an interrupted read, 9 for bad credentials, and 125
        // for anything else.
        password = getDefaultBindPassword(bindDN, null);
        if (password == null)
            return 1;
        // Select port and protocol from the connection options
        if (isUnsecuredConnectionRequired()) {
            port = getDefaultPortNumber();
            protocol = "ldap";
        } else if (isUseSecurePortRequired()) {
            port = getDefaultSecurePortNumber();
            protocol = "ldaps";
        } else {
            port = getDefaultPortNumber();
            protocol = getDefaultLdapProtocol();
        }
        String handshakeFailMsg =
                I18N.getString2("slapw-error-handshake-failure",
                        hostName + ":" + port,
                        getClipParser().getCommandName());
        String cannotBindMsg =
                I18N.getString1("slapw-error-cannot-secure-bind",
                        hostName + ":" + port);
        // Only the exact protocol "ldap" selects the non-secure bind message. Both "ldaps" and
        // "ldap-start-tls" keep the secure one.
        if (protocol.equals("ldap"))
            cannotBindMsg =
                    I18N.getString1("slapw-error-cannot-bind",
                            hostName + ":" + port);
        // SSLHandshakeException, InterruptedIOException and FileNotFoundException are all
        // IOExceptions, and AuthenticationException and CommunicationException are
        // NamingExceptions. Each must stay above its parent type or the compiler rejects the catch
        // as unreachable.
        try {
            String progressMsg =
                    I18N.getString2("slapw-prog-connect-to-server",
                            hostName, port) + " ..... ";
            displayNonVerboseMessage(progressMsg, true, MIG_INFO_LOG);
            _localCtx = getLdapConnection(hostName, port,
                    bindDN, password,
                    protocol);
            result = 0;
        }
        // UNTRUSTED SERVER
        catch (SSLHandshakeException e) {
            displayNonVerboseErrorMessage(cannotBindMsg, true, MIG_ERROR_LOG);
            displayExceptionMsg(e, handshakeFailMsg);
            String warningMsg =
                    I18N.getString("slapw-info-config-security-cannot-connect-securely");
            displayNonVerboseMessage(warningMsg, true, MIG_WARNING_LOG);
            // Suggests rerunning the same subcommand with -e, the alias of --unsecured registered
            // in registerOptions.
            String command = "dsmig " + getName() + " -e";
            String infoMsg =
                    I18N.getString1("slapw-info-suggest-command", command);
            displayNonVerboseMessage(infoMsg, false, MIG_INFO_LOG);
            result = 146;
        } catch (InterruptedIOException e) {
            result = 11;
        } catch (FileNotFoundException e) {
            displayNonVerboseErrorMessage(cannotBindMsg, true, MIG_ERROR_LOG);
            displayExceptionMsg(e, handshakeFailMsg);
            result = 146;
        } catch (IOException e) {
            displayNonVerboseErrorMessage(cannotBindMsg, true, MIG_ERROR_LOG);
            displayExceptionMsg(e, handshakeFailMsg);
            result = 146;
        } catch (GeneralSecurityException e) {
            displayNonVerboseErrorMessage(cannotBindMsg, true, MIG_ERROR_LOG);
            displayExceptionMsg(e, handshakeFailMsg);
            result = 146;
        } catch (AuthenticationException e) {
            // Redisplay exception message
            displayNonVerboseErrorMessage(e.getMessage(),
                    true, MIG_ERROR_LOG);
            result = 9;
        } catch (CommunicationException e) {
            displayNonVerboseErrorMessage(cannotBindMsg, true, MIG_ERROR_LOG);
            String slapdInfo = e.getMessage();
            Throwable cause = e.getCause();
            String errorMsg =
                    I18N.getString2("slapw-error-check-ssl-is-on",
                            hostName + ":" + port,
                            "--unsecured");
            // For a secure protocol, the hint to check SSL or use --unsecured is shown when "LDAP:
            // error code 2" appears in the message, or else in the cause's message.
            if (!protocol.equals("ldap") &&
                    slapdInfo.indexOf("LDAP: error code 2") != -1) {
                displayNonVerboseErrorMessage(errorMsg,
                        false,
                        MIG_INFO_LOG);
            } else if (!protocol.equals("ldap") &&
                    cause != null) {
                slapdInfo = cause.getMessage();
                if (slapdInfo.indexOf("LDAP: error code 2") != -1) {
                    displayNonVerboseErrorMessage(errorMsg,
                            false,
                            MIG_INFO_LOG);
                }
            }
            result = 146;
        } catch (NamingException e) {
            displayNonVerboseErrorMessage(cannotBindMsg, true, MIG_ERROR_LOG);
            if (isVerboseModeRequired()) {
                String msg = e.getMessage();
                if (msg != null) {
                    String errorMsg =
                            I18N.getString1("slapw-error-server-explanation", msg);
                    displayVerboseErrorMessage(errorMsg,
                            false,
                            MIG_INFO_LOG);
                }
            }
            result = 146;
        } catch (IllegalArgumentException e) {
            displayNonVerboseErrorMessage(cannotBindMsg, true, MIG_ERROR_LOG);
            result = 125;
        } catch (Exception e) {
            displayNonVerboseErrorMessage(cannotBindMsg, true, MIG_ERROR_LOG);
            if (isVerboseModeRequired()) {
                String msg = e.getMessage();
                if (msg != null) {
                    String errorMsg =
                            I18N.getString1("slapw-error-server-explanation", msg);
                    displayVerboseErrorMessage(errorMsg,
                            false,
                            MIG_INFO_LOG);
                }
            }
            result = 125;
        }
        return result;
    }

    /**
     * This method asks a question to the end user.
     *
     * @param  questionMsg the question format message
     * @param  choices the various accepted value choices for end user answer
     * @param  repeatLoops the number of times the end user may try to provide a correct answer.
     * @return result the end user choice
     */
    protected String askQuestion(String questionMsg,
                                 String[] choices,
                                 int repeatLoops) {
        // Each attempt reads one line from standard input. End of input (null) and a line matching
        // none of the choices both use up an attempt. Matching is exact and case-sensitive.
        String userChoice = null;
        int counter = 0;
        boolean questionToAsk = true;
        do {
            // Ask user to choose one
            displayMessage(questionMsg, false,
                    true,
                    false);
            try {
                userChoice =
                        new BufferedReader(new InputStreamReader(System.in)).readLine();
            } catch (IOException e) {
                String errorMsg = I18N.getString("slapw-error-input-read-failure");
                displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
                return null;
            }
            // No input: ask again
            if (userChoice == null) {
                questionToAsk = true;
            } else {
                // Check if user answer is correct
                questionToAsk = true;
                for (int i = 0; i < choices.length; i++) {
                    // Founds the user choice
                    if (userChoice.equals(choices[i]))
                        return userChoice;  // Means it is a correct response
                }
            }
            counter++;
        } while (questionToAsk && counter < repeatLoops);
        // The exit message is shown only when every allowed attempt was used. A read error returns
        // null at once, without that message.
        if (counter == repeatLoops) {
            String errorMsg = I18N.getString("slapw-prog-exit");
            displayNonVerboseErrorMessage(errorMsg, false, MIG_INFO_LOG);
        }
        return null;
    }

    /**
     * This method asks if the end user wants to continue when a faied message is
     * displayed. If the user answer "no", this method returns false to enable
     * back to main phase to exit.
     *
     * @return result true if the user accepts to continue
     */
    protected boolean continueQuestion() {
        String userChoice = null;
        String yes = I18N.getString("slapw-interactive-question-yes");
        String no = I18N.getString("slapw-interactive-question-no");
        String[] yesOrNo = {yes, no};
        String questionMsg = I18N.getString("slapw-interactive-continue");
        // Three attempts are allowed. Anything other than the exact localized "yes" answer,
        // including no answer at all, means stop.
        userChoice = askQuestion(questionMsg, yesOrNo, 3);
        if (userChoice != null) {
            if (userChoice.equals(yes))
                return true;
            else if (userChoice.equals(no))
                return false;
        }
        return false;
    }

    /**
     * This method is used to display a message to the stdout in case of non-verbose mode.
     * It also write the message to the migration logs, if needed.
     *
     * @param msg the message to be displayed
     * @param log true if the message must be written to the migration log
     * @param type the log type
     */
    protected void displayNonVerboseMessage(Object msg, boolean log, int type) {
        // Write the message to the std out
        displayNonVerboseMessage(msg);
        // Write the message to the migration log file
        if (log)
            writeMigrationLog((String) msg, type);
    }

    /**
     * This method is used to display a message to the stdout in case of verbose mode.
     * It also write the message to the migration logs, if needed.
     *
     * @param msg the message to be displayed
     * @param log true if the message must be written to the migration log
     * @param type the log type
     */
    protected void displayVerboseMessage(Object msg, boolean log, int type) {
        // Write the message to the std out
        displayVerboseMessage(msg);
        // Write the message to the migration log file
        if (log)
            writeMigrationLog((String) msg, type);
    }

    /**
     * This method is used to display an error message in case of non-verbose mode.
     * It also write the message to the migration logs, if needed.
     *
     * @param msg the message to be displayed
     * @param log true if the message must be written to the migration log
     * @param type the log type
     */
    protected void displayNonVerboseErrorMessage(Object msg, boolean log, int type) {
        // Write the error message to the std out
        displayNonVerboseErrorMessage(msg);
        // Write the error message to the migration log file
        if (log)
            writeMigrationLog((String) msg, type);
    }

    /**
     * This method is used to display an error message in case of verbose mode.
     * It also write the message to the migration logs, if needed.
     *
     * @param msg the message to be displayed
     * @param log true if the message must be written to the migration log
     * @param type the log type
     */
    protected void displayVerboseErrorMessage(Object msg, boolean log, int type) {
        // Write the error message to the std out
        displayVerboseErrorMessage(msg);
        // Write the message to the migration log file
        if (log)
            writeMigrationLog((String) msg, type);
    }

    /**
     * This method is used to display a progress message in non-verbose mode.
     * It also write the message to the migration logs, if needed.
     *
     * @param msg the message to be displayed
     * @param log true if the message must be written to the migration log
     */
    protected void displayNonVerboseProgressMessage(Object msg, boolean log) {
        // Progress messages are written with no trailing line feed, so the DONE or FAILED text
        // that follows ends up on the same line.
        displayMessage(msg,
                false,
                true,
                false);
        // Write the message to the migration log file
        if (log)
            writeMigrationLog((String) msg, MIG_INFO_LOG);
    }

    /**
     * This method is used to display a progress message in verbose mode.
     * It also write the message to the migration logs, if needed.
     *
     * @param msg the message to be displayed
     * @param log true if the message must be written to the migration log
     */
    protected void displayVerboseProgressMessage(Object msg, boolean log) {
        displayMessage(msg,
                false,
                false,
                false);
        // Write the message to the migration log file
        if (log)
            writeMigrationLog((String) msg, MIG_INFO_LOG);
    }

    /**
     * This message is used to write a message into the migration
     * log file.
     *
     * @param  msg the message to be written
     * @param  type the message level according to the above levels definitions
     * @return result result code
     */
    protected int writeMigrationLog(String msg, int type) {
        int result = 0;
        String log = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        log += "[";
        log += dateFormat.format(new Date());
        log += "] ";
        // Format depending on the type
        switch (type) {
            // A record looks like "[<timestamp>]  ERROR MIGRATE-DATA - text". Info records carry
            // no label, giving "[<timestamp>] MIGRATE-DATA - text". The label's leading space is
            // what doubles the gap.
            case MIG_ERROR_LOG:

                log += " ERROR ";
                break;
            case MIG_WARNING_LOG:
                log += " WARNING ";
                break;
            default:
                break;
        }
        log += getName().toUpperCase();
        log += " - ";
        log += msg;
        log += "\n";
        try {
            if (_migLogFileOutput == null) {
                File migrationLogFile = getMigrationLogFile();
                // Before buildMigrationFiles has run there is no log file, so messages are not
                // logged and 125 is returned without an exception.
                if (migrationLogFile == null)
                    return 125;
                // The log stream is opened once, in append mode, and kept open in a static field.
                // Every record is flushed right away so a crash keeps the earlier lines.
                _migLogFileOutput =
                        new FileOutputStream(migrationLogFile, true);
            }
            // Encoded with the platform default charset.
            byte[] logBytes = log.getBytes();
            _migLogFileOutput.write(logBytes);
            _migLogFileOutput.flush();
        } catch (Exception ex) {
            result = 125;
        }
        return result;
    }

    /**
     * This method is used to manage an exception occurred during a connection to
     * the directory in terms of suggest action for the end user.
     *
     * @param e the exception object
     * @return result the result code
     */
    protected int manageConnectionException(Exception e)
            throws Exception {
        return manageConnectionException(e, null, null);
    }

    /**
     * This method is used to manage an exception occurred during a connection to
     * the directory in terms of suggest action for the end user.
     *
     * @param e the exception object
     * @return result the result code
     */
    protected int manageConnectionException(Exception e, String dirhost, String dirport)
            throws Exception {
        int result = 146;
        String errorMsg;
        if (dirhost == null)
            dirhost = getHostName();
        if (dirport == null)
            dirport = getPortNumber();
        try {
            // Rethrowing the exception lets the catch clauses below dispatch on its runtime type.
            // Subtypes come before their parents: the SSL exceptions and InterruptedIOException
            // before IOException, and AuthenticationException and CommunicationException before
            // NamingException. Types not listed propagate to the caller.
            throw (e);
        }
        //
        // 1) Handles SSL/TLS connection failure
        // with SSLHandshakeException and SSLPeerUnverifiedException
        //
        catch (SSLHandshakeException ee) {
            displayMsgconnectionFail(ee);
            result = 146;
        } catch (SSLPeerUnverifiedException ee) {
            displayMsgconnectionFail(ee);
            result = 146;
        }
        //
        // 2) Handles SSL/TLS connection failure
        // with SecurityException
        //
        catch (SecurityException ee) {
            displayMsgconnectionFail(ee);
            result = 146;
        }
        //
        // 3) Handles SSL/TLS connection failure
        // in the other cases
        //
        catch (GeneralSecurityException ee) {
            displayMsgconnectionFail(ee);
            result = 146;
        }
        //
        // 4) Handles LDAP connection failure
        // with InterruptedIOException
        //
        catch (InterruptedIOException ee) {
            // An interrupted connection is reported as 11, as in performLocalLdapConnection.
            displayMsgconnectionFail(ee);
            result = 11;
        }
        //
        // 5) Handles LDAP connection failure
        //
        catch (IOException ee) {
            displayMsgconnectionFail(ee);
            result = 146;
        }
        //
        // 6) Handles LDAP authentication failure
        //
        catch (AuthenticationException ee) {
            errorMsg =
                    I18N.getString1("slapw-error-invalid-credential",
                            dirhost + ":" + dirport);
            displayNonVerboseErrorMessage(errorMsg
                    , true,
                    MIG_ERROR_LOG);
            result = 9;
        } catch (CommunicationException ee) {
            errorMsg =
                    I18N.getString1("slapw-errror-cannot-bind",
                            dirhost + ":" + dirport);
            displayNonVerboseErrorMessage(errorMsg
                    , true,
                    MIG_ERROR_LOG);
            errorMsg =
                    I18N.getString1("slapw-error-server-explanation",
                            ee.getMessage());
            displayNonVerboseErrorMessage(errorMsg
                    , false,
                    MIG_INFO_LOG);
            result = 146;
        }
        //
        // 7) Handles LDAP connection failure
        //
        catch (NamingException ee) {
            errorMsg =
                    I18N.getString1("slapw-error-cannot-bind",
                            dirhost + ":" + dirport);
            displayNonVerboseErrorMessage(errorMsg
                    , true,
                    MIG_ERROR_LOG);
            result = 146;
        }
        return result;
    }

    private void displayMsgconnectionFail(Exception e) {
        displayMsgconnectionFail(e, null, null);
    }

    private void displayMsgconnectionFail(Exception e, String dirhost, String dirport) {
        if (dirhost == null)
            dirhost = getHostName();
        if (dirport == null)
            dirport = getPortNumber();
        String errorMsg;
        errorMsg = I18N.getString1("slapw-error-cannot-bind", dirhost + ":" + dirport);
        displayNonVerboseErrorMessage(errorMsg
                , true,
                MIG_ERROR_LOG);
        String msg = e.getMessage();
        if (msg != null) {
            int colun = msg.indexOf(':');
            if ((colun != -1) &&
                    (colun + 1 < msg.length())) {
                // Drops everything up to the first colon, for example "javax.net.ssl.SSLException:
                // Connection reset" becomes " Connection reset". Nothing is cut when the colon is
                // the last character.
                msg = msg.substring(colun + 1);
            }
            // A message that is empty or only blanks after the cut is not shown.
            if (msg.trim().length() > 0) {
                String message = I18N.getString1("slapw-error-server-explanation", msg);
                displayNonVerboseErrorMessage(message
                        , false,
                        MIG_INFO_LOG);
            }
        }
    }

    /**
     * This method is used to manage a common exception that might
     * occurred when using slapy to retrieve configuration files.
     *
     * @param pe the exception object
     * @return result the result code
     */
    protected int manageCommonSlapyException(SlapyException pe) {
        return manageCommonSlapyException(pe, null, null);
    }

    /**
     * This method is used to manage a common exception that might
     * occurred when using slapy to retrieve configuration files.
     *
     * @param pe the exception object
     * @return result the result code
     */
    protected int manageCommonSlapyException(SlapyException pe, String dirhost, String dirport) {
        int result = 125;
        String errorMsg;
        if (dirhost == null)
            dirhost = getHostName();
        if (dirport == null)
            dirport = getPortNumber();
        int exceptionId = pe.getExceptionId();
        Exception embeddedException = pe.getAssociatedException();
        String explanation;
        switch (exceptionId) {
            // Operation not supported 
            case 9:
                errorMsg =
                        I18N.getString("slapw-error-not-yet-implemented");
                displayNonVerboseErrorMessage(errorMsg
                        , true,
                        MIG_ERROR_LOG);
                result = RESULT_SLAPW_OPERATION_NOT_SUPPORTED;
                break;
            // Server state does not allow the operation
            case 16:
                errorMsg =
                        I18N.getString1("slapw-error-server-state-op-impossible",
                                dirhost + ":" + dirport);
                displayNonVerboseErrorMessage(errorMsg
                        , true,
                        MIG_ERROR_LOG);
                result = RESULT_INVALID_ENTITY_STATE;
                break;
            default:
                if (embeddedException != null) {
                    try {
                        // The cast doubles as a type test. A NamingException contributes its
                        // explanation, and any other exception falls back to getMessage().
                        explanation = ((NamingException) embeddedException).getExplanation();
                    } catch (ClassCastException cce) {
                        explanation = embeddedException.getMessage();
                    }
                    if (explanation != null) {
                        errorMsg =
                                I18N.getString2("slapw-error-server-unexpected-explained",
                                        dirhost + ":" + dirport, explanation);
                        displayNonVerboseErrorMessage(errorMsg
                                , true,
                                MIG_ERROR_LOG);
                    } else {
                        String errorMsg1 =
                                I18N.getString1("slapw-error-server-unexpected",
                                        dirhost + ":" + dirport);
                        displayNonVerboseErrorMessage(errorMsg1
                                , true,
                                MIG_ERROR_LOG);
                    }
                }
                // Always suggest to look into the logs
                String message = I18N.getString("slapw-error-check-logs");
                displayNonVerboseErrorMessage(message
                        , false,
                        MIG_INFO_LOG);
                result = RESULT_SLAPD_ERROR;
        }
        return result;
    }

    /**
     * This method is used to manage a configuraton model exception that might
     * occurred when using slapy to retrieve configuration files.
     *
     * @param sce the exception object
     * @return result the result code
     */
    protected int manageServerConfigException(ServerConfigException sce, String dirhost, String dirport) {
        int result = 125;
        if (dirhost == null)
            dirhost = getHostName();
        if (dirport == null)
            dirport = getPortNumber();
        int exceptionId = sce.getExceptionId();
        String incompatibleMsg =
                I18N.getString2("slapw-error-config-model-incompatible",
                        getClipParser().getCommandName(),
                        dirhost + ":" + dirport);
        String errorMsg;
        switch (exceptionId) {
            // Ids 29 to 32 show the incompatible-model message. Every id, the default included,
            // returns RESULT_CONFIG_VERSION_NOT_SUPPORTED (8).
            case 29:
                displayNonVerboseErrorMessage(incompatibleMsg
                        , true,
                        MIG_ERROR_LOG);
                result = RESULT_CONFIG_VERSION_NOT_SUPPORTED;
                break;
            case 30:
                displayNonVerboseErrorMessage(incompatibleMsg
                        , true,
                        MIG_ERROR_LOG);
                result = RESULT_CONFIG_VERSION_NOT_SUPPORTED;
                break;
            case 31:
                displayNonVerboseErrorMessage(incompatibleMsg
                        , true,
                        MIG_ERROR_LOG);
                result = RESULT_CONFIG_VERSION_NOT_SUPPORTED;
                break;
            case 32:
                displayNonVerboseErrorMessage(incompatibleMsg
                        , true,
                        MIG_ERROR_LOG);
                result = RESULT_CONFIG_VERSION_NOT_SUPPORTED;
                break;
            default:
                errorMsg =
                        I18N.getString1("slapw-error-server-unexpected",
                                dirhost + ":" + dirport);
                displayNonVerboseErrorMessage(errorMsg
                        , true,
                        MIG_ERROR_LOG);
                errorMsg =
                        I18N.getString("slapw-error-check-logs");
                displayNonVerboseErrorMessage(errorMsg
                        , false,
                        MIG_INFO_LOG);
                result = RESULT_CONFIG_VERSION_NOT_SUPPORTED;
        }
        return result;
    }


    protected int manageServerConfigException(ServerConfigException pe) {
        return manageServerConfigException(pe, null, null);
    }

    /**
     * This method is used to manage a PropertyException that might
     * occured when using slapy.
     *
     * @param pe the exception object
     * @return the property error result code
     */
    protected int managePropertyException(PropertyException pe) {
        int exceptionId = pe.getExceptionId();
        String relatedProperty = pe.getAssociatedProperty();
        String errorMsg;
        switch (exceptionId) {
            // Missing property
            case 0:
                errorMsg =
                        I18N.getString2("slapw-error-slapy-missing-property",
                                getClipParser().getCommandName(),
                                relatedProperty);
                displayNonVerboseErrorMessage(errorMsg, true, MIG_ERROR_LOG);
                break;
            // Invalid property
            case 3:
                errorMsg =
                        I18N.getString2("slapw-error-slapy-invalid-property",
                                getClipParser().getCommandName(),
                                relatedProperty);
                displayNonVerboseErrorMessage(errorMsg, true, MIG_ERROR_LOG);
                break;
            default:
                errorMsg =
                        I18N.getString2("slapw-error-slapy",
                                getClipParser().getCommandName(),
                                pe.toString());
                displayNonVerboseErrorMessage(errorMsg, true, MIG_ERROR_LOG);
                break;
        }
        // Any associated property names are listed after the error, one per line. The result is
        // always RESULT_PROPERTY_ERROR (10), whatever the id.
        Vector props = pe.getAssociatedProperties();
        if (props != null) {
            for (int index = 0; index < props.size(); index++) {
                displayNonVerboseMessage
                        ((String) props.elementAt(index),
                                false,
                                MIG_INFO_LOG);
            }
        }
        return RESULT_PROPERTY_ERROR;
    }

    /**
     * This method is used to manage a SLAPY exception by dispatching it
     * to the dedicated handler.
     *
     * @param se the exception object
     * @return result the result code
     */
    protected int manageSlapyException(SlapyException se, String dirhost, String dirport) {
        try {
            // Same rethrow dispatch. The two specific exception types must be caught before
            // SlapyException, which takes every remaining case.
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

    /**
     * This method is used to display a default message when the exception has
     * no cause, or the exception message otherwise, followed by details.
     *
     * @param  e the exception.
     * @param defaultMsg the default error message when the exception has no cause
     */
    private void displayExceptionMsg(Exception e, String defaultMsg) {
        Throwable cause = e.getCause();
        String msg = e.getMessage();
        // Without a cause, the caller's default text is shown first, then the exception message as
        // details. With a cause, the exception message comes first, then the cause's message as
        // details.
        if (cause == null) {
            displayNonVerboseErrorMessage(defaultMsg, true, MIG_ERROR_LOG);
            if (msg != null) {
                String errorMsg =
                        I18N.getString1("slapw-prefix-details", msg);
                displayNonVerboseErrorMessage(errorMsg, true, MIG_ERROR_LOG);
            }
        } else {
            displayNonVerboseErrorMessage(msg, true, MIG_ERROR_LOG);
            String details = cause.getMessage();
            if (details != null) {
                String errorMsg =
                        I18N.getString1("slapw-prefix-details", details);
                displayNonVerboseErrorMessage(errorMsg, true, MIG_ERROR_LOG);
            }
        }
    }
}
