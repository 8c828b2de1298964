/*
 * Unregisters the agent module from the container run by the admin tool. performSkipping runs
 * first: 30 from it counts as success with no work, 0 goes on, and any other value is returned as
 * is. It then runs CmdCacaoStatus silently. Status 24 leads to undeploy and unregister-module,
 * plus a container stop on ZIP installs when the container was running. Not-installed (21) and
 * not-registered (22) are reported and count as success, and any other status code is returned
 * unchanged. performUnconfigure separately runs prepare-uninstall and removes the configured
 * marker file.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;

import java.io.File;
import java.io.IOException;

class CmdCacaoUnreg extends CmdCacaoAction
{
    public CmdCacaoUnreg()
    {
        // Registers the --skip-next boolean option, default false, so the parser accepts it for
        // this command.
        registerBooleanOption("--skip-next", false, true);
    }

    public int perform(ClipParser p, boolean verbose)
    {
        int result = 0;
        setClipParser(p);
        // Only --verbose is stored. --silent is never put for this command.
        putBooleanOptionArg("--verbose", verbose);
        result = doPerform();
        return result;
    }

    public String getName()
    {
        return "cacao-unreg";
    }

    protected int doPerform()
    {
        int result = 0;
        CmdCacaoStatus statusCmd = new CmdCacaoStatus();

        result = performSkipping();
        // 30 from performSkipping becomes 0, so the caller sees success while no status check or
        // unregistration happens.
        if (result == 30)
        {
            result = 0;
        }
        else if (result == 0)
        {
            statusCmd = new CmdCacaoStatus();
            // The status command runs silent, so it prints nothing. This command prints its own
            // text for 21 and 22.
            int statusResult = statusCmd.perform(getClipParser(), false, true);
            switch (statusResult)
            {
            case 21:
                System.out.println("DSCC Agent is not installed");
                result = 0;
                break;
            case 22:
                System.out.println("DSCC Agent is not registered");
                result = 0;
                break;
            case 24:
                result = performUnregisterAndUnconfigure();
                break;

            // Codes such as 20, 25 and 125 pass back unchanged as this command's result.
            default:
                result = statusResult;
                break;
            }
        }
        return result;
    }

    protected int performUnregisterAndUnconfigure()
    {
        int result = 0;
        result = performUnregister();
        return result;
    }

    /**
     * Runs prepare-uninstall, then deletes the configured marker file if it exists. A marker that
     * is already absent is not an error. Any nonzero exit, or a failed delete (forced to 1),
     * becomes 125.
     */
    protected int performUnconfigure()
    {
        int result = 0;
        try
        {
            System.out.println("Unconfiguring Cacao...");
            //
            // prepare-uninstall
            //
            int cacaoAdmExitCode = execCacaoAdm("prepare-uninstall", null);
            if (cacaoAdmExitCode == 0)
            {
                File f = new File(getCacaoConfiguredPath());
                if (f.exists())
                {
                    if (isVerboseOn())
                    {
                        System.out.println("## Removing " + f);
                    }
                    if (! f.delete())
                    {
                        System.out.println("Failed to remove " + f.getPath());
                        // Forcing a nonzero code lets the single check below turn a failed delete
                        // into 125.
                        cacaoAdmExitCode = 1;
                    }
                }
            }
            if (cacaoAdmExitCode == 0)
            {
                result = 0;
            }
            else
            {
                result = 125;
            }
        }
        catch (IOException e)
        {
            // getMessage can be null, hence the fallback text without a message.
            if (e.getMessage() != null)
            {
                System.err.println("Unexpected error : " + e.getMessage());
            }
            else
            {
                System.err.println("Unexpected error");
            }
            if (isVerboseOn())
            {
                e.printStackTrace();
            }
            result = 125;
        }

        if (result == 0)
        {
            System.out.println("Cacao has been successfully unconfigured.");
        }
        else
        {
            System.err.println("Failed to unconfigure Cacao.");
        }
        return result;
    }

    protected int performUnregister()
    {
        int result = 0;
        try
        {
            StringBuffer statusOutput = new StringBuffer();
            System.out.println("Unregistering DSCC Agent from Cacao...");
            //
            // status
            //
            int cacaoAdmExitCode = execCacaoAdm("status", null, statusOutput);
            //
            // undeploy com.sun.directory.dscc7
            //
            if (cacaoAdmExitCode == 0
                && cacaoIsStarted(statusOutput))
            {
                cacaoAdmExitCode = execCacaoAdm("undeploy", "com.sun.directory.dscc7");
            }
            //
            // unregister-module com.sun.directory.dscc7.xml
            //
            if (cacaoAdmExitCode == 0)
            {
                cacaoAdmExitCode = execCacaoAdm("unregister-module",
                                                "com.sun.directory.dscc7.xml");
            }
            //
            // stop (ZIP install only, if Cacao is running)
            //
            if (cacaoAdmExitCode == 0
                 && isZipInstall()
                 && cacaoIsStarted(statusOutput))
            {
                System.out.println("Stopping Cacao...");
                cacaoAdmExitCode = execCacaoAdm("stop", null);
            }
            // The actual nonzero exit code is discarded. Any failure becomes 125.
            if (cacaoAdmExitCode == 0)
            {
                result = 0;
            }
            else
            {
                result = 125;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = 125;
        }
        if (result != 0)
        {
            System.err.println("Failed to unregister DSCC Agent from Cacao");
        }
        return result;
    }

    public String getHelpDescription()
    {
        return "Unregister DSCC agent from Cacao";
    }

}
