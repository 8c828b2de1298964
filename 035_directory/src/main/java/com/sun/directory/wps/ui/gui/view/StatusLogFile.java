/*
 * Tree node for the status area that shows log records: it owns a single LogFileView built from
 * the retrieval task passed in and returns that view as its custom panel.
 */
package com.sun.directory.wps.ui.gui.view;

import com.sun.directory.wps.ui.ImageFactory;
import com.sun.directory.wps.ui.gui.tree.ConfigurationNodeBase;
import com.sun.directory.wps.ui.task.RetrieveLogRecordsTask;

import java.awt.Component;

import javax.swing.Icon;

/**
 * Status node to display log records.
 */
public class StatusLogFile extends ConfigurationNodeBase {
    /**
     * View shown as this node's custom panel.
     */
    private LogFileView view;

    public StatusLogFile(
            ConfigurationManagerView parentView, 
            String displayName,
            RetrieveLogRecordsTask retrieveLogRecordsTask) {
        super(displayName, parentView);
        // Built once here with the node's console info; every getCustomPanel call returns this
        // same instance.
        this.view = new LogFileView(getConsoleInfo(), retrieveLogRecordsTask);
        setAllowsChildren(true);
    }

    public Icon getIcon() {
        return ImageFactory.getImage("LOG_FILE");
    }

    public Component getCustomPanel() {
        return this.view;
    }
}
