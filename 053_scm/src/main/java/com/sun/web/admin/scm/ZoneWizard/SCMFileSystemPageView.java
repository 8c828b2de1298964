/*
 * Wizard step for extra file systems, where each row holds a mount directory, a special, a raw
 * device and a type chosen from the menu, laid out from four column headers. Validation rejects
 * rows whose text would break a command or that lack required values. Each row with a directory
 * becomes an "add fs" command stored under this step's key in the shared command table, plus an
 * entry in a summary string.
 */
package com.sun.web.admin.scm.ZoneWizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;

import java.util.Hashtable;

public class SCMFileSystemPageView extends SCMAdvancedAttributePageView {

	public final static String CLASSNAME = "SCMFileSystemPageView";
	public final static String STEP = "zone.wizard.step.fileSystem";
	public final static String STEP_NAME = "fileSystem";
	public final static String INSTRUCTION = "zwh.add.filesystems.instruction";
    public final static String PAGETITLE =  "zone.wizard.step.fileSystem";
	public final static String HELP = "zwh.add.filesystems.help";
	
	public final static String PAGE_URL = "/jsp/ZoneWizard/SCMAdditionIPPage.jsp";
    final static String PXML_FILE = "jsp/ZoneWizard/fileSystemSheet.xml";
    final static String TXML_FILE = "/jsp/ZoneWizard/fileSystemTable.xml";

    protected int TABLE_NB_COLUMN = 4;
    public static String[] colHeaders = {
	    "zone.wizard.fileSystem.table.dir",
	    "zone.wizard.fileSystem.table.special",
	    "zone.wizard.fileSystem.table.raw",
	    "zone.wizard.fileSystem.table.type"
	};

    public SCMFileSystemPageView(
	View parent,
	Model model) {
	this(parent, model, STEP_NAME);
    }

    public SCMFileSystemPageView(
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
	wizModel.setWizardValue(pageName, tableModel);
    StringBuffer fs_list = new StringBuffer();
	Hashtable cmds = (Hashtable)wizModel.getWizardValue("addition_commands");

	if (cmds == null) {
	    cmds = new Hashtable();
	}
	    
	StringBuffer buff = new StringBuffer();
	for (int k = 0; k < tableModel.getNumRows(); k++) {
	    tableModel.setRowIndex(k);
	    String txt0 = ((String) tableModel.getValue("Text0")).trim();
	    String txt1 = ((String) tableModel.getValue("Text1")).trim();
	    String txt2 = ((String) tableModel.getValue("Text2")).trim();
	    String txt3 = (String) tableModel.getValue("PhysicalMenu");
	    // Checking the joined cells catches a ';' or a line break in any one of them; a null menu
	    // value joins as the text "null".
	    String row = txt0 + txt1 + txt2 + txt3;
	    if (breaksCommand(row))
		return "error.util.invalid";
	    
	    if (!txt0.equals("")) {
		
		// A row with a directory needs a special or a raw value, and types tmpfs and lofs need a
		// special in particular, even when a raw value is given.
		if (txt1.equals("") && txt2.equals(""))
		    return "zone.wizard.devices.error.special";

			if (txt1.equals("") && txt3.equals("tmpfs")) {
				return "zone.wizard.devices.error.special";
			}
			if (txt1.equals("") && txt3.equals("lofs")) {
				return "zone.wizard.devices.error.special";
			}

		// Directory /opt, special /export/opt and type lofs append "add fs;set dir=/opt;set
		// special=/export/opt;set type=lofs;end;" and add "/opt lofs;" to the summary.
		buff.append("add fs;");
		buff.append("set dir="+txt0+";");
		buff.append("set special="+txt1+";");
			// The raw device is written only for type ufs; for any other type the third cell is
			// ignored even when filled.
			if (txt3.equals("ufs"))
				buff.append("set raw="+txt2+";");

		buff.append("set type="+txt3+";");
		buff.append("end;");
		fs_list.append(txt0+" "+txt3+";");
	    }
		else {
			// a row without a directory must not have other values
			if (!txt1.equals("") || !txt2.equals("")) {
			    return "zone.wizard.devices.error.dir";
			}
		}
	}	

    // Replaces only this step's entry in the shared command table; any early error return above
    // leaves the previous entry in place.
    cmds.put(STEP_NAME, buff.toString());
    wizModel.setWizardValue("addition_commands", cmds);

    wizModel.setWizardValue("fs_string", fs_list.toString());

    return null;
  }

}
