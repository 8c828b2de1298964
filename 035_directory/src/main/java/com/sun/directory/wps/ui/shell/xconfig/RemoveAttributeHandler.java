/*
 * Removes a named attribute from the creation list or the significant list of the directory
 * globals chosen by the command parameters. The type parameter picks the list-specific Utilities
 * lookup, so the name is searched only in that list. An unknown type raises NON_FATAL_ERROR_104
 * before any attribute lookup.
 */
package com.sun.directory.wps.ui.shell.xconfig;

import com.sun.directory.wps.ui.cli.ExitCode;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.shell.CommandParameters;
import com.sun.directory.wps.ui.shell.Shell;
import com.sun.directory.wps.ui.shell.ShellException;

public class RemoveAttributeHandler extends ConfigShellHandler {

    public void execute(Shell shell, CommandParameters cp) throws ShellException {
      
        String name = getValue(NAME, cp);

        DirectoryGlobalsModel globals = Utilities.getGlobalModel(shell, cp);

        String type = getValue(TYPE, cp);

        if (ATTRIBUTE_TYPE_CREATION.equals(type)) {
            AttributeDescriptionModel att = Utilities.findCreationAttribute(
                shell, name, globals);
            // The model passed here is the one found in the creation list, so the remove targets
            // that exact entry.
            globals.removeCreationAttribute(att);
        }
        else if (ATTRIBUTE_TYPE_SIGNIGICANT.equals(type)) {
            // "type=modification" selects the significant list here, matching AddAttributeHandler.
            AttributeDescriptionModel att = Utilities.findSignificantAttribute(
                shell, name, globals);
            globals.removeSignificantAttribute(att);
        }
        else {
            throw new ShellException(ExitCode.NON_FATAL_ERROR_104, 
                shell.getResourceString("illegal-value", new Object[] {type, TYPE}));
        }
        
        
    }

}
