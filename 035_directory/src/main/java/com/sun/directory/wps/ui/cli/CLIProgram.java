package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.ui.PSWResourceSet;

import java.text.MessageFormat;
import java.util.logging.Level;

/**
 * Base of the command-line programs: their messages (from the ui resources
 * under the "cli" prefix, with the program's own default), the audit and
 * debug logs, usage and help, and the exit codes.
 */
public abstract class CLIProgram {

    protected static final String RESOURCE_PREFIX = "cli";
    protected static final String USAGE_PROMPT_KEY = "usage-prompt";
    protected static final String USAGE_PROMPT_DEFAULT = "usage :";
    protected static final String SUCCESS_KEY = "success";
    protected static final String SUCCESS_DEFAULT = "The command completed successfully.";

    /** The name the program is started under, used in its usage text. */
    protected abstract String getSubCommandName();

    protected abstract String getUsage();

    /** Does the program's work once its options are read. */
    protected abstract void execute() throws Exception;

    protected static String getResourceString(String key, String defaultValue) {
        String value = PSWResourceSet.getString(RESOURCE_PREFIX, key);
        return value == null ? defaultValue : value;
    }

    protected static String getResourceString(String key) {
        // When a key has no resource string, the key itself is the text.
        return getResourceString(key, key);
    }

    protected static String getResourceString(String key, Object[] args) {
        // MessageFormat treats single quotes and braces in the text as syntax, so resource strings
        // must follow its quoting.
        return MessageFormat.format(getResourceString(key), args);
    }

    protected static String getResourceString(String key, String defaultValue, Object[] args) {
        return MessageFormat.format(getResourceString(key, defaultValue), args);
    }

    /** Options beyond those the description names; none here. */
    protected String getExtraOptionsDescription() {
        return "";
    }

    /** Whether arg is an option every program takes; there are none here. */
    protected boolean isValidOption(String arg) {
        return false;
    }

    /** Whether the option is followed by a value; true unless a program says otherwise. */
    protected boolean optionHasValue(String option) {
        return true;
    }

    protected void printUsage() {
        System.err.println(getResourceString(USAGE_PROMPT_KEY, USAGE_PROMPT_DEFAULT) + " " + getUsage());
    }

    /**
     * Prints the usage and ends the program when any argument asks for help.
     */
    protected void lookForHelpOption(String[] args) {
        for (int i = 0; i < args.length; i++) {
            // Help is found anywhere in the arguments, even in the place of an option's value. It
            // ends the program with success before any other option is checked.
            if (args[i].equals("--help") || args[i].equals("-help") || args[i].equals("-?")) {
                printUsage();
                exitSuccess();
            }
        }
    }

    /** Tells the user, and the audit log. */
    protected static void auditLog(Level level, String msg) {
        Log.audit.log(level, msg);
        (level.intValue() >= Level.WARNING.intValue() ? System.err : System.out).println(msg);
    }

    protected static void debugLog(Level level, String msg) {
        // Debug messages are logged only when Flags.DBG is set; logStackTrace is not gated by it.
        if (Flags.DBG) {
            Log.debug.log(level, msg);
        }
    }

    protected static void logStackTrace(Throwable t) {
        Log.debug.log(Level.FINE, t.toString(), t);
    }

    protected static void outputSuccess() {
        auditLog(Level.INFO, getResourceString(SUCCESS_KEY, SUCCESS_DEFAULT));
    }

    protected static void exitSuccess() {
        System.exit(ExitCode.SUCCESS.getValue());
    }

    protected static void exitFailure() {
        // Every failure exits with the same code.
        System.exit(ExitCode.ERROR_1.getValue());
    }
}
