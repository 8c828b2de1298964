/*
 * A wizard page that collects a name and a CPU count for a new resource pool on one host, shows
 * the host's total CPUs and the CPUs still free for a new pool, and checks the entry. On display,
 * beginComponentDisplay reads the service and host id from the wizard model and fills the two CPU
 * fields. On submit, getErrorMsg checks the name and count against the default pool's free CPUs;
 * only when every check passes does it store the pool name and a new pool object in that same
 * model. Both methods need the wizard model to hold a service under "_scmservice" and a Long under
 * "_hostID".
 */
package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.wizard.CCWizardPage;

public class SCMPoolCreateWizardPageView extends RequestHandlingViewBase 
                                        implements CCWizardPage, SCMWizardPageInterface
{

    public static final String  PAGE_NAME  = "SCMPoolCreateWizardPageView";

    public static String STEP = "container.wizard.step.newPool";
        
    public static String PAGETITLE = STEP;

    public static String INSTRUCTION = "container.wizard.instruction.newPool";

    // ///////////////////////////////////////////////////////////////////////////
    // Child Names
    // ///////////////////////////////////////////////////////////////////////////
    public static final String CHILD_TOTAL_CPU_LABEL = "totalCpuLabel";

    public static final String CHILD_AVAILABEL_CPU_LABEL = "availableCPULabel";

    public static final String CHILD_NAME_LABEL = "nameLabel";

    public static final String CHILD_CPU_LABEL = "cpuLabel";

    public static final String CHILD_TOTAL_CPU = "totalCpu";

    public static final String CHILD_AVAILABEL_CPU = "avalCpu";

    public static final String CHILD_NAME = "poolName";

    public static final String CHILD_CPU = "cpu";
    public static final String CHILD_REQUIRED_LABEL = "RequiredLabel";

    /**
     * Constructor function
     */
    public SCMPoolCreateWizardPageView(View parent, Model model) {
        // Delegates with PAGE_NAME as the view name.
        this(parent, model, PAGE_NAME);
    }

    /**
     * Constructor function
     */
    public SCMPoolCreateWizardPageView(View parent, Model model, String name) {
        super(parent, name);
        // getErrorMsg and beginComponentDisplay cast this default model to
        // SCMContainerWizardModel, so a model of another type makes both of them throw.
        setDefaultModel(model);
        registerChildren();
    }

    // ///////////////////////////////////////////////////////////////////////////

    // Child Management methods
    // ///////////////////////////////////////////////////////////////////////////
    protected void registerChildren() {
        // Every name registered here must also be handled in createChild, which throws for any
        // name it does not know.
        registerChild(CHILD_TOTAL_CPU_LABEL, CCLabel.class);
        registerChild(CHILD_AVAILABEL_CPU_LABEL, CCLabel.class);
        registerChild(CHILD_NAME_LABEL, CCLabel.class);
        registerChild(CHILD_CPU_LABEL, CCLabel.class);
        registerChild(CHILD_TOTAL_CPU, CCTextField.class);
        registerChild(CHILD_AVAILABEL_CPU, CCTextField.class);
        registerChild(CHILD_NAME, CCTextField.class);
        registerChild(CHILD_REQUIRED_LABEL, CCLabel.class);
        registerChild(CHILD_CPU, CCTextField.class);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_TOTAL_CPU_LABEL) || name.equals(CHILD_AVAILABEL_CPU_LABEL)
                || name.equals(CHILD_NAME_LABEL) || name.equals(CHILD_REQUIRED_LABEL)
                || name.equals(CHILD_CPU_LABEL)) {
            // Five names become labels here, and the four input names below become text fields.
            return new CCLabel(this, name, null);
        }

        if (name.equals(CHILD_TOTAL_CPU) || name.equals(CHILD_AVAILABEL_CPU)
                || name.equals(CHILD_NAME) || name.equals(CHILD_CPU)) {
            return new CCTextField(this, name, null);
        }

        throw new IllegalArgumentException("WizardPage1View : Invalid child name ["
                + name + "]");
    }

    /**
     * Validates the pool name and CPU count and stores the new pool
     * in the wizard model. Returns an error key or null.
     */
    public String getErrorMsg() {
        String poolName = (String)getDisplayFieldValue(CHILD_NAME);
        String cpu = (String)getDisplayFieldValue(CHILD_CPU);
        int totalCPU = 0;
        int cpuNum = 0;
        // The name is checked first, so an invalid name is reported even when the CPU value is
        // also bad.
        if(!SCMUtil.isValidName(poolName))
            return "error.wizard.poolName";

        try {
            // Null, empty, non-integer or out-of-range input such as "abc" or "2.5" throws and
            // gives the format key; a negative number like "-1" parses and is rejected further
            // down.
            cpuNum = Integer.parseInt(cpu);
        } catch (Exception ex) {
            return "error.wizard.poolCpu.format";
        }

        SCMContainerWizardModel cwm = (SCMContainerWizardModel) getDefaultModel();
        SCMService  scm      = (SCMService) cwm.getWizardValue("_scmservice");
        // The host id must be stored as a Long; any other type fails this cast, and nothing here
        // catches that.
        long hostId = ((Long)cwm.getWizardValue("_hostID")).longValue();
        SCMResourcePool pool = null;
        try {
             // A failure in the service call is reported as an error key rather than thrown.
             pool = scm.getDefaultResourcePool(hostId);
        } catch (Exception e) {
             return "error.wizard.loadDefaultPool";
        }
        // The limit comes from the default pool's free CPUs, not from the host's processor count
        // that beginComponentDisplay shows as the total.
        totalCPU = pool.getAvailableCPUForNewPool();

        // The checks run in a fixed order. For example, with 4 CPUs available, "0" gives
        // poolCpuZero, "5" gives cpuValid and "3" passes; with 0 CPUs available, every count gives
        // poolCpuNotAvailable.
        if(totalCPU <= 0)
            return "error.wizard.poolCpuNotAvailable";
        
        if(cpuNum <= 0)
             return "error.wizard.poolCpuZero";
        if(cpuNum > totalCPU)
             return "error.wizard.cpuValid";
        
        // The new pool takes its memory value and host id from the default pool and host, and
        // poolName is passed in two places.
        SCMResourcePool poolObject = new SCMResourcePool(0,poolName,poolName,cpuNum, pool.getMemory(), hostId, false);
        cwm.setValue("_poolName", poolName);
        // The list page stores a chosen pool's id under selectedPool, so the value -1 sets a newly
        // created pool apart from one picked from the list.
        cwm.setValue("selectedPool", new Long(-1));
        cwm.setValue("_poolObject", poolObject);
        // Null tells the wizard that the page is valid.
        return null;
    }

    /**
     * get jsp page url
     */
    public String getPageletUrl() {
        return "/jsp/wizard/SCMPoolCreateWizardPage.jsp";
    }
    
    public void beginComponentDisplay(DisplayEvent e) throws ModelControlException
    {
         super.beginComponentDisplay(e);
         SCMService  scm      = null;
         SCMResourcePool pool =  null;
         SCMContainerWizardModel cwm = (SCMContainerWizardModel) getDefaultModel();
         scm      = (SCMService) cwm.getWizardValue("_scmservice");
         long hostId = ((Long)cwm.getWizardValue("_hostID")).longValue();
         int totalCPU = 0;
         int availCPU = 0;
         // Both fields are set only after all three lookups succeed. If any lookup throws, the
         // fields stay unset and only a log line is written, so the page still renders.
         try {
              pool = scm.getDefaultResourcePool(hostId);
              totalCPU = scm.getHost(hostId).getProcessors();
              availCPU = pool.getAvailableCPUForNewPool();
              setDisplayFieldValue(CHILD_TOTAL_CPU, totalCPU+"");
              setDisplayFieldValue(CHILD_AVAILABEL_CPU, availCPU+"");
         } catch (Exception ex) {
              Log.log("exception occurs when retreive default pool ");
         }
    }
    
}
