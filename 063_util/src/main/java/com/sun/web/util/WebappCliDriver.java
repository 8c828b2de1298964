package com.sun.web.util;

import com.sun.management.services.common.ConsoleInfo;

import java.lang.reflect.Constructor;

/**
 * Driver class for running the CLI subcommands.
 */
public class WebappCliDriver
{
    private static final String OPT_VERS_SHORT = "-V";
    private static final String OPT_VERS_LONG = "--version";

    // Table lists all currently supported CLI subcommands
    // First element is the subcommand name string
    // Second element is the subcommand worker classname

    private static String[][]   subcommands = {
        { "create",   "com.sun.web.util.CliCreate" },
        { "import",   "com.sun.web.util.CliImport" },
        { "prodname", "com.sun.web.util.CliProductImage" },
        { "validate", "com.sun.web.util.CliXmlChecker" }
    };

    /**
     * Default constructor. For internal use only.
     */
    protected WebappCliDriver()
    {
    }

    /**
     * Main procedural entry point for the command line tool. Extracts
     * the specified command subcommand from the command line and invokes
     * the requested subcommand processor.
     *
     * @param    args            The command line arguments. If present,
     *                           the first element identifies which CLI
     *                           subcommand processor should be invoked.
     *                           
     */
    public static void main(String[] args)
    {
        String  opt = null;
        int     stat = 0;

        // The console home property is checked before anything else, even help or version. Without
        // it the tool exits with status 2.
        String console_home = System.getProperty("com.sun.web.console.home");
        if (console_home == null)
        {
            WebUtilException ux = new WebUtilException("cli_err_01");
            System.err.println(ux.getLocalizedMessage());

            System.exit(2);
        }

        if (args.length < 1)
        {
            WebUtilException ux = new WebUtilException("cli_err_02");
            System.err.println(ux.getLocalizedMessage());

            System.exit(2);
        }

        opt = args[0];
        // Only the first argument selects the action. Help and version leave stat at 0, so the
        // process exits 0.
        if ((opt.equals("-h")) ||
            (opt.equals("--help")) ||
            (opt.equals("-?")))
        {
            showHelp(console_home);
        }
        else if ((opt.equals(OPT_VERS_SHORT)) || (opt.equals(OPT_VERS_LONG)))
        {
            showVersion(console_home);
        }
        else
        {
            // process subcommand

            boolean bProcessed = false;

            for (int i = 0; i < subcommands.length; i++)
            {
                String subcmd = subcommands[i][0];
                // Subcommand names must match exactly, including case.
                if (opt.equals(subcmd))
                {
                    // It is safe to assume the 2nd element of the table is
                    // the name of a worker classname because we are getting
                    // subcommands from a fixed internal table of values.
                    // However, someone could always screw this up if they
                    // modify this code ...

                    String subclass = subcommands[i][1];

                    // The whole argument array is passed on, including the subcommand name.
                    stat = executeSubcommand(console_home, subcmd, subclass, args);

                    bProcessed = true;
                    break;
                }
            }

            if (bProcessed == false)
            {
                // unrecognized subcommand

                WebUtilException ux = new WebUtilException("cli_err_03", opt);
                System.err.println(ux.getLocalizedMessage());

                stat = 2;
            }

        }

        System.exit(stat);
    }

    /**
     * Dynamically loads an instance of a CLI subcommand processor class
     * and invokes it for the specified subcommand.
     *
     * @param console_home      Path to console home directory.
     *
     * @param cmdname           Subcommand to be processed. Eventually
     *                          used mainly for informational and error
     *                          messages.
     *
     * @param classname         Class which will process the request.
     *
     * @param args              Complete argument list, including the
     *                          subcommand name.
     *
     * @return                  Integer value indicating status code
     *                          returned by subcommand processor.
     */
    private static int executeSubcommand(String console_home,
        String cmdname, String classname, String[] args)
    {
        WebUtilException    wex = null;
        int                 stat = 0;

        try
        {
            CliSubcommand subcmd = getSubcommandInstance(console_home,
                cmdname, classname);

            stat = subcmd.execute(args);
        }
        catch (WebUtilException xex)
        {
            wex = xex;
            // Any failure, whether from loading or from execute, is printed on stderr and gives
            // status 2.
            stat = 2;
        }
        catch (Exception ex)
        {
            wex = new WebUtilException("cli_err_04",
                cmdname, ex.getLocalizedMessage());
            stat = 2;
        }

        if (wex != null)
        {
            System.err.println(wex.getLocalizedMessage());
        }

        return(stat);
    }

