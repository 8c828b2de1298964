/*
 * Adds an attribute description to the creation list or the significant list of a directory's
 * globals model. It reads the name and syntax, gets a matching attribute model and bean from
 * ModelFactory (found or newly created), and appends any default values. It then takes the globals
 * model chosen by the command parameters and picks the list from the type parameter. The type is
 * checked only after the attribute has been obtained and given its defaults. An unrecognized type
 * raises a ShellException with NON_FATAL_ERROR_104.
 */
package com.sun.directory.wps.ui.shell.xconfig;

import com.sun.directory.wps.ui.cli.ExitCode;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.DirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.ModelFactory;
import com.sun.directory.wps.ui.shell.CommandParameters;
import com.sun.directory.wps.ui.shell.Shell;
import com.sun.directory.wps.ui.shell.ShellException;

import java.util.Iterator;
import java.util.Set;

public class AddAttributeHandler extends ConfigShellHandler {

    public void execute(Shell shell, CommandParameters cp) 
            throws ShellException {
        
        String name = getValue(NAME, cp);
        String syntax = getValue(SYNTAX, cp);

        AttributeDescriptionModel att = 
            ModelFactory.createOrFindAttributeDescriptionModelAndBean(
                name, syntax);

        // A command with no default option gives null here, so the loop is skipped and the
        // attribute keeps whatever values it already had.
        Set defaults = getValues(DEFAULT, cp);
        if (defaults != null) {
            for (Iterator i = defaults.iterator(); i.hasNext();) {
                String v = (String)i.next();
                att.addValue(v);
            }
        }

        DirectoryGlobalsModel globals = Utilities.getGlobalModel(shell, cp);

        String type = getValue(TYPE, cp);
        // The significant-list keyword is the string "modification", so "type=modification" adds
        // to the significant list.
        if (ATTRIBUTE_TYPE_CREATION.equals(type)) {
            globals.addCreationAttribute(att);
        }
        else if (ATTRIBUTE_TYPE_SIGNIGICANT.equals(type)) {
            globals.addSignificantAttribute(att);
        }
        else {
            throw new ShellException(ExitCode.NON_FATAL_ERROR_104, 
                shell.getResourceString("illegal-value", new Object[] {type, TYPE}));
        }

    }

}
