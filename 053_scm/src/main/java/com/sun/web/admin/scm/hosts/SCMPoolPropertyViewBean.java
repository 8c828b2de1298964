/*
 * Shows and edits the processor count of the resource pool selected in the session's "scm_session"
 * context. It uses a property sheet defined by PoolSheet.xml under a page title that carries a
 * save button. The constructor builds the title and sheet models before registerChildren, which
 * registers their nested children. beginDisplay loads the pool, its host's default pool and the
 * host, then fills the name, total, available and assigned CPU fields, while beginChildDisplay
 * hides the save button for the default pool. handleSaveButtonRequest parses and range-checks the
 * entered count, saves the pool and redisplays the page.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.scm.manager.SCMHost;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMResourcePoolTree;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;

public class SCMPoolPropertyViewBean extends SCMTabsPaneViewBean {



    
    /**
     * Page name and JSP path handed to the superclass constructor.
     */
    public static String PAGE_NAME = "SCMPoolProperty";
    public static String DEFAULT_DISPLAY_URL = "/jsp/hosts/SCMPoolProperty.jsp";



    
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    /**
     * Field names inside the property sheet model; beginDisplay writes values under these names
     * and handleSaveButtonRequest reads the entered count back through CHILD_CPU.
     */
    public static final String CHILD_TOTAL_CPU = "totalCpu";
    public static final String CHILD_AVAILABEL_CPU = "avalCpu";
    public static final String CHILD_NAME = "poolName";
    /**
     * Name of the save button child in the page title model; beginChildDisplay matches it to
     * decide visibility, and the request handler is named handleSaveButtonRequest after it.
     */
    public static final String CHILD_SAVE_BTN = "SaveButton";
    public static final String CHILD_CPU = "cpu";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";

    

    /**
     * Both models are created in the constructor; createChild hands them to the title and sheet
     * views and delegates their nested children to them.
     */
    private CCPageTitleModel pageTitleModel = null;
    private CCPropertySheetModel pmodel = null;

    //--------------------------------------------------------------------------


    /**
    * constructor
    */
    public SCMPoolPropertyViewBean(RequestContext reqContext) {
        // The models must exist before registerChildren runs, because it calls registerChildren on
        // each of them.
        super(PAGE_NAME, DEFAULT_DISPLAY_URL, 11, reqContext);
        initTitleModel();
        initSheetModel();
        registerChildren();
    }

    /**
    * Register Children
    */
    protected void registerChildren() {
        registerChild(CHILD_PAGE_TITLE,
            CCPageTitle.class);
        registerChild(CHILD_ALERT,
            CCAlertInline.class);
        // register the CCPropertySheet component
        registerChild(CHILD_PROPERTYSHEET,
            CCPropertySheet.class);
        pageTitleModel.registerChildren(this);
        pmodel.registerChildren(this);
        super.registerChildren();
    }

    /**
    * Init the Page title model;
    */
    private void initTitleModel() {
        // create the page title model
        pageTitleModel = new CCPageTitleModel(
            RequestManager.getRequestContext().getServletContext(), "/jsp/containers/PropSheetPageTitle.xml");
        // Sets the save button's label to the resource key standard.save.
        pageTitleModel.setValue(CHILD_SAVE_BTN, "standard.save");
    }

    /**
    * Init the Property sheet model
    */
    private void initSheetModel() {
        // create the property sheet model
        pmodel =  new CCPropertySheetModel(
            RequestManager.getRequestContext().getServletContext(),"/jsp/hosts/PoolSheet.xml");

    }

    /**
    * Create the child
    */
    protected View createChild(String name) {
        // Names are matched in a fixed order: alert, superclass children, title view, title model
        // children, sheet view, then sheet model children. A name matched by none is rejected with
        // IllegalArgumentException.
        if (name.equals(CHILD_ALERT))
            return new CCAlertInline(this, name, null);
        else if (super.isChildSupported(name))
            return super.createChild(this, name);
        else if (name.equals(CHILD_PAGE_TITLE))
            return new CCPageTitle(this, pageTitleModel, name);
        else if (pageTitleModel != null && pageTitleModel.isChildSupported(name))
            return pageTitleModel.createChild(this, name);
        else if (name.equals(CHILD_PROPERTYSHEET))
            return new CCPropertySheet(this, pmodel, name);
        else if (pmodel != null && pmodel.isChildSupported(name))
            return pmodel.createChild(this, name);
        else
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /**
    * Fills the property sheet and page title with the selected pool's values
    */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {

        super.beginDisplay(event);
        RequestContext requestContext = getRequestContext();
        // Service handle for this session; all pool and host lookups below go through it.
        SCMService smcSHandle = SCMHandle.getInstance().getSMCServiceHandle(requestContext, getSession().getId());
        // get the current context from session
        Hashtable tb = (Hashtable) getSession().getAttribute("scm_session");
        // The selected tree node is kept in the session table under _currentContext; when it is
        // not a resource pool node the fields are left unfilled.
        SCMContext current_context = (SCMContext) tb.get("_currentContext");

        if (!(current_context.getData() instanceof SCMResourcePoolTree)) {
            return;
        }
        SCMResourcePoolTree resourcePoolTree = (SCMResourcePoolTree)current_context.getData();
        long resourcePoolId = resourcePoolTree.getResourcePoolID();

        SCMResourcePool resourcePool = null;
        SCMResourcePool defaultResourcePool = null;
        SCMHost host = null;
        // Any lookup failure shows the loadPool alert with the exception message and stops filling
        // the sheet.
        try {
            resourcePool = smcSHandle.getResourcePool(resourcePoolId);
            defaultResourcePool = smcSHandle.getDefaultResourcePool(resourcePoolTree.getHostID());
            host = smcSHandle.getHost(resourcePoolTree.getHostID());
        } catch (Exception e) {
            showAlert("error.loadPool", e.getMessage());
            return;
        }

        if(resourcePool == null) {
            showAlert("error.loadPool", "");
            return;
        }
        pmodel.setValue(CHILD_NAME, resourcePool.getResourcePoolName());
        // For a non-default pool its own processors count as available, matching the upper bound
        // handleSaveButtonRequest enforces: with 2 CPUs free in the default pool and 3 in this
        // pool, 5 is shown. The default pool shows only its own free count.
        if (resourcePoolId != defaultResourcePool.getResourcePoolID()) {
           int availableCpu = defaultResourcePool.getAvailableCPUForNewPool() + resourcePool.getProcessors();
           pmodel.setValue(CHILD_AVAILABEL_CPU, ""+availableCpu);
        } else {
            pmodel.setValue(CHILD_AVAILABEL_CPU,
                ""+defaultResourcePool.getAvailableCPUForNewPool());
        }
        pmodel.setValue(CHILD_TOTAL_CPU, ""+host.getProcessors());
        pmodel.setValue(CHILD_CPU, ""+resourcePool.getProcessors());

        
        // The default pool's CPU count cannot be edited here; beginChildDisplay also hides the
        // save button for it.
        if (resourcePool.isDefault()) {
            CCTextField cpuField = (CCTextField) getChild(CHILD_CPU);
            cpuField.setDisabled(true);

        }


        CCI18N i18n = new CCI18N(getRequestContext(), "com.sun.web.admin.scm.common.Resources");
        // The title is the pool name followed by the localized poolPane.ctableTitle text.
        pageTitleModel.setPageTitleText(resourcePool.getResourcePoolName()+" "+i18n.getMessage("poolPane.ctableTitle"));
        pageTitleModel.setPageTitleHelpMessage("ihh.pool.properties");
    }

    public boolean beginChildDisplay(ChildDisplayEvent event) throws ModelControlException {
        // Returning false suppresses the save button, so it shows only when the session context
        // holds a non-default pool node; every other child falls through to the superclass.
        if (event.getChildName().equals(CHILD_SAVE_BTN)) {
            Hashtable tb = (Hashtable) getSession().getAttribute("scm_session");
            SCMContext current_context = (SCMContext) tb.get("_currentContext");
            if (!(current_context.getData() instanceof SCMResourcePoolTree)) {
                return false;
            }
            SCMResourcePoolTree resourcePoolTree = (SCMResourcePoolTree)current_context.getData();
            if (!resourcePoolTree.getIsDefault()) {
                return true;
            } else {
                return false;
            }
        }
        return super.beginChildDisplay(event);
    }
    


    /**
    * Handle Save Button click event
    */
    public void handleSaveButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException {

        // The selection is read again from the session, because beginDisplay kept nothing in
        // fields and the save arrives as a new request.
        Hashtable tb = (Hashtable) getSession().getAttribute("scm_session");
        SCMContext current_context = (SCMContext) tb.get("_currentContext");
        if (current_context == null)
            return;

        if (!(current_context.getData() instanceof SCMResourcePoolTree)) {
            return;
        }

        SCMResourcePoolTree resourcePoolTree = (SCMResourcePoolTree)current_context.getData();
        long resourcePoolId = resourcePoolTree.getResourcePoolID();


        SCMResourcePool resourcePool = null;
        SCMResourcePool defaultResourcePool = null;
        RequestContext requestContext = this.getRequestContext();
        SCMService smcSHandle = SCMHandle.getInstance().getSMCServiceHandle(requestContext, getSession().getId());

        try {
            resourcePool = smcSHandle.getResourcePool(resourcePoolId);
        } catch (Exception e) {
            showAlert("error.loadPool", e.getMessage());
            return;

        }

        int availableCpu = -1;
        // The entered value comes from the sheet's cpu field; text that does not parse as an int,
        // including null, shows the format alert and saves nothing.
        String cpuStr = (String)getDisplayFieldValue(CHILD_CPU);
        int cpu = -1;

        try {
            cpu = Integer.parseInt(cpuStr);
        } catch (Exception e) {
            showAlert("error.wizard.poolCpu.format", "");
            return;
        }
        try {
            defaultResourcePool = smcSHandle.getDefaultResourcePool(resourcePool.getHostID());
            // The accepted range is 1 up to the default pool's free count plus this pool's current
            // processors. With 2 free and 3 assigned, 1 through 5 pass, while 0 or 6 show the
            // cpuValid alert.
            availableCpu = defaultResourcePool.getAvailableCPUForNewPool() + resourcePool.getProcessors();
            if ((cpu <= 0) || (cpu > availableCpu)) {
                showAlert("error.wizard.cpuValid", "");
                return;
            }
        } catch (Exception e) {
            Log.log("SCMPoolPropertyViewBean: can't load default pool");
            // ignore
        }

        // Only the processor count changes on the loaded pool before it is saved.
        resourcePool.setProcessors(cpu);

        // A failed save shows the savePool alert, logs the stack trace and returns without calling
        // forwardTo.
        try {
            smcSHandle.saveResourcePool(resourcePool);
        } catch (Exception e) {
            showAlert("error.savePool", e.getMessage());
            Log.log(" can't save resource pool");
            Log.log(SCMUtil.stackTrace2String(e));
            return;
        }

        // Forwards to this page again, so beginDisplay reloads the pool and shows the saved count.
        forwardTo(getRequestContext());
    }

}
