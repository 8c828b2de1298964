/*
 * Shows and saves a wizard page that edits up to six local mount rows of a host profile. The
 * constructor registers a masthead, four column labels, six rows and a Finish button. Each row is
 * a checkbox plus mount-point, options, device and size text fields. createChild builds each
 * registered child by name and seeds the row fields from the host model under keys built as
 * base_config_local_mnt + row number + suffix. A row's checkbox starts checked when its device or
 * size key is present. On Finish, handleFinishRequest reads all six rows back, writes the four
 * keys of each checked row, removes them for each unchecked row, and then forwards to
 * CloseWizardViewBean.
 */
package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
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

public class LocalMountsViewBean extends ViewBeanBase {
	
	private static final String SCCS_ID = "@(#)LocalMountsViewBean.java\t1.10\t02/09/25 SMI";
	// This is the name of this page
	public static final String PAGE_NAME = "LocalMounts";
	/**
	 * JSP used to render this view unless another display URL is set.
	 */
	public static final String DEFAULT_DISPLAY_URL =
			"/jsp/wizard/LocalMounts.jsp";

	/**
	 * Child name of the wizard panel masthead, built in createChild with no extra argument.
	 */
	public static final String CHILD_PANEL_MASTHEAD = "PanelMasthead";

	/**
	 * Column heading fields, filled in createChild with fixed wizard.disk.* resource keys.
	 */
	public static final String DEVICE_LABEL	= "deviceLabel";
	public static final String SIZE_LABEL	= "sizeLabel";
	public static final String MOUNT_LABEL	= "mountLabel";
	public static final String OPTIONS_LABEL = "optionsLabel";

	/**
	 * Row N uses the checkbox mount_N and the text fields mount_N_mount, _options, _device and
	 * _size. The getters take the row number from the text between the leading "mount_" and the
	 * last underscore, so new field names must keep this shape.
	 */
	public static final String MOUNT_1 = "mount_1";
	public static final String MOUNT_1_MOUNT = "mount_1_mount";
	public static final String MOUNT_1_OPTIONS = "mount_1_options";
	public static final String MOUNT_1_DEVICE = "mount_1_device";
	public static final String MOUNT_1_SIZE = "mount_1_size";

	public static final String MOUNT_2 = "mount_2";
	public static final String MOUNT_2_MOUNT = "mount_2_mount";
	public static final String MOUNT_2_OPTIONS = "mount_2_options";
	public static final String MOUNT_2_DEVICE = "mount_2_device";
	public static final String MOUNT_2_SIZE = "mount_2_size";

	public static final String MOUNT_3 = "mount_3";
	public static final String MOUNT_3_MOUNT = "mount_3_mount";
	public static final String MOUNT_3_OPTIONS = "mount_3_options";
	public static final String MOUNT_3_DEVICE = "mount_3_device";
	public static final String MOUNT_3_SIZE = "mount_3_size";

	public static final String MOUNT_4 = "mount_4";
	public static final String MOUNT_4_MOUNT = "mount_4_mount";
	public static final String MOUNT_4_OPTIONS = "mount_4_options";
	public static final String MOUNT_4_DEVICE = "mount_4_device";
	public static final String MOUNT_4_SIZE = "mount_4_size";

	public static final String MOUNT_5 = "mount_5";
	public static final String MOUNT_5_MOUNT = "mount_5_mount";
	public static final String MOUNT_5_OPTIONS = "mount_5_options";
	public static final String MOUNT_5_DEVICE = "mount_5_device";
	public static final String MOUNT_5_SIZE = "mount_5_size";

	public static final String MOUNT_6 = "mount_6";
	public static final String MOUNT_6_MOUNT = "mount_6_mount";
	public static final String MOUNT_6_OPTIONS = "mount_6_options";
	public static final String MOUNT_6_DEVICE = "mount_6_device";
	public static final String MOUNT_6_SIZE = "mount_6_size";

	/**
	 * Name of the Finish button; its requests are handled by handleFinishRequest.
	 */
	public static final String FINISH = "Finish";

