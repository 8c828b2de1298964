/*
 * Base view bean for dialog pages: it sets a request context and display URL, registers a fixed
 * set of common children plus any that a page-title model supplies, and builds them on demand from
 * the tree node selected in the session. registerChildren, createChild and isChildSupported each
 * cover the same five fixed names, so a child added to one must be added to the others.
 * pageTitleModel must be set before registerChildren runs for the model's children to be
 * registered or created. showAlert fills the inline alert and redisplays the page.
 */
package com.sun.web.admin.scm.common;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;

/**
 * This is the super class for our ViewBean
 */

public class SCMDialogViewBean extends ViewBeanBase
    implements SCMConsoleConstant {

    public static final String CHILD_ALERT = "Alert" ;
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_MASTHEAD = "Masthead";
    public static final String CHILD_YOKING_ID = "yokingId" ;
    public static final String CHILD_TREE_PAGE = "TreePage";

    protected CCPageTitleModel pageTitleModel = null;

    public SCMDialogViewBean(String name, String defaultDU,
                             RequestContext rc) {
        super(name);
        setRequestContext(rc);
        setDefaultDisplayURL(defaultDU);
        deserializePageAttributes() ;
    }

    protected void registerChildren() {

        registerChild(CHILD_ALERT, CCAlertInline.class );
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);

        registerChild(CHILD_YOKING_ID, CCHiddenField.class);
        registerChild(CHILD_TREE_PAGE, CCHiddenField.class);
        // With a null model only the five fixed children are registered.
        if (pageTitleModel != null)
            pageTitleModel.registerChildren(this);

    }


    protected View createChild(ViewBeanBase parent, String name) {

        // Requires a Hashtable under the session attribute "scm_session"; a missing attribute
        // makes the next get throw NullPointerException.
        Hashtable aSession = (Hashtable)(getSession().getAttribute("scm_session"));

        View child = null;
        SCMTreeNode node = (SCMTreeNode)aSession.get(SELECTED_TREE_NODE);

        // handle main panel children that are common to viewbeans
        if (name.equals(CHILD_PAGE_TITLE)) {
            child = new CCPageTitle(parent, pageTitleModel, name);
        }
        else if (pageTitleModel != null && pageTitleModel.isChildSupported(name)) {
            child = pageTitleModel.createChild(parent, name);
            // A model child named CancelButton gets a client-side window.close() handler.
            if (name.equals("CancelButton")) {
                ((CCButton) child).setExtraHtml(" onClick=\"window.close()\"");
            }
        }
        else if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead (parent, name);
        }
        else if (name.equals(CHILD_ALERT)) {
            child = new CCAlertInline (parent, name, null);
        }
        else if (name.equals(CHILD_YOKING_ID)) {
            // node must be non-null here because its ID is read; the ID is stored as a string.
            child = new CCHiddenField(this, name, null);
            CCHiddenField hidden = (CCHiddenField)child;
            hidden.setValue(node.getID()+"");
        }
        else if (name.equals(CHILD_TREE_PAGE)) {

            child = new CCHiddenField(this, name, null);
            CCHiddenField hidden = (CCHiddenField)child;
            String pageName = null;
            // A null node fails instanceof, so it selects the container tree page, as does any
            // node that is not an SCMHostTree.
            if (node instanceof SCMHostTree) {
                pageName = "/containers/hosts/SCMHostTree";
            } else {
                pageName = "/containers/hosts/SCMContainerTree";
            }
            hidden.setValue(pageName);
        }
        else {
            // Unknown names yield null rather than an exception.
            child = null;
        }
        return child;
    }

    public boolean isChildSupported(String name) {
        if (name.equals(CHILD_MASTHEAD) || name.equals(CHILD_ALERT) ||
                name.equals(CHILD_PAGE_TITLE) ||
                name.equals(CHILD_TREE_PAGE) || name.equals(CHILD_YOKING_ID)) {
            return true;
        }
        else if (pageTitleModel != null && pageTitleModel.isChildSupported(name)) {
            return true;
        } else
            return false;
    }

    /**
     * Empty body: a cancel request does no server-side work.
     */
    public void handleCancelButtonRequest(RequestInvocationEvent rie)
            throws ServletException, IOException{
    }

    protected void showAlert(String summary, String detail) {
        CCAlertInline alert = (CCAlertInline)getChild("Alert");
        alert.setValue("error");
        alert.setSummary(summary);
        alert.setDetail(detail);
        // Redisplays this same page so that the alert just filled in is rendered.
        forwardTo(getRequestContext());
    }

}
