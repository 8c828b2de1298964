/*
 * Implements ads-status, which sorts the DSCC Registry into codes 24, 22, 21 or 20 from two
 * checks: whether the slapx executable exists and whether ADSInstall reports an instance. Unless
 * silent, it prints a message for the code and, for an existing registry, the instance path, port,
 * listening address and whether the server is running. ads-create and ads-delete call it silently
 * and branch on the returned code.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;
import com.sun.directory.common.slapx.ServerInfo;
import com.sun.directory.common.slapx.SlapxCmd;
import com.sun.directory.dcc.ads.ADSInstall;
import com.sun.directory.dcc.ads.ADSInstallException;

class CmdAdsStatus extends CmdAdsAction {

    public CmdAdsStatus() {
    }

    //-------------
    // Public methods
    //-------------

    public int perform(ClipParser clipParser, boolean verbose, boolean silent) {
        setClipParser(clipParser);
        // Silent mode forces verbose off, so callers that pass silent=true get only the status
        // code and no output.
        putBooleanOptionArg("--silent", silent);
        putBooleanOptionArg("--verbose", verbose && !silent);
        return doPerform();
    }

    public String getName() {
        return "ads-status";
    }

    //-------------
    // Protected methods
    //-------------

   @Override protected int doPerform() {
        int result = 0;

        ADSInstall adsInstall = ADSInstall.getInstance();
        // The two probes combine as follows: both present gives 24, slapx only gives 22, neither
        // gives 21, and a registry without slapx gives 20.
        boolean slapxIsPresent = isFilePresent(SlapxCmd.getSlapxPath(), isVerboseOn());
        boolean adsIsPresent = adsInstall.exists();
        if (slapxIsPresent && adsIsPresent) {
            result = 24;
            }
        else if (adsIsPresent) {

            //-- Should not happen

            result = 20;
        }
        else if (slapxIsPresent) {
            result = 22;
        }
        else {
            result = 21;
        }

        //-- Print status

        if (!getBooleanOptionArg("--silent")) {
            switch (result) {
                case 24:
                    System.out.println("DSCC Registry has been created");
                    break;
                case 22:
                    System.out.println("DSCC Registry has not been created yet");
                    break;
                case 21:
                    System.out.println("DSCC Registry cannot be created (dsadm is not installed)");
                    break;
                case 20:
                    System.out.println("Installation is corrupted : DSCC Registry exists but dsadm is not installed !");
                    break;
                default:
                    System.out.println("Cannot determine status of DSCC Registry because of an unexpected error");
                    break;
            }
        }

        // Details are read only for an existing registry, and only when output is wanted.
        if ((result == 24) && !getBooleanOptionArg("--silent")) {
            try {

                //-- Retrieve server mode

                ServerInfo adsInfo = adsInstall.getSlapxInfo();
                String adsPort;
                String adsListenAddress;
                boolean adsPortIsSecured;
                // A port of "0" is treated as unused. The plain LDAP port is preferred, then the
                // secure one; if both are "0", "?" is shown and no address is printed.
                if (!adsInfo.getPort().equals("0")) {
                    adsPort = adsInfo.getPort();
                    adsListenAddress = adsInfo.getListenAddress();
                    adsPortIsSecured = false;
                    }
                else if (!adsInfo.getSecurePort().equals("0")) {
                    adsPort = adsInfo.getSecurePort();
                    adsListenAddress = adsInfo.getSecureListenAddress();
                    adsPortIsSecured = true;
                }
                else {
                    adsPort = "?";
                    adsListenAddress = null;
                    adsPortIsSecured = false;
                }

                System.out.println("Path of DSCC registry is " + adsInstall.getInstancePath());
                System.out.println("Port of DSCC registry is " + adsPort);
                // Compared as strings against 3998, so a secure-only port or "?" also triggers the
                // custom-port note.
                if (!adsPort.equals(String.valueOf(3998))) {
                    System.out.println("Note: DSCC registry uses a custom port number");
                }

                if (adsPortIsSecured) {
                    System.out.println("Note: DSCC registry is listening on the secure port");
                }

                if (adsListenAddress != null) {
                    System.out.println("Note: DSCC registry is listening on " + adsListenAddress);
                }

                if (!adsInstall.isRunning()) {
                    System.out.println("DSCC registry is not running. You may start it using:");
                    System.out.println("\t " + SlapxCmd.getSlapxPath() + " start " + adsInstall.getInstancePath());
                    }

            } catch (ADSInstallException x) {
                // Error 3 is only explained to the user, and the status stays 24. Any other
                // installer error replaces the result with the code from
                // reportADSInstallException.
                switch (x.getError()) {
                    case 3:
                        System.out.println("Permission to access DSCC registry instance has been denied");
                        System.out.println("You must be root user to perform this operation");
                        break;
                    default:
                        result = reportADSInstallException(x, true);
                        break;
                }
            }
        }

        //-- End

        return result;
    }
    
    public String getHelpDescription() {
        return "Display status of the DSCC registryy";
    }
}
