/*
 * Shows the resource groups of one server group in an action table and lets the user refresh,
 * start, stop, move, view or search them. The constructor builds the localized text source and the
 * breadcrumb, page title and table models, then registers child names; the framework later builds
 * each child on demand through createChild. Before each display, beginDisplay calls loadModels,
 * which takes the server group from the request or the page session and fills one table row per
 * group from ListResourceGroups. The row IDs are kept in order in a hidden field, so getSelectedID
 * can turn the selected radio button row back into an ID. The button and link handlers either
 * schedule an SpsJob and forward to BackViewBean with a job monitor value, or forward to the
 * Resources, Move or Search page, passing the server group and resource group ID in that page's
 * session.
 */
package com.sun.web.admin.n1aa.deployment;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.common.DatabaseManager;
import com.sun.web.admin.n1aa.common.HeartBeat;
import com.sun.web.admin.n1aa.common.Util;
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.SpsJob;
import com.sun.web.admin.n1aa.n1sps.deployment.ListResourceGroups;
import com.sun.web.admin.n1aa.n1sps.deployment.ResourceGroup;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import javax.servlet.ServletException;

/**
 * The server group lives in the page session between requests, so every handler below can pass it
 * on to the next page.
 */
public class ResourceGroupsViewBean extends AppViewBeanBase {

    // Page name for this page, shouldn't contain `/'
    public static final String PAGE_NAME = "ResourceGroups";
    // Default JSP used to display this page
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/deployment/ResourceGroups.jsp";
    // Child name used for BreadCrumb
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    // Child name used for PageTitle
    public static final String CHILD_PAGETITLE = "PageTitle";
    // Child name used for Anchor
    public static final String CHILD_ANCHOR = "Anchor";
    // Child name used for JobMonitor
    public static final String CHILD_JOBMONITOR = "JobMonitor";
    // Child name used for Error Alert Display
    public static final String CHILD_ALERT = "Alert";
    // Child name used for Action table.
    public static final String CHILD_TABLE = "ActionTable";
    
    /**
     * Child name for a plain static text field that is created with no initial value.
     */
    public static final String STATIC_TEXT = "StaticText";
        
    // Used for table ids and separators
    public static final String TEXT_IDS = "Ids";
    /**
     * Joins the component IDs stored in TEXT_IDS, and getSelectedID splits on it. An ID that
     * itself contained a comma would split into two entries and shift every later row index.
     */
    public static final String SEP = ",";
    
    // Constants for table actions
    public static final int ACTION_REFRESHALL = 0;
    public static final int ACTION_VIEW = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_START = 3;
    public static final int ACTION_STOP = 4;
    public static final int ACTION_MOVE = 5;
    public static final int ACTION_SEARCH = 6;
    
    // Child name used for naming the button
    public static final String TEXT_BUTTON1 = "ActionButton1NameText";
    // Child name used for naming the button
    public static final String TEXT_BUTTON2 = "ActionButton2NameText";
    // Child name used for naming the button
    public static final String TEXT_BUTTON3 = "ActionButton3NameText";
    // Child name used for naming the button
    public static final String TEXT_BUTTON4 = "ActionButton4NameText";
    // Child name used for naming the button
    public static final String TEXT_BUTTON5 = "ActionButton5NameText";
    // Child name used for naming the button
    public static final String TEXT_BUTTON6 = "ActionButton6NameText";
    // Child name used for naming the selection column
    public static final String TEXT_SELECTION = "SelectionNameText";

    // Names for table children
    public static final String TABLE_CHILD_BUTTON = "ActionButton";
    /**
     * Prefixes that are joined with numbers to form child names. For example, TABLE_CHILD_ACTION +
     * COL_ACTION gives "EmbeddedAction7", which the handlers match with startsWith so that it
     * covers EmbeddedAction71 to EmbeddedAction73.
     */
    public static final String TABLE_CHILD_COL = "Col";
    public static final String TABLE_CHILD_TEXT = "Text";
    public static final String TABLE_CHILD_ACTION = "EmbeddedAction";

    // pageSession Attributes Names

    // Name of pagesession which holds the server group
    public static final String SESS_SERVER_GROUP = "serverGroup";
    
    // Name of pagesession which holds the anchor
    public static final String SESS_ANCHOR = "anchor";
    
    // Name of pagesession which holds the jobMonitor
    public static final String SESS_JOBMONITOR = "jobMonitor";

    // I18N Class
    private CCI18N i18n = null;
    
    // Model for BreadCrumb
    private CCBreadCrumbsModel breadCrumbsModel = null;
    
    // Model for PageTitle
    private CCPageTitleModel pageTitleModel = null;
    
    // Model for Table
    private CCActionTableModel actionTableModel = null;
    
