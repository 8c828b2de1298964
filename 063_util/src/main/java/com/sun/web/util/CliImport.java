package com.sun.web.util;

import java.io.File;

/**
 * Command-line processor class for the import subcommand,
 * which imports Jato and/or JavaServer Faces tags into a webapp.
 */
public class CliImport implements CliSubcommand {
    private static final String HELP_PREFIX     = "import_help_";

    // Jato resource-list
    private static final String JATO_LIST  =
        WebUtilConstants.SYSTEM_SUBDIR +
        File.separator +
        "jato.imports";

    // JavaServer Faces resource-list
    private static final String FACES_LIST  =
        WebUtilConstants.SYSTEM_SUBDIR +
        File.separator +
        "faces.imports";

    private String consoledir;
    private WebUtilLogger logger= null;

    public CliImport(String consoleDir) {
        consoledir = consoleDir;

        // initialize logger
        logger = new WebUtilLogger("import");
    }

    /**
     * Import Jato and/or JavaServer Faces tags into a webapp.
     *
     *  Command Arguments:
     *      argv[1]     Option string
     *
     *  Valid CLI Options:
     *      -j, --jato      Add the Jato Framework
     *      -f, --faces     Add JavaServer Faces
     *
     *  Command Arguments:
     *      destdir     The webapp directory.
     *
     *  Example:
     *      console import /usr/local/tomcat/webapps/foo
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

        String  opt= null;

        if (args.length != 2) {
            printError("cli_err_02", null);
            return 2;
        }
        // Tokens are joined by "_WxS_" in the single option argument; splitting restores them.
        String[] opts= args[1].split("_WxS_");

        boolean bOptions= true;
        String err= null;
        int nnumTypes= 0;
        // Options must come before the webapp directory; a token beginning with "-" after it is
        // rejected.
        for (int i= 0; i < opts.length; i++) {
            opt= stripQuotes(opts[i]);
            if (bOptions) {
                if ((opt.equals("-h")) || (opt.equals("--help")) || (opt.equals("-?"))) {
                    showHelp();
                    return 0;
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
            // Only one webapp directory may be given; a second bare word is cli_err_08.
            if (basedir != null) {
                err= "cli_err_08";
                break;
            }
            basedir= opt;
        }
        if (err != null) {
            printError(err, opt);
            return 2;
        }

        //
        // Validate required arguments.
        //

        if ((basedir == null) || (basedir.length() == 0)) {
            printError("import_err_01", null);
            return 2;
        }

        //  Validate the source directory and resource lists.
        String importdir= consoledir + WebUtilConstants.IMPORT_SUBDIR;
        String jatoListPath= consoledir + JATO_LIST;
        String facesListPath= consoledir + FACES_LIST;

        File fList1= new File(jatoListPath);
        File fList2= new File(facesListPath);

        // Both lists must exist even when only one framework is chosen, so a missing list fails
        // every import.
        if (!fList1.exists() || !fList2.exists()) {
            printError("import_err_02", null);
            return 2;
        }

        //
        // --------------------------------------------------
        // Import the files into the specified webapp.
        // --------------------------------------------------
        //

        int stat= 0;

        try {
            WebappImport wai= new WebappImport(consoledir, logger);

            // With neither -j nor -f given, both frameworks are imported. Jato
            // resources are copied before Faces, so later files overwrite earlier ones of the same
            // name.
            if (!bJato && !bFaces) {
                bJato= true;
                bFaces= true;
            }
            if (bJato) {
                wai.copyResources(importdir, basedir, jatoListPath);
            }
            if (bFaces) {
                wai.copyResources(importdir, basedir, facesListPath);
            }
        }
        catch (WebUtilException ux) {
            // An error from WebappImport ends the copying; if Jato copying fails, the Faces copy
            // is not attempted.
            printMessage(0, ux);
            stat= 2;
        }
        catch (Exception ex) {
            printError("import_err_03", ex.getLocalizedMessage());
            stat= 2;
        }

        return stat;
    }

    /**
     * Return a short description of this CLI command.
     */
    public String getDescription() {
        WebUtilException wex= new WebUtilException("usage_102");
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
        boolean bContinue= true;

        int i= 0;
        System.out.println("");
        // Numbered import_help_N keys are printed until "EOM" or a key with no text, which comes
        // back as the key itself.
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
        // optlong.substring(2) drops the "--" prefix for the message.
        if (i >= opts.length) {
            throw new WebUtilException("cli_err_09", optlong.substring(2));
        }
        if (opts[i].startsWith("-")) {
            throw new WebUtilException("cli_err_09", optlong.substring(2));
        }
        if (prev_value != null) {
            throw new WebUtilException("cli_err_10", optlong.substring(2));
        }
        return opts[i];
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
