/*
 * onBeginDisplay copies the data source already stored under
 * NewProxyDataSourceWizard.ACTIVE_DATA_SOURCE into the three fields. onNextStep reads the
 * submitted values back from the same model by child name and applies them to that data source.
 * Failures are not thrown: each one becomes a localized message in the list returned by the
 * superclass, so the caller gets a single list for the step.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.IllegalNameException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSource;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.List;

import javax.naming.NamingException;

/**
 * General step of the new proxy data source wizard: the name, description and state of the new
 * LDAP data source. The first pass creates the data source and keeps it in the model under
 * ACTIVE_DATA_SOURCE; later passes rename it.
 */
public class NewProxyDataSourceWizardGeneralView
    extends AbstractProxyWizardPage
    implements CCWizardPage, IViewBeanConstants
{
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
        "/NewProxyDataSourceWizardGeneralView.jsp";

    public static final String CHILD_NAME_TEXTFIELD = "NameTextField";
    public static final String CHILD_DESCRIPTION_TEXTFIELD = "DescriptionTextField";
    public static final String CHILD_ENABLED_CHECKBOX = "EnabledCheckBox";

    public NewProxyDataSourceWizardGeneralView(View parent, Model model)
    {
        super(parent, model,
            ViewBeanUtils.getPageName(NewProxyDataSourceWizardGeneralView.class));
        // The wizard model is the default model, which is why onNextStep can read the fields
        // straight from it by child name, for example CHILD_NAME_TEXTFIELD.
        setDefaultModel(model);
        registerChildren();
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    protected void registerChildren()
    {
        super.registerChildren();
        registerChild(CHILD_NAME_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_DESCRIPTION_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_ENABLED_CHECKBOX, CCCheckBox.class);
    }

    protected View createChild(String name)
    {
        View child;
        if (name.equals(CHILD_NAME_TEXTFIELD) || name.equals(CHILD_DESCRIPTION_TEXTFIELD)) {
            child = new CCTextField(this, name, null);
        } else if (name.equals(CHILD_ENABLED_CHECKBOX)) {
            // The checkbox sends "true" or "false" and starts checked, so a new data source is
            // enabled unless the box is cleared or onBeginDisplay shows a stored state.
            child = new CCCheckBox(this, name, "true", "false", true);
        } else {
            // Unknown names go to the superclass, whose children were registered first in
            // registerChildren.
            child = super.createChild(name);
        }
        return child;
    }

    public void onBeginDisplay(Model model)
    {
        super.onBeginDisplay(model);
        LdapDataSource ds = (LdapDataSource)
            model.getValue(NewProxyDataSourceWizard.ACTIVE_DATA_SOURCE);
        // On the first visit there is no data source yet, so the fields keep their defaults.
        if (ds != null) {
            setDisplayFieldValue(CHILD_NAME_TEXTFIELD, ds.getName());
            setDisplayFieldValue(CHILD_DESCRIPTION_TEXTFIELD, ds.getDescription());
            // The string form matches the checkbox's "true" and "false" values.
            setDisplayFieldValue(CHILD_ENABLED_CHECKBOX, String.valueOf(ds.isEnabled()));
        }
    }

    public List onNextStep(CCI18N i18n, Model model)
    {
        List errors = super.onNextStep(i18n, model);
        // The name is read once because both the create path and the rename path use it.
        String name = (String)model.getValue(CHILD_NAME_TEXTFIELD);
        try {
            LdapDataSource ds = (LdapDataSource)
                model.getValue(NewProxyDataSourceWizard.ACTIVE_DATA_SOURCE);
            if (ds == null) {
                // A data source is created only when the model has none. Storing it in the model
                // makes later steps and later visits to this page work on the same object, so a
                // second pass renames it instead of creating another.
                ds = DataFacade.getInstance(this).createLdapDataSource(name, false);
                model.setValue(NewProxyDataSourceWizard.ACTIVE_DATA_SOURCE, ds);
            } else {
                ds.setName(name);
            }
            // Inner try: a rejected description skips the enabled flag but keeps the data source
            // and the name already set.
            try {
                ds.setDescription((String)model.getValue(CHILD_DESCRIPTION_TEXTFIELD));
                // An unchecked box or a missing value gives false.
                ds.setEnabled("true".equals(model.getValue(CHILD_ENABLED_CHECKBOX)));
            } catch (PropertyException pe) {
                errors.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
                    getInstanceId(), i18n));
            }
        } catch (IllegalNameException e) {
            // If creation itself fails here, nothing is stored in the model, so the next pass
            // tries to create the data source again.
            errors.add(i18n.getMessage(e.getMessageKey(), e.getMessageArguments()));
        } catch (DataFacadeException e) {
            // Communication failures are logged for debugging and then reported with the instance
            // id.
            ViewBeanUtils.debug(e);
            errors.add(ViewBeanUtils.getErrorMessageCommunicatingWithServer(e,
                getInstanceId(), i18n));
        } catch (NamingException e) {
            ViewBeanUtils.debug(e);
            errors.add(ViewBeanUtils.getErrorMessageCommunicatingWithServer(e,
                getInstanceId(), i18n));
        } catch (VersionException ve) {
            ViewBeanUtils.debug(ve);
            errors.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(ve,
                getInstanceId(), i18n));
        }
        return errors;
    }
}
