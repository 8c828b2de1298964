/*
 * Names the string keys under which a progress page's settings and state are stored in a keyed
 * model and read back through setValue and getValue. These cover titles, bar text and ratio,
 * messages and close behaviour. ProgressModel implements it, with both accessors synchronized.
 */
package com.sun.web.admin.directory.dcc;

/**
 * This is the ProgressModel Interface that contains all the Strings to
 * access to the ProgressModel differents values.
 *
 */
public interface ProgressModelInterface {
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    public static final String MASTHEAD_SRC = "Masthead Source";
    public static final String MASTHEAD_ALT = "Masthead Alt";
    public static final String WINDOW_TITLE = "Window Title";

    public static final String PAGE_TITLE = "Page Title";
    public static final String PAGE_MAIN_TEXT = "Page main text";

    public static final String PROGRESS_BAR_TEXT = "Progress Bar text";
    public static final String PROGRESS_BAR_RATIO = "Progress Bar ratio";

    public static final String TEXT_AREA_TEXT = "Text Area Text";

    public static final String ALLOW_TO_CLOSE_AUTOMATICALLY="Allow to close"
							   + " automatically";

    public static final String CLOSE_CHECKBOX = "Close checkbox";
    public static final String CLOSE_LISTENERS = "Close listeners"; 
    public static final String LISTENER_FIELD_NAME = "Listener Field Name"; 
    public static final String VALUE_IN_LISTENER_FIELD = "Value in list field"; 

    public static final String OPERATION = "Operation";
    public static final String OPERATION_OVER_WITH_ERROR = 
        "Operation Over with error";

    public static final String CALL_LISTENERS_WITHOUT_CLOSE ="Call listeners"
							+" without close";

    public static final String WARNING_MESSAGE = "Warning Message";
    public static final String ERROR_MESSAGE = "Error Message";

    /**
     * Each key names one slot, so the keys must be distinct strings, and all of those shown are.
     * ProgressModel.toString prints only eleven of them, leaving out PAGE_MAIN_TEXT and the
     * auto-close, listener-field, error-over and message keys.
     */
    public void setValue(String key, Object value); 
    public Object getValue(String key); 
}
