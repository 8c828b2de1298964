/*
 * Entry point of the command-line tool. main builds the parser, which registers the diagnose and
 * fix subcommands and the --help and --version options, then runs execute on the arguments and
 * exits with its status. The FriendlyParser superclass drives the parsing and calls back into the
 * protected methods for version output and help texts.
 */
package com.sun.directory.replcheck;

import com.sun.directory.clip.CliBuildInfo;
import com.sun.directory.clip.ClipSubcommand;
import com.sun.directory.clip.FriendlyParser;
import com.sun.directory.common.CommonBuildInfo;

/* class ReplcheckClipParser
 *
 * note:
 * we could indicate for each command how many operands are mandatory
 * we could also indicate for each command how many operands we accept
 */
public class ReplcheckClipParser extends FriendlyParser {

  public static void main(final String[] args) {
    final ReplcheckClipParser p = new ReplcheckClipParser();
    System.exit(p.execute(args));
  }

  public ReplcheckClipParser() {
    // Setup the command line options
    super(new ClipSubcommand[] {
		    new ReplcheckCmdDiag(),
		    new ReplcheckCmdFix() 
          });

    // Both options default to false; -? and -V are registered as aliases of the long forms.
    registerBooleanOption("--help", false);
    this.registerAliasOption("-?", "--help");
    registerBooleanOption("--version", false);
    this.registerAliasOption("-V", "--version");
  }

  /**
   * Prints the tool name in brackets. When replcheck's build identifier and date equal those of
   * both the CLI and the common libraries, it prints one combined line. Otherwise it prints one
   * line per jar, so mismatched builds show up.
   */
  protected void displayVersion() {
    CliBuildInfo.get();
    CommonBuildInfo.get();
    ReplcheckBuildInfo.get();
    String[] buildDates = {
      CliBuildInfo.get().build_date,
      CommonBuildInfo.get().build_date
    };
    String[] buildIdfs = {
      CliBuildInfo.get().build_identifier,
      CommonBuildInfo.get().build_identifier
    };
    String[] buildNames = {
      CliBuildInfo.get().build_name,
      CommonBuildInfo.get().build_name
    };
    System.out.println("[" + ReplcheckBuildInfo.get().build_name + "]");
    if (ReplcheckBuildInfo.get().build_identifier.equals(CliBuildInfo.get().build_identifier) &&
        ReplcheckBuildInfo.get().build_identifier.equals(CommonBuildInfo.get().build_identifier) &&
        ReplcheckBuildInfo.get().build_date.equals(CliBuildInfo.get().build_date) &&
        ReplcheckBuildInfo.get().build_date.equals(CommonBuildInfo.get().build_date)) {
      System.out.println(ReplcheckBuildInfo.get().build_name + "\t: " + ReplcheckBuildInfo.get().build_identifier + " B" + ReplcheckBuildInfo.get().build_date);
    } else {
      System.out.println(ReplcheckBuildInfo.get().build_name + ".jar\t: " + ReplcheckBuildInfo.get().build_identifier + " B" + ReplcheckBuildInfo.get().build_date);
      System.out.println(CliBuildInfo.get().build_name + ".jar\t: " + CliBuildInfo.get().build_identifier + " B" + CliBuildInfo.get().build_date);
      System.out.println(CommonBuildInfo.get().build_name + ".jar\t: " + CommonBuildInfo.get().build_identifier + " B" + CommonBuildInfo.get().build_date);
    }
  }

  protected String getHelpDescription() {
    return "Diagnoses and repairs some replication failures";
  }

  protected String getHelpManPageSection() {
    return "1M";
  }

  /**
   * Returns null for any option other than --help and --version; the version text includes the
   * name returned by getCommandName().
   */
  protected String getOptionHelpDescription(final String optionName) {
    String result = null;

    if (optionName.equals("--help")) {
      result = "Displays this message or subcommand help message";
    }

    if (optionName.equals("--version")) {
      result = "Displays " + getCommandName() + " version";
    }

    return result;
  }

}
