package com.sun.directory.proxy.extensions;

import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.config.ConfigHandler;
import com.sun.directory.proxy.ldap.AddRequest;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.Attribute;
import com.sun.directory.proxy.ldap.CompareRequest;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.DeleteRequest;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.LDAPURL;
import com.sun.directory.proxy.ldap.Modification;
import com.sun.directory.proxy.ldap.ModifyRequest;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.sun.directory.proxy.ldap.SearchRequest;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.ldap.LDAPResultCode;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.schema.LDAPSchema;
import com.sun.directory.proxy.server.AddOperation;
import com.sun.directory.proxy.server.ClientConnection;
import com.sun.directory.proxy.server.CompareOperation;
import com.sun.directory.proxy.server.DeleteOperation;
import com.sun.directory.proxy.server.DistributionServer;
import com.sun.directory.proxy.server.ModifyOperation;
import com.sun.directory.proxy.server.SearchOperation;
import com.sun.directory.proxy.util.Base64;
import com.sun.directory.proxy.util.DN;
import com.sun.directory.proxy.util.ErrorId;
import com.sun.directory.proxy.util.PasswordManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Handler class responsible for storing and retrieving configuration
 * information from a file.
 */
public class ConfigFileHandler extends ConfigHandler
{
  // Indicate whether configuration information is available through the
  // primary LDAP interface
  boolean configAvailable;

  // Base node of our configuration
  ConfigEntry configBase;

  // Reference to the DistributionServer object
  DistributionServer distributionServer;

  // Last update time of the configuration file
  long lastConfigChange;

  // Base DN for all the configuration data
  String configBaseDN;

  // Name of our configuration file
  String configFile;

  // Miscellaneous settings
  String configManagerDN;
  String configManagerPW;
  String dccSuffix;
  LDAPURL[] dccUrls;
  String[] configAccessAddresses;

  boolean restartRequired;

  // Thread polling the config file for changes
  ConfigFileHandlerMonitorThread pollingThread;

  // indicate whether or not any entries contain plain text
  // passwords and will need to be written back out to disk
  boolean containsPlainTextPasswords;

  // Config Schema to use for check of config changes
  LDAPSchema configSchema;

  /**
   * Initialize ourselves with the parent config object, which in
   * turn is used to find generic runtime flags and passwords.
   */
  public void initialize(DistributionServer distributionServer)
  {
    // With a null server the handler reads files but loads no config schema, so schema checks are
    // skipped.
    this.distributionServer = distributionServer;

    // Load the config schema only when attached to a server
    if (distributionServer != null)  {
      this.configFile = distributionServer.getConfigFileName();
      try {
	InputStream in = getClass().getClassLoader().getResourceAsStream("com/sun/directory/proxy/config/config_schema.ldif");
	// The schema file is parsed as bootstrap-free, insecure LDIF; any failure only disables schema
	// checking.
	ConfigEntry entry = readConfigInternal(false, false, new BufferedReader(new InputStreamReader(in)));
	this.configSchema = new LDAPSchema(entry);
      }  catch (Exception e)  {
	Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Unable to load config schema (" + e.getMessage() + "). Config Schema checking disabled.");
      }
    }
  }

  /**
   * Read the configuration and populate our internal configuration table.
   * @param filename the configuration file filename
   */
  public void readConfig(String filename, boolean secureConfOnly)
                                        throws ConfigException
  {
    // get the last modified time
    lastConfigChange=( new File(filename) ).lastModified();

    // read config
    configFile = filename;
    containsPlainTextPasswords = false;
    // The flag is reset first because the parser sets it for any entry whose protected values it
    // encrypts.
    configBase = readConfigInternal(secureConfOnly, false, filename);
    if (configBase == null) {
      throw new ConfigException("Invalid configuration file (Unable to find configuration base entry).");
    }

    configBaseDN = configBase.getNormalizedDN();
    handleConfigUpdate(configBase, false);

    /*
     * need to write out config file if any entries contained
     * plain text passwords, so that they are stored encrypted.
     */
    if (secureConfOnly && containsPlainTextPasswords &&
	DistributionServer.securityEnabled) {
      containsPlainTextPasswords = false;
      writeConfig(filename, ConfigHandler.BackupType.NO_BACKUP);
      lastConfigChange = (new File (filename)).lastModified();
    }

    // Only one polling thread is started per handler; the temporary handler used by refreshConfig
    // has no server and starts none.
    if (distributionServer != null && pollingThread == null) {
      pollingThread = new ConfigFileHandlerMonitorThread(distributionServer,
                                           this, getConfigBase());
      pollingThread.start();
    }
  }

