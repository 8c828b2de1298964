/*
 * Popup dialog that adds one mapping from a certificate attribute to an entry attribute. On OK,
 * handleOKButtonRequest reads the two text fields, adds the pair to the map fetched with
 * retrieveCertificateAttributeMappingFromPageSession, starting a new HashMap when none is stored,
 * saves it back, and redisplays this same page. Because the handler sets _isOperationComplete
 * before forwarding, the redisplay writes "true" into the OperationCompleted hidden field, and the
 * CloseListeners hidden field names a reload link on the client authentication configuration form.
 * The proxy instance is resolved lazily from the page-session instance id and the topology cache
 * in the HTTP session.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCOrderableListModel;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.orderablelist.CCOrderableList;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
* The CertificateAttributeMappingViewBean is a view bean used to create 
* certificate attribute mappings. This popup window is called from the 
* ProxyInstanceClientAuthenticationConfiguration page.
*/

public class CertificateAttributeMappingViewBean
extends ViewBeanBase
implements IViewBeanConstants {
    
    ////////////////////////////////////////////////////////////////////////////
    // Static member variables section
    ////////////////////////////////////////////////////////////////////////////
    public static final String INSTANCE_ID = "instance id";
    
    ////////////////////////////////////////////////////////////////////////////
    // Instance variables section
    ////////////////////////////////////////////////////////////////////////////    
    private DPSServerCacheEntry _instance;
    /**
     * Stays false until handleOKButtonRequest runs on this bean instance, and beginDisplay turns
     * it into the hidden field's value.
     */
    private boolean             _isOperationComplete = false;
    
    ////////////////////////////////////////////////////////////////////////////
    // Constants section
    ////////////////////////////////////////////////////////////////////////////
    private static final String DISPLAY_URL =
    ViewBeanUtils.getJSPPath()+"/CertificateAttributeMapping.jsp";
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    private static final String CHILD_LABEL = "Label";
    private static final String CHILD_CERTIFICATE_ATTRIBUTE_LABEL = "CertificateAttributeLabel";
    private static final String CHILD_CERTIFICATE_ATTRIBUTE_TEXTFIELD = "CertificateAttributeTextField";
    private static final String CHILD_ENTRY_ATTRIBUTE_LABEL = "EntryAttributeLabel";
    private static final String CHILD_ENTRY_ATTRIBUTE_TEXTFIELD = "EntryAttributeTextField";
    /**
     * Receives "true" or "false" in beginDisplay, depending on _isOperationComplete.
     */
    private static final String CHILD_HIDDEN_OPERATION_COMPLETED = "OperationCompleted";
    /**
     * Its value is built by getCloseListenersValue when the child is created.
     */
    private static final String CHILD_HIDDEN_CLOSE_LISTENERS = "CloseListeners";    
    
    ///////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////
    public CertificateAttributeMappingViewBean() {
        // An empty name goes to the superclass, and the page name derived from the class replaces
        // it on the next line.
        super("");
        setName(ViewBeanUtils.getPageName(this.getClass()));
        // Register all of the children in the proper order.
        registerChildren();
    }
    
    /**
     * The JSP under ViewBeanUtils' JSP path that renders this bean.
     */
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }
    
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException
    {
        
        // The hidden field is set on every display, so a page shown before OK always says "false".
        CCHiddenField operationCompleted =
        (CCHiddenField)getChild(CHILD_HIDDEN_OPERATION_COMPLETED);
        if (_isOperationComplete) {
            operationCompleted.setValue("true");
        } else {
            operationCompleted.setValue("false");
        }
        super.beginDisplay(event);
    }
    
    /**
     * The OKButton request handler.
     *
     * @param event Event fired, triggering this method
     *
     */
    public void handleOKButtonRequest(RequestInvocationEvent event) {
        
        // Set before the forward at the end of this handler, so that redisplay reports the
        // operation as complete.
        _isOperationComplete = true;
        
        // add certificate attribute mapping to the HashMap in page session
        String certificateAttribute = (String)
        getDisplayFieldValue(CHILD_CERTIFICATE_ATTRIBUTE_TEXTFIELD);
        String entryAttribute = (String)getDisplayFieldValue(
        CHILD_ENTRY_ATTRIBUTE_TEXTFIELD);
        // The mapping is shared with the calling configuration page through this stored map rather
        // than returned directly.
        Map certificateAttributeMapping = ProxyViewBeanUtils.
        retrieveCertificateAttributeMappingFromPageSession(this);
        // When nothing is stored yet, the first mapping goes into a new map.
        if (certificateAttributeMapping == null){
            certificateAttributeMapping = new HashMap();    
        }
        
        
        if (certificateAttributeMapping != null) {
            ProxyViewBeanUtils.addCertificateAttributeMapping(
                certificateAttributeMapping, certificateAttribute, entryAttribute);
        }
        // The cast requires the map, whether fetched or newly created, to be a HashMap.
        ProxyViewBeanUtils.saveCertificateAttributeMappingIntoSession(
            this, (HashMap) certificateAttributeMapping);
        // Forwards to this same page, whose beginDisplay now sets the completed flag to "true".
        forwardTo(event.getRequestContext());
    }
    
    /**
     * The CancelButton request handler.
     *
     * @param event Event fired, triggering this method
     *
     */
    public void handleCancelButtonRequest(RequestInvocationEvent event){
        System.out.println("Pressed cancel");
    }
    
    /**
     * Registers each child that createChild builds by name; the constructor calls this once.
     */
    protected void registerChildren() {
        // Register all child views properly.
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_OPERATION_COMPLETED, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_CLOSE_LISTENERS, CCHiddenField.class);
        registerChild(CHILD_CERTIFICATE_ATTRIBUTE_LABEL, CCLabel.class);
        registerChild(CHILD_ENTRY_ATTRIBUTE_LABEL, CCLabel.class);
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_CERTIFICATE_ATTRIBUTE_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_ENTRY_ATTRIBUTE_TEXTFIELD, CCTextField.class);
    }
    
    /**
     * Children are built by name, and any name not listed here falls through to the superclass.
     */
    protected View createChild(String name) {
        View child = null;
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
            return child;
        } else if (name.equals(CHILD_FORM)){
            child = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            // A page title model with its separator turned off.
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setShowPageTitleSeparator(false);
            child = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_OK_BUTTON)){
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_CANCEL_BUTTON)){
            child = new CCButton(this, name, null);
        } else if (name.equals(CHILD_CERTIFICATE_ATTRIBUTE_TEXTFIELD)){
            child = new CCTextField(this, name, null);
        } else if (name.equals(CHILD_ENTRY_ATTRIBUTE_TEXTFIELD)){
            child = new CCTextField(this, name, null);
        } else if (name.equals(CHILD_CERTIFICATE_ATTRIBUTE_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_ENTRY_ATTRIBUTE_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_LABEL)) {
            child = new CCLabel(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_OPERATION_COMPLETED)) {
            child = new CCHiddenField(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_CLOSE_LISTENERS)) {
            // Unlike the other hidden field, this one gets its value at creation, so it is fixed
            // for the bean's lifetime.
            child = new CCHiddenField(this, name, getCloseListenersValue());
        } else {
            child = super.createChild(name);
        }
        return child;
    }
    
    /**
     * Example result: "Form-ProxyInstanceClientAuthenticationConfiguration.SimpleReloadHref",
     * which is the two parts joined by a dot.
     */
    private  String getCloseListenersValue() {
        StringBuffer closeListeners = new StringBuffer();
        closeListeners.append("Form-ProxyInstanceClientAuthenticationConfiguration");
        closeListeners.append(".");
        closeListeners.append("SimpleReloadHref");
        return closeListeners.toString();
    }
    
    /**
     * Reads the topology cache stored in the HTTP session under "Topology Cache".
     */
    private TopologyCache getTopologyCache() {
        return (TopologyCache)getSession().getAttribute("Topology Cache");
    }
    
    /**
     * Looks up the proxy server from the page-session instance id among all DPS servers in the
     * topology cache, then caches it. If the lookup yields null, the next call tries again.
     */
    private DPSServerCacheEntry getInstance() {
        if (_instance == null) {
            String id = (String)getPageSessionAttribute(INSTANCE_ID);
            _instance = ViewBeanUtils.getProxyServerForID(
                id, getTopologyCache().getAllDPSServers());           
        }
        return _instance;        
    }
    
    /**
     * Reads the same page-session attribute that getInstance uses for its lookup.
     */
    protected String getInstanceID() {
        return (String)getPageSessionAttribute(INSTANCE_ID);
    }
    
    protected DirContextCache getDirContextCache() {
        return (DirContextCache)getSession().getAttribute("Dir Context Cache");
    }
    
    /**
     * Fetches a directory context for this proxy instance from the session's "Dir Context Cache";
     * the instance and the cache must both resolve for this to succeed.
     */
    public DirContext getDirContext() throws NamingException {
        DPSServerCacheEntry entry = getInstance();
        DirContextCache cache = getDirContextCache(); 
        return cache.getDirContext(entry);
    }
    
    private CCOrderableListModel _model = null;
    private CCOrderableList _orderedList = null;
}
