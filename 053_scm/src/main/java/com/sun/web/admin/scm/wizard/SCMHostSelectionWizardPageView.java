/*
 * Provides the wizard step where the user either types a host name or chooses to search for hosts.
 * The radio button values are "0" for a typed host and "1" for search. getErrorMsg validates a
 * typed host against the wizard model, then records "nodeName" and "_hostID". getNextBranch looks
 * the host up again and picks the next branch number. beginComponentDisplay restores the radio
 * choice from the wizard values.
 */
package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.symon.base.client.scm.manager.SCMContainerMaster;
import com.sun.symon.base.client.scm.manager.SCMHost;
import com.sun.symon.base.client.scm.manager.SCMProject;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class SCMHostSelectionWizardPageView extends RequestHandlingViewBase
        implements CCWizardPage, SCMBranchWizardPageInterface, SCMWizardPageInterface,
        SCMConsoleConstant {
    public static final String PAGE_NAME="SCMHostSelectionWizardPageView";
    public static String STEP = "container.wizard.step.hostSelect";
    public static String PAGETITLE = STEP;
    public static String HELP = "wh.ccw.host";
    public static String INSTRUCTION = "container.wizard.instruction.hostSelect";

    public static final String CHILD_RADIO = "hostSelection";
    public static final String CHILD_HOST = "hostField";

    public SCMHostSelectionWizardPageView(View parent, Model model) {
        this(parent,model,PAGE_NAME);
    }

    public SCMHostSelectionWizardPageView(View parent, Model model, String name) {
        super(parent,name);
        setDefaultModel(model);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_HOST, CCTextField.class);
        registerChild(CHILD_RADIO, CCRadioButton.class);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_HOST))
            return new CCTextField(this,name,null);
        else if (name.equals(CHILD_RADIO)) {
            CCRadioButton child = new CCRadioButton(this,name,null);
            // The labels are message keys. The values "0" and "1" are the strings that
            // getNextBranch and getErrorMsg compare against.
            child.setOptions(new OptionList(
                new String[]{"container.wizard.enterHost","container.wizard.searchHost"},
                new String[]{"0","1"}
            ));
            return child;
        }
        else
            throw new IllegalArgumentException("WizardPage1View : Invalid child name [" + name + "]");
    }

    /**
     * Returns 1 for search. For a typed host it returns 2 only when the host version equals "5.8",
     * and 0 for other versions, a missing choice or any lookup failure. A null host name ends up
     * as an exception here and so gives 0.
     */
    public int getNextBranch() {
        SCMContainerWizardModel model = (SCMContainerWizardModel)getDefaultModel();
        String type = (String)getDisplayFieldValue(CHILD_RADIO);
        if (type==null)
            return 0;
        else if (type.equals("0")) {
            String hostname = (String)getDisplayFieldValue(CHILD_HOST);
            SCMService scmService = (SCMService)model.getWizardValue("_scmservice");
            long hostID=-1;
            try {
                hostID = scmService.getHostID(hostname.trim());
                SCMHost host = scmService.getHost(hostID);
                if (!host.getVersion().equals("5.8"))
                    return 0;
                // Before branching to 2, the first pool returned becomes the default. It is stored
                // by name, by object and by id under "selectedPool". With no pools, nothing is
                // stored and 2 is still returned.
                SCMResourcePool[] pools = scmService.getResourcePools(hostID);
                if (pools!=null && pools.length >0) {
                    SCMResourcePool defaultPool = pools[0];
                    model.setValue("_poolName", defaultPool.getResourcePoolName());
                    model.setValue("_poolObject", defaultPool);
                    model.setValue("selectedPool", new Long(defaultPool.getResourcePoolID()));
                }
                return 2;
            }
            catch (Exception ex) {
                Log.log(SCMUtil.stackTrace2String(ex));
                return 0;
            }
        }
        else {
            return 1;
        }
    }

    /**
     * Returns a message key when the choice cannot proceed and null otherwise. The search choice
     * always passes, because the search page does its own checks.
     */
    public String getErrorMsg() {
        String type = (String)getDisplayFieldValue(CHILD_RADIO);
        if (type==null)
            return "errror.wizard.noType";
        else if (type.equals("0")) {
            String hostname = (String)getDisplayFieldValue(CHILD_HOST);
            if (hostname==null || hostname.trim().equals("")) {
                return "error.noHost";
            }
            SCMContainerWizardModel model = (SCMContainerWizardModel)getDefaultModel();
            SCMService scmService = (SCMService)model.getWizardValue("_scmservice");
            long hostID=-1;
            SCMHost host=null;
            try {
                // A host name the service cannot resolve, or a failed host fetch, is reported as
                // "error.errorHost".
                hostID = scmService.getHostID(hostname.trim());
                host = scmService.getHost(hostID);
            }
            catch (Exception ex) {
                Log.log(SCMUtil.stackTrace2String(ex));
                return "error.errorHost";
            }
            // This check runs only when a master object with a positive project id is in the
            // model. If isProjectOnHost throws, the error is only logged and validation goes on.
            if (model.getValue("_masterObject") != null) {
                SCMContainerMaster master = (SCMContainerMaster) model.getValue("_masterObject");
                long projId = master.getProjectID();
                if (projId > 0) {
                    try {
                        if (scmService.isProjectOnHost(hostID, projId))
                            return "error.containerhasDeployed";
                    }
                    catch (Exception ex) {
                        Log.log("Exception in isProjectOnHost "+SCMUtil.stackTrace2String(ex));
                    }
                }
            }
            if(model.getValue("_project") != null){
                SCMProject project = (SCMProject) model.getValue("_project");
                String projectType = project.getType();
                // A project of type "A" or "G" is refused on a host whose version is "5.8".
                if(host.getVersion().equals("5.8")
                        && (projectType.equals("A") || projectType.equals("G"))){
                    return "error.appilcation.solaris8Deploy";
                }
            }
            // Only a host that passed every check gets its trimmed name and id recorded.
            model.setValue("nodeName", hostname.trim());
            model.setValue("_hostID", new Long(hostID));
            return null;
        }
        else {
            return null;
        }
    }

    public void beginComponentDisplay(DisplayEvent event)
            throws ModelControlException {
        super.beginComponentDisplay(event);
        SCMContainerWizardModel model = (SCMContainerWizardModel)getDefaultModel();
        // The stored choice is read from the wizard values under the radio's own name. A missing
        // or empty value falls back to "0", so the type-a-host option is selected by default.
        String value = (String)model.getWizardValue(CHILD_RADIO);
        if (value == null || value.length()==0)
            value="0";
        ((DisplayField) getChild(CHILD_RADIO)).setValue(value);
    }

    public String getPageletUrl() {
        return "/jsp/wizard/SCMHostSelectionWizardPage.jsp";
    }

}
