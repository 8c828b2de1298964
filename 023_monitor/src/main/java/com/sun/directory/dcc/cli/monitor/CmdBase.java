package com.sun.directory.dcc.cli.monitor;

import com.sun.directory.clip.FriendlySubcommand;
import com.sun.directory.clip.util.PasswordUtils;
import com.sun.directory.common.slapx.AdmCmdCrashException;
import com.sun.directory.common.slapx.AdmCmdErrorException;
import com.sun.directory.common.slapx.ServerInfo;
import com.sun.directory.common.slapx.SlapxCmd;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.core.ADSCache;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.TopologyCache;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.naming.Context;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Base class for the monitor sub commands.
 * Provide methods to parse common options : getting ldap host and port,
 * connect to ldap.
 */
abstract class CmdBase extends FriendlySubcommand
{

    // Name of the long options
    public static final String OPTION_PORT = "--port";
    public static final String OPTION_USER_DN = "--user-dn";
    public static final String OPTION_PWD_FILE = "--pwd-file";
    public static final String OPTION_ENCRYPTION = "--encryption";
    public static final String OPTION_DESCRIPTION = "--description";
    public static final String OPTION_CURRENTHOST = "--current-host";
    public static final String OPTION_ALL = "--all";
    public static final String OPTION_INST_PWD_FILE = "--inst-pwd-file";
    public static final String OPTION_DEBUG = "--debug";

    // Name of the short options
    public static final String ALIAS_PORT = "-p";
    public static final String ALIAS_USER_DN = "-D";
    public static final String ALIAS_PWD_FILE = "-w";
    public static final String ALIAS_ENCRYPTION = "-e";
    public static final String ALIAS_DESCRIPTION = "-d";
    public static final String ALIAS_CURRENTHOST = "-H";
    public static final String ALIAS_ALL = "-a";
    public static final String ALIAS_INST_PWD_FILE = "-G";

    // Name of the environment variables
    public static final String ENV_DCC_HOST = "DSCC_HOST";
    public static final String ENV_DCC_PORT = "DSCC_PORT";
    public static final String ENV_LDAP_ADMIN_USER = "LDAP_ADMIN_USER";
    public static final String ENV_LDAP_ADMIN_PWF = "LDAP_ADMIN_PWF";

    // Name of the Java properties
    public static final String JAVA_PROPERTY_DCC_HOST = "sun.directory.dcc.host";
    public static final String JAVA_PROPERTY_DCC_PORT = "sun.directory.dcc.port";
    public static final String JAVA_PROPERTY_LDAP_ADMIN_USER = "sun.directory.ldap.admin.user";
    public static final String JAVA_PROPERTY_LDAP_ADMIN_PWF = "sun.directory.ldap.admin.pwf";

    protected static final int RESULT_IPATH_DOES_NOT_EXIST = 10;
    protected static final int RESULT_IPATH_CANNOT_BE_READ = 11;
    protected static final int RESULT_IPATH_INVALID = 12;
    protected static final int RESULT_USER_CANCELLATION = 20;
    protected static final int RESULT_NO_MATCHING_INSTANCE = 21;
    protected static final int RESULT_MULTIPLE_MATCHING_INSTANCE = 22;

    private DirContext _dirContext;    // LDAP directory context
    private String _hostname;          // LDAP hostname for all --hostname option
    private String _port;              // LDAP port for all --port option
    private String _bindDN;            // LDAP bind DN for --username or --user-dn option
    private String _bindPW;            // LDAP bind password for --pwd-file option
    private String _currentHostname;   // Name of the host on which this command is executed
    private ServerInfo _slapxInfo;     // Informations about first operand in case the subcommand has one
    private String _instanceDN;        // Instance administrator DN
    private String _instancePW;        // Instance password for --inst-pwd-file option
    private ADSCache _adsCache;        // ADS cache : used in many sub commands
    private TopologyCache _topoCache;  // Topology cache : same as previous

