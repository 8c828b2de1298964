/*
 * Lists the attribute maps held by the Active Directory and NT directory globals, one line per
 * map. The platform parameter narrows the listing to one of them; without it ad comes before nt.
 * The value "ds", or any other value, prints nothing, since only these two Windows globals are
 * read here.
 */
package com.sun.directory.wps.ui.shell.xconfig;

import com.sun.directory.wps.ui.model.AttributeMapModel;
import com.sun.directory.wps.ui.model.WindowsDirectoryGlobalsModel;
import com.sun.directory.wps.ui.shell.CommandParameters;
import com.sun.directory.wps.ui.shell.Shell;
import com.sun.directory.wps.ui.shell.ShellException;

public class ShowMapsHandler extends ShowHandler {
    
    public void execute(Shell shell, CommandParameters cp) throws ShellException {
        String platform = getValue(PLATFORM, cp);
        if (platform == null) {
            showMaps(shell, PLATFORM_AD, Utilities.getActiveDirectoryGlobals());
            showMaps(shell, PLATFORM_NT, Utilities.getNTDirectoryGlobals());                
        }
        else if (PLATFORM_AD.equals(platform)) {
            showMaps(shell, PLATFORM_AD, Utilities.getActiveDirectoryGlobals());
        }
        else if (PLATFORM_NT.equals(platform)) {
            showMaps(shell, PLATFORM_NT, Utilities.getNTDirectoryGlobals());
        }
    }

    private void showMaps(Shell shell, String platform, 
                          WindowsDirectoryGlobalsModel globals) {
        // A map from Sun attribute cn to Windows attribute name on ad prints "\tds=cn ad=name"; an
        // empty array prints nothing.
        AttributeMapModel[] maps = globals.getAttributeMapArray();
        for (int i=0; i<maps.length; i++) {
            AttributeMapModel map = maps[i];
            showOutput(shell, 
                "ds=" + map.getSunAttribute().getName() + " " + 
                platform + "=" + map.getWindowsAttribute().getName());
        }
    }

}
