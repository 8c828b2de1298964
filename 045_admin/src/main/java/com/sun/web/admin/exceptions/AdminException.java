package com.sun.web.admin.exceptions;

import com.sun.web.admin.errors.ErrorCode;
import com.sun.web.admin.util.HtmlEscapeUtil;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The message is a resource bundle key. It is resolved at getMessage time and formatted with
 * _params, and the key itself comes back when lookup fails.
 */
public class AdminException extends Exception {

    /**
     * Message Key in reqource bunlde for this Exception
     */
    private String _msgKey    = null;

    /**
     * Additional details specific to this exception instance
     */
    private String _details   = null;

    /**
     * Parameters for the message corresponding to the message key. These are
     * formatted into the message corresponding to the message key in the
     * resource bundle and returned by the getMessage() method
     */
    private Object [] _params = null;

    /**
     * Error code associated with this exception
     */
    private int _code         = ErrorCode.Unknown;

    /**
     * The locale is captured when the exception is built. It is also the fallback when
     * getMessage(Locale) is given null.
     */
    private Locale _locale = Locale.getDefault();

    /**
     * Default resource bundle in which messages are stored. The message key
     * is looked up in this bundle.
     */
    public static final String DEF_BUNDLE_NAME =
        "com.sun.web.admin.resources.messages"; 

    /**
     * Messages and details should be escaped because this was invoked from GUI
     */
    protected boolean _fromGUI = false;

    /**
     * Create an instance of AdminException with no message or details
     */
    public AdminException() {
    }

    /**
     * Create an instance of AdminException with specified msg. msg will be
     * returned by the getMessage() method.
     *
     * @param msg message to be associated with this exception instance.
     *            A resource bundle key should be provided by the caller.
     */
    public AdminException(String msg) {
        super(msg);
        // Keeping the key means getMessage looks it up in the bundle rather than returning msg as
        // plain text.
        _msgKey = msg;
    }

    /**
     * Create an instance of AdminException with specified msg. msg will be
     * returned by the getMessage() method.
     *
     * @param msg message to be associated with this exception instance.
     *            A resource bundle key should be provided by the caller.
     */
    public AdminException(int code, String msg) {
        super(msg);
        _msgKey = msg;
        _code = code;
    }

    /**
     * Create an instance of AdminException by wrapping another 
     * exception. If t is an AdminException, its message key and error
     * code are used.
     *
     * @param t exception from which this instance is to be originated.
     * @param msg message to be associated with this exception instance
     *            A resource bundle key should be provided by the caller.
     */
    public AdminException(Throwable t, String msg) {
        super(msg, t);
        // Use message key from AdminException
        _msgKey = getTKey(t, msg);
        // When t is an AdminException, or its cause is one, that code wins over Unknown.
        _code = getTCode(t, ErrorCode.Unknown);
    }

    /**
     * Create an instance of AdminException by wrapping another 
     * exception. If t is an AdminException, its message key and error
     * code are used.
     *
     * @param t exception from which this instance is to be originated.
     * @param msg message to be associated with this exception instance
     *            A resource bundle key should be provided by the caller.
     */
    public AdminException(int code, Throwable t, String msg) {
        super(msg, t);
        // Use message key from AdminException
        _msgKey = getTKey(t, msg);
        // A known code from t overrides the code passed in, so the code argument is only a
        // default.
        _code = getTCode(t, code);
    }

    /**
     * Create an instance of AdminException. getMessage will return 
     * the String returned by calling getMessage on wrapped exeption. 
     *
     * @param t exception from which this instance is to be originated.
     *          This is also expected to contain the message key and error code
     *          originally associated with the base exception.
     */
    public AdminException(Throwable t) {
        super(t);
        _code = getTCode(t, ErrorCode.Unknown);
        // This is null unless t is an AdminException. In that case getMessage falls back to
        // Throwable's message built from t.
        _msgKey = getTKey(t);
    }

    /**
     * Create an instance of AdminException. getMessage will return 
     * the String returned by calling getMessage on wrapped exeption. 
     *
     * @param t exception from which this instance is to be originated.
     *          This is also expected to contain the message key and error code
     *          originally associated with the base exception.
     */
    public AdminException(int code, Throwable t) {
        super(t);
        _code = getTCode(t, code);
        _msgKey = getTKey(t);
    }

    /**
     * Create an instance of AdminException with specified msg. msg will be
     * returned by the getMessage() method.
     * This constructor should be used when there is a possibility that
     * msg may not be provided in resource bundle, or messages could
     * be taken off later. In such cases msg can be passed as a String
     * and params as Object.
     *
     * @param msg message to be associated with this exception instance.
     *            A resource bundle key should be provided by the caller.
     */ 
    public AdminException(String msg, Object ... params) {
        // The cast picks the Throwable constructor, which avoids an ambiguous call with the
        // (String, Object...) overload.
        this((Throwable)null, msg, params);
    }
                                                                                
