/*
 * Error thrown when a creation expression is rejected; it passes its ErrorID and message arguments
 * to WPSyncException unchanged.
 */
package com.sun.directory.wps.util;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;

public class CreationExpressionException extends WPSyncException {

    public CreationExpressionException(ErrorID id, Object[] args) {
        super(id, args);
    }
}
