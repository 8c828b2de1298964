/*
 * Wizard step that lists directories to inherit, one per row in a single text column. Validation
 * rejects any cell holding a ';' or a line break, and turns each non-blank directory into an "add
 * inherit-pkg-dir" command. The commands go into the shared command table, and a list of the
 * directories, each followed by ';', goes into the wizard model.
 */
package com.sun.web.admin.scm.ZoneWizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;

import java.util.Hashtable;

public class SCMInheritPkgDirPageView extends SCMAdvancedAttributePageView {

	public final static String CLASSNAME = "SCMInheritPkgDirPageView";
	public final static String STEP = "zone.wizard.step.inheritPkgDir";
	public final static String STEP_NAME = "inheritPkgDir";
	public final static String INSTRUCTION = "zwh.inherit.directories.instruction";
    public final static String PAGETITLE =  "zone.wizard.step.inheritPkgDir";
	public final static String HELP = "zwh.inherit.directories.help";
	
	public final static String PAGE_URL = "/jsp/ZoneWizard/SCMAdditionIPPage.jsp";
    final static String PXML_FILE = "jsp/ZoneWizard/inheritPkgDirSheet.xml";
    final static String TXML_FILE = "/jsp/ZoneWizard/inheritPkgDirTable.xml";

    protected int TABLE_NB_COLUMN = 1;
    public static String[] colHeaders = {
	    "zone.wizard.inheritPkgDir.table.dirColumn"
	};

    public SCMInheritPkgDirPageView(
	View parent,
	Model model) {
	    this(parent, model, STEP_NAME);
    }

    public SCMInheritPkgDirPageView(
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
		// Stored before the rows are checked, so an error return still keeps the edited rows for
		// redisplay.
		wizModel.setWizardValue(pageName, tableModel);

		Hashtable cmds = (Hashtable)wizModel.getWizardValue("addition_commands");
		// Created here when no step has stored a command table yet.
		if (cmds == null) {
	    	cmds = new Hashtable();
		}
	    
	    StringBuffer buff = new StringBuffer();
		StringBuffer inheritpkg_str = new StringBuffer();
    	for (int k = 0; k < tableModel.getNumRows(); k++) {

			tableModel.setRowIndex(k);
			String txt0 = ((String) tableModel.getValue("Text0")).trim();
			if (breaksCommand(txt0))
				return "error.util.invalid";
	    
    		if (!txt0.equals("")) {
       			// A row /usr/local yields "add inherit-pkg-dir;set dir=/usr/local;end;" and adds
       			// "/usr/local;" to the list.
       			buff.append("add inherit-pkg-dir;");
		    	buff.append("set dir="+txt0+";");
		    	buff.append("end;");
				inheritpkg_str.append(txt0+";");
			}
		}

    	// The literal key equals STEP_NAME, so validating this page again replaces only its own
    	// commands.
    	cmds.put("inheritPkgDir", buff.toString());
    	wizModel.setWizardValue("addition_commands", cmds);

    	wizModel.setWizardValue("inheritpkgstr_string", inheritpkg_str.toString());

    	return null;
 	 }
}
