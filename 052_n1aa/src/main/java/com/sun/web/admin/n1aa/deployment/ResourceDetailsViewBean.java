/*
 * Shows the details of one deployment resource as a two-column name/value table, with breadcrumbs
 * leading back to the resource groups and resources pages. The constructor builds the breadcrumb,
 * page-title and action-table models before registering children, because child registration and
 * creation read those models. On each display, beginDisplay runs loadModels inside a HeartBeat.
 * loadModels reads the server group and resource ID from page session and, when a server group is
 * set, fetches the resource's properties and appends one table row per property. Navigation
 * handlers copy page-session keys onto the target view bean before forwarding, and fetch failures
 * appear in the inline alert child.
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
import com.sun.web.admin.n1aa.n1sps.SpsAbstractFunction;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.deployment.ListResourceDetails;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.ServletException;

public class ResourceDetailsViewBean extends AppViewBeanBase
{
    public static final String PAGE_NAME = "ResourceDetails";

    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/deployment/ResourceDetails.jsp";

    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_PAGETITLE = "PageTitle";

    public static final String CHILD_ALERT = "Alert";

    public static final String CHILD_TABLE = "ActionTable";
    public static final String PAGE_CHILD_BUTTON = "PageButton";

    public static final String COMMAND_CHILD_TYPE = "ResourceGroup";

    /**
     * Joined with PAGE_CHILD_BUTTON this gives "PageButton3", which matches the second
     * breadcrumb's commandField and handlePageButton3Request.
     */
    public static final int PAGE_ACTION_BACK = 3;

    /**
     * Gives "PageButton4", which handlePageButton4Request serves by re-showing this page.
     */
    public static final int PAGE_ACTION_RELOAD = 4;

    public static final String TABLE_CHILD_COL = "Col";
    public static final String TABLE_CHILD_TEXT = "Text";

    public static final String SESS_SERVER_GROUP = "serverGroup";
    public static final String SESS_RESOURCE_GROUP_ID = "resourceGroupID";

    public static final String SESS_RESOURCE_ID = "resourceID";

    private CCBreadCrumbsModel breadCrumbsModel = null;

    private CCPageTitleModel pageTitleModel = null;
    private CCActionTableModel actionTableModel = null;

    /**
     * These are evaluated once at class initialisation into the derived names below, for example
     * COL_NAME 1 yields "Text1" and "Col1". Changing these fields later does not update the
     * derived strings.
     */
    public static int COL_NAME = 1;
    public static int COL_VALUE = 2;

    public static String TABLE_FIELD_NAME = TABLE_CHILD_TEXT + COL_NAME;
    public static String TABLE_FIELD_VALUE = TABLE_CHILD_TEXT + COL_VALUE;

    public static String TABLE_COL_NAME = TABLE_CHILD_COL + COL_NAME;
    public static String TABLE_COL_VALUE = TABLE_CHILD_COL + COL_VALUE;

    /**
     * Constructor.
     */
    public ResourceDetailsViewBean() throws ModelControlException
    {
        super(PAGE_NAME);

        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        // Must run before registerChildren, which calls registerChildren on pageTitleModel and
        // actionTableModel; while they are still null that call would throw a
        // NullPointerException.
        initModels();

        registerChildren();
    }

    protected void initModels()
    {
        CCI18N i18n = new CCI18N(
            RequestManager.getRequestContext().getRequest(),
            RequestManager.getRequestContext().getResponse(),
            "com.sun.web.admin.n1aa.resources.Resources",
            "com.sun.web.admin", null);

        // Models come from the request's model manager by instance name rather than being
        // constructed here.
        breadCrumbsModel =
            (CCBreadCrumbsModel)RequestManager.getRequestContext()
            .getModelManager().getModel(CCBreadCrumbsModel.class,
                "ResourceDetailsBreadCrumb");
        breadCrumbsModel.setCurrentPageLabel("deployment.action.view");

        // The first crumb's command "ResourceGroup" is routed to handleResourceGroupRequest, and
        // the second crumb's "PageButton3" to handlePageButton3Request.
        breadCrumbsModel.appendRow();
        breadCrumbsModel.setValue("commandField", "ResourceGroup");
        breadCrumbsModel.setValue("label", "deployment.resourcegroups.title");
        breadCrumbsModel.setValue("status",
            "deployment.resourcegroups.backtotitle");

        breadCrumbsModel.appendRow();
        breadCrumbsModel.setValue("commandField", "PageButton3");
        breadCrumbsModel.setValue("label", "deployment.resources.titleshort");
        breadCrumbsModel.setValue("status",
            "deployment.resources.backtotitle");

        pageTitleModel = (CCPageTitleModel)RequestManager.getRequestContext()
            .getModelManager().getModel(CCPageTitleModel.class,
            "ResourceDetailsPageTitle");
        pageTitleModel.setDocument(
            RequestManager.getRequestContext().getServletContext(),
            "jsp/deployment/ResourceDetailsPageTitle.xml");

        actionTableModel = (CCActionTableModel)RequestManager
            .getRequestContext().getModelManager().getModel(
            CCActionTableModel.class,
            "ResourceDetailsActionTable");
        actionTableModel.setDocument(
            RequestManager.getRequestContext().getServletContext(),
            "jsp/deployment/ResourceDetailsTable.xml");

        // Column headers are set from localized messages, so they follow the request's locale.
        actionTableModel.setActionValue(TABLE_COL_NAME,
            i18n.getMessage("deployment.global.resourcename"));
        actionTableModel.setActionValue(TABLE_COL_VALUE,
            i18n.getMessage("deployment.global.value"));

        actionTableModel.setProductNameAlt("productName");
    }

    public void loadModels() throws ModelControlException
    {
        // The stored value must be an Integer; any other type makes this cast throw
        // ClassCastException.
        Integer serverGroup = (Integer)getPageSessionAttribute(SESS_SERVER_GROUP);
        String resourceID = (String)getPageSessionAttribute(SESS_RESOURCE_ID);

        // Only the server group is checked, so with it set a null resourceID is still passed
        // through to the lookup. With no server group the table is left empty and no alert is
        // shown.
        if (serverGroup != null) {
            CCI18N i18n = new CCI18N(
                RequestManager.getRequestContext().getRequest(),
                RequestManager.getRequestContext().getResponse(),
                "com.sun.web.admin.n1aa.resources.Resources",
                "com.sun.web.admin", null);

            fillResourceDetailsTable(i18n, resourceID);
        }
    }

    protected void registerChildren()
    {
        registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);

        registerChild(CHILD_PAGETITLE, CCPageTitle.class);

        registerChild(CHILD_ALERT, CCAlertInline.class);

        registerChild(CHILD_TABLE, CCActionTable.class);

        registerChild(COMMAND_CHILD_TYPE, CCHref.class);

        pageTitleModel.registerChildren(this);
        actionTableModel.registerChildren(this);
    }

    protected View createChild(String name)
    {
        // Matches by prefix, so any child name starting with "Alert" becomes an inline alert. The
        // checks run in order, so a name the page-title model supports is claimed before the table
        // model is asked.
        if (name.startsWith(CHILD_ALERT)) {
            return new CCAlertInline(this, name, null);
        } else if (name.equals(CHILD_BREADCRUMB)) {
            return new CCBreadCrumbs(this, breadCrumbsModel, name);
        } else if (name.equals(CHILD_PAGETITLE)) {
            return new CCPageTitle(this, pageTitleModel, name);
        } else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
        } else if (name.equals(CHILD_TABLE)) {
            return new CCActionTable(this, actionTableModel, name);
        } else if (actionTableModel.isChildSupported(name)) {
            return actionTableModel.createChild(this, name);
        } else if (name.equals(COMMAND_CHILD_TYPE)) {
            return new CCHref(this, name, null);
        } else {
            throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
        }
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
        super.beginDisplay(event);

        // The HeartBeat brackets the data load, and the finally block stops it even when
        // loadModels throws.
        HeartBeat h = new HeartBeat();
        try {
            h.start();
            loadModels();

        } finally {
            h.stop();
            h = null;
        }
    }

    public void handlePageButton3Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        forwardToResources(PAGE_CHILD_BUTTON+PAGE_ACTION_BACK, event);
    }

    public void handlePageButton4Request(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        // Forwards to this same view bean, so the next display runs beginDisplay again and
        // refetches the details.
        forwardTo(getRequestContext());
    }

    public void handleResourceGroupRequest(RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        forwardToResourceGroups(COMMAND_CHILD_TYPE, event);
    }

    private void forwardToResourceGroups(
        String name,
        RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        ResourceGroupsViewBean target = (ResourceGroupsViewBean)getViewBean(
            ResourceGroupsViewBean.class);

        // Carries the server group forward so the target page keeps the current context.
        target.setPageSessionAttribute(SESS_SERVER_GROUP,
            (Integer)getPageSessionAttribute(SESS_SERVER_GROUP));

        target.forwardTo(getRequestContext());
    }

    private void forwardToResources(
        String name,
        RequestInvocationEvent event)
        throws ServletException, IOException, ModelControlException
    {
        ResourcesViewBean target = (ResourcesViewBean)getViewBean(
            ResourcesViewBean.class);

        // The resources page receives both the server group and the resource group ID, so it can
        // list the same group the user came from.
        target.setPageSessionAttribute(SESS_SERVER_GROUP,
            (Integer)getPageSessionAttribute(SESS_SERVER_GROUP));
        target.setPageSessionAttribute(SESS_RESOURCE_GROUP_ID,
            (String)getPageSessionAttribute(SESS_RESOURCE_GROUP_ID));

        target.forwardTo(getRequestContext());
    }

    private void fillResourceDetailsTable(CCI18N i18n, String resourceID)
    {
        SpsAbstractFunction lrd = null;
        HashMap map = new HashMap();
        // Any non-null value for this configuration key selects the demo implementation; a missing
        // key selects the real lookup.
        String demo = DatabaseManager.getConfigurationValue(
            "none.general.demo");
        if (demo == null) {
            lrd = new ListResourceDetails();
        } else {
            lrd = new com.sun.web.admin.n1aa.demo.deployment.ListResourceDetails();
        }

        map.put(SpsIdentifier.PARAM_RESOURCEID, resourceID);

        // The base title is set before the lookup, so the table keeps a title even when the call
        // fails.
        actionTableModel.setTitle(
            i18n.getMessage("deployment.resourcedetails.title"));
        if (lrd.execute(map)) {
            Properties details = (Properties)lrd.getResult();
            // Rows follow the Properties enumeration order, which is not sorted and includes any
            // default properties.
            for (Enumeration e = details.propertyNames(); e.hasMoreElements();) {
                String propName = (String)e.nextElement();
                actionTableModel.appendRow();
                actionTableModel.setValue(
                    TABLE_FIELD_NAME, propName);
                actionTableModel.setValue(
                    TABLE_FIELD_VALUE, details.getProperty(propName));
                // A property called "name" or "resourcename" in any case appends its value to the
                // title; for example "Name"="web1" gives the localized title followed by " web1".
                // If both keys exist, whichever comes later in the enumeration wins.
                if (propName.equalsIgnoreCase("name") || propName.equalsIgnoreCase("resourcename")) {
                    actionTableModel.setTitle(
                        i18n.getMessage("deployment.resourcedetails.title") +
                            " " + details.getProperty(propName));
                }
            }
        } else {
            // On failure no rows are added, and the error text from the function goes into the
            // alert detail.
            displayAlertError("ListResourceDetails", lrd.getError());
        }
    }

    public void displayAlertInfo(String shortDescription, String detail)
    {
        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        // "info" or "error" chooses the alert's type.
        alert.setValue("info");
        displayAlert(alert, detail, shortDescription);
    }

    public void displayAlertError(String shortDescription, String detail)
    {
        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        alert.setValue("error");
        displayAlert(alert, detail, shortDescription);
    }

    /**
     * The parameter order here (detail, summary) is the reverse of the public callers'
     * (shortDescription, detail), which they swap when calling.
     */
    private void displayAlert(CCAlertInline alert, String detail, String summary)
    {
        alert.setDetail(detail);
        alert.setSummary(summary);
    }
}
