/*
 * Implements the ads-delete command. Unless performSkipping ends it early, it runs a silent status
 * check and deletes the registry only when status 24 shows that it exists. Deletion needs a yes/no
 * confirmation unless --no-inter is set, and installer or I/O failures become exit codes.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;
import com.sun.directory.dcc.ads.ADSInstall;
import com.sun.directory.dcc.ads.ADSInstallException;

import java.io.IOException;

class CmdAdsDelete extends CmdAdsAction {

    public CmdAdsDelete() {
        registerBooleanOption("--skip-next", false, true);
    }

    //-------------
    // Public methods
    //-------------

    public int perform(ClipParser clipParser, boolean verbose, boolean noInter) {
        setClipParser(clipParser);
        putBooleanOptionArg("--verbose", verbose);
        putBooleanOptionArg("--no-inter", noInter);
        return doPerform();
    }

    public String getName() {
        return "ads-delete";
    }

    //-------------
    // Protected methods
    //-------------

   @Override protected int doPerform() {
        int result;
        CmdAdsStatus statusCmd = new CmdAdsStatus();


        // A 30 from performSkipping is mapped to success and nothing else runs. Any other non-zero
        // code is returned as is, without checking the status.
        result = performSkipping();
        if (result == 30) {
            result = 0;
        }
        else if (result == 0) {
            statusCmd = new CmdAdsStatus();
            int statusResult = statusCmd.perform(getClipParser(), false, true);

            switch (statusResult) {
                // Both 22 (slapx present, no registry) and 21 (no slapx either) leave nothing to
                // delete, so the command succeeds with 0.
                case 22:
                case 21:
                    System.out.println("DSCC Registry has not been created yet");
                    result = 0;
                    break;

                // Only an existing registry with slapx present is deleted; other codes such as 20
                // are returned unchanged.
                case 24:
                    result = performDelete();
                    break;

                default:
                    result = statusResult;
                    break;
            }
        }
        return result;
    }

    protected int performDelete() {
        boolean confirmed = false;
        int result;
        ADSInstall adsInstall = ADSInstall.getInstance();
        try {
            System.out.println("Deleting DSCC Registry...");
            // The start message is printed before confirmation. Declining returns 10 and leaves
            // the registry untouched.
            if (askForConfirmation()) {
                adsInstall.delete();
                System.out.println("DSCC Registry has been deleted successfully");
                result = 0;
            }
            else {
                result = 10;
            }
        } catch (ADSInstallException x) {
            result = reportADSInstallException(x, false);
        } catch (IOException x) {
            System.err.println("Unexpected I/O error");
            System.err.println("Deletion of DSCC Registry has failed");
            x.printStackTrace();
            result = 125;
        }
        return result;
    }
    
    public String getHelpDescription() {
        return "Delete the DSCC Registry";
    }

    //-------------
    // Package methods
    //-------------

    boolean askForConfirmation()
            throws IOException  {
        boolean result;
        // --no-inter counts as consent, so deletion goes ahead without a prompt.
        if (getBooleanOptionArg("--no-inter")) {

            //-- Non interactive mode

            result = true;
        }
        else {
            System.out.println("All server registrations will be definitively erased.");
            System.out.println("Existing server instances will not be modified.");
            result = askYesOrNo("Do you really want to delete the DSCC Registry ? [y/n]");
        }

        return result;
    }
}
