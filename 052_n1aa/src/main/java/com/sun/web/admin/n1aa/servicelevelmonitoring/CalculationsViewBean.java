/*
 * Builds the JATO page for the Calculations screen. The constructor sets its JSP and registers
 * child views, and createChild builds each child when the framework asks for it. The breadcrumb
 * child reads the nodeClicked request parameter, labels the current crumb with it, and adds links
 * back to node 0, to node 10 for nodes above 29, and to the tens parent for nodes not ending in
 * zero. appendLink writes rows into the shared breadcrumb model, so that model must exist before
 * it runs. Two handlers forward the index link to IndexViewBean and redisplay this page for the
 * plain href.
 */
package com.sun.web.admin.n1aa.servicelevelmonitoring;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.n1aa.index.IndexViewBean;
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

public class CalculationsViewBean extends ViewBeanBase {

    // Private members
    // Breadcrumb model
    private CCBreadCrumbsModel model = null;
    /**
     * Localized "tree.node" prefix, set in createChild before appendLink builds crumb labels from
     * it.
     */
    private String node = null;

    // Child names
    public static final String CHILD_BREADCRUMB = "BreadCrumb";
    public static final String CHILD_ROOT_HREF = "RootHref";
    public static final String CHILD_PARENT_HREF = "ParentHref";
    public static final String CHILD_INDEX_HREF = "IndexHref";
    public static final String CHILD_HREF = "Href";
    public static final String CHILD_TEXT = "StaticText";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String PAGE_NAME = "Calculations";

    // The default URL for this ViewBean
    public static final String DEFAULT_DISPLAY_URL = "/jsp/servicelevelmonitoring/Calculations.jsp";

    public CalculationsViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_BREADCRUMB, CCBreadCrumbs.class);
        registerChild(CHILD_HREF, CCHref.class);
        registerChild(CHILD_ROOT_HREF, CCHref.class);
        registerChild(CHILD_PARENT_HREF, CCHref.class);
        registerChild(CHILD_INDEX_HREF, CCHref.class);
        registerChild(CHILD_TEXT, CCStaticTextField.class);
        registerChild(CHILD_PAGETITLE, CCPageTitle.class);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_BREADCRUMB)) {
            HttpServletRequest req = getRequestContext().getRequest();

            CCI18N i18n = new CCI18N(req, getRequestContext().getResponse(),
                "com.sun.web.admin.n1aa.resources.Resources", "com.sun.web.admin", null);

            node = i18n.getMessage("tree.node");
            String nothing = i18n.getMessage("tree.nothing");
            String nodeClicked = req.getParameter("nodeClicked");

            // A missing parameter falls back to the localized "nothing" text, which then skips
            // every link below.
            nodeClicked = (nodeClicked != null) ? nodeClicked : nothing;

            model = new CCBreadCrumbsModel(node + " " + nodeClicked);

            // Any value other than "nothing" or "0" must be numeric, or parseInt throws
            // NumberFormatException.
            if(!(nodeClicked.equals(nothing)) && !(nodeClicked.equals("0"))) {
                appendLink(CHILD_ROOT_HREF, "0");
                int nodeClickedValue = Integer.parseInt(nodeClicked);
                // For example, 34 is above 29, so a link to node 10 follows the root link.
                if(nodeClickedValue > 29) {
                    appendLink(CHILD_HREF, "10");
                }
                if(nodeClickedValue % 10 > 0) {
                    // Rounds down to the tens node. For 34 that is 34 - 4 = 30, giving crumbs 0,
                    // 10, 30 and then the current 34. For 30 the remainder is 0, so no parent link
                    // is added.
                    int parentNode  = nodeClickedValue - (nodeClickedValue % 10);
                    appendLink(CHILD_PARENT_HREF, parentNode + "");
                }
            }
            CCBreadCrumbs breadCrumbs = new CCBreadCrumbs(this, model, name);
            return breadCrumbs;
        } else if (name.equals(CHILD_PAGETITLE)) {
            CCPageTitle child = new CCPageTitle(this, new CCPageTitleModel(),
                name);
            return child;
        } else if (name.equals(CHILD_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            return child;
        } else if (name.equals(CHILD_HREF) || 
            name.equals(CHILD_ROOT_HREF) || 
            name.equals(CHILD_INDEX_HREF) || 
            name.equals(CHILD_PARENT_HREF)) {
            CCHref child = new CCHref(this, name, null);
            return child;
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

     /**
     * Utility method to append link into the breadcrumb.
      *
      * @param name name of the href child used for the link
      * @param functionCall id of the tree node the link loads
      */
    private void appendLink(String name, String functionCall) {
        // Each call adds one row, so the order of appendLink calls sets the left-to-right crumb
        // order.
        model.appendRow();
        model.setValue("commandField", name);
        model.setValue("label", node + " " + functionCall);
        model.setValue("status", "Click to see node " + functionCall);
        // Builds the href through createChild if it does not exist yet. The onClick script loads
        // the node in the navtree frame's tree and returns false, so the browser does not follow
        // the link itself.
        CCHref href = (CCHref)getChild(name);
        href.setExtraHtml("onClick=\"javascript: window.parent.frames['navtree']."
            + "TreeFrame_Tree.yokeToAndLoad(" + functionCall 
            + "); return " + "false;\"");
    }
    
    /**
     * Handles a click on the index link by forwarding to the index page.
     */
    public void handleIndexHrefRequest(RequestInvocationEvent event) throws
        ServletException, IOException {
        ViewBean nextPage = getViewBean(IndexViewBean.class);
        nextPage.forwardTo(getRequestContext());
    }

    public void handleHrefRequest(RequestInvocationEvent event) throws
        ServletException, IOException {
        // Handles the plain href by showing this page again.
        forwardTo();
    }
}
