package com.sun.web.admin.n1aa.n1sps;

import com.sun.n1.sps.client.CommandException;
import com.sun.n1.sps.client.CommandManager;
import com.sun.n1.sps.client.CommandManagerBuilder;
import com.sun.n1.sps.client.ConfigurationException;
import com.sun.n1.sps.client.ConversionException;
import com.sun.n1.sps.client.IllegalArgumentsException;
import com.sun.n1.sps.model.user.AuthenticationException;
import com.sun.n1.sps.model.user.SessionID;
import com.sun.n1.sps.model.util.ClientException;
import com.sun.n1.sps.model.util.NetworkException;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.LogManager;
import com.sun.web.admin.n1aa.common.SimpleCrypt;

import java.io.File;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Class that holds the SPS CLI session and all SPS connection relevant
 * informations (sps user, sps password, sps install path).
 */
public class SpsManager {

    /** Constants */
    public final static int COMMAND_STOP = 0;
    /**
     * Command codes 0, 1 and 2 select stop, start and refresh.
     */
    public final static int COMMAND_START = 1;
    public final static int COMMAND_REFRESH = 2;

    /**
     * Plan and native timeouts are held as strings and are not set anywhere in this class.
     */
    public String sps_plan_timeout;
    public String sps_plan_native_timeout;

    /** Error string. */
    private String error = null;
    /**
     * A single shared instance created lazily; the check in getSpsManager has no locking, so two
     * threads calling it for the first time at once can each build one.
     */
    private static SpsManager spsManager = null;
    private String spsUser = null;
    private String spsPassword = null;
    private String spsInstallPath = null;
    private CommandManager mngr;
    private SessionID sessionID = null;
    /**
     * The two flags track separate steps: the command manager exists (initialized) and a udb.login
     * has run (logged in). Both steps must run in that order before a command is executed.
     */
    private boolean sps_initialized = false;
    private boolean sps_logged_in = false;
    private ResourceBundle bundle = null;

    /**
     * Creates a SpsManager
     */
    private SpsManager() {
        // Loads the resource bundle before anything logs an error text, because those texts come
        // from the bundle.
        init();
    }

    public ResourceBundle getBundle() {
        return bundle;
    }

    /**
     * Initialize the manager. Loads the resource bundle.
     */
    public void init() {
        bundle = ResourceBundle.getBundle("com/sun/web/admin/n1aa/resources/Resources");
        // Level 6 is used for trace messages in this class and level 2 for errors.
        appendLog(null, LogManager.LOG_DEBUG, "SpsManager initialized");
    }

    public static SpsManager getSpsManager() {
        if (spsManager == null)
            spsManager = new SpsManager();
        return spsManager;
    }

    /**
     * Appends a log message to the log manager.
     * 
     * @param func
     *            SpsFunction of the caller
     * @param level
     *            The logging level.
     * @param message
     *            The log message.
     */
    private void appendLog(SpsFunction func, int level, String message) {
        // A null function sends the message to the system log instead of the caller's log.
        if (func != null) {
            func.appendLog(level, message);
        } else {
            LogManager.appendSystemLog(level, message);
        }
    }

    /**
     * Sets SPS install path.
     * 
     * @param install_path
     *            SPS install folder path (e.g. /opt/sps/)
     */
    public void setInstallPath(String install_path) {
        // A value set here is replaced when initSpsSession reads the install path from the
        // configuration table, as long as that table has a row for it.
        spsInstallPath = install_path;
    }  

