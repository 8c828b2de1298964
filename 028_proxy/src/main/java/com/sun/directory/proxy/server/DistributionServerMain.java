/*
 * Parses the distribution server's command line, then builds a DistributionServer from the chosen
 * server root, configuration file, config handler class, encryption key file and log levels.
 * Options are read in one left-to-right pass into local defaults. Informational options and every
 * parse error end the process through System.exit before construction. After construction, the
 * static DistributionServer.checkPasswordNeeded flag, set by -testPasswordNeeded, makes main
 * report the static securityEnabled flag through exit codes 11 and 22. A ConfigException from the
 * constructor is logged and written to stderr with a timestamp. It is then marked with a
 * NOT_STARTED flag file under the server root, and the process ends with exit 1.
 */
package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.util.Constants;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.TimeThread;

import java.io.File;
import java.util.HashMap;

/**
 * This class provides the main program for the distribution server.
 *
 */
public class DistributionServerMain {

    /**
     * The copyright notice for the distribution server.
     */
    public static String COPYRIGHT_LONG_NOTICE =
            "\n\n" +
            "================================================================================\n" +
            "Sun-Directory-Proxy-Server/11.1.1.3.0 B2010.0630.2146\n\n" +
            "Copyright (c) 2010, Example Corp and/or its affiliates. All rights reserved.\n\n";

    /**
     * Main entry point to launch directory proxy server.
     * <p>
     * If the "-testPasswordNeeded" arg is provided, the configuration is
     * initialized and the program reports whether security is enabled.
     * If security is enabled, it will print "Security is enabled" and it will exit with
     * 11.
     * If security is disabled, it will print "Security is disabled" and it will exit with
     * 22. If the configuration cannot be initialized, it will exit with 1.
     *
     * @param   args  The command-line arguments provided to this program.
     */
    public static void main(String[] args) {
        boolean testPasswordNeeded = false;
        // These defaults apply unless an option overrides them; the config file name is relative,
        // and no server root prefix is added to it here.
        String configFile = "distribution.ldif";
        String configHandlerClassName =
                "com.sun.directory.proxy.extensions.ConfigFileHandler";
        String encryptionKeyFile = Constants.DEFAULT_ENCRYPTION_KEY_FILE;
        String serverRoot = ".";
        // Stays null unless -L is given, and is then passed as is to the DistributionServer
        // constructor.
        HashMap<String, String> logParams = null;

        // With no arguments at all the server is never started: main only prints the notice and
        // exits 0, so running with all defaults still needs at least one option.
        if (args.length == 0) {
            System.out.println(COPYRIGHT_LONG_NOTICE);
            System.exit(0);
        }

        // A repeated option overwrites the earlier value, so "-c a.ldif -c b.ldif" uses b.ldif.
        // -l, -v and -h exit at once, so arguments after them are never checked; "-h -x" exits 0,
        // not 1.
        for (int i=0; i < args.length; i++) {

            if (args[i].equals("-s")) {
                // The value is read with ++i, so this bound check keeps args[++i] from throwing
                // ArrayIndexOutOfBoundsException when the option is the last argument; the same
                // guard comes before -c, -C, -L and -K.
                if (i == (args.length-1)) {
                    System.err.println("ERROR:  No value " +
                                       "provided for the -s argument.");
                    displayUsage();
                    System.exit(1);
                }

                // Only the -s value is trimmed of surrounding whitespace; the other option values
                // are used exactly as given.
                serverRoot = args[++i].trim();

                // Removes every trailing separator: with "/" as separator, "/srv/proxy//" becomes
                // "/srv/proxy", and "/" alone becomes an empty string.
                while (serverRoot.endsWith(File.separator)) {
                    serverRoot = serverRoot.substring(0,serverRoot.length()-1);
                }
            } else if (args[i].equals("-c")) {
                if (i == (args.length-1)) {
                    System.err.println("ERROR:  No value " +
                                       "provided for the -c argument.");
                    displayUsage();
                    System.exit(1);
                }

                configFile = args[++i];
            } else if (args[i].equals("-C")) {
                if (i == (args.length-1)) {
                    System.err.println("ERROR:  No value " +
                                       "provided for the -C argument.");
                    displayUsage();
                    System.exit(1);
                }
                configHandlerClassName = args[++i];
            } else if (args[i].equals("-L")) {
                if (i == (args.length-1)) {
                    System.err.println("ERROR:  No value " +
                                       "provided for the -L argument.");
                    displayUsage();
                    System.exit(1);
                }
                try {
                    // A ConfigException from parsing the level spec is printed with the usage text
                    // and ends the process with exit 1.
                    logParams = Log.parseLogLevels(args[++i]);
                } catch (ConfigException ce) {
                    System.err.println("ERROR:  Parse of log levels failed - " +
                                       ce.getMessage());
                    displayUsage();
                    System.exit(1);
                }
            } else if (args[i].equals("-l")) {
                System.err.println("List of loggers:");
                // Lists each logger category to stderr, then exits 0 without starting the server.
                for (Category categ : Category.values()) {
                    System.err.println("  " + categ.toString());
                }
                System.exit(0);
            } else if (args[i].equals("-K")) {
                if (i == (args.length-1)) {
                    System.err.println("ERROR:  No value " +
                                       "provided for the -K argument.");
                    displayUsage();
                    System.exit(1);
                }

                encryptionKeyFile = args[++i];
            } else if (args[i].equals("-v")) {
                printVersion();
                System.exit(0);
            } else if (args[i].equals("-h")) {
                displayUsage();
                System.exit(0);

            } else if (args[i].equals("-testPasswordNeeded")) {
                // Sets a static flag on DistributionServer before it is constructed; main reads
                // the same flag again after construction.
                DistributionServer.checkPasswordNeeded = true;

            } else {
                System.err.println("ERROR:  Unrecognized argument \"" +
                                   args[i] + "\"");
                displayUsage();
                System.exit(1);
            }
        }

        try {
            // Only ConfigException is handled below. The new instance is not kept in a variable,
            // and when the password check is off, main simply returns after construction.
            new DistributionServer(serverRoot, configFile, configHandlerClassName,
                                   encryptionKeyFile, logParams, true);

            // Report the security state through the exit code
            if (DistributionServer.checkPasswordNeeded == true) {
                // securityEnabled is a static field read only after the constructor has returned.
                if (DistributionServer.securityEnabled == true) {
                    System.out.println("Security is enabled");
                    System.exit(11);
    } else {
                    System.out.println("Security is disabled");
                    System.exit(22);
    }
    }


        } catch (ConfigException ce) {
            String errorMsg =
                "Could not initialize the distribution server -- " +
                ce.getMessage();

            // Writes to the server log only when logging is configured, since the failure may come
            // before that. Any exception from Log.error is swallowed, so the stderr message, flag
            // file and exit still happen.
            if (Log.isConfigured()) {
                try {
                    Log.error(Category.CONFIG, ErrorId.UNDEFINED, errorMsg);
                } catch (Exception e)
                {}
            }

            System.err.println(TimeThread.getFormattedTime() + " - " +
                               "ERROR - " + errorMsg);

            // Uses serverRoot after trimming and separator stripping, so the flag file lands under
            // the same root the server was given.
            DistributionServer.createFlagFile(serverRoot, "NOT_STARTED");
            System.exit(1);
        }

    }

