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

/**
 * A ViewBean object that displays the Shared Swap Configuration wizard panel.
 */
public class SharedSwapViewBean extends ViewBeanBase {
    private static final String SCCS_ID =
	"%Z%%M%\t%I%\t%E% SMI";
    /** Page name */
    public static final String PAGE_NAME = "SharedSwap";

    /** Default URL */
    public static final String DEFAULT_DISPLAY_URL = 
	"/jsp/wizard/SharedSwap.jsp";

    // Child Names
    /** Child name for "Panel Masthead" */
    public static final String CHILD_PANEL_MASTHEAD = "PanelMasthead";

    /** Child name for "Device Table Label" */
    public static final String DEVICE_LABEL = "deviceLabel";

    /** Child name for "Size Table Label" */
    public static final String SIZE_LABEL = "sizeLabel";

    /** Child name for "Swap Label" */
    public static final String SWAP_LABEL = "swapLabel";

    /** Child name for "Shared Swap 1" */
    public static final String SWAP_1 = "shared_swap_1";

    /** Child name for "Shared Swap 1 Device" */
    public static final String SWAP_1_DEVICE = "shared_swap_1_device";

    /** Child name for "Shared Swap 1 Size" */
    public static final String SWAP_1_SIZE = "shared_swap_1_size";

    /** Child name for "Shared Swap 2" */
    public static final String SWAP_2 = "shared_swap_2";

    /** Child name for "Shared Swap 2 Device" */
    public static final String SWAP_2_DEVICE = "shared_swap_2_device";

    /** Child name for "Shared Swap 2 Size" */
    public static final String SWAP_2_SIZE = "shared_swap_2_size";

    /** Child name for "Shared Swap 3" */
    public static final String SWAP_3 = "shared_swap_3";

    /** Child name for "Shared Swap 3 Device" */
    public static final String SWAP_3_DEVICE = "shared_swap_3_device";

    /** Child name for "Shared Swap 3 Size" */
    public static final String SWAP_3_SIZE = "shared_swap_3_size";

    /** Child name for "Finish" */
    public static final String FINISH = "Finish";

    /**
     * SWAP_PREFIX must equal the shared part of the SWAP_n child names. The helpers strip exactly
     * its length to find the index.
     */
    String MNT_PREFIX = "mount_";
    String SWAP_PREFIX = "shared_swap_";

    /**
     * Default constructor. Sets the page name and default display URL and
     * registers all child views.
     */
    public SharedSwapViewBean() {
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
	registerChild(DEVICE_LABEL, StaticTextField.class);
	registerChild(SIZE_LABEL, StaticTextField.class);
	registerChild(SWAP_LABEL, StaticTextField.class);
	registerChild(SWAP_1, CheckBox.class);
	registerChild(SWAP_1_DEVICE, TextField.class);
	registerChild(SWAP_1_SIZE, TextField.class);
	registerChild(SWAP_2, CheckBox.class);
	registerChild(SWAP_2_DEVICE, TextField.class);
	registerChild(SWAP_2_SIZE, TextField.class);
	registerChild(SWAP_3, CheckBox.class);
	registerChild(SWAP_3_DEVICE, TextField.class);
	registerChild(SWAP_3_SIZE, TextField.class);
	registerChild(FINISH, CCButton.class);
    }

    /** 
     * Overrides base class method. Instantiates child display fields defined
     * in <code>registerChildren()</code> method.
     */
    protected View createChild(String name) {
	ICHostModel hostModel = getHostModel();
	String localBase = "base_config_local_mnt";
	// Stored keys take the form base_config_local_swap plus index plus suffix, for example
	// "base_config_local_swap2_size". handleFinishRequest writes the same form.
	String sharedBase = "base_config_local_swap";

	if (name.equals(CHILD_PANEL_MASTHEAD))
	{
	    return new CCWizardPanelMasthead(this, CHILD_PANEL_MASTHEAD, null);
	}
	else if (name.equals(DEVICE_LABEL))
	{
	    return new StaticTextField(this, name, "wizard.disk.device");
	}
	else if (name.equals(SIZE_LABEL))
	{
	    return new StaticTextField(this, name, "wizard.disk.size");
	}
	else if (name.equals(FINISH))
	{
	    return new CCButton(this, name, "");
	}
	else if (name.equals(SWAP_LABEL))
	{
		return new StaticTextField(this, name,
			"wizard.disk.label.swap");
	}
	else if (name.equals(SWAP_1))
	{
	    // Create checkbox child.
	    return new CheckBox(this, name, "true", "false", 
		getCheckBoxValue(hostModel, name, sharedBase, SWAP_PREFIX));
	}
	else if (name.equals(SWAP_1_DEVICE))
	{
	    // Create textfield child.
	    return new TextField(this, name, 
		getDevice(hostModel, name, sharedBase, SWAP_PREFIX));
	}
	else if (name.equals(SWAP_1_SIZE))
	{
	    // Create textfield child.
	    return new TextField(this, name, 
		getSize(hostModel, name, sharedBase, SWAP_PREFIX));
	}
	else if (name.equals(SWAP_2))
	{
	    // Create checkbox child.
	    return new CheckBox(this, name, "true", "false", 
		getCheckBoxValue(hostModel, name, sharedBase, SWAP_PREFIX));
	}
	else if (name.equals(SWAP_2_DEVICE))
	{
	    // Create textfield child.
	    return new TextField(this, name, 
		getDevice(hostModel, name, sharedBase, SWAP_PREFIX));
	}
	else if (name.equals(SWAP_2_SIZE))
	{
	    // Create textfield child.
	    return new TextField(this, name, 
		getSize(hostModel, name, sharedBase, SWAP_PREFIX));
	}
	else if (name.equals(SWAP_3))
	{
	    // Create checkbox child.
	    return new CheckBox(this, name, "true", "false", 
		getCheckBoxValue(hostModel, name, sharedBase, SWAP_PREFIX));
	}
	else if (name.equals(SWAP_3_DEVICE))
	{
	    // Create textfield child.
	    return new TextField(this, name, 
		getDevice(hostModel, name, sharedBase, SWAP_PREFIX));
	}
	else if (name.equals(SWAP_3_SIZE))
	{
	    // Create textfield child.
	    return new TextField(this, name, 
		getSize(hostModel, name, sharedBase, SWAP_PREFIX));
	}
	else
	{
	    // Unknown child name.
	    throw new IllegalArgumentException("Invalid child name [" + 
		name + "]");
	}
    }

