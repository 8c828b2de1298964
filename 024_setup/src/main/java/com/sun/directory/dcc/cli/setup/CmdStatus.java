/*
 * Prints the agent registration status and then CmdAdsStatus's report, separated by "***" lines.
 * Both subcommands always run, their return codes are ignored, and the command always returns 0.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;

class CmdStatus extends CmdBase {

    CmdCacaoStatus _cacaoStatus;
    CmdAdsStatus _adsStatus;

    public CmdStatus() {
        _cacaoStatus = new CmdCacaoStatus();
        _adsStatus = new CmdAdsStatus();
    }
    
    public String getName() {
        return "status";
    }

    protected int doPerform() {
        ClipParser clipParser;
        boolean verbose;

        clipParser = getClipParser();
        verbose = getBooleanOptionArg("--verbose");

        System.out.println("***");
        _cacaoStatus.perform(clipParser, verbose, false);
        System.out.println("***");
        _adsStatus.perform(clipParser, verbose, false);
        System.out.println("***");

        return 0;
    }
    
    public String getHelpDescription() { 
        return "Displays status of DSCC registration and initialization"; 
    }
}
