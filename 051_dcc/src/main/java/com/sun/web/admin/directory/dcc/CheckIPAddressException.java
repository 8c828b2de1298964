/*
 * Checked exception reporting a failed IP address check by an int error code, for which the
 * SYNTAX_ constants define 0, 1 and 2. The underlying exception is kept in its own field rather
 * than passed to the superclass.
 */
package com.sun.web.admin.directory.dcc;

public class CheckIPAddressException extends Exception {
  private int _errorCode;
  private Exception _rootCause;
  
  public CheckIPAddressException(int errorCode, Exception rootCause) {
    _errorCode = errorCode;
    _rootCause = rootCause;
  }
  public int getErrorCode() {
    return _errorCode;
  }
  public Exception getRootCause() {
    return _rootCause;
  }
  public static final int SYNTAX_IPV4_ERROR = 0;
  public static final int SYNTAX_IPV6_ERROR = 1;
  public static final int SYNTAX_IPV4_IPV6_ERROR = 2;
}
