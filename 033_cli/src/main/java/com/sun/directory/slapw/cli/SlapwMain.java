package com.sun.directory.slapw.cli;

import com.sun.directory.clip.CliBuildInfo;
import com.sun.directory.clip.ClipSubcommand;
import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.common.CommonBuildInfo;
import com.sun.directory.common_cfg.CommonCfgBuildInfo;
import com.sun.directory.common_cfg.LDAPClientMain;
import com.sun.directory.slapy.SlapyBuildInfo;

/*****************************************************************************

Class:  SlapwMain

Description:

This class implements the main method, and provides the options
that apply to the slapwcli command and the help information.

*****************************************************************************/

public class SlapwMain extends LDAPClientMain {

  /**
   * Options and aliases are registered before execute parses the arguments; System.exit ends the
   * JVM with execute's result.
   */
  public static void main(String[] args) {
    SlapwMain m = new SlapwMain();
    m.registerGlobalOptions();
    m.registerGlobalAliasOptions();
    System.exit(m.execute(args));
  }

  // Provides the argument name for an option.
  protected String getOptionHelpArgument(String optionName) { //NOI18N

    // Only the two port options take a value; the boolean options and any unknown name get no
    // argument label.
    if (optionName.equals("--port")) { //NOI18N

      return "PORT"; //NOI18N

    } else if (optionName.equals("--secure-port")) { //NOI18N

      return "SSL_PORT"; //NOI18N

    } else if (optionName.equals("--no-inter")) { //NOI18N

      return null;

    } else if (optionName.equals("--help")) { //NOI18N

      return null;

    }

    return null;
  }

  protected String getOptionHelpDescription(String optionName) { //NOI18N

    // Help keys are built by dropping the two leading dashes, e.g. --no-inter looks up
    // opt-help-desc-no-inter.
    if (optionName.equals("--no-inter") || optionName.equals("--help")) { //NOI18N

      return I18N.getString("opt-help-desc-" + optionName.substring(2)); //NOI18N

    } else {

      String defaultValue = null;

      if (optionName.equals("--port")) { //NOI18N

        defaultValue = "389/1389"; //NOI18N

      }

      if (optionName.equals("--secure-port")) { //NOI18N

        defaultValue = "636/1636"; //NOI18N

      }

      if (defaultValue != null) {

        // The default is inserted into the message pattern as argument 0, so --port reads
        // opt-help-desc-port with 389/1389 filled in.
        return I18N.getString1("opt-help-desc-" + optionName.substring(2),//NOI18N
                                defaultValue);//NOI18N

      } else {

        // Options other than the ports, no-inter and help get no help text here.
        return null;

      }

    }

  }

  protected String getDefaultPropertyName(String optionName) {
    return null;
  }

  protected String getDefaultValue(String optionName) {
    // Each port default holds two values separated by a slash; --user-dn also has a default here,
    // although this class does not register it among its options.
    if (optionName.equals("--port")) { //NOI18N

      return "389/1389"; //NOI18N

    } else if (optionName.equals("--secure-port")) { //NOI18N

      return "636/1636"; //NOI18N

    }
    else if (optionName.equals("--user-dn")) { //NOI18N

      return "cn=directory manager"; //NOI18N

    }

    return null;
  }

  protected String getProductName() {
    return I18N.getString("help-product");
  }

  protected void registerGlobalOptions() {

    // Register regular options
    registerRegularOption("--port", false); //NOI18N
    registerRegularOption("--secure-port", false); //NOI18N

    // Register boolean options
    registerBooleanOption("--no-inter", false); //NOI18N
    registerBooleanOption("--help", false); //NOI18N

  }

  protected void registerGlobalAliasOptions() {

    // Each short alias maps to a long option that registerGlobalOptions registers.
    registerAliasOption("-p", "--port"); //NOI18N
    registerAliasOption("-P", "--secure-port"); //NOI18N
    registerAliasOption("-i", "--no-inter"); //NOI18N
    registerAliasOption("-?", "--help"); //NOI18N

  }

  public SlapwMain() {
    // The subcommands are passed to the inherited command handling in this order.
    super (new ClipSubcommand[] {
      new CmdMigrateSchema(),
      new CmdMigrateConfig(),
      new CmdMigrateSecurity(),
      new CmdMigrateData(),
      new CmdMigrateAll(),
      new CmdMigrationInfo()});
  }

  protected String getHelpDescription() {
    return I18N.getString("cmd-help-desc");
  }

  protected String getHelpManPageSection() {
    return "1M"; //NOI18N
  }

  protected void displayVersion() {
      CliBuildInfo.get();
      SlapyBuildInfo.get();
      SlapwCliBuildInfo.get();
      CommonBuildInfo.get();
      CommonCfgBuildInfo.get();

      String[] buildDates = { CliBuildInfo.get().build_date,
                              SlapyBuildInfo.get().build_date,
                              SlapwCliBuildInfo.get().build_date,
                              CommonBuildInfo.get().build_date,
                              CommonCfgBuildInfo.get().build_date};

      String[] buildCopyrights = {CliBuildInfo.get().build_copyright,
                                  SlapyBuildInfo.get().build_copyright,
                                  SlapwCliBuildInfo.get().build_copyright,
                                  CommonBuildInfo.get().build_copyright,
                                  CommonCfgBuildInfo.get().build_copyright};

      String[] buildIdfs = {CliBuildInfo.get().build_identifier,
                            SlapyBuildInfo.get().build_identifier,
                            SlapwCliBuildInfo.get().build_identifier,
                            CommonBuildInfo.get().build_identifier,
                            CommonCfgBuildInfo.get().build_identifier};

      String[] buildNames = {CliBuildInfo.get().build_name,
                             SlapwCliBuildInfo.get().build_name,
                             SlapyBuildInfo.get().build_name,
                             CommonBuildInfo.get().build_name,
                             CommonCfgBuildInfo.get().build_name};

      printVersionInfo (getCommandName(), buildDates, buildNames,
                                            buildCopyrights, buildIdfs);

  }

  protected void printVersionInfo(String cliName, String[] buildNums,
                                String[] buildNames, String[] buildIdfs) {

     System.out.println("[" + cliName + "]");

     boolean oneVersion = true;
     // Compares every build date with the first and stops at the first difference, so oneVersion
     // stays true only if all the dates are equal.
     for (int pos = 1; oneVersion && (pos < buildNums.length); pos++ ) {
           if (!buildNums[0].equals( buildNums[pos]) ) oneVersion = false; 
     }

     TablePrinter tp = new TablePrinter ();

     // When all dates match, one line under the command name is enough; otherwise each component
     // gets its own line, with its name followed by .jar, e.g. slapwcli.jar.
     if (oneVersion) {
        tp.print(cliName);
        tp.print(": " + buildIdfs[0]);
        tp.print("B" + buildNums[0]);
        tp.println();

     } else {
        for (int k=0; k< buildNums.length; k++) {
            tp.print(buildNames[k] + ".jar");
            tp.print(": " + buildIdfs[k]);
            tp.print("B" + buildNums[k]);
            tp.println();
        }
     }

     tp.flush();

  }

}
