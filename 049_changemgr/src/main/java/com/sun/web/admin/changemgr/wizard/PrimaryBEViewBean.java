/*
 * Shows a wizard page for six disk slots (root, usr, openwin, var, opt, swap), each with a
 * checkbox, a device text field and a size text field, and stores the user's choices in the host
 * profile model. The constructor registers every child name and type, and the framework later asks
 * createChild for each child by name. createChild fills the slot fields from the model's
 * "base_config_be_0_*" keys through getCheckBoxValue, getDevice and getSize. handleFinishRequest
 * reads the submitted fields back, sets or removes each slot's device and size keys, and forwards
 * to CloseWizardViewBean. The bean has no instance fields, so all state that crosses requests
 * lives in the model returned by getHostModel.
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

public class PrimaryBEViewBean extends ViewBeanBase
{
    private static final String SCCS_ID = 
        "@(#)PrimaryBEViewBean.java\t1.8\t02/09/25 SMI";

    /**
     * Page name handed to the superclass constructor; the display URL below is the JSP that
     * renders this bean.
     */
    public static final String PAGE_NAME = "PrimaryBE";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/wizard/PrimaryBE.jsp";

    /**
     * Child names: each must be registered in registerChildren and handled by a branch in
     * createChild, or createChild throws IllegalArgumentException when the child is requested.
     */
    public static final String CHILD_PANEL_MASTHEAD = "PanelMasthead";
    public static final String MOUNT_LABEL = "mountLabel";
    public static final String DEVICE_LABEL = "deviceLabel";
    public static final String SIZE_LABEL = "sizeLabel";

    /**
     * Each slot uses three names: the checkbox, the device field and the size field. The helper
     * methods and handleFinishRequest map each name to a matching model key, for example
     * DISK_ROOT_SIZE to "base_config_be_0_root_size".
     */
    public static final String DISK_ROOT = "diskRoot";
    public static final String DISK_ROOT_DEVICE = "diskRootDevice";
    public static final String DISK_ROOT_SIZE = "diskRootSize";

    public static final String DISK_USR = "diskUsr";
    public static final String DISK_USR_DEVICE = "diskUsrDevice";
    public static final String DISK_USR_SIZE = "diskUsrSize";

    public static final String DISK_OPENWIN = "diskOpenwin";
    public static final String DISK_OPENWIN_DEVICE = "diskOpenwinDevice";
    public static final String DISK_OPENWIN_SIZE = "diskOpenwinSize";

    public static final String DISK_VAR = "diskVar";
    public static final String DISK_VAR_DEVICE = "diskVarDevice";
    public static final String DISK_VAR_SIZE = "diskVarSize";

    public static final String DISK_OPT = "diskOpt";
    public static final String DISK_OPT_DEVICE = "diskOptDevice";
    public static final String DISK_OPT_SIZE = "diskOptSize";

    public static final String DISK_SWAP = "diskSwap";
    public static final String DISK_SWAP_DEVICE = "diskSwapDevice";
    public static final String DISK_SWAP_SIZE = "diskSwapSize";

    public static final String FINISH = "Finish";



    /**
     * registerChildren runs here so that every child name and type is known before any child is
     * created or rendered.
     */
    public PrimaryBEViewBean() {
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	registerChildren();
    }

  
    /**
     * Each registered class matches the object that createChild builds for that name:
     * StaticTextField for the three column labels, CheckBox plus two TextFields per slot, and
     * CCButton for Finish.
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

  
    /**
     * The model is fetched once at the top, even for the labels, masthead and button that do not
     * read it. Each slot field gets its starting value from the model, so a page drawn after a
     * Finish shows what was stored.
     */
    protected View createChild(String name) {
 	ICHostModel model = getHostModel();
	if (name.equals(CHILD_PANEL_MASTHEAD)) {
	    View child = 
		new com.sun.web.ui.view.wizard.CCWizardPanelMasthead(this, CHILD_PANEL_MASTHEAD, null);
      	    return child;
        } else if (name.equals(MOUNT_LABEL)) {
   	    // The third argument is the field's initial value; the three label fields get fixed
   	    // strings rather than model data.
   	    View child = new StaticTextField(this, name, "wizard.disk.mountPoint");
            return child;
        } else if (name.equals(DEVICE_LABEL)) {
   	    View child = new StaticTextField(this, name, "wizard.disk.device");
            return child;
        } else if (name.equals(SIZE_LABEL)) {
   	    View child = new StaticTextField(this, name, "wizard.disk.size");
            return child;
	} else if (name.equals(FINISH)) {
   	    // The Finish button starts with an empty value; pressing it leads to handleFinishRequest.
   	    View child = new com.sun.web.ui.view.html.CCButton(this, name, "");
            return child;

	} else if (name.equals(DISK_ROOT)) {
	    // The checkbox submits "true" when checked and "false" when not. It starts checked only if
	    // the model holds a root device. For example, with "base_config_be_0_root_device" unset it
	    // starts unchecked, and the two root fields start as empty strings.
	    CheckBox cb =
		new CheckBox(this, name, "true", "false", getCheckBoxValue(model, name));
            return cb;
	} else if (name.equals(DISK_ROOT_DEVICE)) {
	    TextField tf = new TextField(this, name, getDevice(model, name));
            return tf;
	} else if (name.equals(DISK_ROOT_SIZE)) {
	    TextField tf = new TextField(this, name, getSize(model, name));
            return tf;

	} else if (name.equals(DISK_USR)) {
	    CheckBox cb =
		new CheckBox(this, name, "true", "false", getCheckBoxValue(model, name));
            return cb;
	} else if (name.equals(DISK_USR_DEVICE)) {
	    TextField tf = new TextField(this, name, getDevice(model, name));
            return tf;
	} else if (name.equals(DISK_USR_SIZE)) {
	    TextField tf = new TextField(this, name, getSize(model, name));
            return tf;

	} else if (name.equals(DISK_OPENWIN)) {
 	    CheckBox cb =
		new CheckBox(this, name, "true", "false", getCheckBoxValue(model, name));
            return cb;
         } else if (name.equals(DISK_OPENWIN_DEVICE)) {
 	    TextField tf = new TextField(this, name, getDevice(model, name));
            return tf;
	} else if (name.equals(DISK_OPENWIN_SIZE)) {
 	    TextField tf = new TextField(this, name, getSize(model, name));
            return tf;

	} else if (name.equals(DISK_VAR)) {
	    CheckBox cb =
		new CheckBox(this, name, "true", "false", getCheckBoxValue(model, name));
            return cb;
	} else if (name.equals(DISK_VAR_DEVICE)) {
	    TextField tf = new TextField(this, name, getDevice(model, name));
            return tf;
	} else if (name.equals(DISK_VAR_SIZE)) {
	    TextField tf = new TextField(this, name, getSize(model, name));
            return tf;

	} else if (name.equals(DISK_OPT)) {
	    CheckBox cb =
		new CheckBox(this, name, "true", "false", getCheckBoxValue(model, name));
            return cb;
	} else if (name.equals(DISK_OPT_DEVICE)) {
	    TextField tf = new TextField(this, name, getDevice(model, name));
            return tf;
	} else if (name.equals(DISK_OPT_SIZE)) {
	    TextField tf = new TextField(this, name, getSize(model, name));
            return tf;

	} else if (name.equals(DISK_SWAP)) {
	    CheckBox cb =
		new CheckBox(this, name, "true", "false", getCheckBoxValue(model, name));
            return cb;
	} else if (name.equals(DISK_SWAP_DEVICE)) {
	    TextField tf = new TextField(this, name, getDevice(model, name));
            return tf;
	} else if (name.equals(DISK_SWAP_SIZE)) {
	    TextField tf = new TextField(this, name, getSize(model, name));
            return tf;

        } else {
	    // Any name without a branch ends here, including a name added to registerChildren but not
	    // given a branch above.
	    throw new IllegalArgumentException("Invalid child name [" +
                                               name +
                                               "]");
        }
    }
     
  
    /**
     * Returns true only when the slot's device key is present in the model. The size key is not
     * consulted, so a slot with a stored size but no device starts unchecked. Names other than the
     * six checkbox names return false.
     */
    boolean getCheckBoxValue(ICHostModel model, String name)
    {
	boolean result = false;

	if (name.equals(DISK_ROOT)) {
	    if (model.get("base_config_be_0_root_device") != null)
		result = true;
	} else if (name.equals(DISK_USR)) {
	    if (model.get("base_config_be_0_usr_device") != null)
		result = true;
	} else if (name.equals(DISK_OPENWIN)) {
	    if (model.get("base_config_be_0_openwin_device") != null)
		result = true;
	} else if (name.equals(DISK_VAR)) {
	    if (model.get("base_config_be_0_var_device") != null)
		result = true;
	} else if (name.equals(DISK_OPT)) {
	    if (model.get("base_config_be_0_opt_device") != null)
		result = true;
	} else if (name.equals(DISK_SWAP)) {
	    if (model.get("base_config_be_0_swap_device") != null)
		result = true;
	}
	return result;
    }

    /**
     * Returns the stored device for the given device-field name, or "" when the key is unset or
     * the name is not one of the six device fields, so the TextField is never seeded with null.
     */
    String getDevice(ICHostModel model, String name)
    {
	String value = "";

	if (name.equals(DISK_ROOT_DEVICE)) {
	    if (model.get("base_config_be_0_root_device") != null)
		value = model.get("base_config_be_0_root_device");
	} else if (name.equals(DISK_USR_DEVICE)) {
	    if (model.get("base_config_be_0_usr_device") != null)
		value = model.get("base_config_be_0_usr_device");
	} else if (name.equals(DISK_OPENWIN_DEVICE)) {
	    if (model.get("base_config_be_0_openwin_device") != null)
		value = model.get("base_config_be_0_openwin_device");
	} else if (name.equals(DISK_VAR_DEVICE)) {
	    if (model.get("base_config_be_0_var_device") != null)
		value = model.get("base_config_be_0_var_device");
	} else if (name.equals(DISK_OPT_DEVICE)) {
	    if (model.get("base_config_be_0_opt_device") != null)
		value = model.get("base_config_be_0_opt_device");
	} else if (name.equals(DISK_SWAP_DEVICE)) {
	    if (model.get("base_config_be_0_swap_device") != null)
		value = model.get("base_config_be_0_swap_device");
	}
	return value;
    }

    /**
     * Works like getDevice but reads the "_size" keys. The result is "" when the key is unset or
     * the name is not one of the six size fields.
     */
    String getSize(ICHostModel model, String name)
    {
	String value = "";
	
	if (name.equals(DISK_ROOT_SIZE)) {
	    if (model.get("base_config_be_0_root_size") != null)
		value = model.get("base_config_be_0_root_size");
	} else if (name.equals(DISK_USR_SIZE)) {
	    if (model.get("base_config_be_0_usr_size") != null)
		value = model.get("base_config_be_0_usr_size");
	} else if (name.equals(DISK_OPENWIN_SIZE)) {
	    if (model.get("base_config_be_0_openwin_size") != null)
		value = model.get("base_config_be_0_openwin_size");
	} else if (name.equals(DISK_VAR_SIZE)) {
	    if (model.get("base_config_be_0_var_size") != null)
		value = model.get("base_config_be_0_var_size");
	} else if (name.equals(DISK_OPT_SIZE)) {
	    if (model.get("base_config_be_0_opt_size") != null)
		value = model.get("base_config_be_0_opt_size");
	} else if (name.equals(DISK_SWAP_SIZE)) {
	    if (model.get("base_config_be_0_swap_size") != null)
		value = model.get("base_config_be_0_swap_size");
	}
	return value;
    }


    /**
     * Looks up the ICHostModel named "hostProfileModel" from the current request's model manager
     * and casts it. createChild and handleFinishRequest both read and write this model through
     * this method.
     */
    public ICHostModel getHostModel() {
	return (ICHostModel)
	    getRequestContext().getModelManager().getModel(ICHostModel.class,
                                                           "hostProfileModel",
                                                           true);
    }

    /**
     * Copies all six slots from the submitted form into the model in one pass, then leaves the
     * wizard.
     */
    public void handleFinishRequest(RequestInvocationEvent event)
        throws ServletException, IOException
        {
            // Store any values the user may have entered

 	    ICHostModel model = getHostModel();
	    
 	    // Each checkbox yields its submitted string value, "true" or "false" as set in
 	    // createChild. Only these values decide whether a slot is kept.
 	    String rootDisk = (String)getDisplayFieldStringValue(DISK_ROOT);
	    String usrDisk = (String)getDisplayFieldStringValue(DISK_USR);
	    String openwinDisk = (String)getDisplayFieldStringValue(DISK_OPENWIN);
	    String varDisk = (String)getDisplayFieldStringValue(DISK_VAR);
	    String optDisk = (String)getDisplayFieldStringValue(DISK_OPT);
	    String swapDisk = (String)getDisplayFieldStringValue(DISK_SWAP);

	    // Only the exact string "false" clears a slot; any other value, null included, counts as
	    // checked. A checked slot stores the device and size text exactly as submitted, empty
	    // strings included. An unchecked slot removes both keys, so getCheckBoxValue later reports
	    // it unchecked and getDevice and getSize return "".
	    if (!"false".equals(rootDisk)) {
		model.set("base_config_be_0_root_device", 
			  (String)getDisplayFieldStringValue(DISK_ROOT_DEVICE));
		model.set("base_config_be_0_root_size",
			  (String)getDisplayFieldStringValue(DISK_ROOT_SIZE));
	    } else {
		model.remove("base_config_be_0_root_device");
		model.remove("base_config_be_0_root_size");
	    }
	    // The same set-or-remove rule as the root slot, applied to the usr keys.
	    if (!"false".equals(usrDisk)) {
		model.set("base_config_be_0_usr_device", 
			  (String)getDisplayFieldStringValue(DISK_USR_DEVICE));
		model.set("base_config_be_0_usr_size",
			  (String)getDisplayFieldStringValue(DISK_USR_SIZE));
	    } else {
		model.remove("base_config_be_0_usr_device");
		model.remove("base_config_be_0_usr_size");
	    }
	    // The same set-or-remove rule, applied to the openwin keys.
	    if (!"false".equals(openwinDisk)) {
		model.set("base_config_be_0_openwin_device", 
			  (String)getDisplayFieldStringValue(DISK_OPENWIN_DEVICE));
		model.set("base_config_be_0_openwin_size",
			  (String)getDisplayFieldStringValue(DISK_OPENWIN_SIZE));
	    } else {
		model.remove("base_config_be_0_openwin_device");
		model.remove("base_config_be_0_openwin_size");
	    }
	    // The same set-or-remove rule, applied to the var keys.
	    if (!"false".equals(varDisk)) {
		model.set("base_config_be_0_var_device", 
			  (String)getDisplayFieldStringValue(DISK_VAR_DEVICE));
		model.set("base_config_be_0_var_size",
			  (String)getDisplayFieldStringValue(DISK_VAR_SIZE));
	    } else {
		model.remove("base_config_be_0_var_device");
		model.remove("base_config_be_0_var_size");
	    }
	    // The same set-or-remove rule, applied to the opt keys.
	    if (!"false".equals(optDisk)) {
		model.set("base_config_be_0_opt_device", 
			  (String)getDisplayFieldStringValue(DISK_OPT_DEVICE));
		model.set("base_config_be_0_opt_size",
			  (String)getDisplayFieldStringValue(DISK_OPT_SIZE));
	    } else {
		model.remove("base_config_be_0_opt_device");
		model.remove("base_config_be_0_opt_size");
	    }
	    // The same set-or-remove rule, applied to the swap keys.
	    if (!"false".equals(swapDisk)) {
		model.set("base_config_be_0_swap_device", 
			  (String)getDisplayFieldStringValue(DISK_SWAP_DEVICE));
		model.set("base_config_be_0_swap_size",
			  (String)getDisplayFieldStringValue(DISK_SWAP_SIZE));
	    } else {
		model.remove("base_config_be_0_swap_device");
		model.remove("base_config_be_0_swap_size");
	    }
	    
	    // The forward comes only after all six slots are written, so the next page sees the
	    // updated model.
	    ViewBean nextPage 
		= getViewBean(CloseWizardViewBean.class);
            nextPage.forwardTo(getRequestContext());
	    return;
    }


}
