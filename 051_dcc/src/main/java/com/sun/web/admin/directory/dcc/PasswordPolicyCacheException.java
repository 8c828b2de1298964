/*
 * Wraps an exception raised while reading password policy through the cache and sorts it, once, in
 * the constructor, into one of five integer codes that callers read with getErrorCode.
 * getRootCause returns the wrapped exception as given. Sorting checks the cache's own
 * ServerCacheException first, then the JNDI limit, communication and authentication exceptions,
 * and falls back to unexpected failure.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ServerCacheException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.SizeLimitExceededException;
import javax.naming.TimeLimitExceededException;

public class PasswordPolicyCacheException extends Exception {

  /**
   * The codes run from 0 to 4, and getErrorCodeFromSource returns only these values.
   */
  public static int ERROR_SERVER_UNREACHABLE 	   = 0;
  public static int ERROR_AUTHENTICATION_FAILURE   = 1;
  public static int ERROR_SIZE_LIMIT_EXCEEDED 	   = 2;
  public static int ERROR_TIME_LIMIT_EXCEEDED 	   = 3;
  public static int ERROR_UNEXPECTED_FAILURE 	   = 4;

  private int _errorCode;
  private Exception  _rootException;

  public PasswordPolicyCacheException(Exception e) {
    _rootException = e;
    _errorCode = getErrorCodeFromSource(e);
  }

  public Exception getRootCause() {
    return _rootException;
  }

  public int getErrorCode() {
    return _errorCode;
  }

  public int getErrorCodeFromSource(Exception e) {
    int errorCode;
    
    if(e instanceof ServerCacheException) {
      int dccErrorCode = ((ServerCacheException) e).getErrorCode();

      // Cache code 1 maps to 0 and code 2 maps to 1. Code 100 and any other value map to 4.
      if(dccErrorCode == 1) {
        errorCode = ERROR_SERVER_UNREACHABLE;
      } else if(dccErrorCode == 2) {
        errorCode = ERROR_AUTHENTICATION_FAILURE;
      } else if(dccErrorCode == 100) {
        errorCode = ERROR_UNEXPECTED_FAILURE;
      } else {
        errorCode = ERROR_UNEXPECTED_FAILURE;
      }
    } else if(e instanceof SizeLimitExceededException) {
      errorCode = ERROR_SIZE_LIMIT_EXCEEDED;
    } else if(e instanceof TimeLimitExceededException) {
      errorCode = ERROR_TIME_LIMIT_EXCEEDED;
    } else if(e instanceof CommunicationException) {
        /*
         * Examine the underlying socket exception
         */  
        CommunicationException ce = (CommunicationException) e;

        // Only a socket timeout or a connect failure underneath counts as unreachable. Any other
        // root cause, or no root cause, gives unexpected failure.
        if(ce.getRootCause() instanceof SocketTimeoutException || ce.getRootCause() instanceof ConnectException) {
          errorCode = ERROR_SERVER_UNREACHABLE;
        } else {
          errorCode = ERROR_UNEXPECTED_FAILURE;
        }
    } else if(e instanceof AuthenticationException) {
      errorCode = ERROR_AUTHENTICATION_FAILURE;
    } else {
      // A null argument also lands here, because instanceof is false for null.
      errorCode = ERROR_UNEXPECTED_FAILURE;
    }

    return errorCode;
      
  }
}
