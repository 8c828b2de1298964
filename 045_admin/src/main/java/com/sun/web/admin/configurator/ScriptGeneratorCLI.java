/*
 * Command-line entry point that builds the token map from arguments and runs ScriptGenerator. main
 * prints usage and exits 0 on a help request; otherwise it sets up logging, parses arguments and
 * generates, exiting 1 on a false result or any Throwable. parseArguments sets the static
 * isCliOnly, which main then passes to the generator, so parsing must come first.
 */
package com.sun.web.admin.configurator;

import com.sun.web.admin.exceptions.AdminException;
import com.sun.web.admin.util.PlatformUtil;
import com.sun.web.admin.util.Util;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScriptGeneratorCLI extends ConfiguratorCLISupport {
    
    /**
     * Written by parseArguments and read by main right after; the false default selects the
     * configure set.
     */
    private static boolean isCliOnly = false;

    private static Logger logger = Util.getLogger();

    public static void main(String[] args) {
        if (isPrintHelp(args)) {
            printUsage();
            System.exit(0);
        }

        HashMap tokenValues = null;

        try {
            setupLogger(args);
            tokenValues = parseArguments(args);
            ScriptGenerator sg = new ScriptGenerator(isCliOnly, tokenValues, logger);
            if (!sg.generate()) {
                logger.info("scriptgenerator.script_generation_failed");
                System.exit(1);
            }
        } catch (Throwable t) {
            // The Throwable is logged only at FINEST, so the failure reason may not show at the
            // default log level.
            logger.log(Level.FINEST, t.getMessage(), t);
            System.exit(1);
        }
            
    }
   
    private static void printUsage() {
        System.out.println("Usage:\n" + 
            "\tScriptGenerator --help|-?\n");
        System.out.println("\tScriptGenerator --install-root|-t <path> " +
            "--instance-root|-r <path> --java-home|-j <jdk-home> " +
            "[--cli|-C] [--log-file|-l <path>] [--verbose|-v]\n");
    }

    /**
     *     This method shall take in the argument list and build a map
     *     of the substitution tokens and their corresponding values.
     *     This information will be used to build script from template files
     *     where these tokens shall be replaced with real values.
     * 
     */

    private static HashMap parseArguments(String[] args) throws AdminException {
        // The getter helpers receive this map as well as the argument array.
        HashMap tokenValues = new HashMap();
        String pInstallRoot  = getInstallRoot(args, tokenValues);
        String pInstanceRoot = getInstanceRoot(args, tokenValues, pInstallRoot);
        // The AdminException declared by this method reaches main's catch, which exits with status
        // 1.
        String pJavaHome     = getJdkHome(args, tokenValues);

        PlatformUtil.validateJavaHome(pJavaHome);

        // Each missing value prints a message and exits 1, so a null value never reaches the map.
        if (pInstallRoot == null ) {
            System.out.println("install root needs to point to a valid web server " +
                "installation. \n");
            System.exit(1);
        } 

        if (pInstanceRoot == null ) {
            System.out.println("instance root needs to point to a valid web server " +
                ". \n");
            System.exit(1);
        } 

        if (pJavaHome == null ) {
            System.out.println("jdkHome needs to point to valid jdk location. \n");
            System.exit(1);
        }

        // These keys are the ones the ScriptGenerator constructor reads back.
        tokenValues.put("WS_INSTALL_ROOT", pInstallRoot);
        tokenValues.put("WS_INSTANCE_ROOT", pInstanceRoot);
        tokenValues.put("WS_JDK_HOME", pJavaHome);
        // Always set to "true", so every template sees this token.
        tokenValues.put("WS_IS_JES", "true");

        // A flag with no value; its presence alone selects the CLI set.
        isCliOnly = getNoValueParam(args, Constants.CLIONLY);
        return tokenValues;
    }
    
}
