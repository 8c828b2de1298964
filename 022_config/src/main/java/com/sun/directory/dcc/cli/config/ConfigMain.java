package com.sun.directory.dcc.cli.config;

import com.sun.directory.clip.CliBuildInfo;
import com.sun.directory.clip.ClipSubcommand;
import com.sun.directory.clip.FriendlyParser;
import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.common.CommonBuildInfo;
import com.sun.directory.dcc.DccBuildInfo;
import com.sun.directory.dcc.ads.ADSContext;
import com.sun.directory.proxy.dpcfg.DpcfgBuildInfo;
import com.sun.directory.slapy.SlapyBuildInfo;

/**
 * This class represents the "dccreg" command line utility, built on
 * the FriendlyParser class of the CLIP framework. Core functionality
 * of the CLI is in FriendlyParser.
 * 
 ** This class in addition to the FriendlyParser class supports:
 *
 * 1. Removing instances from the configuration
 * 2. Adding instances to the configuration
 * 3. Listing and showing instances
 * 4. Enabling or disabling access
 * 5. Listing administrators
 * 6. Adding a new administrator
 */
public class ConfigMain extends FriendlyParser {

    /**
     * Runs the command and exits with its return code.
     *
     * @param args command line arguments array
     */
    public static void main(String[] args) {
        // The value returned by execute becomes the process exit status.
        ConfigMain m = new ConfigMain();
        System.exit(m.execute(args));
    }
 
    /**
     * Creates the command with its subcommands and registers the
     * global options and their aliases.
     */
    public ConfigMain(){
        // Subcommand order here is the order the parser is given them; each must be a
        // ClipSubcommand.
        super(new ClipSubcommand [] {
	      new CmdAdd(),
	      new CmdRemove(),
	      new CmdList(),
	      new CmdShow(),
	      new CmdEnableAccess(),
	      new CmdDisableAccess(),
	      new CmdListNquick(),
	      new CmdListAdmins(),
          new CmdAddAdmin()
	 });

        // The false argument is passed the same way for every option; these options take a value
        // such as HOST or FILE.
        registerRegularOption("--hostname", false);
        registerRegularOption("--port", false);
        registerRegularOption("--username", false);
        registerRegularOption("--user-dn", false);
        registerRegularOption("--pwd-file", false);
       	registerBooleanOption("--verbose", false);
        registerBooleanOption("--help", false);
        registerBooleanOption("--version", false);
        registerBooleanOption("--no-inter", false);

        // Each alias maps a short flag onto a long option that must already be registered above.
        registerAliasOption("-h", "--hostname");
        registerAliasOption("-p", "--port");
        registerAliasOption("-u", "--username");
        registerAliasOption("-D", "--user-dn");
        registerAliasOption("-w", "--pwd-file");
        registerAliasOption("-v", "--verbose");
        registerAliasOption("-?", "--help");
        registerAliasOption("-V", "--version");
        registerAliasOption("-i", "--no-inter");
    } 
 
    /**
     * Return help text for the utility.
     * @return description of the command
     */
    protected String getHelpDescription() {
        return "Manage the DSCC registry";
    }
 
    /**
     * Returns option argument.
     * @param optionName Name of the option.
     * @return String representation of the option argument
     */
    protected String getOptionHelpArgument(String optionName) {
        // Boolean options such as --verbose fall through and get null, meaning they take no
        // argument.
        String result = null;
        if (optionName.equals("--hostname")) {
            result = "HOST";
        }
        else if (optionName.equals("--port")) {
            result = "PORT";
        }
        else if (optionName.equals("--username")) {
            result = "UID";
        }
        else if (optionName.equals("--user-dn")) {
       	    result = "USER_DN";
        }
        else if (optionName.equals("--pwd-file")) {
            result = "FILE";
        }
        return result;
    }
 
    /**
     * Returns description of the option.
     * @param optionName Name of the option.
     * @return String representation of the option description
     */
    protected String getOptionHelpDescription(String optionName) { 
        String result;
        // This result is overwritten by the chain below, which also matches --help, so the later
        // text is what is returned.
        if (optionName.equals("--help")) {
            result = ("Displays this message " + 
            "| subcommand help message");
        }
        // This if starts a separate chain; without the else above, every option is tested again
        // here.
        if (optionName.equals("--version")) {
            result = ("Displays " + getCommandName() + " version");
        } 
        else if (optionName.equals("--hostname")) {
            result = ( 
                "Connects to DSCC registry on HOST " +
                "(Default: $DSCC_HOST or localhost)");
        }
        else if (optionName.equals("--port")) {
		result = ("Connects to DSCC registry " +
		"on PORT (Default: $DSCC_PORT or 3998)");
        } 
        else if (optionName.equals("--username")) {
            // Builds the DN from the literal "UID" placeholder so the help shows the DN pattern
            // rather than a real user.
            result = ("Binds as " + ADSContext.getCentralAdminDN("UID") +" " +
                "(Default: $" + "LDAP_ADMIN_USER" + " or " + ADSContext.getDefaultCentralAdminUID() + ")"); 
        }
        else if (optionName.equals("--user-dn")) {
            result = ("Binds as USER_DN (Default: $LDAP_ADMIN_USER or " + ADSContext.getDefaultCentralAdminDN() + ")");
        }
        else if (optionName.equals("--pwd-file")) {
            result = ("Binds with pwd from FILE " +
                "(Default: $LDAP_ADMIN_PWF " +
                "or prompt for pwd)");
        }
        else if (optionName.equals("--verbose")) {
            result = "Displays extra messages";
        }
        else if (optionName.equals("--help")) {
            result = "Displays SUBCMD help";
        }
        else if (optionName.equals("--no-inter")) {
            result = "Does not ask for confirmation before restarting a server" ;
        } 
        else {
            // Unknown options get null, like in getOptionHelpArgument.
            result = null;
        }
        return result;
    }
 
