/*
 * Builds a results page whose breadcrumb trail comes from the nodeClicked request parameter and
 * whose href children drive a navigation tree in another frame. Each child name is registered with
 * its view class in the constructor, and the framework later obtains each view through
 * createChild. The breadcrumb branch must set the model and the node label before appendLink,
 * which uses both and looks up the href children to attach onClick scripts. Class objects are
 * loaded once through classForName and cached in static fields. IndexHref forwards to the index
 * page, and Href shows this page again.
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

public class ResultsViewBean extends ViewBeanBase {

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
    "Results";
    public static final String DEFAULT_DISPLAY_URL =
    "/jsp/servicelevelmonitoring/Results.jsp";
    /**
     * Both fields are filled only while the breadcrumb child is created and are read by
     * appendLink, which fails if that branch has not set them.
     */
    private CCBreadCrumbsModel model = null;
    private String node = null;

    static Class breadCrumbsClass;
    /**
     * All four href children share this class: the first registration loads CCHref and the rest
     * reuse it.
     */
    static Class hrefClass;
    static Class staticTextFieldClass;
    static Class pageTitleClass;

    static Class indexViewBeanClass;


    /**
     * The display JSP is set before children are registered, and the views themselves are made
     * later by createChild.
     */
    public ResultsViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * The assignment inside each ternary stores the class the first time, so only the first
     * instance pays for classForName.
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

        if (name.equals(CHILD_BREADCRUMB)) {
            HttpServletRequest req = getRequestContext().getRequest();
            CCI18N rb = new CCI18N(req, getRequestContext().getResponse(),
            "com.sun.web.admin.n1aa.resources.Resources",
            "com.sun.web.admin", null);

            // Default bread crumb string. 
            node = rb.getMessage("tree.node");   
            String nothing = rb.getMessage("tree.nothing");
            String nodeClicked = req.getParameter("nodeClicked");
            // A missing nodeClicked is replaced by the localized "nothing" text, which then keeps
            // the link-building block from running.
            nodeClicked = nodeClicked != null ? nodeClicked : nothing;
            model = new CCBreadCrumbsModel(node + " " + nodeClicked);

            // Only a node other than the root "0" gets links, and non-numeric text makes parseInt
            // throw NumberFormatException. For example, "47" gives links to 0, to 10 (47 > 29) and
            // to parent 40 (47 - 7), while "10" gives only the link to 0, since 10 % 10 is 0.
            if (!nodeClicked.equals(nothing) && !nodeClicked.equals("0")) {
                appendLink(CHILD_ROOT_HREF, "0");
                int id = Integer.parseInt(nodeClicked);

                if (id > 29) {
                    appendLink(CHILD_HREF, "10");
                }
                // Negative ids leave a remainder of zero or less, so they get no parent link.
                if ((id % 10) > 0) {
                    int parentId = id - (id % 10);
                    appendLink(CHILD_PARENT_HREF, "" + parentId);
                }
            }

            CCBreadCrumbs child = new CCBreadCrumbs(this, model, name);
            return child;
        }
        
        else if (name.equals(CHILD_PAGETITLE)) {
            CCPageTitle child = new CCPageTitle(this,
                                                new CCPageTitleModel(),
                                                name);
            return child;
        }
        
        else if (name.equals(CHILD_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            return child;
        }
        
        else if (name.equals(CHILD_HREF) || name.equals(CHILD_ROOT_HREF) ||
            name.equals(CHILD_INDEX_HREF) || name.equals(CHILD_PARENT_HREF)) {
            CCHref child = new CCHref(this, name, null);
            return child;
        }
        
        else {
            throw new IllegalArgumentException("Invalid child name [" +
            name + "]");
        }
    }

    /**
     * Appends a breadcrumb row that uses hrefName as its command, labels it with the node text and
     * the id, and shows a status hint. The named href then receives an onClick script that calls
     * yokeToAndLoad with the id in the navtree frame and returns false, so the browser does not
     * follow the link.
     */
    private void appendLink(String hrefName, String id) {
        model.appendRow();
        model.setValue("commandField", hrefName);
        model.setValue("label", node + " " + id);
        model.setValue("status", "Click to see node " + id);

        // The cast holds only for names registered with the CCHref class.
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
        // The index page class is loaded once and cached before the current request context is
        // forwarded to it.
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
        // Called with no argument, forwardTo redisplays this page.
        forwardTo();
    }
    
    /**
     * Turns ClassNotFoundException into a NoClassDefFoundError with the original as its cause,
     * which lets the cached lookups run inside expressions without checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
