/*
 * Shared support for the commands that drive cacaoadm: it works out the install paths, runs
 * cacaoadm subcommands through execCmd, and reads their captured text output. The parsing helpers
 * read a buffer that an earlier execCacaoAdm call filled, so callers run status, list or get-param
 * first and then pass that same buffer on. performConfigure enables Cacao and then creates a
 * marker file under getVarPath. nquickXmlDescString builds the module descriptor that CmdCacaoReg
 * writes to a file and passes to register-module and deploy.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.common.slapx.SlapxCmd;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Abstract superclass for DCC actions relative to Cacao: they run cacaoadm and handle the
 * deployment descriptor of the DSCC agent (the nquick module, com.sun.directory.dscc7).
 */
abstract class CmdCacaoAction extends CmdBase
{
    /**
     * The same name serves as the descriptor's module name attribute, the text searched for in
     * module listings, and the base name of the descriptor file CmdCacaoReg writes.
     */
    public static final String NQUICK_MODULE_NAME = "com.sun.directory.dscc7";

    /**
     * Each path getter passes getProperty its own key together with the path of a standard
     * installation.
     */
    static String getCacaoAdmPath()
    {
        return getProperty("sun.directory.dcc.path.cacaoadm", "/usr/sbin/cacaoadm");
    }

    static String getNquickApiJarPath()
    {
        return getProperty("sun.directory.dcc.path.nquickapi", "/opt/SUNWdsee7/lib/jar/nquickapi.jar");
    }

    static String getNquickModuleJarPath()
    {
        return getProperty("sun.directory.dcc.path.nquick", "/opt/SUNWdsee7/lib/jar/nquick.jar");
    }

    static String getDpadmPath()
    {
        return getProperty("sun.directory.dcc.path.dpadm", "/opt/SUNWdsee7/bin/dpadm");
    }

    static String getNquickCatPath()
    {
        return getProperty("sun.directory.dcc.path.nquickcat", "/opt/SUNWdsee7/bin/nquickcat");
    }

    /**
     * Marker written once Cacao has been configured (ZIP install only).
     */
    static String getCacaoConfiguredPath()
    {
        // CmdCacaoReg configures a ZIP install only when this file is absent, so its presence
        // means performConfigure already succeeded.
        return getVarPath() + File.separator + "cacao_configured";
    }

    protected int execCacaoAdm(String subcmd, String arg) throws IOException
    {
        // A null buffer makes the overload below supply a fresh one, so the output is still
        // captured and then dropped.
        return execCacaoAdm(subcmd, arg, null);
    }

    protected int execCacaoAdm(String subcmd, String arg, StringBuffer output) throws IOException
    {
        // execCmd always receives a non-null buffer.
        return execCmd(getCacaoAdmPath(), subcmd, arg, output == null ? new StringBuffer() : output);
    }

    /**
     * "cacaoadm status" tells "... is not running" for a stopped instance.
     */
    protected boolean cacaoIsStarted(StringBuffer statusOutput)
    {
        // "not running" is tested first because the plain "running" check would also match inside
        // it; for example, output that ends in "is not running" gives false.
        return statusOutput.indexOf("not running") == -1
            && isStringDisplayed("running", statusOutput, isVerboseOn());
    }

    protected boolean nquickIsDisplayed(StringBuffer listModuleOutput)
    {
        // Looks for the module name anywhere in the output of a module listing.
        return isStringDisplayed(NQUICK_MODULE_NAME, listModuleOutput, isVerboseOn());
    }

    /**
     * "cacaoadm get-param NAME" prints "NAME=VALUE".
     */
    protected String extractParamValue(StringBuffer getParamOutput)
    {
        // With no '=' in the output, indexOf returns -1 and substring(0) keeps the whole trimmed
        // text.
        String s = getParamOutput.toString().trim();
        return s.substring(s.indexOf('=') + 1).trim();
    }

    protected boolean cacaoIsBoundToLocalHost(StringBuffer addressOutput)
    {
        String address = extractParamValue(addressOutput);
        // Only these two exact strings count as local.
        return address.equals("127.0.0.1") || address.equals("localhost");
    }

    protected boolean cacaoIsBoundToDefaultPort(StringBuffer portOutput)
    {
        // The port is compared as text, not parsed as a number.
        return extractParamValue(portOutput).equals("11162");
    }

    /**
     * Configures Cacao of a ZIP install: enables it, then writes the cacao_configured marker.
     */
    protected int performConfigure()
    {
        int result;
        try
        {
            System.out.println("Configuring Cacao...");
            // Any nonzero cacaoadm exit code becomes 125, and no marker is written in that case.
            result = execCacaoAdm("enable", null) == 0 ? 0 : 125;
            if (result == 0)
            {
                File f = new File(getCacaoConfiguredPath());
                if (isVerboseOn())
                {
                    System.out.println("## Creating " + f);
                }
                // An existing marker is left as it is and counts as success; a marker that cannot
                // be created makes the result 125.
                if (! f.exists() && ! f.createNewFile())
                {
                    System.out.println("Failed to create " + f.getPath());
                    result = 125;
                }
            }
        }
        catch (IOException e)
        {
            // An IOException from cacaoadm or from creating the file also gives 125.
            System.err.println("Unexpected error : " + e.getMessage());
            result = 125;
        }
        if (result != 0)
        {
            System.err.println("Failed to configure Cacao.");
        }
        return result;
    }

    /**
     * The deployment descriptor of the DSCC agent, with the paths of this installation and the
     * locale and charset the agent runs dsadm and dpadm with.
     */
    protected String nquickXmlDescString(boolean useNquickCat)
    {
        // The agent uses "C" when LC_ALL is not set in this process's environment.
        String lcAll = System.getenv("LC_ALL") != null ? System.getenv("LC_ALL") : "C";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<module name=\"" + NQUICK_MODULE_NAME + "\" cacao-version=\"2.0\">\n"
            + "  <module-class>com.sun.directory.nquick.NquickModule</module-class>\n"
            + "  <public-path>" + getNquickApiJarPath() + "</public-path>\n"
            + "  <private-path>" + getNquickModuleJarPath() + "</private-path>\n"
            + param("installdir", CmdConsoleAction.getGuiUnitPath())
            + param("slapxpath", SlapxCmd.getSlapxPath())
            + param("dpxpath", getDpadmPath())
            + (useNquickCat ? param("nquickcatpath", getNquickCatPath()) : "")
            + param("LCALL", lcAll)
            + param("charset", Charset.defaultCharset().name())
            + "</module>\n";
    }

    private static String param(String name, String value)
    {
        // '&' is replaced first so that the entities added by the later replacements are not
        // escaped a second time; for example, a"b becomes a&quot;b, whereas replacing '&' last
        // would give a&amp;quot;b.
        return "  <property name=\"com.sun.directory.nquick." + name + "\" value=\""
            + value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\"/>\n";
    }
}
