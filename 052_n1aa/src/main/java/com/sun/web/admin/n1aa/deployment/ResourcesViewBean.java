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
import com.sun.web.admin.n1aa.n1sps.deployment.ListResources;
import com.sun.web.admin.n1aa.n1sps.deployment.Resource;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCPrimaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import javax.servlet.ServletException;

/**
 *  This Class is responsible for providing all data required for the
 *  Resources page. This view provides a list of resources in the selected
 *  group. The VIEW button presents the Resources Detail window for
 *  the selected resource. The START, STOP and REFRESH buttons schedule
 *  a job for the selected resource and forward to the job monitor.
 *
 *  The start and stop actions are also available on each row of the
 *  table and then work on the resource of that row.
 */
public class ResourcesViewBean extends AppViewBeanBase {

    //--------------------------------------------------------------------------
    // Attribute definitions
    //    Attributes define how the output is logically grouped and then
    //    presented to the screen.
    //--------------------------------------------------------------------------
    /** This output needs to be uniquely defined within the application */
    public static final String PAGE_NAME = "Resources";

    /** This output needs to be defined within the application */
    public static final String DEFAULT_DISPLAY_URL = "/jsp/deployment/"+
                                                     "Resources.jsp";

    // Text Children referenced by this view bean
    public static final String CHILD_MASTHEAD = "MastHead";
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_ANCHOR = "Anchor";
    public static final String CHILD_JOBMONITOR = "JobMonitor";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_TABLE = "ActionTable";
    public static final String TEXT_IDS = "Ids";
    public static final String SEP = ",";

    // Page button names
    public static final String PAGE_CHILD_BUTTON = "PageButton";
    /**
     * PageButton3 and PageButton4 are the back and reload handlers. PageButton0, the group
     * refresh, has no constant.
     */
    public static final int PAGE_ACTION_BACK = 3;
    public static final int PAGE_ACTION_RELOAD = 4;

    /** The table action id for VIEW button */
    public static int ACTION_VIEW = 1;
    /** The table action id for REFRESH button */
    public static int ACTION_REFRESH = 2;
    /** The table action id for START button */
    public static int ACTION_START = 3;
    /** The table action id for STOP button */
    public static int ACTION_STOP = 4;
    /** The name of the text field for VIEW button */
    public static final String TEXT_BUTTON1 =
                                 "ActionButton"+ACTION_VIEW+"NameText";
    /** The name of the text field for REFRESH button */
    public static final String TEXT_BUTTON2 =
                                 "ActionButton"+ACTION_REFRESH+"NameText";
    /** The name of the text field for START button */
    public static final String TEXT_BUTTON3 =
                                 "ActionButton"+ACTION_START+"NameText";
    /** The name of the text field for STOP button */
    public static final String TEXT_BUTTON4 =
                                 "ActionButton"+ACTION_STOP+"NameText";
    /** The name of the text field for actions on a selected resource */
    public static final String TEXT_SELECTION = "SelectionNameText";
    /** Classic static text */
    public static final String STATIC_TEXT = "StaticText";

    // Default Table Constants for Children
    public static final String TABLE_CHILD_BUTTON = "ActionButton";
    public static final String TABLE_CHILD_COL = "Col";
    public static final String TABLE_CHILD_TEXT = "Text";
    public static final String TABLE_CHILD_ACTION = "EmbeddedAction";

    // Session attributes
    public static final String SESS_SERVER_GROUP = "serverGroup";
    public static final String SESS_RESOURCE_GROUP_ID = "resourceGroupID";
    public static final String SESS_ANCHOR = "anchor";
    public static final String SESS_JOBMONITOR = "jobMonitor";

    //-----------------------------------------------------------------------------
    //  Instance variable.
    //------------------------------------------------------------------------------
    // Models referenced on this page
    private CCBreadCrumbsModel breadCrumbsModel = null;
    private CCPageTitleModel pageTitleModel = null;
    private CCActionTableModel actionTableModel = null;
    private CCI18N i18n = null;

   /**
    * Constants defined for table column indices (values 1 - 7).
    * These values correspond to Col&lt;i&gt; where &lt;i&gt; is one of the
    * values defined below. These values enhance code readability.
    */
    public static final int COL_NAME    = 1;
    public static final int COL_TYPE    = 2;
    public static final int COL_STATUS  = 3;
    public static final int COL_UPDATE  = 4;
    public static final int COL_HOST    = 5;
    public static final int COL_ENV     = 6;
    public static final int COL_ACTION  = 7;
    public static final String TABLE_FIELD_NAME   = TABLE_CHILD_TEXT + COL_NAME;
    public static final String TABLE_FIELD_TYPE   = TABLE_CHILD_TEXT + COL_TYPE;
    public static final String TABLE_FIELD_STATUS = TABLE_CHILD_TEXT + COL_STATUS;
    public static final String TABLE_FIELD_UPDATE = TABLE_CHILD_TEXT + COL_UPDATE;
    public static final String TABLE_FIELD_HOST   = TABLE_CHILD_TEXT + COL_HOST;
    public static final String TABLE_FIELD_ENV    = TABLE_CHILD_TEXT + COL_ENV;
    public static final String TABLE_FIELD_EA     = TABLE_CHILD_TEXT + COL_ACTION;

