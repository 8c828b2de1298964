/*
 * Page that lists a proxy instance's connection handlers and starts operations on them. The table
 * model is fetched from JATO's ModelManager under a name kept in the page session, so later
 * requests of the same page reuse the same model. The Delete, Enable and Disable launchers each
 * hand a new operation object, built for this page and its proxy instance, to launchOperation. The
 * New button opens a wizard window whose model names NewProxyInstanceConnectionWizardImpl and
 * carries the URL-encoded instance ID.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCWizardWindowModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Page listing the connection handlers of a proxy instance; each opens in
 * ProxyInstanceEditConnectionViewBean.
 */
public class ProxyInstanceConnectionsViewBean
    extends ProxyInstanceConfigurationTableViewBean {

    /**
     * The three JSPs are passed to the superclass, which decides when each one is shown.
     */
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/ProxyInstanceConnections.jsp";
    private static final String NOT_ACCESSIBLE_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/ProxyInstanceConnectionsNotAccessible.jsp";
    private static final String NOT_RUNNING_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/ProxyInstanceConnectionsNotRunning.jsp";

    public ProxyInstanceConnectionsViewBean() {
        super(DISPLAY_URL, NOT_ACCESSIBLE_DISPLAY_URL, NOT_RUNNING_DISPLAY_URL);
    }

    /**
     * The name is ignored: every handler row opens the same editor page.
     */
    protected Class getItemEditorClass(String name) {
        return ProxyInstanceEditConnectionViewBean.class;
    }

    /**
     * Fixed caller key that identifies this page.
     */
    protected String getCaller() {
        return "proxyInstanceConnections";
    }

    public void handleDeleteLauncherHrefRequest(RequestInvocationEvent event) {
        // The null arguments are passed to the operation constructor as they stand.
        launchOperation(event, new DeleteProxyInstanceConnectionOperation(
            this, getI18n(), null, getProxyInstance()));
    }

    public void handleEnableLauncherHrefRequest(RequestInvocationEvent event) {
        launchOperation(event, new EnableProxyInstanceConnectionOperation(
            this, getI18n(), null, null, getProxyInstance()));
    }

    public void handleDisableLauncherHrefRequest(RequestInvocationEvent event) {
        launchOperation(event, new DisableProxyInstanceConnectionOperation(
            this, getI18n(), null, null, getProxyInstance()));
    }

    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("section", "proxyinstanceconnections");
        setProperty("help file", "proc-dps.html");
    }

    protected void createTableModel() {
        String modelName = (String)getPageSessionAttribute(TABLE_MODEL_NAME);
        // The first request stores a model name with a unique suffix; later requests read it back
        // and get the same model from the manager.
        if (modelName == null) {
            modelName = TABLE_MODEL_NAME + HtmlUtil.getUniqueValue();
            setPageSessionAttribute(TABLE_MODEL_NAME, modelName);
        }
        ModelManager manager = RequestManager.getRequestContext().getModelManager();
        _tableModel = (ActionTableModel)manager.getModel(
            ProxyInstanceConnectionsTableModel.class, modelName);
    }

    /**
     * Sets up the pop-up window for the new-connection wizard: its masthead, resource bundle,
     * title, size in pixels and wizard class.
     */
    protected CCWizardWindowModel createNewWizardModel() {
        CCWizardWindowModel model = new CCWizardWindowModel();
        model.setValue("wizWinMsthdSrc", "general.dialog.masthead.logo");
        model.setValue("wizWinMsthdAlt", "masthead.altText");
        model.setValue("wizWinBaseName",
                       "com.sun.web.admin.directory.dcc.resources.Resources");
        model.setValue("wizWinBundleId", "bundle");
        model.setValue("wizWinTitle", "newproxyinstanceconnectionwizard.title");
        model.setValue("wizWinHeight", new Integer(625));
        model.setValue("wizWinWidth", new Integer(775));
        model.setValue("wizClassName", NewProxyInstanceConnectionWizardImpl.class.getName());
        // Each call gives the wizard a new unique name.
        model.setValue("wizName", "NewConnectionWizardName" + HtmlUtil.getUniqueValue());
        try {
            // The instance ID is URL-encoded with UTF-8, which every Java platform supports, so
            // the catch only satisfies the checked exception.
            model.setValue(AbstractBaseWizardImpl.INSTANCE_ID,
                           URLEncoder.encode(getInstanceID(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            ViewBeanUtils.debug(e);
        }
        return model;
    }
}
