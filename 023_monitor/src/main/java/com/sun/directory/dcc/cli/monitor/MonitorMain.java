/*
 * Provides the command's entry point: a parser built from five subcommand objects plus global
 * connection and display options. main runs execute and exits the JVM with its result. The two
 * lookup methods supply help text per option and return null for options they do not cover.
 * displayVersion gathers build metadata from six modules and passes it to printVersionInfo, which
 * prints one combined line or one line per module.
 */
package com.sun.directory.dcc.cli.monitor;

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
 * This is the command line interface to DSCC.
 */
public class MonitorMain extends FriendlyParser
{

    public static void main(String[] args)
    {
        // The process exit code is the value returned by execute.
        MonitorMain m = new MonitorMain();
        System.exit(m.execute(args));
    }

    public MonitorMain()
    {
        super(new ClipSubcommand[] {
            new CmdViewReplica(),
            new CmdViewServers(),
            new CmdViewAgreements(),
            new CmdViewTasks(),
            new CmdDump()
        });

        // Every global option is registered as not required; the aliases map each short form to
        // its long name, for example -p to --port.
        this.registerRegularOption("--hostname", false);
        this.registerRegularOption("--port", false);
        this.registerRegularOption("--username", false);
        this.registerRegularOption("--user-dn", false);
        this.registerRegularOption("--pwd-file", false);
        this.registerBooleanOption("--verbose", false);
        this.registerBooleanOption("--all", false);
        this.registerBooleanOption("--help", false);
        this.registerBooleanOption("--version", false);
        this.registerAliasOption("-h", "--hostname");
        this.registerAliasOption("-p", "--port");
        this.registerAliasOption("-u", "--username");
        this.registerAliasOption("-D", "--user-dn");
        this.registerAliasOption("-w", "--pwd-file");
        this.registerAliasOption("-v", "--verbose");
        this.registerAliasOption("-a", "--all");
        this.registerAliasOption("-?", "--help");
        this.registerAliasOption("-V", "--version");
    }

    protected String getHelpDescription()
    {
        return "Monitor servers registered with the DSCC registry";
    }

    /**
     * Supplies the value placeholder shown after options that take an argument; every other option
     * gets null.
     */
    protected String getOptionHelpArgument(String optionName)
    {
        String result;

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
        else {
            result = null;
        }
        return result;
    }

    /**
     * --help returns early; the other options go through the chain below. The defaults in these
     * texts only describe environment variables and fallbacks, and nothing here reads them.
     */
    protected String getOptionHelpDescription(String optionName)
    {
        if (optionName.equals("--help")) {
            return "Displays this message | subcommand help message";
        }

        String result;

        if (optionName.equals("--version")) {
            result = "Displays " + getCommandName() + " version";
        }
        else if (optionName.equals("--hostname")) {
            result = "Connects to DSCC registry on HOST " +
				"(Default: $DSCC_HOST or localhost)";
        }
        else if (optionName.equals("--port")) {
            result = "Connects to DSCC registry on PORT " + 
				"(Default: $DSCC_PORT or 3998)";
        }
        else if (optionName.equals("--username")) {
            // ADSContext builds the DN from the literal placeholder UID, so the help shows a DN
            // pattern rather than a real user.
            result = "Binds as " + 
            		  ADSContext.getCentralAdminDN("UID") + " " + 
            		  "(Default: $" + "LDAP_ADMIN_USER" + " or " + ADSContext.getDefaultCentralAdminUID() + ")";          
        }
        else if (optionName.equals("--user-dn")) {
            result = "Binds as USER_DN " + 
            		"(Default: $LDAP_ADMIN_USER or " + ADSContext.getDefaultCentralAdminDN() + ")";
        }
        else if (optionName.equals("--pwd-file")) {
            result = "Binds with pwd from FILE " +
            		"(Default: $LDAP_ADMIN_PWF or prompt for pwd)";        	
        }
        else if (optionName.equals("--verbose")) {
           result = "Displays extra messages";
        }
        else if (optionName.equals("--verbose")) {
            result = "Displays SUBCMD help";
        }
        else if (optionName.equals("--all")) {
            result = "Display hidden suffixes or servers";
        }
        else {
            result = null;
        }

        return result;
    }

    protected void displayVersion()
    {
		DCCMonCliBuildInfo.get(); 
		CliBuildInfo.get();
		SlapyBuildInfo.get();
		DpcfgBuildInfo.get();
		DccBuildInfo.get();
		CommonBuildInfo.get();
		String[] buildDates = {
			DCCMonCliBuildInfo.get().build_date,
			CliBuildInfo.get().build_date,
			SlapyBuildInfo.get().build_date,
			DpcfgBuildInfo.get().build_date,
			DccBuildInfo.get().build_date,
			CommonBuildInfo.get().build_date
		};
		String[] buildCopyrights = {
			DCCMonCliBuildInfo.get().build_copyright,
			CliBuildInfo.get().build_copyright,
			SlapyBuildInfo.get().build_copyright,
			DpcfgBuildInfo.get().build_copyright,
			DccBuildInfo.get().build_copyright,
			CommonBuildInfo.get().build_copyright
		};
		String[] buildIdfs = {
			DCCMonCliBuildInfo.get().build_identifier,
			CliBuildInfo.get().build_identifier,
			SlapyBuildInfo.get().build_identifier,
			DpcfgBuildInfo.get().build_identifier,
			DccBuildInfo.get().build_identifier,
			CommonBuildInfo.get().build_identifier
		};
		String[] buildNames = {
			DCCMonCliBuildInfo.get().build_name,
			CliBuildInfo.get().build_name,
			SlapyBuildInfo.get().build_name,
			DpcfgBuildInfo.get().build_name,
			DccBuildInfo.get().build_name,
			CommonBuildInfo.get().build_name
		};
		printVersionInfo(getCommandName(),
						 buildDates,
						 buildNames,
						 buildCopyrights,
						 buildIdfs);
    }

    /**
     * Dates are compared with String.compareTo, so the ordering is lexical.
     */
    protected void printVersionInfo(String cliName, 
        String[] buildNums, String[] buildNames, String[] buildCopyrights,
        String[] buildIdfs)
    {
        boolean oneVersion = true;

        System.out.println("[" + cliName + "]");

        String lastbuildDate = buildNums[0];
        String copyright = "";
        if (buildCopyrights != null) {
            copyright = buildCopyrights[0];
            for (int pos = 1; pos < buildNums.length; pos++) {
                if (lastbuildDate.compareTo(buildNums[pos]) < 0) {
                    lastbuildDate = buildNums[pos];
                    copyright = buildCopyrights[pos];
                    oneVersion = false;
                }
            }
        }

        TablePrinter tp = new TablePrinter();

        if (oneVersion) {
            tp.print(cliName);
            tp.print(": " + buildIdfs[0]);
            // A char plus a String concatenates, so this cell reads B followed by the build date.
            tp.print('B' + buildNums[0]);
            tp.println();
        }
        else {
            // One row per module, labelled by its build name with .jar appended.
            for (int k = 0; k < buildNums.length; k++) {
                tp.print(buildNames[k] + ".jar");
                tp.print(": " + buildIdfs[k]);
                tp.print('B' + buildNums[k]); 
                tp.println();
            }
        }

        tp.flush();
        System.out.println("");
        System.out.println(copyright);
        System.out.println("");
    }
}