    // Constructor
	public LocalMountsViewBean(){
		// The page name is given to the base class before registerChildren runs, so every name
		// createChild accepts is already registered before any child is asked for.
		super(PAGE_NAME);
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		registerChildren();
	}


	// register children
	protected void registerChildren() {
		// Each name registered here needs a matching branch in createChild, or that method throws
		// for it.
		registerChild(CHILD_PANEL_MASTHEAD, CCWizardPanelMasthead.class);

		registerChild(DEVICE_LABEL, StaticTextField.class);
		registerChild(SIZE_LABEL, StaticTextField.class);
		registerChild(MOUNT_LABEL, StaticTextField.class);
		registerChild(OPTIONS_LABEL, StaticTextField.class);

		registerChild(MOUNT_1, CheckBox.class);
		registerChild(MOUNT_1_MOUNT, TextField.class);
		registerChild(MOUNT_1_OPTIONS, TextField.class);
		registerChild(MOUNT_1_DEVICE, TextField.class);
		registerChild(MOUNT_1_SIZE, TextField.class);

		registerChild(MOUNT_2, CheckBox.class);
		registerChild(MOUNT_2_MOUNT, TextField.class);
		registerChild(MOUNT_2_OPTIONS, TextField.class);
		registerChild(MOUNT_2_DEVICE, TextField.class);
		registerChild(MOUNT_2_SIZE, TextField.class);

		registerChild(MOUNT_3, CheckBox.class);
		registerChild(MOUNT_3_MOUNT, TextField.class);
		registerChild(MOUNT_3_OPTIONS, TextField.class);
		registerChild(MOUNT_3_DEVICE, TextField.class);
		registerChild(MOUNT_3_SIZE, TextField.class);

		registerChild(MOUNT_4, CheckBox.class);
		registerChild(MOUNT_4_MOUNT, TextField.class);
		registerChild(MOUNT_4_OPTIONS, TextField.class);
		registerChild(MOUNT_4_DEVICE, TextField.class);
		registerChild(MOUNT_4_SIZE, TextField.class);

		registerChild(MOUNT_5, CheckBox.class);
		registerChild(MOUNT_5_MOUNT, TextField.class);
		registerChild(MOUNT_5_OPTIONS, TextField.class);
		registerChild(MOUNT_5_DEVICE, TextField.class);
		registerChild(MOUNT_5_SIZE, TextField.class);

		registerChild(MOUNT_6, CheckBox.class);
		registerChild(MOUNT_6_MOUNT, TextField.class);
		registerChild(MOUNT_6_OPTIONS, TextField.class);
		registerChild(MOUNT_6_DEVICE, TextField.class);
		registerChild(MOUNT_6_SIZE, TextField.class);

		// The Finish button is registered last; its order does not affect how the rows are read
		// back.
		registerChild(FINISH, CCButton.class);
	}


	/**
	 * Its length (6) is the offset where the row number starts in a child name. getMountPoint and
	 * getOptions use this field directly, and the other getters receive it as a parameter.
	 */
	String MNT_PREFIX = "mount_";
	String SWAP_PREFIX = "shared_swap_";

