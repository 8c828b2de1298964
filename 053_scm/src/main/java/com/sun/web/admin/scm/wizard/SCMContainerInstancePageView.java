/*
 * Wizard page that shows a read-only summary of the agent, pool, CPU and memory values already
 * gathered by the container wizard. The constructor registers each label and static text child,
 * and createChild builds them on demand by name. At display time beginComponentDisplay reads the
 * values from the wizard model and copies them into the text fields. The maximum CPU value is not
 * stored as a wizard value; it is derived from the selected pool object.
 */
package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;

/**
 * Wizard page that shows the selected agent, pool, CPU and memory values.
 */
public class SCMContainerInstancePageView extends RequestHandlingViewBase implements SCMConsoleConstant, SCMWizardPageInterface {
    /**
     * Passed to the superclass as this view's name, so the page is always named by this constant.
     */
    public static final String PAGE_NAME =  "SCMContainerInstancePageView";

    
    // ======================== Child Names ====================

    public static final String CHILD_AGENT_LABEL = "csAgentLabel";
    public static final String CHILD_AGENT = "csAgent";
  
    public static final String CHILD_POOL_LABEL = "csPoolLabel";
    public static final String CHILD_POOL = "csPool";

    public static final String CHILD_MINCPU_LABEL = "csMinCpuLabel";
    public static final String CHILD_MAXCPU = "csMaxCpu";
    public static final String CHILD_MAXCPU_LABEL = "csMaxCpuLabel";


    public static final String CHILD_MINCPU = "csMinCpu";
  
    public static final String CHILD_MAXMEM_LABEL = "csMaxMemLabel";
    public static final String CHILD_MAXMEM = "csMaxMem";
    public static final String CHILD_MB_LABEL = "mblabel";


    /**
     * Creates a new <code>SCMContainerInstancePageView</code> instance.
     *
     * @param parent a <code>View</code> reference
     * @param model a <code>Model</code> reference
     * @param name the view name
     */
    public SCMContainerInstancePageView(View parent, Model model, String name) {
        super(parent, PAGE_NAME);
        // The model set here is read back in beginComponentDisplay, which casts it to
        // SCMContainerWizardModel.
        setDefaultModel(model);
        registerChildren();
    }

   /**
    * registers the views used on this page.
    */
  	protected void registerChildren() {
		registerChild(CHILD_AGENT_LABEL, com.sun.web.ui.view.html.CCLabel.class);
		registerChild(CHILD_AGENT, com.sun.web.ui.view.html.CCStaticTextField.class);

		registerChild(CHILD_POOL_LABEL, com.sun.web.ui.view.html.CCLabel.class);
	
                registerChild(CHILD_MINCPU_LABEL, com.sun.web.ui.view.html.CCLabel.class);
                registerChild(CHILD_MINCPU, com.sun.web.ui.view.html.CCStaticTextField.class);
                registerChild(CHILD_MAXCPU_LABEL, com.sun.web.ui.view.html.CCLabel.class);
                registerChild(CHILD_MAXCPU, com.sun.web.ui.view.html.CCStaticTextField.class);
		registerChild(CHILD_POOL_LABEL, com.sun.web.ui.view.html.CCLabel.class);
		registerChild(CHILD_POOL, com.sun.web.ui.view.html.CCStaticTextField.class);
		registerChild(CHILD_MAXMEM_LABEL, com.sun.web.ui.view.html.CCLabel.class);
		registerChild(CHILD_MB_LABEL, com.sun.web.ui.view.html.CCLabel.class);
                registerChild(CHILD_MAXMEM, com.sun.web.ui.view.html.CCStaticTextField.class);
	    
    }

   /**
    * Creates the required child.
    * @return the CCComponent
    */

    protected View createChild(String name) {
        
        // Label children get a null initial value; a name matched by neither branch ends in
        // IllegalArgumentException.
        if (name.equals(CHILD_POOL_LABEL) ||
				name.equals(CHILD_MB_LABEL) ||
                                name.equals(CHILD_MINCPU_LABEL) ||
                                name.equals(CHILD_MAXCPU_LABEL) ||
				name.equals(CHILD_POOL_LABEL) ||
				name.equals(CHILD_MAXMEM_LABEL) ||
				name.equals(CHILD_AGENT_LABEL) ) {
            return new CCLabel(this, name, null);

        } else if (name.equals(CHILD_POOL) ||
				name.equals(CHILD_AGENT) ||
                                name.equals(CHILD_MINCPU) ||
                                name.equals(CHILD_MAXCPU) ||
				name.equals(CHILD_MAXMEM) ) {
            // Static text fields also start with a null value and are filled in
            // beginComponentDisplay.
            return new CCStaticTextField(this, name, null);

        } else {
            throw new IllegalArgumentException("SCMContainerInstancePageView : Invalid child name [" + name + "]");
        }
    }
      
    /**
     * Handles logic for Begin Display
     * @param event DisplayEvent
     */
    public void beginComponentDisplay(DisplayEvent event)
                              throws ModelControlException {
	// The superclass display handling runs first, before any child values are set.
	super.beginComponentDisplay(event);
        // The default model must be an SCMContainerWizardModel, or this cast throws
        // ClassCastException.
        SCMContainerWizardModel model = (SCMContainerWizardModel)getDefaultModel();
 
        // Each value is cast on read, so a non-String value stored under any of these four keys
        // throws ClassCastException.
        String poolName     = (String)model.getWizardValue("_poolName");
        String agentName    = (String)model.getWizardValue("nodeName");
        String minCpuValue  = (String)model.getWizardValue("cpuMinValue");
        String maxMemValue  = (String)model.getWizardValue("memMaxValue");
        SCMResourcePool selectedPoolObj = (SCMResourcePool) model.getWizardValue("_poolObject");


        // Starts empty so the field shows an empty string when no pool object was selected.
        String maxCpuValue  = "";           


	if(selectedPoolObj != null) {
		// String concatenation turns the pool's processor count into text, so a pool with 4
		// processors shows "4".
		maxCpuValue = maxCpuValue + selectedPoolObj.getProcessors();
	}


        ((DisplayField)getChild(CHILD_POOL)).setValue(poolName);
        ((DisplayField)getChild(CHILD_AGENT)).setValue(agentName);
        ((DisplayField)getChild(CHILD_MINCPU)).setValue(minCpuValue);
        ((DisplayField)getChild(CHILD_MAXCPU)).setValue(maxCpuValue);
        ((DisplayField)getChild(CHILD_MAXMEM)).setValue(maxMemValue);

    }

   /**
    * Returns the error msg associated with this page.
    * @return null
    */
    public String getErrorMsg() {
	// This page always reports no error, so it never blocks the wizard with a message.
	return null;
    }

}
