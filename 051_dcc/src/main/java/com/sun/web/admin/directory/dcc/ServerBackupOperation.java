package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.ui.common.CCI18N;

import javax.servlet.http.HttpSession;

/**
 * An operation to backup the contents of a directory server.
 */
public interface ServerBackupOperation extends Runnable {

    /**
     * Sets the model for communicating with the progress page.
     * @param model the progress model.
     */
    public void setModel(ProgressModel model);

    /**
     * Sets the session for this operation.
     * @param session the HTTP servlet session of the admin console.
     */
    public void setSession(HttpSession session);

    /**
     * Sets the I18n object to assist in localizing messages.
     * @param i18n the location-dependent string manager.
     */
    public void setI18n(CCI18N i18n);

    /**
     * Starts performing this operation.
     */
    public void start();

    /**
     * Sets the server to back up.
     * @param server the server cache entry for the server to backup.
     */
    public void setServer(ServerCacheEntry server);

    /**
     * Sets the parent path of where to store the directory backup.
     * @param parentPath the parent path of the backup file.
     */
    public void setParentPath(String parentPath);

    /**
     * Sets the backup file name.
     * @param name the backup file name.
     */
    public void setName(String name);

}
