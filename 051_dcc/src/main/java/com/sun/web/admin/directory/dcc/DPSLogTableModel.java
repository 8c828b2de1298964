package com.sun.web.admin.directory.dcc;

/**
 * DPS specific model for the log entry table.
 */
public class DPSLogTableModel extends DSLogTableModel
{

    /**
     * Tells the shared table model that these entries are not from a directory server.
     */
    protected boolean isDS()
    {
        return false;
    }

}
