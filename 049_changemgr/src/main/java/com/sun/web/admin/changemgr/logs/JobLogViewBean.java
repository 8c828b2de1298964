/*
 * Builds the job-log page, which holds a menu for switching between the job and transaction log
 * views and an action table filled from the job log. The constructor creates the table model from
 * jobTable.xml before it registers children, because registration also registers the model's own
 * cell children. When the framework asks createChild for the table, populateTableModel reads the
 * records of the inherited job log and writes one row per record. The ViewLogs button is handled
 * by handleViewLogsRequest, which either reloads this page or forwards to TransLogViewBean.
 */
package com.sun.web.admin.changemgr.logs;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ComboBox;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.log.ICJobLogRecord;
import com.sun.ichange.client.log.ICLog;
import com.sun.ichange.client.log.ICLogRecord;
import com.sun.management.services.common.Debug;
import com.sun.web.admin.changemgr.common.ApplicationException;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.table.CCActionTable;

import java.util.Date;

/* Page that lists the records of the job log in a table.
 */
public class JobLogViewBean extends AppViewBeanBase
{
    private static final String SCCS_ID =
        "@(#)JobLogViewBean.java	1.18 02/10/02 SMI";

    public static final String PAGE_NAME = "JobLog";

    public static final String DEFAULT_DISPLAY_URL = "/jsp/logs/JobLog.jsp";

    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_VIEWLABEL = "ViewLabel";
    public static final String CHILD_VIEWMENU = "ViewMenu";
    public static final String CHILD_VIEWLOGS = "ViewLogs";

    public static final String CHILD_TABLE = "Table";
    /**
     * Text0 to Text5 name the table's cell children and pair in order with the header columns Col0
     * to Col5 set in populateTableModel: date/time, job ID, command, host, status and message.
     */
    public static final String CHILD_TABLE_TEXT0 = "Text0";
    public static final String CHILD_TABLE_TEXT1 = "Text1";
    public static final String CHILD_TABLE_TEXT2 = "Text2";
    public static final String CHILD_TABLE_TEXT3 = "Text3";
    public static final String CHILD_TABLE_TEXT4 = "Text4";
    public static final String CHILD_TABLE_TEXT5 = "Text5";
    
    /**
     * Built once in the constructor; every populateTableModel call clears it first, so a second
     * fill does not add to rows left from an earlier one.
     */
    private CCActionTableModel tableModel = null;
    /**
     * Labels and values are the same resource keys, so the value selected in the menu is exactly
     * the key that handleViewLogsRequest compares against.
     */
    private OptionList actionOptions = 
        new OptionList ( 
            new String[] { "logs.action.jobLog", 
                           "logs.action.transLog" },
            new String[] { "logs.action.jobLog", 
                           "logs.action.transLog" }
        );

    public JobLogViewBean() 
    {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Must run before registerChildren, which calls tableModel.registerChildren and would hit
        // a null model otherwise.
        tableModel = createTableModel();
        registerChildren();
    }

    protected void registerChildren() 
    {
        registerChild(CHILD_BREADCRUMB, CCBreadCrumb.class);
        registerChild(CHILD_PAGEHELP, StaticTextField.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_VIEWLABEL, StaticTextField.class); 
        registerChild(CHILD_VIEWMENU, ComboBox.class);
        registerChild(CHILD_VIEWLOGS, CCButton.class);
        registerChild(CHILD_TABLE, CCActionTable.class);
        // Registers the cell children declared in jobTable.xml, which createChild later builds
        // through the model's isChildSupported branch.
        tableModel.registerChildren(this);
    }