    /**
     * Create an instance of AdminException with specified msg. msg will be
     * returned by the getMessage() method.
     * This constructor should be used when there is a possibility that
     * msg may not be provided in resource bundle, or messages could
     * be taken off later. In such cases msg can be passed as a String
     * and params as Object.
     *
     * @param msg message to be associated with this exception instance.
     *            A resource bundle key should be provided by the caller.
     */
    public AdminException(int code, String msg, Object ... params) {
        this((Throwable)null, msg, params);
        // This is set after delegation because the delegate has already stored Unknown here.
        _code = code;
    }

    /**
     * Create an instance of AdminException by wrapping another 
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
    public AdminException(Throwable t, String msg, Object ... params) {
        // Unlike the non-varargs wrappers, msg is not passed to super, so the key is the only
        // source of the text.
        super(t);
	// Use message key from AdminException        
	_msgKey = getTKey(t, msg);
        _params = params;
        _code = getTCode(t, ErrorCode.Unknown);
    }

    /**
     * Create an instance of AdminException by wrapping another 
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
    public AdminException(int code, Throwable t, String msg, Object ... params){
        super(t);
	// Use message key from AdminException        
	_msgKey = getTKey(t, msg);
        _params = params;
        // Unlike the other wrapping constructors, the given code always wins and t's code is
        // ignored.
        _code = code;
    }

    public void setDetails(String details) {
        _details = details;
    }

    public String getDetails() {
        return _details;
    }

    public String getMessageKey() {
        return _msgKey;
    }

    protected Object[] getParams() {
        return _params;
    }

    protected void setParams(Object[] params) {
        _params = params;
    }

    public int getCode() {
        return _code;
    }

    public String getVerboseMessage() {
        String _actualMsg = getMessage();
        // Details that are blank or only whitespace are left out, so no trailing empty line is
        // added.
        if ((_details != null) && (_details.trim().length() > 0))
            _actualMsg = _actualMsg + "\n" + _details;
        return _actualMsg;
    }

    public String getMessage() {
        // With no key, for example after wrapping a non-AdminException, the Throwable message is
        // used.
        return ((_msgKey != null) ? getMessage(_locale) : super.getMessage());
    }

    public String getMessage(Locale locale) {
        return getMessage(locale, _msgKey, _params);
    }

    protected String getMessage(Locale locale, String msgKey,Object ... params) {

        try {
            String msg = null;
            if (locale == null) {
                locale = _locale;
            }
	    // A missing bundle or key, or a bad pattern, all land in the catch below. The raw key is
	    // shown instead of a failure.
	    ResourceBundle bundle = ResourceBundle.getBundle(DEF_BUNDLE_NAME,
		locale);
            msg = bundle.getString(msgKey);

	    if (_fromGUI) {
	    	 // Only the parameters are escaped. The bundle text is used as it is.
	    	 params = HtmlEscapeUtil.escape(params);
	    }

            return MessageFormat.format(msg, params);
        } catch (Exception e) {
            return msgKey;
        }
    }

    /**
     * Gets AdminException code from t if it is of type AdminException.
     * Otherwise return default value
     * 
     * @param t Throwable to extract from 
     * @param c default code to use if t is not an instance of AdminException
     */

    public static int getTCode(Throwable t, int c) {
	if (t == null) {
	    return c;
	}
        // Only one level of cause is checked. A code of Unknown is treated the same as no code.
        if (t instanceof AdminException) {
            int code = ((AdminException) t).getCode();
	    if (code != ErrorCode.Unknown) {
		return code;
	    }
        }
	else if (t.getCause() instanceof AdminException) {
	    int code = ((AdminException)t.getCause()).getCode();
	    if (code != ErrorCode.Unknown) {
	        return code;
            }
	}

	return c;
    }

    /**
     * Get AdminException message key from t 
     * 
     * @param t Throwable to extract from 
     */

    private static String getTKey(Throwable t) {
    	return getTKey(t, null);
    }

    /**
     * Get AdminException message key from t if it is of type AdminException.
     * Otherwise return default value
     * 
     * @param t Throwable to extract from 
     * @param  defKey Value to use if t is not an instance of AdminException
     */

    private static String getTKey(Throwable t, String defKey) {

        if (t instanceof AdminException) {
            return ((AdminException)t).getMessageKey();
	}

        return defKey;
    }

    /**
     * Set locale for this exception object
     * 
     * @param locale Locale to be used for message  
     */

    public void setLocale(Locale locale) {
	_locale = locale;
    }

    public Locale getLocale() {
	return _locale;
    }

    /**
     * Sets a boolean value to true indicating that this exception
     * is used from a GUI model
     */

    public void setFromGUI() {
	_fromGUI = true;
    }
}
