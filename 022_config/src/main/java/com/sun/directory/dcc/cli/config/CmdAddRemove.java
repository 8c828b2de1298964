/*
 * Shared logic for subcommands that register or unregister a DS or DPS instance in the DSCC
 * registry, and that enable or disable DSCC access on that instance. The perform* steps each
 * return 0 on success or an error code, mostly 125, and each later step runs only while the code
 * is still 0. Two fields carry state between steps. _cacaoPort is read from cacaoadm and used for
 * the registry properties. _isADS is set during access setup and read by the registry update. On
 * add, instance access is configured before the registry write; on remove, the registry entry is
 * removed first.
 */
package com.sun.directory.dcc.cli.config;

import com.sun.directory.common.RuntimeUtils;
import com.sun.directory.common.slapx.AdmCmd;
import com.sun.directory.common.slapx.AdmCmdCrashException;
import com.sun.directory.common.slapx.AdmCmdErrorException;
import com.sun.directory.common.slapx.ServerInfo;
import com.sun.directory.common.ssl.LdapContextUtils;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSContextException;
import com.sun.directory.dcc.ads.ADSUtils;
import com.sun.directory.slapy.context.ServerConfigException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

abstract class CmdAddRemove extends CmdBase {
    // Agent port
    int _cacaoPort = -1;

    // True if the instance is a DSCC registry. Set by performDCCAccessSetup().
    boolean _isADS = false;

    /**
     * Options are registered from this constructor, so a subclass override of registerBaseOptions
     * runs before the subclass constructor body. Exactly one operand, the instance path, is
     * required.
     */
    public CmdAddRemove() {
        registerBaseOptions();

        setOperandMinCount(1);
        setOperandMaxCount(1);
    }

    protected String getOperandHelpArgument(int index) {
        String res = null;
        if (index == 0) {
            res = "INST_PATH";
        }
        return res;
    }
    
    protected String getOperandHelpDescription(int index) {
        String res = null;
        if (index == 0) {
            res = "Path of an existing DS or DPS instance";
        }
        return res;
    }

    /**
     * Returns null for any name not listed here; this is the end of the lookup chain that subclass
     * overrides delegate to.
     */
    protected String getOptionHelpArgument(String name) {
        String res;

        if (name.equals("--inst-user-dn")) {
            res = "INST_USER_DN";
        } else if (name.equals("--inst-pwd-file")) {
            res = "INST_PWD_FILE";
        } else if (name.equals("--current-host")) {
            res = "LOCAL_HOST";
        } else {
            res = null;
        }
        return res;
    }
    
    protected String getOptionHelpDescription(String name) {
        String res;

        if (name.equals("--inst-user-dn")) {
            res = "Uses INST_USER_DN to bind on INST_PATH (default : cn=Directory Manager)";
        } else if (name.equals("--inst-pwd-file")) {
            res = "Uses password from INST_PWD_FILE to bind on INST_PATH (default : prompt for password)";
        } else if (name.equals("--current-host")) {
            res = "Uses LOCAL_HOST as the local hostname (default : given by the OS)";
        } else {
            res = null;
        }
        return res;
    }

    int getFallbackCacaoPort() {
        return 11162;
    }

    /**
     * Only the exact value zip counts as a zip install. Any other value, including the native
     * default, takes the non-zip branch in performGetCacaoPort.
     */
    boolean isZipInstall() {
        return getProperty("sun.dsee.install.type", "native").equals("zip");
    }

    String getCacaoAdmPath() {
        return getProperty("sun.dsee.cacaoadm", "/usr/sbin/cacaoadm");
    }

    String getCacaoConfiguredPath() {
        return getProperty("sun.dsee.cacaoconfigured", "/tmp/dummy");
    }

