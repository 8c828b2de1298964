/*
 * Polls the proxy's configuration file in the background and reloads it when the file's
 * modification time is newer than the last applied change. The poll interval comes from
 * configFilePollInterval in the server config entry. It is read in the constructor and again on
 * each change notification, and a negative value or one below 5 leaves polling off. run sleeps for
 * the interval, compares File.lastModified with ConfigFileHandler.lastConfigChange, and calls
 * refreshConfig. When a refresh is rejected because of plain-text passwords, an admin alert is
 * raised instead.
 */
package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.config.InsecureConfigException;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.util.ErrorId;

import java.io.File;

public class ConfigFileHandlerMonitorThread extends Thread implements ConfigChangeListener {

    static final public String ATTR_CONFIG_CHANGE_POLL_INTERVAL = "configFilePollInterval";
    static final public int DEFAULT_ATTR_CONFIG_CHANGE_POLL_INTERVAL = -1;

    ConfigFileHandler configFileHandler; 
    int checkInterval;
    DistributionServer distributionServer;

    public ConfigFileHandlerMonitorThread(DistributionServer distributionServer, ConfigFileHandler configFileHandler, ConfigEntry serverConfigEntry) {
	super("ConfigFileHandlerMonitorThread");
	this.configFileHandler = configFileHandler;
	this.distributionServer = distributionServer;
	try {
	    // Config errors during construction are only logged at debug level. checkInterval then
	    // keeps its field default of 0, and run stops at once.
	    handleConfigUpdate(serverConfigEntry, false);
	}
	catch (Exception e) {
	    if (Category.EXCEPTION.logsAtDebug())
		Log.debug(Category.EXCEPTION, "",e);
	}

	serverConfigEntry.registerChangeListener(this);
    }

    public synchronized void handleConfigUpdate(ConfigEntry configEntry, boolean dryrun) throws ConfigException {
	int newCheckInterval;
	ConfigAttribute configAttr;

	configAttr = configEntry.getAttribute(ATTR_CONFIG_CHANGE_POLL_INTERVAL);
	if (configAttr == null) 
	    newCheckInterval = DEFAULT_ATTR_CONFIG_CHANGE_POLL_INTERVAL;
	else {
	    newCheckInterval = configAttr.getIntValue(DEFAULT_ATTR_CONFIG_CHANGE_POLL_INTERVAL,1,false);
	}

	// The interval is stored in milliseconds: a value of 30 gives 30000, while 3 becomes -1 and
	// then -1000, which fails the loop condition in run.
	if (newCheckInterval < 0)
	    checkInterval = -1;
	else {
	    // The interval is given in seconds; values below 5 fall back
	    // to the default value, which disables polling.
	    if (newCheckInterval < 5) { 
		newCheckInterval  = DEFAULT_ATTR_CONFIG_CHANGE_POLL_INTERVAL;
		String msg = "Value too small for required attribute "+ATTR_CONFIG_CHANGE_POLL_INTERVAL+" in config entry " + configEntry.getDN() + ". Using default value " + newCheckInterval;
		Log.warn(Category.CONFIG, ErrorId.UNDEFINED, msg);
	    }
	    
	    if (!dryrun)
		checkInterval = newCheckInterval * 1000;
	}
    }

    public void run()  {
	// The condition is checked once per cycle, so a shutdown is noticed only after the current
	// sleep ends.
	while ( checkInterval > 0 && !distributionServer.shutdownRequested()) {
	    try {
		sleep(checkInterval);
	    }
	    catch(InterruptedException e) {
		if (Category.EXCEPTION.logsAtDebug())
		    Log.debug(Category.EXCEPTION, "", e);
	    }
	    try {
		// lastModified returns 0 for a missing or unreadable file, so no reload happens in that
		// case.
		long lastUpdate = new File(configFileHandler.getConfigFile()).lastModified();
		if (lastUpdate > configFileHandler.lastConfigChange()) {
		    // reload the configuration
		    try {
			// Other failures from refreshConfig fall through to the outer catch, are logged at
			// debug level, and polling continues.
			configFileHandler.refreshConfig();
		    } catch (InsecureConfigException ee) {
			String msg = new String("Modifications in Proxy Server config file can't be applied. The configuration contains passwords in plain text. Please encrypt them first.");
			distributionServer.adminAlert(1005, msg );
			Log.warn(Category.CONFIG, ErrorId.UNDEFINED, msg);
		    }
		}
	    }	    
	    catch(Exception e) {
		if (Category.EXCEPTION.logsAtDebug())
		    Log.debug(Category.EXCEPTION, "", e);
	    }
	}
    }
}
