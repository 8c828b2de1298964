/*
 * Turns command-line arguments and an optional properties file into the token map used by the
 * configurator, and sets up logging and password prompts. parseArgs takes the file named by the
 * input-file flag as the base map and resolves the install, JDK and instance roots. Each root
 * falls back from the arguments to that map, then to system properties, and the results are
 * normalized, stored as tokens and published through AdminEnvironment. ensureDefaults,
 * ensureAdminPassword and ensureTokens then fill in, prompt for and check values in the same map.
 * Argument scanning depends on a fixed list of flags that take no value; any other flag is assumed
 * to be followed by its value.
 */
package com.sun.web.admin.configurator;

import com.sun.enterprise.cli.framework.CliUtil;
import com.sun.web.admin.AdminEnvironment;
import com.sun.web.admin.exceptions.AdminException;
import com.sun.web.admin.util.Util;
import com.sun.webserver.util.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * This class adds command line support to access the configuration manager.  
 */
abstract class ConfiguratorCLISupport extends PlatformSupport {

    /** No value parameters */
    private static final String[][] noValueParams =
    {
        Constants.VERBOSE,
        Constants.SAVEINSTANCES,
        Constants.NODE,
        Constants.HELP,
        Constants.CLIONLY,
        Constants.INSTANCE_ONLY
    };

    /**
     * The three root tokens that parseArgs always writes into the map.
     */
    public static final String[] commonTokens = {
        "WS_INSTALL_ROOT",
        "WS_INSTANCE_ROOT",
        "WS_JDK_HOME",
    };

    /**
     * Tokens that ensureDefaults fills with the local host name when they are blank.
     */
    public static final String[] defaultHostTokens = {
        "WS_ADMIN_HOST",
        "WS_NODE_HOST",
        "WS_SERVER_NAME",
    };

    ////// Methods that deal with command line arguments

    protected static boolean isPrintHelp(String[] args) {
        // Help is registered as a no-value flag, so its presence anywhere in args is enough.
        return getNoValueParam(args, Constants.HELP);
    }

    /**
     * Builds the token map; only the install root is required, and an IOException from reading the
     * input file propagates to the caller.
     */
    protected static HashMap parseArgs(String[] args) throws AdminException, IOException {
        String file = null;
        // When given, the named properties file supplies the starting map; command-line values
        // still win for the roots and the admin user.
        file = getParam(args, Constants.INPUT_FILE, null);
        HashMap defaultValues = null;
        if (file != null) {
            defaultValues = getProps(file);
        } else {
            defaultValues = new HashMap();
        }

        String installRoot = getInstallRoot(args, defaultValues);
        // The instance root falls back to the install root, and the JDK home has its own
        // fallbacks, so only this value can stop parsing here.
        if (installRoot == null) {
            throw new AdminException("Install Root not provided");
        }
        String javaHome = getJdkHome(args, defaultValues);
        String instanceRoot = getInstanceRoot(args, defaultValues, installRoot);

        String normalizedRoot = FileUtils.normalizePath(installRoot);
        String normalizedInstance = FileUtils.normalizePath(instanceRoot);
        String normalizedJava = FileUtils.normalizePath(javaHome);

        // The normalized paths overwrite any values from the file, so later template substitution
        // sees the cleaned form.
        defaultValues.put("WS_INSTALL_ROOT", normalizedRoot);
        defaultValues.put("WS_INSTANCE_ROOT", normalizedInstance);
        defaultValues.put("WS_JDK_HOME", normalizedJava);

        AdminEnvironment.setInstallRoot(normalizedRoot);
        AdminEnvironment.setInstanceRoot(normalizedInstance);

        // get the adminuser and set it
        String userName = getParam(args, Constants.ADMIN_USER, null);
        // A blank user is ignored, leaving any file value or, later, the "admin" default from
        // ensureDefaults.
        if (userName != null && userName.trim().length() > 0) {
            defaultValues.put("WS_ADMIN_LOGIN_USER", userName);
        }

        // get node vs admin server into tokens
        // AdminServer is default
        boolean isNode = getNoValueParam(args, Constants.NODE);
        // Only the node flag writes this token; without it ensureDefaults fills "true", making
        // admin server mode the default.
        if (isNode) {
            defaultValues.put("WS_ADMIN_IS_SERVER_MODE", "false");
        }

        // on windows update the dll search path
        if (File.separatorChar == '\\') {
            // A backslash separator identifies Windows, where native libraries are searched for in
            // installRoot/lib.
            DllUtil.setDllDirectory(normalizedRoot + "/lib");
        }

        return defaultValues;
    }

