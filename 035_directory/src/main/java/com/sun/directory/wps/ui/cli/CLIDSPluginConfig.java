package com.sun.directory.wps.ui.cli;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;
import com.sun.directory.wps.registry.util.RegistryFacadeException;
import com.sun.directory.wps.setup.cromal.ConfigurationRegistryFacade;
import com.sun.directory.wps.setup.util.DSPluginConfiguration;
import com.sun.directory.wps.setup.util.LdapUtilities;

/**
 * This class defines:
 * Installing or uninstalling the DSPlugin in the Directory Server
 * and recording this in the configuration registry.
 */
public class CLIDSPluginConfig extends CRCLIProgram {

    
    // Resource key for the extra options description
    private static final String OPTS_DESC_STRING_KEY =
            "DSPluginConfig.options-description-last";
    
    // fields for the options and arguments for Installing DSPlugin.
    private String m_dsPluginSource = null;
    /**
     * Zero means -r was not given; the repeat check on -r depends on this default.
     */
    private int m_dsPluginDirPort = 0;
    private String m_dsPluginUser = null;
    private String m_dsPluginPwd = null;
    private String m_dsPluginRootSuffix = null; 
    private boolean m_dsPluginUseSSL = false;
    private String m_dsPluginCertDBPath = null;
    private String m_dsPluginSecurityModuleDBPath = null;
    
    // Configuration flag for enabling DSPlugin
    private boolean m_configureDSPlugin = false;

    /**
     * Created in setDSParams; configureDSPlugin and UnInstallDSPlugin assume it is set.
     */
    private DSPluginConfiguration dsplugincfg = null;
    
    // configuration registry
    private String m_dirServerHostName = null;
    private int m_port = 0;
    private boolean m_useSSL = false;
    private String m_bindDN = null;
    private String m_bindPwd = null;
    private String m_rootSuffix = null;
    private String m_configPwd = null;
    
    // Resource key and default string for options description
    private static final String OPTS_DESC_STRING_KEY_ALT =
            "DSPluginConfig.options-description";
    private static final String OPTS_DESC_STRING_DEFAULT =
            "-{C/U} -D <bind DN> -w <bind password | -> [-h <CD hostname>] " +
            "[-p <CD port no>] [-s <configuration suffix>] [-Z] [-P <cert db path>]" +
            " [-m <secmod db path>]";
    
    /**
     * Options Constructor.  No other public constructor or public methods.
     */
    public CLIDSPluginConfig(String[] args) throws CLIException,RegistryFacadeException,  WPSyncException {
        getOptions(args);
        super.readOptionProperties(); 
        if(!super.requiredArgsArePresent()) {
            // no param was provided, show error for missing argument
            throw new CLIException(ErrorID.CLI_PSD_INVALID_USAGE_1, getUsage());
        }
        execute();
    }
    
    /**
     * Return the name of the main CLI command
     * Implementation of abstract method from CLIProgram 
     */
    protected String getSubCommandName() {
        return "dspluginconfig";
    }
    
    protected String getConfigPwd() {
        return m_configPwd;
    }

    protected void setConfigPwd(String configPwd) {
        m_configPwd = configPwd;
    }
    
    protected String getDSPluginSource() {
        return m_dsPluginSource;
    }
    
    protected void setDSPluginSource(String dsPluginSource) {
        m_dsPluginSource = dsPluginSource;
    }
 
    protected int getDSPluginDirPort() {
        return m_dsPluginDirPort;
    }
 
    protected void setDSPluginDirPort(int dsPluginDirPort) {
        m_dsPluginDirPort = dsPluginDirPort;
    } 
 
    protected String getPluginDSUser() {
        return m_dsPluginUser;
    }
 
    protected void setPluginDSUser(String dsPluginUser) {
        m_dsPluginUser = dsPluginUser;
    } 
    
    protected String getPluginPwd() {
        return m_dsPluginPwd;
    } 
 
    protected void setPluginPwd(String dsPluginPwd) {
        m_dsPluginPwd = dsPluginPwd;
    }
    
    protected String getPluginSource() {
        return m_dsPluginRootSuffix;
    } 
 