    /**
     * Displays command usage information.
     *
     * @param console_home      Path to console home directory.
     */
    private static void showUsage(String console_home)
    {
        printMessage(new WebUtilException("usage_01"));
        printMessage(new WebUtilException("usage_02"));
        printMessage(new WebUtilException("usage_03"));
    }

    /**
     * Displays main help summary.
     *
     * @param console_home      Path to console home directory.
     */
    private static void showHelp(String console_home)
    {
        printMessage(" ");
        showUsage(console_home);
        printMessage(" ");
        printMessage(new WebUtilException("usage_04"));
        printMessage(new WebUtilException("usage_05"));
        printMessage(" ");

        String  cmdname = null;
        String  classname = null;
        String  desc = null;

        // Help lists subcommands in table order. Each one is instantiated only to read its
        // description.
        for (int i = 0; i < subcommands.length; i++)
        {
            cmdname = subcommands[i][0];
            classname = subcommands[i][1];

            // A subcommand that cannot be loaded still gets a help line, with the error text as
            // its description.
            try
            {
                // make temporary object to get subcommand description

                CliSubcommand subcmd = getSubcommandInstance(console_home,
                    cmdname, classname);

                desc = subcmd.getDescription();
            }
            catch (Exception ex)
            {
                WebUtilException wex = new WebUtilException("cli_err_05",
                    ex.getLocalizedMessage());
                desc = wex.getLocalizedMessage();
            }

            // Pads to a fixed 8-character column, so "create" becomes "create  ". Longer names are
            // cut to 8, and an empty name would make substring throw.
            String name = cmdname + "       ";
            name = name.substring(0, 8);

            printMessage("    " + name + "  " + desc);
            printMessage(" ");
        }

        printMessage(new WebUtilException("usage_06"));
        printMessage(new WebUtilException("usage_07"));
        printMessage(" ");
        printMessage(new WebUtilException("usage_08"));
        printMessage(new WebUtilException("usage_09"));
        printMessage(" ");
        printMessage(new WebUtilException("usage_10"));
        printMessage(" ");
    }

    /**
     * Displays program version information.
     *
     * @param console_home      Path to console home directory.
     */
    private static void showVersion(String console_home)
    {
        String vers = ConsoleInfo.getProductName() + " "
            + ConsoleInfo.getDisplayVersion();

        System.out.println(vers);
    }

    /**
     * Instantiates and initializes an instance of a CLI subcommand
     * class.
     *
     * @param console_home      Path to console home directory.
     *
     * @param cmdname           Subcommand to be processed. Eventually
     *                          used to provide context in informational
     *                          and error messages.
     *
     * @param classname         Class which will process the request.
     * 
     * @return                  Instance of a CliSubcommand object.
     *
     * @exception               WebUtilException is thrown if there is
     *                          a problem instantiating the object (such
     *                          as the class not being found).
     */
    private static CliSubcommand getSubcommandInstance(String console_home,
        String cmdname, String classname)
        throws WebUtilException
    {
        CliSubcommand subcmd = null;

        try
        {
            // dynamically create an object to execute the subcommand

            Class cl = Class.forName(classname);

            // The constructor looked up is the one taking (String console_home).
            Class[] paramTypes = { String.class };
            Object[] paramList = { console_home };

            // Each worker class must have a public constructor taking the console home String. A
            // missing constructor, or a class that does not implement CliSubcommand and so fails
            // the cast, is reported as cli_err_07; a missing class is reported as cli_err_06.
            Constructor ctr = cl.getConstructor(paramTypes);

            subcmd = (CliSubcommand)ctr.newInstance(paramList);
        }
        catch (ClassNotFoundException ex)
        {
            throw new WebUtilException("cli_err_06", cmdname, classname);
        }
        catch (Exception ex)
        {
                throw new WebUtilException("cli_err_07",
                    cmdname, ex.getLocalizedMessage());
        }

        return(subcmd);
    }

    /**
     * Convenience method for processing localized exception message.
     */
    private static void printMessage(WebUtilException ux)
    {
        printMessage(ux.getLocalizedMessage());
    }

    /**
     * Prints message to standard output, stripping enclosing double quotes.
     *
     * @param msg               String containing message.
     */
    private static void printMessage(String msg)
    {
        // One pair of enclosing double quotes is removed, so "\"abc\"" prints abc. A single quote
        // character alone is printed unchanged.
        if (msg.length() > 1 && msg.startsWith("\"") && msg.endsWith("\""))
        {
            msg = msg.substring(1, msg.length() - 1);
        }

        System.out.println(msg);
    }


}
