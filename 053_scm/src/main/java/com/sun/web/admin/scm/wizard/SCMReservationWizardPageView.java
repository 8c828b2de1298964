/*
 * Shows the CPU and memory totals of the pool chosen earlier in the container wizard and checks
 * the minimum CPU and maximum memory values the user types in. The child names are registered in
 * registerChildren and built on demand by createChild, so each name must appear in both.
 * beginComponentDisplay reads "_poolObject" and "selectedPool" from the shared wizard model to
 * fill the read-only fields. getErrorMsg reads the two text fields back and checks them against
 * the same model values. It returns a resource key for the first failed check, or null when the
 * page may be left.
 */
package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

/****
*
* SCMReservationWizardPageView.java
*
* View Bean for a container wizard page view. 
*
***/

public class SCMReservationWizardPageView extends RequestHandlingViewBase
implements CCWizardPage, SCMConsoleConstant, SCMWizardPageInterface
{
	public static final String PAGE_NAME = "SCMReservationWizardPageView";
	/**
	 * The step key also serves as the page title key through PAGETITLE.
	 */
	public static String STEP=	"container.wizard.step.reservation";
	public static String PAGETITLE=	STEP;
	public static String INSTRUCTION= "container.wizard.step.reservation.instruction";
	public static String HELP=	"wh.ccw.other.reservations";
	
	public static final String CHILD_CPU_COMMENTS     = "cpuComments";

	public static final String CHILD_TOTAL_CPU_LABEL     = "totalCPULabel";
	public static final String CHILD_TOTAL_CPU     = "totalCPU";
	public static final String CHILD_AVAL_CPU_LABEL     = "remainCPULabel";
	public static final String CHILD_AVAL_CPU     = "remainCPU";
	
	public static final String CHILD_MIN_VALUE_LABEL = "cpuMinValueLabel";
    public static final String CHILD_CPU_MIN_VALUE_FIELD     = "cpuMinValue";

	public static final String CHILD_REQUIRED_LABEL = "RequiredLabel"; 
		
	public static final String CHILD_MEM_COMMENTS     = "memComments";

	public static final String CHILD_TOTAL_MEM_LABEL     = "totalMemLabel";
	public static final String CHILD_TOTAL_MEM     = "totalMem";

	public static final String CHILD_MAX_VALUE_LABEL = "memMaxValueLabel";
    public static final String CHILD_MEM_MAX_VALUE_FIELD     = "memMaxValue";

    /**
	** SCMReservationWizardPageView() : constructor
    */ 
    public SCMReservationWizardPageView(View parent,Model model)
    {
        this(parent,model, PAGE_NAME);
    }

    public SCMReservationWizardPageView(View parent, Model model, String name)
    {
        super(parent, name);
        setDefaultModel(model);
        // Registration runs after the model is set, so every child this view can create is known
        // before display asks for one.
        registerChildren();

    }
	/****
	** Register the page fields
	*/
    protected void registerChildren()
    {
           // Every name registered here must have a branch in createChild, or creating it throws
           // IllegalArgumentException.
           registerChild(CHILD_CPU_COMMENTS,  CCLabel.class);  
           registerChild(CHILD_TOTAL_CPU_LABEL,  CCLabel.class);

      	   registerChild(CHILD_MAX_VALUE_LABEL,  CCLabel.class);

       	   registerChild(CHILD_AVAL_CPU_LABEL,  CCLabel.class);

     	   registerChild(CHILD_MIN_VALUE_LABEL,  CCLabel.class);

		
        registerChild(CHILD_MEM_COMMENTS,  CCLabel.class);
        registerChild(CHILD_TOTAL_MEM_LABEL,  CCLabel.class);

		registerChild(CHILD_AVAL_CPU,CCStaticTextField.class);
        registerChild(CHILD_TOTAL_MEM,CCStaticTextField.class);
        registerChild(CHILD_TOTAL_CPU,CCStaticTextField.class);

		registerChild(CHILD_REQUIRED_LABEL,  CCLabel.class);

		registerChild(CHILD_MEM_MAX_VALUE_FIELD,CCTextField.class);
		registerChild(CHILD_CPU_MIN_VALUE_FIELD,CCTextField.class);

     }

	/****
	** Create the page child
	*/
    protected View createChild(String name)
    {
        // All eight label children are built the same way, with no bound model field.
        if (name.equals(CHILD_CPU_COMMENTS) ||
        	name.equals(CHILD_TOTAL_CPU_LABEL) ||	
        	name.equals(CHILD_AVAL_CPU_LABEL) ||	
        	name.equals(CHILD_MIN_VALUE_LABEL) ||	
        	name.equals(CHILD_MEM_COMMENTS) ||
        	name.equals(CHILD_TOTAL_MEM_LABEL) ||	
        	name.equals(CHILD_REQUIRED_LABEL) ||     		
        	name.equals(CHILD_MAX_VALUE_LABEL)) 
        { 
          return new CCLabel(this, name,null);
        }
        else if (name.equals(CHILD_AVAL_CPU))
        {
          return new CCStaticTextField(this, name,null);
        }
        else if (name.equals(CHILD_TOTAL_MEM))
        {
          return new CCStaticTextField(this, name,null);
        }

        else if (name.equals(CHILD_TOTAL_CPU))
        {
          return new CCStaticTextField(this, name,null);
        }
        else if (name.equals(CHILD_CPU_MIN_VALUE_FIELD) ||
        	name.equals(CHILD_MEM_MAX_VALUE_FIELD)) 
        {
          return new CCTextField(this, name,null);
        }
        else
        {
            // Reached for any name not handled above, including names this class never registered.
            throw new IllegalArgumentException(
                "SCMReservationWizardPageView : Invalid child name [" + name + "]");
        }
    }

	/****
	** Get the page URL
	*/
    public String getPageletUrl()
    {
        return "/jsp/wizard/SCMReservationWizardPage.jsp";
    }

	/****
	** Show the CPU and memory totals of the selected pool
	*/
    public void beginComponentDisplay(DisplayEvent event)
    throws ModelControlException
    {
        String temp = "";
        SCMContainerWizardModel model =(SCMContainerWizardModel) getDefaultModel();
        // With no pool in the model, the display fields are left untouched.
        if (model.getWizardValue("_poolObject") == null)
        	return;
		SCMResourcePool poolObj =(SCMResourcePool) 
				model.getWizardValue("_poolObject");
		
		temp = poolObj.getProcessors() + "";
		setDisplayFieldValue(CHILD_TOTAL_CPU,temp);	
		// A selectedPool of -1 makes the available CPU equal to the pool's full processor count.
		// For example, a pool with 4 processors and 3 available shows 3 when selectedPool is 7,
		// but 4 when it is -1.
		long poolID = ((Long)model.getWizardValue("selectedPool")).longValue();
		
		if (poolID != -1)
			temp =poolObj.getAvailableCPU()+"";
		else
			temp = poolObj.getProcessors() + "";		
		setDisplayFieldValue(CHILD_AVAL_CPU,temp);
		// The memory total is shown exactly as the pool reports it, with no unit conversion.
		temp = (poolObj.getMemory()) + "";
		setDisplayFieldValue(CHILD_TOTAL_MEM,temp);
    }	

	/****
	** Get Error message
	*/
	public String getErrorMsg()
	{			
		SCMContainerWizardModel model = 
			(SCMContainerWizardModel)getDefaultModel();
		String msg = null;			

		String minValue = (String)
					getDisplayFieldValue(CHILD_CPU_MIN_VALUE_FIELD);
		String maxValue = (String)
					getDisplayFieldValue(CHILD_MEM_MAX_VALUE_FIELD);	
		float minCPUValue = 0;
		float cpuMax;	
		float minMemValue = 0;
		int memMax = 0;	

		try {
		   	// Float.parseFloat throws on a null field as well as on non-numeric text, so both give
		   	// error.cpuValue.
		   	minCPUValue = Float.parseFloat(minValue);
		} catch (Exception e ){
			msg = "error.cpuValue";
			return msg;	
		}

		// min value must be positive and must not exceed the available CPUs
		SCMResourcePool  poolObj =  
			(SCMResourcePool) model.getWizardValue("_poolObject");	
		// A missing pool is reported with the CPU range key, since there is no limit to compare
		// against.
		if (poolObj == null)
			return "error.wizard.cpuValid";
		long poolID = ((Long)model.
			getWizardValue("selectedPool")).longValue();
		// The upper bound follows the same -1 rule that beginComponentDisplay uses for the
		// available-CPU field.
		if (poolID!=-1)		
			cpuMax =  poolObj.getAvailableCPU();
		else
			cpuMax =  poolObj.getProcessors();

		// Zero and negatives fail, and so does anything above the bound. With a bound of 4, "0.5"
		// and "4" pass, while "0" and "4.5" fail.
		if ((minCPUValue>cpuMax) || (minCPUValue<=0))
		{
			msg =  "error.wizard.cpuValid";
			return msg;	
		}

		try 
		{
			// The memory maximum is optional: a blank field returns null here because msg is still
			// unset.
			if ((maxValue == null) || maxValue.trim().equals(""))
				return msg;
			try 
			{
				// parseInt accepts only whole numbers, so "512.5" gives error.memValue.
				memMax= Integer.parseInt(maxValue);	
			}
			catch (Exception ex )
			{
				msg = "error.memValue";
				return msg;	
			}
			// Accepted values run from 0 up to 999989; 999990 and above fail.
			if ((memMax<0) || (memMax >= 999990))
				msg = "error.wizard.memValid";
		} 
		catch (Exception ne)
		{
			// Any other exception raised during the memory checks is reported with the range key.
			msg = "error.wizard.memValid";
		}
		// Null tells the caller the page passed every check.
		return msg;	
	}
}
