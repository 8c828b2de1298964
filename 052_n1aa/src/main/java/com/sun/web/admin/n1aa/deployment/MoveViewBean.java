/*
 * Shows a page for moving a resource group to another host in its server group, and on submit
 * schedules the move as a job. The constructor builds breadcrumb, page-title and property-sheet
 * models, then registers child views from them. Each display reloads the group through a lookup
 * function and fills the sheet and the host drop-down. The page session must already hold the
 * server group number and the resource group ID, and the loaded current host is stored back so the
 * move handler can compare it with the chosen target. A configuration value switches both the
 * lookup and the move command to demo implementations, and both button handlers forward to another
 * page, passing state through page-session attributes.
 */
package com.sun.web.admin.n1aa.deployment;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.n1sps.GetServerGroupHosts;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.SpsJob;
import com.sun.web.admin.n1aa.n1sps.deployment.GetResourceGroup;
import com.sun.web.admin.n1aa.n1sps.deployment.ResourceGroup;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;

/**
 * Child views are created on demand by createChild from the names registered in registerChildren,
 * including names contributed by the two XML-driven models.
 */
public class MoveViewBean extends AppViewBeanBase {

    // viewbean name
    public static final String PAGE_NAME = "Move";
    // JSP map for this viweBean
    public static final String DEFAULT_DISPLAY_URL = "/jsp/deployment/Move.jsp";
    // childs of this viewBean 
    public static final String CHILD_MASTHEAD = "MastHead";
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_TEXT = "StaticText";
    public static final String TEXT_SELECTION = "SelectionNameText";
    public static final String TEXT_DISABLED = "DisabledText";
    public static final String PAGE_CHILD_BUTTON = "PageButton";
    /**
     * Property-sheet fields are named with this prefix plus a number: 1 holds the group name, 2
     * its ID, 3 the current host, 4 the target-host drop-down and 6 the force value.
     */
    public static final String SHEET_CHILD_TEXT = "Text";

    /**
     * Page-session keys: the server group is stored as an Integer and the resource group ID as a
     * String, matching the casts in loadModels and the handlers.
     */
    public static final String SESS_SERVER_GROUP = "serverGroup";
    public static final String SESS_RESOURCE_GROUP_ID = "resourceGroupID";
    public static final String SESS_SOURCE_HOST = "sourceHost";

    /**
     * Created in initModels and used by registerChildren, createChild, loadModels and the move
     * handler, so they must be set before any of those run.
     */
    private CCBreadCrumbsModel breadCrumbsModel = null;
    private CCPageTitleModel pageTitleModel = null;
    private CCPropertySheetModel propertySheetModel = null;

