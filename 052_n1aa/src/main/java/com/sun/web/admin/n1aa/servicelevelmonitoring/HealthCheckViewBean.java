/*
 * Renders a page whose breadcrumb trail is built from the request's nodeClicked parameter and
 * whose links steer a navigation tree in a sibling frame. The constructor registers each child
 * name with its view class, and the framework asks createChild for each view by name. The
 * breadcrumb branch sets the model and the localized node label before appendLink reads both, and
 * appendLink fetches the href children to attach their onClick scripts. Child classes are resolved
 * once through classForName and cached in static fields. IndexHref commands forward to the index
 * page, while Href commands redisplay this page.
 */
package com.sun.web.admin.n1aa.servicelevelmonitoring;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumbs;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class HealthCheckViewBean extends ViewBeanBase {

    public static final String CHILD_BREADCRUMB =
    "BreadCrumb";
    public static final String CHILD_ROOT_HREF =
    "RootHref";
    public static final String CHILD_PARENT_HREF =
    "ParentHref";
    public static final String CHILD_INDEX_HREF =
    "IndexHref";
    public static final String CHILD_HREF =
    "Href";
    public static final String CHILD_TEXT =
    "StaticText";
    public static final String CHILD_PAGETITLE =
    "PageTitle";
    public static final String PAGE_NAME =
    "HealthCheck";
    public static final String DEFAULT_DISPLAY_URL =
    "/jsp/servicelevelmonitoring/HealthCheck.jsp";
    /**
     * Both model and node are assigned only in the breadcrumb branch of createChild and are read
     * by appendLink, so appendLink must not run before that branch has set them.
     */
    private CCBreadCrumbsModel model = null;
    private String node = null;

    //--------------------------------------------------------------------------
    // Lazily loaded classes of the child views
    //--------------------------------------------------------------------------
    static Class breadCrumbsClass;
    /**
     * This class is shared by all four href children: the first registration loads CCHref and the
     * other three reuse the cached value.
     */
    static Class hrefClass;
    static Class staticTextFieldClass;
    static Class pageTitleClass;

    static Class indexViewBeanClass;

    /**
     * Child instances are not built here; they come later from createChild.
     */
    public HealthCheckViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * Each call passes the cached class, or else calls classForName and stores the result when the
     * static field is still null, so later instances skip the lookup.
     */
    protected void registerChildren() {

        registerChild(CHILD_BREADCRUMB, 
        breadCrumbsClass == null ? (breadCrumbsClass =
        classForName("com.sun.web.ui.view.breadcrumb.CCBreadCrumbs")) :
        breadCrumbsClass);
        registerChild(CHILD_HREF, hrefClass == null ? (hrefClass =
        classForName("com.sun.web.ui.view.html.CCHref")) :
        hrefClass);
        registerChild(CHILD_ROOT_HREF, hrefClass == null ? (hrefClass =
        classForName("com.sun.web.ui.view.html.CCHref")) :
        hrefClass);
        registerChild(CHILD_PARENT_HREF, hrefClass == null ? (hrefClass =
        classForName("com.sun.web.ui.view.html.CCHref")) :
        hrefClass);
        registerChild(CHILD_INDEX_HREF, hrefClass == null ? (hrefClass =
        classForName("com.sun.web.ui.view.html.CCHref")) :
        hrefClass);
        registerChild(CHILD_TEXT, staticTextFieldClass == null ? (staticTextFieldClass =
        classForName("com.sun.web.ui.view.html.CCStaticTextField")) :
        staticTextFieldClass);
        registerChild(CHILD_PAGETITLE, pageTitleClass == null ? (pageTitleClass =
        classForName("com.sun.web.ui.view.pagetitle.CCPageTitle")) :
        pageTitleClass);
    }


    protected View createChild(String name) {
        //-------------------------------------------------------------------
        // The CCBreadCrumbs
        //-------------------------------------------------------------------
        if (name.equals(CHILD_BREADCRUMB)) {
            HttpServletRequest req = getRequestContext().getRequest();
            CCI18N rb = new CCI18N(req, getRequestContext().getResponse(),
            "com.sun.web.admin.n1aa.resources.Resources",
            "com.sun.web.admin", null);

            // Default bread crumb string. 
            node = rb.getMessage("tree.node");   
            String nothing = rb.getMessage("tree.nothing");
            String nodeClicked = req.getParameter("nodeClicked");
            // When the request carries no nodeClicked, the localized "nothing" text stands in,
            // which also makes the link-building block below skip.
            nodeClicked = nodeClicked != null ? nodeClicked : nothing;
            model = new CCBreadCrumbsModel(node + " " + nodeClicked);

            // Links are added only for a node other than the root "0", and a non-numeric value
            // makes parseInt throw NumberFormatException. For example, "35" yields links to node
            // 0, to node 10 (35 > 29) and to parent 30 (35 - 35 % 10), while "20" yields only the
            // link to 0, since 20 is not above 29 and 20 % 10 is 0.
            if (!nodeClicked.equals(nothing) && !nodeClicked.equals("0")) {
                appendLink(CHILD_ROOT_HREF, "0");
                int id = Integer.parseInt(nodeClicked);

                if (id > 29) {
                    appendLink(CHILD_HREF, "10");
                }
                // For a negative id the remainder is zero or negative, so no parent link is added.
                if ((id % 10) > 0) {
                    int parentId = id - (id % 10);
                    appendLink(CHILD_PARENT_HREF, "" + parentId);
                }
            }

            CCBreadCrumbs child = new CCBreadCrumbs(this, model, name);
            return child;
        }
        
        //-------------------------------------------------------------------
        // The CCPageTitle
        //------------------------------------------------------------------
        else if (name.equals(CHILD_PAGETITLE)) {
            CCPageTitle child = new CCPageTitle(this,
                                                new CCPageTitleModel(),
                                                name);
            return child;
        }
        
        //-------------------------------------------------------------------
        // the CCStaticTextField
        //-------------------------------------------------------------------
        else if (name.equals(CHILD_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            return child;
        }
        
        //-------------------------------------------------------------------
        // the CCHref
        //-------------------------------------------------------------------
        else if (name.equals(CHILD_HREF) || name.equals(CHILD_ROOT_HREF) ||
            name.equals(CHILD_INDEX_HREF) || name.equals(CHILD_PARENT_HREF)) {
            CCHref child = new CCHref(this, name, null);
            return child;
        }
        
        //-------------------------------------------------------------------
        // Invalid child name
        //-------------------------------------------------------------------
        else {
            throw new IllegalArgumentException("Invalid child name [" +
            name + "]");
        }
    }

    /**
     * Adds one breadcrumb row that names the href child as its command and labels it with the node
     * text and the id. It then gives that href an onClick script that calls yokeToAndLoad with the
     * id in the frame named navtree. The script returns false, which keeps the browser from
     * following the link itself.
     */
    private void appendLink(String hrefName, String id) {
        model.appendRow();
        model.setValue("commandField", hrefName);
        model.setValue("label", node + " " + id);
        model.setValue("status", "Click to see node " + id);

        // The cast relies on every name passed in being registered with the CCHref class.
        CCHref href = (CCHref)getChild(hrefName);
        href.setExtraHtml("onClick=\"javascript:" +
        " window.parent.frames[\'navtree\'].TreeFrame_Tree.yokeToAndLoad(" +
        id + ");" + " return " + "false;\"");
    }

    /**
     * Handles IndexHref requests.
     *
     * @param event <code>RequestInvocationEvent</code>
     *
     * @throws javax.servlet.ServletException if a servlet error occurs
     * @throws java.io.IOException if an I/O error occurs
     *
     */
    public void handleIndexHrefRequest(
    RequestInvocationEvent event) throws ServletException, IOException {
        // The index page class is cached in a static field the same way as the child classes, and
        // then the current request context is forwarded to it.
        ViewBean nextPage = getViewBean(indexViewBeanClass == null ? (indexViewBeanClass =
        classForName("com.sun.web.admin.n1aa.index.IndexViewBean")) :
        indexViewBeanClass);
        nextPage.forwardTo(getRequestContext());
    }
    
    /**
     * Handles Href requests.
     *
     * @param event <code>RequestInvocationEvent</code>
     *
     * @throws javax.servlet.ServletException if a servlet error occurs
     * @throws java.io.IOException if an I/O error occurs
     *
     */
    public void handleHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        // With no argument, forwardTo displays this same page again.
        forwardTo();
    }
    
    /**
     * Wraps the checked ClassNotFoundException in a NoClassDefFoundError that keeps it as the
     * cause, so the lookups can sit inside expressions without try blocks or throws clauses.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
