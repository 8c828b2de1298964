/*
 * Maps a Windows-side attribute to a Sun directory attribute. The parameter keyed "win" names the
 * Windows attribute, which is looked up in the globals chosen by the parameters. The parameter
 * keyed "ds" names the Sun attribute, which is looked up in the Sun globals. The Windows globals
 * model then receives both attributes and holds the resulting map. A model exception is rethrown
 * as a ShellException with NON_FATAL_ERROR_101.
 */
package com.sun.directory.wps.ui.shell.xconfig;

import com.sun.directory.wps.ui.cli.ExitCode;
import com.sun.directory.wps.ui.model.AttributeDescriptionModel;
import com.sun.directory.wps.ui.model.CROMModelException;
import com.sun.directory.wps.ui.model.SunDirectoryGlobalsModel;
import com.sun.directory.wps.ui.model.WindowsDirectoryGlobalsModel;
import com.sun.directory.wps.ui.shell.CommandParameters;
import com.sun.directory.wps.ui.shell.Shell;
import com.sun.directory.wps.ui.shell.ShellException;

public class AddMapHandler extends ConfigShellHandler {

    public void execute(Shell shell, CommandParameters cp) 
            throws ShellException {

        String win = getValue(PLATFORM_WIN, cp);
        String ds = getValue(PLATFORM_DS, cp);        

        // The cast needs the parameters to select a Windows platform; a Sun globals model here
        // would fail with a ClassCastException.
        WindowsDirectoryGlobalsModel winGlobals =
            (WindowsDirectoryGlobalsModel)Utilities.getGlobalModel(shell, cp);

        // look up the attribute descriptions by name in each
        // directory's globals
        AttributeDescriptionModel winAtt = Utilities.findAttribute(
            shell, win, winGlobals);

        SunDirectoryGlobalsModel sunGlobals = Utilities.getSunGlobals();
        AttributeDescriptionModel sunAtt = Utilities.findAttribute(
            shell, ds, sunGlobals);

        try {
            // The Sun attribute goes first and the Windows attribute second, the same order
            // RemoveMapHandler uses for findAttributeMap.
            winGlobals.conditionallyMapAttributes(sunAtt, winAtt);
        }
        catch (CROMModelException cme) {
            throw new ShellException(ExitCode.NON_FATAL_ERROR_101, cme);
        }            
    }

}
