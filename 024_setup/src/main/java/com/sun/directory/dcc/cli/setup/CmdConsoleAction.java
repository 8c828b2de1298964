/*
 * Shared base for commands that register or unregister the application in the web console. It
 * resolves tool and file paths through getProperty with built-in defaults, and wraps the smreg and
 * smcwebserver tools around execCmd. It also checks their output for the console state, the module
 * id and jar names. Subclasses call performCheckInstallation, then performLockhartStop before
 * running smreg, then performLockhartStart afterwards. Results follow one scheme: 0 for success,
 * 10 when the user declines the stop prompt, 125 for any tool or file failure.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.common.slapx.SlapxCmd;

import java.io.File;
import java.io.IOException;

abstract class CmdConsoleAction extends CmdBase
{
    /**
     * Adds help text only for --norestart. Every other option falls through to the base class.
     */
    protected String getOptionHelpDescription(String optionName)
    {
        String result;
        if (optionName.equals("--norestart"))
        {
            result = "Do not attempt to start Sun Java(TM) Web Console";
        }
        else
        {
            result = super.getOptionHelpDescription(optionName);
        }
        return result;
    }

    /**
     * The same id serves to find the application in smreg list -a output and as the scope argument
     * when jars are added.
     */
    static String getModuleId()
    {
        return "dcc7Module_1.0";
    }

    /**
     * Each path getter looks up its key through getProperty and falls back to the given default.
     * Overriding this one key moves getAppPath and getAppJarPath with it.
     */
    static String getGuiUnitPath()
    {
        return getProperty("sun.directory.dcc.path.gui", "/opt/SUNWdsee7");
    }

    static String getAppPath()
    {
        return getGuiUnitPath() + "/resources/dcc7app";
    }

    static String getAppJarPath()
    {
        return getAppPath() + "/WEB-INF/lib/dccapp.jar";
    }

    static String getNquickClientJarPath()
    {
        return getProperty("sun.directory.dcc.path.nquickclient",
                             "/opt/SUNWdsee7/lib/jar/nquickclient.jar");
    }

    static String getSampleLdifPath()
    {
        return getProperty("sun.directory.dcc.path.sample.ldif",
                             "/opt/SUNWdsee7/ldif/Example.ldif");
    }

    static String getSmRegPath()
    {
        return getProperty("sun.directory.dcc.path.smreg",
                          "/usr/sbin/smreg");
    }

    static String getSmcWebServerPath()
    {
        return getProperty("sun.directory.dcc.path.smcwebserver",
                          "/usr/sbin/smcwebserver");
    }

    /**
     * Each wrapper passes its tool path, subcommand and optional argument to execCmd. The
     * one-argument execSmcWebServer gives a fresh buffer, so its output is not kept.
     */
    protected int execSmReg(String subcmd, String arg, StringBuffer output)
                                                            throws IOException
    {
        return execCmd(getSmRegPath(), subcmd, arg, output);
    }

    protected int execSmcWebServer(String subcmd) throws IOException
    {
        return execCmd(getSmcWebServerPath(), subcmd, null, new StringBuffer());
    }

    protected int execSmcWebServer(String subcmd, StringBuffer output)
                                                            throws IOException
    {
        return execCmd(getSmcWebServerPath(), subcmd, null, output);
    }

    protected int execSmcWebServer(String subcmd, String arg, StringBuffer output)
                                                            throws IOException
    {
        return execCmd(getSmcWebServerPath(), subcmd, arg, output);
    }

    /**
     * The console counts as up when isStringDisplayed finds "running" in the status output.
     */
    protected boolean isLockhartUp(StringBuffer statusOutput, boolean verbose)
    {
        return isStringDisplayed("running", statusOutput, verbose);
    }

    protected boolean isAppDisplayed(StringBuffer smRegOutput, boolean verbose)
    {
        return isStringDisplayed(getModuleId(), smRegOutput, verbose);
    }

    protected boolean isJarDisplayed(String jarPath, String moduleId,
                                              StringBuffer smRegOutput,
                                              boolean verbose)
    {
        // The (?s) flag lets .* cross newlines, while [^\n]+ keeps the jar name and module id on
        // one line with at least one character between them. For example, "jmx.jar
        // dcc7Module_1.0" on one line matches jarPath "jmx.jar" and moduleId "dcc7Module_1.0".
        String regex = "(?s).*" + jarPath + "[^\n]+" + moduleId + ".*";

        boolean result = smRegOutput.toString().matches(regex);
        if (verbose)
        {
            if (result)
            {
                System.out.println("## " + jarPath + "/" + moduleId + " " + "is displayed");
            }
            else
            {
                System.out.println("## " + jarPath + "/" + moduleId + " " + "is *NOT* displayed");
            }
        }
        return result;
    }

    /**
     * Reads status --parseable once and uses it for both the prompt and the stop. If the console
     * is not running there is no prompt and no stop, and the result is 0. A "n" answer gives 10,
     * and a failed status or stop gives 125.
     */
    int performLockhartStop()
    {
        int result;
        StringBuffer statusOutput = new StringBuffer();
        try
        {
            if (execSmcWebServer("status", "--parseable", statusOutput)
                                         == 0)
            {
                result = 0;
            }
            else
            {
                result = 125;
            }

            if (result == 0)
            {
                // With --no-inter set, the prompt is skipped and the stop goes ahead without
                // asking.
                if (isLockhartUp(statusOutput, false)
                    && ! getBooleanOptionArg("--no-inter"))
                {
                    System.out.println("This operation is going to stop Sun Java(TM) Web Console.");
                    if (! askYesOrNo("Do you want to continue ? [y,n] "))
                    {
                        result = 10;
                    }
                }
            }

            if (result == 0)
            {
                if (isLockhartUp(statusOutput, false))
                {
                        System.out.println("Stopping Sun Java(TM) Web Console...");
                        if (execSmcWebServer("stop") != 0)
                    {
                        result = 125;
                    }
                }
            }
        }
        catch (IOException x)
        {
            if (isVerboseOn())
            {
                x.printStackTrace();
            }
            result = 125;
        }

        return result;
    }

    int performLockhartStart()
    {
        int result;
        // With --norestart it only prints the start command and returns 0. Otherwise it runs
        // restart and reports the outcome.
        if (getBooleanOptionArg("--norestart"))
        {
            System.out.println("You will have to start Sun Java(TM) Web Console using the command:");
            System.out.println("  " + getSmcWebServerPath() + " start");
            result = 0;
        }
        else
        {
            System.out.println("Restarting Sun Java(TM) Web Console");
            System.out.println("Please wait : this may take several seconds...");
            try
            {
                if (execSmcWebServer("restart") == 0)
                {
                    result = 0;
                }
                else
                {
                    result = 125;
                }
            }
            catch (IOException x)
            {
                x.printStackTrace();
                result = 125;
            }
            if (result == 0)
            {
                System.out.println("Sun Java(TM) Web Console restarted successfully");
            }
            else
            {
                System.out.println("Sun Java(TM) Web Console failed to restart");
            }
        }
        return result;
    }

    /**
     * Counts missing files instead of stopping at the first one, so fileIsMissing is called for
     * each file. Unregistration needs only smreg. Registration also needs smcwebserver, the
     * application directory and all thirteen jars from getArgListForSmReg. For example, two
     * missing jars give failureCount 2 and a result of 125.
     */
    protected int performCheckInstallation(boolean register)
    {
        int result;
        int failureCount = 0;

        if (fileIsMissing(getSmRegPath()))
        {
            failureCount++;
        }
        if (register)
        {
            if (fileIsMissing(getSmcWebServerPath()))
            {
                failureCount++;
            }
            if (fileIsMissing(getAppPath()))
            {
                failureCount++;
            }
            String[] jarFiles = getArgListForSmReg(true);
            for (int i = 0; i < jarFiles.length; i++)
            {
                if (fileIsMissing(jarFiles[i]))
                {
                    failureCount++;
                }
            }
            jarFiles = getArgListForSmReg(false);
            for (int i = 0; i < jarFiles.length; i++)
            {
                if (fileIsMissing(jarFiles[i]))
                {
                    failureCount++;
                }
            }
        }

        if (failureCount == 0)
        {
            if (isVerboseOn())
            {
                System.out.println("## " + "All required files are present.");
            }
            result = 0;
        }
        else
        {
            if (register)
            {
                System.out.println("Some files are missing. DSCC registration is not possible.");
                System.out.println("Check that all the required software packages are installed.");
            }
            else
            {
                System.out.println("Some files are missing. DSCC unregistration is not possible.");
                System.out.println("Check that all the required software packages are still installed.");
            }
            result = 125;
        }
        return result;
    }

    /**
     * Output is collected and then dropped. Any nonzero exit or launch failure becomes 125.
     */
    protected int performExec(String[] args)
    {
        int result;
        StringBuffer output = new StringBuffer();
        try
        {
            if (execCmd(args, output) == 0)
            {
                result = 0;
            }
            else
            {
                result = 125;
            }
        }
        catch (IOException x)
        {
            x.printStackTrace();
            result = 125;
        }
        return result;
    }

    /**
     * global=true gives the five JMX jars under getJMXLibPath(). global=false gives eight product
     * jars, each overridable by its own key. The nquickclient key and default match
     * getNquickClientJarPath.
     */
    protected String[] getArgListForSmReg(boolean global)
    {
        String[] result;
        if (global)
        {
            String jmxLibPath = getJMXLibPath();
            result = new String[] {
                                         jmxLibPath + "/jmx.jar",
                                         jmxLibPath + "/jmxremote.jar",
                                         jmxLibPath + "/jmxremote_optional.jar",
                                         jmxLibPath + "/sasl.jar",
                                         jmxLibPath + "/sunsasl.jar"                                    };
        }
        else
        {
            result = new String[] {
                              getProperty("sun.directory.dcc.path.dcc", "/opt/SUNWdsee7/lib/jar/dcc.jar"),
                              getProperty("sun.directory.dcc.path.nquickclient", "/opt/SUNWdsee7/lib/jar/nquickclient.jar"),
                              getProperty("sun.directory.dcc.path.nquickapi", "/opt/SUNWdsee7/lib/jar/nquickapi.jar"),
                              getProperty("sun.directory.dcc.path.slapy", "/opt/SUNWdsee7/lib/jar/slapy.jar"),
                              getProperty("sun.directory.dcc.path.dpy", "/opt/SUNWdsee7/lib/jar/dpcfg.jar"),
                              getProperty("sun.directory.dcc.path.clip", "/opt/SUNWdsee7/lib/jar/clip.jar"),
                              getProperty("sun.directory.dcc.path.common", "/opt/SUNWdsee7/lib/jar/common.jar"),
                              getProperty("sun.directory.dcc.path.cacaocacao", "/usr/lib/cacao/lib/cacao_cacao.jar"),
                         };
        }
        return result;
    }

    /**
     * Keeps the order of getArgListForSmReg but only the file names, so
     * "/opt/SUNWdsee7/lib/jar/dcc.jar" becomes "dcc.jar".
     */
    protected String[] getArgListForSmUnreg(boolean global)
    {
        String[] jarFiles = getArgListForSmReg(global);
        String[] result = new String[jarFiles.length];
        for (int i = 0; i < jarFiles.length; i++)
        {
            File jarFile = new File(jarFiles[i]);
            result[i] = jarFile.getName();
        }
        return result;
    }

    /**
     * Returns a flat array of key, value, key, value. performRegister reads it two entries at a
     * time, so it must stay even in length.
     */
    protected String[] getPropListForSmReg()
    {
        String slapxPathProp = "sun.directory.dcc7.path.slapx";
        String dccsetupPathProp = "sun.directory.dcc7.path.dccsetup";
        String varPathProp = "sun.directory.dcc7.path.var";
        String sampleLdifPathProp = "sun.directory.dcc7.path.sample.ldif";
        return new String[] {
                                  slapxPathProp, SlapxCmd.getSlapxPath(),
                                  dccsetupPathProp, getMyPath(),
                                  varPathProp, getVarPath(),
                                  sampleLdifPathProp, getSampleLdifPath()
                            };
    }
}
