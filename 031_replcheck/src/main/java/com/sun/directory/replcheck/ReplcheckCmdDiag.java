/*
 * Implements the diagnose subcommand. It validates options and operands, turning any nonzero
 * result into exit status 125, then starts logging and returns the status of Topology.doMonitor
 * run with MONITORING_EXIT_FIRST_DIAG.
 */
package com.sun.directory.replcheck;

//------------------------------------------------------------------------------
//
//	class ReplcheckCmdDiag
//
//------------------------------------------------------------------------------

public class ReplcheckCmdDiag extends CmdCheck {

  public ReplcheckCmdDiag() {
    this.registerInterface() ;
  }

  public String getName () {
    return "diagnose";
  }

  public String getHelpDescription () {
    return "Diagnoses replication breakages and displays repair actions";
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
    return topology.doMonitor(MONITORING_EXIT_FIRST_DIAG);
  }

}
