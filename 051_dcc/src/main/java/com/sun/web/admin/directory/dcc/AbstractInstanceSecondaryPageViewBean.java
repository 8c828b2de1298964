package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.dpcfg.DirContextProvider;
import com.sun.web.admin.directory.dcc.util.ProxyViewBeanUtils;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Base class for Secondary pages.
 */
public abstract class AbstractInstanceSecondaryPageViewBean
        extends ViewBeanBase
        implements IViewBeanConstants, DirContextProvider {

    // Page session attributes naming the instance and object IDs.
    public static final String INSTANCE_ID = "instance id";
    /**
     * These are page session keys. getInstanceID and getObjectID return null when they are not
     * set.
     */
    public static final String OBJECT_ID = "object id";
    
    // The one instance that we will be managing.
    private ServerCacheEntry _instance;

    // Child names
    public static final String CHILD_MASTHEAD = "Masthead";
    public static final String CHILD_FORM = "Form";
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_OK_BUTTON = "OKButton";
    public static final String CHILD_CANCEL_BUTTON = "CancelButton"; 
    public static final String CHILD_LABEL = "Label"; 
    public static final String CHILD_HIDDEN_OPERATION_COMPLETED = "OperationCompleted";
    public static final String CHILD_HIDDEN_CLOSE_LISTENERS = "CloseListeners";
    public static final String CHILD_MESSAGE_TEXT_HIDDEN = "MessageTextHidden";
    public static final String CHILD_ALERT = "Alert"; 
    
    
    // Flag for indicating that the OK button was successfully invoked.
    private boolean isOperationComplete;

    /**
     * Constructor declaration
     *
     * @param pageName
     *
     */
    public AbstractInstanceSecondaryPageViewBean(String pageName) {
        super(pageName);
    }

    /**
     * @param name the name of the View to be instantiated.  This name may
     *  be the name of a container View, in which case all children will be
     * recursively instantiated as well.
     * @return a newly instantiated child view.
     */
    protected View createChild(String name) {
        View child;
        // CHILD_LABEL and CHILD_MESSAGE_TEXT_HIDDEN have no branch here and are built by the
        // default branch below.
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
        }
        else if (name.equals(CHILD_FORM)) {
            child = new CCForm(this, name);
        }
        else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            // Don't need a separator line between PageTitle and Alert components,
            // because they present related information.
            pageTitleModel.setShowPageTitleSeparator(false);
            child = new CCPageTitle(this, pageTitleModel, name);
        }
        else if (name.equals(CHILD_OK_BUTTON)) {
            child = new CCButton(this, name, null);
        }
        else if (name.equals(CHILD_CANCEL_BUTTON)) {
            child = new CCButton(this, name, null);
        }
        else if (name.equals(CHILD_HIDDEN_OPERATION_COMPLETED)) {
            child = new CCHiddenField(this, name, null);
        }
        else if (name.equals(CHILD_HIDDEN_CLOSE_LISTENERS)) {
            // The subclass value is read once, when the child is first created, and is not
            // refreshed on later displays.
            child = new CCHiddenField(this, name, getCloseListenersValue());
        }
        else if (name.equals(CHILD_ALERT)) {
            child = new CCAlertInline(this, name, null);
        }
        else {
            // All the other child names should be default.
            child = ViewBeanUtils.createChild(this, name);
        }
        return child;
    }
    
    // Subclasses implement this to provide the value of the
    // close listeners hidden field.
    protected abstract String getCloseListenersValue();

    public void handleOKButtonRequest(RequestInvocationEvent event) {
    
        try {
            // The flag changes only when okInvoked returns. After an exception it keeps its
            // previous value, which is false on a fresh bean.
            isOperationComplete = okInvoked();
        }
        catch (Exception e) {
            // Any exception, checked or not, is shown as an inline error alert naming the server
            // instead of propagating. The page is redisplayed either way.
            setAlertMessage("error", getI18n().getMessage("general.error.summary"),
                    ProxyViewBeanUtils.getErrorMessageUpdatingServer(e,
                            getServerName(), getI18n()));
            CCDebug.trace1("Error during OK", e);
        }
        // Redisplaying this page runs beginDisplay, which copies the flag into the hidden field
        // read by the page.
        forwardTo(event.getRequestContext());
    }
    
    /**
     * Process the invocation of the OK button.
     * @return Indication of whether the backend operation was successful.
     * @exception Exception If some kind of error occurred.  Provided so
     * that implementers of this method don't have to clutter their code
     * with a lot of exception catching; it is handled by this base
     * class's invocation of this method.
     */
    protected abstract boolean okInvoked() throws Exception;
    

    /**
     * Handles the Cancel button; does nothing.
     */
    public void handleCancelButtonRequest(
        RequestInvocationEvent event) 
    {
    }
   
    /**
     * Register CCComponents.
     */
    protected void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_OPERATION_COMPLETED, CCHiddenField.class);
        registerChild(CHILD_HIDDEN_CLOSE_LISTENERS, CCHiddenField.class);
        registerChild(CHILD_LABEL, CCLabel.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
    }
    
    protected TopologyCache getTopologyCache() {
        return (TopologyCache) getSession().getAttribute("Topology Cache");
    }
    
    /**
     * @return The proxy server cache entry for the instance ID
     */
    public ServerCacheEntry getServer() {
        // The entry is cached on this bean after the first non-null lookup. A null result is
        // looked up again on each call. With no "Topology Cache" in the session this throws
        // NullPointerException.
        if (_instance == null) {
            String id = getInstanceID();
            _instance = ViewBeanUtils.getProxyServerForID(id,
                        (getTopologyCache()).getAllDPSServers());
        }
        return _instance;
    }
    
    public String getServerName() {
        // Empty when no server matches the instance id, so the caller always gets a non-null
        // string.
        String name = "";
        if (getServer() != null) {
            name = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
        }
        return name;
    }
    
    /**
     * @return The id of the DPS server instance we are working with.
     */
    protected String getInstanceID() {
        return (String) getPageSessionAttribute(INSTANCE_ID);   
    }
    
    /**
     * @return The id of the object we are working with.
     */
    protected String getObjectID() {
        return (String) getPageSessionAttribute(OBJECT_ID);   
    }
        
    /***
     * @return The DirContextCache
     ***/
    protected DirContextCache getDirContextCache() {
        return (DirContextCache) getSession().getAttribute("Dir Context Cache");
    }
    
    /**
     * @return The {@link DirContext} we are working with.
     */
    public DirContext getDirContext()
            throws NamingException {
        // Requires a "Dir Context Cache" in the session. Otherwise this throws
        // NullPointerException.
        ServerCacheEntry entry = getServer();
        DirContextCache cache = getDirContextCache();
        return cache.getDirContext(entry);
    }

    /**
     * Called at the beginning of page display to initialize display data.
     *
     * @param event The display event
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        // Both "true" and "false" are written explicitly, so every render carries a definite value
        // rather than a stale one.
        CCHiddenField operationCompleted = (CCHiddenField) getChild(CHILD_HIDDEN_OPERATION_COMPLETED);
        if (isOperationComplete) {
            operationCompleted.setValue("true");
        }
        else {
            operationCompleted.setValue("false");
        }
        // The base display runs after the hidden field is set, so the rendered page includes the
        // value.
        super.beginDisplay(event);
    }
    
    protected CCI18N getI18n() {
        return ViewBeanUtils.get18N(getRequestContext());
    }
    
    protected void setMessage(String msg) {
        setDisplayFieldValue(CHILD_MESSAGE_TEXT_HIDDEN, msg);
    }
    
    protected void clearMessage() {
        setDisplayFieldValue(CHILD_MESSAGE_TEXT_HIDDEN, null);
    }
    
    protected void setAlertMessage(String type, String summary, String detail) {
        CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
        // The alert type string, e.g. "error" as passed from handleOKButtonRequest, selects the
        // alert kind.
        alert.setValue(type);
        alert.setSummary(summary);
        alert.setDetail(detail);
    }
    
}
