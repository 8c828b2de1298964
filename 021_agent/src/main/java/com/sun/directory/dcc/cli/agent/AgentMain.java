package com.sun.directory.dcc.cli.agent;

import com.sun.directory.clip.CliBuildInfo;
import com.sun.directory.clip.ClipSubcommand;
import com.sun.directory.clip.FriendlyParser;
import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.common.CommonBuildInfo;
import com.sun.directory.dcc.DccBuildInfo;

/**
 * The main class for the agent tester DSCC feature.
 */

public class AgentMain
extends FriendlyParser
{

  /** The default port of the CACAO agent. */
  public final static int CACAO_DEFAULT_PORT = 11162;

  /**
   * Runs the tool and exits with its result code.
   *
   * @param args The CLI arguments.
   */
  public static void main (String args[]) {
    // The process exit status is whatever execute returns for the chosen subcommand.
    final AgentMain m = new AgentMain();
    System.exit(m.execute(args));
  }

  /** Creates a new instance of <CODE>AgentMain</CODE>. */
  public AgentMain() {
    // Subcommands are registered first. The option names declared below are the same strings
    // CmdBase looks up, so renaming one means changing both places.
    super(new ClipSubcommand[]
      {
        new CmdRun(),
        new CmdShowCert(),
      });

    // REGULAR OPTIONS
    registerRegularOption("--hostname", false);
    // Only --v6-agent, --help and --version are flags; the other options take a value.
    registerRegularOption("--port", false);
    registerBooleanOption("--v6-agent", false);
    registerRegularOption("--username", false);
    registerRegularOption("--pwd-file", false);
    registerBooleanOption("--help", false);
    registerBooleanOption("--version", false);

    // OPTION ALIASES
    registerAliasOption("-h", "--hostname");
    registerAliasOption("-p", "--port");
    registerAliasOption("-l", "--v6-agent");
    registerAliasOption("-u", "--username");
    registerAliasOption("-w", "--pwd-file");
    registerAliasOption("-?", "--help");
    registerAliasOption("-V", "--version");
  }

  /**
   * Gets the help description of the command.
   *
   * @return The string to be displayed as the help description of the command.
   */
  protected String getHelpDescription() { return "Tool for testing the DSCC agent"; }

  /**
   * Gets the name of the argument of the specified option, for the help output.
   *
   * @param optionName The option for which to get the argument name.
   *
   * @return The argument name to be displayed for the specified option, or
   * <CODE>null</CODE> if the option takes no argument.
   */
  protected String getOptionHelpArgument(final String optionName) {
    String result;
    // Flag options fall through to null, so the help shows no argument for them.
    if (optionName.equals("--hostname")) result = "HOST";
    else if (optionName.equals("--port")) result = "PORT";
    else if (optionName.equals("--username")) result = "UID";
    else if (optionName.equals("--pwd-file")) result = "FILE";
    else result = null;
    return result;
  }

  /**
   * Gets the help description of the specified option.
   *
   * @param optionName The option for which to get the help description.
   *
   * @return The string to be displayed as the help description for the
   * specified option.
   */
  protected String getOptionHelpDescription(final String optionName) {
    if (optionName.equals("--help")) {
      String s = "Displays this message | subcommand help message";
    }
    String result;
    // The port default shown here must stay equal to CACAO_DEFAULT_PORT. The username default is
    // read from user.name each time help is built, matching the fallback in CmdBase.
    if (optionName.equals("--version")) result = "Displays " + getCommandName() + " version";
    else if (optionName.equals("--hostname")) result = "Connects to DSCC agent on HOST (Default: localhost)";
    else if (optionName.equals("--port")) result = "Connects to DSCC agent on PORT (Default: 11162)";
    else if (optionName.equals("--v6-agent")) result = "Enables compatiblity with DSCC 6.x agent";
    else if (optionName.equals("--username")) result = "Connects as UID (Default: " +
      System.getProperty("user.name") + ")";
    else if (optionName.equals("--pwd-file")) result = "Connects with pwd from FILE (Default: prompt for pwd)";
    else if (optionName.equals("--help")) result = "Displays SUBCMD help";
    else result = null;
    return result;
  }

  /** Displays the version. */
  protected void displayVersion() {
    // The four components appear in the same order in every array below, so index k names the same
    // component in each.
    DCCAgentCliBuildInfo  build1 = DCCAgentCliBuildInfo.get();
    CliBuildInfo          build2 = CliBuildInfo.get();
    DccBuildInfo          build3 = DccBuildInfo.get();
    CommonBuildInfo       build4 = CommonBuildInfo.get();

    String[] buildDates = new String[]{build1.build_date, build2.build_date,
      build3.build_date, build4.build_date };
    String[] buildCopyrights = new String[]{build1.build_copyright, build2.build_copyright,
      build3.build_copyright, build4.build_copyright };
    String[] buildIdfs = new String[]{build1.build_identifier, build2.build_identifier,
      build3.build_identifier, build4.build_identifier };
    String[] buildNames = new String[]{build1.build_name, build2.build_name,
      build3.build_name, build4.build_name };
    printVersionInfo (getCommandName(), buildDates, buildNames, buildCopyrights, buildIdfs);
  }
  
  protected void printVersionInfo(final String cliName, final String[] buildNums,
    final String[] buildNames, final String[] buildCopyrights,
    final String[] buildIdfs) {
    int k;
    String copyright, lastbuildDate;
    boolean oneVersion;
    int pos;
    final TablePrinter tp = new TablePrinter();
    System.out.println("[" + cliName + "]");
    oneVersion = true;
    lastbuildDate = buildNums[0];
    copyright = "";
    if (buildCopyrights != null) {
      copyright = buildCopyrights[0];
      for(pos = 1; pos < buildNums.length; pos++) {
        if (lastbuildDate.compareTo(buildNums[pos]) < 0) {
          lastbuildDate = buildNums[pos];
          copyright = buildCopyrights[pos];
          oneVersion = false;
        }
      }
    }
    if (oneVersion) {
      tp.print(cliName);
      tp.print(": " + buildIdfs[0]);
      tp.print("B" + buildNums[0]);
      tp.println();
    } else {
      for (k = 0; k < buildNums.length; k++) {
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
