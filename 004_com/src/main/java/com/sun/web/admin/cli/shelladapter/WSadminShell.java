/*
 * Starts the admin command line and picks one of five modes from the arguments: print the version,
 * print usage, run one command through the CLI framework, or start a Jacl interpreter that is
 * either interactive or runs a script file. The shell modes first initialise EnvHolder and
 * evaluate the optional rc file. They then run a connect command built from the same arguments and
 * hand control to JaclShell. The static fields carry state between these steps: preProcess sets
 * _rcFile, the connect step sets _version, and every getArg hit sets _lastMatch, so initFile
 * relies on getScriptFileName being the last lookup before it.
 */
package com.sun.web.admin.cli.shelladapter;

import com.sun.enterprise.cli.framework.CLIMain;
import com.sun.web.admin.cli.commands.ReturnHandler;

import java.io.File;

import tcl.lang.JaclShell;

public class WSadminShell {
    public static final String CONNECTCOMMAND = "connect";
    public static final String RCCMD = "--rcfile";
    public static final String SRCCMD = "-R";
    public static final String HELP_OPTIONS = "--help|-[?]";
    public static final String HELP_SHORTOPTIONS = "--help|-?";
    public static final String SUBCMD = "^[a-zA-Z]+.*";
    public static final String COMMANDS_FILE_LONG_OPTION = "--commands-file";
    public static final String COMMANDS_FILE_SHORT_OPTION = "-f";
    public static final String VERSION_OPTIONS = "--version|-V";
    public static final String CONNECT_OPTIONS_USAGE_TEXT = " [--user=admin-user]"
            + " [--password-file=admin-pswd-file]" + " [--host=admin-host]"
            + " [--port=admin-port]" + " " + "[--no-ssl]" + " [--rcfile=rcfile]";
    public static final String COMMON_OPTIONS_USAGE_TEXT = " [--echo]" + " [--no-prompt]"
            + " [--verbose]";
    private static String _rcFile = null;
    private static String _version = null;
    private static int _lastMatch = -1;

    /**
     * Entry point of the wadm command line; dispatches on the first argument
     * to the version, usage, command or interactive/script shell mode.
     * 
     * @param args
     *            the command line arguments
     */
    public static void main(String[] args) {
        try {
            // preProcess also resolves the rc file, which readRC later evaluates in the shell and
            // command modes.
            switch (preProcess(args)) {
            case Version:// version
                printVersion();
                break;
            case Jacl:// jacl
                JaclShell.loadWadm();
                String cmdfile = getScriptFileName(args);
                // With no -f or --commands-file value the shell is interactive; otherwise the
                // named file is run as a script.
                if (cmdfile == null) {
                    initShell(args);
                } else {
                    initFile(cmdfile, args);
                }
                break;
            case Usage:// usage
                printUsage();
                break;
            case Help:// help
            // Help reaches the framework the same way as a subcommand, with the help flag as the
            // first argument.
            case Command:// wscommand
                EnvHolder.initCommand();
                readRC();
                invokeFramework(args);
                break;
            }
            // Exit code 0 is used only after the chosen mode returns normally; any exception goes
            // to ReturnHandler.exit instead.
            System.exit(0);
        } catch (Exception e) {
            ReturnHandler.exit(e);
        }
    }

    /********************************************************************
     * To process the higher level directives
     ********************************************************************/
    enum Mode {
        Command, Jacl, Usage, Help, Version
    }
    ;

    /**
     * Only the first argument decides the mode, except that an empty argument list starts the
     * shell when an rc file exists and prints usage when none does. For example, "list-configs"
     * gives Command, "-?" gives Help, "-V" gives Version, "--user=x" gives Jacl, and "?x" matches
     * none of the patterns and gives Usage.
     */
    private static Mode preProcess(String[] args) {
        _rcFile = getRCFile(args);
        if (args.length == 0) {
            if (_rcFile != null) {
                return Mode.Jacl;
            }
        } else if (args[0].matches(SUBCMD)) {
            return Mode.Command;
        } else if (args[0].matches(HELP_OPTIONS)) {
            return Mode.Help;
        } else if (args[0].matches(VERSION_OPTIONS)) {
            return Mode.Version;
        } else if (args[0].startsWith("-")) {
            return Mode.Jacl;
        }
        return Mode.Usage;
    }

    private static void printBanner() {
        ReturnHandler.cout(EnvHolder.message("wscommand.connect_message",
                new Object[] { EnvHolder.opt("host") + ":" + EnvHolder.opt("port") }));
        // This is the interpreter result captured after connect.
        ReturnHandler.cout(_version);
    }

