package com.sun.directory.wps.registry.error;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.error.WPSyncException;

/**
 * A configuration that the registry cannot read, store or accept.
 */
public class WPSyncConfigurationException extends WPSyncException {
    /**
     * Carries the error id, its message arguments and the underlying cause.
     */
    public WPSyncConfigurationException(ErrorID id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }
}
