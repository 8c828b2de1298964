/*
 * Backs the dialog that creates a folder beneath the tree node held as "selectedTreeNode" in the
 * "scm_session" session table. On OK the name is checked, and a host-tree or container-tree folder
 * node is built to match the selected node's type. The SCM service then saves it; any failure
 * shows an inline alert and stops. Success puts the folder name into the hidden child and
 * redisplays the page. The three-argument constructor lets a subclass reuse this flow with its own
 * page name and JSP.
 */
package com.sun.web.admin.scm.hosts;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMDialogViewBean;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;

/////////////////////////////////////////////////////////////////////////////
/**
 * Title:        SCM<p>
 * Description:  Page to create a new server folder <p>
 */

public class SCMNewFolderViewBean
extends SCMDialogViewBean
implements SCMConsoleConstant {
    public static final String PAGE_NAME = "SCMNewFolder";

    public static final String DEFAULT_DISPLAY_URL
        = "/jsp/hosts/SCMNewFolder.jsp";

    /** alert child */
    public static final String CHILD_ALERT = "Alert";

    /** hidden filed child */
    public static final String CHILD_HIDDEN = "folderValue";

    /** Name label child */
    public static final String CHILD_NAMELABEL = "nameLabel";

    /** Name text field child */
    public static final String CHILD_NAME = "name";

    /**
     * Holds the folder node most recently built by the OK handler; it is assigned before saving,
     * so it stays set even when the save fails.
     */
    protected SCMTreeNode folder = null;

    public SCMNewFolderViewBean(RequestContext context) {
        this(context, PAGE_NAME, DEFAULT_DISPLAY_URL);
    }

    public SCMNewFolderViewBean(RequestContext context,
        String pageName, String displayURL)
    {
        super(pageName, displayURL, context);

        // Dialog title bar from the shared dialog XML; it must exist before registerChildren,
        // which registers its children.
        pageTitleModel = new CCPageTitleModel(
            RequestManager.getRequestContext().getServletContext(),
            "/jsp/hosts/DialogPageTitle.xml");

        pageTitleModel.setValue("OKButton", "standard.ok");
        pageTitleModel.setValue("CancelButton", "standard.cancel");

        registerChildren();
    }

    /**
     * Registers UI children.
     */
    protected void registerChildren() {
        super.registerChildren();

        registerChild(CHILD_HIDDEN, CCHiddenField.class);
        registerChild(CHILD_NAMELABEL, CCLabel.class);

        registerChild(CHILD_NAME, CCTextField.class);

        pageTitleModel.registerChildren(this);
    }

    /**
     * Factory method for creating Child View object
     *
     * @param name Child name
     * @return View*
     */
    protected View createChild(String name) {
        if (super.isChildSupported(name)) {
            return super.createChild(this, name);
        }

        // Only these three exact names are built here; any other name the superclass does not
        // support throws.
        if (name.equals(CHILD_NAMELABEL)) {
            return new CCLabel(this, name, null);
        } else if (name.equals(CHILD_NAME)) {
            return new CCTextField(this, name, null);
        } else if (name.equals(CHILD_HIDDEN)) {
            return new CCHiddenField(this, name, null);
        }

        throw new IllegalArgumentException(
            "Invalid child name [" + name + "]");
    }

    /**
     * Handler method for OK button request.
     *
     * @param event RequestInvocationEvent
     */
    public void handleOKButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
        SCMService serviceHandle =
            SCMHandle.getInstance().getSMCServiceHandle(this.getRequestContext(),
            this.getSession().getId());

        String folderName =
            (String)getDisplayFieldValue(CHILD_NAME);

        // Checks run in order and stop at the first failure: blank, longer than 32 characters,
        // then the reserved name. Length counts the untrimmed text, so "  ab  " counts as 6
        // characters and is saved with its spaces.
        if (folderName == null || folderName.trim().equals("")) {
            showAlert("error.folderName", "");
            return;
        }

        if (folderName.length() > 32) {
            showAlert("error.folderName.toolong", "");
            return;
        }

        // The match is exact and case-sensitive; the move dialog likewise leaves a folder named
        // "Default" out of its targets.
        if (folderName.equals("Default")) {
            showAlert("folerName.reserved", "");
            return;
        }

        SCMTreeNode selectedNode =
            (SCMTreeNode)((Hashtable)this.getSession().getAttribute("scm_session"))
                .get("selectedTreeNode");

        // The new node takes the selected node's tree type and is built with ID 0, the selected
        // node and the typed name, then flagged as a folder before saving.
        if (selectedNode instanceof SCMHostTree) {
            folder = new SCMHostTree(0L, (SCMHostTree)selectedNode, folderName);
        } else {
            folder = new SCMContainerTree(0L, (SCMContainerTree)selectedNode, folderName);
        }

        folder.setIsFolder(true);

        try {
            serviceHandle.saveTreeNode(folder);
        } catch (Exception e) {
            // Save errors pass their message to the alert, and the hidden field keeps no value.
            showAlert("error.saveFolder", e.getMessage());
            return;
        }

        // Set only after a successful save.
        CCHiddenField hf = (CCHiddenField)getChild(CHILD_HIDDEN);
        hf.setValue(folderName);

        this.forwardTo(this.getRequestContext());
    }

    /**
     * Handler method for Cancel button request.
     *
     * @param event RequestInvocationEvent
     */
    public void handleCancelButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
    }

    /********  UTILS  ***************/

}
