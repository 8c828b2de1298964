/*
 * Drives a page for editing one host: a property sheet of general host fields plus a profile
 * section whose archive parameters are loaded on demand. Load Props loads the host and the chosen
 * profile's template attributes, fetches archive parameters for that template's archive, stores
 * their labels and defaults in a session-held ICHostModel, and adds one override text field per
 * parameter. Save reads every field back, merges overridden parameter values into the host's
 * stored properties, saves the host and redirects to the group page with a success alert.
 * Parameter children are named "Params" plus the parameter name, and are registered from the model
 * when the Save button child is created.
 */
package com.sun.web.admin.changemgr.hosts;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.ComboBox;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.ichange.client.archive.ICArchiveManager;
import com.sun.ichange.client.archive.ICArchiveParam;
import com.sun.ichange.client.common.ICAPIException;
import com.sun.ichange.client.common.ICSoftException;
import com.sun.ichange.client.target.ICTargetData;
import com.sun.ichange.client.target.ICTargetManager;
import com.sun.ichange.common.ICPathNames;
import com.sun.management.services.common.Debug;
import com.sun.web.admin.changemgr.common.Alert;
import com.sun.web.admin.changemgr.common.BreadCrumb;
import com.sun.web.admin.changemgr.model.ICHostModel;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;
import com.sun.web.ui.model.CCBreadCrumbModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.model.propertysheet.Property;
import com.sun.web.ui.model.propertysheet.PropertySheetFormButton;
import com.sun.web.ui.model.propertysheet.PropertySheetSection;
import com.sun.web.ui.model.propertysheet.PropertySheetSubSection;
import com.sun.web.ui.taglib.html.CCDropDownMenuTag;
import com.sun.web.ui.taglib.html.CCOverrideTextFieldTag;
import com.sun.web.ui.taglib.html.CCStaticTextFieldTag;
import com.sun.web.ui.taglib.html.CCTextFieldTag;
import com.sun.web.ui.taglib.wizard.CCTextFieldWizardTag;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.breadcrumb.CCBreadCrumb;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCOverrideTextField;
import com.sun.web.ui.view.html.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCTextFieldWizard;

import java.util.Enumeration;
import java.util.Properties;

/**
 * View bean for the host property page; each fixed child name below is registered, then built on
 * demand in createChild.
 */
public class HostViewBean extends AppViewBeanBase {

    /**
	 * Constructs new HostViewBean
	 */
	public HostViewBean() {
		super(PAGE_NAME);

		// Registration follows the display URL so every fixed child exists before the framework
		// asks createChild for it.
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		registerChildren();
	}

