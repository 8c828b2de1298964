/*
 * Shows the log of one scheduling job on a page with a breadcrumb, a page title and a property
 * sheet. The constructor gets the three models and registers the child views. beginDisplay and
 * both href handlers then call loadModels. loadModels reads the job id, the "only newest" flag and
 * the log level from page session, fills in defaults and writes them back, then puts the job name
 * and log text into the sheet. The Check and Drop handlers save the user's new choice in page
 * session before reloading, and page button 2 goes back to the jobs list.
 */
package com.sun.web.admin.n1aa.scheduling;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.SchedulingJob;
import com.sun.web.admin.n1aa.common.SchedulingManager;
import com.sun.web.admin.n1aa.common.Util;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;

import javax.servlet.ServletException;

public class JobLogViewBean extends AppViewBeanBase {

    // Name of page this ViewBean represents
    public static final String PAGE_NAME = "JobLog";

    // URL of JSP that renders this ViewBean
    public static final String DEFAULT_DISPLAY_URL = "/jsp/scheduling/JobLog.jsp";

    // Child names
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    /**
     * Child names are also JATO handler names, so clicks on CheckHref and DropHref reach
     * handleCheckHrefRequest and handleDropHrefRequest.
     */
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_STATICTEXT = "StaticText";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_CHECK_HREF = "CheckHref";
    public static final String CHILD_DROP_HREF = "DropHref";

    // Page child action button names
    public static final String PAGE_CHILD_BUTTON = "PageButton";

    // PropertySheet names and PageSession saved values
    public static final String SHEET_CHILD_TEXT = "Text";
    public static final String SHEET_CHILD_CHECK = "Check";
    public static final String SHEET_CHILD_DROP = "Drop";
    /**
     * Page session key for the job id, which loadModels casts to Integer and passes to
     * SchedulingManager.find.
     */
    public static final String SESS_JOB = "job";
    /**
     * Page session key for a Boolean; it selects which getLog overload fills Text3.
     */
    public static final String SESS_ONLY_NEWEST = "onlyNewest";
    /**
     * Page session key for the log level string passed to getLog; the default is "INFO".
     */
    public static final String SESS_LOG_LEVEL = "logLevel";

    // Models
    private CCBreadCrumbsModel breadCrumbsModel = null;
    /**
     * Each model is created once in initModels and shared by registerChildren, createChild and
     * loadModels.
     */
    private CCPageTitleModel pageTitleModel = null;
    private CCPropertySheetModel propertySheetModel = null;

    /**
     * JobLogViewBean Constructor Register this ViewBean with parent
     * reqContext.
     */
    public JobLogViewBean() {
	// initModels must run before registerChildren, because registerChildren calls registerChildren
	// on the page title and property sheet models.
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        // Register this ViewBean with the parent & register child.
        initModels();
        registerChildren();
    }

    /**
     * Initialize the Models
     */
    protected void initModels() {
        // Models are looked up by page name plus child name, e.g. "JobLogBreadCrumb", so this page
        // gets its own instance.
        breadCrumbsModel = (CCBreadCrumbsModel)RequestManager.
            getRequestContext().getModelManager().getModel(
                CCBreadCrumbsModel.class,
                PAGE_NAME + CHILD_BREADCRUMB);
        breadCrumbsModel.setCurrentPageLabel(
            "scheduling.jobs.log");

        pageTitleModel = (CCPageTitleModel)RequestManager.
            getRequestContext().getModelManager().getModel(
                CCPageTitleModel.class,
                PAGE_NAME + CHILD_PAGETITLE);

        // The title and its children are defined by an XML document read through the servlet
        // context.
        pageTitleModel.setDocument(
            RequestManager.getRequestContext().getServletContext(),
            "jsp/scheduling/JobLogPageTitle.xml" );

        propertySheetModel = (CCPropertySheetModel)RequestManager.
            getRequestContext().getModelManager().getModel(
                CCPropertySheetModel.class,
                PAGE_NAME + CHILD_PROPERTYSHEET);

        // The property sheet layout, including the Text, Check and Drop fields set in loadModels,
        // comes from this XML document.
        propertySheetModel.setDocument(
            RequestManager.getRequestContext().getServletContext(),
            "jsp/scheduling/JobLogPropertySheet.xml" );
    }

    /**
     * Initialize the Model data
     */
    public void loadModels()
        throws ModelControlException {

        // BreadCrumb
        breadCrumbsModel.clear();
        // A single breadcrumb row links back to the jobs list; its command field "PageButton2"
        // (Back) routes clicks to handlePageButton2Request.
        breadCrumbsModel.appendRow();
        breadCrumbsModel.setValue("commandField",
                           PAGE_CHILD_BUTTON + "2");
        breadCrumbsModel.setValue("label",
                           "scheduling.jobs.title");
        breadCrumbsModel.setValue("status",
                           "scheduling.jobs.backtotitle");


        // A missing flag defaults to true. Writing the value back at once keeps the default for
        // later requests on this page.
        Boolean onlyNewest = 
            (getPageSessionAttribute(SESS_ONLY_NEWEST)==null ?
                new Boolean(true) :
                (Boolean)getPageSessionAttribute(SESS_ONLY_NEWEST)
            );
        setPageSessionAttribute(SESS_ONLY_NEWEST, onlyNewest);

        // The same default-and-store pattern as above, with the log level defaulting to "INFO".
        String logLevel = 
            (getPageSessionAttribute(SESS_LOG_LEVEL)==null ?
                "INFO" :
                (String)getPageSessionAttribute(SESS_LOG_LEVEL)
            );
        setPageSessionAttribute(SESS_LOG_LEVEL, logLevel);

        // The job is looked up again on every call, so the displayed log reflects the job's
        // current state.
        SchedulingJob job = SchedulingManager.
            find((Integer)getPageSessionAttribute(SESS_JOB));

        // propertySheet
        // Text1 name
        propertySheetModel.setValue(SHEET_CHILD_TEXT + "1", job.getJobName());
        // Text2 description
        propertySheetModel.setValue(SHEET_CHILD_TEXT + "2", "");
        // Text3 log
        // Check newest
        propertySheetModel.setValue(SHEET_CHILD_CHECK, onlyNewest);
        // Drop log level
        propertySheetModel.setValue(SHEET_CHILD_DROP, logLevel);

        // With only newest set, getLog gets the extra argument 39; otherwise the two-argument
        // overload fills Text3.
        if (onlyNewest.booleanValue() == true) {
            propertySheetModel.setValue(SHEET_CHILD_TEXT + "3",
                                        job.getLog(logLevel,
                                                   Util.getDateTimeFormat(),
                                                   39));
        } else {
            propertySheetModel.setValue(SHEET_CHILD_TEXT + "3",
                                        job.getLog(logLevel,
                                                   Util.getDateTimeFormat()));
        }
    }

