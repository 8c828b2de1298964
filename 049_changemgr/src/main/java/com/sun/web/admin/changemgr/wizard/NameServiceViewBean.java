package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.ComboBox;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.web.admin.changemgr.model.ICHostModel;
import com.sun.web.ui.view.wizard.CCWizardPanelMasthead;

/*
 * View Bean used for host profile wizard "Name Service" page
 **/


public class NameServiceViewBean extends ViewBeanBase {

    private static final String SCCS_ID =
        "@(#)NameServiceViewBean.java	1.7	02/09/25 SMI";

    // page name and jsp to load
    public static final String PAGE_NAME = "NameService";
    public static final String DEFAULT_DISPLAY_URL = 
	"/jsp/wizard/NameService.jsp";

    // define children
    public static final String CHILD_PANEL_MASTHEAD = "PanelMasthead";
    public static final String CHILD_NS_PULLDOWN = "nsPulldown";

    // define labels
    private static OptionList nsOptions = new OptionList(new String[] {
        "wizard.nameService.none",
	"wizard.nameService.dns",
	"wizard.nameService.ldap",
	"wizard.nameService.nis+",
	"wizard.nameService.nis"},
        new String[] {"NONE", "DNS", "LDAP", "NIS+", "NIS"} );

    public static final String SELECT_LABEL = "selectLabel";
    public static final String FINISH = "Finish";

    /*
     * Default Constructor.
     **/
    public NameServiceViewBean() {

        super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

	// register children used by this jsp page
	registerChildren();

    }

    /*
     * Register children used by this Name Service page
     **/
    protected void registerChildren() {
	registerChild(CHILD_PANEL_MASTHEAD, CCWizardPanelMasthead.class);
	registerChild(SELECT_LABEL, StaticTextField.class);
	registerChild(CHILD_NS_PULLDOWN, ComboBox.class);
    }

    /*
     * Insert children created by this view bean into the
     * jsp page using the name of the children.
     **/
    protected View createChild(String name) {
	
	ComboBox nsPulldown;
	// The host model is fetched and the stored value is read on every call, even for children that
	// never use it.
	String nsValue = getHostModel().get(
            "base_config_sysidcfg_nameservice");

	// The stored value may be null, in which case the pulldown is built with no initial value.
	if (nsValue != null) {
	    // Uppercasing lets a stored value such as "dns" match the option value "DNS".
	    nsValue = nsValue.toUpperCase();
	}

	if (name.equals(CHILD_PANEL_MASTHEAD)) {
	    return new CCWizardPanelMasthead(this, CHILD_PANEL_MASTHEAD, null);
	} else if (name.equals(SELECT_LABEL)) {
	    return new StaticTextField(
		this,
		name,
		"wizard.nameService.text");
	} else if (name.equals(CHILD_NS_PULLDOWN)) {
	    nsPulldown = new ComboBox(
		this,
		CHILD_NS_PULLDOWN,
		nsValue);
	    nsPulldown.setOptions(nsOptions);
	    return nsPulldown;
	} else {
	    // Unlike the step panels, unknown child names throw here instead of reaching the base
	    // class.
	    throw new IllegalArgumentException(
	        "Invalid child name [" + name + "]");
	}
    }

    /*
     * Return host profile model object from global request scope
     **/
    public ICHostModel getHostModel() {
        // Passing true to getModel lets the model manager create the "hostProfileModel" if the
        // request has none yet, so every page of the wizard shares one instance under that name.
        return (ICHostModel)getRequestContext().getModelManager().getModel(
			ICHostModel.class,
			"hostProfileModel", 
			true);
    }

}
