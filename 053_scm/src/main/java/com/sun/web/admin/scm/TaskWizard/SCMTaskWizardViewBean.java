/*
 * Shows the task requests of the container node selected in the session as a table, and lets the
 * user create, edit, view or delete them through two wizard windows and row buttons. When the
 * table child is first created, populateTable asks the server for all task requests and keeps
 * those whose name carries the prefix built from the node's project ID. The button handlers
 * rebuild three object names from the project ID and a row's task name, then load, delete or hand
 * them to the edit wizard's model. State is shared through the session Hashtable "scm_session" and
 * through page-session attributes that carry wizard names and launched flags from one request to
 * the next.
 */
package com.sun.web.admin.scm.TaskWizard;

import com.meltatra.jato.Log;
import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.BasicCommandField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.group.SMObjectGroup;
import com.sun.symon.base.client.group.SMObjectGroupData;
import com.sun.symon.base.client.scm.manager.SCMContainerTree;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.symon.base.client.scm.manager.SCMTreeNode;
import com.sun.symon.base.client.service.SMDBObjectID;
import com.sun.symon.base.client.task.SMTask;
import com.sun.symon.base.client.task.SMTaskData;
import com.sun.symon.base.client.task.SMTaskOperationData;
import com.sun.symon.base.client.task.SMTaskRequest;
import com.sun.symon.base.client.task.SMTaskRequestData;
import com.sun.symon.base.client.task.SMTaskRequestInfo;
import com.sun.web.admin.scm.common.SCMConsoleConstant;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.hosts.SCMTabsPaneViewBean;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCWizardWindowModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.table.CCActionTable;
import com.sun.web.ui.view.wizard.CCWizardWindow;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;

/**
 * Page bean for the task tab; SCMConsoleConstant is implemented only to inherit its constants.
 */