   /**
    * Constants defined for actual column names.
    */
    public static final String TABLE_COL_NAME       = "Col"+COL_NAME;
    public static final String TABLE_COL_TYPE       = "Col"+COL_TYPE;
    public static final String TABLE_COL_STATUS     = "Col"+COL_STATUS;
    public static final String TABLE_COL_UPDATE     = "Col"+COL_UPDATE;
    public static final String TABLE_COL_HOST       = "Col"+COL_HOST;
    public static final String TABLE_COL_ENV        = "Col"+COL_ENV;
    public static final String TABLE_COL_ACTION     = "Col"+COL_ACTION;

    // status values
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_OFFLINE = 2;
    public static final int STATUS_PARTIAL = 3;
    public static final int STATUS_UNREACHABLE = 4;
    public static final int STATUS_MIXED = 5;

   /**
    * Default constructor. Need to explicitly define its contents.
    *
    * @exception ModelControlException error is state of model is illegal.
    */
    public ResourcesViewBean()
    throws ModelControlException {
        super(PAGE_NAME);
        // Set the URL that will be used to display this page
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Models must exist before registerChildren, because that method calls registerChildren on
        // the page-title and table models.
        initModels();
        registerChildren();
    }

   /**
    * Initialize the models needed for this page.
    */
    protected void initModels() {
        // Initialize i18n information
        i18n = new CCI18N(RequestManager.getRequestContext().getRequest(),
                          RequestManager.getRequestContext().getResponse(),
                          "com.sun.web.admin.n1aa.resources.Resources",
                          "com.sun.web.admin", null);

        // Initialize various models used by this view bean
        breadCrumbsModel = (CCBreadCrumbsModel)
            RequestManager.getRequestContext().getModelManager().getModel(
               classCCBreadCrumbsModel == null
               ? (classCCBreadCrumbsModel =
                  classForName("com.sun.web.ui.model.CCBreadCrumbsModel"))
               : classCCBreadCrumbsModel,
	       PAGE_NAME + "BreadCrumb");
        breadCrumbsModel.setCurrentPageLabel("deployment.action.view");
        breadCrumbsModel.appendRow();
        // The breadcrumb link fires PageButton3, which handlePageButton3Request maps back to the
        // resource groups page.
        breadCrumbsModel.setValue("commandField", PAGE_CHILD_BUTTON+PAGE_ACTION_BACK);
        breadCrumbsModel.setValue("label", "deployment.resourcegroups.title");
        breadCrumbsModel.setValue("status", "deployment.resourcegroups.backtotitle");

	// Instantiate PageTitleModel.
	pageTitleModel = (CCPageTitleModel) RequestManager.getRequestContext()
	    .getModelManager().getModel(
	      classCCPageTitleModel == null
              ? (classCCPageTitleModel =
                 classForName("com.sun.web.ui.model.CCPageTitleModel"))
              : classCCPageTitleModel,
	     PAGE_NAME + "PageTitle");
	pageTitleModel.setDocument(RequestManager.getRequestContext().getServletContext(),
	    "jsp/deployment/ResourcesPageTitle.xml");

	// Instantiate ActionTableModel.
	actionTableModel = (CCActionTableModel) RequestManager.
            getRequestContext().
            getModelManager().getModel(
               classCCActionTableModel == null
               ? (classCCActionTableModel =
                  classForName("com.sun.web.ui.model.CCActionTableModel"))
               : classCCActionTableModel,
	       PAGE_NAME + "ActionTable");
	actionTableModel.setDocument(
			RequestManager.getRequestContext().getServletContext(),
		    "jsp/deployment/ResourcesTable.xml");
        // Sets column header texts in the current locale. Columns are named "Col" plus the index,
        // for example "Col1" to "Col7".
        actionTableModel.setActionValue(TABLE_COL_NAME,
                                        i18n.getMessage("deployment.global.resourcename"));
        actionTableModel.setActionValue(TABLE_COL_TYPE,
                                        i18n.getMessage("deployment.global.resourcetype"));
        actionTableModel.setActionValue(TABLE_COL_STATUS,
                                        i18n.getMessage("deployment.global.status"));
        actionTableModel.setActionValue(TABLE_COL_UPDATE,
                                        i18n.getMessage("deployment.global.lastupdate"));
        actionTableModel.setActionValue(TABLE_COL_HOST,
                                        i18n.getMessage("deployment.global.physicalhost"));
        actionTableModel.setActionValue(TABLE_COL_ENV,
                                        i18n.getMessage("deployment.global.environment"));
        actionTableModel.setActionValue(TABLE_COL_ACTION,
                                        i18n.getMessage("deployment.global.action"));
        actionTableModel.setProductNameAlt("productName");
    }

