/*
 * Builds and handles a wizard page that collects Kerberos settings for a host profile held in an
 * ICHostModel. The constructor registers each child name with its view class. createChild later
 * builds each child on demand, seeding the realm, admin server and KDC text fields and the
 * security radio group from the model's sysidcfg keys. When Finish is submitted,
 * handleFinishRequest reads the posted values and writes the security policy back in upper case.
 * It then removes or stores the three Kerberos keys and forwards to CloseWizardViewBean. Both
 * methods reach the model through getHostModel, so the page and the handler share the same named
 * model.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.RadioButtonGroup;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.web.admin.changemgr.model.ICHostModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.wizard.CCWizardPanelMasthead;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * The child names declared below are the keys that registerChildren and createChild both match on,
 * so a name added to one must be added to the other.
 */
public class KerberosInformationViewBean
    extends ViewBeanBase
{
    private static final String SCCS_ID =
	"@(#)KerberosInformationViewBean.java\t1.5\t02/09/25 SMI";

    //Variables
    public static final String PAGE_NAME = "KerberosInformation";
    /**
     * Resolves to /jsp/wizard/KerberosInformation.jsp, which the constructor sets as this page's
     * default display URL.
     */
    public static final String DEFAULT_DISPLAY_URL = "/jsp/wizard/" + PAGE_NAME +
                                                     ".jsp";

    //Children
    public static final String CHILD_PANEL_MASTHEAD = "PanelMasthead";
    public static final String BUTTON_LABEL         = "buttonLabel";
    public static final String SEC_BUTTONS          = "secButtons";
    public static final String SECURITY_POLICY      = "SecurityPolicy";
    public static final String PROPERTY             = "property";
    public static final String VALUE                = "value";
    public static final String DEFAULT_REALM_LABEL  = "defaultRealmLabel";
    public static final String DEFAULT_REALM        = "defaultRealm";
    public static final String ADMIN_SERVER_LABEL   = "adminServerLabel";
    public static final String ADMIN_SERVER         = "adminServer";
    public static final String DIST_CENTER_LABEL    = "distCenterLabel";
    public static final String DIST_CENTER          = "distCenter";
    public static final String FINISH               = "Finish";
    public static final String COMMA                = "comma";

    //Options
    private static OptionList buttonOptions = new OptionList(
        new String[] {"wizard.no", "wizard.yes"},
        new String[] {"none", "kerberos"}
    );

    /**
     * Every child is registered here, so its name and class are known before createChild is asked
     * to build it.
     */
    public KerberosInformationViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_PANEL_MASTHEAD,
	    CCWizardPanelMasthead.class
	);
	registerChild(BUTTON_LABEL,
	    StaticTextField.class
	);
	registerChild(SEC_BUTTONS,
	    RadioButtonGroup.class
	);
	registerChild(PROPERTY,
	    StaticTextField.class
	);
	registerChild(VALUE,
	    StaticTextField.class
	);
	registerChild(DEFAULT_REALM_LABEL,
	    StaticTextField.class
	);
	registerChild(DEFAULT_REALM,
	    TextField.class
	);
	registerChild(ADMIN_SERVER_LABEL,
	    StaticTextField.class
	);
	registerChild(ADMIN_SERVER,
	    TextField.class
	);
	registerChild(DIST_CENTER_LABEL,
	    StaticTextField.class
	);
	registerChild(DIST_CENTER,
	    TextField.class
	);
	registerChild(FINISH,
	    CCButton.class
	);
	registerChild(SECURITY_POLICY,
	    HiddenField.class
	);
    }

    /**
     * The model lookup and the policy default run on every call, whatever child is requested, so
     * each child built costs one getHostModel call.
     */
    protected View createChild(String name) {
	// Read the security policy from the model;
	// if it was never written (null or empty), fall back to "none".
	ICHostModel hostModel = getHostModel();
	String securityPolicy = hostModel.get("base_config_sysidcfg_security_policy");
        // Example: a stored "KERBEROS" is kept and becomes "kerberos" below, while null or ""
        // becomes "none", so the radio group starts on the option labelled wizard.no.
        if (securityPolicy == null || securityPolicy.equals("")) {
            securityPolicy = "none";
        }
  	// Each label field is given a fixed string such as "wizard.property" as its initial value,
  	// while each text field starts from its matching stored sysidcfg key.
  	if (name.equals(CHILD_PANEL_MASTHEAD)) {
            return new CCWizardPanelMasthead(this, CHILD_PANEL_MASTHEAD, null);
        } else if (name.equals(PROPERTY)) {
            return new StaticTextField(this, name, "wizard.property");
        } else if (name.equals(VALUE)) {
            return new StaticTextField(this, name, "wizard.value");
        } else if (name.equals(FINISH)) {
            return new CCButton(this, name, "");
        } else if (name.equals(COMMA)) {
            return new StaticTextField(this, name, "wizard.commaSeperated");
        } else if (name.equals(BUTTON_LABEL)) {
            return new StaticTextField(this, name, "wizard.KerberosInformation.radioButton.label");
        } else if (name.equals(DEFAULT_REALM_LABEL)) {
            return new StaticTextField(this, name, "wizard.kerberosinfo.defaultrealm");
        } else if (name.equals(DEFAULT_REALM)) {
            return new TextField(this, name, hostModel.get("base_config_sysidcfg_default_realm"));
        } else if (name.equals(ADMIN_SERVER_LABEL)) {
            return new StaticTextField(this, name, "wizard.kerberosinfo.adminserver");
        } else if (name.equals(ADMIN_SERVER)) {
            return new TextField(this, name, hostModel.get("base_config_sysidcfg_admin_server"));
        } else if (name.equals(DIST_CENTER_LABEL)) {
            return new StaticTextField(this, name, "wizard.kerberosinfo.distributioncenters");
        } else if (name.equals(DIST_CENTER)) {
            return new TextField(this, name, hostModel.get("base_config_sysidcfg_kdc"));
        } else if (name.equals(SEC_BUTTONS)) {
            // Bound to the same model key that handleFinishRequest writes, so a stored "KERBEROS"
            // or "NONE" comes back as the initial choice, lower-cased to match the option values
            // "kerberos" and "none".
            RadioButtonGroup secButtons = new RadioButtonGroup(this, hostModel, name,
                                                               "base_config_sysidcfg_security_policy", securityPolicy.toLowerCase());
            // buttonOptions pairs the labels wizard.no and wizard.yes with the values none and
            // kerberos, the two values this group offers.
            secButtons.setOptions(buttonOptions);
            return secButtons;
        } else if (name.equals(SECURITY_POLICY)) {
            return new HiddenField(this, name, "");
        } else {
       	    // Any name not matched above fails here instead of falling through to the base class.
       	    throw new IllegalArgumentException("Invalid child name [" + name + "]");
	}
    }

    // For getting model
    public ICHostModel getHostModel() {
	// Looks up the model named hostProfileModel and casts it to ICHostModel; createChild and
	// handleFinishRequest both go through here, so they read and write the same profile.
	return (ICHostModel) getRequestContext().getModelManager().getModel(
				ICHostModel.class, "hostProfileModel", true);
    }

    public void handleFinishRequest(RequestInvocationEvent event)
	throws ServletException, IOException
    {
        ICHostModel hostModel = getHostModel();
	// The policy is taken from the hidden SecurityPolicy field, not from the radio group, and is
	// upper-cased, so a submitted "none" becomes "NONE" and "kerberos" becomes "KERBEROS".
	String securityPolicy = getDisplayFieldStringValue(SECURITY_POLICY).toUpperCase();
        String defaultRealm = getDisplayFieldStringValue(DEFAULT_REALM);
        String adminServer = getDisplayFieldStringValue(ADMIN_SERVER);
        String distCenter = getDisplayFieldStringValue(DIST_CENTER);

        // The policy is stored on every submit, before the branch. Example: an empty hidden value
        // stays "" after upper-casing and fails the NONE test, so the three Kerberos fields are
        // written below.
        hostModel.set("base_config_sysidcfg_security_policy", securityPolicy);
        // If the user chooses "None" for Kerberos security level
        // we need to remove default_realm, admin_server and kdc from sysidcfg.
        if (securityPolicy.equals("NONE")) {
            // Removing these keys, rather than setting them to empty strings, drops them from the
            // profile entirely when Kerberos is off.
            hostModel.remove("base_config_sysidcfg_default_realm");
            hostModel.remove("base_config_sysidcfg_admin_server");
            hostModel.remove("base_config_sysidcfg_kdc");
        } else {
            hostModel.set("base_config_sysidcfg_default_realm", defaultRealm);
            hostModel.set("base_config_sysidcfg_admin_server", adminServer);
            hostModel.set("base_config_sysidcfg_kdc", distCenter);
        }
        // Control passes to the close page only after the model has been updated.
        getViewBean(CloseWizardViewBean.class).forwardTo(getRequestContext());
    }


}
