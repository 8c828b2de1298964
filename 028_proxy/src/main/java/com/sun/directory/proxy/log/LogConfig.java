package com.sun.directory.proxy.log;

import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.util.DN;

import java.util.HashMap;
import java.util.Set;

/**
 * This class contains methods all the
 * configuration for the logs of the DPS
 */
public class LogConfig implements ConfigChangeListener {
    
    // various LDAP branches for the category logging configuration
    private static final String _BRANCH_ERROR_LOGGER_CN = "cn=error logger";
    private static final String _BRANCH_ACCESS_LOGGER_CN = "cn=access logger";
    private static final String _BRANCH_ALERT_LOGGER_CN = "cn=adminalert logger";
    public static final String _BRANCH_ERROR_LOGGER = _BRANCH_ERROR_LOGGER_CN + ",cn=loggers";
    public static final String _BRANCH_ACCESS_LOGGER = _BRANCH_ACCESS_LOGGER_CN + ",cn=loggers";
    public static final String _BRANCH_ALERT_LOGGER = _BRANCH_ALERT_LOGGER_CN + ",cn=loggers";
    
    
    /**
     * This method configures the log properties of the DPS;
     * Logger types (console, file)
     * Levels, and enabled categories of messages
     *
     * @param errorConfigEntry configuration entry for the errors
     * @param accessConfigEntry configuration entry for the accesses
     * @param alertConfigEntry configuration entry for the alerts
     * @param checkOnly when <code>true</code>, will only verify the configuration
     * is valid, but will not perform it.
     *
     * @exception com.sun.directory.proxy.config.ConfigException if the configuration
     * operation fails.
     */
    public static void configure(ConfigEntry errorConfigEntry, ConfigEntry accessConfigEntry,
	    ConfigEntry alertConfigEntry, boolean checkOnly)
						    throws ConfigException {
	// Each log type is set up only when its entry is given, so a null entry leaves that type's
	// level and logger as they were. The level is set before the logger so a failure in the level
	// check stops the logger from being replaced.
	if (errorConfigEntry != null) {
	    LogType.ERROR.configure(errorConfigEntry, checkOnly);
	    Logger.configure(LogType.ERROR, errorConfigEntry, checkOnly);
	}
	if (accessConfigEntry != null) {
	    LogType.ACCESS.configure(accessConfigEntry, checkOnly);
	    Logger.configure(LogType.ACCESS, accessConfigEntry, checkOnly);
	}
	if (alertConfigEntry != null) {
	    LogType.ALERT.configure(alertConfigEntry, checkOnly);
	    Logger.configure(LogType.ALERT, alertConfigEntry, checkOnly);
	}
    }

    /**
     * This method registers change listeners to catch any update
     * made at run time to the log properties
     *
     * @param errorConfigEntry configuration entry for the errors
     * @param accessConfigEntry configuration entry for the accesses
     * @param alertConfigEntry configuration entry for the alerts
     */
    public void registerChangeListener(ConfigEntry errorConfigEntry, 
	    ConfigEntry accessConfigEntry, ConfigEntry alertConfigEntry) {
	// A null entry is skipped, so only the entries that were given report run-time changes back to
	// this object.
	if (errorConfigEntry != null)
	    errorConfigEntry.registerChangeListener(this);
	if (accessConfigEntry != null)
	    accessConfigEntry.registerChangeListener(this);
	if (alertConfigEntry != null)
	    alertConfigEntry.registerChangeListener(this);
    }

