/*
 * Signals that a value given to a model setter is invalid, carrying an ErrorID, optional message
 * parameters and an optional cause; every constructor passes straight to CROMModelException.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;

/**
 * Thrown by model methods if the user sets an invalid value.
 */
public class InvalidValueException extends CROMModelException {

    public InvalidValueException(ErrorID errorId, Object[] params, Throwable cause) {
        super(errorId, params, cause);
    }

    public InvalidValueException(ErrorID errorId, Object[] params) {
        super(errorId, params);
    }

    public InvalidValueException(ErrorID errorId, Throwable cause) {
        super(errorId, cause);
    }

    public InvalidValueException(ErrorID errorId) {
        super(errorId);
    }
}