   /**
    * Load the models for this page.
    */
    public void loadModels()
    throws ModelControlException {
        Integer serverGroup =
            (Integer) getPageSessionAttribute(SESS_SERVER_GROUP);
        String resourceGroupID =
            (String) getPageSessionAttribute(SESS_RESOURCE_GROUP_ID);
        // If serverGroup exists, then load the resources of the group
        if (serverGroup != null) {
            fillResourceTable(resourceGroupID);
        }
    }

   /**
    * Register and persist the views and models
    */
    protected void registerChildren() {
        registerChild(CHILD_MASTHEAD, classCCPrimaryMasthead == null
                                      ? (classCCPrimaryMasthead =
                                         classForName("com.sun.web.ui.view.masthead.CCPrimaryMasthead"))
                                      : classCCPrimaryMasthead);
        registerChild(CHILD_BREADCRUMB, classCCBreadCrumbs == null
                                        ? (classCCBreadCrumbs =
                                           classForName("com.sun.web.ui.view.breadcrumb.CCBreadCrumbs"))
                                        : classCCBreadCrumbs);
        registerChild(CHILD_PAGETITLE, classCCPageTitle == null
                                       ? (classCCPageTitle =
                                          classForName("com.sun.web.ui.view.pagetitle.CCPageTitle"))
                                       : classCCPageTitle);
        registerChild(CHILD_ANCHOR, classCCStaticTextField == null
                                    ? (classCCStaticTextField =
                                       classForName("com.sun.web.ui.view.html.CCStaticTextField"))
                                    : classCCStaticTextField);
        registerChild(CHILD_JOBMONITOR, classCCStaticTextField == null
                                        ? (classCCStaticTextField =
                                           classForName("com.sun.web.ui.view.html.CCStaticTextField"))
                                        : classCCStaticTextField);
        registerChild(CHILD_ALERT, classCCAlertInline == null
                                   ? (classCCAlertInline =
                                      classForName("com.sun.web.ui.view.alert.CCAlertInline"))
                                   : classCCAlertInline);
        registerChild(CHILD_TABLE, classCCActionTable == null
                                   ? (classCCActionTable =
                                      classForName("com.sun.web.ui.view.table.CCActionTable"))
                                   : classCCActionTable);
        registerChild(TEXT_IDS, classCCHiddenField == null
                                ? (classCCHiddenField =
                                   classForName("com.sun.web.ui.view.html.CCHiddenField"))
                                : classCCHiddenField);
        registerChild(TEXT_BUTTON1, classCCStaticTextField == null
                                    ? (classCCStaticTextField =
                                       classForName("com.sun.web.ui.view.html.CCStaticTextField"))
                                    : classCCStaticTextField);
        registerChild(TEXT_BUTTON2, classCCStaticTextField == null
                                    ? (classCCStaticTextField =
                                       classForName("com.sun.web.ui.view.html.CCStaticTextField"))
                                    : classCCStaticTextField);
        registerChild(TEXT_BUTTON3, classCCStaticTextField == null
                                    ? (classCCStaticTextField =
                                       classForName("com.sun.web.ui.view.html.CCStaticTextField"))
                                    : classCCStaticTextField);
        registerChild(TEXT_BUTTON4, classCCStaticTextField == null
                                    ? (classCCStaticTextField =
                                       classForName("com.sun.web.ui.view.html.CCStaticTextField"))
                                    : classCCStaticTextField);
        registerChild(TEXT_SELECTION, classCCStaticTextField == null
                                      ? (classCCStaticTextField =
                                         classForName("com.sun.web.ui.view.html.CCStaticTextField"))
                                      : classCCStaticTextField);
        // Model management children
	pageTitleModel.registerChildren(this);
	// Lets the table model declare its own children, such as the ActionButton and EmbeddedAction
	// fields handled below.
	actionTableModel.registerChildren(this);
    }

