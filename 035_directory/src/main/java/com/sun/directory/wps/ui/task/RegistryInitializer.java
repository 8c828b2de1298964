/*
 * Opens the shared configuration registry through PSWConfigurationFacade, using LDAP connection
 * parameters set on a single shared instance. In full mode it also makes sure the registry's
 * configuration includes the directory it was opened from. Every parameter setter except the
 * secure flag, the lightweight flag and the connection re-evaluates executability. doExecute
 * closes any open registry and reopens it. Unless lightweight, it then ensures the entered host is
 * among the Sun configuration directories, fills in missing Sun and Active Directory schema
 * locations, loads the Sun, Active Directory and NT schemas, and records whether global catalogs
 * exist for isGlobalCatalogPresent.
 */
package com.sun.directory.wps.ui.task;

import com.netscape.management.client.util.Debug;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.ui.PSWDebug;
import com.sun.directory.wps.ui.PSWResourceSet;
import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.ActiveDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.InvalidValueException;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.model.PSWConfigurationFacade;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.TopologyHostModel;

import java.net.InetSocketAddress;

import netscape.ldap.LDAPConnection;

public class RegistryInitializer
    extends AbstractTask
{
    private static RegistryInitializer instance = null;

    /**
     * Lazily creates one shared instance; ResetConfigurationTask relies on getting this same
     * object so that parameters set earlier are reused.
     */
    public static RegistryInitializer getInstance()
    {
        if (instance == null)
        {
            instance = new RegistryInitializer();
        }
        return instance;
    }

    private boolean isGcPresent;

    /* ================ NEW CONFIGURATION FACADE VARS =============== */
    String host = null;
    /**
     * Defaults to the standard LDAP port; setExecutability treats only -1 as unset.
     */
    int port = 389;
    boolean secure = false;
    String dn = null;
    String password = null;
    String configurationBaseDn = null;
    String encryptorPassword = null;
    /**
     * Optional existing connection handed to openRegistry; neither it nor secure affects
     * executability.
     */
    LDAPConnection ldc = null;   

    public boolean isSecureConnection() {
        return secure;
    }

    public void setSecureConnection(boolean secure) {
        this.secure = secure;
    }

    public LDAPConnection getLdapConnection() {
        LDAPConnection conn = null;
        conn = ldc;

        return conn;
    }

    public void setLdapConnection(LDAPConnection ldc) {
        this.ldc = ldc;
    }   
    
    public String getConfigurationBaseDn() {
        return configurationBaseDn;
    }

    public void setConfigurationBaseDn(String configurationBaseDn) {
        this.configurationBaseDn = configurationBaseDn;
        setExecutability();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
        setExecutability();
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
        setExecutability();
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
        setExecutability();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        setExecutability();
    }

    public void setEncryptorPassword(String encryptorPassword) {
        this.encryptorPassword = encryptorPassword;
        setExecutability();
    }

    /**
     * When true, doExecute only reopens the registry and skips all configuration checks and schema
     * loading.
     */
    private boolean lightweight = false;

    public void setLightweight(boolean lw) {
        lightweight = lw;
    }

    public boolean isLightweight() {
        return lightweight;
    }

    /**
     * The task is executable only once all connection parameters are set.
     */
    protected void setExecutability() {
        // Port is compared with -1, not with its 389 default, so the port blocks executability
        // only when explicitly set to -1.
        setExecutable(this.host != null && this.port != -1 && this.dn != null
            && this.password != null && this.configurationBaseDn != null
            && this.encryptorPassword != null);
    }


    /**
     * Opens the registry and, unless lightweight, checks the configuration
     * directories, schema locations and global catalogs and loads the schemas.
     */
    public int doExecute() throws TaskExecutionException
    {
        // Every path below replaces this value: 2 when the try block completes, 3 when the
        // configuration is null or an exception is caught.
        int retCode = 5;
        PSWConfigurationFacade facade =
            PSWConfigurationFacade.getInstance();

        try
        {
            // Any registry left open is closed first; a failure here is only logged, so reopening
            // still proceeds.
            try {
                facade.closeRegistry();
            } catch (RegistryFacadeException e) {
                PSWDebug.logUnexpectedException(
                    e, getClass());
            }

            // init the registry
            facade.openRegistry(this.host, this.port, this.dn,
                this.password, this.configurationBaseDn,
                this.encryptorPassword, this.ldc);

            if (!lightweight) {
                TopologyHostModel knownConfigDir;
                SchemaLoaderFactory schemaLoaderFactory;
                SchemaLoader schemaLoader;

                // Listeners get a status message through fireTaskStatusChanged before each phase.
                fireTaskStatusChanged(
                    PSWResourceSet.getString("taskInit", "CD_CHECK"));

                // get configuration
                ActiveConfigurationModel config =
                    facade.getConfiguration();

                if (Debug.isEnabled()) {
                    ActiveConfigurationBean bean = config.getBean();
                    Debug.println(bean.deepToString());
                }

                /* steps:
                 * 1. see if the configurationDirectories contains configurationDirectory
                 *     which was entered on the initialization parameters screen
                 *
                 * 2. if not, add that host which the user specified (knownHost)
                 */

                if (config != null) {
                    // get sun config dirs and schema
                    SunDirectoryGlobalsModel sunGlobals =
                        config.findSunDirectoryGlobals();
                    TopologyHostModel[] configDirs =
                        sunGlobals.getConfigurationDirectories();

                    // see if the correct config dir is specified
                    InetSocketAddress knownSocket = new InetSocketAddress(this.host, this.port);
                    boolean configDirFound = false;

                    if (configDirs.length > 0) {
                        for (int i = 0; i < configDirs.length; i++) {
                            InetSocketAddress socket = new InetSocketAddress(configDirs[i].getHostname(), configDirs[i].getPort());
                            if (knownSocket.equals(socket)) {
                                Debug.println("config directory ok");
                                configDirFound = true;
                                break;
                            }
                         }
                     }

                    // When no entry matches, the entered host is looked up or created as a model
                    // with the entered bind DN and password as credentials, resolved, and then
                    // removed from and re-added to the configuration directories.
                    if (!configDirFound) {
                        // add new config host to the registry configurationDirectories
                        fireTaskStatusChanged(
                            PSWResourceSet.getString("taskInit", "CD_ADD",
                                knownSocket.getHostName() + ":" + knownSocket.getPort()));
                        knownConfigDir = null;
                        try {
                            knownConfigDir = 
                                ModelFactory.createOrFindTopologyHostModelAndBean(
                                knownSocket.getHostName(), knownSocket.getPort(), this.secure);
                        } catch (InvalidValueException e) {
                            PSWDebug.logUnexpectedException(
                                e, getClass());
                        }

                        knownConfigDir.findOrCreateCredentials().setUserName(this.dn);
                        knownConfigDir.findOrCreateCredentials().setCleartextPassword(
                            this.password);

                        // resolve it and add it to the registry
                        knownConfigDir.resolve();
                        sunGlobals.removeConfigurationDirectory(knownConfigDir);
                        sunGlobals.addConfigurationDirectory(knownConfigDir);
                    }

                    // see if the schema dir is set
                    TopologyHostModel schemaLocation = sunGlobals.getSchemaLocation();
                    if (schemaLocation == null) {
                        // just set it
                        fireTaskStatusChanged(
                            PSWResourceSet.getString("taskInit", "SCHEMA_CD_ADD", 
                            knownSocket.getHostName() + knownSocket.getPort()));

                        // The list is re-read after any addition above, so when the registry had
                        // no configuration directories the entered host becomes the schema
                        // location. If the list is still empty, the location stays null and the
                        // Sun schema is not loaded.
                        configDirs =
                            sunGlobals.getConfigurationDirectories();
                        if (configDirs != null && configDirs.length > 0) {
                            Debug.println("setting schema location " + configDirs[0]);
                            schemaLocation = configDirs[0];
                            sunGlobals.setSchemaLocation(schemaLocation);
                        }
                    }

                    // see if the global catalogs are set
                    fireTaskStatusChanged(
                        PSWResourceSet.getString("taskInit", "GC_CHECK"));

                    ActiveDirectoryGlobalsModel adGlobals = 
                        config.findActiveDirectoryGlobals();
                    TopologyHostModel[] globalCatalogs = adGlobals.getGlobalCatalogs();
                    // isGcPresent changes only in full runs that get a configuration, so a
                    // lightweight run keeps the value from the previous full run.
                    if (globalCatalogs != null && globalCatalogs.length != 0) {
                        isGcPresent = true;

                        TopologyHostModel adSchemaLocation =
                            adGlobals.getSchemaLocation();
                        // A missing Active Directory schema location defaults to the first global
                        // catalog, swapped through ModelFactory for its equivalent model before it
                        // is stored and loaded.
                        if (adSchemaLocation == null && globalCatalogs.length > 0) {
                            adSchemaLocation = globalCatalogs[0];

                            adSchemaLocation = (TopologyHostModel) 
                                ModelFactory.exchangeModelForEquivalent(adSchemaLocation);
                            adGlobals.setSchemaLocation(adSchemaLocation);
                        }

                        if (adSchemaLocation != null) {
                            schemaLoaderFactory = SchemaLoaderFactory.getInstance();
                            schemaLoader = 
                                schemaLoaderFactory.getSchemaLoader(SchemaLoaderFactory.AD_SCHEMA_LOADER);
                            schemaLoader.loadSchema(adSchemaLocation);
                        }
                    } else {
                        isGcPresent = false;
                    }

                    if (schemaLocation != null) {
                        schemaLoaderFactory = SchemaLoaderFactory.getInstance();
                        schemaLoader = 
                            schemaLoaderFactory.getSchemaLoader(SchemaLoaderFactory.SUN_SCHEMA_LOADER);
                        schemaLoader.loadSchema(schemaLocation);
                    }

                    // The NT schema loader takes no host and runs on every full run with a
                    // configuration, whether or not the other schemas loaded.
                    schemaLoaderFactory = SchemaLoaderFactory.getInstance();
                    schemaLoader = 
                        schemaLoaderFactory.getSchemaLoader(SchemaLoaderFactory.NT_SCHEMA_LOADER);
                    schemaLoader.loadSchema();

                } else // config is null
                {
                    Debug.println("error retrieving configuration");
                    // Returning from inside the try skips the retCode = 2 assignment, unlike the
                    // lightweight path, which falls through to it.
                    retCode = 3;
                    return retCode;
                }
            } // end lightweight
            retCode = 2;

        }
        catch (Exception e)
        {
            // Any exception from closing, opening, checking or loading ends the run here with the
            // cause and its message recorded. Steps completed before it, such as an added
            // configuration directory, are not undone.
            PSWDebug.logUnexpectedException(
                e, getClass());
            setExecutionFailureCause(e);
            setExecutionFailureMessage(e.getMessage());
            retCode = 3;
        }
        return retCode;
    }

    protected TopologyHostModel[] discoverGlobalCatalogs() {
        TopologyHostModel[] gcs = null;
        return gcs;
    }

    /* ================ END NEW CONFIGURATION FACADE VARS =============== */

    /**
     * Returns true if a Global Catalog is defined in the config class
     * for this server, otherwise false
     * @return boolean true if GC exists, otherwise false
     */
    public boolean isGlobalCatalogPresent()
    {
        // False until a full run finds global catalogs; doExecute is the only place it is set.
        return isGcPresent;
    }

    public String getName()
    {
        return PSWResourceSet.getString("taskInit", "NAME");
    }

    public String getDescription()
    {
        return PSWResourceSet.getString("taskInit", "DESCRIPTION");
    }
    
}