    // Columns in Table
    public static final int COL_NAME = 1;
    public static final int COL_TYPE = 2;
    public static final int COL_STATUS = 3;
    public static final int COL_UPDATE = 4;
    public static final int COL_HOST = 5;
    public static final int COL_ENV = 6;
    public static final int COL_ACTION = 7;
    
    // field constants
    // Constants that can be used as field names
    public static final String TABLE_FIELD_NAME = "Text" + COL_NAME;
    /**
     * "EmbeddedAction1" is the name link of a row. fillResourceTable stores the component ID in
     * it, and handleEmbeddedAction1Request reads that ID back through getDisplayFieldStringValue.
     */
    public static final String TABLE_FIELD_EANAME = "EmbeddedAction" + COL_NAME;
    public static final String TABLE_FIELD_TYPE = "Text" + COL_TYPE;
    public static final String TABLE_FIELD_STATUS = "Text" + COL_STATUS;
    public static final String TABLE_FIELD_UPDATE = "Text" + COL_UPDATE;
    public static final String TABLE_FIELD_HOST = "Text" + COL_HOST;
    public static final String TABLE_FIELD_ENV = "Text" + COL_ENV;
    /**
     * "Text71" to "Text73" hold the visible labels (start, stop, move) of the three row actions,
     * while the matching EmbeddedAction7x fields below hold the component ID the action works on.
     */
    public static final String TABLE_FIELD_EA1 = "Text" + COL_ACTION + "1";
    public static final String TABLE_FIELD_EA2 = "Text" + COL_ACTION + "2";
    public static final String TABLE_FIELD_EA3 = "Text" + COL_ACTION + "3";
    public static final String TABLE_FIELD_EA1VAL =
        "EmbeddedAction" + COL_ACTION + "1";
    public static final String TABLE_FIELD_EA2VAL =
        "EmbeddedAction" + COL_ACTION + "2";
    public static final String TABLE_FIELD_EA3VAL =
        "EmbeddedAction" + COL_ACTION + "3";
    
    // Column constants
    public static final String TABLE_COL_NAME = "Col" + COL_NAME;
    /**
     * Column keys "Col1" to "Col7", passed to setActionValue in initModels to set the localized
     * header of each column.
     */
    public static final String TABLE_COL_TYPE = "Col" + COL_TYPE;
    public static final String TABLE_COL_STATUS = "Col" + COL_STATUS;
    public static final String TABLE_COL_UPDATE = "Col" + COL_UPDATE;
    public static final String TABLE_COL_HOST = "Col" + COL_HOST;
    public static final String TABLE_COL_ENV = "Col" + COL_ENV;
    public static final String TABLE_COL_ACTION = "Col" + COL_ACTION;

    // Status Values

    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_OFFLINE = 2;
    public static final int STATUS_PARTIAL = 3;
    public static final int STATUS_UNREACHABLE = 4;
    public static final int STATUS_MIXED = 5;
        
    /******* - Constructor  *******/
    public ResourceGroupsViewBean() throws ModelControlException {
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // initModels must run before registerChildren, because registerChildren calls
        // registerChildren on pageTitleModel and actionTableModel, and both are still null until
        // initModels assigns them.
        initModels();
	registerChildren();
    }
    
    /**
     * Builds the localized message source from the current request and response, and fetches the
     * three models from the request context's model manager by class and instance name. It then
     * loads their layouts from XML and sets the table column headers to localized messages.
     */
    protected void initModels() {
        //Intializing I18N class with the package name of the resource bundle
        i18n = new CCI18N(
            RequestManager.getRequestContext().getRequest(),
		RequestManager.getRequestContext().getResponse(),
            "com.sun.web.admin.n1aa.resources.Resources",
                "com.sun.web.admin", null);

        // Instantiating Breadcrumb Model
        breadCrumbsModel =
            (CCBreadCrumbsModel) RequestManager.getRequestContext()
                .getModelManager().getModel(
		    ccBreadCrumbsModelClass == null ? (ccBreadCrumbsModelClass =
			loadClass("com.sun.web.ui.model"
				  + ".CCBreadCrumbsModel")) :
		    ccBreadCrumbsModelClass,
                    "ResourceGroupsBreadCrumb");

        // Setting current page label.
        breadCrumbsModel.setCurrentPageLabel("deployment.resourcegroups.title");

        // Instantiating PageTitle Model
        pageTitleModel =
            (CCPageTitleModel) RequestManager.getRequestContext().
                getModelManager().getModel(
		    ccPageTitleModelClass == null ? (ccPageTitleModelClass =
			loadClass("com.sun.web.ui.model.CCPageTitleModel")) :
		    ccPageTitleModelClass,
                    "ResourceGroupsPageTitle");

	// Loads the page title layout from an XML file given by a path relative to the servlet
	// context.
	pageTitleModel.setDocument(RequestManager.getRequestContext().
				   getServletContext(),"jsp/deployment" +
				   "/ResourceGroupsPageTitle.xml");

        // Instantiating ActionTable Model
        actionTableModel = (CCActionTableModel)
            RequestManager.getRequestContext().getModelManager().getModel(
		ccActionTableModelClass == null ? (ccActionTableModelClass =
		    loadClass("com.sun.web.ui.model"
			      + ".CCActionTableModel")) :
		ccActionTableModelClass,
                    "ResourceGroupsActionTable");
        
	// Loads the table layout, which defines the Col, Text and EmbeddedAction children that the
	// setActionValue and setValue calls then refer to by name.
	actionTableModel.
	    setDocument(RequestManager.getRequestContext().
			getServletContext(),"jsp/deployment" +
			"/ResourceGroupsTable.xml");
        
        // Column titles in the table
        actionTableModel.setActionValue(TABLE_COL_NAME,
                                        i18n.getMessage(
                                            "deployment.global" +
                                            ".resourcegroupname"));
        actionTableModel.setActionValue(TABLE_COL_STATUS,
                                        i18n.getMessage(
                                            "deployment.global.status"));
        actionTableModel.setActionValue(TABLE_COL_UPDATE,
                                        i18n.getMessage(
                                            "deployment.global.lastupdate"));
        actionTableModel.setActionValue(TABLE_COL_HOST,
                                        i18n.getMessage(
                                            "deployment.global.physicalhost"));
        actionTableModel.setActionValue(TABLE_COL_ENV,
                                        i18n.getMessage(
                                            "deployment.global.environment"));
        actionTableModel.setActionValue(TABLE_COL_ACTION,
                                        i18n.getMessage(
                                            "deployment.global.action"));
        
        actionTableModel.setProductNameAlt("productName");
    }
        