    //--------------------------------------------------------------------------
    //
    // The following are a set of Child Management methods. If there are
    // children which are dynamically generated and managed, then the following
    // code needs to be modified.
    //
    //--------------------------------------------------------------------------

   /**
    * This method is responsible for returning a View object
    * corresponding to the name passed in as the parameter. <br>
    * <br>
    * The following are views that are a part of this view:<br>
    * <li>childAnchor<br>
    * <li>childJobMonitor<br>
    * <li>childMasthead<br>
    * <li>childAlert<br>
    * <li>childBreadCrumb<br>
    * <li>childPageTitle<br>
    * <li>childTable<br>
    * <li>childIds<br>
    * <li>childButton1<br>
    * <li>childButton2<br>
    * <li>childButton3<br>
    * <li>childButton4<br>
    * <li>childSelection<br>
    * <li>staticText<br>
    * <li>pageTitleModel children.<br>
    * <li>actionTableModel children.<br><br>
    * 
    * @param name String that contains the name of the view we need to
    *     create.
    * @return View requested for based on the name passed in.
    * @exception IllegalArgumentException when child's name contains invalid
    *            name.
    */
    protected View createChild(String name) {
        View child = null;

        if (name.equals(CHILD_ANCHOR)) {
          // The anchor is read once from the page session and then cleared, so it shows for a
          // single render only.
          child = new CCStaticTextField(this, name,
              getPageSessionAttribute(SESS_ANCHOR));
          setPageSessionAttribute(SESS_ANCHOR, null);
	} else
        if (name.equals(CHILD_JOBMONITOR)) {
          // The job-monitor ID set by the forwarding handler is consumed on first creation and
          // then cleared. A later reload does not reopen the monitor.
          child = new CCStaticTextField(this, name,
              getPageSessionAttribute(SESS_JOBMONITOR));
          setPageSessionAttribute(SESS_JOBMONITOR, null);
        } else
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCPrimaryMasthead(this, null , name);
        } else
        if (name.startsWith(CHILD_ALERT)) {
            child = new CCAlertInline(this, name, null);
	} else
        if (name.equals(CHILD_BREADCRUMB)) {
            child = new CCBreadCrumbs(this, breadCrumbsModel , name);
        } else
        if (name.equals(CHILD_PAGETITLE)) {
            child = new CCPageTitle(this, pageTitleModel , name);
        } else
        if (pageTitleModel.isChildSupported(name)) {
            child = pageTitleModel.createChild(this, name);
        } else
        if (name.equals(CHILD_TABLE)) {
            child = new CCActionTable(this, actionTableModel , name);
        } else
        if (actionTableModel.isChildSupported(name)) {
            child = actionTableModel.createChild(this, name);
        } else
        if (name.equals(TEXT_IDS)) {
            child = new CCHiddenField(this, name, null);
        } else
        if (name.equals(TEXT_BUTTON1)) {
            // Each button-name text field holds the fully qualified name of the matching table
            // button. This is what the page needs to refer to that button.
            child = new CCStaticTextField(this, name,
               getChild(TABLE_CHILD_BUTTON+ACTION_VIEW).getQualifiedName());
        } else
        if (name.equals(TEXT_BUTTON2)) {
            child = new CCStaticTextField(this, name,
               getChild(TABLE_CHILD_BUTTON+ACTION_REFRESH).getQualifiedName());
        } else
        if (name.equals(TEXT_BUTTON3)) {
            child = new CCStaticTextField(this, name,
               getChild(TABLE_CHILD_BUTTON+ACTION_START).getQualifiedName());
        } else
        if (name.equals(TEXT_BUTTON4)) {
            child = new CCStaticTextField(this, name,
               getChild(TABLE_CHILD_BUTTON+ACTION_STOP).getQualifiedName());
        } else
        if (name.equals(TEXT_SELECTION)) {
            // Exposes the qualified name of the table's selection radio button. The value it
            // submits is what getSelectedID reads as the row index.
            child = new CCStaticTextField(this, name,
               ((CCActionTable) getChild(CHILD_TABLE)).getChild(
               "SelectionRadiobutton").getQualifiedName());
        } else
        if (name.equals(STATIC_TEXT)) {
            child = new CCStaticTextField(this, name, null);
        } else
        {
            // Any name not matched above is rejected rather than returning null.
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
        return( child );
    }

