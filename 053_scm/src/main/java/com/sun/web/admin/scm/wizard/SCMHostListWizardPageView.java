/*
 * A wizard page that lists the hosts stored under "_hostLists" in the wizard model and lets the
 * user pick one. createHostList builds the options from host names, and both getNextBranch and
 * getErrorMsg find the selected host by matching that name against the same array. getErrorMsg
 * rejects hosts already running the container's project, and hosts of version "5.8" for projects
 * of type "A" or "G". When the checks pass, it stores the host name, host id and deploy choice.
 * getNextBranch returns 1 for a "5.8" host, after preloading that host's first resource pool into
 * the model, and 0 otherwise.
 */
package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.symon.base.client.scm.manager.SCMContainerMaster;
import com.sun.symon.base.client.scm.manager.SCMHost;
import com.sun.symon.base.client.scm.manager.SCMProject;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class SCMHostListWizardPageView extends RequestHandlingViewBase implements CCWizardPage, SCMConsoleConstant, 
SCMWizardPageInterface, SCMBranchWizardPageInterface {

    public static final String PAGE_NAME = "SCMHostListWizardPageView";
    public static String STEP = "container.wizard.step.hostList";
    public static String HELP = "wh.ccw.search.result";
    public static String PAGETITLE = STEP;
    public static String INSTRUCTION = "container.wizard.step.hostList.instruction";
    /**
     * createChild treats any name containing this text as a label, not only this exact name.
     */
    public static String CHILD_LABEL = "Label";
    public static String CHILD_LIST = "HostList";
    
    public SCMHostListWizardPageView(View parent, Model model) {
	this(parent, model, PAGE_NAME);
    }

    public SCMHostListWizardPageView(View parent, Model model, String name) {
	super(parent, name);
	setDefaultModel(model);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_LIST, CCSelectableList.class);
    }

    /**
     * createChild
     *
     * @param name the child name
     * @return View
     */
    protected View createChild(String name) {
        if (name.indexOf("Label") >= 0) {
            return new CCLabel(this, name, null);
        } else if (name.equals(CHILD_LIST)) {
	    // The options are built once, when the child is created. With no hosts, the list is left
	    // without options.
	    CCSelectableList l = new CCSelectableList(this, name, null);
	    OptionList ol = createHostList();
	    if (ol != null) {
	        l.setOptions(ol);
	    }
	    return l;
        }
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    public String getPageletUrl() {
	return "/jsp/wizard/SCMHostListWizardPage.jsp";
    }

    public int getNextBranch() {

        SCMContainerWizardModel model = (SCMContainerWizardModel)getDefaultModel();
	// With no selection, the page takes branch 0.
	if (getDisplayFieldValue(CHILD_LIST) == null) {
	    return 0;
        }
        String selectedHost = (String)getDisplayFieldValue(CHILD_LIST);
        SCMHost[] hosts = (SCMHost[])model.getWizardValue("_hostLists");
        long hostID = -1;
        boolean isSolaris8 = false;
        
        // The first host whose name matches wins, and the loop stops there. An unmatched name
        // leaves isSolaris8 false.
        for (int i = 0; i < hosts.length; i++) {
            if (hosts[i].getHostName().equals(selectedHost)) {
                hostID = hosts[i].getHostID();
		String version = hosts[i].getVersion();
                // Only the exact version string "5.8" selects branch 1.
                if (version.equals("5.8")) {
                    isSolaris8 = true;
                    try {
                        // The first pool the service returns becomes the preselected pool: its
                        // name, its object and its id (as a Long) are stored. With no pools,
                        // nothing is stored but the branch is still 1. An exception here is caught
                        // and ignored, which leaves the branch result unchanged.
                        SCMService service = (SCMService)model.getWizardValue("_scmservice");
			SCMResourcePool[] pools = service.getResourcePools(hosts[i].getHostID());
			if ((pools != null) && (pools.length > 0)) {
			    SCMResourcePool pool = pools[0];
			    model.setValue("_poolName", pool.getResourcePoolName());
			    model.setValue("_poolObject", pool);
			    model.setValue("selectedPool", new Long(pool.getResourcePoolID()));
			} 
		    } catch (Exception ee) { }
                }
                break;
            }
        }
	if (isSolaris8) {
	    return 1;
	}
        return 0;
    }

    public String getErrorMsg() {
	
	// A missing selection is reported before any model lookup.
	if (getDisplayFieldValue(CHILD_LIST) == null) {
	    return "error.selectHost";
        }
	String selectedHost = (String)getDisplayFieldValue(CHILD_LIST);
        SCMContainerWizardModel model = (SCMContainerWizardModel)getDefaultModel();
        SCMHost[] hosts = (SCMHost[])model.getWizardValue("_hostLists");
        long hostID = -1;
        SCMHost theHost = null; 
        // Same name matching as getNextBranch. hostID stays -1 and theHost stays null when nothing
        // matches.
        for (int i = 0; i < hosts.length; i++) {
            if (hosts[i].getHostName().equals(selectedHost)) {
                hostID = hosts[i].getHostID();
                theHost = hosts[i];
                break;
            }
        }
        // now check if the host already assigned with the container
        SCMService service = (SCMService)model.getWizardValue("_scmservice");
        // The project check runs only when a container master is present and its project id is
        // positive. If isProjectOnHost throws, the exception is logged and the host is accepted.
        if (model.getValue("_masterObject") != null) {
            SCMContainerMaster c = (SCMContainerMaster)model.getValue("_masterObject");
            long projectID = c.getProjectID();
            if (projectID > 0) {
                try {
                    if (service.isProjectOnHost(hostID, projectID)) {
                        return "error.containerhasDeployed";
                    }
                } catch (Exception e) { 
                    Log.log("Exception in isProjectOnHost " 
                                       + SCMUtil.stackTrace2String(e));
                }
            }
        }
        
        if (model.getValue("_project") != null) {
            SCMProject theProject = (SCMProject)model.getValue("_project");
            String projectType = theProject.getType();
            // For example, a project from SCMGroupProjectWizardPageView has type "G", so picking a
            // host whose version is "5.8" returns error.appilcation.solaris8Deploy.
            if (theHost.getVersion().equals("5.8") 
                && (projectType.equals("A") || projectType.equals("G"))) {
                return "error.appilcation.solaris8Deploy";
            }
        }
        // put the host name to model
	model.setValue("nodeName", selectedHost);
        model.setValue("_hostID", new Long(hostID));
	model.setValue("deployRadio", "1");
        return null;
    }

    /**
     * Returns null when "_hostLists" is absent or empty. Otherwise each host name serves as both
     * label and value, so the submitted value is the name that the other methods match.
     */
    private OptionList createHostList() {
        SCMContainerWizardModel model = (SCMContainerWizardModel)getDefaultModel();
        if (model.getWizardValue("_hostLists") != null) {
            SCMHost[] hosts = (SCMHost[])model.getWizardValue("_hostLists");
            if ((hosts == null) || (hosts.length == 0)) {
                return null;
            }
            String[] hostnames = new String[hosts.length];
            for (int i = 0; i < hosts.length; i++) {
                hostnames[i] = hosts[i].getHostName();
            }
            OptionList list = new OptionList( hostnames, hostnames );
            return list;
        }
        return null;
    }
}
