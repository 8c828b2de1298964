/*
 * Signals a connection failure, carrying either a caller-chosen result code or, when built from an
 * underlying exception, RESULT_CANNOT_BIND.
 */
package com.sun.directory.proxy.dpcfg.cli;

public class CmdConnectionException extends CmdException {
  
  private static final long serialVersionUID = -2871409508084503606L;

  public CmdConnectionException(int resultCode) {
    super(resultCode);
  }
  
  public CmdConnectionException(Exception exception) {
    super(getExceptionMessage(exception), CmdException.RESULT_CANNOT_BIND);
  }
  
  private static String getExceptionMessage(Exception exception) {
    String result = "";
    
    return result;
  }
}
