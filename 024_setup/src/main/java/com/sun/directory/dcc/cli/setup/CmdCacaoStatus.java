/*
 * Reports whether the agent module is installed and registered with the container run by the admin
 * tool at getCacaoAdmPath(), and returns a status code that other commands switch on. perform
 * stores the parser and the --silent and --verbose flags, and doPerform reads them back through
 * getBooleanOptionArg and isVerboseOn, so those puts must come first. doPerform checks files on
 * disk, then asks the admin tool with list-modules -r and maps the outcome to 20, 21, 22, 24, 25
 * or 125. Unless silent it prints a message for that code, and for 24 it runs further admin
 * queries to print hints. CmdCacaoUnreg calls it with silent set to learn the state without
 * output.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;

import java.io.IOException;

class CmdCacaoStatus extends CmdCacaoAction
{
    public CmdCacaoStatus()
    {
    }

    public int perform(ClipParser p, boolean verbose, boolean silent)
    {
        int result = 0;
        setClipParser(p);
        putBooleanOptionArg("--silent", silent);
        // Verbose is forced off when silent is set, so verbose=true, silent=true stores --verbose
        // false.
        putBooleanOptionArg("--verbose", (verbose && ! silent));
        result = doPerform();
        return result;
    }

    public String getName()
    {
        return "cacao-status";
    }

    //
    //  Checks presence of : cacaoadm, the nquick module jar, cacao_configured
    //                       (ZIP install only), dcc Cacao module
    //  Determine return code according to required rules.
    //
    protected int doPerform()
    {
        int result = 0;
        // Both presence checks always run, so in verbose mode each file is reported even when the
        // first one is missing.
        boolean cacaoAdmIsPresent = isFilePresent(getCacaoAdmPath(), isVerboseOn());
        boolean nquickModuleIsPresent = isFilePresent(getNquickModuleJarPath(), isVerboseOn());
        // Both files present leads on to the admin tool query. Module jar present without the
        // admin tool gives 20 (corrupted). A missing module jar gives 21 whether or not the admin
        // tool exists.
        if (cacaoAdmIsPresent && nquickModuleIsPresent)
        {
            boolean configuredIsPresent;
            // Only ZIP installs need the configured marker file. Other installs treat it as
            // present and go straight to the admin query.
            if (isZipInstall())
            {
                configuredIsPresent = isFilePresent(getCacaoConfiguredPath(), isVerboseOn());
            }
            else
            {
                configuredIsPresent = true;
            }
            if (! configuredIsPresent)
            {
                // A missing marker reuses 22, the same code as "not registered".
                result = 22;
            }
            else
            {
                try
                {
                    //
                    // list-modules -r
                    //
                    StringBuffer listModuleROutput = new StringBuffer();
                    StringBuffer addressOutput = new StringBuffer();
                    StringBuffer portOutput = new StringBuffer();
                    // The list-modules -r output is captured for nquickIsDisplayed. Exit 0 gives
                    // 24 if the module shows up, else 22. Exit 13 gives 25, whose message asks the
                    // user to log in as root. Any other exit gives 125.
                    int cacaoAdmExitCode = execCacaoAdm("list-modules", "-r", listModuleROutput);
                    if (cacaoAdmExitCode == 0)
                    {
                        result = nquickIsDisplayed(listModuleROutput)
                                   ? 24 : 22;
                    }
                    else if (cacaoAdmExitCode == 13)
                    {
                            result = 25;
                    }
                    else
                    {
                        result = 125;
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // Failing to launch the tool is reported the same way as an unknown exit code.
                    result = 125;
                }
            }
        }
        else if (nquickModuleIsPresent)
        {
            result = 20;
        }
        else
        {
            result = 21;
        }

        if (! getBooleanOptionArg("--silent"))
        {
            // The default branch covers 125 and any other code not listed.
            switch (result)
            {
            case 21:
                System.out.println("DSCC Agent is not installed");
                break;
            case 20:
                System.out.println("Installation is corrupted : DSCC Agent is installed without Cacao !");
                break;
            case 24:
                System.out.println("DSCC Agent is registered in Cacao");
                break;
            case 22:
                System.out.println("DSCC Agent is not registered in Cacao");
                break;
            case 25:
                System.out.println("Cannot determine status of DSCC Agent. Log as root and try again.");
                break;
            default:
                System.out.println("Cannot determine status of DSCC Agent because of an unexpected error");
                break;
            }
        }

        // The hints run only for the registered status and only when not silent, so
        // CmdCacaoUnreg's silent call skips them.
        if (result == 24
            && ! getBooleanOptionArg("--silent"))
        {
            try
            {
                StringBuffer statusOutput = new StringBuffer();
                StringBuffer listModuleOutput = new StringBuffer();
                StringBuffer addressOutput = new StringBuffer();
                StringBuffer portOutput = new StringBuffer();
                // list-modules runs only when status exits 0 and reports the container started. If
                // it is stopped, the exit code stays 0 and listModuleOutput stays empty. The
                // get-param queries still run, and each runs only while every earlier call exited
                // 0.
                int cacaoAdmExitCode = execCacaoAdm("status", null, statusOutput);
                if (cacaoAdmExitCode == 0
                    && cacaoIsStarted(statusOutput))
                {
                    cacaoAdmExitCode = execCacaoAdm("list-modules", null, listModuleOutput);
                }
                if (cacaoAdmExitCode == 0)
                {
                    cacaoAdmExitCode = execCacaoAdm("get-param", "network-bind-address", addressOutput);
                }
                if (cacaoAdmExitCode == 0)
                {
                    cacaoAdmExitCode = execCacaoAdm("get-param", "jmxmp-connector-port", portOutput);
                }
                if (cacaoAdmExitCode == 0)
                {
                    // The else-if keeps the "not deployed" hint for a started container, because
                    // listModuleOutput is empty when status reported it stopped.
                    if (! cacaoIsStarted(statusOutput))
                    {
                        System.out.println("Cacao is down. Start it using:");
                        System.out.println("\t" + getCacaoAdmPath() + " start");
                    }
                    else if (! nquickIsDisplayed(listModuleOutput))
                    {
                        System.out.println("DSCC agent is not deployed. Strange. Try restart Cacao using:");
                        System.out.println("\t" + getCacaoAdmPath() + " restart");
                    }
                    // The bind-address and port hints do not depend on whether the container is
                    // started.
                    if (cacaoIsBoundToLocalHost(addressOutput))
                    {
                        System.out.println("Remote connections to Cacao are disabled. You may enable them using:");
                        System.out.println("\t" + getCacaoAdmPath() + " set-param network-bind-address=0.0.0.0");
                    }
                    if (! cacaoIsBoundToDefaultPort(portOutput))
                    {
                        System.out.println("Cacao uses a custom port number " + "(" + extractParamValue(portOutput) + ")");
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String getHelpDescription()
    {
        return "Display status of DSCC agent registration in Cacao";
    }

}
