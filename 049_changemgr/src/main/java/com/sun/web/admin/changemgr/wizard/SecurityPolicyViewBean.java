package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.RadioButtonGroup;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.web.admin.changemgr.model.ICHostModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.wizard.CCWizardPanelMasthead;

/**
 * A ViewBean object that displays the Security Policy Configuration wizard
 * panel.
 */
public class SecurityPolicyViewBean extends ViewBeanBase {
    private static final String SCCS_ID =
	"@(#)SecurityPolicyViewBean.java\t1.8\t02/09/25 SMI";

    /** Page name */
    public static final String PAGE_NAME = "SecurityPolicy";

    /** Default URL */
    public static final String DEFAULT_DISPLAY_URL = 
	"/jsp/wizard/SecurityPolicy.jsp";

    // Child Names
    /** Child name for "Panel Masthead" */
    public static final String CHILD_PANEL_MASTHEAD = "PanelMasthead";

    /** Child name for "Button Label" */
    public static final String BUTTON_LABEL = "buttonLabel";

    /** Child name for "Security Buttons" */
    public static final String SEC_BUTTONS = "secButtons";

    /** Child name for "Finish" */
    public static final String FINISH = "Finish";

    /**
     * Labels and values pair by position: the first label shows for "none", the second for
     * "kerberos". The order sets the display order of the radio buttons.
     */
    private static OptionList buttonOptions = new OptionList(
        new String[] {
            "wizard.securityPolicy.radioButtonNo.label",
            "wizard.securityPolicy.radioButtonYes.label"
        },
        new String[] {
            "none",
            "kerberos"
            }
    );

    /**
     * Default constructor. Sets the page name and default display URL and
     * registers all child views.
     */
    public SecurityPolicyViewBean() {
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	registerChildren();
    }

    /**
     * Overrides base class method. Registers all existing class members with
     * parent view. This method must be called from within the constructor.
     */
    protected void registerChildren() {
        // Register masthead child 
        registerChild(CHILD_PANEL_MASTHEAD, CCWizardPanelMasthead.class);
	registerChild(BUTTON_LABEL, StaticTextField.class);
	registerChild(SEC_BUTTONS, RadioButtonGroup.class);
	registerChild(FINISH, CCButton.class);
    }

    /** 
     * Overrides base class method. Instantiates child display fields defined
     * in <code>registerChildren()</code> method.
     */
    protected View createChild(String name) {
	// This value is read for every child, though only the radio group uses it.
	String valueToUse = getHostModel().get("base_config_sysidcfg_security_policy");

	if (valueToUse != null) {
	   // Lowercasing lets the checks below match stored values in any case.
	   valueToUse = valueToUse.toLowerCase();
	}

	// Only "none" or "kerberos" may reach the radio group, since those are the option values. An
	// unset or empty value means "none". Any value containing "none", such as "NONE_SET", also
	// maps to "none". Every other value maps to "kerberos".
	if ((valueToUse == null) || valueToUse.equals("")) {
	   valueToUse = "none";	
	} else if (valueToUse.indexOf("none") != -1) {
	   valueToUse = "none";
        } else {
	   valueToUse = "kerberos";
	}	

	if (name.equals(CHILD_PANEL_MASTHEAD))
	{
	    return new CCWizardPanelMasthead(this, CHILD_PANEL_MASTHEAD, null);
	}
	else if (name.equals(BUTTON_LABEL))
	{ 
	    return new StaticTextField(this, name,
		"wizard.securityPolicy.panel.title");
	}
	else if (name.equals(SEC_BUTTONS))
	{ 
	    RadioButtonGroup rbg =
			new RadioButtonGroup(this, name, valueToUse);
	    // The shared static option list is attached to each new radio group, so editing it changes
	    // every instance.
	    rbg.setOptions(buttonOptions);
	    return rbg;
	}
	else if (name.equals(FINISH))
	{
	    return new CCButton(this, name, "");
	}
	else
	{
	    // Unknown child name.
	    throw new IllegalArgumentException("Invalid child name [" + 
		name + "]");
	}
    }

    /**
     * Returns host model object.
     *
     * @return host model object.
     */
    public ICHostModel getHostModel()
    {
        // The final true asks the model manager to create the named model if the request has none
        // yet.
        return (ICHostModel)getRequestContext().getModelManager().getModel(
            ICHostModel.class, "hostProfileModel", true);
    }
}
