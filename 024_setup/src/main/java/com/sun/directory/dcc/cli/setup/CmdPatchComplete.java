/*
 * Finishes the patch cycle that prepare-patch started, and refuses to run unless that command's
 * report file exists. It reads the file into a PatchPrepareReport and redoes only what the report
 * says was undone: re-registration through CmdCacaoReg and WAR re-creation through CmdWarCreate.
 * It then lists the DS and DPS instances that were stopped. Every step runs only while result is
 * still 0, so the first failure skips all later steps. The report is deleted only on full success,
 * so a failed run can be repeated.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;
import com.sun.directory.common.slapx.DpxCmd;
import com.sun.directory.common.slapx.SlapxCmd;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

class CmdPatchComplete extends CmdPatchAction {

    // sub-commands used by this one
    CmdCacaoReg     _cacaoReg;
    /**
     * Subcommands built once in the constructor; doPerform calls each one only when the report
     * flags the step it reverses.
     */
    CmdWarCreate    _warCreate;


    public CmdPatchComplete() {

        // other commands to be called
        _cacaoReg = new CmdCacaoReg();
        _warCreate = new CmdWarCreate();

        registerBooleanOption("--norestart", false);
        // With this alias, -t and --norestart set the same value, which doPerform reads as
        // noRestart.
        registerAliasOption("-t", "--norestart");
    }

    public String getName() {
        return "complete-patch";
    }

    public boolean isHidden() {
        return false;
    }

    protected int doPerform() {
        ClipParser clipParser;
        boolean verbose;
        boolean noInter;
        boolean noRestart;
        int result;
        PatchPrepareReport report;
        File reportFile;

        clipParser = getClipParser();
        verbose = getBooleanOptionArg("--verbose");
        noInter = getBooleanOptionArg("--no-inter");
        noRestart = getBooleanOptionArg("--norestart");
        String pwdFilePath = getRegularOptionArg("--pwd-file");
        report = null;

        // Check that patch prepare has been called
        reportFile = new File(getPatchPrepareReportPath());
        // The report file is the only sign that prepare-patch ran. Without it the command returns
        // 125 before changing anything.
        if (reportFile.exists()) {
            result = 0;
        } else {
            System.out.println("Run prepare-patch subcommand first.");
            result = 125;
        }

        // Load patch prepare report
        if (result == 0) {
            report = new PatchPrepareReport();
            try {
                report.readFromFile(getPatchPrepareReportPath());
            } catch (IOException x) {
                System.out.println("Failed to read " + getPatchPrepareReportPath());
                System.out.println("Error message: " + x.getLocalizedMessage());
                System.out.println("Check file system and access permissions");
                result = 125;
            }
        }

        // Re-register with Cacao
        if (result == 0) {
            // Re-registration happens only if prepare-patch recorded that it unregistered.
            // noRestart is passed on, so re-registration can also leave things stopped.
            if (report.getDidUnregisterNquick()) {
                System.out.println("***");
                result = _cacaoReg.perform(clipParser, verbose, noRestart, true);
            }
        }

        // Re-create WAR files?
        if (result == 0) {
            if (report.getDidDeleteWarFile()) {
                System.out.println("***");
                // Runs only when prepare-patch found, and deleted, an existing WAR file.
                result = _warCreate.perform(clipParser, verbose, true);
            }
        }

        // Tell how to restart the stopped DS instances
        if (result == 0) {
            Iterator it = report.getStoppedDSList().iterator();
            // The heading appears only when there is at least one instance and start commands will
            // follow. With --norestart, each instance is instead reported as left stopped.
            if (it.hasNext() && !noRestart) {
                System.out.println("You can now restart your Directory Server instances:");
            }
            while (it.hasNext() && result == 0) {
                String ipath = (String)it.next();
                if (noRestart) {
                    System.out.println("***");
                    System.out.println(ipath + " left stopped");
                } else {
                    // Nothing is started here; only the command is printed. For an instance path
                    // /inst, the line is a tab, the path from SlapxCmd.getSlapxPath(), " start "
                    // and /inst.
                    System.out.println("\t"
                                       + SlapxCmd.getSlapxPath()
                                       + " start "
                                       + ipath);
                }
            }
        }

        // Tell how to restart the stopped DPS instances
        if (result == 0) {
            Iterator it = report.getStoppedDPSList().iterator();
            if (it.hasNext() && !noRestart) {
                System.out.println("You can now restart your Directory Proxy Server instances:");
            }
            while (it.hasNext() && result == 0) {
                String ipath = (String)it.next();
                if (noRestart) {
                    System.out.println("***");
                    System.out.println(ipath + " left stopped");
                } else {
                    System.out.println("\t"
                                       + DpxCmd.getDpxPath()
                                       + " start "
                                       + ipath);
                }
            }
        }
        // Printed whatever the result, as a closing separator.
        System.out.println("***");

        // Cleanup
        if (result == 0) {
            if (isVerboseOn()) {
                System.out.println("## Removing " + reportFile);
            }
            // A failed delete is reported but does not change result, so the command still returns
            // 0. A later prepare-patch would then find the file and ask whether to run again.
            if (!reportFile.delete()) {
                System.out.println("Failed to remove " + reportFile.getPath());
                System.out.println("Tried to remove it manually...");
            }
        }

        return result;
    }

    public String getHelpDescription() {
        return "Performs actions required after applying a patch";
    }

    protected String getOptionHelpDescription(String optionName) {
        String result;

        if (optionName.equals("--norestart")) {
            result = "Leaves server instances and Cacao stopped";
        } else {
            // call super
            result = super.getOptionHelpDescription(optionName);
        }
        return result;
    }

    private int performStartDS(String ipath) {
        int result;
        int exitCode;

        try {
            System.out.println("Starting " + ipath + " ...");
            exitCode = execCmd(SlapxCmd.getSlapxPath(),
                               "start",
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

    private int performStartDPS(String ipath) {
        int result;
        int exitCode;

        try {
            System.out.println("Starting " + ipath + " ...");
            exitCode = execCmd(DpxCmd.getDpxPath(),
                               "start",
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
}