    /**
     * Asks the user to confirm a restart of the instance named by the first operand. Returns 0 on
     * "y", RESULT_USER_CANCELLATION on "n", and 125 when reading the console fails. It assumes at
     * least one operand.
     */
    protected int performWarnAboutRestart ()
    {
        String ipath = (String)getOperands().get(0);
        System.out.print ("This operation will restart " + ipath + ".");
        int result;
        try {
            String reply;
            boolean replyOK;
            // A single reader is wrapped around System.in for all passes, so input typed ahead
            // is kept between passes.
            BufferedReader br = new BufferedReader (new InputStreamReader (System.in));
            do {
                System.out.println ("Do you want to continue ? (y/n) ");
                reply = br.readLine();
                // The loop repeats until the reply is "y" or "n", in any case. At end of input
                // readLine returns null, which is treated as a failure to read the console.
                if (reply == null) {
                    throw new IOException ("End of input");
                }
                replyOK = reply.equalsIgnoreCase ("y") || reply.equalsIgnoreCase ("n");
                if (replyOK == false) {
                    System.out.println ("Invalid key '" + reply + "'");
                }
            } while (replyOK == false);
            result = reply.equalsIgnoreCase ("y") ? 0 : RESULT_USER_CANCELLATION;
        }
        catch (java.io.IOException x) {
           result = 125;
        }
        return result;
    }

    /**
     *  Reads the first line of the given file as a password.
     *  @return the password, or null if the file cannot be read
     */
    protected String readPasswordFromFile (String pwFile)
    {
        String result;
        try {
            // Only the first line is used, without its line terminator. An empty file gives an
            // empty password, not null. The stream is never closed.
            BufferedReader br = new BufferedReader (new InputStreamReader (new FileInputStream (pwFile)));
            result = br.readLine();
        }
        catch (FileNotFoundException x) {
            System.err.println ("Cannot read " + pwFile);
            if (x.getMessage() != null) {
                System.err.println (x.getMessage());
            }
            result = null;
        }
        catch (IOException x) {
            System.err.println ("Unexpected error while reading " + pwFile);
            if (x.getMessage() != null) {
                System.err.println (x.getMessage());
            }
            result = null;
        }
        return result;
    }

    /**
     * Resolves host and port. The order is the command option, then the Java property, then a
     * built-in default. The port default is 3998. Only a port taken from the option or the
     * property is checked, and it must parse as an integer from 0 to 65535. On a bad port this
     * returns 1, but _port still holds the bad text.
     */
    protected int performGetHostAndPort ()
    {
        int result = 0;

        // Get and check hostname
        _hostname = getRegularOptionArg ("--hostname");
        if (_hostname == null) {
            _hostname = System.getProperty (JAVA_PROPERTY_DCC_HOST);
        }
        if (_hostname == null) {
            _hostname = "localhost";
        }

        // Get port number
        _port = getRegularOptionArg (OPTION_PORT);
        if (_port == null) {
            _port = System.getProperty (JAVA_PROPERTY_DCC_PORT);
        }
        if (_port == null) {
            _port = String.valueOf (3998);
        }
        else {
            try {
                int n = Integer.parseInt (_port);
                if ((n < 0)
                 || (65535 < n)) {
                    System.err.println ("Invalid port number " + _port);
                    result = 1;
                }
            }
            catch (NumberFormatException x) {
                System.err.println ("Invalid port number " + _port);
                result = 1;
            }
        }
        return result;
    }

