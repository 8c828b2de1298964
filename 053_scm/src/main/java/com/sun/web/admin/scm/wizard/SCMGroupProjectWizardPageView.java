/*
 * A wizard page that collects a group-based project: a required primary group plus optional
 * additional groups and users, each entered in a text field. getErrorMsg validates the fields in
 * order and returns a bundle key for the first failure, or null on success. While validating, it
 * also writes the derived project name and a new SCMProject into the wizard model. Those writes
 * make validation the step that records this page's result for later pages.
 */
package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.symon.base.client.scm.manager.SCMProject;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class SCMGroupProjectWizardPageView extends RequestHandlingViewBase implements CCWizardPage, SCMWizardPageInterface {

    public static final String PAGE_NAME = "SCMGroupProjectWizardPageView";
    public static String STEP = "container.wizard.step.projectIdentifiers";
    /**
     * Unlike the other pages, this page's title key differs from its STEP key.
     */
    public static String PAGETITLE = "container.wizard.step.projectGroup";
    public static String INSTRUCTION = "container.wizard.step.projectGroup.instruction";

    public static final String CHILD_PGROUP_LABEL = "primGroupLabel";
    public static final String CHILD_REQUIRED_LABEL = "RequiredLabel";
    public static final String CHILD_PGROUP = "pgroup";
    
    public static final String CHILD_OGROUP_LABEL = "otherGroupLabel";
    public static final String CHILD_OGROUP = "gOtherGroup";
    public static final String CHILD_OUSER_LABEL = "gotherUserLabel";
    public static final String CHILD_OUSER = "gOtherUser";
    
    public static String HELP = "wh.ccw.proj.group.info";

    public SCMGroupProjectWizardPageView(View parent, Model model) {
	this(parent, model, PAGE_NAME);
    }

    public SCMGroupProjectWizardPageView(View parent, Model model, String name) {
	super(parent, name);
	setDefaultModel(model);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_PGROUP_LABEL, CCLabel.class);
        registerChild(CHILD_OGROUP_LABEL, CCLabel.class);
        registerChild(CHILD_REQUIRED_LABEL, CCLabel.class);
        registerChild(CHILD_OUSER_LABEL, CCLabel.class);
        registerChild(CHILD_PGROUP, CCTextField.class);
        registerChild(CHILD_OGROUP, CCTextField.class);
        registerChild(CHILD_OUSER, CCTextField.class);
    }

    /**
     * There are four label names and three text-field names, all created without a model. Any
     * other name throws IllegalArgumentException.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_PGROUP_LABEL) 
	    || name.equals(CHILD_OUSER_LABEL) 
	    || name.equals(CHILD_REQUIRED_LABEL) 
	    || name.equals(CHILD_OGROUP_LABEL)) {
            return new CCLabel(this, name, null);
	}
	if (name.equals(CHILD_PGROUP) 
	    || name.equals(CHILD_OUSER) 
	    || name.equals(CHILD_OGROUP)) {
	    return new CCTextField(this, name, null);
        } 
	throw new IllegalArgumentException ("WizardPage1"+
	    "View : Invalid child name [" + name + "]");
    }

    public String getErrorMsg() {
	String primaryGroup = (String)getDisplayFieldValue(CHILD_PGROUP);
	// A null, empty or whitespace-only primary group fails with error.wizard.pgroup.
	if ((primaryGroup == null) || (primaryGroup.trim().equals(""))) {
	    return "error.wizard.pgroup";
	}
	// will not support multiple primary group for a project
	if ((primaryGroup.indexOf(",") != -1) || (!SCMUtil.isValidName(primaryGroup))) {
	    return "error.wizard.primarygroup";
	}
	SCMContainerWizardModel model = (SCMContainerWizardModel)getDefaultModel();
	// This is written before the optional fields are checked, so a later failure still leaves it
	// in the model. For example, primary group "staff" stores "group.staff" even when the
	// additional users are invalid.
	model.setValue("_projectName", new StringBuffer("group.").append(primaryGroup).toString());

	String additionalGroups = (String)getDisplayFieldValue(CHILD_OGROUP);
	// The optional fields are checked only when non-blank, and each is passed to isValidName as
	// one whole string.
	if ((additionalGroups != null) && (!additionalGroups.trim().equals(""))) {
	    if (!SCMUtil.isValidName(additionalGroups)) {
		return "error.wizard.additionalgroups";
	    }
	}
	
	String additionalUsers = (String)getDisplayFieldValue(CHILD_OUSER);
	if ((additionalUsers != null) && (!additionalUsers.trim().equals(""))) {
	    if (!SCMUtil.isValidName(additionalUsers)) {
		return "error.wizard.additionalusers";
	    }
	}
	// create a SCMProject object
	String projectName = new StringBuffer("group.").append(primaryGroup).toString();
	// The project gets id 0 and type "G". The additional users and groups are passed exactly as
	// entered, which may be null or blank. SCMHostListWizardPageView rejects type "G" projects on
	// hosts whose version is "5.8".
	SCMProject proj = new SCMProject(0L, projectName, "G", null, null,
				      primaryGroup, additionalUsers, additionalGroups);
	// SCMHostListWizardPageView.getErrorMsg reads this object under the same key.
	model.setValue("_project", proj);

	return null;
    }

    public String getPageletUrl() {
	return "/jsp/wizard/SCMGroupProjectWizardPage.jsp";
    }
}
