package com.sun.directory.proxy.log;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;

/**
 * Definition of the different categories of access and error messages.
 */
public enum Category
{
    // Error logs
    CONFIG(LogType.ERROR),
    DECODE(LogType.ERROR),
    PLUGIN(LogType.ERROR),
    PROCESSING(LogType.ERROR),
	BACKEND(LogType.ERROR), // communication with backend
    STARTUP(LogType.ERROR),
    SHUTDOWN(LogType.ERROR),
    ASN1(LogType.ERROR),
    LDAP(LogType.ERROR),
    CONN(LogType.ERROR),
    ENTER_EXIT(LogType.ERROR), // ->  methodname and <- methodname
    MEMORY(LogType.ERROR),
    DECODED_DATA(LogType.ERROR),
    EXCEPTION(LogType.ERROR),
    INTERNAL(LogType.ERROR),
    DUMP(LogType.ERROR),
    MONITORING(LogType.ERROR),
    LOG(LogType.ERROR),
    // Access logs
    PROFILE(LogType.ACCESS), // Simple stats of processing time for the operations
    OPERATION(LogType.ACCESS), // Simple client logs for each operation
    SERVER_OP(LogType.ACCESS), // Simple server logs for each operation
    SERVER_OP_DETAIL(LogType.ACCESS, Level.OFF), // Detailed server logs for each operation
    CONNECT(LogType.ACCESS),
    DISCONNECT(LogType.ACCESS),
    ACC_STARTUP(LogType.ACCESS),
    ACCESS_CONTROL(LogType.ACCESS),
    // Admin Alert logger
    ADMIN_ALERT(LogType.ALERT);

    // Log configuration handler
    private LogConfig _logConfig;
    // Logger associated to this LogType
    private Logger _logger;
    // Type of the messages sent by this category. Determines the logger to used
    private LogType _logtype;
    // Actual level to use
    private Level _actualLevel;
    // Default level
    private Level _defaultLevel;
    // User level
    private Level _userLevel;
    // Determines whether the userLevel is set or not
    private boolean _userLevelSet;
    // Category name padded with spaces to a fixed width for log lines
    private String _fixedSizeString;

    /**
     * Every category starts at INFO until configure() or refreshLevels() works out its level from
     * the user, category and type defaults.
     */
    private Category(LogType logtype)
    {
        // Fallback to avoid NPE in case log config has not been set up
        // through configure()
        _logger = Logger.getLogger(logtype);
        _logtype = logtype;
        // Each category holds its own LogConfig, but only the one on STARTUP has change listeners
        // registered through Log.registerChangeListener().
        _logConfig = new LogConfig();

        // Prepare the default user levels
        _userLevelSet = false;
        _userLevel = null;

        // Prepare the default levels
        // The default logger for this type may not be the one currently set
        // up, but we do not care, just set up a default level
        _defaultLevel = null;

        // Set up actual level
        _actualLevel = Level.INFO;

        // Pad the name to at least 10 characters so category columns line up in log lines, e.g.
        // "LDAP" becomes "LDAP" plus six spaces; names of 10 or more characters, such as
        // "SERVER_OP_DETAIL", are kept whole and are never cut.
        _fixedSizeString = name();
        // Up to 10 chars. If shorter, add filling spaces
        for (int i = _fixedSizeString.length(); i < 10; i++)
            _fixedSizeString = _fixedSizeString + " ";
    }

    /**
     * Used by categories that carry their own default level, such as SERVER_OP_DETAIL starting at
     * OFF; that level overrides the type default whenever no user level applies.
     */
    private Category(LogType logtype, Level defaultLevel)
    {
        // The one-argument constructor runs first and sets the actual level to INFO, so both
        // fields must be set after it or INFO would stay in force.
        this(logtype);
        _defaultLevel = defaultLevel;
        _actualLevel = _defaultLevel;
    }

    /**
     * Returns the log type associated with this category.
     *
     * @return The log type associated with this category.
     */
    public LogType getLogType()
    {
        return _logtype;
    }

