/*
 * Wizard step that collects extra network connections, each row holding an address and a physical
 * interface chosen from a menu. It reuses the shared table page with two column headers, which
 * gives one text cell plus the menu. It also supplies its own tiled view that receives the
 * interface options stored in the wizard model under "physical_options". Validation checks each
 * non-blank row and writes "add net" commands and a summary string back into the wizard model.
 */
package com.sun.web.admin.scm.ZoneWizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.admin.scm.common.SCMUtil;

import java.util.Hashtable;

public class SCMAdditionIPPageView extends SCMAdvancedAttributePageView {

	public final static String CLASSNAME = "SCMAdditionIPPageView";
	public final static String STEP_NAME = "SCMAdditionIP";
	public final static String STEP = "zone.wizard.step.additionalIP";
	public final static String INSTRUCTION = "zwh.add.network.connections.instruction";
    public final static String PAGETITLE =  "zone.wizard.step.additionalIP";
	public final static String PAGE_URL = "/jsp/ZoneWizard/SCMAdditionIPPage.jsp";
	public final static String HELP = "zwh.add.network.connections.help";
    public final static String CHILD_TABLE = "IPTable";
    final static String PXML_FILE = "jsp/ZoneWizard/additionalIPSheet.xml";
    final static String TXML_FILE = "/jsp/ZoneWizard/additionalIPTable.xml";
	public final static String COLUMN_MENU = "PhysicalMenu";

    OptionList ipnetworkOptions;
    protected int TABLE_NB_COLUMN = 2;
    public static String[] colHeaders = {
	    "zone.wizard.additionalIP.table.IPColumn",
	    "zone.wizard.additionalIP.table.netColumn"
	};

    public SCMAdditionIPPageView(
	View parent,
	Model model) {
	this(parent, model, STEP_NAME);
    }

    public SCMAdditionIPPageView(
	View parent,
	Model model,
	String pageName) {

	super(parent, model,
	      pageName, PXML_FILE,
	      TXML_FILE, PAGE_URL, colHeaders);

	// Read once, at construction. The same options fill each row's menu and also decide in
	// validate whether a chosen interface is accepted, so a null here rejects every row that has
	// an address.
	ipnetworkOptions = (OptionList)
	    ((SCMZoneWizardModel)getDefaultModel()).
	    getWizardValue("physical_options");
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
	// Only the tiled view is built here, so that each row gets the interface options; every other
	// name, including the table itself, goes to the shared page.
	if (tableModel != null &&
	    name.equals("TiledView")) {

	    return new SCMZoneWizardTiledView(
		this,
		tableModel,
		name, ipnetworkOptions);	
	}
	else {
	    return super.createChild(name);
	}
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

    try {
      // The table is stored under pageName before any row is checked, so the edited rows survive
      // for redisplay even when an error key is returned.
      SCMZoneWizardModel wizModel = (SCMZoneWizardModel) getDefaultModel();
      wizModel.setWizardValue(pageName, tableModel);
      StringBuffer ip_networks = new StringBuffer();
      Hashtable cmds = (Hashtable)
	wizModel.getWizardValue("addition_commands");

      if (cmds == null) {
	cmds = new Hashtable();
      }
	 
      StringBuffer buff = new StringBuffer();
      for (int k = 0; k < tableModel.getNumRows(); k++) {
	tableModel.setRowIndex(k);
	String txt0 = ((String)
	  tableModel.getValue("Text0")).trim();
	String netnoa = (String)
	  tableModel.getValue("PhysicalMenu");
	    
	if (!txt0.equals("")) {

	  // A malformed address and an interface that is not among the menu options both return the
	  // same error key, and returning early leaves this step's earlier commands unchanged.
	  if (!SCMUtil.validateIpAddress(txt0)) {
	    return "zone.wizard.error.invalidIP";
	  }
	  if (netnoa == null || ipnetworkOptions == null ||
	      !ipnetworkOptions.hasValue(netnoa)) {
	    return "zone.wizard.error.invalidIP";
	  }
	  buff.append("add net;");
	  buff.append(
	   "set physical="+netnoa+";");
		    
	  buff.append("set address="+txt0+";");
	  buff.append("end;");

	  ip_networks.append(
	    txt0+" "+netnoa + ";");     		
	}
      }	

      cmds.put(STEP_NAME, buff.toString());
      wizModel.setWizardValue("addition_commands", cmds);

      wizModel.setWizardValue(
	  "ipstack_string", ip_networks.toString());

    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(" validation error");
    }

    return null;
  }
}
