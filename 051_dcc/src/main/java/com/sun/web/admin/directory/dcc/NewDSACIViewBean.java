/*
 * Serves a page where a user types an ACI and its location for one directory server instance,
 * whose id is read from the page session. The constructor registers the page's controls only when
 * that id is already present. The OK handler, the Check Syntax handler and beginDisplay each start
 * with checkAndForwardIfNecessary, which sends the request to the error page if the server is
 * missing, stopped, not accessible or frozen. Check Syntax validates the ACI and shows this page
 * again with a message in a hidden field. OK validates the ACI and, when it is valid, starts a
 * NewDSACIOperation whose progress model is stored in the session for the progress page. The
 * server and the i18n object are looked up lazily and cached on the bean.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCTextArea;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.servlet.ServletException;

public class NewDSACIViewBean extends ViewBeanBase
    implements IViewBeanConstants {
    /**
     * Text shown through the hidden message field, where null means no message. The handlers set
     * it before forwardTo shows this page again, and beginDisplay reads it.
     */
    private String _message;
    private CCI18N _i18n;
    /**
     * Cached result of getServer. While it is null, every call to getServer repeats the lookup.
     */
    private ServerCacheEntry _server;
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_MASTHEAD = "Masthead";
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    private static final String CHILD_SYNTAX_LABEL = "SyntaxLabel";
    private static final String CHILD_SYNTAX_TEXTAREA = "SyntaxTextArea";
    private static final String CHILD_CHECKSYNTAX_BUTTON = "CheckSyntaxButton";
    private static final String CHILD_LOCATION_LABEL = "LocationLabel";
    private static final String CHILD_LOCATION_TEXTFIELD = "LocationTextField";
    /**
     * @field   CHILD_BROWSE_BUTTON   for     Child of the internal controls
     *                                for the Browse button.
     */    
    private static final String CHILD_BROWSE_BUTTON = 
            "BrowseButton";                                    
    private static final String CHILD_INSTANCE_ID = "InstanceID";

    /**
     * @field   CHILD_BROWSE_HREF   for Child of the internal controls holding
     *                             the browse window URL name.
     */ 
    private static final String CHILD_BROWSE_HREF = "BrowseHrefName";                        

    private static final String CHILD_OK_BUTTON = "OKButton";
    private static final String CHILD_CANCEL_BUTTON = "CancelButton";
    private static final String CHILD_HIDDEN_MESSAGE = "HiddenMessage";
    /**
     * Built once, when the class loads, from the JSP path that ViewBeanUtils returns.
     */
    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() + "/NewDSACI.jsp";
    private static final String SECTION = "newdsacisyntax";
    /**
     * Page-session key for the instance id. The constructor, getServer and createChild all read
     * it.
     */
    public static final String INSTANCE_ID = "instance id";

    public NewDSACIViewBean() {
        super("");
        setName(ViewBeanUtils.getPageName( this.getClass()));
        // Without the instance id in the page session, no control is registered.
        if (getPageSessionAttribute(INSTANCE_ID) != null) {
            registerChildren();
        }
    }

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }
        
    public void handleCancelButtonRequest(RequestInvocationEvent event) 
        throws ServletException, IOException {
    }

    public void handleOKButtonRequest(RequestInvocationEvent event) 
        throws ServletException, IOException {
    	
        // check the state of the server
        ServerCacheEntry server = getServer();
        // The method returns true when it has already forwarded to the error page, and false
        // when the server is usable. The body therefore runs only for a usable server.
        if (!checkAndForwardIfNecessary(server, event.getRequestContext())) {
            try {
                // A syntax problem arrives as a CheckACISyntaxException, and its message becomes
                // _message. A valid ACI clears _message.
                ViewBeanUtils.checkACISyntax(getACIValue(), getACILocation(),
                                             server, getI18n());
                _message = null;
            } catch (CheckACISyntaxException cse) {
                _message = cse.getMessage();
            }
            // The syntax label is marked as an error exactly when a message is present.
            ViewBeanUtils.setShowLabelError(this,
                                            CHILD_SYNTAX_LABEL,
                                            _message != null);
            // A null message means the ACI passed the check, so the operation starts. Any other
            // value shows this page again with that message.
            if (_message == null) {
            	
                // Go to the progress page
                forwardToProgressPage(event.getRequestContext());
            } else {
            	
                // Display message
            	
                forwardTo(event.getRequestContext());
            }
        }
    }

    public void handleCheckSyntaxButtonRequest(RequestInvocationEvent event) 
        throws ServletException, IOException {
    	
        // check the state of the server
        ServerCacheEntry server = getServer();
        // The same test as in the OK handler applies here: this body runs only for a usable
        // server.
        if (!checkAndForwardIfNecessary(server, event.getRequestContext())) {
            try {
                ViewBeanUtils.checkACISyntax(getACIValue(), getACILocation(),
                                             server, getI18n());
                // Unlike OK, a valid ACI still sets a message: the localized "syntax valid" text.
                // The page is therefore always shown again with some message.
                _message =
                    getI18n().
                    getMessage("general.acicheck.syntaxvalid");
            } catch (CheckACISyntaxException cse) {
                _message = cse.getMessage();
            }
            forwardTo(event.getRequestContext());
        }
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
    	
        // check the state of the server
        ServerCacheEntry server = getServer();
        // The hidden message is set and the normal display runs only for a usable server. An
        // empty string stands in for no message.
        if (!checkAndForwardIfNecessary(server, getRequestContext())) {
            setDisplayFieldValue(CHILD_HIDDEN_MESSAGE, (_message == null)
                                 ? "" : _message);
            super.beginDisplay(event);
        }
    }

    /**
     * Each name registered here must have a branch in createChild. A name with no branch goes to
     * ViewBeanUtils.createChild, and if that returns null an IllegalArgumentException is thrown.
     */
    public void registerChildren() {
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_SYNTAX_LABEL, CCLabel.class);
        registerChild(CHILD_LOCATION_LABEL, CCLabel.class);
        registerChild(CHILD_SYNTAX_TEXTAREA, CCTextArea.class);
        registerChild(CHILD_LOCATION_TEXTFIELD, CCTextField.class);
        registerChild(CHILD_CHECKSYNTAX_BUTTON, CCButton.class);
        registerChild(CHILD_OK_BUTTON, CCButton.class);
        registerChild(CHILD_CANCEL_BUTTON, CCButton.class);
        registerChild(CHILD_HIDDEN_MESSAGE, CCHiddenField.class);
        registerChild(CHILD_BROWSE_BUTTON, CCButton.class);
        // hidden field holding the instance ID
        registerChild(CHILD_INSTANCE_ID, CCHiddenField.class);

        // hidden field holding the browse window URL name
        registerChild(
             CHILD_BROWSE_HREF, CCHiddenField.class);
    }

    protected View createChild(String name) {
    	
        View child = null;
        // The masthead returns at once. Every other branch falls through to the single return at
        // the end.
        if (name.equals(CHILD_MASTHEAD)) {
            child =
                new CCSecondaryMasthead(this,name);
            return child;
        }
        if (name.equals(CHILD_FORM)) {
            child =
                new CCForm(this,name);
        } else if (name.equals(CHILD_PAGE_TITLE)) {
            // page title
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            pageTitleModel.setShowPageTitleSeparator(false);
            child =
                new CCPageTitle(this, pageTitleModel,name);
            // The title text is set only when the server resolves. Otherwise no title text is set
            // on the model here.
            if (getServer() != null) {
                String serverDisplay =
                    ViewBeanUtils.getHostDisplay(getServer(), getI18n());
                // The host display string is the only argument passed to the page title message.
                String[] arg = { serverDisplay };
                String title =
                    getI18n().getMessage(SECTION + ".pagetitle",
                                         arg);
                pageTitleModel.setPageTitleText(title);
            }
        } else if (name.equals(CHILD_SYNTAX_LABEL) 
                || name.equals(CHILD_LOCATION_LABEL)) {
            child =
                new CCLabel(this, name, null);
        } else if (name.equals(CHILD_SYNTAX_TEXTAREA)) {
            child =
                new CCTextArea(this, name, null);
        } else if (name.equals(CHILD_LOCATION_TEXTFIELD)) {
            child =
                new CCTextField(this, name, null);
        } else 
        // Browse button
        if (name.equals(CHILD_BROWSE_BUTTON)) {
            child =
                new CCButton(this, name, null);
        } else
        // hidden field with the browse window URL name
		if (name.equals(CHILD_BROWSE_HREF)) {
			
	    	// Retrieve dynamic Url value
        	child =
                new CCHiddenField(this, name, com.sun.web.admin.directory.dcc
        		.BasicBrowseViewBean.
        		getHrefName());
        } else
		if (name.equals(CHILD_INSTANCE_ID)) {
        	
			//  retrieve the Instance Id values for BrowseViewbean
			String instanceID =
			           (String) getPageSessionAttribute(INSTANCE_ID);
			           
			// encoding instance ID			           
			try { 
				// Encodes the id so that it can travel inside a URL. For example, a space becomes
				// "+" and ":" becomes "%3A". If UTF-8 is not supported, the raw id is kept and the
				// exception is only written to the debug log.
				instanceID =  URLEncoder.encode(instanceID, "UTF-8");	
			 
			 }catch (UnsupportedEncodingException e) {
			 	ViewBeanUtils.debug("UTF-8 encoding is not supported.");
			 	ViewBeanUtils.debug(e);	     
			 }
			 
			child = 
				new CCHiddenField(this, name, instanceID);
        } else
        if (name.equals(CHILD_CHECKSYNTAX_BUTTON)
            || name.equals(CHILD_OK_BUTTON)
            || name.equals(CHILD_CANCEL_BUTTON)) {
            child =
                new CCButton(this, name, null);
        } else if (name.equals(CHILD_HIDDEN_MESSAGE)) {
            child =
                new CCHiddenField(this, name, null);
        } else {
            // Any name not handled above is passed to the shared factory in ViewBeanUtils.
            child = ViewBeanUtils.createChild(this, name);
            if (child == null) {
                throw new IllegalArgumentException(
                        "NewDSACIViewBean.createChild unknown :" + name);
            }
        }

        return child;
    }

    protected TopologyCache getTopologyCache() {
        // Casts whatever the session holds under the "Topology Cache" key.
        return (TopologyCache) getSession().getAttribute("Topology Cache");
    }

    protected ServerCacheEntry getServer() {
        if (_server == null) {
            String id = (String) getPageSessionAttribute(INSTANCE_ID);
            // Resolves the server from the page-session instance id through ViewBeanUtils.
            _server = ViewBeanUtils.getServerForID(id, getSession());
        }
        return _server;
    }

    protected CCI18N getI18n() {
        if (_i18n == null) {
            // Built from the request context on first use, then reused.
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }

    protected void forwardToProgressPage(RequestContext  context) {
        ProgressViewBean progressPage = (ProgressViewBean) getViewBean
            (ProgressViewBean.class);
        // The unique suffix lets several progress models live in the session at once without
        // overwriting each other.
        String progressModelName = "Progress Model" 
            + HtmlUtil.getUniqueValue();
        ProgressModel progressModel = new ProgressModel();
        progressModel.setValue("Masthead Source",
                               "general.dialog.masthead.logo");
        progressModel.setValue("Masthead Alt",
                               "newdsaciwizard.masthead.altText");
        progressModel.setValue("Window Title",
                               "newdsaciwizard.progress.window.title");
        progressModel.setValue("Page Title",
                               "newdsaciwizard.progress.page.title");

        // The operation receives the session, model, server, ACI text, location and i18n before
        // start() is called. Only after starting is it stored in the model under "Operation".
        NewACIOperation op = new NewDSACIOperation();
        op.setSession(getSession());
        op.setModel(progressModel);
        op.setServer(getServer());
        op.setACIValue(getACIValue());
        op.setACILocation(getACILocation());
        op.setI18n(getI18n());
        op.start();
        progressModel.setValue("Operation", op);
    
        // The progress page finds its model through this page-session name. The model itself is
        // put into the session under that same name before the forward.
        progressPage.setPageSessionAttribute("Model Name", progressModelName);
        getSession().setAttribute(progressModelName, progressModel);
        progressPage.forwardTo(context);
    }

    protected void forwardToErrorPage(String msg,
                                      RequestContext context) {
    
        ErrorMessageViewBean errorPage = (ErrorMessageViewBean)
            getViewBean(ErrorMessageViewBean.class);
        errorPage.setErrorMessage(msg);
       
        // Close listeners taken from StartServerOperation are copied onto the error page before
        // this method forwards to that page.
        Iterator it = StartServerOperation.getCloseListeners().iterator();
        while (it.hasNext()) {
            errorPage.addCloseListener((PairFormLink) it.next());
        }
        errorPage.forwardTo(context);
    }

    private boolean checkAndForwardIfNecessary(ServerCacheEntry server,
                                               RequestContext context) {
        // Starts as true, and only the final branch clears it. The checks run in a fixed order and
        // the first failure picks the message. For example, a server that is both stopped and
        // frozen gets the "stopped" message.
        boolean forwardDone = true;
        
        if (server == null) {
            forwardToErrorPage(getI18n()
                               .getMessage("general.serverdoesnotexist"),
                               context);
        } else if (!ViewBeanUtils.isServerRunning(server, true, getSession())) {
            // The host display string is the only argument to each of the three status messages.
            String[] arg = { ViewBeanUtils.getHostDisplay(server, getI18n()) };
            String msg = getI18n()
                .getMessage("general.serverstopped.msg", arg);
            forwardToErrorPage(msg, context);
        } else if (!ViewBeanUtils.isServerAccessible(server)) {
            String[] arg = { ViewBeanUtils.getHostDisplay(server, getI18n()) };
            String msg = getI18n()
                .getMessage("general.servernotaccessible.msg", arg);
            forwardToErrorPage(msg, context);
        } else if (ViewBeanUtils.isFrozen(server)) {
            String[] arg = { ViewBeanUtils.getHostDisplay(server, getI18n()) };
            String msg = getI18n()
                .getMessage("general.serverfrozen.msg", arg);
            forwardToErrorPage(msg, context);
        } else {
            forwardDone = false;
        }
        return forwardDone;
    }

    private String getACIValue() {
        // Returns the value currently held by the ACI text area, which is what the user submitted.
        return getDisplayFieldStringValue(CHILD_SYNTAX_TEXTAREA);
    }

    private String getACILocation() {
        return getDisplayFieldStringValue(CHILD_LOCATION_TEXTFIELD);
    }
}
