/*
 * Implements the ads-create command, which builds the DSCC Registry only when a silent status
 * check reports that slapx is installed and no registry exists yet. performCreate runs a fixed
 * chain of steps: choose the LDAP port, choose the LDAPS port, get the Directory Service Manager
 * password, create the parent folder, then install and bind to the new instance. Each step runs
 * only while the shared result is still 0, so the caller gets the code of the first failure. Bad
 * option values give 1, and environment failures give 125.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.dcc.ads.ADSInstall;
import com.sun.directory.dcc.ads.ADSInstallException;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

class CmdAdsCreate extends CmdAdsAction {

    /**
     * Registers the three value options with their one-letter aliases, so -w, -p and -P are
     * accepted as shorthand for the long forms.
     */
    public CmdAdsCreate() {
        registerRegularOption("--pwd-file", false);
        registerRegularOption("--port", false);
        registerRegularOption("--secure-port", false);
        registerAliasOption("-w", "--pwd-file");
        registerAliasOption("-p", "--port");
        registerAliasOption("-P", "--secure-port");
    }

    //-------------
    // Public methods
    //-------------

    public int perform(ClipParser clipParser, boolean verbose, boolean noInter, String pwdFile) {
        // Entry point for callers that have already parsed the command line: the flags and pwdFile
        // are stored as option values before doPerform reads them, and pwdFile becomes the
        // --pwd-file value that performCreate checks.
        setClipParser(clipParser);
        putBooleanOptionArg("--verbose", verbose);
        putBooleanOptionArg("--no-inter", noInter);
        putRegularOptionArg("--pwd-file", pwdFile);
        return doPerform();
    }

    public String getName() {
        return "ads-create";
    }

    //-------------
    // Protected methods
    //-------------

   @Override protected int doPerform() {
        int result;
        CmdAdsStatus statusCmd = null;
        
        statusCmd = new CmdAdsStatus();
        statusCmd = new CmdAdsStatus();
        // The status check runs with verbose off and silent on, so it prints nothing and only its
        // code decides what happens here.
        int statusResult = statusCmd.perform(getClipParser(), false, true);
        
        switch (statusResult) {
            // 22 means slapx is present but no registry exists, which is the only case where
            // creation goes ahead.
            case 22:
                result = performCreate();
                break;

            case 24:
                System.out.println("DSCC Registry has already been created");
                result = 0;
                break;

            case 21:
                System.out.println("DSCC Registry cannot be created because dsadm is not installed");
                result = 0;
                break;

            // Any other code, such as 20 for a registry without slapx, is passed back unchanged.
            default:
                result = statusResult;
                break;
        }
        return result;
    }
    
    /**
     * Every block below is guarded by result == 0, so once a step fails the remaining steps are
     * skipped. For example, an out-of-range --port gives 1 and the password prompt is never shown.
     */
    protected int performCreate() {
        int result = 0;
        String consoleMgrPW = null;
        int port = -1;
        int securePort = -1;

        //-- Find port for LDAP

        if (result == 0) {
            String portStr = getRegularOptionArg("--port");
            if (portStr != null) {
                try {
                    port = Integer.parseInt(portStr);
                    // For example, "70000" parses but fails this range check with code 1. "abc"
                    // fails in parseInt and gets the same code from the catch below.
                    if ((port < 1) || (port > 65535)) {
                        result = 1;
                        System.err.println("Out of bounds port number '" + portStr + "'");
                        System.err.println("Specify an integer value between 1 and 65535");
                    }

                    else {
                        // An explicit port is probed before anything is installed; if the probe
                        // throws IOException, the port is rejected with code 1.
                        tryListeningToPort(port);
                    }
                } catch (NumberFormatException x) {
                    result = 1;
                    System.err.println("Invalid port number '" + portStr + "'");
                    System.err.println("Specify an integer value between 1 and 65535");
                } catch (IOException x) {
                    result = 1;
                    System.err.println("Cannot use port " + port + " (" + x.getMessage() + ")");
                }
            }
            else {
                try {
                    // With no --port, 3998 is passed as the preferred port. A failure to find a
                    // port, either an IOException or a returned -1, ends the command with 125.
                    port = findFreePort(3998, 4000);
                }
                catch (IOException x) {
                    port = -1;
                }
                if (port == -1) {
                    System.err.println("Failed to find a free port number !");
                    result = 125;
                }
                else {
                    // Any port other than 3998 means the default was taken, so the user is told
                    // which port the registry will actually use.
                    if (port != 3998) {
                        System.out.println("DSCC Registry will use LDAP port " + port + " (" + 3998 + " is already used)");
                    }
                }
            }
        }
        
        //-- Find port for LDAPS

        if (result == 0) {
            // Same handling as the LDAP port, with 3999 as the preferred LDAPS port.
            String portStr = getRegularOptionArg("--secure-port");
            if (portStr != null) {
                try {
                    securePort = Integer.parseInt(portStr);
                    if ((securePort < 1) || (securePort > 65535)) {
                        result = 1;
                        System.err.println("Out of bounds port number '" + portStr + "'");
                        System.err.println("Specify an integer value between 1 and 65535");
                    }

                    else {
                        tryListeningToPort(securePort);
                    }
                } catch (NumberFormatException x) {
                    result = 1;
                    System.err.println("Invalid port number '" + portStr + "'");
                    System.err.println("Specify an integer value between 1 and 65535");
                } catch (IOException x) {
                    result = 1;
                    System.err.println("Cannot use port " + securePort + " (" + x.getMessage() + ")");
                }
            }
            else {
                try {
                    securePort = findFreePort(3999, 4000);
                }
                catch (IOException x) {
                    securePort = -1;
                }
                if (securePort == -1) {
                    System.err.println("Failed to find a free port number !");
                    result = 125;
                }
                else {
                    if (securePort != 3999) {
                        System.out.println("DSCC Registry will use LDAPS port " + securePort + " (" + 3999 + " is already used)");
                    }
                }
            }
        }

        //-- Retrieve Directory Service Manager password

        if (result == 0) {
            // A --pwd-file always wins. Without one, non-interactive mode cannot prompt and fails
            // with 1; otherwise the user types and confirms the password. A null from the prompt
            // (code 10) or from the file read (code 13) stops the command.
            String pwFile = getRegularOptionArg("--pwd-file");
            if (pwFile == null) {
                if (getBooleanOptionArg("--no-inter")) {
                    System.err.println("Option --pwd-file is mandatory when --no-inter is specified");
                    result = 1;
                }
                else {
                    consoleMgrPW = askPassword(
                        "Choose password for Directory Service Manager: ",
                        "Confirm password for Directory Service Manager: ");
                    if (consoleMgrPW == null) {
                        result = 10;
                    }
                    else {
                        result = 0;
                    }
                }
            }
            else {
                consoleMgrPW = readPasswordFromFile(pwFile);
                if (consoleMgrPW == null) {
                    result = 13;
                }
                else {
                    result = 0;
                }
            }
        }

        if (result == 0) {
            System.out.println("Creating DSCC registry...");
        }

        //-- Create ADS parent folder

        if (result == 0) {
            // Folder creation runs before installation, and a non-zero code from it skips the
            // install block.
            result = performCreateParentFolderForADS();
        }

        //-- Create ADS

        if (result == 0) {
            ADSInstall adsInstall = ADSInstall.getInstance();
            String adsURL = null;
            try {

                adsInstall.setOutWriter(null);

                //-- Install

                adsInstall.create(consoleMgrPW, getOwnerOfADS(), getGroupOfADS(), null, port, securePort);

                //-- Ping server

                adsURL = adsInstall.getLDAPURL();
                // Binding as the console manager with the new password, then closing at once,
                // checks that the new server answers. A NamingException here means the instance
                // was installed but cannot be reached.
                DirContext dirCtx = adsInstall.createDirContext(ADSContext.getConsoleMgrDN(), consoleMgrPW);
                dirCtx.close();

                System.out.println("DSCC Registry has been created successfully");
                result = 0;
            } catch (ADSInstallException x) {
                result = reportADSInstallException(x, true);
            } catch (NamingException x) {

                //-- DSCC Registry is not available

                System.out.println("DSCC Registry has been created successfully");
                // Installation itself succeeded at this point, yet an unreachable registry is
                // still treated as a failure with code 125.
                System.out.println("But it cannot be reached through " + adsURL);
                System.out.println("DSCC Registry creation has failed");
                x.printStackTrace();
                result = 125;
            }
        }

        //-- End

        return result;
    }
    
    public String getHelpDescription() {
        return "Create the DSCC Registry";
    }

    //-------------
    // CmdBase methods
    //-------------

    @Override
    protected String getOptionHelpArgument(String optionName) {
        String result;
        if (optionName.equals("--port")) {
            result = "PORT";
        }
        else if (optionName.equals("--secure-port")) {
            result = "PORT";
        }
        else {
            result = super.getOptionHelpArgument(optionName);
        }
        return result;
    }

    @Override
    protected String getOptionHelpDescription(String optionName) {
        String result;
        // The help text names the defaults 3998 and 3999 that performCreate tries when a port
        // option is absent.
        if (optionName.equals("--port")) {
            result = "Uses PORT for the LDAP port (Default : 3998 or random).";
        }
        else if (optionName.equals("--secure-port")) {
            result = "Uses PORT for the LDAPS port (Default : 3999 or random).";
        }
        else {
            result = super.getOptionHelpDescription(optionName);
        }
        return result;
    }
}