    /**
     * Overrides the default displayVersion method to print the build
     * information of the included module libraries.
     */
    protected void displayVersion() {

		// Touch the build info classes before reading their values
		DCCRegCliBuildInfo.get();
		// Each get() builds a new object, so these calls only have an effect if class loading
		// itself matters.
		com.sun.directory.clip.CliBuildInfo.get();
		com.sun.directory.slapy.SlapyBuildInfo.get();
		com.sun.directory.proxy.dpcfg.DpcfgBuildInfo.get();
		com.sun.directory.dcc.DccBuildInfo.get();
        com.sun.directory.common.CommonBuildInfo.get();
		
		// All four arrays must keep the same module order, because printVersionInfo pairs entries
		// by index.
		String[] buildDates = {
				DCCRegCliBuildInfo.get().build_date, 
				com.sun.directory.clip.CliBuildInfo.get().build_date,
				com.sun.directory.slapy.SlapyBuildInfo.get().build_date,
				com.sun.directory.proxy.dpcfg.DpcfgBuildInfo.get().build_date,
				com.sun.directory.dcc.DccBuildInfo.get().build_date, 
                com.sun.directory.common.CommonBuildInfo.get().build_date};
		
		String[] buildCopyrights = {
				DCCRegCliBuildInfo.get().build_copyright, 
				com.sun.directory.clip.CliBuildInfo.get().build_copyright,
				com.sun.directory.slapy.SlapyBuildInfo.get().build_copyright,
				com.sun.directory.proxy.dpcfg.DpcfgBuildInfo.get().build_copyright,
				com.sun.directory.dcc.DccBuildInfo.get().build_copyright, 
                com.sun.directory.common.CommonBuildInfo.get().build_copyright};

		String[] buildIdfs = {
				DCCRegCliBuildInfo.get().build_identifier, 
				com.sun.directory.clip.CliBuildInfo.get().build_identifier,
				com.sun.directory.slapy.SlapyBuildInfo.get().build_identifier,

				com.sun.directory.proxy.dpcfg.DpcfgBuildInfo.get().build_identifier,
				com.sun.directory.dcc.DccBuildInfo.get().build_identifier, 
                com.sun.directory.common.CommonBuildInfo.get().build_identifier};
		
		String[] buildNames = {
				DCCRegCliBuildInfo.get().build_name, 
				com.sun.directory.clip.CliBuildInfo.get().build_name,
				com.sun.directory.slapy.SlapyBuildInfo.get().build_name,
				com.sun.directory.proxy.dpcfg.DpcfgBuildInfo.get().build_name,
				com.sun.directory.dcc.DccBuildInfo.get().build_name, 
                com.sun.directory.common.CommonBuildInfo.get().build_name};

		printVersionInfo(getCommandName(), buildDates, buildNames, buildCopyrights, buildIdfs);
    }
 
	
	/**
	 * Print specified information on System.out.
	 * @param cliName CLI name
	 * @param buildNums agent and modules build numbers
	 * @param buildNames agent and modules names
	 * @param buildCopyrights agent and modules copyrights
	 * @param buildIdfs agent and modules build identifiers
	 */
	protected void printVersionInfo(String cliName,
			String[] buildNums,
			String[] buildNames,
			String[] buildCopyrights,
			String[] buildIdfs) {
		
		System.out.println("[" + cliName+ "]");
		
		// figure out if we have only one version and copyright
		boolean oneVersion = true;
		// Needs a non-empty buildNums; the first entry is the starting point for the latest date.
		String lastbuildDate = buildNums[0];
		String copyright = "";
 		if (buildCopyrights != null) {
 			copyright = buildCopyrights[0];
			for (int pos = 1; pos < buildNums.length; pos++) {
				// Dates are compared as strings, which orders correctly only while they share the
				// fixed "yyyy.mmdd.hhmm" width; for example "2010.0630.2145" sorts before
				// "2010.0701.0900".
				if (lastbuildDate.compareTo(buildNums[pos]) < 0) {
					lastbuildDate = buildNums[pos];
					copyright = buildCopyrights[pos];
					// Any later date marks the set as mixed; an earlier or equal date leaves
					// oneVersion unchanged, so the check depends on the first entry.
					oneVersion = false;
				}
			}
		}

		TablePrinter tp = new TablePrinter();
		// A single line under the CLI name is printed when no module is newer than the first
		// entry.
		if (oneVersion) {
			tp.print(cliName);
			tp.print(": " + buildIdfs[0]);
			tp.print("B" + buildNums[0]);
			tp.println();
		}
		else {
			for (int k = 0; k < buildNums.length; k++) {
				// Each module line uses the jar name, so all arrays need at least buildNums.length
				// entries.
				tp.print(buildNames[k] + ".jar");
				tp.print(": " + buildIdfs[k]);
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
