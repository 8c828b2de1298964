/*
 * A wizard page with a two-option radio choice: deploy the container now (value "1") or later
 * (value "0"). When displayed, it restores the choice stored in the wizard model under the radio's
 * name, defaulting to "1". On submit, getErrorMsg rejects a missing choice and getNextBranch turns
 * the value into a branch number. The page's markup comes from the JSP that getPageletUrl returns.
 */
package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class SCMDeployWizardPageView extends RequestHandlingViewBase
    implements CCWizardPage, SCMBranchWizardPageInterface, SCMWizardPageInterface {

    public static final String PAGE_NAME = "SCMDeployWizardPageView";
    /**
     * STEP is not final, but PAGETITLE copies its value when the class initialises, so a later
     * change to STEP does not change PAGETITLE.
     */
    public static String STEP = "container.wizard.step.deploy";
    public static String PAGETITLE = STEP;
    public static String INSTRUCTION =
	"container.wizard.step.deploy.instruction";
    public static String HELP = "wh.ccw.deploy";

    // Child definitions
    public static final String CHILD_RADIO = "deployRadio";
    public static final String CHILD_LABEL = "deployLabel";

    public SCMDeployWizardPageView(View parent, Model model) {
	this(parent, model, PAGE_NAME);
    }

    /**
     * Children are registered here so that createChild can build them by name when they are first
     * requested.
     */
    public SCMDeployWizardPageView(View parent, Model model, String name) {
	super(parent, name);
	setDefaultModel(model);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_RADIO, CCRadioButton.class);
    }

    /**
     * The radio's option labels are bundle keys, and their values are the strings that
     * getNextBranch parses. Any name other than the two registered children throws
     * IllegalArgumentException.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_LABEL)) {
            return new CCLabel(this, name, null);
	} else if (name.equals(CHILD_RADIO)) {
	    CCRadioButton c = new CCRadioButton(this, name, null);
	    OptionList list = new OptionList(
		new String[] { "container.wizard.deploy.now",
		"container.wizard.deploy.later" },
		new String[] { "1", "0" });
	    c.setOptions(list);
	    return c;
	} else {
	    throw new IllegalArgumentException ("WizardPage1"+
	        "View : Invalid child name [" + name + "]");
	}
    }

    /**
     * "1" gives branch 1 and "0" gives branch 0. A null or non-numeric value makes
     * Integer.parseInt throw; the exception is caught and branch 0 is returned, the same as
     * choosing "later".
     */
    public int getNextBranch() {
    	String lastSelected = (String)getDisplayFieldValue(CHILD_RADIO);
	try {
	    return Integer.parseInt(lastSelected);
	} catch (Exception e) {
	    return 0;
	}
    }

	/**
	 * A null result means the page is valid. Only a missing selection yields the error key.
	 */
	public String getErrorMsg() {
		String lastSelected = (String)getDisplayFieldValue(CHILD_RADIO);
		if ( lastSelected == null) {
			return "errror.wizard.noType";
		}
		return null;
	}

    public void beginComponentDisplay(DisplayEvent pEvent)
            throws ModelControlException {
        // The base display runs first, so the value set below is what gets shown.
        super.beginComponentDisplay(pEvent);
	SCMContainerWizardModel model =
	    (SCMContainerWizardModel)getDefaultModel();
	String lastSelected = (String)model.getWizardValue(CHILD_RADIO);
	// With no stored choice, for example on the first visit, "deploy now" is preselected.
	if ((lastSelected == null) || (lastSelected.length() == 0)) {
	    lastSelected = "1";
	}
	DisplayField df = (DisplayField)getChild(CHILD_RADIO);
	df.setValue(lastSelected);
    }

    public String getPageletUrl() {
	return "/jsp/wizard/SCMDeployWizardPage.jsp";
    }
}
