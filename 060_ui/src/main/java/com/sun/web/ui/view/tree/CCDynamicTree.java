/*
 * A tree expanded on the server: following a node's turner expands or collapses it, following the node selects
 * it; either is then handed to the container (a CCTreeEventHandlerInterface), else the page is shown again. The
 * expanded nodes and the selection are kept in the session, so a tree rebuilt from fresh data keeps them. The
 * hidden field "newurl" carries the URL the selected node leads to.
 */
package com.sun.web.ui.view.tree;

import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.ui.model.CCNavNodeInterface;
import com.sun.web.ui.model.CCTreeModelInterface;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.servlet.http.HttpSession;

public class CCDynamicTree extends RequestHandlingViewBase {
    public static final String CHILD_NODE_HREF = "NodeHref";
    public static final String CHILD_TURNER_HREF = "TurnerHref";
    public static final String CHILD_NEW_URL = "newurl";

    private final CCTreeModelInterface model;

    public CCDynamicTree(View parent, String name, CCTreeModelInterface model) {
        super(parent, name);
        this.model = model;
        registerChild(CHILD_NODE_HREF, CCHref.class);
        registerChild(CHILD_TURNER_HREF, CCHref.class);
        registerChild(CHILD_NEW_URL, CCHiddenField.class);
        // Runs during construction, so the nodes take the session's expansion and selection before
        // anything reads them.
        restoreState();
    }

    public CCTreeModelInterface getModel() { return model; }

    protected View createChild(String name) {
        if (name.equals(CHILD_NODE_HREF) || name.equals(CHILD_TURNER_HREF)) return new CCHref(this, name, null);
        if (name.equals(CHILD_NEW_URL)) return new CCHiddenField(this, name, null);
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /**
     * Class name plus qualified name, so each tree on each page keeps its own state in the
     * session.
     */
    private String stateKey() { return getClass().getName() + ":" + getQualifiedName(); }

    /** { expanded node ids, selected node id } of the session. */
    private Object[] state() {
        // Stored as soon as it is created, so later changes to the returned array and set change
        // the session's state without setting the attribute again.
        HttpSession s = getSession();
        Object[] state = (Object[]) s.getAttribute(stateKey());
        if (state == null) {
            state = new Object[] { new HashSet(), null };
            s.setAttribute(stateKey(), state);
        }
        return state;
    }

    private void restoreState() {
        // Without a request context there is no session to read, so the model stays as it was
        // built.
        if (getRequestContext() == null) return;
        Object[] state = state();
        for (Iterator i = ((Set) state[0]).iterator(); i.hasNext();) {
            CCNavNodeInterface n = model.getNodeById(((Integer) i.next()).intValue());
            // Ids of nodes the model no longer has are skipped but stay in the set.
            if (n != null) n.setExpanded(true);
        }
        // The selection is restored only if that node still exists.
        if (state[1] != null && model.getNodeById(((Integer) state[1]).intValue()) != null) {
            model.setSelectedNode(((Integer) state[1]).intValue());
        }
    }

    private void expand(CCNavNodeInterface node, boolean expanded) {
        node.setExpanded(expanded);
        Set ids = (Set) state()[0];
        // Kept as Integer, the type restoreState casts back to.
        if (expanded) ids.add(new Integer(node.getId())); else ids.remove(new Integer(node.getId()));
    }

    /** Selects the node and expands the nodes above it. */
    public void yokeTo(int id) {
        CCNavNodeInterface node = model.getNodeById(id);
        // An unknown id changes neither the selection nor the session.
        if (node == null) return;
        model.setSelectedNode(id);
        state()[1] = new Integer(id);
        // Every ancestor is expanded and kept, so the node stays visible after a rebuild;
        // selecting a grandchild of a root expands its parent and that root.
        for (CCNavNodeInterface p = node.getParent(); p != null; p = p.getParent()) expand(p, true);
    }

    /** The nodes shown: the roots, and the children of expanded nodes, in order. */
    public void collectVisible(List nodes, List into) {
        // Depth first, each node before its children; a collapsed node hides its whole subtree.
        // Root A, expanded, with children B (collapsed, child C) and D gives A, B, D.
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            CCNavNodeInterface n = (CCNavNodeInterface) i.next();
            into.add(n);
            if (n.getExpanded()) collectVisible(n.getChildren(), into);
        }
    }

    public void handleTurnerHrefRequest(RequestInvocationEvent event) {
        int id = Integer.parseInt((String) getDisplayFieldValue(CHILD_TURNER_HREF));
        CCNavNodeInterface node = model.getNodeById(id);
        // Toggles the node; an unknown id still reaches the handler.
        if (node != null) expand(node, !node.getExpanded());
        if (getParent() instanceof CCTreeEventHandlerInterface) {
            ((CCTreeEventHandlerInterface) getParent()).turnerClicked(event, id, getName());
        } else {
            getParentViewBean().forwardTo(getRequestContext());
        }
    }

    public void handleNodeHrefRequest(RequestInvocationEvent event) {
        int id = Integer.parseInt((String) getDisplayFieldValue(CHILD_NODE_HREF));
        // Selected and its ancestors expanded first, so the handler sees the tree as it will be
        // shown.
        yokeTo(id);
        CCNavNodeInterface node = model.getNodeById(id);
        // The node's value is the URL the hidden field carries.
        if (node != null) setDisplayFieldValue(CHILD_NEW_URL, node.getValue());
        if (getParent() instanceof CCTreeEventHandlerInterface) {
            ((CCTreeEventHandlerInterface) getParent()).nodeClicked(event, id, getName());
        } else {
            getParentViewBean().forwardTo(getRequestContext());
        }
    }
}
