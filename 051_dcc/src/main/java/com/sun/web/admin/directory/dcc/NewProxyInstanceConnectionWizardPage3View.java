package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.Option;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.ConnectionHandler;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.Policy;
import com.sun.web.admin.directory.dcc.dpcfg.RequestFilteringPolicy;
import com.sun.web.admin.directory.dcc.dpcfg.ResourceLimitsPolicy;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.naming.directory.DirContext;

/**
 * <p>
 * The NewProxyInstanceConnectionWizardPage3View corresponds to the third JSP
 * page displayed in the create proxy instance connection wizard.
 *
 */

public class NewProxyInstanceConnectionWizardPage3View
        extends AbstractProxyWizardPage
        implements CCWizardPage,
        WizardPage,
        IViewBeanConstants {
    /**
     * Prefix for the message keys of this page; NO_POLICY is built from it and also serves as the
     * option value compared in onNextStep.
     */
    private static final String SECTION = "newproxyinstanceconnectionwizardpage3";

    // Page Objects
    public static String CHILD_RESOURCE_LIMIT_POLICY_LABEL =
            "Page3ResourceLimitPolicy"; // NOI18N
    public static String CHILD_REQUEST_FILTERING_POLICY_LABEL =
            "Page3RequestFilteringPolicy"; // NOI18N

    public static final String CHILD_RESOURCE_LIMIT_POLICY_SELECT =
            "Page3ResourceLimitPolicySelect";
    public static final String CHILD_REQUEST_FILTERING_POLICY_SELECT =
            "Page3RequestFilteringPolicySelect";

    // Static Text Strings
    public static final String NO_POLICY =
            SECTION + ".nopolicy"; //NOI18N

    // Do NOT externalize the following Strings.
    static final String TRUE = "true";
    static final String FALSE = "false";

    // Page Attributes
    private static final String PAGELET_URL = ViewBeanUtils. //NO I18N
            getJSPPath() + "/" + //NOI18N
            "NewProxyInstanceConnectionWizardPage3.jsp"; //NOI18N

    /**
     * This field is never assigned by the code of this class, so it stays null.
     */
    private CCAddRemoveModel _model = null;

    /**
     * Constructor.
     *
     * @param parent the ViewBean view parent.
     * @param model the top level model which contains the data value.
     */
    public NewProxyInstanceConnectionWizardPage3View(View parent, Model model) {
        super(parent,
                model,
                ViewBeanUtils.getPageName(NewProxyInstanceConnectionWizardPage3View.class));
        // The default model is set before registerChildren so that children created later read and
        // write the wizard's shared model.
        setDefaultModel(model);
        registerChildren();
    }

    /**
     * Returns the URL of the script that renders the HTML content of this page.
     *
     * @return the URL of this view's page content
     */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Submit the user-entered information to the server on a "Next" button
     * click.
     * <br>
     * This particular invocation submits the information for the third
     * page of the create proxy instance connection wizard.
     * <br>
     * Return a List of error messages to be displayed on condition that errors
     * occur.
     *
     * @return a List of error messages.
     */
    @Override
    public List onNextStep(CCI18N i18n, Model model) {
        // Save the data to the ConnectionHandler object.
        List errorMessages = super.onNextStep(i18n, model);
        ConnectionHandler connection = (ConnectionHandler)
                model.getValue("ActiveConnection");

        // Request Filtering Policy
        // push the value into connection handler
        try {
            String strValue = (String)
                    model.getValue(CHILD_REQUEST_FILTERING_POLICY_SELECT);
            // A value matching the NO_POLICY key clears the policy on the connection; any other
            // value, null included, is passed through as the policy name.
            if ((strValue != null) &&
                    (strValue.equalsIgnoreCase(NO_POLICY))) {
                connection.setRequestFilteringPolicyName(null);
            } else {
                connection.setRequestFilteringPolicyName(
                        strValue);
            }
        } catch (PropertyException pe) {
            // A failure here is recorded but does not stop the resource limit policy from being
            // applied below, so one bad field cannot hide errors in the other.
            errorMessages.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
                    getInstanceId(),
                    i18n));
        }

        // Resource Limit Policy
        // push the value into connection handler
        try {
            String strValue = (String)
                    model.getValue(CHILD_RESOURCE_LIMIT_POLICY_SELECT);
            // Same rule as the request filtering policy: the NO_POLICY key means "no policy" and
            // is stored as null rather than as its literal text.
            if ((strValue != null) &&
                    (strValue.equalsIgnoreCase(NO_POLICY))) {
                connection.setResourceLimitingPolicyName(null);
            } else {
                connection.setResourceLimitingPolicyName(
                        strValue);
            }
        } catch (PropertyException pe) {
            errorMessages.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
                    getInstanceId(),
                    i18n));
        }

        return errorMessages;
    }

    /**
     * Register the child views to the parent view.
     */
    @Override
    protected void registerChildren() {
        registerChild(CHILD_RESOURCE_LIMIT_POLICY_LABEL,
                CCLabel.class);
        // The registered type is CCRadioButton, but createChild builds a CCLabel for this name.
        registerChild(CHILD_REQUEST_FILTERING_POLICY_LABEL,
                CCRadioButton.class);
        registerChild(CHILD_RESOURCE_LIMIT_POLICY_SELECT,
                CCDropDownMenu.class);
        registerChild(CHILD_REQUEST_FILTERING_POLICY_SELECT,
                CCDropDownMenu.class);
    }

    /**
     * Create the requested child view.
     *
     * @param name the view name.
     * @return the named view.
     */
    @Override
    protected View createChild(String name) {
        View child = null;

        // Every registered name must be handled here; an unknown name raises
        // IllegalArgumentException instead of returning null.
        if ((name.equals(CHILD_RESOURCE_LIMIT_POLICY_LABEL)) ||
                (name.equals(CHILD_REQUEST_FILTERING_POLICY_LABEL))) {
            child = new CCLabel(this, name, null);
        }
        else if (name.equals(CHILD_RESOURCE_LIMIT_POLICY_SELECT)) {
            // Options are filled when the menu is created, so the policy list reflects the server
            // state at creation time.
            child= new CCDropDownMenu(this, name, null);
            ((CCDropDownMenu)child).setOptions(createResourceLimitOptions());
        } else if (name.equals(CHILD_REQUEST_FILTERING_POLICY_SELECT)) {
            child = new CCDropDownMenu(this, name, null);
            ((CCDropDownMenu)child).setOptions(createRequestFilteringOptions());
        }else {
            throw new IllegalArgumentException(
                    "NewProxyInstanceConnectionWizardPage3View : Invalid child name [" //NOI18N
                    + name + "]"); //NOI18N
        }

        return child;
    }

    @Override
    public DirContext getDirContext() {
        Model model = getDefaultModel();
        // The directory context is read from the shared model under the DIRECTORYCONTEXT key and
        // may be null if nothing stored it.
        DirContext dirContext = (DirContext)
                model.getValue("DIRECTORYCONTEXT");
        return dirContext;
    }

    /**
     * Builds the resource limit choices. NO_POLICY is always first, so the menu offers at least
     * one entry even when the server cannot be read.
     */
    protected OptionList createResourceLimitOptions() {
        // Add the NO_POLICY option for Resource Limit Policy
        List availableOptions = new ArrayList();
        Option nopolicy  = new Option(NO_POLICY, NO_POLICY);
        availableOptions.add(nopolicy);

        try {
            
            DataFacade data = DataFacade.getInstance(this);
            Set nameList = data.getPolicyNames();
            if (nameList != null) {
                Iterator iterator = nameList.iterator();
                while (iterator.hasNext()) {
                    String name = (String) iterator.next();
                    // Null names are skipped, and only policies that are ResourceLimitsPolicy
                    // instances are listed; other policy kinds share the same name set.
                    if (name != null) {
                        
                        // Retrieve all the Resource Limit Policy
                        Policy p = data.getPolicy(name);
                        if (p instanceof ResourceLimitsPolicy) {
                            Option o = new Option(p.getName(), p.getName());
                            availableOptions.add(o);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading policies is only logged, leaving whatever options were
            // collected before the failure, NO_POLICY at least.
            ViewBeanUtils.debug(e);
        }

        // The array is sized to the list, so toArray fills it without allocating another.
        Option[] list = (Option[])
            availableOptions.toArray(new Option[availableOptions.size()]);
        OptionList oList = new OptionList(list);
        return oList;
    }

    /**
     * Builds the request filtering choices in the same way, keeping only RequestFilteringPolicy
     * instances after the leading NO_POLICY entry.
     */
    protected OptionList createRequestFilteringOptions() {
        List availableOptions = new ArrayList();
        // Add NO_POLICY to the list
        Option nopolicy  = new Option(NO_POLICY, NO_POLICY);
        availableOptions.add(nopolicy);
        
        try {
            
            DataFacade data = DataFacade.getInstance(this);
            Set nameList = data.getPolicyNames();
            if (nameList != null) {
                Iterator iterator = nameList.iterator();
                while (iterator.hasNext()) {
                    String name = (String) iterator.next();
                    if (name != null) {
                        
                        // Retrieve all the RequestFiltering policies 
                        Policy p = data.getPolicy(name);
                        if (p instanceof RequestFilteringPolicy) {
                            Option o = new Option(p.getName(), p.getName());
                            availableOptions.add(o);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed so the page still renders with a partial list.
            ViewBeanUtils.debug(e);
        }

        Option[] list = (Option[])
            availableOptions.toArray(new Option[availableOptions.size()]);
        OptionList oList = new OptionList(list);
        return oList;
    }
}
