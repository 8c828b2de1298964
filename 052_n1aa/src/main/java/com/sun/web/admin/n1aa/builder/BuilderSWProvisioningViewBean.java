/*
 * Page bean for choosing software plans and target hosts, and for scheduling one provisioning job
 * per selected host. The constructor runs initModels and then registerChildren. initModels builds
 * the title, property-sheet and two add-remove models, fills the plan and host lists, and reports
 * fetch errors in one alert. Both lists are fetched from the provisioning service on the first
 * display and cached in page session, so later requests rebuild the options without another query.
 * handleInstallSWRequest reads both selections and schedules the jobs. It stores the job ids in
 * page session, and createChild reads them once to fill the JobMonitor text.
 */
package com.sun.web.admin.n1aa.builder;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.n1.sps.model.plan.ExecutionPlan;
import com.sun.web.admin.n1aa.common.AppViewBeanBase;
import com.sun.web.admin.n1aa.n1sps.SpsIdentifier;
import com.sun.web.admin.n1aa.n1sps.SpsJob;
import com.sun.web.admin.n1aa.n1sps.builder.GetSWProvisioningHosts;
import com.sun.web.admin.n1aa.n1sps.builder.ListSWPlans;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCAddRemoveModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.addremove.CCAddRemove;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;

public class BuilderSWProvisioningViewBean extends AppViewBeanBase {
    // ----------------------------------------------------------------
    // public constants
    // ----------------------------------------------------------------
    public static final String PAGE_NAME = "BuilderSWProvisioning";
    public static final String DEFAULT_DISPLAY_URL =
            "/jsp/builder/BuilderSWProvisioning.jsp";
    
    public static final String CHILD_JOBMONITOR     = "JobMonitor";
    public static final String CHILD_PAGETITLE      = "PageTitle";
    public static final String CHILD_PROPERTYSHEET  = "PropertySheet";
    public static final String CHILD_ERROR_TEXT     = "ErrorText";
    public static final String CHILD_ALERT          = "Alert";
    public static final String CHILD_ADDREMOVE_SPS_PLANS = "SPSPlans";
    public static final String CHILD_ADDREMOVE_TARGET_HOST = "TargetHosts";
    
    public static final String INSTALL_SW_BUTTON  = "InstallSW";
    public static final String SPS_PLANS_SELECTED_LIST  = "SPSPlansSelectedListBox";
    public static final String TARGET_HOSTS_SELECTED_LIST  = "TargetHostsSelectedListBox";
        
    /**
     * The SESS_ constants name page-session attributes; SESS_SERVER_GROUP is also read as the
     * request parameter that carries the server group.
     */
    public static final String SESS_SERVER_GROUP          = "serverGroup";
    public static final String SESS_SPS_PLANS             = "spsPlans";
    public static final String SESS_TARGET_HOSTS          = "targetHosts";
    /**
     * Holds the comma-separated job id string written after scheduling; createChild clears it once
     * read, so it shows on a single display.
     */
    public static final String SESS_JOBMONITOR            = "jobMonitor";
    
    // ----------------------------------------------------------------
    // private variables
    // ----------------------------------------------------------------
    private CCPageTitleModel pageTitleModel = null;
    private CCPropertySheetModel propertySheetModel = null;
    private CCAddRemoveModel spsPlansAddRemoveModel = null;
    private CCAddRemoveModel targetHostsAddRemoveModel = null;
    
    private CCI18N i18n = null;
    /**
     * Starts as the immutable empty list; initModels must swap in an ArrayList before the fetch
     * helpers add to it, or those adds would throw UnsupportedOperationException.
     */
    private List errorList = Collections.EMPTY_LIST;
    