    protected void setPluginSource(String pluginRootSuffix) {
        m_dsPluginRootSuffix = pluginRootSuffix;
    }
    
    protected String getPluginCertificateDatabasePath() {
        return m_dsPluginCertDBPath;
    } 
 
    protected void setPluginCertificateDatabasePath(String certificateDatabasePath) {
        m_dsPluginCertDBPath = certificateDatabasePath;
    }
    
    protected String getPluginSecurityModuleDatabasePath() {
        return m_dsPluginSecurityModuleDBPath;
    } 
 
    protected void setPluginSecurityModuleDatabasePath(String moduleDatabasePath) {
        m_dsPluginSecurityModuleDBPath = moduleDatabasePath;
    }
    
    protected boolean isPluginUseSSL() {
        return m_dsPluginUseSSL;
    } 
 
    protected void setPluginUseSSL(boolean useSSL) {
        m_dsPluginUseSSL = useSSL;
    }  
    
     /**
     * Returns a description for the option arguments.
     */
    protected String getExtraOptionsDescription() {
        return getResourceString(OPTS_DESC_STRING_KEY);
    }
       
    /**
     * Runs after the base parser on the same arguments. Each plugin option may be given only once,
     * and a second one is rejected as repeated. -C and -U are not checked this way, so the last of
     * them wins.
     */
    protected int getOptions(String args[]) throws CLIException {
        int argVal = super.getOptions(args);
        for (int i=0; i < args.length; i++) {
            String arg = args[i];
            String argValue = null;
            if (!isValidOption(arg)) {
                throw new CLIException (
                    ErrorID.CLI_OPTION_PROVIDED_IS_INVALID_1,
                    new String[] {arg});
            }
            
            //flag to check whether option needs values
            if (optionHasValue(arg)) {
                if (i+1 >= args.length) {
                    throw new CLIException (
                        ErrorID.CLI_WPS_INVALID_ARGUMENT_VALUE_2,
                        new String[] {arg, ""});
                }
                i++; // move to next argument
                argValue = args[i];
                if (arg.equals("-q")) {                   
                     setConfigPwd(argValue);
                } 
                if(arg.equals("-d")) {
                    // Null means the option has not been seen yet, so a second -d fails here. The
                    // other plugin options below follow the same pattern.
                    if (getDSPluginSource() != null) {
                        throw new CLIException(ErrorID.CLI_WPS_REPEATED_ARGUMENT_1, arg);
                    }
                    setDSPluginSource(argValue);
                }
                if(arg.equals("-r")) {
                    if ( getDSPluginDirPort() != 0) {
                        throw new CLIException(ErrorID.CLI_WPS_REPEATED_ARGUMENT_1, arg);
                    }
                    // Integer.parseInt throws NumberFormatException on non-numeric input, and that
                    // is not a CLIException. An explicit "-r 0" leaves the field looking unset, so
                    // -r can then be given again.
                    setDSPluginDirPort(Integer.parseInt(argValue));
                } 
                if(arg.equals("-u")) {
                    if ( getPluginDSUser() != null ) {
                        throw new CLIException(ErrorID.CLI_WPS_REPEATED_ARGUMENT_1, arg);
                    }
                    setPluginDSUser(argValue);
                }
                if(arg.equals("-x")) {
                    if ( getPluginPwd() != null ) {
                        throw new CLIException(ErrorID.CLI_WPS_REPEATED_ARGUMENT_1, arg);
                    }
                    setPluginPwd(argValue);
                }
                if(arg.equals("-o")) {
                    if ( getPluginSource() != null ) {
                        throw new CLIException(ErrorID.CLI_WPS_REPEATED_ARGUMENT_1, arg);
                    }
                    setPluginSource(argValue);
                }
                if(arg.equals("-B")) {
                    if ( getPluginCertificateDatabasePath() != null ) {
                        throw new CLIException(ErrorID.CLI_WPS_REPEATED_ARGUMENT_1, arg);
                    }
                    setPluginCertificateDatabasePath(argValue);
                }
                if(arg.equals("-g")) {
                    if ( getPluginSecurityModuleDatabasePath() != null ) {
                        throw new CLIException(ErrorID.CLI_WPS_REPEATED_ARGUMENT_1, arg);
                    }
                    setPluginSecurityModuleDatabasePath(argValue);
                }
            } else { 
                // Without -C the command uninstalls, because m_configureDSPlugin defaults to
                // false.
                if (arg.equals("-C")) {
                        m_configureDSPlugin = true;
                }   
                if (arg.equals("-U")) {
                        m_configureDSPlugin = false;
                } 
                if (arg.equals("-W")) {                    
                    setPluginUseSSL(true);
                }
            }
        }
        
        return argVal;
    }
      
