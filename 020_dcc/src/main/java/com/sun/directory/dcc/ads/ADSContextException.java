package com.sun.directory.dcc.ads;

/**
   Exception thrown by ADSContext operations. The error code
   qualifies the kind of error; an embedded exception may give
   the underlying cause.
 */
public class ADSContextException extends Exception {

    /**
     * These codes are stored as given and returned by getError. The constructors do not check them
     * against this list.
     */
    public static final int ERROR_MISSING_HOSTNAME = 1;
    public static final int ERROR_INVALID_HOSTNAME = 2;
    public static final int ERROR_MISSING_IPATH = 3;
    public static final int ERROR_INVALID_IPATH = 4;
    public static final int ERROR_ACCESS_PERMISSION = 5;
    public static final int ERROR_ALREADY_REGISTERED = 6;
    public static final int ERROR_BROKEN_INSTALL = 7;
    public static final int ERROR_NOT_YET_REGISTERED = 8;
    public static final int ERROR_MISSING_PORT = 9;
    public static final int ERROR_INVALID_PORT = 10;
    public static final int ERROR_MISSING_NAME = 11;
    public static final int ERROR_MISSING_ADMIN_UID = 12;
    public static final int ERROR_MISSING_ADMIN_PASSWORD = 13;

    public static final int ERROR_UNEXPECTED = 100;


    int _error;
    Exception _embeddedException;
    
    /** Creates a new instance of ADSContextException. */
    public ADSContextException(int error, Exception x) {
        super();
        _error = error;
        _embeddedException = x;
    }

    /**
     * No cause is kept with this constructor, so getCause returns null.
     */
    public ADSContextException(int error) {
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

    /**
     * Only the brace markers go to standard output. Both stack traces go to standard error, so the
     * two streams can appear interleaved.
     */
    public void printStackTrace(){
        super.printStackTrace();
        if (_embeddedException!=null){
            System.out.println("_embeddedException = {");    
            _embeddedException.printStackTrace();
            System.out.println("}");    
        } 
    }
}
