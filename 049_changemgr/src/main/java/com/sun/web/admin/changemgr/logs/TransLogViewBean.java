/*
 * Builds the transaction-log page, which holds the same log-switching menu as the job-log page and
 * an action table filled from the transaction log. The table model is loaded from transTable.xml
 * in the constructor, ahead of child registration, which depends on it. Creating the table child
 * triggers populateTableModel, which reads the log and writes user, operation, object type and
 * message per record. handleViewLogsRequest reads the menu value and either reloads this page or
 * forwards to JobLogViewBean.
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
import com.sun.ichange.client.log.ICLog;
import com.sun.ichange.client.log.ICLogRecord;
import com.sun.ichange.client.log.ICTransactionLogRecord;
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

/* Page that lists the records of the transaction log in a table.
 */
public class TransLogViewBean extends AppViewBeanBase
{
    private static final String SCCS_ID =
        "@(#)TransLogViewBean.java	1.16 02/10/02 SMI";

    public static final String PAGE_NAME = "TransLog";
        
    public static final String DEFAULT_DISPLAY_URL = "/jsp/logs/TransLog.jsp";
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGEHELP = "PageHelp";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_VIEWLABEL = "ViewLabel";
    public static final String CHILD_VIEWMENU = "ViewMenu";
    public static final String CHILD_VIEWLOGS = "ViewLogs";

    public static final String CHILD_TABLE = "Table";
    /**
     * Text0 to Text4 pair in order with the header columns Col0 to Col4 set in populateTableModel:
     * date/time, user, operation, object and message.
     */
    public static final String CHILD_TABLE_TEXT0 = "Text0";
    public static final String CHILD_TABLE_TEXT1 = "Text1";
    public static final String CHILD_TABLE_TEXT2 = "Text2";
    public static final String CHILD_TABLE_TEXT3 = "Text3";
    public static final String CHILD_TABLE_TEXT4 = "Text4";
    
    /**
     * Created once by the constructor; populateTableModel clears it before each fill, so repeated
     * fills never accumulate rows.
     */
    private CCActionTableModel tableModel = null;
    /**
     * Labels and values are identical resource keys, so the selected value can be compared
     * directly with the literals in handleViewLogsRequest.
     */
    private OptionList actionOptions = 
        new OptionList ( 
            new String[] { "logs.action.jobLog", 
                           "logs.action.transLog" },
            new String[] { "logs.action.jobLog", 
                           "logs.action.transLog" }
        );

    public TransLogViewBean() 
    {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Has to precede registerChildren, because that method calls tableModel.registerChildren
        // and a null model would fail there.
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
        // Adds the cell children declared in transTable.xml; createChild builds them later through
        // the isChildSupported branch.
        tableModel.registerChildren(this);
    }

    protected View createChild(String name) 
    {

        if (name.equals(CHILD_BREADCRUMB)) {
            CCBreadCrumbModel model = new CCBreadCrumbModel();
            model.setCurrentPageTitle("logs.transLog.title");
            return new CCBreadCrumb(this, model, name);
        } else if (name.equals(CHILD_PAGEHELP)) {
            return new StaticTextField(this, name, "logs.transLog");
        } else if (name.equals(CHILD_ALERT)) {
            return createAlertFromPageSession(this, CHILD_ALERT);
        } else if (name.equals(CHILD_VIEWLABEL)) {
            return new StaticTextField(this, name, "logs.action.label");
        } else if (name.equals(CHILD_VIEWMENU)) {
            // The menu starts on the transaction-log entry, matching the page being shown.
            ComboBox c = new ComboBox(this, name, "logs.action.transLog");
            c.setOptions(actionOptions);
            return c;
        } else if (name.equals(CHILD_VIEWLOGS)) {
            return new CCButton(this, name, null);
        } else if (name.equals(CHILD_TABLE)) {
            // The table data are fetched whenever this child is created; an ICAPIException is
            // traced and rethrown as ApplicationException, while ICSoftException is absorbed
            // inside populateTableModel.
            try {
                populateTableModel();
            } catch (ICAPIException ex) {
                Debug.trace1("Error populating table.", ex);            
                throw new ApplicationException(ex);
            }
            return new CCActionTable(this, tableModel, name);
        } else if (tableModel.isChildSupported(name)) {
            // Any other name declared by the table XML, such as the Text columns, is created by
            // the model rather than by this bean.
            return tableModel.createChild(this, name);
        } else {            
            return super.createChild(name);
        }
    }

