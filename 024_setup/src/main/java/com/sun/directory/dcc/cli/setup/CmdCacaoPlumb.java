package com.sun.directory.dcc.cli.setup;

import java.io.IOException;

/**
 * Opens Cacao to remote connections (network-bind-address=0.0.0.0), as cacao-status advises,
 * restarting it when it runs.
 */
class CmdCacaoPlumb extends CmdCacaoAction
{
    public String getName()
    {
        return "cacao-plumb";
    }

    protected int doPerform()
    {
        int result;
        try
        {
            StringBuffer addressOutput = new StringBuffer();
            StringBuffer statusOutput = new StringBuffer();
            int exitCode = execCacaoAdm("get-param", "network-bind-address", addressOutput);
            // If get-param fails, exitCode stays nonzero, so no later step runs and the result is
            // 125.
            if (exitCode == 0 && ! cacaoIsBoundToLocalHost(addressOutput))
            {
                System.out.println("Remote connections to Cacao are already enabled");
                return 0;
            }
            if (exitCode == 0)
            {
                exitCode = execCacaoAdm("status", null, statusOutput);
            }
            // Remembering this flag means only an instance that this command stopped is started
            // again.
            boolean started = exitCode == 0 && cacaoIsStarted(statusOutput);
            if (started)
            {
                System.out.println("Stopping Cacao...");
                exitCode = execCacaoAdm("stop", null);
            }
            if (exitCode == 0)
            {
                // set-param runs whether or not Cacao was running.
                exitCode = execCacaoAdm("set-param", "network-bind-address=0.0.0.0");
            }
            if (exitCode == 0 && started)
            {
                System.out.println("Starting Cacao...");
                exitCode = execCacaoAdm("start", null);
            }
            result = exitCode == 0 ? 0 : 125;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = 125;
        }
        System.out.println(result == 0 ? "Remote connections to Cacao are enabled"
                           : "Failed to enable remote connections to Cacao");
        return result;
    }

    public String getHelpDescription()
    {
        return "Enable remote connections to Cacao";
    }
}