    protected View createChild(String name) 
    {

        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            model.setCurrentPageTitle("logs.jobLog.title");
            return new CCBreadCrumb(this, model, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField(this, name, "logs.jobLog");
        } else if (name.equals(CHILD_ALERT)) {
            return createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_VIEWLABEL)) {
            return new StaticTextField(this, name, "logs.action.label");
        } else if (name.equals(CHILD_VIEWMENU)) {
            // The menu starts with the job-log entry selected, matching the page being shown.
            ComboBox c = new ComboBox(this, name, "logs.action.jobLog");
            c.setOptions(actionOptions);
            return c;
        } else if (name.equals(CHILD_VIEWLOGS)) {
            return new CCButton(this, name, null);
        } else if (name.equals(CHILD_TABLE)) {
            // The table is filled each time its child view is created; an ICAPIException is traced
            // and rethrown as ApplicationException, while ICSoftExceptions from reading the log
            // are handled inside populateTableModel.
            try {
                populateTableModel();
            } catch (ICAPIException ex) {
                Debug.trace1("Error populating table.", ex);            
                throw new ApplicationException(ex);
            }
            return new CCActionTable(this, tableModel, name);
        } else if (tableModel.isChildSupported(name)) {
            return tableModel.createChild(this, name);
        } else {            
            return super.createChild(name);
        }
    }

    public void handleViewLogsRequest(RequestInvocationEvent event) 
        {
        // The value is one of the two option keys; picking the job log forwards to this same page,
        // which rebuilds the table from the current log, and a value matching neither key forwards
        // nowhere.
        String option = (String)getDisplayFieldValue(CHILD_VIEWMENU);
        if(option.equals("logs.action.jobLog")) {
            forwardTo();
        } else if (option.equals("logs.action.transLog")) {
            getViewBean(TransLogViewBean.class)
                .forwardTo(getRequestContext());
        }
    }

    private CCActionTableModel createTableModel() 
    {
        // Uses the request context bound to the current thread, so this bean can only be
        // constructed while a request is being served.
        RequestContext rc = RequestManager.getRequestContext();
        return new CCActionTableModel(rc.getServletContext(), 
            "/jsp/logs/jobTable.xml");
        
    }

    private void populateTableModel() throws ICAPIException 
    {
        // Set the column headers, then reset the table.
        tableModel.setActionValue("Col0", "logs.dataTable.dateTime");
        tableModel.setActionValue("Col1", "logs.dataTable.jobID");
        tableModel.setActionValue("Col2", "logs.dataTable.command");
        tableModel.setActionValue("Col3", "logs.dataTable.host");
        tableModel.setActionValue("Col4", "logs.dataTable.status");
        tableModel.setActionValue("Col5", "logs.dataTable.message");
        try {
            // Clearing drops rows from any earlier fill and beforeFirst resets the cursor; a
            // ModelControlException here is only traced and the fill goes on.
            tableModel.clear();
            tableModel.beforeFirst();
        } catch (ModelControlException ex) {
            Debug.trace1("Error in resetting the model.", ex);
        }
        
        // Get all records of the job log.
        ICLog jobLog = null;
        ICLogRecord [] jobRecords = null;

        try {
            jobLog = getJobLog();
            // Requests as many trailing lines as getSize reports; on ICSoftException the error is
            // traced and jobRecords stays null, so the table ends up with no rows.
            jobRecords = jobLog.getLastLines(jobLog.getSize());
        } catch (ICSoftException ex) {
            Debug.trace1("Error in getting logs.", ex);
        }

        Date dt;
        // With no records the model is left with zero rows, whereas TransLogViewBean adds one
        // blank row in the same case.
        if ((jobRecords == null) || (jobRecords.length == 0)) {
            // do nothing.
        } else {
            for (int i = 0; i < jobRecords.length ; i++) {
                // The cast requires every record from this log to be an ICJobLogRecord; the
                // setValue calls that follow write into the row just appended.
                ICJobLogRecord jobRecord = (ICJobLogRecord) jobRecords[i];
                tableModel.appendRow();

                // timestamp 
                dt = jobRecord.getTimestamp();
                tableModel.setValue(CHILD_TABLE_TEXT0, dt);

                // jobID
                tableModel.setValue(CHILD_TABLE_TEXT1, jobRecord.getJobID());
            
                // command
                tableModel.setValue(CHILD_TABLE_TEXT2, 
                    jobRecord.getCommand()); 
            
                // host
                tableModel.setValue(CHILD_TABLE_TEXT3, jobRecord.getHostName());            
        
                // status
                tableModel.setValue(CHILD_TABLE_TEXT4, jobRecord.getStatus());
            
                // message
                tableModel.setValue(CHILD_TABLE_TEXT5, jobRecord.getMessage());
            }
        }

        try {
            // Rewinds the cursor past the last appended row so rendering of the table starts from
            // its first row.
            tableModel.beforeFirst();
        } catch (ModelControlException ex) {
            Debug.trace1("Error in resetting model.", ex);
        }

        // Sorting on the timestamp column in descending order shows newest jobs first: records
        // stamped 10:00 and 11:00 display with 11:00 on top.
        tableModel.setPrimarySortName(CHILD_TABLE_TEXT0);
        tableModel.setPrimarySortOrder("descending");
        }    
}
