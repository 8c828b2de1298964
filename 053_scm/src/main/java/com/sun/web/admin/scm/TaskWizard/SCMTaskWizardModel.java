/*
 * Holds the wizard's answers in a named context apart from the default one. Readers switch into
 * the wizard context, read, and always switch back to the default context, then fall back to the
 * default context when the wizard value is null. clearWizardData empties only the wizard context.
 * Every public method except selectWizardContext ends with the default context selected.
 */
package com.sun.web.admin.scm.TaskWizard;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.InvalidContextException;
import com.sun.web.admin.scm.common.SCMConsoleConstant;

public class SCMTaskWizardModel extends DefaultModel implements SCMConsoleConstant {

   final String WIZARD_CONTEXT = "WIZARD_CONTEXT";
   String implName = "";

   public SCMTaskWizardModel() {
	this(null);
   }

    public SCMTaskWizardModel(String conName) {
        super();
	setName(conName);
	// The wizard context must be added here before any selectContext call can switch to it.
	addContext(WIZARD_CONTEXT);
    }

    public void selectWizardContext() {
        try {
            selectContext(WIZARD_CONTEXT);
        } catch (InvalidContextException e) {
		// A context that cannot be selected is ignored, and the current context stays selected.
		;
        }
    }

    public void selectDefaultContext() {
        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException e) {
		;
        }
    }

    public void clearWizardData() {
        try {
	    selectContext(WIZARD_CONTEXT);
	    clearModelData();
            clear();
        } catch (InvalidContextException e) {
        }
        try {
	    selectContext("DEFAULT");
        } catch (InvalidContextException e) {
        }
    }

    public Object getWizardValue(String fieldName) {
        try {
            selectContext(WIZARD_CONTEXT);
        } catch (InvalidContextException e) {
        }
        Object value = getValue(fieldName);
	   // revert to default context
        try {
            selectContext("DEFAULT");
        } catch (InvalidContextException e) {
        }
	// if fieldname not found try default context 
	if (value == null){
        	// The default context is already selected here, so a missing wizard value is looked up
        	// there instead.
        	value = getValue(fieldName);
	}
        return value;
   }

    public String getWizardImplName() {
        return implName;
    }

    public void setWizardImplName(String name) {
        this.implName = name;
    }

}
