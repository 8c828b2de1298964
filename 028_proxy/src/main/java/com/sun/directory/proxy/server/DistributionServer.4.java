package com.sun.directory.proxy.server;
import com.sun.directory.proxy.config.ConfigAttribute;
import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigHandler;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.plugin.AdminAlertPlugin;
import com.sun.directory.proxy.plugin.ExtendedOpPlugin;
import com.sun.directory.proxy.plugin.PasswordStorageSchemePlugin;
import com.sun.directory.proxy.plugin.PostAddPlugin;
import com.sun.directory.proxy.plugin.PostBindPlugin;
import com.sun.directory.proxy.plugin.PostComparePlugin;
import com.sun.directory.proxy.plugin.PostConnectPlugin;
import com.sun.directory.proxy.plugin.PostDeletePlugin;
import com.sun.directory.proxy.plugin.PostDisconnectPlugin;
import com.sun.directory.proxy.plugin.PostModifyDNPlugin;
import com.sun.directory.proxy.plugin.PostModifyPlugin;
import com.sun.directory.proxy.plugin.PostSearchPlugin;
import com.sun.directory.proxy.plugin.PreAddPlugin;
import com.sun.directory.proxy.plugin.PreBindPlugin;
import com.sun.directory.proxy.plugin.PreComparePlugin;
import com.sun.directory.proxy.plugin.PreDeletePlugin;
import com.sun.directory.proxy.plugin.PreModifyDNPlugin;
import com.sun.directory.proxy.plugin.PreModifyPlugin;
import com.sun.directory.proxy.plugin.PreSearchPlugin;
import com.sun.directory.proxy.plugin.SearchResultEntryPlugin;
import com.sun.directory.proxy.plugin.SearchResultReferencePlugin;
import com.sun.directory.proxy.plugin.TaskPlugin;
import com.sun.directory.proxy.util.ErrorId;
import java.util.Vector;

/**
 * Keeps the shutdown listener list and loads plugins from the child entries of "cn=plugins," plus
 * configBaseDN.
 */