    /**
     * Chooses the server group for this display. A request parameter takes priority and is saved
     * in the page session, so later postbacks from buttons and links, which lack the parameter,
     * still find it. For example, ?serverGroup=12 stores Integer 12 and fills the table for "12".
     * With neither a parameter nor a session value, the table stays empty.
     */
    public void loadModels() throws ModelControlException {
	Integer serverGroup = null;
        
	// Getting this page's attributes
        if ( RequestManager.getRequest().getParameter(SESS_SERVER_GROUP) != null) {
	    // The Integer constructor throws NumberFormatException for a value that is not a decimal
	    // integer, such as "abc", and that exception leaves beginDisplay.
	    serverGroup = new Integer( RequestManager.getRequest().getParameter(SESS_SERVER_GROUP) );
            setPageSessionAttribute(SESS_SERVER_GROUP, serverGroup);
        }
        else
            serverGroup = (Integer) getPageSessionAttribute(SESS_SERVER_GROUP);
	
	// The string concatenation turns the Integer back into its decimal text, which is the form
	// fillResourceTable puts into the query map.
	if ( serverGroup != null )
            fillResourceTable(serverGroup + "");
    }

    /**
     * Binds each child name to the view class that createChild returns for it. Each Class object
     * is loaded once and cached in a static field, and the anchor, job monitor and button name
     * fields all share the CCStaticTextField cache.
     */
    protected void registerChildren() {
        // breadcrumb
        registerChild(CHILD_BREADCRUMB, ccBreadCrumbsClass == null ?
		      (ccBreadCrumbsClass =
		       loadClass("com.sun.web.ui.view.breadcrumb"
				 + ".CCBreadCrumbs")) :
		      ccBreadCrumbsClass);

        // pagetitle
        registerChild(CHILD_PAGETITLE, ccPageTitleClss == null ?
		      (ccPageTitleClss =
		       loadClass("com.sun.web.ui.view.pagetitle"
				 + ".CCPageTitle")) :
		      ccPageTitleClss);

        // anchor
        registerChild( CHILD_ANCHOR, ccStaticTextFieldClass == null ?
		      (ccStaticTextFieldClass =
		       loadClass("com.sun.web.ui.view.html"
				 + ".CCStaticTextField")) :
		      ccStaticTextFieldClass);
	
	// jobMonitor
        registerChild( CHILD_JOBMONITOR, ccStaticTextFieldClass == null ?
		      (ccStaticTextFieldClass =
		       loadClass("com.sun.web.ui.view.html"
				 + ".CCStaticTextField")) :
		      ccStaticTextFieldClass);
                    
        // Alert
        registerChild( CHILD_ALERT, ccAlertInlineClass == null ?
		      (ccAlertInlineClass =
		       loadClass("com.sun.web.ui.view.alert."
				 + "CCAlertInline")) :
		      ccAlertInlineClass);

        // actiontable
        registerChild(CHILD_TABLE, ccActionTableClass == null ?
		      (ccActionTableClass =
		       loadClass("com.sun.web.ui.view.table.CCActionTable")) :
		      ccActionTableClass);

        // hidden field ids
        registerChild(TEXT_IDS, ccHiddenFieldClass == null ?
		      (ccHiddenFieldClass =
		       loadClass("com.sun.web.ui.view.html.CCHiddenField")) :
		      ccHiddenFieldClass);
        
        // names for buttons
        registerChild( TEXT_BUTTON1, ccStaticTextFieldClass == null ?
		      (ccStaticTextFieldClass =
		       loadClass("com.sun.web.ui.view.html"
				 + ".CCStaticTextField")) :
		      ccStaticTextFieldClass);
        registerChild( TEXT_BUTTON2, ccStaticTextFieldClass == null ?
		       (ccStaticTextFieldClass =
			loadClass("com.sun.web.ui.view.html"
				  + ".CCStaticTextField")) :
		       ccStaticTextFieldClass);
        registerChild( TEXT_BUTTON3, ccStaticTextFieldClass == null ?
		       (ccStaticTextFieldClass =
			loadClass("com.sun.web.ui.view.html"
				  + ".CCStaticTextField")) :
		       ccStaticTextFieldClass);
        registerChild( TEXT_BUTTON4, ccStaticTextFieldClass == null ?
		       (ccStaticTextFieldClass =
			loadClass("com.sun.web.ui.view.html"
				  + ".CCStaticTextField")) :
		       ccStaticTextFieldClass);
        registerChild( TEXT_BUTTON5, ccStaticTextFieldClass == null ?
		       (ccStaticTextFieldClass =
			loadClass("com.sun.web.ui.view.html"
				  + ".CCStaticTextField")) :
		       ccStaticTextFieldClass);
        // The selection name field shows the qualified name of the table's radio button column
        // (see createChild).
        registerChild( TEXT_SELECTION, ccStaticTextFieldClass == null ?
		       (ccStaticTextFieldClass =
			loadClass("com.sun.web.ui.view.html"
				  + ".CCStaticTextField")) :
		       ccStaticTextFieldClass);
        // Adds the child names that the page title and table XML documents define, so
        // createChild's isChildSupported branches can build them later.
        pageTitleModel.registerChildren(this);
        actionTableModel.registerChildren(this);
    }