    protected static void setupLogger(String[] args) throws IOException {
        Handler handler = null;

        String logFile = getParam(args, Constants.LOG_FILE, null);
        boolean verbose = getNoValueParam(args, Constants.VERBOSE);

        if (logFile != null) {
            // The second argument makes FileHandler append to an existing log instead of
            // truncating it.
            handler = new FileHandler(logFile.trim(), true);
            handler.setFormatter(new SimpleFormatter());
        }

        if (handler == null) {
            handler = new ConsoleHandler();
        }

        Logger logger = Util.getLogger();
        logger.addHandler(handler);
        // Disabling parent handlers keeps records from also reaching the root logger's console
        // handler, so each message is printed once.
        logger.setUseParentHandlers(false);

        // Verbose raises the level to FINEST so the finest-level traces elsewhere in the
        // configurator appear.
        if (verbose) {
            logger.setLevel(Level.FINEST);
        } else {
            logger.setLevel(Level.INFO);
        }
    }

    protected static String getConfigTemplateDir(String[] args) {
        return getParam(args, Constants.CONFIG_TEMPLATE_DIR, null);
    }

    protected static boolean getSaveInstancesFlag(String[] args) {
        return getNoValueParam(args, Constants.SAVEINSTANCES);
    }

    protected static boolean getInstancesOnlyFlag(String[] args) {
        return getNoValueParam(args, Constants.INSTANCE_ONLY);
    }

    protected static String getScriptsTemplateDir(String[] args) {
        return getParam(args, Constants.SCRIPTS_TEMPLATE_DIR, null);
    }


    // private methods used by the above
    private static HashMap getProps(String propFile) throws IOException {
        Properties props = new Properties();
        // Properties.load applies its usual key=value syntax; the entries are then copied into a
        // plain HashMap that the rest of the code fills further.
        FileInputStream fis = new FileInputStream(propFile);
        props.load(fis);
        fis.close();
        HashMap map = new HashMap();
        map.putAll(props);
        return map;
    }