     /**
     * Returns whether there is a value associated with the option.
     *
     * @param option the option
     * @return <code>true</code> if the option has a value;
     *         <code>false</code> otherwise
     */
    protected boolean optionHasValue(String option) {
        // -C, -U and -W are bare flags. -m takes a value, as the base class gives it, and -y is
        // handled as value-less by this command no matter what the base class does.
        if (option.equals("-y")) {
            return false;   
        }
        if (option.equals("-C")) {
            return false;
        }
        if (option.equals("-U")) {
            return false;
        } 
        if (option.equals("-W")) {
            return false;
        }
        return super.optionHasValue(option);
    }
    
    
    /**
     * Returns whether the specified argument is a valid program argument.
     *
     * @param arg the argument to look up
     *
     * @return <code>true</code> if the arg is a valid program argument;
     *          <code>false</code> otherwise
     */
    protected boolean isValidOption(String arg) {
          
        boolean value;
        value = super.isValidOption(arg);
        if (value) {
            return value;
        }
        if (arg.equals("-C")) {
            return true;
        } 
        if (arg.equals("-U")) {
            return true;
        }        
        if (arg.equals("-q")) {
            return true;
        }
        if (arg.equals("-d")) {
            return true;
        }
        if (arg.equals("-r")) {
            return true;
        }
        if (arg.equals("-u")) {
            return true;
        }
        if (arg.equals("-x")) {
            return true;
        }
        if (arg.equals("-o")) {
            return true;
        }
        if (arg.equals("-W")) {
            return true;
        }
        if (arg.equals("-B")) {
            return true;
        }
        if (arg.equals("-g")) {
            return true;
        }
        return false;
    }
    
     /**
     * Registers and uploads the DSPlugin and records the
     * installation in the configuration registry.
     */
    private void configureDSPlugin() throws RegistryFacadeException, WPSyncException {
        // Order matters here: open the registry, select connectors, prepare the plugin registry
        // and upload, then record the install.
        String pluginSubcID[] = null;
        try {
            // Creating the configuration registry object.           
            dsplugincfg.setupConfigRegistry(m_dirServerHostName,
                                                           m_port,
                                                           m_useSSL,
                                                           m_bindDN,
                                                           m_bindPwd,
                                                           m_rootSuffix,
                                                           m_configPwd);
            dsplugincfg.setSelectedConnectors();
            
            // Uploading DSPlugin.
            dsplugincfg.setupDSPluginRegistry();
            pluginSubcID = dsplugincfg.uploadDSPlugin();
            String dsPluginUrl =
                    LdapUtilities.createLdapUrlString(m_dsPluginUseSSL,
                    m_dsPluginSource,
                    new Integer(m_dsPluginDirPort));
            
            // The install is recorded only after the null check on the subcomponent IDs, so a
            // failed upload is not recorded.
            if (pluginSubcID == null) {
                System.out.println("-subcomponent-gen-failed");
                // A CLIException is a WPSyncException, so the catch below turns it into
                // INSTALL_DSPLUGIN_UPLOAD_FAILED and the original cause is dropped.
                throw new CLIException (ErrorID.INSTALL_DSPLUGIN_UPLOAD_FAILED);
            }
            dsplugincfg.recordPluginInstallInCR(m_dsPluginRootSuffix,pluginSubcID,
                    new String[]{dsPluginUrl});
            // The registry is closed only on success; the exception paths leave it open.
            dsplugincfg.closeRegistry();
        } catch (RegistryFacadeException regFacadeExcep) {
            System.out.println("Inside RegistryFacadeException:" + regFacadeExcep);
            throw new RegistryFacadeException (ErrorID.INSTALL_DSPLUGIN_UPLOAD_FAILED);
        } catch (WPSyncException wpsyncExcep ) {
            System.out.println("Inside WPSyncException:" + wpsyncExcep);
            throw new WPSyncException(ErrorID.INSTALL_DSPLUGIN_UPLOAD_FAILED);
        }
    }
    