    // ----------------------------------------------------------------
    // public methods
    // ----------------------------------------------------------------
    public BuilderSWProvisioningViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        
        initModels();
        registerChildren();
    }
    
    /**
     * This method initializes models (CCPageTitlelModel, CCPropertySheetModel)
     * Loads the set of properties from the xml files (BuilderSWProvisioningxxxx.xml)
     */
    protected void initModels() {
        errorList = new ArrayList(2);
        // i18n has to exist before the add-remove labels and any error messages are resolved
        // below.
        i18n = getCCI18N();
        
        // Each model class is looked up once and cached in a static field, and the model manager
        // hands back the model registered under that class and instance name.
        pageTitleModel =
                (CCPageTitleModel) RequestManager.getRequestContext().getModelManager().getModel(
                (pageTitleModelClass == null)?
                    pageTitleModelClass=classForName("com.sun.web.ui.model.CCPageTitleModel")
                    : pageTitleModelClass, "BuilderSWProvisioningPageTitle");
        pageTitleModel.setDocument(RequestManager.getRequestContext().getServletContext(),
                "jsp/builder/BuilderSWProvisioningPageTitle.xml");

        propertySheetModel =
                (CCPropertySheetModel) RequestManager.getRequestContext().getModelManager().getModel(
                (propertySheetModelClass == null) ?
                    propertySheetModelClass=classForName("com.sun.web.ui.model.CCPropertySheetModel")
                    : propertySheetModelClass, "BuilderSWProvisioningPropertySheet");
        propertySheetModel.setDocument(RequestManager.getRequestContext().getServletContext(),
                "jsp/builder/BuilderSWProvisioningPropertySheet.xml");

        // The add-remove class lookup is shared by both add-remove models; the second lookup
        // reuses the cached Class.
        spsPlansAddRemoveModel =
                (CCAddRemoveModel)
                RequestManager.getRequestContext().getModelManager().
                        getModel((addRemoveModelClass == null) ?
                            addRemoveModelClass=classForName("com.sun.web.ui.model.CCAddRemoveModel")
                            : addRemoveModelClass,
                                  "BuilderSWProvisioningSPSPlans");
        
        
        spsPlansAddRemoveModel.setLabelLocation("above");
        spsPlansAddRemoveModel.setLabel(i18n.getMessage("builder.swprovisioning.spsplans"));
        
        // Attached under "SPSPlans", the same string as CHILD_ADDREMOVE_SPS_PLANS, which
        // handleInstallSWRequest later passes to getChild.
        propertySheetModel.setModel("SPSPlans", spsPlansAddRemoveModel);
        
        targetHostsAddRemoveModel =
                (CCAddRemoveModel)RequestManager.getRequestContext().getModelManager().getModel(
                (addRemoveModelClass == null)?
                    addRemoveModelClass=classForName("com.sun.web.ui.model.CCAddRemoveModel")
                    : addRemoveModelClass, "BuilderSWProvisioningTargetHosts");

        targetHostsAddRemoveModel.setLabelLocation("above");
        targetHostsAddRemoveModel.setLabel(i18n.getMessage("builder.swprovisioning.targethosts"));
        
        propertySheetModel.setModel("TargetHosts", targetHostsAddRemoveModel);
        
        // The list fills run only after both add-remove models exist, since they set available
        // options on them, and they add any failures to errorList.
        setSWPlansList();
        setSWTargetHostsList();
        
        // Messages are joined with <br> between them and none after the last; errors "A" and "B"
        // give "A<br>B".
        if(null != errorList && !errorList.isEmpty()) {                        
            String errorMsg = "";            
            for(int i=0;i < errorList.size(); i++) {
                errorMsg = errorMsg + errorList.get(i);                
                if(i<(errorList.size() - 1)) {
                    errorMsg = errorMsg + "<br>";                    
                }                
            }                        
            displayAlertError(i18n.getMessage("builder.swprovisioning.alerttitle"),
                    errorMsg);                        
        }
    }
    
    /**
     * Registers children used by page.
     */
    protected void registerChildren() {
        // A single cached static-text class serves JobMonitor, ErrorText and both selected-list
        // children.
        registerChild(CHILD_JOBMONITOR,
                (staticTextFieldClass==null)?
                    staticTextFieldClass=classForName("com.sun.web.ui.view.html.CCStaticTextField")
                    : staticTextFieldClass);        
        registerChild(CHILD_PAGETITLE,
                (pageTitleClass==null)?
                    pageTitleClass=classForName("com.sun.web.ui.view.pagetitle.CCPageTitle")
                    : pageTitleClass);
        registerChild(CHILD_PROPERTYSHEET, 
                (propertySheetClass==null)?
                    propertySheetClass=classForName("com.sun.web.ui.view.propertysheet.CCPropertySheet")
                    : propertySheetClass);
        registerChild(CHILD_ERROR_TEXT, 
                (staticTextFieldClass==null)?
                    staticTextFieldClass=classForName("com.sun.web.ui.view.html.CCStaticTextField")
                    : staticTextFieldClass);
        registerChild(CHILD_ALERT,
                (alertInlineClass==null)?
                    alertInlineClass=classForName("com.sun.web.ui.view.alert.CCAlertInline")
                    : alertInlineClass);        
        registerChild(SPS_PLANS_SELECTED_LIST, 
                (staticTextFieldClass==null)?
                    staticTextFieldClass=classForName("com.sun.web.ui.view.html.CCStaticTextField")
                    : staticTextFieldClass);
        registerChild(TARGET_HOSTS_SELECTED_LIST,
                (staticTextFieldClass==null)?
                    staticTextFieldClass=classForName("com.sun.web.ui.view.html.CCStaticTextField")
                    : staticTextFieldClass);
        
        // The models register the children declared in their XML documents, in addition to the
        // fixed children above.
        pageTitleModel.registerChildren(this);
        propertySheetModel.registerChildren(this);
    }
    
    /**
     * Creates the children for the page which includes the:
     * view for jobMonitor
     * view for pageTitle
     * views for any alerts
     * views for the property sheet
     * @return a View object
     */
    protected View createChild(String name) {
        // The value comes from page session and is cleared right away, so the job ids appear only
        // on the display that follows scheduling.
        if (name.equals(CHILD_JOBMONITOR)) {
            CCStaticTextField jobMonitor =
                    new CCStaticTextField(this, name,
                    getPageSessionAttribute(SESS_JOBMONITOR));
            setPageSessionAttribute(SESS_JOBMONITOR, null);
            return jobMonitor;
        }        
        if (name.equals(CHILD_PAGETITLE)) {
            return new CCPageTitle(this, pageTitleModel, name);
        }
        // Any name beginning with "Alert" gets an inline alert, and this check runs before the
        // title model is asked.
        if (name.startsWith("Alert")) {
            return new CCAlertInline(this, name, null);
        } else if (pageTitleModel.isChildSupported(name))
            return pageTitleModel.createChild(this, name);
        
        if (name.equals(CHILD_PROPERTYSHEET)) {
            return new CCPropertySheet(this, propertySheetModel, name);
        }
        
        // The add-remove views fetched later under SPSPlans and TargetHosts have no branch of
        // their own, so they must come from one of the model branches or reach the final throw.
        if (propertySheetModel.isChildSupported(name)) {
            return propertySheetModel.createChild(this, name);
        }
       
        // The text value is the qualified name of the add-remove's inner selected list box, so the
        // page can refer to that element by its full name.
        if (name.equals(SPS_PLANS_SELECTED_LIST)) {            
            return new CCStaticTextField(this, name, ((CCAddRemove)getChild(CHILD_ADDREMOVE_SPS_PLANS)).getChild("SelectedListBox").getQualifiedName());            
        }
        if (name.equals(TARGET_HOSTS_SELECTED_LIST)) {            
            return new CCStaticTextField(this, name, ((CCAddRemove)getChild(CHILD_ADDREMOVE_TARGET_HOST)).getChild("SelectedListBox").getQualifiedName());            
        }
        if (name.equals(CHILD_ERROR_TEXT)) {
            return new CCStaticTextField(this, name, null);
        }

        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }
    
    // -------------------------------------------------------------
    // Handle Request methods
    // -------------------------------------------------------------
    /**
     * This method is called when the page is requested.
     * @exception ModelControlException
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);
    }
    
    
    /**
     * This method is called when Install SW button is hit. It
     * fetches the selected values from the CCAddRemove views for SPSPlans
     * and TargetHosts.
     * @exception ServletException
     * @exception IOException, ModelControlException
     */
    public void handleInstallSWRequest(RequestInvocationEvent event)
            throws ServletException, IOException, ModelControlException {
        // getCCI18N returns the cached instance if one exists; it creates a new one only when i18n
        // is null.
        i18n = getCCI18N();
        CCAddRemove spsPlans = (CCAddRemove) getChild(CHILD_ADDREMOVE_SPS_PLANS);
        CCAddRemoveModel spsPlansModel = (CCAddRemoveModel)spsPlans.getModel();
        OptionList optionList = spsPlansModel.getSelectedOptionList(spsPlans);
        
        CCAddRemove targetHosts = (CCAddRemove) getChild(CHILD_ADDREMOVE_TARGET_HOST);
        CCAddRemoveModel targetHostsModel = (CCAddRemoveModel)targetHosts.getModel();
        OptionList optList = targetHostsModel.getSelectedOptionList(targetHosts);
        
        // Both lists need at least one selected entry; otherwise an error alert is shown and
        // nothing is scheduled.
        if(optionList == null || optionList.size() == 0 || optList == null ||
                optList.size() == 0) {
            displayAlertError(i18n.getMessage("builder.swprovisioning.installsw"),
                    i18n.getMessage("builder.swprovisioning.input"));
            forwardTo();
        } else {
            //install sw provisioning  
            String plans = getSPSPlansStr(optionList);
            // The plan selection is cleared only on the scheduling path; on the error path both
            // selections stay as they were.
            spsPlans.resetStateData();
            
            String target = "";
            SpsJob job = null;
            int[] jobIds = new int[optList.size()];
            String id = "";
            // One job is created and scheduled per selected host, with that host as its target.
            for(int i=0; i<optList.size(); i++) {
                target = optList.getValue(i);
                job = new SpsJob();
                String[] params = getSWProvisioningParams(plans, target);
                job.schedule(params);
                // Negative ids are written as "T" plus the absolute value, others as "P" plus the
                // id; ids 12 and -3 give "P12,T3".
                id = id + ((job.getJobId() < 0)?
                    ("T" + (-job.getJobId())) : ("P" + job.getJobId()));
                if(i < (optList.size()-1)) {
                    id += ",";
                } 
            }
            targetHosts.resetStateData();
            setPageSessionAttribute(SESS_JOBMONITOR, id);
            // Re-displays this page; the stored id string then becomes the JobMonitor text.
            forwardTo(getRequestContext());
        }            
    }
    
    // -----------------------------------------------------------------------
    // private methods
    // -----------------------------------------------------------------------   
    /**
     * Set values into SPSPlans AddRemove view
     */
    private void setSWPlansList() {
        // The cached map pairs each display string (the key) with the plan's full name (the
        // value).
        Map spsPlans = (Map)getPageSessionAttribute(SESS_SPS_PLANS);
        
        // sps plans is not set, get from sps
        if(spsPlans == null || spsPlans.isEmpty()) {
            ListSWPlans swPlans = new ListSWPlans();
            // The query runs with an empty parameter map; an empty result caches nothing, so the
            // next request queries again.
            if(swPlans.execute(new HashMap())) {
                ExecutionPlan[] e = swPlans.getSWPlans();
                if(e != null && e.length > 0) {                    
                    OptionList optionList = new OptionList();                    
                    // Insertion order follows the service's plan order, so the map can be iterated
                    // in that order.
                    spsPlans = (Map) new LinkedHashMap(e.length);   // keeps the order of the plans
                    for(int i=0; i<e.length; i++) {
                        String fullName = e[i].getFullName();
                        String desc = e[i].getDescription();                        
                        String displayStr = getSPSPlanDisplayStr(fullName, desc);
                        optionList.add(displayStr, fullName);
                        // If two plans share a display string, the option list keeps both, but the
                        // map keeps only the later full name; from the cache only one would be
                        // shown.
                        spsPlans.put(displayStr, fullName);
                    }
                    setPageSessionAttribute(SESS_SPS_PLANS, (HashMap)spsPlans);
                    spsPlansAddRemoveModel.setAvailableOptionList(optionList);
                }
            } else {
                // The service's own error text is preferred, and the localized default is used
                // only when that text is null or empty.
                String errorStr = swPlans.getError();                
                if(errorStr == null || errorStr.length() == 0) {
                    errorList.add(i18n.getMessage("builder.swprovisioning.spsplans.error"));
                } else {
                    errorList.add(errorStr);                    
                }                                
            }
        } else {
            // From the cache, each key becomes an option label and its full name becomes the
            // option value.
            Set set = spsPlans.keySet();
            Iterator iter = set.iterator();
                       
            OptionList optionList = new OptionList();
            while(iter.hasNext()) {
                String key = (String) iter.next();
                String value = (String) spsPlans.get(key);
                optionList.add(key, value);                
            }
            spsPlansAddRemoveModel.setAvailableOptionList(optionList);            
        }
    }
    
    /**
     * For each Plan, list appears as:
     * <short plan name> (<description>)
     * @param fullName The full name of the plan.
     * @param desc The description of the plan.
     */
    private String getSPSPlanDisplayStr(String fullName, String desc) {
        // The text after the last slash is kept, with the description in parentheses; "/x/y/plan1"
        // with "base" gives "plan1 (base)". A name without a slash stays whole, and a null or
        // empty description adds nothing.
        String displayStr = fullName;
        if(fullName != null && fullName.length() > 0) {
            int index = fullName.lastIndexOf("/");
            if(index != -1 && index < fullName.length()) {
                displayStr = fullName.substring((index+1),fullName.length());
            }
        }        
        if(desc != null && desc.length()> 0) {
            displayStr = displayStr + " (" + desc + ")";            
        }        
        return displayStr;
    }
    
    /**
     * Get target hosts for the selected server group
     */
    private void setSWTargetHostsList() {
        HashMap map = new HashMap();
        // The request parameter takes precedence and is stored in page session, so later requests
        // without it still find the group.
        String serverGroupValue = RequestManager.getRequest().getParameter(SESS_SERVER_GROUP);
        Integer serverGroup = null;
                
        if(serverGroupValue != null) {
            // A non-numeric parameter throws NumberFormatException from the Integer constructor.
            serverGroup = new Integer(serverGroupValue);
            setPageSessionAttribute(SESS_SERVER_GROUP, serverGroup);
        } else {
            serverGroup = (Integer)getPageSessionAttribute(SESS_SERVER_GROUP);
        }
        // The group goes to the host query as a string under the server-group key.
        map.put(SpsIdentifier.PARAM_SERVER_GROUP, serverGroup.toString());
        String[] hosts = (String[])getPageSessionAttribute(SESS_TARGET_HOSTS);
        
        // target hosts not set
        if(hosts == null || hosts.length <= 0) {
            GetSWProvisioningHosts swProvHosts = new GetSWProvisioningHosts();
            
            if(swProvHosts.execute(map)) {
                hosts = swProvHosts.getHosts();
                // Hosts are cached and shown only when the query returns at least one; an empty
                // result leaves the list unset and triggers a new query next time.
                if(hosts != null && hosts.length > 0) {
                    setPageSessionAttribute(SESS_TARGET_HOSTS, hosts);
                    setTargetHostList(hosts);                    
                }
            } else {
                // As with plans, the service's error text is preferred, with the localized host
                // error used as the fallback.
                String errorStr = swProvHosts.getError();                
                if(errorStr == null || errorStr.length() == 0) {
                    errorList.add(i18n.getMessage("builder.swprovisioning.targethosts.error"));
                } else {
                    errorList.add(errorStr);                    
                }
            }
        } else {
            setTargetHostList(hosts);
        }
    }
    
    /**
     * Both alert methods set the alert type and then its texts; the short description becomes the
     * summary.
     */
    public void displayAlertInfo(String shortDescription, String detail) {
        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        alert.setValue("info");
        displayAlert(alert, detail, shortDescription);
    }

    public void displayAlertError(String shortDescription, String detail) {
        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        alert.setValue("error");
        displayAlert(alert, detail, shortDescription);
    }

    /**
     * The argument order is detail then summary, the reverse of the public display methods.
     */
    private void displayAlert(CCAlertInline alert,String detail, String summary) {
        alert.setDetail(detail);
        alert.setSummary(summary);
    }

    /**
     * Returns i18n
     */
    private CCI18N getCCI18N() {
        // Created lazily from the current request and response with the application resource
        // bundle, then reused.
        if(i18n == null) {
            i18n = new CCI18N(
                RequestManager.getRequestContext().getRequest(), RequestManager.getRequestContext().getResponse(),
                "com.sun.web.admin.n1aa.resources.Resources",
                "com.sun.web.admin",  null);
        }
        return i18n;
    }
        
    /**
     * Selected option values are joined with commas; "p1" and "p2" give "p1,p2", and a null or
     * empty list gives "".
     */
    private String getSPSPlansStr(OptionList optionList) {
        String plans = "";
        if(optionList != null) {
            for(int i=0; i<optionList.size(); i++) {
                plans += optionList.getValue(i);
                if(i<optionList.size()-1) {
                    plans += ",";                    
                }
            }
        }
        return plans;
    }
    
    /**
     * Return String array of parameters for program RunSWPlans
     */
    private String[] getSWProvisioningParams(String plans, String target) {
        // The first element is the program's class name, followed by name=value pairs for the plan
        // list and the target host.
        String[] params = {
            ((runSWPlansClass == null)?
                runSWPlansClass=classForName("com.sun.web.admin.n1aa.n1sps.builder.RunSWPlans")
                : runSWPlansClass).getName(),
            SpsIdentifier.BUILDER_PARAM_PLANNAME+"="+plans,
            SpsIdentifier.PARAM_TARGET_HOST+"="+target
        };
        return params;
    }
    
    /**
     * Set the given hosts as available options of the TargetHosts AddRemove view
     */
    private void setTargetHostList(String[] hosts) {
        // Each host name serves as both the option label and the option value; null leaves the
        // current options untouched.
        if(hosts != null) {
            OptionList optionList = new OptionList();
            for(int i=0;i<hosts.length; i++) {
                optionList.add(hosts[i],hosts[i]);
            }
            targetHostsAddRemoveModel.setAvailableOptionList(optionList);            
        }
    }
    
    // cached class lookups
    static Class pageTitleModelClass;
    static Class propertySheetModelClass;
    static Class addRemoveModelClass;    
    static Class staticTextFieldClass;
    static Class pageTitleClass;
    static Class propertySheetClass;
    static Class alertInlineClass;
        
    static Class runSWPlansClass;
    
    /**
     * Converts the checked ClassNotFoundException into a NoClassDefFoundError that carries it as
     * the cause, so the lazy lookups above need no try blocks.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