    /**
     * Returns whether this category is an ERROR log type.
     *
     * @return True if this category is an ERROR log type.
     */
    public boolean isError()
    {
        return _logtype == LogType.ERROR;
    }

    /**
     * Returns whether this category is an ACCESS log type.
     *
     * @return True if this category is an ACCESS log type.
     */
    public boolean isAccess()
    {
        return _logtype == LogType.ACCESS;
    }


    /**
     * Returns whether this category is an ALERT log type.
     *
     * @return True if this category is an ALERT log type.
     */
    public boolean isAlert()
    {
        return _logtype == LogType.ALERT;
    }


    /**
     * Determines whether a name matches one of the enum elements
     * (case insensitive).
     */
    public static boolean isMemberOf(String name)
    {
        boolean _is_valid = false;

        for (Category categ: Category.values())
        {
            // Compares against the constant name, so "ldap" and "LDAP" both match. A null name
            // throws a NullPointerException here.
            if ( name.equalsIgnoreCase(categ.toString()) )
            {
                _is_valid = true;
                break;
            }
        }

        return _is_valid;
    }


    /**
     * Configures logging system according to provided configuration
     * information
     *
     * @param  errorConfigEntry  Error log configuration information
     * @param  accessConfigEntry Access log configuration information
     * @param  alertConfigEntry  Admin Alert log configuration information
     * @param  checkOnly         Leaves log configuration information as is.
     *                           Used during configuration checking phase
     *
     * @throws  ConfigException  If an error occurs determining the configuration
     */
    public static void configure(ConfigEntry errorConfigEntry,
                                 ConfigEntry accessConfigEntry,
                                 ConfigEntry alertConfigEntry, boolean checkOnly)
              throws ConfigException
    {
        // Loggers must be set up before the loop below, because refreshLogger() takes whatever
        // logger is current for each type.
        LogConfig.configure(errorConfigEntry, accessConfigEntry, alertConfigEntry, checkOnly);

        // Now that we have loggers configured, look for distinct log levels
        // to apply
        for (Category c : Category.values())
        {
            ConfigEntry configEntry = null;
            // Refresh logger for this category
            c.refreshLogger();
            // Retrieve information corresponding to this logger
            switch (c._logtype)
            {
            case ACCESS:
                configEntry = accessConfigEntry;
                break;
            case ERROR:
                configEntry = errorConfigEntry;
                break;
            case ALERT:
                configEntry = alertConfigEntry;
                break;
            }

            // Check configuration object
            if (configEntry != null)
            {
	        // Get the appropriate configuration parameter
                ConfigAttribute        attr;
                String                 value;
                // The attribute name is built from the enum constant name, e.g. logLevel_BACKEND,
                // so renaming a constant changes which configuration key it reads.
                attr = configEntry.getAttribute("logLevel_"+c.name());
                if ((attr != null) &&
                    ((value = attr.getValue()) != null) &&
                    (value.length() > 0)  )
                {
                    // Set up user level
                    value = value.toUpperCase();
                    Level level = null;
                    // Check for "Inherited" value
                    if ("INHERITED".equals(value))
                        level = null;
                    else
                    {
                        try
                        {
                            // The value has already been uppercased, so "debug" in the
                            // configuration is accepted as DEBUG.
                            level = Level.valueOf(value);
                        }
                        catch (IllegalArgumentException iae)
                        {
                            // An unknown level is rejected even when checkOnly is set, so the
                            // configuration check reports the same errors as a real apply.
                            throw new ConfigException("Entry "
                                    + configEntry.getDN()
                                    + ", attribute [logLevel_"+c.name()+"] "
                                    + "has an invalid value.");
                        }
                    }
                    // In check-only mode the level is validated but never applied, leaving the
                    // running levels as they are.
                    if (!checkOnly)
                      c.setUserLogLevel(level);
                }
                else
                {
                    // Revert any previous user set level to its default value
                    if (!checkOnly)
                      c.resetUserLogLevel();
                }
            }
        }
    }

