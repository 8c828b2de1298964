/*
 * Registers the application with the web console. perform stores the flags, and doPerform runs
 * CmdConsoleStatus silently. Only status 22 or 23 leads to registration, 21 and 24 print a note
 * and return 0, and any other code is passed through. performRegister is a chain where each step
 * runs only while the result is still 0: file check, console stop, a snapshot of smreg list -a and
 * -l, the parent folder for ADS, then the application, the global jars, the private jars and the
 * properties, and finally the restart.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;

import java.io.File;
import java.io.IOException;

class CmdConsoleReg extends CmdConsoleAction
{
    public CmdConsoleReg()
    {
        // -t is an alias for --norestart, which performLockhartStart reads.
        registerBooleanOption("--norestart", false);
        registerAliasOption("-t", "--norestart");
    }

    public int perform(ClipParser p, boolean verbose, boolean noInter,
                                                  boolean noRestart)
    {
        int result = 0;
        setClipParser(p);
        putBooleanOptionArg("--verbose", verbose);
        putBooleanOptionArg("--no-inter", noInter);
        putBooleanOptionArg("--norestart", noRestart);
        result = doPerform();
        return result;
    }

    public String getName()
    {
        return "console-reg";
    }

    public boolean isHidden()
    {
        return true;
    }

    protected int doPerform()
    {
        int result = 0;
        CmdConsoleStatus statusCmd = new CmdConsoleStatus();
        statusCmd = new CmdConsoleStatus();
        // Status runs silent, so only this command's own messages appear.
        int statusResult = statusCmd.perform(getClipParser(), false, true);
        switch (statusResult)
        {
        case 21:
            System.out.println("DSCC Application cannot be registered because it is not installed");
            result = 0;
            break;
        case 22:
        // Both 22 and 23 register. Items already present in the smreg listings are skipped, so a
        // partial registration gets completed.
        case 23:
            result = performRegister();
            break;
        case 24:
            System.out.println("DSCC Application is already registered");
            result = 0;
            break;
        default:
            result = statusResult;
            break;
        }
        return result;
    }

    protected int performRegister()
    {
        int result;
        StringBuffer listAppOutput = new StringBuffer();
        StringBuffer listLibOutput = new StringBuffer();
        System.out.println("Registering DSCC Application in Sun Java(TM) Web Console");
        //
        // Check if all required files are present
        //
        result = 0;
        if (result == 0)
        {
            result = performCheckInstallation(true);
        }
        if (result == 0
            && getBooleanOptionArg("--all"))
        {
            // --all only produces this notice and does not change the result.
            System.out.println("Option --all is obsolete. All UI elements are now displayed by default.");
        }

        // ----------------------------------------------------------------------
        // Stop Lockhart before calling smreg
        // ----------------------------------------------------------------------
        if (result == 0)
        {
            // A declined prompt returns 10 and nothing is registered.
            result = performLockhartStop();
        }
        //
        // smreg list
        //
        if (result == 0)
        {
            try
            {
                // Both listings are taken once, before anything is added, and decide below what to
                // skip. -l runs only if -a succeeded.
                int smRegExitCode = execSmReg("list", "-a", listAppOutput);
                if (smRegExitCode == 0)
                {
                    smRegExitCode = execSmReg("list", "-l", listLibOutput);
                }
                if (smRegExitCode != 0)
                {
                   result = 125;
                }
            }
            catch (IOException x)
            {
                // No message of its own here. The final "failed" line reports it.
                result = 125;
            }
        }
        //
        // register the DSCC application
        //
        if (result == 0)
        {
            System.out.println("Registration is on-going. Please wait...");
        }
        // Create the parent folder for ADS.
        if (result == 0)
        {
            result = performCreateParentFolderForADS();
        }

        if (result == 0)
        {
            // The application is added only when its module id is absent from the list -a output.
            if (! isAppDisplayed(listAppOutput, false))
            {
                String[] args = new String[] {
                                                getSmRegPath(),
                                                "add",
                                                "-a",
                                                getAppPath(),
                                             };
                result = performExec(args);
            }
        }
        //
        // register global jars
        //
        if (result == 0)
        {
            String[] jarFiles = getArgListForSmReg(true);
            // The loop condition checks result, so the first failed add stops the remaining jars.
            for (int i = 0; i < jarFiles.length && result == 0; i++)
            {
                File jarFile = new File(jarFiles[i]);
                String moduleId = getModuleId();
                // A jar counts as registered by file name and module id alone, so the same name at
                // another path is not added again.
                if (! isJarDisplayed(jarFile.getName(), moduleId, listLibOutput, isVerboseOn()))
                {
                    String[] args = new String[] {
                                                    getSmRegPath(),
                                                    "add",
                                                    "-l",
                                                    "-s",
                                                    moduleId,
                                                    jarFile.getPath(),
                                                 };
                    result = performExec(args);
                }
            }
        }
        //
        // register private jars
        //
        if (result == 0)
        {
            String[] jarFiles = getArgListForSmReg(false);
            for (int i = 0; i < jarFiles.length && result == 0; i++)
            {
                File jarFile = new File(jarFiles[i]);
                if (! isJarDisplayed(jarFile.getName(), getModuleId(), listLibOutput, isVerboseOn()))
                {
                    String[] args = new String[] {
                                                    getSmRegPath(),
                                                    "add",
                                                    "-l",
                                                    "-s",
                                                    getModuleId(),
                                                    jarFile.getPath(),
                                                 };
                    result = performExec(args);
                }
            }
        }
        //
        // register Java properties
        //
        if (result == 0)
        {
            String[] propValues = getPropListForSmReg();
            // i + 1 < length stops before a key without a value. Each pair becomes one "-p
            // key=value" call, for example "sun.directory.dcc7.path.var=" followed by
            // getVarPath().
            for (int i = 0; i + 1 < propValues.length && result == 0; i += 2)
            {
                String[] args = new String[] {
                                                getSmRegPath(),
                                                "add",
                                                "-p",
                                                propValues[i] + "=" + propValues[i+1],
                                             };
                result = performExec(args);
            }
        }
        if (result == 0)
        {
            System.out.println("DSCC is registered in Sun Java(TM) Web Console");
        }
        else
        {
            System.out.println("Registration of DSCC failed");
        }
        // Restart runs only after success. On failure a console stopped earlier stays stopped.
        if (result == 0)
        {
            result = performLockhartStart();
        }
        return result;
    }

    public String getHelpDescription()
    {
        return "Register DSCC in Sun Java(TM) Web Console";
    }

}