    /**
     * Finds the agent port in one of three ways. First, a zip install whose configured-marker file
     * is missing fails. Second, a missing cacaoadm file fails. Otherwise, cacaoadm get-param
     * jmxmp-connector-port is run and its output parsed. Every failure prints a message and leaves
     * _cacaoPort at -1, which the final line turns into 125. On add, this must succeed before
     * performADSUpdate, which stores the port as the agentport property.
     */
    int performGetCacaoPort() {
        File cacaoConfiguredFile = new File(getCacaoConfiguredPath());
        File cacaoAdmFile = new File(getCacaoAdmPath());

        // The marker-file check applies only to zip installs; native installs go straight to the
        // cacaoadm existence check.
        if (isZipInstall() && !cacaoConfiguredFile.exists()) {
            // Cacao needs to be configured first
            System.out.println("Cacao needs to be configured first.");
            System.out.println("Run 'dsccsetup cacao-reg' and retry.");
            _cacaoPort = -1;
        } else if (!cacaoAdmFile.exists()) {
            System.out.println("Cannot find " + cacaoAdmFile.getPath() + ".");
            System.out.println("Operation aborted.");
            _cacaoPort = -1;
        } else {
            String[] cmd = {cacaoAdmFile.getPath(), "get-param", "jmxmp-connector-port" };
            StringBuffer output = new StringBuffer();
            StringBuffer error = new StringBuffer();
            try {
                // A nonzero exit code and an IOException both end with port -1; only the
                // IOException case also prints a stack trace.
                int exitCode = RuntimeUtils.exec(cmd, output, error);

                if (exitCode == 0) {
                    try {
                        // Output looks like that :
                        // jmxmp-connector-port=11162
                        String[] keyValue = output.toString().split("=", 2);

                        // Output without an equals sign is sent to the same handler as a
                        // non-numeric value, so both cases print the one parse message.
                        if (keyValue.length != 2) {
                            throw new NumberFormatException();
                        }
                        // The split uses limit 2, so any later equals sign stays in the value. For
                        // example, jmxmp-connector-port=11162 splits into jmxmp-connector-port and
                        // 11162. trim then drops surrounding whitespace such as a line end before
                        // parseInt yields 11162.
                        _cacaoPort = Integer.parseInt(keyValue[1].trim());
                    } catch (NumberFormatException x) {
                        System.out.println("Unable extract port from cacaoadm output.");
                        _cacaoPort = -1;
                    }
                } else {
                    System.out.println("cacaoadm returned an error (" + exitCode + ")");
                    _cacaoPort = -1;
                }
            } catch (IOException x) {
                x.printStackTrace();
                System.out.println("Failed to run cacaoadm.");
                _cacaoPort = -1;
            }
        }

        // A parsed port of -1 is indistinguishable from failure; any other parsed number,
        // including 0 or a negative value, counts as success.
        return (_cacaoPort != -1) ? 0 : 125;
    }

    /**
     * Runs the admin command as set-flags INST_PATH name=value, with INST_PATH taken from the raw
     * operand. A null value sends name= with nothing after the equals sign; performADSUpdate uses
     * this to clear dscc-url on remove. Output and error writers are nulled to keep the command
     * quiet, and either failure type returns 125.
     */
    int performRunSetFlags(String flagName, String flagValue) {
        String ipath = (String) getOperands().get(0);
        int res = 125;

        try {
            AdmCmd cmd = new AdmCmd(getAdmCmdPath());
            cmd.addArg("set-flags");
            cmd.addArg(ipath);
            cmd.addArg((flagValue != null) ? flagName + "=" + flagValue : flagName + "=");
            // No verbose logging
            cmd.setOutputWriter(null);
            cmd.setErrorWriter(null);
            cmd.run();
            res = 0;
        } catch (AdmCmdErrorException x) {
            System.err.println(getAdmCmdPath() + " set-flags exited with " + x.getExitCode() + " for " + ipath);
            System.err.println(ipath  + " is may be corrupted.");
            res = 125;
        } catch (AdmCmdCrashException x) {
            System.err.println("Failed to run " + getAdmCmdPath() + " set-flags command.");
            System.err.println("Installation is may be corrupted.");
            res = 125;
        }
        return res;
    }

