package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.ExtendedResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.plugin.ExtendedOpPlugin;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.plugin.PostSearchPlugin;
import com.sun.directory.proxy.plugin.SearchEntryPluginResult;
import com.sun.directory.proxy.plugin.SearchResultEntryPlugin;
import com.sun.directory.proxy.plugin.SearchResultReferencePlugin;
import com.sun.directory.proxy.plugin.TaskPlugin;

/**
 * Distribution server plugin registry. Each plugin kind is kept in an array that is replaced,
 * never edited in place, so callers can walk a snapshot without taking pluginMutex.
 */
public class DistributionServer
    implements ConfigChangeListener, ConfigChildChangeListener
{
    // The normalized DN of the configuration base entry.
    String		configBaseDN;

    // The object to synchronize on for plugin collection updates.
    Object		pluginMutex;

    // PostSearch plugins for the server.
    PostSearchPlugin	postSearchPlugins[];

    // SearchResultEntry plugins for the server.
    SearchResultEntryPlugin searchEntryPlugins[];

    // SearchResultReference plugins for the server.
    SearchResultReferencePlugin searchReferencePlugins[];

    // ExtendedOp plugins for the server.
    ExtendedOpPlugin	extendedOpPlugins[];

    // Task plugins for the server.
    TaskPlugin		taskPlugins[];

    ////////////////////////////////////////////////////////////////////////////
    //
    //                         PostSearch Plugins
    //
    ////////////////////////////////////////////////////////////////////////////

    public PluginResult callPostSearchPlugins(SearchOperation operation,
						LDAPMessage searchResultDone)
    {
	// Stays null when no plugins are registered, so callers must handle a null result.
	PluginResult result = null;
	// Read the field once. A registration during this loop swaps in a new array but does not
	// change this one.
	PostSearchPlugin[] plugins = postSearchPlugins;
        for (int i = 0; i < plugins.length; i++) {
            // Invoke the plugin.
	    try {
		result = plugins[i].doPostSearch(operation, searchResultDone);
	    } catch (Exception ex) {
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", ex);
		}
		String msg =
		    "Uncaught exception executing postoperation search plugin" +
		    " \""+ plugins[i].getPostSearchPluginDN() + "\":  "+ ex;
		// An uncaught plugin exception ends the chain with a done message carrying result code 1
		// and the plugin DN. It reuses the request's message ID.
		SearchResultDone searchDone =
				new SearchResultDone(1, msg);
		LDAPMessage newMessage = new LDAPMessage(operation.getMessageID(),
								searchDone);
		return new PluginResult(newMessage, false);
	    }

	    if (!result.continueProcessing())
		return result;
	    // Each plugin sees the response produced by the previous one, not the original done
	    // message.
	    searchResultDone = result.getResponseMessage();
        }
	return result;
    }

    public void finalizePostSearchPlugins()
    {
	PostSearchPlugin[] plugins = postSearchPlugins;
	// An exception from one plugin's finalize leaves the remaining plugins unfinalized.
	for (int i = 0; i < plugins.length; i++) {
	    plugins[i].finalizePostSearch();
	}
    }

    public void registerSearchResultEntryPlugin(SearchResultEntryPlugin plugin,
						ConfigEntry configEntry)
	throws ConfigException
    {
	if (Category.PLUGIN.logsAtDebug()) {
	    Log.enter (plugin.getClass().getName() + "," + configEntry.getDN());
	}
	// Initialize before adding, so a plugin whose initialization throws ConfigException is never
	// added to the array.
	plugin.initializeSearchResultEntry(this, configEntry);
	synchronized (pluginMutex) {
	    // Copy-on-write: build a one-longer array and publish it with a single assignment. Callers
	    // already iterating keep the old array, so they never see a half-filled slot. Registration
	    // order becomes invocation order.
	    SearchResultEntryPlugin newPlugins[] =
		new SearchResultEntryPlugin[searchEntryPlugins.length + 1];
	    System.arraycopy(searchEntryPlugins, 0, newPlugins, 0,
			     searchEntryPlugins.length);
	    newPlugins[searchEntryPlugins.length] = plugin;
	    searchEntryPlugins = newPlugins;
	}
	if (Category.PLUGIN.logsAtDebug()) Log.exit(null);
    }

    public SearchResultEntryPlugin[] getSearchResultEntryPlugins()
    {
	// Returns the live array, not a copy. Writing into it changes which plugins are called.
	return searchEntryPlugins;
    }

    public SearchEntryPluginResult callSearchResultEntryPlugins(
	SearchOperation operation,
	LDAPMessage searchResultEntry,
	DataView primary)
    {
	SearchEntryPluginResult result = null;
	SearchResultEntryPlugin[] plugins = searchEntryPlugins;
        for (int i = 0; i < plugins.length; i++) {
            // Invoke the plugin.
	    try {
		result = plugins[i].doSearchResultEntry(operation, searchResultEntry,
							primary);
	    } catch (Exception ex) {
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", ex);
		}
		// On exception, return the entry as it was before this plugin ran, with every continue
		// flag false, so both the entry and the search stop.
		return new SearchEntryPluginResult(searchResultEntry, false, false,
						   false);
	    }

	    // A null result from a plugin stops the chain and is returned as null. Processing
	    // continues only while both the entry flag and the search flag are true.
	    if (result == null || !result.continueProcessingEntry() ||
		!result.continueProcessingSearch())
		return result;
	    searchResultEntry = result.getResponseMessage();
        }
	return result;
    }


    public void finalizeSearchResultEntryPlugins()
    {
	SearchResultEntryPlugin[] plugins = searchEntryPlugins;
	for (int i = 0; i < plugins.length; i++) {
	    plugins[i].finalizeSearchResultEntry();
	}
    }

    public void registerSearchResultReferencePlugin(SearchResultReferencePlugin plugin,
						    ConfigEntry configEntry)
	throws ConfigException
    {
	if (Category.PLUGIN.logsAtDebug()) {
	    Log.enter (plugin.getClass().getName() + "," + configEntry.getDN());
	}
	plugin.initializeSearchResultReference(this, configEntry);
	synchronized (pluginMutex) {
	    SearchResultReferencePlugin newPlugins[] =
		new SearchResultReferencePlugin[searchReferencePlugins.length + 1];
	    System.arraycopy(searchReferencePlugins, 0, newPlugins, 0,
			     searchReferencePlugins.length);
	    newPlugins[searchReferencePlugins.length] = plugin;
	    searchReferencePlugins = newPlugins;
	}
	if (Category.PLUGIN.logsAtDebug()) Log.exit (null);
    }

    public SearchResultReferencePlugin[] getSearchResultReferencePlugins()
    {
	return searchReferencePlugins;
    }


    public SearchEntryPluginResult callSearchResultReferencePlugins(
	SearchOperation operation, LDAPMessage searchResultReference,
	DataView primary)
    {
	SearchEntryPluginResult result = null;
	SearchResultReferencePlugin[] plugins = searchReferencePlugins;
        for (int i = 0; i < plugins.length; i++) {
	    // Invoke the plugin.
	    try {
		result = plugins[i].doSearchResultReference(operation,
							searchResultReference, primary);
	    } catch (Exception ex) {
		if (Category.EXCEPTION.logsAtDebug()) {
		    Log.debug(Category.EXCEPTION, "", ex);
		}
		return new SearchEntryPluginResult(searchResultReference, false,
						   false, false);
	    }

	    // Same stop rules as for entries: a null result, or either continue flag false, ends the
	    // chain.
	    if (result == null || !result.continueProcessingEntry() ||
		!result.continueProcessingSearch())
		return result;
	    searchResultReference = result.getResponseMessage();
        }
	return result;
    }


    public void finalizeSearchResultReferencePlugins()
    {
	SearchResultReferencePlugin[] plugins = searchReferencePlugins;
	for (int i = 0; i < plugins.length; i++) {
	    plugins[i].finalizeSearchResultReference();
	}
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //                         Extended Operation Plugins
    //
    ////////////////////////////////////////////////////////////////////////////

    public void registerExtendedOpPlugin(ExtendedOpPlugin plugin,
					 ConfigEntry configEntry)
	throws ConfigException
    {
	if (Category.PLUGIN.logsAtDebug()) {
	    Log.enter (plugin.getClass().getName() + "," + configEntry.getDN());
	}
	plugin.initializeExtendedOp(this, configEntry);
	synchronized (pluginMutex) {
	    ExtendedOpPlugin newPlugins[] =
		new ExtendedOpPlugin[extendedOpPlugins.length + 1];
	    System.arraycopy(extendedOpPlugins, 0, newPlugins, 0,
			     extendedOpPlugins.length);
	    newPlugins[extendedOpPlugins.length] = plugin;
	    extendedOpPlugins = newPlugins;
	}
	if (Category.PLUGIN.logsAtDebug()) Log.exit(null);
    }

    public ExtendedOpPlugin[] getExtendedOpPlugins()
    {
	return extendedOpPlugins;
    }

    public PluginResult callExtendedOpPlugins(ExtendedOperation operation)
    {
	PluginResult result = null;
	ExtendedOpPlugin	plugins[] = extendedOpPlugins;
	String			oid = operation.getRequestOID();

        // Only plugins whose handlesExtendedOp matches the OID run. The result carries over from
        // the last matching plugin, and it is null if none matched.
        for (int i = 0; i < plugins.length; i++) {
            // Invoke the plugin if it matches the OID.
	    if (plugins[i].handlesExtendedOp(oid)) {
		try {
		    result = plugins[i].doExtendedOp(operation);
		} catch (Exception ex) {
		    if (Category.EXCEPTION.logsAtDebug()) {
			Log.debug(Category.EXCEPTION, "", ex);
		    }
		    String msg =
			"Uncaught exception executing extended operation plugin" +
			" \""+ plugins[i].getExtendedOpPluginDN() + "\":  "+ ex;
		    ExtendedResponse extResp =
			new ExtendedResponse(1, msg);
		    LDAPMessage newMessage =
			new LDAPMessage(operation.getMessageID(), extResp);
		    return new PluginResult(newMessage, false);
		}
	    }

	    // Add Only looks at the first plugin.  Extended may be
	    // called more than once.
	    if (result != null && !result.continueProcessing())
		return result;
        }
	return result;
    }

    public void finalizeExtendedOpPlugins()
    {
	ExtendedOpPlugin[] plugins = extendedOpPlugins;
	for (int i = 0; i < plugins.length; i++) {
	    plugins[i].finalizeExtendedOp();
	}
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //                          Task Plugins
    //
    ////////////////////////////////////////////////////////////////////////////

    public void registerTaskPlugin(TaskPlugin plugin,
				   ConfigEntry configEntry)
	throws ConfigException
    {
	if (Category.PLUGIN.logsAtDebug()) {
	    Log.enter (plugin.getClass().getName() + "," + configEntry.getDN());
	}
	plugin.initializeTask(this, configEntry);
	synchronized (pluginMutex) {
	    TaskPlugin newPlugins[] = new TaskPlugin[taskPlugins.length + 1];
	    System.arraycopy(taskPlugins, 0, newPlugins, 0, taskPlugins.length);
	    newPlugins[taskPlugins.length] = plugin;
	    taskPlugins = newPlugins;
	}
	if (Category.PLUGIN.logsAtDebug()) Log.exit(null);
    }

    public TaskPlugin[] getTaskPlugins()
    {
	return taskPlugins;
    }

    public PluginResult callTaskPlugin(AddOperation add, String taskName)
    {
	TaskPlugin[] plugins = taskPlugins;

        for (int i = 0; i < plugins.length; i++) {
	    // The first plugin whose task name matches, ignoring case, handles the add. Later plugins
	    // with the same name never run.
	    if (plugins[i].getTaskName().equalsIgnoreCase(taskName)) {
		try {
		    return plugins[i].doTask(add);
		} catch (Exception ex) {
		    if (Category.EXCEPTION.logsAtDebug()) {
			Log.debug(Category.EXCEPTION, "", ex);
		    }
		    String msg =
			"Uncaught exception executing task plugin" +
			" '"+ plugins[i].getTaskPluginDN() + "\":  "+ ex;
		    AddResponse aResp =
			new AddResponse(1, msg);
		    LDAPMessage newMessage =
			new LDAPMessage(add.getMessageID(), aResp);
		    return new PluginResult(newMessage, false);
		}
	    }
        }
	// Reached only when no task name matched. The add gets result code 53, and processing does not
	// continue.
	AddResponse 	addResp =
	    new AddResponse(53,
			    "No plugin is registered to handle the task " +
			    "\"" +taskName+ "\".");
	LDAPMessage   newResult = new LDAPMessage(add.getMessageID(), addResp);
	return new PluginResult(newResult, false);
    }

    public void finalizeTaskPlugins()
    {
	TaskPlugin[] plugins = taskPlugins;
	for (int i = 0; i < plugins.length; i++) {
	    plugins[i].finalizeTask();
	}
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //                          Configuration Updates
    //
    ////////////////////////////////////////////////////////////////////////////

    public synchronized void handleConfigUpdate(ConfigEntry configEntry,
						boolean checkOnly)
	throws ConfigException
    {
	// The DN must match exactly. Both the base and the user-mapping child are compared in
	// normalized form. Any other DN is ignored without error.
	String normalizedDN = configEntry.getNormalizedDN();
	if (normalizedDN.equals(configBaseDN)) {
	    handleBaseConfigUpdate(configEntry, checkOnly);
	    return;
	}

	// For example, a base of "cn=config" gives "cn=user mapping,cn=config".
	String userMapBase = "cn=user mapping," + configBaseDN;
	if (normalizedDN.equals(userMapBase)) {
	    handleUserMapParentUpdate(configEntry, checkOnly);
	    return;
	}
    }

}