    /**
     * Builds a child view by name. The exact name checks come before the models' isChildSupported
     * checks, so a page or table name never falls through to the models. The alert branch uses
     * startsWith, so any name that begins with "Alert" yields an inline alert. Any unmatched name
     * throws IllegalArgumentException.
     */
    protected View createChild(String name) {
	View child = null;
	if ( name.equals(CHILD_ANCHOR)) {
 	    // The anchor value is read from the page session once and then cleared, so it appears only
 	    // in the display that follows the request that set it.
 	    child = new CCStaticTextField ( this, name,
					    getPageSessionAttribute(SESS_ANCHOR) );
	    // Removing the anchor pageSession  
	    setPageSessionAttribute(SESS_ANCHOR, null);
	    return child;	    
	}
	else if ( name.equals(CHILD_JOBMONITOR)) {
 	    // Like the anchor, the job monitor value is used for one display and then removed from the
 	    // page session.
 	    child = new CCStaticTextField ( this, name,
					    getPageSessionAttribute(SESS_JOBMONITOR) );
	    // Removing the jobMonitor pageSession  
	    setPageSessionAttribute(SESS_JOBMONITOR, null);
	    return child;	    
	}
        else if (name.startsWith(CHILD_ALERT)) {
	    return new CCAlertInline(this, name, null);
	}
        else if (name.equals(CHILD_BREADCRUMB)) {
	    return new CCBreadCrumbs(this, breadCrumbsModel, name);
        }
        else if (name.equals(CHILD_PAGETITLE)) {
	    return new CCPageTitle(this, pageTitleModel, name);
        }
        else if (pageTitleModel.isChildSupported(name)) {
	    return pageTitleModel.createChild(this, name);
        }
        else if ( name.equals(CHILD_TABLE) ) {
	    return new CCActionTable (this, actionTableModel, name);
        }
        else if ( actionTableModel.isChildSupported(name) ) {
	    return actionTableModel.createChild(this, name);
        }
        else if (name.equals(TEXT_IDS)) {
	  return new CCHiddenField(this, name, null);
        }
        else if (name.equals(TEXT_BUTTON1)) {
            // Each button name field holds the fully qualified name of the matching table button,
            // for example ActionButton1. The getChild call creates that button through the
            // actionTableModel branch if it does not exist yet.
            return new CCStaticTextField(this, name,
                                         getChild(TABLE_CHILD_BUTTON+1)
					 .getQualifiedName());
        }
        else if (name.equals(TEXT_BUTTON2)) {
            return new CCStaticTextField(this, name,
                                         getChild(TABLE_CHILD_BUTTON+2)
					 .getQualifiedName());
        }
        else if (name.equals(TEXT_BUTTON3)) {
            return new CCStaticTextField(this, name,
                                         getChild(TABLE_CHILD_BUTTON+3)
					 .getQualifiedName());
        }
        else if (name.equals(TEXT_BUTTON4)) {
            return new CCStaticTextField(this, name,
                                         getChild(TABLE_CHILD_BUTTON+4)
					 .getQualifiedName());
        }
        else if (name.equals(TEXT_BUTTON5)) {
            return new CCStaticTextField(this, name,
                                         getChild(TABLE_CHILD_BUTTON+5)
					 .getQualifiedName());
        }
        else if (name.equals(TEXT_BUTTON6)) {
            return new CCStaticTextField(this, name,
                                         getChild(TABLE_CHILD_BUTTON+6)
					 .getQualifiedName());
        }
        else if (name.equals(TEXT_SELECTION)) {
            // Holds the qualified name of the table's SelectionRadiobutton child, reached through
            // the CCActionTable child.
            return new CCStaticTextField(this, name,
                ((CCActionTable) getChild(CHILD_TABLE))
		.getChild("SelectionRadiobutton")
	    .getQualifiedName());
        }
        else if (name.equals(STATIC_TEXT)) {
            return new CCStaticTextField(this, name, null);
        }
        else {
            // Reached for any name that none of the branches above recognizes.
            throw new IllegalArgumentException("Invalid child name [" + name +
					       "]");  
        }
    }
    
