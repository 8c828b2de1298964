package com.sun.web.admin.scm.ZoneWizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMSysIDInfo;
import com.sun.symon.base.client.scm.manager.SCMZone;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.Random;

/**
 * The wizard implementation for the zone wizard.
 */
public class SCMZoneWizardImpl implements WizardInterface, SCMConsoleConstant {

	private SCMZoneWizardModel zoneWizardModel;

  private int nextBranchIndex = 0;
	Random randomaction = new Random();

  String[] step_text = null;
  String[] step_title_text = null;
  String[] step_instruction = null;
  String[] step_help= null;

    String[] cancelMsgKey;
	String[] finishMsgKey;
	String ResourceBundle;
	String wtitle;

	int mfirstPage;
	int mlastPage;
	int mpages[];
	int mnextPages[][];
	int mfuturePages[][];

    Class pageClass[];
    String name = "SCMZoneWizardImpl";
    int type;
    

  /**
   * Builds the wizard for the request: the model must be fetched first, because the page layout is
   * chosen from values stored in it.
   */
  public SCMZoneWizardImpl(RequestContext requestContext) {
      getWizardPageModel(requestContext);
      initData();
  }
    

    private String getParameter(String key, RequestContext rc) {
        String [] sa = rc.getRequest().getParameterMap().get(key);
        return ((sa == null) ? null : sa[0]);
    }

    /**
     * Looks up the model under the name given by the ZonePageModelName request parameter; with the
     * final argument true it is created when absent, so each named wizard keeps its own data
     * across requests.
     */
    private void getWizardPageModel(RequestContext rc) {
        String ModelName = getParameter("ZonePageModelName",rc);
        zoneWizardModel = (SCMZoneWizardModel) rc.getModelManager()
                .getModel(SCMZoneWizardModel.class,
                ModelName, true, true);
	// Leaves the model in the wizard context, so later plain getValue/setValue calls read the
	// wizard's data until done() switches back.
	zoneWizardModel.selectWizardContext();
    }


    private void initData(){
        // set up the dynamic data for this wizard
        initBehaviorData();

        // All four arrays are indexed by page number, the same zero-based index used by pageClass.
        step_text = new String[pageClass.length];
        step_title_text = new String[pageClass.length];
        step_instruction = new String[pageClass.length];
        step_help = new String[pageClass.length];

        // Step texts are read from public static fields STEP, HELP, PAGETITLE and INSTRUCTION on
        // each page class; a class lacking one is only logged, and that entry and the ones after
        // it in the same class stay null.
        for (int i = 0; i < pageClass.length; i++) {
            try {
                step_text[i] = (String)pageClass[i].getField("STEP").get(null);
                step_help[i] = (String)pageClass[i].getField("HELP").get(null);                     
                step_title_text[i] = (String)pageClass[i].getField("PAGETITLE").get(null);                      
                step_instruction[i] = (String)pageClass[i].getField("INSTRUCTION").get(null);                      
            } catch(Exception e) {
                    Log.log(e.getMessage());
            }

        }

    }



    private void initBehaviorData(){
      
      // The context type picks the behavior; types 0 and 7 are treated as host contexts, so the
      // context object must then be an SCMHostTree.
      Object context = zoneWizardModel.getWizardValue("_contextObject");
      this.type = SCMUtil.mapContextType(context);
      SCMService scm = (SCMService)zoneWizardModel.getWizardValue("_scmservice");
      if(this.type == 0 || this.type == 7){
          try{
              // The returned host is discarded and any failure is only logged; initialization goes
              // on either way.
              scm.getHost(((SCMHostTree)context).getHostID());

          }catch(Exception e){
              Log.log(e.getMessage());
          }
      }

      //this is the initialization of the real wizard.

      SCMZoneBehavior theBehavior = SCMZoneFactory.getBehavior(this.type);
      cancelMsgKey = theBehavior.getCancelMessage();
      finishMsgKey = theBehavior.getFinishMessage();
      wtitle = theBehavior.getWizardTitle();
      ResourceBundle = theBehavior.getResourceBundle();
      mfirstPage = theBehavior.getFirstPage();
      mlastPage = theBehavior.getLastPage();
      mpages = theBehavior.getPages();
      mnextPages = theBehavior.getNextPages();
      mfuturePages = theBehavior.getFuturePages();
      pageClass = theBehavior.getPageClasses();
    }

    /**
     * Creates a new wizard interface object.
     *
     * @param rc request context
     * @return wizard interface object
     */
    public static WizardInterface create(RequestContext rc) {
	return new SCMZoneWizardImpl(rc);
    }


    /**
     * Returns the name of a page.
     *
     * @param pageId page identifier
     * @return page name
     */
    public String getPageName(String pageId) {
    return null;
    }
    
    

