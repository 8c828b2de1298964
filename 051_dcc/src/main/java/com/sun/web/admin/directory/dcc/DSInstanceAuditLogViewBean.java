/*
 * Displays a directory server instance's audit log and labels the page with the "Audit log" type
 * and the logging help page. createTableModel keeps one table model name per page session.
 * Repeated requests in the same page session therefore get the same DSAuditLogTableModel from the
 * request's ModelManager instead of a new one.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.util.HtmlUtil;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class DSInstanceAuditLogViewBean extends InstanceLogViewBean {

    private static final String HELP_FILE_NAME = "proc-logging.html";
    
    protected static final String AUDIT_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/DSInstanceAuditLog.jsp";

    /**
     * Constructor function
     */
    public DSInstanceAuditLogViewBean() {
        // The same JSP is passed for all three display URLs, so the page looks the same in
        // whichever state the superclass picks.
        super(AUDIT_DISPLAY_URL, AUDIT_DISPLAY_URL, AUDIT_DISPLAY_URL);
    }

    //--------------------------------------------------------------------------
    // InstanceLogViewBean abstract methods
    //--------------------------------------------------------------------------

    protected Object getLogType() {
        return "Audit log";
    }

    protected Class getDelegateClass() {
        return DirectoryGlobalInstanceDelegate.class;
    }

    protected void initializeProperties() {
        // The superclass properties are set up first, and this page then adds its own help file.
        super.initializeProperties();
        setProperty("help file", HELP_FILE_NAME);
    }

    //--------------------------------------------------------------------------
    // Overwritten methods
    //--------------------------------------------------------------------------

    protected void createTableModel() {
        // Check for a stored name of table model
        String tableModelName = 
            (String)getPageSessionAttribute("Table Model Name");

        // If no stored name, then create a unique one
        if (tableModelName == null) {
            // The unique suffix keeps models from different page sessions apart in the
            // ModelManager. Storing the name lets later requests of this page session find the
            // same model.
            tableModelName = "Table Model Name" + HtmlUtil.getUniqueValue();
            setPageSessionAttribute("Table Model Name", tableModelName);
        }

        ModelManager modelManager = 
            RequestManager.getRequestContext().getModelManager();

        // Get the table model from the ModelManager
        _tableModel = (DSAuditLogTableModel)modelManager.getModel(
		DSAuditLogTableModel.class, tableModelName);
    }
}
