/*
 * Runs the wizard step that collects a zone's CPU shares and its maximum CPU shares. beginDisplay
 * takes the resource pool id from the model and the SCM service from the wizard values. It asks
 * the pool for its available CPU and maximum CPU shares and shows them in static fields.
 * getErrorMsg first copies the two entered values into the model. It then checks them against the
 * available CPU count that beginDisplay put on the page, and returns a resource key on failure or
 * null on success.
 */
package com.sun.web.admin.scm.ZoneWizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

/**
*  Wizard step 3
*/

public class SCMZoneCPUSharesWizardPageView extends RequestHandlingViewBase 
			implements CCWizardPage, SCMZonePageletInterface {
	
	public static final String PAGE_NAME = "SCMZoneCPUSharesWizardPageView";
	public static String STEP = "zone.wizard.step3";
	public static String PAGETITLE = STEP;
	public static String INSTRUCTION = "";
	public static String HELP = "wh.zw.step3.help";
	public static String CHILD_POOLCPU_LABEL = "PoolCPUsLabel";
	public static String CHILD_POOLCPU = "PoolCPUs";

	/**
	 * Set by beginDisplay; if the pool lookup fails it keeps its earlier value, 0 on first
	 * display.
	 */
	float availableCPU = 0;
/**
* Gets the pagelet url
* @return String url
*/
public String getPageletUrl() {
	return "/jsp/ZoneWizard/SCMZoneCPUSharesWizardPage.jsp";

}

public SCMZoneCPUSharesWizardPageView(View parent,Model model) {
        this(parent,model,PAGE_NAME);
    }

    public SCMZoneCPUSharesWizardPageView(View parent,Model model,String name) {
        super(parent,name);
        setDefaultModel(model);
        registerChildren();
    }

    protected void registerChildren() {
	registerChild("CPUsLabel", CCLabel.class);
	registerChild("StaticText", CCStaticTextField.class);
        registerChild("CPUsText", CCTextField.class);
   	registerChild("MaxCPULabel", CCLabel.class);
	registerChild("MaxCPUText", CCTextField.class);
   	registerChild("AvailableCPUsLabel", CCLabel.class);
	registerChild("AvailableCPUs", CCStaticTextField.class);
   	registerChild(CHILD_POOLCPU_LABEL, CCLabel.class);
	registerChild(CHILD_POOLCPU, CCStaticTextField.class);
	}

    /**
     * Always 0, so this step never branches.
     */
    public int getNextBranch() {
        
	/*
	Use next branch to decide branches
	*/
	return 0;
        
    }

	
	protected View createChild( String name ) {
	// Any name ending in "Label" is caught here before the name checks below, including the value
	// of CHILD_POOLCPU_LABEL.
	if (name.endsWith("Label"))
	{
		return new CCLabel(this, name, null);
	}
	else if (name.equals("AvailableCPUs"))
	{
		// "1" shows only until beginDisplay overwrites it with the pool's figure.
		return new CCStaticTextField(this,name,"1");
	}
	else if (name.equals("CPUsText"))
	{
		return new CCTextField(this, name, null);
	}
	else if (name.equals("MaxCPUText"))
	{
		return new CCTextField(this, name, null);
	}
	else if (name.equals("PoolCPUs"))
	{
		return new CCTextField(this, name, "1000");
	}
	else if (name.equals("StaticText"))
	{
		return new CCTextField(this, name, null);
	}
	else
	{
	      // Each name passed to registerChildren must match one branch here, or creating that
	      // child throws.
	      throw new IllegalArgumentException(
            "SCMZoneCPUSharesWizardPageView : Invalid child name [" +
            name + "]");
    	}
}

    public void beginDisplay(DisplayEvent event)throws ModelControlException {

        SCMZoneWizardModel model = (SCMZoneWizardModel)getDefaultModel();
        // Requires "_resourcepoolId" in the model to hold a Long.
        long resId = ((Long) model.getValue("_resourcepoolId")).longValue();

	//Get the CPU share information from the lower level
	//And display it on the page
	long maxcpushares=0;
	SCMResourcePool resPool = null;
	SCMService service = (SCMService) 
				model.getWizardValue("_scmservice");
	// If any lookup step throws, the stack trace is printed and the page still shows the current
	// availableCPU and a max shares value of 0.
	try
	{
		resPool  = service.getResourcePool(resId);
		availableCPU = resPool.getAvailableCPU();
		maxcpushares = resPool.getMaxCPUShares();
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	// The cast drops the fraction, so an available CPU of 2.75 shows as "2".
	String lstr = ""+((long)availableCPU);
	setDisplayFieldValue("AvailableCPUs", lstr);
	lstr = ""+maxcpushares;
	setDisplayFieldValue(CHILD_POOLCPU, lstr);
      	}

    public String getErrorMsg() {
	/*Validate that the max cpu shares and the cpu shares are set,
	 * that the cpu shares are numbers other than 0 and that
	 * they do not exceed the available CPUs*/
    	
	SCMZoneWizardModel model = (SCMZoneWizardModel)getDefaultModel();
	String tmpCpuShares = (String)getDisplayFieldValue("CPUsText");
	// Values are stored in the model before any check, so they are kept even when an error key is
	// returned.
	model.setValue("CPUsText", tmpCpuShares);
	String tmpMaxCPUShares = (String)getDisplayFieldValue("MaxCPUText");
	model.setValue("MaxCPUText", tmpMaxCPUShares);
        // A blank maximum skips all checks and falls to the else branch, giving the missing-fields
        // key.
        if ( (tmpMaxCPUShares != null) &&
                     !tmpMaxCPUShares.equals("")                                ) {
	if ( (tmpCpuShares == null) || tmpCpuShares.equals("") )
	{
		return "zone.wizard.missingfields";
	}
		
	// Only the exact string "0" is caught here; "00" goes on to parsing.
	if (tmpCpuShares.equals("0"))
	{
		return "zone.cpushares.invalid";
	}
	
	int maxshares = 0;
	int allocshares = 0;
	long maxAvailableCPU = 0;
	
    	try
        {
		// A value that is not an integer in either field, such as "1.5" or "abc", gives
		// error.cpuValue.
		maxshares = Integer.parseInt(tmpMaxCPUShares);
		allocshares = Integer.parseInt(tmpCpuShares);
    	}
	catch (Exception ex)
	{
		return "error.cpuValue";
	}	
	try
	{
		// Parses the string beginDisplay placed on the page; if parsing fails, maxAvailableCPU
		// stays 0 and any positive share count fails the check below.
		maxAvailableCPU = Long.parseLong(
			(String)getDisplayFieldValue("AvailableCPUs"));
	}
	catch (Exception e){}
	CCDebug.trace1("DEBUG : Available CPU is : "+
			(String)getDisplayFieldValue("AvailableCPUs"));
	// With "4" shown as available, 5 shares is rejected and 4 is accepted.
	if (allocshares > maxAvailableCPU)
		return "zone.cpushares.invalid";
		}else {
                        return "zone.wizard.missingfields";
                }
	// Null tells the wizard the page is valid.
	return null;

}

}
