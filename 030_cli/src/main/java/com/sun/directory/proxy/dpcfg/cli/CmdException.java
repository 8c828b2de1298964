/*
 * Base for every command failure, pairing an optional message with an integer result code that
 * callers read through getResultCode.
 */
package com.sun.directory.proxy.dpcfg.cli;

public abstract class CmdException extends Exception {
        
  // status codes
  
  public static final int RESULT_SUCCESS = 0;
  
  /**
   * These codes are plain constants; subclasses pass one of them to a constructor, either fixed,
   * as RESULT_INVALID_ENTITY_STATE is, or chosen by their caller.
   */
  public static final int RESULT_SYNTAX_ERROR = 1;
  
  public static final int RESULT_TASKS_FAIL = 2;
  
  public static final int RESULT_ENTITY_DOES_NOT_EXIST = 4;
  
  public static final int RESULT_ENTITY_ALREADY_EXIST = 5;
  
  public static final int RESULT_INVALID_ENTITY_STATE = 6;
  
  public static final int RESULT_SLAPD_ERROR = 7;
  
  public static final int RESULT_CONFIG_VERSION_NOT_SUPPORTED = 8;
  
  public static final int RESULT_INVALID_CREDENTIALS = 9;
  
  public static final int RESULT_PROPERTY_ERROR = 10;
  
  public static final int RESULT_OP_INTERRUPTED = 11;
  
  public static final int RESULT_CONNECTION_ALREADY_OPENED = 12;
  
  public static final int RESULT_SLAPY_OPERATION_NOT_SUPPORTED = 48;
  
  public static final int RESULT_INTERNAL_ERROR = 125;
  
  public static final int RESULT_CANNOT_BIND = 146;
  
  // represent an integer from getResultCode()
  private int resultCode;
  
  protected CmdException(String message, int resultCode) {
    super(message);
    this.resultCode = resultCode;
  }
  
  /**
   * Leaves the message unset, so getMessage returns null; CmdConnectionException uses this form
   * when only a code is known.
   */
  protected CmdException(int resultCode) {
    this.resultCode = resultCode;
  }
  
  public int getResultCode() {
    return resultCode;
  }
}
