package com.sun.web.util;

import java.io.File;

/**
 * Command-line processor class for the image subcommand,
 * which creates product images for a webapp.
 */
public class CliProductImage implements CliSubcommand {
    private static final String TYPE_OPT_SHORT  = "-t";
    private static final String TYPE_OPT_LONG   = "--type";
    private static final String NAME_OPT_SHORT  = "-n";
    private static final String NAME_OPT_LONG   = "--name";
    private static final String DIR_OPT_SHORT   = "-d";
    private static final String DIR_OPT_LONG    = "--directory";
    private static final String XML_OPT_SHORT   = "-a";
    private static final String XML_OPT_LONG    = "--appxml";
    private static final String RES_OPT_SHORT   = "-r";
    private static final String RES_OPT_LONG    = "--resource";

    private static final String HELP_PREFIX     = "image_help_";

    private static final String WEB_INF_SUBDIR  = "WEB-INF";

    private String console_home;
    private WebUtilLogger logger= null;

    public CliProductImage(String consoleDir) {
        console_home= consoleDir;

        // initialize logger
        logger = new WebUtilLogger("prodname");
    }

    public int execute(String args[]) throws WebUtilException {

        //
        // --------------------------------------------------
        // Parse the command line arguments.
        // --------------------------------------------------
        //

        String type= null;
        String name= null;
        String dirpath= null;
        String xmlfile= null;
        String resfile= null;

        boolean bType= false;

        String opt= null;

        if (args.length != 2) {
            printError("cli_err_02", null);
            return 2;
        }
        // Tokens are joined by "_WxS_" in the single option argument; splitting restores them.
        String[] opts= args[1].split("_WxS_");

        boolean bOptions= true;
        String err= null;
        int nnumTypes= 0;
        // Every token must be a recognised option followed by its value; any bare word or unknown
        // option ends parsing with cli_err_08.
        for (int i= 0; i < opts.length; i++) {
            opt= stripQuotes(opts[i]);
            if (bOptions) {
                if ((opt.equals("-h")) || (opt.equals("--help")) || (opt.equals("-?"))) {
                    showHelp();
                    return 0;
                }
                else if ((opt.equals(TYPE_OPT_SHORT)) ||
                        (opt.equals(TYPE_OPT_LONG))) {
                    // ++i moves onto the value so the loop skips it; getOptionValue throws on a
                    // missing, dash-prefixed or repeated value.
                    type= getOptionValue(++i, opts, TYPE_OPT_LONG, type);
                    continue;
                }
                else if ((opt.equals(DIR_OPT_SHORT)) ||
                        (opt.equals(DIR_OPT_LONG))) {
                    dirpath= getOptionValue(++i, opts, DIR_OPT_LONG, dirpath);
                    continue;
                }
                else if ((opt.equals(NAME_OPT_SHORT)) ||
                        (opt.equals(NAME_OPT_LONG))) {
                    name= getOptionValue(++i, opts, NAME_OPT_LONG, name);
                    continue;
                }
                else if ((opt.equals(XML_OPT_SHORT)) ||
                        (opt.equals(XML_OPT_LONG))) {
                    xmlfile= getOptionValue(++i, opts, XML_OPT_LONG, xmlfile);
                    continue;
                }
                else if ((opt.equals(RES_OPT_SHORT)) ||
                        (opt.equals(RES_OPT_LONG))) {
                    resfile= getOptionValue(++i, opts, RES_OPT_LONG, resfile);
                    continue;
                }
            }
            printError("cli_err_08", opt);
            return 2;
        }

        //
        // Validate required arguments.
        //

        // Validate "type".
        if (type == null) {
            printError("image_err_01", TYPE_OPT_LONG);
            return 2;
        }

        // Verify a webapp directory was specified.
        if (dirpath == null) {
            printError("image_err_04", DIR_OPT_LONG);
            return 2;
        }

        //  At most one of the app.xml and name options is allowed.
        if ((xmlfile == null) && (name == null)) {
            //  if no option was selected, use the directory
            //  to locate the appxml file.
            xmlfile= dirpath;
        }
        else if ((xmlfile != null) && (name != null)) {
            printError("image_err_19", null);
            return 2;
        }

        //  Deduce the absolute path of the app.xml file, if
        //  one is specified.  If a directory was specified,
        //  assume it's a webapp directory.
        if (xmlfile != null) {
            // A path not already ending in "/app.xml" is treated as a webapp directory; for
            // example, "/w" becomes "/w/WEB-INF/app.xml". This also applies to a file path such as
            // "/w/my.xml", which becomes "/w/my.xml/WEB-INF/app.xml".
            if (!xmlfile.endsWith(File.separator + "app.xml")) {
                xmlfile= xmlfile + File.separator + "WEB-INF" + File.separator + "app.xml";
            }
        }

        //  Determine the webapp directory and check whether a WEB-INF
        //  subdirectory exists.  If so, images will be installed in
        //  a separate subdirectory below that.
        File chkDir= new File(dirpath + File.separator + WEB_INF_SUBDIR);
        // If WEB-INF is present, images go into IMAGE_SUBDIR under the directory; otherwise they
        // go straight into it. The check runs after app.xml was derived, so xmlfile still uses the
        // original dirpath.
        if (!(chkDir.exists() && chkDir.isDirectory())) {
            // If no WEB-INF directory exists, assume that the user
            // wants the images installed in the "directory" specified.
        }
        else {
            dirpath += (File.separator + WebUtilConstants.IMAGE_SUBDIR);
        }

        //
        // --------------------------------------------------
        // Initialize image now.
        // --------------------------------------------------
        //

        int stat= 0;

        try {
            // resfile may be null when --resource is not given.
            ProductImageUtility piu= new ProductImageUtility(console_home, resfile);

            // xmlfile is set whenever name is null, so exactly one of these branches runs.
            if (xmlfile != null) {
                piu.createImagesFromAppxml(type, xmlfile, dirpath);
            }
            else if (name != null) {
                piu.createImagesFromNames(type, name, dirpath);
            }

        }
        catch (WebUtilException ux) {
            printMessage(0, ux);
            stat= 2;
        }
        catch (Exception ex) {
            printError("image_err_20", ex.getLocalizedMessage());
            stat= 2;
        }

        return stat;
    }

    /**
     * Return a short description of this CLI command.
     */
    public String getDescription() {
        WebUtilException wex= new WebUtilException("usage_101");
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
        while (bContinue) {
            i++;
            String key= HELP_PREFIX + i;
            String msg= new WebUtilException(key).getLocalizedMessage();

            // Strip leading & trailing double-quote, if any
            if (msg.startsWith("\"") && msg.endsWith("\"")) {
                msg= msg.substring(1, msg.length() - 1);
            }

            // Printing stops at "EOM" or at a key with no text, which comes back as the key
            // itself.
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
        // optlong.substring(2) drops the "--" for the message.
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
