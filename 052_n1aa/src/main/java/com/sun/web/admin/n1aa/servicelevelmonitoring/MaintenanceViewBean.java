/*
 * Displays the maintenance page with a masthead, a breadcrumb trail and a page title, and keeps a
 * server group number for the page. The constructor must call initModels before registerChildren,
 * because registration hands the page title model this page and would otherwise meet a null model.
 * Both models come from the request context's model manager under fixed names. createChild passes
 * them to the breadcrumb and title views and lets the title model build any child name it
 * supports. At display time, beginDisplay runs the parent's handling and then loadModels, which
 * takes the server group from the request or from the page session.
 */
package com.sun.web.admin.n1aa.servicelevelmonitoring;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

/**
 * The MaintenanceViewBean displays the service level
 * monitoring maintenance page.
 */
public class MaintenanceViewBean extends AppViewBeanBase {
    
    public static final String PAGE_NAME = "Maintenance";
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/servicelevelmonitoring/Maintenance.jsp";
    
    // -------------------------------------------------------------------------
    // view bean constants
    // -------------------------------------------------------------------------
    public static final String CHILD_MASTHEAD      = "MastHead";
    public static final String CHILD_BREADCRUMB    = "BreadCrumb";
    public static final String CHILD_PAGETITLE     = "PageTitle";
    
    /**
     * This name serves as both the request parameter name and the page session key for the server
     * group.
     */
    public static final String SESS_SERVER_GROUP = "serverGroup";
    
    //--------------------------------------------------------------------------
    // The models for the CCBreadCrumbs and the CCPageTitle
    //--------------------------------------------------------------------------
    private CCBreadCrumbsModel breadCrumbsModel = null;
    /**
     * It must be set by initModels before registerChildren and createChild use it.
     */
    private CCPageTitleModel pageTitleModel = null;
    
    //--------------------------------------------------------------------------
    // Lazily loaded model classes
    //--------------------------------------------------------------------------
    static Class breadCrumbsModelClass;
    static Class pageTitleModelClass;
    
    // ----------------------CHILDREN-----------------------------------------
    static Class primaryMastheadClass;
    static Class breadCrumbsClass;
    static Class pageTitleClass;
    // ------------------------------------------------------------------------

    /**
     * Creates a MaintenanceViewBean object.
     */
    public MaintenanceViewBean() {
        super(PAGE_NAME);
        
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        initModels();
        registerChildren();
    }
    
    protected void initModels() {
        new CCI18N(
            RequestManager.getRequestContext().getRequest(),
            RequestManager.getRequestContext().getResponse(),
            "com.sun.web.admin.n1aa.resources.Resources",
            "com.sun.web.admin",
            null);
        
        // The breadcrumb and title models are looked up by class together with the names
        // MaintenanceBreadCrumb and MaintenancePageTitle, and each class is cached in a static
        // field on first use.
        breadCrumbsModel = (CCBreadCrumbsModel) RequestManager.getRequestContext().
                getModelManager().getModel(breadCrumbsModelClass == null ? 
            (breadCrumbsModelClass = classForName("com.sun.web.ui.model.CCBreadCrumbsModel")) : 
                breadCrumbsModelClass, "MaintenanceBreadCrumb");
        breadCrumbsModel.setCurrentPageLabel("servicelevelmonitoring.maintenance.title");
        
        pageTitleModel = (CCPageTitleModel) RequestManager.
                getRequestContext().getModelManager().getModel(
                pageTitleModelClass == null ? 
                    (pageTitleModelClass = 
                classForName("com.sun.web.ui.model.CCPageTitleModel")):
                        pageTitleModelClass,
                        "MaintenancePageTitle");
    }

    /**
     * Loads the corresponding <code>Model</code>s to the view.
     *
     * @throws com.meltatra.jato.model.ModelControlException 
     *      if a model control error occurs
     */
    public void loadModels() throws ModelControlException {
        Integer serverGroup = null;
        // A parameter in the request wins and overwrites the stored value, and a non-numeric value
        // makes the Integer constructor throw NumberFormatException. Without the parameter, the
        // value saved by an earlier request to this page is read back, or null if none was ever
        // stored.
        if (RequestManager.getRequest().getParameter(SESS_SERVER_GROUP) != null) {
            serverGroup = new Integer(RequestManager.getRequest().getParameter(SESS_SERVER_GROUP));
            setPageSessionAttribute(SESS_SERVER_GROUP, serverGroup);
        } else {
            serverGroup = (Integer) getPageSessionAttribute(SESS_SERVER_GROUP);
        }
    }
    
    /**
     * Registers view bean children (nested view beans, tiled view beans, and <code>Model</code>s).
     */
    protected void registerChildren() {
        registerChild(CHILD_MASTHEAD, primaryMastheadClass == null ?
            (primaryMastheadClass = classForName("com.sun.web.ui.view.masthead.CCPrimaryMasthead")):
            primaryMastheadClass);
        registerChild(CHILD_BREADCRUMB, breadCrumbsClass == null ?
            (breadCrumbsClass = classForName("com.sun.web.ui.view.breadcrumb.CCBreadCrumbs")) :
            breadCrumbsClass);
        registerChild(CHILD_PAGETITLE, pageTitleClass == null ? 
            (pageTitleClass = classForName("com.sun.web.ui.view.pagetitle.CCPageTitle")) : 
            pageTitleClass);
        
        // Lets the title model register the names of its own children against this page, which is
        // why createChild falls back to isChildSupported.
        pageTitleModel.registerChildren(this);
    }
    
    /**
     * Creates view bean children (nested view beans, tiled view beans, and <code>Model</code>s).
     *
     * @param name name of the child that should be created
     *
     * @return the created child View
     */
    protected View createChild(String name) {
        
        
        if (name.equals(CHILD_MASTHEAD)) {
            // The masthead is created with a null model.
            return new CCPrimaryMasthead(this, null, name);
        } else if (name.equals(CHILD_BREADCRUMB)) {
            return new CCBreadCrumbs(this, breadCrumbsModel, name);
        } else if (name.equals(CHILD_PAGETITLE)) {
            return new CCPageTitle(this, pageTitleModel, name);
        } else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        } else {
            throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
        }
    }
    
    /**
     * The JATO framework calls this method just before rendering begins for this
     * page and helper method loadModels() is called.
     *
     * @param event Display event
     * @throws com.meltatra.jato.model.ModelControlException if model control exception occurred
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // The parent's beginDisplay runs before the server group is read or saved.
        super.beginDisplay(event);
        loadModels();
    }
    
    // classForName helper method
    static Class classForName(String className) {
        // Converts a missing class into an unchecked NoClassDefFoundError that keeps the
        // ClassNotFoundException as its cause, so the cached lookups work inline.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
