package com.sun.directory.nquick;

/**
 * Carries an integer status (UNKNOWN_ERROR, FILE_NOT_EXISTS_ERROR or OPTIONS_CANNOT_BE_ENCODED)
 * and an optional wrapped exception. It is not passed to the superclass as the cause.
 */
public class NquickException extends Exception
{
    /**
     * value defining some general error situation
     */
    public final static int UNKNOWN_ERROR = 0;
    
    /**
     * error used when a file given in the invocation arguments does not exist
     */
    public final static int FILE_NOT_EXISTS_ERROR = 1;
    
    /**
     * error used when options could not be encoded
     */ 
    public final static int OPTIONS_CANNOT_BE_ENCODED = 2;
    
    /**
     * Generic Exception with just a given code of errors
     * @param status The internal error code
     */
    public NquickException(int status)
    {
        this.status = status;
        // Only the two-argument constructor sets a wrapped exception, so getException() returns
        // null after this constructor.
        this.exception = null;
    }
    
    /**
     * Exception with an Internal code and exception 
     * @param status The internal error code
     * @param e Exception (nullable)
     */
    public NquickException(int status, Exception e)
    {
        this.status = status;
        // The exception is kept in its own field, not as the Throwable cause, so getCause() does
        // not return it.
        this.exception = e;
    }
    
    private int status = UNKNOWN_ERROR;
    
    /**
     * Return the internal error
     * @return the internal error code
     */
    public int getErrorStatus()
    {
        return status;
    }

    private Exception exception = null;
    
    /**
     * Returns an exception
     * @return Exception encapsulated
     */
    public Exception getException()
    {
        return exception;
    }
}
