/*
 * Reports an ADSInstall failure as a numeric error code, optionally wrapping the exception that
 * caused it. Both getCause and printStackTrace expose that wrapped exception.
 */
package com.sun.directory.dcc.ads;

/**
 * An exception thrown by ADSInstall.
 */

public class ADSInstallException extends Exception {
    /**
     * Codes 1 to 5 name specific outcomes, and 100 is the catch-all. ADSContextException reuses
     * the same numbers for other meanings, so a code is only meaningful together with its
     * exception type.
     */
    public static final int ERROR_NO_PORT_AVAILABLE = 1;
    public static final int ERROR_ALREADY_EXISTS = 2;
    public static final int ERROR_PERMISSION_DENIED = 3;
    public static final int ERROR_DOES_NOT_EXIST = 4;
    public static final int ERROR_INCOMPATIBLE = 5;
    public static final int ERROR_UNEXPECTED = 100;
    
    int _error;
    Exception _embeddedException;
    
    /** Creates a new instance of ADSInstallException */
    public ADSInstallException(int error, Exception x) {
       super();
       _error = error;
       _embeddedException = x;
    }
    /**
     * Leaves the embedded exception null, so getCause returns null and printStackTrace prints only
     * this trace.
     */
    public ADSInstallException(int error) {
       super();
       _error = error;
    }
    /**
     * Get the value of error.
     * @return value of error.
     */
    public int getError() {
        return this._error;
    }
    
    public Throwable getCause(){
        return _embeddedException;
    }

    public void printStackTrace(){
        super.printStackTrace();
        if (_embeddedException!=null){
            // The wrapped trace goes to standard error, like the outer one, but this header goes
            // to System.out, so the two streams may interleave.
            System.out.println("Embedded exception:");    
            _embeddedException.printStackTrace();
        }
    }
}
