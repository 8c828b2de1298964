package com.sun.web.admin.changemgr.wizard;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.StaticTextField;
import com.sun.web.admin.changemgr.model.ICHostModel;

/**
 * Wizard panel 
 *
 */

public class WizardViewBean extends ViewBeanBase {
    /**
     *
     *<p>Version Info:
     */

    private static final String SCCS_ID =
	"@(#)WizardViewBean.java\t1.12\t02/09/25 SMI";

    public static final String PAGE_NAME = "Wizard";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/wizard/Wizard.jsp";
    public static final String CHILD_TEXT1 = "Text1";

    /**
     * blank constructor
     */

    public WizardViewBean() {
	// The page name and display URL are set before children are registered, all in the
	// constructor.
	super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	registerChildren();
    }

    /**
     * Sets up default behavior
     */

    protected void registerChildren() {
	registerChild(CHILD_TEXT1, StaticTextField.class);
    }

    /**
     * Creates the child view
     */

    protected View createChild(String name) {
	// Text1 is the only child, and its text comes from the "wizard.noframes" key. Any other name
	// throws IllegalArgumentException.
	if (name.equals(CHILD_TEXT1)) {
	    return new StaticTextField(this, name, "wizard.noframes");
	} else {
	    throw new IllegalArgumentException(
	    "Invalid child name [" + name + "]");
	}
    }

    /**
     *Host Model
     */

    public ICHostModel getHostModel() {
	// The model is fetched from the request's model manager under the name "hostProfileModel". The
	// result is cast, so a model of another type throws ClassCastException.
	ICHostModel hostModel = (ICHostModel) getRequestContext().getModelManager().getModel(
	    ICHostModel.class, "hostProfileModel", true);
        return hostModel;
    }

    /**
     *Handle Request
     */

    public void handleLaunchRequest(RequestInvocationEvent event) {
    }

}
