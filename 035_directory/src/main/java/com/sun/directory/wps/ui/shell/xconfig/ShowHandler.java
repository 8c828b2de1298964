/*
 * Gives show commands one output format: each message on its own line of the shell's output,
 * behind a tab.
 */
package com.sun.directory.wps.ui.shell.xconfig;

import com.sun.directory.wps.ui.shell.Shell;

public abstract class ShowHandler extends ConfigShellHandler {
    
    protected void showOutput(Shell shell, String msg) {
        shell.out.println("\t" + 
            msg);
    }

}