	// create children
	protected View createChild(String name) {
		View child = null;
		// Looked up again on every createChild call, so each child reads the model state current
		// at the moment it is built.
		ICHostModel model = getHostModel();
		
		// Must match the bases used in handleFinishRequest and the prefix hard-coded in
		// getMountPoint and getOptions, so values saved on Finish are the ones shown when the page
		// is displayed again.
		String cdLocalMntBase = "base_config_local_mnt";
		String cdLocalSwapBase = "base_config_local_swap";

		if (name.equals(CHILD_PANEL_MASTHEAD)) {
			child = new CCWizardPanelMasthead(this,
											   CHILD_PANEL_MASTHEAD,
											   null);

		} else if (name.equals(DEVICE_LABEL)) {
			child = new StaticTextField(this, 
										name,
										"wizard.disk.device");
		} else if (name.equals(SIZE_LABEL)) {
			child = new StaticTextField(this, 
										name,
										"wizard.disk.size");
		} else if (name.equals(MOUNT_LABEL)) {
			child = new StaticTextField(this, 
										name,
										"wizard.disk.mountPoint");
		} else if (name.equals(OPTIONS_LABEL)) {
			child = new StaticTextField(this, 
										name,
										"wizard.disk.options");
		} else if (name.equals(MOUNT_1)) {
			// Checked and unchecked values are "true" and "false"; handleFinishRequest tests the
			// submitted value against "true".
			child = new CheckBox(this, name, "true", "false",
				getCheckBoxValue(model, name, cdLocalMntBase, MNT_PREFIX));

		} else if (name.equals(MOUNT_1_MOUNT)) {			
			// For example, mount_1_mount is seeded from base_config_local_mnt1_mtpt, or is empty
			// when that key is absent.
			child = new TextField(this, name, 
								getMountPoint(model, name));

		} else if (name.equals(MOUNT_1_OPTIONS)) {
			child = new TextField(this, name, 
								getOptions(model, name));

		} else if (name.equals(MOUNT_1_DEVICE)) {
			// For example, mount_1_device is seeded from base_config_local_mnt1_device.
			child = new TextField(this, name, 
							    getDevice(model, name, cdLocalMntBase, MNT_PREFIX));

		} else if (name.equals(MOUNT_1_SIZE)) {
			child = new TextField(this, name, 
								getSize(model, name, cdLocalMntBase, MNT_PREFIX));
		} else if (name.equals(MOUNT_2)) {
			child = new CheckBox(this, name, "true", "false",
				getCheckBoxValue(model, name, cdLocalMntBase, MNT_PREFIX));

		} else if (name.equals(MOUNT_2_MOUNT)) {			
			child = new TextField(this, name, 
								getMountPoint(model, name));

		} else if (name.equals(MOUNT_2_OPTIONS)) {
			child = new TextField(this, name, 
								getOptions(model, name));

		} else if (name.equals(MOUNT_2_DEVICE)) {
			child = new TextField(this, name, 
							    getDevice(model, name, cdLocalMntBase, MNT_PREFIX));

		} else if (name.equals(MOUNT_2_SIZE)) {
			child = new TextField(this, name, 
								getSize(model, name, cdLocalMntBase, MNT_PREFIX));
		} else if (name.equals(MOUNT_3)) {
			child = new CheckBox(this, name, "true", "false",
				getCheckBoxValue(model, name, cdLocalMntBase, MNT_PREFIX));

		} else if (name.equals(MOUNT_3_MOUNT)) {			
			child = new TextField(this, name, 
								getMountPoint(model, name));

		} else if (name.equals(MOUNT_3_OPTIONS)) {
			child = new TextField(this, name, 
								getOptions(model, name));

		} else if (name.equals(MOUNT_3_DEVICE)) {
			child = new TextField(this, name, 
							    getDevice(model, name, cdLocalMntBase, MNT_PREFIX));

		} else if (name.equals(MOUNT_3_SIZE)) {
			child = new TextField(this, name, 
								getSize(model, name, cdLocalMntBase, MNT_PREFIX));

		} else if (name.equals(MOUNT_4)) {
			child = new CheckBox(this, name, "true", "false",
				getCheckBoxValue(model, name, cdLocalMntBase, MNT_PREFIX));

		} else if (name.equals(MOUNT_4_MOUNT)) {			
			child = new TextField(this, name, 
								getMountPoint(model, name));

		} else if (name.equals(MOUNT_4_OPTIONS)) {
			child = new TextField(this, name, 
								getOptions(model, name));

		} else if (name.equals(MOUNT_4_DEVICE)) {
			child = new TextField(this, name, 
							    getDevice(model, name, cdLocalMntBase, MNT_PREFIX));

		} else if (name.equals(MOUNT_4_SIZE)) {
			child = new TextField(this, name, 
								getSize(model, name, cdLocalMntBase, MNT_PREFIX));
		} else if (name.equals(MOUNT_5)) {
			child = new CheckBox(this, name, "true", "false",
				getCheckBoxValue(model, name, cdLocalMntBase, MNT_PREFIX));
		} else if (name.equals(MOUNT_5_MOUNT)) {			
			child = new TextField(this, name, 
								getMountPoint(model, name));

		} else if (name.equals(MOUNT_5_OPTIONS)) {
			child = new TextField(this, name, 
								getOptions(model, name));

		} else if (name.equals(MOUNT_5_DEVICE)) {
			child = new TextField(this, name, 
							    getDevice(model, name, cdLocalMntBase, MNT_PREFIX));

		} else if (name.equals(MOUNT_5_SIZE)) {
			child = new TextField(this, name, 
								getSize(model, name, cdLocalMntBase, MNT_PREFIX));
		} else if (name.equals(MOUNT_6)) {
			child = new CheckBox(this, name, "true", "false",
				getCheckBoxValue(model, name, cdLocalMntBase, MNT_PREFIX));
		} else if (name.equals(MOUNT_6_MOUNT)) {			
			child = new TextField(this, name, 
								getMountPoint(model, name));

		} else if (name.equals(MOUNT_6_OPTIONS)) {
			child = new TextField(this, name, 
								getOptions(model, name));

		} else if (name.equals(MOUNT_6_DEVICE)) {
			child = new TextField(this, name, 
							    getDevice(model, name, cdLocalMntBase, MNT_PREFIX));

		} else if (name.equals(MOUNT_6_SIZE)) {
			child = new TextField(this, name, 
								getSize(model, name, cdLocalMntBase, MNT_PREFIX));
		} else if (name.equals(FINISH)) {
			child = new CCButton(this, name, "");	
		} else {
			// Any name not handled above, including one added to registerChildren without a branch
			// here, fails at once.
			throw new IllegalArgumentException("Invalid child name [" +
				name + "]");
		}
		return child;
	}