    /**
     *  Register Children
     */
    protected void registerChildren() {
        // Each name registered here must have a matching branch in createChild, or createChild
        // throws.
        registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
        registerChild(CHILD_PAGETITLE, CCPageTitle.class);
        registerChild(CHILD_STATICTEXT, CCStaticTextField.class);
        registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);

        registerChild(CHILD_CHECK_HREF, CCHref.class);
        registerChild(CHILD_DROP_HREF, CCHref.class);

        // Register Models
        pageTitleModel.registerChildren(this);
        // Lets the property sheet model register its own field children, which createChild later
        // builds through isChildSupported.
        propertySheetModel.registerChildren(this);
    }

    /**
     *  Create Child View objects
     */
    protected View createChild(String name) {

	// Exact names are tested first; unmatched names go to the page title model, then the property
	// sheet model, before the href names are tried.
	if (name.equals(CHILD_BREADCRUMB)) {
            return new CCBreadCrumbs(this, breadCrumbsModel, name);
        } else if ( name.equals(CHILD_PAGETITLE) ) {
	    return new CCPageTitle(this, pageTitleModel, name);
        } else if ( pageTitleModel.isChildSupported(name) ) {
            return pageTitleModel.createChild(this, name);
	} else if ( name.equals(CHILD_STATICTEXT) ) {
            return new CCStaticTextField(this, name, null);
        } else if ( name.equals(CHILD_PROPERTYSHEET) ) {
	    return new CCPropertySheet(this, propertySheetModel, name);
        } else if ( propertySheetModel.isChildSupported(name) ) {
            return propertySheetModel.createChild(this, name);
        } else if ( name.equals(CHILD_CHECK_HREF) ||
                    name.equals(CHILD_DROP_HREF) ) {
            return new CCHref(this, name, null);
	} else {
	    // Any name not claimed by a branch or a model ends here.
	    throw new IllegalArgumentException("Invalid child name [" + name +
                                               "]" );
	}
    }

    /**
     * Populate ViewBean with data from the datastore.
     */
    public void beginDisplay(DisplayEvent event)
	throws ModelControlException {

	// Call superclass implementation
	super.beginDisplay(event);

        // loadModels runs after the superclass hook, so the models are filled fresh for every
        // render.
        loadModels();
    }

    /**
     * CheckHref Request Handling Method
     */
    public void handleCheckHrefRequest(RequestInvocationEvent event)
	throws ServletException, IOException, ModelControlException {          

        // Boolean(String) is true only for "true" in any case; "false", other text or null all
        // give false.
        setPageSessionAttribute(SESS_ONLY_NEWEST,
            new Boolean(getDisplayFieldStringValue(SHEET_CHILD_CHECK)));

        // Initialize Model data
        loadModels();

	// Forward back to this page, either to display data
	// or to display error messages
	forwardTo(getRequestContext());
    }

    /**
     * DropHref Request Handling Method
     */
    public void handleDropHrefRequest(RequestInvocationEvent event)
	throws ServletException, IOException, ModelControlException {          

        // The dropdown's current value becomes the log level that the following loadModels call
        // reads.
        setPageSessionAttribute(SESS_LOG_LEVEL,
            new String(getDisplayFieldStringValue(SHEET_CHILD_DROP)));

        // Initialize Model data
        loadModels();

	// Forward back to this page, either to display data
	// or to display error messages
	forwardTo(getRequestContext());
    }

	 /**
     * Page Button 1 Request Handling Method
     */
    public void handlePageButton1Request(RequestInvocationEvent event)
	throws ServletException, IOException, ModelControlException {  

        // Redisplays this page (Reload).
        forwardTo(getRequestContext());
    }

	 /**
     * Page Button 2 Request Handling Method
     */
    public void handlePageButton2Request(RequestInvocationEvent event)
	throws ServletException, IOException, ModelControlException {  

        // The breadcrumb's command field "PageButton2" routes here.
        forwardToJobs(PAGE_CHILD_BUTTON + "2", event);
    }

    //--------------------------------------------------------------------------
    // Utility Methods
    //--------------------------------------------------------------------------

	/**
     * Utility method to forward to the Jobs ViewBean
	 * @param name name of the requesting child
	 * @param event RequestInvocationEvent
	 */
    protected void forwardToJobs(String name,
	    RequestInvocationEvent event) 
            throws ServletException, IOException, ModelControlException {

        // JATO returns the JobsViewBean for the current request, and the request is forwarded to
        // it.
        JobsViewBean target = (JobsViewBean)getViewBean(
            JobsViewBean.class);
        target.forwardTo(getRequestContext());
    }
}
