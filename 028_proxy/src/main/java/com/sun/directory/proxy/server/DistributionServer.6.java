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
import com.sun.directory.proxy.ldap.SearchResultDone;
import com.sun.directory.proxy.log.Category;
import com.sun.directory.proxy.log.Log;
import com.sun.directory.proxy.plugin.ConnectPluginResult;
import com.sun.directory.proxy.plugin.PluginResult;
import com.sun.directory.proxy.plugin.PostAddPlugin;
import com.sun.directory.proxy.plugin.PostBindPlugin;
import com.sun.directory.proxy.plugin.PostComparePlugin;
import com.sun.directory.proxy.plugin.PostConnectPlugin;
import com.sun.directory.proxy.plugin.PostDeletePlugin;
import com.sun.directory.proxy.plugin.PostDisconnectPlugin;
import com.sun.directory.proxy.plugin.PostModifyDNPlugin;
import com.sun.directory.proxy.plugin.PostModifyPlugin;
import com.sun.directory.proxy.plugin.PostSearchPlugin;
import com.sun.directory.proxy.plugin.PreSearchPlugin;

public class DistributionServer
    implements ConfigChangeListener, ConfigChildChangeListener {

    /**
     * Guards only the register methods' copy-and-swap, so two registrations of the same kind
     * cannot lose each other's plugin. The call, get and finalize methods read the arrays without
     * taking it.
     */
    Object pluginMutex;

    /* Array of registered plug-ins */
    PreSearchPlugin [] preSearchPlugins;
    /**
     * Each plugin array, including the preoperation one above, must be non-null before any method
     * here runs, because lengths are read without a null check. An empty array means no plugins of
     * that kind.
     */
    PostAddPlugin [] postAddPlugins;
    PostBindPlugin [] postBindPlugins;
    PostComparePlugin [] postComparePlugins;
    PostConnectPlugin [] postConnectPlugins;
    PostDeletePlugin [] postDeletePlugins;
    PostDisconnectPlugin [] postDisconnectPlugins;
    PostModifyDNPlugin [] postModifyDNPlugins;
    PostModifyPlugin [] postModifyPlugins;
    PostSearchPlugin [] postSearchPlugins;

    /* Preoperation plugins */

    /**
     * Calls the preoperation search plugins for this search operation.
     *
     * @param searchOperation  The search operation.
     * @return  Result indicating the disposition of the operation
     */
    public PluginResult callPreSearchPlugins ( SearchOperation searchOperation )
    {
        PluginResult res = null;

        // Read the field once so the loop walks one fixed array. A registration during the loop
        // swaps in a new array that this call never sees, so the length and elements stay stable
        // for the whole loop.
        PreSearchPlugin [] plugins = preSearchPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                res = plugins [i].doPreSearch ( searchOperation );
            } catch ( Exception e ) {
                // The stack trace is recorded only when exception debug logging is on. Otherwise
                // only the exception's string form survives, inside the response text.
                if ( Category.EXCEPTION.logsAtDebug() )Log.debug( Category.EXCEPTION, "", e );
                // Result code 1 and a text naming the failing plugin's DN and the exception's
                // string form replace any earlier result. The plugins after the failing one are
                // not run.
                SearchResultDone srd = new SearchResultDone ( 1, "Uncaught exception executing preoperation search plugin \"" + plugins[i].getPreSearchPluginDN() + "\":  " + e );
                LDAPMessage message = new LDAPMessage ( searchOperation.getMessageID(), srd );
                res = new PluginResult ( message, false );
                return res;
            }
            // A null result counts as "continue" here, unlike in the postoperation chains. No
            // response is carried between plugins, so each one gets the same search operation.
            // With no plugins, or only plugins that return null, the method returns null.
            if ( res == null || res.continueProcessing() == true ) continue;
            break;
        }

        return res;
    }

    /**
     * Calls the finalizations for the preoperation search plugins.
     */
    public void finalizePreSearchPlugins ()
    {
        PreSearchPlugin [] plugins = preSearchPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            // Nothing catches exceptions here. If one finalizer throws, later plugins are not
            // finalized and the exception reaches the caller. Plugins stay in the array after
            // finalization.
            plugins[i].finalizePreSearch();
        }
    }

    /* Postoperation plugins */

    /**
     * Registers a postoperation add plugin at this distribution server.
     *
     * @param  postAddPlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostAddPlugin ( PostAddPlugin postAddPlugin,
                                        ConfigEntry configEntry )
         throws ConfigException
    {
        // If initialization throws ConfigException, the plugin is never added and the exit trace
        // is not logged. Initialization runs before pluginMutex is taken, so the lock covers only
        // the array swap.
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postAddPlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postAddPlugin.initializePostAdd ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            // Copy-on-write: a published array is never written again, so readers holding the old
            // one keep a consistent view. For a list of length 2, the new array has length 3 and
            // the new plugin goes at index 2, so it runs after every earlier registration.
            PostAddPlugin [] plugins = new PostAddPlugin [postAddPlugins.length
                                                          + 1];
            System.arraycopy ( postAddPlugins, 0, plugins, 0,
                               postAddPlugins.length );
            plugins [postAddPlugins.length] = postAddPlugin;
            // The new list becomes visible through one reference assignment. There is no duplicate
            // check, so registering the same plugin twice makes it run twice per operation.
            postAddPlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation add plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation add plugins currently registered
     */
    public PostAddPlugin [] getPostAddPlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostAddPlugin [] results = postAddPlugins;
        // Returns the live array, not a copy. Writing into it would change what the call and
        // finalize methods iterate.
        return results;
    }

    /**
     * Calls the postoperation add plugins for this add operation.
     *
     * @param addOperation  The add operation.
     * @param response  The response created for the operation.
     * @return  Result indicating the disposition of the operation
     */
    public PluginResult
    callPostAddPlugins ( AddOperation addOperation, LDAPMessage response )
    {
        // Stays null when no plugins are registered, so callers must treat null as "no plugin
        // acted" and keep their own response.
        PluginResult res = null;

        PostAddPlugin [] plugins = postAddPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                res = plugins[i].doPostAdd ( addOperation, response );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() ) Log.debug ( Category.EXCEPTION, "", e );
                // The error response keeps the operation's message ID so the client can match it
                // to its request. It replaces any response built by earlier plugins.
                res = new PluginResult (
                    new LDAPMessage ( addOperation.getMessageID(),
                                      new AddResponse ( 1,
                                  "Uncaught exception executing postoperation add plugin \"" + plugins[i].getPostAddPluginDN() + "\":  " + e ) ),
                    false);
                return res;
            }
            // Each postoperation plugin must return a non-null result. This check sits outside the
            // try block, so a null result raises a NullPointerException to the caller instead of
            // being turned into an error response.
            if ( res.continueProcessing() == true ) {
                // The response is threaded through the chain. Each plugin receives the response
                // message from the previous plugin's result, not the one originally passed in.
                // With plugins A then B, B sees A's getResponseMessage(), and the caller gets B's
                // result.
                response = res.getResponseMessage();
                continue;
            }
            // A plugin that returns continueProcessing false ends the chain. Its result, carrying
            // its own response message, is what the caller gets.
            break;
        }

        return res;
    }

    /**
     * Calls the finalizations for the postoperation add plugins.
     */
    public void finalizePostAddPlugins ()
    {
        // Finalizers run in registration order. An exception from one stops the rest.
        PostAddPlugin [] plugins = postAddPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            plugins[i].finalizePostAdd();
        }
    }



    /**
     * Registers a postoperation bind plugin at this distribution server.
     *
     * @param  postBindPlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostBindPlugin ( PostBindPlugin postBindPlugin,
                                         ConfigEntry configEntry )
         throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postBindPlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postBindPlugin.initializePostBind ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            // Same copy-and-append as the add list; the new bind plugin runs last.
            PostBindPlugin [] plugins = new PostBindPlugin [postBindPlugins.length
                                                          + 1];
            System.arraycopy ( postBindPlugins, 0, plugins, 0,
                               postBindPlugins.length );
            plugins [postBindPlugins.length] = postBindPlugin;
            postBindPlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation bind plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation bind plugins currently registered
     */
    public PostBindPlugin [] getPostBindPlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostBindPlugin [] results = postBindPlugins;
        return results;
    }

    /**
     * Calls the postoperation bind plugins for this bind operation.
     *
     * @param bindOperation  The bind operation.
     * @param response  The response created for the operation.
     * @return  Result indicating the disposition of the operation
     */
    public PluginResult
    callPostBindPlugins ( BindOperation bindOperation, LDAPMessage response )
    {
        PluginResult res = null;

        // One snapshot of the array for the whole loop, as in the add chain.
        PostBindPlugin [] plugins = postBindPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                res = plugins[i].doPostBind ( bindOperation, response );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() ) Log.debug ( Category.EXCEPTION, "", e );
                // The bind error response keeps the operation's message ID and names the failing
                // plugin's DN. Later plugins are skipped.
                res = new PluginResult (
                    new LDAPMessage ( bindOperation.getMessageID(),
                                      new BindResponse ( 1,
                                  "Uncaught exception executing postoperation bind plugin \"" + plugins[i].getPostBindPluginDN() + "\":  " + e ) ),
                    false);
                return res;
            }
            // Same chain rules as the add plugins: non-null results are required, and each plugin
            // sees the previous plugin's response.
            if ( res.continueProcessing() == true ) {
                response = res.getResponseMessage();
                continue;
            }
            break;
        }

        return res;
    }

    /**
     * Calls the finalizations for the postoperation bind plugins.
     */
    public void finalizePostBindPlugins ()
    {
        PostBindPlugin [] plugins = postBindPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            // An exception from one finalizer stops the remaining bind finalizers.
            plugins[i].finalizePostBind();
        }
    }



    /**
     * Registers a postoperation compare plugin at this distribution server.
     *
     * @param  postComparePlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostComparePlugin ( PostComparePlugin postComparePlugin,
                                            ConfigEntry configEntry )
         throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postComparePlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postComparePlugin.initializePostCompare ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            // Same copy-and-append as the add list; the new compare plugin runs last.
            PostComparePlugin [] plugins =
                new PostComparePlugin [postComparePlugins.length
                                       + 1];
            System.arraycopy ( postComparePlugins, 0, plugins, 0,
                               postComparePlugins.length );
            plugins [postComparePlugins.length] = postComparePlugin;
            postComparePlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation compare plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation compare plugins currently registered
     */
    public PostComparePlugin [] getPostComparePlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostComparePlugin [] results = postComparePlugins;
        return results;
    }

    /**
     * Calls the postoperation compare plugins for this compare operation.
     *
     * @param compareOperation  The compare operation.
     * @param response  The response created for the operation.
     * @return  Result indicating the disposition of the operation
     */
    public PluginResult
    callPostComparePlugins ( CompareOperation compareOperation,
                             LDAPMessage response )
    {
        PluginResult res = null;

        // One snapshot of the array for the whole loop, as in the add chain.
        PostComparePlugin [] plugins = postComparePlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                res = plugins[i].doPostCompare ( compareOperation, response );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() ) Log.debug ( Category.EXCEPTION, "", e );
                // The compare error response keeps the operation's message ID and names the
                // failing plugin's DN. Later plugins are skipped.
                res = new PluginResult (
                    new LDAPMessage ( compareOperation.getMessageID(),
                                      new CompareResponse ( 1,
                                  "Uncaught exception executing postoperation compare plugin \"" + plugins[i].getPostComparePluginDN() + "\":  " + e ) ),
                    false);
                return res;
            }
            // Same chain rules as the add plugins: non-null results are required, and each plugin
            // sees the previous plugin's response.
            if ( res.continueProcessing() == true ) {
                response = res.getResponseMessage();
                continue;
            }
            break;
        }

        return res;
    }

    /**
     * Calls the finalizations for the postoperation compare plugins.
     */
    public void finalizePostComparePlugins ()
    {
        PostComparePlugin [] plugins = postComparePlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            // An exception from one finalizer stops the remaining compare finalizers.
            plugins[i].finalizePostCompare();
        }
    }



    /**
     * Registers a postoperation connect plugin at this distribution server.
     *
     * @param  postConnectPlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostConnectPlugin ( PostConnectPlugin postConnectPlugin,
                                            ConfigEntry configEntry )
         throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postConnectPlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postConnectPlugin.initializePostConnect ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            // Same copy-and-append as the add list; the new connect plugin runs last.
            PostConnectPlugin [] plugins =
                new PostConnectPlugin [postConnectPlugins.length + 1];
            System.arraycopy ( postConnectPlugins, 0, plugins, 0,
                               postConnectPlugins.length );
            plugins [postConnectPlugins.length] = postConnectPlugin;
            postConnectPlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation connect plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation connect plugins currently registered
     */
    public PostConnectPlugin [] getPostConnectPlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostConnectPlugin [] results = postConnectPlugins;
        return results;
    }

    /**
     * Calls the postoperation connect plugins for this connect operation.
     *
     * @param  connection  The client connection.
     * @return  Result indicating the disposition of the operation
     */
    public ConnectPluginResult
    callPostConnectPlugins ( ClientConnection connection )
    {
        ConnectPluginResult res = null;

        // One snapshot of the array for the whole loop, as in the add chain.
        PostConnectPlugin [] plugins = postConnectPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                res = plugins[i].doPostConnect ( connection );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() ) Log.debug ( Category.EXCEPTION, "", e );
                // Connect plugins carry no response message, so a failing plugin only yields a
                // stop result. The exception is visible only through the debug log.
                res = new ConnectPluginResult ( false );
                return res;
            }
            // A null result from a connect plugin throws here, outside the try block.
            if ( res.continueProcessing() == true ) continue;
            break;
        }

        // Null when no connect plugins are registered.
        return res;
    }

    /**
     * Calls the finalizations for the postoperation connect plugins.
     */
    public void finalizePostConnectPlugins ()
    {
        PostConnectPlugin [] plugins = postConnectPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            // An exception from one finalizer stops the remaining connect finalizers.
            plugins[i].finalizePostConnect();
        }
    }



    /**
     * Registers a postoperation delete plugin at this distribution server.
     *
     * @param  postDeletePlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostDeletePlugin ( PostDeletePlugin postDeletePlugin,
                                           ConfigEntry configEntry )
         throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postDeletePlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postDeletePlugin.initializePostDelete ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            // Same copy-and-append as the add list; the new delete plugin runs last.
            PostDeletePlugin [] plugins =
                new PostDeletePlugin [postDeletePlugins.length + 1];
            System.arraycopy ( postDeletePlugins, 0, plugins, 0,
                               postDeletePlugins.length );
            plugins [postDeletePlugins.length] = postDeletePlugin;
            postDeletePlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation delete plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation delete plugins currently registered
     */
    public PostDeletePlugin [] getPostDeletePlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostDeletePlugin [] results = postDeletePlugins;
        return results;
    }

    /**
     * Calls the postoperation delete plugins for this delete operation.
     *
     * @param deleteOperation  The delete operation.
     * @param response  The response created for the operation.
     * @return  Result indicating the disposition of the operation
     */
    public PluginResult
    callPostDeletePlugins ( DeleteOperation deleteOperation,
                            LDAPMessage response )
    {
        PluginResult res = null;

        // One snapshot of the array for the whole loop, as in the add chain.
        PostDeletePlugin [] plugins = postDeletePlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                res = plugins[i].doPostDelete ( deleteOperation, response );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() ) Log.debug ( Category.EXCEPTION, "", e );
                // The delete error response keeps the operation's message ID and names the failing
                // plugin's DN. Later plugins are skipped.
                res = new PluginResult (
                    new LDAPMessage ( deleteOperation.getMessageID(),
                                      new DeleteResponse ( 1,
                                  "Uncaught exception executing postoperation delete plugin \"" + plugins[i].getPostDeletePluginDN() + "\":  " + e ) ),
                    false);
                return res;
            }
            // Same chain rules as the add plugins: non-null results are required, and each plugin
            // sees the previous plugin's response.
            if ( res.continueProcessing() == true ) {
                response = res.getResponseMessage();
                continue;
            }
            break;
        }

        return res;
    }

    /**
     * Calls the finalizations for the postoperation delete plugins.
     */
    public void finalizePostDeletePlugins ()
    {
        PostDeletePlugin [] plugins = postDeletePlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            // An exception from one finalizer stops the remaining delete finalizers.
            plugins[i].finalizePostDelete();
        }
    }



    /**
     * Registers a postoperation disconnect plugin at this distribution server.
     *
     * @param  postDisconnectPlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostDisconnectPlugin
        ( PostDisconnectPlugin postDisconnectPlugin, ConfigEntry configEntry )
        throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postDisconnectPlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postDisconnectPlugin.initializePostDisconnect ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            // Same copy-and-append as the add list; the new disconnect plugin runs last.
            PostDisconnectPlugin [] plugins =
                new PostDisconnectPlugin [postDisconnectPlugins.length + 1];
            System.arraycopy ( postDisconnectPlugins, 0, plugins, 0,
                               postDisconnectPlugins.length );
            plugins [postDisconnectPlugins.length] = postDisconnectPlugin;
            postDisconnectPlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation disconnect plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation disconnect plugins currently registered
     */
    public PostDisconnectPlugin [] getPostDisconnectPlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostDisconnectPlugin [] results = postDisconnectPlugins;
        return results;
    }

    /**
     * Calls the postoperation disconnect plugins for this disconnect operation.
     *
     * @param  connection  The client connection.
     * @return  Result indicating the disposition of the operation
     */
    public ConnectPluginResult
    callPostDisconnectPlugins ( ClientConnection connection )
    {
        ConnectPluginResult res = null;

        // One snapshot of the array for the whole loop, as in the add chain.
        PostDisconnectPlugin [] plugins = postDisconnectPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                res = plugins[i].doPostDisconnect ( connection );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() ) Log.debug ( Category.EXCEPTION, "", e );
                // As with connect plugins, a failure yields only a stop result and no message to
                // the client.
                res = new ConnectPluginResult ( false );
                return res;
            }
            // A null result from a disconnect plugin throws here, outside the try block.
            if ( res.continueProcessing() == true ) continue;
            break;
        }

        // Null when no disconnect plugins are registered.
        return res;
    }

    /**
     * Calls the finalizations for the postoperation disconnect plugins.
     */
    public void finalizePostDisconnectPlugins ()
    {
        PostDisconnectPlugin [] plugins = postDisconnectPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            // An exception from one finalizer stops the remaining disconnect finalizers.
            plugins[i].finalizePostDisconnect();
        }
    }



    /**
     * Registers a postoperation modify DN plugin at this distribution server.
     *
     * @param  postModifyDNPlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostModifyDNPlugin
        ( PostModifyDNPlugin postModifyDNPlugin, ConfigEntry configEntry )
        throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postModifyDNPlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postModifyDNPlugin.initializePostModifyDN ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            // Same copy-and-append as the add list; the new modify DN plugin runs last.
            PostModifyDNPlugin [] plugins =
                new PostModifyDNPlugin [postModifyDNPlugins.length + 1];
            System.arraycopy ( postModifyDNPlugins, 0, plugins, 0,
                               postModifyDNPlugins.length );
            plugins [postModifyDNPlugins.length] = postModifyDNPlugin;
            postModifyDNPlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation modify DN plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation modify DN plugins currently registered
     */
    public PostModifyDNPlugin [] getPostModifyDNPlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostModifyDNPlugin [] results = postModifyDNPlugins;
        return results;
    }

    /**
     * Calls the postoperation modify DN plugins for this modify DN operation.
     *
     * @param modifyDNOperation  The modify DN operation.
     * @param response  The response created for the operation.
     * @return  Result indicating the disposition of the operation
     */
    public PluginResult
    callPostModifyDNPlugins ( ModifyDNOperation modifyDNOperation,
                              LDAPMessage response )
    {
        PluginResult res = null;

        // One snapshot of the array for the whole loop, as in the add chain.
        PostModifyDNPlugin [] plugins = postModifyDNPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                res = plugins[i].doPostModifyDN ( modifyDNOperation, response );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() ) Log.debug ( Category.EXCEPTION, "", e );
                // The modify DN error response keeps the operation's message ID and names the
                // failing plugin's DN. Later plugins are skipped.
                res = new PluginResult(
                    new LDAPMessage ( modifyDNOperation.getMessageID(),
                                      new ModifyDNResponse ( 1,
                                  "Uncaught exception executing postoperation modify DN plugin \"" + plugins[i].getPostModifyDNPluginDN() + "\":  " + e ) ),
                    false);
                return res;
            }
            // Same chain rules as the add plugins: non-null results are required, and each plugin
            // sees the previous plugin's response.
            if ( res.continueProcessing() == true ) {
                response = res.getResponseMessage();
                continue;
            }
            break;
        }

        return res;
    }

    /**
     * Calls the finalizations for the postoperation modify DN plugins.
     */
    public void finalizePostModifyDNPlugins ()
    {
        PostModifyDNPlugin [] plugins = postModifyDNPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            // An exception from one finalizer stops the remaining modify DN finalizers.
            plugins[i].finalizePostModifyDN();
        }
    }



    /**
     * Registers a postoperation modify plugin at this distribution server.
     *
     * @param  postModifyPlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostModifyPlugin ( PostModifyPlugin postModifyPlugin,
                                           ConfigEntry configEntry )
         throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postModifyPlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postModifyPlugin.initializePostModify ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            // Same copy-and-append as the add list; the new modify plugin runs last.
            PostModifyPlugin [] plugins =
                new PostModifyPlugin [postModifyPlugins.length + 1];
            System.arraycopy ( postModifyPlugins, 0, plugins, 0,
                               postModifyPlugins.length );
            plugins [postModifyPlugins.length] = postModifyPlugin;
            postModifyPlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation modify plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation modify plugins currently registered
     */
    public PostModifyPlugin [] getPostModifyPlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostModifyPlugin [] results = postModifyPlugins;
        return results;
    }

    /**
     * Calls the postoperation modify plugins for this modify operation.
     *
     * @param modifyOperation  The modify operation.
     * @param response  The response created for the operation.
     * @return  Result indicating the disposition of the operation
     */
    public PluginResult
    callPostModifyPlugins ( ModifyOperation modifyOperation,
                            LDAPMessage response )
    {
        PluginResult res = null;

        // One snapshot of the array for the whole loop, as in the add chain.
        PostModifyPlugin [] plugins = postModifyPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            /* Try to invoke the plug-in, but don't let any exceptions
               it throws cause the connection thread to crash. */
            try {
                res = plugins[i].doPostModify ( modifyOperation, response );
            } catch ( Exception e ) {
                if ( Category.EXCEPTION.logsAtDebug() ) Log.debug ( Category.EXCEPTION, "", e );
                // The modify error response keeps the operation's message ID and names the failing
                // plugin's DN. Later plugins are skipped.
                res = new PluginResult (
                    new LDAPMessage ( modifyOperation.getMessageID(),
                                      new ModifyResponse ( 1,
                                  "Uncaught exception executing postoperation modify plugin \"" + plugins[i].getPostModifyPluginDN() + "\":  " + e ) ),
                    false);
                return res;
            }
            // Same chain rules as the add plugins: non-null results are required, and each plugin
            // sees the previous plugin's response.
            if ( res.continueProcessing() == true ) {
                response = res.getResponseMessage();
                continue;
            }
            break;
        }

        return res;
    }

    /**
     * Calls the finalizations for the postoperation modify plugins.
     */
    public void finalizePostModifyPlugins ()
    {
        PostModifyPlugin [] plugins = postModifyPlugins;
        for ( int i = 0; i < plugins.length; i++ ) {
            // An exception from one finalizer stops the remaining modify finalizers.
            plugins[i].finalizePostModify();
        }
    }



    /**
     * Registers a postoperation search plugin at this distribution server.
     *
     * @param  postSearchPlugin  The plugin being registered.
     * @param  configEntry  The configuration entry containing the plugin's
     * configuration.
     * @exception  ConfigException  If the plugin cannot be initialized for some
     * reason.
     */
    public void registerPostSearchPlugin ( PostSearchPlugin postSearchPlugin,
                                           ConfigEntry configEntry )
         throws ConfigException
    {
        if ( Category.PLUGIN.logsAtDebug() )
            Log.enter ( postSearchPlugin.getClass().getName() + "," +
                        configEntry.getDN() );

        /* Hand off the configuration entry, letting the plugin initialize
           itself from it */
        postSearchPlugin.initializePostSearch ( this, configEntry );

        /* Add the plugin to the plugin list, creating a new list to avoid
           contention with clients already using the list. */
        synchronized ( pluginMutex ) {
            // Same copy-and-append as the add list; the new search plugin runs last.
            PostSearchPlugin [] plugins =
                new PostSearchPlugin [postSearchPlugins.length + 1];
            System.arraycopy ( postSearchPlugins, 0, plugins, 0,
                               postSearchPlugins.length );
            plugins [postSearchPlugins.length] = postSearchPlugin;
            postSearchPlugins = plugins;
        }

        if ( Category.PLUGIN.logsAtDebug() ) Log.exit ( null );
    }

    /**
     * Returns an array of postoperation search plugin currently registered
     * with this server.
     *
     * @return  Array of postoperation search plugins currently registered
     */
    public PostSearchPlugin [] getPostSearchPlugins ()
    {
        /* There is no reason to synchronize with updates here because,
           updates don't actually modify the existing array; they create a
           new array and all subsequent lookups get the new one. */
        PostSearchPlugin [] results = postSearchPlugins;
        // Returns the live array, as the other getters do; callers must not write into it.
        return results;
    }
}
