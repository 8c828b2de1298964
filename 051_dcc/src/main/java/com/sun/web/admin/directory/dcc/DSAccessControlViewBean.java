/*
 * Sets up the directory server access-control list page. It supplies its JSP paths, section and
 * help file. It also plugs directory-server classes into AccessControlViewBean for the table
 * model, tiled view, ACI deletion and the new-ACI wizard.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.Set;

public class DSAccessControlViewBean extends AccessControlViewBean {
    private static final String HELP_FILE_NAME = "proc-entry-management.html";
    private static final String DISPLAY_URL =
	ViewBeanUtils.getJSPPath()+"/DSAccessControl.jsp";
    private static final String DISPLAY_URL_NOT_RUNNING =
	ViewBeanUtils.getJSPPath()+"/DSAccessControlNotRunning.jsp";
    private static final String DISPLAY_URL_NOT_ACCESSIBLE =
	ViewBeanUtils.getJSPPath()+"/DSAccessControlNotAccessible.jsp";

    public DSAccessControlViewBean() {
	super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
	setProperty("section", "dsaccesscontrol");
    } // DSAccessControlViewBean()

    protected Class getDelegateClass() {
	return DirectoryGlobalInstanceDelegate.class;
    }

    protected void initializeProperties() {
	super.initializeProperties();
	setProperty("section", "dsaccesscontrol");
	setProperty("help file", HELP_FILE_NAME);
    }

    /**
     * Each tiled view is built on the table model that getTableModel returns.
     */
    protected RequestHandlingTiledViewBase createTiledView(String name) {
	return new DSAccessControlTiledView(this, getTableModel(), name);
    }

    /**
     * The current instance must be a DSServerCacheEntry, or the cast throws ClassCastException.
     */
    Set getReplicas() {
	DSServerCacheEntry server =
	    (DSServerCacheEntry)getInstance();
	return server.getReplicas();
    } // getReplicas()

    Class getTableModelClass() {
	return DSAccessControlTableModel.class;
    }

    DeleteACIsOperation createDeleteAciOperation() {
	return new DeleteDSACIsOperation();
    }

    /**
     * The wizard is identified by its fully qualified class name as a string rather than by a
     * Class object.
     */
    String getNewACIWizardClassName() {
	return "com.sun.web.admin.directory.dcc.NewDSACIWizardImpl";
    }
} // DSAccessControlViewBean

// END DSAccessControlViewBean.java