	// getCheckBoxValue
	boolean getCheckBoxValue(ICHostModel model, String name, 
			String childBase, String MNT_PREFIX) {

		boolean value = false;

		// A checkbox name such as "mount_3" has no field suffix, so the text after the
		// six-character prefix is the row number "3". The MNT_PREFIX parameter shadows the field
		// of the same name.
		String childName = name.substring(MNT_PREFIX.length());

		String deviceKey = childBase + childName + "_device";
		String sizeKey = childBase + childName + "_size";
		
		// Only the device and size keys decide the state. A row whose model holds only a mount
		// point or options starts unchecked, and saving that unchecked row on Finish removes those
		// keys.
		if ((model.get(deviceKey) != null) || (model.get(sizeKey) != null )) {
			value = true;
		}
		return value;
	}


	// get the value from the hostModel
	String getDevice(ICHostModel model, String name, 
			String childBase, String MNT_PREFIX) {

		String value = "";

		// Trace for "mount_2_device": prefix length 6, last underscore at index 7, substring(6, 7)
		// gives "2". Because the end is the last underscore, a multi-digit row number would also
		// be kept whole.
		String childNum = name.substring(MNT_PREFIX.length(), name.lastIndexOf('_'));
		
		String deviceKey = childBase + childNum + "_device";
		// An absent key leaves the empty string, so the text field shows blank rather than a null
		// value.
		if (model.get(deviceKey) != null) {
			value  = model.get(deviceKey);
		}
		return value;
	}


	// get the value from the hostModel
	String getSize(ICHostModel model, String name, 
			String childBase, String MNT_PREFIX) {

		String value = "";

		// Same parsing as getDevice, for example "mount_5_size" gives row "5".
		String childNum = name.substring(MNT_PREFIX.length(), name.lastIndexOf('_'));
		// fails on a non-numeric child index
		Integer.parseInt(childNum);

		// For row 5 the key is base_config_local_mnt5_size, the same key handleFinishRequest
		// writes for that row.
		String sizeKey = childBase + childNum + "_size";
		if (model.get(sizeKey) != null) {
			value = model.get(sizeKey);	
		}
		return value;
	}