    /**
     * Resolves the bind DN and password, then opens the LDAP connection. Each stage runs only if
     * the one before returned 0. The result is 1 for bad input, RESULT_USER_CANCELLATION when the
     * password prompt fails, and 125 when the connection fails.
     */
    protected int performCreateDirContext ()
    {

        int result = 0;

        result = performGetHostAndPort();
        if (result == 0) {
            // Store bind DN
            if ((getRegularOptionArg ("--username") != null)
             && (getRegularOptionArg (OPTION_USER_DN) != null)) {
                System.err.println ("Options --username and --user-dn cannot be specified at the same time");
                result = 1;
            }
            // Compute bindDN from username
            else if (getRegularOptionArg ("--username") != null) {
                _bindDN = ADSContext.getCentralAdminDN (getRegularOptionArg ("--username"));
            }
            // Get bindDN
            else if (getRegularOptionArg (OPTION_USER_DN) != null) {
                _bindDN = getRegularOptionArg (OPTION_USER_DN);
            }
            else if (System.getProperty (JAVA_PROPERTY_LDAP_ADMIN_USER) != null) {
                String propValue = System.getProperty (JAVA_PROPERTY_LDAP_ADMIN_USER);
                // A property value containing '=' is taken to be a full DN already. Anything else
                // is treated as a username and mapped like --username.
                if (propValue.indexOf ('=') != -1) {
                    _bindDN = propValue; 
                }
                else {
                    _bindDN = ADSContext.getCentralAdminDN (propValue);
                }
            }
            else {
                _bindDN = ADSContext.getDefaultCentralAdminDN();
            }
        }

        if (result == 0) {
            // Define bind password
            String pwFile = getRegularOptionArg (OPTION_PWD_FILE);
            if (pwFile == null) {
                pwFile = System.getProperty (JAVA_PROPERTY_LDAP_ADMIN_PWF);
            }
            // With a password file, no prompt is shown. A file that cannot be read yields null,
            // which becomes result 1.
            if (pwFile != null) {
                _bindPW = readPasswordFromFile (pwFile);
                if (_bindPW == null) {
                    result = 1;
                }
            }
            else {
                try {
                    _bindPW = PasswordUtils.getPassword ("Enter DSCC administrator's password:");
                }
                catch (java.io.IOException x) {
                    result = RESULT_USER_CANCELLATION;
                }
            }
        }

        if (result == 0) {

            // Setup authentication
            Hashtable env = new Hashtable();
            env.put (Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
            // The URL is built from the values resolved by performGetHostAndPort, so that call
            // must come first.
            env.put (Context.PROVIDER_URL, getDirURL());
            env.put (Context.SECURITY_PRINCIPAL, _bindDN);
            env.put (Context.SECURITY_CREDENTIALS, _bindPW);
            try {
                _dirContext = new InitialDirContext (env);
            }
            catch (javax.naming.NamingException x) {
                System.err.println ("Failed to connect to " + getDirURL());
                System.err.println (x.getExplanation());
                result = 125;
            }
        }
        return result;
    }

    /**
     * Get Context-DirURL
     * @return the LDAP URL of the current context
     */
    protected String getDirURL()
    {
        return "ldap://" + _hostname + ":" + _port;
    }

    /**
     * Get Context-DirContext
     * @return the LDAP directory context current context
     */
    protected DirContext getDirContext()
    {
        return _dirContext;
    }

    /**
     * Get hostname
     * @return LDAP hostname (might be used to create several contexts)
     */
    protected String getHostname()
    {
        return _hostname;
    }

    /**
     * Get port
     * @return LDAP port
     */
    protected String getPort()
    {
        return _port;
    }

    /**
     * Get the current bind DN
     * @return bindDN
     */
    protected String getBindDN()
    {
        return _bindDN;
    }

    /**
     * Get the current bind password
     * @return bindPW (might be null)
     */
    protected String getBindPW()
    {
        return _bindPW;
    }

    /**
     * Is "verbose mode" active ?
     * @return true iff option --verbose is set
     */
    protected boolean isVerboseOn()
    {
        return getBooleanOptionArg ("--verbose");
    }

    /**
     * The --current-host option takes precedence. Otherwise the canonical name of the local
     * address is used. Returns 125 if the local host cannot be resolved.
     */
    protected int performFindCurrentHostname()
    {
        int result;
        if (getRegularOptionArg (OPTION_CURRENTHOST) != null)  {
            _currentHostname = getRegularOptionArg (OPTION_CURRENTHOST);
            result = 0;
        }
        else {
            try {
                _currentHostname = InetAddress.getLocalHost().getCanonicalHostName();
                result = 0;
            }
            catch (UnknownHostException x) {
                System.err.println ("Impossible to determine the name of the current host");
                System.err.println ("Check the network configuration or use --currenthost");
                result = 125;
            }
        }
        return result;
    }


    /**
     * Get the name of the current host (on which this subcommand is actually executed)
     * @return the hostname previously computed by performFindCurrentHostname()
     */
    protected String getCurrentHostname()
    {
        return _currentHostname;
    }

    /**
     * Get Instance Info for the instance defined by the first operand
     * @return a result code; on success the info is available through getSlapxInfo()
     */
    protected int performGetSlapxInfo()
    {
        int result;
        String ipath = (String)getOperands().get(0);
        try {
            _slapxInfo = SlapxCmd.runInfo (ipath);
            result = 0;
        }
        catch (AdmCmdErrorException x) {
            int rc = x.getExitCode();
            switch (rc) {
                case 22:
                    System.err.println ("Cannot read " + ipath);
                    result = RESULT_IPATH_CANNOT_BE_READ;
                break;
                case 26:
                case 154:
                    System.err.println (ipath + " is not a valid instance path");
                    result = RESULT_IPATH_DOES_NOT_EXIST;
                break;
                default:
                    System.err.println (SlapxCmd.getSlapxPath() + " exited with " + x.getExitCode() + " for " + ipath);
                    result = RESULT_IPATH_CANNOT_BE_READ;
                break;
            }
        }
        catch (AdmCmdCrashException x) {
            System.err.println ("Failed to run " + SlapxCmd.getSlapxPath() + " command.");
            System.err.println ("Installation is may be corrupted.");
            result = 125;
        }
        return result;
    }

    protected ServerInfo getSlapxInfo()
    {
        return _slapxInfo;
    }


    /**
     * Get instance administrator password
     * @return a result code; on success the password is available through getInstancePW()
     */
    protected int performGetInstancePassword()
    {
        int result;
        _instanceDN = "cn=Directory Manager";
        result = 0;

        // result is always 0 at this point, so this block always runs.
        if (result == 0) {
            String pwFile = getRegularOptionArg (OPTION_INST_PWD_FILE);
            if (pwFile == null) {
                String ipath = (String)getOperands().get(0);
                try {
                    _instancePW = PasswordUtils.getPassword ("Enter " + ipath + " administrator password:");
                }
                catch (java.io.IOException x) {
                    result = RESULT_USER_CANCELLATION;
                }
            }
            else {
                _instancePW = readPasswordFromFile (pwFile);
                if (_instancePW == null) {
                    result = 1;
                }
            }
        }
        return result;
    }

    protected String getInstanceDN()
    {
        return _instanceDN;
    }

    protected String getInstancePW()
    {
        return _instancePW;
    }

    /**
     * Opens the LDAP context, then loads the ADS cache from it. The topology cache is built on top
     * of the ADS cache. The DirContextCache is given the same admin DN and password used for the
     * central bind, to open the other servers. --debug sets TopologyCache logging to FINE,
     * otherwise logging is switched off. The caches stay null if the context cannot be created.
     */
    protected int performCreateADSAndTopoCaches()
    {
        int result = performCreateDirContext();
        if (result == 0) {
             if (getBooleanOptionArg (OPTION_DEBUG)) {
                 // Turn on logging
                 TopologyCache.getLogger().setLevel (Level.FINE);
             }
             else {
                 TopologyCache.getLogger().setLevel (Level.OFF);
             }

             _adsCache = new ADSCache (getDirContext());
             _adsCache.load();

             DirContextCache dirCtxCache = new DirContextCache (_adsCache);
             dirCtxCache.setAdminDN (getBindDN());
             dirCtxCache.setAdminPassword (getBindPW());

             _topoCache = new TopologyCache (dirCtxCache);
             _topoCache.load();
        }
        return result;
    }

    protected ADSCache getADSCache()
    {
        return _adsCache;
    }

    protected TopologyCache getTopoCache()
    {
        return _topoCache;
    }

    /**
     * Closes the central context and empties the per-server context cache. A failure to close is
     * ignored so that cleanup always completes. _adsCache is not cleared here.
     */
    protected void deleteADSAndTopoCaches()
    {
        if (_dirContext != null) {
            try {
                _dirContext.close();
            }
            catch (javax.naming.NamingException x) {}
            _dirContext = null;
        }
        if (_topoCache != null) {
            _topoCache.getDirContextCache().empty();
            _topoCache = null;
        }
    }

    /**
     * Maps a role id to a one-letter code. 1 gives M, 2 gives H, 3 and 4 give C, and any other
     * value gives "-".
     */
    protected static String roleString (int roleId)
    {
        String result;
        switch (roleId) {
            case 1:
                result = "M"; // Main replica
            break;
            case 2:
                result = "H"; // Hub
            break;
            case 3:
            case 4:
                result = "C"; // Consumer
            break;
            default:
                result = "-";
            break;
        }
        return result;
    }
}
