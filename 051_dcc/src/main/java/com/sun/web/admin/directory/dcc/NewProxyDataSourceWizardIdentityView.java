/*
 * Each field of this page maps to one getter and one setter of the data source that the general
 * step stored under ACTIVE_DATA_SOURCE. onBeginDisplay fills every field except the password.
 * onNextStep walks a fixed array of child names and uses each index to pick a setter in a switch.
 * onNextStep uses the data source without a null check, so the general step must already have
 * stored one.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.web.admin.directory.dcc.dpcfg.LdapDataSource;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCPassword;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.List;

/**
 * Identity step of the new proxy data source wizard: the LDAP server of the data source (host,
 * port, secure port and SSL policy), whether it is read-only, and the bind DN and password the
 * proxy uses on it. The values are set on the model's ACTIVE_DATA_SOURCE.
 */
public class NewProxyDataSourceWizardIdentityView
    extends AbstractProxyWizardPage
    implements CCWizardPage, IViewBeanConstants
{
    private static final String PAGELET_URL = ViewBeanUtils.getJSPPath() +
        "/NewProxyDataSourceWizardIdentityView.jsp";

    public static final String CHILD_HOST_TEXTFIELD = "HostNameTextField";
    public static final String CHILD_PORT_TEXTFIELD = "PortTextField";
    public static final String CHILD_SECURE_PORT_TEXTFIELD = "SecurePortTextField";
    public static final String CHILD_SSL_POLICY_DROPDOWN = "SslPolicyDropDown";
    public static final String CHILD_READ_ONLY_CHECKBOX = "ReadOnlyCheckBox";
    public static final String CHILD_BIND_DN_TEXTFIELD = "BindDNTextField";
    public static final String CHILD_BIND_PASSWORD = "BindPassword";

    /**
     * This is the order of the drop-down options; the first, NEVER, is the preselected value.
     */
    private static final LdapDataSource.SSLPolicy[] SSL_POLICIES = {
        LdapDataSource.SSLPolicy.NEVER, LdapDataSource.SSLPolicy.CLIENT,
        LdapDataSource.SSLPolicy.ALWAYS };

    public NewProxyDataSourceWizardIdentityView(View parent, Model model)
    {
        super(parent, model,
            ViewBeanUtils.getPageName(NewProxyDataSourceWizardIdentityView.class));
        setDefaultModel(model);
        registerChildren();
    }

    public String getPageletUrl() {
        return PAGELET_URL;
    }

    protected void registerChildren()
    {
        super.registerChildren();
        registerChild(CHILD_HOST_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_PORT_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_SECURE_PORT_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_SSL_POLICY_DROPDOWN, CCDropDownMenu.class);
        registerChild(CHILD_READ_ONLY_CHECKBOX, CCCheckBox.class);
        registerChild(CHILD_BIND_DN_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_BIND_PASSWORD, CCPassword.class);
    }

    protected View createChild(String name)
    {
        View child;
        if (name.equals(CHILD_SSL_POLICY_DROPDOWN)) {
            // Labels are resource keys from getUiLabelKey and values are the policies' toString
            // forms, which is the form SSLPolicy.fromString reads back in onNextStep.
            String[] labels = new String[SSL_POLICIES.length];
            String[] values = new String[SSL_POLICIES.length];
            for (int i = 0; i < SSL_POLICIES.length; i++) {
                labels[i] = SSL_POLICIES[i].getUiLabelKey();
                values[i] = SSL_POLICIES[i].toString();
            }
            CCDropDownMenu menu = new CCDropDownMenu(this, name, values[0]);
            menu.setOptions(new OptionList(labels, values));
            child = menu;
        } else if (name.equals(CHILD_READ_ONLY_CHECKBOX)) {
            // Starts unchecked, so a data source is writable unless the box is checked.
            child = new CCCheckBox(this, name, "true", "false", false);
        } else if (name.equals(CHILD_BIND_PASSWORD)) {
            child = new CCPassword(this, name, null);
        } else if (name.endsWith("TextField")) {
            child = new CCTextField(this, name, null);
        } else {
            child = super.createChild(name);
        }
        return child;
    }

    public void onBeginDisplay(Model model)
    {
        super.onBeginDisplay(model);
        LdapDataSource ds = (LdapDataSource)
            model.getValue(NewProxyDataSourceWizard.ACTIVE_DATA_SOURCE);
        if (ds != null) {
            setDisplayFieldValue(CHILD_HOST_TEXTFIELD, ds.getHostName());
            setDisplayFieldValue(CHILD_PORT_TEXTFIELD, ds.getPort());
            setDisplayFieldValue(CHILD_SECURE_PORT_TEXTFIELD, ds.getSecurePort());
            // A data source with no SSL policy yet keeps the drop-down's default, NEVER.
            if (ds.getSslPolicy() != null) {
                setDisplayFieldValue(CHILD_SSL_POLICY_DROPDOWN, ds.getSslPolicy().toString());
            }
            setDisplayFieldValue(CHILD_READ_ONLY_CHECKBOX, String.valueOf(ds.getReadOnly()));
            // The bind password is never copied back into its field.
            setDisplayFieldValue(CHILD_BIND_DN_TEXTFIELD, ds.getClientCredBindDN());
        }
    }

    /**
     * Each value is set on its own, so one rejected value does not stop the others; each
     * rejection adds one message.
     */
    public List onNextStep(CCI18N i18n, Model model)
    {
        List errors = super.onNextStep(i18n, model);
        LdapDataSource ds = (LdapDataSource)
            model.getValue(NewProxyDataSourceWizard.ACTIVE_DATA_SOURCE);
        // The order of this array is the order of the switch cases below; reordering one without
        // the other sends values to the wrong setters.
        String[] names = {CHILD_HOST_TEXTFIELD, CHILD_PORT_TEXTFIELD,
            CHILD_SECURE_PORT_TEXTFIELD, CHILD_SSL_POLICY_DROPDOWN, CHILD_READ_ONLY_CHECKBOX,
            CHILD_BIND_DN_TEXTFIELD, CHILD_BIND_PASSWORD};
        for (int i = 0; i < names.length; i++) {
            // Every value is read from the model by child name and cast to String, the checkbox
            // and drop-down included.
            String value = (String)model.getValue(names[i]);
            try {
                switch (i) {
                case 0: ds.setHostName(value); break;
                case 1: ds.setPort(value); break;
                case 2: ds.setSecurePort(value); break;
                // fromString turns the submitted drop-down value, for example the toString form of
                // CLIENT, back into the policy.
                case 3: ds.setSslPolicy(LdapDataSource.SSLPolicy.fromString(value)); break;
                // Any value other than "true", including null, makes the data source writable.
                case 4: ds.setReadOnly("true".equals(value)); break;
                case 5: ds.setClientCredBindDN(value); break;
                // Index 6 is the password: an empty or missing entry keeps the password already
                // set, so leaving the field blank on a revisit does not clear it.
                default:
                    if (value != null && value.length() > 0) {
                        ds.setClientCredPassword(value);
                    }
                    break;
                }
            } catch (PropertyException pe) {
                errors.add(ProxyViewBeanUtils.getErrorMessageUpdatingServer(pe,
                    getInstanceId(), i18n));
            }
        }
        return errors;
    }
}