	// get the value from the hostModel
	String getMountPoint(ICHostModel model, String name) {

		String value = "";

		// Uses the field MNT_PREFIX rather than a parameter, and the row base is fixed instead of
		// passed in.
		String childNum = name.substring(MNT_PREFIX.length(), name.lastIndexOf('_'));
		// fails on a non-numeric child index
		Integer.parseInt(childNum);
		
		// The model key ends in _mtpt while the page field ends in _mount. For example,
		// "mount_4_mount" reads base_config_local_mnt4_mtpt.
		String mountKey = "base_config_local_mnt" + childNum + "_mtpt";
		if (model.get(mountKey) != null) {
			value  = model.get(mountKey);
		}
		return value;
	}

	// get the value from the hostModel
	String getOptions(ICHostModel model, String name) {

		String value = "";

		String childNum = name.substring(MNT_PREFIX.length(), name.lastIndexOf('_'));
		// fails on a non-numeric child index
		Integer.parseInt(childNum);

		// For example, "mount_6_options" reads base_config_local_mnt6_options.
		String key = "base_config_local_mnt" + childNum + "_options";
		if (model.get(key) != null) {
			value  = model.get(key);
		}
		return value;
	}


	/////////////////////////////////////////////////////////////////////////
	// Model Manager Accessor Methods
	/////////////////////////////////////////////////////////////////////////

	public ICHostModel getHostModel() {
		// Fetched by class and the instance name hostProfileModel, so createChild and
		// handleFinishRequest work on the same named model.
		ICHostModel model = (ICHostModel)getRequestContext().getModelManager().getModel(
			ICHostModel.class, "hostProfileModel", true);
		return model;
	}


	/////////////////////////////////////////////////////////////////////////
	// Event Handler Methods
	/////////////////////////////////////////////////////////////////////////
	public void handleFinishRequest(RequestInvocationEvent event)
		throws ServletException, IOException {

		ICHostModel model = getHostModel();

		String mnt = "";
		String mntBase = "base_config_local_mnt";

		String options = "";
		String optionsBase = "base_config_local_mnt";

		String device = "";
		String deviceBase = "base_config_local_mnt";

		String size = "";
		String sizeBase = "base_config_local_mnt";

		String value = "";

		// Runs for rows 1 through 6, matching the six registered row groups. The child names built
		// below must stay identical to the MOUNT_N constants.
		for (int i = 1; i < 7 ; ++i) {
			String child = null;
			
			child = "mount_" + i;
			// Submitted checkbox value, "true" when checked, as set up in createChild.
			value = getDisplayFieldStringValue(child);
	
			String childMnt= "mount_" + i + "_mount";
			mnt = getDisplayFieldStringValue(childMnt);
	
			String childOptions= "mount_" + i + "_options";
			options = getDisplayFieldStringValue(childOptions);
		
			String childDevice= "mount_" + i + "_device";
			device = getDisplayFieldStringValue(childDevice);
	
			String childSize= "mount_" + i + "_size";
			size = getDisplayFieldStringValue(childSize);
	
			// A checked row writes all four keys, even when a submitted field is an empty string.
			if (value.equals("true")) {
				// first set the values to the hostModel
				String cdMnt = mntBase + i + "_mtpt";
				model.set(cdMnt, mnt);
	
				String cdOptions = optionsBase + i + "_options";
				model.set(cdOptions, options);
		
				String cdDevice = deviceBase + i + "_device";
				model.set(cdDevice, device);		
	
				String cdSize = sizeBase + i + "_size";
				model.set(cdSize, size);

			} else {
				// remove the values from the hostModel
				String cdMnt = mntBase + i + "_mtpt";
				// An unchecked row drops all four keys. The next display then shows the checkbox
				// unchecked and the row's fields blank.
				model.remove(cdMnt);
	
				String cdOptions = optionsBase + i + "_options";
				model.remove(cdOptions);
		
				String cdDevice = deviceBase + i + "_device";
				model.remove(cdDevice);		
	
				String cdSize = sizeBase + i + "_size";
				model.remove(cdSize);
			}
		}
		// Get and forward to the CloseWizardViewBean
		CloseWizardViewBean vbCloseWizardViewBean =
			(CloseWizardViewBean)getViewBean(CloseWizardViewBean.class);
		// Forwarding happens only after all six rows have been written or removed.
		vbCloseWizardViewBean.forwardTo(getRequestContext());
	}
}
