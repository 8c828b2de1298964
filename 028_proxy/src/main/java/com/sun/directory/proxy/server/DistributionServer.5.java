package com.sun.directory.proxy.server;

import com.sun.directory.proxy.config.ConfigChangeListener;
import com.sun.directory.proxy.config.ConfigChildChangeListener;
import com.sun.directory.proxy.config.ConfigEntry;
import com.sun.directory.proxy.config.ConfigException;
import com.sun.directory.proxy.ldap.AddResponse;
import com.sun.directory.proxy.ldap.BindResponse;
import com.sun.directory.proxy.ldap.CompareResponse;
import com.sun.directory.proxy.ldap.DeleteResponse;
import com.sun.directory.proxy.ldap.LDAPMessage;
import com.sun.directory.proxy.ldap.ModifyDNResponse;
import com.sun.directory.proxy.ldap.ModifyResponse;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.plugin.AdminAlertPlugin;
import com.sun.directory.proxy.plugin.PasswordStorageSchemePlugin;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.plugin.PreAddPlugin;
import com.sun.directory.proxy.plugin.PreBindPlugin;
import com.sun.directory.proxy.plugin.PreComparePlugin;
import com.sun.directory.proxy.plugin.PreDeletePlugin;
import com.sun.directory.proxy.plugin.PreModifyDNPlugin;
import com.sun.directory.proxy.plugin.PreModifyPlugin;
import com.sun.directory.proxy.plugin.PreSearchPlugin;
import com.sun.directory.proxy.util.ErrorId;

/**
 * Holds the registries of admin alert, password storage scheme and pre-operation plugins. Each
 * registry is an array that is replaced wholesale on registration and never edited in place.
 */
public class DistributionServer implements ConfigChangeListener, ConfigChildChangeListener{

    // Internal
    Object pluginMutex;
    
    // Plugin related information
    PasswordStorageSchemePlugin[] passwordStorageSchemePlugins;
    
    // Plugins for Admin Alert
    int[] enabledAdminAlerts;
    /**
     * Alert codes to suppress. Used only when the enabled list is null or empty.
     */
    int[] disabledAdminAlerts;
    /**
     * Every register method reads the current length, so each plugin array must be non-null,
     * possibly empty, before the first registration.
     */
    AdminAlertPlugin[] adminAlertPlugins;

    // Pre-operation plugins
    PreAddPlugin[]     preAddPlugins;
    /**
     * Each array is run in registration order, and a plugin that halts processing skips those
     * after it.
     */
    PreBindPlugin[]    preBindPlugins;
    PreComparePlugin[] preComparePlugins;
    PreDeletePlugin[]  preDeletePlugins;
    PreModifyDNPlugin[] preModifyDNPlugins;
    PreModifyPlugin[]  preModifyPlugins;
    PreSearchPlugin[]  preSearchPlugins;
    
    /**
     * Register an admin alert plugin that will log messages
     * @param plugin AdminAlertPlugin that actually generates messages
     */

