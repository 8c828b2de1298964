/*
 * Deletes an existing map between a Sun directory attribute and a Windows attribute. Both
 * attributes are resolved the same way AddMapHandler resolves them. The Windows globals are then
 * searched for a map pairing them; a found map is removed. If no map is found, a ShellException
 * with NON_FATAL_ERROR_101 carries a "map-not-found" message.
 */
package com.sun.directory.wps.ui.shell.xconfig;

import com.sun.directory.wps.ui.cli.ExitCode;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.AttributeMapModel;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.WindowsDirectoryGlobalsModel;
import com.sun.directory.wps.ui.shell.CommandParameters;
import com.sun.directory.wps.ui.shell.Shell;
import com.sun.directory.wps.ui.shell.ShellException;

public class RemoveMapHandler extends ConfigShellHandler {

    public void execute(Shell shell, CommandParameters cp) 
            throws ShellException {
        String win = getValue(PLATFORM_WIN, cp);
        String ds = getValue(PLATFORM_DS, cp);        

        WindowsDirectoryGlobalsModel winGlobals =
            (WindowsDirectoryGlobalsModel)Utilities.getGlobalModel(shell, cp);

        AttributeDescriptionModel winAtt = Utilities.findAttribute(
            shell, win, winGlobals);

        SunDirectoryGlobalsModel sunGlobals = Utilities.getSunGlobals();
        AttributeDescriptionModel sunAtt = Utilities.findAttribute(
            shell, ds, sunGlobals);
            
        // Null means no map links exactly this Sun attribute to this Windows attribute.
        AttributeMapModel map = 
            winGlobals.findAttributeMap(sunAtt, winAtt);

        if (map != null) {
            winGlobals.removeAttributeMap(map);
        }
        else {
            // The message arguments are ordered: Sun attribute name, the "ds" keyword, Windows
            // attribute name, then the platform keyword taken from the Windows globals.
            Object[] args = new Object[] {
                ds,
                PLATFORM_DS,
                win,
                Utilities.getPlatformFromGlobals(winGlobals)
            };
            
            throw new ShellException(ExitCode.NON_FATAL_ERROR_101, 
                shell.getResourceString("map-not-found", args));
        }

    }

}
