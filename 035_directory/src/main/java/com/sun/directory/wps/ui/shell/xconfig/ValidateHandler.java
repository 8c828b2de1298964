/*
 * Handles the validate shell command. It fetches the active configuration through Utilities, asks
 * the model to check its graph, and prints each reported validity entry on its own tab-indented
 * line. If the graph reports no entries, it prints a single localized success message instead.
 */
package com.sun.directory.wps.ui.shell.xconfig;

import com.sun.directory.wps.ui.model.ActiveConfigurationModel;
import com.sun.directory.wps.ui.model.CROMModel;
import com.sun.directory.wps.ui.shell.CommandParameters;
import com.sun.directory.wps.ui.shell.Shell;
import com.sun.directory.wps.ui.shell.ShellException;
import com.sun.directory.wps.ui.shell.ShellHandler;

public class ValidateHandler implements ShellHandler {

    public ValidateHandler() {
    }

    public void execute(Shell shell,
                        CommandParameters parameters)
        throws ShellException {

        // get the model and validate the configuration
        ActiveConfigurationModel model = Utilities.getActiveConfigurationModel();
        CROMModel.ValidityInfoList infoList = model.graphIsValid();
        CROMModel.ValidityInfo[] info = infoList.getInfos();
        // A null info array is handled like an empty one, so the success message is printed in
        // both cases.
        if (info != null && info.length > 0) {
            for(int i = 0; i < info.length; i++) {
                CROMModel.ValidityInfo validityInfo = info[i];
                showValidation(shell, validityInfo.toString());
            }
        } else {
            showValidation(shell, shell.getResourceString("valid-config"));
        }
    }

    private void showValidation(Shell shell, String message) {
        shell.out.println("\t" + message);
    }

}
