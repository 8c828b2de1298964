package com.sun.web.util;

import com.sun.management.services.registration.RegistrationInfo;

import java.io.File;

/**
 * Command-line processor class for the check subcommand,
 * which validates app.xml and web.xml files.
 */
public class CliXmlChecker implements CliSubcommand {
    private static final String APP_OPT_SHORT  = "-a";
    private static final String APP_OPT_LONG   = "--app";
    private static final String WEB_OPT_SHORT  = "-w";
    private static final String WEB_OPT_LONG   = "--web";
    private static final String ALL_OPT_SHORT  = "-A";
    private static final String ALL_OPT_LONG   = "--all";

    private static final String HELP_PREFIX     = "check_help_";

    private static final String WEB_INF_SUBDIR  = "WEB-INF";

    private static final String CHECK_FILE_PATH   =
        WebUtilConstants.SYSTEM_SUBDIR +
        File.separator +
        "app_checkfile";

    private String console_home;
    private WebUtilLogger logger= null;

    public CliXmlChecker(String consoleDir) {
        console_home= consoleDir;

        // initialize logger
        logger = new WebUtilLogger("validate");
    }

    public int execute(String args[]) throws WebUtilException {

        //
        // --------------------------------------------------
        // Parse the command line arguments.
        // --------------------------------------------------
        //

        String xmlfile= null;
        String chkfile= null;
        boolean bJato= false;
        boolean bFaces= false;

        boolean bApp= false;
        boolean bWeb= false;
        boolean bAll= false;

        String opt= null;

        if (args.length != 2) {
            // A wrong argument count reports cli_err_01, unlike the other subcommands, which use
            // cli_err_02.
            printError("cli_err_01", null);
            return 2;
        }
        String[] opts= args[1].split("_WxS_");

        boolean bOptions= true;
        String err= null;
        int numTypes= 0;
        // Options come first; the first bare word is the xml file or directory, and the second is
        // an optional check file.
        for (int i= 0; i < opts.length; i++) {
            opt= stripQuotes(opts[i]);
            if (bOptions) {
                if ((opt.equals("-h")) || (opt.equals("--help")) || (opt.equals("-?"))) {
                    showHelp();
                    return 0;
                }
                else if ((opt.equals(APP_OPT_SHORT)) ||
                        (opt.equals(APP_OPT_LONG))) {
                    bApp= true;
                    // Each of -a, -w and -A counts once, even when repeated, so "-a -a" also fails
                    // the exactly-one check below.
                    ++numTypes;
                    continue;
                }
                else if ((opt.equals(WEB_OPT_SHORT)) ||
                        (opt.equals(WEB_OPT_LONG))) {
                    bWeb= true;
                    ++numTypes;
                    continue;
                }
                else if ((opt.equals(ALL_OPT_SHORT)) ||
                        (opt.equals(ALL_OPT_LONG))) {
                    bAll= true;
                    ++numTypes;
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
            if (xmlfile == null) {
                xmlfile= opt;
            }
            else if (chkfile == null) {
                chkfile= opt;
            }
            else {
                err= "cli_err_08";
                break;
            }
        }
        if (err != null) {
            printError(err, opt);
            return 2;
        }

        // Validate arguments
        if (numTypes != 1) {
            printError("check_err_01", opt);
            return 2;
        }
        if ((xmlfile == null) || (xmlfile.length() == 0)) {
            printError("check_err_03", opt);
            return 2;
        }
        else if (bAll) {
            bApp= true;
            bWeb= true;
        }

        // By default, validate for Faces support
        if (!(bJato || bFaces)) {
            bFaces= true;
        }

        // if a checkfile was not specified, use the default
        if (chkfile == null) {
            chkfile= console_home + CHECK_FILE_PATH;
        }

        //  Determine which xml files to parse
        String axmlfile= xmlfile;
        String wxmlfile= xmlfile;
        // A path ending in ".xml" is used as-is for both checks. Otherwise it is a webapp
        // directory; for example, "/w" gives "/w/WEB-INF/app.xml" and "/w/WEB-INF/web.xml".
        if (!xmlfile.endsWith(".xml")) {
            axmlfile= xmlfile + File.separator + WEB_INF_SUBDIR + File.separator + "app.xml";
            wxmlfile= xmlfile + File.separator + WEB_INF_SUBDIR + File.separator + "web.xml";
        }

        //
        // --------------------------------------------------
        // Validate app.xml & web.xml files.
        // --------------------------------------------------
        //

        //  Validate app.xml file, if needed
        int astat= 0;
        if (bApp) {
            RegistrationInfo info= null;
            AppXmlChecker achk= null;

            try {
                achk= new AppXmlChecker(console_home, logger);
                info= achk.parse(true, axmlfile);
                // astat is still 0 here, so check always runs after a successful parse.
                if (astat < 2) {
                    astat= achk.check(info);
                }
            }
            catch (WebUtilException ux) {
                printMessage(0, ux);
                astat= 2;
            }
            catch (Exception ex) {
                printError("check_err_25", "app.xml", ex.getLocalizedMessage());
                astat= 2;
            }
        }

        //  Validate web.xml file, if needed
        int wstat= 0;
        if (bWeb) {
            WebXmlChecker wchk= null;

            try {
                wchk= new WebXmlChecker(chkfile, console_home, logger);
                wstat= wchk.parse(true, wxmlfile);
                // A parse status of 2 or more skips the content check and keeps that status.
                if (wstat < 2) {
                    wstat= wchk.check(bJato, bFaces);
                }
            }
            catch (WebUtilException ux) {
                printMessage(0, ux);
                wstat= 2;
            }
            catch (Exception ex) {
                printError("check_err_25", "web.xml", ex.getLocalizedMessage());
                wstat= 2;
            }
        }

        // The overall result is the worse of the two statuses; a check that is not run contributes
        // 0.
        int stat= astat;
        if (wstat > stat) {
            stat= wstat;
        }
        return stat;
    }

    /**
     * Return a short description of this CLI command.
     */
    public String getDescription() {
        WebUtilException wex= new WebUtilException("usage_100");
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
            // Printing stops at "EOM" or at a key with no text, which comes back as the key
            // itself.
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
     * Define this method to use the common logger.
     */
    private void printError(String key, String arg1, String arg2) {
        printMessage(0, key, arg1, arg2, null);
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
