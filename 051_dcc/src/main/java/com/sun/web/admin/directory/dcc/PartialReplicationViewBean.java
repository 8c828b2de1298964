/*
 * Shows the partial replication rules table for a directory server instance, using one of three
 * JSPs for the running, not-running and not-accessible states. The table model is created lazily
 * through the ModelManager under a name stored in the page session, so later requests in that page
 * session get the same model, and the model receives the current server instance. The new and edit
 * hrefs open popups by forwarding to NewAttributeSetViewBean or EditAttributeSetViewBean after
 * copying the instance ID, plus the selected rule ID for editing, into the target's page session.
 * Which children are registered depends on whether a server instance is present.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Main page for partial replication configuration. Contains a table listing
 * all the existing rules.
 *
 */
public class PartialReplicationViewBean extends DSInstanceGlobalViewBean {
    private static final String DISPLAY_URL =
            ViewBeanUtils.getJSPPath() + "/PartialReplication.jsp";

    /** The URL of the JSP page, for the server not running state. */
   private static final String DISPLAY_URL_NOT_RUNNING =
           ViewBeanUtils.getJSPPath() + "/PartialReplicationNotRunning.jsp";

   /** The URL of the JSP page, for the server LDAP not accessible state. */
   private static final String DISPLAY_URL_NOT_ACCESSIBLE =
           ViewBeanUtils.getJSPPath() +
           "/PartialReplicationNotAccessible.jsp";

    private static final String CHILD_ALERT = "Alert";

    /**
     * Package-visible; it is the same "RuleIDHidden" name that the table model fills with each
     * row's encoded rule ID.
     */
    static final String CHILD_RULE_ID_HIDDEN = "RuleIDHidden";
    private static final String CHILD_CONFIRM_DELETE_RULE_HIDDEN =
            "ConfirmationDeleteRuleHidden";
    
    private static final String CHILD_NEW_RULE_LAUNCHER_HREF =
            "NewRuleLauncherHref";
    private static final String CHILD_EDIT_RULE_LAUNCHER_HREF =
            "EditRuleLauncherHref";

    private PartialReplicationTableModel _tableModel;
    /**
     * When non-null, beginDisplay shows this text in an error alert instead of clearing the alert.
     */
    private String _errorMessage;    

