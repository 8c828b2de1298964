/*
 * Runs the first wizard page, which collects a name, a description and an enabled checkbox. On
 * Next, onNextStep creates the connection handler through DataFacade, or renames the one made on
 * an earlier visit, then applies the description and the enabled flag. The handler is stored in
 * the model under ACTIVE_CONNECTION for the summary page and finishStep. Each failure becomes a
 * localized message in the returned list instead of an exception.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.ConnectionHandler;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.List;

import javax.naming.NamingException;

public class NewProxyInstanceConnectionWizardPage1View extends AbstractProxyWizardPage implements CCWizardPage,
        WizardPage, IViewBeanConstants {
    /**
     * Names of the caption and input children. The public ones are also the model keys that
     * onNextStep reads.
     */
    private static final String CHILD_NAME_LABEL = "Page1NameLabel";

    private static final String CHILD_DESCRIPTION_LABEL = "Page1DescriptionLabel";

    public static final String CHILD_NAME_TEXTFIELD = "Page1NameTextfield";

    public static final String CHILD_DESCRIPTION_TEXTFIELD = "Page1DescriptionTextfield";

    public static final String CHILD_ENABLED_LABEL = "EvaluationOrderEnabledLabel";

    public static final String CHILD_ENABLED_CHECKBOX = "EvaluationOrderEnabledCheckbox";

    static final String TRUE = "true";

    static final String FALSE = "false";

    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() + "/NewProxyInstanceConnectionWizardPage1.jsp";

    private static final String SECTION = "newproxyinstanceconnectionwizardpage1";

    /**
     * The model and the page name go to AbstractProxyWizardPage as well as being set as the
     * default model.
     */
    public NewProxyInstanceConnectionWizardPage1View(View parent, Model model) {
        super(parent, model, ViewBeanUtils.getPageName(NewProxyInstanceConnectionWizardPage1View.class));
        setDefaultModel(model);
        registerChildren();
    }

    /**
     * Returns the pagelet URL.
     * 
     * @return java.lang.String the pagelet URL.
     */
    public String getPageletUrl() {
        return PAGELET_URL;
    }

    /**
     * Called when user clicks Next button in page1.
     * Applies the user entries to the connection handler.
     * 
     */

    @Override
    public List onNextStep(CCI18N i18n, Model model) {
        // Starts from the superclass's error list, so messages from both levels are returned
        // together.
        List errorMessages = super.onNextStep(i18n, model);
        String name = (String) model.getValue(CHILD_NAME_TEXTFIELD);
        String description = (String) model.getValue(CHILD_DESCRIPTION_TEXTFIELD);

        try {
            // reuse the connection handler created on an earlier visit
            ConnectionHandler connection = (ConnectionHandler) getNewObject();
            if (connection == null) {
                DataFacade data = DataFacade.getInstance(this);
                connection = data.createConnectionHandler(name, false);
                setNewObject(connection);
            } else {
                // On a revisit, the stored handler is renamed instead of a second one being
                // created.
                connection.setName(name);
            }
            // Each property is set in its own try, so a failure on the description still lets the
            // enabled flag be applied.
            try {
                connection.setDescription(description);
            } catch (PropertyException pe) {
                errorMessages.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe, getInstanceId(), i18n));
            }
            try {
                String strValue = (String) model.getValue(CHILD_ENABLED_CHECKBOX);
                // Only "true", in any case, enables the handler. A null or any other value
                // disables it.
                if (strValue != null && strValue.equalsIgnoreCase(TRUE)) {
                    connection.setEnabled(true);
                } else {
                    connection.setEnabled(false);
                }
            } catch (PropertyException pe) {
                errorMessages.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe, getInstanceId(), i18n));
            }

            // Reached unless a facade, naming, name or version exception skipped it. It is stored
            // even when a property error was added above.
            model.setValue(NewProxyInstanceConnectionWizardImpl.ACTIVE_CONNECTION, connection);
        } catch (DataFacadeException e) {
            // This exception is logged and its message is returned so the wizard does not advance.
            ViewBeanUtils.debug(e);
            errorMessages.add(ViewBeanUtils
                    .getErrorMessageCommunicatingWithServer(e, getInstanceId(), i18n));
        } catch (IllegalNameException e) {
            // The exception carries its own message key and arguments, which are localized with
            // the page's i18n.
            String key = e.getMessageKey();
            Object[] args = e.getMessageArguments();
            errorMessages.add(i18n.getMessage(key, args));
        } catch (NamingException e) {
            errorMessages.add(ViewBeanUtils
                    .getErrorMessageCommunicatingWithServer(e, getInstanceId(), i18n));
        } catch (VersionException ve) {
            errorMessages.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(ve, getInstanceId(), i18n));
        }
        // The caller receives every collected message. An empty list means no step reported a
        // problem.
        return errorMessages;
    }

    /**
     * Register view bean children.
     */
    @Override
    protected void registerChildren() {
        registerChild(CHILD_NAME_LABEL, CCLabel.class);
        registerChild(CHILD_DESCRIPTION_LABEL, CCLabel.class);
        registerChild(CHILD_NAME_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_DESCRIPTION_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_ENABLED_LABEL, CCLabel.class);
        registerChild(CHILD_ENABLED_CHECKBOX, CCCheckBox.class);
    }

    /**
     * Create view bean children.
     * 
     * @param name
     *            the name of the child.
     */
    @Override
    protected View createChild(String name) {
        View child;
        if (name.equals(CHILD_ENABLED_CHECKBOX)) {
            // The checkbox posts TRUE when checked and FALSE otherwise, matching the test in
            // onNextStep. Every other child is created by the superclass.
            child = new CCCheckBox(this, name, TRUE, FALSE, true);
        } else {
            child = super.createChild(name);
        }
        return child;
    }
}
