/*
 * Implements the edit flavour of the task wizard on top of SCMTaskWizardImpl. The constructor
 * looks up the shared wizard model named by a request parameter and switches it into wizard
 * context. Every page reads and writes that one model. nextStep lets the current page validate
 * itself. finishStep reads the collected values, loads the existing task, object group and task
 * request by their stored IDs, rewrites them and saves them in that order. Any failure reports an
 * error on the wizard event and stops, leaving earlier saves in place; done returns the model to
 * its default context.
 */
package com.sun.web.admin.scm.TaskWizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.sun.symon.base.client.group.SMObjectGroup;
import com.sun.symon.base.client.group.SMObjectGroupData;
import com.sun.symon.base.client.service.SMDBObjectID;
import com.sun.symon.base.client.service.SMLengthException;
import com.sun.symon.base.client.task.SMTask;
import com.sun.symon.base.client.task.SMTaskData;
import com.sun.symon.base.client.task.SMTaskOperationData;
import com.sun.symon.base.client.task.SMTaskRequest;
import com.sun.symon.base.client.task.SMTaskRequestData;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.Date;
import java.util.Random;
import java.util.Vector;

/**
 * SCMEditTaskWizardImpl.java
 *
 *
 * Implementation class for the SCMEditTaskWizard
 */

public class SCMEditTaskWizardImpl extends SCMTaskWizardImpl {


    /**
     * The single model shared by all pages of this wizard, holding the values collected across
     * steps; set once in getWizardPageModel.
     */
    private SCMTaskWizardModel thePageModel;

    private int nextBranchIndex = 0;

    Random randomaction = new Random();

    String stepText[] = null;

    String stepInstruction[] = null;

    String stepHelp[][] = null;

    SMTaskRequest taskReqHandle = null;

    SMTask taskHandle = null;

    SMObjectGroup objHandle = null;
    
    RequestContext requestContext = null;

    final String name = "SCMEditTaskWizardImpl";

    String title = "task.wizard.title.editjob";

    public SCMEditTaskWizardImpl(RequestContext context) {
        super();
	    Log.log("CONSTRUCTOR CALLED");
	    getWizardPageModel(context);
	    initData();
    }
    
    /**
     * Returns the first value of the named request parameter, or null when the request does not
     * carry it.
     */
    private String getParameter(String parameterName, RequestContext context) {
        String params[] = context.getRequest().getParameterMap().get(parameterName);
        if (params == null) 
        return null;
	else 
	return params[0];
	
    }

/** Gets the shared wizard page model named by the request and switches it to the wizard context.
*/

    private void getWizardPageModel(RequestContext context) {
    
	String modelName1=getParameter ("taskPageModelName2",context);
	 thePageModel = (SCMTaskWizardModel) context.getModelManager().getModel(SCMTaskWizardModel.class,modelName1,true,true);
	 thePageModel.selectWizardContext();
	 // SCMNameWizardPageView reads this name and disables its name and description fields whenever
	 // it contains "SCMEditTaskWizard".
	 thePageModel.setWizardImplName ("SCMEditTaskWizard");
    }

    public static WizardInterface create(RequestContext context) {
        WizardInterface wizardIntf = new SCMEditTaskWizardImpl(context);
        return wizardIntf;
    }

    public String getName() {
        return name;
    }

    public void setName(String name1) {
    }

    public String getTitle() {
        return title;
    }

    /**
     * The page name is ignored: every page gets the same shared model, so values entered on one
     * step are visible to the others.
     */
    public Model getPageModel(String pageName) {
        SCMTaskWizardModel model = null;
        try {
            /**
             ** Return the global wizard Model
             */
            model = this.thePageModel;
        } catch (Exception exp) {
            model = null;
        }
        return model;
    }

    public boolean done(String wizardName) {
    
        // Undoes the selectWizardContext call made in the constructor once the wizard closes.
        thePageModel.selectDefaultContext();
        return true;
    }


    /**
     * Cancelling discards everything collected so far, so a later wizard starts from an empty
     * store.
     */
    public boolean cancelStep(WizardEvent we) {
        thePageModel.clearWizardData();
        return true;
    }

    /**
     * Every page view must implement SCMTaskWizardPageInterface. A null error message means the
     * page is valid; otherwise the message key is put on the event and false keeps the user on the
     * current step.
     */
    public boolean nextStep(WizardEvent we) {
	
	we.getView();
	
	String name = (String) thePageModel.getWizardValue("taskName");
	String errorMsg=(((SCMTaskWizardPageInterface)(we.getView())).getErrorMsg());
	boolean errorOccured=false;
   
	if (errorMsg != null)
	{
		errorOccured=true;
	}

	if (errorOccured) {
	    we.setSeverity(0);
	    we.setErrorMessage(errorMsg);
	}

	
	

	return !errorOccured;
	
    }