   /**
    * Preprocessing before the page is displayed
    *
    * @param event The DisplayEvent which caused this method to be executed
    * @exception ModelControlException error is state of model is illegal.
    */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
        super.beginDisplay(event);
        // The heartbeat runs only while the models load, and it is stopped even if loading throws.
        HeartBeat h = new HeartBeat();
        try {
            h.start();
            loadModels();
        } finally {
            h.stop();
            h = null;
        }
    }

   /**
    * Request (server) side event handler to REFRESH the status of the group
    *
    * @param event - the request invocation event
    * @exception ServletException servlet exception.
    * @exception IOException io exception.
    * @exception ModelControlException error is state of model is illegal.
    */
    public void handlePageButton0Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {

        // The same demo switch as elsewhere: a null value picks the N1SPS implementation, any
        // other value picks the demo one.
        String demo = DatabaseManager.getConfigurationValue("none.general.demo");
        String className = null;
        SpsJob job = new SpsJob();
        String jobName = "deployment.job.name.rg.refresh";
        if (demo == null) {
            // This is running where N1SPS is installed.
            // Include the normal version of ModifyResourceGroup
            className = (classN1spsModifyResourceGroup == null
                         ? (classN1spsModifyResourceGroup =
                            classForName("com.sun.web.admin.n1aa.n1sps.deployment.ModifyResourceGroup"))
                         : classN1spsModifyResourceGroup).getName();
        } else {
            // This is a machine without N1SPS installed.
            // Use the demo ModifyResourceGroup
            className = (classDemoModifyResourceGroup == null
                         ? (classDemoModifyResourceGroup =
                            classForName("com.sun.web.admin.n1aa.demo.deployment.ModifyResourceGroup"))
                         : classDemoModifyResourceGroup).getName();
        }
        // The group ID is taken from the page session and may be null. In that case the text
        // "null" is concatenated into the parameter.
        String[] params = {className,
                           SpsIdentifier.PARAM_RESOURCE_GROUPID+
                              "="+(String)getPageSessionAttribute(SESS_RESOURCE_GROUP_ID),
                           SpsIdentifier.PARAM_COMMAND+"=refresh"};
        job.schedule(i18n.getMessage(jobName), params);
        // After scheduling, control always moves to BackViewBean with the job ID so the job can be
        // monitored.
        BackViewBean target = (BackViewBean)getViewBean(
              classBackViewBean == null
              ? (classBackViewBean =
                 classForName("com.sun.web.admin.n1aa.deployment.BackViewBean"))
              : classBackViewBean);
        // A negative job ID is shown as "T" plus its absolute value, and a non-negative ID as "P"
        // plus the value. For example, -12 gives "T12" and 12 gives "P12". The monitor page reads
        // this value back through the page session.
        target.setPageSessionAttribute(SESS_JOBMONITOR, ((job.getJobId()<0)?("T"+-job.getJobId()):("P"+job.getJobId())));
        target.forwardTo(getRequestContext());
    }

   /**
    * Request (server) side event handler to BACK to the ResourceGroup view
    *
    * @param event - the request invocation event
    * @exception ServletException servlet exception.
    * @exception IOException io exception.
    * @exception ModelControlException error is state of model is illegal.
    */
    public void handlePageButton3Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        forwardToResourceGroups(PAGE_CHILD_BUTTON+PAGE_ACTION_BACK, event);
    }

   /**
    * Clear the table and reload this page
    *
    * @param event - the request invocation event
    * @exception ServletException servlet exception.
    * @exception IOException io exception.
    * @exception ModelControlException error is state of model is illegal.
    */
    public void handlePageButton4Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        // Empties the table before reforwarding. The reload then rebuilds the rows from the
        // resource list instead of keeping stale ones.
        actionTableModel.clearAll();
	forwardTo(getRequestContext());
    }

   /**
    * Request (server) side event handler to VIEW a selected resource
    *
    * @param event - the request invocation event
    * @exception ServletException servlet exception.
    * @exception IOException io exception.
    * @exception ModelControlException error is state of model is illegal.
    */
    public void handleActionButton1Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        forwardToResource(TABLE_CHILD_BUTTON+ACTION_VIEW, event);
    }

   /**
    * Request (server) side event handler to REFRESH the status of the selected
    * Resource(s).
    * @param event - the request invocation event
    * @exception ServletException servlet exception.
    * @exception IOException io exception.
    * @exception ModelControlException error is state of model is illegal.
    */
    public void handleActionButton2Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        // Command codes for forwardForModify are 0 = stop, 1 = start and 2 = refresh.
        forwardForModify(TABLE_CHILD_BUTTON+ACTION_REFRESH,
                         2, event);
    }

   /**
    * Request (server) side event handler to START the selected
    * Resource
    * @param event - the request invocation event
    * @exception ServletException servlet exception.
    * @exception IOException io exception.
    * @exception ModelControlException error is state of model is illegal.
    */
    public void handleActionButton3Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        forwardForModify(TABLE_CHILD_BUTTON+ACTION_START,
                         1, event);
    }

   /**
    * Request (server) side event handler to STOP the selected
    * Resource
    * @param event - the request invocation event
    * @exception ServletException servlet exception.
    * @exception IOException io exception.
    * @exception ModelControlException error is state of model is illegal.
    */
    public void handleActionButton4Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        forwardForModify(TABLE_CHILD_BUTTON+ACTION_STOP,
                         0, event);
    }