    /**
     * Prints one line for each known key present, in a fixed order. hostname and ipath, which
     * findPropertiesToUpdate adds to every non-null result, get no line.
     */
    void displayPropertiesToUpdate(Map serverProperties) {
        if (serverProperties.containsKey("port")) {
            System.out.println("Updating the port");
        }
        if (serverProperties.containsKey("secureport")) {
            System.out.println("Updating the secure port");
        }
        if (serverProperties.containsKey("servertype")) {
            System.out.println("Updating the instance type");
        }
        if (serverProperties.containsKey("instanceowner")) {
            System.out.println("Updating the instance owner");
        }
        if (serverProperties.containsKey("usercertificate")) {
            System.out.println("Updating the certificate");
        }
        if (serverProperties.containsKey("description")) {
            System.out.println("Updating the description");
        }
        if (serverProperties.containsKey("agentport")) {
            System.out.println("Updating the Cacao port");
        }
        if (serverProperties.containsKey("agentflags")) {
            System.out.println("Updating the agent flags");
        }
    }

    /**
     * Certificates are byte arrays, whose equals compares identity, so Arrays.equals compares
     * their content instead. Every other key uses equals on oldValue, which must be non-null;
     * findPropertiesToUpdate checks that before calling.
     */
    boolean compareServerProperty(String key, Object oldValue, Object newValue) {
        boolean res;

        // Certificates are byte arrays: compare their content
        if (key.equals("usercertificate")) {
            byte[] oldCertificate = (byte[]) oldValue;
            byte[] newCertificate = (byte[]) newValue;

            res = Arrays.equals(oldCertificate, newCertificate);
        }
        else {
            res = oldValue.equals(newValue);
        }
        return res;
    }

    /**
     * Returns the entries of the new map that are missing from, or differ from, the old map, or
     * null when nothing differs. hostname and ipath are put back only after the size check, so
     * when unchanged they do not count as a change, yet updateServer still gets them to find the
     * entry. For example, old port 389 and new port 1389, with all else equal, gives port=1389
     * plus hostname and ipath.
     */
    Map findPropertiesToUpdate(Map oldServerProperties, Map newServerProperties) {
        // Make a copy of newProperties
        Map res = new HashMap(newServerProperties);

        // Iterates over the original map while removing from the copy, so the map being iterated
        // is never modified.
        Iterator it = newServerProperties.keySet().iterator();

        while (it.hasNext()) {
            String key = (String) it.next();
            Object newValue = newServerProperties.get(key);
            Object oldValue = oldServerProperties.get(key);

            // A key absent from the old map reads as null and stays in the result as a newly added
            // property.
            if ( (oldValue != null) && compareServerProperty(key, oldValue, newValue) ) {
                // Same value for both: remove property from results
                res.remove(key);
            }
        }

        if (res.size() == 0) {
            // No change
            res = null;
        } else {
            // Add the searching details
            res.put("hostname", newServerProperties.get("hostname"));
            res.put("ipath", newServerProperties.get("ipath"));
        }
        return res;
    }

    DirContext createDirContextFromServerInfo(ServerInfo slapxInfo) throws NamingException {
        String clearPort = slapxInfo.getPort();
        String securePort = slapxInfo.getSecurePort();
        String listenAddress = slapxInfo.getListenAddress();
        String secureListenAddress = slapxInfo.getSecureListenAddress();
        DirContext res;

        if (!clearPort.equals("0")) {
            String ldapURL;

            if (listenAddress == null) {
                ldapURL = "ldap://127.0.0.1:" + clearPort;
            }
            else {
                ldapURL = "ldap://" + listenAddress + ":" + clearPort;
            }
            System.out.println("Connecting to " + slapxInfo.getPath() + " (using " + ldapURL + ")");
            res = LdapContextUtils.createLdapContext(ldapURL, getInstanceDN(), getInstancePW(), 0, null);
        } else if (!securePort.equals("0")) {
            String ldapsURL;

            if (secureListenAddress == null) {
                ldapsURL = "ldaps://127.0.0.1:" + securePort;
            }
            else {
                ldapsURL = "ldaps://" + secureListenAddress + ":" + securePort;
            }
            System.out.println("Connecting to " + slapxInfo.getPath() + " (using " + ldapsURL + ")");
            res = LdapContextUtils.createLdapsContext(ldapsURL, getInstanceDN(), getInstancePW(), 0, null, null);
        } else {
            System.err.println("No port found for " + slapxInfo.getPath());
            throw new NamingException("Both ports are disabled in " + slapxInfo.getPath());
        }
    
        return res;
    }

