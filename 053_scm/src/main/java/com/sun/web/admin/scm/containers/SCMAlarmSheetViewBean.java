/*
 * Backs a page that shows and edits the CPU and memory alarm thresholds and the e-mail alarm
 * actions of the container held in the session's current context. When the page displays, it reads
 * the container from the session and fills the property sheet: usage figures come from the
 * container object, and limits and actions come from the agent's attribute entries. Save and Apply
 * validate all fields before sending any update, write the cpuUsage entry and then the memRSS
 * entry, and redisplay the page. Errors either forward to an exception page or set the inline
 * alert, and the alertForwarded flag stops a handler from forwarding a second time.
 */
package com.sun.web.admin.scm.containers;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMManagedEntityRequest;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.attribute.SMAttributeEntryData;
import com.sun.symon.base.client.attribute.SMAttributeUpdateData;
import com.sun.symon.base.client.scm.manager.SCMContainer;
import com.sun.web.admin.scm.common.SCMContext;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;
import com.sun.web.admin.scm.hosts.SCMTabsPaneViewBean;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletException;

public class SCMAlarmSheetViewBean extends SCMTabsPaneViewBean {
    public static final String PAGE_NAME = "SCMAlarmSheet";
    public static final String DEFAULT_DISPLAY_URL = "/jsp/containers/" + PAGE_NAME + ".jsp";
    private CCPropertySheetModel pmodel = null;
    private CCPageTitleModel pageTitleModel = null;
    /**
     * Set true by showAlert once it has already forwarded; the save handlers check it so they do
     * not forward again.
     */
    private boolean alertForwarded = false;

    // Children Names
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_PROPERTYSHEET = "PropertySheet";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_HIDDEN = "result";

    // constructor
    public SCMAlarmSheetViewBean(RequestContext reqContext) {
        // The models must be built before registerChildren runs, because registerChildren calls
        // registerChildren on both models.
        super(PAGE_NAME, DEFAULT_DISPLAY_URL, 17, reqContext);

        setRequestContext(reqContext);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	// initTitleModel reads the current container from the session, so a session without
	// "scm_session" or "_currentContext" fails here during construction.
	deserializePageAttributes();
	initTitleModel();
	initSheetModel();
	registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
	pageTitleModel.registerChildren(this);
        registerChild(CHILD_PROPERTYSHEET, CCPropertySheet.class);
	pmodel.registerChildren(this);
	registerChild(CHILD_ALERT, CCAlertInline.class);
	registerChild(CHILD_HIDDEN, CCHiddenField.class);
        super.registerChildren();
    }

    protected View createChild(String name) {
        // Names are resolved in a fixed order: the title itself, then title-model children, then
        // the sheet, hidden field, sheet-model children and alert, and finally the parent class. A
        // name claimed by an earlier model therefore shadows a later one.
        if (name.equals(CHILD_PAGE_TITLE))
            return new CCPageTitle(this, pageTitleModel, name);
	else if (pageTitleModel != null && pageTitleModel.isChildSupported(name)) {
	    View child = (View)pageTitleModel.createChild(this, name);
             // The Cancel button also closes the browser window on the client side, besides
             // posting handleCancelButtonRequest.
             if ( name.equals("CancelButton") ) {
		 ((CCButton)child).setExtraHtml(" onClick=\"window.close()\"");
             }	
	    return child;
        } 
	else if ( name.equals(CHILD_PROPERTYSHEET))
            return new CCPropertySheet(this, pmodel,  name);
	else if ( name.equals(CHILD_HIDDEN)) {
	    return new CCHiddenField(this, name, "");
	} else if ( pmodel != null && pmodel.isChildSupported(name) ) {
	    return (View)pmodel.createChild(this, name);	
	} else if ( name.equals(CHILD_ALERT) ) {
            return new  CCAlertInline(this, name, null);
        }	
	else if (super.isChildSupported(name))
            return super.createChild(this, name);
        else
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }

    /**
     * Initialize title model for page title child
     */
    private void initTitleModel() {
        pageTitleModel = new CCPageTitleModel(
                RequestManager.getRequestContext().getServletContext(),
                "/jsp/containers/PropSheetPageTitle.xml");

        /**
         * Set values for the model
         */
        pageTitleModel.setValue("SaveButton", "standard.save");
        pageTitleModel.setValue("ApplyButton", "standard.apply");
	pageTitleModel.setValue("CancelButton", "standard.cancel");	

	// The title takes the container name as argument 0 and its host name as argument 1 of the
	// "alarm.pageTitle" message pattern.
	SCMContext scmContext = (SCMContext)((Hashtable)getSession().getAttribute("scm_session")).get("_currentContext");
	SCMContainer scmContainer = (SCMContainer)scmContext.getData();
	String[] paramValues = new String[2];
	paramValues[0] = scmContainer.getName();
	paramValues[1] = scmContainer.getHostName();
	CCI18N cci18n = new CCI18N(getRequestContext(), "com.sun.web.admin.scm.common.Resources");
	String text = MessageFormat.format(cci18n.getMessage("alarm.pageTitle"), 
					paramValues);

	pageTitleModel.setPageTitleText(text);
    }

    private void initSheetModel(){
	 pmodel = new CCPropertySheetModel(
                RequestManager.getRequestContext().getServletContext(),
                "/jsp/containers/AlarmSheet.xml");	
    }


    private void populateData() {
	RequestContext reqContext = this.getRequestContext();
	SMRawDataRequest smrdr = SCMHandle.getInstance().getSunMCHandle(reqContext, getSession().getId());
	SCMContext scmContext = (SCMContext)((Hashtable)getSession().getAttribute("scm_session")).get("_currentContext");
	SCMContainer scmContainer = (SCMContainer)scmContext.getData();
	
	
	// For a container whose status is false, the fields are disabled and no agent requests are
	// made, so the sheet keeps its model defaults.
	if (!scmContainer.getStatus()) {
	    diablePropertySheet();
	    return;
	}

	// The project ID turns into the row index after "#" in each target, for example project 5
	// gives "...ContEntry/cpuUsage#5".
	String index = ""+scmContainer.getProjectID();
	String hostName = scmContainer.getHostName();
	int scpPort = scmContainer.getPort();

	String cpuUsage = "cpu";
	String cpuAttrEntry = "cpuUsage";
   	// Only populateGeneralInfo and populateThreshold can throw SMAPIException here;
   	// populateActions logs its own failures and returns.
   	try {
	    populateGeneralInfo(scmContainer);
	    populateThreshold(smrdr, hostName, scpPort, index, cpuAttrEntry, cpuUsage);
	    populateThreshold(smrdr, hostName, scpPort, index, "memRSS", "mem");
	    populateActions(smrdr, hostName, scpPort, index, cpuAttrEntry);
         } catch (SMAPIException se) {
	    // reason code 1: no permission, 4: timed out
	    if ( se.getReasonCode() == 1 ) {
		forwardToExceptionPage("error.insufficientSecurityPrivileges");
	    } else if ( se.getReasonCode() == 4 )
		forwardToExceptionPage("error.timeOutError"); 
	    else
	    addAlert("error.getData", "");
         }
    } 

    /**
     *	<code>handleSaveButtonRequest</code> sets the alarm thresholds and action  
     * and redisplays the page.
     */

    public void handleSaveButtonRequest(RequestInvocationEvent event)
                throws ServletException, IOException {
	// Cleared first so that the check below reflects only what this save did.
	alertForwarded = false;
	saveData();	
	if (alertForwarded) return;
	
	((CCHiddenField)this.getChild(CHILD_HIDDEN)).setValue("XXXXX");
	forwardTo(getRequestContext());	
    }

    /**
     *	 <code>handleApplyButtonRequest</code> sets the alarm thresholds 
     * and action; and redisplays the page.
     */
    public void handleApplyButtonRequest(RequestInvocationEvent event)
                throws ServletException, IOException {
	alertForwarded = false;
	saveData();	
	if (alertForwarded) return;
	forwardTo(getRequestContext());	
    }