public class SCMTaskWizardViewBean extends SCMTabsPaneViewBean
    implements SCMConsoleConstant {
    /**
     * Page Name
     */
    public static final String  PAGE_NAME	= "SCMTaskWizard";

    /**
     * Default Display URL
     */
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/TaskWizard/SCMTaskWizard.jsp";

    /**
     * Child Name Constants
     */
    public static final String CHILD_CONTAINER_WIZARD = "TaskWizard";
    /**
     * This name also serves as CHILD_ACTION_EDIT_BUTTON, so a press of the edit button reaches
     * handleEditButtonWizardRequest.
     */
    public static final String CHILD_EDIT_CONTAINER_WIZARD = 
	"EditButtonWizard";
    public static final String CHILD_FRWD_TO_CMDCHILD = "forwardToVb";
    public static final String CHILD_TABLE = "table";
    /**
     * Table column with the visible task name; handlers read it through getDisplayFieldValue after
     * setRowIndex picks the row.
     */
    public static final String CHILD_REQNAME = "Text1";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_PAGETITLE = "PageTitle";
    public static final String CHILD_ACTION_BUTTON_NAME_TEXT = "ViewButtonNameText";
    public static final String CHILD_ACTION_EDIT_BUTTON_NAME_TEXT =
	"EditButtonNameText";
    public static final String CHILD_ACTION_DELETE_BUTTON_NAME_TEXT = 
	"DeleteButtonNameText";
    public static final String CHILD_SELECTION_NAME_TEXT = 
	"SelectionNameText";
    public static final String CHILD_ACTION_BUTTON = "ViewButton";
    public static final String CHILD_ACTION_DELETE_BUTTON = "DeleteButton";
    public static final String CHILD_ACTION_EDIT_BUTTON = 
	CHILD_EDIT_CONTAINER_WIZARD;
    public static final String WIZARDIMPLNAME = "taskWizardImplName";
    public static final String WIZARDPAGEMODELNAME_PREFIX =
            "TaskWizardPageModel";
    public static final String WIZARDPAGEMODELNAME = "taskPageModelName";
    public static final String WIZARDIMPLNAME_PREFIX = "TaskWizardImpl";
    /**
     * Set true by handleTaskWizardRequest and false by handleForwardToVbRequest; beginDisplay
     * copies it into the page session as WIZARDLAUNCHED, which createChild reads on the next
     * request.
     */
    private boolean wizardLaunched = false;
    public static final String WIZARDIMPLNAME2 = "taskWizardImplName2";
    public static final String WIZARDPAGEMODELNAME_PREFIX2 =
            "TaskWizardPageModel2";
    public static final String WIZARDPAGEMODELNAME2 = "taskPageModelName2";
    public static final String WIZARDIMPLNAME_PREFIX2 = "TaskWizardImpl2";
    /**
     * Set true by handleEditButtonWizardRequest and stored by beginDisplay as WIZARDLAUNCHED2 for
     * createChild of the edit wizard.
     */
    private boolean wizardLaunched2 = false;
    /**
     * Create-wizard model, keyed by the generated page-model name so later requests in the same
     * page session address the same model name.
     */
    public SCMTaskWizardModel wizardModel = null;
    /**
     * Edit-wizard model; handleEditButtonWizardRequest fills it with the selected task's values
     * before the edit wizard opens.
     */
    public SCMTaskWizardModel wizardModel2 = null;
    private String pageModelName = null;
    private String pageModelName2 = null;
    private String wizardImplName = null;
    private String wizardImplName2 = null;
    /**
     * Filled by populateTable and read by every handler through getNumRows, isRowSelected and
     * setRowIndex.
     */
    private SCMTaskTableModel tableModel = null;
    private CCI18N i18n = null;

	
    /**
     * Order matters here: the model-name getters read and write page-session attributes, and
     * tableModel must register its column children on this view before registerChildren so
     * createChild can delegate those names to it.
     */
    public SCMTaskWizardViewBean(RequestContext requestContext) {
	super(PAGE_NAME, DEFAULT_DISPLAY_URL,
	      13, requestContext);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
  	i18n = new CCI18N(getRequestContext(), 
  			  "com.sun.web.admin.scm.common.Resources");
     
        ModelManager manager = getRequestContext().getModelManager();
        // getWizardPageModelName reuses a name already stored in the page session, so a postback
        // finds the model created earlier under the same name.
        wizardModel = (SCMTaskWizardModel) manager.getModel(
                SCMTaskWizardModel.class,
                getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX),
                true, true);
        wizardModel2 = (SCMTaskWizardModel) manager.getModel(
                SCMTaskWizardModel.class,
                getWizardPageModelName2(WIZARDPAGEMODELNAME_PREFIX2),
                true, true);
	tableModel = new SCMTaskTableModel();
	// Registers the table's own children (columns, buttons, selection checkbox) under this view.
	tableModel.registerChildren(this);
	registerChildren();
    }


    protected void registerChildren() {
        super.registerChildren();
        registerChild(CHILD_CONTAINER_WIZARD, CCWizardWindow.class);
        registerChild(CHILD_EDIT_CONTAINER_WIZARD,CCWizardWindow.class);
        registerChild(CHILD_FRWD_TO_CMDCHILD, BasicCommandField.class);
        registerChild(CHILD_TABLE, CCActionTable.class);
        registerChild(CHILD_ALERT,CCAlertInline.class);
	registerChild(CHILD_PAGETITLE, CCPageTitle.class);
	registerChild(CHILD_ACTION_BUTTON_NAME_TEXT,CCStaticTextField.class);
	registerChild(CHILD_ACTION_DELETE_BUTTON_NAME_TEXT,
		      CCStaticTextField.class);
	registerChild(CHILD_ACTION_EDIT_BUTTON_NAME_TEXT,
		      CCStaticTextField.class);
	registerChild(CHILD_SELECTION_NAME_TEXT,CCStaticTextField.class);
    }

    /**
     * Builds each child lazily by name; any name not matched by a branch, the table model or the
     * superclass raises IllegalArgumentException.
     */
    protected View createChild(String name) {
        View child = null;
        // Example: if beginDisplay stored WIZARDLAUNCHED as true, disablefirst becomes true and
        // the window is built disabled from an empty model, since createWizardWinModel sets no
        // values when disabled.
        boolean disablefirst=true;
        if (name.equals(CHILD_CONTAINER_WIZARD)) {
            Boolean wizLaunched = (Boolean)getPageSessionAttribute(
                    "WIZARDLAUNCHED");
            if (wizLaunched == null || wizLaunched.booleanValue() == false)
                disablefirst = false;
            else
                disablefirst = true;
	    // The second argument 0 selects the create wizard's title, class and names.
	    CCWizardWindowModel model = this.createWizardWinModel(
                    disablefirst,0);
            child = new CCWizardWindow(this, model, name, "task.create");
	    ((CCWizardWindow)child).setDisabled(disablefirst);
        } else if (name.equals(CHILD_EDIT_CONTAINER_WIZARD)) {
	    Boolean wizLaunched = (Boolean)getPageSessionAttribute(
		    "WIZARDLAUNCHED2");
	    if (wizLaunched == null || wizLaunched.booleanValue() == false)
		disablefirst = false;
	    else
		disablefirst = true;
            // The second argument 1 selects the edit wizard's title, class and names.
            CCWizardWindowModel model = this.createWizardWinModel(
                    disablefirst,1);
            child = new CCWizardWindow(this, model, name, "task.edit");
	    ((CCWizardWindow)child).setDisabled(disablefirst); 
	} else if (name.equals(CHILD_TABLE)) {
	    // Creating the table child is what loads the rows, so the first getChild(CHILD_TABLE) in a
	    // request triggers the server queries in populateTable.
	    populateTable(getRequestContext(),getSession().getId());
	    child = new CCActionTable(this, tableModel, name);
        } else if (name.equals(CHILD_ALERT)) {
            child = new CCAlertInline(this, name, null);
        } else if (tableModel.isChildSupported(name)) {
	    child = tableModel.createChild(this, name);
	    if (name.indexOf("ViewButton") >= 0) {
		((CCButton)child).setExtraHtml(" onClick=\"javascript: " +
		    "var win = window.open('/containers/TaskWizard/SCMViewLog'," +
		    "'graphWindow','height=300,width ="+
		    "700,top='+((screen.height-(screen.height/1.618))-"+
		    "(400/2))+',left='+((screen.width-600)/2)+',scrollbars=yes," +
		    "resizable');win.focus();\"");
	    }
	} else if (name.equals(CHILD_PAGETITLE)) {
	    CCPageTitleModel ptModel = new CCPageTitleModel();
	    // A local bundle lookup, shadowing the field, with the same resource bundle.
	    CCI18N i18n  = new CCI18N(getRequestContext(),
				      "com.sun.web.admin.scm.common.Resources");
	    ptModel.setPageTitleText(i18n.getMessage("taskPane.pagetitle"));
	    child = new CCPageTitle(this,ptModel,name);
	} else if (name.equals(CHILD_FRWD_TO_CMDCHILD)) {
	    child = new BasicCommandField(this, name);
	} else if (name.equals(CHILD_ACTION_BUTTON_NAME_TEXT)) {
	    // The text holds the full qualified name of the button child; getChild creates the button
	    // first if it does not exist yet.
	    child = new CCStaticTextField(this,name,
		    getChild(CHILD_ACTION_BUTTON).getQualifiedName());
	} else if (name.equals(CHILD_ACTION_DELETE_BUTTON_NAME_TEXT)) {
	    child = new CCStaticTextField(this,name,
		    getChild(CHILD_ACTION_DELETE_BUTTON).getQualifiedName());
	} else if (name.equals(CHILD_ACTION_EDIT_BUTTON_NAME_TEXT)) {
	    child = new CCStaticTextField(this,name,
		    getChild(CHILD_ACTION_EDIT_BUTTON).getQualifiedName());
	} else if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
	    // Holds the qualified name of the selection checkbox inside the table child, which is
	    // created (and populated) here if needed.
	    child = new CCStaticTextField(this,name,
		    ((CCActionTable)getChild(CHILD_TABLE)).getChild(
		    "SelectionCheckbox").getQualifiedName());
        } else if (super.isChildSupported(name)) {
            child = super.createChild(this, name);
        } else {
            throw new IllegalArgumentException("Invalid child name [" +
                    name + "]");
        }
        return child;
    }
    

    /**
     * Returns false when the service reports zero containers under the selected tree node, or when
     * any exception occurs while asking; otherwise true.
     */
    private boolean isContainerDeployed() {
	boolean returnFlag = true;
	// Creates and stores an empty scm_session table when none exists, so later lookups in this
	// request find a table.
	Hashtable scmSession = (Hashtable)
	    getSession().getAttribute("scm_session");
	if (scmSession == null) {
	    scmSession = new Hashtable();
	    getSession().setAttribute("scm_session",scmSession);
	}
        SCMTreeNode parentNode = (SCMTreeNode)scmSession.get("selectedTreeNode");
        RequestContext requestContext = getRequestContext();
        String encodedSessionID = getSession().getId();
        SCMHandle scmHandle = SCMHandle.getInstance();
        SCMService SMCServiceHandle =
            scmHandle.getSMCServiceHandle(requestContext, encodedSessionID);
        try {
	    if (SMCServiceHandle.getContainers(parentNode.getID(),
						            true).length == 0)
		returnFlag = false;
        } catch (Exception e) {
		returnFlag = false;
		Log.log(e.getMessage());
	}
	return returnFlag;
    }


    /**
     * Runs before rendering: sets the no-container alert, stores wizard names and launched flags
     * in the page session for the next request, and decides which wizards are disabled.
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        super.beginDisplay(event);
	boolean containerDeployed = false;
        containerDeployed = isContainerDeployed();
	// Example: with zero containers under the node, the alert is set here and the create wizard is
	// disabled below.
	if (containerDeployed == false)
            ((CCAlertInline)getChild(CHILD_ALERT)).setSummary(i18n.
                getMessage("task.disableAlert"));


        this.setPageSessionAttribute(WIZARDPAGEMODELNAME,
                this.getWizardPageModelName(WIZARDPAGEMODELNAME_PREFIX));
        this.setPageSessionAttribute(WIZARDIMPLNAME,
                this.getWizardImplName(WIZARDIMPLNAME_PREFIX));
        // This stored flag is what createChild reads next time to build the create window disabled
        // or enabled.
        this.setPageSessionAttribute("WIZARDLAUNCHED", new Boolean(wizardLaunched));
        ((CCWizardWindow)getChild(CHILD_CONTAINER_WIZARD)).setDisabled(
                wizardLaunched || containerDeployed == false);

	// Edit wizard
	this.setPageSessionAttribute(WIZARDPAGEMODELNAME2,
                this.getWizardPageModelName2(WIZARDPAGEMODELNAME_PREFIX2));
        this.setPageSessionAttribute(WIZARDIMPLNAME2,
                this.getWizardImplName2(WIZARDIMPLNAME_PREFIX2));
        // The edit wizard keeps the disabled state createChild gave it, unless the default-node
        // check below disables it.
        this.setPageSessionAttribute("WIZARDLAUNCHED2", new Boolean(wizardLaunched2));
	Hashtable scmSession = (Hashtable)
            getSession().getAttribute("scm_session");
	if (scmSession == null) {
	    scmSession = new Hashtable();
	    getSession().setAttribute("scm_session",scmSession);
	}
        // The selected node from scm_session decides below whether both wizards are turned off.
        SCMTreeNode parentNode = (SCMContainerTree)scmSession.get("selectedTreeNode");
        RequestContext requestContext = getRequestContext();
        String encodedSessionID = getSession().getId();
        SCMHandle scmHandle = SCMHandle.getInstance();
        SCMService SMCServiceHandle =
        scmHandle.getSMCServiceHandle(requestContext, encodedSessionID);

	// For the default node the default-node alert replaces any earlier summary; an exception
	// during this check leaves the wizards and alert as already set.
	try {
	    // Disable both wizards for the default node.
	    if (parentNode.getIsDefault() == true){
	        ((CCWizardWindow)getChild(CHILD_CONTAINER_WIZARD)).setDisabled(true);
	        ((CCWizardWindow)getChild(CHILD_EDIT_CONTAINER_WIZARD)).setDisabled(true);
		((CCAlertInline)getChild(CHILD_ALERT)).setSummary
		(i18n.getMessage("task.default.disabled"));
	    }
	} catch (Exception e) {
	}
    }


    /**
     * Returns an empty model when disabled; otherwise fills the window settings, with num 0 giving
     * the create wizard and any other value the edit wizard.
     */
    private CCWizardWindowModel createWizardWinModel(boolean disabled,int num) {
        CCWizardWindowModel model = new CCWizardWindowModel();
        if (!disabled) {
            model.setValue("wizWinMsthdSrc",
                    "masthead.logo");
            model.setValue("wizWinMsthdAlt",
                    "masthead.altText");
            model.setValue("wizWinBaseName",
                    "com.sun.web.admin.scm.common.Resources");
            model.setValue("wizWinBundleId",
                    "scmBundle");
	    String title = "task.wizard.title.newjob";
	    if (num == 1) {
	    	title = "task.wizard.title.editjob";
	    }
            model.setValue("wizWinTitle",title);
            // Window size in pixels: 480 high and 720 wide.
            model.setValue("wizWinHeight", new Integer(480));
            model.setValue("wizWinWidth", new Integer(720));
            // Points the wizard's refresh at the forwardToVb command child. Example: a page
            // qualified name "SCMTaskWizard" gives "SCMTaskWizard.forwardToVb", which is routed to
            // handleForwardToVbRequest.
            model.setValue("wizRefreshCmdChild",
                    (new StringBuffer()).append(getQualifiedName())
                    .append(".").append(
                    SCMTaskWizardViewBean.CHILD_FRWD_TO_CMDCHILD).toString());
	    // The create wizard passes its page-model name under "taskPageModelName" and the edit
	    // wizard under "taskPageModelName2", the same keys as WIZARDPAGEMODELNAME and
	    // WIZARDPAGEMODELNAME2.
	    if (num == 0) {
                model.setValue("wizClassName",
                    "com.sun.web.admin.scm.TaskWizard.SCMTaskWizardImpl");
                model.setValue("wizName",
                	this.getWizardImplName(SCMTaskWizardViewBean.WIZARDIMPLNAME_PREFIX));
                model.setValue("taskPageModelName", this.getWizardPageModelName(
                        SCMTaskWizardViewBean.WIZARDPAGEMODELNAME_PREFIX));
	    } else {
                model.setValue("wizClassName",
                    "com.sun.web.admin.scm.TaskWizard.SCMEditTaskWizardImpl");
                model.setValue("wizName",
                	this.getWizardImplName2(SCMTaskWizardViewBean.WIZARDIMPLNAME_PREFIX2));
                model.setValue("taskPageModelName2", this.getWizardPageModelName2(
                        SCMTaskWizardViewBean.WIZARDPAGEMODELNAME_PREFIX2));
	    }
        }
        return model;
    }


    /**
     * Looks in three places: the field, then the page-session attribute, then builds a new name as
     * prefix, underscore and HtmlUtil unique value, storing it in the page session. The prefix
     * only counts the first time a name is built.
     */
    private String getWizardImplName(String namePrefix) {

        if (wizardImplName == null) {
            // look at the session attribute to see if we already have one
            wizardImplName = (String)this.getPageSessionAttribute(
                    SCMTaskWizardViewBean.WIZARDIMPLNAME);
            if (wizardImplName == null) {
                wizardImplName = (new StringBuffer()).append(namePrefix).
                        append("_").append(HtmlUtil.getUniqueValue()).toString();
                this.setPageSessionAttribute(
                        SCMTaskWizardViewBean.WIZARDIMPLNAME, wizardImplName);
            }
        }
        return wizardImplName;
    }

    /**
     * Same three-step lookup as getWizardImplName, kept under WIZARDIMPLNAME2 for the edit wizard.
     */
    private String getWizardImplName2(String namePrefix) {

        if (wizardImplName2 == null) {
            // look at the session attribute to see if we already have one
            wizardImplName2 = (String)this.getPageSessionAttribute(
                    SCMTaskWizardViewBean.WIZARDIMPLNAME2);
            if (wizardImplName2 == null) {
                wizardImplName2 = (new StringBuffer()).append(namePrefix).
                        append("_").append(HtmlUtil.getUniqueValue()).toString();
                this.setPageSessionAttribute(
                        SCMTaskWizardViewBean.WIZARDIMPLNAME2, wizardImplName2);
            }
        }
        return wizardImplName2;
    }

    /**
     * Same three-step lookup for the create wizard's page-model name. The constructor calls it
     * first, so the name is fixed before any model is fetched.
     */
    private String getWizardPageModelName(String namePrefix) {
        if (pageModelName == null) {
            pageModelName = (String)this.getPageSessionAttribute(
                    SCMTaskWizardViewBean.WIZARDPAGEMODELNAME);
            if (pageModelName == null) {
                pageModelName = (new StringBuffer()).append(namePrefix).
                        append("_").append(HtmlUtil.getUniqueValue()).toString();
                this.setPageSessionAttribute(
                        SCMTaskWizardViewBean.WIZARDPAGEMODELNAME, pageModelName);
            }
        }
        return pageModelName;

    }

    /**
     * Same three-step lookup for the edit wizard's page-model name, stored under
     * WIZARDPAGEMODELNAME2.
     */
    private String getWizardPageModelName2(String namePrefix) {
        if (pageModelName2 == null) {
            pageModelName2 = (String)this.getPageSessionAttribute(
                    SCMTaskWizardViewBean.WIZARDPAGEMODELNAME2);
            if (pageModelName2 == null) {
                pageModelName2 = (new StringBuffer()).append(namePrefix).
                        append("_").append(HtmlUtil.getUniqueValue()).toString();
                this.setPageSessionAttribute(
                        SCMTaskWizardViewBean.WIZARDPAGEMODELNAME2, pageModelName2);
            }
        }
        return pageModelName2;

    }
   
    /**
     * Invoked for the create wizard child; the flag makes beginDisplay disable the create wizard
     * and record WIZARDLAUNCHED as true.
     */
    public void handleTaskWizardRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        wizardLaunched = true;
        forwardTo(getRequestContext());
    }

    /**
     * Loads the task request, task and object group of the first selected row and copies their
     * values into wizardModel2 before the edit wizard is launched.
     */
    public void handleEditButtonWizardRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
	//Get the task and group objects and the object ID
	
	Hashtable scmSession = (Hashtable)
            getSession().getAttribute("scm_session");
	// Without scm_session there is no project ID to build names from; showAlert already forwards,
	// so the method returns at once.
	if (scmSession == null) {
	    showAlert (i18n.
                getMessage("task.deleteAlert"));	
	    return;
	}
	String projectId =(String) scmSession.get("selectedContainerNodeProjectID");
	// Restore the table selection state
        CCActionTable tableChild =
                (com.sun.web.ui.view.table.CCActionTable) getChild(CHILD_TABLE);
	try {
	    // Restoring the table state makes isRowSelected reflect the checkboxes submitted with this
	    // request.
	    tableChild.restoreStateData();
	} catch (Exception e) {
	    Log.log ("Unable to restore state data");
	}
	
    	RequestContext requestContext = getRequestContext();
        String encodedSessionID = getSession().getId();
	SMTask taskHandle = null;
	SMObjectGroup objectGrpHandle = null;
	SMTaskRequest taskRequestHandle = null;

	String taskName = null;
	try {
	    taskHandle = SCMHandle.getInstance().getTaskHandle(requestContext,encodedSessionID);
            objectGrpHandle = SCMHandle.getInstance().getGroupHandle(requestContext,encodedSessionID);
            taskRequestHandle = SCMHandle.getInstance().getTaskRequestHandle(requestContext,encodedSessionID);
	} catch (Exception e) {
	    Log.log("Delete: Unable to get task handle");
	    showAlert (i18n.
                getMessage("task.editAlert"));	
	    return;
	}
	 // Only the first selected row is used; if no row is selected, taskName stays null.
	 try {
	    // Take the first selected row
	    for (int i = 0;i < tableModel.getNumRows(); i=i+1) {
		if (tableModel.isRowSelected(i)) {
		    tableModel.setRowIndex(i);
		    taskName = (String)getDisplayFieldValue(
                        SCMTaskWizardViewBean.CHILD_REQNAME);
		    break;
		}
	    }
	} catch (Exception e) {
	    Log.log ("Unable to edit resource cycle");
	    showAlert (i18n.
                getMessage("task.editAlert"));	
	}
	String cpuNumberMin = null,memoryCapacityMax = null;
	String nodes[] = null;
	SMDBObjectID taskRqObjectID=null,taskObjectID=null,objectGrpObjID=null;
	try {
	    // All three object names share this stem. Example: project ID "42" and task "backup" give
	    // "_SCM_RQ_42_backup", "_SCM_T_42_backup" and "_SCM_OG_42_backup".
	    String projectIdTaskName = projectId + "_" + taskName;
	    String taskRequestName = "_SCM_RQ_" + projectIdTaskName;
	    //Get the objectID;
	    SMTaskRequestData tRequestData =
		taskRequestHandle.load(taskRequestName);
	    taskRqObjectID = tRequestData.getObjectID();
	    tRequestData.getDescription();
	    // Load the task and read its resource settings
	    String taskNameStr = "_SCM_T_" + projectIdTaskName;
	    SMTaskData tData = taskHandle.load(taskNameStr);	    
	    taskObjectID = tData.getObjectID();
	    SMTaskOperationData[] taskOpData = tData.getOperations();
	    // Operands starting with the cpuRes# path give the CPU minimum and those with the memCap#
	    // path give the memory maximum; if several match, the last one wins.
	    for (int i = 0; i < taskOpData.length; i++) {
		if (taskOpData[i].getOperand().startsWith
		("/mod/scm-container/Containers/ContTable/ContEntry/cpuRes#")){
		    cpuNumberMin = taskOpData[i].getValue();
		} 
		if (taskOpData[i].getOperand().startsWith
		("/mod/scm-container/Containers/ContTable/ContEntry/memCap#")){
		    memoryCapacityMax = taskOpData[i].getValue();
		}
	    }
	    
	    //Get the object group information
	    String objectGroupName = "_SCM_OG_" + projectIdTaskName;
	    SMObjectGroupData objGrpData = objectGrpHandle.load(objectGroupName);
	    objectGrpObjID = objGrpData.getObjectID();
	    nodes = objGrpData.getObjects();
	} catch (Exception e) {
	}
	//Now set the values on the model
       	wizardModel2.setValue("taskName",taskName);
	String task = (String)wizardModel2.
			getWizardValue("taskName");
	wizardModel2.setValue("cpuMinValue",
				cpuNumberMin);
	wizardModel2.setValue("memMaxValue",
				memoryCapacityMax);
	wizardModel2.setValue("nodeName",nodes);
	wizardModel2.setValue("taskObjectID",taskObjectID);
	wizardModel2.setValue("objectGroupID",objectGrpObjID);
	wizardModel2.setValue("taskRequestObjectID",taskRqObjectID);

	wizardLaunched2 = true;
        forwardTo(getRequestContext());
    }

    /**
     * For every selected row, stores the visible task name and the full request name in
     * scm_session; with several rows selected, the last selected row's names remain.
     */
    public void handleViewButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
	// Restore the table selection state
        CCActionTable tableChild =
                (com.sun.web.ui.view.table.CCActionTable) getChild(CHILD_TABLE);
	try {
	    tableChild.restoreStateData();
	} catch (Exception e) {
	    Log.log ("Unable to restore state data");
	}
	Hashtable scmSession = (Hashtable)
            getSession().getAttribute("scm_session");
	if (scmSession == null) {
	    showAlert (i18n.
                getMessage("viewAlert1"));
	    return;
	}
	String taskname = null;
	String projectId = (String)scmSession.get("selectedContainerNodeProjectID");
       //Iterate through the selected rows :-
	for (int i = 0;i < tableModel.getNumRows(); i=i+1) {
	    if (tableModel.isRowSelected(i)) {
		tableModel.setRowIndex(i);
		taskname = (String)getDisplayFieldValue(
                    SCMTaskWizardViewBean.CHILD_REQNAME);
		scmSession.put("visibleTaskRequestName",taskname);
		// Example: project ID "42" and task "backup" give "_SCM_RQ_42_backup".
		String nameofTaskRequest = "_SCM_RQ_" +
			projectId + "_" + taskname;
		scmSession.put("taskRequestName",nameofTaskRequest);
	    }
	}

        forwardTo (getRequestContext());
    }
    /**
     * Reached through the wizard's refresh command; clearing the flag lets beginDisplay re-enable
     * the create wizard.
     */
    public void handleForwardToVbRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        wizardLaunched = false;
        forwardTo(getRequestContext());
    }

    /**
     * Finds the project ID of the selected node's container master, stores it in scm_session, then
     * adds one table row for each task request named with that project's prefix.
     */
    public void populateTable(RequestContext requestContext,
                    String encodedSessionID){
	    long containerMasterID = 0;
	    Hashtable scmSession = (Hashtable)
			getSession().getAttribute("scm_session");
	    if (scmSession == null) {
	        scmSession = new Hashtable();
	        getSession().setAttribute("scm_session",scmSession);
	    }
	    SCMContainerTree parentNode = (SCMContainerTree)scmSession.get("selectedTreeNode");
	    containerMasterID = parentNode.getMasterID();
	    //Now get the projectID of the container.
	    SCMHandle scmHandle = SCMHandle.getInstance();
	    SCMService SMCServiceHandle =
            	scmHandle.getSMCServiceHandle(requestContext, encodedSessionID);
	    long projectID = -1;
	    String projectIdString = null;
	    try {
	        // Example: project ID 42 becomes "42", which later handlers read back from scm_session
	        // to build object names.
	        projectID = SMCServiceHandle.getContainerMaster(containerMasterID)
			.getProjectID();
	        projectIdString = new Long(projectID).toString();
		scmSession.put("selectedContainerNodeProjectID",projectIdString );
	    } catch (Exception e) {
		Log.log("Got Exception while retrieving project ID");
		// When the project ID cannot be read, the table gets no rows and only the alert is shown.
		showAlert (i18n.
                    getMessage("task.nodeAlert"));	
		return;
	    }
	    //Get the Task Handle, to get all the tasks.
	    /* Now the objectgroup information for the containermastername
	     * has to be set.Iterate through the tasks and extract the objectgroup
	     * name and using which retrieve the agentids contained in them. 
	    */ 
		
	    SMObjectGroup ogHandle = null;
	    SMTaskRequest taskRequestHandle = null;
	    try {
	        taskRequestHandle = SCMHandle.getInstance().getTaskRequestHandle
						(requestContext,encodedSessionID);
	        ogHandle = SCMHandle.getInstance().getGroupHandle
						(requestContext,encodedSessionID);
	    	SMTaskRequestInfo[] SMTaskReqInfo = taskRequestHandle.getAll();
	    	int rowCount = 0;
	    	for (int j = 0; j < SMTaskReqInfo.length; j++) {
                    String name = SMTaskReqInfo[j].getName();
		    // Check for the task request Name prefix as well.
		    String checkString = "_SCM_RQ_" + projectIdString + "_";
		    if (name.startsWith(checkString)){
			// The table model starts with one row already, so a new row is appended only after the
			// first matching request.
			if (rowCount != 0) {
			    tableModel.appendRow();
			}	
			rowCount++;
			// Strip the prefix to get the visible task name.
			String taskName = name.substring(checkString.length());
			int taskStatus = SMTaskReqInfo[j].getStatus();
                    	String objectGroupName =SMTaskReqInfo[j].getObjectGroupName();
			tableModel.setValue(
                            SCMTaskWizardViewBean.CHILD_REQNAME, taskName);
			SMObjectGroupData data = ogHandle.load(objectGroupName);
			//Get the first node name
			String[] hosts = data.getObjects();
			
			// Shows the first host with its first character removed, plus ".." when there are
			// more. Example: {"ah1","ah2"} gives "h1..", and {"ah1"} gives "h1".
			if (hosts.length > 1 )
    			    tableModel.setValue("Text2", hosts[0].substring(1) + ".." ); 
			// get the first agent id
			else {
			    tableModel.setValue("Text2", hosts[0].substring(1)); 
			}
			// Schedule column: empty for run-immediately requests, else the periodic or one-time
			// label.
			boolean immediate = SMTaskReqInfo[j].isRunImmediate();
			if (immediate == true) {
			    tableModel.setValue("Text3", "");
			} else { //Check for periodic
			    boolean periodic = SMTaskReqInfo[j].isPeriodic();
			    if (periodic == true) {
			        tableModel.setValue("Text3", i18n.getMessage("task.periodic"));
			    }
			    else {
				tableModel.setValue("Text3", i18n.getMessage("task.oneTime"));
			    }	
			}
			String statusString = getStatusString(SMTaskReqInfo[j]);
			tableModel.setValue("Text4", statusString);
                    }
	    	}
	    } catch (Exception e) {
		Log.log("Unable to get Task information");
	    }
    }

    /**
     * Joins a queue state (running, suspended or scheduled, checked in that order) and an outcome
     * (no target, failure, missed or success, in that order) with "/". Example: running and failed
     * gives the running and fail texts joined by a slash; neither state gives an empty string.
     */
    private String getStatusString(SMTaskRequestInfo sMTaskReqInfo) {
	String queue=null;
	String status=null;
	if (sMTaskReqInfo.isRunning()) {
	    queue = i18n.getMessage("task.running");
	} else if (sMTaskReqInfo.isSuspended()) {
	    queue = i18n.getMessage("task.suspend");
	} else if (sMTaskReqInfo.isScheduled()) {
	    queue = i18n.getMessage("task.queued");
	}

	if (sMTaskReqInfo.hasTarget() == false) {
	    status = i18n.getMessage("task.noTarget");
	} else if (sMTaskReqInfo.isFailure() == true) {
	    status = i18n.getMessage("task.fail");
	} else if (sMTaskReqInfo.isMissed() == true) {
	    status = i18n.getMessage("task.miss");
	} else if (sMTaskReqInfo.isSuccess())
	    status = i18n.getMessage("task.succ");
	if (queue != null && status != null)
	return queue + "/" + status;
	else if (queue != null)
	    return queue;
	else if (status != null)
	    return status;
	else
	    return "";
    }

    /**
     * For each selected row, deletes the task, then its object group, then its task request, then
     * rebuilds the table from the server.
     */
    public void handleDeleteButtonRequest (RequestInvocationEvent event)
	    throws ServletException, IOException {

	// Delete the task, object group and task request of each selected row.

	Hashtable scmSession = (Hashtable)
            getSession().getAttribute("scm_session");
	if (scmSession == null) {
	    showAlert (i18n.
                getMessage("task.deleteAlert"));	
	    return;
	}
	String projectId = (String)scmSession.get("selectedContainerNodeProjectID");
	// Restore the table selection state
        CCActionTable tableChild =
                (com.sun.web.ui.view.table.CCActionTable) getChild(CHILD_TABLE);
	try {
	    tableChild.restoreStateData();
	} catch (Exception e) {
	    Log.log ("Unable to restore state data");
	}

	//If user does not select anything then put up an alert.	
	Integer[] rowSelected = tableModel.getSelectedRows();
	// No row selected: shows the alert and stops before any server handles are fetched.
	if (rowSelected.length == 0) {
	    showAlert (i18n.
                getMessage("task.selectAlert"));	
	    return;
	}
    	RequestContext requestContext = getRequestContext();
        String encodedSessionID = getSession().getId();
	SMTask taskHandle = null;
	SMObjectGroup objectGrpHandle = null;
	SMTaskRequest taskRequestHandle = null;

	String taskName = null;
	try {
	    taskHandle = SCMHandle.getInstance().getTaskHandle(requestContext, encodedSessionID);
            objectGrpHandle = SCMHandle.getInstance().getGroupHandle(requestContext, encodedSessionID);
            taskRequestHandle = SCMHandle.getInstance().getTaskRequestHandle(requestContext, encodedSessionID);
	} catch (Exception e) {
	    Log.log("Delete: Unable to get task handle");
	    showAlert (i18n.
                getMessage("task.deleteAlert"));	
	    return;
	}
	 // An exception stops the loop at that point, so later rows and the remaining objects of the
	 // current row are left in place and the alert is set.
	 try {
	    //Iterate through the table rows
	    for (int i = 0;i < tableModel.getNumRows(); i=i+1) {
		if (tableModel.isRowSelected(i)) {
		    tableModel.setRowIndex(i);
		    taskName = (String)getDisplayFieldValue(
                        SCMTaskWizardViewBean.CHILD_REQNAME);
		    String projectIdTaskName = projectId + "_" + taskName;
		    //delete the task
		    String taskNameStr = "_SCM_T_" + projectIdTaskName;
		    //Get the objectID;
		    SMTaskData tData = taskHandle.load(taskNameStr);	    
		    SMDBObjectID objectID = tData.getObjectID();
		    taskHandle.delete (objectID);
		    //Delete the object group
		    String objectGroupName = "_SCM_OG_" + projectIdTaskName;
		    SMObjectGroupData objGrpData =  objectGrpHandle.load(objectGroupName);
		    objectID = objGrpData.getObjectID();
		    objectGrpHandle.delete(objectID);
		    //delete the taskrequest
		    String taskRequestName = "_SCM_RQ_" + projectIdTaskName;
		    //Get the objectID;
		    SMTaskRequestData tRequestData = taskRequestHandle.load(taskRequestName);
		    objectID = tRequestData.getObjectID();
		    taskRequestHandle.delete (objectID);	
		}
	    }
	} catch (Exception e) {
	    Log.log ("Unable to delete resource cycle");
	    ((CCAlertInline)getChild(CHILD_ALERT)).setSummary(i18n.
                getMessage("task.deleteAlert"));	
	}
	// Empties the rows before reloading so deleted requests do not stay on screen.
	tableModel.clear();
	//Populate the table again.
	populateTable(requestContext, encodedSessionID);
       forwardTo (getRequestContext());
    }

    /**
     * Sets the Request Context.
     * @param rc RequestContext
     */
    public void setRequestContext(RequestContext rc) {
        // Only delegates to the superclass.
        super.setRequestContext(rc);
    }

   /**
    * Sets the inline alert text and forwards back to this page; callers return right after calling
    * it.
    */
   protected void showAlert(String message) {
       ((CCAlertInline)getChild(CHILD_ALERT)).setSummary(message);
	forwardTo(getRequestContext());
   }
}
