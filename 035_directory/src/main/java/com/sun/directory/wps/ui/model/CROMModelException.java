/*
 * Exception for UI model errors, identified by an ErrorID with optional message arguments and
 * cause; each constructor passes its arguments unchanged to the matching WPSyncException
 * constructor.
 */
package com.sun.directory.wps.ui.model;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;

public class CROMModelException extends WPSyncException {
    public CROMModelException(ErrorID id, Object[] args, Throwable throwable) {
        super( id, args, throwable);
    }
    public CROMModelException(ErrorID id, Object[] args) {
        super( id, args);
    }

    public CROMModelException(ErrorID id, Throwable t) {
        super( id, t);
    }

    public CROMModelException(ErrorID id) {
        super( id);
    }
}
