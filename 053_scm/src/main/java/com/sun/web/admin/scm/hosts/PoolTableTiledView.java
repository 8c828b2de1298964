/*
 * Renders the rows of a PoolTableModel, which both registers and creates this view's children. As
 * each href child is displayed, it gets an onclick that loads the host tree page in the second
 * frame, selecting the node whose name matches the pool name. The node id comes from the session's
 * "scm_session" table: the children of its "selectedTreeNode" are searched by name, falling back
 * to that node's own id.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;

public class PoolTableTiledView extends RequestHandlingTiledViewBase
    implements SCMConsoleConstant {

    private PoolTableModel model = null;
    SCMTreeNode tree = null;

    public static final String CHILD_HREF = "Href";

    /**
     * registerChildren runs before the model becomes primary; with a null model no children are
     * registered and none is set as primary.
     */
    public PoolTableTiledView(View parent, PoolTableModel model, String name) {
        super(parent, name);
        this.model = model;
        registerChildren();
        if (model != null) {
            setPrimaryModel(model);
        }
    }

    protected void registerChildren() {
        if (model != null) {
            model.registerChildren(this);
        }
    }

    /**
     * Only names the model supports can be created; any other name throws
     * IllegalArgumentException.
     */
    protected View createChild(String name) {
        if (model.isChildSupported(name)) {
            return model.createChild(this, name);
        } else {
            throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
        }
    }

    /**
     * Matches any child whose name contains "Href", so numbered href children get the onclick too.
     * Returning true lets every child display.
     */
    public boolean beginChildDisplay(ChildDisplayEvent event) {
        super.endDisplay(event);

        if (event.getChildName().indexOf(CHILD_HREF) != -1) {
            long nodeId = getNodeIdByName((String) getDisplayFieldValue(CHILD_HREF));
            CCHref href = (CCHref) getChild(event.getChildName());
            href.setExtraHtml("onclick=\"parent.frames[1].location.href='" +
                    "/containers/hosts/SCMHostTree" + "?" + "selection=" + nodeId +
                    "'\"");
        }
        return true;
    }

    /**
     * Does no server work; the onclick set in beginChildDisplay navigates the tree frame in the
     * browser.
     */
    public void handleHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
    }

    /**
     * Names are compared after trimming both sides, and the first matching child wins. With no
     * children or no match, the selected node's own id is returned, so the link reselects the
     * current node.
     */
    private long getNodeIdByName(String name) {
        Hashtable sessionData = (Hashtable)getSession().getAttribute("scm_session");
        SCMTreeNode node = (SCMTreeNode)sessionData.get("selectedTreeNode");
        Vector allContainers = node.getChildren();
        if (allContainers != null) {
            for (int i=0;i<allContainers.size(); i++) {
                SCMTreeNode container = (SCMTreeNode)allContainers.get(i);
                if (container.getName().trim().equals(name.trim())) {
                    return container.getID();
                }
            }
        }
        return node.getID();
    }
}
