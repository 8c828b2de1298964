/*
 * A wizard page that collects a primary user, optional additional users and a group, checks them,
 * and stores a user-type project in the shared wizard model. The constructor sets the model and
 * registers the children, and the view framework then builds each child by name through
 * createChild. getErrorMsg reads the displayed values and returns a message key for the first
 * field that fails a check. When every check passes, it stores the project name under PROJECT_NAME
 * and a new SCMProject under PROJECT in the SCMContainerWizardModel. getPageletUrl names the JSP
 * that renders the page.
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

/**
 * visual bean implementation of the user project wizard page
 */
public class SCMUserProjectWizardPageView extends RequestHandlingViewBase
    implements CCWizardPage, SCMWizardPageInterface
{
  /**
   * page name
   */
  public static final String PAGE_NAME = "SCMUserProjectWizardPageView";

  public static final String STEP        = "container.wizard.step.projectIdentifiers";
    
  public static String PAGETITLE = "container.wizard.step.projectUser";
    
  public static String INSTRUCTION = "container.wizard.step.projectUser.instruction";

  public static final String CHILD_PUSER_LABEL    = "primUserLabel";
  
  public static final String CHILD_PUSER    = "puser";
  
  public static final String CHILD_OUSER_LABEL    = "otherUserLabel";

  public static final String CHILD_OUSER    = "otherUser";

  public static final String CHILD_GROUP_LABEL    = "groupLabel";

  public static final String CHILD_GROUP    = "ugroup";

  public static final String CHILD_REQUIRED_LABEL    = "RequiredLabel";

  public static String  HELP = "wh.ccw.proj.user.info";

  /* ==========================================================
      Constructors
     ========================================================== 
     */

  public SCMUserProjectWizardPageView( View parent,
                                       Model model	)
  {
  	// Uses PAGE_NAME as the view name.
  	this(parent, model, PAGE_NAME);
  }
  
  public SCMUserProjectWizardPageView( View parent, Model model,
  									String name)
  {
    super(parent, name);
    setDefaultModel(model);
    // Registers seven child names so the framework can later create each one through createChild.
    registerChildren();
  }

  protected void registerChildren()
  {
    registerChild(CHILD_PUSER_LABEL, CCLabel.class);
    registerChild(CHILD_OUSER_LABEL, CCLabel.class);
    registerChild(CHILD_GROUP_LABEL, CCLabel.class);
    registerChild(CHILD_PUSER, CCTextField.class);
    registerChild(CHILD_OUSER, CCTextField.class);
    registerChild(CHILD_REQUIRED_LABEL, CCLabel.class);
    registerChild(CHILD_GROUP, com.sun.web.ui.view.html.CCRadioButton.class);
  }

  protected View createChild(String name)
  {
  	
    // Any name not listed in these two branches ends in IllegalArgumentException.
    if (name.equals(CHILD_PUSER_LABEL) || name.equals(CHILD_OUSER_LABEL) ||
    		name.equals(CHILD_REQUIRED_LABEL) || name.equals(CHILD_GROUP_LABEL))
    {
      return new CCLabel(this, name, null);
    }
    else if (name.equals(CHILD_PUSER) || name.equals(CHILD_OUSER) ||
    		name.equals(CHILD_GROUP))
    {
      return new CCTextField(this, name, null);
    }
    else
    {
      throw new IllegalArgumentException("WizardPage1View : Invalid child name [" + name + "]");
    }
  }

  /**
   * check if the value input is valid
   * 
   * @return the error message if invalid, null otherwise
   */	
  public String getErrorMsg()
  {
    String title = null;
    // A null or whitespace-only primary user skips every other check and returns
    // error.wizard.puser.
    String pUer = (String) getDisplayFieldValue(CHILD_PUSER); 
    if (pUer != null && !pUer.trim().equals(""))
    {
        // A comma is rejected even before the name check, so "alice,bob" returns
        // error.wizard.primaryuser.
        if ((pUer.indexOf(",") != -1) || !SCMUtil.isValidName(pUer))
            return "error.wizard.primaryuser";
        // For the primary user "alice", the project name becomes "user.alice".
        title = "user." + pUer;
        SCMContainerWizardModel model = (SCMContainerWizardModel)getDefaultModel();
		// The name is stored before the group and additional-user checks run, so it stays in the
		// model even when one of those checks fails.
		model.setValue(PROJECT_NAME, title);

       	// Error checking on group name
       	String gName = (String) getDisplayFieldValue(CHILD_GROUP);
    	// An empty group is not an error, and the raw value, which may be null or blank, still
    	// goes into the project.
    	if (gName != null && !gName.trim().equals(""))	// not empty
        {
        	if (!SCMUtil.isValidName(gName))	// group name is invalid user name
            return "error.wizard.group";
	    }
	        
	    // Error checking on Additional User name
       	String oUer = (String) getDisplayFieldValue(CHILD_OUSER);
    	if (oUer != null && !oUer.trim().equals(""))	// not empty
        {
              if (!SCMUtil.isValidName(oUer))	// additional user name is invalid user name
                return "error.wizard.additionalusers";
    	}
    			
    	// Built with id 0L, the derived title, type "U", the primary user, the additional users
    	// and the group.
    	SCMProject project = new SCMProject(0L, title, "U",
       											null, pUer, null, oUer, gName);
       	model.setValue(PROJECT, project);
    
    	// Returning null tells the caller the page is valid.
    	return null;
    }
    else 
    	return "error.wizard.puser";
  }
  
  public String getPageletUrl()
  {
    return "/jsp/wizard/SCMUserProjectWizardPage.jsp";
  }
  
}