    /**
     * Returns the model for the given page. <BR>
     * In a single model wizard, this object is instantiated during Wizard Impl
     * constructor and already filled with logic from there-after.
     * If there is more the one model associated, then this method can always
     * return same instance w/o mucking around.
     *
     * @param pageId page identifier
     * @return model associated with page
     */
    public Model getPageModel(String pageId) {
		    return zoneWizardModel;
    }  // getPageModel


    /**
     * Returns class name for the given page.
     *
     * @param pageId page identifier
     * @return class name associated with page
     */
    public Class getPageClass(String pageId) {
	 // Page ids are one-based strings; page "1" maps to pageClass[0].
	 return pageClass[pageIdToPage(pageId)];
    }


    /**
     * Returns the page identifier the user should first see when using this
     * wizard.
     *
     * @return first page
     */
    public String getFirstPageId() {
	return pageToPageId(mfirstPage);
    }


    /**
     * Returns the next page the user should see when using this wizard.
     *
     * @return next page
     */
    public String getNextPageId(String pageId) {
	// nextBranchIndex is the branch the last nextStep() recorded, so the next page depends on the
	// choice made on the page just left. A value of 0 on page 2 picks mnextPages[1][0], and that
	// page number plus one is the returned id.
	int ourStep = pageIdToPage(pageId);
    int nextpageid = mnextPages[ourStep][nextBranchIndex];
	return Integer.toString(nextpageid+1);
    }


  /**
   * Returns the wizard name.
   *
   * @return the wizard name
   */
  public String getName() {
	return name;
  }

  /**
   * Sets the wizard name.
   *
   * @param wname the wizard name
   */
  public void setName(String wname) {
  }

  /**
   * Returns the wizard resource bundle.
   *
   * @return the wizard resource bundle
   */
  public String getResourceBundle() {
    return ResourceBundle;
  }
	
  /**
   * Returns the wizard title.
   *
   * @return the wizard title
   */
  public String getTitle() {
	return wtitle;
  }


  /**
   * Returns the specified step's title (specified by 'pageId').
   *
   * @param pageId the pageId for this step
   * @return the step title
   */
  public String getStepTitle(String pageId) {
    return step_title_text[pageIdToPage(pageId)];
  }
	
  /**
   * Returns future pages that the user can go directly to from
   * the specified step, 'pageId'.
   *
   * @param pageId the current pageId
   * @return array of pageIds
   */
  public String[] getFuturePages(String pageId) {
    // Only ids past the end return null; "0" or a non-number still throws, from the array index or
    // parseInt.
    int pageIdAsInt = (Integer.parseInt(pageId)) - 1;
    // return null if passed an invalid id or pageId
    if (pageIdAsInt >= mfuturePages.length) {
      return null;
    }

    int[] futurePages =  mfuturePages[pageIdAsInt];
    String[] futurePagesString = new String[futurePages.length];
      // change from integer to String id
      for (int i = 0; i < futurePages.length; i++) {
        // Entries in mfuturePages are page numbers, converted to ids as in getNextPageId and
        // pageToPageId.
        futurePagesString[i] = pageToPageId(futurePages[i]);
      }
	return futurePagesString;
  }
	
  /**
   * Returns future steps by visible numbers that the user can 
   * go directly to from the specified step, 'pageId.'
   *
   * @param pageId the current pageId
   * @return array of steps
   */
  public String[] getFutureSteps(String pageId) {
      int pageIdAsInt = (Integer.parseInt(pageId)) - 1;
      // return null if passed an invalid id or pageId
      if (pageIdAsInt >= mfuturePages.length) {
        return null;
      }

      int fsteps = mfuturePages[pageIdAsInt].length;
      int[] fpage = mfuturePages[pageIdAsInt];
      String[] step = new String[fsteps];
      for ( int i=0; i<fsteps; i++) {
        int pp = fpage[i];
        // Here the same entries are used as zero-based indexes into step_text.
        step[i] = step_text[pp];
      }
      return step;
  }
	
  /**
   * Returns the instruction of a specified step.
   *
   * @param pageId the current pageId
   * @return a single String value
   */
  public String getStepInstruction(String pageId) {
    return step_instruction[pageIdToPage(pageId)];
  }
	
  /**
   * Returns the step text for the specified step, 'pageId'.
   * 
   * @return a single String value
   */
  public String getStepText(String pageId) {
    return step_text[pageIdToPage(pageId)];
  }
	
  /**
   * Returns Help display text.
   *
   * @return array of textual descriptions
   */
  public String[] getStepHelp(String pageId) {
    // The framework takes help as an array, so the single text is wrapped in one element.
    String temp[] = new String[1];
    temp[0] = step_help[pageIdToPage(pageId)];
    return temp;
  }

  /**
   * Checks if the specified step is a Review or Finish step.
   *
   * @param pageId the current pageId
   * @return boolean value showing true or false
   */
  public boolean isFinishPageId(String pageId) {
    return (pageIdToPage(pageId) == mlastPage);
  }
	