    private static boolean paramEquals(String arg, String[] param, boolean caseSensitive) {
        // Each param is an array of alternative spellings for one flag; an exact match on any of
        // them counts.
        for (String name : param) {
            if (arg.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * See if any of the flags given are contained in the set of 
     * params with no values
     */
    private static boolean isNoValueParam(String[] flags) {
        // True when any spelling in flags is itself one of the registered no-value spellings.
        for (String flag : flags) {
            if (isNoValueParam(flag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * See if the given flag is a no value param
     */
    private static boolean isNoValueParam(String flag) {
        for (int i = 0; i < noValueParams.length; i++) {
            if (paramEquals(flag, noValueParams[i], false)) {
                return true;
            }
        }
        return false;
    }

    protected static boolean getNoValueParam(String[] args, String[] param) {
        // A param that is not registered as no-value is never reported present here, even if it
        // appears in args.
        if (!isNoValueParam(param)) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            if (paramEquals(args[i], param, false)) {
                return true;
            }
        }
        return false;
	}

    /**
     * Finds the specified param and returns the value, or defaultValue if not
     * present
     */
    protected static String getParam(String[] args, String[] param, String defaultValue) {
        int i = 0;
        while (i < args.length) {
            // A match returns the following token only if one exists; a match in the last position
            // yields no value.
            if (paramEquals(args[i], param, false) && i + 1 < args.length) {
                String value = args[i+1];
                // A following token that starts with "-" is treated as another flag, so the scan
                // goes on and may end with defaultValue.
                if (!value.startsWith("-")) {
                    return value;
                }
                // not really intended as the next parm, but something
                // which really is a flag
            }
            // Registered no-value flags advance by one and every other token by two, skipping its
            // assumed value. For args [F, P, v] with F a no-value flag and P the sought param, i
            // goes from 0 to 1, matches P and returns v; if F were not registered, i would jump
            // from 0 to 2 and P would be missed.
            if (isNoValueParam(args[i])) {
                i += 1;
            } else {
                i += 2;
            }
        }
        return defaultValue;
    }

    //end command line related methods

    protected static String getInstallRoot(String[] args, HashMap defaultValues) {
        String installRoot = ConfiguratorCLISupport.getParam(
                            args, Constants.INSTALL_ROOT, null);
        // The lookup order is the command line, then the input-file token, then the
        // com.sun.web.installRoot system property; a blank value also moves on to the property,
        // and the result can still be null.
        if (installRoot == null) {
            installRoot = (String)defaultValues.get("WS_INSTALL_ROOT");
        }
        if (installRoot == null || installRoot.trim().length() == 0) {
            installRoot = System.getProperty("com.sun.web.installRoot");
        }
        return installRoot;
    }

    protected static String getInstanceRoot(String[] args, HashMap defaultValues, 
                    String installRoot) {
        String instanceRoot = getParam(args, Constants.INSTANCE_ROOT, null);
        if (instanceRoot == null) {
            instanceRoot = (String)defaultValues.get("WS_INSTANCE_ROOT");
        }
        // The same order applies to the instance root; only a result that is still null falls back
        // to installRoot, so a blank property value is returned as is.
        if (instanceRoot == null || instanceRoot.trim().length() == 0) {
            instanceRoot = System.getProperty("com.sun.web.instanceRoot");
        }
        if (instanceRoot == null) {
            instanceRoot = installRoot;
        }
        return instanceRoot;
    }

    protected static String getJdkHome(String[] args, HashMap defaultValues) throws AdminException {
        String jdkHome = getParam(args, Constants.JAVA_HOME, null);
        if (jdkHome == null) {
            jdkHome = (String)defaultValues.get("WS_JDK_HOME");
        }

        // Without an explicit value, installRoot + "/jdk" is used if it exists, otherwise the
        // parent of java.home, so "/usr/java/jre" gives "/usr/java". The install root is resolved
        // again here from the same args and map.
        if (jdkHome == null || jdkHome.trim().length() == 0) {
            jdkHome = getInstallRoot(args, defaultValues) + "/jdk";
            File f = new File(jdkHome);
            if (!f.exists()) {
                // fall back to the parent of the running JVM's java.home
                String realJavaHome = System.getProperty("java.home");
                f = new File(realJavaHome);
                jdkHome = f.getParent();
            }
        }

        return jdkHome;
    }

    /**
     * Ensure that the WS_ADMIN_LOGIN_PASSWORD is supplied on the command line
     * tokenValues otherwise prompt for a value
     */
    protected static void ensureAdminPassword(HashMap tokenValues)
            throws AdminException {
        String passwdPrompt, passwdInput, confirmPasswdPrompt;
        String adminUser =
                (String) tokenValues.get("WS_ADMIN_LOGIN_USER");
        // The login user name is shown before any prompt.
        System.out.println(
                Util.getFormattedMessage("configurator.admin_user_name", adminUser));
        String password =
                (String) tokenValues.get("WS_ADMIN_LOGIN_PASSWORD");
        // Prompting happens only for a missing or blank password; a supplied password is kept
        // without confirmation.
        if (password == null || password.trim().length() == 0) {
            passwdPrompt =
                    Util.getFormattedMessage(
                    "configurator.admin_password_prompt");
            System.out.print(passwdPrompt);
            try {
                CliUtil cli = new CliUtil();
                passwdInput = cli.getPassword();
                confirmPasswdPrompt =
                        Util.getFormattedMessage(
                        "configurator.admin_password_confirm_prompt");
                System.out.print(confirmPasswdPrompt);
                String confirmPasswd = cli.getPassword();
                // This exception is thrown inside the try, so callers receive it wrapped as
                // admin_password_accept_error, the same as any failure while reading input.
                if (!passwdInput.equals(confirmPasswd)) {
                    throw new AdminException("configurator.admin_password_mismatch");
                }
                // Only an entry that matches its confirmation is stored back into the map.
                tokenValues.put("WS_ADMIN_LOGIN_PASSWORD", passwdInput);
            } catch (Exception ex) {
                throw new AdminException(ex,
                        "configurator.admin_password_accept_error");
            }
        } // end if password empty
    }

    /**
     * Set up defaults for any tokens that were not explicitly specified
     */
    protected static void ensureDefaults(HashMap tokenValues) {
        String defValue = null;
        String host = null;
        try {
            // If the host lookup throws UnknownHostException, all three host tokens stay as given,
            // possibly blank.
            host = InetAddress.getLocalHost().getHostName();
            for (String token : defaultHostTokens) {
                defValue = (String) tokenValues.get(token);
                if (defValue == null || defValue.trim().length() == 0) {
                    tokenValues.put(token, host);
                }
            }
        } catch (UnknownHostException e) {
            ; // nothing we can do here
        }

        // is_server_mode, ssl ports, login user, fix user
        String defAdminServerSslPort = (String) tokenValues.get("WS_ADMIN_SSL_PORT");
        String defNodeSslPort = (String) tokenValues.get("WS_NODE_SSL_PORT");
        String defIsServerMode =
                (String) tokenValues.get("WS_ADMIN_IS_SERVER_MODE");

        // A blank server-mode token means admin server mode.
        if (defIsServerMode == null || defIsServerMode.trim().length() == 0) {
            tokenValues.put("WS_ADMIN_IS_SERVER_MODE", "true");
        }

        // The two SSL ports default to 8989 each, independently of each other, and the HTTP port
        // defaults to 8080.
        if (defAdminServerSslPort == null || defAdminServerSslPort.trim().length() == 0) {
            tokenValues.put("WS_ADMIN_SSL_PORT", "8989");
        }
        if (defNodeSslPort == null || defNodeSslPort.trim().length() == 0) {
            tokenValues.put("WS_NODE_SSL_PORT", "8989");
        }

        String defHttpPort = (String) tokenValues.get("WS_HTTP_PORT");
        if (defHttpPort == null || defHttpPort.trim().length() == 0) {
            tokenValues.put("WS_HTTP_PORT", "8080");
        }

        String defLoginUser = (String) tokenValues.get("WS_ADMIN_LOGIN_USER");
        if (defLoginUser == null || defLoginUser.trim().length() == 0) {
            tokenValues.put("WS_ADMIN_LOGIN_USER", "admin");
        }

        // The admin server user defaults to the user.name of the running process.
        String userName = System.getProperty("user.name");
        String defAdminServerUser = (String) tokenValues.get("WS_ADMIN_SERVER_USER");
        if (defAdminServerUser == null || defAdminServerUser.trim().length() == 0) {
            defAdminServerUser = userName;
            tokenValues.put("WS_ADMIN_SERVER_USER", defAdminServerUser);
        }

        String defServerUser = (String) tokenValues.get("WS_SERVER_USER");
        if (defServerUser == null || defServerUser.trim().length() == 0) {
            // A root admin server user makes the server user default to webservd; otherwise it
            // copies the admin server user, so "web" gives "web".
            if (defAdminServerUser.equals("root")) {
                // special case -- server user defaults to webservd
                tokenValues.put("WS_SERVER_USER", "webservd");
            } else {
                tokenValues.put("WS_SERVER_USER", defAdminServerUser);
            }
        }
    } // end ensureDefaults


    /**
     * Ensure that the given tokens have non-empty values
     */
    public static void ensureTokens(HashMap tokenValues, String[] tokens)
            throws AdminException {
        // Stops at the first missing or blank token and names it in the exception; later tokens
        // are not checked.
        for (int i = 0; i < tokens.length; i++) {
            String val = (String) tokenValues.get(tokens[i]);
            if (val == null || val.trim().length() == 0) {
                throw new AdminException(
                        "Missing value for a mandatory template token: "
                        + tokens[i]);
            }
        }
    }
}