    /**
     * Initialize a SPS command manager for command execution, logins
     * (udb.login) for session IDs will be done at command execution. Reads
     * also the sps install folder from the configuration database table.
     * 
     */
    private void initSpsSession() throws AuthenticationException, NetworkException, ConfigurationException, ClientException, CommandException, ConversionException,
            IllegalArgumentsException, Exception {
        String LOG_PREFIX = "initSpsSession(): ";
        String key = null;
        // create the command manager only once
        if (mngr == null) {
            // read configuration value from database: install path
            try {
                // If there is no configuration row, spsInstallPath keeps its earlier value; if
                // that is null, new File throws NullPointerException.
                ResultSet rs = DatabaseManager.getConfigurationValues("none.general.sps.installpath");
                if (rs != null) {
                    if (rs.next()) {
                        spsInstallPath = rs.getString("Value");
                    }
                    rs.close();
                }
            } catch (Exception ex) {
                appendLog(null, LogManager.LOG_ERROR, LOG_PREFIX + bundle.getString("spsmanager.error.readconfig"));
                // The exception is logged and then thrown again, so the caller still sees the
                // failure and the manager stays uninitialized.
                throw ex;
            }
            // create the sps command manager
            CommandManagerBuilder cmb = new CommandManagerBuilder();
            appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + "CommandManagerBuilder created. Version: " + CommandManagerBuilder.getVersion());
            appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + "set SPS cli path: " + spsInstallPath);
            cmb.setCLIInstallationDir(new File(spsInstallPath));
            mngr = cmb.build();
            appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + "command manager created. Version: " + mngr.getVersionString());
            sps_initialized = true;
        }
    }

    /**
     * close a SPS command manager session.
     * @exception ClientException
     */
    public void shutdownSps()
    throws ClientException
    {
        String LOG_PREFIX = "closeSpsSession(): ";
        if( mngr != null )
          {
            // The session is cleared before close and mngr is set to null, so the next execute or
            // convert builds a new manager and logs in again.
            mngr.clearSession();
            mngr.close();
            mngr = null;
            appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + " command manager closed");
            sps_initialized = false;
          }
    }
    
    /**
     * log off and close a SPS session.
     * @exception ClientException
     */
    public void closeSpsSession()
    throws ClientException
    {
        String LOG_PREFIX = "closeSpsSession(): ";
        if( mngr != null )
          {
            // Only the login session is dropped; the command manager is kept, so the next call
            // logs in again without building a new one.
            mngr.clearSession();
            appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + " sps session closed");
            sps_logged_in = false;
          }
    }
    
    /**
     * Open a SPS session.
     * Called by the sps_execute and sps_convert methods when not logged in.
     * @see #sps_execute
     * @see #sps_convert
     */
    private void loginSpsSession()
            throws AuthenticationException, NetworkException, ConfigurationException, ClientException, CommandException, ConversionException,
            IllegalArgumentsException, Exception {
        String LOG_PREFIX = "loginSpsSession(): ";
        String key = null;

        //
        // try to read SPS configuration values from database and log in to SPS
        // using the SPS credentials
        //
        try {
            // The wildcard reads every SPS configuration row; rows are matched by key suffix, and
            // if a suffix appears more than once, the last row read wins.
            ResultSet rs = DatabaseManager.getConfigurationValues("none.general.sps.%");
            if (rs != null) {
                SimpleCrypt sc = null;
                while (rs.next()) {
                    key = rs.getString("Key");
                    if (key.endsWith(".user")) {
                        spsUser = rs.getString("Value");
                    } else if (key.endsWith(".password")) {
                        sc = new SimpleCrypt();
                        // Passwords are stored encoded in the table and decoded just before login.
                        spsPassword = sc.decode(rs.getString("Value"));
                    }
                }
                rs.close();
            }
        } catch (Exception ex) {
            appendLog(null, LogManager.LOG_ERROR, LOG_PREFIX + bundle.getString("spsmanager.error.readconfig"));
            throw ex;
        }
        // The log shows a placeholder text from the bundle and never the decoded password.
        appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + " SPS configuration values:" + "\nsps User: " + spsUser + "\nsps password: "
                + bundle.getString("name.secret") // never list the real spsPassword here
                + "\nsps install path: " + spsInstallPath);
        Map args = new HashMap();
        args.put("-u", spsUser);
        args.put("-p", spsPassword);
        appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + " execute SPS command: udb.login{-u=" + spsUser + 
                 ", -p=" + bundle.getString("name.secret") + "}");
        // The SessionID is kept so it can be put back when the command manager loses its own.
        sessionID = (SessionID) mngr.execute("udb.login", args);
        appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + " SPS Session logged in");
        sps_logged_in = true;
    }

    /**
     * Execute a SPS command.
     * 
     * @param spsCommand
     *            The SPS command string.
     * @param args
     *            the arguments for the command.
     * 
     * @see #sps_convert
     */
    public Object sps_execute(String spsCommand, Map args) throws AuthenticationException, NetworkException, ConfigurationException, ClientException,
            CommandException, ConversionException, IllegalArgumentsException, Exception {
        final String LOG_PREFIX = "SpsManager.sps_execute: ";
        try {
            // log in to sps if not already logged in and store the sessionID for
            // subsequent execute calls
            if (!sps_initialized)
                initSpsSession();
            if (!sps_logged_in)
                loginSpsSession();
            appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + "execute SPS command: " + spsCommand + ", args: " + args.toString());
            // If the command manager has dropped its session, the saved SessionID is restored
            // rather than logging in again.
            if (mngr.getSessionID() == null) {
                appendLog(null, LogManager.LOG_ERROR, LOG_PREFIX + "CommandMgr lost sessionID");
                if (sessionID != null) {
                    mngr.setSessionID(sessionID);
                    appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + "Set CommandMgr sessionID to <" + sessionID.toString() + ">.");
                }
            }
            return mngr.execute(spsCommand, args);
        } catch (AuthenticationException ex) {
            appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + "exception: " + ex.getClass().getName() + ": :" + ex.getLocalizedMessage());
            // A saved SessionID means a login worked before, so the session probably expired; the
            // command gets one retry after a new login. A second AuthenticationException is passed
            // to the caller.
            if (sessionID != null) {
                // try to log in
                sps_logged_in = false;
                loginSpsSession();
                return mngr.execute(spsCommand, args);
            }
            appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + ex.getLocalizedMessage());
            throw ex;
        }
    }

    /**
     * Set OutputStream for tracing
     */
    public void sps_setLocalOutputStream(OutputStream out) {
        // Throws NullPointerException if no command manager has been created yet.
        mngr.setLocalOutputStream(out);
    }

    /**
     * Convert SPS object.
     * 
     * @param name
     *            The name of the basic SPS object.
     * @param className
     *            The name of the interface.
     * 
     * @see #sps_execute
     */
    public Object sps_convert(String name, String className) throws ConfigurationException, CommandException, ConversionException, IllegalArgumentsException,
            Exception {
        final String LOG_PREFIX = "SpsManager.sps_convert: ";
        if (sessionID != null)
            appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + "SessionID <" + sessionID.toString() + ">");
        else
            appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + "SessionID <null>");
        if (mngr != null) {
            appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + "CommandMgr <" + mngr.toString() + ">");
            if (mngr.getSessionID() != null)
                appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + "CommandMgr SessionID <" + mngr.getSessionID().toString() + ">");
            else
                appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + "CommandMgr SessionID <null>");
        } else
            appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + "CommandMgr <null>");
        // Unlike sps_execute, this checks for a missing manager first and forces both the set-up
        // step and the login to run again.
        if (mngr != null) {
            if (mngr.getSessionID() == null) {
                appendLog(null, LogManager.LOG_ERROR, LOG_PREFIX + "CommandMgr lost sessionID");
                if (sessionID != null) {
                    mngr.setSessionID(sessionID);
                    appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + "Set CommandMgr sessionID to <" + sessionID.toString() + ">.");
                }
            }
        } else {
            // no command manager: force a new initialization and login
            sps_initialized = false;
            sps_logged_in = false;
        }

        // log in to sps if not already logged in and store the sessionID for
        // subsequent execute calls
        if (!sps_initialized)
            initSpsSession();
        if (!sps_logged_in)
            loginSpsSession();
        // Class.forName runs here for logging too, so an unknown interface name fails before the
        // convert is tried.
        appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + "<" + name + ">,<" + className + ">,<" + Class.forName(className) + ">.");

        try {
            return mngr.convert(name, Class.forName(className));
        } catch (ClientException ex) {
            appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + "exception: " + ex.getClass().getName() + ": :" + ex.getLocalizedMessage());
            // Any ClientException, not just an authentication failure, leads to one new login and
            // one retry when a SessionID was saved before.
            if (sessionID != null) {
                // invalid session ID, try to log in again before executing the
                // pending request
                sps_logged_in = false;
                loginSpsSession();
                return mngr.convert(name, Class.forName(className));
            }
            appendLog(null, LogManager.LOG_DEBUG, LOG_PREFIX + ex.getLocalizedMessage());
            throw ex;
        }
    }
}