public class DistributionServer
       implements
           ConfigChangeListener,
           ConfigChildChangeListener {

    boolean shutdownRequested;
    public ConfigHandler configHandler;
    /**
     * Guards shutdownListeners. Both must be non-null before the first registration or
     * notification, since both methods lock this object and read the array's length.
     */
    Object shutdownListenerMutex;
    ShutdownListener[] shutdownListeners;
    String configBaseDN;

    /**
     * Register a ShutdownListener to be notified upon shutdown.
     */
    public void registerShutdownListener(ShutdownListener shutdownListener) {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(shutdownListener.getClass().getName());
        synchronized (shutdownListenerMutex) {
            // Each registration copies the array into a new one that is one slot longer. The array
            // is replaced, never changed in place. There is no duplicate check, so a listener
            // registered twice is notified twice.
            ShutdownListener[] newShutdownListeners =
                new ShutdownListener[shutdownListeners.length + 1];
            System.arraycopy(shutdownListeners, 0,
                             newShutdownListeners, 0,
                             shutdownListeners.length);
            newShutdownListeners[shutdownListeners.length] = shutdownListener;
            shutdownListeners = newShutdownListeners;
        }
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Notify all registered ShutdownListeners on shutdown.
     */
    public void notifyShutdownListeners() {
        if (Category.SHUTDOWN.logsAtDebug()) Log.enter(null);
        synchronized (shutdownListenerMutex) {
            // Listeners are notified in reverse registration order, so the one registered last is
            // handled first. The mutex is held for the whole loop. A registration from another
            // thread waits until every listener has run. A registration made from inside a
            // callback on this thread re-enters the monitor and grows the array, but that listener
            // is not notified, because the index only counts down from the old end.
            for (int i = shutdownListeners.length - 1; i >= 0; i--) {
                try {
                    Log.debug(Category.SHUTDOWN, "Notifying shutdown listener "
                              + shutdownListeners[i].getShutdownListenerName());
                    shutdownListeners[i].handleServerShutdown();
                } catch (Exception e) {
                    if (Category.EXCEPTION.logsAtDebug())
                        Log.debug(Category.EXCEPTION, "", e);
                }
            }
        }
        if (Category.SHUTDOWN.logsAtDebug()) Log.exit(null);
    }

    /**
     * Return true if a shutdown has been requested.
     */
    public boolean shutdownRequested() {
        return shutdownRequested;
    }

    /**
     * Orders the child entries of the plugin parent by pluginOrder. For each enabled entry it
     * creates one instance and registers that instance under every listed pluginType value. A
     * problem with one entry or one type is logged and skipped, and the rest are still processed.
     */
    public void loadPlugins() {
        ConfigEntry configEntry;
        String pluginParentDN = "cn=plugins," + configBaseDN;

        // Get the plugin parent entry.
        configEntry = configHandler.getConfigEntry(pluginParentDN);
        // If there is no plugin parent entry, nothing is loaded and nothing is logged.
        if (configEntry == null) return;

        // Get the child configuration entries.
        ConfigEntry[] pluginEntries = configEntry.getChildEntries();
        // If the parent has no children, the method also returns without loading anything or
        // logging.
        if (pluginEntries == null || pluginEntries.length == 0) return;

        // Order the plugins.
        Vector sortVector = new Vector();
        for (int i = 0; i < pluginEntries.length; i++) {
            // Get the specified plugin priority.
            int pluginOrder = -1;
            ConfigAttribute attr =
                pluginEntries[i].getAttribute("pluginOrder");
            if (attr != null) {
                try {
                    pluginOrder = Integer.parseInt(attr.getValue());
                } catch (Exception e) {
                    if (Category.EXCEPTION.logsAtDebug())
                        Log.debug(Category.EXCEPTION, "", e);
                    Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                             "Invalid plugin order specified in plugin entry "
                             + pluginEntries[i].getDN()
                             + " -- skipping plugin.");
                    // A value that does not parse skips the plugin entirely. It is not treated as
                    // unordered.
                    continue;
                }
            }

            // An absent order, or a parsed value below zero, puts the entry at the end in config
            // order.
            if (pluginOrder >= 0) {
                boolean added = false;
                for (int j = 0; j < sortVector.size(); j++) {
                    // configEntry is reused here. The parent entry is no longer needed.
                    configEntry = (ConfigEntry) sortVector.elementAt(j);
                    attr = configEntry.getAttribute("pluginOrder");
                    // An ordered entry is inserted no later than the first entry that lacks
                    // pluginOrder, so ordered plugins come before unordered ones. An explicit
                    // negative value is appended like an absent one but still carries the
                    // attribute. Later ordered entries therefore compare against it, and can move
                    // past it, instead of stopping there.
                    if (attr == null) {
                        sortVector.insertElementAt(pluginEntries[i], j);
                        added = true;
                        break;
                    }
                    // This cannot throw. Every entry already in sortVector either lacks
                    // pluginOrder or parsed successfully at the first parse, because unparseable
                    // entries never reach the vector.
                    int order = Integer.parseInt(attr.getValue());
                    // The comparison is strict, so entries with equal orders keep their config
                    // order. In the example, A and D (both 20) stay as A, D.
                    if (pluginOrder < order) {
                        sortVector.insertElementAt(pluginEntries[i], j);
                        added = true;
                        break;
                    }
                }
                if (! added) {
                    sortVector.addElement(pluginEntries[i]);
                }
            } else {
                // Append unsorted plugins.
                sortVector.addElement(pluginEntries[i]);
            }
        }

        // Process the plugins.
        for (int i = 0; i < sortVector.size(); i++) {
            configEntry = (ConfigEntry) sortVector.elementAt(i);
            // Check the enabled attribute.
            ConfigAttribute attr = configEntry.getAttribute("enabled");
            // A missing enabled attribute is warned about and the entry is skipped.
            if (attr == null) {
                Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                         "Plugin entry " + configEntry.getDN()
                         + " missing required attribute " + "enabled"
                         + " -- not loading plugin.");
                continue;
            }
            // An entry whose enabled value does not come back true is skipped without a warning.
            if (attr.getBooleanValue(false) == false) {
                continue;
            }

            // Get the plugin class name.
            attr = configEntry.getAttribute("pluginClassName");
            if (attr == null) {
                Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                         "Plugin entry " + configEntry.getDN()
                         + " missing required attribute " + "pluginClassName"
                         + " -- not loading plugin.");
                continue;
            }
            String pluginClassName = attr.getValue();
            // An empty class name is treated the same as a missing one.
            if (pluginClassName == null || pluginClassName.length() == 0) {
                Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                         "Plugin entry " + configEntry.getDN()
                         + " missing required attribute " + "pluginClassName"
                         + " -- not loading plugin.");
                continue;
            }

            // Load the plugin class.
            Class pluginClass;
            try {
                pluginClass = loadClass(pluginClassName);
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug())
                    Log.debug(Category.EXCEPTION, "", e);
                Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                         "Unable to load plugin class " + pluginClassName
                         + " specified in plugin entry " + configEntry.getDN()
                         + " -- not loading plugin.");
                continue;
            }

            // Instantiate the plugin.
            Object pluginInstance;
            try {
                // Class.newInstance needs an accessible no-argument constructor. Any failure,
                // including an exception thrown by the constructor, skips this entry.
                pluginInstance = pluginClass.newInstance();
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug())
                    Log.debug(Category.EXCEPTION, "", e);
                Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                         "Unable to instantiate plugin class "
                         + pluginClassName
                         + " specified in plugin entry "
                         + configEntry.getDN()
                         + " -- not loading plugin.");
                continue;
            }

            // Register the plugin for the plugin types specified in the plugin
            // entry.
            attr = configEntry.getAttribute("pluginType");
            if (attr == null) {
                Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                         "Plugin " + configEntry.getDN()
                         + " missing required attribute " + "pluginType"
                         + " -- not loading plugin.");
                continue;
            }
            String[] values = attr.getValues();
            for (int j = 0; j < values.length; j++) {
                // Type names are matched case-insensitively, but spacing must be exact.
                // "PreOperation Add" matches, while "preoperation  add" (two spaces) does not.
                String value = values[j].toLowerCase();

                if (value.equals("preoperation add")) {
                    // The cast is inside the try. A class that does not implement the interface
                    // for a listed type gets a warning for that type only, and its other types are
                    // still registered.
                    try {
                        registerPreAddPlugin((PreAddPlugin) pluginInstance,
                                             configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a preoperation add plugin -- " + e);
                    }
                } else if (value.equals("postoperation add")) {
                    try {
                        registerPostAddPlugin((PostAddPlugin) pluginInstance,
                                              configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        // Unlike the other types, this failure is reported at error level under
                        // the CONFIG category.
                        Log.error(Category.CONFIG, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a postoperation add plugin -- " + e);
                    }
                } else if (value.equals("preoperation bind")) {
                    try {
                        registerPreBindPlugin((PreBindPlugin) pluginInstance,
                                             configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a preoperation bind plugin -- " + e);
                    }
                } else if (value.equals("postoperation bind")) {
                    try {
                        registerPostBindPlugin((PostBindPlugin) pluginInstance,
                                              configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a postoperation bind plugin -- " + e);
                    }
                } else if (value.equals("preoperation compare")) {
                    try {
                        registerPreComparePlugin((PreComparePlugin)
                                                 pluginInstance,
                                                 configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a preoperation compare plugin -- " + e);
                    }
                } else if (value.equals("postoperation compare")) {
                    try {
                        registerPostComparePlugin((PostComparePlugin)
                                                   pluginInstance,
                                                   configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a postoperation compare plugin -- " + e);
                    }
                } else if (value.equals("preoperation delete")) {
                    try {
                        registerPreDeletePlugin((PreDeletePlugin)
                                                    pluginInstance,
                                                    configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a preoperation delete plugin -- " + e);
                    }
                } else if (value.equals("postoperation delete")) {
                    try {
                        registerPostDeletePlugin((PostDeletePlugin)
                                                pluginInstance,
                                                configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a postoperation delete plugin -- " + e);
                    }
                } else if (value.equals("preoperation modify")) {
                    try {
                        registerPreModifyPlugin((PreModifyPlugin)
                                                pluginInstance,
                                                configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a preoperation modify plugin -- " + e);
                    }
                } else if (value.equals("postoperation modify")) {
                    try {
                        registerPostModifyPlugin((PostModifyPlugin)
                                                 pluginInstance,
                                                 configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a postoperation modify plugin -- " + e);
                    }
                } else if (value.equals("preoperation modify dn")) {
                    try {
                        registerPreModifyDNPlugin((PreModifyDNPlugin)
                                                  pluginInstance,
                                                  configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a preoperation modify DN plugin -- " + e);
                    }
                } else if (value.equals("postoperation modify dn")) {
                    try {
                        registerPostModifyDNPlugin((PostModifyDNPlugin)
                                                   pluginInstance,
                                                   configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a postoperation modify DN plugin -- "
                                 + e);
                    }
                } else if (value.equals("preoperation search")) {
                    try {
                        registerPreSearchPlugin((PreSearchPlugin)
                                                pluginInstance,
                                                configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a preoperation search plugin -- " + e);
                    }
                } else if (value.equals("postoperation search")) {
                    try {
                        registerPostSearchPlugin((PostSearchPlugin)
                                                pluginInstance,
                                                configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a postoperation search plugin -- " + e);
                    }
                } else if (value.equals("search result entry")) {
                    try {
                        registerSearchResultEntryPlugin(
                                 (SearchResultEntryPlugin) pluginInstance,
                                 configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a search result entry plugin -- " + e);
                    }
                } else if (value.equals("search result reference")) {
                    try {
                        registerSearchResultReferencePlugin(
                                 (SearchResultReferencePlugin) pluginInstance,
                                 configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a search result reference plugin -- "
                                 + e);
                    }
                } else if (value.equals("extended operation")) {
                    try {
                        registerExtendedOpPlugin(
                                  (ExtendedOpPlugin) pluginInstance,
                                  configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as an extended operation plugin -- " + e);
                    }
                } else if (value.equals("postoperation connect")) {
                    try {
                        registerPostConnectPlugin(
                                  (PostConnectPlugin) pluginInstance,
                                  configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a post connect plugin -- " + e);
                    }
                } else if (value.equals("postoperation disconnect")) {
                    try {
                        registerPostDisconnectPlugin(
                                  (PostDisconnectPlugin) pluginInstance,
                                  configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a post disconnect plugin -- " + e);
                    }
                } else if (value.equals("admin alert")) {
                    try {
                        registerAdminAlertPlugin(
                                  (AdminAlertPlugin) pluginInstance,
                                  configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as an admin alert plugin -- " + e);
                    }
                } else if (value.equals("task")) {
                    try {
                        registerTaskPlugin(
                                  (TaskPlugin) pluginInstance,
                                  configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a task plugin -- " + e);
                    }
                } else if (value.equals("password storage scheme")) {
                    try {
                        registerPasswordStorageSchemePlugin(
                                  (PasswordStorageSchemePlugin) pluginInstance,
                                  configEntry);
                    } catch (Exception e) {
                        if (Category.EXCEPTION.logsAtDebug())
                            Log.debug(Category.EXCEPTION, "", e);
                        Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                                 "Unable to register plugin " +
                                 configEntry.getDN() +
                                 " as a password storage scheme plugin -- "
                                 + e);
                    }
                } else {
                    // An unknown type only produces a warning. The remaining values of this entry
                    // are still processed.
                    Log.warn(Category.PLUGIN, ErrorId.UNDEFINED,
                             "Unknown plugin type \"" + value + "\" " +
                             "specified in plugin configuration entry "
                             + configEntry.getDN());
                }
            }
        }
    }

}
