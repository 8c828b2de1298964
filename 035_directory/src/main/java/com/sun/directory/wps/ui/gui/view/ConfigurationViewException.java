package com.sun.directory.wps.ui.gui.view;

import java.awt.Component;

/**
 * Indicates that an exception occurred in the ConfigurationView GUI component.
 */
public class ConfigurationViewException extends Exception {


    /** The view (and it's visual components) in which the error occurred
     */
    Component view = null;

    /** Return the view (name) on which this error occurred
     */
    public String getViewName(){return viewName;}

    /** Return the view (name) on which this error occurred
     */
    public Component getSourceView(){return view;}

    /**
     * This is empty by default, but constructors that pass a null view name set it to null.
     */
    String viewName = ""; // NOI18N


    public ConfigurationViewException(Throwable source) {
        // This constructor leaves the message null; the cause is kept in source, not as the
        // standard Throwable cause.
        this.source = source;
    }

    public ConfigurationViewException() {
    }

    public ConfigurationViewException(String message) {
        this(message,(Throwable)null,(String)null);
    }
    public ConfigurationViewException(String message, String viewName) {
        this(message,(Throwable)null,viewName);
    }
    public ConfigurationViewException(String message, Component view) {
        this(message);
        this.view = view;
    }

    public ConfigurationViewException(String message, Throwable source) {
        this(message,source,(String)null);
    }
    public ConfigurationViewException(String message, Throwable source, String viewName) {
        // The source is stored separately and not passed to super, so getCause() returns null and
        // stack traces do not show it.
        super(message);
        this.source = source;
        this.viewName = viewName;
    }

    public void setSource(Throwable source) {
        this.source = source;
    }

    public Throwable getSource() {
        return source;
    }

    /** Record the source exception for the ConfigurationViewException.
     */
    private Throwable source = null;

    /** Set this to true when you have already given feedback to the user.
     *  That way the controller won't give it again
     */
    private boolean userAlreadyAlerted = false;
    public boolean isUserAlreadyAlerted() {
        return userAlreadyAlerted;
    }
    public void setUserAlreadyAlerted(boolean userAlreadyAlerted) {
        this.userAlreadyAlerted = userAlreadyAlerted;
    }


    /** Set this to true when the page should be cancelled (closed). Warning- If your view has introduced
     * a critical error, consider firing a CancelEvent instead of just throwing this.
     */
    private boolean shouldCancel = false;
    public boolean isShouldCancel() {
        return shouldCancel;
    }
    public void setShouldCancel(boolean shouldCancel) {
        this.shouldCancel = shouldCancel;
    }
}
