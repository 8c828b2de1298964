/*
 * Dialog page that shows the per-host result log of a task request. When the table child is first
 * built, populateTable reads the request name from the session hashtable "scm_session". It loads
 * that request's log through SCMHandle, parses the XML with SCMLogParser and fills one table row
 * per host. Failures are reported through the inline alert rather than thrown. The Cancel button
 * closes the browser window on the client side, and the OK button is never rendered.
 */
package com.sun.web.admin.scm.TaskWizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.task.SMTaskRequestLog;
import com.sun.symon.base.client.task.SMTaskRequestLogData;
import com.sun.symon.base.client.task.SMTaskRequestLogDetail;
import com.sun.symon.base.client.task.SMTaskRequestLogOperation;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMDialogViewBean;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.ServletException;

import org.xml.sax.SAXException;

public class SCMViewLogViewBean extends SCMDialogViewBean implements SCMConsoleConstant{
    
    public static final String PAGE_NAME = "SCMViewLog";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/TaskWizard/SCMViewLog.jsp";
    public static final String CHILD_TABLE ="logTable";
    public static final String CHILD_HIDDEN = "cleaupComplete";
    public static final String CHILD_ALERT = "Alert";
    
    SCMViewTableModel tableModel = null;
    /**
     * Number of one-second polls populateTable makes while waiting for the task request name to
     * appear in the session, so the wait lasts roughly 30 seconds.
     */
    private int  MAX_TIME = 30;
    /**
     * constructor
     */
    public SCMViewLogViewBean(RequestContext rc) {
        super(PAGE_NAME, DEFAULT_DISPLAY_URL, rc);
        // Created before registration so that its column children can be registered on this view.
        tableModel = new SCMViewTableModel();
        tableModel.registerChildren(this);
        // The page title model must exist before registerChildren runs, because registerChildren
        // also registers the title model's children.
        pageTitleModel = new CCPageTitleModel(
        RequestManager.getRequestContext().getServletContext(),
        "/jsp/hosts/DialogPageTitle.xml");
        pageTitleModel.setValue("OKButton", "standard.ok");
        pageTitleModel.setValue("CancelButton", "graph.close");
        registerChildren();
    }
    
