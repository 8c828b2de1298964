/*
 * Describes a source of synchronization hosts that can be listed as a whole or filtered by a named
 * list.
 */
package com.sun.directory.wps.ui.task;

import com.sun.directory.wps.ui.model.SynchronizationHostModel;

public interface DirectoryInfo {

    public SynchronizationHostModel[] getSourceInformation();
    public String[] getListNames();
    public SynchronizationHostModel[] getSourceInformationByListName(String partition);
}
