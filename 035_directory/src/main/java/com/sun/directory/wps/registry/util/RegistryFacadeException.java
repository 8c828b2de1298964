package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

/**
 * A failure of the configuration registry's facade (reading, writing or validating the
 * configuration kept in the directory).
 */
public class RegistryFacadeException extends WPSyncConfigurationException {
    public RegistryFacadeException(ErrorID id) {
        // The null arguments mean no message arguments and no cause; the other constructors pass
        // whichever of them is given.
        super(id, null, null);
    }

    public RegistryFacadeException(ErrorID id, Object[] args) {
        super(id, args, null);
    }

    public RegistryFacadeException(ErrorID id, Throwable cause) {
        super(id, null, cause);
    }

    public RegistryFacadeException(ErrorID id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }
}