    /**
     * Adds or removes this instance's entry in the registry reached through getDirContext, keyed
     * by the current hostname and the instance path. The path comes from the loaded server info
     * when there is one, else from the raw operand. After a successful change, when server info is
     * known, the instance's dscc-url flag is set to the registry URL on add, or cleared on remove.
     */
    int performADSUpdate(boolean add) {
        ADSContext adsCtx = new ADSContext(getDirContext());
        String operandPath = (String) getOperands().get(0);
        String normalizedPath;
        int res = 0;

        if (getServerInfo() != null) {
            normalizedPath = getServerInfo().getPath();
        } else {
            normalizedPath = operandPath;
        }
        if (add) {
            System.out.println("Registering " + normalizedPath + " in DSCC on " + getNiceHostnameAndPort() + ".");
        } else {
            System.out.println("Unregistering " + normalizedPath + " from DSCC on " + getNiceHostnameAndPort() + ".");
        }

        try {
            Map serverProperties;
            
            if (isVerboseOn()) {
                System.out.println("Searching for entry " + ADSContext.makeDNFromHostnameAndPath(getCurrentHostname(), normalizedPath));
            }
            // Null means no entry for this hostname and path. On add that chooses registerServer
            // over updateServer; on remove it starts the fallback lookups below.
            serverProperties = adsCtx.lookupServerRegistry(getCurrentHostname(), normalizedPath);
            if (add) {
                ServerInfo serverInfo = getServerInfo();
                // _isADS is set only by performDCCAccessSetup, so when access setup is skipped it
                // keeps its current value, false unless set earlier on this object.
                String serverType = _isADS ? "ADS" : getServerType();
                Map newServerProperties = new HashMap();

                newServerProperties.put("hostname", getCurrentHostname());
                newServerProperties.put("port", serverInfo.getPort());
                newServerProperties.put("secureport", serverInfo.getSecurePort());
                newServerProperties.put("ipath", serverInfo.getPath());
                newServerProperties.put("servertype", serverType);
                newServerProperties.put("instanceowner", serverInfo.getOwner());
                // _cacaoPort comes from performGetCacaoPort, which performAddOrRemove runs and
                // requires to succeed before an add reaches this point.
                newServerProperties.put("agentport", String.valueOf(_cacaoPort));
                newServerProperties.put("agentflags", ADSContext.DEFAULT_AGENT_FLAGS);
                if (getCertificate() != null) {
                    newServerProperties.put("usercertificate", getCertificate());
                }
                if (getRegularOptionArg("--description") != null) {
                    newServerProperties.put("description", getRegularOptionArg("--description"));
                }
                // An existing entry is never registered again. Only changed properties are
                // written, and nothing is written when findPropertiesToUpdate returns null.
                if (serverProperties == null) {
                    adsCtx.registerServer(newServerProperties);
                } else {
                    System.out.println(normalizedPath + " is already registered in DSCC on " + getNiceHostnameAndPort() + ".");
                    newServerProperties = findPropertiesToUpdate(serverProperties, newServerProperties);
                    if (newServerProperties != null) {
                        displayPropertiesToUpdate(newServerProperties);
                        adsCtx.updateServer(newServerProperties);
                    }
                }
            } else {
                // Remove
                if (serverProperties == null) {
                    // Lookup a second time with operand value
                    serverProperties = adsCtx.lookupServerRegistry(getCurrentHostname(), operandPath);
                }

                // When both exact lookups fail, a loose lookup on the operand decides the outcome.
                // No match prints a message but keeps res 0. A single match is removed. Several
                // matches are listed and the call returns 125, so the user can retry with the
                // exact path.
                if (serverProperties == null) {
                    // Try a loose research
                    Set serverSet = adsCtx.looselyLookupServerRegistry(getCurrentHostname(), operandPath);

                    if (serverSet.size() == 0) {
                        System.out.println(operandPath + " is not registered in DSCC on " + getNiceHostnameAndPort() + ".");
                    } else if (serverSet.size() == 1) {
                        serverProperties = (Map) serverSet.iterator().next();
                    } else {
                        // Multiple matches
                        System.out.println("The following server instances are matching:");

                        Iterator it = serverSet.iterator();

                        while (it.hasNext()) {
                            Map props = (Map) it.next();

                            System.out.println(props.get("ipath"));
                        }
        
                        System.out.println("Retry the command with the exact path separators.");
                        res = 125;
                    }
                }

                if (serverProperties != null) {
                    adsCtx.unregisterServer(serverProperties);
                }
            }
        }
        catch (ADSContextException x) {
            System.err.println("Unexpected failure while registering " + normalizedPath);
            // A NamingException cause has its server explanation printed; any other cause gets a
            // stack trace. Either way the result is 125 and the dscc-url step below is skipped.
            if (x.getCause() instanceof NamingException) {
                NamingException nx = (NamingException) x.getCause();

                System.err.println("DSCC registry on " + getNiceHostnameAndPort() + " replied : " + nx.getExplanation());
            } else {
                x.printStackTrace();
            }
            res = 125;
        }

        // Skipped when no server info was loaded, as on the forced-remove path where
        // performGetServerInfo never ran, so set-flags is not run against a path that is not an
        // instance.
        if (res == 0 && getServerInfo() != null) {
            // Update dscc-url
            String dccURL;

            if (add) {
                dccURL = "ldap://" + getHostname() + ":" + getPort();
            } else {
                dccURL = null;
            }
            res = performRunSetFlags("dscc-url", dccURL);
        }

        return res;
    }