    /**
     * Method invoked when the log configuration is updated
     * at run-time.
     *
     * @param configEntry the new logging configuration
     * @param checkOnly when <code>true</code>, will only verify the configuration
     * is valid, but will not perform it.
     */
    public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly)
						    throws ConfigException {
	// Only the first RDN of the normalized DN decides which log changed. For example "cn=access
	// logger,cn=loggers,..." gives "cn=access logger". The comparison ignores case.
	String _entryDN = DN.normalize(configEntry.getDN());
	String _entryDNsplit[] = _entryDN.split(",");

	if (_entryDNsplit[0].equalsIgnoreCase(_BRANCH_ERROR_LOGGER_CN)) {
	    // Only the category settings of the matching log are passed on, and the other two slots
	    // stay null.
	    Category.configure(configEntry, null, null, checkOnly);
	}
	else if (_entryDNsplit[0].equalsIgnoreCase(_BRANCH_ACCESS_LOGGER_CN)) {
	    Category.configure(null, configEntry, null, checkOnly);
	}
	else if (_entryDNsplit[0].equalsIgnoreCase(_BRANCH_ALERT_LOGGER_CN)) {
	    Category.configure(null, null, configEntry, checkOnly);
	}
	else {
	    // Any entry other than the three logger branches is rejected, so a listener registered on
	    // another entry fails the update.
	    String _msg = "Unexpected call to LogConfig.handleConfigUpdate "
					    + "with entry DN: [" + _entryDN + "]";
	    throw new ConfigException(_msg);
	}
    }

    /**
     * This method is used to parse a string of values separated by commas.
     * Values are a combinaison of log category names, or log types and
     * a log level.
     * A map is populated with matching types and associated log levels.
     *
     * @param logLevels a string of log levels and type or category names
     */
    public static HashMap<String, String> parseLogLevels(String logLevels) throws ConfigException {
	// Input is "name=level" pairs separated by commas, such as "access=DEBUG,errors=WARN". A null
	// string throws NullPointerException, and an empty string fails the pair check below.
	HashMap<String, String> _result = new HashMap<String, String>();
	String[] _logLevelArray = logLevels.split(",");

	for (int i = 0; i < _logLevelArray.length; i++) {
	    String _curItem[] = _logLevelArray[i].split("=");
	    // Exactly one '=' is required. "a=" or "a=b=c" is rejected.
	    if (_curItem.length != 2) {
		throw new ConfigException("Log level syntax [" + _logLevelArray[i]
			    + "] is not valid, should be <type>=<level> or "
			    + "<category>=<level>");
	    }
	    String _left = _curItem[0].trim();
	    String _level = _curItem[1].trim();
	    try {
		// Only validates here. Enum valueOf is case-sensitive, so "debug" is rejected while
		// LogType.configure accepts it.
		Level.valueOf(_level);
	    } catch (IllegalArgumentException iae) {
		throw new ConfigException("Log level in [" + _logLevelArray[i]
						+ "] is not valid");
	    }

	    // Categories are tried before log types, so a name that is both is treated as a category.
	    // The valueOf calls only validate, and their results are discarded.
	    if (Category.isMemberOf(_left)) {
		Category.valueOf(_left);
	    } else if (LogType.isMemberOf(_left)) {
		LogType.valueOf(_left.toUpperCase());
	    } else {
		throw new ConfigException("Type or category name in [" + _logLevelArray[i]
						+ "] is not valid");
	    }

	    // A repeated name keeps the level given last.
	    _result.put(_left, _level);
	}
	return _result;
    }

    /**
     * This method takes a map and applies the logging leves for
     * specified names.
     *
     * @param levels the map of names and levels to populate the logging
     * levels of the DPS
     */
    public static void applyLogLevels(HashMap<String, String> levels) {
	LogType t;
	Category c;
	Level l;

	// A null map is a no-op.
	if (levels == null) {
	    return;
	}

	Set<String> keys = levels.keySet();
	// HashMap order is unspecified, so entries are applied in no set order. Names that are neither
	// a category nor a log type are skipped silently.
	for (String key : keys) {
	    String _level = levels.get(key);
	    // Assumes the level was already validated, as parseLogLevels does. An unknown level throws
	    // IllegalArgumentException here.
	    l = Level.valueOf(_level);
	    if (Category.isMemberOf(key)) {
		c = Category.valueOf(key);
		c.setUserLogLevel(l);
	    } else if (LogType.isMemberOf(key)) {
		t = LogType.valueOf(key.toUpperCase());
		t.setDefaultLevel(l);
	    }
	}
    }
}
