package com.sun.web.admin.directory.dcc;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.SizeLimitExceededException;
import javax.naming.TimeLimitExceededException;

/**
 * ACICache exception. 
 * 
 * <p>This exception is thrown during a load of ACIs in the ACI cache.
 * Error codes are provided so the programmer can differentiate the 
 * root error.
 */
public class ACICacheException extends Exception {

    // Error codes
    public static int ERROR_SERVER_UNREACHABLE = 0;
    /**
     * These codes are plain mutable statics; callers compare the value returned by getErrorCode
     * against them.
     */
    public static int ERROR_AUTHENTICATION_FAILURE = 1;
    public static int ERROR_SIZE_LIMIT_EXCEEDED = 2;
    public static int ERROR_TIME_LIMIT_EXCEEDED = 3;
    public static int ERROR_UNEXPECTED_FAILURE = 4;
    
    private int _errorCode;
    private Exception _rootException;
    
    /**
     * Constructs an ACI Cache exception.
     * <p>The error code is set from the root source.
     */
    public ACICacheException(Exception rootException) {
        _rootException = rootException;
        _errorCode = getErrorCodeFromSource(rootException);
    }
    
    /**
     * Returns the root cause.
     * @return root exception
     */
    public Exception getRootCause() {
        return _rootException;
    }
    
    /**
     * Returns the error code. 
     * <p>The error code are defined as little integers, using NamingExceptions 
     * as source.
     * @return The error code
     */
    public int getErrorCode() {
        return _errorCode;
    }
    
    /**
     * Returns an error code from the given source exception.
     */
    public int getErrorCodeFromSource(Exception exception){
        int errorCode;
        
        // Size and time limits are tested before CommunicationException so that each gets its own
        // code.
        if (exception instanceof SizeLimitExceededException) {
            errorCode = ERROR_SIZE_LIMIT_EXCEEDED;
        } else if (exception instanceof TimeLimitExceededException) {
            errorCode = ERROR_TIME_LIMIT_EXCEEDED;
        } else if (exception instanceof CommunicationException) {
            CommunicationException ce = (CommunicationException) exception;
            // Only a socket timeout or refused connection counts as unreachable; other
            // communication failures are reported as unexpected.
            if (ce.getRootCause() instanceof SocketTimeoutException ||
                ce.getRootCause() instanceof ConnectException)
                errorCode = ERROR_SERVER_UNREACHABLE;
            else 
                errorCode = ERROR_UNEXPECTED_FAILURE;      
        } else if (exception instanceof AuthenticationException) {
            errorCode = ERROR_AUTHENTICATION_FAILURE;
        } else {
            // Anything unrecognised, including a null exception, maps to the unexpected-failure
            // code.
            errorCode = ERROR_UNEXPECTED_FAILURE;
        }
        return errorCode;
    }
}
