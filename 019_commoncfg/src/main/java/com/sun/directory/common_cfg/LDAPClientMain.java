package com.sun.directory.common_cfg;

import com.sun.directory.clip.ClipSubcommand;
import com.sun.directory.clip.FriendlyParser;
import com.sun.directory.clip.util.TablePrinter;

/**
 * This class parses options that are common to most of the LDAP command-line
 * utilities.
 */
public abstract class LDAPClientMain extends FriendlyParser {

    public LDAPClientMain(ClipSubcommand[] subcommands) {
        super(subcommands);
        registerGlobalOptions();
        registerGlobalAliasOptions();
    }

    /**
     * Get the product name.
     */
    protected abstract String getProductName();

    protected abstract String getDefaultPropertyName(String option);
    protected abstract String getDefaultValue(String option);

    /**
     * substring(2) drops the leading "--", so "--port" looks up "opt-help-arg-port";
     * "--secure-port" reuses that same port placeholder, and any unlisted option yields null.
     */
    protected String getOptionHelpArgument(String option) {
        if (option.equals("--hostname") ||
            option.equals("--port") ||
            option.equals("--user-dn") ||
            option.equals("--pwd-file")) {
            return I18N.getString("opt-help-arg-"+option.substring(2));
        }
        else if (option.equals("--secure-port")) {
            return I18N.getString("opt-help-arg-port");
        }
        else {
            return null;
        }
    }

    /**
     * Each branch picks the template arguments its key expects. For example, "--user-dn" reads
     * "opt-help-desc-user-dn" with the property name as {0} and the default value as {1}.
     * "--unsecured" uses a key that differs from its option name, and any unlisted option returns
     * null.
     */
    protected String getOptionHelpDescription(String option) {
        if (option.equals("--accept-cert") ||
            option.equals("--reject-cert") ||
            option.equals("--no-inter") ||
            option.equals("--help") ||
            option.equals("--verbose")) {
            return I18N.getString("opt-help-desc-"+option.substring(2));
        }
        else if (option.equals("--unsecured")) {
            return I18N.getString1(
                "opt-help-desc-unsecured-with-env",
                    getDefaultPropertyName(option));
        }
        else if (option.equals("--pwd-file")) {
            return I18N.getString1(
                "opt-help-desc-pwd-file", getDefaultPropertyName(option));
        }
        else if (option.equals("--lenient-check")) {
            return I18N.getString1("opt-help-desc-lenient-check",
                getCommandName());
        }
        else if (option.equals("--version")) {
            return I18N.getString1("opt-help-desc-version",
                getCommandName());
        }
        else if (option.equals("--hostname") || option.equals("--port")) {
            return I18N.getString3("opt-help-desc-"+option.substring(2),
                getProductName(),
                getDefaultPropertyName(option),
                getDefaultValue(option));
        }
        else if (option.equals("--secure-port")) {
            return I18N.getString1("opt-help-desc-"+option.substring(2),
                getProductName());
        }
        else if (option.equals("--user-dn")) {
            return I18N.getString2("opt-help-desc-"+option.substring(2),
                getDefaultPropertyName(option),
                getDefaultValue(option));
        }
        else {
            return null;
        }
    }

    /**
     * Registers five options that take a value and seven boolean flags.
     */
    protected void registerGlobalOptions() {
        registerRegularOption("--hostname", false);
        registerRegularOption("--port", false);
        registerRegularOption("--secure-port", false);
        registerRegularOption("--user-dn", false);
        registerRegularOption("--pwd-file", false);
        registerBooleanOption("--unsecured", false);
        registerBooleanOption("--accept-cert", false);
        registerBooleanOption("--reject-cert", false);
        registerBooleanOption("--no-inter", false);
        registerBooleanOption("--help", false);
        registerBooleanOption("--version", false);
        registerBooleanOption("--verbose", false);
    }

    /**
     * Short names are case-sensitive: "-p" is the port and "-P" is the secure port, while "-v" is
     * verbose and "-V" is version.
     */
    protected void registerGlobalAliasOptions() {
        registerAliasOption("-h", "--hostname");
        registerAliasOption("-p", "--port");
        registerAliasOption("-P", "--secure-port");
        registerAliasOption("-D", "--user-dn");
        registerAliasOption("-w", "--pwd-file");
        registerAliasOption("-e", "--unsecured");
        registerAliasOption("-c", "--accept-cert");
        registerAliasOption("-j", "--reject-cert");
        registerAliasOption("-i", "--no-inter");
        registerAliasOption("-v", "--verbose");
        registerAliasOption("-?", "--help");
        registerAliasOption("-V", "--version");
    }

    @Override
    protected String getHelpManPageSection() {
        return "1M";
    }

    /**
     * The four arrays are read in parallel by index and must each hold at least one element,
     * because index 0 is read without a check.
     */
    protected void printVersionInfo(
        String cliName,
        String[] buildNums, String[] buildNames, String[] buildCopyrights,
        String[] buildIdfs) {

        System.out.println("[" + cliName + "]");

        boolean oneVersion = true;
        String lastbuildDate = buildNums[0];
        String copyright = buildCopyrights[0];

        // Keep the copyright of the most recent build found.
        for(int pos=1; pos < buildNums.length; pos++) {
            if (lastbuildDate.compareTo(buildNums[pos]) < 0) {
                lastbuildDate = buildNums[pos];
                copyright = buildCopyrights[pos];
                oneVersion = false;
            }
        }

        TablePrinter tp = new TablePrinter();

        // In the single-version form, only the CLI name and the first entry are printed.
        // Otherwise, each entry gets its own row labelled with its build name plus ".jar".
        if (oneVersion) {
            tp.print(cliName);
            tp.print(": " + buildIdfs[0] );
            tp.print("B" + buildNums[0] );
            tp.println();
        }
        else {
            for(int k=0; k < buildNums.length; k++) {
                tp.print(buildNames[k] + ".jar");
                tp.print(": " + buildIdfs[k] );
                tp.print("B" + buildNums[k]);
                tp.println();
            }
        }
        tp.flush();

        System.out.println("");
        System.out.println(copyright);
        System.out.println("");

    }
}
