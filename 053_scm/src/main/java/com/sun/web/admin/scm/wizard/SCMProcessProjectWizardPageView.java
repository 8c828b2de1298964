/*
 * Wizard page that collects a project name, an additional user and/or group, and an optional
 * expression, then turns them into a project in the shared wizard model. Children are registered
 * by name when the page is built and created on demand by createChild. getErrorMsg is the
 * validation step: it reads the submitted fields and returns a message key at the first failure.
 * On success it stores an SCMProject under "_project" for later wizard steps and returns null.
 */
package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.symon.base.client.scm.manager.SCMProject;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

@SuppressWarnings("deprecation")
public class SCMProcessProjectWizardPageView extends RequestHandlingViewBase 
implements CCWizardPage,SCMWizardPageInterface {
	
	/**
	 * Default child name used by the two-argument constructor.
	 */
	public static final String PAGE_NAME = "SCMProcessProjectWizardPageView";
	public static String STEP = "container.wizard.step.projectIdentifiers";
	public static String PAGETITLE = "container.wizard.step.projectProcess";

	public static String HELP = "wh.ccw.proj.process.info";

	public static final String CHILD_NAME_LABEL      = "pnameLabel";
	public static final String CHILD_NAME      = "pProjectName";
	public static final String CHILD_CHECKBOX  = "CheckBox";
	public static final String CHILD_CHECKBOX_LABEL  = "CheckBoxLabel";

	public static final String CHILD_EXPRESSION_LABEL = "expressionLabel";
	public static final String CHILD_EXPRESSION = "pExpression";
	
	public static final String CHILD_OUSER_LABEL = "otherUserLabel";
	public static final String CHILD_OUSER = "pOtherUser";
	
	public static final String CHILD_GROUP_LABEL = "groupLabel";
	public static final String CHILD_REQUIRED_LABEL = "RequiredLabel";
	public static final String CHILD_GROUP = "pOtherGroup";
	
	public static final String CHILD_INSTRUCTION1 = "MoreInstructions1";
	public static final String CHILD_INSTRUCTION2 = "MoreInstructions2";
	public static final String CHILD_INSTRUCTION3 = "MoreInstructions3";
	
	public SCMProcessProjectWizardPageView(View parent, Model model){
		this(parent, model,  PAGE_NAME);

	}

	/**
	 * The model must be the wizard's SCMContainerWizardModel, because getErrorMsg casts it.
	 * Registering children here lets createChild build them later by name.
	 */
	public SCMProcessProjectWizardPageView(View parent, Model model, String name) {

		super(parent, name);
		setDefaultModel(model);
		registerChildren();

	}
	
	/**
	 * Every name registered here needs a matching branch in createChild, otherwise creating that
	 * child throws IllegalArgumentException.
	 */
	protected void registerChildren() {
		registerChild(CHILD_CHECKBOX, CCCheckBox.class);

		registerChild(CHILD_CHECKBOX_LABEL, CCLabel.class);

		registerChild(CHILD_EXPRESSION_LABEL, CCLabel.class);

		registerChild(CHILD_EXPRESSION, CCTextField.class);

		registerChild(CHILD_OUSER_LABEL, CCLabel.class);

		registerChild(CHILD_GROUP_LABEL, CCLabel.class);
		
		registerChild(CHILD_NAME_LABEL, CCLabel.class);

		registerChild(CHILD_OUSER, CCTextField.class);


		registerChild(CHILD_NAME, CCTextField.class);


		registerChild(CHILD_GROUP, CCTextField.class);

		registerChild(CHILD_REQUIRED_LABEL, CCLabel.class);

		registerChild(CHILD_INSTRUCTION1, CCLabel.class);
		registerChild(CHILD_INSTRUCTION2, CCLabel.class);
		registerChild(CHILD_INSTRUCTION3, CCLabel.class);


	}

	/**
	 * Creates the child view for the given child name.
	 *
	 * @param childName the name of the child of this container view
	 */
	protected View createChild(String childName) {
		// Names not matched by any branch fall through to the exception at the end.
		if (
				childName.equals(CHILD_EXPRESSION_LABEL) ||
				childName.equals(CHILD_CHECKBOX_LABEL)  ||
				childName.equals(CHILD_OUSER_LABEL) ||				
				childName.equals(CHILD_NAME_LABEL) ||
				childName.equals(CHILD_REQUIRED_LABEL) ||
				childName.equals(CHILD_GROUP_LABEL) 
				) {
			return new CCLabel(this, childName, null);
		} else if (childName.equals(CHILD_EXPRESSION) ||
				childName.equals(CHILD_OUSER) ||
				childName.equals(CHILD_NAME) ||
				childName.equals(CHILD_GROUP) 
				) {
			return new CCTextField(this, childName, null);
		}
		else if (childName.equals(CHILD_INSTRUCTION1) ||
				childName.equals(CHILD_INSTRUCTION2) ||
				childName.equals(CHILD_INSTRUCTION3)) {
			return new CCLabel(this, childName, null);
		} else if (childName.equals(CHILD_CHECKBOX)) {
			// The checkbox submits "true" when checked and "false" otherwise, and starts
			// unchecked.
			return new CCCheckBox(this, childName, "true", "false", false);
		}
		else {
			throw new IllegalArgumentException("WizardPage1View : Invalid child name [" + childName + "]");
		}		
	}
	
	public String getErrorMsg() {
		// Never reassigned, so a page that passes every check returns null, which signals success.
		String error = null;
		
		String projectName = (String)getDisplayFieldValue(CHILD_NAME);
		String expression = null;
		
		SCMContainerWizardModel wizard = (SCMContainerWizardModel) getDefaultModel();
		// the project name is stored even if validation fails
		wizard.setValue("_projectName", projectName);
		
		// The name is checked first, and an invalid name stops all further checks.
		if (!(SCMUtil.isValidName(projectName)))
			return "error.wizard.pprocess";
 
		CCCheckBox cb =  (CCCheckBox)getDisplayField(CHILD_CHECKBOX);
		String otherGroup = (String)getDisplayFieldValue(CHILD_GROUP);
		String otherUser = (String)getDisplayFieldValue(CHILD_OUSER);

		// At least one of group or user must be non-blank. For example, group "" and user "   "
		// both trim to empty and give the nouserandgroup key.
		if ((otherGroup == null || otherGroup.trim().equals("")) &&
				(otherUser == null || otherUser.trim().equals("")))
			return "error.wizard.nouserandgroup";	
		// Each non-blank entry is checked on its own, group before user, so a bad group is
		// reported even when the user is also bad.
		if (otherGroup != null && !otherGroup.trim().equals("")) {
			if (!SCMUtil.isValidName(otherGroup))
				return "error.wizard.additionalgroups";
		}
		if (otherUser != null && !otherUser.trim().equals("")) {
			if (!SCMUtil.isValidName(otherUser))
				return "error.wizard.additionalusers";			
		}
		// A checked box means no expression is needed, and expression then stays null in the
		// stored project.
		if (!cb.isChecked()) {
			expression = (String)getDisplayFieldValue(CHILD_EXPRESSION);				
			if (expression == null || expression.equals(""))
				return "error.wizard.noexpression";
			expression = expression.trim();
		}		
		
		// Reached only when every check passed. The project gets id 0 and status "A", with user
		// and group stored as entered, untrimmed, so one of them may be blank.
		wizard.setValue("_project", new SCMProject(0L, projectName, 
				"A", expression, null, null, otherUser, otherGroup));
 					
		return error;
	}



	/**
	 * JSP fragment the wizard renders for this page.
	 */
	public String getPageletUrl() {
            return "/jsp/wizard/SCMProcessProjectWizardPage.jsp";
        }

}