    /**
	 * Register children
	 */
	protected void registerChildren() {
		registerChild(CHILD_BREADCRUMB, CCBreadCrumb.class);
		registerChild(CHILD_PAGEHELP, StaticTextField.class);
		registerChild(CHILD_ALERT, CCAlertInline.class);
		registerChild(CHILD_HOST, HiddenField.class);
		registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);
		registerChild(CHILD_SAVE, CCButton.class);
		registerChild(CHILD_CANCEL, CCButton.class);
		registerChild(CHILD_ENTITY, StaticTextField.class);
		registerChild(CHILD_NAME, TextField.class);
		registerChild(CHILD_MACADDRESS, TextField.class);
		registerChild(CHILD_PLATFORMGROUP, ComboBox.class);
		registerChild(CHILD_AGENTPORT, TextField.class);
		registerChild(CHILD_PROFILE, CCTextFieldWizard.class);
		registerChild(CHILD_LOADPROPS, CCButton.class);
	}

    /**
	 * Create children
	 */
	protected View createChild(String name) {

		if (name.equals(CHILD_BREADCRUMB)) {
			CCBreadCrumbModel breadCrumbModel = new CCBreadCrumbModel();
			BreadCrumb.init(this, 
				breadCrumbModel, 
				"Group", 
				"breadcrumb.title");
			return new CCBreadCrumb(this, breadCrumbModel, name);
		}

		if (name.equals(CHILD_PAGEHELP)) {
			return new StaticTextField(this, name, "hosts.propertyPage.host");    
		}

		if (name.equals(CHILD_ALERT)) {
			return createAlertFromPageSession(this, CHILD_ALERT);
		}

		if (name.equals(CHILD_HOST)) { // hidden host name
			return new HiddenField(this, name, "");
		}

		// The sheet model comes from the model manager, so initPropertySheetModel fills that
		// shared instance with both sections before the sheet view wraps it.
		if (name.equals(CHILD_PROPERTYSHEET)) {
			CCPropertySheetModel propertySheetModel = getPropertySheetModel();
			initPropertySheetModel(propertySheetModel);
			return new CCPropertySheet(this, propertySheetModel, name);
		}
		
		// Creating Save also registers one child per archive label in the host model, which
		// getChild in handleSaveRequest relies on when it looks up each parameter field.
		if (name.equals(CHILD_SAVE)) {
			registerParams(); // register the dynamic archive param children
			return new CCButton(this, name, "hosts.button.save");
		}

		if (name.equals(CHILD_CANCEL)) {
			return new CCButton(this, name, "hosts.button.cancel");
		}

		if (name.equals(CHILD_ENTITY)) {
			return new StaticTextField(this, name, "");
		}

		if (name.equals(CHILD_NAME)) {
			return new TextField(this, name, null);
		}

		if (name.equals(CHILD_MACADDRESS)) {
			return new TextField(this, name, null);
		}

		// The combo starts at the "  -  " entry; handleSaveRequest turns that choice into an empty
		// platform group.
		if (name.equals(CHILD_PLATFORMGROUP)) {
			ComboBox c = new ComboBox(this, name, PLATFORM_OPTION_NONE);
			c.setOptions(platformOptions);
			return c;
		}

		if (name.equals(CHILD_AGENTPORT)) {
			// The default port is asked of the target manager only while the flag is false; on
			// ICAPIException the trace is logged and the field gets a null default.
			if (! getDefaultAgentPortAttempted) {
				try {
					defaultAgentPort = getTargetManager().getDefaultAgentPort();
				} catch (ICAPIException ie) {
					Debug.trace1("Error initializing agent port.", ie);
				}
			}
			return new TextField(this, name, defaultAgentPort);
		}

		if (name.equals(CHILD_PROFILE)) {
			return new CCTextFieldWizard(this, 
				name, 
				null, 
				"hosts.button.browse",
				"../files/LocalBrowse");
		}

		if (name.equals(CHILD_LOADPROPS)) {
			return new CCButton(this, name, "hosts.button.load");
		}

		// take care of dynamic params
		if (name.startsWith(PARAM_PREFIX)) {
			// With the prefix "Params", the name "Paramsroot" gives parameter "root".
			String p = getArchiveChildName(name);
			ICHostModel model = getHostModel();
			
			// Value precedence: an archive default, replaced by the "global.text.none" key when
			// missing or empty, and any non-null template value replaces both.
			String value = model.getArchiveValues().getProperty(p);
			if ((value ==  null) || (value.equals("")))
				value = "global.text.none"; 
			String template = model.getTemplate(p);
			if (template != null) value = template;
			// The host-level value becomes the field's override value; a null host value is turned
			// into "" so the equals check below can run.
			String host = model.getHost(p);
			if (host == null) host = "";

			CCOverrideTextField field = 
				new CCOverrideTextField(this, name, value, host);
			
			// A field is shown as overridden only when the host holds its own non-empty value,
			// e.g. host "8" for a parameter whose template value is "4".
			if (! host.equals("")) {
				field.override(true);
			}
			return field;
		}			

		// Names that match nothing here fall through to the base class.
		return super.createChild(name);
	}	

    /**
	 *
	 * Handle the LoadProps button click
	 *
	 * @param event The request invocation event
	 */
	public void handleLoadPropsRequest(RequestInvocationEvent event) 
		throws ICAPIException {

		// Passing true makes each failure path in populateArchiveParams forward back to this page
		// with an alert.
		populateArchiveParams(this, true);

		// An error branch above has already forwarded back to this page
		if (getRequestContext().getResponse().isCommitted()) {
			return;
		}

		// The breadcrumb and entity field are rebuilt from the hidden host name so the reloaded
		// page still names the host.
		resetEntityName();
		
		BreadCrumb.forwardPath(this, this);

		// Refresh this page from the updated model
		forwardTo();

	}

    /**
	 * Handles the save button click
	 *
	 * @param event The request invocation event.
	 */
	public void handleSaveRequest(RequestInvocationEvent event) 
		throws ICAPIException {

		// The host's topology path is its group's container path joined with the hidden host name,
		// the same path populateArchiveParams loads.
		String parentPath = BreadCrumb.getContainerPath(this, "Group");		
	
		String host = (String)this.getDisplayFieldStringValue(CHILD_HOST);
		String hostPath = ICPathNames.makeTopologyPath(parentPath, host);

		String hostName  = (String)this.getDisplayFieldStringValue(CHILD_NAME);
		String macAddress = (String)this.getDisplayFieldStringValue(CHILD_MACADDRESS);
		String port = (String)this.getDisplayFieldStringValue(CHILD_AGENTPORT);	
		String platform = (String)this.getDisplayFieldStringValue(CHILD_PLATFORMGROUP);
		String templateName = (String)this.getDisplayFieldStringValue(CHILD_PROFILE);
		
		ICTargetData host_data = null;
		ICTargetManager tgt = null;
		Properties props = null;
		// On ICSoftException here, host_data and props stay null; later steps skip props when it
		// is null.
		try {
			tgt = getTargetManager();
			host_data = (ICTargetData)tgt.load(hostPath);
			props = host_data.getProperties();
		} catch (ICSoftException ie) {
			Debug.trace1("Can't get host properties.", ie);
		}		
			
		// get dynamic params
		ICHostModel model = getHostModel();
		// The loop walks archive value names, not labels, and maps each to its "Params"-prefixed
		// child to read its override state.
		Enumeration ps = model.getArchiveValues().propertyNames();
		Properties dynamic_props = new Properties();
		while (ps.hasMoreElements()) {
			String prop = (String)ps.nextElement();
			String cn = setArchiveChildName(prop); // child name

			CCOverrideTextField field = (CCOverrideTextField)getChild(cn);
			
			// An overridden field's current value goes into the host's own properties.
			if (field.isOverriden()) { // put host props in the map
				dynamic_props.put(prop, (String)field.getValue());
			} else { // drop the host-level value of a non-overridden property
				// A parameter that is not overridden has its host-level entry removed, so only the
				// template or archive value applies after saving.
				if (props != null) props.remove(prop);
			}
		}
		
		try { 
			// The trimmed properties are written back first, and the overridden ones are added on
			// top afterwards.
			if (props != null) host_data.setProperties(props);
			if (dynamic_props.size() != 0) host_data.addProperties(dynamic_props);

			host_data.setHostName(hostName);				
			host_data.setMacAddress(macAddress);	
			host_data.setPort(port);
			
			// The placeholder option "  -  " stands for no platform group and is stored as an
			// empty string.
			if (platform.equals(PLATFORM_OPTION_NONE)) 
				platform = "";
			host_data.setPlatformGroup(platform);

			host_data.setTemplateName(templateName);

			// Both catch blocks below keep the user on this page: an error alert, a rebuilt
			// breadcrumb and a forward.
			tgt.save(host_data);
		} catch (ICSoftException se) {
			Debug.trace1("Error editing host.", se);
			Alert.error(this, "hosts.alert.editHost.failure.summary", se.getMessage());
			resetEntityName();
			forwardTo();
			return; 
		} catch (Exception e) {
			Debug.trace1("Unexpected error occured while editing host.", e);
			Alert.error(this, "hosts.alert.editHost.failure.summary", e.getMessage());
			resetEntityName();
			forwardTo();
			return; 
		}
		
		// show success message
		cleanUp();
		// The session host model is removed before leaving, and the success alert is attached to
		// the group page, filled in with the host name.
		ViewBean nextPage = 
			getViewBean(com.sun.web.admin.changemgr.hosts.GroupViewBean.class);
		Alert.info(nextPage, 
			"hosts.alert.editHost.success.summary", 
			"hosts.alert.editHost.success.details", 
			new String[] {host});
		BreadCrumb.forwardPath(this, nextPage);
		sendRedirect(nextPage);
	}

    /**
	 * Handle cancel button click
	 */
	public void handleCancelRequest(RequestInvocationEvent event) {
		// Cancel drops the session host model without saving and returns to the group page through
		// the breadcrumb path.
		cleanUp();
		ViewBean nextPage = 
			getViewBean(com.sun.web.admin.changemgr.hosts.GroupViewBean.class);
		BreadCrumb.forwardPath(this, nextPage);
		sendRedirect(nextPage);
	}

    /**
	 * Populate the arhive params page section.
	 */
	public void populateArchiveParams(HostViewBean page, boolean forward_on_error) 
		throws ICAPIException {

		// Reads the group path, host name and chosen profile from page, which may differ from
		// this; the loaded data goes into page's host model.
		String parentPath = BreadCrumb.getContainerPath(page, "Group"); 

		String host = (String)page.getDisplayFieldStringValue(CHILD_HOST);
		String hostPath = ICPathNames.makeTopologyPath(parentPath, host);

		String templateName = page.getDisplayFieldStringValue(CHILD_PROFILE);

		// Put host and template properties in the model variables
		ICArchiveParam[] params = null;
		ICHostModel model = page.getHostModel();

		try {
			// A null or empty profile name takes the warning branch below, which forwards only
			// when forward_on_error is true.
			if ((templateName != null) && (! templateName.equals("")) ) {
				ICTargetData host_data;
				host_data = (ICTargetData)getTargetManager().load(hostPath);

				model.setHostProps(host_data.getProperties());

				Properties tprops = getTemplateManager().getTemplateAttributes(templateName);
				model.setTemplateProps(tprops);

				// get dynamic params
				String flar_archive = tprops.getProperty("base_config_flar_archive");
				// The template attribute may be quoted, so double quotes are stripped before the
				// archive manager is asked for its parameters.
				flar_archive = model.removeChar(flar_archive, '\"');

				ICArchiveManager icam = getArchiveManager();

				try {
					// Its own catch lets a failure here show the archive-load error and, when
					// forward_on_error is set, clear the parameter rows before forwarding.
					params = icam.getArchiveParams(flar_archive);
				} catch (ICSoftException se) {
					Alert.error(page, "hosts.alert.editHost.load.failure.summary", se.getMessage());

					if (forward_on_error) {
						resetEntityName();
						// getSection(1).getSubSection(1), counted from zero, is the params
						// subsection that initPropertySheetModel adds second to the profile
						// section.
						page.getPropertySheetModel().getSection(1).getSubSection(1).clear();
						forwardTo();
					}
					return;
				}
			} else {
				// no profile selected
				if (forward_on_error) {
					Alert.warning(this, 
						"hosts.alert.editHost.load.failure.summary", 
						"hosts.alert.editHost.load.failure.details");
					resetEntityName();
					page.getPropertySheetModel().getSection(1).getSubSection(1).clear();
					forwardTo();
				}
				return;
			}
		} catch (ICSoftException se) {
			// Unlike the inner paths, a failure loading the host or template always forwards,
			// whatever forward_on_error says.
			Alert.error(this, "hosts.alert.editHost.load.failure.summary", se.getMessage());
			resetEntityName();
			page.getPropertySheetModel().getSection(1).getSubSection(1).clear();
			forwardTo();
			return;
		}
		
		Properties labelProps = model.getArchiveLabels();
		Properties valueProps = model.getArchiveValues();

		// load dynamic properties
		labelProps.clear();
		// Both maps are emptied before refilling, so an empty parameter list also leaves the model
		// with no labels or values.
		valueProps.clear();
		if ((params != null) && (params.length > 0)) {
			CCPropertySheetModel psModel = page.getPropertySheetModel();
			// The jump menu is turned on only once parameters exist; initPropertySheetModel starts
			// with it off.
			psModel.hasJumpMenu(true);
			PropertySheetSubSection subsection = 
				psModel.getSection(1).getSubSection(1);
			subsection.clear();

			// Configure the property section to display current values.
			for (int idx = 0; idx < params.length; idx++) {
				ICArchiveParam param = params[idx];
				String name = param.getName();
				String label = param.getLabel();
				String value = param.getDefaultValue();
				labelProps.setProperty(name, label);
				valueProps.setProperty(name, value);
				// Each parameter gets a label and a default in the model and a "Params"-prefixed
				// override row; createChild later reads the default back for that row.
				String cn = page.setArchiveChildName(name);
				subsection.addProperty(
					new Property(cn, 
						label, 
						null, 
						new CCOverrideTextFieldTag()));
			}
		} else {
			// No parameters is reported as an info alert; the page is forwarded only when
			// forward_on_error is set.
			Alert.info(page, "hosts.alert.editHost.no.params", "hosts.alert.editHost.archive.noparams");
			if (forward_on_error) {
				resetEntityName();
				page.getPropertySheetModel().getSection(1).getSubSection(1).clear();
				forwardTo();
			}
		}
	}
	
	// PRIVATE METHODS ---------------------------------------------------------

    /**
	 * Register dynamic params
	 */
	private void registerParams() {
		// Registers one override text field per label name, matching the rows
		// populateArchiveParams and addArchiveParams add.
		ICHostModel model = getHostModel();
		Enumeration ps = model.getArchiveLabels().propertyNames();
		while (ps.hasMoreElements()) {
			String prop = (String)ps.nextElement();
			String cn = setArchiveChildName(prop); // child name
			registerChild(cn, CCOverrideTextField.class);
		}
	}

    /**
	 * Get host model
	 */
	private ICHostModel getHostModel() {
		// Fetched by the class and the name "hostProfileModel", so every method here shares one
		// instance until cleanUp removes it from the session.
		ICHostModel model = (ICHostModel)getRequestContext()
			.getModelManager()
			.getModel(ICHostModel.class, "hostProfileModel", true);
		return model;
	}

    /**
	 * Get property sheet model instance
	 */
	private CCPropertySheetModel getPropertySheetModel() {
		CCPropertySheetModel model =
			(CCPropertySheetModel)getRequestContext()
				.getModelManager()
				.getModel(CCPropertySheetModel.class);
		return model;
	}

    /**
	 * Get arhive child name
	 */
	private String getArchiveChildName(String cn) {
		// Strips the six characters of "Params": "Paramsroot" becomes "root"; callers pass only
		// names that start with the prefix.
		int len = PARAM_PREFIX.length();
		return cn.substring(len);
	}

    /**
	 * Set archive child name
	 */
	private String setArchiveChildName(String cn) {
		// Inverse of getArchiveChildName: "root" becomes "Paramsroot".
		return (new StringBuffer(PARAM_PREFIX)).append(cn).toString();
	}

    /**
	 * Reset host name in the breadcrumb
	 */
	private void resetEntityName() {
		// The entity field shows the hidden host name, and the breadcrumb is cleared and rebuilt
		// with that name as its last leaf.
		String entity = (String)this.getDisplayFieldStringValue(CHILD_HOST);
		this.setDisplayFieldValue(CHILD_ENTITY, entity);

		CCBreadCrumbModel bmodel = ((CCBreadCrumb)getChild(CHILD_BREADCRUMB)).getBreadCrumbModel();
		bmodel.clear();
		BreadCrumb.init(this, 
			bmodel, 
			"Group", 
			"breadcrumb.title");
		BreadCrumb.addNextLeaf(this, this, "Group", entity);
	}

    /**
	 * Uninitialize page state
	 */
	private void cleanUp() {
		// Removing the model from the session means the next visit starts with no archive labels,
		// values or template data.
		getRequestContext().getModelManager().removeFromSession(getHostModel());
	}

    /**
	 * Add archive params to the property sheet section.
	 */
	private void addArchiveParams(PropertySheetSubSection section) {
		// Adds one row per stored label, using the label as the row's text, so parameters loaded
		// earlier reappear when the sheet is rebuilt.
		ICHostModel model = getHostModel();
		Properties props = model.getArchiveLabels();
		Enumeration ps = props.propertyNames();
		while (ps.hasMoreElements()) {
			String prop = (String)ps.nextElement();
			String cn = setArchiveChildName(prop); // child name
			String value = props.getProperty(prop);

			section.addProperty(
				new Property(cn, 
					value, 
					null, 
					new CCOverrideTextFieldTag()));
		}
	}

    /**
	 * Initialize property sheet model
	 *
	 * @param pmodel
	 */
	private void initPropertySheetModel(CCPropertySheetModel pmodel) {
		// Form name "Form" is also used for the Load Props form button built below.
		pmodel.setFormName("Form");
		pmodel.hasJumpMenu(false);

		// buttons
		pmodel.addButton(CHILD_SAVE);
		pmodel.addButton(CHILD_CANCEL);

		PropertySheetSection section = 
			new PropertySheetSection(
				"hosts.propertyPage.host.general", 
				"general"); // title, jump menu title
		pmodel.addSection(section);
		PropertySheetSubSection subsection = new PropertySheetSubSection(null);
		section.addSubSection(subsection);
		
		// host entity (read-only)
		subsection.addProperty(new Property(CHILD_ENTITY, 
			"hosts.propertyPage.host.entity", 
			null, 
			new CCStaticTextFieldTag()));

		// host name
		subsection.addProperty(new Property(CHILD_NAME,
			"hosts.propertyPage.host.host",
			null,
			new CCTextFieldTag()));

		// mac address
		subsection.addProperty(new Property(CHILD_MACADDRESS,
			"hosts.propertyPage.host.ether",
			null,
			new CCTextFieldTag()));

		// platform group
		subsection.addProperty(new Property(CHILD_PLATFORMGROUP, 
			"hosts.propertyPage.host.platform", 
			null, 
			new CCDropDownMenuTag()));

		// port
		subsection.addProperty(new Property(CHILD_AGENTPORT, 
			"hosts.propertyPage.host.port", 
			"hosts.propertyPage.host.port.help",
			new CCTextFieldTag()));

		// The second section holds the profile picker subsection and, after it, the params
		// subsection whose header carries the Load Props button.
		section = new PropertySheetSection(
			"hosts.propertyPage.host.profile", 
			"profile"); // title, jump menu title
		pmodel.addSection(section);
		subsection = new PropertySheetSubSection("hosts.propertyPage.host.general");
		section.addSubSection(subsection);

		// profile
		subsection.addProperty(new Property(CHILD_PROFILE, 
			"hosts.propertyPage.host.name", 
			null, 
			new CCTextFieldWizardTag()));

		PropertySheetFormButton button = new PropertySheetFormButton(CHILD_LOADPROPS, pmodel.getFormName());
		subsection = new PropertySheetSubSection("hosts.propertyPage.host.params", button);
		section.addSubSection(subsection);

		// Parameter rows come from the session model, so the sheet is empty of them until Load
		// Props has run.
		addArchiveParams(subsection);		
	}					

	// VARIABLE DECLARATION ----------------------------------------------------

	public static final String PAGE_NAME = "Host";

	public static final String DEFAULT_DISPLAY_URL = "/jsp/hosts/Host.jsp";

	// page child names
	public static final String CHILD_BREADCRUMB = "BreadCrumb";

	public static final String CHILD_PAGEHELP = "PageHelp";

	public static final String CHILD_ALERT = "Alert";

	public static final String CHILD_HOST = "Host";

	public static final String CHILD_PROPERTYSHEET = "PropertySheet";

	public static final String CHILD_SAVE = "Save";

	public static final String CHILD_CANCEL = "Cancel";

	public static final String CHILD_ENTITY = "EntityName";

	public static final String CHILD_NAME = "HostName";

	public static final String CHILD_MACADDRESS = "MacAddress";

	public static final String CHILD_PLATFORMGROUP = "PlatformGroup";

	public static final String CHILD_AGENTPORT = "AgentPort";

	public static final String CHILD_PROFILE = "Profile";

	public static final String CHILD_LOADPROPS = "LoadProps";

	/**
	 * Prefix that marks dynamic parameter child names, checked last in createChild and stripped by
	 * getArchiveChildName.
	 */
	public static final String PARAM_PREFIX = "Params";
	
	/**
	 * Placeholder choice meaning no platform group; handleSaveRequest saves it as an empty string.
	 */
	public static final String PLATFORM_OPTION_NONE = "  -  ";
	public static final String PLATFORM_OPTION_SUN4U = "sun4u";
	/**
	 * Shared by all instances; each option's label and value are the same string.
	 */
	private static OptionList platformOptions = 
		new OptionList(new String[] {PLATFORM_OPTION_NONE,
										PLATFORM_OPTION_SUN4U},
			new String[] {PLATFORM_OPTION_NONE,
									PLATFORM_OPTION_SUN4U});

	/**
	 * Default shown in the agent port field; set from the target manager and left null if that
	 * call fails.
	 */
	String defaultAgentPort = null;

	/**
	 * Checked before the target manager is asked for the default port.
	 */
	boolean getDefaultAgentPortAttempted = false;
		
}
