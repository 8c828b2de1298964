package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;

import java.lang.reflect.Method;
import java.util.logging.Level;

import netscape.ldap.LDAPException;

/**
 * IdSyncProgram.java
 * The command line utility idsync.
 */
public class IdSyncProgram extends CLIProgram {

    /**
     * The command name.
     */
    public static final String CMD_NAME = "idsync";

    /**
     * The string "usage :"
     */
    protected static final String USAGE_PROMPT_KEY = "usage-prompt";
    protected static final String USAGE_PROMPT_DEFAULT = "usage :";

    /**
     * The options description
     */
    protected static final String OPTS_DESC_STRING_KEY = "IdSync.options-description";
    protected static final String OPTS_DESC_STRING_DEFAULT = "<subcommand> <subcommand-arg1> <subcommand-arg2> ... where subcommands are: importcnf prepds resync startsync stopsync certinfo printstat";
    protected static final String OPTS_MORE_STRING_KEY = "IdSync.more-help-message";
    protected static final String OPTS_MORE_STRING_DEFAULT = "Enter \"" + CMD_NAME + " --help\" for more information";

    ///////////////////////////////////////////////////////////////////////////
    // Subcommands
    ///////////////////////////////////////////////////////////////////////////

    /** The name of the Import Configuration command. */
    protected static final String SUB_CMD_NAME_IMPORTCNF = "importcnf";

    /** The name of the Prepare Sun Directory command. */
    protected static final String SUB_CMD_NAME_PREPDS = "prepds";

    /** The name of the Resync Users command. */
    protected static final String SUB_CMD_NAME_RESYNC = "resync";

    /** The name of the Start Synchronization command. */
    protected static final String SUB_CMD_NAME_STARTSYNC = "startsync";

    /** The name of the Stop Synchronization command. */
    protected static final String SUB_CMD_NAME_STOPSYNC = "stopsync";

    /** The name of the Certificate Information Display command. */
    protected static final String SUB_CMD_NAME_CERTINFO = "certinfo";

    /** The name of the Print Status command. */
    protected static final String SUB_CMD_NAME_PRINTSTAT = "printstat";

    /** The name of the Change Password command. */
    protected static final String SUB_CMD_NAME_CHANGEPW = "changepw";

    /** The name of the Reset Connector to Uninstalled command. */
    protected static final String SUB_CMD_NAME_RESETCONN = "resetconn";

    /** The name of the the Command Line Configuration Shell command. */
    protected static final String SUB_CMD_NAME_CONFIG = "xconfig";

    /** The name of the Directory Server Plugin Configuration command. */
    protected static final String SUB_CMD_NAME_DSPLUGINCONFIG = "dspluginconfig";

    /** The name of the Group Synchronization command. */
    protected static final String SUB_CMD_NAME_GROUPSYNC = "groupsync";

    /** The name of the AccountLockout command. */
    protected static final String SUB_CMD_NAME_ACCT_LOCKOUT = "accountlockout";

    ///////////////////////////////////////////////////////////////////////////
    // Members
    ///////////////////////////////////////////////////////////////////////////

    /**
     * The subcommand to execute.
     */
    protected String subCommandName = null;

    /**
     * An array of arguments to the subcommand to execute.
     */
    protected String[] subCommandArgs = null;

    ///////////////////////////////////////////////////////////////////////////
    // Protected methods 
    /////////////////////////////////////////////////////////////////////////// 

    /**
     * Returns the sub command name for this command.  Currently, there is no
     * subcommand for the idsync command, so this routine will just return a 
     * placeholder value.
     * 
     * @return the name of the sub command
     * 
     */
    protected String getSubCommandName() {

        // This fixed label stands in for a subcommand name, since idsync dispatches to its
        // subcommands itself.
        String answer = "IdSync";

        return answer;
    }

    /**
     * Returns a description of the options for this command.
     * 
     * @return a description of the options for this command.
     * 
     */
    protected String getOptionsDescription() {

        String answer = getResourceString(OPTS_DESC_STRING_KEY, OPTS_DESC_STRING_DEFAULT);

        return answer;
    }

    /**
     * Whether or not the string given is a valid option for idsync.
     * 
     * @param arg The argument to check.
     * 
     * @return If the argument is a valid option.
     * 
     */
    protected boolean isValidOption(String arg) {

        // see if any of the generic options apply
        boolean value = super.isValidOption(arg);
        // Generic options accepted by the superclass take precedence over the idsync-specific list
        // below.
        if (value) {
            return value;
        }

        // check valid options for this command class
        if (arg.equals("--help") || arg.equals("-?") || arg.equals("-help") || arg.equals("-V") || arg.equals("--version")) {
            value = true;
        } else {
            value = false;
        }

        return value;
    }

