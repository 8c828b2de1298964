/*
 * Lets a wizard view hand back the synchronization host it built.
 */
package com.sun.directory.wps.ui.gui.task.create_source_list;

import com.sun.directory.wps.ui.model.SynchronizationHostModel;

public interface SynchronizationHostView {
    /**
     * SunServersView returns null here until applyChanges stores a host.
     */
    public SynchronizationHostModel getHost();
}
