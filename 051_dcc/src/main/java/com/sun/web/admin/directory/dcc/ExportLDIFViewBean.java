package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCStaticTextField;

/**
 * This ViewBean displays fields to export a suffix to an LDIF file and
 * launches the export in an Operation instance.
 */
public class ExportLDIFViewBean extends ImportLDIFViewBean {
    // URL
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/ExportLDIF.jsp";

    // Prefix of the message keys.
    private static final String SECTION = "exportldif";

    // CHILD
    private static final String CHILD_CHECKBOX = "CheckBox";

    /**
     * Checked and unchecked values of the replication check box, compared again in
     * launchOperation.
     */
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    // Method Section ************************************************************

    /**
     * Gets the default display URL.
     *
     * @return The viewbean's JSP URL.
     */
    @Override
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    /**
     * Registers Viewbean children.
     */
    @Override
    public void registerChildren() {
        super.registerChildren();

        registerChild(CHILD_CHECKBOX, CCCheckBox.class);
    }

    /**
     * Retrieves the instance of the specified child.
     *
     * @param name The child's name.
     * @return The instance of the specified child.
     */
    @Override
    protected View createChild(String name) {
        View  child = null;

        // Overrides the inherited page text with a message chosen by whether the replica is
        // replicated; it stays null when there is no replica.
        if (name.equals("PageText")) {
            String msg = null;
            ReplicaCacheEntry replica = getReplica();
            if (replica != null) {
                String subSection;
                if (ViewBeanUtils.isReplicated(replica)) {
                    subSection = "pagetextreplicated";
                } else {
                    subSection = "pagetext";
                }
                String[] args = {ViewBeanUtils.getHostDisplay(replica.getServer(), getI18n()), replica.getSuffix().getDN()};
                msg = getI18n().getMessage(SECTION + "." + subSection, args);
            }
            child = new CCStaticTextField(this, name, msg);
        } else if (name.equals(CHILD_CHECKBOX)) {
            boolean isReplicated = false;
            if (getReplica() != null) {
                isReplicated = ViewBeanUtils.isReplicated(getReplica());
            }
            // The box starts checked and is editable only for a replicated replica; otherwise it
            // stays unchecked and disabled.
            CCCheckBox cb = new CCCheckBox(this, name, TRUE, FALSE, isReplicated);
            cb.setDisabled(!isReplicated);
            child = cb;
        } else {
            child = super.createChild(name);
        }

        return child;
    }

    /**
     * Gets the confirmation message of the replace button to be displayed in the popup.
     *
     * @return The message to be displayed in the popup.
     */
    @Override
    protected String getConfirmationMessage() {
        // Returning null means that no confirmation popup is shown before an export.
        return null; // no confirmation message
    }

    /**
     * Gets the error message to be displayed in the popup.
     *
     * @return The message to be displayed in the popup.
     */
    @Override
    protected String getErrorMessage() {
        String errorMessage = null;

        String path = (String)getDisplayFieldValue("TextField");
        // A blank path gets its own message, distinct from an invalid one; the label error flag
        // follows whether any message was set.
        if ((path == null)
            || (path.trim().length() == 0) ) {
            errorMessage = getI18n().getMessage(SECTION + ".nopathprovided");
        } else if (!ViewBeanUtils.isValidPath(path)) {
            errorMessage = getI18n().getMessage(SECTION + ".novalidpathprovided");
        }
        ViewBeanUtils.setShowLabelError(this, "Label", (errorMessage != null));
        return errorMessage;
    }

    /**
     * This method forwards to the progress page and launches the export operation.
     *
     * @param event The RequestInvocationEvent.
     */
    @Override
    protected void launchOperation(RequestInvocationEvent event) {
        String path = (String)getDisplayFieldValue("TextField");

        // The path is expected to be non-null after getErrorMessage; a null path only logs a stack
        // trace and does not forward anywhere.
        if (path != null) {
            ProgressViewBean progressPage = (ProgressViewBean)getViewBean(ProgressViewBean.class);
            String progressModelName = "Progress Model" + HtmlUtil.getUniqueValue();
            ProgressModel progressModel = new ProgressModel();
            progressModel.setValue("Masthead Source", "general.dialog.masthead.logo");
            progressModel.setValue("Masthead Alt", SECTION + ".masthead.altText");
            progressModel.setValue("Window Title", SECTION + ".progress.window.title");
            progressModel.setValue("Page Title", SECTION + ".progress.page.title");

            ExportLDIFOperation op = new ExportLDIFOperation();
            op.setSession(getSession());
            op.setPath(path);
            op.setReplica(getReplica());
            op.setModel(progressModel);
            op.setI18n(getI18n());
            
            CCCheckBox cb = (CCCheckBox)getChild(CHILD_CHECKBOX);
            // Replication information is exported only when the check box holds its true value.
            boolean exportReplication = TRUE.equals(cb.getValue());
            op.exportReplicationInformation(exportReplication);
            
            // The operation is started before the model is put in the session, so the thread may
            // already be updating the progress model.
            op.start();
            
            progressModel.setValue("Operation", op);

            progressPage.setPageSessionAttribute("Model Name", progressModelName);
            getSession().setAttribute(progressModelName, progressModel);

            progressPage.forwardTo(event.getRequestContext());
        } else {
            ViewBeanUtils.printStackTrace();
        }
    }

    /**
     * Checks if the selected suffix may be exported, and forwards to the
     * error page if not.
     *
     * @param context The request context.
     * @return True if possible, false otherwise.
     */
    @Override
    protected boolean checkAndForwardIfNecessary(RequestContext context) {
        boolean checkOk = false;
        String msg = null;

        ReplicaCacheEntry replica = getReplica();
        DSServerCacheEntry server = null;
        String instanceName = null;
        String replicaDisplay = null;
        if (replica != null) {
            server = replica.getServer();
            instanceName = ViewBeanUtils.getHostDisplay(server, getI18n());
            replicaDisplay = ViewBeanUtils.getReplicaDisplay(replica, getI18n());
        }
        // Holds the host display for the restore message; later branches replace it with the
        // replica display.
        String[] arg = {instanceName};
     
        try {
            // The checks run in priority order and only the first matching conflict is reported.
            if (replica == null) {
                msg = getI18n().getMessage("general.suffixdoesnotexist");
            } else if (ViewBeanUtils.isRunningRestore(server, getSession())) {
                msg = getI18n().getMessage("exportldif.restorerunningerror", arg);
            } else if (ViewBeanUtils.isRunningExport(replica, getSession())) {
                arg = new String[] {replicaDisplay};
                msg = getI18n().getMessage("exportldif.exportrunningerror", arg);
            } else if (ViewBeanUtils.isRunningImport(replica, getSession())) {
                arg = new String[] {replicaDisplay};
                msg = getI18n().getMessage("exportldif.importrunningerror", arg);
            } else if (ViewBeanUtils.isBeingInitializedFromAgreement(replica)) {
                arg = new String[] {replicaDisplay};
                msg = getI18n().getMessage("exportldif.initializefromagreementrunningerror", arg);
            } else {
                checkOk = true;
            }
        } catch (Exception ex) {
            checkOk = true;
            ViewBeanUtils.debug(ex);
        }

        if (!checkOk) {
            forwardToErrorPage(context, msg);
        }

        return checkOk;
    }
}