        /**
     * Uninstalls the installed DSPlugin and records the
     * uninstallation in the configuration registry.
     */
    private void UnInstallDSPlugin() throws RegistryFacadeException{
        //First get the Installed DSPlugin.
        String[] pluginSubcID = dsplugincfg.getInstalledDSPluginSubcomponentID();
        // The plugin is uninstalled before the registry is opened, so a registry failure after
        // this point is only logged and the uninstall still stands.
        dsplugincfg.uninstallDSPlugin();
        ConfigurationRegistryFacade configReg = ConfigurationRegistryFacade.getInstance();
        try
            {
               configReg.openRegistry(m_dirServerHostName,
                                           m_port,
                                           m_useSSL,
                                           m_bindDN,
                                           m_bindPwd,
                                           m_rootSuffix,
                                           m_configPwd);
               configReg.recordPluginUninstallInCR(pluginSubcID);
            }
            catch (RegistryFacadeException e)
            {
               com.sun.directory.wps.setup.Log.logException("The configuration directory could not be opened.", e);
            }
            finally
            {
               try
               {
                  configReg.closeRegistry();
               }
               catch (RegistryFacadeException e)
               {
                  // Ignore the error since we're just closing.
               }
            }
    }
    
    /**
     * Copies the configuration registry settings and the DSPlugin
     * options into the fields and the DSPlugin configuration object.
     */
    
    protected void setDSParams() throws RegistryFacadeException, WPSyncException {                
        // A new configuration object is made on each call. The registry connection values are
        // copied into fields for later use by configureDSPlugin and UnInstallDSPlugin.
        dsplugincfg = new DSPluginConfiguration();
        /*Configuring the following parameters of the
         * configuration registry:
         *      m_dirServerHostName
         *      m_port
         *      m_useSSL
         *      m_bindDN
         *      m_bindPwd
         *      m_rootSuffix
         */
        m_dirServerHostName = getDirHostname();
        m_port = getPort();
        // Check for SSL.
        m_useSSL = useSSL();
        m_bindDN = getBindDN();
        m_bindPwd = getBindPwd();
        m_rootSuffix = getRootSuffix();
        if (m_configureDSPlugin) {
            // The directory source is set only when configuring, because uninstall does not use
            // the -o suffix.
            dsplugincfg.setSelectedDirectorySource(m_dsPluginRootSuffix);
        }
        dsplugincfg.setDSPluginDirectoryServer(m_dsPluginSource);
        dsplugincfg.setPortNumber(m_dsPluginDirPort);
        dsplugincfg.setUseSSL(m_dsPluginUseSSL);
        dsplugincfg.setBindDN(m_dsPluginUser);
        dsplugincfg.setBindPwd(m_dsPluginPwd);
        dsplugincfg.setCertificateDatabasePath(m_dsPluginCertDBPath);
        dsplugincfg.setSecurityModuleDatabasePath(m_dsPluginSecurityModuleDBPath);
    }
    
   protected void execute() throws RegistryFacadeException, WPSyncException {
        
        // Parameters have to be in place before either branch runs, since both read dsplugincfg
        // and the registry fields.
        setDSParams();               
        if ( m_configureDSPlugin ) {
            configureDSPlugin();
        } else {
            UnInstallDSPlugin();
        }
    }  
    
    /**
     * Return the options description for PSW CLI options
     * Implementation of abstract method from CLIProgram 
     */
    protected String getOptionsDescription() {
        return getResourceString(OPTS_DESC_STRING_KEY_ALT, 
                                 OPTS_DESC_STRING_DEFAULT);
    }

}