//embedded actions
   /**
    * Request (server) side event handler to VIEW a selected resource
    *
    * @param event - the request invocation event
    * @exception ServletException servlet exception.
    * @exception IOException io exception.
    * @exception ModelControlException error is state of model is illegal.
    */
    public void handleEmbeddedAction1Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        forwardToResource(TABLE_CHILD_ACTION+ACTION_VIEW, event);
    }

   /**
    * Request (server) side event handler to START the selected
    * Resource on the row clicked upon
    * @param event - the request invocation event
    * @exception ServletException servlet exception.
    * @exception IOException io exception.
    * @exception ModelControlException error is state of model is illegal.
    */
    public void handleEmbeddedAction71Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        // Start for the clicked row. The ID comes from the EmbeddedAction71 field of that row.
        forwardForModify(TABLE_CHILD_ACTION+71,
                         1, event);
    }

   /**
    * Request (server) side event handler to STOP the selected
    * Resource on the row clicked upon
    * @param event - the request invocation event
    * @exception ServletException servlet exception.
    * @exception IOException io exception.
    * @exception ModelControlException error is state of model is illegal.
    */
    public void handleEmbeddedAction72Request(RequestInvocationEvent event)
    throws ServletException, IOException, ModelControlException {
        // Stop for the clicked row. The ID comes from the EmbeddedAction72 field of that row.
        forwardForModify(TABLE_CHILD_ACTION+72,
                         0, event);
    }