    /**
     * Displays information about the usage for this program.
     */
    public static void displayUsage() {
        String eol = Constants.EOL;

        // Usage goes to stderr, with lines joined by Constants.EOL rather than a fixed line
        // ending.
        System.err.println(
                eol +
                "USAGE:  java DistributionServerMain [-s <serverRoot>] " +
                "[-c <configFilePath>]" + eol +
                "        [-C <configHandlerClassname>] " +
                "[-K <passwordFilePath] [-v] [-h]" + eol +
                "" + eol +
                "  options:" + eol +
                "  -v                       -- Prints version information" + eol +
                "  -h                       -- Displays this usage information" + eol +
                "  <serverRoot>             -- Specifies the path to the server root" + eol +
                "  <configFilePath>         -- Specifies the path to the configuration file" + eol +
                "  <configHandlerClassname> -- Specifies the config handler class name" + eol +
                "  <passwordFilePath>       -- Specifies the path to the password file" + eol +
                "" + eol);
                System.err.println();
    }


    /**
     * This method is used to print the version number.
     */
    public static void printVersion()
    {
    // Version output goes to stdout, unlike usage and error messages, which go to stderr.
    System.out.println( "Example Vendor Corp." );
    System.out.println("Sun-Directory-Proxy-Server/11.1.1.3.0 B2010.0630.2146");
    }

}
