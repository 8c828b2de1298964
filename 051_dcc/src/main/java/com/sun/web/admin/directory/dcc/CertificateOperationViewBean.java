/*
 * Base for certificate operation dialogs that act on one server, found through the "instance id"
 * page session attribute. Pressing OK asks the subclass's getErrorMessage to check the input. A
 * null result forwards to the subclass's progress page, while a message redisplays this page with
 * that message copied into the hidden field by beginDisplay. When no server matches the id, both
 * the OK handler and beginDisplay send the user to the error page instead. The server, once found,
 * and the CCI18N are cached on the instance.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletException;

/**
 * This is a basic ViewBean that can be used for the
 * certificate operation dialogs.
 * OK and Cancel buttons can be used in subclass
 */
public abstract class CertificateOperationViewBean  extends ViewBeanBase
    implements IViewBeanConstants{

    /**
     * Set by handleOKButtonRequest and read by beginDisplay during the redisplay; null means the
     * input passed the check.
     */
    private String _errorMessage;
    private CCI18N _i18n;
    private ServerCacheEntry _server;

    //------------------------------------------------------------------------
    // CHILDREN DECLARATION
    //------------------------------------------------------------------------
    private static final String CHILD_FORM				= "Form";
    private static final String CHILD_MASTHEAD			= "Masthead";
    private static final String CHILD_PAGE_TITLE		= "PageTitle";
    private static final String CHILD_OK_BUTTON			= "OKButton";
    private static final String CHILD_CANCEL_BUTTON		= "CancelButton";
    private static final String CHILD_HIDDEN_ERROR_MESSAGE = "ErrorMessage";
    public static final String	INSTANCE_ID 			= "instance id";


    protected CertificateOperationViewBean(){
	super("");
	setName(ViewBeanUtils.getPageName(this.getClass()));
	// Children are registered only when the page session already holds an instance id; without
	// one, no child names are registered.
	if (getPageSessionAttribute(INSTANCE_ID) != null){
	    registerChildren();
	}
    }
    
    public void handleCancelButtonRequest(RequestInvocationEvent event)
	throws ServletException,IOException{

    }

    public void handleOKButtonRequest(RequestInvocationEvent event) 
	throws ServletException,IOException {
	// getErrorMessage is called here only after the server is known to exist.
	if (getServer() != null){
	    _errorMessage = getErrorMessage();
	    if (_errorMessage == null){
		forwardToProgress(event.getRequestContext());
	    } else {
		// Redisplays this bean, so beginDisplay puts _errorMessage into the hidden field.
		forwardTo(event.getRequestContext());
	    }
	} else {
	    forwardToErrorPage(event.getRequestContext()); 
	}
    }



    /** 
     * {@inheritDoc}
     */
    public void beginDisplay(DisplayEvent event)
	throws ModelControlException {
	// With no server the page is not rendered: the request goes to the error page and
	// super.beginDisplay is skipped.
	if (getServer() == null){
	    forwardToErrorPage(getRequestContext());
	} else {
	    CCHiddenField msg = (CCHiddenField)getChild(CHILD_HIDDEN_ERROR_MESSAGE);
	    // An empty string stands for no error, so the hidden field never receives null.
	    msg.setValue(_errorMessage == null? "":_errorMessage);
	    super.beginDisplay(event);
	}
    }

    /**
    * Children can be registered here
     */
    public void registerChildren(){
	registerChild(CHILD_FORM, CCForm.class);
	registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
	registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
	registerChild(CHILD_OK_BUTTON, CCButton.class);
	registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
	registerChild(CHILD_HIDDEN_ERROR_MESSAGE, CCHiddenField.class);
    }

    /** 
     * {@inheritDoc}
     */
    protected View createChild(String name){
	View child = null;
	if (name.equals(CHILD_MASTHEAD)) {
	    child = new CCSecondaryMasthead(this, name);
	} else if (name.equals(CHILD_FORM)){
	    child = new CCForm(this, name);
	} else if (name.equals(CHILD_PAGE_TITLE)){
	    CCPageTitleModel pageTitleModel = new CCPageTitleModel();
	    pageTitleModel.setShowPageTitleSeparator(false);
	    child = new CCPageTitle(this,pageTitleModel, name);
	} else if (name.equals(CHILD_OK_BUTTON)
	    || name.equals(CHILD_CANCEL_BUTTON)) {
	    child = new CCButton(this, name, null);
	} else if (name.equals(CHILD_HIDDEN_ERROR_MESSAGE)){
	    child = new CCHiddenField(this, name,null);
	} else {
	    // Names other than the six handled above go to ViewBeanUtils.createChild; a null from it
	    // means the name is unknown and raises IllegalArgumentException.
	    child = ViewBeanUtils.createChild(this,name);
	    if (child == null){
		throw new IllegalArgumentException(
		    "CertificateOperationViewBean.createChild unknown :"+name);
	    }
	}
	return child;
    }

    /**
     * Reference to the topology cache stored
     * in the session
     */
    protected TopologyCache getTopologyCache(){
	return (TopologyCache)getSession().getAttribute("Topology Cache");
    }

    /**
     * Returns the server whose id is stored in the page session
     */
    protected ServerCacheEntry getServer(){
	// Only a found server is cached. While the lookup returns null, each call repeats it against
	// all servers in the session's topology cache.
	if (_server == null){
	    String id = (String)getPageSessionAttribute(INSTANCE_ID);
	    _server = ViewBeanUtils.getServerForID(id, getTopologyCache().getAllServers());
	}
	return _server;
    }

    /**
     * Returns a string which allow the users to identify the server
     */
    protected String getInstanceName(){
	return ViewBeanUtils.getHostDisplay(getServer(), getI18n());
    }

    /**
     * Returns the CCI18n reference
     */
    protected CCI18N getI18n(){
	// Built from the request context on first use and reused afterwards.
	if (_i18n == null){
	    _i18n = ViewBeanUtils.get18N(getRequestContext());
	}
	return _i18n;
    }



    protected void forwardToErrorPage(RequestContext context){
	// The message key is fixed; within this class this method is reached only when getServer
	// returns null.
	String msg = getI18n().getMessage("general.serverdoesnotexist");
	ErrorMessageViewBean errorPage = (ErrorMessageViewBean)getViewBean(ErrorMessageViewBean.class);
	errorPage.setErrorMessage(msg);
	// Each close listener held by StartServerOperation is added to the error page before the
	// forward.
	Iterator it = StartServerOperation.getCloseListeners().iterator();
	while(it.hasNext()){
	    PairFormLink pair = (PairFormLink)it.next();
	    errorPage.addCloseListener(pair);
	}
	errorPage.forwardTo(context);
    }

    /**
     * Reads the same "Certificates Cache" session attribute that CertificateOperation uses, so
     * dialogs and operations share one cache.
     */
    protected CertificatesCache getCertificatesCache(){
	return (CertificatesCache)getSession().getAttribute(
	    "Certificates Cache");
    }
    
    /**
     * Called by handleOKButtonRequest once the input passes the check; implementations forward the
     * request onward.
     */
    protected abstract void forwardToProgress(RequestContext context);

    /**
     * Returns a message for invalid input, or null to let handleOKButtonRequest proceed.
     */
    protected abstract String getErrorMessage();

    /**
     * Returns true if we operate on a directory
     */
    protected boolean isDirectoryOperation(){
	// Directory servers are those cached as DSServerCacheEntry; a null server gives false.
	return getServer() instanceof DSServerCacheEntry;
    }

    /**
     * Sets the visibility of the label red icon
     * displayed as error
     */
    protected void setShowLabelError(String label, boolean value){
	ViewBeanUtils.setShowLabelError(this,label, value);
    }


}
