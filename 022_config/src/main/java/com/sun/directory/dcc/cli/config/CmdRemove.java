/*
 * Provides the remove-server subcommand. perform hands all work to performAddOrRemove, inherited
 * from CmdAddRemove, passing false and true, and the synopsis lists the optional -B, -G and -H
 * options and INST_PATH.
 */
package com.sun.directory.dcc.cli.config;

class CmdRemove extends CmdAddRemove {

  public CmdRemove() {}


	public String getName() {
		return "remove-server";
	}


	protected int perform() {
		return performAddOrRemove(false, true);
	}
  
  
	public String getHelpDescription() {
		return "Remove a server instance from the DSCC registry";
	}


	protected String getHelpSynopsis(int synopsisNumber) {
		String synopsis = null;
		if (synopsisNumber == 0) {
			synopsis = getClipParser().getCommandName() + " " + getName() +
        " [-B INST_USER_DN] [-G INST_PWD_FILE] [-H LOCAL_HOST] INST_PATH";
		}
		return synopsis;
	}
}
