/*
 * Dialog page that collects a name and CPU count for a new resource pool on the host kept in the
 * session's current context, checks the count against the host's default pool, and saves the pool
 * through the SCM service. The one-argument constructor first delegates to the three-argument one,
 * which builds the dialog title model and registers children, and only then reads the host ID from
 * the session. createChild builds each registered field on demand. beginDisplay fills in the total
 * and available CPU counts, and handleOKButtonRequest validates, saves and sets a hidden field
 * that signals a tree refresh. Every failure goes through showAlert, which sets the inline alert
 * and redisplays this page.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.scm.manager.SCMHost;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMDialogViewBean;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;

/* SCMPoolCreateViewBean.java
 * 
 * pop up a panel to get the name and cpu of a resource pool
 */

public class SCMPoolCreateViewBean extends SCMDialogViewBean 
    implements SCMConsoleConstant {
    
    public static String PAGE_NAME = "SCMPoolCreate";
    public static String DEFAULT_DISPLAY_URL = "/jsp/hosts/SCMPoolCreate.jsp";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    /**
     * Hidden field written after a successful save; registerChildren and createChild use the same
     * literal "filterList" rather than this constant.
     */
    public static final String CHILD_HIDEPOOL = "filterList";
    public static final String CHILD_TOTAL_CPU_LABEL = "totalCpuLabel";
    public static final String CHILD_AVAILABEL_CPU_LABEL = "availableCPULabel";
    public static final String CHILD_NAME_LABEL = "nameLabel";
    public static final String CHILD_CPU_LABEL = "cpuLabel";
    public static final String CHILD_TOTAL_CPU = "totalCpu";
    public static final String CHILD_AVAILABEL_CPU = "avalCpu";
    public static final String CHILD_NAME = "poolName";
    public static final String CHILD_CPU =  "cpu";
    
    /**
     * Filled in by handleOKButtonRequest just before saving; when it is already non-null, a later
     * submit only updates its processor count.
     */
    protected SCMResourcePool pool = null;
    /**
     * Stays -1 unless the one-argument constructor reads it from the session; the three-argument
     * constructor leaves it unset.
     */
    protected long hostID = -1;

    public SCMPoolCreateViewBean(RequestContext requestcontext) {
        // Delegating first means children are registered before the host is known; a session
        // without the "scm_session" Hashtable makes the lookup below throw NullPointerException.
        this(requestcontext, PAGE_NAME, DEFAULT_DISPLAY_URL);

        // The dialog box has no way of accessing the node, so
        // it is read from the session state
        SCMContext context = 
           (SCMContext)((Hashtable)getSession().getAttribute("scm_session")).
                                               get("_currentContext");
        // The context data must be an SCMHostTree, otherwise the cast throws ClassCastException.
        SCMHostTree node = (SCMHostTree) context.getData();
        hostID = node.getHostID();
    }


    public SCMPoolCreateViewBean (RequestContext rc, String name, String defaultDU) {
        super(name, defaultDU, rc);
        // The title model must exist before registerChildren runs, because registerChildren
        // registers the model's own children on this page.
        pageTitleModel = new CCPageTitleModel(RequestManager.getRequestContext().getServletContext(), "/jsp/hosts/DialogPageTitle.xml");
        pageTitleModel.setValue("OKButton", "standard.ok");
        pageTitleModel.setValue("CancelButton", "standard.cancel");
        registerChildren();
    }

    protected void registerChildren() {
        super.registerChildren();
        registerChild("filterList", CCHiddenField.class);
        registerChild(CHILD_TOTAL_CPU_LABEL, CCLabel.class);
        registerChild(CHILD_AVAILABEL_CPU_LABEL, CCLabel.class);
        registerChild(CHILD_NAME_LABEL, CCLabel.class);
        registerChild(CHILD_CPU_LABEL, CCLabel.class);

        registerChild(CHILD_TOTAL_CPU, CCTextField.class);
        registerChild(CHILD_AVAILABEL_CPU, CCTextField.class);
        registerChild(CHILD_NAME, CCTextField.class);
        registerChild(CHILD_CPU, CCTextField.class);

        pageTitleModel.registerChildren(this);
    }


    protected View createChild(String name) {
        // Names the dialog superclass supports are created by it before the local names are
        // checked.
        if (super.isChildSupported(name))
            return super.createChild(this, name);

        if (name.equals(CHILD_TOTAL_CPU_LABEL) ||
            name.equals(CHILD_AVAILABEL_CPU_LABEL) ||
            name.equals(CHILD_NAME_LABEL) ||
            name.equals(CHILD_CPU_LABEL)) {
            return new CCLabel(this, name, null);

        } else if (name.equals(CHILD_TOTAL_CPU) ||
            name.equals(CHILD_AVAILABEL_CPU) ||
            name.equals(CHILD_NAME) ||
            name.equals(CHILD_CPU)) {
            return new CCTextField(this, name, null);

        } else if (name.equals("filterList")) {
            // Starts empty, so the page sees a value only after a save has succeeded.
            return new CCHiddenField(this, name, "");

        } else 
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }


    public void handleOKButtonRequest(RequestInvocationEvent requestinvocationevent)
        throws ServletException, IOException {

        String name = (String)getDisplayFieldValue(CHILD_NAME);
        String cpuString = (String)getDisplayFieldValue(CHILD_CPU);
        // showAlert already forwards to this page, so each return after it ends the request with
        // the alert shown.
        if (!SCMUtil.isValidName(name)) {
            showAlert("error.wizard.poolName");
            return;
        } 

        String description = "";
        int cpuNum = -1;
        try {
            // Any parse failure, such as null, "" or "2.5", lands in the format alert.
            cpuNum = Integer.parseInt(cpuString);
        } catch (Exception e) {
            showAlert("error.wizard.poolCpu.format");
            return;
        }

	    try {
            SCMService scmService =
        SCMHandle.getInstance().getSMCServiceHandle(getRequestContext(), getSession().getId());
            SCMResourcePool defPool = scmService.getDefaultResourcePool(hostID);
            int maxCPU = defPool.getAvailableCPUForNewPool();
            // The accepted range is 1 to maxCPU; with maxCPU 3, the values 0 and 4 are rejected
            // and 3 is accepted.
            if (cpuNum > maxCPU || cpuNum <= 0) {
                showAlert("error.wizard.cpuValid");
                return;
            }
        } catch (Exception e) {
            // If the default pool cannot be loaded, the range check is skipped and the parsed
            // count goes on to the save.
            Log.log("SCMPoolCreate: can't load resource pool");
        }

        // A new pool gets ID 0 and an empty description, with the other constructor arguments
        // passed as literals.
        if ( pool == null)
            pool = new SCMResourcePool(0, name, description, 
                   cpuNum, 100, hostID, false);
        else
            pool.setProcessors(cpuNum);

        try {
            SCMService scmService =
        SCMHandle.getInstance().getSMCServiceHandle(getRequestContext(), getSession().getId());
            Log.log(" saving resource pool");
            scmService.saveResourcePool(pool);
        } catch (Exception e) {
            // The exception message goes to the inherited two-argument showAlert as detail, and
            // the stack trace is logged.
            showAlert("error.savePool", e.getMessage());
            Log.log(" can't save resource pool");
            Log.log(SCMUtil.stackTrace2String(e));
            return;
        }

        // here we set this string just to trigger a tree refresh only
        ((CCHiddenField) getChild(CHILD_HIDEPOOL))
            .setValue("aaaaa");

        // The dialog is redisplayed with the hidden field now non-empty.
        forwardTo(getRequestContext());
    }


    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        super.beginDisplay(event);

	    SCMService scmService =
	SCMHandle.getInstance().getSMCServiceHandle(getRequestContext(), getSession().getId());
	    // Any failure here leaves both CPU fields blank, and the page still displays.
	    try {
	        SCMResourcePool defPool = scmService.getDefaultResourcePool(hostID);
	        SCMHost host = scmService.getHost(hostID);	
	        int poolCPU = defPool.getProcessors();
	        Log.log(" default pool is " + defPool.getResourcePoolName() + " " + defPool.getHostName());
	        int maxCPU = defPool.getAvailableCPUForNewPool();
	        // The total comes from the host, while the available count uses the same default-pool
	        // limit that the OK handler checks.
	        setDisplayFieldValue(CHILD_TOTAL_CPU, host.getProcessors()+"");
	        setDisplayFieldValue(CHILD_AVAILABEL_CPU, maxCPU+"");
	    } catch (Exception e) {
	    }
    }

    /**
     * Marks the alert as an error, uses the given key as its summary and redisplays the page;
     * callers must return after calling it.
     */
    protected void showAlert(String alert){
        CCAlertInline ccai = (CCAlertInline)getChild(CHILD_ALERT);
        ccai.setValue("error");
        ccai.setSummary(alert);
        forwardTo(getRequestContext());
    }

}
