/*
 * Backs the wizard panel where the user chooses whether the selected network interface uses DHCP.
 * Both createChild and handleFinishRequest work through the host profile model. createChild reads
 * the saved and pending DHCP settings to preselect the radio buttons, and puts the pending
 * interface name in a hidden field. handleFinishRequest writes the submitted choice and interface
 * back as pending values and session attributes, then forwards to the network interface
 * information page.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.RadioButtonGroup;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.web.admin.changemgr.model.ICHostModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.wizard.CCWizardPanelMasthead;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public class DHCPViewBean extends ViewBeanBase {
    
    private static final String SCCS_ID = "@(#)DHCPViewBean.java\t1.5\t02/09/25 SMI";

    public static final String PAGE_NAME = "DHCP";
    
    public static final String DEFAULT_DISPLAY_URL = "/jsp/wizard/DHCP.jsp";
	
    public static final String CHILD_PANEL_MASTHEAD = "PanelMasthead";

    public static final String BUTTON_LABEL = "buttonLabel";

    public static final String DHCP_BUTTONS = "dhcpButtons";

    public static final String IF_CHOICE = "ifChoice";

    public static final String FINISH = "Finish";

    /**
     * Shared by every instance and built once when the class loads; labels and values pair by
     * position, so the first label maps to no and the second to yes.
     */
    private static OptionList buttonOptions;


    static  {
        buttonOptions = new OptionList(new String[]{ "wizard.dhcp.enableButtonNo.label", "wizard.dhcp.enableButtonYes.label" }, new String[]{ "no", "yes" });
    }

    public DHCPViewBean() {
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_PANEL_MASTHEAD, CCWizardPanelMasthead.class);
        registerChild(BUTTON_LABEL, StaticTextField.class);
        registerChild(DHCP_BUTTONS, RadioButtonGroup.class);
        registerChild(IF_CHOICE, HiddenField.class);
        registerChild(FINISH, CCButton.class);
    }

    protected View createChild(String name) {
	// The model is looked up and the DHCP value derived on every call, whichever child is being
	// asked for.
	ICHostModel model = getHostModel();
        String origDhcpValue = model.get("base_config_sysidcfg_dhcp");
        String ifName = model.getTempProp("base_config_sysidcfg_networkinterface");
        String pendingDhcpValue = model.getTempProp("base_config_sysidcfg_dhcp");
        String dhcpValue;

        // A pending value wins even when it is empty; otherwise any saved value other than empty
        // or no in any case, such as true, becomes yes, while a missing, empty or NO value becomes
        // no.
        if (pendingDhcpValue != null) {
            dhcpValue = pendingDhcpValue;
        } else if ((origDhcpValue != null) && !origDhcpValue.equals("") && !origDhcpValue.equalsIgnoreCase("no")){
            dhcpValue = "yes";
        } else {
            dhcpValue = "no";
        }

        // MASTHEAD
        if (name.equals(CHILD_PANEL_MASTHEAD)) {
            return new CCWizardPanelMasthead(this, CHILD_PANEL_MASTHEAD, null);

        // HIDDEN FIELDS
        } else if (name.equals(IF_CHOICE)) {
            return new HiddenField(this, name, ifName);

        // TITLE
        } else if (name.equals(BUTTON_LABEL)) {
	    return new StaticTextField(this, name,"wizard.dhcp.panel.title");

        // RADIO BUTTONS
        } else if (name.equals(DHCP_BUTTONS)) {
            RadioButtonGroup radioButtonGroup = new RadioButtonGroup(this, name, dhcpValue);
            radioButtonGroup.setOptions(buttonOptions);
            return radioButtonGroup;

        // BUTTONS
        } else if (name.equals(FINISH)) {
	    return new CCButton(this, FINISH, "");

        } else {
            // Unlike the steps pages, an unknown name is rejected here instead of going to the
            // base class.
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    public ICHostModel getHostModel() {
        // Uses the same model class and instance name as ICWizUtilities.getHostModel.
        return (ICHostModel)getRequestContext().getModelManager().getModel(ICHostModel.class, "hostProfileModel", true);
    }

    public void handleFinishRequest(RequestInvocationEvent event) throws ServletException, IOException {
        ICHostModel model = getHostModel();
        HttpSession session = getSession();

        String dhcp = getDisplayFieldStringValue(DHCP_BUTTONS);
        String ifName = getDisplayFieldStringValue(IF_CHOICE);
        // Storing the choice as a pending value makes createChild preselect it the next time this
        // panel is built.
        model.setTempProp("base_config_sysidcfg_networkinterface", ifName);
        model.setTempProp("base_config_sysidcfg_dhcp", dhcp);

        session.setAttribute("network_interface", ifName);
        session.setAttribute("dhcp", dhcp);

        ViewBean nextPage = getViewBean(NetworkInterfaceInformationViewBean.class);

        nextPage.forwardTo(getRequestContext());
    }


}   // End of class DHCPViewBean
