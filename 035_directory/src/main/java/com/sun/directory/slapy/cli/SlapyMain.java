/*
 * Command-line entry point for a directory server administration tool. main builds the tool,
 * registers the shared global options and their aliases, then a lenient-check boolean with a
 * relaxed-check alias. It runs the arguments through the inherited execute and exits the JVM with
 * the code that execute returns. The constructor hands the parent LDAPClientMain a fixed array of
 * subcommand objects. The overridden hooks supply per-option property names, literal fallback
 * values, help text and the version report, which is built from five build-info sources.
 */
package com.sun.directory.slapy.cli;

import com.sun.directory.clip.CliBuildInfo;
import com.sun.directory.clip.ClipSubcommand;
import com.sun.directory.common.CommonBuildInfo;
import com.sun.directory.common_cfg.CommonCfgBuildInfo;
import com.sun.directory.common_cfg.LDAPClientMain;
import com.sun.directory.slapy.SlapyBuildInfo;

public class SlapyMain extends LDAPClientMain {
    public static void main(String[] args) {
        SlapyMain m = new SlapyMain();
	// Global options and their aliases are registered before the tool-specific option, so that the
	// alias registration on the next lines can refer to an option that already exists.
	m.registerGlobalOptions();
	m.registerGlobalAliasOptions();
	m.registerBooleanOption("--lenient-check", false, true);
	// The alias must name the option registered just above, so "--relaxed-check" is treated as the
	// same setting as "--lenient-check".
	m.registerAliasOption("--relaxed-check", "--lenient-check");
        System.exit(m.execute(args));
    }

    /**
     * Maps an option name to the property name that can supply its value, such as "--port" to
     * "DIRSERV_PORT"; any option not listed here, including an unrecognised name, gets null.
     */
    protected String getDefaultPropertyName(String optionname) {
        if (optionname.equals("--hostname")) {
            return "DIRSERV_HOST";
        } else if (optionname.equals("--port")) {
            return "DIRSERV_PORT";
        } else if (optionname.equals("--user-dn")) {
            return "LDAP_ADMIN_USER";
        } else if (optionname.equals("--pwd-file")) {
            return "LDAP_ADMIN_PWF";
        } else if (optionname.equals("--unsecured")) {
            return "DIRSERV_UNSECURED";
        }
        return null;
    }

    /**
     * Gives literal fallbacks for only three options, such as "--port" to "389". "--pwd-file" and
     * "--unsecured" have a property name above but return null here, so they have no built-in
     * value.
     */
    protected String getDefaultValue(String optionname) {
        if (optionname.equals("--hostname")) {
            return "localhost";
        } else if (optionname.equals("--port")) {
            return "389";
        } else if (optionname.equals("--user-dn")) {
            return "cn=Directory Manager";
        }
        return null;
    }

    protected String getProductName() {
        return I18N.getString("help-product");
    }

    protected void displayVersion() {

	CliBuildInfo.get();
	SlapyBuildInfo.get();
	SlapyCliBuildInfo.get();
	CommonBuildInfo.get();
	CommonCfgBuildInfo.get();

        // The four arrays below share one index order: 0 is the CLI library, 1 Slapy, 2 Slapy CLI,
        // 3 Common and 4 Common config. Reordering one array without the others would pair, for
        // example, one module's date with another module's name.
        String[] buildDates = {
            CliBuildInfo.get().build_date,
            SlapyBuildInfo.get().build_date,
            SlapyCliBuildInfo.get().build_date,
	    CommonBuildInfo.get().build_date,
	    CommonCfgBuildInfo.get().build_date
        };
        String[] buildCopyrights = {
            CliBuildInfo.get().build_copyright,
            SlapyBuildInfo.get().build_copyright,
            SlapyCliBuildInfo.get().build_copyright,
	    CommonBuildInfo.get().build_copyright,
	    CommonCfgBuildInfo.get().build_copyright
        };
        String[] buildIdfs = {
            CliBuildInfo.get().build_identifier,
            SlapyBuildInfo.get().build_identifier,
            SlapyCliBuildInfo.get().build_identifier,
	    CommonBuildInfo.get().build_identifier,
	    CommonCfgBuildInfo.get().build_identifier
        };
        String[] buildNames = {
            CliBuildInfo.get().build_name,
            SlapyBuildInfo.get().build_name,
            SlapyCliBuildInfo.get().build_name,
	    CommonBuildInfo.get().build_name,
	    CommonCfgBuildInfo.get().build_name
        };
	printVersionInfo(
	    getCommandName(),
	    buildDates,
	    buildNames,
	    buildCopyrights,
	    buildIdfs);
    }

    public SlapyMain() {
        // Every subcommand the tool accepts is an instance in this array, so adding a command
        // means adding its object here.
        super(new ClipSubcommand[] {
            new CmdCreateSuffix(),
            new CmdBulkload(),
            new CmdDump(),
            new CmdBackup(),
            new CmdRestore(),
            new CmdReindex(),
            new CmdPwpCompat(),
            new CmdRotateLog(),
            new CmdInfo(),
            new CmdShowTaskStatus(),
            new CmdGetServerProp(),
            new CmdSetServerProp(),
            new CmdGetLogProp(),
            new CmdSetLogProp(),
            new CmdSetSuffixProp(),
            new CmdGetSuffixProp(),
            new CmdListSuffix(),
            new CmdDeleteSuffix(),
            new CmdAbandonReplication(),
            new CmdPrepareReplication(),
            new CmdPromoteRepl(),
            new CmdDemoteRepl(),
            new CmdCreateReplAgmt(),
            new CmdSetReplAgmtProp(),
            new CmdListReplAgmt(),
            new CmdGetReplAgmtProp(),
            new CmdRenameReplAgmt(),
            new CmdHelpProperties(),
            new CmdInitRemoteReplica(),
            new CmdUpdateReplDestNow(),
            new CmdEnableReplAgmt(),
            new CmdDisableReplAgmt(),
            new CmdDeleteReplAgmt(),
            new CmdAccordReplAgmt(),
            new CmdCreatePlugin(),
            new CmdDeletePlugin(),
            new CmdListPlugin(),
            new CmdGetPluginProp(),
            new CmdSetPluginProp(),
            new CmdEnablePlugin(),
            new CmdDisablePlugin(),
            new CmdListIndex(),
            new CmdSetIndexProp(),
            new CmdCreateIndex(),
            new CmdGetIndexProp(),
            new CmdDeleteIndex(),
            new CmdCreateEncryptedAttr(),
            new CmdDeleteEncryptedAttr(),
            new CmdListEncryptedAttr(),
            new CmdCreateReplRule(),
            new CmdDeleteReplRule(),
            new CmdListReplRule(),
            new CmdShowReplAgmtStatus(),
            new CmdAnalyseIndexes(),
            new CmdDisableIndexFilterAnalyser(),
            new CmdEnableIndexFilterAnalyser()
        });
    }

    protected String getHelpDescription() {
        return I18N.getString("cmd-help-desc");
    }

    protected String getHelpManPageSection() {
        // Returns the manual page section string reported in help output.
        return "1M";
    }
}