    /**
     * Extracts and stores the options from the command line provided.
     *
     * @param args The command line arguments
     * 
     * @return how many command line arguments were processed
     * 
     * @throws CLIException If ui.jar has a problem.
     * 
     */
    protected int getOptions(String[] args) throws CLIException {

        // A null or empty argument array returns -1 without printing usage or checking for a
        // version option.
        if (args == null || args.length == 0) {
            return -1;
        }

        // check for -help or -?
        if (args[0].equalsIgnoreCase("-help") || args[0].equalsIgnoreCase("--help") || args[0].equalsIgnoreCase("-?")) {
            printUsage();
            System.exit(0);
        }

        // Like help, a version request is honoured only in the first position and ends the
        // process.
        lookForVersionOption(args);

        // assume we always parse the first argument
        return 1;
    }

    /**
     * Provides usage information to the user.
     * 
     * @return usage information
     * 
     */
    protected String getUsage() {

        // Example result: "idsync " + options description + " " + extra options description.
        StringBuffer usageBuffer = new StringBuffer();
        String usageString = CMD_NAME;

        usageBuffer.append(usageString).append(" ");
        usageBuffer.append(getOptionsDescription()).append(" ");
        usageBuffer.append(getExtraOptionsDescription());

        return usageBuffer.toString();
    }

    protected void execute() throws Exception {
        // Names match case-insensitively, so "StartSync" runs the same command as "startsync".
        // Each subcommand does all of its work in its constructor; the new object is never kept.
        if (subCommandName.equalsIgnoreCase(SUB_CMD_NAME_IMPORTCNF)) {
            new ImportConfiguration(subCommandArgs);
        } else if (subCommandName.equalsIgnoreCase(SUB_CMD_NAME_PREPDS)) {
            new PrepareSunDirectory(subCommandArgs);
        } else if (subCommandName.equalsIgnoreCase(SUB_CMD_NAME_RESYNC)) {
            new ResyncUsers(subCommandArgs);
        } else if (subCommandName.equalsIgnoreCase(SUB_CMD_NAME_STARTSYNC)) {
            new StartSynchronization(subCommandArgs);
        } else if (subCommandName.equalsIgnoreCase(SUB_CMD_NAME_STOPSYNC)) {
            new StopSynchronization(subCommandArgs);
        } else if (subCommandName.equalsIgnoreCase(SUB_CMD_NAME_CERTINFO)) {
            new CertificateInfoDisplayProgram(subCommandArgs);
        } else if (subCommandName.equalsIgnoreCase(SUB_CMD_NAME_PRINTSTAT)) {
            new PrintStatus(subCommandArgs);
        } else if (subCommandName.equalsIgnoreCase(SUB_CMD_NAME_CHANGEPW)) {
            new ChangeConfigurationPassword(subCommandArgs);
        } else if (subCommandName.equalsIgnoreCase(SUB_CMD_NAME_RESETCONN)) {
            new ResetConnectorToUninstalled(subCommandArgs);
        } else if (subCommandName.equalsIgnoreCase(SUB_CMD_NAME_CONFIG)) {
            new ConfigShell(subCommandArgs);
        } else if (subCommandName.equalsIgnoreCase(SUB_CMD_NAME_DSPLUGINCONFIG)) {
            new CLIDSPluginConfig(subCommandArgs);
        } else if (subCommandName.equalsIgnoreCase(SUB_CMD_NAME_GROUPSYNC)) {
            new GroupSynchronization(subCommandArgs);
        } else if (subCommandName.equalsIgnoreCase(SUB_CMD_NAME_ACCT_LOCKOUT)) {
            new AccountLockout(subCommandArgs);
        } else {
            // An unknown name reports both the name given and the full usage text.
            throw new CLIException(ErrorID.CLI_IDS_UNREC_SUBCMD_2, new Object[] { subCommandName, getUsage() });
        }
    }

