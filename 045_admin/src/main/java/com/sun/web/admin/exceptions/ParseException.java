package com.sun.web.admin.exceptions;

/**
 * Adds no behaviour of its own. It marks parse failures as a separate type.
 */
public class ParseException extends AdminException {

    /**
     * Create an instance of ParseException with no message or details
     */
    public ParseException() {
        super();
    }

    /**
     * Create an instance of ParseException with specified msg. msg will be
     * returned by the getMessage() method.
     *
     * @param msg message to be associated with this exception instance.
     *            A resource bundle key should be provided by the caller.
     */
    public ParseException(String msg) {
        // The key is resolved later by getMessage.
        super(msg);
    }

    /**
     * Create an instance of ParseException with specified msg. msg will be
     * returned by the getMessage() method.
     *
     * @param msg message to be associated with this exception instance.
     *            A resource bundle key should be provided by the caller.
     */
    public ParseException(int code, String msg) {
        // The code is reported through getCode, separately from the message key.
        super(code, msg);
    }

    /**
     * Create an instance of ParseException with specified msg. msg will be
     * returned by the getMessage() method.
     * This constructor should be used when there is a possibility that
     * msg may not be provided in resource bundle, or messages could
     * be taken off later. In such cases msg can be passed as a String
     * and params as Object.
     *
     * @param msg message to be associated with this exception instance.
     *            A resource bundle key should be provided by the caller.
     */ 
    public ParseException(int code, String msg, Object ... params) {
        // The params are formatted into the bundle text. An unknown key is returned unformatted.
        super(code, msg, params);
    }
}