    /**
     * Configures the instance for DSCC access, or removes that configuration. It starts the
     * instance if stopped and connects with the instance credentials. For a DS instance it checks
     * whether the instance is itself the registry. It then applies the DS or DPS change. The
     * temporary connection is closed before any restart. A restart happens only when
     * isServerRestartNeeded allows it and the configuration step reported one was needed.
     */
    int performDCCAccessSetup(boolean add) {
        ServerInfo serverInfo = getServerInfo();
        DirContext targetDirContext = null;
        boolean restartNeeded = false;
        int res;

        if (serverInfo.isStarted()) {
            res = 0;
        } else {
            // Instance was not running. Start the instance.
            try {
                System.out.println("Starting " + serverInfo.getPath());
                // An instance started here is left running afterwards; nothing in this method
                // stops it again.
                AdmCmd.runStart(getAdmCmdPath(), serverInfo.getPath(), true);
                res = 0;
            } catch (AdmCmdCrashException x) {
                System.err.println("Failed to run " + getAdmCmdPath());
                System.err.println("Installation is may be corrupted");
                res = 125;
            } catch (AdmCmdErrorException x) {
                System.err.println("Failed to start " + serverInfo.getPath());
                System.err.println("Check " + getErrorLogPath(serverInfo.getPath()));
                res = 125;
            }
        }

        if (res == 0) {
            try {
                targetDirContext = createDirContextFromServerInfo(serverInfo);
            } catch (NamingException x) {
                System.err.println("Failed to connect to " + serverInfo.getPath());
                System.err.println("Server replied : " + x.getExplanation());
                res = 125;
            }
        }

        // Only DS instances are checked for being the registry; for DPS, _isADS keeps its current
        // value.
        if (res == 0 && getServerType().equals("DS")) {
            ADSContext adsCtx = new ADSContext(targetDirContext);

            try {
               _isADS = adsCtx.isInstalled();
               if (_isADS) {
                   System.out.println("This is a DSCC registry. Leaving DSCC access unchanged.");
               }
            } catch (ADSContextException x) {
                System.err.println("Failed to check if " + serverInfo.getPath() + " is a DSCC registry");
                res = 125;
            }
        }

        // A registry instance is left unconfigured, so restartNeeded stays false and no restart
        // follows.
        if ( (res == 0) && !_isADS ) {
            try {

                if (add) {
                    System.out.println("Enabling DSCC access to " + serverInfo.getPath());
                } else {
                    System.out.println("Disabling DSCC access to " + serverInfo.getPath());
                }

                // Built from getHostname and getPort and used only by the DS branch. The DPS
                // branch instead receives an ADSContext on the registry connection.
                String[] dccURLs = {"ldap://" + getHostname() + ":" + getPort()};

                if (getServerType().equals("DS")) {
                    restartNeeded = ADSUtils.setupDSForDCCAccess(targetDirContext, add, dccURLs);
                } else {
                    restartNeeded = ADSUtils.setupDpsForDccAccess(targetDirContext, add, new ADSContext(getDirContext()), true);
                }
            } catch (Exception x) {
                // Catches any exception from either setup call. ServerConfigException is reported
                // as an incompatible instance; anything else prints a stack trace.
                if (add) {
                    System.err.println("Failed to enable DSCC access on " + serverInfo.getPath());
                } else {
                    System.err.println("Failed to disable DSCC access on " + serverInfo.getPath());
                }
                if (x instanceof ServerConfigException) {
                    System.err.println(getClipParser().getCommandName() + " is not compatible with this server instance");
                } else {
                    x.printStackTrace();
                }
                restartNeeded = false;
                res = 125;
            }
        }

        // Close DirContext before a possible restart
        if (targetDirContext != null) {
            // A failure to close is ignored, so it cannot turn an otherwise successful setup into
            // an error.
            try {
                targetDirContext.close();
            } catch (NamingException x) {
                // Ignore
            }
            targetDirContext = null;
        }

        try {
            // When isServerRestartNeeded is false, no restart and no message happen, even if the
            // setup asked for one.
            if ( (res == 0) && isServerRestartNeeded()) {
                if (restartNeeded) {
                    System.out.println("Restarting " + serverInfo.getPath());
                    AdmCmd.runRestart(getAdmCmdPath(), serverInfo.getPath(), true);
                } else {
                    System.out.println("No need to restart " + serverInfo.getPath());
                }
            }
        } catch (AdmCmdCrashException x) {
            System.err.println("Failed to run " + getAdmCmdPath());
            System.err.println("Installation is may be incomplete or corrupted");
            res = 125;
        } catch (AdmCmdErrorException x) {
            System.err.println("Failed to restart " + serverInfo.getPath());
            res = 125;
        }

        return res;
    }