    public void handleViewLogsRequest(RequestInvocationEvent event) 
    {
        // Choosing the job log forwards to JobLogViewBean, and choosing this log forwards to this
        // page again so its table is rebuilt; a value matching neither key causes no forward.
        String option = (String)getDisplayFieldValue(CHILD_VIEWMENU);
        if(option.equals("logs.action.jobLog")) {
            getViewBean(JobLogViewBean.class)
                .forwardTo(getRequestContext());
        } else if (option.equals("logs.action.transLog")) {
            forwardTo();
        }
    }

    private CCActionTableModel createTableModel() 
    {
        // Reads the thread's current request context, so construction must happen during a
        // request.
        RequestContext rc = RequestManager.getRequestContext();
        return new CCActionTableModel(rc.getServletContext(), 
            "/jsp/logs/transTable.xml");       
    }

    private void populateTableModel() throws ICAPIException 
    {
        // Set the column headers, then reset the table.
        tableModel.setActionValue("Col0", "logs.dataTable.dateTime"); 
        tableModel.setActionValue("Col1", "logs.dataTable.user"); 
        tableModel.setActionValue("Col2", "logs.dataTable.operation"); 
        tableModel.setActionValue("Col3", "logs.dataTable.object"); 
        tableModel.setActionValue("Col4", "logs.dataTable.message");         

        try {
                // Clearing removes rows from an earlier fill and beforeFirst resets the cursor; a
                // ModelControlException is traced and the method continues.
                tableModel.clear();
                tableModel.beforeFirst();
        } catch (ModelControlException ex) {
                Debug.trace1("Error in resetting the model.", ex);
        }
    
        // Get all records of the transaction log.
        ICLog transLog = null;
        ICLogRecord [] transRecords = null;
        try {
            transLog = getTransLog();
            // Asks for as many trailing lines as getSize reports; an ICSoftException is traced and
            // leaves transRecords null, which takes the empty branch below.
            transRecords = transLog.getLastLines(transLog.getSize());
        } catch (ICSoftException ex) {
            Debug.trace1("Error in getting logs.", ex);
        }
        
        Date dt;
        // When there are no records, a single row with an empty string in Text0 is added, so the
        // table still has one row instead of none.
        if ((transRecords == null) || (transRecords.length == 0)) {
            tableModel.appendRow();
            tableModel.setValue(CHILD_TABLE_TEXT0, ""); 
        } else {
            for (int i = 0; i < transRecords.length; i++) {
                // Every record from this log must be an ICTransactionLogRecord for the cast to
                // succeed; the following setValue calls fill the row just appended.
                ICTransactionLogRecord transRecord =
                    (ICTransactionLogRecord) transRecords[i];            
                tableModel.appendRow();
            
                // timestamp 
                dt = transRecord.getTimestamp();
                tableModel.setValue(CHILD_TABLE_TEXT0, dt);            

                // userName
                tableModel.setValue(CHILD_TABLE_TEXT1, 
                    transRecord.getUserName());

                // operation
                tableModel.setValue(CHILD_TABLE_TEXT2, 
                    transRecord.getOperation());

                // objtype
                tableModel.setValue(CHILD_TABLE_TEXT3, 
                    transRecord.getObjectType());
        
                // message
                tableModel.setValue(CHILD_TABLE_TEXT4, 
                    transRecord.getMessage());
            }
        }
        
        try {
            // Rewinds the cursor to before the first row once filling is done, so the table
            // renders from the start.
            tableModel.beforeFirst();
        } catch (ModelControlException ex) {
            Debug.trace1("Error in resetting model.", ex);
        }

        // Descending order on the timestamp column lists the latest transactions first: entries
        // stamped 09:00 and 09:30 display 09:30 above 09:00.
        tableModel.setPrimarySortName(CHILD_TABLE_TEXT0);
        tableModel.setPrimarySortOrder("descending");
    }
}