    /**
     * 	<code>handleCancelButtonRequest</code> redisplays the page without saving.	
     */
    public void handleCancelButtonRequest(RequestInvocationEvent event)
                throws ServletException, IOException {
	// No values are written; the redisplay runs beginDisplay, which reloads the fields from the
	// agent.
	forwardTo(getRequestContext());	
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
        // The data is reloaded on every display, so after a save the fields show what the agent
        // now holds rather than what was typed.
        populateData();
    }

    private void populateGeneralInfo(SCMContainer scmContainer) {
	float cpu = scmContainer.getCPU();
	int mem = scmContainer.getMemory();
	// A memory value of 0 is shown as an empty field, whereas the CPU value is always shown, even
	// when it is 0.
	pmodel.setValue("cpu", ""+cpu);	
	if (mem != 0)
	    pmodel.setValue("mem", ""+mem);	
	else pmodel.setValue("mem", "");
	
    }

    private void populateThreshold(SMRawDataRequest smrdr, 
	String hostName, int scpPort, String index, String attrEntry, String prefix) 
	throws SMAPIException{

        String target = "snmp://" + hostName + ":"+scpPort+"/mod/scm-container/Containers/ContTable/ContEntry/"+attrEntry+"#"+index;
	SMManagedEntityRequest smmer = new SMManagedEntityRequest(smrdr);
	SMAttributeEntryData[] smAttributeEntryData = null;
	
	// Unlike populateActions, a failure here is not caught and propagates to populateData.
	smAttributeEntryData = smmer.getAttributeEntries(target, "Alarms");

	String cVal = "alarmlimits(0)";
	String mVal = "alarmlimits(1)";
	String W = "alarmlimits(2)";

        // Keys alarmlimits(0), (1) and (2) fill the Critical, Major and Minor fields for the
        // prefix, for example "cpuCritical". Other keys are skipped, and a key that is absent
        // leaves its field untouched.
        for (int i = 0; i < smAttributeEntryData.length; i++) {
	    if (smAttributeEntryData[i].getKey().equals(cVal)) {
		pmodel.setValue(prefix+"Critical",(String)smAttributeEntryData[i].getValue());
	    } else if (smAttributeEntryData[i].getKey().equals(mVal)) {
		pmodel.setValue(prefix+"Major",(String)smAttributeEntryData[i].getValue());
	    } else if (smAttributeEntryData[i].getKey().equals(W)) {
		pmodel.setValue(prefix+"Minor",(String)smAttributeEntryData[i].getValue());
	    } 	
	}
    }

    private void populateActions(SMRawDataRequest smrdr, 
	String hostName, int scpPort, String index, String attrEntry) {

        String target = "snmp://" + hostName + ":"+scpPort+"/mod/scm-container/Containers/ContTable/ContEntry/"+attrEntry+"#"+index;
	SMManagedEntityRequest smmer = new SMManagedEntityRequest(smrdr);
	SMAttributeEntryData[] smAttributeEntryData = null;
	
	try {
	// A failure is only logged, so thresholds that were already loaded still show while the mail
	// fields stay unchanged.
	smAttributeEntryData = smmer.getAttributeEntries(target, "Actions");
	} catch (Exception e) {
	    Log.log("Error to retreive alarm threshold");
	    Log.log(SCMUtil.stackTrace2String(e));
	}
	if (smAttributeEntryData == null)
	    return;

	String cVal = "alarmcommand(0)";
	String mVal = "alarmcommand(1)";
	String W = "alarmcommand(2)";

        // alarmcommand(0), (1) and (2) map to the Critical, Major and Minor mail fields. Only the
        // cpuUsage entry's actions are read, although saving writes the same actions to both
        // entries.
        for (int i = 0; i < smAttributeEntryData.length; i++) {
	    if (smAttributeEntryData[i].getKey().equals(cVal)) {
		pmodel.setValue("CriticalMail", deposeAction(smAttributeEntryData[i].getValue()));
	    } else if (smAttributeEntryData[i].getKey().equals(mVal)) {
		pmodel.setValue("MajorMail", deposeAction(smAttributeEntryData[i].getValue()));
	    } else if (smAttributeEntryData[i].getKey().equals(W)) {

		pmodel.setValue("MinorMail", deposeAction(smAttributeEntryData[i].getValue()));
	    } 	
	}
    }