    public boolean finishStep(WizardEvent we) {
		//get all the inforamtion back from the wizard
	
	String name = (String) thePageModel.getWizardValue("taskName");
	String desc = (String) thePageModel.getWizardValue("taskDesc");
	String cpuMin = (String)thePageModel.getWizardValue("cpuMinValue");
	String maxPhysMem =(String)thePageModel.getWizardValue("memMaxValue");
	String[] rname = (String[])thePageModel.getWizardValue("nodeName"); 
	Date startDate = (Date) thePageModel.getWizardValue ("startDate");
	Integer intervalInteger = (Integer) thePageModel.getWizardValue("repeatIntervalUnit");
        // The repeat interval must be in the model before finishing; unboxing a missing value
        // throws before any handle is obtained.
        int interval = intervalInteger.intValue();
        String sessionID=(String) thePageModel.getWizardValue("sessionID");
        RequestContext requestContext = (RequestContext) thePageModel.getWizardValue("requestContext");
        String taskID=(String) thePageModel.getWizardValue("projectID");
        // Suffix shared by all three object names, for example projectID "7" and task name "web"
        // give "7_web". That suffix yields "_SCM_T_7_web", "_SCM_OG_7_web" and "_SCM_RQ_7_web".
        String sessionID_projectID= new StringBuffer().append(taskID).append("_").append(name).toString();
        
        SMDBObjectID ti=(SMDBObjectID)thePageModel.getWizardValue("taskObjectID");
        
        SMDBObjectID oi=(SMDBObjectID)thePageModel.getWizardValue("objectGroupID");
       
        SMDBObjectID tri=(SMDBObjectID)thePageModel.getWizardValue("taskRequestObjectID");
        
       
	//tasks
	
	try
	{
	    // All three service handles come from the SCMHandle singleton for this session; if any
	    // lookup fails nothing has been saved yet.
	    taskReqHandle = SCMHandle.getInstance().getTaskRequestHandle(requestContext,sessionID);
            taskHandle = SCMHandle.getInstance().getTaskHandle(requestContext,sessionID);
            objHandle = SCMHandle.getInstance().getGroupHandle(requestContext,sessionID);
	}
	catch(Exception e)
	{
	   Log.log("Unable to get grouping services handle");
	   String error_msg = new StringBuffer().append("Failed to save resource cycle ").append(e.getMessage()).toString();
	   we.setSeverity(0);
   	   we.setErrorMessage(error_msg);
	   return false;
	   
	}

        SMTaskData sctd=null;
        
        try {
                // Edits load the existing task by its stored ID and overwrite its fields instead
                // of creating a new task.
                sctd = taskHandle.load(ti);
            sctd.setName(new StringBuffer().append("_SCM_T_").append(sessionID_projectID).toString());
            sctd.setTaskType("Core_DataProperty");
            if (desc != null)
                sctd.setDescription(desc);
            // A blank CPU or memory field produces no operation. The array built below replaces
            // the task's operations, so with both blank it has length zero.
            int totalOperations =0;
            
            Vector SMTaskVector = new Vector();
            
            if ((cpuMin != null) && (!( cpuMin.trim()).equals(""))) {
		 		Log.log("FINISH: CPU is not null");
               SMTaskOperationData stod = new SMTaskOperationData();
                stod.setOperation("set");                                       
                stod.setValueType("com.sun.symon.base.server.types.StString");
                stod.setValue(cpuMin);
                stod.setUserData("");
                // The operand ends with "#" plus the project ID; for example CPU "2" with project
                // "7" sets ".../cpuRes#7" to "2".
                String cpuOID = new StringBuffer().append("/mod/scm-container/Containers/ContTable/ContEntry/cpuRes#").append(taskID).toString();
		        stod.setOperand(cpuOID);
		        SMTaskVector.add(stod);
            }
            if ( (maxPhysMem!= null) && (!(maxPhysMem.trim()).equals("")))
            {	  
			  	Log.log("FINISH: mem is not null");
               SMTaskOperationData stod1 = new SMTaskOperationData();
               stod1.setOperation("set");
               stod1.setValueType("com.sun.symon.base.server.types.StString");
               String memOID = new StringBuffer().append("/mod/scm-container/Containers/ContTable/ContEntry/memCap#").append(taskID).toString();
		       stod1.setOperand(memOID);
		       stod1.setValue(maxPhysMem);
		       stod1.setUserData("");
                
               SMTaskVector.add(stod1);
		    }
		    Log.log(new StringBuffer().append("the size is ").append(SMTaskVector.size()).toString());
            // toArray fills the presized array and returns it typed as SMTaskOperationData[].
            SMTaskOperationData operations[] = new SMTaskOperationData[SMTaskVector.size()];
            operations=(SMTaskOperationData[]) SMTaskVector.toArray(operations);
            sctd.setOperations( operations );
        }catch(SMLengthException smle){
             Log.log(new StringBuffer().append("SMLengthException").append(smle.getMessage()).toString());
	     String error_msg = new StringBuffer().append("Failed to save resource cycle ").append(smle.getMessage()).toString();
             we.setSeverity(0);
             we.setErrorMessage(error_msg);
             return false;
        } catch (Exception e) {
                Log.log("Unable to save the SCM task");
	        String error_msg = new StringBuffer().append("Failed to save resource cycle ").append(e.getMessage()).toString();
 	       we.setSeverity(0);
    	       we.setErrorMessage(error_msg);
    	    	return false;
        }

        try {
            // The task is saved first because the request saved later refers to it by name.
            taskHandle.save(sctd);
        } catch (Exception e2) {
                Log.log (new StringBuffer().append("Unable to save SCM task").append(e2.getMessage()).toString());
	        String error_msg = new StringBuffer().append("Failed to save resource cycle ").append(e2.getMessage()).toString();
 	       we.setSeverity(0);
    	       we.setErrorMessage(error_msg);
    	       return false;
        }

	//Object groups
        SMObjectGroupData sogd = null;
	try{
             // The group is limited to exactly the selected node names: the filter is cleared and
             // the whole-domain flag is off.
             sogd = objHandle.load(oi);
	     sogd.setName(new StringBuffer().append("_SCM_OG_").append(sessionID_projectID).toString());
	     sogd.setDomain("_HIDDEN_solaris_container_manager_domain_");
	     sogd.setAllObjectsInDomain(false);
	     sogd.setFilter(null);
	     sogd.setObjects(rname);
	}catch(SMLengthException smle)
	{
          Log.log(new StringBuffer().append("SMLengthException").append(smle.getMessage()).toString());
	   	String error_msg = new StringBuffer().append("Failed to save resource cycle ").append(smle.getMessage()).toString();
 	       we.setSeverity(0);
    	       we.setErrorMessage(error_msg);
    	       return false;
	}
	catch(Exception e)
	{
	   Log.log("Unable to save the SCM Obj group");
	   String error_msg = new StringBuffer().append("Failed to save resource cycle ").append(e.getMessage()).toString();
 	       we.setSeverity(0);
    	       we.setErrorMessage(error_msg);
    	    	return false;
	}

	try {
            objHandle.save(sogd);
        } catch (Exception ex) {
                Log.log("Unable to save SCM object group");
	     String error_msg = new StringBuffer().append("Failed to save resource cycle ").append(ex.getMessage()).toString();
 	       we.setSeverity(0);
    	       we.setErrorMessage(error_msg);
    	    	return false;
        }

	//Task requests
	SMTaskRequestData strd=null;
	try{
	    strd = taskReqHandle.load(tri);
	    strd.setName(new StringBuffer().append("_SCM_RQ_").append(sessionID_projectID).toString());
	    // The task and group names here must match the names set on the task and on the object
	    // group above, or the request would point at other objects.
	    strd.setTaskName (new StringBuffer().append("_SCM_T_").append(sessionID_projectID).toString());
	    
	    // The period is one unit, where the unit constant is whatever getPeriodUnits maps the
	    // chosen interval to.
	    strd.setPeriod(1);

	    int unit = getPeriodUnits (interval);
	    Log.log (new StringBuffer().append("IMPL: interval ").append(interval).append("CONSTANTS ").append(unit).toString());
	    strd.setPeriodUnits (unit);

	    strd.setDescription(desc);
	    strd.setScheduled (true);
	    
	    strd.setStatus(1);
	    strd.setStartDate (startDate);
	    strd.setObjectGroupName(new StringBuffer().append("_SCM_OG_").append(sessionID_projectID).toString());
	}catch(Exception e)
	    {
		Log.log("Length exception ");
		String error_msg = new StringBuffer().append("Failed to save resource cycle ").append(e.getMessage()).toString();
 	       we.setSeverity(0);
    	       we.setErrorMessage(error_msg);
    	    	return false;
	    }
	try {
            taskReqHandle.save(strd);
        } catch (Exception e) {
		Log.log("Unable to save SCM task request");
		Log.log(SCMUtil.stackTrace2String(e));
	        String error_msg = new StringBuffer().append("Failed to save resource cycle ").append(e.getMessage()).toString();
 	       we.setSeverity(0);
    	       we.setErrorMessage(error_msg);
    	    	return false;
        }

        // Data is cleared only after all three saves succeed; on any earlier failure it stays in
        // the model so the user can correct and retry.
        thePageModel.clearWizardData();
        return true;
    }

}
