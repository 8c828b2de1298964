/*
 * Collects the container's name and description in the wizard. getErrorMsg copies both fields into
 * the shared model under "_tempname" and "tpDescription" before it validates, so the model holds
 * them even when an error key is returned. The name must be present and at most 32 characters
 * long. Returning null lets the wizard move on.
 */
package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

/****
*
* SCMTempCreateWizardPageView.java
*
* View Bean for a container wizard page view 
*
***/

public class SCMTempCreateWizardPageView extends RequestHandlingViewBase
                                 implements CCWizardPage, 
                                 SCMWizardPageInterface
{
	public static final String PAGE_NAME = "SCMTempCreateWizardPageView";
	
	public static String STEP=	"container.wizard.step.name";
	public static String PAGETITLE=	STEP;
	public static String INSTRUCTION= "container.wizard.step.name.instruction";
	public static String HELP=	"wh.ccw.container.name";

	public static final String CHILD_NAME_LABEL= "TpNameLabel";
	public static final String CHILD_NAME= "tpName";
	public static final String CHILD_DESCRIPTION_LABEL= "tpDescriptLabel";
	public static final String CHILD_DESCRIPTION= "tpDescription";
	public static final String CHILD_REQUIRED_LABEL = "RequiredLabel"; 
	

    /**
	** SCMTempCreateWizardPageView() : constructor
    */ 
    public SCMTempCreateWizardPageView(View parent,Model model)
    {
        // Delegates with PAGE_NAME as the view name.
        this(parent,model, PAGE_NAME);
    }

    public SCMTempCreateWizardPageView(View parent, Model model, String name)
    {
        super(parent, name);
        setDefaultModel(model);
        // Children are registered in the constructor, so they are known before any request or
        // display reaches createChild.
        registerChildren();

    }
	/****
	** Register the page fields
	*/
    protected void registerChildren()
    {
                 registerChild(CHILD_NAME_LABEL,  CCLabel.class);  
                 registerChild(CHILD_DESCRIPTION_LABEL,  CCLabel.class);
                 registerChild(CHILD_NAME,CCTextField.class);
                registerChild(CHILD_DESCRIPTION,CCTextField.class);

                registerChild(CHILD_REQUIRED_LABEL,  CCLabel.class);

     }

	/****
	** Create the page child
	*/
    protected View createChild(String name)
    {
        // The three label children share one construction path, with no bound model field.
        if (name.equals(CHILD_NAME_LABEL) ||
                name.equals(CHILD_REQUIRED_LABEL) ||
     		name.equals(CHILD_DESCRIPTION_LABEL)) 
        { 
            return new CCLabel(this, name,null);
        }
        else if (name.equals(CHILD_DESCRIPTION) ||
			name.equals(CHILD_NAME))     	
        {
            // Both input fields are plain text fields created without a bound model field.
            return new CCTextField(this, name,null);
        }
        else
        {
            throw new IllegalArgumentException(
                "WizardPage1View : Invalid child name [" + name + "]");
        }
    }

	/****
	** Get the page URL
	*/
    public String getPageletUrl()
    {
        return "/jsp/wizard/SCMTempCreateWizardPage.jsp";
    }

	/****
	** Get Error message
	*/
	public String getErrorMsg()
	{			
		SCMContainerWizardModel model = 
			(SCMContainerWizardModel)getDefaultModel();
		String containerName = (String)getDisplayFieldValue(CHILD_NAME);
		// The copy into the model happens before validation, so an empty or too-long name is still
		// stored.
		model.setValue("_tempname",containerName);
		model.setValue("tpDescription",
		(String)getDisplayFieldValue(CHILD_DESCRIPTION));

		String error = null;
		// Rejects a null name as well as one made only of whitespace.
		if ((containerName == null) || containerName.trim().equals(""))
		{
			error = "error.wizard.noName";
			return error;
		}

		// The length is measured on the untrimmed text, so spaces around the name count. A
		// 32-character name passes and a 33-character one fails.
		if (containerName.length() > 32)
			error = 	"error.wizard.NametooBig";
		// Null means the page is accepted.
		return error;	
	}
}