    /**
     *  This method will scan the argument list (argv) to see if
     *  the -V or the --version argument is specified. If so,
     *  the version information of some of the main jar files
     *  of the implementation is printed to stdout and the
     *  program exits.
     */
    void lookForVersionOption(String[] argv) {

        // The check is case-insensitive and looks only at argv[0]; a later "-V" is passed on to
        // the subcommand as an ordinary argument.
        if (argv[0].equalsIgnoreCase("--version") || argv[0].equalsIgnoreCase("-V")) {
            System.out.println("common.jar    : " + getSafeVersion("com.sun.directory.wps.common.Version"));
            System.out.println("connector.jar : " + getSafeVersion("com.sun.directory.wps.connector.Version"));
            System.out.println("install.jar   : " + getSafeVersion("com.sun.directory.wps.install.Version"));
            System.out.println("registry.jar  : " + getSafeVersion("com.sun.directory.wps.registry.Version"));
            System.out.println("ui.jar        : " + getSafeVersion("com.sun.directory.wps.ui.Version"));
            System.out.println("watchdog.jar  : " + getSafeVersion("com.sun.directory.wps.watchdog.Version"));
            System.out.println("manager.jar   : " + getSafeVersion("com.sun.directory.wps.manager.Version"));
            // The process ends after the listing, so no subcommand runs.
            exitSuccess();
        }
    }

    /**
     * The getSafeVersion allows the ui.jar to be used in the absence of
     * some of the other implementation jar files. A missing class yields
     * " [Version not available]"; any other exception is printed and the
     * program exits with a failure.
     */
    private static String getSafeVersion(String className) {

        try {
            // The class is loaded by name, so this jar can run without the other jars and still
            // print a version line.
            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod("getVersion", null);

            //The first parameter to method invoke is the class instance
            //on which to invoke the method. It is null here since
            //getVersion is a class method.

            Object obj = method.invoke(null, null);
            // A getVersion that returns null or a non-String is reported as unavailable instead of
            // failing.
            if (!(obj instanceof String)) {
                return " [Version not available]";
            }
            return (String) obj;
        } catch (ClassNotFoundException ex) {
            return " [Version not available]";
        } catch (NoClassDefFoundError ex) {
            // A class present but with a dependency that cannot be loaded is treated the same as a
            // missing class.
            return " [Version not available]";
        } catch (NoSuchMethodException ex) {
            // A class that loads but has no getVersion ends the process with failure; the return
            // only satisfies the compiler.
            ex.printStackTrace(System.err);
            exitFailure();
            return " [Version not available]";
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            exitFailure();
            return " [Version not available]";
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructor for the idsync command line utility.
     * 
     * @param args Arguments to the utility
     * 
     * @throws Exception If something goes wrong
     * 
     */
    protected IdSyncProgram(String[] args) throws Exception {

        // first check for a minimal number of input values
        if (args.length < 1) {
            // With no arguments the usage error is raised before any version or help check, since
            // both read args[0].
            throw new CLIException(ErrorID.CLI_PSD_INVALID_USAGE_1, getUsage());
        }

        // Version is checked before help, so "--version" wins when it is the first argument.
        lookForVersionOption(args);

        // first check for help
        lookForHelpOption(args);

        // we don't know what the subcommand is, so just store the args for now
        subCommandName = args[0];
        // Example: "resync -a b" gives name "resync" and args {"-a", "b"}; a lone subcommand name
        // gives an empty array, not null.
        subCommandArgs = new String[args.length - 1];
        for (int i = 1; i < args.length; i++) {
            String arg = args[i];
            subCommandArgs[i - 1] = arg;
        }

        // The subcommand runs from the constructor, so creating an IdSyncProgram does the whole
        // job.
        execute();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Main
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Runs the idsync command line utility.
     * 
     * @param args Arguments to the utility
     * 
     */
    public static void main(String[] args) {

        try {
            new IdSyncProgram(args);
            // Success is reported only when the subcommand constructor returns without throwing.
            outputSuccess();
            exitSuccess();
        } catch (Exception ex) {
            // log exception
            Throwable fundamentalCause = WPSyncException.getFundamentalCause(ex);
            String msg;
            if (fundamentalCause instanceof LDAPException) {
                // For LDAP errors toString is used, since it carries the LDAP result code along
                // with the text.
                msg = fundamentalCause.toString();
            } else {
                msg = fundamentalCause.getLocalizedMessage();
            }
            if (fundamentalCause instanceof NumberFormatException) {
                // A NumberFormatException message is often only the bad value, so the outer
                // exception's class name is added in front for context.
                msg = ex.getClass().getName() + ": " + fundamentalCause.getLocalizedMessage();
            }

            auditLog(Level.SEVERE, msg);
            logStackTrace(fundamentalCause);
            exitFailure();
        }
    }
}
