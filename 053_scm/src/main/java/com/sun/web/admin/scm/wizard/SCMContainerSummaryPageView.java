/*
 * Summary step of a container wizard: it builds label and static-text children plus a nested
 * instance page view, then fills them at display time from the shared SCMContainerWizardModel.
 * beginComponentDisplay reads "_tempname", "tpDescription" and the "_project" SCMProject from the
 * model and picks message keys and a project value by the project's type code. beginChildDisplay
 * hides the nested instance view when the "deployRadio" wizard value is "0". The constructor
 * registers every child, and createChild builds each one by name when the framework asks for it.
 */
package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.symon.base.client.scm.manager.SCMProject;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class SCMContainerSummaryPageView
    extends RequestHandlingViewBase 
    implements CCWizardPage, SCMConsoleConstant, SCMWizardPageInterface
   {
    public static final String PAGE_NAME =
        "SCMContainerSummaryPageView";
    
    public static String STEP="container.wizard.step.summary";
    /**
     * PAGETITLE takes STEP's value once, when the class is initialized, so assigning STEP later
     * does not change PAGETITLE.
     */
    public static String PAGETITLE=STEP; 
    public static String INSTRUCTION="container.wizard.step.summary.instruction";
    public static String HELP="wh.ccw.summary";

    /**
     *  SCMContainerSummaryPageView child components
     */
    public static final String CHILD_NAME_LABEL = "csnameLabel"; 
    public static final String CHILD_NAME = "csName"; 
    public static final String CHILD_DESP_LABEL = "csDescriptionLabel"; 
    public static final String CHILD_DESP = "csDescription"; 
    /**
     * Holds the same string as CHILD_PROJECT_TYPE, so both constants name one child; only
     * CHILD_PROJECT_TYPE is registered.
     */
    public static final String CHILD_RESOURCE = "csProjectType"; 
    public static final String CHILD_PROJECT_LABEL = "csProjectLabel"; 
    public static final String CHILD_PROJECT = "csProject"; 
    public static final String CHILD_PROJECT_TYPE_LABEL = "csProjectTypeLabel"; 
    public static final String CHILD_PROJECT_TYPE = "csProjectType"; 
    public static final String CHILD_PROJECT_VALUE_LABEL = "csProjectValueLabel"; 
    public static final String CHILD_PROJECT_VALUE = "csProjectValue"; 
    public static final String CHILD_OUSER_LABEL = "csOtherUserLabel"; 
    public static final String CHILD_OUSER = "csOtherUser"; 
    public static final String CHILD_OGROUP_LABEL = "csOtherGroupLabel"; 
    public static final String CHILD_OGROUP = "csOtherGroup"; 
    public static final String CHILD_INSTANCE_VIEW = "containerInstance";

    /**
     * Constructor
     */
    public SCMContainerSummaryPageView(View parent, 
                               Model model) {
        // Uses PAGE_NAME as this view's name inside its parent.
        this(parent, model, PAGE_NAME);
        
    }

    public SCMContainerSummaryPageView(View parent, 
                               Model model, 
                               String name) {
        super(parent,name);
        // The default model must be set here because createChild hands getDefaultModel() to the
        // nested instance view, so both pages read the same wizard values.
        setDefaultModel(model);
        registerChildren();
    }
    
    
    /**
     * Child components
     */
    protected void registerChildren() {
        registerChild(CHILD_NAME_LABEL,
            CCLabel.class);
        registerChild(CHILD_NAME,
            CCStaticTextField.class);
        registerChild(CHILD_DESP_LABEL,
            CCLabel.class);
        registerChild(CHILD_DESP,
            CCStaticTextField.class);
        registerChild(CHILD_PROJECT_LABEL,
            CCLabel.class);
        registerChild(CHILD_PROJECT,
            CCStaticTextField.class);
        registerChild(CHILD_PROJECT_TYPE_LABEL,
            CCLabel.class);
        registerChild(CHILD_PROJECT_TYPE,
            CCStaticTextField.class);
        registerChild(CHILD_PROJECT_VALUE_LABEL,
            CCLabel.class);
        registerChild(CHILD_PROJECT_VALUE,
            CCStaticTextField.class);
        registerChild(CHILD_OUSER_LABEL,
            CCLabel.class);        
        registerChild(CHILD_OUSER,
            CCStaticTextField.class);
        registerChild(CHILD_OGROUP_LABEL,
            CCLabel.class);
        registerChild(CHILD_OGROUP,
            CCStaticTextField.class);
        registerChild(CHILD_INSTANCE_VIEW, 
            SCMContainerInstancePageView.class);
    }
    
    
    /**
     * Assign View Object to child
     */
    protected View createChild(String name) {
        // The substring test runs first and catches every label child, e.g. "csnameLabel" or
        // "csOtherGroupLabel"; none of the value-field names below contain "Label", so they fall
        // through to the exact matches.
        if(name.indexOf("Label") >= 0) {
          return new CCLabel(this, name, null);
        }
        else if (name.equals(CHILD_NAME) || 
            name.equals(CHILD_PROJECT) ||
            name.equals(CHILD_PROJECT_VALUE) ||
            name.equals(CHILD_DESP) ||
            name.equals(CHILD_OUSER) ||
            name.equals(CHILD_OGROUP) ||
            name.equals(CHILD_PROJECT_TYPE))
        {
            return new CCStaticTextField(this, name, null);
        } else if (name.equals(CHILD_INSTANCE_VIEW)) {
            // The nested page gets this page's model and the requested name, so it reads the same
            // wizard state.
            return new SCMContainerInstancePageView(this, getDefaultModel(), name);
        } else { 
            // Any name not registered above fails here rather than yielding a null child.
            throw new IllegalArgumentException(
            "SCMContainerSummaryPageView : Invalid child name [" + name + "]");
        }
        
        
    }

    public boolean beginChildDisplay(ChildDisplayEvent event)
        throws ModelControlException {

        boolean ret = super.beginChildDisplay(event);
        String childName = event.getChildName();

        // hide the instance page when deployRadio is "0"
        String instanceName = CHILD_INSTANCE_VIEW;
        // A substring match, so any child whose name contains "containerInstance" is subject to
        // the check, not just an exact match.
        if (childName.indexOf(instanceName) != -1) {
            // Expects "deployRadio" to be set by an earlier step; a null value would make the
            // equals call below throw.
            String radiovalue = (String)
                ((SCMContainerWizardModel)getDefaultModel()).getWizardValue("deployRadio"); 
             // Returning false tells the framework not to render this child, so the instance
             // summary disappears when deployment option "0" was chosen.
             if (radiovalue.equals("0"))
                 ret = false;
        }
        return ret;
    }


    
    /**
     * Fills the summary fields from the wizard values
     */
    public void beginComponentDisplay(DisplayEvent event)
      throws ModelControlException
    {
     super.beginComponentDisplay(event);
     SCMContainerWizardModel temp = (SCMContainerWizardModel)getDefaultModel();
      
     // Wizard values come back as Object and are cast to the types the earlier steps stored.
     String name = (String)temp.getWizardValue("_tempname");
     String projval = null;  //change when set for display
     SCMProject proj = 
        (SCMProject)temp.getWizardValue("_project");
     // "_project" must be present: a null project makes this call throw before any field is
     // filled.
     String project = proj.getProjectName();
     String projectType = proj.getType();
     String users = proj.getOtherUsers();
     String groups = proj.getOtherGroups();

  
     // The description field is only set when a description was entered; otherwise it keeps its
     // previous value.
     if (temp.getWizardValue("tpDescription") != null)
         ((DisplayField)getChild(CHILD_DESP)).setValue(
             temp.getWizardValue("tpDescription"));

     ((DisplayField)getChild(CHILD_NAME)).setValue(name);
     ((DisplayField)getChild(CHILD_PROJECT)).setValue(project);
     ((DisplayField)getChild(CHILD_OUSER)).setValue(users);
     ((DisplayField)getChild(CHILD_OGROUP)).setValue(groups);

     // need to initialize each of the following to null
     String projectTypeKey = null;
     // If the type code is not "U", "G" or "A", all three values stay null and the type, value and
     // value-label fields are set to null.
     String projectValueLabel = null;
     
     // choose project keys by project type
     if (projectType.equals("U")) {
        projectTypeKey = "container.wizard.project.utype";
        projval = proj.getPrimaryUsers();
        projectValueLabel = "container.wizard.project.user";
     } else if (projectType.equals("G")) {
        // Example: a project of type "G" shows the gtype key, its primary group as the value and
        // the groupSum key as the value's label.
        projectTypeKey = "container.wizard.project.gtype";
        projval = proj.getPrimaryGroup();
        projectValueLabel = "container.wizard.project.groupSum";
     } else if (projectType.equals("A")) {
        projectTypeKey = "container.wizard.project.ptype";
        projectValueLabel = "container.wizard.project.expressionSum";
        projval = proj.getMatchExpression();
     }

     // set label keys
     ((DisplayField)getChild(CHILD_PROJECT_TYPE)).setValue(projectTypeKey);
     ((DisplayField)getChild(CHILD_PROJECT_VALUE)).setValue(projval);
     ((DisplayField)getChild(CHILD_PROJECT_VALUE_LABEL)).setValue(projectValueLabel);
    }

    /**
     * Returning null reports no validation error for this page, which only displays data.
     */
    public String getErrorMsg() {
        return null;
    }


    /**
     * Path of the JSP the wizard renders for this step.
     */
    public String getPageletUrl() {
        return "/jsp/wizard/SCMContainerSummaryWizardPage.jsp";
    }

}
