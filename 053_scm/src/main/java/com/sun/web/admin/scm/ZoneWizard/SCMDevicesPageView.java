package com.sun.web.admin.scm.ZoneWizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;

import java.util.Hashtable;

/**
 * Wizard page whose single-column rows each become an "add device" block with a match value.
 */
public class SCMDevicesPageView extends SCMAdvancedAttributePageView {

	public final static String CLASSNAME = "SCMDevicesPageView";
	public final static String STEP = "zone.wizard.step.devices";
	public final static String STEP_NAME = "SCMDevicesPage";
	public final static String INSTRUCTION = "zwh.inherit.devices.instruction";
    public final static String PAGETITLE = "zone.wizard.step.devices";
	public final static String HELP = "zwh.inherit.devices.help";
	
	public final static String PAGE_URL = "/jsp/ZoneWizard/SCMAdditionIPPage.jsp";
    final static String PXML_FILE = "jsp/ZoneWizard/devicesSheet.xml";
    final static String TXML_FILE = "/jsp/ZoneWizard/devicesTable.xml";

    protected int TABLE_NB_COLUMN = 1;
    public static String[] colHeaders = {
	    "zone.wizard.devices.table.matchColumn"
	};

    public SCMDevicesPageView(
	View parent,
	Model model) {
	this(parent, model, STEP_NAME);
    }

    public SCMDevicesPageView(
	View parent,
	Model model,
	String pageName) {

	super(parent, model, pageName, PXML_FILE,
	      TXML_FILE, PAGE_URL, colHeaders);
    }


	/**
	* register children
	*/
    public void registerChildren() { 
	
	super.registerChildren();
    }

	/**
	* Create child views
	*/
    public View createChild(String name) {
	
    return super.createChild(name);
    }

	/**
	* Returns the index of the next branch; this page always returns 0.
	* @Return int index of the next branch.
	*/
	public int getNextBranch() { 
		return 0;
	}
	
	/**
	* Validates the page.
	* @Return String , Null if the input is valid else the key of the
	* error message.
	*/
	public String getErrorMsg() {
		return validate();
	}

   /**
    * Stores the table rows as zone configuration commands in the wizard model.
    */
   public String validate() {

    SCMZoneWizardModel wizModel = (SCMZoneWizardModel) getDefaultModel();
	// The table is stored before the check, so the rows are kept even when an error key is
	// returned.
	wizModel.setWizardValue(pageName, tableModel);
    StringBuffer devices_list = new StringBuffer();
	Hashtable cmds = (Hashtable)wizModel.getWizardValue("addition_commands");

	if (cmds == null) {
	    cmds = new Hashtable();
	}
	    
	StringBuffer buff = new StringBuffer();
	for (int k = 0; k < tableModel.getNumRows(); k++) {
	    tableModel.setRowIndex(k);
	    String txt0 = ((String) tableModel.getValue("Text0")).trim();
	    
	    // A ';' or line break would end the zonecfg command early, so the whole page is rejected
	    // with a generic key.
	    if (breaksCommand(txt0))
		return "error.util.invalid";
	    if (!txt0.equals("")) {
		// Example: "/dev/foo" gives "add device;set match=/dev/foo;end;".
		buff.append("add device;");
		buff.append("set match="+txt0+";");
		buff.append("end;");
		devices_list.append(txt0);
	    }
	}	

    // Replaces only this page's entry, so commands from other pages stay. Nothing is written when
    // a row fails.
    cmds.put(STEP_NAME, buff.toString());
    wizModel.setWizardValue("addition_commands", cmds);

    wizModel.setWizardValue("devices_string", devices_list.toString());

    return null;
  }

}
