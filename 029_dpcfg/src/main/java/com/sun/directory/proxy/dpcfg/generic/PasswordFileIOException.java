/*
 * Reports a failure to read a password file, keeping the file name and the underlying IOException.
 */
package com.sun.directory.proxy.dpcfg.generic;

import java.io.FileNotFoundException;
import java.io.IOException;

public class PasswordFileIOException extends PropertyException {
	private static final long serialVersionUID = 635686313605495807L;
	private IOException ioe;
    private String file; 
    
    public PasswordFileIOException(Entity entity, PropertyDefinition pd, String file, IOException ioe) {
        super(entity,pd);
        this.ioe = ioe;
        this.file = file;
    }

    public String getLocalizedMessage() {
        // FileNotFoundException is a subclass of IOException, so a missing file gets its own
        // message. Any other read error falls to the generic not-read message. Both messages name
        // the property and the file.
        if (ioe instanceof FileNotFoundException) {
        return I18N.getString("property-exception-password-file-not-found",
                getPropertyDefinition().getName(), file);
        } else {
            return I18N.getString("property-exception-password-file-not-read",
                    getPropertyDefinition().getName(), file);
            
        }
    }
    
    public IOException getIOException() {
        return ioe;
    }
    
    public String getPasswordFile() {
        return file;
    }
}