  /**
   * Configuration Update events Handler.
   */
  public void handleConfigUpdate(ConfigEntry configEntry, boolean checkOnly) throws ConfigException {
    // All new values are collected in locals and validated first, so a ConfigException leaves the
    // current settings untouched.
    boolean newConfigAvailable = false;
    String[] newConfigAccessAddresses = null;
    LDAPURL[] newDccUrls = null;
    String newDccSuffix = null;

    ConfigAttribute attr;

    attr = configEntry.getAttribute("configAvailable");
    // A missing configAvailable attribute means the configuration is available.
    if (attr == null) {
      newConfigAvailable = true;
    } else {
      newConfigAvailable = attr.getBooleanValue(true);
    }

    attr = configEntry.getAttribute("configManagerDN");
    String newConfigManagerDN;
    if (attr != null) {
      newConfigManagerDN = attr.getValue();
    } else {
      throw new ConfigException("Attribute configManagerDN in entry " + configEntry.getDN() + " is required.");
    }

    // Check DN
    if (newConfigManagerDN != null) {
      boolean onErrorReturnNull = true;
      // With onErrorReturnNull set, an unparsable DN comes back as null and is reported as invalid
      // here.
      newConfigManagerDN = DN.normalize(newConfigManagerDN, null, onErrorReturnNull);
      if (newConfigManagerDN == null) {
	throw new ConfigException("Attribute configManagerDN in entry " + configEntry.getDN() + " is not valid.");
      }
    }

    attr = configEntry.getAttribute("dccAdminSuffix");
    if (attr != null) {
      String suffix = attr.getValue();

      // Check suffix
      if (suffix != null) {
        boolean onErrorReturnNull = true;
        // An empty normalized suffix is the null DN and is treated as no admin suffix at all.
        newDccSuffix = DN.normalize(suffix, null, onErrorReturnNull);
        if (newDccSuffix == null) {
          Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Attribute dccAdminSuffix in entry " + configEntry.getDN()
	         + " is not a valid suffix. Remote admin operation may fail.");
        } else if (newDccSuffix.length() == 0) {  // Means NULL DN
          newDccSuffix = null;
        }
      } else {
        Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Attribute dccAdminSuffix in entry " + configEntry.getDN()
	         + " is not a valid suffix. Remote admin operation may fail.");
      }
    }

    attr = configEntry.getAttribute("dccServerUrl");
    if (attr != null) {
      // URLs are appended one at a time so a malformed value is skipped without dropping the valid
      // ones; an attribute with only bad values leaves an empty array, not null.
      newDccUrls = new LDAPURL[0];
      String[]urls = attr.getValues();
      if (urls != null) {
        for (int i = 0; i<urls.length; i++) {
          try {
            LDAPURL url = new LDAPURL(urls[i]);

            // Update array
            LDAPURL [] tmpArray = new LDAPURL[newDccUrls.length+1];
            System.arraycopy(newDccUrls, 0, tmpArray, 0, newDccUrls.length);
            tmpArray[newDccUrls.length] = url;
        	  newDccUrls = tmpArray;
          } catch (MalformedURLException e) {
            Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Attribute dccServerUrl in entry " + configEntry.getDN()
		     + " does not contain valid LDAP urls. Incorrect value ignored.");
          }
        }
      } else {
        Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Attribute dccServerUrl in entry " + configEntry.getDN()
		 + " does not contain valid LDAP urls. Remote admin operation may fail.");
      }
    }

    attr = configEntry.getAttribute("configManagerPW");
    String newConfigManagerPW;
    if (attr != null) {
      newConfigManagerPW = attr.getValue();
    } else {
      throw new ConfigException("Attribute configManagerPW in entry " + configEntry.getDN() + " is required.");
    }

    // check password
    if (newConfigManagerPW == null || newConfigManagerPW.length() == 0) {
      throw new ConfigException("Attribute configManagerPW in entry " + configEntry.getDN() + " is not valid.");
    }

    attr = configEntry.getAttribute("configAccessAddresses");
    if (attr != null) {
      newConfigAccessAddresses = attr.getValues();
    }

    // In check-only mode every attribute has been validated but no field and no server
    // registration is touched.
    if (checkOnly) return;

    // Ok. Everything is fine, set them

    // Check if we need to update internal Bind DN
    boolean genAdminTree = false;
    // The old manager DN is unregistered before the new one is registered below, and is passed on
    // so its distribution tree can be refreshed.
    String formerLocalAdmin = null;
    if (distributionServer != null && configManagerDN != null &&
	newConfigManagerDN != null &&
        !newConfigManagerDN.equals(configManagerDN))
    {
      distributionServer.unregisterInternalBindDN(configManagerDN);
      genAdminTree = true;
      formerLocalAdmin = configManagerDN;
    }

    // Check if we need to generate DCC tree
    boolean dccSuffixChanged = false;
    if ((dccSuffix != null || newDccSuffix != null)) {
      try {
        // If newDccSuffix is null while dccSuffix is set, the call throws and the catch records a
        // change, so removing the suffix counts as a change.
        dccSuffixChanged = !newDccSuffix.equals(dccSuffix);
      } catch (Exception e) {
	dccSuffixChanged = true;
      }
    }

    boolean dccURLChanged = false;
    if ((dccUrls != null || newDccUrls != null)) {
      try {
        // Only the URL count is compared here; when counts match, the element-wise loop below
        // compares each URL text ignoring case.
        dccURLChanged = (newDccUrls.length != dccUrls.length);
      } catch (Exception e) {
	dccURLChanged = true;
      }
    }

    boolean configManagerDNChanged = false;
    if (configManagerDN != null || newConfigManagerDN != null) {
      try {
        configManagerDNChanged = !newConfigManagerDN.equals(configManagerDN);
      } catch (Exception e) {
	configManagerDNChanged = true;
      }
    }


    if (dccSuffixChanged || dccURLChanged || configManagerDNChanged) {
      genAdminTree = true;
    } else { // Need to check each test to check if URL has changed
      // This loop runs only when the counts are equal, so indexing newDccUrls by the old length
      // stays in range.
      if (dccUrls != null && newDccUrls != null) {
        for (int i=0; i< dccUrls.length; i++) {
          if (!dccUrls[i].toString().equalsIgnoreCase(newDccUrls[i].toString())) {
            genAdminTree = true;
            break;
          }
        }
      }
    }

    // If admin settings existed before, repair the admin entries
    // instead of reinitializing them, except at startup.
    boolean repair = false;
    // distributionServer is dereferenced here without a null check, so a handler initialized with
    // null must not reach this point with prior admin settings.
    if ((dccUrls != null || dccSuffix != null) && !distributionServer.startupInProgress()) {
      repair = true;
    }

    // Now, set the values
    configAccessAddresses = newConfigAccessAddresses;
    configAvailable = newConfigAvailable;
    configManagerPW = newConfigManagerPW;
    configManagerDN = newConfigManagerDN;
    dccUrls = newDccUrls;
    dccSuffix = newDccSuffix;

    if (distributionServer == null) {
      // A handler without a server only keeps the values.
    } else if (genAdminTree) {
      // the internal admin user of the admin network group is created
      // by regenerateAdminNetworkGroup using configManagerDN
      distributionServer.getNetworkGroupManager().regenerateAdminNetworkGroup(
	  newDccSuffix, newDccUrls, newConfigManagerDN,
          distributionServer.startupInProgress(), repair);

      // When the manager DN did not change this array holds a single null.
      String [] bases = {formerLocalAdmin};
      distributionServer.refreshDistributionTrees(bases);
      // Regenerating the admin group can change entries, so they are saved immediately; a failed
      // save only warns, and the regeneration then happens again on every start.
      if (distributionServer.shouldStartServer()) {
        try {
          writeConfig(configFile, ConfigHandler.BackupType.NO_BACKUP);
        } catch (Exception e) {
	  Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Unable to save configuration changes to enable remote admin"
		   + "istration. Changes will be regenerated at each restart.");
	  if (Category.EXCEPTION.logsAtDebug()) {
	    Log.debug(Category.EXCEPTION, "", e);
	  }
        }
      }
    } else {
      distributionServer.getNetworkGroupManager().cleanupAdminNetworkGroup();
    }

    // Register the config manager for internal bind, encrypting the
    // stored password if required.
    if ( (configManagerPW != null) && (distributionServer != null) ) {
      // The password field keeps the plain value for internal bind, while the entry copy is
      // replaced with the encrypted form so the next write never stores plain text.
      attr = configEntry.getAttribute("configManagerPW");
      if (distributionServer.encryptPasswords && attr != null) {
         configEntry.replaceAttribute("configManagerPW",
           distributionServer.getPasswordManager().encrypt(attr.getValue()));
      }
      if (configManagerDN != null) {
        distributionServer.registerInternalBindDN(configManagerDN, configManagerPW, null, null);
      }
    }
  }

  /**
   * Read the configuration and populate our internal configuration table.
   * @param secure correctly handle passwords or not
   * @param bootstrap indicate whether we are bootstrapping.
   * @param theFile the configuration file to read
   */
  private ConfigEntry readConfigInternal(boolean secure, boolean bootstrap, String theFile)
                                        throws ConfigException
  {
    BufferedReader reader;
    try {
      reader = new BufferedReader(new FileReader(theFile));
    } catch (IOException ioe) {
      if (Category.EXCEPTION.logsAtDebug()) {
	Log.debug(Category.EXCEPTION, "", ioe);
      }
      throw new ConfigException("Unable to read configuration file:  " + ioe);
    }

    return readConfigInternal(secure, bootstrap, reader);
  }


  /**
   * Parses LDIF-style records separated by blank lines. The first parsed entry becomes the base
   * and every later entry must have its parent already read, so parents must precede children in
   * the file.
   */
  private ConfigEntry readConfigInternal(boolean secure, boolean bootstrap, BufferedReader reader)
    throws ConfigException
  {
    ConfigEntry baseEntry = null;
    int firstLineNumber = 1;
    int lineNumber = 0;
    Vector lineVector = new Vector();

    // Read each entry into memory
    try {
      boolean keepReading = true;
      while (keepReading) {
	String line;
	// End of input is turned into a final empty line so the last record is still flushed when the
	// file lacks a trailing blank line.
	if (reader.ready()) {
	  line = reader.readLine();
	  lineNumber++;
	} else {
	  line = "";
	  keepReading = false;
	}

	if (line.length() == 0) {
	  // We reached the end of the entry record, so let's figure out
	  // what we've collected

	  // Skip record if empty
	  if (lineVector.size() > 0) {
	    ConfigEntry entry = stringToEntry(lineVector, firstLineNumber, bootstrap);
	    if (entry == null) {
	      // skip this entry if we couldn't successfully parse
	      // it's DN and Attribute's
	      // Errors have already been reported
	    } else {
	      if (!bootstrap)
	      {
		// Perform Schema check if we have a schema
		try {
		  schemaCheck(entry, configSchema);
		} catch (Exception sch) {
		  Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Entry "+ entry.getDN() + " violates configuration schema (" + sch.getMessage() + ")");
		}
      }
	      // Encrypt the plain text values of this entry that must be
	      // stored encrypted.
	      if (!bootstrap && secure && distributionServer != null &&
		  PasswordManager.containsPlainTextPasswords(
		      entry,
		      distributionServer.getEncryptedAttributes()) ) {
		// log that entry contains values that have to be encrypted
		Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Entry " + entry.getDN() + " contains attribute values that must be encrypted.");
		if (distributionServer.encryptPasswords &&
		    distributionServer.getPasswordManager() != null  ) {
		  Log.info(Category.CONFIG, "Encrypting passwords in entry " + entry.getDN());
		  distributionServer.getPasswordManager().encrypt(entry,
			  distributionServer.getEncryptedAttributes());
		  containsPlainTextPasswords = true;
		}
	      }

	      if (baseEntry == null) {
		baseEntry = entry;
	      } else {
		// Find the parent of this entry and place it in there
		String parentDN = DN.normalizedParent(entry.getDN());
		ConfigEntry parentEntry = baseEntry.getDescendant(parentDN);
		if (parentEntry == null) {
		  // Orphan entries are dropped; at bootstrap this is done without logging.
		  if (!bootstrap)
		  {
		    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Configuration entry \"" + entry.getDN()
			     + "\" does not have a parent entry.  Ignoring it.");
		  }
		} else {
		  int result = parentEntry.addChild(entry, true);
		  if (result != 0) {
  		    // A duplicate entry is fatal once the server is running (for example during a reload)
  		    // but only warned about at startup, where the first occurrence is kept.
  		    if (!distributionServer.startupInProgress()) {
		      throw new ConfigException("Configuration entry \"" +
  			entry.getDN() + "\" is duplicated.");
  		    } else {
		      Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Configuration entry \"" + entry.getDN() +
		    "\" is duplicated. Ignoring new entry.");
		    }
		  }
		}
	      }
	    }
	  } else {
	    // skip this entire record since there isn't an entry
	    // in it
	  }

	  // Record the line where the next record starts so parse errors can report it.
	  firstLineNumber = lineNumber + 1;
	  lineVector.clear();
	} else if (line.startsWith(" ")) {
	  // This is a continuation line
	  if (lineVector.size() == 0) {
	    // Can't continue a line that doesn't exist
	  } else {
	    String lastLine = (String) lineVector.remove(lineVector.size()-1);
	    // Per LDIF folding, exactly one leading space is removed and the rest is joined to the
	    // previous line.
	    lineVector.addElement(lastLine + line.substring(1));
	  }
	} else if (line.startsWith("#")) {
	  // This is a comment line, so ignore it
	} else {
	  // This is a normal line
	  lineVector.addElement(line);
	}
      }

      reader.close();
    } catch (IOException ioe) {
      if (Category.EXCEPTION.logsAtDebug()) {
	Log.debug(Category.EXCEPTION, "", ioe);
      }
      throw new ConfigException("Unable to read configuration stream:  " + ioe);
    }

    return baseEntry;
  }


  /**
   * Create a new entry from the information in the provided set of
   * lines, as if they were intended to be an entry in an LDIF file.
   * @param entryLines the set of lines from which to create the entry
   * @param lineNumber   the line number
   * @param bootstrap    indicates whether we are bootstrapping, in which
   *                     case some messages are not logged.
   */
  private static ConfigEntry stringToEntry(Vector entryLines,
                                           int lineNumber,
                                           boolean bootstrap)
  {
    // The caller only passes non-empty vectors, so element 0 always exists.
    String line = (String) entryLines.elementAt(0);
    String lowerLine = line.toLowerCase();
    if (! lowerLine.startsWith("dn:")) {
      if (!bootstrap) {
	Log.error(Category.CONFIG, ErrorId.UNDEFINED, "Unable to create entry from information starting at "
		  + "line " + lineNumber + " in the configuration file -- "
		  + "\"dn: \" expected but found \"" + line + "\"");
      }
      return null;
    } else {
      // The DN prefix check is case-insensitive; a value starting with a second colon means "dn::"
      // and is base64.
      String dn = line.substring(3).trim();
      if (dn.startsWith(":")) // DN is base64 encoded
      {
        byte[] theBytes = Base64.decode(dn.substring(1).trim(), null);
        if (theBytes == null)
        {
	  Log.error(Category.CONFIG, ErrorId.UNDEFINED, "Unable to create entry " + dn
		    + " from information starting " + "at line " + lineNumber
		    + " in the configuration file -- " +
	      "\"attr: value\" badly encoded \"" + line + "\"");
          return null;
        }
        dn = new String(theBytes);
      }

      ConfigEntry entry = new ConfigEntry(dn, null);

      for (int i=1; i < entryLines.size(); i++) {
	line = (String) entryLines.elementAt(i);
	int colonPos = line.indexOf(":");
	if (colonPos < 0) {
	  Log.error(Category.CONFIG, ErrorId.UNDEFINED, "Unable to create entry " + dn
		    + " from information starting " + "at line " + lineNumber
		    + " in the configuration file -- " +
	    "\"attr: value\" expected but found \"" + line + "\"");
	  return null;
	}

	try {
	  String name = line.substring(0,colonPos);
	  String value;
	  // A line ending in its colon throws IndexOutOfBoundsException here; it is caught below and
	  // only that attribute is skipped, not the entry.
	  if (line.charAt(colonPos+1) == ':') { // Attribute value is base64 encoded
	    
	    byte[] bvalue = Base64.decode(line.substring(colonPos+2).trim(), null);
	    if (bvalue == null) {
	      Log.error(Category.CONFIG, ErrorId.UNDEFINED, "Unable to create entry " + dn
			+ " from information starting " + "at line " + lineNumber
			+ " in the configuration file -- " +
		"\"attr: value\" badly encoded \"" + line + "\"");
	      return null;
	    }
	    value = new String(bvalue); // TODO not good for binary values.
	  } else {
	    value = line.substring(colonPos+1).trim();
	  }
	  entry.addAttribute(name , value);
	} catch (IndexOutOfBoundsException e) {
	  if (!bootstrap) {
	    Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Notice: the following line ("+lineNumber+") \"" +
		     line + "\" does not define attribute value");
	  }
	}
      }
      return entry;
    }
  }

  /**
   * Retrieve the name of the configuration file.
   *
   * @return the name of the configuration file
   */
  public String getConfigFile()
  {
    return configFile;
  }


  /**
   * Rereads the configuration information from the configuration file
   * and detects any changes made to it.
   */
  public synchronized void refreshConfig() throws ConfigException
  {
    // Read the configuration into a temporary object
    ConfigFileHandler tempConfigFileHandler = new ConfigFileHandler();
    tempConfigFileHandler.initialize(null);
    tempConfigFileHandler.readConfig(configFile, true);

    Vector adds = new Vector();
    Vector mods = new Vector();
    Vector temp = new Vector();
    Vector dels = new Vector();

    // get the last modified time
    lastConfigChange=( new File(configFile) ).lastModified();

    try {
      // Walking the live tree against the new one finds deletions; its modifications list is
      // discarded because the reverse walk finds the same ones with the new values.
      collectChangesRecursively(configBase,
	  tempConfigFileHandler, temp, dels);
      // Walking the new tree against the live one yields modified entries and additions.
      collectChangesRecursively(tempConfigFileHandler.configBase,
	  this, mods, adds);
        temp = null;

      // notify listeners of changes
      for (int i=0; i < mods.size(); i++) {
        ConfigEntry newEntry = (ConfigEntry) mods.elementAt(i);
        ConfigEntry currentEntry =
          getConfigEntry(newEntry.getNormalizedDN());
        // The probe works on a copy, so listeners can validate new attributes without the live
        // entry changing.
        ConfigEntry probeEntry = currentEntry.duplicate();
        probeEntry.setAttributes(newEntry.getAttributes());
        probeEntry.notifyChangeListeners(true);
      }

      for (int i=0; i < adds.size(); i++) {
        ConfigEntry newEntry = (ConfigEntry) adds.elementAt(i);
        ConfigEntry parentEntry =
          getConfigEntry(DN.normalizedParent(newEntry.getDN()));
        parentEntry.notifyChangeListenersOfAdd(newEntry, true);
      }
      for (int i=0; i < dels.size(); i++) {
        ConfigEntry oldEntry = (ConfigEntry) dels.elementAt(i);
        ConfigEntry parentEntry =
          getConfigEntry(DN.normalizedParent(oldEntry.getDN()));
        parentEntry.notifyChangeListenersOfDelete(oldEntry, true);
      }
    } catch (ConfigException e) {
      String msg = "Attempt to reload " +
        "Proxy Server configuration  failed. (" +
        e.getMessage() +
        ")\nCurrent configuration not altered.";
        distributionServer.adminAlert(1004, msg);
        Log.error(Category.CONFIG, ErrorId.UNDEFINED, msg);
        throw e;
    }

    // Failures from here on happen after some changes were applied, so the configuration may be
    // partly updated.
    try {
      for (int i=0; i < mods.size(); i++) {
        ConfigEntry newEntry = (ConfigEntry) mods.elementAt(i);
        ConfigEntry currentEntry =
          getConfigEntry(newEntry.getNormalizedDN());
        currentEntry.setAttributes(newEntry.getAttributes());
        currentEntry.notifyChangeListeners(false);
	// Perform Schema check if we have a schema
	try {
	  schemaCheck(currentEntry, configSchema);
	} catch (Exception sch) {
          Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Entry "+ currentEntry.getDN() + " violates configuration schema (" + sch.getMessage() + ")");
	}
      }

      for (int i=0; i < adds.size(); i++) {
        ConfigEntry newEntry = (ConfigEntry) adds.elementAt(i);
        ConfigEntry parentEntry =
          getConfigEntry(DN.normalizedParent(newEntry.getDN()));
        // false skips whatever checking addChild performs with true; duplicates were already ruled
        // out by the diff.
        parentEntry.addChildUnlocked(newEntry, false); // Notice false
        parentEntry.notifyChangeListenersOfAdd(newEntry, false);
	// Perform Schema check if we have a schema
	try {
	  schemaCheck(newEntry, configSchema);
	} catch (Exception sch) {
          Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Entry "+ newEntry.getDN() + " violates configuration schema (" + sch.getMessage() + ")");
	}
      }
      for (int i=0; i < dels.size(); i++) {
        ConfigEntry oldEntry = (ConfigEntry) dels.elementAt(i);
        ConfigEntry parentEntry =
          getConfigEntry(DN.normalizedParent(oldEntry.getDN()));
        parentEntry.removeChild(oldEntry);
        parentEntry.notifyChangeListenersOfDelete(oldEntry, false);
      }
    } catch (ConfigException e) {
      String msg =
     "Directory Proxy Server configuration reload failed." +
        "Directory Proxy server configuration may be inconsistent.";
        distributionServer.adminAlert(1005, msg);
        Log.error(Category.CONFIG, ErrorId.UNDEFINED, msg);
        throw e;
    }
    if (adds.size() != 0 || mods.size() != 0 || dels.size() != 0) {
      // Called again after the alert so the flag is set even if the first call ran before all
      // pending state was visible.
      updateRestartRequired();
      String msg = "Configuration reloaded.";
      if (restartRequired) {
        msg += " (some changes not taken into account until server has restarted)";
      }
      distributionServer.adminAlert(1003, msg);
      Log.warn(Category.CONFIG, ErrorId.UNDEFINED, msg);
      updateRestartRequired();
    }
  }

  /**
   * Helper method to recursively collect changes between two ConfigEntry
   * structures.
   * @param configEntry the current configEntry
   * @param refHandler  the reference (now old) ConfigHandler
   * @param matched     Vector used to store modifications collected
   * @param unmatched   Vector used to store additions/deletions collected
   */

  private void collectChangesRecursively(
  		ConfigEntry configEntry,
  		ConfigHandler refHandler,
  		Vector matched,
  		Vector unmatched)
  throws ConfigException
  {

    // An entry present on both sides is a modification when it differs; one present only here is
    // an addition or deletion, allowed only when its parent exists on the other side.
    ConfigEntry oldEntry = refHandler.getConfigEntry(configEntry.getNormalizedDN());
  	if (oldEntry != null) {
  	  if (!configEntry.equals(oldEntry)) {
  	    matched.addElement(configEntry);
  	  }
  	} else {
    	  String parentDN = DN.normalizedParent(configEntry.getDN());
    	  if (refHandler.getConfigEntry(parentDN) == null) {
    	    // A new entry whose parent is also new would need a whole subtree added, which is
    	    // rejected; this aborts the reload before any change is made.
    	    throw new ConfigException("Dynamic add/delete of subtrees not supported.");
    	  } else {
    	    unmatched.addElement(configEntry);
    	  }
    	}

    ConfigEntry[] children = configEntry.getChildEntries();

  	// Children of an unmatched entry are visited too, so a new subtree of depth two or more always
  	// hits the exception above.
  	for (int i=0; i < children.length; i++) {
  	  collectChangesRecursively(children[i], refHandler, matched, unmatched);
  	}
  }


    /**
     * Update the configuration file to reflect the values stored in our
     * internal configuration representation.
     *
     * @param filename the filename to which to write the configuration data
     * @param backupType type of backup of original config file to make.
     * @see ConfigHandler
     */
    public synchronized void writeConfig(String filename, ConfigHandler.BackupType backupType)
        throws ConfigException
    {
      File outputFile = new File(filename);

      // With a STARTOK backup the current file is renamed to name.startok before the new one is
      // written; renameTo reports failure by returning false, so only thrown exceptions reach the
      // catch.
      if (backupType == ConfigHandler.BackupType.STARTOK &&
        outputFile.exists()) {
          String newFilename = filename + ".startok";

        try {
          outputFile.renameTo(new File(newFilename));
        } catch (Exception e) {
          if (Category.EXCEPTION.logsAtDebug()) {
            Log.debug(Category.EXCEPTION, "", e);
          }
          throw new ConfigException("Unable to rename existing file " + filename +
              " to " + newFilename + ":  " + e);
        }
      }

      BufferedWriter writer;
      try {
        writer = new BufferedWriter(new FileWriter(filename));
      } catch (IOException ioe) {
        if (Category.EXCEPTION.logsAtDebug()) {
          Log.debug(Category.EXCEPTION, "", ioe);
        }
        throw new ConfigException("Unable to create output file " + filename + ":  " + ioe);
      }

      try {
        writeConfigEntry(configBase, writer);
      } catch (IOException ioe) {
        if (Category.EXCEPTION.logsAtDebug()) {
          Log.debug(Category.EXCEPTION, "", ioe);
        }
        throw new ConfigException("Unable to write configuration to " + filename +
            ":  " + ioe);
      }

      // A failure while closing is only logged, so the write still counts as successful.
      try {
        writer.flush();
        writer.close();
      } catch (IOException ioe) {
	if (Category.EXCEPTION.logsAtDebug()) {
	  Log.debug(Category.EXCEPTION, "", ioe);
	}
      }

      // get the last modified time
      lastConfigChange=( new File(filename) ).lastModified();
    }


  /**
   * Write the given entry and all of its children.
   *
   * @param configEntry the config entry
   * @param writer      The writer to which to write the information.
   */
  private void writeConfigEntry(ConfigEntry configEntry, BufferedWriter writer)
    throws IOException
  {
    // The internal-only attribute is never written out.
    configEntry.removeAttribute("____INTERNAL____");

    // don't write out restartRequired attribute if present
    ConfigAttribute restartAttr = configEntry.getAttribute("restartRequired");
    if (restartAttr != null) {
        configEntry.removeAttribute("restartRequired");
    }

    // Entries are rendered with lines wrapped at 75 columns, the LDIF folding width.
    writer.write(configEntry.toString(75));
    writer.newLine();

    /* Recurse into any child entries and write them out as well */
    ConfigEntry[] children = configEntry.getChildEntries();
    for (int i=0; i<children.length; i++)
    {
      writeConfigEntry(children[i], writer);
    }

    // put back restartRequired attribute if present
    if (restartAttr != null) {
        configEntry.addAttribute(restartAttr);
    }
  }


  /**
   * Determine whether the given normalized DN is an administrator DN.
   *
   * @return true if the DN is the config manager DN or lies under the
   *         admin suffix
   */
  public boolean isAdminDN(String nDN)
  {
    if (nDN == null) {
      return false;
    }

    // nDN must already be normalized, as both stored DNs are normalized.
    if (nDN.equals(configManagerDN)) {
      return true;
    }

    if (dccSuffix != null && DN.isSuffix(dccSuffix, nDN)) {
      return true;
    }

    return false;
  }

  /**
   * Get the configManagerDN.
   */
  public String getLocalAdminDn() {
    return configManagerDN;
  }

  /**
   * Get Admin suffix.
   */
  public String getAdminSuffix() {
    return dccSuffix;
  }


  /**
   * Determine whether the configuration should be available through the
   * primary LDAP interface.
   *
   * @param clientConnection ClientConnection of client requesting connection
                 (null to avoid doing any ACL check).
   * @return true if the configuration should be available, false
   *         otherwise
   */
  public boolean configAvailable(ClientConnection clientConnection)
  {
    if (configAvailable && distributionServer.shouldStartServer()) {
      // A null connection or listener skips every access check, for internal callers.
      if (clientConnection == null || clientConnection.getClientListener() == null) {
        return true;
      }

      if (! clientConnection.getClientListener().mayAccessConfig()) {
        return false;
      }
      if (!isAdminDN(clientConnection.getNormalizedInternalBindDN())) {
        return false;
      }

      // When addresses are configured the client IP must match one exactly as a string; with none
      // configured any address passes.
      if (configAccessAddresses != null) {
        String clientIP = clientConnection.getConnectFromIP();
        for (int i=0; i < configAccessAddresses.length; i++) {
          if (clientIP.equals(configAccessAddresses[i])) {
            return true;
          }
        }

        return false;
      }

      return true;
    } else {
      return false;
    }
  }


  /**
   * Retrieve the base DN for the configuration.  This DN will serve as the
   * parent entry for most/all other entries.
   *
   * @return the base DN for the configuration
   */
  public String getConfigBaseDN()
  {
    return configBaseDN;
  }


  /**
   * Retrieve the configuration base entry.
   *
   * @return the configuration base entry
   */
  public ConfigEntry getConfigBase()
  {
    return configBase;
  }


  /**
   * Retrieve the configuration entry that matches the specified
   * normalized DN.
   *
   * @param  normalizedDN  the normalized DN for which to retrieve the entry
   *
   * @return the configuration entry, or <CODE>null</CODE> if the entry
   *         doesn't exist
   */
  public ConfigEntry getConfigEntry(String normalizedDN)
  {
    return configBase.getDescendant(normalizedDN);
  }


  /**
   * Perform a search of the configuration.
   *
   * @param  searchOperation  the search operation object
   * @param  searchResultEntries  the vector into which to write the
   *                              matching entries
   *
   * @return the SearchResultDone object to use as the response
   */
  public SearchResultDone searchConfig(
                               SearchOperation searchOperation,
                               Vector searchResultEntries)
  {
    return searchConfig(searchOperation.getSearchRequest(), searchResultEntries);
  }

  /**
   * Perform a search of the configuration.
   *
   * @param  searchRequest  the LDAP SearchRequest object
   * @param  searchResultEntries  the vector into which to write the
   *                              matching entries
   *
   * @return the SearchResultDone object to use as the response
   */
  public SearchResultDone searchConfig(
                               SearchRequest searchRequest,
                               Vector searchResultEntries)
  {
    String searchBase = searchRequest.getNormalizedBase();
    int searchScope = searchRequest.getSearchScope();
    SearchFilter searchFilter = searchRequest.getSearchFilter();

    // Entries not in the configuration may be statistics entries
    ConfigEntry baseEntry = getConfigEntry(searchBase);
    if (baseEntry == null) {
      // Bases not found in the configuration but under cn=monitor are served from statistics
      // entries.
      if (searchBase.equals("cn=monitor") || searchBase.endsWith(",cn=monitor")) {
	return searchStats (searchRequest, searchResultEntries);
      }

      if (baseEntry == null) {
	return new SearchResultDone (LDAPResultCode.NO_SUCH_OBJECT);
      }
    } 

    switch (searchScope)
    {
      // Scope 0 is base, 1 is one level, anything else is treated as subtree.
      case SearchRequest.SCOPE_BASE:
        if (baseEntry.matchesFilter(searchFilter, null)) {
          searchResultEntries.addElement(baseEntry);
        }
        break;
      case SearchRequest.SCOPE_ONELEVEL:
        ConfigEntry[] candidates = baseEntry.getChildEntries();
        for (int i=0; i < candidates.length; i++) {
          if (candidates[i].matchesFilter(searchFilter, null)) {
            searchResultEntries.addElement(candidates[i]);
          }
        }
        break;
      default:
      doSubtreeSearch(baseEntry, searchFilter, searchResultEntries);
          break;
    }
    return new SearchResultDone(LDAPResultCode.SUCCESS);
  }

  /** helper routine to recurse subtree. */
  private void doSubtreeSearch(ConfigEntry entry, SearchFilter filter, Vector searchResultEntries) {
    // Entries already returned are skipped, and a partly added copy of the same entry is merged
    // into instead of added twice.
    if (entry.matchesFilter(filter, null) &&
        !searchResultEntries.contains(entry)) {
      ConfigEntry tmpConfigEntry = entry.partiallyAdded(searchResultEntries);
      if (tmpConfigEntry == null) {
        searchResultEntries.addElement(entry);
      } else {
        tmpConfigEntry.mergeAttributes(entry);
      }
    }

    ConfigEntry[] children = entry.getChildEntries();
    for (int i=0; i < children.length; i++) {
      doSubtreeSearch(children[i], filter, searchResultEntries);
    }
  }

  /**
   * Perform a search of the statistics data.
   *
   * @param searchOperation  the search operation object
   * @param searchResultEntries  the vector into which to write the matching
   *        entries
   *
   * @return the SearchResultDone object to use as the response
   */
  private SearchResultDone searchStats(SearchOperation searchOperation,
                                       Vector searchResultEntries) {
    return searchStats(searchOperation.getSearchRequest(), searchResultEntries);
  }

  /**
   * Perform a search of the statistics data.
   *
   * @param  searchRequest  the LDAP SearchRequest object
   * @param  searchResultEntries  the vector into which to write the matching
   *                              entries
   *
   * @return the SearchResultDone object to use as the response
   */
  private SearchResultDone searchStats(SearchRequest searchRequest,
                                       Vector searchResultEntries)
  {
    String base = searchRequest.getNormalizedBase();
    int scope = searchRequest.getSearchScope();
    SearchFilter filter = searchRequest.getSearchFilter();

    // Reset operational statuses before reporting statistics
    distributionServer.getInstanceStatCollector().resetOperationalStatuses();

    ConfigEntry baseEntry = distributionServer.getStatEntry(base);
    if (baseEntry == null) {
      return new SearchResultDone(LDAPResultCode.NO_SUCH_OBJECT);
    }

    if (scope == SearchRequest.SCOPE_BASE) {
      if (baseEntry.matchesFilter(filter, null)) {
        searchResultEntries.addElement(baseEntry);
      }
      return new SearchResultDone(LDAPResultCode.SUCCESS);
    }

    if (scope == SearchRequest.SCOPE_ONELEVEL) {
      // Keep the list of processed DNs so that no DN is added twice,
      // e.g. once as a real entry and once as a fake entry.
      ArrayList<String> potentialFakeDNs = new ArrayList<String>();
      ArrayList<String> dnList = new ArrayList<String>();

      String normalizedSearchBaseDN = searchRequest.getNormalizedBase();
      ConfigEntry[] children = baseEntry.getChildEntries();
      for (int i=0; i< children.length; i++) {
        ConfigEntry curChild = children[i];

        // Children may sit several levels below the base, so each is tested for being an immediate
        // child.
        String [] curChildDN = {curChild.getNormalizedDN()};
        String [] oneLevelChild =
          DN.getOnelevelChilds(normalizedSearchBaseDN, curChildDN);

        if (oneLevelChild != null) {
          if (curChild.matchesFilter(filter, null)) {
            // don't add or merge an entry we already got
            if (!searchResultEntries.contains(curChild)) {
              ConfigEntry tmpConfigEntry =
                curChild.partiallyAdded(searchResultEntries);
              if (tmpConfigEntry == null) {
                searchResultEntries.addElement(curChild);
              } else {
                tmpConfigEntry.mergeAttributes(curChild);
              }
            }
            dnList.add(curChild.getNormalizedDN());
          }
        } else {
          // entries that goes further below searched dn so
          // fake entries can be necessary
          String [][] childDNExploded = DN.explode(curChild.getNormalizedDN());
          String [][] searchBaseDNExploded =
            DN.explode(normalizedSearchBaseDN);
          int searchBaseDNSize = searchBaseDNExploded.length;
          int childDNSize      = childDNExploded.length;

          // We only care if child DN goes below the scope
          if (childDNSize > searchBaseDNSize) {
            // Start from the child DN up to the onelevel DN
            String oneLevelDN = null;
            // Rebuilds the DN of the child's ancestor one level below the base. Example: base with
            // 2 RDNs and a child with 4 RDNs gives j from 3 down to 1, joining RDNs 3, 2 and 1,
            // i.e. the child DN minus its first RDN is one step too long only if the loop bounds
            // change, so keep them paired with searchBaseDNSize.
            for (int j=childDNSize-1; j >= (childDNSize-searchBaseDNSize)-1; j--) {
              if (oneLevelDN == null) {
                oneLevelDN =
                  childDNExploded[j][0] + "=" + childDNExploded[j][1];
              } else {
                oneLevelDN =
                  childDNExploded[j][0] + "=" + childDNExploded[j][1] +
	          DN.commatize(oneLevelDN);
              }
            }
            // save fakeDN
            if (!potentialFakeDNs.contains(oneLevelDN)) {
              potentialFakeDNs.add(oneLevelDN);
            }
          }
        }
      }

      // Ok. We should now have enough information as to whether current
      // configEntry entries are first level children of searchbase DN or
      // not so that we can create fake entries
      ConfigEntry fakeEntry;
      // A placeholder is created only for intermediate DNs with no real matching child and only if
      // it passes the filter.
      for (String dn : potentialFakeDNs) {
        if (!dnList.contains(dn)) {
          fakeEntry = ConfigEntry.createFakeEntry(dn);
          if (fakeEntry.matchesFilter(filter, null)) {
            searchResultEntries.add(fakeEntry);
            dnList.add(dn);
          }
        }
      }

    } else {
      doSubtreeSearch(baseEntry, filter, searchResultEntries);
    }

    // 
    // Populate missing parents of the searchResultEntries if scope is
    // WHOLE_SUBTREE
    //
    if (scope != SearchRequest.SCOPE_ONELEVEL) {
      // Store list of added/processed DN in order to avoid duplication
      // of entries
      ArrayList<String> dnList = new ArrayList<String>();

      for (int i = 0; i < searchResultEntries.size(); i++) {
        dnList.add(((ConfigEntry) searchResultEntries.get(i)).getNormalizedDN());
      }

      ConfigEntry fakeEntry;
      for (int i = 0; i < searchResultEntries.size(); i++) {
        String thisDnNorm = ((ConfigEntry) searchResultEntries.get(i)).getNormalizedDN();
        String dn = DN.getParent(((ConfigEntry) searchResultEntries.get(i)).getDN());
        String dnNorm = DN.getParent(((ConfigEntry) searchResultEntries.get(i)).getNormalizedDN());
        if (!"".equals(dn) && !thisDnNorm.equals(baseEntry.getNormalizedDN()) && !dnList.contains(dnNorm)) {
          fakeEntry = ConfigEntry.createFakeEntry(dn);
          searchResultEntries.add(fakeEntry);
          dnList.add(dnNorm);
        }
      }
    }

    // Results may not all be in the right order yet...
    ConfigEntry.sort(searchResultEntries);

    return new SearchResultDone(LDAPResultCode.SUCCESS);
  }



  /**
   * Add the provided configuration entry to our configuration.
   */
  public AddResponse addConfigEntry(AddOperation addOperation)
  {
    AddRequest addRequest = addOperation.getAddRequest();
    String normalizedDN = addOperation.getNormalizedDN();
    String normalizedParent = DN.normalizedParent(normalizedDN);
    ConfigEntry parentEntry = getConfigEntry(normalizedParent);
    if (parentEntry == null) {
      return new AddResponse(LDAPResultCode.NO_SUCH_OBJECT);
    }

    // Ensure that the entry already doesn't exist.
    ConfigEntry[] children = parentEntry.getChildEntries();
    if (children != null && children.length > 0) {
      for (int i=0; i < children.length; i++) {
        if (normalizedDN.equals(children[i].getNormalizedDN())) {
          return new AddResponse(LDAPResultCode.ENTRY_ALREADY_EXISTS);
        }
      }
    }

    String parentDN = parentEntry.getNormalizedDN();
    // 53 is unwillingToPerform; monitor entries are computed and cannot be added.
    if (parentDN.equals("cn=monitor")) {
      return new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
                             "Entries may not be added under " + parentDN);
    }

    if (parentDN.equals("cn=tasks," + configBaseDN)) {
      // Make sure the RDN attribute is "cn"
      if (! normalizedDN.startsWith("cn=")) {
        return new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
                               "Task entries must have an RDN attribute of " +
                               "\"cn\"");
      }

      // Invoke the plugins that may be registered to handle the task
      String taskName = normalizedDN.substring(3, normalizedDN.indexOf(','));
      PluginResult pluginResult = distributionServer.callTaskPlugin(addOperation, taskName);

      return pluginResult.getResponseMessage().getAddResponse();
    }


    ConfigEntry configEntry = ConfigEntry.fromAddRequest(addRequest);
    if (distributionServer.encryptPasswords) {
      distributionServer.getPasswordManager().encrypt(configEntry,
                   distributionServer.getEncryptedAttributes());
    }
    // The entry is linked before listeners are asked, and removed again if they reject it or the
    // save fails.
    parentEntry.addChild(configEntry, true);

    try {
      // Perform Schema check if we have a schema
      try {
	schemaCheck(configEntry, configSchema);
      } catch (Exception sch) {
        Log.warn(Category.CONFIG, ErrorId.UNDEFINED, "Entry "+ configEntry.getDN() + " violates configuration schema (" + sch.getMessage() + ")");
      }

      try {
        parentEntry.notifyChangeListenersOfAdd(configEntry, true);
      } catch (ConfigException ce) {
        parentEntry.removeChild(configEntry);
        if (Category.EXCEPTION.logsAtDebug()) {
          Log.debug(Category.EXCEPTION, "", ce);
        }

        return new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
                               "Unable to apply configuration changes:  " +
                               ce.getMessage());
      }
      // The file is saved before listeners apply the change, so a failed save undoes the add
      // without any listener having acted on it.
      writeConfig(configFile, ConfigHandler.BackupType.NO_BACKUP);     
      parentEntry.notifyChangeListenersOfAdd(configEntry, false);
      updateRestartRequired();
    } catch (ConfigException ce) {
      parentEntry.removeChild(configEntry);
      if (Category.EXCEPTION.logsAtDebug()) {
        Log.debug(Category.EXCEPTION, "", ce);
      }

      return new AddResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
                             "Unable to save updated configuration :  " +
                             ce.getMessage());
    }

    return new AddResponse(LDAPResultCode.SUCCESS);
  }



  /**
   * Update the provided configuration entry in our configuration.
   */
  public ModifyResponse modifyConfigEntry(ModifyOperation modifyOperation)
  {
    ModifyRequest modifyRequest = modifyOperation.getModifyRequest();
    String normalizedDN = modifyRequest.getNormalizedDN();
    Modification[] mods = modifyRequest.getModifications();

    ConfigEntry entry = getConfigEntry(normalizedDN);
    if (entry == null) {
      return new ModifyResponse(LDAPResultCode.NO_SUCH_OBJECT);
    }


    // 2 is protocolError.
    if (mods == null || mods.length == 0) {
      return new ModifyResponse(LDAPResultCode.PROTOCOL_ERROR,
                                "No modifications specified in the request.");
    }

    // Modifications apply to a copy under the entry's lock, so a failing modification or a
    // listener rejection leaves the live entry unchanged.
    synchronized (entry.modifyMutex) {
        ConfigEntry dupEntry = entry.duplicate();
        for (int i=0; i < mods.length; i++) {
          Attribute attribute;
          String name;
          String[] values;
          int result;

          switch (mods[i].getModificationType())
          {
            case Modification.MOD_TYPE_ADD: // add
              attribute = mods[i].getAttribute();
              name = attribute.getName();
              values = attribute.getStringValues();
              result = dupEntry.addAttribute(name, values);
              if (result != 0) {
                return new ModifyResponse(result);
              }
              break;

            case Modification.MOD_TYPE_DELETE: // delete
              attribute = mods[i].getAttribute();
              name = attribute.getName();
              values = attribute.getStringValues();
              result = dupEntry.removeAttribute(name, values);
              if (result != 0) {
                return new ModifyResponse(result);
              }
              break;

            default: // replace
              attribute = mods[i].getAttribute();
              name = attribute.getName();
              values = attribute.getStringValues();
              result = dupEntry.replaceAttribute(name, values);
              if (result != 0) {
                return new ModifyResponse(result);
              }
              break;
          }
        }

        if (distributionServer.encryptPasswords) {
          distributionServer.getPasswordManager().encrypt(dupEntry,
                         distributionServer.getEncryptedAttributes());
        }

        try {
	  // Perform Schema check if we have a schema
	  try {
	    schemaCheck(dupEntry, configSchema);
	  } catch (Exception sch) {
	    Log.warn(Category.CONFIG,
              ErrorId.UNDEFINED,
              "Entry "+ entry.getDN() + " violates configuration schema (" + sch.getMessage() + ")");
	  }

          // Listeners validate the copy first; only then is the live entry replaced, saved and the
          // change applied.
          dupEntry.notifyChangeListeners(true);
          entry.replaceAttributes(dupEntry);
          writeConfig(configFile, ConfigHandler.BackupType.NO_BACKUP);
          entry.notifyChangeListeners(false);
          updateRestartRequired();
        } catch (ConfigException ce) {
          if (Category.EXCEPTION.logsAtDebug()) {
            Log.debug(Category.EXCEPTION, "", ce);
          }

          return new ModifyResponse(
                       LDAPResultCode.UNWILLING_TO_PERFORM,
                       "Unable to apply configuration changes:  " +
                       ce.getMessage());
        }
      }

      return new ModifyResponse(LDAPResultCode.SUCCESS);
    }


  /**
   * Remove the provided configuration entry from our configuration.
   */
  public DeleteResponse deleteConfigEntry(DeleteOperation deleteOperation)
  {
    DeleteRequest deleteRequest = deleteOperation.getDeleteRequest();
    String normalizedDN = deleteRequest.getNormalizedDN();
    ConfigEntry entry = getConfigEntry(normalizedDN);
    if (entry == null) {
      return new DeleteResponse(LDAPResultCode.NO_SUCH_OBJECT);
    }

    ConfigEntry parentEntry = entry.getParentEntry();
    if (parentEntry == null) {
      return new DeleteResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
                                "Could not locate parent for " + entry.getDN());
    }

    // Refuse to delete the entry if it has children.
    ConfigEntry[] children = entry.getChildEntries();
    // 66 is notAllowedOnNonLeaf.
    if (children != null && children.length > 0) {
      return new DeleteResponse(LDAPResultCode.NOT_ALLOWED_ON_NONLEAF);
    }

    // Check if this entry is referenced by anything else.
    if (entry.isReferenced()) {
      String[] referringObjects = entry.getReferringUserNames();
      if (referringObjects != null && referringObjects.length != 0) {
        return new DeleteResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
                                  "This entry is still referenced by "
                                  + referringObjects[0] + ".");
      } else {
        return new DeleteResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
                                  "This entry is still referenced by an object" +
				  ".");
      }
    }

    // Listeners approve the delete before the entry is unlinked; a rejection leaves the tree
    // intact.
    try {
      parentEntry.notifyChangeListenersOfDelete(entry, true);
      parentEntry.removeChild(entry);
    } catch (ConfigException ce) {
      if (Category.EXCEPTION.logsAtDebug()) {
        Log.debug(Category.EXCEPTION, "", ce);
      }

      return new DeleteResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
                                "Unwilling to update configuration:  " +
                                ce.getMessage());
    }
    try {
      writeConfig(configFile, ConfigHandler.BackupType.NO_BACKUP);
      parentEntry.notifyChangeListenersOfDelete(entry, false);
      updateRestartRequired();
    } catch (ConfigException ce) {
      if (Category.EXCEPTION.logsAtDebug()) {
        Log.debug(Category.EXCEPTION, "", ce);
      }
      return new DeleteResponse(LDAPResultCode.UNWILLING_TO_PERFORM,
                                "Unable to save updated configuration:  " +
                                ce.getMessage());
    }
    // release the dependencies of the deleted entry
    entry.cancelDependency(distributionServer);
    return new DeleteResponse(LDAPResultCode.SUCCESS);

  }

  /*
   * Update restart flag if current config differs from current active config.
   */
  private void updateRestartRequired() {

    // Once set, the flag stays set until the process restarts.
    if (restartRequired) return;

    // need to compare entire tree with active config
    if (configBase.pendingChanges()) {
        restartRequired = true;
        configBase.replaceAttribute("restartRequired", "true");
    }
  }

  /**
   * Perform the specified compare operation.
   */
  public CompareResponse compareConfigEntry(CompareOperation compareOperation)
  {
    CompareRequest compareRequest = compareOperation.getCompareRequest();
    String normalizedDN = compareRequest.getNormalizedDN();
    String attributeName  = compareRequest.getAttributeName();
    String assertionValue = compareRequest.getAssertionValue().getStringValue();

    ConfigEntry entry = getConfigEntry(normalizedDN);
    if (entry == null) {
      return new CompareResponse(LDAPResultCode.NO_SUCH_OBJECT);
    }

    ConfigAttribute attr = entry.getAttribute(attributeName);
    if (attr == null) {
      // 5 is compareFalse and 6 compareTrue; a missing attribute also answers false here.
      return new CompareResponse(LDAPResultCode.COMPARE_FALSE);
    }

    if (attr.hasValue(assertionValue)) {
      return new CompareResponse(LDAPResultCode.COMPARE_TRUE);
    } else {
      return new CompareResponse(LDAPResultCode.COMPARE_FALSE);
    }
  }


  /**
   * Get the last modified time of the config file.
   */
  public long lastConfigChange()
  {
    return lastConfigChange;
  }


  /**
   * Bootstrap the configuration.
   */
  public ConfigEntry bootstrapConfig(String configFile) throws ConfigException
  {
    this.configFile = configFile;
    // Bootstrap reads without encryption, schema checks or orphan warnings, and does not start
    // polling.
    configBase = readConfigInternal(false, true, configFile);
    return configBase;
  }


    public void schemaCheck(ConfigEntry entry, LDAPSchema schema) throws ConfigException {
	// Without a loaded schema all checks pass.
	if (schema == null) {
	    return;
	}
	schema.schemaCheck(entry);
    }
}
