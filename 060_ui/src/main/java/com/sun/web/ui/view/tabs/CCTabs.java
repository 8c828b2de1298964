/*
 * A set of tabs. Each tab is a link (the child "TabHref", its value the tab's id); following one selects that
 * tab in the model, keeps the selection in the page session and tells the parent (a
 * CCNodeEventHandlerInterface) which tab was clicked.
 */
package com.sun.web.ui.view.tabs;

import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCStateData;
import com.sun.web.ui.model.CCNavNodeInterface;
import com.sun.web.ui.model.CCTabsModelInterface;
import com.sun.web.ui.view.html.CCHref;
import java.io.IOException;
import javax.servlet.ServletException;

public class CCTabs extends RequestHandlingViewBase implements CCStateData {
    public static final String CHILD_TAB_HREF = "TabHref";

    private CCTabsModelInterface model;

    public CCTabs(View parent, CCTabsModelInterface model, String name) {
        super(parent, name);
        this.model = model;
        // Without a model no child is registered, and setCCTabsModel does not register them
        // either, so a tab set given its model later needs registerChildren called.
        if (model != null) registerChildren();
    }

    public CCTabsModelInterface getCCTabsModel() { return model; }
    public void setCCTabsModel(CCTabsModelInterface model) { this.model = model; }

    public void registerChildren() {
        registerChild(CHILD_TAB_HREF, CCHref.class);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_TAB_HREF)) return new CCHref(this, name, null);
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /**
     * Keyed by the qualified name, so two tab sets on one page keep separate selections.
     */
    private String stateKey() { return getQualifiedName() + ".selectedTab"; }

    /** Selects the tab kept in the page session, if any. */
    public void restoreStateData() {
        ViewBean vb = getParentViewBean();
        Object id = vb == null ? null : vb.getPageSessionAttribute(stateKey());
        // The kept value is always an Integer, as handleTabHrefRequest stores it.
        if (id != null && model != null) model.setSelectedNode(((Integer) id).intValue());
    }

    /** Forgets the tab kept in the page session. */
    public void resetStateData() {
        ViewBean vb = getParentViewBean();
        if (vb != null) vb.removePageSessionAttribute(stateKey());
    }

    public void handleTabHrefRequest(RequestInvocationEvent event) throws ServletException, IOException {
        int id;
        try {
            // A null or non-numeric value ends the request here, with nothing selected, kept or
            // forwarded.
            id = Integer.parseInt((String) getDisplayFieldValue(CHILD_TAB_HREF));
        } catch (NumberFormatException e) {
            CCDebug.trace1("Could not get tab ID: " + e.getMessage());
            return;
        }
        CCNavNodeInterface node = model.getNodeById(id);
        if (node != null) model.setSelectedNode(node);
        ViewBean vb = getParentViewBean();
        // The id is kept even when the model has no such node, and restoreStateData passes it on
        // later as it is.
        if (vb != null) vb.setPageSessionAttribute(stateKey(), new Integer(id));
        ContainerView parent = (ContainerView) getParent();
        // A handler parent answers the request itself; otherwise the page is shown again.
        if (parent instanceof CCNodeEventHandlerInterface) {
            ((CCNodeEventHandlerInterface) parent).nodeClicked(event, id);
        } else if (vb != null) {
            vb.forwardTo(getRequestContext());
        }
    }
}
