/*
 * Runs the first wizard step, which collects a new zone's name, node name, IP address, zone path,
 * network interface and auto-reboot flag. The constructor asks the SCM service for the host's
 * network IDs. It keeps them as the drop-down options and also stores them as the wizard value
 * "physical_options". getErrorMsg copies each field into the model. It then checks required
 * fields, the IP format and the name against the host's existing zones, and returns a resource key
 * or null.
 */
package com.sun.web.admin.scm.ZoneWizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.symon.base.client.scm.manager.SCMZone;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class SCMZoneCreateWizardPageView extends RequestHandlingViewBase 
		 implements CCWizardPage, SCMZonePageletInterface , 
				SCMConsoleConstant {
                                                                                                                                                             
    public static final String PAGE_NAME = "SCMZoneCreateWizardPageView";
    public static String STEP = "zone.wizard.step1";
    public static String PAGETITLE = STEP;
    public static String INSTRUCTION = "";
    public static String HELP = "wh.zw.step1.help";
    private SCMTreeNode node = null;

    OptionList physicalOptions = null;
     
     private CCOption[] options1 = {
	     new CCOption("hme0","0"),
	     new CCOption("eri0","1")
     };

    public SCMZoneCreateWizardPageView(View parent,Model model) {
        this(parent,model,PAGE_NAME);
    }

    public SCMZoneCreateWizardPageView(View parent,Model model,String name) {
        super(parent,name);
        setDefaultModel(model);
        // The default model must be set before this call, because createOptionList reads the
        // service and host id from it.
        physicalOptions = createOptionList();
	((SCMZoneWizardModel)getDefaultModel()).
		setWizardValue("physical_options", physicalOptions);
        registerChildren();
    }

/**
* Gets the pagelet url
* @return String url
*/
public String getPageletUrl() {
	return "/jsp/ZoneWizard/SCMZoneCreateWizardPage.jsp";

}

 protected void registerChildren() {
	registerChild("NameLabel", CCLabel.class);
        registerChild("NameText", CCTextField.class);
        registerChild("NodeNameLabel", CCLabel.class);
	registerChild("NodeNameText",  CCTextField.class);
        registerChild("IPAddressLabel", CCLabel.class);
        registerChild("IPAddressText",  CCTextField.class);
        registerChild("ZonePathLabel", CCLabel.class);
        registerChild("ZonePathText", CCTextField.class);
        registerChild("NetworkInterfaceLabel", CCLabel.class);
        registerChild("NetworkInterfaceMenu",  CCDropDownMenu.class);
        registerChild("AutoRebootLabel", CCLabel.class);
        registerChild("AutoRebootCheckBox",  CCCheckBox.class);
	}

    public int getNextBranch() {
        
	/*
	Use next branch to decide branches
	*/
	return 0;
        
    }
 
	protected View createChild( String name ) {
	
	// Names are matched by suffix in order; NameText, NodeNameText, IPAddressText and ZonePathText
	// all take the "Text" branch.
	if (name.endsWith("Label"))
	{
		return new CCLabel(this, name, null);
	
	}
	else if (name.endsWith("Text"))
	{
		return new CCTextField(this, name, null);
		
	}
	else if (name.equals("StaticText"))
	{
		return new CCStaticTextField(this,name,null);
		
	}else if (name.endsWith("Menu"))
	{
		/*
		* Fill the physical interface drop down menu
		* with the host's network interfaces.
		*/
		CCDropDownMenu pinterfaces = new CCDropDownMenu(this, name, null);
		// physicalOptions is null when the host lookup failed or returned no IDs.
		pinterfaces.setOptions(physicalOptions);
		
		return pinterfaces;
	}
	else if (name.equals("AutoRebootCheckBox"))
	{
		// A checked box yields "true" and an unchecked one "false"; it starts unchecked.
		return new CCCheckBox(this, name, "true", "false", false);
	}
	else
	{
	
            throw new IllegalArgumentException(
            "SCMZoneCreateWizardPageView : Invalid child name [" +
            name + "]");
            }
    }

    private OptionList createOptionList(){
	
	OptionList oList=null;

	SCMZoneWizardModel model = (SCMZoneWizardModel)getDefaultModel();
	SCMService service = (SCMService) 
			model.getWizardValue("_scmservice");
	// Requires "_hostId" among the wizard values to be a Long.
	long hostId = ((Long) model.getWizardValue("_hostId")).longValue(); 

	String[] options= null;

        try{
		// Each network ID is both the label and the value, so "hme0" appears and submits as
		// "hme0".
		options= service.getSCMHostInfo(hostId).getNetworkIDs();	
		// With no network IDs the menu gets a null option list.
		if(options==null)
			return null;
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<options.length;i++){
			sb.append(",");
			sb.append(options[i]);
			oList=new OptionList(options, options);
		}
	}catch(Exception e){ 
		e.printStackTrace();
	}
        return oList;
    }

    public String getErrorMsg() {
	/*Validate each of the fields on the page,
	 *  if success send null 
	 *  if failure send the respective Error Message 
	 *	(resource bundle message) 
	 */
    	String validateError = null;
	SCMZoneWizardModel model = (SCMZoneWizardModel)getDefaultModel();
	String tmpZoneName = (String)getDisplayFieldValue("NameText");
	model.setValue("NameText", tmpZoneName);
	String tmpZoneHostName = (String)getDisplayFieldValue("NodeNameText");
	model.setValue("NodeNameText", tmpZoneHostName);
	String tmpZoneInstall = (String)getDisplayFieldValue("ZonePathText");
	model.setValue("ZonePathText", tmpZoneInstall);
	String tmpZoneNetworkInt =(String)
		getDisplayFieldValue("NetworkInterfaceMenu");
	model.setValue("NetworkInterfaceMenu", tmpZoneNetworkInt);
	CCCheckBox chk = 
		(CCCheckBox) getChild("AutoRebootCheckBox");
	// The flag is stored as a Boolean, not as the checkbox's string value.
	model.setValue("AutoRebootCheckBox", new Boolean(chk.isChecked()));

	// Each later check overwrites validateError, so the last failure wins: a duplicate name
	// overrides a bad IP, which overrides missing fields.
	if (((tmpZoneName == null) || tmpZoneName.equals("") ) || 
	    ((tmpZoneHostName == null) || tmpZoneHostName.equals("") ) ||
	    ((tmpZoneInstall == null)  || tmpZoneInstall.equals("") )    ) {
		validateError = "zone.wizard.missingfields";
	}
	/* Check for IP address validity 
	 */
	String tmpIPAddress = (String)getDisplayFieldValue("IPAddressText");
	model.setValue("IPAddressText", tmpIPAddress);

	// The IP address is optional; a blank or all-space entry skips the check, and otherwise the
	// trimmed value is checked.
	if (tmpIPAddress != null && ! tmpIPAddress.trim().equals("")) {
	   System.out.println(" IP address is not null");
	   if (! SCMUtil.validateIpAddress( tmpIPAddress.trim()) ) {
		   validateError = "zone.errorIP";
	   }
	}
	SCMZone[] zList;

	SCMService service = (SCMService) 
				model.getWizardValue("_scmservice");
	long hostId = ((Long) model.getWizardValue("_hostId")).longValue(); 

	try {
		zList = service.getZonesByHost(hostId);
		for(int i=0;i < zList.length;i++){
			// Names are compared exactly, so "Zone1" and "zone1" count as different.
			if(tmpZoneName.equals(zList[i].getZoneName())){			
				validateError="zonename.duplicate.error";
			}
	 	} 
	}catch(Exception e){
		CCDebug.trace1("Could not get the zones array");
	}
	// Null means every check passed.
	return validateError;
   }
}