    /**
     * The class constructor.
     */
    public PartialReplicationViewBean() {
        super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE,
                DISPLAY_URL_NOT_RUNNING);
    }

    /**
     * Update the content for a refresh request.
     */
    protected void updateContentsForRefresh() {
        ((PartialReplicationTableModel)getTableModel()).
                setInstance(getDirectoryServerInstance());
        // Table state is restored before selection is cleared, so the refreshed table keeps its
        // layout but has no rows selected.
        restoreTableState();
        unselectTable(getTableModel());
    }
    
    public void handleNewRuleLauncherHrefRequest(RequestInvocationEvent event) {
        // The instance ID is stored before registerChildren so the target page's child setup can
        // read it.
        NewAttributeSetViewBean view = (NewAttributeSetViewBean)
                getViewBean(NewAttributeSetViewBean.class);
        view.setPageSessionAttribute("instance id", getInstanceID());
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }
    
    public void handleEditRuleLauncherHrefRequest(
            RequestInvocationEvent event) {
        EditAttributeSetViewBean view = (EditAttributeSetViewBean)
                getViewBean(EditAttributeSetViewBean.class);
        // The rule to edit comes from the "SelectedRuleID" request parameter.
        view.setPageSessionAttribute("rule id",
                ViewBeanUtils.getParameter("SelectedRuleID",
                    event.getRequestContext()));
        view.setPageSessionAttribute("instance id", getInstanceID());
        view.registerChildren();
        view.forwardTo(event.getRequestContext());
    }

    public void handleTableButton1Request(RequestInvocationEvent event)
            throws ServletException, IOException {
        // Each table button only redisplays this page with the current request context.
        forwardTo(getRequestContext());
    }

    public void handleTableButton2Request(RequestInvocationEvent event)
            throws ServletException, IOException {
        forwardTo(getRequestContext());
    }

    public void handleTableButton3Request(RequestInvocationEvent event)
            throws ServletException, IOException {
        forwardTo(getRequestContext());
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // The alert is touched only when an instance exists, because the Alert child is registered
        // only in that case.
        if (getDirectoryServerInstance() != null) {
            if (_errorMessage == null) {
                resetAlertMessage();
            } else {
                setAlertMessage("error",
                        getI18n().getMessage("general.error.summary"),
                        _errorMessage);
            }
        }
        super.beginDisplay(event);
    }

    protected View createChild(String name) {
        View child;
        if (name.equals(CHILD_CONFIRM_DELETE_RULE_HIDDEN)) {
            // The hidden field carries the localized delete confirmation text as its value.
            child = new CCHiddenField(this, name, getConfirmationDeleteRuleMessage());
        } else if (name.equals(CHILD_NEW_RULE_LAUNCHER_HREF) ||
                name.equals(CHILD_EDIT_RULE_LAUNCHER_HREF)) {
            // Both launcher hrefs are marked as popups, so selecting them opens their target in a
            // separate window.
            child = new CCHref(this, name, null);
            ((CCHref)child).setIsPopup(true);
        } else {
            // Every other name is built by the base class.
            child = super.createChild(name);
        }
        return child;
    }

    protected void initializeProperties() {
        // The base properties are set first; this page then adds its section name and table flags.
        super.initializeProperties();

        // Initialize the title
        setProperty("section", "partialreplication");

        // Set the propery to indicate that this page contains a table
        setProperty("Use Table", Boolean.TRUE);

        // Set the property to use a tiled view
        setProperty("Use tiled view", Boolean.TRUE);
    }

    public void registerChildren() {
        super.registerChildren();
        // With no instance, only the two launcher hrefs are registered, and the confirmation field
        // and alert are left out.
        if (getDirectoryServerInstance() != null) {
            registerChild(CHILD_CONFIRM_DELETE_RULE_HIDDEN,
                    CCHiddenField.class);

            registerChild(CHILD_NEW_RULE_LAUNCHER_HREF, CCHref.class);
            registerChild(CHILD_EDIT_RULE_LAUNCHER_HREF, CCHref.class);

            registerChild(CHILD_ALERT, CCAlertInline.class);
        } else {
            registerChild(CHILD_NEW_RULE_LAUNCHER_HREF, CCHref.class);
            registerChild(CHILD_EDIT_RULE_LAUNCHER_HREF, CCHref.class);
        }
    }

    /**
     * Returns a reference to the table model.
     *
     * @return the assoicated table model
     */
    protected ActionTableModel getTableModel() {
        // Created on first use, so every caller in the request shares one model.
        if (_tableModel == null) {
            createTableModel();
        }
        return _tableModel;
    }

    /**
     * Creates the table model.
     */
    private void createTableModel()  {
        // Get the model name from the page session, creating a unique one
        // if none is stored yet
        String modelName =
                (String) getPageSessionAttribute("Table Model Name");
        // A unique name is stored the first time, so later requests in the same page session ask
        // the ModelManager for the same model.
        if (modelName == null) {
            modelName = "Table Model Name" + HtmlUtil.getUniqueValue();
            setPageSessionAttribute("Table Model Name", modelName);
        }

        ModelManager manager =
                RequestManager.getRequestContext().getModelManager();
        _tableModel = (PartialReplicationTableModel)manager.getModel(
                PartialReplicationTableModel.class, modelName);
        // The current instance is passed in each time the model is looked up.
        _tableModel.setInstance(getDirectoryServerInstance());
    }

    /**
     * Returns the delete rules confirmation message.
     *
     */
    private String getConfirmationDeleteRuleMessage() {
        // Message text comes from the "partialreplication.confirmdelete" i18n key.
        return getI18n().getMessage("partialreplication.confirmdelete");
    }
}