    public void registerAdminAlertPlugin(AdminAlertPlugin plugin,
                                         ConfigEntry configEntry)
        throws ConfigException {
        // The guard avoids building the trace string when plugin debugging is off.
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        // Initialization runs before the lock. If it throws ConfigException, the plugin is never
        // added to the array. A slow initializer does not block other registrations.
        plugin.initializeAdminAlert(this, configEntry);
        // Writers take pluginMutex and swap in a fresh, fully built array. Readers copy the field
        // into a local and iterate that copy without the lock, so an array they are walking is
        // never changed in place. Two concurrent registrations cannot lose each other's plugin.
        synchronized (pluginMutex) {
            AdminAlertPlugin[] newPlugins =
                new AdminAlertPlugin[adminAlertPlugins.length + 1];
            System.arraycopy(adminAlertPlugins, 0, newPlugins, 0,
                             adminAlertPlugins.length);
            newPlugins[adminAlertPlugins.length] = plugin;
            adminAlertPlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get the list of all admin alert plugins
     * @return An array of all admin alert plugins
     */
    public AdminAlertPlugin[] getAdminAlertPlugins() {
        // This returns the live array, not a copy. Later registrations replace the field, so a
        // caller keeps the array as it was at the time of the call.
        return adminAlertPlugins;
    }

    /**
     * Invoke all admin alert plugins with the given alert code
     * and message
     * @param alertCode Message identifier
     * @param message Text to be logged/alerted upon.
     */
    public void adminAlert(int alertCode, String message) {
        boolean doAlert = false;

        // A non-empty enabled list takes precedence. Only listed codes are alerted and the
        // disabled list is ignored. Example: enabled {5}, disabled {5} alerts code 5 and nothing
        // else.
        if ((enabledAdminAlerts != null) &&
            (enabledAdminAlerts.length > 0)) {
            // Only enabled are alerted one
            for (int i = 0; i < enabledAdminAlerts.length; ++i) {
                if (enabledAdminAlerts[i] == alertCode) {
                    doAlert = true;
                    break;
                }
            }
        }
        else if ((disabledAdminAlerts != null) &&
                 (disabledAdminAlerts.length > 0)) {
            // All but the disableds are alerted
            doAlert = true;
            for (int i = 0; i < disabledAdminAlerts.length; ++i) {
                if (disabledAdminAlerts[i] == alertCode) {
                    doAlert = false;
                    break;
                }
            }
        }
        else {
            // Everything alerted
            doAlert = true;
        }

        if (doAlert) {
            // Iterate a local snapshot so a concurrent registration cannot change the array
            // mid-loop.
            AdminAlertPlugin[] plugins = adminAlertPlugins;
            for (int i = 0; i < plugins.length; i++) {
                // A failing plugin is logged and skipped, so the remaining alert plugins still
                // receive the alert.
                try {
                    plugins[i].doAdminAlert(alertCode, message);
                } catch (Exception e) {
                    if (Category.EXCEPTION.logsAtDebug()) {
                        Log.debug(Category.EXCEPTION, "", e);
                    }
                    Log.error(Category.CONFIG, ErrorId.UNDEFINED,
                              "Can't invoke alert plugin " +
                              plugins[i].getAdminAlertDN() +
                              " -- " + e.getMessage());
                }
            }
        }
    }
    
    /**
     * Finalize all admin alert plugins
     */
    public void finalizeAdminAlertPlugins() {
        // An exception from one plugin's finalizer ends the loop, and the plugins after it are not
        // finalized. The array must already be non-null.
        AdminAlertPlugin[] plugins = adminAlertPlugins;
        for (int i = 0; i < plugins.length; i++) {
            plugins[i].finalizeAdminAlert();
        }
    }


    // Plugins for Password Storage Scheme
    
    /**
     * Register a password storage scheme plugin that will encrypt and compare
     * passwords with a particular password storage scheme. A plugin with an
     * empty prefix is kept last, so that it only matches when no other
     * prefix does.
     * @param plugin PasswordStorageSchemePlugin plugin that will make and verify a password
     * @param configEntry contains the configuration entry of the plugin
     * @exception ConfigException when the plugin cannot be initialized.
     */
    public void registerPasswordStorageSchemePlugin(PasswordStorageSchemePlugin plugin,
                                                    ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        plugin.initializePasswordStorageScheme(this, configEntry);
        synchronized (pluginMutex) {
            PasswordStorageSchemePlugin[] newPlugins = new PasswordStorageSchemePlugin[passwordStorageSchemePlugins.length + 1];
            // Find the first plugin whose prefix is empty. Because getPasswordStorageScheme uses
            // startsWith and "anything".startsWith("") is true, an empty-prefix plugin matches
            // every value and must stay after all prefixed ones or it would shadow them. When none
            // has an empty prefix, nullIndex stays at the old length, which is the append slot.
            int nullIndex = passwordStorageSchemePlugins.length;
            for (int i = 0; i < passwordStorageSchemePlugins.length; i++) {
                if (passwordStorageSchemePlugins[i].getPrefix().length() == 0) {
                    nullIndex = i;
                    break;
                }
            }
            System.arraycopy(passwordStorageSchemePlugins, 0, newPlugins, 0,
                             passwordStorageSchemePlugins.length);
            // Move the empty-prefix plugin to the end and put the new one in its place
            if (nullIndex != passwordStorageSchemePlugins.length)
                newPlugins[passwordStorageSchemePlugins.length] = passwordStorageSchemePlugins[nullIndex];
            // Worked example: old array [A("{X}"), E("")] gives nullIndex 1 and a copy of [A, E,
            // null]. E is moved to slot 2 and the new plugin takes slot 1, giving [A, new, E].
            // With no empty prefix the new plugin simply lands at the end.
            newPlugins[nullIndex] = plugin;
            passwordStorageSchemePlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get the list of all password storage plugins
     * @return An array of all password storage plugins
     */
    public PasswordStorageSchemePlugin[] getPasswordStorageSchemePlugins() {
        // This returns the live array itself. Writing into it changes what every later lookup
        // sees, but registrations do not disturb it because they replace the field.
        return passwordStorageSchemePlugins;
    }

    /**
     * On an input paramter of cleartext supplied as a byte array, 
     * return whether the cleartext matches the 
     * encrypted password supplied as a byte array.  From the data in the 
     * byte array it is possible to determine the password storage scheme.  
     * @param password plaintext password characters to be compared to the 
     * encrypted password using the same algorithm the password was encrypted with
     * @param encryptedPassword encryted password with an algorithm prefix 
     * defining the algorithm the encrypted password was encrypted with
     * @return true when the plaintext password and the encrypted password are a match
     */
    public boolean comparePasswordsWithEncryptionScheme(byte[] password, byte[] encryptedPassword) {
        // Without any registered schemes no password can be verified, so the answer is false.
        if (passwordStorageSchemePlugins == null)
            return false;

        // The bytes are decoded with the platform default charset only to pick the scheme by
        // prefix. The plugin then gets the original byte arrays. No matching prefix means no
        // match, so the method returns false.
        PasswordStorageSchemePlugin plugin =
            getPasswordStorageScheme(new String(encryptedPassword));
        if (plugin == null)
            return false;
        return plugin.equals(password, encryptedPassword);
    }

    /**
     * On an input parameter of encrypted password as a string, return a 
     * password scheme based on the storage method prefix.
     * @param encryptedPassword string characters around an encrypted password 
     * with an algorithm prefix defining the algorithm the encrypted password 
     * was encrypted with
     * @return a PasswordStorageSchemePlugin plugin for the algorithm specified
     *  with a prefix in the encrypted password
     */
    public PasswordStorageSchemePlugin getPasswordStorageScheme(String encryptedPassword) {
        // Returns null both when no schemes are registered and when no prefix matches.
        if (passwordStorageSchemePlugins == null)
            return null;
        for (int i = 0; i < passwordStorageSchemePlugins.length; i++) {
            // Array order decides the result: the first plugin whose prefix begins the value wins.
            // A short prefix registered earlier therefore hides a longer one that starts with it.
            // The empty-prefix plugin, kept last at registration, is the fallback.
            if (encryptedPassword.startsWith(passwordStorageSchemePlugins[i].getPrefix()))
                return passwordStorageSchemePlugins[i];
        }
        return null;
    }
    
    /**
     * On an input paramter of a PasswordStorageSchemePlugin name return a 
     * password scheme based on that name.
     * @param name string representing the name of a PasswordStorageSchemePlugin 
     * @return a PasswordStorageSchemePlugin plugin for the algorithm specified 
     * in the name
     */
    public PasswordStorageSchemePlugin getPasswordStorageSchemeByName(String name) {
        if (passwordStorageSchemePlugins == null)
            return null;
        for (int i = 0; i < passwordStorageSchemePlugins.length; i++) {
            passwordStorageSchemePlugins[i].getName();
            // Names are compared exactly and case-sensitively. A null name never matches, so the
            // method returns null.
            if (passwordStorageSchemePlugins[i].getName().equals(name))
                return passwordStorageSchemePlugins[i];
        }
        return null;
    }
    
    /**
     * Finalize all password storage scheme plugins
     */
    public void finalizePasswordStorageSchemePlugins() {
        // The array must be non-null here, unlike in the lookup methods, which check for null. An
        // exception from one finalizer skips the remaining plugins.
        PasswordStorageSchemePlugin[] plugins = passwordStorageSchemePlugins;
        for (int i = 0; i < plugins.length; i++) {
            plugins[i].finalizePasswordStorageScheme();
        }
    }

    
    /**
     * Register PreAdd plugin
     * @param plugin PreAddPlugin to register
     */
    public void registerPreAddPlugin(PreAddPlugin plugin,
                                     ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        plugin.initializePreAdd(this, configEntry);
        synchronized (pluginMutex) {
            PreAddPlugin[] newPlugins =
                new PreAddPlugin[preAddPlugins.length + 1];
            System.arraycopy(preAddPlugins, 0, newPlugins, 0,
                             preAddPlugins.length);
            // Append, so pre-add plugins run in the order they were registered.
            newPlugins[preAddPlugins.length] = plugin;
            preAddPlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get PreAdd plugin handlers
     * @return Array of PreAddPlugins
     */
    public PreAddPlugin[] getPreAddPlugins() {
        return preAddPlugins;
    }

    /**
     * Invoke all preadd plugins with the given add operation
     * @param addOperation Add operation that is about to be validated
     *                     for processing
     */
    public PluginResult callPreAddPlugins(AddOperation addOperation) {

        PluginResult result = null;
        // Take one snapshot of the field so the loop sees a single array even if a registration
        // swaps it meanwhile.
        PreAddPlugin[] plugins = preAddPlugins;

        for (int i = 0; i < plugins.length; i++) {
            try {
                result = plugins[i].doPreAdd(addOperation);
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
                // Any exception from a plugin stops the chain. The client gets an add response
                // with result code 1, which is operationsError in LDAP, naming the plugin's DN.
                AddResponse addResponse =
                    new AddResponse(1,
                                    "Uncaught exception executing preoperation add plugin \"" + plugins[i].getPreAddPluginDN() + "\":  " + e);
                // Reuse the request's message ID so the client can match this error response to
                // its add request.
                LDAPMessage responseMessage =
                    new LDAPMessage(addOperation.getMessageID(), addResponse);
                return new PluginResult(responseMessage, false);
            }
            // Stop at the first plugin that asks to halt and return its result. Later plugins do
            // not run for this operation.
            if ((result != null) && (result.continueProcessing() == false)) {
                return result;
            }
        }
        // This is the last plugin's result. It is null when no plugins are registered or the last
        // plugin returned null, so callers must handle null as "continue".
        return result;
    }
    
    /**
     * Finalize preadd plugins
     */
    public void finalizePreAddPlugins() {
        PreAddPlugin[] plugins = preAddPlugins;
        for (int i = 0; i < plugins.length; i++) {
            plugins[i].finalizePreAdd();
        }
    }


    /**
     * Register PreBind plugin
     * @param plugin PreBindPlugin to register
     */
    public void registerPreBindPlugin(PreBindPlugin plugin,
                                      ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        plugin.initializePreBind(this, configEntry);
        synchronized (pluginMutex) {
            PreBindPlugin[] newPlugins =
                new PreBindPlugin[preBindPlugins.length + 1];
            System.arraycopy(preBindPlugins, 0, newPlugins, 0,
                             preBindPlugins.length);
            newPlugins[preBindPlugins.length] = plugin;
            preBindPlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get PreBind plugin handlers
     * @return Array of PreBindPlugins
     */
    public PreBindPlugin[] getPreBindPlugins() {
        return preBindPlugins;
    }

    /**
     * Invoke all prebind plugins with the given bind operation
     * @param bindOperation Bind operation that is about to be validated
     *                      for processing
     */
    public PluginResult callPreBindPlugins(BindOperation bindOperation) {

        PluginResult result = null;
        PreBindPlugin[] plugins = preBindPlugins;

        for (int i = 0; i < plugins.length; i++) {
            try {
                result = plugins[i].doPreBind(bindOperation);
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
                BindResponse bindResponse =
                    new BindResponse(1,
                                     "Uncaught exception executing preoperation bind plugin \"" + plugins[i].getPreBindPluginDN() + "\":  " + e);
                LDAPMessage responseMessage =
                    new LDAPMessage(bindOperation.getMessageID(), bindResponse);
                // A failing pre-bind plugin ends the chain with a bind response carrying result
                // code 1 and the request's message ID.
                return new PluginResult(responseMessage, false);
            }
            // The first pre-bind plugin asking to stop ends the chain. Its result is returned as
            // is.
            if ((result != null) && (result.continueProcessing() == false)) {
                return result;
            }
        }
        // Null when no pre-bind plugins exist or the last returned null. Callers treat that as no
        // objection.
        return result;
    }
    
    /**
     * Finalize prebind plugins
     */
    public void finalizePreBindPlugins() {
        PreBindPlugin[] plugins = preBindPlugins;
        for (int i = 0; i < plugins.length; i++) {
            plugins[i].finalizePreBind();
        }
    }


    /**
     * Register PreCompare plugin
     * @param plugin PreComparePlugin to register
     */
    public void registerPreComparePlugin(PreComparePlugin plugin,
                                         ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        plugin.initializePreCompare(this, configEntry);
        synchronized (pluginMutex) {
            PreComparePlugin[] newPlugins =
                new PreComparePlugin[preComparePlugins.length + 1];
            System.arraycopy(preComparePlugins, 0, newPlugins, 0,
                             preComparePlugins.length);
            newPlugins[preComparePlugins.length] = plugin;
            preComparePlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get PreCompare plugin handlers
     * @return Array of PreComparePlugins
     */
    public PreComparePlugin[] getPreComparePlugins() {
        return preComparePlugins;
    }
    
    /**
     * Invoke all precompare plugins with the given compare operation
     * @param compareOperation Compare operation that is about to be validated
     *                         for processing
     */
    public PluginResult callPreComparePlugins(CompareOperation compareOperation) {

        PluginResult result = null;
        PreComparePlugin[] plugins = preComparePlugins;

        for (int i = 0; i < plugins.length; i++) {
            try {
                result = plugins[i].doPreCompare(compareOperation);
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
                CompareResponse compareResponse =
                    new CompareResponse(1,
                                        "Uncaught exception executing preoperation compare plugin \"" + plugins[i].getPreComparePluginDN() + "\":  " + e);
                LDAPMessage responseMessage =
                    new LDAPMessage(compareOperation.getMessageID(), compareResponse);
                // A failing pre-compare plugin ends the chain with a compare response carrying
                // result code 1 and the request's message ID.
                return new PluginResult(responseMessage, false);
            }
            if ((result != null) && (result.continueProcessing() == false)) {
                return result;
            }
        }
        return result;
    }
    
    /**
     * Finalize precompare plugins
     */
    public void finalizePreComparePlugins() {
        PreComparePlugin[] plugins = preComparePlugins;
        for (int i = 0; i < plugins.length; i++) {
            plugins[i].finalizePreCompare();
        }
    }


    /**
     * Register PreDelete plugin
     * @param plugin PreDeletePlugin to register
     */
    public void registerPreDeletePlugin(PreDeletePlugin plugin,
                                        ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        plugin.initializePreDelete(this, configEntry);
        synchronized (pluginMutex) {
            PreDeletePlugin[] newPlugins =
                new PreDeletePlugin[preDeletePlugins.length + 1];
            System.arraycopy(preDeletePlugins, 0, newPlugins, 0,
                             preDeletePlugins.length);
            newPlugins[preDeletePlugins.length] = plugin;
            preDeletePlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get PreDelete plugin handlers
     * @return Array of PreDeletePlugins
     */
    public PreDeletePlugin[] getPreDeletePlugins() {
        return preDeletePlugins;
    }

    /**
     * Invoke all predelete plugins with the given delete operation
     * @param deleteOperation Delete operation that is about to be validated
     *                        for processing
     */
    public PluginResult callPreDeletePlugins(DeleteOperation deleteOperation) {

        PluginResult result = null;
        PreDeletePlugin[] plugins = preDeletePlugins;

        for (int i = 0; i < plugins.length; i++) {
            try {
                result = plugins[i].doPreDelete(deleteOperation);
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
                DeleteResponse deleteResponse =
                    new DeleteResponse(1,
                                       "Uncaught exception executing preoperation delete plugin \"" + plugins[i].getPreDeletePluginDN() + "\":  " + e);
                LDAPMessage responseMessage =
                    new LDAPMessage(deleteOperation.getMessageID(), deleteResponse);
                // A failing pre-delete plugin ends the chain with a delete response carrying
                // result code 1 and the request's message ID.
                return new PluginResult(responseMessage, false);
            }
            if ((result != null) && (result.continueProcessing() == false)) {
                return result;
            }
        }
        return result;
    }
    
    /**
     * Finalize predelete plugins
     */
    public void finalizePreDeletePlugins() {
        PreDeletePlugin[] plugins = preDeletePlugins;
        for (int i = 0; i < plugins.length; i++) {
            plugins[i].finalizePreDelete();
        }
    }


    /**
     * Register PreModifyDN plugin
     * @param plugin PreModifyDNPlugin to register
     */
    public void registerPreModifyDNPlugin(PreModifyDNPlugin plugin,
                                          ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        plugin.initializePreModifyDN(this, configEntry);
        synchronized (pluginMutex) {
            PreModifyDNPlugin[] newPlugins =
                new PreModifyDNPlugin[preModifyDNPlugins.length + 1];
            System.arraycopy(preModifyDNPlugins, 0, newPlugins, 0,
                             preModifyDNPlugins.length);
            newPlugins[preModifyDNPlugins.length] = plugin;
            preModifyDNPlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get PreModifyDN plugin handlers
     * @return Array of PreModifyDNPlugins
     */
    public PreModifyDNPlugin[] getPreModifyDNPlugins() {
        return preModifyDNPlugins;
    }

    /**
     * Invoke all premodifydn plugins with the given modify DN operation
     * @param modifyDNOperation ModifyDN operation that is about to be validated
     *                          for processing
     */
    public PluginResult callPreModifyDNPlugins(ModifyDNOperation modifyDNOperation) {

        PluginResult result = null;
        PreModifyDNPlugin[] plugins = preModifyDNPlugins;

        for (int i = 0; i < plugins.length; i++) {
            try {
                result = plugins[i].doPreModifyDN(modifyDNOperation);
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
                ModifyDNResponse modifyDNResponse =
                    new ModifyDNResponse(1,
                                         "Uncaught exception executing preoperation modify DN plugin \"" + plugins[i].getPreModifyDNPluginDN() + "\":  " + e);
                LDAPMessage responseMessage =
                    new LDAPMessage(modifyDNOperation.getMessageID(), modifyDNResponse);
                // A failing pre-modify DN plugin ends the chain with a modify DN response carrying
                // result code 1 and the request's message ID.
                return new PluginResult(responseMessage, false);
            }
            if ((result != null) && (result.continueProcessing() == false)) {
                return result;
            }
        }
        return result;
    }
    
    /**
     * Finalize premodifydn plugins
     */
    public void finalizePreModifyDNPlugins() {
        PreModifyDNPlugin[] plugins = preModifyDNPlugins;
        for (int i = 0; i < plugins.length; i++) {
            plugins[i].finalizePreModifyDN();
        }
    }


    /**
     * Register PreModify plugin
     * @param plugin PreModifyPlugin to register
     */
    public void registerPreModifyPlugin(PreModifyPlugin plugin,
                                        ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        plugin.initializePreModify(this, configEntry);
        synchronized (pluginMutex) {
            PreModifyPlugin[] newPlugins =
                new PreModifyPlugin[preModifyPlugins.length + 1];
            System.arraycopy(preModifyPlugins, 0, newPlugins, 0,
                             preModifyPlugins.length);
            newPlugins[preModifyPlugins.length] = plugin;
            preModifyPlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get PreModify plugin handlers
     * @return Array of PreModifyPlugins
     */
    public PreModifyPlugin[] getPreModifyPlugins() {
        return preModifyPlugins;
    }

    /**
     * Invoke all premodify plugins with the given modify operation
     * @param modifyOperation Modify operation that is about to be validated
     *                        for processing
     */
    public PluginResult callPreModifyPlugins(ModifyOperation modifyOperation) {

        PluginResult result = null;
        PreModifyPlugin[] plugins = preModifyPlugins;

        for (int i = 0; i < plugins.length; i++) {
            try {
                result = plugins[i].doPreModify(modifyOperation);
            } catch (Exception e) {
                if (Category.EXCEPTION.logsAtDebug()) {
                    Log.debug(Category.EXCEPTION, "", e);
                }
                ModifyResponse modifyResponse =
                    new ModifyResponse(1,
                                       "Uncaught exception executing preoperation modify plugin \"" + plugins[i].getPreModifyPluginDN() + "\":  " + e);
                LDAPMessage responseMessage =
                    new LDAPMessage(modifyOperation.getMessageID(), modifyResponse);
                // A failing pre-modify plugin ends the chain with a modify response carrying
                // result code 1 and the request's message ID.
                return new PluginResult(responseMessage, false);
            }
            if ((result != null) && (result.continueProcessing() == false)) {
                return result;
            }
        }
        return result;
    }
    
    /**
     * Finalize premodify plugins
     */
    public void finalizePreModifyPlugins() {
        PreModifyPlugin[] plugins = preModifyPlugins;
        for (int i = 0; i < plugins.length; i++) {
            plugins[i].finalizePreModify();
        }
    }


    /**
     * Register PreSearch plugin
     * @param plugin PreSearchPlugin to register
     */
    public void registerPreSearchPlugin(PreSearchPlugin plugin,
                                        ConfigEntry configEntry)
        throws ConfigException {
        if (Category.PLUGIN.logsAtDebug())
            Log.enter(plugin.getClass().getName() + "," +
                      configEntry.getDN() );
        
        plugin.initializePreSearch(this, configEntry);
        synchronized (pluginMutex) {
            PreSearchPlugin[] newPlugins =
                new PreSearchPlugin[preSearchPlugins.length + 1];
            System.arraycopy(preSearchPlugins, 0, newPlugins, 0,
                             preSearchPlugins.length);
            // Append. No call method for this array appears in this class, so callers read it
            // through getPreSearchPlugins.
            newPlugins[preSearchPlugins.length] = plugin;
            preSearchPlugins = newPlugins;
        } // synchronized
        if (Category.PLUGIN.logsAtDebug())
            Log.exit(null);
    }

    /**
     * Get PreSearch plugin handlers
     * @return Array of PreSearchPlugins
     */
    public PreSearchPlugin[] getPreSearchPlugins() {
        return preSearchPlugins;
    }

}
