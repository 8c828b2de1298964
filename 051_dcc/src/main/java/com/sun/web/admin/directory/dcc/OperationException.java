package com.sun.web.admin.directory.dcc;

/**
 * Exception thrown as a result of an operation failing.
 * The message may restore to an i18n message.
 */
public class OperationException extends Exception {
    private I18nMessage _msg;
    private Exception _sourceException;
    private int _returnCode;

    /**
     * Public constructor
     * @param msg the i18n message key of this exception message
     */
    public OperationException(String msg) {
        // A bare string is treated as a message key, with no arguments and no source exception.
        this(new I18nMessage(msg), null);
    }

    /**
     * Public constructor
     * @param msg the i18n message of this exception message
     */
    public OperationException(I18nMessage msg) {
        this(msg, null);
    }

    /**
     * Public constructor
     * @param msg the i18n message key of this exception message
     * @param sourceException the source exception that caused this OperationException
     */
    public OperationException(String msg, Exception sourceException) {
        this(new I18nMessage(msg), sourceException);
    }

    /**
     * Public constructor
     * @param msg the i18n message that is associated with this exception
     * @param sourceException the source exception that caused this OperationException
     */
    public OperationException(I18nMessage msg, Exception sourceException) {
        _msg = msg;
        _sourceException = sourceException;
    }

    /**
     * Gets the message of this exception.
     * This should restore to the msg key value
     * @return String the exception message
     */
    public String getMessage() {
        // Returns the key, not localized text, so callers needing a readable message must resolve
        // getI18nMessage themselves.
        return _msg.getKey();
    }

    /**
     * The i18n message of this exception
     * @return the i18n message of this exception
     */
    public I18nMessage getI18nMessage() {
    	return _msg;
    }

    /**
     * Gets the source detail exception
     * may be null
     * @return the detail source exception
     */
    public Exception getSourceException() {
        return _sourceException;
    }

    /**
     * returns a string representation of this exception used for debugging
     * @return the string representation
     */
    public String toString() {
        // Produces e.g. "key [a, b ] " followed by " Source: ..." when there is a cause; the
        // arguments part is left out when there are none.
        StringBuffer s = new StringBuffer();
        if (_msg != null) {
            s.append(_msg.getKey());
            Object[] args = _msg.getArguments();
            if (args != null) {
                s.append(" [");
                for (int i=0; i < args.length; i++) {
                    s.append(args[i]);
                    if (i<args.length-1) {
                        s.append(", ");
                    }
                }
                s.append(" ] ");
            }
        }

        if (_sourceException != null) {
            s.append(" Source: " + _sourceException);
        }
        return s.toString();
    }

    /**
     * sets a return code so this can be returned when the exception is thrown
     * @param returnCode int non system error return code
     */
    public void setReturnCode(int returnCode) {
        // Defaults to 0 unless set; constructors never set it.
        _returnCode = returnCode;
    }

    /**
     * gets the return code
     * @return int error return code
     */
    public int getReturnCode() {
        return _returnCode;
    }
}
