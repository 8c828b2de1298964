package com.sun.web.admin.n1aa.cli;

/**
 * The parameter is already filled
 * @see <code>com.sun.web.admin.n1aa.cli.CliMain</code>
 */
public class ParameterClosedException extends java.lang.RuntimeException {
  
  /** Creates a new instance of ParameterClosedException */
  public ParameterClosedException() {
  }
  /**
   * Creates a new instance of ParameterClosedException
   * with an exeption constructor message
   */
  public ParameterClosedException(String message) {
    // The message is passed on unchanged to RuntimeException.
    super(message);
  }
}
