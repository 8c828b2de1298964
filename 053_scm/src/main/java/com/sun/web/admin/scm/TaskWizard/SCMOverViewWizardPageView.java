/*
 * Defines a task wizard page whose only content is seven labels, rendered by the
 * SCMOverViewWizardPage JSP. The constructor sets the default model before registering the labels.
 * createChild builds each label when it is requested. getErrorMsg never reports an error, so the
 * wizard can always move past this page.
 */
package com.sun.web.admin.scm.TaskWizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.wizard.CCWizardPage;

/**
 * A wizard page showing static overview labels.
 */
public class SCMOverViewWizardPageView extends RequestHandlingViewBase 
    implements CCWizardPage, SCMConsoleConstant , SCMTaskWizardPageInterface {
    public static String STEP = "task.wizard.step.overView";

    public static String INSTRUCTION ="task.wizard.step.overview.instruction"; 

    public static String HELP = "jwh.overview";
        
    public static final String PAGE_NAME = "SCMOverViewWizardPageView";
    public static final String CHILD_OVERVIEW = "overView";

    public SCMOverViewWizardPageView(View parent, Model model) {
        this(parent, model, PAGE_NAME);
    }

    public SCMOverViewWizardPageView(View parent, Model model, String name) {
        super(parent, name);
        setDefaultModel(model);
        registerChildren();
    }

    protected void registerChildren() {
        // Registers seven labels, each named CHILD_OVERVIEW plus the loop index; for example, when
        // i is 3 the name is overView3.
        for (int i=0; i< 7; i++)
            registerChild(CHILD_OVERVIEW + i, CCLabel.class);
    }

    protected View createChild(String name) {
        // Names are matched by substring, so any name containing overView yields a CCLabel,
        // whether or not it was registered; all other names throw IllegalArgumentException.
        if (name.indexOf(CHILD_OVERVIEW) >= 0)
            return new CCLabel(this, name, null);
        else
            throw new IllegalArgumentException("SCMOverViewWizardPageView : Invalid child name [" + name + "]");                            
    }
           
    public String getPageletUrl() {
        return  "/jsp/TaskWizard/SCMOverViewWizardPage.jsp";
    }      
    
    
    public String getErrorMsg() 
    {
        return null;
    }

}