    /**
     * Drives both registration and unregistration; steps run in order, each only while res is 0.
     * On remove, code 10 from the instance path check marks a path that is not a valid instance.
     * The method then switches to a forced remove that only deletes the registry entry. Server
     * info, certificate, password and access setup are all skipped, because their conditions need
     * res 0. On add, code 10 is simply a failure.
     */
    protected int performAddOrRemove(boolean add, boolean setupInstanceAccess) {
        String ipath = (String) getOperands().get(0);
        int res;
        boolean forcedRemove = false;

        // Create the DirContext first
        res = performCreateDirContext();

        if (res == 0) {
            res = performFindCurrentHostname();
        }
        if (res == 0) {
            res = performCheckInstancePath();

            if (res == 10 && !add) {
                /*
                 * If the path does not point to a valid instance while unregistering,
                 * try to silently unregister the path.
                 */
                setupInstanceAccess = false;
                forcedRemove = true;
            }
        }
        if (res == 0) {
            res = performGetServerInfo();
        }
        if (res == 0) {
            res = performCheckCertPwdPromptFlag();
        }
        // A certificate failure is only a warning: res is reset to 0, and the registry entry is
        // written without usercertificate.
        if ( (res == 0) && add ) {
            res = performGetCertificate();
            if (res != 0) {
                System.out.println("Warning: unable to retrieve the certificate");
                res = 0;
            }
        }
        // The Cacao port is required on add, so a failure here stops the command before any change
        // is made.
        if ( (res == 0) && add ) {
            res = performGetCacaoPort();
        }
        if ( (res == 0) && setupInstanceAccess) {
            res = performGetInstancePassword();
        }
        // The restart warning can still stop the command, before anything on the instance or in
        // the registry is touched.
        if ( (res == 0) && setupInstanceAccess && isServerRestartNeeded() ) {
            res = performWarnAboutRestart();
        }
        // Add order is instance access first, then the registry entry, so a failed access setup
        // leaves the registry unchanged.
        if (add == true) {
            if ( (res == 0) && setupInstanceAccess ) {
                res = performDCCAccessSetup(add);
            }
            if (res == 0) {
                res = performADSUpdate(add);
            }

            if ( (res == 0) && !setupInstanceAccess) {
                System.out.println("Server instance has been registered in DSCC on " + getNiceHostnameAndPort() + ".");
                System.out.println("But DSCC access has not been enabled on " + ipath + ".");
                System.out.println("Remember to run enable-dscc-access subcommand later.");
            } else if (res != 0) {
                System.out.println(ipath + " has not been registered in DSCC on " + getNiceHostnameAndPort() + ".");
            }
        } else {
            // Remove order is reversed: the registry entry goes first, then access is disabled on
            // the instance. res 10 is the forced-remove case, which reaches performADSUpdate
            // without server info.
            if ( (res == 0) || (res == 10) ) {
                res = performADSUpdate(add);
            }
            if ( (res == 0) && setupInstanceAccess ) {
                res = performDCCAccessSetup(add);
            }
            // A forced remove prints no reminder, since its path was not an instance whose access
            // could be disabled.
            if ( (res == 0) && !setupInstanceAccess && !forcedRemove) {
                System.out.println("Server instance has been unregistered from DSCC on " + getNiceHostnameAndPort() + ".");
                System.out.println("But DSCC access has not been disabled on " + ipath + ".");
                System.out.println("Remember to run disable-dscc-access subcommand later.");
            } else if (res != 0) {
                System.out.println(ipath + " has not been unregistered from DSCC on " + getNiceHostnameAndPort() + ".");
            }
        }

        // Closed on every outcome, including a failed performCreateDirContext.
        closeDirContext();
        
        return res;
    }

    /**
     * Enables or disables DSCC access on one instance without touching its registry entry. It
     * starts with performGetHostAndPort instead of performCreateDirContext. It then runs the same
     * validation and password steps as performAddOrRemove and ends with performDCCAccessSetup. No
     * certificate or Cacao port is read, and closeDirContext is not called here.
     */
    protected int performEnableOrDisable(boolean enable) {
        int res;
        // Enable or disable on a single instance specified by a path
        res = performGetHostAndPort();

        if (res == 0) {
            res = performFindCurrentHostname();
        }
        if (res == 0) {
            res = performCheckInstancePath();
        }
        if (res == 0) {
            res = performGetServerInfo();
        }
        if (res == 0) {
            res = performCheckCertPwdPromptFlag();
        }
        if (res == 0) {
            res = performGetInstancePassword();
        }

        if ( (res == 0) && isServerRestartNeeded() ) {
            res = performWarnAboutRestart();
        }

        if (res == 0) {
            res = performDCCAccessSetup(enable);
        }

        return res;
    }
}
