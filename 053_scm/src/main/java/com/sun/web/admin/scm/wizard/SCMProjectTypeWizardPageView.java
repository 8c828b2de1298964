/*
 * Wizard page that lets the user pick a project type from a radio group and reports that choice as
 * the wizard's next branch. createChild builds the radio with two options when the host stored
 * under "_hostID" reports version "5.8", and with three otherwise. beginComponentDisplay
 * preselects the radio from the wizard value kept under the radio's child name. getErrorMsg
 * rejects a missing choice, and getNextBranch turns the chosen value into an int branch index.
 */
package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class SCMProjectTypeWizardPageView extends RequestHandlingViewBase 
implements CCWizardPage, SCMBranchWizardPageInterface, SCMWizardPageInterface {
	public static final String PAGE_NAME = "SCMProjectTypeWizardPageView";
	public static String STEP = "container.wizard.step.projectType";
	public static String PAGETITLE = STEP;
	public static String HELP = "wh.ccw.project.type";

	public static final String CHILD_RADIO = "projectRadio";
	public static final String CHILD_TYPE_LABEL = "tpTypeLabel";
	public static final String CHILD_INSTRU1 = "Instrurct1";
	public static final String CHILD_INSTRU2 = "Instrurct2";
	public static final String CHILD_INSTRU3 = "Instrurct3";

	public SCMProjectTypeWizardPageView(View parent, Model model){
		this(parent, model,  PAGE_NAME);

	}

	public SCMProjectTypeWizardPageView(View parent, Model model, String name) {

		super(parent, name);
		setDefaultModel(model);
		registerChildren();

	}

	protected void registerChildren() {

		registerChild(CHILD_TYPE_LABEL, CCLabel.class);

		registerChild(CHILD_INSTRU1, CCLabel.class);
		registerChild(CHILD_INSTRU2, CCLabel.class);
		registerChild(CHILD_INSTRU3, CCLabel.class);

		registerChild(CHILD_RADIO, CCRadioButton.class);
	}

	/**
	 * Creates the child view for the given child name.
	 *
	 * @param childName the name of the child of this container view
	 */
	protected View createChild(String childName) {
		
		// Any name containing "Instrurct" becomes a label, which covers all three instruction
		// children.
		if ((childName.equals(CHILD_TYPE_LABEL)) || (childName.indexOf("Instrurct") >= 0)) {
		
			return new CCLabel(this, childName, null); 
		}		
		else if (childName.equals(CHILD_RADIO)) {
			CCRadioButton rb = new CCRadioButton(this, childName, null);
			boolean olderVersion = false;
			 SCMContainerWizardModel wizard = (SCMContainerWizardModel) getDefaultModel();			
				// Without a host id the version check is skipped and all three types are offered.
				if (wizard.getValue("_hostID") != null) {
					long hostID = ((Long)wizard.getValue("_hostID")).longValue();
				
					SCMService service = (SCMService)wizard.getWizardValue("_scmservice");
					// Any exception here, including a null version or a missing service, leaves
					// olderVersion false, so three options are shown.
					try {
						String version = service.getHost(hostID).getVersion();
						if (version.equals("5.8")) 
							olderVersion = true;
					}
					catch(Exception e) {
						//we can ignore this error as we assume the new version
					}
			 }
			 OptionList list;
				// Option values are the numbers getNextBranch returns, so "5.8" hosts can never
				// choose branch 2.
				if (olderVersion) {
					list = new OptionList(new String [] 
					            {"container.wizard.project.utype", "container.wizard.project.gtype"},
							new String [] {"0", "1"});
				}
				else		
					list = new OptionList(new String [] 
				            {"container.wizard.project.utype", "container.wizard.project.gtype",
								"container.wizard.project.ptype"},
						new String [] {"0", "1", "2"});
			
			rb.setOptions(list);
			return rb;
		}
		else {
			throw new IllegalArgumentException("WizardPage1View : Invalid child name [" + childName + "]");
		}		
	}


	public int getNextBranch() {
		int type;
		// A null or non-numeric value makes parseInt throw, and the branch then falls back to 0,
		// the first type.
		String ptype = (String)getDisplayFieldValue(CHILD_RADIO);		
		try {
			type = Integer.parseInt(ptype);
		} catch (Exception ex) {			
			type = 0;
		}		
		return type;
	}
	
	public String getErrorMsg() {
		String error = null;
		
		String projectType = (String)getDisplayFieldValue(CHILD_RADIO);
		// Only an unset radio counts as an error, and any submitted value is accepted.
		if (projectType == null)			
			error = "errror.wizard.noType";	//$NON-NLS-1$
		return error;
	}

	public void beginComponentDisplay(DisplayEvent event)
	throws ModelControlException {
		super.beginComponentDisplay(event);
		String type = null;
		SCMContainerWizardModel wizard = (SCMContainerWizardModel)getDefaultModel();
		// A null or empty stored value becomes "0", so the first option is selected when no
		// earlier choice exists.
		type = (String)wizard.getWizardValue(CHILD_RADIO);		
		if (type == null || type.length() == 0)
			type = "0";
		DisplayField nb = (DisplayField)getChild(CHILD_RADIO);
		nb.setValue(type);
	}


	/**
	 * JSP fragment rendered for this page.
	 */
	public String getPageletUrl() {
		return "/jsp/wizard/SCMProjectTypeWizardPage.jsp";
	}

}