    private static void initShell(String[] args) throws Exception {
        EnvHolder.initShell();
        readRC();
        invokeConnectCommand(args);
        printBanner();
        // An empty argument array makes JaclShell run interactively.
        invokeJaclShell(new String[0]);
    }

    private static void initFile(String cmdfile, String[] args) throws Exception {
        EnvHolder.initFile();
        readRC();
        // _lastMatch is the index of the script name found by getScriptFileName. For args
        // ["--user=a", "-f", "s.tcl", "x"], it is 2, so connectArgs is the first three elements
        // and jaclArgs has 4 - 2 = 2 slots: ["s.tcl", "x"].
        int len = _lastMatch;
        String[] connectArgs = new String[len + 1];
        System.arraycopy(args, 0, connectArgs, 0, connectArgs.length);
        invokeConnectCommand(connectArgs);
        String[] jaclArgs = new String[args.length - len];
        // The script name comes first, and any arguments after it are passed on to the script.
        jaclArgs[0] = cmdfile;
        if (jaclArgs.length > 1) {
            System.arraycopy(args, len + 1, jaclArgs, 1, jaclArgs.length - 1);
        }
        invokeJaclShell(jaclArgs);
    }

    public static void invokeFramework(String[] args) throws Exception {
        String arg = args[0];
        try {
            CLIMain.invokeCommand(args);
        } catch (Exception e) {
            // The first argument becomes the message, so the exit handler can name the command
            // that failed.
            throw new Exception(arg, e);
        }
    }

    private static void invokeConnectCommand(String[] args) throws Exception {
        String[] cmdArgs = new String[args.length + 1];
        cmdArgs[0] = CONNECTCOMMAND;
        System.arraycopy(args, 0, cmdArgs, 1, args.length);
        invokeFramework(cmdArgs);
        // The interpreter result left by connect is kept as banner text for printBanner.
        _version = EnvHolder.interp().getResult().toString();
    }

    private static void readRC() {
        if (_rcFile == null) {
            return;
        }
        try {
            // The rc file runs in the shared interpreter before the command environment is
            // refreshed; a failure is only reported and does not stop startup.
            JaclShell.evalFile(EnvHolder.interp(), _rcFile);
            EnvHolder.updateCommandEnv();
        } catch (Exception ex) {
            ReturnHandler.cerr("Invalid RC file: " + EnvHolder.errorInfo());
        }
    }

    private static void invokeJaclShell(String[] args) {
        JaclShell.invoke(args);
    }

    /**
     * argName is tried first, and key is used only when argName has no value.
     */
    private static String getArg(String[] args, String argName, String key) {
        String result = getArg(args, argName);
        if (result == null) {
            return getArg(args, key);
        } else {
            return result;
        }
    }

    /**
     * Accepts both "key value" and "key=value". A key that is the last argument has no value, so
     * the scan goes on. _lastMatch points at the element holding the value.
     */
    private static String getArg(String[] args, String key) {
        for (int i = 0; i < args.length; i++) {
            if (key.equals(args[i])) {
                if ((i + 1 < args.length) && args[i + 1] != null) {
                    _lastMatch = (i + 1);
                    return args[i + 1];
                }
            } else if (args[i].startsWith(key + "=")) {
                _lastMatch = i;
                return args[i].substring(key.length() + 1);
            }
        }
        return null;
    }

    private static String getRCFile(String[] args) {
        String ret = getArg(args, SRCCMD, RCCMD);
        if (ret == null) {
            ret = System.getProperty("user.home") + File.separator + ".wadmrc";
        }
        // A missing file gives null even when it was named explicitly, so readRC then does
        // nothing.
        if (new File(ret).exists()) {
            return ret;
        }
        return null;
    }

    private static String getScriptFileName(String[] args) {
        return getArg(args, COMMANDS_FILE_SHORT_OPTION, COMMANDS_FILE_LONG_OPTION);
    }

    private static void printVersion() {
        System.out.println("Sun Java System Web Server 7.0U8 Administration Command Line B01/20/2010 11:23");
    }

    public static String usage() {
        return "Usage: wadm " + VERSION_OPTIONS + "\n" + "   or  " + "wadm " + HELP_SHORTOPTIONS
                + "\n   or  " + "wadm"
                + CONNECT_OPTIONS_USAGE_TEXT + " " + "[--no-prompt]" + " "
                + "[--commands-file=filename]";
    }

    private static void printUsage() {
        System.out.println(usage());
    }
}
