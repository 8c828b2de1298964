/*
 * Unregisters the DS module from JESMF, but only after checking that there is something to
 * unregister. perform stores the parser and verbose flag, then doPerform lets performSkipping
 * decide whether to skip and asks CmdMfwkStatus for the current state. performUnregister runs only
 * when that status is 24. It checks the agent with a status call, undeploys only if the agent
 * reports started, then unregisters the module. Skipped runs and states with nothing to remove all
 * return 0.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;

import java.io.File;
import java.io.IOException;

/**
 * Unregisters Sun Java(TM) System Directory Server from JESMF.
 *
 * Issues the following commands:
 *
 *   cacaoadm undeploy com.sun.cmm.ds
 *   cacaoadm unregister-module com.sun.cmm.ds.xml
 *
 */
class CmdMfwkUnreg extends CmdMfwkAction {

    public CmdMfwkUnreg() {
        registerBooleanOption("--skip-next", false, true);
    }

    public int perform(ClipParser clipParser,
                       boolean verbose) {
        setClipParser(clipParser);
        // The caller's verbose value is stored as the --verbose option before doPerform runs, so
        // doPerform reads it from the options like any other flag.
        putBooleanOptionArg("--verbose", verbose);
        return doPerform();
    }
    
    public String getName() {
        return "mfwk-unreg";
    }

    protected int doPerform() {
        int result;
        CmdMfwkStatus statusCmd;

        result = performSkipping();
        // 30: command skipped
        if (result == 30) {
            result = 0;
        } else if (result == 0) {
            statusCmd = new CmdMfwkStatus();
            // The status return code picks the branch: 21 and 22 only print a message and count as
            // success, 24 is the only code that leads to unregistering, and any other code is
            // returned unchanged.
            int statusCmdRc = statusCmd.perform(getClipParser(), false, true);
            switch (statusCmdRc) {
            case 21:
                System.out.println("DS is not installed");
                result = 0;
                break;
            case 22:
                System.out.println("DS is not registered in JESMF");
                result = 0;
                break;
            case 24:
                result = performUnregister();
                break;
            default:
                result = statusCmdRc;
                break;
            }
        }
        return result;
    }

    protected int performUnregister() {
	int result;
        IOException iox;
        File mfwkDescFile;

        mfwkDescFile = null;
        iox = null;
        try {
	    int cacaoAdmExitCode;
	    StringBuffer output;

            output = new StringBuffer();
	    System.out.println("Unregistering DS from JESMF...");
            /*
               We use cacao status to check if the command agent is running
               before undeploying
            */
            cacaoAdmExitCode = execCacaoAdm("status", null, output);
            // Undeploy is attempted only when status exited 0 and cacaoIsStarted finds the agent
            // running in the captured output. If the agent is stopped, the code goes straight to
            // unregister-module. A nonzero status exit skips both steps and gives 125.
            if (cacaoAdmExitCode == 0 && cacaoIsStarted(output)) {
                cacaoAdmExitCode = execCacaoAdm("undeploy", "com.sun.cmm.ds");
            }
            if (cacaoAdmExitCode == 0) {
		cacaoAdmExitCode = execCacaoAdm("unregister-module",
						"com.sun.cmm.ds.xml");
            }
	    if (cacaoAdmExitCode == 0) {
		result = 0;
	    } else {
		result = 125;
	    }
	} catch (IOException e) {
            // The exception is kept so that its message, and in verbose mode its stack trace, are
            // printed after the general failure line.
            iox = e;
            result = 125;
	}
	if (result == 0) {
	    System.out.println("DS has been successfully unregistered from JESMF.");
	} else {
            System.err.println("Failed to unregister DS from JESMF.");
            if (iox != null) {
		if (iox.getMessage() != null) {
                    System.err.println("Unexpected error : " 
                                       + iox.getMessage());
		}
                if (isVerboseOn()) {
                    iox.printStackTrace();
                }
            }
	}
	return result;
    }

    public String getHelpDescription() {
        return "Unregister DS from JESMF";
    }
}
