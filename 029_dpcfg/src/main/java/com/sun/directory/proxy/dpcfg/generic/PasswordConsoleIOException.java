/*
 * Reports a failure to read a password from the console, keeping the underlying IOException for
 * callers.
 */
package com.sun.directory.proxy.dpcfg.generic;

import java.io.IOException;

public class PasswordConsoleIOException extends PropertyException {
	private static final long serialVersionUID = 5791234889855713368L;
	private IOException ioe;
    
    public PasswordConsoleIOException(Entity entity, PasswordPropertyDefinition pd, IOException ioe) {
        super(entity,pd);
        this.ioe = ioe;
    }

    public String getLocalizedMessage() {
        // The message names only the property; the I/O cause is available through getIOException.
        return I18N.getString("property-exception-password-console-not-read",
                getPropertyDefinition().getName());
    }
    
    public IOException getIOException() {
        return ioe;
    }
}
