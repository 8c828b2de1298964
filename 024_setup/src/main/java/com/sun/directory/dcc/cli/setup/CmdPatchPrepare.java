/*
 * Prepares an installation for patching and records what it undid so complete-patch can reverse
 * it. doPerform first gathers state. An existing report triggers a re-run prompt, the agent status
 * decides whether to unregister, and the WAR file's presence decides whether to delete it. Output
 * from list-running-instances fills the lists of DS and DPS instances to stop and of PIDs to set
 * aside. After one confirmation it unregisters, unconfigures ZIP installs, deletes the WAR and
 * stops instances, and it writes the report last. Every step is gated on result being 0; 10 means
 * the user declined and 125 means failure, so complete-patch cannot run after a cancelled or
 * failed prepare.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;
import com.sun.directory.common.slapx.DpxCmd;
import com.sun.directory.common.slapx.SlapxCmd;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

class CmdPatchPrepare extends CmdPatchAction {

    // sub-commands used by this one
    CmdCacaoStatus  _cacaoStatus;
    /**
     * Subcommands built once in the constructor: _cacaoStatus only inspects, while _cacaoUnreg and
     * _warDelete make the changes that complete-patch later reverses.
     */
    CmdCacaoUnreg   _cacaoUnreg;
    CmdWarDelete    _warDelete;


    public CmdPatchPrepare() {
        // other commands to be called
        _cacaoStatus = new CmdCacaoStatus();
        _cacaoUnreg = new CmdCacaoUnreg();
        _warDelete = new CmdWarDelete();
    }

    public String getName() {
        return "prepare-patch";
    }

    protected int doPerform() {
        ClipParser clipParser;
        boolean verbose;
        boolean noInter;
        PatchPrepareReport report;
        int result;
        File reportFile;
        String comment;

        clipParser = getClipParser();
        verbose = getBooleanOptionArg("--verbose");
        noInter = getBooleanOptionArg("--no-inter");
        report = new PatchPrepareReport();

        // Has the command already been called?
        result = 0;
        reportFile = new File(getPatchPrepareReportPath());
        // A leftover report means an earlier cycle was not completed. The user must confirm a
        // re-run, and an answer of no gives 10.
        if (reportFile.exists()) {
            try {
                if (!askForReRunConfirmation()) {
                    result = 10;
                }
            } catch (IOException x) {
                result = 125;
            }
        }
        // Check we have writing permission for later on
        if (result == 0 && reportFile.exists()) {
            if (!reportFile.canWrite()) {
                System.out.println("Permission to write " + reportFile
                                   + " has been denied");
                System.out.println("You probably don't have access permissions to this installation.");
                result = 125;
            }
        }

        // check DSCC agent registration
        if (result == 0) {
            System.out.println("Checking DSCC Agent status...");
            // Only status codes 24 and 22 are accepted. Code 24 sets the flag that makes this
            // command unregister and complete-patch re-register, and 22 clears it. Any other code
            // becomes 125. result is reused, so the accepted codes must be reset to 0 here.
            result = _cacaoStatus.perform(clipParser, verbose, true);
            switch (result) {
            case 24:
                report.setDidUnregisterNquick(true);
                result = 0;
                break;
            case 22:
                report.setDidUnregisterNquick(false);
                result = 0;
                break;
            default:
                // any other status is a failure
                result = 125;
                break;
            }
        }

        // check WAR file
        if (result == 0) {
            System.out.println("Checking DSCC WAR file existence...");
            File warFile = new File(_warDelete.getDefaultWarPath());
            // The flag records whether the default WAR exists, so deletion here and re-creation in
            // complete-patch happen only when there was a file.
            report.setDidDeleteWarFile(warFile.exists());
        }

        // list running DS
        if (result == 0) {
            result = performListRunningDS(report);
        }

        // list running DPS
        if (result == 0) {
            result = performListRunningDPS(report);
        }
        // Ask for confirmation
        try {
            // The prompt runs only if every check passed. An IOException while reading the answer
            // gives 125, and declining gives 10, which stops all later steps.
            if (result == 0 && !askForConfirmation(report)) {
                result = 10;
            }
        } catch (IOException x) {
            result = 125;
        }
        if (result == 0) {
            System.out.println("***");
        }

        // Unregister from Cacao
        if (result == 0) {
            if (report.getDidUnregisterNquick()) {
                result = _cacaoUnreg.perform(clipParser, verbose);
                System.out.println("***");
            }
        }

        // Unconfig cacao in ZIP  installations
        if (result == 0) {
            // This runs only for ZIP installs whose configured-marker path exists. Unlike the
            // other actions, it is not recorded in the report.
            if (isZipInstall()) {
                if (isFilePresent(CmdCacaoStatus.getCacaoConfiguredPath(), isVerboseOn())) {
                    result = _cacaoUnreg.performUnconfigure();
                    System.out.println("***");
                }
            }
        }

        // Delete the WAR file
        if (result == 0) {
            if (report.getDidDeleteWarFile()) {
                result = _warDelete.perform(clipParser, verbose);
                System.out.println("***");
            }
        }

        // Stop DS if necessary
        if (result == 0) {
            // Instances are stopped one at a time. performStopDS returns 0 for any exit code, so
            // only an IOException ends the loop early.
            Iterator it = report.getStoppedDSList().iterator();
            while (it.hasNext() && result == 0) {
                String ipath = (String)it.next();
                result = performStopDS(ipath);
                System.out.println("***");
            }
        }

        // Stop DPS if necessary
        if (result == 0) {
            Iterator it = report.getStoppedDPSList().iterator();
            while (it.hasNext() && result == 0) {
                String ipath = (String)it.next();
                result = performStopDPS(ipath);
                System.out.println("***");
            }
        }

        // Write report
        if (result == 0) {
            try {
                // For a command name of "setup", the stored comment reads: Created by 'setup
                // prepare-patch'.
                comment = "Created by '"
                        + clipParser.getCommandName() + " " + getName() + "'";
                report.writeToFile(getPatchPrepareReportPath(), comment);
            } catch (IOException x) {
                System.out.println("Failed to write " + getPatchPrepareReportPath());
                System.out.println("Error message: " + x.getLocalizedMessage());
                System.out.println("Check file system and access permissions");
                result = 125;
            }
        }

        if (result == 0) {
            // Next-step instructions are shown only when no PIDs were set aside. Otherwise only a
            // blank line is printed, since those processes were listed in the confirmation warning
            // as needing a manual stop.
            if (report.getIgnoredDSPidList().size()
                + report.getIgnoredDPSPidList().size() == 0) {
                System.out.println("You can now safely patch your installation.");
                System.out.println("Once the patch is applied, run the following command:");
                System.out.println("\t"
                                   + clipParser.getCommandName()
                                   + " complete-patch");
            } else {
                System.out.println();
            }
        }

        return result;
    }

    public String getHelpDescription() {
        return "Performs actions required before applying patch";
    }

    protected String getOptionHelpDescription(String optionName) {
        String result;

        if (optionName.equals("--norestart")) {
            result = "Leaves Sun Java(TM) Web Console stopped";
        } else {
            // call super
            result = super.getOptionHelpDescription(optionName);
        }
        return result;
    }

    /**
     * Runs list-running-instances with "=" as separator and passes the output to
     * RunningInstanceInfo. Its instance paths are appended to the stop list and its unknown PIDs
     * to the ignored list. A nonzero exit adds nothing and still returns 0; only an IOException
     * gives 125.
     */
    private int performListRunningDS(PatchPrepareReport report) {
        int exitCode;
        int result;

        try {
            String[] cmdArray = new String[] {
                SlapxCmd.getSlapxPath(),
                "list-running-instances",
                "--separator", "="
            };
            StringBuffer output = new StringBuffer();
            System.out.println("Checking for running DS instances...");
            exitCode = execCmd(cmdArray, output);
            if (exitCode == 0) {
                RunningInstanceInfo rif;
                rif = new RunningInstanceInfo(output.toString());
                report.getStoppedDSList().addAll(rif.getInstanceList());
                report.getIgnoredDSPidList().addAll(rif.getUnknownPidList());
            }
            result = 0;
        } catch (IOException x) {
            result = 125;
        }
        return result;
    }

    /**
     * Same as performListRunningDS, but for DPS, using DpxCmd's path and the report's DPS lists.
     */
    private int performListRunningDPS(PatchPrepareReport report) {
        int exitCode;
        int result;

        try {
            String[] cmdArray = new String[] {
                DpxCmd.getDpxPath(),
                "list-running-instances",
                "--separator", "="
            };
            StringBuffer output = new StringBuffer();
            System.out.println("Checking for running DPS instances...");
            exitCode = execCmd(cmdArray, output);
            if (exitCode == 0) {
                RunningInstanceInfo rif;
                rif = new RunningInstanceInfo(output.toString());
                report.getStoppedDPSList().addAll(rif.getInstanceList());
                report.getIgnoredDPSPidList().addAll(rif.getUnknownPidList());
            }
            result = 0;
        } catch (IOException x) {
            result = 125;
        }
        return result;
    }

    /**
     * Any exit code of the stop command yields 0; only an IOException gives 125.
     */
    private int performStopDS(String ipath) {
        int result;
        int exitCode;

        try {
            System.out.println("Stopping " + ipath + " ...");
            exitCode = execCmd(SlapxCmd.getSlapxPath(),
                               "stop",
                               ipath,
                               new StringBuffer());
            if (exitCode != 0) {
                if (exitCode == 220) {
                    System.out.println("Start failed. Retry to start manually to get details.");
                }
            }
            result = 0;
        } catch (IOException x) {
            result = 125;
        }
        return result;
    }

    private int performStopDPS(String ipath) {
        int result;
        int exitCode;

        try {
            System.out.println("Stopping " + ipath + " ...");
            exitCode = execCmd(DpxCmd.getDpxPath(),
                               "stop",
                               ipath,
                               new StringBuffer());
            if (exitCode != 0) {
                if (exitCode == 220) {
                    System.out.println("Start failed. Retry to start manually to get details.");
                }
            }
            result = 0;
        } catch (IOException x) {
            result = 125;
        }
        return result;
    }

    /**
     * With --no-inter this returns true without asking, so non-interactive runs always redo the
     * prepare step.
     */
    boolean askForReRunConfirmation() throws IOException {
        boolean result;

        if (getBooleanOptionArg("--no-inter")) {
            result = true;
        } else {
            System.out.println(getName() + " has already been called.");
            result = askYesOrNo("Do you really want to run it again ? [y/n] ");
        }
        return result;
    }

    /**
     * Counts pending items: one each for unregistering and WAR deletion, plus one per instance to
     * stop and per ignored PID. A count of 0, or --no-inter, proceeds without asking. Example:
     * unregister pending, no WAR, two DS instances and one ignored DPS PID give a count of 4. The
     * prompt then lists cacao-unreg, two stop lines and the DPS warning.
     */
    boolean askForConfirmation(PatchPrepareReport report) throws IOException {
        String cmdName;
        int count;
        boolean result;

        cmdName = getClipParser().getCommandName();
        if (getBooleanOptionArg("--no-inter")) {
            result = true;
        } else {
            count = 0;
            if (report.getDidUnregisterNquick()) {
                count++;
            }
            if (report.getDidDeleteWarFile()) {
                count++;
            }
            count += report.getStoppedDSList().size();
            count += report.getStoppedDPSList().size();
            count += report.getIgnoredDSPidList().size();
            count += report.getIgnoredDPSPidList().size();
            if (count == 0) {
                result = true;
            } else {
                System.out.println("This command will run:");
                if (report.getDidUnregisterNquick()) {
                    System.out.println("\t" + cmdName + " cacao-unreg");
                }
                if (report.getDidDeleteWarFile()) {
                    System.out.println("\t" + cmdName + " war-file-delete");
                }
                Iterator it;
                it = report.getStoppedDSList().iterator();
                while (it.hasNext()) {
                    String ipath = (String)it.next();
                    // The listing shows the tool name from getSlapxName, while performStopDS runs
                    // the full path from getSlapxPath.
                    System.out.println("\t" 
                                       + SlapxCmd.getSlapxName() 
                                       + " stop " 
                                       + ipath);
                }
                it = report.getStoppedDPSList().iterator();
                while (it.hasNext()) {
                    String ipath = (String)it.next();
                    System.out.println("\t" 
                                       + DpxCmd.getDpxName() 
                                       + " stop " 
                                       + ipath);
                }
                // Ignored PIDs add to count, so the warning is shown even when they are the only
                // finding.
                if (report.getIgnoredDSPidList().size() >= 1) {
                    System.out.println("WARNING : you will have to stop the following DS processes manually:");
                    it = report.getIgnoredDSPidList().iterator();
                    while (it.hasNext()) {
                        System.out.println("\t" + it.next());
                    }
                }
                if (report.getIgnoredDPSPidList().size() >= 1) {
                    System.out.println("WARNING : you will have to stop the following DPS processes manually:");
                    it = report.getIgnoredDPSPidList().iterator();
                    while (it.hasNext()) {
                        System.out.println("\t" + it.next());
                    }
                }
                result = askYesOrNo("Do you really want to continue ? [y/n] ");
            }
        }
        return result;
    }
}
