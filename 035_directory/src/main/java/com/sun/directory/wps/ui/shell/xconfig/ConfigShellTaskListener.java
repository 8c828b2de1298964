/*
 * Echoes each task status change as a tab-indented line on the shell's output stream while
 * ResetHandler or SaveHandler runs its task.
 */
package com.sun.directory.wps.ui.shell.xconfig;

import com.sun.directory.wps.ui.shell.Shell;
import com.sun.directory.wps.ui.task.TaskEvent;
import com.sun.directory.wps.ui.task.TaskListenerAdapter;

public class ConfigShellTaskListener extends TaskListenerAdapter {
    
    public ConfigShellTaskListener(Shell shell) {
        super();
        this.shell = shell;
    }

    public void taskStatusChanged(TaskEvent evt) {
        shell.out.println("\t" + evt.getStatusMessage());
    }

    /**
     * Set once by the constructor; all status lines go to this shell.
     */
    Shell shell = null;
    
}
