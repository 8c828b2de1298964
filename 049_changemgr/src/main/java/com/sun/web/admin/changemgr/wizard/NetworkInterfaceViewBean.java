/*
 * Backs the wizard page that picks the network interface for a host's sysidcfg settings, as a JATO
 * view bean whose children are created on demand. createChild reads the host profile model,
 * preferring the temporary value over the saved property, and works out which radio button is
 * marked and what the pulldown, text field and hidden field hold. On Finish, handleFinishRequest
 * writes the hidden field's value back to the model's temporary property and the session, then
 * forwards to the network interface information page.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ComboBox;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.RadioButtonGroup;
import com.meltatra.jato.view.html.TextField;
import com.sun.web.admin.changemgr.model.ICHostModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.wizard.CCWizardPanelMasthead;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public class NetworkInterfaceViewBean extends ViewBeanBase {

    // Component page name
    public static final String PAGE_NAME = "NetworkInterface";

    // Default JSP name
    public static final String DEFAULT_DISPLAY_URL =
	"/jsp/wizard/NetworkInterface.jsp";

    // Child names
    public static final String CHILD_PANEL_MASTHEAD = "PanelMasthead";
    public static final String CHILD_IF_PULLDOWN = "ifPulldown";
    public static final String RADIO_BUTTON_CHOOSE = "radioButtonChoose";
    public static final String RADIO_BUTTON_SPECIFY = "radioButtonSpecify";
    public static final String IF_INPUT_TEXT = "ifInputText";
    /**
     * Pressing this button dispatches to handleFinishRequest, following the framework's
     * handle-name-Request naming.
     */
    public static final String FINISH = "Finish";
    // Value keeper
    public static final String IF_CHOICE = "ifChoice";

    /**
     * Labels equal values here; createChild calls getValueIndex on these values, which returns -1
     * for a name not listed, to choose between the pulldown and the free-text field.
     */
    static private OptionList ifOptions = new OptionList(
	    /* Labels */
	    new String[] {
	    	"PRIMARY",
	    	"hme0",
	    	"le0",
	    	"eri0",
	    	"dmfe0"
	    },
	    /* Values */
	    new String[] {
	    	"PRIMARY",
	    	"hme0",
	    	"le0",
	    	"eri0",
	    	"dmfe0"
	    }
	);

    // Options for Radio Buttons
    private static OptionList radioChoose = 
	new OptionList(
		new String[] { "" },
		new String[] { "niChoose" }
	);

    /**
     * Each radio group holds one option, so giving it niChoose or niSpecify as its initial value
     * marks that button, and an empty string leaves it unmarked.
     */
    private static OptionList radioSpecify = 
	new OptionList(
		new String[] { "" },
		new String[] { "niSpecify" }
	);

    /**
     * Constructor function
     */
    public NetworkInterfaceViewBean() { 
	super(PAGE_NAME); 
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	// Registering every child name in the constructor makes them known before createChild is asked
	// for any of them.
	registerChildren();
    }

    /**
     * Registers children in the container
     */
    protected void registerChildren() {
	registerChild(CHILD_PANEL_MASTHEAD, CCWizardPanelMasthead.class);
	registerChild(CHILD_IF_PULLDOWN, ComboBox.class);
	registerChild(RADIO_BUTTON_CHOOSE, RadioButtonGroup.class);
	registerChild(RADIO_BUTTON_SPECIFY, RadioButtonGroup.class);
	registerChild(IF_INPUT_TEXT, TextField.class);
	registerChild(FINISH, CCButton.class);
	registerChild(IF_CHOICE, HiddenField.class);
    }

    /** 
     * Creates the named child view.
     * @param child
     */
    protected View createChild(String child) {
        // Each branch below sets exactly one of choose and specify, so exactly one of the two
        // radio buttons starts marked.
        String initValue = "";
        String choose = "";
        String specify = "";
        // Value preselected in the pulldown
        String selected = "";
        ICHostModel theHostModel = getHostModel();
        String network_interface =
            theHostModel.getTempProp(
                "base_config_sysidcfg_networkinterface");
        String interfaceName =
            theHostModel.get(
                "base_config_sysidcfg_networkinterface");

        // A non-empty temporary value, such as the one handleFinishRequest stores, wins over the
        // saved one; temp eri0 is listed, so the pulldown preselects eri0 and the hidden field
        // keeps eri0, while an unlisted temp qfe0 marks specify and fills the text field with
        // qfe0.
        if ((network_interface != null) && (!network_interface.equals(""))) {
            if (ifOptions.getValueIndex(network_interface) != -1) {
                choose = "niChoose";
                specify = "";
                selected = network_interface;
                initValue = "";
            } else {
                choose = "";
                specify = "niSpecify";
                initValue = network_interface;
                selected = "";
            } 
        } else {
            // The saved value matches primary in any letter case and maps to the list's PRIMARY
            // entry; in this and the other saved-value branches the hidden field is cleared, so
            // only a temporary value reaches it.
            if (interfaceName != null && interfaceName.equalsIgnoreCase("primary")) {
                choose = "niChoose";
                specify = "";
                selected = "PRIMARY";
                network_interface = "";
            } else {
                if (interfaceName != null) {
                    // A saved name outside the list, say xyz, marks the specify button and puts
                    // xyz in the text field.
                    if (ifOptions.getValueIndex(interfaceName) != -1) {
                        choose = "niChoose";
                        specify = "";
                        selected = interfaceName;
                        initValue = "";
                    } else {
                        choose = "";
                        specify = "niSpecify";
                        initValue = interfaceName;
                        selected = "";
                        network_interface = "";
                    } 
                } else {
                    if ((interfaceName != null) && (!interfaceName.equals("")))  {
                        choose = "";
                        specify = "niSpecify";
                        selected = "";
                        initValue = interfaceName;
                        network_interface = "";
                    } else {
                        // With neither value present, the choose button is marked but the pulldown
                        // has nothing preselected.
                        choose = "niChoose";
                        specify = "";
                        selected = "";
                        String pd = "";
                        network_interface = "";
                    } 
                } 
            } 
        } 
        View child2 = null;
	if (child.equals(CHILD_PANEL_MASTHEAD)){
	    child2 = new CCWizardPanelMasthead(this, CHILD_PANEL_MASTHEAD, null);
	} else if (child.equals(FINISH)) {
	    child2 = new CCButton(this, child, "");
	} else if (child.equals(CHILD_IF_PULLDOWN)) {
	    // selected is empty whenever the text-field path was chosen.
	    ComboBox pulldown = new ComboBox(this, CHILD_IF_PULLDOWN, selected);
	    pulldown.setOptions(ifOptions);
	    child2 = pulldown;
	} else if (child.equals(RADIO_BUTTON_CHOOSE)) {
	    RadioButtonGroup rbg = new RadioButtonGroup(this,
			RADIO_BUTTON_CHOOSE, choose);
	    rbg.setOptions(radioChoose);
	    child2 = rbg;
	} else if (child.equals(RADIO_BUTTON_SPECIFY)) {
	    RadioButtonGroup rbg = new RadioButtonGroup(this,
			RADIO_BUTTON_SPECIFY, specify);
	    rbg.setOptions(radioSpecify);
	    child2 = rbg;
	} else if (child.equals(IF_INPUT_TEXT)) {
	    child2 = new TextField(this, child, initValue);
	} else if (child.equals(IF_CHOICE)) {
	    // handleFinishRequest reads this field back, so it carries a temporary value through a
	    // round trip and is empty otherwise.
	    child2 = new HiddenField(this, child, network_interface);
	} else {
	    // Unknown names fail here instead of falling back to the superclass.
	    throw new IllegalArgumentException("Invalid child name [" + child + "]");
	}
	return child2;
    }

    /**
     * Looks up the host profile model by its interface class and the name hostProfileModel;
     * createChild runs this once for each child it builds.
     */
    public ICHostModel getHostModel() {
	return (ICHostModel) getRequestContext().
		getModelManager().getModel(
		ICHostModel.class, 
		"hostProfileModel", true);
    }

    /** 
     * handle handleFinishRequest event.
     * @param rie
     */
    public void handleFinishRequest(RequestInvocationEvent rie)
	    throws ServletException, IOException {
	ICHostModel theHostModel = getHostModel();
	HttpSession session = getSession();
	// Only the hidden field is read, not the pulldown, radio buttons or text field, so the stored
	// value is whatever that field carried back.
	String theValue = getDisplayFieldStringValue(IF_CHOICE);
	theHostModel.setTempProp("base_config_sysidcfg_networkinterface", theValue);

	// The value is also kept as a session attribute, and dhcp is recorded as no.
	session.setAttribute("network_interface", theValue);
	session.setAttribute("dhcp", "no");
	getViewBean(NetworkInterfaceInformationViewBean.class)
	    .forwardTo(getRequestContext());
    }

}
