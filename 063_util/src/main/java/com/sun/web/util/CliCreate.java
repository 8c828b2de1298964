package com.sun.web.util;

/**
 * Command-line processor class for the create subcommand,
 * which creates a webapp.
 */
public class CliCreate implements CliSubcommand {
    private static final String NAME_OPT_SHORT  = "-n";
    private static final String NAME_OPT_LONG   = "--name";
    private static final String PKG_OPT_SHORT   = "-p";
    private static final String PKG_OPT_LONG    = "--package";
    private static final String CTX_OPT_SHORT   = "-x";
    private static final String CTX_OPT_LONG    = "--context";

    private static final String HELP_PREFIX     = "create_help_";

    private String consoledir;
    private WebUtilLogger logger= null;

    public CliCreate(String consoleDir) {
        consoledir = consoleDir;

        // initialize logger
        logger = new WebUtilLogger("create");
    }

    /**
     * Create a new webapp project from the command-line.
     *
     *  Input Arguments:
     *      argv[1]     options string
     */
    public int execute(String args[]) throws WebUtilException {

        //
        // --------------------------------------------------
        // Parse the command line arguments.
        // --------------------------------------------------
        //

        String  basedir= null;
        String  conpath= null;
        boolean bJato= false;
        boolean bFaces= false;
        String  name= null;
        String  pkg= null;
        String  context= null;
        String  version= null;
        String  category= null;

        String  opt= null;

        // Only args[1] is read; anything other than exactly two entries is a usage error,
        // returning 2 like every other failure here.
        if (args.length != 2) {
            printError("cli_err_02", null);
            return 2;
        }
        // The whole option string arrives as one argument, with tokens joined by the "_WxS_"
        // marker; splitting on it restores the separate tokens, so a value containing that marker
        // would be cut in two.
        String[] opts= args[1].split("_WxS_");

        boolean bOptions= true;
        String err= null;
        int nnumTypes= 0;
        // Options are accepted only before the first bare word; once basedir is seen, bOptions is
        // false, so a later "-n" falls through and is rejected as cli_err_02.
        for (int i= 0; i < opts.length; i++) {
            opt= stripQuotes(opts[i]);
            if (bOptions) {
                if ((opt.equals("-h")) || (opt.equals("--help")) || (opt.equals("-?"))) {
                    showHelp();
                    return 0;
                }
                else if ((opt.equals(NAME_OPT_SHORT)) ||
                        (opt.equals(NAME_OPT_LONG))) {
                    // The pre-increment moves i onto the value, so the loop's own i++ then skips
                    // past it. getOptionValue throws if the value is missing, starts with "-" or
                    // repeats the option, and that exception leaves execute without printing.
                    name= getOptionValue(++i, opts, NAME_OPT_LONG, name);
                    continue;
                }
                else if ((opt.equals(PKG_OPT_SHORT)) ||
                        (opt.equals(PKG_OPT_LONG))) {
                    pkg= getOptionValue(++i, opts, PKG_OPT_LONG, pkg);
                    continue;
                }
                else if ((opt.equals(CTX_OPT_SHORT)) ||
                        (opt.equals(CTX_OPT_LONG))) {
                    context= getOptionValue(++i, opts, CTX_OPT_LONG, context);
                    continue;
                }
                else if ((opt.equals("-j")) || (opt.equals("--jato"))) {
                    bJato= true;
                    continue;
                }
                else if ((opt.equals("-f")) || (opt.equals("--faces"))) {
                    bFaces= true;
                    continue;
                }
            }
            if (opt.startsWith("-")) {
                err= "cli_err_02";
                break;
            }
            bOptions= false;
            // A second bare word is an error; only one base directory is taken.
            if (basedir != null) {
                err= "cli_err_08";
                break;
            }
            basedir= opt;
        }
        if (err != null) {
            // opt still holds the token that stopped the loop, so the message names it.
            printError(err, opt);
            return 2;
        }

        //
        // Validate required arguments.
        //

        if ((basedir == null) || (basedir.length() == 0)) {
            printError("create_err_01", null);
            return 2;
        }
        if ((name == null) || (name.length() == 0)) {
            printError("create_err_02", null);
            return 2;
        }
        if ((pkg == null) || (pkg.length() == 0)) {
            printError("create_err_03", null);
            return 2;
        }
        if ((context == null) || (context.length() == 0)) {
            printError("create_err_04", null);
            return 2;
        }

        // By default, install Faces support classes
        if (!(bJato || bFaces)) {
            bFaces= true;
        }

        //
        // --------------------------------------------------
        // Create the webapp project.
        // --------------------------------------------------
        //

        int stat= 0;

        try {
            WebappCreate wac= new WebappCreate(consoledir, logger);
            wac.create(name, pkg, context, basedir, bJato, bFaces);
        }
        catch (WebUtilException ux) {
            // Errors from WebappCreate are printed with their own key; any other exception is
            // wrapped in create_err_06 with its message. Both give status 2.
            printMessage(0, ux);
            stat= 2;
        }
        catch (Exception ex) {
            printError("create_err_06", ex.getLocalizedMessage());
            stat= 2;
        }

        return stat;
    }

