/*
 * Backs a wizard page with one row for each of root, usr, openwin, var, opt and swap; each row is
 * a checkbox plus device and size text fields. When the page is built, createChild fills every row
 * from the host model returned by getHostModel. A box is checked when the row's
 * base_config_be_1_<name>_device key exists, and the fields show that key and the matching _size
 * key. Pressing Finish runs handleFinishRequest, which writes each checked row's fields back under
 * the same keys, removes both keys for each unchecked row, and then forwards to
 * CloseWizardViewBean.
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

public class AlternateBEViewBean extends ViewBeanBase {

    /**
     * Page name passed to the base constructor; the JSP at DEFAULT_DISPLAY_URL lays out the
     * children registered below.
     */
    public static final String PAGE_NAME        = "AlternateBE";
    public static final String DEFAULT_DISPLAY_URL  = 
        "/jsp/wizard/AlternateBE.jsp"; 
    public static final String CHILD_PANEL_MASTHEAD  = "PanelMasthead";

    public static final String MOUNT_LABEL           = "mountLabel";
    public static final String DEVICE_LABEL          = "deviceLabel";
    public static final String SIZE_LABEL            = "sizeLabel";

    /**
     * Each row has three children named by one pattern: the bare name is the checkbox, and the
     * Device and Size suffixes are its text fields. The three helper methods and
     * handleFinishRequest all branch on these exact strings.
     */
    public static final String DISK_ROOT             = "diskRoot";
    public static final String DISK_ROOT_DEVICE      = "diskRootDevice";
    public static final String DISK_ROOT_SIZE        = "diskRootSize";

    public static final String DISK_USR              = "diskUsr";
    public static final String DISK_USR_DEVICE       = "diskUsrDevice";
    public static final String DISK_USR_SIZE         = "diskUsrSize";

    public static final String DISK_OPENWIN          = "diskOpenwin";
    public static final String DISK_OPENWIN_DEVICE   = "diskOpenwinDevice";
    public static final String DISK_OPENWIN_SIZE     = "diskOpenwinSize";

    public static final String DISK_VAR              = "diskVar";
    public static final String DISK_VAR_DEVICE       = "diskVarDevice";
    public static final String DISK_VAR_SIZE         = "diskVarSize";

    public static final String DISK_OPT              = "diskOpt";
    public static final String DISK_OPT_DEVICE       = "diskOptDevice";
    public static final String DISK_OPT_SIZE         = "diskOptSize";

    public static final String DISK_SWAP             = "diskSwap";
    public static final String DISK_SWAP_DEVICE      = "diskSwapDevice";
    public static final String DISK_SWAP_SIZE        = "diskSwapSize";

    /**
     * Name of the submit button; the framework routes a press of it to handleFinishRequest through
     * this name.
     */
    public static final String FINISH                = "Finish";

    /**
     * Default Constructor
     */
    public AlternateBEViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        // Called from the constructor so every child name is known before the framework asks
        // createChild for it.
        registerChildren();
    }

    /**
     * Each name registered here needs a matching branch in createChild, which throws for any name
     * it does not handle. Adding a row therefore means three registrations, three createChild
     * branches, and new cases in the helpers and in handleFinishRequest.
     */
    protected void registerChildren() {
        registerChild(CHILD_PANEL_MASTHEAD, CCWizardPanelMasthead.class);

        registerChild(MOUNT_LABEL, StaticTextField.class);
        registerChild(DEVICE_LABEL, StaticTextField.class);
        registerChild(SIZE_LABEL, StaticTextField.class);

        registerChild(DISK_ROOT, CheckBox.class);
        registerChild(DISK_ROOT_DEVICE, TextField.class);
        registerChild(DISK_ROOT_SIZE, TextField.class);

        registerChild(DISK_USR, CheckBox.class);
        registerChild(DISK_USR_DEVICE, TextField.class);
        registerChild(DISK_USR_SIZE, TextField.class);

        registerChild(DISK_OPENWIN, CheckBox.class);
        registerChild(DISK_OPENWIN_DEVICE, TextField.class);
        registerChild(DISK_OPENWIN_SIZE, TextField.class);

        registerChild(DISK_VAR, CheckBox.class);
        registerChild(DISK_VAR_DEVICE, TextField.class);
        registerChild(DISK_VAR_SIZE, TextField.class);

        registerChild(DISK_OPT, CheckBox.class);
        registerChild(DISK_OPT_DEVICE, TextField.class);
        registerChild(DISK_OPT_SIZE, TextField.class);

        registerChild(DISK_SWAP, CheckBox.class);
        registerChild(DISK_SWAP_DEVICE, TextField.class);
        registerChild(DISK_SWAP_SIZE, TextField.class);

        registerChild(FINISH, CCButton.class);
    }

    protected View createChild(String name) {
        // The host model is looked up on every child creation, even for the label, masthead and
        // button children that never use it.
        ICHostModel hostModel = getHostModel();
        // get panel masthead view bean
        if (name.equals(CHILD_PANEL_MASTHEAD)) {
            // The masthead is built with a null third argument and reads nothing from the host
            // model.
            return new CCWizardPanelMasthead(this, CHILD_PANEL_MASTHEAD, null);
        // labels
        } else if (name.equals(MOUNT_LABEL)) {
            return new StaticTextField(this, name, "wizard.disk.mountPoint");
        } else if (name.equals(DEVICE_LABEL)) {
            return new StaticTextField(this, name, "wizard.disk.device");
        } else if (name.equals(SIZE_LABEL)) {
            return new StaticTextField(this, name, "wizard.disk.size");
        // finish button
        } else if (name.equals(FINISH)) {
            // The Finish button gets an empty string as its value; pressing it runs
            // handleFinishRequest.
            return new CCButton(this, name, "");
        // root
        } else if (name.equals(DISK_ROOT)) {
            // The checkbox submits "true" when checked and "false" when not, and
            // handleFinishRequest tests for the string "false". Its starting state comes from
            // getCheckBoxValue, so a row with a stored device starts checked.
            return new CheckBox(this, name, "true", "false", 
                getCheckBoxValue(hostModel, name));
        } else if (name.equals(DISK_ROOT_DEVICE)) {
            // Pre-filled by getDevice, which yields an empty string rather than null when no
            // device is stored.
            return new TextField(this, name, getDevice(hostModel, name));
        } else if (name.equals(DISK_ROOT_SIZE)) {
            // Pre-filled by getSize in the same way, from the row's _size key.
            return new TextField(this, name, getSize(hostModel, name));
        // usr
        } else if (name.equals(DISK_USR)) {
            return new CheckBox(this, name, "true", "false",
                getCheckBoxValue(hostModel, name));
        } else if (name.equals(DISK_USR_DEVICE)) {
            return new TextField(this, name, getDevice(hostModel, name));
        } else if (name.equals(DISK_USR_SIZE)) {
            return new TextField(this, name, getSize(hostModel, name));
        // openwin
        } else if (name.equals(DISK_OPENWIN)) {
            return new CheckBox(this, name, "true", "false",
                getCheckBoxValue(hostModel, name));
        } else if (name.equals(DISK_OPENWIN_DEVICE)) {
            return new TextField(this, name, getDevice(hostModel, name));
        } else if (name.equals(DISK_OPENWIN_SIZE)) {
            return new TextField(this, name, getSize(hostModel, name));
        // var
        } else if (name.equals(DISK_VAR)) {
            return new CheckBox(this, name, "true", "false",
                getCheckBoxValue(hostModel, name));
        } else if (name.equals(DISK_VAR_DEVICE)) {
            return new TextField(this, name, getDevice(hostModel, name));
        } else if (name.equals(DISK_VAR_SIZE)) {
            return new TextField(this, name, getSize(hostModel, name));
        // opt
        } else if (name.equals(DISK_OPT)) {
            return new CheckBox(this, name, "true", "false",
                getCheckBoxValue(hostModel, name));
        } else if (name.equals(DISK_OPT_DEVICE)) {
            return new TextField(this, name, getDevice(hostModel, name));
        } else if (name.equals(DISK_OPT_SIZE)) {
            return new TextField(this, name, getSize(hostModel, name));
        // swap
        } else if (name.equals(DISK_SWAP)) {
            return new CheckBox(this, name, "true", "false",
                getCheckBoxValue(hostModel, name));
        } else if (name.equals(DISK_SWAP_DEVICE)) {
            return new TextField(this, name, getDevice(hostModel, name));
        } else if (name.equals(DISK_SWAP_SIZE)) {
            return new TextField(this, name, getSize(hostModel, name));
        // error
        } else {
            // Unlike on the steps page, unknown names are rejected here instead of going to the
            // base class.
            throw new IllegalArgumentException(
                "Invalid child name [" + name + "]");
        }
    }

    /*
     * determine if the given slice is used or not
     */
    boolean getCheckBoxValue(ICHostModel hostModel, String strCheckBoxName) {
        // A box is checked exactly when the row's _device key is non-null in the model; the _size
        // key plays no part. A row holding only a size therefore starts unchecked while its size
        // field still shows the value. Names other than the six checkbox names fall through every
        // branch and give false.
        boolean boolReturn = false;
        // root slice
        if (strCheckBoxName.equals(DISK_ROOT)) {
            if (hostModel.get("base_config_be_1_root_device") != null) {
                boolReturn = true;
            } else {
                boolReturn = false;
            }
        // usr slice
        } else if (strCheckBoxName.equals(DISK_USR)) {
            if (hostModel.get("base_config_be_1_usr_device") != null) {
                boolReturn = true;
            } else {
                boolReturn = false;
            }
        // openwin slice
        } else if (strCheckBoxName.equals(DISK_OPENWIN)) {
            if (hostModel.get("base_config_be_1_openwin_device") != null) {
                boolReturn = true;
            } else {
                boolReturn = false;
            }
        // var slice
        } else if (strCheckBoxName.equals(DISK_VAR)) {
            if (hostModel.get("base_config_be_1_var_device") != null) {
                boolReturn = true;
            } else {
                boolReturn = false;
            }
        // opt slice
        } else if (strCheckBoxName.equals(DISK_OPT)) {
            if (hostModel.get("base_config_be_1_opt_device") != null) {
                boolReturn = true;
            } else {
                boolReturn = false;
            }
        // swap slice
        } else if (strCheckBoxName.equals(DISK_SWAP)) {
            if (hostModel.get("base_config_be_1_swap_device") != null) {
                boolReturn = true;
            } else {
                boolReturn = false;
            }
        }
        // The result is a plain boolean, so the CheckBox constructor always receives true or
        // false, even for a name this method does not know.
        return boolReturn;
    }

    /*
     * return the device name
     */
    String getDevice(ICHostModel hostModel, String strDeviceName) {
        // Starting from the empty string means that a missing key, or a name that is not one of
        // the six device names, yields "" for the TextField. Each branch reads its key twice: once
        // to test for null and once to fetch the value.
        String strReturn = "";

        // root device
        if (strDeviceName.equals(DISK_ROOT_DEVICE)) {
            if (hostModel.get("base_config_be_1_root_device") != null) {
                strReturn = hostModel.get("base_config_be_1_root_device");
            }
        // usr device
        } else if (strDeviceName.equals(DISK_USR_DEVICE)) {
            if (hostModel.get("base_config_be_1_usr_device") != null) {
                strReturn = hostModel.get("base_config_be_1_usr_device");
            }
        // openwin device
        } else if (strDeviceName.equals(DISK_OPENWIN_DEVICE)) {
            if (hostModel.get("base_config_be_1_openwin_device") != null) {
                strReturn = hostModel.get("base_config_be_1_openwin_device");
            }
        // var device
        } else if (strDeviceName.equals(DISK_VAR_DEVICE)) {
            if (hostModel.get("base_config_be_1_var_device") != null) {
                strReturn = hostModel.get("base_config_be_1_var_device");
            }
        // opt device
        } else if (strDeviceName.equals(DISK_OPT_DEVICE)) {
            if (hostModel.get("base_config_be_1_opt_device") != null) {
                strReturn = hostModel.get("base_config_be_1_opt_device");
            }
        // swap device
        } else if (strDeviceName.equals(DISK_SWAP_DEVICE)) {
            if (hostModel.get("base_config_be_1_swap_device") != null) {
                strReturn = hostModel.get("base_config_be_1_swap_device");
            }
        } 

        return strReturn;
    }

    /*
     * return the size name
     */
    String getSize(ICHostModel hostModel, String strSizeName) {
        // Mirrors getDevice but reads the _size keys; for example, with base_config_be_1_var_size
        // absent, the diskVarSize field starts empty.
        String strReturn = "";

        // root size
        if (strSizeName.equals(DISK_ROOT_SIZE)) {
            if (hostModel.get("base_config_be_1_root_size") != null) {
                strReturn = hostModel.get("base_config_be_1_root_size");
            }
        // usr size
        } else if (strSizeName.equals(DISK_USR_SIZE)) {
            if (hostModel.get("base_config_be_1_usr_size") != null) {
                strReturn = hostModel.get("base_config_be_1_usr_size");
            }
        // openwin size
        } else if (strSizeName.equals(DISK_OPENWIN_SIZE)) {
            if (hostModel.get("base_config_be_1_openwin_size") != null) {
                strReturn = hostModel.get("base_config_be_1_openwin_size");
            }
        // var size
        } else if (strSizeName.equals(DISK_VAR_SIZE)) {
            if (hostModel.get("base_config_be_1_var_size") != null) {
                strReturn = hostModel.get("base_config_be_1_var_size");
            }
        // opt size
        } else if (strSizeName.equals(DISK_OPT_SIZE)) {
            if (hostModel.get("base_config_be_1_opt_size") != null) {
                strReturn = hostModel.get("base_config_be_1_opt_size");
            }
        // swap size
        } else if (strSizeName.equals(DISK_SWAP_SIZE)) {
            if (hostModel.get("base_config_be_1_swap_size") != null) {
                strReturn = hostModel.get("base_config_be_1_swap_size");
            }
        } 
        return strReturn;
    }

    /**
     * createChild and handleFinishRequest both reach the model through this lookup under the name
     * hostProfileModel. What Finish writes is therefore what the page reads when it is next built
     * from that same model.
     */
    public ICHostModel getHostModel() {
        return (ICHostModel)getRequestContext().getModelManager().getModel(
            ICHostModel.class, "hostProfileModel", true);
    }

    /**
     * Finish
     */
    public void handleFinishRequest(RequestInvocationEvent event)
        throws ServletException, IOException {
	// get the host model
        ICHostModel hostModel = getHostModel();
	
	// get the check box values
	String strCBoxRootValue = getDisplayFieldStringValue(DISK_ROOT); 
	// Checkbox values are read as strings. A row counts as selected unless its value is exactly
	// "false", so a null value also counts as selected.
	String strCBoxUsrValue = getDisplayFieldStringValue(DISK_USR); 
	String strCBoxOpenwinValue = getDisplayFieldStringValue(DISK_OPENWIN); 
	String strCBoxVarValue = getDisplayFieldStringValue(DISK_VAR); 
	String strCBoxOptValue = getDisplayFieldStringValue(DISK_OPT); 
	String strCBoxSwapValue = getDisplayFieldStringValue(DISK_SWAP); 

	// A selected row copies both its text fields into the model, overwriting earlier values, while
	// an unselected row removes both keys. Removing the _device key is what makes getCheckBoxValue
	// report the box unchecked the next time the page is built.
	if (!"false".equals(strCBoxRootValue)) {
	    // The stored device is whatever text the field held on submit; nothing checks that it is
	    // non-empty or that the size is a number.
	    hostModel.set("base_config_be_1_root_device", 
		getDisplayFieldStringValue(DISK_ROOT_DEVICE));
	    hostModel.set("base_config_be_1_root_size", 
		getDisplayFieldStringValue(DISK_ROOT_SIZE));
	} else { 
	    // Both keys are removed even if only one was set, so an unchecked row leaves no stale size
	    // behind.
	    hostModel.remove("base_config_be_1_root_device");
	    hostModel.remove("base_config_be_1_root_size");
	}

	// The remaining five rows repeat the root pattern with their own keys. No block reads what
	// another writes, so their order does not change the result.
	if (!"false".equals(strCBoxUsrValue)) {
	    hostModel.set("base_config_be_1_usr_device", 
		getDisplayFieldStringValue(DISK_USR_DEVICE));
	    hostModel.set("base_config_be_1_usr_size", 
		getDisplayFieldStringValue(DISK_USR_SIZE));
	} else { 
	    hostModel.remove("base_config_be_1_usr_device");
	    hostModel.remove("base_config_be_1_usr_size");
	}

	if (!"false".equals(strCBoxOpenwinValue)) {
	    hostModel.set("base_config_be_1_openwin_device", 
		getDisplayFieldStringValue(DISK_OPENWIN_DEVICE));
	    hostModel.set("base_config_be_1_openwin_size", 
		getDisplayFieldStringValue(DISK_OPENWIN_SIZE));
	} else { 
	    hostModel.remove("base_config_be_1_openwin_device");
	    hostModel.remove("base_config_be_1_openwin_size");
	}

	if (!"false".equals(strCBoxVarValue)) {
	    hostModel.set("base_config_be_1_var_device", 
		getDisplayFieldStringValue(DISK_VAR_DEVICE));
	    hostModel.set("base_config_be_1_var_size", 
		getDisplayFieldStringValue(DISK_VAR_SIZE));
	} else { 
	    hostModel.remove("base_config_be_1_var_device");
	    hostModel.remove("base_config_be_1_var_size");
	}

	if (!"false".equals(strCBoxOptValue)) {
	    hostModel.set("base_config_be_1_opt_device", 
		getDisplayFieldStringValue(DISK_OPT_DEVICE));
	    hostModel.set("base_config_be_1_opt_size", 
		getDisplayFieldStringValue(DISK_OPT_SIZE));
	} else { 
	    hostModel.remove("base_config_be_1_opt_device");
	    hostModel.remove("base_config_be_1_opt_size");
	}

	if (!"false".equals(strCBoxSwapValue)) {
	    hostModel.set("base_config_be_1_swap_device", 
		getDisplayFieldStringValue(DISK_SWAP_DEVICE));
	    hostModel.set("base_config_be_1_swap_size", 
		getDisplayFieldStringValue(DISK_SWAP_SIZE));
	} else { 
	    hostModel.remove("base_config_be_1_swap_device");
	    hostModel.remove("base_config_be_1_swap_size");
	}

        // Forwarding comes only after every row has been saved. The response to this request is
        // then rendered by CloseWizardViewBean, using the current request context, rather than by
        // this page.
        ViewBean newVB =
            getViewBean(com.sun.web.admin.changemgr.wizard.CloseWizardViewBean.class);
        newVB.forwardTo(getRequestContext());
    }
}
