package com.sun.web.admin.exceptions;

/**
 * Exception used for indicating that a restart is required
 * 
 */
public class RestartRequiredException extends AdminException {

    /**
     * Create an instance of RestartException with no message or details
     */
    public RestartRequiredException() {
        // No key is set, so getMessage returns Throwable's null message.
        super();
    }

    /**
     * Create an instance of RestartException with specified msg. msg will be
     * returned by the getMessage() method.
     * This constructor should be used when there is a possibility that
     * msg may not be provided in resource bundle, or messages could
     * be taken off later. In such cases msg can be passed as a String
     * and params as Object.
     *
     * @param msg message to be associated with this exception instance.
     *            A resource bundle key should be provided by the caller.
     */ 
    public RestartRequiredException(String msg, Object ... params) {
        // With no cause the code stays Unknown. There is no coded varargs form, so a code can only
        // come from a wrapped exception.
        super(msg, params);
    }
                                                                                
   /**
     * Create an instance of RestartException by wrapping another 
     * exception. If t is an AdminException, its message key and error
     * code are used.
     * This constructor should be used when there is a possibility that
     * msg may not be provided in resource bundle, or messages could
     * be taken off later. In such cases msg can be passed as a String
     * and params as Object.
     *
     * @param t exception from which this instance is to be originated.
     * @param msg message to be associated with this exception instance
     *            A resource bundle key should be provided by the caller.
     */
    public RestartRequiredException(Throwable t, String msg, Object ... params)
    {
        // A known code and key from t override the defaults.
        super(t, msg, params);
    }
    
    /**
     * Create an instance of RestartException with specified msg. msg will be
     * returned by the getMessage() method.
     *
     * @param msg message to be associated with this exception instance.
     *            A resource bundle key should be provided by the caller.
     */
    public RestartRequiredException(String msg) {
        super(msg);
    }

    /**
     * Create an instance of RestartException by wrapping another 
     * exception. If t is an AdminException, its message key and error
     * code are used.
     *
     * @param t exception from which this instance is to be originated.
     * @param msg message to be associated with this exception instance
     *            A resource bundle key should be provided by the caller.
     */
    public RestartRequiredException(Throwable t, String msg) {
        // If t is an AdminException, its key replaces msg.
        super(t, msg);
    }

    /**
     * Create an instance of RestartException. getMessage will return 
     * the String returned by calling getMessage on wrapped exeption. 
     *
     * @param t exception from which this instance is to be originated.
     *          This is also expected to contain the message key and error code
     *          originally associated with the base exception.
     */
    public RestartRequiredException(Throwable t) {
        // If t is not an AdminException, the message comes from t.
        super(t);
    }
    
    /**
     * Create an instance of RestartException with specified msg. msg will be
     * returned by the getMessage() method.
     *
     * @param msg message to be associated with this exception instance.
     *            A resource bundle key should be provided by the caller.
     */
    public RestartRequiredException(int code, String msg) {
        // This is the only constructor here that takes an explicit code.
        super(code, msg);
    }

}
