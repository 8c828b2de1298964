package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;

/**
 * Page of a proxy instance listing one kind of configuration object in a table: the New button
 * opens the page's wizard, the name link opens the object's editor, and the Delete, Enable and
 * Disable buttons launch operations on the objects checked (their names are posted in the
 * ConfigElementId field).
 */
public abstract class ProxyInstanceConfigurationTableViewBean
    extends InstanceGlobalViewBean implements TableTiledViewHrefHandler {

    /**
     * These names must match the JSP tags. For the three launchers, the framework sends a click to
     * the handle<Name>Request method of the same name declared below.
     */
    public static final String CHILD_NEW_WIZARD = "NewButton";
    public static final String CHILD_DELETE_LAUNCHER_HREF = "DeleteLauncherHref";
    public static final String CHILD_ENABLE_LAUNCHER_HREF = "EnableLauncherHref";
    public static final String CHILD_DISABLE_LAUNCHER_HREF = "DisableLauncherHref";

    // No initializer: the super constructor may already have created the model.
    protected ActionTableModel _tableModel;

    protected ProxyInstanceConfigurationTableViewBean(String mainUrl,
        String notAccessibleUrl, String notRunningUrl) {
        super(mainUrl, notAccessibleUrl, notRunningUrl);
    }

    /** The editor page of the object of the given id. */
    protected abstract Class getItemEditorClass(String itemId);

    /** The caller id the editor pages use to come back here. */
    protected abstract String getCaller();

    /** Sets _tableModel. */
    protected abstract void createTableModel();

    /** The model of the wizard the New button opens. */
    protected abstract CCWizardWindowModel createNewWizardModel();

    public abstract void handleDeleteLauncherHrefRequest(
        RequestInvocationEvent event);

    public abstract void handleEnableLauncherHrefRequest(
        RequestInvocationEvent event);

    public abstract void handleDisableLauncherHrefRequest(
        RequestInvocationEvent event);

    protected Class getDelegateClass() {
        return ProxyGlobalInstanceDelegate.class;
    }

    protected String createConfirmationJavascriptForActionMenu() {
        return null;
    }

    protected void initializeProperties() {
        super.initializeProperties();
        setProperty(CONTAINS_TABLE, Boolean.TRUE);
        setProperty(USE_TILED_VIEW, Boolean.TRUE);
    }

    protected ActionTableModel getTableModel() {
        // The model is created on first use. createTableModel must assign _tableModel; if it
        // leaves it null, this returns null, which beginDisplay checks for. The dir context
        // provider is set only when the model is created.
        if (_tableModel == null) {
            createTableModel();
            if (_tableModel instanceof InstanceConfigurationTableModel) {
                ((InstanceConfigurationTableModel)_tableModel)
                    .setDirContextProvider(this);
            }
        }
        return _tableModel;
    }

    protected void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_NEW_WIZARD, CCWizardWindow.class);
        registerChild(CHILD_DELETE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_ENABLE_LAUNCHER_HREF, CCHref.class);
        registerChild(CHILD_DISABLE_LAUNCHER_HREF, CCHref.class);
        registerChild(CONFIGURATION_ELEMENT_ID, CCHiddenField.class);
    }

    protected View createChild(String name) {
        View view;
        if (name.equals(CHILD_NEW_WIZARD)) {
            view = new CCWizardWindow(this, createNewWizardModel(), name,
                                      getSection() + "." + name);
        } else if (name.equals(CHILD_DELETE_LAUNCHER_HREF)
                   || name.equals(CHILD_ENABLE_LAUNCHER_HREF)
                   || name.equals(CHILD_DISABLE_LAUNCHER_HREF)) {
            // The three launchers open their operations in a popup window.
            view = new CCHref(this, name, null);
            ((CCHref)view).setIsPopup(true);
        } else if (name.equals(CONFIGURATION_ELEMENT_ID)) {
            view = new CCHiddenField(this, name, null);
        } else {
            view = super.createChild(name);
        }
        return view;
    }

    protected RequestHandlingTiledViewBase createTiledView(String name) {
        // The page is passed both as the parent and as the handler of the tiles' href requests,
        // and the tiles share the page's table model.
        return new TableTiledView(this, this, getTableModel(), name);
    }

    /**
     * Fills the table before the children display, and shows the objects that could not be read.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Without an instance, the table is not filled and no alerts are shown.
        if (getInstance() != null && getTableModel() != null) {
            getTableModel().repopulateData();
            // Alerts are collected while the data is repopulated, so they are read only after
            // that. Two alerts A and B give the single detail "A; B".
            if (_tableModel instanceof InstanceConfigurationTableModel) {
                List alerts =
                    ((InstanceConfigurationTableModel)_tableModel).getAlerts();
                if (!alerts.isEmpty()) {
                    StringBuffer sb = new StringBuffer();
                    for (Iterator i = alerts.iterator(); i.hasNext();) {
                        sb.append(i.next());
                        if (i.hasNext()) {
                            sb.append("; ");
                        }
                    }
                    setAlertMessage("error",
                        getI18n().getMessage("general.error.summary"),
                        sb.toString());
                }
            }
        }
        // This is called last so the alert is set before the children display.
        super.beginDisplay(event);
    }

    /**
     * Opens the editor of the object whose name link was clicked; the link's value is the
     * URL-encoded object name (else the name is read from the clicked row).
     */
    public void handleEditLinkHrefRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
        View href = (View)event.getSource();
        String id = event.getRequestContext().getRequest().getParameter(
            href.getQualifiedName());
        // If decoding fails, id keeps its encoded form.
        try {
            if (id != null) {
                id = URLDecoder.decode(id, "UTF-8");
            } else {
                // the clicked tile's row of the table model
                id = (String)getTableModel().getValue("NameHidden");
            }
        } catch (UnsupportedEncodingException e) {
            ViewBeanUtils.debug(e);
        }
        // id may be null when neither the parameter nor the row gives one. Subclasses choose the
        // editor from it.
        Class editor = getItemEditorClass(id);
        if (editor == null) {
            forwardToErrorMessage(event, "general.error.initpage", null);
            return;
        }
        ViewBean target = getViewBean(editor);
        // These two attributes are set on this page's session. The else branch sets only the
        // instance and object ids on the target, so CALLER does not reach such a target.
        setPageSessionAttribute(CONFIGURATION_ELEMENT_ID, id);
        setPageSessionAttribute(CALLER, getCaller());
        if (target instanceof InstanceGlobalViewBean) {
            forwardToWithPageSessionInformation(
                (InstanceGlobalViewBean)target, event.getRequestContext());
        } else {
            target.setPageSessionAttribute(INSTANCE_ID, getInstanceID());
            target.setPageSessionAttribute(CONFIGURATION_ELEMENT_ID, id);
            target.forwardTo(event.getRequestContext());
        }
    }
}
