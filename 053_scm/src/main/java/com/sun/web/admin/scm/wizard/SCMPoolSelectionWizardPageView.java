/*
 * A wizard page with a single radio group that lets the user choose between creating a new pool
 * and using an existing one, and reports that choice as a branch index. beginComponentDisplay
 * preselects the radio from the wizard value stored under "RadioButton", with "1" as the default.
 * getNextBranch reads the submitted value and maps "0" to branch 0 and anything else to branch 1,
 * and getErrorMsg lets every submission pass.
 */
package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class SCMPoolSelectionWizardPageView extends RequestHandlingViewBase 
                                            implements CCWizardPage, 
                                                       SCMBranchWizardPageInterface, 
                                                       SCMWizardPageInterface
{

    public static final String  PAGE_NAME  = "SCMPoolSelectionWizardPageView";

    public static String STEP = "container.wizard.step.poolSelect";
        
    public static String PAGETITLE = STEP;

    public static String INSTRUCTION = "container.wizard.step.poolSelect.instruction";
    
    public static String HELP =  "wh.ccw.resource.pool.selection";

    // ///////////////////////////////////////////////////////////////////////////
    // Child Names
    // ///////////////////////////////////////////////////////////////////////////    

    public static final String CHILD_RADIO = "RadioButton";
    CCActionTableModel tableModel = null;

    /**
     * Constructor function
     */
    public SCMPoolSelectionWizardPageView(View parent, Model model) {
        // Delegates with PAGE_NAME as the view name.
        this(parent, model, PAGE_NAME);
    }

    /**
     * Constructor function
     */
    public SCMPoolSelectionWizardPageView(View parent, Model model, String name) {
        super(parent, name);
        // beginComponentDisplay casts this model to SCMContainerWizardModel, so the model must be
        // of that type.
        setDefaultModel(model);
        registerChildren();
    }

    // ///////////////////////////////////////////////////////////////////////////   

    // Child Management methods
    // ///////////////////////////////////////////////////////////////////////////
    protected void registerChildren() {
        // The radio group is the only child registered here.
        registerChild(CHILD_RADIO,CCRadioButton.class);

    }

    protected View createChild(String name) {
        if (name.equals(CHILD_RADIO)) {
             CCRadioButton cc = new CCRadioButton(this, name,null);
             // Labels and values are paired by index: "0" goes with the newPool label and "1" with
             // the usePool label.
             String[] labels = {"container.wizard.newPool", "container.wizard.usePool"};
             String[] values = {"0", "1"};
             cc.setOptions(new OptionList(labels, values));
             return cc;
        }
        
        if (tableModel.isChildSupported(name)) {
            return tableModel.createChild(this, name);
        }
        
        throw new IllegalArgumentException("WizardPage1View : Invalid child name ["
                + name + "]");
    }
    ///////////////////////////////////////////////////////////
    //Branch methods
    ///////////////////////////////////////////////////////////
    public int getNextBranch() {
        String selection = (String)getDisplayFieldValue(CHILD_RADIO);
        // Only an explicit "0" selects branch 0. Null, "1" or any other string selects branch 1,
        // so a missing selection follows the same branch as the usePool option.
        if(selection == null || !selection.equals("0"))
             return 1;
        return 0;
    }

    /**
     * This page has nothing to validate.
     */
    public String getErrorMsg() {
        // Returning null always lets the wizard move on from this page.
        return null;
    }
    public void beginComponentDisplay(DisplayEvent e)  throws ModelControlException {
        super.beginComponentDisplay(e);
        SCMContainerWizardModel cwm = (SCMContainerWizardModel) getDefaultModel();
        // The key read from the wizard model is the same string as the radio child's name.
        String branch = (String)cwm.getWizardValue("RadioButton");
        // A missing or empty value falls back to "1", so the usePool option is preselected, which
        // matches the branch getNextBranch picks for a missing value.
        if(branch == null || branch.length() == 0)
            branch = "1";
        // The child is cast to DisplayField so that its value can be set directly.
        DisplayField df = (DisplayField)getChild(CHILD_RADIO);
        df.setValue(branch);
    }
    /**
     * get jsp page url
     */
    public String getPageletUrl() {
        return "/jsp/wizard/SCMPoolSelectionWizardPage.jsp";
    }
    
}
