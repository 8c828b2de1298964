/*
 * Hidden enable-dscc-access subcommand: it adds the instance password file option to the inherited
 * ones, and perform hands off to performEnableOrDisable(true).
 */
package com.sun.directory.dcc.cli.config;

/**
 * Class for logic of the enable-dscc-access subcommand
 *
 * Private sub-command
 */

class CmdEnableAccess extends CmdAddRemove {

  // Constructor
  //

  public CmdEnableAccess() {
  }

  // Option handling
  //

  @Override
  protected void registerBaseOptions() {
    // The inherited options are registered first, and the password-file option and its alias are
    // added afterwards.
    super.registerBaseOptions();

    registerRegularOption( OPTION_INST_PWD_FILE,  false );
    registerAliasOption( ALIAS_INST_PWD_FILE,   OPTION_INST_PWD_FILE );
  }

  // FriendlySubcommand implementation
  //

  public String getName() {
    return "enable-dscc-access";
  }

  public boolean isHidden() {
    return true;
  }

  protected int perform() {
    return performEnableOrDisable( true );
  }

  // Help handling
  //

  public String getHelpDescription() {
    return "Enable DSCC access on a DS or DPS instance";
  }

  protected String getHelpSynopsis( int i ) {
    String result;

    // Only synopsis index 0 exists; any other index returns null.
    if ( i == 0 ) {
      result = getClipParser().getCommandName() +
               " " +
               getName() +
               " [" + ALIAS_INST_PWD_FILE + " INST_PWD_FILE]" +
               " [" + ALIAS_CURRENTHOST + " LOCAL_HOST]" +
               " INST_PATH";
    } else {
      result = null;
    }

    return result;
  }

}