  /**
   * Checks if the specified step has a previous step, i.e. is not the first step.
   *
   * @param pageId the current pageId
   * @return boolean value showing true or false
   */
  public boolean hasPreviousPageId(String pageId) {
    // Compares page numbers, so only the behavior's first page reports no previous page.
    return (!(pageIdToPage(getFirstPageId()) == pageIdToPage(pageId)));
  }
          
  /**
   * Switches the model back to its default context when the wizard is done.
   *
   * @param pageId the current pageId
   * @return always true
   */
  public boolean done(String pageId) {
      // Restores the default context chosen in getWizardPageModel so the shared model is no longer
      // read as wizard data.
      zoneWizardModel.selectDefaultContext();
      return true;
  }
    

  /**
   * Completes the currently displayed step and checks the error message
   * reported by its pagelet before moving forward to the next step.
   * If there is an error, the step is redisplayed.
   * 
   * @param evt the wizard event
   * @return boolean value showing true or false
   */
  public boolean nextStep(WizardEvent evt) {
      View view = evt.getView();
      // Every page view must implement SCMZonePageletInterface; any other view throws
      // ClassCastException here.
      String errorMsg = ((SCMZonePageletInterface) evt.getView()).getErrorMsg();

      // A non-null error message keeps the user on the same page and shows the message.
      boolean ret = (errorMsg != null);
      if (ret) {
	   evt.setSeverity(0);
	   evt.setErrorMessage(errorMsg);
      }

      // The branch is recorded even when the step fails, so getNextPageId uses it on the next
      // successful step.
      nextBranchIndex = ((SCMZonePageletInterface)view).getNextBranch();
      return !ret;
  } // nextStep


  /**
   * Moves backward to the previous step.
   *
   * @param evt the wizard event
   * @return always true
   */
  public boolean previousStep(WizardEvent evt) { 
    return true;
  }
	
  /**
   * Moves to a specified step.
   *
   * @param evt the wizard event
   * @return always true
   */
  public boolean gotoStep(WizardEvent evt) {
    return true;
  }
	
  /**
   * Completes the wizard by creating the zone.
   *
   * @param evt the wizard event
   * @return boolean value showing true or false
   */
  public boolean finishStep(WizardEvent evt) {
	return createZone(evt);
  }
    
    public boolean createZone(WizardEvent evt) {
    // Returns false with the generic error when no new zone was stored, as when the summary page
    // could not build it; the sysid info may be null and is passed on as is.
    SCMZone zone = (SCMZone) zoneWizardModel.getWizardValue("_newzone");
    SCMSysIDInfo sysidinfo = (SCMSysIDInfo)zoneWizardModel.getWizardValue("_sysIdInfo");

   

       if (zone != null){
	   try {
	       ((SCMService) zoneWizardModel.getWizardValue("_scmservice")).createZone(zone,sysidinfo);
	       return true;
	   } catch (Exception e) {
	       // Sets the message key for the user, while the full stack trace goes only to the log.
	       String m = "zone.wizard.errorSavingZoneGeneric";
	       evt.setSeverity(0);
	       evt.setErrorMessage(m);
	       Log.log(SCMUtil.stackTrace2String(e));
	       return false;
	   }
       }
       evt.setSeverity(0);
       evt.setErrorMessage("zone.wizard.errorSavingZoneGeneric");
       return false;
   }

  /**
   * Stops the wizard.
   *
   * @param evt the wizard event
   * @return always true
   */
  public boolean cancelStep(WizardEvent evt) {
    return true;
  } 
	
  /**
   * Gets the text for the cancel prompt.
   *
   * @param pageId the current step for this step
   * @return Confirmation message
   */
  public String getCancelPrompt(String pageId) {
      // Uses the first cancel key whatever page is shown.
      return cancelMsgKey[0];
  }   
   
  /**
   * Gets the confirmation question asked for the specified step.
   *
   * @param pageId the current step for this step
   * @return Confirmation message
   */
  public String getFinishPrompt(String pageId) {
    // The finish keys are looked up per page, so the array needs an entry for every page that can
    // be reached.
    return finishMsgKey[pageIdToPage(pageId)];
  }

  /**
   * Converts a page number to a page identifier.
   *
   * @param pageNum page number
   * @return page identifier
   */
  private String pageToPageId(int pageNum) {
      // Page 0 becomes id "1"; pageIdToPage is the inverse.
      return Integer.toString(pageNum+1);
  }


  /**
   * Converts a page identifier to a page number.
   *
   * @param pageId page identifier
   * @return page number
   */
  private int pageIdToPage(String pageId) {
    int ro = Integer.parseInt(pageId) - 1;
    return ro;
  }
  
  /**
   * Returns true if the wizard wants to a warning message when 
   * someone revisits a step.
   *
   * @return boolean value showing true or false
   */
  public boolean warnOnRevisitStep() {
    return true;
  }

  public String toString(){
      return name;
  }



} // ~class