    /**
     * Called by the superclass to allow registering of children supported.
     */
    protected void registerChildren() {
        super.registerChildren();
        
        registerChild(CHILD_TABLE, CCActionTable.class);
        registerChild(CHILD_HIDDEN , CCHiddenField.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        pageTitleModel.registerChildren(this);
    }
    
    /**
     *Create the view
     */
    protected View createChild(String name) {
        
        View result = null;
        // Superclass children are tried first, so a name the dialog base supports is never routed
        // to the table model.
        if (super.isChildSupported(name)) {
            result = super.createChild(this, name);
            // Set the display field.
            if(name.equals("CancelButton")) {
                ((CCButton)result).setExtraHtml("onClick=\" window.close()\"");
            }
        }
        else if (name.equals(CHILD_TABLE)) {
            // Rows are filled here, when the table child is first created, so the model already
            // holds the data when CCActionTable wraps it.
            populateTable(getRequestContext(),getSession().getId());
            result = new CCActionTable(this, tableModel, name);
        }
        else if (tableModel.isChildSupported(name)) {
            result = tableModel.createChild(this, name);
        } else if (name.equals(CHILD_HIDDEN)) {
            result = new CCHiddenField(this, name, "");
        } else if (name.equals(CHILD_ALERT)) {
            result = new CCAlertInline(this, name, null);
        } else {
            // Any name that matches none of the branches above is rejected.
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
        return result;
    }
    
    /**
     * handle Cancel button requests.
     */
    public void handleCancelButtonRequest(RequestInvocationEvent event) throws
    ServletException, IOException {
        // Do nothing
    }
    /**
     * populates the table form the data received by calling
     */
    public void populateTable(RequestContext rc,String name) {
        CCI18N i18n = new CCI18N(getRequestContext(),"com.sun.web.admin.scm.common.Resources");
        // Without the session hashtable the table stays empty and no alert is shown.
        Hashtable h = (Hashtable)getSession().getAttribute("scm_session");
        if(h == null) {
            Log.log("Hashtable is null") ;
            return ;
        }
        String taskReq = (String)h.get("taskRequestName") ;
        int v = 0;
        /* Poll the session once a second, up to MAX_TIME times, until the
           task request name has been set. */
        while(v < MAX_TIME) {
            try {
                Log.log(""+v+":"+"Taskreq is "+taskReq);
                // The sleep comes before the check, so even a name that is already present costs
                // one second. An interrupted sleep skips the increment, and that attempt does not
                // count toward MAX_TIME.
                Thread.sleep(1000);
                v ++;
                taskReq = (String)h.get("taskRequestName");
                if(taskReq != null) {
                    break;
                }
            }catch (Exception e){
                Log.log("Got interrupted exception");
            }
        }
        // Setting the alert does not return, so loading continues with whatever value taskReq
        // holds.
        if(taskReq == null) {
            showAlert(i18n.getMessage("task.logAlert"));
        }
        String visibleTaskRequestName  =(String) h.get("visibleTaskRequestName");
        Log.log("View log: The task request name is "+taskReq);
        SCMHandle handle = SCMHandle.getInstance();
        handle.getSMCServiceHandle(rc,name);
        SMTaskRequestLog log_handle = null;
        SMTaskRequestLogData log_data = null;
        SMTaskRequestLogDetail[] logs = null;
        try {
            // Any exception from loading or parsing shows the same log alert and returns, which
            // leaves both session keys in place.
            log_handle = handle.getTaskRequestLogHandle(rc,name);
            log_data = log_handle.load(taskReq);
            SCMLogParser p = new SCMLogParser(log_handle,log_data.getXML());
            Log.log(log_data.getXML());
            logs = p.getData();
            Log.log("The length after xml parse is "+logs.length);
        }catch(SAXException se) {
            Log.log("GOt sAXexecption");
            showAlert(i18n.getMessage("task.logAlert"));
            return;
        }catch(Exception e) {
            Log.log("Unable to get task information");
            Log.log(e.getMessage());
            showAlert(i18n.getMessage("task.logAlert"));
            return;
        }
        /* Popuate the table */
        for(int m = 0; m<logs.length;m++) {
            
            // The model starts with one row, so the first host fills it and each later host
            // appends a row first. For three hosts, row 0 is reused and appendRow is called twice.
            // setValue writes into the current row.
            if(m!=0)
                tableModel.appendRow();
            SMTaskRequestLogDetail  log = logs[m];
            String host = log.getName();
            tableModel.setValue("Text1",host);
            Vector log_op = log.getOperations();
            for(int i=0;i<log_op.size();i++) {
                SMTaskRequestLogOperation op = (SMTaskRequestLogOperation)log_op.elementAt(i);
                Hashtable log_h = op.getResult();
                String oper = op.getOperand();
                // Statuses are relabelled for display: "OK" becomes "Changed", "failure" becomes
                // "Failed", and any other value is shown unchanged.
                String status = log_h.get("status").toString();
                if(status.equals("OK"))
                    status = "Changed";
                else if(status.equals("failure"))
                    status  = "Failed";
                // Only operands under the cpuRes and memCap container entries fill the CPU and
                // memory columns. Other operations write only the date.
                if(oper.startsWith("/mod/scm-container/Containers/ContTable/ContEntry/cpuRes#"))
                    tableModel.setValue("Text2", status);
                if(oper.startsWith("/mod/scm-container/Containers/ContTable/ContEntry/memCap#"))
                    tableModel.setValue("Text3", status);
                // The job time is formatted as month, day, year, time and zone, using the server's
                // default time zone. Each operation rewrites Text4 with the same value, and if
                // formatting throws, the placeholder text is kept.
                if(log_data != null) {
                    log_data.getTimeZone();
                    TimeZone time = TimeZone.getDefault();
                    Date dt = new Date(log_data.getTime());
                    SimpleDateFormat nDateFormat = new SimpleDateFormat("MMM dd yyyy HH:mm:ss z");
                    String sDateTime= "Date of job";
                    
                    try {
                        nDateFormat.setTimeZone(time);
                        sDateTime = nDateFormat.format(dt);
                    } catch (Exception e) { }
                    tableModel.setValue("Text4",sDateTime);
                }//if        
            }//for
        }//for
        
        // The title is the localized prefix, a space, then the visible request name.
        String m_title = i18n.getMessage("task.log.ptitle");
        pageTitleModel.setPageTitleText(m_title +" "+(String)h.get("visibleTaskRequestName"));
        // Both keys are removed only after a successful load, so the next time the page is viewed
        // it polls for a fresh request.
        h.remove("visibleTaskRequestName");
        h.remove("taskRequestName");
        
    }
    
    /**
     * Shared by every failure path in populateTable; it sets only the summary, with no detail.
     */
    protected void showAlert(String str) {
        CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
        alert.setSummary(str);
    }
    /**
     *Called before displaying the child. The OK button is not displayed.
     */
    public boolean beginChildDisplay(ChildDisplayEvent event)
    throws ModelControlException {
        // Returning false suppresses OKButton, leaving Cancel as the only button.
        if (event.getChildName().equals("OKButton")) {
            return false;
        }
        else {
            return super.beginChildDisplay(event);
        }
    }
    
}
