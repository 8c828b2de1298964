/*
 * A console task whose name and description come from the setup resource strings; running it does
 * no work and reports success.
 */
package com.sun.directory.wps.ui.gui.task.setup;

import com.netscape.management.client.IPage;
import com.netscape.management.client.TaskObject;
import com.sun.directory.wps.ui.PSWResourceSet;

/**
 * Takes care of the setup screen.
 *
 */
public class Setup extends TaskObject {

    public Setup() {
        setName(PSWResourceSet.getString("setup", "TASK_NAME"));
        setDescription(PSWResourceSet.getString("setup", "TASK_DESCRIPTION"));
    }

    /**
     * Ignores the given page and returns true.
     */
    public boolean run(IPage viewInstance) {
        return true;
    }
}