    // Extracts the mail address following "email.sh" in an action string
    private String deposeAction(String actionStr) {
        // Reverses parseAction: "A:email.sh:ops" splits into A, email.sh and ops, and returns
        // "ops". A string without an "email.sh" token, such as "A:", gives "".
        if ( actionStr == null || actionStr.trim().equals("") )
	    return "";

	StringTokenizer st = new StringTokenizer(actionStr, ":");
	while ( st.hasMoreTokens() ) {
	    if ( st.nextToken().equals("email.sh") )
		return st.nextToken();
	}
	return "";
    }

    private void saveData() {
	String[] fieldNames = {"alarmlimits(0)", "alarmlimits(1)", "alarmlimits(2)"};
	String[] cpuValFieldNames = {"cpuCritical", "cpuMajor", "cpuMinor"};
	String[] memValFieldNames = {"memCritical", "memMajor", "memMinor"};
	
	// All three input sets are built and validated before any update is sent, so one bad field
	// stops the save with nothing written.
	SMAttributeUpdateData[] cpuInputs = getThreasholdInput(cpuValFieldNames);
	if (cpuInputs == null) return;
	SMAttributeUpdateData[] memInputs = getThreasholdInput(memValFieldNames);
	if (memInputs == null) return;
	SMAttributeUpdateData[] actionInputs = getActionInput();
	if (actionInputs == null) return;	

	// The CPU entry is written first, and memory is written only if that did not raise an alert.
	// The three action inputs go to both entries.
	updateAttribute("cpuUsage", cpuInputs, actionInputs);
	if (alertForwarded) return;
	updateAttribute("memRSS", memInputs, actionInputs);
    }

    private SMAttributeUpdateData[] getThreasholdInput(String[] valueFieldNames) {
        String[] fieldNames={ "alarmlimits(0)", "alarmlimits(1)", "alarmlimits(2)" };
	// The output array is parallel to the field names: index 0, 1 and 2 become alarmlimits(0), (1)
	// and (2), that is critical, major and minor.
	SMAttributeUpdateData[] inputs = new SMAttributeUpdateData[valueFieldNames.length];
	for (int i = 0; i < valueFieldNames.length; i++) {
	    String fieldValue = (String)getDisplayFieldValue(valueFieldNames[i]);

	    // An empty or blank field is sent as "" instead of being rejected.
	    if (fieldValue == null || fieldValue.trim().equals("")) 
		fieldValue = "";
	    else { // check for the validity of number
		// Surrounding spaces are dropped before parsing, so " 80 " is sent as "80". Text such as
		// "abc" fails Float.parseFloat, shows the alert and aborts the save.
		fieldValue = fieldValue.trim();
		if (!fieldValue.equals("")) { 
		    try {
			Float.parseFloat(fieldValue);
		    } catch (Exception e) {
			if (fieldValue != null)
			    showAlert("error.showThresholdValue");
			return null;
		    }
		}
	    }
	    SMAttributeUpdateData input = new SMAttributeUpdateData(
		    "Alarms", fieldNames[i], fieldValue);
	    inputs[i] = input;
	} 
	return inputs;
    }