//------------------------------------------------------------------------------
//  Helper method.
//------------------------------------------------------------------------------

   /**
    * Forward back to the ResourceGroups view
    * @param name name of the child
    * @param event request
    */
    private void forwardToResourceGroups(String name, RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
        // create/access forward target.
        ResourceGroupsViewBean target = (ResourceGroupsViewBean)
            getViewBean(classResourceGroupsViewBean == null
              ? (classResourceGroupsViewBean =
                 classForName("com.sun.web.admin.n1aa.deployment.ResourceGroupsViewBean"))
              : classResourceGroupsViewBean);
        // Passes the server group back so the groups page shows the same group.
        target.setPageSessionAttribute(SESS_SERVER_GROUP,
                                       (Integer) getPageSessionAttribute(SESS_SERVER_GROUP));
        target.forwardTo(getRequestContext());
    }

   /**
    * Forward Request for modifying resources
    * @param name name of the child
    * @param command number for the command to be executed
    *        (0 = stop, 1 = start, 2 = refresh)
    * @param event request
    */
    private void forwardForModify(String name, int command, RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {

        String resourceID = null;
        String command_s = null;
        String jobName = null;
        int rows = 0;

        switch (command) {
          case 0:
            command_s = "stop";
            jobName = "deployment.job.name.r.stop";
            break;
          case 1:
            command_s = "start";
            jobName = "deployment.job.name.r.start";
            break;
          case 2:
            command_s = "refresh";
            jobName = "deployment.job.name.r.refresh";
            break;
          // An unknown command still falls through to the ID lookup and job scheduling, with
          // command_s and jobName left null. forwardTo does not end this method.
          default:
            // Internal error, can only happen if there is a mistake
            displayAlertError(i18n.getMessage("deployment.modify.commandshort"),
                              i18n.getMessage("deployment.modify.commanderror"));
            // Control returns here after forwarding, so the statements after the switch still run.
            forwardTo(getRequestContext());
            break;
        }

        //Get the ID, either from the table on the row clicked on or from Ids field
        if (name.startsWith(TABLE_CHILD_ACTION)) {
            resourceID = getDisplayFieldStringValue(name);
        } else if (name.startsWith(TABLE_CHILD_BUTTON)) {
            resourceID = getSelectedID();
        } else {
            // Only EmbeddedAction* and ActionButton* names are accepted.
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
        // A null "none.general.demo" setting means the real N1SPS classes are used. Any non-null
        // value, even an empty string, selects the demo classes.
        String demo = DatabaseManager.getConfigurationValue("none.general.demo");
        String className = null;
        SpsJob job = new SpsJob();
        if (demo == null) {
            // This is running where N1SPS is installed.
            // Include the normal version of ModifyResource
            className = (classN1spsModifyResource == null
                         ? (classN1spsModifyResource =
                            classForName("com.sun.web.admin.n1aa.n1sps.deployment.ModifyResource"))
                         : classN1spsModifyResource).getName();
        } else {
            // This is a machine without N1SPS installed.
            // Use the demo ModifyResource
            className = (classDemoModifyResource == null
                         ? (classDemoModifyResource =
                            classForName("com.sun.web.admin.n1aa.demo.deployment.ModifyResource"))
                         : classDemoModifyResource).getName();
        }
        // The first parameter is the class name of the function the job will run, followed by
        // key=value arguments.
        String[] params = {className,
                           SpsIdentifier.PARAM_RESOURCEID+"="+resourceID,
                           SpsIdentifier.PARAM_COMMAND+"="+command_s};

        job.schedule(i18n.getMessage(jobName), params);
        BackViewBean target = (BackViewBean)getViewBean(
              classBackViewBean == null
              ? (classBackViewBean =
                 classForName("com.sun.web.admin.n1aa.deployment.BackViewBean"))
              : classBackViewBean);
        // Same job-ID encoding as the group refresh: a negative ID becomes "T" plus the absolute
        // value, otherwise "P" plus the ID.
        target.setPageSessionAttribute(SESS_JOBMONITOR, ((job.getJobId()<0)?("T"+-job.getJobId()):("P"+job.getJobId())));
        target.forwardTo(getRequestContext());
    }

   /**
    * Forward Request to a resource detail view.
    * @param name name of the child
    * @param event request
    */
    private void forwardToResource(String name, RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException {
        // create/access forward target.
        ResourceDetailsViewBean target = (ResourceDetailsViewBean)
            getViewBean(classResourceDetailsViewBean == null
              ? (classResourceDetailsViewBean =
                 classForName("com.sun.web.admin.n1aa.deployment.ResourceDetailsViewBean"))
              : classResourceDetailsViewBean);
        String resourceID = null;

        //Get the ID, either from the table on the row clicked on or from Ids field
        if (name.startsWith(TABLE_CHILD_ACTION)) {
            resourceID = getDisplayFieldStringValue(name);
        } else if (name.startsWith(TABLE_CHILD_BUTTON)) {
            resourceID = getSelectedID();
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
        // When the table holds exactly one row, that row is dropped before navigating away. Larger
        // tables are left as they are.
        if (actionTableModel.getNumRows() == 1) {
          actionTableModel.removeRow(0);
        }
        // The group context is copied to the details page so it can later return to this group.
        target.setPageSessionAttribute(SESS_SERVER_GROUP,
                                       (Integer) getPageSessionAttribute(SESS_SERVER_GROUP));
        target.setPageSessionAttribute(SESS_RESOURCE_GROUP_ID, 
                (String) getPageSessionAttribute(SESS_RESOURCE_GROUP_ID));
        target.setPageSessionAttribute("resourceID", resourceID);
        target.forwardTo(getRequestContext());
    }

   /**
    * Go to N1SPS and get the list of resources for the group that was selected
    * at a previous screen.
    */
    private void fillResourceTable(String groupID) {
        boolean header = false;
        SpsAbstractFunction lr = null;
        HashMap map = new HashMap();
        String ids = "";

        // Chooses the real or the demo resource lister with the same configuration switch used for
        // jobs.
        if (DatabaseManager.getConfigurationValue("none.general.demo") == null) {
            // This is running where N1SPS is installed.
            // Include the normal version of ListResources
            lr = new ListResources();
        } else {
            // Demo version
            lr = new com.sun.web.admin.n1aa.demo.deployment.ListResources();
        }

        map.put(SpsIdentifier.PARAM_RESOURCE_GROUPID, groupID);
        // On failure no rows or Ids are set, and the lister's error is shown in the inline alert
        // instead.
        if (lr.execute(map)) {
            Resource[] resource = (Resource[]) lr.getResult();
            SimpleDateFormat formatter = Util.getDateTimeFormat(
                SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);
            for (int i = 0; i < resource.length; i++) {
                // Null entries get no table row. Non-null resources still fill rows in order, and
                // the Ids list is built in the same pass so the two stay together.
                if (resource[i] != null) {
                    // The table title uses the group name of the first non-null resource. If every
                    // entry is null, the title is never set.
                    if (!header) {
                        actionTableModel.setTitle(
                            i18n.getMessage("deployment.resources.title")+" "+
                            resource[i].getResourceGroup());
                        header = true;
                    }
                    // The separator is added only once an ID has already been written, so null
                    // entries leave no empty slots. A null at index 0 followed by IDs "a" and "b"
                    // gives "a,b", and row 0 maps to "a" for the row-index lookup in
                    // getSelectedID.
                    if (ids.length() > 0) {
                      ids += SEP;
                    }
                    ids += resource[i].getComponentID();
                    actionTableModel.appendRow();
                    actionTableModel.setValue(TABLE_FIELD_NAME,
                        resource[i].getResourceName());
                    // The component ID is stored on the name column's embedded action. The VIEW
                    // row action then gets the ID directly.
                    actionTableModel.setValue(TABLE_CHILD_ACTION+COL_NAME,
                        resource[i].getComponentID());
                    actionTableModel.setValue(TABLE_FIELD_TYPE,
                        resource[i].getResourceType());
                    actionTableModel.setValue(TABLE_FIELD_STATUS,
                        resource[i].getLongStatus(i18n));
                    // With no status date, the current time is shown as the last update time.
                    if (resource[i].getStatusDate() == null) {
                        actionTableModel.setValue(TABLE_FIELD_UPDATE,
                            formatter.format(new Date(System.currentTimeMillis())));
                    } else {
                        actionTableModel.setValue(TABLE_FIELD_UPDATE,
                            formatter.format(resource[i].getStatusDate()));
                    }
                    actionTableModel.setValue(TABLE_FIELD_HOST,
                        resource[i].getPhysicalHost());
                    actionTableModel.setValue(TABLE_FIELD_ENV,
                        resource[i].getLongEnvironmentType(i18n));
                    // Column 7 holds two actions, 71 for start and 72 for stop. Each has a label
                    // text and carries the row's component ID, which forwardForModify reads back.
                    actionTableModel.setValue(TABLE_CHILD_TEXT+71,
                        i18n.getMessage("deployment.action.start"));
                    actionTableModel.setValue(TABLE_CHILD_ACTION+71,
                        resource[i].getComponentID());
                    actionTableModel.setValue(TABLE_CHILD_TEXT+72,
                        i18n.getMessage("deployment.action.stop"));
                    actionTableModel.setValue(TABLE_CHILD_ACTION+72,
                        resource[i].getComponentID());

                }
            }
            // The comma-joined component IDs go into a hidden field. They come back on submit for
            // the VIEW/REFRESH/START/STOP buttons, which only know the selected row number.
            setDisplayFieldValue(TEXT_IDS, ids);
        } else {
            displayAlertError("ListResource", lr.getError());
        }
    }

   /**
    * Get the component ID for the currently selected resource
    */
    private String getSelectedID() {
        // Splits on a literal comma, which matches SEP. The selected radio-button value is used as
        // an index into this list. That works only while the list holds one ID per rendered row,
        // in row order.
        String[] ids = getDisplayFieldStringValue(TEXT_IDS).split(",");
        int selRow = ((CCActionTable) getChild(CHILD_TABLE)).
            getDisplayFieldIntValue("SelectionRadiobutton");
        // A selection index that is missing or past the end of the list throws here. Nothing is
        // caught, so the exception leaves the request handler.
        return (ids[selRow]);
    }

   /**
    * Display an info message from this page
    */
    public void displayAlertInfo(String shortDescription, String detail) {
        CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
        alert.setValue("info");
        displayAlert(alert, detail, shortDescription);
    }

   /**
    * Display an error message from this page
    */
    public void displayAlertError(String shortDescription, String detail) {
        CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
        alert.setValue("error");
        displayAlert(alert, detail, shortDescription);
    }

   /**
    *  Display an alert of any type from this page
    */
    private void displayAlert(CCAlertInline alert, String detail, String summary) {
        alert.setDetail(detail);
        alert.setSummary(summary);
    }

    // Simple class name lookup
    static Class classForName(String className) {
	Class reflectionClass = null;
        try {
            reflectionClass = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class is turned into an error that keeps the original exception as its
            // cause. The caller is not expected to catch it.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
        return reflectionClass;
    }

    // Class reflection information cache
    static Class classCCBreadCrumbsModel = null;
    static Class classCCPageTitleModel = null;
    static Class classCCActionTableModel = null;
    static Class classCCPrimaryMasthead = null;
    static Class classCCBreadCrumbs = null;
    static Class classCCPageTitle = null;
    static Class classCCStaticTextField = null;
    static Class classCCAlertInline = null;
    static Class classCCActionTable = null;
    static Class classCCHiddenField = null;
    static Class classN1spsModifyResourceGroup = null;
    static Class classDemoModifyResourceGroup = null;
    static Class classBackViewBean = null;
    static Class classResourceGroupsViewBean = null;
    static Class classN1spsModifyResource = null;
    static Class classDemoModifyResource = null;
    static Class classResourceDetailsViewBean = null;
}
