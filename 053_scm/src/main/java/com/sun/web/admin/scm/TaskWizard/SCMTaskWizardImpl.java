/*
 * Drives a six-page task-creation wizard and turns its answers into a scheduled task. Page order,
 * titles and classes come from the SCMTaskWizardBehavior constants. Page ids are page indexes plus
 * one, so id "1" is pageClass[0]. Every page shares one SCMTaskWizardModel, which each page writes
 * to and finishStep reads. On finish it saves a task, then an object group, then a task request
 * that links the two by name. It deletes what it already saved if a later save fails, and on
 * success or cancel it clears the wizard data.
 */
package com.sun.web.admin.scm.TaskWizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.sun.symon.base.client.group.SMObjectGroup;
import com.sun.symon.base.client.group.SMObjectGroupData;
import com.sun.symon.base.client.service.SMLengthException;
import com.sun.symon.base.client.task.SMTask;
import com.sun.symon.base.client.task.SMTaskData;
import com.sun.symon.base.client.task.SMTaskOperationData;
import com.sun.symon.base.client.task.SMTaskRequest;
import com.sun.symon.base.client.task.SMTaskRequestData;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import static com.sun.web.admin.scm.TaskWizard.SCMTaskWizardPageInterface.*;

public class SCMTaskWizardImpl
implements SCMTaskWizardBehavior,WizardInterface {

    /**
     * The one model behind every page; it is bound in the constructor and cleared on finish and on
     * cancel.
     */
    private SCMTaskWizardModel thePageModel;

    /**
     * Column read from each nextPages row. It stays 0 here, so each page has exactly one
     * successor.
     */
    private int nextBranchIndex=0;
    Random randomaction = new Random();
    String[] stepText = null;
    String[] stepInstruction = null;
    String[] stepHelp = null;

    /**
     * Set by finishStep and then reused by deleteSCMTaskRequest to remove objects that were
     * already saved.
     */
    SMTaskRequest               taskReqHandle  = null;
    SMTask                      taskHandle = null;
    SMObjectGroup		objHandle = null;
    RequestContext		requestContext	= null;

    /**
     * Binds the shared page model from the request first, then loads the step texts.
     */
    public SCMTaskWizardImpl(RequestContext context) {
        getWizardPageModel(context);
        initData();
    }

    public SCMTaskWizardImpl() {
    }

    /**
     * Returns the first value of a request parameter that may have several values, or null when
     * the parameter is absent.
     */
    private String getParameter(String name, RequestContext context) {
        Map paramMap = context.getRequest().getParameterMap();
        String value[] = (String[])paramMap.get(name);
        return value == null ? null : value[0];
    }

    private void getWizardPageModel(RequestContext context) {
        String fullyqualifiedwizardname = getParameter("taskPageModelName", context);
        // The request parameter "taskPageModelName" names the model instance. The model is then
        // switched to its wizard context so the pages write their answers there.
        thePageModel = (SCMTaskWizardModel) context.getModelManager().getModel(SCMTaskWizardModel.class, fullyqualifiedwizardname, true, true);
        thePageModel.selectWizardContext();
        thePageModel.setWizardImplName(name);
    }

    /**
     * The arrays are indexed like pageClass, so index i holds the text for page id i+1.
     */
    public void initData() {
	stepText = new String[pageClass.length];
        stepInstruction = new String[pageClass.length];
        stepHelp = new String[pageClass.length];

        for (int i = 0; i < pageClass.length; i++) {
            try {
                // Reads the public static STEP, INSTRUCTION and HELP fields from each page class
                // by reflection. If any lookup throws, the step text and instruction fall back to
                // empty strings.
                stepText[i] = (String)(pageClass[i].getField("STEP")).get(null);
                stepInstruction[i] = (String)(pageClass[i].getField("INSTRUCTION")).get(null);
                stepHelp[i] = (String)(pageClass[i].getField("HELP")).get(null);
            } catch(Exception e) {
                stepText[i] = "";
                stepInstruction[i] = "";
            }
        }
    } 

    /**
     * Factory that builds the wizard from the current request.
     */
    public static WizardInterface create(RequestContext context) {
        return (WizardInterface) new SCMTaskWizardImpl(context);
    }

    public String getPageName(String pageid) {
        return null;
    }

    public Model getPageModel(String pageid) {
        SCMTaskWizardModel model = null;
	try {
            // Every page id gets the same shared model.
            model = thePageModel;
        } catch (Exception e) {
	    dumpexception(e);
        }
        return model;
    }

    public Class getPageClass(String pageid) {
	Class theclass = null;
	try {
	    // For example, id "3" gives pageClass[2]. A non-numeric or out-of-range id is caught and
	    // yields null.
	    theclass = pageClass[pageIdToPage(pageid)];
	} catch(Exception e) {
	  dumpexception(e);
	}
        return theclass;
    }

    public String getFirstPageId() {
        return pageToPageId(firstPage);
    }

    public String getNextPageId(String pageid) {
        String nextpageid = null;
	int pageno = pageIdToPage(pageid);
	try {
            // The successor index is turned back into an id. For id "2": page 1, nextPages[1][0] =
            // 2, and 2 + 1 gives "3". For id "6", index 5 has no row in nextPages, so the
            // exception is caught and null is returned.
            nextpageid = Integer.toString(nextPages[pageno][nextBranchIndex]+1);
        } catch (Exception e) {
	  dumpexception(e);
        }
	
        return nextpageid;
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
    }

    public String getResourceBundle() {
        return resourceBundle;
    }

    public String getTitle() {
        return title;
    }

    public String getStepTitle(String pageid) {
        return stepText[pageIdToPage(pageid)];
    }

    public String getStepInstruction(String pageid) {
	String steptext = null;
        try {
            steptext =  stepInstruction[pageIdToPage(pageid)];
        } catch(Exception e) {
	   dumpexception(e);
        }
        return steptext;
    }

    public String getStepText(String pageid) {
        return stepText[pageIdToPage(pageid)];
    }

    public String[] getStepHelp(String pageid) {
	// The help comes back as a one-element array. If the id is invalid, that element stays null.
	String[] stephelp = new String[1];
	try {
            stephelp[0] = stepHelp[pageIdToPage(pageid)];
        } catch(Exception e) {
	    dumpexception(e);
        }
        return stephelp;
    }

    public String[] getFuturePages(String currentpageid) {
      	String[] futurepages = null;
 	int futurepageno, thispageno, futurepagecount;
	// Returns the entries of pages after the current index. For id "2": index 1, start at index 2,
	// 6 - 2 = 4 entries, pages[2] through pages[5].
	thispageno = pageIdToPage(currentpageid);
	futurepageno = thispageno + 1;
	futurepagecount = pages.length - futurepageno;
	futurepages = new String[futurepagecount];
        for (int i = 0; i < futurepagecount; i++) {
	    try {
    		futurepages[i] = Integer.toString(pages[futurepageno]);
	    } catch(Exception e) {
		dumpexception(e);
	    }

	    futurepageno++;
	
	}
	return futurepages;
    }

    public String[] getFutureSteps(String currentpageid) {
      	String[] futuresteps = null;
 	int futurepageno, thispageno, futurepagecount;
	thispageno = pageIdToPage(currentpageid);
	futurepageno = thispageno + 1;
	// Same arithmetic as getFuturePages, but it returns the step texts of the later pages.
	futurepagecount = pages.length - futurepageno;
	futuresteps = new String[futurepagecount];
        for (int i = 0; i < futurepagecount; i++) {
	    try {
	        futuresteps[i] = stepText[futurepageno];
	    } catch(Exception e) {
		dumpexception(e);
	    }

	    futurepageno++;
	
	}
	return futuresteps;
    }

    public boolean isFinishPageId(String pageid) {
	// Only id "6" (index 5, lastPage) is the finish page.
	return pageIdToPage(pageid) == lastPage;
    }

    public boolean hasPreviousPageId(String pageid) {
        // False only for id "1", the first page.
        return pageIdToPage(getFirstPageId()) != pageIdToPage(pageid);
    }

    public boolean done(String pagieid) {
	// Switches the model back to its default context once the wizard closes.
	thePageModel.selectDefaultContext();
        return true;
    }

    public boolean nextStep(WizardEvent event) {
        SCMTaskWizardPageInterface page_pi = (SCMTaskWizardPageInterface)event.getView();

	String taskName = (String)thePageModel.getWizardValue(TASK_NAME);

	/* a page reports a problem by returning a non-null error message */
	String ErrorMsg = page_pi.getErrorMsg();
	// Any non-null message from the current page blocks moving forward and is shown on the event.
	boolean errOccurred = ErrorMsg != null ? true : false;
	if (errOccurred) {
	    event.setSeverity (0); 
	    event.setErrorMessage(ErrorMsg);
	}
return errOccurred ? false : true;
    }

    public boolean previousStep(WizardEvent event) {
	return true;
    }

    public boolean gotoStep(WizardEvent event) {
	return true;
    }

    /**
     * Runs in a fixed order: task, then object group, then task request. The request names both of
     * them, so they must exist first. Every failure sets severity 0 and an error message and
     * returns false.
     */
    public boolean finishStep(WizardEvent event) { 

	String taskName = (String)thePageModel.getWizardValue(TASK_NAME);
	String taskDesc = (String)thePageModel.getWizardValue(TASK_DESC);
	String cpuMinValue = (String)thePageModel.getWizardValue(MIN_CPU);
	String memMaxValue = (String)thePageModel.getWizardValue(MAX_MEM);
	String[] hostName = (String[])thePageModel.getWizardValue(HOSTNAME);
	Date startDate = (Date)thePageModel.getWizardValue(START_DATE);
	int repeatIntervalUnit = ((Integer)thePageModel.getWizardValue(REPEAT_INTERVAL_UNIT)).intValue();
	String sessionId = (String)thePageModel.getWizardValue(ID);
	RequestContext requestContext = (RequestContext) thePageModel.getWizardValue(REQ_CON);
	String projectId = (String)thePageModel.getWizardValue(PROJ_ID);
	
    	// Every saved object is named from this value. With projectId "p1" and taskName "nightly"
    	// the names are "_SCM_T_p1_nightly", "_SCM_OG_p1_nightly" and "_SCM_RQ_p1_nightly".
    	String UniqueID = projectId+"_"+taskName;
        try {
            // All three service handles are fetched before anything is saved, so a failure here
            // leaves nothing to delete.
            taskReqHandle = SCMHandle.getInstance().getTaskRequestHandle(requestContext,sessionId);
            taskHandle = SCMHandle.getInstance().getTaskHandle(requestContext,sessionId);	
            objHandle = SCMHandle.getInstance().getGroupHandle(requestContext,sessionId);		
        } catch (Exception e) {
            Log.log("Unable to get grouping services handle");
            String ErrorMsg = "Failed to save resource cycle " +
				 e.getMessage();
            event.setSeverity (0); 
            event.setErrorMessage(ErrorMsg);
            return false;
        }

       SMTaskData taskData = new SMTaskData();
       try {
	taskData.setName ("_SCM_T_"+UniqueID);
        taskData.setTaskType ("Core_DataProperty");

       if (taskDesc != null) {
             taskData.setDescription (taskDesc);
       }
       int i = 0;
       Vector ops = new Vector();
       // A blank or whitespace-only CPU value adds no operation. If both values are blank, the
       // task is saved with an empty operations array.
       if (cpuMinValue != null && !cpuMinValue.trim().equals("")) {
	   Log.log("CPU is not null");
       	        SMTaskOperationData taskOperation =
            	new SMTaskOperationData();
                taskOperation.setOperation          ("set");
                taskOperation.setValueType          ("com.sun.symon.base.server.types.StString");
		taskOperation.setValue(cpuMinValue);
		taskOperation.setUserData("");
  		// The operand path ends with "#" plus the project id, so the set applies to that project's
  		// entry.
  		taskOperation.setOperand("/mod/scm-container/Containers/ContTable/ContEntry/cpuRes#"+projectId);
             ops.add(taskOperation); 
       }

       if (memMaxValue != null && !memMaxValue.trim().equals("")) {
	   Log.log("mem is not null");
       	        SMTaskOperationData taskOperation =
            	new SMTaskOperationData();
                taskOperation.setOperation          ("set");
                taskOperation.setValueType          ("com.sun.symon.base.server.types.StString");
  		taskOperation.setOperand("/mod/scm-container/Containers/ContTable/ContEntry/memCap#"+projectId);
		taskOperation.setValue(memMaxValue);
		taskOperation.setUserData("");
             ops.add(taskOperation); 
       }
	Log.log("the size is "+ops.size());
	taskData.setOperations ((SMTaskOperationData[])ops.toArray(new SMTaskOperationData[ops.size()]));
     } catch(SMLengthException e) {
	    Log.log("SMLengthException"+e.getMessage());
            String ErrorMsg = "Failed to save resource cycle " +
				 e.getMessage();
            event.setSeverity (0); 
            event.setErrorMessage(ErrorMsg);
	    return false;
     }

     try {
     // The task is saved first because the request saved later refers to it by name.
     taskHandle.save(taskData);
     } catch (Exception e) {
        Log.log("Unable to save SCM task");
        String ErrorMsg = "Failed to save resource cycle " +
				e.getMessage();
        event.setSeverity (0); 
        event.setErrorMessage(ErrorMsg);
        return false;
     }

     SMObjectGroupData groupData = new SMObjectGroupData();
     try {
       groupData.setName("_SCM_OG_"+UniqueID);
       groupData.setDomain("_HIDDEN_solaris_container_manager_domain_");
       groupData.setAllObjectsInDomain(false);
       groupData.setFilter(null);
       // The group holds exactly the host names picked in the wizard rather than every object in
       // the domain.
       groupData.setObjects(hostName);
     } catch (SMLengthException e) {
	    Log.log("SMLengthException"+e.getMessage());
            String ErrorMsg = "Failed to save resource cycle " +
				 e.getMessage();
            event.setSeverity (0); 
            event.setErrorMessage(ErrorMsg);
	    return false;
     }

     try {
     	objHandle.save(groupData);
     } catch (Exception e) {
            Log.log("Unable to save SCM object group");
            String ErrorMsg = "Failed to save resource cycle " +
				e.getMessage();
            event.setSeverity (0); 
            event.setErrorMessage(ErrorMsg);
            // Only the task exists at this point, so only the task is deleted.
            deleteSCMTaskRequest(taskData,null);
            return false;
     }

     SMTaskRequestData requestData = new SMTaskRequestData();
     
     try {
     	requestData.setName     ("_SCM_RQ_"+UniqueID);
     	requestData.setTaskName ("_SCM_T_"+UniqueID);
     	// The request repeats once per period unit, and getPeriodUnits converts the wizard's unit
     	// code into that unit.
     	requestData.setPeriod (1L);
	
	int interval = getPeriodUnits(repeatIntervalUnit);
	Log.log("IMPL: interval "+repeatIntervalUnit+"CONSTANTS "+interval);
     	requestData.setPeriodUnits (interval);
     	requestData.setDescription(taskDesc);
     	requestData.setScheduled (true);
     	requestData.setStartDate (startDate);
     	// Links the request to the group saved above by the name they share.
     	requestData.setObjectGroupName ("_SCM_OG_"+ UniqueID);
     } catch (Exception e) {
	Log.log("Length exception ");
            String ErrorMsg = "Failed to save resource cycle " +
				 e.getMessage();
            event.setSeverity (0); 
            event.setErrorMessage(ErrorMsg);
	    return false;
     }

     try {
     	taskReqHandle.save(requestData);
     } catch (Exception e) {
            Log.log("Unable to save SCM task request");
            String ErrorMsg = "Failed to save resource cycle "+
				e.getMessage();
            event.setSeverity (0); 
            event.setErrorMessage(ErrorMsg);
            // The task and the group are both already saved, so both are deleted.
            deleteSCMTaskRequest(taskData,groupData);
            return false;
     }

    // clearWizardData ends in the default context, and clearData then empties the four text fields
    // there. Otherwise getWizardValue's fallback to the default context could bring the old values
    // back.
    thePageModel.clearWizardData(); 
	clearData();
    return true;
    }

    public boolean cancelStep(WizardEvent event) {
        thePageModel.clearWizardData();
        return true;
    }

    public String getCancelPrompt (String pageid) {
    String prompt = null;
      try {
	// Every page shows the same cancel prompt.
	prompt = cancelmsg[0];
      } catch(Exception e) {
	prompt = e.getMessage(); 
	dumpexception(e);
      }
      return prompt;
    }

    public String getFinishPrompt (String pageid) {
    String prompt = null;
    try {
	// The prompt is picked by page index, so id "1" gives finishmsg[0]. An index with no entry is
	// caught, and the exception message becomes the prompt.
	prompt = finishmsg[pageIdToPage(pageid)];
    } catch(Exception e) {
	prompt = e.getMessage(); 
	dumpexception(e);
    }
    return prompt;
    }

    private String pageToPageId(int pageno) {
        // Index to id, for example 0 gives "1". pageIdToPage below is the exact inverse.
        return Integer.toString(pageno + 1);
    }

    private int pageIdToPage(String pageid) {
        return Integer.parseInt(pageid) - 1;
    }

    public boolean warnOnRevisitStep() {
        return true;
    }
    public String toString(){
        return name;
    }

    private void dumpexception(Exception e) {
        // Prints the calling method's name and the exception message to standard output.
        System.out.println(CCDebug.getClassMethod(1) + " : " + e.getMessage());
    }
	
/**
 * Each delete runs in its own try block, so a failed task delete still lets the group delete run.
 * A null argument skips that delete and logs it instead.
 */
private void deleteSCMTaskRequest(SMTaskData taskData,
				  SMObjectGroupData groupData)
{
  /*
   * Delete the saved task and object group
   */
   try {
       if(taskData != null)
           taskHandle.delete(taskData.getObjectID ());
       else Log.log ("No task data to delete");
   } catch (Exception e) {
       Log.log ("Failed to delete SCM task");
   }
   try {
       if(groupData != null) 
           objHandle.delete(groupData.getObjectID ()); 
       else Log.log ("No object group to delete");
   } catch (Exception e) {
       Log.log ("Failed to delete SCM object group");
   }
}

/*
 * Maps the wizard's repeat interval unit to the task request period unit
 */
public int getPeriodUnits(int repeatIntervalUnit)
{
    // Maps wizard unit codes to request period units: 0→2, 1→3, 2→4, 3→5, 5→0. Any other code, 4
    // included, also gives 0.
    switch (repeatIntervalUnit)
    {
	case 0 : return 2;
	case 1 : return 3;
	case 2 : return 4;
	case 3 : return 5;
	case 5 : return 0;
    }
    return 0;
}

private void clearData() {
	// These setValue calls act on whatever context is selected, which after clearWizardData is the
	// default one.
	thePageModel.setValue(TASK_NAME,null);
	thePageModel.setValue(TASK_DESC,null);
	thePageModel.setValue(MIN_CPU,null);
	thePageModel.setValue(MAX_MEM,null);
}

}
