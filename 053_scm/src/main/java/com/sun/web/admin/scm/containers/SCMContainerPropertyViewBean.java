/*
 * Shows and edits one container's properties. Each handler reads the container from the
 * "_currentContext" entry of the "scm_session" hashtable kept in the HTTP session. On display,
 * populateData fills the property sheet and page title from the container, its project and its
 * host's resource pools. The activate handler switches the container on or off and then swaps in a
 * fresh context, while the save handler writes back the CPU, memory and pool that were entered.
 * For the default container the inputs are disabled and the save and activate buttons are hidden.
 */
package com.sun.web.admin.scm.containers;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.symon.base.client.SMManagedEntityRequest;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.attribute.SMAttributeEntryData;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.symon.base.client.scm.manager.SCMProject;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMService;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.admin.scm.hosts.SCMTabsPaneViewBean;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;

import javax.servlet.ServletException;

public class SCMContainerPropertyViewBean extends SCMTabsPaneViewBean 
{
    public static final String PAGE_NAME = "SCMContainerProperty";
    public static final String DEFAULT_DISPLAY_URL =
        "/jsp/containers/SCMContainerPropertyPane.jsp";
    public static final String CHILD_ACTIVE_BTN = "activeButton";
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_SAVE_BTN = "SaveButton";
    
    OptionList poolOptions = null;
    
    private CCPageTitleModel    pageTitleModel = null;
    private CCPropertySheetModel pmodel = null;

    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    
    String containerName = null;
    SCMContainer container = null;
    
    float cpuValue = -1;
    int momory = 0;
    long resourceId = -1;
    
    /**
     * Both models must exist before registerChildren runs, because it registers their children as
     * well.
     */
    public SCMContainerPropertyViewBean(RequestContext ctx) {
	super(PAGE_NAME, DEFAULT_DISPLAY_URL, 11, ctx);
	initTitleModel();
	initSheetModel();
        registerChildren();
    }

    protected void registerChildren()
    {
	registerChild(CHILD_ACTIVE_BTN, CCButton.class);

	registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);

	registerChild(CHILD_ALERT, CCAlertInline.class);

	registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);

	pageTitleModel.registerChildren(this);
	pmodel.registerChildren(this);
	
	super.registerChildren();
    }

    /**
     * The checks run in a fixed order: the two fixed children first, then the superclass, then the
     * page title model, then the property sheet model. So a name the superclass supports is never
     * handed to either model. A name that nothing claims throws IllegalArgumentException.
     */
    protected View createChild(String name)
    {
	if (name.equals(CHILD_ACTIVE_BTN) )  {
	    return new CCButton(this, name, null);
	}else if (name.equals(CHILD_ALERT)){
	    return new CCAlertInline(this, name, null);
	}else if (super.isChildSupported(name)) {
	     return super.createChild(this, name);
	}
	else if (name.equals(CHILD_PAGE_TITLE)) {
	    return new CCPageTitle(this, pageTitleModel, name);
	}
	else if ((pageTitleModel != null) && pageTitleModel.isChildSupported(name)) {
	    return pageTitleModel.createChild(this, name);
	}else if (name.equals(CHILD_PROPERTYSHEET)) {
	    return new CCPropertySheet(this, pmodel, name);
	}else if ((pmodel != null) && pmodel.isChildSupported(name)) {
	    return pmodel.createChild(this, name);
	}
        else {
            throw new IllegalArgumentException(
			"Invalid child name [" + name + "]");
        }
    }

    private void initTitleModel() {
	// The button values are resource keys for the labels, not literal text.
	pageTitleModel = new CCPageTitleModel( RequestManager.getRequestContext().getServletContext(),
					    "/jsp/containers/PropSheetPageTitle.xml");
	pageTitleModel.setValue("SaveButton", "standard.save");
	pageTitleModel.setValue("ApplyButton", "standard.apply");
	pageTitleModel.setValue("CancelButton", "standard.cancel");
    }

    private void initSheetModel() {
	pmodel = new CCPropertySheetModel(RequestManager.getRequestContext().getServletContext(),
					  "/jsp/containers/ContainerSheet.xml");
    }
    
    private boolean getAlarmStatus(String host, int port, String name, 
				   String id) {
	SMRawDataRequest smhandle = 
				SCMHandle.getInstance().getSunMCHandle(getRequestContext(), getSession().getId());
	
	String containerURL = "snmp://" + host + ":" + port +
		    "/mod/scm-container/Containers/ContTable/ContEntry/" + name + "#" + id;
	
	SMManagedEntityRequest mr = new SMManagedEntityRequest(smhandle);
	SMAttributeEntryData[] avs = null;
	try{
	    avs = mr.getAttributeEntries(containerURL, "Alarms");
	}catch(Exception e) {
	    e.printStackTrace();
	    return false;
	}
	for(int i=0; i < avs.length; i++) {
	    
	    if((avs[i].getKey().indexOf("alarmlimits") >= 0) && 
			(avs[i].getValue() != null) && 
			!avs[i].getValue().trim().equals("") ) {
		
		return true;
	    }
	}
	return false;
    }
    
    /*
    ** Called when the activeButton button is clicked.
    */
    public void handleActiveButtonRequest(RequestInvocationEvent event)
                throws ServletException, IOException
    {
        
        // Requires the session's current context to hold an SCMContainer, since the cast is
        // unchecked.
        Hashtable sessionHash = (Hashtable) getSession().getAttribute("scm_session");
	SCMContext context = (SCMContext) sessionHash.get("_currentContext");
	SCMContainer container = (SCMContainer) context.getData();
    
	SCMService sh = SCMHandle.getInstance().getSMCServiceHandle(
                                getRequestContext(), getSession().getId());
	// A true status counts as active, so the container is deactivated, and the button is
	// relabelled with the opposite action. If the call fails, an alert is shown and the method
	// returns without forwarding.
	if(container.getStatus() == true) {
	    try{
		sh.deactivateContainer(container.getContainerID());
	    }catch(Exception e) {
		showAlert("error.deactiveContainer", e.getMessage());
                Log.log("failed to deactive container" + SCMUtil.stackTrace2String(e));
                return;
	    }
	    setDisplayFieldValue(CHILD_ACTIVE_BTN, "rootPane.activeContainer");
	}else {
	    try{
		sh.activateContainer(container.getContainerID());
	    }catch(Exception e) {
		showAlert("error.activateContainer", e.getMessage());
                Log.log("failed to active container" + SCMUtil.stackTrace2String(e));
                return;
	    }
	    setDisplayFieldValue(CHILD_ACTIVE_BTN, "rootPane.deactiveContainer");
	}
       // Fetches the container again and replaces the session context, so the next display reads
       // the new status. Any failure here is ignored and the old context stays, with a status that
       // is now out of date.
       try {
            SCMContainer updated = sh.getContainer(container.getContainerID());
	    Hashtable packet = SCMUtil.constructTabsInfo(updated);
	    sessionHash.put("_currentContext", new SCMContext(container.getName(),
									updated,
									packet));
	} catch(Exception e) {   }
       // Redisplays this same page.
       forwardTo(getRequestContext());
    }

    public void beginDisplay(DisplayEvent event)
		throws ModelControlException
    { 
	super.beginDisplay(event);
	Hashtable sessionHash = (Hashtable) getSession().getAttribute("scm_session");
	SCMContext context = (SCMContext) sessionHash.get("_currentContext");
	SCMContainer container = (SCMContainer)context.getData();
	
        // The label names the action a click would take: an active container shows the deactivate
        // key.
        CCButton button =  (CCButton)getChild("activeButton");
	if(container.getStatus()  == true) {
	    button.setValue("rootPane.deactiveContainer");
	}
	else {
	    button.setValue("rootPane.activeContainer");
	}
	//disable active button if container is the default container
	if(container.isDefault() == true) {
	    button.setDisabled(true);
	}
	
        // populateData runs before the fields are disabled, so a default container still shows its
        // values, just read-only.
        populateData();
	//read-only if container is the default container
	if(container.isDefault() == true) {
	    ((CCTextField)getChild("cpu")).setDisabled(true);
	    ((CCTextField)getChild("memeory")).setDisabled(true);
	    ((CCButton)getChild("SaveButton")).setDisabled(true);
	    ((CCDropDownMenu)getChild("poolList")).setDisabled(true);
	}
    }

    /**
     * Returns silently when there is no context or it does not hold a container. If the project or
     * pool lookup fails, it sets the inline alert and returns early. In that case the later
     * fields, the pool options and the page title are left unset.
     */
    private void populateData() {
        
        RequestContext ctx = getRequestContext();
        SCMService sh = SCMHandle.getInstance().getSMCServiceHandle(
                                ctx, getSession().getId());

	Hashtable sessionHash = (Hashtable) getSession().getAttribute("scm_session");
	SCMContext context = (SCMContext) sessionHash.get("_currentContext");
	
	if( context == null ) { return; }
	if( !(context.getData() instanceof SCMContainer) ) return;
	
	container = (SCMContainer) context.getData();
	
	pmodel.setValue("ContainerName", container.getName());
	pmodel.setValue("CDescription", container.getDescription());
	pmodel.setValue("HostName",  container.getContainerHostName());
	pmodel.setValue("ContainerID",  container.getContainerID() + "");
	
	long projectID = container.getProjectID();
	SCMProject project = null;
	    try {
		project = sh.getProject(projectID);
		}catch(Exception n) {
		    CCAlertInline alert = 
			(CCAlertInline) getChild(CHILD_ALERT);
		    alert.setValue("error");
		    alert.setSummary("error.noProject");
		    alert.setDetail(n.getMessage());
		    return;
		}
	 // The project type code chooses the type label, the value label and the value: "U" shows
	 // primary users, "G" the primary group and "A" the match expression. Any other code, or a
	 // null one, leaves those three fields unset.
	 if(project != null) {
		pmodel.setValue("projectName", project.getProjectName());
		String type = project.getType();
		if(type != null) {
		    if(type.equals("U")) {
			pmodel.setValue("projectType", "container.wizard.project.utype");
			pmodel.setValue("pvalueLabel", "container.wizard.project.user");
			pmodel.setValue("projectValue", project.getPrimaryUsers());
		    }else if(type.equals("G")) {
			pmodel.setValue("projectType", "container.wizard.project.gtype");
			pmodel.setValue("pvalueLabel", "container.wizard.project.pgroup");
			pmodel.setValue("projectValue", project.getPrimaryGroup());
		    }else if(type.equals("A")) {
			pmodel.setValue("projectType", "container.wizard.project.ptype");
			pmodel.setValue("pvalueLabel", "container.wizard.project.expression");
			pmodel.setValue("projectValue", project.getMatchExpression());
		    }
		}
		pmodel.setValue("potherUser", project.getOtherUsers());
		pmodel.setValue("pogroup", project.getOtherGroups());
	    }
      
	SCMResourcePool[] pools = null; 
	try {
	    pools = sh.getResourcePools(container.getHostID()); 
	}catch(Exception n) {
            CCAlertInline alert =
                        (CCAlertInline) getChild(CHILD_ALERT);
            alert.setValue("error");
            alert.setSummary("error.noPool");
            alert.setDetail(n.getMessage());
	    return;
	}
    
	String[] values=null;
	String[] labels=null;
	// Each option value is "id:name". For example, pool 3 named "p1" gives the label "p1" and the
	// value "3:p1". With no pool array, the single option is the container's current resource.
	if(pools != null) {
	    values = new String[pools.length];
	    labels = new String[pools.length];
            for(int i=0; i< pools.length; i++) {
                labels[i] = pools[i].getResourcePoolName();
		values[i] = pools[i].getResourcePoolID() + 
                        ":" +
                        pools[i].getResourcePoolName();
            }
	    
        }else {
	    labels = new String[1];
	    values = new String[1];
	    labels[0] = container.getResourceName();
	    values[0] = container.getResourceID() + ":" +
			container.getResourceName();
	    
	}
	poolOptions = new OptionList(labels, values);  
	CCDropDownMenu poolDorpDown =  (CCDropDownMenu)getChild("poolList") ;
	poolDorpDown.setOptions(poolOptions);
       
        pmodel.setValue("cpu",  container.getCPU() + "");
	
	// A memory of 0 is shown as an empty field, which saveContainer reads back as 0.
	if(container.getMemory() != 0) {
	    pmodel.setValue("memeory",  container.getMemory() + "");
	}else {
	    pmodel.setValue("memeory", "");
	}
	
	//pool value is "id:name"
	pmodel.setValue("poolList",  container.getResourceID() + 
                        ":" +
			container.getResourceName());
	
	CCI18N i18n =  new CCI18N(getRequestContext(), 
					"com.sun.web.admin.scm.common.Resources");
        // The container name and the host name fill the first and second placeholders of the
        // localized "container.pptitle" pattern.
        String pageTitleText = MessageFormat.format(i18n.getMessage("container.pptitle"),	
                                               new String[] { 
									container.getName(), 
									container.getHostName()
                                               });
	pageTitleModel.setPageTitleText(pageTitleText);
	pageTitleModel.setPageTitleHelpMessage("ihh.deployed.container.properties");
    }
    
    /*
    ** Called when the "save" button is clicked.
    */
    public void handleSaveButtonRequest(RequestInvocationEvent event)
                throws ServletException, IOException
    {
	// saveContainer returns null on success. Otherwise it returns an alert key or an exception
	// message, and the page stays put without forwarding.
	String fault = saveContainer();
	if(fault != null) {
	    showAlert(fault, "");
	    return;
	}
       forwardTo(getRequestContext());
    }
    
    /**
     * Validates the input in order: the CPU value must parse as a float, or "error.cpuValue" is
     * returned. The memory value is optional, and blank means 0. Otherwise it must be an integer
     * from 0 to 999989 inclusive, so "512" is accepted and "999990" or "-1" gives
     * "error.wizard.memValid". Only then is the pool applied and the container saved through the
     * service.
     */
    private String saveContainer() {
	
       Hashtable sessionHash = (Hashtable) getSession().getAttribute("scm_session");
       SCMContext context = (SCMContext) sessionHash.get("_currentContext");
       SCMContainer container = (SCMContainer)context.getData();
       
       float cpuValue = -1;
	 
       String value = (String) getDisplayFieldValue("cpu");
	try {
	    cpuValue = Float.parseFloat(value);
	}catch(Exception e) {
	    return "error.cpuValue";
	    
	}
	
	String  memeory = (String) getDisplayFieldValue("memeory");
	int memory = 0;
	if(memeory != null && !memeory.trim().equals("")) {
	    try {
		memory = Integer.parseInt(memeory);
		if(memory < 0 || memory >= 999990) {
		    return "error.wizard.memValid";
		}
	    }catch(Exception n) {
		return "error.wizard.memValid";
	    }
	}
	
        // Splits at the first colon, so "3:p1" gives id 3 and name "p1". A value with no colon, or
        // with the colon first, keeps the current pool. A non-numeric id throws before the name is
        // set, so neither value changes.
        String name = (String) getDisplayFieldValue("poolList");
	  if(name != null && name.indexOf(":") > 0) {
	      int namePosition = name.indexOf(":");
	      String resourceID = name.substring(0, namePosition);
	      String resourceName = 
			      name.substring(namePosition + 1, name.length());
	      try {
		container.setResourceID(Long.parseLong(resourceID));
		container.setResourceName(resourceName);
	      }catch(Exception p) {
	      }
	  }
	 
	  RequestContext ctx = getRequestContext();
	  
	  SCMService sh = SCMHandle.getInstance().getSMCServiceHandle(
                                ctx, getSession().getId());
	  // These setters change the container object taken from the session context before the
	  // service call is made.
	  container.setCPU(cpuValue);
	  container.setMemory(memory);
	  
	  try {
	      sh.saveContainer(container);
	  }catch(Exception e) {
	      Log.log("save container error :" + SCMUtil.stackTrace2String(e));
	      // The message becomes the alert summary. toString is used when the exception has no
	      // message.
	      return e.getMessage() != null ? e.getMessage() : e.toString();
	  }
	  
	  return null;
    }
    
    /**
     * Returning false hides the child. The save and activate buttons are hidden only for the
     * default container, and every other child is left to the superclass.
     */
    public boolean beginChildDisplay(ChildDisplayEvent event)
		throws ModelControlException {
            
                   
        String childName = event.getChildName();
        if (childName.equals("SaveButton") || childName.equals("activeButton")) {
           Hashtable sessionHash = (Hashtable) getSession().getAttribute("scm_session");
           SCMContext context = (SCMContext) sessionHash.get("_currentContext");
           SCMContainer container = (SCMContainer)context.getData();
        
           return (container.isDefault() == false);
        }
        return super.beginChildDisplay(event);
    }
    
}
