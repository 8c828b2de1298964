/*
 * Implements the fix subcommand the same way as diagnose: invalid options or operands give 125,
 * otherwise it returns the status of Topology.doMonitor with MONITORING_EXIT_ALL_SYNC.
 */
package com.sun.directory.replcheck;

//------------------------------------------------------------------------------
//
//	class ReplcheckCmdFix
//
//------------------------------------------------------------------------------
public class ReplcheckCmdFix extends CmdCheck {

	public ReplcheckCmdFix() {
		this.registerInterface() ;
	}

	public String getName () {
		return "fix";
	}

	public String getHelpDescription () {
		return "Fixes replication breakages";
	}

	protected int perform () {
	  int result = 0; 

	  result = this.initAndValidateOptionsAndOperands();
	  if (result != 0 ) {
	    // we should report error for the options and operands
	    return 125;
	  }
	  Topology topology = new Topology();

          new Logging();
          Logging.logDate();
          Logging.displayMsg(Logging.DISPLAY_ALL, "\n\n\tStart monitoring the topology\n\n");
	  return topology.doMonitor (MONITORING_EXIT_ALL_SYNC);
        }

}
