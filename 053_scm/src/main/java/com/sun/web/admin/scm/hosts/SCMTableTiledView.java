/*
 * Renders the rows of an SCMTableModel, and the model creates every child view. For tree-node
 * types (1, 3, 4, 5), each row's href gets an onclick script that reloads the second frame's tree
 * with the matching node selected. For container types, clicking the href posts back to
 * handleHrefRequest. That method loads the container for the clicked row, stores a new SCMContext
 * under "_currentContext" in the "scm_session" session table, and forwards to the container
 * property page. Both paths expect the "scm_session" hashtable to exist in the session.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.Log;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.event.TiledViewRequestInvocationEvent;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.admin.scm.containers.SCMContainerPropertyViewBean;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;

/**
 * container of table model.
 */

public class SCMTableTiledView extends RequestHandlingTiledViewBase implements
        SCMConsoleConstant {

    // Child View Names
    public static final String CHILD_ALARM = "Alarm";
    public static final String CHILD_COLUMN = "Col";
    public static final String CHILD_HREF = "Href";

    // table models
    private SCMTableModel model = null;

    SCMTreeNode tree = null;

    public SCMTableTiledView(View owner, SCMTableModel model, String name) {
        super(owner, name);

        this.model = model;

        // Depends on the model field set just above; with a null model no children are registered
        // and no primary model is set.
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

    protected View createChild(String name) {
        // Any name the model does not support is rejected with IllegalArgumentException instead of
        // returning null.
        if (model.isChildSupported(name)) {
            return (model.createChild(this, name));
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name
                    + "]");
        }
    }

    //
    // beginChildDisplay
    //
    public boolean beginChildDisplay(ChildDisplayEvent event) {

        super.endDisplay(event);

        int type = model.getType();

        // attach an onclick script to the href; the href
        // navigates the client to the selected tree node.
        if ((type == 4 || type == 5 || type == 1 || type == 3)
                && event.getChildName().indexOf(CHILD_HREF) != -1) {

            model.getRowIndex();

            // The Href value is the row's first-column text. It is matched against the children of
            // the selected tree node; if none match, the selected node's own id is used.
            long nodeId = getNodeIdByName((String) getDisplayFieldValue(CHILD_HREF));

            CCHref href = (CCHref) getChild(event.getChildName());
            // node types 1 and 4 belong to the host tree
            if (type != 4 && type != 1) {
                href.setExtraHtml("onclick=\"parent.frames[1].location.href='"
                        + "/containers/hosts/SCMContainerTree" + "?selection="
                        + nodeId + "'\"");
            } else {
                href.setExtraHtml("onclick=\"parent.frames[1].location.href='"
                        + "/containers/hosts/SCMHostTree" + "?selection=" + nodeId
                        + "'\"");
            }

        }

        // Always returns true, so every child is displayed.
        return true;
    }

    public void handleHrefRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

        int nodeType = model.getType();

        // tree node rows are handled by the onclick script
        if (nodeType == 4 || nodeType == 1
                || nodeType == 3 || nodeType == 5)
            return;

        // Only tiled events carry a row number; any other event is ignored.
        if (event instanceof TiledViewRequestInvocationEvent) {
            int rowNum = ((TiledViewRequestInvocationEvent) event)
                    .getTileNumber();

            // The row index must be set first so that the display field values and the primary
            // index refer to the clicked row.
            model.setRowIndex(rowNum);

            long index = model.getPrimaryIndex(rowNum);

            String containerName = (String) getDisplayFieldValue(CHILD_HREF);

            SCMHostContainerPaneViewBean parent = (SCMHostContainerPaneViewBean) getParent();

            try {

                // get container object
                SCMContainer container = parent.loadContainer(index);

                // cache data for further access
                Hashtable tabInfo = SCMUtil.constructTabsInfo(container);

                // If the session table is missing, the NullPointerException is caught by the
                // handler below.
                Hashtable sessionInfo = (Hashtable) getSession().getAttribute(
                        "scm_session");

                // initialize SCM Context. Setup current Context for
                // SCM session.
                sessionInfo.put("_currentContext", new SCMContext(container.getName(),
                        container, tabInfo));

                // forward to this container property page
                getViewBean(SCMContainerPropertyViewBean.class)
                        .forwardTo(getRequestContext());
            } catch (Exception ex) {
                // On any failure, this logs the index and stack trace, shows a localized alert on
                // the parent page and re-renders that page.
                Log.log(" Exception while loading container " + index);
                Log.log(SCMUtil.stackTrace2String(ex));
                parent.showAlert(new CCI18N(getRequestContext(),
                        "com.sun.web.admin.scm.common.Resources")
                        .getMessage("error.noContainer"), ex.getMessage());
                parent.forwardTo(getRequestContext());
            }
        }
    }

    private long getNodeIdByName(String name) {

        Hashtable sessionInfo = (Hashtable) getSession().getAttribute(
                "scm_session");
        // The search covers only the direct children of the "selectedTreeNode" session entry, and
        // the first name that equals exactly wins.
        SCMTreeNode root = (SCMTreeNode) sessionInfo.get("selectedTreeNode");

        Vector list = root.getChildren();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                SCMTreeNode node = (SCMTreeNode) list.get(i);

                if (node.getName().equals(name))
                    return (node.getID());
            }

        }
        // Used when the children list is null or no child name matches.
        return (root.getID());

    }

}
