/*
 * Builds the wizard page where a host's network interface is configured, and saves the submitted
 * choices back into the host profile model. The constructor registers every child name and type,
 * and createChild then builds each one on demand, seeding its default from the model. The three
 * default-route radio groups get their defaults from the stored route string. handleFinishRequest
 * reads the posted fields and two temporary model properties, writes netmask, default route, DHCP,
 * IPv6 and interface entries, clears two session attributes and forwards to the close-wizard page.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ComboBox;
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
import javax.servlet.http.HttpSession;

public class NetworkInterfaceInformationViewBean extends ViewBeanBase 
{
    private static final String SCCS_ID = "@(#)NetworkInterfaceInformationViewBean.java	1.9	02/10/09 SMI";

    public static final String PAGE_NAME = "NetworkInterfaceInformation";
    public static final String DEFAULT_DISPLAY_URL ="/jsp/wizard/" +
		PAGE_NAME +	".jsp";

    public static final String CHILD_PANEL_MASTHEAD = "PanelMasthead";
    public static final String BUTTON_LABEL = "buttonLabel";
    public static final String DR_LABEL = "drLabel";

    public static final String DR_BUTTON_NONE = "drButtonNone";
    public static final String DR_BUTTON_FINDONE = "drButtonFindone";
    public static final String DR_BUTTON_SPECIFY = "drButtonSpecify";
    public static final String DR_SPECIFY_VALUE = "drSpecifyValue";
    public static final String DR_FINDONE_LABEL = "drFindOneLabel";
    public static final String DR_NONE_LABEL = "drNoneLabel";

    public static final String IPV6_LABEL = "ipv6Label";
    public static final String IPV6_PULLDOWN = "ipv6Pulldown";

    public static final String NETMASK_LABEL = "netmaskLabel";
    public static final String NETMASK = "netmask";

    public static final String PROPERTY_LABEL = "propertyLabel";
    public static final String VALUE_LABEL = "valueLabel";

    public static final String IF_CHOICE = "ifChoice";
    public static final String ROUTE_CHOICE = "routeChoice";
    public static final String FINISH = "Finish";

    /**
     * Each default-route list holds one option with an empty label and a value of none, auto or
     * specify. A group built with that same value starts selected, and one built with an empty
     * string does not.
     */
    private static OptionList drNoneOption
	= new OptionList(new String[] {""}, new String[] {"none"});
    private static OptionList drFindOneOption
	= new OptionList(new String[] {""}, new String[] {"auto"});
    private static OptionList drSpecifyOption
	= new OptionList(new String[] {""}, new String[] {"specify"});
    /**
     * The shown labels are the strings wizard.no and wizard.yes, and the posted values are
     * lowercase no or yes.
     */
    private static OptionList ipv6Options =
	new OptionList(
	    new String[] { "wizard.no", "wizard.yes" },
	    new String[] { "no", "yes" });

    public NetworkInterfaceInformationViewBean()
    {
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	// Registration must match the names handled in createChild, since any registered name missing
	// there ends in the IllegalArgumentException.
	registerChildren();
    }

    protected void registerChildren() 
    {
	registerChild(CHILD_PANEL_MASTHEAD, 
	    CCWizardPanelMasthead.class);
	registerChild(BUTTON_LABEL, StaticTextField.class);
	registerChild(DR_BUTTON_NONE, RadioButtonGroup.class);
	registerChild(DR_BUTTON_FINDONE, RadioButtonGroup.class);
	registerChild(DR_BUTTON_SPECIFY, RadioButtonGroup.class);
	registerChild(DR_SPECIFY_VALUE, TextField.class);
	registerChild(NETMASK, TextField.class);
	registerChild(IPV6_PULLDOWN, ComboBox.class);
	registerChild(IF_CHOICE, HiddenField.class);
	registerChild(ROUTE_CHOICE, HiddenField.class);
	registerChild(FINISH, CCButton.class);
	registerChild(DR_FINDONE_LABEL, StaticTextField.class);
	registerChild(DR_NONE_LABEL, StaticTextField.class);
	registerChild(DR_LABEL, StaticTextField.class);
	registerChild(IPV6_LABEL, StaticTextField.class);
	registerChild(NETMASK_LABEL, StaticTextField.class);
	registerChild(PROPERTY_LABEL, StaticTextField.class);
	registerChild(VALUE_LABEL, StaticTextField.class);
    }


    /**
     * The stored default route is parsed again on every call, even for children that ignore it, so
     * each child reflects the model's current contents.
     */
    protected View createChild(String name) 
    {
	String		defRoute;
	String		ds = "";
	String		defChoice = "";
	String		findDefChoice = "";
	String		specDefChoice = "";
	String		networkInterface;
	ICHostModel	hostModel = getHostModel();


	// parse stored value to pick the appropriate default value
	defRoute = hostModel.get("base_config_sysidcfg_defaultroute");
	networkInterface  = 
	    hostModel.getTempProp("base_config_sysidcfg_networkinterface");
	hostModel.getTempProp("base_config_sysidcfg_dhcp");

	// Exactly one of the three radio defaults becomes non-empty, so only one button starts
	// selected. For example, a stored " find_one " trims to find_one, which matches
	// case-insensitively and sets findDefChoice to auto.
	if (defRoute != null) {
	   defRoute = defRoute.trim();
	   if (defRoute.equalsIgnoreCase("NONE")) {
		 defChoice = "none";
	   } else if ((defRoute.equalsIgnoreCase("auto")) ||
	       (defRoute.equalsIgnoreCase("findone")) ||
	       (defRoute.equalsIgnoreCase("find_one"))) {
		 findDefChoice = "auto";
	   } else {
		 specDefChoice = "specify";
		 ds = defRoute;
	   }
	} else {
	    // With no stored route, the auto-find button is the default.
	    findDefChoice = "auto";
	}

	// Respond appropriately to whatever child component is being
	// instantiated
	if (name.equals(CHILD_PANEL_MASTHEAD)) {
		return new CCWizardPanelMasthead(this, CHILD_PANEL_MASTHEAD, 
		    null);
	} else if (name.equals(IF_CHOICE)) {
		// This carries the interface held as a temporary property, but handleFinishRequest reads
		// that property from the model again rather than from this field.
		return new HiddenField(this, name, networkInterface);
	} else if (name.equals(ROUTE_CHOICE)) {
		// The route choice starts empty, and handleFinishRequest compares its posted value against
		// NONE and FINDONE, ignoring case.
		return new HiddenField(this, name, "");
	} else if (name.equals(DR_SPECIFY_VALUE)) {
		return new TextField(this, name, ds);
	} else if (name.equals(NETMASK)) {
		return new TextField(this, name, 
		    hostModel.get("base_config_sysidcfg_netmask"));
	} else if (name.equals(BUTTON_LABEL)) {
		return new StaticTextField(this, name,
		    "wizard.dhcp.button.label");
	} else if (name.equals(DR_BUTTON_NONE)) {
		RadioButtonGroup btn = new RadioButtonGroup(this, name, 
			defChoice);
		btn.setOptions(drNoneOption);
		return btn;
	} else if (name.equals(DR_BUTTON_FINDONE)) {
		RadioButtonGroup btn = new RadioButtonGroup(this, name, 
			findDefChoice);
		btn.setOptions(drFindOneOption);
		return btn;
	} else if (name.equals(DR_BUTTON_SPECIFY)) {
		RadioButtonGroup btn = new RadioButtonGroup(this, name, 
			specDefChoice);
		btn.setOptions(drSpecifyOption);
		return btn;
	} else if (name.equals(IPV6_PULLDOWN)) {
		ComboBox cb = 
		    new ComboBox(this, IPV6_PULLDOWN, 
		    hostModel.get("base_config_sysidcfg_ipv6"));
		cb.setOptions(ipv6Options );
		return cb;
	} else if (name.equals(FINISH)) {
		return new CCButton(this, name, "");
	} else if (name.equals(DR_LABEL)) {
		return new StaticTextField(this, name, 
		    "wizard.defaultRouter.label");
	} else if (name.equals(IPV6_LABEL)) {
		return new StaticTextField(this, name, 
		    "wizard.ipv6.label");
	} else if (name.equals(NETMASK_LABEL)) {
		return new StaticTextField(this, name, 
		    "wizard.netmask.label");
	} else if (name.equals(PROPERTY_LABEL)) {
		return new StaticTextField(this, name, 
		    "wizard.property");
	} else if (name.equals(VALUE_LABEL)) {
		return new StaticTextField(this, name, 
		    "wizard.value");
	} else if (name.equals(DR_FINDONE_LABEL)) {
		return new StaticTextField(this, name, 
		    "wizard.findone");
	} else if (name.equals(DR_NONE_LABEL)) {
		return new StaticTextField(this, name, 
		    "wizard.none");
	} else {
		// An unrecognised name is rejected here rather than passed to the superclass.
		throw new IllegalArgumentException("Invalid child name [" + 
		    name + "]");
	}
    }

    public ICHostModel getHostModel()
    {
	// Each call looks up the model by the same class and the name hostProfileModel, so createChild
	// and handleFinishRequest read and write the same named model.
	return (ICHostModel)(getRequestContext().getModelManager().getModel(
		ICHostModel.class,
		"hostProfileModel", true));
    }

    /**
     * Runs when the Finish button is pressed. The DHCP choice decides whether the static netmask
     * and route are stored or removed.
     */
    public void handleFinishRequest(RequestInvocationEvent event)
	throws ServletException, IOException
    {
	ICHostModel	hostModel = getHostModel();
	HttpSession	session = getSession();
	String		dhcpChoice;
	String		defRouteChoice;
	String		ifChoice;
	String		defRouter;
	String		netMask;
	String		ipv6;

	dhcpChoice = hostModel.getTempProp("base_config_sysidcfg_dhcp");
	defRouteChoice = getDisplayFieldStringValue(ROUTE_CHOICE);
	ifChoice = hostModel.getTempProp("base_config_sysidcfg_networkinterface");
	ipv6 = getDisplayFieldStringValue(IPV6_PULLDOWN);
	defRouter = getDisplayFieldStringValue(DR_SPECIFY_VALUE);
	netMask = getDisplayFieldStringValue(NETMASK);

	// A missing DHCP property is treated as no, so the static netmask and route path is taken.
	if (dhcpChoice == null) {
            dhcpChoice = "no";
        }

	// With DHCP on, any stored netmask and default route are dropped, because the address settings
	// come from DHCP.
	if (dhcpChoice.equalsIgnoreCase("yes")) {
	    hostModel.remove("base_config_sysidcfg_netmask");
	    hostModel.remove("base_config_sysidcfg_defaultroute");
	    hostModel.set("base_config_sysidcfg_dhcp", "YES");
	} else {
	    // An empty netmask field defaults to a 24-bit class C mask.
	    if (netMask == null) {
		netMask = "255.255.255.0";
	    } 
	    hostModel.remove("base_config_sysidcfg_dhcp");
	    hostModel.set("base_config_sysidcfg_netmask", netMask);
	    // The hidden route choice takes priority over the typed router. NONE stores NONE, and
	    // FINDONE stores FIND_ONE.
	    if (defRouteChoice.equalsIgnoreCase("NONE")) {
		hostModel.set("base_config_sysidcfg_defaultroute", "NONE");
	    } else if (defRouteChoice.equalsIgnoreCase("FINDONE")) {
		hostModel.set("base_config_sysidcfg_defaultroute", "FIND_ONE");
	    } else if (defRouter == null || defRouter.equals("")) {
		hostModel.set("base_config_sysidcfg_defaultroute", "NONE");
	    } else {
		hostModel.set("base_config_sysidcfg_defaultroute", defRouter);
	    }
	}
	// The posted IPv6 value is upper-cased, so yes is stored as YES.
	hostModel.set("base_config_sysidcfg_ipv6", ipv6.toUpperCase());


	hostModel.set("base_config_sysidcfg_networkinterface", ifChoice);
	// The two session attributes are cleared only after all model writes, and then control passes
	// to the close-wizard view.
	session.removeAttribute("network_interface");
	session.removeAttribute("dhcp");
	getViewBean(CloseWizardViewBean.class).forwardTo(getRequestContext());
    }



}