    // initialize models and register children views
    public MoveViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // initModels must come before registerChildren, which calls registerChildren on the
        // page-title and property-sheet models and would fail on a null model.
        initModels();
	registerChildren();
    }

    // initi all models
    protected void initModels() {
	// The model class is resolved once through classForName and cached in the static field, then
	// the model is fetched from the request's model manager under the instance name
	// MoveBreadCrumb.
	breadCrumbsModel = (CCBreadCrumbsModel)
	    RequestManager.getRequestContext().getModelManager().getModel(
		breadCrumbsModelClass
                    == null
                        ? (breadCrumbsModelClass = classForName("com.sun.web.ui.model.CCBreadCrumbsModel"))
                        : breadCrumbsModelClass,
		    "MoveBreadCrumb");

        breadCrumbsModel.setCurrentPageLabel("deployment.action.move");
        // One breadcrumb row leads back to the resource groups list; its command field names
        // PageButton2, so following it runs the same handler as the cancel button.
        breadCrumbsModel.appendRow();
        breadCrumbsModel.setValue("commandField", "PageButton2");
        breadCrumbsModel.setValue("label", "deployment.resourcegroups.title");
        breadCrumbsModel.setValue( "status", "deployment.resourcegroups.backtotitle");


        pageTitleModel = (CCPageTitleModel)
            RequestManager.getRequestContext().getModelManager().getModel(
		pageTitleModelClass
                    == null
                        ? (pageTitleModelClass = classForName("com.sun.web.ui.model.CCPageTitleModel"))
                        : pageTitleModelClass,
                            "MovePageTitle");
        // The page title and property sheet layouts come from XML documents in the servlet
        // context, and registerChildren later turns their entries into child names such as Text4.
        pageTitleModel.setDocument (
            RequestManager.getRequestContext().getServletContext(),
	    	    "jsp/deployment/MovePageTitle.xml");

        propertySheetModel = (CCPropertySheetModel)
            RequestManager.getRequestContext().getModelManager().getModel(
		propertySheetModelClass
                    == null
                        ? (propertySheetModelClass = classForName("com.sun.web.ui.model.CCPropertySheetModel"))
                        : propertySheetModelClass,
                            "MovePropertySheet");
        propertySheetModel.setDocument (
        RequestManager.getRequestContext().getServletContext(),
        	    "jsp/deployment/MovePropertySheet.xml");
    }


    public void loadModels()
        throws ModelControlException {

        // Both attributes must already be in the page session; a missing server group makes the
        // Integer unboxing throw, so the page has to be reached with them set.
        int serverGroup = ((Integer) getPageSessionAttribute(SESS_SERVER_GROUP)).intValue();
        String resourceGroupID = (String) getPageSessionAttribute(SESS_RESOURCE_GROUP_ID);

        ResourceGroup resourceGroup=null;

        SpsAbstractFunction func=null;
        
        HashMap params = new HashMap();

        // Any non-null value for this setting selects the demo lookup, and only an absent value
        // uses the real one.
        String demo = DatabaseManager.getConfigurationValue("none.general.demo");
        if (demo == null) {
            func = new GetResourceGroup();
        } else {
            func = new com.sun.web.admin.n1aa.demo.deployment.GetResourceGroup();
        }
  
        params.put( SpsIdentifier.PARAM_RESOURCE_GROUPID, resourceGroupID );

        // The ID is written before the lookup runs, so the sheet shows it even when the lookup
        // fails.
        propertySheetModel.setValue(SHEET_CHILD_TEXT+"2", resourceGroupID);

        boolean result = func.execute(params);
        if(result){
            resourceGroup = (ResourceGroup) func.getResult();

            resourceGroup.getComponentID();

            ((CCDropDownMenu)getChild(SHEET_CHILD_TEXT+"4")).setOptions(
                    buildAllowedHosts(serverGroup, resourceGroup.getPhysicalHost()));

            propertySheetModel.setValue(SHEET_CHILD_TEXT+"1", resourceGroup.getName());
            propertySheetModel.setValue(SHEET_CHILD_TEXT+"3", resourceGroup.getPhysicalHost());
            // The drop-down was filled with every host of the server group, and setting it to the
            // current host preselects that entry, so submitting without a change leads to the
            // same-host branch of handlePageButton1Request.
            propertySheetModel.setValue(SHEET_CHILD_TEXT+"4", resourceGroup.getPhysicalHost());

            // Saved so handlePageButton1Request can tell whether the chosen target equals the host
            // the group is on now.
            setPageSessionAttribute(SESS_SOURCE_HOST, resourceGroup.getPhysicalHost());

        } else {
            // On failure the sheet keeps only the ID; the alert gets the function name as its
            // summary and the function's error text as its detail.
            displayAlertError("GetResourceGroup",func.getError());
        }

    }

    // register all children
    protected void registerChildren() {
	// These are the fixed children; the page-title and property-sheet models then add their own
	// named children from their XML documents.
	registerChild( CHILD_MASTHEAD,
	    mastheadClass
	                == null
	                    ? (mastheadClass = classForName("com.sun.web.ui.view.masthead.CCPrimaryMasthead"))
	                    : mastheadClass);

	registerChild( CHILD_BREADCRUMB,
	    breadCrumbsClass
	                == null
	                    ? (breadCrumbsClass = classForName("com.sun.web.ui.view.breadcrumb.CCBreadCrumbs"))
	                    : breadCrumbsClass);

	registerChild( CHILD_PAGETITLE,
	    pageTitleClass
	                == null
	                    ? (pageTitleClass = classForName("com.sun.web.ui.view.pagetitle.CCPageTitle"))
	                    : pageTitleClass);

	registerChild( CHILD_ALERT,
	    alertClass
	                == null
	                    ? (alertClass = classForName("com.sun.web.ui.view.alert.CCAlertInline"))
	                    : alertClass);

	registerChild( CHILD_PROPERTYSHEET,
	    propertySheetClass
	                == null
	                    ? (propertySheetClass = classForName("com.sun.web.ui.view.propertysheet.CCPropertySheet"))
	                    : propertySheetClass);

        pageTitleModel.registerChildren(this);
        propertySheetModel.registerChildren(this);
    }

    /**
     * Checks run in this order, so a name supported by both models goes to the page-title model.
     * The alert branch matches by prefix, so any name starting with Alert becomes an inline alert,
     * and any name that matches nothing throws IllegalArgumentException.
     */
    protected View createChild(String name) {
        if ( name.equals( CHILD_MASTHEAD ) ) {
            return new CCPrimaryMasthead( this, null, name );
        } else if ( name.equals( CHILD_BREADCRUMB ) ) {
            return new CCBreadCrumbs( this, breadCrumbsModel, name );
        } else if (name.startsWith(CHILD_ALERT)) {
            return new CCAlertInline(this, name, null);
        } else if (name.equals( CHILD_PAGETITLE)) {
            return new CCPageTitle(this, pageTitleModel, name);
        } else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        } else if (name.equals( CHILD_PROPERTYSHEET)) {
            return new CCPropertySheet(this, propertySheetModel, name);
        } else if (propertySheetModel.isChildSupported(name)) {
            return propertySheetModel.createChild(this, name);
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    // This method is called before displaying the page.
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // loadModels runs on every display, after the superclass hook, so the group is fetched
        // again each time the page renders.
        super.beginDisplay(event);
        loadModels();
    }

    // handle move: schedule a job moving the resource group to the selected host
    public void handlePageButton1Request(RequestInvocationEvent event) throws
        ServletException, IOException, ModelControlException {

        //init the i18 class files for displaying message based on the prefered locale
        CCI18N i18n = new CCI18N( RequestManager.getRequestContext().getRequest(),
                                    RequestManager.getRequestContext().getResponse(),
                                       "com.sun.web.admin.n1aa.resources.Resources",
                                       "com.sun.web.admin", null );

        // Target host and force are the values posted back into the property sheet; the target is
        // the host name chosen in the drop-down.
        String targetHostName = (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + "4");
        String force = (String) propertySheetModel.getValue(SHEET_CHILD_TEXT + "6");

        // Message key, turned into the localized job name when the job is scheduled.
        String jobName = "deployment.job.name.rg.move";

        // Compares the selection with the source host saved by loadModels; if the user kept the
        // current host, no job is scheduled and only an info alert is shown.
        if(targetHostName.equals(getPageSessionAttribute(SESS_SOURCE_HOST))){
            // target equals source host: go back to the resource groups page with an info alert
            ResourceGroupsViewBean vb = (ResourceGroupsViewBean)getViewBean(
                resourceGroupsViewBeanClass
                            == null
                                ? (resourceGroupsViewBeanClass = classForName("com.sun.web.admin.n1aa.deployment.ResourceGroupsViewBean"))
                                : resourceGroupsViewBeanClass);
            // The server group is passed on so the resource groups page can list the same group
            // again.
            vb.setPageSessionAttribute(SESS_SERVER_GROUP,
                (Integer) getPageSessionAttribute(SESS_SERVER_GROUP));
                
            vb.displayAlertInfo(i18n.getMessage("deployment.move.hostidentical"),
                        i18n.getMessage("deployment.move.nothingtodo"));
            vb.forwardTo(getRequestContext());
        } else {
            // invoke command to move the resource group to the target host.

            SpsJob job = new SpsJob();

            // Same switch as in loadModels: a non-null setting picks the demo move command instead
            // of the real one.
            String demo = DatabaseManager.getConfigurationValue("none.general.demo");
            
            String commandClass = null;

            if (demo == null) {
                commandClass = (
                    moveResourceGroupClass
                    == null
                    ? (moveResourceGroupClass = classForName("com.sun.web.admin.n1aa.n1sps.deployment.MoveResourceGroup"))
                    : moveResourceGroupClass).getName();
            } else {
                commandClass = (
                    demoMoveResourceGroupClass
                    == null
                    ? (demoMoveResourceGroupClass = classForName("com.sun.web.admin.n1aa.demo.deployment.MoveResourceGroup"))
                    : demoMoveResourceGroupClass).getName();
            }
            
            // The job spec is the command class name followed by key=value strings; for example,
            // ID rg1, target hostB and force true give the class name plus three entries ending in
            // =rg1, =hostB and =true.
            String[] functionSpec = new String[] { 
                commandClass,
                SpsIdentifier.PARAM_RESOURCE_GROUPID
                    + "=" + getPageSessionAttribute(SESS_RESOURCE_GROUP_ID),
                SpsIdentifier.PARAM_TARGET_HOST
                    + "=" + targetHostName,
                SpsIdentifier.PARAM_FORCE
                    + "=" + force
            };
            
            job.schedule(i18n.getMessage(jobName), functionSpec );

            // create instance of the Backviewbean and pass the job monitor and page count as pagesession values
            // call forward to metod of the backvewbean.
            BackViewBean vb = (BackViewBean)getViewBean(
                backViewBeanClass
                    == null
                    ? (backViewBeanClass = classForName("com.sun.web.admin.n1aa.deployment.BackViewBean"))
                    : backViewBeanClass);

            // The job ID is encoded by its sign: ID 12 becomes P12, while ID -5 becomes T5 with
            // the minus sign dropped.
            vb.setPageSessionAttribute("jobMonitor",
                    (job.getJobId()<0)?"T"+(-job.getJobId()):"P"+job.getJobId() );
            vb.setPageSessionAttribute("pageCount","-2");

            vb.forwardTo(getRequestContext());
        }
    }

    // handle cancel
    public void handlePageButton2Request(RequestInvocationEvent event) throws
        ServletException, IOException, ModelControlException {
            // go back to the resource groups page, passing the server group as a pagesession value
            ResourceGroupsViewBean vb = (ResourceGroupsViewBean)getViewBean(
                resourceGroupsViewBeanClass
                            == null
                                ? (resourceGroupsViewBeanClass = classForName("com.sun.web.admin.n1aa.deployment.ResourceGroupsViewBean"))
                                : resourceGroupsViewBeanClass);
            // Cancel schedules nothing; it only returns to the resource groups page with the
            // current server group, and the breadcrumb link uses this same handler.
            vb.setPageSessionAttribute(SESS_SERVER_GROUP,
                (Integer) getPageSessionAttribute(SESS_SERVER_GROUP));
            vb.forwardTo(getRequestContext());


    }

    // Return optionlist of all hosts of the given server group
    public static OptionList buildAllowedHosts(int serverGroupID, String host){
        // Returns an empty list when the host lookup fails, so the drop-down then offers no
        // choices.
        OptionList optList = new OptionList();

        GetServerGroupHosts gsgh = new GetServerGroupHosts();

        // The group number is passed as text, so 7 becomes "7".
        if(gsgh.execute(serverGroupID+"")){
            String[] hosts = gsgh.getHosts(); // in format servername
            for( int i=0;i<hosts.length;i++ ){
                // Each host name serves as both label and value, so the value posted back is the
                // plain host name that the move handler compares with the source host.
                optList.add(hosts[i], hosts[i]);
            }
        }
        return optList;
    }

    // methods to dispaly alert

    public void displayAlertInfo(String shortDescription, String detail) {
        // Info and error alerts share the single child named Alert, so the last call made before
        // rendering decides the type, summary and detail shown.
        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        alert.setValue("info");
        displayAlert(alert, detail, shortDescription);
    }

    public void displayAlertError(String shortDescription, String detail) {
        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        alert.setValue("error");
        displayAlert(alert, detail, shortDescription);
    }

    /**
     * Takes detail before summary, while both public alert methods take the short description
     * first and swap the order when they call this.
     */
    private void displayAlert(CCAlertInline alert, String detail, String summary) {
        alert.setDetail(detail);
        alert.setSummary(summary);
    }

    // lazily resolved class references
    static Class breadCrumbsModelClass;
    static Class pageTitleModelClass;
    static Class propertySheetModelClass;
    static Class mastheadClass;
    static Class breadCrumbsClass;
    static Class pageTitleClass;
    static Class alertClass;
    static Class propertySheetClass;
    static Class resourceGroupsViewBeanClass;
    static Class moveResourceGroupClass;
    static Class demoMoveResourceGroupClass;
    static Class backViewBeanClass;
    
    /**
     * Resolves a class by name for the lazily filled static fields above; a missing class is
     * rethrown as NoClassDefFoundError with the original exception as its cause, so callers need
     * no checked handling.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
}
