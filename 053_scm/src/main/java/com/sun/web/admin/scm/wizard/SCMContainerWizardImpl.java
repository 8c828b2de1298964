package com.sun.web.admin.scm.wizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.View;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMContainerMaster;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMHostTree;
import com.sun.symon.base.client.scm.manager.SCMProject;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;

import java.util.Random;

/**
 * Wizard for configuring SCM Container
 */

public class SCMContainerWizardImpl implements WizardInterface,
						SCMConsoleConstant
{

    /**
     * The variable specifies the name of the wizard implementation.
     */
    String name = "SCMContainerWizardImpl";

    /**
     * The variable represents the title of the wizard.
     */
    String title;

    /**
     * The variable represents the resource bundle for
     * local names.
     */
    String resourceBundle;

    /**
     * The positions of the first and last page of the wizard.
     */
    int firstPage, lastPage;

    /**
     * The path and view of steps
     */
    int pages[];

    /*
     * The next step for each page.
     */ 
    int nextPages[][];
    /**
     * For each page position, the positions of the steps still ahead. getFuturePages and
     * getFutureSteps read the row for the current page.
     */
    int futherPages[][];

    /**
     * This class is used to gain the instance of view and model.
     */
    Class pageClass[];

    /**
     * The model for the WizardImpl.
     */
    private SCMContainerWizardModel thePageModel; 

    String stepText[] = null;
    String stepTitleText[] = null;
    String stepInstruction[] = null;
    String stepHelp[] = null;

    /**
     * Textual description for cancel on different pages
     */
    String cancelmsg[];

    /**
     * Textual description for finish on different pages
     */
    String finishmsg[];

    /**
     * Context type from SCMUtil.mapContextType, which initBehaviorData may replace with 8. It
     * picks both the behavior and the save path in finishStep.
     */
    int nodeType;
    /**
     * Column of nextPages to follow. Each nextStep sets it from the page just submitted, and it is
     * 0 for pages that do not branch.
     */
    private int nextBranchIndex = 0;

    Random randomaction = new Random();

    /**
     * Constructor
     *
     * @param context current context
     */

    public SCMContainerWizardImpl( RequestContext context )
    {
	// The model must be loaded first, because initData reads the context object and the service
	// from it.
	getWizardPageModel( context );

	initData();
    }

    /**
     * Returns only the first value of a repeated parameter, and null when the parameter is absent.
     */
    private String getParameter( String Key, RequestContext context )
    {
	String[] valueArray = 
		      context.getRequest().getParameterMap().get(Key);

	if ( valueArray == null ) {
	    return null;
	} else {
	    return valueArray[0];
	}
    }

    // This function is used to get an instance of wizard page model.
    final private static String pageModelNameStr = "pageModelName";
    private void getWizardPageModel( RequestContext context )
    {
        String wizardModelId = getParameter( pageModelNameStr, context );

        thePageModel = (SCMContainerWizardModel)context.getModelManager().
                    getModel(
			com.sun.web.admin.scm.wizard.SCMContainerWizardModel.class,
			wizardModelId, true, true);

	// Switches the model to its wizard context; done() switches it back to the default context.
	thePageModel.selectWizardContext();
    }

    private void initData()
    {
	// Must run before the arrays below are sized, because it is what sets pageClass.
	initBehaviorData();

	stepText = new String[pageClass.length];
	stepTitleText = new String[pageClass.length];
	stepInstruction = new String[pageClass.length];
	stepHelp = new String[pageClass.length];
	for (int i=0; i<pageClass.length; ++i) {
	    // Each page class supplies public static STEP, PAGETITLE, INSTRUCTION and HELP strings. An
	    // exception leaves the remaining fields of that page null, and the other pages are still
	    // read.
	    try {

		// Form the wizard step information.
		stepText[i] = (String)pageClass[i].getField( "STEP" ).
							get( null );

		stepTitleText[i] = (String)pageClass[i].getField( "PAGETITLE" ).
							get( null );

		stepInstruction[i] = (String)pageClass[i].getField("INSTRUCTION").
							get( null );

		stepHelp[i] = (String)pageClass[i].getField("HELP").
							get( null );
	    } catch (Exception e) {
	    }
	}
    }

    private void initBehaviorData()
    {
	Object targetNode = thePageModel.getWizardValue(
					"_contextObject" );

	nodeType = SCMUtil.mapContextType( targetNode );

	SCMService service = (SCMService)thePageModel.getWizardValue(
					"_scmservice" );

	// get the host by node type
	if (nodeType == 0 || 
			nodeType == 7 ) {
	    // A type 0 or 7 node whose host reports version "5.8" switches to behavior 8. Any failure
	    // in this lookup, including a null service, keeps the original type.
	    try {
		if (service.getHost( 
			((SCMHostTree)targetNode).getHostID() ).getVersion().equals("5.8")) { 
		    nodeType = 8;

		    // This lands in the default context, which getWizardValue left selected;
		    // getWizardValue still finds it through its fallback.
		    thePageModel.setValue(
			"projectRadio", "0" );
		}

	    } catch( Exception e) {
	    }
	}
	
	// The page layout and all texts come from the behavior for the final node type, so the type
	// must be settled before this call.
	SCMWizardBehaviorInterface behavior = SCMWizardFactory.getBehavior( nodeType );

	cancelmsg = behavior.getCancelMessage();
	finishmsg = behavior.getFinishMessage();
	title = behavior.getWizardTitle();
	resourceBundle = behavior.getResourceBundle();
	firstPage = behavior.getFirstPage();
	lastPage = behavior.getLastPage();
	pages = behavior.getPages();
	nextPages = behavior.getNextPages();
	futherPages = behavior.getFutherPages();
	pageClass = behavior.getPageClasses();
    }

    public static WizardInterface create( RequestContext context )
    {
	return new SCMContainerWizardImpl( context );
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     * So far, it is not needed to be implemented.
     *
     * @return String  null
     */
    public String getPageName( String pageID )
    {
	return null;
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return model
     */
    public Model getPageModel( String pageID )
    {
	SCMContainerWizardModel model = null;
	try {
	    model = thePageModel;
	} catch ( Exception e)  {

	    dumpexception(e);
	}

	return model;
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return class of page
     */
    public Class getPageClass( String pageID )
    {
	Class view = null;
	try {
	    // pageID is 1-based; an ID outside the range yields null.
	    view = pageClass[pageIdToPage(pageID)];
	} catch (Exception e) {

	    dumpexception(e);
	}

	return view;
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return first step Id
     */
    public String getFirstPageId()
    {
	// firstPage is 0-based, so position 0 gives ID "1".
	return pageToPageId(firstPage);
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return next step Id
     */
    public String getNextPageId( String pageID )
    {
	// Example: ID "3" is position 2, and if nextPages[2][nextBranchIndex] is 4 the result is "5".
	// A non-numeric ID throws here, before the try; a branch index past the row yields null.
	int currentPage = pageIdToPage(pageID);

	String next = null;
	try {

	    // Here is to change the primary key from 0-based to 1-based.
	    next = Integer.toString( nextPages[currentPage][nextBranchIndex]+1 );

	} catch (Exception e) {

	    dumpexception(e);
	}

	return next;
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return name of the wizard
     */
    public String getName()
    {
	return name;
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     */
    public void setName( String name )
    {
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return resource bundle used by the implementations
     */
    public String getResourceBundle()
    {
	return resourceBundle;
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return title of the wizard
     */
    public String getTitle()
    {
	return title;
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return step title of the page
     */
    public String getStepTitle( String pageID )
    {
	return stepTitleText[pageIdToPage(pageID)];
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return  return an array Strings that specify the page IDs of the
     *                      remaining steps of the path.
     */
    public String[] getFuturePages( String pageID )
    {
	// Returns null for a non-numeric ID or for one past the last row. Stored positions are returned
	// as 1-based page IDs, with the same shift used by getNextPageId.
	int id;
	try {

	    // Here is to change the primary key from 1-based to 0-based.
	    id = Integer.parseInt(pageID)-1;

	} catch (Exception e) {

	    return null;
	}

	if (id >= futherPages.length) {

	    return null;
	}
	
	int tmp[] = futherPages[id];
	String result[] = new String[tmp.length];
	for (int i=0; i<tmp.length; ++i) {
	    result[i] = pageToPageId(tmp[i]);
	}

	return result;
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return  array of String that specify the remaining step text.
     */
    public String[] getFutureSteps( String pageID )
    {
	// Same lookup as getFuturePages, with each stored position mapped through stepText.
	int id;
	try {

	    // Here is to change the primary key from 1-based to 0-based.
	    id = Integer.parseInt(pageID)-1;

	} catch (Exception e) {

	    return null;
	}


	if (id >= futherPages.length) {

	    return null;

	} else {

	    String result[] = 
			new String[futherPages[id].length];

	    int tmp[] = futherPages[id];
	    for (int i=0; i<tmp.length; ++i) {
		result[i] = stepText[ tmp[i] ];
	    } 

	    return result;
	}
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return a String that specify step instruction text.
     */
    public String getStepInstruction( String pageID )
    {
	String text = null;
	try {
	    text = stepInstruction[pageIdToPage(pageID)];
	} catch( Exception e) {

	    dumpexception(e);
	}

	return text;
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return step  step text of the page
     */
    public String getStepText( String pageID )
    {
	String text = null;

	// Here is to change the index from 1-based to 0-based.
	text = stepText[pageIdToPage(pageID)];

	return text;
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return  an array of String tags
     */
    public String[] getStepHelp( String pageID )
    {
	// Always a one-element array; the element stays null when the lookup fails.
	String [] result = new String[1];
	try {
	    result[0] = stepHelp[pageIdToPage(pageID)];
	} catch ( Exception e) {

	    dumpexception(e);
	}

	return result;
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return true if the current step is the last step
     */
    public boolean isFinishPageId( String pageID )
    {
	// Compares positions, and lastPage is 0-based.
	return pageIdToPage(pageID) == lastPage;
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return true if the current step is NOT the first step
     */
    public boolean hasPreviousPageId( String pageID )
    {
	// firstPage is round-tripped through its ID, so this is true for every page except the first
	// position.
	return pageIdToPage(getFirstPageId()) != pageIdToPage(pageID);
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return true the operation was successfully completed
     */
    public boolean done( String pageID )
    {
	// Returns the model to its default context for whatever reads it after the wizard.
	thePageModel.selectDefaultContext();

	return true;
    }

    /**
     * This is the function that being called when there is one step
     * for forward.
     * Try to do some business logic here.
     *
     * @return true the operation was successfully completed
     */
    public boolean nextStep(WizardEvent event)
    {
	View view = event.getView(); 

	String errorMsg = ((SCMWizardPageInterface)event.getView()).
							getErrorMsg();
	// True exactly when the page reported a message.
	boolean errFlag = (errorMsg == null == true) ? false : true;

	// Severity 0 with the page's own message, and false is returned below.
	if (errFlag) { // error found
	    event.setSeverity(0);
	    event.setErrorMessage(errorMsg);
	}

	// The branch index is updated even when the page reported an error.
	if (view instanceof SCMBranchWizardPageInterface) {
	    nextBranchIndex = ((SCMBranchWizardPageInterface)view).
							getNextBranch();
	} else {
	    nextBranchIndex = 0;
	}

	return !errFlag; // success if no error
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return true the operation was successfully completed
     */
    public boolean previousStep(WizardEvent event)
    {
	return true;
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return true the operation was successfully completed
     */
    public boolean gotoStep(WizardEvent event)
    {
	return true;
    }

    /**
     * This is callback function when the finish button is pressed.
     * The major task here is to save the node.
     *
     * @return true the operation was successfully completed
     */
    public boolean finishStep(WizardEvent event)
    {
	// Types 0, 3, 5, 7 and 8 create a new project and master, and type 2 deploys an existing
	// master. Any other type finishes without saving.
	switch (nodeType) {

		case 0:
		case 3:
		case 5:
		case 7:
		case 8:
			return saveHostContainer( event );

		case 2:
			return deployContainer( event );

		default:
			return true;
	}
    }

    /**
     * This is callback function when the finish button is pressed.
     * The major task here is to save the node.
     *
     * @return true the operation was successfully completed
     */
    public boolean saveHostContainer(WizardEvent event)
    {
	// Order matters: the project first, then the master that refers to the project ID, then
	// optionally the pool and the container. Each failure undoes the earlier steps only as far as
	// noted below.
	SCMProject project = (SCMProject)thePageModel.getWizardValue(
					"_project" );
	SCMService service = (SCMService)thePageModel.getWizardValue(
					"_scmservice" );

	long projectid=0;
	try {
	    projectid = service.saveProject( project );

	} catch( Exception ex) { // save project failure

	    String errorMessage = ex.getMessage();
	    event.setSeverity( 0 );
	    event.setErrorMessage( errorMessage );
	    Log.log("failed to save project "+SCMUtil.stackTrace2String(ex));

	    return false;
	}

	String tempName = (String)thePageModel.getWizardValue( 
					"_tempname" );

	String description = (String)thePageModel.getWizardValue( 
					"tpDescription" );

	SCMContainerMaster master = new SCMContainerMaster(
		0, tempName, projectid, description);

	Object parent = thePageModel.getWizardValue( 
					"_contextObject" );

	// The master is filed under the context node only when that node is a folder; otherwise parent
	// ID 0 is passed.
	long parentid = 0;
	if (parent instanceof SCMContainerTree &&
		((SCMContainerTree)parent).isFolder()) {

	    parentid = ((SCMContainerTree)parent).getID();
	}

	long masterid=0;
	try {
	    masterid = service.addContainerMaster( master, parentid);
	    master.setMasterID( masterid );

	} catch( Exception ex) { // save master failure

	    Log.log("failed to save master "+SCMUtil.stackTrace2String(ex));

	    // delete the project
	    try {
	    	// Removes the project saved above so it is not left without a master. A failed delete
	    	// is ignored, and the original error is reported.
	    	service.deleteProject( projectid );
	    } catch( Exception ex1 ) {
	    }

	    String errorMessage = ex.getMessage();
	    Log.log(errorMessage);
	    event.setSeverity( 0 );
	    event.setErrorMessage( errorMessage );

	    return false;
	}

	// Done if the master is not to deployed, do nothing
	String deployflag = (String)thePageModel.getWizardValue(
					"deployRadio" );
	// deployRadio "0" ends the wizard once the project and master are saved.
	if( deployflag.equals("0") ) 
		return true;

	long poolid = ((Long)thePageModel.getWizardValue( 
				"selectedPool" )).longValue();
	// A selectedPool of -1 or 0 means a pool must first be created from _poolObject.
	if (poolid == -1 || poolid == 0) { // a new pool to be created

		// create new pool
		SCMResourcePool pool = (SCMResourcePool)thePageModel.getWizardValue( 
				"_poolObject" );

		try {
			poolid = service.saveResourcePool( pool );
			Log.log(" resource pool"+poolid);

		} catch ( Exception ex ) {

			String errorMessage = ex.getMessage();
			Log.log(errorMessage);
			Log.log( SCMUtil.stackTrace2String(ex) );
			event.setSeverity( 0 );
			event.setErrorMessage( errorMessage );
			return false;
		}
	}

	float ncpu = 0.0F;
	int nmem = 0;
	// Both values share one try, so if the CPU value fails to parse, memory also stays 0. A null
	// memory value also gives 0.
	try {
		ncpu = Float.parseFloat(
			(String)thePageModel.getWizardValue( 
					"cpuMinValue" ) );

		String str = (String)thePageModel.getWizardValue( 
					"memMaxValue" );
		if (str == null) {
			nmem = 0;
		} else {
			nmem = Integer.parseInt(str);
		}

	} catch (Exception ex) {
	}
	SCMContainer container = new SCMContainer( 0, master,
				poolid, ncpu, nmem);

	long containerid = -1L;
	try {
		containerid = service.saveContainer( container );

		Log.log(" === saved container successfully === id is "+containerid);
	} catch( Exception ex ) {

		String errorMessage = ex.getMessage();
		Log.log("error saving the container");
		Log.log(SCMUtil.stackTrace2String(ex));
		event.setSeverity( 0 );
		event.setErrorMessage( errorMessage );

		// delete master
		// delete project
		try {
			// The master is deleted before its project; if the master delete throws, the project
			// delete is skipped.
			service.deleteContainerMaster( masterid );
			service.deleteProject( projectid );

		} catch( Exception exx ) {
		}

		return false;
	}

	// If activation fails, the saved project, master and container are all kept.
	try {
		service.activateContainer( containerid );

		Log.log(" === activated container successfully === id is "+containerid);

		return true;

	} catch ( Exception ex ) {

		String errorMessage = ex.getMessage();
		Log.log("error activating the container");
		Log.log(SCMUtil.stackTrace2String(ex));
		event.setSeverity( 0 );
		event.setErrorMessage( errorMessage );

		return false;
	} 
    }

    /**
     * This is callback function when the finish button is pressed.
     * The major task here is to deploy the container.
     *
     * @return true the operation was successfully completed
     */
    public boolean deployContainer(WizardEvent event)
    {
	// Deploys an existing master; no project or master is created here, so no failure path deletes
	// anything.
	SCMContainerMaster master = (SCMContainerMaster)
		thePageModel.getWizardValue( "_masterObject" );

	SCMService service = (SCMService)thePageModel.getWizardValue(
					"_scmservice" );

	long poolid = ((Long)thePageModel.getWizardValue( 
				"selectedPool" )).longValue();
	if (poolid == -1 || poolid == 0) { // a new pool to be created

		// create new pool
		SCMResourcePool pool = (SCMResourcePool)thePageModel.getWizardValue( 
				"_poolObject" );

		try {
			poolid = service.saveResourcePool( pool );
			Log.log(" resource pool"+poolid);

		} catch ( Exception ex ) {

			String errorMessage = ex.getMessage();
			Log.log(errorMessage);
			Log.log( SCMUtil.stackTrace2String(ex) );
			event.setSeverity( 0 );
			event.setErrorMessage( errorMessage );
			return false;
		}
	}

	float ncpu = 0.0F;
	int nmem = 0;
	// A missing or unparsable value leaves 0 for that field and for memory after it.
	try {
		ncpu = Float.parseFloat(
			(String)thePageModel.getWizardValue( 
					"cpuMinValue" ) );

		nmem = Integer.parseInt(
			(String)thePageModel.getWizardValue( 
					"memMaxValue" ) );

	} catch (Exception ex) {
	}

	SCMContainer container = new SCMContainer( 0, master,
				poolid, ncpu, nmem);

	try {
		// Save and activation share one handler and one message prefix.
		long containerid = service.saveContainer( container );

		service.activateContainer( containerid );

		Log.log(" === saved container successfully === id is "+containerid);

		return true;

	} catch ( Exception ex2 ) {

		String errorMessage = "Failed to save container "+
					ex2.getMessage();	
		event.setSeverity( 0 );
		event.setErrorMessage( errorMessage );

		return false;
	}
    }


    /**
     * This is callback function when the cancel button is pressed.
     *
     * @return true the operation was successfully completed
     */

    public boolean cancelStep(WizardEvent event)
    {
	return true;
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return  the cancel question text
     */
    public String getCancelPrompt( String pageID )
    {
	String msg = null;
	try {
	    // Always the first cancel message, whatever the page.
	    msg = cancelmsg[0];
	} catch ( Exception e) {
	    msg = e.getMessage();

	    dumpexception(e);
	}

	return msg;
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return  the finish question text
     */
    public String getFinishPrompt( String pageID )
    {
	String msg = null;
	try {
	    // Finish messages are indexed by page position, unlike cancel messages.
	    msg = finishmsg[pageIdToPage(pageID)];
	} catch ( Exception e) {
	    msg = e.getMessage();

	    dumpexception(e);
	}

	return msg;
    }

    /**
     * This function is used to translate the Page Position
     * to Page ID representation.
     *
     * @return  the ID of given position
     */
    private String pageToPageId(int pos)
    {
	// Here is to change the primary key from 0-based to 1-based.
	return Integer.toString(pos+1);
    }

    /**
     * This function is used to translate the Page ID
     * to Page position representation.
     *
     * @return  the position of given ID
     */
    private int pageIdToPage(String id)
    {
	// Here is to change the primary key from 1-based to 0-based.
	return Integer.parseInt(id)-1;
    }

    /**
     * This function need be implemented to adhere the WizardInterface.
     *
     * @return  if to give the user notice when an step is being revisit
     */
    public boolean warnOnRevisitStep()
    {
	return true;
    }

    public String toString()
    {
	return name;
    }

    private void dumpexception( Exception e) 
    {
	System.out.println(CCDebug.getClassMethod(1) + " : " + e.getMessage());
    }
}
