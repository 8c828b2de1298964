/*
 * Checks that the slapx executable exists before registry commands run, returning 0 when it is
 * found and 125 with an incomplete-installation message when it is missing.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.common.slapx.SlapxCmd;

abstract class CmdAdsAction extends CmdBase {

    public CmdAdsAction() {
    }

    //-------------
    // Protected methods
    //-------------

    /*package*/ int performCheckSlapxIsAvailable() {
        int result;

        //-- Make sure slapx is installed

        if (fileIsMissing(SlapxCmd.getSlapxPath())) {
            result = 125;
            System.out.println("Sofware installation is probably incomplete or corrupted");
        }
        else {
            result = 0;
        }
        return result;
    }
 }
