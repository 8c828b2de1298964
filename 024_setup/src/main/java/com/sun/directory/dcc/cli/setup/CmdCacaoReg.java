/*
 * Registers the nquick module with Cacao. doPerform first runs performSkipping unless preserve is
 * set, then gets a code from CmdCacaoStatus and registers only when that code is 22. Registration
 * configures a ZIP install that has no marker yet, writes the descriptor to a temporary directory,
 * registers it, and then deploys it or starts Cacao. perform lets other commands run this one by
 * loading its options before calling doPerform.
 */
package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Registers the DSCC agent (the nquick module) in Cacao: the reverse of CmdCacaoUnreg.
 */
class CmdCacaoReg extends CmdCacaoAction
{
    public CmdCacaoReg()
    {
        registerBooleanOption("--norestart", false);
        registerBooleanOption(OPTION_NQUICKCAT, false, true);
        registerBooleanOption(OPTION_SKIP_NEXT, false, true);
        registerBooleanOption(OPTION_PRESERVE, false, true);
        // -t is an alias for --norestart.
        registerAliasOption("-t", "--norestart");
    }

    /**
     * @param preserve the registration comes back whatever a skip file says (patch completion)
     */
    public int perform(ClipParser p, boolean verbose, boolean noRestart, boolean preserve)
    {
        // The values are stored as this command's option arguments, which doPerform and
        // performRegister read back through getBooleanOptionArg.
        setClipParser(p);
        putBooleanOptionArg("--verbose", verbose);
        putBooleanOptionArg("--norestart", noRestart);
        putBooleanOptionArg(OPTION_PRESERVE, preserve);
        return doPerform();
    }

    public String getName()
    {
        return "cacao-reg";
    }

    protected int doPerform()
    {
        // With preserve set, performSkipping is not called. A result of 30 from it means success
        // with nothing done, and any other nonzero value is returned unchanged.
        int result = getBooleanOptionArg(OPTION_PRESERVE) ? 0 : performSkipping();
        if (result == 30)
        {
            result = 0;
        }
        else if (result == 0)
        {
            int statusResult = new CmdCacaoStatus().perform(getClipParser(), false, true);
            // 21 and 24 report a state and return 0, 22 leads to registration, and any other
            // status code is passed back as it is.
            switch (statusResult)
            {
            case 21:
                System.out.println("DSCC Agent is not installed");
                result = 0;
                break;
            case 22:
                result = performConfigureAndRegister();
                break;
            case 24:
                System.out.println("DSCC Agent is already registered in Cacao");
                result = 0;
                break;
            default:
                result = statusResult;
                break;
            }
        }
        return result;
    }

    protected int performConfigureAndRegister()
    {
        int result = 0;
        // Configuration runs only for a ZIP install that has no cacao_configured marker; in every
        // other case registration starts at once.
        if (isZipInstall() && ! isFilePresent(getCacaoConfiguredPath(), isVerboseOn()))
        {
            result = performConfigure();
        }
        if (result == 0)
        {
            result = performRegister();
        }
        return result;
    }

    /**
     * register-module, deploy when Cacao runs, else start it unless --norestart.
     */
    protected int performRegister()
    {
        int result;
        File desc = null;
        try
        {
            desc = new File(createTmpDir(), NQUICK_MODULE_NAME + ".xml");
            // The bytes are UTF-8, which matches the encoding that the descriptor's XML
            // declaration names.
            Files.write(desc.toPath(),
                nquickXmlDescString(getBooleanOptionArg(OPTION_NQUICKCAT)).getBytes("UTF-8"));
            System.out.println("Registering DSCC Agent in Cacao...");
            int exitCode = execCacaoAdm("register-module", desc.getPath());
            StringBuffer statusOutput = new StringBuffer();
            if (exitCode == 0)
            {
                exitCode = execCacaoAdm("status", null, statusOutput);
            }
            // If status itself fails, neither deploy nor start runs and the result is 125.
            if (exitCode == 0 && cacaoIsStarted(statusOutput))
            {
                exitCode = execCacaoAdm("deploy", desc.getPath());
            }
            else if (exitCode == 0 && ! getBooleanOptionArg("--norestart"))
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
        // Cleanup runs on success and failure alike. The file is deleted before its directory
        // because File.delete removes only an empty directory.
        if (desc != null)
        {
            desc.delete();
            desc.getParentFile().delete();
        }
        if (result == 0)
        {
            System.out.println("DSCC Agent has been successfully registered in Cacao.");
        }
        else
        {
            System.err.println("Failed to register DSCC Agent in Cacao");
        }
        return result;
    }

    public String getHelpDescription()
    {
        return "Register DSCC agent in Cacao";
    }

    protected String getOptionHelpDescription(String optionName)
    {
        // Gives the help text for --norestart and leaves every other option's text to the
        // superclass.
        return optionName.equals("--norestart") ? "Do not attempt to start Cacao"
            : super.getOptionHelpDescription(optionName);
    }
}
