/*
 * Backs one wizard page that edits up to six remote mount rows for a host profile: each row has a
 * checkbox and five text fields for mount point, options, host name, host address and path. Each
 * child is built on demand in createChild. A row field is prefilled from the host model under a
 * key made from the row number inside the child's name. On Finish, handleFinishRequest walks rows
 * 1 to 6 and, for each row, writes the submitted values into the same model keys or removes them,
 * then forwards to CloseWizardViewBean. The host model is fetched by name from the request
 * context's model manager on every use, not cached in a field.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.CheckBox;
import com.meltatra.jato.view.html.StaticTextField;
import com.meltatra.jato.view.html.TextField;
import com.sun.web.admin.changemgr.model.ICHostModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.wizard.CCWizardPanelMasthead;

import java.io.IOException;

import javax.servlet.ServletException;

public class RemoteMountsViewBean
    extends ViewBeanBase 
{
    private static final String SCCS_ID = 
        "@(#)RemoteMountsViewBean.java" +
        "\t1.9" + "\t02/09/25" + " SMI";
    
    // page name
    public static final String PAGE_NAME = "RemoteMounts";

    // default URL of JSP that displays this view bean
    public static final String DEFAULT_DISPLAY_URL = "/jsp/wizard/RemoteMounts.jsp";

    //************************************************************
    // Child name constants
    //************************************************************
           
    public static final String CHILD_PANEL_MASTHEAD = "PanelMasthead";
    /**
     * Column headings shared by all six rows; each is a StaticTextField whose initial value is set
     * in createChild.
     */
    public static final String MOUNT_LABEL = "mountLabel";
    public static final String HOSTNAME_LABEL = "hostnameLabel";
    public static final String ADDRESS_LABEL = "addressLabel";
    public static final String PATH_LABEL = "pathLabel";
    public static final String OPTIONS_LABEL = "optionsLabel";

    /**
     * Each row's names follow the pattern mount_<n> for the checkbox and mount_<n>_<suffix> for
     * its text fields. The getters depend on this: they take the row number from just after the
     * prefix up to the last underscore, so a suffix must never contain an underscore. The address
     * suffix is hostaddress, the same word used for the model key, while the mount field's suffix
     * mount maps to the model key suffix mtpt.
     */
    public static final String MOUNT_1 = "mount_1";
    public static final String MOUNT_1_MOUNT = "mount_1_mount";
    public static final String MOUNT_1_OPTIONS = "mount_1_options";
    public static final String MOUNT_1_HOSTNAME = "mount_1_hostname";
    public static final String MOUNT_1_ADDRESS = "mount_1_hostaddress";
    public static final String MOUNT_1_PATH = "mount_1_path";
    public static final String MOUNT_2 = "mount_2";
    public static final String MOUNT_2_MOUNT = "mount_2_mount";
    public static final String MOUNT_2_OPTIONS = "mount_2_options";
    public static final String MOUNT_2_HOSTNAME = "mount_2_hostname";
    public static final String MOUNT_2_ADDRESS = "mount_2_hostaddress";
    public static final String MOUNT_2_PATH = "mount_2_path";
    public static final String MOUNT_3 = "mount_3";
    public static final String MOUNT_3_MOUNT = "mount_3_mount";
    public static final String MOUNT_3_OPTIONS = "mount_3_options";
    public static final String MOUNT_3_HOSTNAME = "mount_3_hostname";
    public static final String MOUNT_3_ADDRESS = "mount_3_hostaddress";
    public static final String MOUNT_3_PATH = "mount_3_path";
    public static final String MOUNT_4 = "mount_4";
    public static final String MOUNT_4_MOUNT = "mount_4_mount";
    public static final String MOUNT_4_OPTIONS = "mount_4_options";
    public static final String MOUNT_4_HOSTNAME = "mount_4_hostname";
    public static final String MOUNT_4_ADDRESS = "mount_4_hostaddress";
    public static final String MOUNT_4_PATH = "mount_4_path";
    public static final String MOUNT_5 = "mount_5";
    public static final String MOUNT_5_MOUNT = "mount_5_mount";
    public static final String MOUNT_5_OPTIONS = "mount_5_options";
    public static final String MOUNT_5_HOSTNAME = "mount_5_hostname";
    public static final String MOUNT_5_ADDRESS = "mount_5_hostaddress";
    public static final String MOUNT_5_PATH = "mount_5_path";
    public static final String MOUNT_6 = "mount_6";
    public static final String MOUNT_6_MOUNT = "mount_6_mount";
    public static final String MOUNT_6_OPTIONS = "mount_6_options";
    public static final String MOUNT_6_HOSTNAME = "mount_6_hostname";
    public static final String MOUNT_6_ADDRESS = "mount_6_hostaddress";
    public static final String MOUNT_6_PATH = "mount_6_path";

    /**
     * The button with this name is handled by handleFinishRequest, by JATO's
     * handle<ChildName>Request naming convention.
     */
    public static final String FINISH = "Finish";

    /**
     * Only its length (6) is used, to skip the leading mount_ of a child name when the getters
     * extract the row number.
     */
    String MNT_PREFIX = "mount_";
    
    
    public RemoteMountsViewBean()
    {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Children must be registered before the framework asks createChild to build any of them
        // by name.
        registerChildren();
    }

    //************************************************************
    // IMPLEMENTATION
    //************************************************************
   
    protected void registerChildren()
    {
        // Every name registered here needs a matching branch in createChild, which throws
        // IllegalArgumentException for any name it does not know.
        registerChild(CHILD_PANEL_MASTHEAD, CCWizardPanelMasthead.class);

        registerChild(MOUNT_LABEL, StaticTextField.class);
        registerChild(HOSTNAME_LABEL, StaticTextField.class);
        registerChild(ADDRESS_LABEL, StaticTextField.class);
        registerChild(PATH_LABEL, StaticTextField.class);
        registerChild(OPTIONS_LABEL, StaticTextField.class);

        // Each row registers a CheckBox plus five TextFields; rows 2 to 6 repeat this block with
        // their own constants.
        registerChild(MOUNT_1, CheckBox.class);
        registerChild(MOUNT_1_MOUNT, TextField.class);
        registerChild(MOUNT_1_OPTIONS, TextField.class);
        registerChild(MOUNT_1_HOSTNAME, TextField.class);
        registerChild(MOUNT_1_ADDRESS, TextField.class);
        registerChild(MOUNT_1_PATH, TextField.class);

        registerChild(MOUNT_2, CheckBox.class);
        registerChild(MOUNT_2_MOUNT, TextField.class);
        registerChild(MOUNT_2_OPTIONS, TextField.class);
        registerChild(MOUNT_2_HOSTNAME, TextField.class);
        registerChild(MOUNT_2_ADDRESS, TextField.class);
        registerChild(MOUNT_2_PATH, TextField.class);

        registerChild(MOUNT_3, CheckBox.class);
        registerChild(MOUNT_3_MOUNT, TextField.class);
        registerChild(MOUNT_3_OPTIONS, TextField.class);
        registerChild(MOUNT_3_HOSTNAME, TextField.class);
        registerChild(MOUNT_3_ADDRESS, TextField.class);
        registerChild(MOUNT_3_PATH, TextField.class);

        registerChild(MOUNT_4, CheckBox.class);
        registerChild(MOUNT_4_MOUNT, TextField.class);
        registerChild(MOUNT_4_OPTIONS, TextField.class);
        registerChild(MOUNT_4_HOSTNAME, TextField.class);
        registerChild(MOUNT_4_ADDRESS, TextField.class);
        registerChild(MOUNT_4_PATH, TextField.class);

        registerChild(MOUNT_5, CheckBox.class);
        registerChild(MOUNT_5_MOUNT, TextField.class);
        registerChild(MOUNT_5_OPTIONS, TextField.class);
        registerChild(MOUNT_5_HOSTNAME, TextField.class);
        registerChild(MOUNT_5_ADDRESS, TextField.class);
        registerChild(MOUNT_5_PATH, TextField.class);

        registerChild(MOUNT_6, CheckBox.class);
        registerChild(MOUNT_6_MOUNT, TextField.class);
        registerChild(MOUNT_6_OPTIONS, TextField.class);
        registerChild(MOUNT_6_HOSTNAME, TextField.class);
        registerChild(MOUNT_6_ADDRESS, TextField.class);
        registerChild(MOUNT_6_PATH, TextField.class);

        registerChild(FINISH, CCButton.class);
    }
    
    protected View createChild(String name)
    {
    	
		// Fetched once per call, even for labels and the button, which never use it.
		ICHostModel hostModel = getHostModel();
		
		if ( name.equals(CHILD_PANEL_MASTHEAD) ) {
			return new CCWizardPanelMasthead(this, CHILD_PANEL_MASTHEAD, null);
		} else if ( name.equals(MOUNT_LABEL) ) {
			// The string passed here is the label field's initial value.
			return new StaticTextField(this, name, "wizard.disk.mountPoint");
		} else if ( name.equals(HOSTNAME_LABEL) ) {
			return new StaticTextField(this, name, "wizard.disk.hostname");
		} else if ( name.equals(ADDRESS_LABEL) ) {
			return new StaticTextField(this, name, "wizard.disk.hostAddress");
		} else if ( name.equals(PATH_LABEL) ) {
			return new StaticTextField(this, name, "wizard.disk.path");
		} else if ( name.equals(OPTIONS_LABEL) ) {
			return new StaticTextField(this, name, "wizard.disk.options");
		} else if ( name.equals(MOUNT_1) ) {
			// Submits "true" when checked and "false" when not, which is what handleFinishRequest
			// compares against. Its starting state comes from whether the row's mount point key
			// exists in the model.
			return new CheckBox(this, name, "true", "false", getCheckBoxValue(hostModel, name) );
		} else if ( name.equals(MOUNT_1_MOUNT) ) { 
			// Each row text field starts with the model value for its key, or an empty string if
			// that key is absent.
			return new TextField(this, name, getMountPoint(hostModel, name) );
		} else if ( name.equals(MOUNT_1_OPTIONS) ) { 
			return new TextField(this, name, getOptions(hostModel, name) );
		} else if ( name.equals(MOUNT_1_HOSTNAME) ) { 
			return new TextField(this, name, getMountHostname(hostModel, name) );
		} else if ( name.equals(MOUNT_1_ADDRESS) ) { 
			return new TextField(this, name, getMountAddress(hostModel, name) );
		} else if ( name.equals(MOUNT_1_PATH) ) { 
			return new TextField(this, name, getMountPath(hostModel, name) );
   		} else if ( name.equals(MOUNT_2) ) {
			return new CheckBox(this, name, "true", "false", getCheckBoxValue(hostModel, name) );
		} else if ( name.equals(MOUNT_2_MOUNT) ) { 
			return new TextField(this, name, getMountPoint(hostModel, name) );
		} else if ( name.equals(MOUNT_2_OPTIONS) ) { 
			return new TextField(this, name, getOptions(hostModel, name) );
		} else if ( name.equals(MOUNT_2_HOSTNAME) ) { 
			return new TextField(this, name, getMountHostname(hostModel, name) );
		} else if ( name.equals(MOUNT_2_ADDRESS) ) { 
			return new TextField(this, name, getMountAddress(hostModel, name) );
		} else if ( name.equals(MOUNT_2_PATH) ) { 
			return new TextField(this, name, getMountPath(hostModel, name) );
		} else if ( name.equals(MOUNT_3) ) {
			return new CheckBox(this, name, "true", "false", getCheckBoxValue(hostModel, name) );
		} else if ( name.equals(MOUNT_3_MOUNT) ) { 
			return new TextField(this, name, getMountPoint(hostModel, name) );
		} else if ( name.equals(MOUNT_3_OPTIONS) ) { 
			return new TextField(this, name, getOptions(hostModel, name) );
		} else if ( name.equals(MOUNT_3_HOSTNAME) ) { 
			return new TextField(this, name, getMountHostname(hostModel, name) );
		} else if ( name.equals(MOUNT_3_ADDRESS) ) { 
			return new TextField(this, name, getMountAddress(hostModel, name) );
		} else if ( name.equals(MOUNT_3_PATH) ) { 
			return new TextField(this, name, getMountPath(hostModel, name) );
		} else if ( name.equals(MOUNT_4) ) {
			return new CheckBox(this, name, "true", "false", getCheckBoxValue(hostModel, name) );
		} else if ( name.equals(MOUNT_4_MOUNT) ) { 
			return new TextField(this, name, getMountPoint(hostModel, name) );
		} else if ( name.equals(MOUNT_4_OPTIONS) ) { 
			return new TextField(this, name, getOptions(hostModel, name) );
		} else if ( name.equals(MOUNT_4_HOSTNAME) ) { 
			return new TextField(this, name, getMountHostname(hostModel, name) );
		} else if ( name.equals(MOUNT_4_ADDRESS) ) { 
			return new TextField(this, name, getMountAddress(hostModel, name) );
		} else if ( name.equals(MOUNT_4_PATH) ) { 
			return new TextField(this, name, getMountPath(hostModel, name) );
		} else if ( name.equals(MOUNT_5) ) {
			return new CheckBox(this, name, "true", "false", getCheckBoxValue(hostModel, name) );
		} else if ( name.equals(MOUNT_5_MOUNT) ) { 
			return new TextField(this, name, getMountPoint(hostModel, name) );
		} else if ( name.equals(MOUNT_5_OPTIONS) ) { 
			return new TextField(this, name, getOptions(hostModel, name) );
		} else if ( name.equals(MOUNT_5_HOSTNAME) ) { 
			return new TextField(this, name, getMountHostname(hostModel, name) );
		} else if ( name.equals(MOUNT_5_ADDRESS) ) { 
			return new TextField(this, name, getMountAddress(hostModel, name) );
		} else if ( name.equals(MOUNT_5_PATH) ) { 
			return new TextField(this, name, getMountPath(hostModel, name) );
		} else if ( name.equals(MOUNT_6) ) {
			return new CheckBox(this, name, "true", "false", getCheckBoxValue(hostModel, name) );
		} else if ( name.equals(MOUNT_6_MOUNT) ) { 
			return new TextField(this, name, getMountPoint(hostModel, name) );
		} else if ( name.equals(MOUNT_6_OPTIONS) ) { 
			return new TextField(this, name, getOptions(hostModel, name) );
		} else if ( name.equals(MOUNT_6_HOSTNAME) ) { 
			return new TextField(this, name, getMountHostname(hostModel, name) );
		} else if ( name.equals(MOUNT_6_ADDRESS) ) { 
			return new TextField(this, name, getMountAddress(hostModel, name) );
		} else if ( name.equals(MOUNT_6_PATH) ) { 
			return new TextField(this, name, getMountPath(hostModel, name) );
    	} else if (name.equals( FINISH ) ) {
    	    // The Finish button gets an empty initial value.
    	    return new CCButton(this, name, "");
    	} else
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

	/**
	 * Reports a row as selected when the model holds a mount point for it; the other keys of the
	 * row are not checked. Example: name mount_4 gives substring(6) = "4" and key
	 * base_config_remote_mnt4_mtpt; any non-null value returns true.
	 */
	boolean getCheckBoxValue(ICHostModel hostModel, String name) 
	{
		boolean value = false;
		// A checkbox name has no trailing suffix, so everything after the prefix is the row
		// number.
		String numStr = name.substring(MNT_PREFIX.length());
		String key = "base_config_remote_mnt" + numStr + "_mtpt";
		if (hostModel.get(key) != null)
			value = true;
		return value;
	}

	String getMountHostname(ICHostModel hostModel, String name) 
	{
		String value = "";
		// Example: for mount_3_hostname, lastIndexOf('_') is 7, so substring(6, 7) is "3", and the
		// key becomes base_config_remote_mnt3_hostname.
		String numStr = name.substring(MNT_PREFIX.length(), name.lastIndexOf('_'));
		// parseInt throws NumberFormatException if the text between the prefix and the last
		// underscore is not a decimal number.
		int num = Integer.parseInt(numStr);
		String key = "base_config_remote_mnt" + numStr + "_hostname";
		// An absent key yields an empty string, so the TextField never starts with null.
		if (hostModel.get(key) != null)
			value = hostModel.get(key);
		return value;
	}

	String getMountAddress(ICHostModel hostModel, String name) 
	{
		String value = "";
		String numStr = name.substring(MNT_PREFIX.length(), name.lastIndexOf('_'));
		int num = Integer.parseInt(numStr);
		String key = "base_config_remote_mnt" + numStr + "_hostaddress";
		if (hostModel.get(key) != null)
			value = hostModel.get(key);
		return value;
	}

	String getMountPoint(ICHostModel hostModel, String name) 
	{
		String value = "";
		String numStr = name.substring(MNT_PREFIX.length(), name.lastIndexOf('_'));
		int num = Integer.parseInt(numStr);
		// The mount point field reads the same _mtpt key that getCheckBoxValue tests, so a row
		// shows as checked exactly when this field is prefilled with a value.
		String key = "base_config_remote_mnt" + numStr + "_mtpt";
		if (hostModel.get(key) != null)
			value = hostModel.get(key);
		return value;
	}
	
	String getOptions(ICHostModel hostModel, String name) 
	{
		String value = "";
		String numStr = name.substring(MNT_PREFIX.length(), name.lastIndexOf('_'));
		int num = Integer.parseInt(numStr);
		// Same extraction as the other getters. mount_6_options gives "6" and the key
		// base_config_remote_mnt6_options.
		String key = "base_config_remote_mnt" + numStr + "_options";
		if (hostModel.get(key) != null)
			value = hostModel.get(key);
		return value;
	}
	
	String getMountPath(ICHostModel hostModel, String name) 
	{
		String value = "";
		String numStr = name.substring(MNT_PREFIX.length(), name.lastIndexOf('_'));		
		int num = Integer.parseInt(numStr);
		// The path field maps to the _path key, which handleFinishRequest writes and removes under
		// the same name.
		String key = "base_config_remote_mnt" + numStr + "_path";
		
		if (hostModel.get(key) != null)
			value = hostModel.get(key);
		
		return value;
	}
	
	/**
	 * Looks up the ICHostModel registered as hostProfileModel through this request's model
	 * manager. createChild and handleFinishRequest both call this, so both read and write the same
	 * model instance for the request.
	 */
	public ICHostModel getHostModel() 
	{
		return (ICHostModel)getRequestContext().getModelManager().getModel(
             ICHostModel.class,
             "hostProfileModel", true);
	}

    /**
     * Copies the submitted form into the host model row by row, then leaves the page by forwarding
     * rather than redisplaying it.
     */
    public void handleFinishRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {
		ICHostModel hostModel = getHostModel();
		String nodeName = "base_config_remote_mnt";
		String mount = "";
		String options = "";
		String hostname = "";
		String path = "";
		String hostAddress = "";
		String onString = "";

		// idx runs from 1 to 6, matching the six registered rows; adding a row means changing this
		// bound as well as the constants, registerChildren and createChild.
		for (int idx = 1; idx < 7; idx++) {
			// The names are built here from literals instead of the constants. They must stay
			// equal to the MOUNT_n_* values or the lookups will read different children.
			String mountBox = getDisplayFieldStringValue("mount_" + idx);
			String mountPoint = getDisplayFieldStringValue("mount_" + idx + "_mount");
			String mountOptions = getDisplayFieldStringValue("mount_" + idx + "_options");
			String mountHostname = getDisplayFieldStringValue("mount_" + idx + "_hostname");
			String mountPath = getDisplayFieldStringValue("mount_" + idx + "_path");
			hostAddress = getDisplayFieldStringValue("mount_" + idx + "_hostaddress");

			// A checked row writes all of its fields. An unchecked row deletes all of its keys, so
			// getCheckBoxValue will report it unchecked next time.
			if (mountBox.equals("true")) {
				// The address is written only when it is non-empty. A blank address field on a
				// checked row therefore leaves any earlier address in the model as it was, while
				// the other four fields are overwritten even with empty strings.
				if ( (hostAddress != null) && !hostAddress.equals("") ) {
					hostModel.set(nodeName + idx + "_hostaddress", hostAddress);
				}
				// Writing _mtpt is what marks the row as present for getCheckBoxValue. If the
				// mount point is submitted empty, the key still holds a non-null value, so the box
				// will show as checked.
				hostModel.set(nodeName + idx + "_mtpt", mountPoint);
				hostModel.set(nodeName + idx + "_options", mountOptions);
				hostModel.set(nodeName + idx + "_hostname", mountHostname);
				hostModel.set(nodeName + idx + "_path", mountPath);

			} else {
				// All five keys, address included, are removed, so an unchecked row leaves nothing
				// behind for the getters to prefill.
				hostModel.remove(nodeName + idx + "_mtpt");
				hostModel.remove(nodeName + idx + "_options");
				hostModel.remove(nodeName + idx + "_hostname");
				hostModel.remove(nodeName + idx + "_hostaddress");
				hostModel.remove(nodeName + idx + "_path");
			}


		}
		// Control passes to the CloseWizardViewBean page only after all six rows have been written
		// or removed.
		ViewBean vb = getViewBean(CloseWizardViewBean.class);
		vb.forwardTo(getRequestContext());
	}
	
}
