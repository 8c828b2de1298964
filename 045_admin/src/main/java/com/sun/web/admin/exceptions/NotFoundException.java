package com.sun.web.admin.exceptions;

/**
 * Adds no behaviour of its own. It gives callers a distinct type to catch, and every constructor
 * passes straight to AdminException.
 */
public class NotFoundException extends AdminException {

    /**
     * Create an instance of NotFoundException with no message or details
     */
    public NotFoundException() {
        super();
    }

    /**
     * Create an instance of NotFoundException with specified msg. msg will be
     * returned by the getMessage() method.
     *
     * @param msg message to be associated with this exception instance.
     *            A resource bundle key should be provided by the caller.
     */
    public NotFoundException(String msg) {
        // Treated as a bundle key. An unknown key is shown as it is.
        super(msg);
    }

    /**
     * Create an instance of NotFoundException with specified msg. msg will be
     * returned by the getMessage() method.
     *
     * @param msg message to be associated with this exception instance.
     *            A resource bundle key should be provided by the caller.
     */
    public NotFoundException(int code, String msg) {
        // The code is kept even when the key cannot be resolved.
        super(code, msg);
    }

    /**
     * Create an instance of NotFoundException by wrapping another 
     * exception. If t is an AdminException, its message key and error
     * code are used.
     *
     * @param t exception from which this instance is to be originated.
     * @param msg message to be associated with this exception instance
     *            A resource bundle key should be provided by the caller.
     */
    public NotFoundException(Throwable t, String msg) {
        // When t carries a known code and key, those replace msg and Unknown.
        super(t, msg);
    }

    /**
     * Create an instance of NotFoundException by wrapping another 
     * exception. If t is an AdminException, its message key and error
     * code are used.
     *
     * @param t exception from which this instance is to be originated.
     * @param msg message to be associated with this exception instance
     *            A resource bundle key should be provided by the caller.
     */
    public NotFoundException(int code, Throwable t, String msg) {
        // The code is only a default. A known code from t overrides it.
        super(code, t, msg);
    }

    /**
     * Create an instance of NotFoundException. getMessage will return
     * the String returned by calling getMessage on wrapped exeption.
     *
     * @param t exception from which this instance is to be originated.
     *          This is also expected to contain the message key and error code
     *          originally associated with the base exception.
     */
    public NotFoundException(Throwable t) {
        // When t is not an AdminException there is no key, and the message comes from t.
        super(t);
    }

    /**
     * Create an instance of NotFoundException. getMessage will return
     * the String returned by calling getMessage on wrapped exeption.
     *
     * @param t exception from which this instance is to be originated.
     *          This is also expected to contain the message key and error code
     *          originally associated with the base exception.
     */
    public NotFoundException(int code, Throwable t) {
        // The code is used only when t has no known code of its own.
        super(code, t);
    }

    /**
     * Create an instance of NotFoundException with specified msg. msg will be
     * returned by the getMessage() method.
     * This constructor should be used when there is a possibility that
     * msg may not be provided in resource bundle, or messages could
     * be taken off later. In such cases msg can be passed as a String
     * and params as Object.
     *
     * @param msg message to be associated with this exception instance.
     *            A resource bundle key should be provided by the caller.
     */ 
    public NotFoundException(String msg, Object ... params) {
        // With null as the cause, the code stays Unknown.
        super(msg, params);
    }
                                                                                
    /**
     * Create an instance of NotFoundException with specified msg. msg will be
     * returned by the getMessage() method.
     * This constructor should be used when there is a possibility that
     * msg may not be provided in resource bundle, or messages could
     * be taken off later. In such cases msg can be passed as a String
     * and params as Object.
     *
     * @param msg message to be associated with this exception instance.
     *            A resource bundle key should be provided by the caller.
     */
    public NotFoundException(int code, String msg, Object ... params) {
        // Sets the code after delegating, so it is not lost to the default.
        super(code, msg, params);
    }

    /**
     * Create an instance of NotFoundException by wrapping another 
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
    public NotFoundException(Throwable t, String msg, Object ... params) {
        // Passes t as the cause. If t is an AdminException its key replaces msg.
        super(t, msg, params);
    }

    /**
     * Create an instance of NotFoundException by wrapping another 
     * exception. If t is an AdminException, its message key is used.
     * This constructor should be used when there is a possibility that
     * msg may not be provided in resource bundle, or messages could
     * be taken off later. In such cases msg can be passed as a String
     * and params as Object.
     *
     * @param t exception from which this instance is to be originated.
     * @param msg message to be associated with this exception instance
     *            A resource bundle key should be provided by the caller.
     */
    public NotFoundException(int code, Throwable t,
			String msg, Object ... params) {
        // The given code always wins over one carried by t.
        super(code, t, msg, params);
    }
}
