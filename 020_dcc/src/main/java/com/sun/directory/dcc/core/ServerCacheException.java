package com.sun.directory.dcc.core;

/**
 * A failed server access with an int code; the wrapped exception is exposed as the cause through
 * getCause.
 */
public class ServerCacheException extends Exception {

  int _errorCode;
  Exception _embeddedException;
  /**
   * Could not contact the server.
   * The embedded exception, if any is should be a ConnectException or
   * an UnresolvedHostname exception.
   */
  public final static int ERROR_SERVER_UNREACHABLE = 1;
  /**
   * Authentication failure: wrong password.
   * The embedded exception, if any is should be an AuthenticationException
   */
  public final static int ERROR_AUTHENTICATION_FAILURE = 2;

  /**
   * Connection failure because, the remote server is not compatible with
   * the DCC. This is what we will get if we try to connect the DCC to
   * an older server.
   */
  public final static int ERROR_SERVER_INCOMPATIBLE = 3;
  
  /**
   * Connection failure because the remote server is taking to much time
   * to accept the connection.
   */
  public final static int ERROR_SERVER_TIMEOUT = 4;
  /**
   * Catch-all error code for exceptions that we do not expect.
   * The embedded exception, if any is should be some valid exception.
   */
  public final static int ERROR_UNEXPECTED_FAILURE = 100;

  /**
   * Constructor for exceptions that are generated on the DCC client side
   * (i.e. not coming from a remote exception).
   * @param errorCode 
   */
  ServerCacheException(int errorCode) {
    // One-argument form with no embedded exception; the null binds to the only two-argument
    // constructor.
    this(errorCode,null);
  }

  /**
   * Constructor for exceptions that are generated on the DCC side out of an embedded
   * exception.
   * @param errorCode 
   * @param x 
   */
  public ServerCacheException(int errorCode, Exception x) {
    _errorCode = errorCode;
    _embeddedException = x;
  }

  /**
   * Get the error code associated with the exception.
   * @return 
   */
  public int getErrorCode() {
    return _errorCode;
  }

  public Throwable getCause() {
    return _embeddedException;
  }

  public String toString() {
    StringBuffer result = new StringBuffer();

    switch(_errorCode) {
    case ERROR_SERVER_UNREACHABLE:
      result.append("ERROR_SERVER_UNREACHABLE");
      break;
    case ERROR_AUTHENTICATION_FAILURE :
      result.append("ERROR_AUTHENTICATION_FAILURE");
      break;
    case ERROR_SERVER_INCOMPATIBLE :
      // This code prints as ERROR_INCOMPATIBLE_VERSION, not under its constant name.
      result.append("ERROR_INCOMPATIBLE_VERSION");
      break;
    case ERROR_SERVER_TIMEOUT :
      result.append("ERROR_SERVER_TIMEOUT");
      break;
    case ERROR_UNEXPECTED_FAILURE :
      result.append("ERROR_UNEXPECTED_FAILURE");
      break;
    default:
      result.append("Unexpected error code "+_errorCode);
      break;
    }
    if (_embeddedException != null) {
      result.append("["+_embeddedException.toString()+"]");
    } else {
      result.append("[]");
    }
    return result.toString();
  }

  /**
   * Prints the wrapped trace after this one, writing its header to standard output.
   */
  public void printStackTrace() {
    super.printStackTrace();
    if (_embeddedException != null) {
      System.out.println("Embedded exception:");
      _embeddedException.printStackTrace();
    }
  }
}