    /**
     * Runs the base class display setup first, then loads the table on every display, so the rows
     * always come from a fresh ListResourceGroups call.
     */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        super.beginDisplay(event);
	// Keep a HeartBeat running while the models are loaded
        HeartBeat h = new HeartBeat();
        // The finally block stops the HeartBeat even when loadModels throws, for example on a
        // non-numeric serverGroup parameter.
        try {
            h.start();
	
            loadModels();
        }
	finally {
            h.stop();
            h = null;
        }
    }
    
    // Handler for refreshall button
    public void handlePageButton0Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException{
        // Passes command 2 (refresh), but forwardForModify treats "ActionButton0" as a special
        // case: it sends command "refreshall" for the whole server group and uses its own job
        // name.
        forwardForModify("ActionButton0", 2, event);
    }
    
    // Handler for PageButton4 - clears the table selection and redisplays
    public void handlePageButton4Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        // Removing selection
        ((CCActionTable)getChild(CHILD_TABLE)).resetStateData();
	
        // Forwarding to this page's own request context redisplays the same page, now without a
        // selected row.
        forwardTo(getRequestContext());
    }
    
    // Handler for Button1 - Goes to Resources View Bean
    public void handleActionButton1Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        
        // For a button, forwardToResources takes the resource group from the selected row, not
        // from a link field.
        forwardToResources("ActionButton1", event);
    }
    
    // Handler for Button2 - Calls a refresh for the resource group
    public void handleActionButton2Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        // Code 2 maps to "refresh" in forwardForModify, and the ID comes from the selected row
        // through getSelectedID.
        forwardForModify("ActionButton2", 2, event);
    }
    
    // Handler for Button3 - Calls a start for the resource group
    public void handleActionButton3Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        // Code 1 maps to "start" and the job name deployment.job.name.rg.start.
        forwardForModify("ActionButton3", 1, event);
    }
    
    // Handler for Button4 - Calls a stop for the resource group
    public void handleActionButton4Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        // Code 0 maps to "stop" and the job name deployment.job.name.rg.stop.
        forwardForModify("ActionButton4", 0, event);
    }
    
    // Handler for Button5 - Goes to Move page
    public void handleActionButton5Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        forwardToMove("ActionButton5", event);
    }
    
    // Handler for Button6 - Goes to Search page
    public void handleActionButton6Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
	// Sends the server group and the ID of the selected row to the search page. getSelectedID
	// needs a row index inside the stored ID list.
	SearchViewBean target = (SearchViewBean)
	    getViewBean(searchViewBeanClass == null ? (searchViewBeanClass =
		loadClass("com.sun.web.admin.n1aa.deployment."
			  + "SearchViewBean")) :
		searchViewBeanClass);
        target.setPageSessionAttribute(SESS_SERVER_GROUP,
				       (Integer)getPageSessionAttribute
				       (SESS_SERVER_GROUP));
        target.setPageSessionAttribute
            ("resourceGroupID", getSelectedID());
        target.forwardTo(getRequestContext());
    }
    
    // Handler for ResourceGroup link; Goes to Resources View Bean
    public void handleEmbeddedAction1Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        
        // The name link's field EmbeddedAction1 holds the row's component ID, which
        // forwardToResources passes on as resourceGroupID.
        forwardToResources("EmbeddedAction1", event);
    }
    
    // Handler for Resource Group Action 1 - Calls a Start for the resource g.
    public void handleEmbeddedAction71Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        // A row action reads the ID from its own EmbeddedAction71 field, so it acts on that row
        // whatever row is selected.
        forwardForModify("EmbeddedAction71", 1, event);
    }
    
    // Handler for Resource Group Action 2 - Calls a Stop for the resource g.
    public void handleEmbeddedAction72Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        forwardForModify("EmbeddedAction72", 0, event);
    }
    
    // Handler for Resource Group Action 3 - Goes to Move page
    public void handleEmbeddedAction73Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        forwardToMove("EmbeddedAction73", event);
    }
    
    /**
     * Schedules a resource group job and forwards to BackViewBean. It chooses the job class name
     * by the demo setting, maps command 0, 1 or 2 to stop, start or refresh, and builds the
     * parameters from the child that fired. Links and row actions use the ID in their own field,
     * ActionButton0 uses the whole server group, and other buttons use the selected row.
     */
    protected void forwardForModify(String name, int command,
				    RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        
        // Launch a job to modify the resource group(s)
        SpsJob job = new SpsJob();
        
        String jobName = null;
        String[] params = null;
        String command_s = null;
        int rows = 0;
	// Any non-null value of this setting selects the demo job class. Only a missing value selects
	// the real one.
	String demo = DatabaseManager.getConfigurationValue("none.general.demo");
	String className = null;
	if (demo == null ) {
	    // The class is loaded only to get its name, which becomes the first element of the job
	    // parameters.
	    className =  ((modifyResourceGroupClass == null) ?
	        (modifyResourceGroupClass =
		 loadClass("com.sun.web.admin.n1aa.n1sps."
			   + "deployment.ModifyResourceGroup")) : 
			  modifyResourceGroupClass).getName();
	} else {
	    className =  ((demoModifyResourceGroupClass == null) ?
			 (demoModifyResourceGroupClass =
			  loadClass("com.sun.web.admin.n1aa.demo.deployment"
				    + ".ModifyResourceGroup")) :
			  demoModifyResourceGroupClass).getName();
	}
        
        // command: 0 = stop, 1 = start, 2 = refresh
        switch (command) {
	case 2:
            command_s = "refresh";
            jobName = "deployment.job.name.rg.refresh";
            break;
            
        case 1:
            command_s = "start";
            jobName = "deployment.job.name.rg.start";
            break;
            
        case 0:
            command_s = "stop";
            jobName = "deployment.job.name.rg.stop";
            break;
            
        default:
            displayAlertError(i18n.getMessage("deployment.modify.commandshort"),
                              i18n.getMessage("deployment.modify.commanderror"));
            forwardTo(getRequestContext());
            break;
        }
        
        // For example, "EmbeddedAction71" matches startsWith("EmbeddedAction7"), so the ID is read
        // from that field of the row that was clicked.
        if (name.equals(TABLE_CHILD_ACTION + COL_NAME) ||
            name.startsWith(TABLE_CHILD_ACTION + COL_ACTION))
            params = new String[] {
		className,
		SpsIdentifier.PARAM_RESOURCE_GROUPID + "=" + getDisplayFieldStringValue(name),
		SpsIdentifier.PARAM_COMMAND + "=" + command_s
            };
        else if (name.equals(TABLE_CHILD_BUTTON + 0)) {
            // Refresh-all replaces the job name chosen by the switch and addresses the server
            // group from the page session instead of a single resource group.
            jobName = "deployment.job.name.refreshall";
            params = new String[] {
		className,
		SpsIdentifier.PARAM_SERVER_GROUP + "=" + 
		(Integer)getPageSessionAttribute(SESS_SERVER_GROUP),
		SpsIdentifier.PARAM_COMMAND + "=" + "refreshall"
            };
        }
        else if (name.startsWith(TABLE_CHILD_BUTTON)) {
            // Any other table button, such as "ActionButton3" for start, acts on the resource
            // group in the selected row.
            params = new String[] {
		className,
		SpsIdentifier.PARAM_RESOURCE_GROUPID + "=" + getSelectedID(),
		SpsIdentifier.PARAM_COMMAND + "=" + command_s
            };
        }
        else
            throw new IllegalArgumentException("Invalid child name ["
					       + name + "]");
        
        // The job name key is resolved to a localized message before scheduling.
        job.schedule(i18n.getMessage(jobName), params);
	
        BackViewBean target = (BackViewBean)
	    getViewBean(backViewBeanClass == null ? (backViewBeanClass =
	        loadClass("com.sun.web.admin.n1aa.deployment."
			  + "BackViewBean")) :
		backViewBeanClass);
        // The job monitor value encodes the sign of the job ID. For example, an ID of -7 becomes
        // "T7" and an ID of 42 becomes "P42".
        target.setPageSessionAttribute(SESS_JOBMONITOR,
				       job.getJobId() < 0 ?
				       "T"+(-job.getJobId()) :
				       "P"+job.getJobId());
        target.forwardTo(getRequestContext());
    }
    
    /**
     * Forwards to the resources page for one resource group. Links named EmbeddedAction1 or
     * EmbeddedAction7x give the ID stored in their field, ActionButton1 gives the selected row's
     * ID, and any other name throws IllegalArgumentException.
     */
    protected void forwardToResources(String name, RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
	ResourcesViewBean target = (ResourcesViewBean)
	    getViewBean(resourcesViewBeanClass == null ?
			(resourcesViewBeanClass =
			 loadClass("com.sun.web.admin.n1aa" +
				   ".deployment.ResourcesViewBean")) :
			resourcesViewBeanClass);
        target.setPageSessionAttribute(SESS_SERVER_GROUP,
				       (Integer)getPageSessionAttribute
				       (SESS_SERVER_GROUP));
        if (name.equals(TABLE_CHILD_ACTION + COL_NAME) ||
	    name.startsWith(TABLE_CHILD_ACTION + COL_ACTION))
            target.setPageSessionAttribute("resourceGroupID", getDisplayFieldStringValue(name));
        else if (name.equals(TABLE_CHILD_BUTTON + 1))
            target.setPageSessionAttribute("resourceGroupID", getSelectedID());
        else
            throw new IllegalArgumentException("Invalid child name ["
					       + name + "]");
        target.forwardTo(getRequestContext());
    }
    
    /**
     * Forwards to the move page. "EmbeddedAction73" passes the startsWith test and supplies its
     * row's ID, "ActionButton5" supplies the selected row's ID, and any other name throws
     * IllegalArgumentException.
     */
    protected void forwardToMove(String name, RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
	MoveViewBean target = (MoveViewBean)
	    getViewBean(moveViewBeanClass == null ? (moveViewBeanClass =
		loadClass("com.sun.web.admin.n1aa.deployment"
			  + ".MoveViewBean")) :
		moveViewBeanClass);
        target.setPageSessionAttribute(SESS_SERVER_GROUP,
				       (Integer)getPageSessionAttribute
				       (SESS_SERVER_GROUP));
        if (name.startsWith(TABLE_CHILD_ACTION + COL_NAME) ||
	    name.startsWith(TABLE_CHILD_ACTION + COL_ACTION)) {
            target.setPageSessionAttribute
                ("resourceGroupID",
		 getDisplayFieldStringValue(name));
            target.forwardTo(getRequestContext());
        }
        else if (name.equals(TABLE_CHILD_BUTTON + 5)) {
            target.setPageSessionAttribute
                ("resourceGroupID", getSelectedID());
            target.forwardTo(getRequestContext());
        }
        else
            throw new IllegalArgumentException("Invalid child name ["
					       + name + "]");
    }
    
    /**
     * Lists the resource groups of one server group with either the real or the demo lister,
     * chosen by the same demo setting as forwardForModify. On success it appends one row per group
     * and records their IDs in order in TEXT_IDS; on failure it shows the lister's error as an
     * inline alert. A null result leaves the table without rows.
     */
    private void fillResourceTable(String serverGroup) {
        ResourceGroup[] rg = null;
        SpsAbstractFunction lrg = null;
        HashMap map = new HashMap();
	String ids="";

	String demo = DatabaseManager.getConfigurationValue("none.general.demo");

	if ( demo == null ) {
	    lrg = new ListResourceGroups();
	} else {
	    lrg = new com.sun.web.admin.n1aa.demo.deployment.ListResourceGroups();
	}

        // Short date plus short time format, used for the last-update column.
        SimpleDateFormat formatter =
	    Util.getDateTimeFormat(SimpleDateFormat.SHORT,
				   SimpleDateFormat.SHORT);
        
        // The server group is the only query parameter given to the lister.
        map.put(SpsIdentifier.PARAM_SERVER_GROUP, serverGroup);
	    
        if ( lrg.execute(map) ) {
            ResourceGroup[] resourceGroups = (ResourceGroup[])lrg.getResult();
	    ResourceGroup aResourceGroup = null;
	    if ( resourceGroups != null ) {
		for (int i=0; i<resourceGroups.length; i++) {
		    aResourceGroup = resourceGroups[i];
		    // appendRow makes the new row current, so the setValue calls that follow fill that
		    // row.
		    actionTableModel.appendRow();
		    // The separator goes only between entries. For example, IDs 10, 11 and 12 give
		    // "10,11,12", whose positions match the row indexes 0, 1 and 2.
		    if (i > 0)
			ids += SEP;
		    ids += aResourceGroup.getComponentID();
		    
		    // The same component ID goes into the name link and the three row action fields, so
		    // each of them can tell its handler which group it belongs to.
		    actionTableModel.
			setValue(TABLE_FIELD_EANAME, aResourceGroup
				 .getComponentID());
		    actionTableModel.
			setValue(TABLE_FIELD_EA1VAL, aResourceGroup
				 .getComponentID());
		    actionTableModel.
			setValue(TABLE_FIELD_EA2VAL, aResourceGroup
				 .getComponentID());
		    actionTableModel.
			setValue(TABLE_FIELD_EA3VAL, aResourceGroup
				 .getComponentID());
		    actionTableModel.
			setValue(TABLE_FIELD_NAME, aResourceGroup.getName());
		    
		    actionTableModel.setValue(TABLE_FIELD_STATUS,
					      aResourceGroup
					      .getLongStatus(i18n));
		    
		    // The last-update column shows getStatusDate formatted with the short date and time
		    // format.
		    actionTableModel.
			setValue(TABLE_FIELD_UPDATE,
				 formatter.format(aResourceGroup.getStatusDate()));
		    
		    actionTableModel.setValue(TABLE_FIELD_HOST,
					      aResourceGroup.getPhysicalHost());
		    
		    actionTableModel.
			setValue(TABLE_FIELD_ENV, aResourceGroup
				 .getLongEnvironmentType(i18n));
		    
		    // Every row gets the same three localized action labels.
		    actionTableModel.setValue(TABLE_FIELD_EA1,
					      i18n.getMessage
					      ("deployment.action.start"));
		    
		    actionTableModel.setValue(TABLE_FIELD_EA2,
					      i18n.getMessage
					      ("deployment.action.stop"));
		    
		    actionTableModel.setValue(TABLE_FIELD_EA3,
					      i18n.getMessage
					      ("deployment.action.move"));
		}
	    }
            // Stored in the hidden field so the ID list comes back with the next postback, where
            // getSelectedID reads it.
            setDisplayFieldValue(TEXT_IDS, ids);
        }
        else {
            // The literal "ListResourceGroup" becomes the alert summary and the lister's error
            // message becomes the detail.
            displayAlertError("ListResourceGroup", lrg.getError());
	}
    }
    
    /**
     * Maps the selected radio button row back to a component ID. For example, with "10,11,12"
     * stored and row 1 selected, it returns "11". A row index outside the split array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getSelectedID() {
        String[] ids = getDisplayFieldStringValue(TEXT_IDS).split(SEP);
	int selRow = ((CCActionTable)getChild(CHILD_TABLE))
	    .getDisplayFieldIntValue
                ("SelectionRadiobutton");                
        return ids[selRow];
    }
    
    /**
     * Display an inline alert of type Error.
     *
     * @param	shortDescription	summary of the alert
     * @param	detail	message details
     */
    public void displayAlertError(String shortDescription, String detail) {
	// The literal "Alert" is the same name as CHILD_ALERT, so this fetches the registered inline
	// alert.
	CCAlertInline alert =
	    (CCAlertInline) getChild("Alert");
	// The value sets the alert type, here "error".
	alert.setValue("error");
	displayAlert(alert, detail, shortDescription);
    }
    
    /**
     * Display an inline alert of type informational
     *
     * @param	shortDescription	summary of the alert
     * @param	detail	message details
     */
    public void displayAlertInfo(String shortDescription, String detail) {
	CCAlertInline alert = (CCAlertInline) getChild("Alert");
	// The value "info" makes this an informational alert, unlike the "error" type above.
	alert.setValue("info");
	displayAlert(alert, detail, shortDescription);
    }
    
    /**
     * Private utility to display inline alert messages
     *
     * @param  alert	  alert instance to use
     * @param  detail	  message details
     * @param  summary	  message summary
     */
    private void displayAlert(CCAlertInline alert,
                              String detail, String summary) {
	// The arguments arrive as detail first and summary second, the reverse of the public methods'
	// order, which swap them when calling.
	alert.setDetail(detail);
	alert.setSummary(summary);
    }

    // Loads a class by its fully qualified name, turning a missing class
    // into a NoClassDefFoundError.
    static Class loadClass(String className) {
        try {
            // Wrapping in NoClassDefFoundError, which is unchecked, lets the ternary caching
            // expressions call this without a throws clause, and initCause keeps the original
            // ClassNotFoundException.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    // Class variables
    static Class ccBreadCrumbsModelClass;
    /**
     * These caches are static, so all instances share them. Each is filled on first use by the
     * pattern "field == null ? (field = loadClass(...)) : field" and reused after that.
     */
    static Class ccPageTitleModelClass;
    static Class ccActionTableModelClass;
    static Class ccBreadCrumbsClass;
    static Class ccPageTitleClss;
    static Class ccStaticTextFieldClass;
    static Class ccAlertInlineClass;
    static Class ccActionTableClass;
    static Class ccHiddenFieldClass;
    static Class searchViewBeanClass;
    static Class modifyResourceGroupClass;
    static Class demoModifyResourceGroupClass;
    static Class backViewBeanClass;
    static Class resourcesViewBeanClass;
    static Class moveViewBeanClass;
}