    /**
     * Return a short description of this CLI command.
     */
    public String getDescription() {
        WebUtilException wex= new WebUtilException("usage_103");
        return wex.getLocalizedMessage();
    }

    /**
     *  If a string starts with a double quote, remove the first
     *  character.  If it then ends with a double quote, remove
     *  the last character also.
     *
     *  Input Arguments:
     *      value       The string to strip quotes from.
     *
     *  Return Value:
     *      The string without any leading or trailing double quote.
     */
    private String stripQuotes(String value) {
        if (value.startsWith("\"")) {
            value= value.substring(1);

            // If the last character is a quote, remove that one also
            if (value.endsWith("\"")) {
                value= value.substring(0, value.length() - 1);
            }
        }

        return value;
    }

    /**
     * Display the --help option.
     */
    private void showHelp() {
        // Help lines are read from numbered keys, create_help_1, create_help_2 and so on, until
        // one reads "EOM" or has no text and comes back as the key itself.
        boolean bContinue= true;

        int i= 0;
        System.out.println("");
        while (bContinue) {
            i++;
            String key= HELP_PREFIX + i;
            String msg= new WebUtilException(key).getLocalizedMessage();

            // Strip leading & trailing double-quote, if any
            if (msg.startsWith("\"") && msg.endsWith("\"")) {
                msg= msg.substring(1, msg.length() - 1);
            }

            if ((msg.equals("EOM")) || (msg.equals(key))) {
                break;
            }
            System.out.println(msg);
        }
        System.out.println("");
    }

    /**
     * Get the next value from an option string.  This assumes
     * that the option & option value are separate entries
     * in the argv array.
     *
     * Input Arguments:
     *     i                Index into argument array
     *     opts             Argument array
     *     optlong          Option name
     *     prev_value       Previous value, or null
     *
     * Return Value:
     *     Next value in arg array
     */
    private String getOptionValue(int i, String opts[], String optlong, String prev_value) throws WebUtilException {
        // optlong.substring(2) drops the leading "--", so "--name" is reported as "name".
        if (i >= opts.length) {
            throw new WebUtilException("cli_err_09", optlong.substring(2));
        }
        if (opts[i].startsWith("-")) {
            throw new WebUtilException("cli_err_09", optlong.substring(2));
        }
        if (prev_value != null) {
            throw new WebUtilException("cli_err_10", optlong.substring(2));
        }
        return stripQuotes(opts[i]);
    }

    /**
     * Define this method to use the common logger.
     */
    private void printInfo(String key, String arg1) {
        printMessage(2, key, arg1, null, null);
    }

    /**
     * Define this method to use the common logger.
     */
    private void printWarning(String key, String arg1) {
        printMessage(1, key, arg1, null, null);
    }

    /**
     * Define this method to use the common logger.
     */
    private void printError(String key, String arg1) {
        printMessage(0, key, arg1, null, null);
    }

    /**
     * Format & print a message based on severity level.
     */
    private void printMessage(int level, String key, String arg1, String arg2, String arg3) {
        // Missing arguments are shown as "(null)" so the message never receives null.
        WebUtilException ux= new WebUtilException(key,
                (arg1 == null) ? "(null)" : arg1,
                (arg2 == null) ? "(null)" : arg2,
                (arg3 == null) ? "(null)" : arg3);
        printMessage(level, ux);
    }

    /**
     * Format & print a message based on severity level.
     */
    private void printMessage(int level, WebUtilException ux) {
        String msg= ux.getLocalizedMessage();
        // The logger is set in the constructor, so the System.err and System.out branches are
        // reached only if it is later cleared.
        if (logger != null) {
            logger.log(msg, level);
        }
        else if (level == 0) {
            System.err.println(msg);
        }
        else {
            System.out.println(msg);
        }
    }
}
