package com.sun.directory.wps.ui.gui.task.sync;

import com.sun.directory.wps.ui.model.DirectorySourceModel;
import com.sun.directory.wps.ui.model.SunDirectorySourceModel;
import com.sun.directory.wps.ui.model.SynchronizationUserListModel;

/**
 * The SyncModel is a holding place for data model information
 * required by the task view components of the synchronization task.
 *
 */
public class SyncModel
{

    /**
     * @param sul The SynchronizationUserListModel.  Must not be null.
     * @throws IllegalArgumentException if sul is null.
     */
    public 
    SyncModel(SynchronizationUserListModel sul) throws IllegalArgumentException {
        // Checked here because every getter below reads sul, so a null would only fail later.
        if (sul == null) {
            throw new IllegalArgumentException("null sul");
        }

        this.sul = sul;
        // The Sun source is the default choice until setSourceDirectorySource is called.
        sourceDirectorySource = sul.getSunDirectorySource();
    }


    public SunDirectorySourceModel 
    getSunDirectorySource() {
        return sul.getSunDirectorySource();
    }

    public DirectorySourceModel 
    getWindowsDirectorySource() {
        // The cast throws ClassCastException if the user list returns a value that is not a
        // DirectorySourceModel; null passes through.
        return (DirectorySourceModel) sul.getWindowsDirectorySource();
    }

    public DirectorySourceModel 
    getSourceDirectorySource() {
        return sourceDirectorySource;
    }

    public void 
    setSourceDirectorySource(DirectorySourceModel sourceDirectorySource) {
        // Accepts null; SourceView.resetContent would then throw when it calls equals on the
        // value.
        this.sourceDirectorySource = sourceDirectorySource;
    }
    
    
    protected SynchronizationUserListModel sul = null;

    protected DirectorySourceModel sourceDirectorySource = null;

}
