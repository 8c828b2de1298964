/*
 * Lets a user browse the entries of one directory server inside a wrapped BrowseBaseView, with the
 * names of a parent form and field kept in page session and echoed into hidden fields. Other pages
 * reach it through the view href: handleViewHrefRequest copies the server ID, parent form and
 * field, multi-value flag and a preselected DN from request parameters into page session,
 * registers the children and forwards here. beginDisplay then checks that the server exists,
 * forwarding to an error page if not. It either jumps the browse view straight to the preselected
 * DN or renders normally. Server entry, name and ID are cached in fields after the first
 * successful lookup; the topology and directory-context caches come from session attributes.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.DirContextCache;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class BasicBrowseViewBean 
    extends ViewBeanBase
    implements  IBrowseParentView,
                IViewBeanConstants {
    
    /**
     * the wrapped browse base view
     */
    private BrowseBaseView _browseBaseView;

    /**
     * Lazily created localization helper
     */
    private CCI18N _i18n;
    
    /**
     * Each of these is filled on the first lookup that returns non-null and reused for the rest of
     * this bean's life; while still null, the lookup is repeated on each call.
     */
    private DSServerCacheEntry _instance;
    private String _instanceName;
    private String _instanceID;
    
    /**
     * the info message bar for success/failure notices
     */
    private CCAlertInline _info;
    
    /**
     * the alert message bar for success/failure notices
     */
    private CCAlertInline _alert;
    
    // child view constants
    private static final String CHILD_FORM  = "Form";
    private static final String CHILD_MASTHEAD = "Masthead";
    protected static final String CHILD_PAGE_TITLE = 
                                    "PageTitle";
    private static final String CHILD_ALERT = "Alert";
    private static final String CHILD_INFO = "Info";
    private static final String CHILD_PARENT_FORM = "ParentForm";
    private static final String CHILD_PARENT_FIELD = "ParentField";
    private static final String CHILD_BROWSE_BASE_VIEW = 
                                        "BrowseBaseView";
    private static final String CHILD_OK_BUTTON = "OKButton";  
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    
    /**
     * Public because getHrefName joins it to the page name to build the URL that triggers
     * handleViewHrefRequest.
     */
    public static final String CHILD_VIEW_HREF = "ViewHref";    
    
    private static final String DISPLAY_URL = 
                ViewBeanUtils.getJSPPath() + "/BasicBrowse.jsp";
    
    // model constants
    public static final String INSTANCE_ID = "instance id";
    public static final String PARENT_FORM = "parent form";
    public static final String PARENT_FIELD = "parent field name";
    public static final String MULTIVALUE = "multivalue";
    public static final String SELECTED_DN = "selected dn";
    
 
    /**
     * The view href is always registered so its request handler can run on a first request, when
     * page session has no instance ID yet; the other children are registered here only if an ID is
     * already known, and handleViewHrefRequest registers them itself after storing one.
     */
    public BasicBrowseViewBean() {
        registerChild(CHILD_VIEW_HREF, CCHref.class);
    	if (getInstanceID() != null) {
    		registerChildren();
    	}
    }

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }
    
    public void beginDisplay(DisplayEvent event) 
                            throws ModelControlException {
	// When the server cannot be found, checkAndForwardIfNecessary has already forwarded to the
	// error page, so nothing else is set up or rendered.
	if(!checkAndForwardIfNecessary(getRequestContext())) {
		return;
	}
	
	// Single selection unless the MULTIVALUE attribute holds Boolean.TRUE.
	getBrowseBaseView().getList().setMultiple(isMultiValue());
		    
	// The selected DN applies to one display only: it is removed before the jump, so a later
	// display of this page takes the normal branch.
	String selectedDN = (String)getPageSessionAttribute(SELECTED_DN);
            
        if (selectedDN != null) {
            // if someone clicked select DN from another page,
            // we go directly back to the original entry that was selected
            removePageSessionAttribute(SELECTED_DN);
            // These two attributes set the DN and leaf display that handleDSEntryBackHref then
            // navigates to; in this branch neither super.beginDisplay nor the browse view's
            // beginDisplay runs.
            getBrowseBaseView().setPageSessionAttribute(
                "LastSetViewDN", selectedDN);
            getBrowseBaseView().setPageSessionAttribute(
                "LastSetShowLeafs", "true");
            getBrowseBaseView().handleDSEntryBackHref(
                getRequestContext());
                
        } else {
            super.beginDisplay(event);
            getBrowseBaseView().beginDisplay(event);
        }
    }
    
    /**
     * Entry point from other pages: request parameters become page-session state, then the page
     * forwards to itself and beginDisplay reads that state.
     */
    public void handleViewHrefRequest(RequestInvocationEvent event) {
        
        // get server id, parent form/field and selection from request
        String serverID = ViewBeanUtils.getParameter(
            "ServerID", 
            event.getRequestContext());
            
        String parentForm = ViewBeanUtils.getParameter(
            "ParentForm",
            event.getRequestContext());
            
        String parentField = ViewBeanUtils.getParameter(
            "ParentField",
            event.getRequestContext());

        String multiValue = ViewBeanUtils.getParameter(
            "MultiValue", 
            event.getRequestContext());

        
        
        String selectedDN = ViewBeanUtils.getParameter(
            "SelectedDN", 
            event.getRequestContext());
            
        // set request model
        if (serverID != null) {
	    		// ServerID arrives URL-encoded, e.g. "a%2Fb" becomes "a/b"; if UTF-8 is
	    		// unsupported, the raw value is kept and only debug output is written.
	    		String decodedserverID = serverID;
	    		 
	    		try {
	    		    decodedserverID = URLDecoder.decode(serverID, "UTF-8");
	    		}
	    		catch (UnsupportedEncodingException e) { 
	    		    ViewBeanUtils.debug("UTF-8 encoding is not supported.");
	    		    ViewBeanUtils.debug(e);
	    		} 		    		 
            // The instance ID is replaced only when a ServerID was sent, but the four attributes
            // below are always overwritten, so a missing parameter clears the earlier value.
            setPageSessionAttribute(INSTANCE_ID, decodedserverID);
        }
        
        setPageSessionAttribute(PARENT_FORM, parentForm);
        setPageSessionAttribute(PARENT_FIELD, parentField);
        // new Boolean(String) is true only for "true" in any case, e.g. "TRUE" gives true, while
        // "yes" or a missing parameter give false.
        setPageSessionAttribute(MULTIVALUE, new Boolean(multiValue));
	    setPageSessionAttribute(SELECTED_DN, selectedDN);
        
        // Needed before forwarding, because the constructor skipped these registrations when no
        // instance ID was in page session.
        registerChildren();
	    forwardTo(event.getRequestContext());
        
    }
    
    public void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_INFO, CCAlertInline.class);
        registerChild(CHILD_ALERT, CCAlertInline.class);
        registerChild(CHILD_PARENT_FORM, CCHiddenField.class);
        registerChild(CHILD_PARENT_FIELD, CCHiddenField.class);
        registerChild(CHILD_BROWSE_BASE_VIEW, BrowseBaseView.class);
    }
    
    /**
     * The masthead returns early; any name not handled here goes to BrowseBaseView.createChild, so
     * its nested children resolve through this bean.
     */
    protected View createChild(String name) {
        View child = null;
        
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
            return child;
        }
        
        View component = null;
        if (name.equals(CHILD_FORM)) {
            component = new CCForm(this, name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setShowPageTitleSeparator(false);
            // The title is set only when the server resolves; the key is getSection() plus
            // ".pagetitle", i.e. "dsbrowse.pagetitle", with the instance name as its one argument.
            if (getInstanceName() != null) {
                String arg[] = {getInstanceName()};
                String title = getI18n().getMessage(getSection() + ".pagetitle",arg);
                pageTitleModel.setPageTitleText(title);
            }
            component = new CCPageTitle(this, pageTitleModel, name);
        } else if (name.equals(CHILD_OK_BUTTON) || 
                   name.equals(CHILD_CANCEL_BUTTON)) {
            component = new CCButton(this, name, null);
        } else if (name.equals(CHILD_INFO)) {
            // The cached CCAlertInline instances are returned, so values set through
            // setInfoMessage or setAlertMessage before rendering appear on the page.
            component = getInfo();
        } else if (name.equals(CHILD_ALERT)) {
            component = getAlert();
        } else if (name.equals(CHILD_PARENT_FIELD)) {
           // The parent form and field names are echoed from page session into the form as hidden
           // values.
           component = new CCHiddenField(this, name, 
                (String)getPageSessionAttribute(PARENT_FIELD));
        } else if (name.equals(CHILD_PARENT_FORM)) {
           component = new CCHiddenField(this, name, 
                (String)getPageSessionAttribute(PARENT_FORM));
        } else if (name.equals(CHILD_VIEW_HREF)) {
            component = new CCHref(this, name, null);
        } else if (name.equals(CHILD_BROWSE_BASE_VIEW)) {
            component = getBrowseBaseView();
        } else {
            component = getBrowseBaseView().createChild(name);
        }
        return component;
    }
    
    public CCI18N getI18n() {
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(
                    getRequestContext());
        }
        return _i18n;
    }

    public void forwardToErrorMessage(RequestInvocationEvent event,
        String section, Set closeListeners) {
        forwardToErrorMessage(event.getRequestContext(), section, 
            closeListeners);
    }

    /**
     * Prints the current stack trace, puts the localized text for the section key on the error
     * page, adds each listener and forwards there. closeListeners must be non-null and hold only
     * PairFormLink objects.
     */
    public void forwardToErrorMessage(RequestContext context,
        String section, Set closeListeners) {
        
        ViewBeanUtils.printStackTrace();

        ErrorMessageViewBean errorPage = 
            (ErrorMessageViewBean)getViewBean(ErrorMessageViewBean.class);
        errorPage.setErrorMessage(getI18n().getMessage(section));
        for(Iterator it = closeListeners.iterator(); it.hasNext(); ) {
             errorPage.addCloseListener((PairFormLink)it.next());
        }
        errorPage.forwardTo(context);
    }    

    /**
     * Returns true when the server resolves. Parent form and field are updated only when a
     * ServerID parameter is present, unlike handleViewHrefRequest, which always overwrites them.
     */
    public boolean checkAndForwardIfNecessary(RequestContext context) {

        boolean checkOk = false;
        String msg = null;
        
	// get server id and parent form/field from request
        String serverID = ViewBeanUtils.getParameter(
            "ServerID", 
            context);
            
        String parentForm = ViewBeanUtils.getParameter(
            "ParentForm",                    
            context);
            
        String parentField = ViewBeanUtils.getParameter(
        	"ParentField",
        	context);            
        
        if(serverID != null)  {
            String encodedserverID = serverID;
	    		 
	    		try {
	    		    encodedserverID = URLDecoder.decode(serverID, "UTF-8");
	    		}
	    		catch (UnsupportedEncodingException e) { 
	    		    ViewBeanUtils.debug("UTF-8 encoding is not supported.");
	    		    ViewBeanUtils.debug(e);
	    		}
            setPageSessionAttribute(INSTANCE_ID, encodedserverID);
            setPageSessionAttribute(PARENT_FORM, parentForm);
            setPageSessionAttribute(PARENT_FIELD, parentField);
        }
        // Null when page session has no instance ID or no server in the topology cache matches it;
        // that case picks the "general.serverdoesnotexist" message.
        DSServerCacheEntry server = getDirectoryServerInstance();
        if (server == null) {
            msg = "general.serverdoesnotexist";
        } else {
            checkOk = true;
        }
        
        if(!checkOk) {
            forwardToErrorMessage(context, msg,
                StartServerOperation.getCloseListeners());
        }
    
        return checkOk;
    }
    
    /**
     * Display text is built by ViewBeanUtils.getHostDisplay from the server entry and the
     * localization helper.
     */
    public String getInstanceName() {
            if(_instanceName == null && getDirectoryServerInstance() != null) {
                _instanceName = ViewBeanUtils.getHostDisplay(
                    getDirectoryServerInstance(), 
                    getI18n());
            }
            return _instanceName;
    }
    
    public DSServerCacheEntry getDirectoryServerInstance() {
         if(_instance == null) {
            String serverID = getInstanceID();
            if(serverID != null) {            
                // Looks up the ID among every server in the session's topology cache; a missing
                // "Topology Cache" attribute causes a NullPointerException here.
                _instance = ViewBeanUtils.getDirectoryServerForID(
                    serverID, getTopologyCache().getAllDSServers());
            }
         }
         return _instance;
    }
    
    public String getInstanceID() {
        if(_instanceID == null) {
            _instanceID = 
                (String)getPageSessionAttribute(INSTANCE_ID);
        }
        return _instanceID;
    }    
    
    public String getSection() {
	   return "dsbrowse";
    }
    
    /**
     * The type string becomes the alert's value; summary and detail are set as given.
     */
    public void setAlertMessage(String type, 
                                String summary, 
                                String detail) {
        CCAlertInline alert = getAlert();
        alert.setValue(type);
        alert.setSummary(summary);
        alert.setDetail(detail); 
    }

    /**
     * Clears type, summary and detail so no alert text remains on the next render.
     */
    public void resetAlertMessage() {
        CCAlertInline alert = getAlert();
        alert.setValue(null);
        alert.setSummary(null);
        alert.setDetail(null); 
    }

    private final CCAlertInline getAlert() {
        if (_alert == null) {
            _alert = new CCAlertInline(this, CHILD_ALERT, null);
        }
        return _alert;
    }

    public void setInfoMessage(String type, 
                               String summary, 
                               String detail) {
        CCAlertInline info = getInfo();
        info.setValue(type);
        info.setSummary(summary);
        info.setDetail(detail); 
    }

   public void resetInfoMessage() {
        CCAlertInline info = getInfo();
        info.setValue(null);
        info.setSummary(null);
        info.setDetail(null); 
    }

    private final CCAlertInline getInfo() {
        if (_info == null) {
            _info = new CCAlertInline(this, CHILD_INFO, null);
        }
        return _info;
    }

    /**
     * Borrows a context for the current server from the session's DirContextCache;
     * releaseDirContext hands it back to that same cache.
     */
    public DirContext getDirContext() throws NamingException {
        return 
            getDirContextCache().
                getDirContext(getDirectoryServerInstance()); 
    }
    
    public void releaseDirContext(DirContext ctx) {
        getDirContextCache().releaseDirContext(ctx);
    }
    
    private TopologyCache getTopologyCache() {
        return (TopologyCache)getSession().
                        getAttribute("Topology Cache");
    }

    private DirContextCache getDirContextCache() {
        return (DirContextCache)getSession().
                        getAttribute("Dir Context Cache");
    }
    
    /**
     * Created once and kept; "DisplayButtons" is set to "false" in the browse view's page session
     * only at creation.
     */
    protected BrowseBaseView getBrowseBaseView() {
        if(_browseBaseView == null) {
            _browseBaseView = new BrowseBaseView(this, CHILD_BROWSE_BASE_VIEW);
            _browseBaseView.setPageSessionAttribute("DisplayButtons", 
                String.valueOf(false));
        }
        return _browseBaseView;
    }
    
    
 	/**
 	 * For a page name P the result is "P?P.ViewHref", which routes a request to
 	 * handleViewHrefRequest.
 	 */
 	public static String getHrefName() {
 		String pageName = 
            ViewBeanUtils.getPageName(BasicBrowseViewBean.class);
        return pageName + "?" + pageName + "." + CHILD_VIEW_HREF;
 	}
 	
 	/**
 	 * Only a stored Boolean.TRUE counts; null or any other object gives false.
 	 */
 	private boolean isMultiValue() {
 	    return Boolean.TRUE.equals(getPageSessionAttribute(MULTIVALUE));	
 	}
 	
}