    private SMAttributeUpdateData[] getActionInput() {
        String[] fieldNames={ "alarmcommand(0)", "alarmcommand(1)", "alarmcommand(2)" };
        String[] valueFieldNames={ "CriticalMail", "MajorMail", "MinorMail" };
	SMAttributeUpdateData[] inputs = new SMAttributeUpdateData[valueFieldNames.length];
	String fieldValue;

	for (int i = 0; i < fieldNames.length; i++) {
	    fieldValue = (String)getDisplayFieldValue(valueFieldNames[i]);
	    // parseAction turns the typed mail address into the action command string, and returns
	    // null when the input contains a colon.
	    fieldValue = parseAction(fieldValue);
	    if (fieldValue == null) {
		showAlert("error.showThresholdValue"); 
		return null;
	    }
	    SMAttributeUpdateData input = new SMAttributeUpdateData(
		    "Actions", fieldNames[i], fieldValue);
	    inputs[i] = input;
	} 
	return inputs;
    }



    private void updateAttribute(String attrEntry, 
		SMAttributeUpdateData[] inputs1, SMAttributeUpdateData[] inputs2) {
	RequestContext reqContext = this.getRequestContext();
	SMRawDataRequest smrdr = SCMHandle.getInstance().getSunMCHandle(reqContext, getSession().getId());
	// The combined array holds the three threshold updates followed by the three action updates.
	// After the first loop, i equals inputs1.length, so the second loop writes at indexes 3 to 5.
	SMAttributeUpdateData[] inputs = 
	    new SMAttributeUpdateData[inputs1.length+inputs2.length];
	int i;
	for (i = 0; i < inputs1.length; i++) 
	    inputs[i] = inputs1[i];

	for (int j = 0; j < inputs2.length; j++) 
	    inputs[i+j] = inputs2[j];

	SCMContext scmContext = (SCMContext)((Hashtable)getSession().getAttribute("scm_session")).get("_currentContext");
	SCMContainer scmContainer = (SCMContainer)scmContext.getData();

	String index = ""+scmContainer.getProjectID();
	String hostName = scmContainer.getHostName();
	int scpPort = scmContainer.getPort();

        String target = "snmp://" + hostName + ":"+scpPort+"/mod/scm-container/Containers/ContTable/ContEntry/"+attrEntry+"#"+index;

	try {
	SMManagedEntityRequest smmer = new SMManagedEntityRequest(smrdr);
	smmer.updateAttributes(target, inputs);
	} catch (SMAPIException se) {
	    // reason code 1: no permission
	    if (se.getReasonCode() == 1) {
		try {
		// A permission failure is reported as out of server context when the host and port are
		// outside the handle's server context. Otherwise, or if that check itself throws, it is
		// reported as insufficient privileges.
		if (!smrdr.isInServerContext(hostName, scpPort)) 
		    showAlert("error.outOfServerContext");
		else showAlert("error.insufficientSecurityPrivileges");
		} catch (Exception e) {
		    showAlert("error.insufficientSecurityPrivileges");
		}
	    } else {
		// Every other SMAPIException becomes a generic save error; exceptions of other types are
		// not caught here.
		showAlert("error.saveAlarmThreshold");
	    }
	}
    }

    private String parseAction(String action) {
        // A blank address gives "A:", which clears the action. An address like "ops" gives
        // "A:email.sh:ops". Any input containing ":" gives null, because the colon is the
        // separator in the action string.
        if (action == null ||  action.trim().equals(""))
	    return "A:";
	else if (action.indexOf(':') >= 0)
	    return null;
	else return "A:email.sh:"+action;
    }

    /**
     * Forwards at once and marks the page as forwarded, so the callers stop without forwarding again.
     */
    protected void showAlert(String msgId){
	CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
	// The "error" value sets the alert's type, and msgId is the summary text key.
	alert.setValue("error");
	alert.setSummary(msgId);
	alertForwarded = true;
	forwardTo(getRequestContext());
    }

    private void diablePropertySheet() {
        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        // The inline alert is switched to "info" to explain that the container is inactive.
        alert.setValue("info");
	alert.setSummary("alarmPage.inactiveContainer");
        // Every text field child is disabled. Among the buttons, only Save is disabled here.
        Object[] idx = getChildNames(CCTextField.class);
	for (int i = 0; i < idx.length; i++) {
	    ((CCTextField)getChild((String)idx[i])).setDisabled(true);
	}
	((CCButton)getChild("SaveButton")).setDisabled(true);
    }
}
