/*
 * Wizard step for the job's name and description, backed by the shared SCMTaskWizardModel.
 * beginDisplay copies the stored name and description into two text fields. It then enables or
 * disables them according to the wizard implementation name recorded in the model. getErrorMsg,
 * which the wizard calls before moving on, validates the name and writes accepted values back into
 * the model. It returns a message key or null.
 */
package com.sun.web.admin.scm.TaskWizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

/**
 * SCMNameWizardPageView.java
 *
 *
 * Wizard step holding the name and description of the job. The fields
 * are editable when a new job is created and disabled in the edit wizard.
 */
    
public class SCMNameWizardPageView extends RequestHandlingViewBase implements CCWizardPage,SCMTaskWizardPageInterface
{

	public static final String PAGE_NAME = "SCMNameWizardPageView"; 
	public static String STEP = "task.wizard.step.name";
	public static String INSTRUCTION="task.wizard.step.name.instruction";
	public static String HELP="jwh.resource.cycle.name";
	public static final String CHILD_REQUIRED_LABEL = "RequiredLabel";
        public static final String CHILD_NAME_LABEL = "taskNameLabel"; 
        public static final String CHILD_NAME = "taskName"; 
	public static final String CHILD_DESCRIPTION_LABEL = "taskDescriptLabel"; 
        public static final String CHILD_DESCRIPTION = "taskDescription"; 


    public SCMNameWizardPageView(View parent, Model model)
    {
        this(parent, model, PAGE_NAME);
    }

    public SCMNameWizardPageView(View parent, Model model, String name)
    {
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

    protected void registerChildren()
    {
		registerChild(CHILD_NAME_LABEL, CCLabel.class);
		registerChild(CHILD_REQUIRED_LABEL, CCLabel.class);
		registerChild(CHILD_DESCRIPTION_LABEL, CCLabel.class);
        registerChild(CHILD_NAME, CCTextField.class);
        registerChild(CHILD_DESCRIPTION, CCTextField.class);
    }

    /**
     * Builds the children registered in registerChildren by name. The three labels and two text
     * fields are created without a model binding, and any other name throws
     * IllegalArgumentException.
     */
    protected View createChild(String name)
    {
        if (name.equals(CHILD_NAME_LABEL) || name.equals(CHILD_DESCRIPTION_LABEL) || name.equals(CHILD_REQUIRED_LABEL) )
        {
            CCLabel cc = new CCLabel(this, name, null);
            return cc;
        }
        else if (name.equals(CHILD_DESCRIPTION) || name.equals(CHILD_NAME))
        {
            CCTextField ct  = new CCTextField(this, name, null);
            return ct;
        }
        else {
            throw new IllegalArgumentException("WizardPage1View : Invalid child name [" + name + "]");
        }
    }

    public String getPageletUrl() {
        return "/jsp/TaskWizard/SCMNameWizardPage.jsp";
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        SCMTaskWizardModel model = (SCMTaskWizardModel) getDefaultModel();

	//fetch values from the store
	// we print out the values
        String value = (String) model.getWizardValue("taskName"); 
        Log.log(new StringBuffer().append("Begin Display: Set wizard value is : ").append(value).toString());
        // A missing name sets the field to null, so a new job starts with an empty name field.
        getDisplayField("taskName").setValue(value);

	String desc= (String) model.getWizardValue("taskDesc");
	if (desc != null)
            getDisplayField("taskDescription").setValue(desc);
            
        String implName= model.getWizardImplName();
	Log.log(new StringBuffer().append("Wizard which is invoked is : ").append(implName).toString());
        // A substring test: the edit wizard stores "SCMEditTaskWizard" in the model, so any
        // implementation name containing it disables both fields.
        if (implName.indexOf("SCMEditTaskWizard") == -1)
        {
 		//not the edit wizard, hence this is creation of a new job
 	    	Log.log("This is creation of a new job. Set enabled the NAME textfield");
 	    	((CCTextField)getDisplayField("taskName")).setDisabled(false);
        	((CCTextField)getDisplayField("taskDescription")).setDisabled(false);
        }
        else
        {
	    	((CCTextField)getDisplayField("taskName")).setDisabled(true);
    		((CCTextField)getDisplayField("taskDescription")).setDisabled(true);
        	Log.log("Editing of Job Names is not possible. Disabling the textfield. Only the resources can be canged. Follows the SunMC grouping framework!");
        }
        	
    }
    
    /**
     * Checks run in order. A blank name gives the noName key, and a name over 20 characters gives
     * NametooBig; in both cases nothing is written. Only a valid name is stored, and the
     * description only when non-blank, so clearing it keeps the earlier model value.
     */
    public String getErrorMsg()
    {
	SCMTaskWizardModel model = (SCMTaskWizardModel) getDefaultModel();
				
	String name = (String) getDisplayFieldValue("taskName");
	if ((name == null) || (name.trim()).equals(""))
        {
	   return "error.task.wizard.noName"; 
        }
	else {
		
		// The limit counts surrounding spaces, because the untrimmed name is both measured and
		// stored, for example " abc " counts as 5.
		if (name.length()>20)
		return "error.task.wizard.NametooBig";
		
		model.setValue("taskName", name);
	
		String desc = (String) getDisplayFieldValue("taskDescription");
	 	if ( (desc == null) || (( desc.trim()).equals("")) ) {
	 	} else {
	 		model.setValue("taskDesc",desc);
	 	}
	    return null;
	}

	
    }

}
