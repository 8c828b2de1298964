/*
 * Shows one LDAP object class from a directory server's schema as a read-only page with name,
 * superior, OID, origin, description and two lists of required and allowed attributes. The server
 * ID and class name come from page session attributes. The server entry, schema, class and both
 * option lists are looked up lazily and cached in fields, so each is computed at most once per
 * bean instance once found. beginDisplay first runs checkAndForwardIfNecessary, which sends the
 * request to ErrorMessageViewBean when the server or class cannot be shown. Only when every check
 * passes are the text fields filled and normal display continued.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.directory.common.schema.LDAPObjectClassSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ServerCacheException;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCForm;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCSelectableList;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.masthead.CCSecondaryMasthead;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

public class ViewObjectclassViewBean extends ViewBeanBase
    implements IViewBeanConstants {
    
    /**
     * Resolved from the SERVER_ID page session attribute on first use; stays null if the topology
     * cache holds no matching server.
     */
    private DSServerCacheEntry  _server;
    private CCI18N _i18n;
    private OptionList _requiredAttributeOptionList;
    /**
     * Each option list is built once by its getter and then reused, including when it stays empty
     * because the class could not be found.
     */
    private OptionList _allowedAttributeOptionList;
    /**
     * Set only when the server returns no schema, so the checks can tell a schema load failure
     * apart from a class that is simply absent.
     */
    private ServerCacheException _exceptionLoadingSchema;
    private LDAPSchema _schema;
    private LDAPObjectClassSchema _oc;
    
    /**
     * Page session keys; the page expects both to be set before it is shown.
     */
    final static String SERVER_ID = "Server ID";
    final static String OBJECTCLASS_NAME = "OcName";

    private static final String CHILD_MASTHEAD ="Masthead";
    private static final String CHILD_FORM = "Form";
    private static final String CHILD_PAGE_TITLE = "PageTitle";
    
    private static final String CHILD_CLOSE_BUTTON = "CloseButton";

    private static final String CHILD_NAME_LABEL = "NameLabel";
    private static final String CHILD_NAME_TEXT = "NameText";
    
    private static final String CHILD_PARENT_LABEL = "ParentLabel";
    private static final String CHILD_PARENT_TEXT = "ParentText";
    
    private static final String CHILD_OID_LABEL = "OIDLabel";
    private static final String CHILD_OID_TEXT = "OIDText";
    
    private static final String CHILD_ORIGIN_LABEL = "OriginLabel";
    private static final String CHILD_ORIGIN_TEXT = "OriginText";
    
    private static final String CHILD_DESCRIPTION_LABEL = "DescriptionLabel";
    private static final String CHILD_DESCRIPTION_TEXT = "DescriptionText";

    private static final String CHILD_ATTRIBUTES_LABEL = "AttributesLabel";    
    private static final String CHILD_REQUIRED_ATTRIBUTES_LABEL = "RequiredAttributesLabel";
    private static final String CHILD_ALLOWED_ATTRIBUTES_LABEL = "AllowedAttributesLabel";
    private static final String CHILD_INHERITED_ATTRIBUTES_LABEL = "InheritedAttributesLabel";

    private static final String CHILD_REQUIRED_ATTRIBUTES_LIST = "RequiredAttributesList";
    private static final String CHILD_ALLOWED_ATTRIBUTES_LIST = "AllowedAttributesList";

    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath()+"/ViewObjectclass.jsp";

    public ViewObjectclassViewBean() {
        super("");
        // The page name is derived from the class by ViewBeanUtils, not passed to the base
        // constructor.
        setName(ViewBeanUtils.getPageName(getClass()));
        
        // Children are registered only when a class name is already in the page session, so a bean
        // built without one has no registered children.
        if (getPageSessionAttribute(OBJECTCLASS_NAME) != null) {
            registerChildren();
        }
    }

    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }
    
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        // The field values are set only when no error page was prepared; otherwise
        // super.beginDisplay is skipped and the text getters, which assume a non-null class, are
        // never reached.
        if (!checkAndForwardIfNecessary(getDirectoryServer(), getRequestContext())) {
            setDisplayFieldValue(CHILD_NAME_TEXT, getObjectclassName());
            setDisplayFieldValue(CHILD_PARENT_TEXT, getParentText());
            setDisplayFieldValue(CHILD_OID_TEXT, getOID());
            setDisplayFieldValue(CHILD_ORIGIN_TEXT, getOrigin());
            setDisplayFieldValue(CHILD_DESCRIPTION_TEXT, getDescription());
            super.beginDisplay(event);
    	}
    }
    
    public void handleCloseButtonRequest(RequestInvocationEvent event) {
    }
    
    /**
     * Every name registered here must have a matching branch in createChild, which throws for
     * unknown names.
     */
    public void registerChildren() {  
        // primary child containers and mastheads
        registerChild(CHILD_FORM, CCForm.class);
        registerChild(CHILD_MASTHEAD, CCSecondaryMasthead.class);
        registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);
        registerChild(CHILD_CLOSE_BUTTON, CCButton.class);
        
        registerChild(CHILD_NAME_LABEL, CCLabel.class);
        registerChild(CHILD_PARENT_LABEL, CCLabel.class);
        registerChild(CHILD_OID_LABEL, CCLabel.class);
        registerChild(CHILD_ORIGIN_LABEL, CCLabel.class);
        registerChild(CHILD_DESCRIPTION_LABEL, CCLabel.class);
        registerChild(CHILD_ATTRIBUTES_LABEL, CCLabel.class);
        registerChild(CHILD_REQUIRED_ATTRIBUTES_LABEL, CCLabel.class);
        registerChild(CHILD_ALLOWED_ATTRIBUTES_LABEL, CCLabel.class);
        registerChild(CHILD_INHERITED_ATTRIBUTES_LABEL, CCLabel.class);

        registerChild(CHILD_REQUIRED_ATTRIBUTES_LIST, CCSelectableList.class);
        registerChild(CHILD_ALLOWED_ATTRIBUTES_LIST, CCSelectableList.class);

        registerChild(CHILD_NAME_TEXT, CCStaticTextField.class);
        registerChild(CHILD_PARENT_TEXT, CCStaticTextField.class);
        registerChild(CHILD_OID_TEXT, CCStaticTextField.class);
        registerChild(CHILD_ORIGIN_TEXT, CCStaticTextField.class);
        registerChild(CHILD_DESCRIPTION_TEXT, CCStaticTextField.class);
    }
    
    protected View createChild(String name) {
        View child = null;
        // The masthead branch returns at once; every other branch falls through to the shared
        // return at the end.
        if (name.equals(CHILD_MASTHEAD)) {
            child = new CCSecondaryMasthead(this, name);
            return child;
        }
        // container view bean 
        else if (name.equals(CHILD_FORM)) {
            child = new CCForm(this, name);
        }        
        else if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            // The separator under the page title is turned off for this page.
            pageTitleModel.setShowPageTitleSeparator(false);
            child = new CCPageTitle(this, pageTitleModel, name);
        }         
        
        else if (name.equals(CHILD_CLOSE_BUTTON)) {
            child = new CCButton(this, name, null);
        }        
        
        else if (name.equals(CHILD_REQUIRED_ATTRIBUTES_LIST)) {
            child = new CCSelectableList(this, name, null);
            ((CCSelectableList)child).setOptions(getRequiredAttributesOptionList());
        }
        else if (name.equals(CHILD_ALLOWED_ATTRIBUTES_LIST)) {
            child = new CCSelectableList(this, name, null);
            ((CCSelectableList)child).setOptions(getAllowedAttributesOptionList());
        }
        else if (name.equals(CHILD_NAME_LABEL) ||
            name.equals(CHILD_PARENT_LABEL) ||
            name.equals(CHILD_OID_LABEL) ||
            name.equals(CHILD_ORIGIN_LABEL) ||
            name.equals(CHILD_DESCRIPTION_LABEL) ||
            name.equals(CHILD_ATTRIBUTES_LABEL) ||
            name.equals(CHILD_REQUIRED_ATTRIBUTES_LABEL) ||
            name.equals(CHILD_ALLOWED_ATTRIBUTES_LABEL) ||
            name.equals(CHILD_INHERITED_ATTRIBUTES_LABEL)) {
            	child = new CCLabel(this, name, null);
        }            
        else if (name.equals(CHILD_NAME_TEXT) ||
            name.equals(CHILD_PARENT_TEXT) ||
            name.equals(CHILD_OID_TEXT) ||
            name.equals(CHILD_ORIGIN_TEXT) ||
            name.equals(CHILD_DESCRIPTION_TEXT)) {
        	    child = new CCStaticTextField(this, name, null);
        }
        else {
            // Any name not handled above is rejected instead of returning null.
            throw new IllegalArgumentException("ViewObjectclassesViewBean.createChild Invalid child name [" +
                name +
                "]");
        }
        return child;
    }
    
    private LDAPObjectClassSchema getObjectclass() {
        // Because only _oc is tested, each call repeats the lookup while the class is still null,
        // for example after a failed schema load.
        if (_oc == null) {
            String ocName = (String)getPageSessionAttribute(OBJECTCLASS_NAME);
            DSServerCacheEntry server = getDirectoryServer();
            if (ocName != null && server != null) {
                // The schema is loaded on demand the first time this server's schema is needed.
                if (!server.isSchemaLoaded()) {
                    server.loadSchema();
                }
                _schema = server.getSchema();
                if (_schema == null) {
                    // A null schema means the load failed; the server's last load exception is
                    // kept for the error message, and _oc stays null.
                    _exceptionLoadingSchema = server.getLastLoadException();
                } else {
                    // _schema is assigned before _oc, so whenever this method returns a non-null
                    // class the schema field is also set.
                    _oc = _schema.getObjectClass(ocName);
                }
            }
        }
        return _oc;
    }
    
    private DSServerCacheEntry getDirectoryServer() {
        if (_server == null) {
            String serverID = (String)getPageSessionAttribute(SERVER_ID);
            // Looks the ID up among every server in the session's topology cache; a null session
            // attribute would fail here before any null check.
            _server = ViewBeanUtils.getDirectoryServerForID(serverID, getTopologyCache().getAllDSServers());
        }
        return _server;
    }

    private TopologyCache getTopologyCache() {
        // The cache is read from a session attribute under a fixed key and cast without a type
        // check.
        return (TopologyCache)getSession().getAttribute("Topology Cache");
    }
    
    private ServletContext getServletContext() {
        return RequestManager.getRequestContext().getServletContext();
    }
    
    public HttpSession getSession() {
        HttpSession session = null;
        try {
            // Any exception from the base class is ignored, and the request's session is used
            // instead, created if none exists yet.
            session = super.getSession();
        } catch (Exception e){}

        if (session == null) {
            session = RequestManager.getRequestContext().getRequest().getSession(true);
        }
        return session;
    }
    
    private void forwardToErrorPage(RequestContext context,
        String msg) {
        ErrorMessageViewBean errorPage = (ErrorMessageViewBean) getViewBean(
            ErrorMessageViewBean.class);
        errorPage.setErrorMessage(msg);
        
        // Every close listener kept by DeleteSuffixOperation is copied onto the error page before
        // forwarding.
        for (Iterator it = DeleteSuffixOperation.getCloseListeners().iterator(); it.hasNext(); ) {
            errorPage.addCloseListener((PairFormLink)it.next());
        }
        errorPage.forwardTo(context);
    }    
    
    private CCI18N getI18n() {
        if (_i18n == null) {
            _i18n = ViewBeanUtils.get18N(getRequestContext());
        }
        return _i18n;
    }

    /**
     * Like the other text getters, this assumes getObjectclass is non-null, which beginDisplay
     * ensures by running the checks first.
     */
    private String getObjectclassName() {
    	String ocName = getObjectclass().getName();
    	return ocName;
    }
    
    //
    // For top, parent is displayed as not available 
    //
    private String getParentText() {
    	String text;
    	// For any other class the superior name is shown as returned, which may be null.
    	if (getObjectclass().getName().equals("top")) {
    		text = getI18n().getMessage("general.notavailable");
    	} else {
    		text = getObjectclass().getSuperior();
    	}    		
    	return text;
    }

    private String getOID() {
    	String oid = getObjectclass().getID();
    	return oid;
    }
    
    private String getOrigin() {
    	String origin = null;
    	
        // All X-ORIGIN values are joined with commas; for values "A" and "B" the result is "A, B".
        String[] values =
            getObjectclass().getQualifier("X-ORIGIN");
        if (values != null) {
        	for (int i = 0; i < values.length; i ++) {
        		if (i == 0)
        			origin = values[i];
        		else {
        			origin = origin + ", " + values[i];
        		}
        	}
        }
        // A missing qualifier or an empty array leaves origin null, so the "not available" message
        // is shown instead.
        if (origin == null) {
        	origin = getI18n().getMessage("general.notavailable");
        }
    	return origin;
    }
    
    private String getDescription() {
    	String description = getObjectclass().getDescription();
    	return description;
    }
    
    /**
     * Builds the required list as every required attribute of the class, marking those the
     * superior class also requires as inherited.
     */
    private OptionList getRequiredAttributesOptionList() {
        if (_requiredAttributeOptionList == null) {
        	_requiredAttributeOptionList = new OptionList();
        	// If the class cannot be found, the empty list created above is cached and returned.
        	if (getObjectclass() != null) {
        		LDAPObjectClassSchema superior = null;
        		String supName = getObjectclass().getSuperior();
        		if (supName != null) {
    				// _schema is set here because getObjectclass returned non-null only after
    				// assigning it.
    				superior = _schema.getObjectClass(supName);
        		}        			
	            SortedSet inherited; 
	            // With no superior, or a superior name not found in the schema, the inherited set
	            // is empty and no option is marked.
	            if (superior != null) {         	
	            	inherited = ViewBeanUtils.getRequiredAttributes(superior, _schema);
	            } else {
	            	inherited = new TreeSet();
	            }
        		SortedSet requiredAttributes = 
        			ViewBeanUtils.getRequiredAttributes(getObjectclass(), _schema);
        		// Example: the class requires cn and sn and its superior requires cn, so cn is
        		// relabelled as existing and sn keeps its plain label.
        		_requiredAttributeOptionList = createOptionList(requiredAttributes, inherited);
        	}		
        }
        return _requiredAttributeOptionList;
    }

    /**
     * Same steps as the required list, using allowed attributes of the class and of its superior.
     */
    private OptionList getAllowedAttributesOptionList() {
        if (_allowedAttributeOptionList == null) {
        	_allowedAttributeOptionList = new OptionList();
        	if (getObjectclass() != null) {
        		LDAPObjectClassSchema superior = null;
        		String supName = getObjectclass().getSuperior();
        		if (supName != null) {
    				superior = _schema.getObjectClass(supName);
        		}        			
	            SortedSet inherited; 
	            if (superior != null) {         	
	            	inherited = ViewBeanUtils.getAllowedAttributes(superior, _schema);
	            } else {
	            	inherited = new TreeSet();
	            }
        		SortedSet allowedAttributes = 
        			ViewBeanUtils.getAllowedAttributes(getObjectclass(), _schema);
        		_allowedAttributeOptionList = createOptionList(allowedAttributes, inherited);
        	}		
        }
        return _allowedAttributeOptionList;
    }

    /**
     * Returns true when an error page has been prepared. The checks run in order and only the
     * first failing one sets the message. The schema check calls getObjectclass first, so the
     * fields it sets are filled before the schema and class checks read them.
     */
    private boolean checkAndForwardIfNecessary(DSServerCacheEntry server,
        RequestContext context) {
        // Starts as true so that every failing branch reports a forward and only the final branch
        // clears it.
        boolean forwardDone = true;
        if (server == null) {
            forwardToErrorPage(getI18n().getMessage("general.serverdoesnotexist"),
                context);
        } else if (!ViewBeanUtils.isServerRunning(server, true, getSession())) {
            String[] arg = { ViewBeanUtils.getHostDisplay(server, getI18n()) };
            String msg = getI18n().getMessage("general.serverstopped.msg",
                arg);
            forwardToErrorPage(msg,
                context);
        } else if (!ViewBeanUtils.isServerAccessible(server)) {
            String[] arg = { ViewBeanUtils.getHostDisplay(server, getI18n()) };
            String msg = getI18n().getMessage("general.servernotaccessible.msg",
                arg);
            forwardToErrorPage(msg,
                context);
        } else if (ViewBeanUtils.isFrozen(server)) {
            String[] arg = { ViewBeanUtils.getHostDisplay(server, getI18n()) };
            String msg = getI18n().getMessage("general.serverfrozen.msg",
                arg);
            forwardToErrorPage(msg,
                context);
        } else if (getObjectclass() == null && _exceptionLoadingSchema != null) {
            String[] args = { ViewBeanUtils.getHostDisplay(server, getI18n()),
                _exceptionLoadingSchema.toString()};
            String msg = getI18n().getMessage("general.errorloadingschema",
                args);
            forwardToErrorPage(msg,
                context);
        } else if (_oc == null) {
            String ocName = (String)getPageSessionAttribute(OBJECTCLASS_NAME);
            String[] args = { ocName,
                ViewBeanUtils.getHostDisplay(server, getI18n()) };
            String msg = getI18n().getMessage("general.objectclassdoesnotexist",
                args);
            forwardToErrorPage(msg,
                context);
        } else {
            forwardDone = false;
        }
        return forwardDone;
    }
    
    /**
     * Swaps the argument order and delegates to the private overload that does the forwarding.
     */
    protected void forwardToErrorPage(String msg,
        RequestContext context) {
        forwardToErrorPage(context, msg);
    }
    
    /**
     * Iteration follows the given set's order, so the sorted sets passed by the list getters give
     * alphabetical options; each option uses the attribute name as both value and label.
     */
    private OptionList createOptionList(Set all, Set inherited) {
        OptionList options = new OptionList();
        Iterator it = all.iterator();
        while (it.hasNext()) {
            String attr = (String)it.next();
            CCOption option = new CCOption(attr, attr, false);
            // Inherited attributes keep their value but get their label wrapped by the "existing"
            // message.
            if (inherited.contains(attr)) {
                option.setLabel(getI18n().getMessage("general.existing.option",
                        new String[] {option.getLabel()}));
            }
            options.add(option);
        }        
        // A separator option is always appended last, even when the set is empty.
        options.add(new CCOption("-------------------", "-------------------"));
        return options;
    }
}
