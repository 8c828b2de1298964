/*
 * Stores a request's outcome as named parameters in a map, so subclasses and callers can add their
 * own values beside the error code and arguments. A result is a success exactly when no ERROR_CODE
 * parameter is set. toString gives "success" or the error's localized message.
 */
package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.error.ErrorID;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The result of a console request to the system manager: success, or the
 * error (its id and message arguments). Its parts are also named parameters
 * ("consoleRequestResult.errorCode", "consoleRequestResult.errorArgs").
 */
public class ConsoleRequestResult implements ConsoleRequestToManagerCompleted, Serializable {

    public static final String ERROR_CODE = "consoleRequestResult.errorCode";
    public static final String ERROR_ARGS = "consoleRequestResult.errorArgs";

    private final Map m_parameters = new HashMap();

    /** A successful result. */
    public ConsoleRequestResult() {
    }

    public ConsoleRequestResult(ErrorID errorID) {
        // Passing null arguments stores no ERROR_ARGS entry, because setParameter removes a name
        // when its value is null.
        this(errorID, null);
    }

    public ConsoleRequestResult(ErrorID errorID, Object[] errorArgs) {
        setParameter(ERROR_CODE, errorID);
        setParameter(ERROR_ARGS, errorArgs);
    }

    public Object getParameter(String name) {
        return m_parameters.get(name);
    }

    public void setParameter(String name, Object value) {
        // Null removes the name, so the map never holds null values. This is also why a null error
        // id leaves the result a success.
        if (value == null) {
            m_parameters.remove(name);
        } else {
            m_parameters.put(name, value);
        }
    }

    public boolean isSuccess() {
        return getErrorID() == null;
    }

    public ErrorID getErrorID() {
        return (ErrorID) getParameter(ERROR_CODE);
    }

    /**
     * Null when the error has no arguments or the result is a success.
     */
    public Object[] getErrorMessageArgs() {
        return (Object[]) getParameter(ERROR_ARGS);
    }

    public String toString() {
        return isSuccess() ? "success" : ErrorID.getLocalizedMessage(getErrorID(), getErrorMessageArgs());
    }
}