    /**
     * Returns true if the given checkbox should be checked, i.e. a device
     * or size is stored for its index.
     *
     * @param model Model object.
     * @param childName child view name.
     * @param prefixBase key prefix base.
     * @param childPrefix child prefix.
     *
     * @return true if a device or size is stored; false otherwise.
     */
    boolean getCheckBoxValue(ICHostModel model, String childName, 
	String prefixBase, String childPrefix) 
    {
	boolean value = false;
	// "shared_swap_1".substring(12) gives "1", the index used in the model keys.
	String index = childName.substring(childPrefix.length());
	String key = prefixBase + index + "_device";
	String key2 = prefixBase + index + "_size";

	// A box counts as checked if either key is present, even when only one of the two is set.
	if ((model.get(key) != null || model.get(key2) != null))
	    value = true;
	return(value);
    }

    /**
     * Returns the stored device value for the given field.
     *
     * @param model Model object.
     * @param childName child view name.
     * @param prefixBase key prefix base.
     * @param childPrefix child prefix.
     *
     * @return device value, or an empty string if none is stored.
     */
    String getDevice(ICHostModel model, String childName, 
	String prefixBase, String childPrefix) 
    {
	String value = "";
	// For "shared_swap_2_device", the prefix length is 12 and the last '_' is at 13. The substring
	// is "2", so the key becomes "base_config_local_swap2_device".
	int index = childName.lastIndexOf('_');
	String sub = childName.substring(childPrefix.length(), index);
	String key = prefixBase + sub + "_device";
	// A missing key yields "", so the text field starts empty rather than null.
	if (model.get(key) != null) {
	    value = model.get(key);
        }

	return(value);
    }

    /**
     * Returns the stored size value for the given field.
     *
     * @param model Model object.
     * @param childName child view name.
     * @param prefixBase key prefix base.
     * @param childPrefix child prefix.
     *
     * @return size value, or an empty string if none is stored.
     */
    String getSize(ICHostModel model, String childName, 
	String prefixBase, String childPrefix) 
    {
	String value = "";
	int index = childName.lastIndexOf('_');
	// The same index extraction as getDevice: "shared_swap_3_size" gives "3".
	String sub = childName.substring(childPrefix.length(), index);
	// Fails with NumberFormatException if the index is not numeric.
	Integer.parseInt(sub);
	String key = prefixBase + sub + "_size";
	if (model.get(key) != null) {
	    value = model.get(key);
        }
	return(value);
    }

    /**
     * Returns host model object.
     *
     * @return host model object.
     */
    public ICHostModel getHostModel()
    {
	// The final true asks the model manager to create the named model if the request has none yet.
	return (ICHostModel)getRequestContext().getModelManager().getModel(
            ICHostModel.class, "hostProfileModel", true);
    }

    public void handleFinishRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {
	String displayValue, deviceValue, sizeValue;
	ICHostModel hostModel = getHostModel();
	String prefix = "base_config_local_swap";

	// The bound 3 matches the three SWAP_n groups registered above.
	for (int i = 1; i <= 3; i++) {
	    displayValue = getDisplayFieldStringValue(SWAP_PREFIX + i);
	    deviceValue = getDisplayFieldStringValue(SWAP_PREFIX + i +
		"_device");
	    sizeValue = getDisplayFieldStringValue(SWAP_PREFIX + i + "_size");

	    // A checked box stores whatever the device and size fields hold, even if they are empty.
	    if (displayValue.equals("true")) {
		hostModel.set(prefix + i + "_device", deviceValue);
		hostModel.set(prefix + i + "_size", sizeValue);
	    } else {
		// Removing both keys, not blanking them, makes getCheckBoxValue show the box unchecked
		// next time.
		hostModel.remove(prefix + i + "_device");
		hostModel.remove(prefix + i + "_size");
	    }
	}

	// Control passes to the close page once the model is updated, so every set and remove must
	// happen before this.
	CloseWizardViewBean vbean = (CloseWizardViewBean)
            getViewBean(CloseWizardViewBean.class);
        vbean.forwardTo(getRequestContext());
    }
}
