/*
 * Runs the policies table page of a proxy instance. The three JSP paths go to the superclass
 * constructor. A policy ID is turned into its editor class through the data facade. The table
 * model is fetched under a name kept in the page session, the delete link launches a delete
 * operation, and a wizard window model is built for adding a policy. Table filters and action-menu
 * confirmation script are both null.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.Policy;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCWizardWindowModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.naming.NamingException;

public class ProxyInstancePoliciesViewBean
    extends ProxyInstanceConfigurationTableViewBean
{
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() +
        "/ProxyInstancePolicies.jsp";
    private static final String NOT_ACCESSIBLE_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() +
        "/ProxyInstancePoliciesNotAccessible.jsp";
    private static final String NOT_RUNNING_DISPLAY_URL =
        ViewBeanUtils.getJSPPath() +
        "/ProxyInstancePoliciesNotRunning.jsp";

    public static final String POLICY_ID = "policyid";


    public ProxyInstancePoliciesViewBean()
    {
        super(DISPLAY_URL, NOT_ACCESSIBLE_DISPLAY_URL, 
              NOT_RUNNING_DISPLAY_URL);
    }


//
// Begin abstract implemetations 
//
    protected Class getItemEditorClass(String itemId) {
    // Stays null when itemId is null or when any lookup throws, since each exception is only
    // logged by debug, so callers get null instead of an exception.
    Class clazz = null;

    if (itemId != null) {
        try {
        Policy policy = this.getPolicy(itemId);
        clazz = policy.getEditorClass();
        } catch (NamingException e) {
        ViewBeanUtils.debug(e);
        } catch (VersionException e) {
        ViewBeanUtils.debug(e);
        } catch (DataFacadeException e) {
        ViewBeanUtils.debug(e);
        }                       
    }
    return clazz;
    }

    protected String getCaller() {
    return "proxyInstancePolicies";
    }

//
// Handlers
//

    public void handleDeleteLauncherHrefRequest(RequestInvocationEvent event) {
	// The operation gets this bean, its i18n object and the current proxy instance, and the two
	// middle arguments are left null.
	DeleteProxyInstancePolicyOperation op =
        new DeleteProxyInstancePolicyOperation(
            this, getI18n(), null, null, getProxyInstance());
        launchOperation(event, op);
    }

    public void handleEnableLauncherHrefRequest(RequestInvocationEvent event) {
        // intentionally does nothing
    }

    public void handleDisableLauncherHrefRequest(RequestInvocationEvent event) {
        // intentionally does nothing
    }

//
// Section properties
//

	protected Class getDelegateClass() {
	return ProxyGlobalInstanceDelegate.class;
    }

    protected void initializeProperties() {
        super.initializeProperties();
        setProperty("section", "proxyinstancepolicies");
        setProperty("help file", "proc-dps.html");
    }


    protected OptionList getTableFilters() {
        return null;
    }


    protected String createConfirmationJavascriptForActionMenu() {
    return null;
    }

    protected void createTableModel() {
    // The generated name is stored in the page session, so later requests for this page look up
    // the model under the same name instead of making a new one.
    String modelName = (String) getPageSessionAttribute("Table Model Name");
    if (modelName == null ) {
        // HtmlUtil.getUniqueValue adds a suffix so that different page sessions use different
        // model names.
        modelName = "Table Model Name" + HtmlUtil.getUniqueValue();
        setPageSessionAttribute("Table Model Name", modelName);          
    }
    ModelManager manager = 
        RequestManager.getRequestContext().getModelManager();
    // The result is cast to ActionTableModel and stored in the inherited _tableModel field, so
    // ProxyInstancePoliciesTableModel must be an ActionTableModel or this line throws
    // ClassCastException.
    _tableModel = (ActionTableModel)manager.getModel(ProxyInstancePoliciesTableModel.class, modelName);
    }


    protected CCWizardWindowModel createNewWizardModel()
    {
    // The section is used as a resource-key prefix, for example "foo" gives the title key
    // "foo.newpolicywizard.title".
    final String section = getSection();
    CCWizardWindowModel newPolicyModel = new CCWizardWindowModel();

    
    
    newPolicyModel.setValue("wizWinMsthdSrc", "general.dialog.masthead.logo");
    newPolicyModel.setValue(
        "wizWinMsthdAlt",section + ".newpolicywizard.masthead.altText");
    newPolicyModel.setValue("wizWinBaseName", 
                "com.sun.web.admin.directory.dcc.resources.Resources");
    newPolicyModel.setValue("wizWinBundleId", "bundle");
    newPolicyModel.setValue("wizWinTitle", section + ".newpolicywizard.title");
    // The window opens at 775 by 625 pixels, set as Integer objects because setValue takes
    // objects.
    newPolicyModel.setValue("wizWinHeight", new Integer(625));
    newPolicyModel.setValue("wizWinWidth", new Integer(775));

    // The wizard implementation is given by its fully qualified class name as a string.
    newPolicyModel.setValue("wizClassName", 
        "com.sun.web.admin.directory.dcc.NewProxyInstancePolicyWizardImpl");

    try {
        String instanceID = getInstanceID();
        // The instance ID is URL-encoded as UTF-8, which every Java platform must support, so the
        // catch is not expected to run; if it did, INSTANCE_ID would stay unset.
        String encodeinstanceID = URLEncoder.encode(instanceID, "UTF-8");
        newPolicyModel.setValue(AbstractBaseWizardImpl.INSTANCE_ID, 
            encodeinstanceID);
    } catch(UnsupportedEncodingException e) {
        ViewBeanUtils.debug("UTF-8 encoding is not supported.");
        ViewBeanUtils.debug(e);
    }

    // A new unique name is made on each call, so each launch of the wizard has its own name.
    final String uniqueName = "NewPolicyWizardName"+HtmlUtil.getUniqueValue();
    newPolicyModel.setValue("wizName", uniqueName);

        return newPolicyModel;
    }
    

//
// Miscellaneous
//

    /**
    * Get the <code>Policy</code> associated with the given ID.
    *
    * @param policyId  object ID
    * @throws NamingException, VersionException, DataFacadeException
    * @return a policy object or null
    */
    protected Policy getPolicy(String policyId)
        throws NamingException, VersionException, DataFacadeException
    {
    // A null ID returns null without touching the data facade.
    if (policyId == null) {
        return null;
    }
    DataFacade data = DataFacade.getInstance(this);
    return data.getPolicy(policyId);
    }
}