    /**
     * Sets a user log level for this category.
     *
     * @param logLevel
     *          The user log level for this category or <i>null</i>
     *          to use the logger log level.
     */
    public void setUserLogLevel(Level logLevel)
    {
        // A null argument still marks the level as user set, but the category then behaves exactly
        // as if it were inherited.
        if (logLevel != null)
        {
            _actualLevel = logLevel;
        }
        else
        {
            // We're going back to default value or a "INHERITED" value
            if (_defaultLevel != null)
            {
                // Found a default level for this category
                _actualLevel = _defaultLevel;
            }
            else
            {
                // Set the default level for this type
                _actualLevel = _logtype.getDefaultLevel();
            }
        }
        _userLevel = logLevel;
        // This is a user set level
        _userLevelSet = true;
    }

    /**
     * Clears any user log level for this category.
     */
    public void resetUserLogLevel()
    {
        // This leaves _userLevel in place; refreshLevel() ignores it because _userLevelSet is now
        // false.
        if (_defaultLevel != null)
        {
            // Found a default level for this category
            _actualLevel = _defaultLevel;
        }
        else
        {
            // Set the default level for this type
            _actualLevel = _logtype.getDefaultLevel();
        }
        // Not a user set level
        _userLevelSet = false;
    }

    /**
     * Returns whether error messages are enabled (handling log levels).
     *
     * @return True if error messages are enabled (handling log levels).
     */
    public boolean logsAtError()
    {
        // A null logger turns off every level check for this category, whatever its level.
        return ((_logger != null) && _actualLevel.includes(Level.ERROR));
    }

    /**
     * Returns whether warning messages are enabled (handling log levels).
     *
     * @return True if warning messages are enabled (handling log levels).
     */
    public boolean logsAtWarning()
    {
        return ((_logger != null) && _actualLevel.includes(Level.WARN));
    }

    /**
     * Returns whether info messages are enabled (handling log levels).
     *
     * @return True if info messages are enabled (handling log levels).
     */
    public boolean logsAtInfo()
    {
        return ((_logger != null) && _actualLevel.includes(Level.INFO));
    }

    /**
     * Returns whether debug messages are enabled (handling log levels).
     *
     * @return True if debug messages are enabled (handling log levels).
     */
    public boolean logsAtDebug()
    {
        return ((_logger != null) && _actualLevel.includes(Level.DEBUG));
    }

    /**
     * Logs a message (handles log levels).
     *
     * @param level
     *          The level of the message to log.
     * @param msg
     *          The message to log.
     */
    public void log(Level level, String msg)
    {
        // Do we log anything in this category?
        if ((_logger != null) &&
            _actualLevel.includes(level))
            // Print to the current logger
            _logger.log(_fixedSizeString, level, msg);
    }

    /**
     * Attach a change listener per type of log
     *
     * @param  errorConfigEntry  Error log configuration entry to watch
     * @param  accessConfigEntry Access log configuration entry to watch
     * @param  alertConfigEntry Admin Alert log configuration entry to watch
     */
    public void registerChangeListener(ConfigEntry errorConfigEntry,
                                       ConfigEntry accessConfigEntry,
                                       ConfigEntry alertConfigEntry)
    {
        _logConfig.registerChangeListener(errorConfigEntry,
                                          accessConfigEntry,
                                          alertConfigEntry);
    }


    /**
     * Refresh references to the appropriate logger.
     */
   private void refreshLogger()
    {
        // Needed after LogConfig.configure(), since the logger picked up in the constructor may
        // have been replaced.
        _logger = Logger.getLogger(_logtype);
    }

   /**
    * Refresh the actual level of this category.
    *
    * In order, the following levels are considered: user level log, then
    * default level then logger default level.
    */
    private void refreshLevel()
    {
        // Is this a user set level
        if (_userLevelSet && (_userLevel != null))
        {
            _actualLevel = _userLevel;
        }
        else if (_defaultLevel != null)
        {
            _actualLevel = _defaultLevel;
        }
        else
        {
            _actualLevel = _logtype.getDefaultLevel();
        }
    }

    /**
     * Refresh the actual level of all categories.
     * @see #refreshLevel()
     */
    public static void refreshLevels()
    {
        for (Category c : Category.values())
        {
            c.refreshLevel();
        }
    }
}
