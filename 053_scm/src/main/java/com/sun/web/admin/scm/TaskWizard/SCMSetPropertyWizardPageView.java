package com.sun.web.admin.scm.TaskWizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.Hashtable;

/**
 * SCMSetPropertyWizardPageView used for reserve cpu / mem  function in task
 * wizard. It implements CCWizardPage interface.
 */
public class SCMSetPropertyWizardPageView extends
		RequestHandlingViewBase implements CCWizardPage,
		SCMTaskWizardPageInterface, SCMConsoleConstant {

	/**
	 * PAGE NAME
	 */
	public static final String PAGE_NAME = "SCMSetPropertyWizardPageView";
	public static String STEP = "task.wizard.step.cpumem";
	public static String INSTRUCTION = "task.wizard.step.cpumem.instruction";
	public static String HELP = "jwh.cpu.memory";
	/**
	 * CHILD CONSTANTS
	 */
	public static final String CHILD_CPU_LABEL = "cpuLabel";
	public static final String CHILD_CPU = "cpuNo";
	public static final String CHILD_AVAILCPU_LABEL = "availCpuLabel";
	public static final String CHILD_AVAILCPU = "availCpu";
	public static final String CHILD_MEM_LABEL = "memLabel";
	public static final String CHILD_REQUIRED_LABEL = "RequiredLabel";
	public static final String CHILD_MEM = "memMax";
	public static final String CHILD_AVAILMEM_LABEL = "availMemLabel";
	public static final String CHILD_AVAILMEM = "availMem";

	/**
	 * Constructor
	 * 
	 */
	public SCMSetPropertyWizardPageView(View parent, Model model) {
		this(parent, model, PAGE_NAME);
	}

	/**
	 * Contructor
	 * 
	 */
	public SCMSetPropertyWizardPageView(View parent, Model model, String name) {
		super(parent, name);
		setDefaultModel(model);
		registerChildren();
	}

	/**
	 * Register the children of the view.
	 * 
	 */
	protected void registerChildren() {
		registerChild(CHILD_CPU_LABEL, CCLabel.class);
		registerChild(CHILD_REQUIRED_LABEL, CCLabel.class);
		registerChild(CHILD_MEM_LABEL, CCLabel.class);
		registerChild(CHILD_AVAILCPU_LABEL, CCLabel.class);
		registerChild(CHILD_AVAILMEM_LABEL, CCLabel.class);
		registerChild(CHILD_MEM, CCTextField.class);
		registerChild(CHILD_CPU, CCTextField.class);
		registerChild(CHILD_AVAILMEM, CCStaticTextField.class);
		registerChild(CHILD_AVAILCPU, CCStaticTextField.class);

	}

	/**
	 * Create Child in the view.
	 * 
	 * @param name -
	 *            name of the child
	 *  
	 */
	protected View createChild(String name) {
		if (name.equals(CHILD_CPU_LABEL) || (name.equals(CHILD_MEM_LABEL))
				|| name.equals(CHILD_AVAILMEM_LABEL) || (name.equals(CHILD_AVAILCPU_LABEL))
				|| (name.equals(CHILD_REQUIRED_LABEL))) {
			return new CCLabel(this, name, null);
		}
		// display field to be edited
		else if (name.equals(CHILD_CPU) || (name.equals(CHILD_MEM))) {
			return new CCTextField(this, name, null);
		} else if (name.equals(CHILD_AVAILMEM) || (name.equals(CHILD_AVAILCPU))) {
			return new CCStaticTextField(this, name, null);
		} else {
			throw new IllegalArgumentException("WizardPage1View : Invalid child name [" + name + "]");
		}
	}

	/**
	 * Returns the url of the view jsp page accociated with. This method is
	 * invoked by the JATO framework. It is the responsibility of the view
	 * object to know where the jsp illustrating it is.
	 * 
	 */
	public String getPageletUrl() {
		return "/jsp/TaskWizard/SCMSetPropertyWizardPage.jsp";
	}

	/**
	 * beginDisplay is called when the view is being displayed (not yet
	 * rendered).
	 * <P>
	 * we need to do the following things here:
	 * <li> check whether the user has saved values of cpu / mem </li> <BR>
	 * <LI> fetch the available cpu/mem of the selected tree node </li> <BR>
	 * <LI> for a default container, show its cpu/mem and disable the fields </li>
	 */
	public void beginDisplay(DisplayEvent event) throws ModelControlException {

		SCMTaskWizardModel model = (SCMTaskWizardModel) getDefaultModel();

		// Retrieve the information from the model associated with the view.
		String cpu = (String) model.getWizardValue("cpuMinValue");
		Log.log("Begin Display: Set Panel:: value is : " + cpu);
		if (cpu != null) {
			getDisplayField(CHILD_CPU).setValue(cpu);
		}
		String mem = (String) model.getWizardValue("memMaxValue");

		// A saved memory of "0" is treated as no limit and leaves the field empty.
		if (mem != null && !mem.equals("0")) 
			getDisplayField(CHILD_MEM).setValue(mem);
		

		// set the available resources
		String[] temp = getMinAvailableResources();

		if (temp != null) {
			((DisplayField) getChild(CHILD_AVAILCPU)).setValue(temp[0]);
			((DisplayField) getChild(CHILD_AVAILMEM)).setValue(temp[1]);
		}
		
		
		// get the selected tree node
			Hashtable table = (Hashtable)getSession().getAttribute("scm_session");
        	if(table == null) {
        		Log.log("HASHTABLE IS NULL");
        		table = new Hashtable();
        		getSession().setAttribute("scm_session", table);
    		}
    		SCMTreeNode tnode = (SCMTreeNode)table.get("selectedTreeNode");
		
		// get the SCM service
		 	RequestContext context = (RequestContext)model.getValue("requestContext");
        	String sessionID = (String) model.getValue("sessionID");
        	SCMService scmService = SCMHandle.getInstance().getSMCServiceHandle(context, sessionID);
        
			// tnode comes from the session table and is null when no node was selected, in which
			// case this call throws before any field is disabled.
			if(tnode.getIsDefault())
			{
				// show the container's cpu and mem and disable the fields
				Log.log("The selected tree node is a default container. ");
				
				// Any failure reading the container is swallowed, so the fields keep the values
				// the user saved and stay editable.
				try
				{
					SCMContainer scmc = scmService.getContainer(tnode.getID());
					String cpuval = String.valueOf(scmc.getCPU());
					getDisplayField(CHILD_CPU).setValue(cpuval);
			
					String memval = String.valueOf(scmc.getMemory());
					// String.valueOf never returns null here; a memory of 0 is shown as an empty
					// field, matching the check for "0" above.
					if(memval!=null && !memval.equals("0"))
						getDisplayField(CHILD_MEM).setValue(memval);
					else
						getDisplayField(CHILD_MEM).setValue("");
			
					((CCTextField) getDisplayField(CHILD_CPU)).setDisabled(true);
					((CCTextField) getDisplayField(CHILD_MEM)).setDisabled(true);
			 	}catch(Exception e){
			 		// ignored
			 	}
			 	
			}

	}

	/**
	 * getErrorMsg is called by the controll servlet to decide whether to
	 * continue to the next page or stay back on the same page. If there is some
	 * error, then the error message is to be returned from the function. If no
	 * error is there, null should be returned by the function.
	 * 
	 * <P>
	 * <B>
	 * <I> implements the getErrorMsg () in SCMTaskWizardPageInterface</I></b>
	 * <P>
	 * 
	 * 
	 * returns - null if no error message - error message if something is wrong.
	 * The key to the error message is used to get the error message from the
	 * resource bundle.
	 *  
	 */
	public String getErrorMsg() 
	{
		SCMTaskWizardModel model = (SCMTaskWizardModel) getDefaultModel();

		//save the cpu/mem changes in the model. 
		Object oldValue = null;

		// Field values are copied into the model before validation, so even rejected input is kept
		// and shown again when the page is redisplayed.
		model.setValue("cpuMinValue", (String) getDisplayFieldValue(CHILD_CPU));

		oldValue = null;
		model.setValue("memMaxValue", (String) getDisplayFieldValue(CHILD_MEM));
		
		String cpuval = (String) model.getWizardValue("cpuMinValue");
		String availCpu = (String)getDisplayFieldValue(CHILD_AVAILCPU);
		String memval = (String) model.getWizardValue("memMaxValue");
		
		Log.log("AFTER SET AND RETRIEVE, cpu = "+cpuval+"mem = "+memval);
		String ret = null;

		//check if the values are invalid
		if(invalidCPUValue(cpuval, availCpu))
			return "error.task.wizard.reserve.invalidCPU";
		else if(invalidMemValue(memval))
			return "error.task.wizard.reserve.invalidMem";
		else
			return ret;


	}

	/**
	 * this method checks that the cpu value entered by the user is a
	 * positive number.
	 * 
	 * @param cpuval -
	 *            CPU value
	 * @param availCpu -
	 *            available CPU
	 * @return <code>true</code> if value entered is not appropriate
	 *         <code>false</code> if value entered is valid
	 *  
	 */
	private boolean invalidCPUValue(String cpuval, String availCpu) 
	{
		boolean cpuToLarge = false;

		// the float value of available cpu in the selected container
		Float floatCpu = null;

		try {
			// An unparsable available CPU falls back to 0.
			floatCpu = new Float(availCpu);
		} catch (Exception e) {

			floatCpu = new Float(0);
		}

		try {
			Float f = new Float(cpuval);
			if (f.floatValue() <= 0) {
				Log.log("Invalid cpu value. Returning true");
				cpuToLarge = true;
			}
		} catch (Exception e) {

			// A null or non-numeric value, such as "abc", counts as invalid.
			cpuToLarge = true;
		}
		return cpuToLarge;

	}

	/**
	 * this method checks that the Memory value entered by the user is empty
	 * or a number between 1 and 999989.
	 * 
	 * @param memval -
	 *            Memory
	 * @return <code>true</code> if value entered is not appropriate
	 *         <code>false</code> if value entered is valid
	 */
	private boolean invalidMemValue(String memval) 
	{

		// the integer value of the memory entered
		Integer intMem = null;
		boolean memToLarge = false;
		try {

			// An empty string means no memory limit and is valid; a null value throws here and is
			// reported as invalid by the catch.
			if (memval.equals(""))
				return false;

			intMem = new Integer(memval);
			// Accepts whole numbers from 1 to 999989 inclusive; "0", "999990" and decimals such as
			// "1.5" are rejected.
			if (intMem.intValue() <= 0 || intMem.intValue() > 999989) {
				Log.log("Invalid mem value. Returning true");
				memToLarge = true;
			}
		} catch (Exception e) {

			memToLarge = true;
		}
		return memToLarge;

	}

	/**
	 * this method fetches the available memory and cpu for the selected
	 * tree node.
	 * <P>
	 * 
	 * <B> 1:</B> get the tree node selected <BR>
	 * <B> 2:</B> get the list of containers of the selected node <BR>
	 * 
	 * <P>
	 * 
	 * @return an array of length 2, or null on failure
	 * <LI>[0] cpu available on the selected tree node </LI> <BR>
	 * <LI>[1] mem available on the selected tree node </LI> <BR>
	 *  
	 */
	private String[] getMinAvailableResources() 
	{
		SCMContainer[] conts;
		// Get the selected tree node
		Hashtable table = (Hashtable) getSession().getAttribute("scm_session");
		if (table == null) {
			Log.log("HASHTABLE IS NULL");
			table = new Hashtable();
			getSession().setAttribute("scm_session", table);
		}
		// the object will be the tree node in our case
		SCMTreeNode tnode = (SCMTreeNode) table.get("selectedTreeNode");
		// Throws NullPointerException when no tree node is in the session, which the caller does
		// not catch.
		Log.log("The selected node is " + tnode.getName());

		SCMTaskWizardModel model = (SCMTaskWizardModel) getDefaultModel();
		RequestContext context = (RequestContext) model.getValue("requestContext");
		String sessionID = (String) model.getValue("sessionID");
		
		SCMService scmService = SCMHandle.getInstance().getSMCServiceHandle(context, sessionID);
		
		try 
		{
			// Collects the resource IDs of the node's containers, so the service returns the
			// minimum available across all of them.
			conts = scmService.getContainers(tnode.getID(), true);
			
			long [] scmcIDs = new long[conts.length];
			
			for(int i=0; i < conts.length; i++)
				scmcIDs[i] = conts[i].getResourceID();
			
			String[] temp = scmService.getMinAvailableResources(scmcIDs);
		
			// Assumes the service returns at least two entries: CPU first, then memory.
			Log.log("CPU = " + temp[0] + ", mem=" + temp[1]);

			return temp;
		} 
		catch (Exception e) 
		{
			Log.log(e.getMessage());
			Log.log("Unable to get Max CPU and Mem for selected container");
		}

		// Reached only when the service call fails.
		return null;

	}

}
