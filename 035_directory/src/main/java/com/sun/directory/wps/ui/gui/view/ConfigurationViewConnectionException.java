package com.sun.directory.wps.ui.gui.view;

/**
 * Indicates that an exception occurred in the ConfigurationView GUI component
 * that is related to problems with a connection to the registry for executing some task on behalf
 * of the UI.
 */
public class ConfigurationViewConnectionException extends ConfigurationViewException {
    /**
     * These codes are mutable statics, not constants. The default code when none is passed is 0,
     * which matches none of them.
     */
    public static int CONNECTION_FAILED = 1;
    public static int INVALID_CREDENTIALS = 2;
    public static int CONNECTION_TIMEOUT = 3;
    public static int INVALID_BASE_DN = 4;

    public ConfigurationViewConnectionException() {}

    public ConfigurationViewConnectionException(Throwable source) {
        super(source);
    }

    public ConfigurationViewConnectionException(String message) {
        super(message);
    }

    public ConfigurationViewConnectionException(String message, int code) {
        super(message);
        errorCode = code;
    }

    public ConfigurationViewConnectionException(int code) {
        errorCode = code;
    }

    public ConfigurationViewConnectionException(String message, Throwable source) {
        super(message,source);
    }

    public ConfigurationViewConnectionException(String message, Throwable source, int code) {
        super(message,source);
        errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    private int errorCode=0;
}
