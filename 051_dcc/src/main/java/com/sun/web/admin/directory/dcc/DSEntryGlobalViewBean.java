package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.common.DN;
import com.sun.directory.common.RDN;
import com.sun.directory.common.schema.LDAPAttributeSchema;
import com.sun.directory.common.schema.LDAPSchema;
import com.sun.directory.dcc.core.DSServerCacheEntry;
import com.sun.directory.dcc.core.ReplicaCacheEntry;
import com.sun.directory.dcc.core.ServerCacheException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCNavNode;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.model.CCTabsModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCHref;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.TimeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.servlet.ServletException;

/**
* 
* Abstract superclass which contains methods used by entry-specific global pages 
*/
public abstract class DSEntryGlobalViewBean extends DSInstanceGlobalViewBean {

	/*
	 * Fields 
	 */
	private DirContext _searchCtx;
	private Object _oldRefValue;
	private ServerCacheException _schemaLoadException;
	private NamingException _entryReadingException;
	private DSSearchResult _entry;
	protected String _errorMessage;
	protected String _infoSummary;
	protected String _infoDetail;
	private CCBreadCrumbsModel _breadCrumbModel;
	private String _dn;
	private Set _allOperationalAttrs;
	private Set _allReadOnlyAttrs;
	private LDAPSchema _schema;

	// Tabs IDs
	private static final int TAB_OVERVIEW_ID = 1;
	private static final int TAB_TEXT_ID = 2;
	
	/*
	 * Children identifiers
	 */
	protected static final String CHILD_ALERT        = "Alert";
	protected static final String CHILD_INFO         = "Info";   
	private   static final String CHILD_OK_BUTTON  	 = "OKButton";	
	private   static final String CHILD_CALLER2_HREF = "Caller2Href";
	private   static final String CHILD_SEARCH_PAGE_HREF  = "SearchPageHref";
	
    /*
     * XML constants
     */
    private static final String TITLE_MODEL_XML = ViewBeanUtils.getXMLPath() + "/okcanceltitle.xml";
	
	/* 
	 * DN definition
	 */
    public static final String DN_2        = "DN";
    public static final String CALLER2 	   = "Caller2";
    public static final String DS_BROWSE_CALLER = "BrowseCaller";
    public static final String DS_SEARCH_CALLER = "SearchCaller";

	// Entry search time out
	private static final int DEFAULT_TIME_LIMIT = 15000;
	// Time for threads to join
	private static final int BACKUP_JOIN_TIME = 3000;
	
	/*
	 * section
	 */
    private static final String SECTION = "dsentry";
	
    /*
     * Constructors
     */
	protected DSEntryGlobalViewBean(String mainUrl, String notAccessibleUrl, String notRunningUrl) {
		super(mainUrl, notAccessibleUrl, notRunningUrl);
	}

	/**
	 * Default Refresh action
	 */
	public void handleRefreshHrefRequest(RequestInvocationEvent event) throws ServletException, IOException {
		// Reset the cached entry
		resetPage();
		super.handleRefreshHrefRequest(event);
	}
	
	/**
	* Default Cancel button
	*/
	public void handleCancelButtonRequest(RequestInvocationEvent event)
	throws ServletException, IOException
	{
		// forward to the caller page
        if (getDirectoryServerInstance() != null) {
            forwardToCaller2(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
	}
	
	public void handleCaller2HrefRequest(RequestInvocationEvent event) {
        if (getDirectoryServerInstance() != null) {
            forwardToCaller2(event.getRequestContext());
        } else {
            forwardToCaller(event.getRequestContext());
        }
    }

	public void handleSearchPageHrefRequest(RequestInvocationEvent event) {
	    if (getDirectoryServerInstance() != null) {
            DSInstanceGlobalViewBean targetView = (DSInstanceGlobalViewBean)getViewBean(DSSearchViewBean.class);
            forwardToWithPageSessionInformation(targetView, event.getRequestContext());
	    } else {
            forwardToCaller(event.getRequestContext());
	    }
	}
		
	/*
	 * Override superclass registerChildren
	 */
	public void registerChildren()
	{
		super.registerChildren();
        registerChild( CHILD_ALERT,      CCAlertInline.class );
        registerChild( CHILD_INFO,       CCAlertInline.class );
        registerChild( CHILD_CALLER2_HREF, CCHref.class );
        registerChild( CHILD_SEARCH_PAGE_HREF, CCHref.class );
	} 
	
    /**
     * Called just before page is displayed in order to let the view bean 
     * adjust the presentation to reflects its dynamic state.
     * 
     * @param event 
     *            The event which cause the container to invoke the view bean.
     * 
     * @exception ModelControlException
     *                Thrown when there is any errors contacting the JATO
     *                framework.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {

    	// The superclass display is skipped once the request has been forwarded elsewhere.
    	boolean callSuper = true;    	
        if (getDirectoryServerInstance() == null) {
            // This instance does not exist anymore.
            // The instance could have been deleted by another user on
            // another browser.
            // Let's go back to the Caller page because there is no point
            // staying here.
            forwardToCaller(getRequestContext());
            callSuper = false;
        } else {
        	
        	if (getEntry() == null) {
        		// There was an error retrieving the entry or the schema. 
        		updateErrorMessagesWithExceptions();
        		// Also, if we got a naming exception, check if it is a 
        		// NameNotFoundException, then it means that the entry does not 
        		// exist anymore. In this case go back to the parent since there
        		// is no point staying here.
                if ((_entryReadingException != null) && (_entryReadingException instanceof NameNotFoundException)) {
                    forwardToCaller2(getRequestContext());
                    callSuper = false;
                }
	            // Disable the Save button
	            CCButton saveButton = (CCButton)getChild(CHILD_OK_BUTTON);
	            saveButton.setDisabled(true);
        	} else if (ViewBeanUtils.isFrozen(getDirectoryServerInstance())) {
        		// Cannot edit while Frozen
        		_infoSummary = getI18n().getMessage(SECTION + ".frozencannotbemodified.summary");
        		_infoDetail = getI18n().getMessage(SECTION + ".frozencannotbemodified.detail");
	            // Disable the Save button because we cannot get the page into edit mode
	            CCButton saveButton = (CCButton)getChild(CHILD_OK_BUTTON);
	            saveButton.setDisabled(true);
        	} else if (cannotModifyBecauseReadOnly()) {
        		// Cannot edit while read-only
        		_infoSummary = getI18n().getMessage(SECTION + ".readonlycannotbemodified.summary");
        		_infoDetail = getI18n().getMessage(SECTION + ".readonlycannotbemodified.detail");
	            // Disable the Save button because we cannot get the page into edit mode
	            CCButton saveButton = (CCButton)getChild(CHILD_OK_BUTTON);
	            saveButton.setDisabled(true);        		
        	}
        	
        	if (_errorMessage != null) {
        		setAlertMessage("error", getI18n().getMessage("general.error.summary"), _errorMessage);
        	} else {
        		resetAlertMessage();
        	}        		
        	// Called on every display; the summary and detail stay null unless one of the branches
        	// above set them.
        	setInfoMessage("info", _infoSummary, _infoDetail);
        }
        
        if (callSuper) {
        	super.beginDisplay(event);
        }  
    }
    
	protected CCBreadCrumbsModel getBreadCrumbsModel() {
		// The model is built once and reused; the caller values must not change for the lifetime
		// of this bean.
		if (_breadCrumbModel == null) {		
			// Get which page we came from first
			String caller = (String)getPageSessionAttribute("Caller");
			String instanceName = getInstanceName();
			if (instanceName == null) {
				instanceName = "";
			}
			// Create the model
			String[] arg = new String[1];
			arg[0] = getEntryName();
			_breadCrumbModel = new CCBreadCrumbsModel(getI18n().getMessage("dsentry.breadcrumb", arg));
			_breadCrumbModel.setUseGrayBg("true");

			// First row 
			_breadCrumbModel.appendRow();
			// set the command field
			_breadCrumbModel.setValue("commandField", "CallerHref");
			// set the label
			_breadCrumbModel.setValue("label", getCallerText(caller));
			// set the tooltip
			_breadCrumbModel.setValue("status", getCallerTitle(caller));		

			// Second row
			// Only used if the second caller is "Search"
			arg = new String[1];
			arg[0] = instanceName;			
			if (DS_SEARCH_CALLER.equals(getPageSessionAttribute(CALLER2))) {
				// Add this row to the model
				_breadCrumbModel.appendRow();
				// set the command field
				_breadCrumbModel.setValue("commandField", "SearchPageHref");
				// Get the message for the current instance
				// set the label
				String label = getI18n().getMessage("dsentry.breadcrumb.search.label", arg);
				// set the tooltip
				String title = getI18n().getMessage("dsentry.breadcrumb.search.title", arg);
				
				_breadCrumbModel.setValue("label", label);
				_breadCrumbModel.setValue("status", title);	
			}
			
			// Third row
			// The second caller is browse or search so we have to add a third
			// row.
			_breadCrumbModel.appendRow();
			// set the command field
			_breadCrumbModel.setValue("commandField", "Caller2Href");
			String label;
			String title;
			if (DS_BROWSE_CALLER.equals(getPageSessionAttribute(CALLER2))) {
				// set the label
				label = getI18n().getMessage("dsentry.breadcrumb.browse.label", arg);
				// set the tooltip
				title = getI18n().getMessage("dsentry.breadcrumb.browse.title", arg);
			} else if (DS_SEARCH_CALLER.equals(getPageSessionAttribute(CALLER2))) {
				// set the label
				label = getI18n().getMessage("dsentry.breadcrumb.searchresults.label");
				// set the tooltip
				title = getI18n().getMessage("dsentry.breadcrumb.searchresults.title");
			} else {
				// The third row requires the second caller to be browse or search; any other page
				// session value makes display fail.
				throw new IllegalStateException("Unknown caller: " + getPageSessionAttribute(CALLER2));
			}
			_breadCrumbModel.setValue("label", label);
			_breadCrumbModel.setValue("status", title);					
		}
		// Return the model
		return _breadCrumbModel;
	}

    /*
     * Tab Model
     */
    protected void createTabsModel() {
        CCTabsModel tabsModel  = new CCTabsModel();
        addTabs(tabsModel);
        setTabsModel(tabsModel);
    }
	
    /**
    * Returns the title model XML
    */
    protected String getTitleModelXML() {
        return TITLE_MODEL_XML;
    }
	
    /**
     * Override superclass method to create href children
     */
	protected View createChild(String name)
	{
		View child = null;
		
		// Instantiate the page title model from the appropriate XML file
		if (name.equals("PageTitle")) {
			child = super.createChild(name);
			if (getInstanceName() != null) {
    			String[] args = new String[2];
    			args[0] = getInstanceName();
    			args[1] = getEntryName();
				String title = getI18n().getMessage(getSection() + ".pagetitle", args);
				getPageTitleModel().setPageTitleText(title);
			}
		} else if (name.equals(CHILD_CALLER2_HREF) || name.equals(CHILD_SEARCH_PAGE_HREF)) {
			child = new CCHref(this, name, null);
		} else {
			child = super.createChild(name);
		}
		
		return child;
	}

	/**
	 * Override superclass method to instantiate the model
	 */
    protected CCPageTitleModel getPageTitleModel() {
		if (_pageTitleModel == null) {				
			_pageTitleModel = new CCPageTitleModel(getServletContext(), TITLE_MODEL_XML);			
		} 
		return _pageTitleModel;
	}	
    
    /*
     * Return the DN the user has selected.
     */
    protected String getDN() {
    	return (String)getPageSessionAttribute(DN_2);
    }

    /*
     * Return the name of the entry, i.e. the first RDN value
     */
    protected String getEntryName() {
    	String dn = getDN();    	
    	String rdn;
    	// The empty DN is the root DSE and is shown with its own label instead of an RDN.
    	if (dn.equals("")) {
    		rdn = getI18n().getMessage("general.rootdn");
    	} else {    	
	    	DN theDN = new DN(dn);
	    	// The first RDN value is the leftmost one, e.g. "cn=John,ou=People" gives "John".
	    	String[] rdns = theDN.explodeDN(true);
	    	if ((rdns != null) && (rdns.length > 0)) {
	    		rdn = rdns[0];
	    	} else {
	    		rdn = getI18n().getMessage("general.notavailable");
	    	}
    	}
    	return rdn;
    }
     
    /*
     * Retrieve the entry and all operational attributes
     * If we have already retrieved it, we just return the cached one
     */
    protected DSSearchResult getEntry() {
    	if (_entry == null) {     		
	    	// By default, we don't ask for any operational attributes
	    	// So we have to ask for all of them that we are interested in
	    	Set operational = getAllOperationalAttrs();
	    	// When the schema could not be loaded, no search is made and _entry stays null, which
	    	// callers treat as a read failure.
	    	if (operational != null) {
	    		// One extra slot is reserved for "*"; operational attributes must be listed by
	    		// name while "*" returns all user attributes. For 3 operational names the array
	    		// has 4 entries with "*" last.
	    		String[] attrs = new String[operational.size() + 1];
	    		Iterator it = operational.iterator();
	    		int i = 0;
	    		while (it.hasNext()) {	    			
	    			attrs[i] = (String)it.next();
	    			i++;
	    		}
	    		// Add the '*' to ask for all user-attributes
	    		attrs[attrs.length - 1] = "*";
	    		retrieveEntry(getDN(), attrs);
	    	}
    	}   
    	return _entry;
    }
     
    /**
     * Resets entry pages. In subclasses make sure to call super.resetPage()..
     */
    protected void resetPage() {
    	// Clearing the cache makes the next getEntry call read the entry from the server again.
    	_entry = null;
    }
     
    /**
     * Return if the attribute contains a carriage-return. 
     */
    protected boolean containsReturn(String attrName) {
    	
    	// Requires a successfully read entry; with no entry getEntry returns null and this call
    	// fails.
    	Set values = getEntry().getAttributeValues(attrName);
    	if (values == null) {
    		return false;
    	}
    	Iterator it = values.iterator();
    	while (it.hasNext()) {
    		Object o = it.next();
    		String attrValue = "";
    		if (o instanceof String) {
    			attrValue = (String)o;
    		} else if (o instanceof byte[]) {
    			try {
					// Binary values are decoded as UTF-8 only to look for line breaks.
					attrValue = new String((byte[])o, "UTF-8");
				} catch (UnsupportedEncodingException ex) {
					ViewBeanUtils.debug(ex);
					attrValue = String.valueOf(o);
				}
    		} else {
    			attrValue = String.valueOf(o);
    		}
    	    if ((attrValue.indexOf("\n") >= 0) || (attrValue.indexOf("\r") >= 0))
    	    	return true;
    	}
    	return false;
    }
    
    protected Set getAllOperationalAttrs() {
    	if (_allOperationalAttrs == null) {
    		LDAPSchema schema = getSchema();
    		if (schema != null) {
    			_allOperationalAttrs = ViewBeanUtils.getOperationalAttributeNames(schema);    			
    		}
    	}
    	return _allOperationalAttrs;
    }
    
    protected Set getAllReadOnlyAttributes() {
    	if (_allReadOnlyAttrs == null) {
    		LDAPSchema schema = getSchema();
    		if (schema != null) {
    			_allReadOnlyAttrs = ViewBeanUtils.getReadOnlyAttributeNames(schema);    			
    		}
    	}
    	return _allReadOnlyAttrs;    	
    }
    
    protected LDAPSchema getSchema() {
    	// A failed load leaves _schema null, so every call retries the load and records the latest
    	// failure.
    	if ((_schema == null) && (getDirectoryServerInstance() != null)) {
        	_schemaLoadException = null;        		
    		if (!getDirectoryServerInstance().isSchemaLoaded()) {
    			getDirectoryServerInstance().loadSchema();
    		}
    		_schema = getDirectoryServerInstance().getSchema();
    		if (_schema == null) {
    			// There was a problem loading the schema
    			_schemaLoadException = getDirectoryServerInstance().getLastLoadException();
    		}
    	}
    	return _schema;
    }
    
    /*
     * Retrieve entry
     */
    protected void retrieveEntry(final String dn, final String[] attrs) {
    	_entry = null;
    	_entryReadingException = null;
    	_searchCtx = null;    	
    	    	
        // Setup the controls
        final SearchControls controls = new SearchControls();
        // OBJECT_SCOPE reads only the entry named by dn, so one result is expected and a count
        // limit of 1 is enough.
        controls.setCountLimit(1);
        controls.setReturningAttributes(attrs);
        controls.setSearchScope(SearchControls.OBJECT_SCOPE);
        // Setup the filter
        final String filter = "(|(objectclass=*)(objectclass=ldapsubentry))";
        // Run the search in a different thread. If everything is fine, it will
        // return almost immediately
        // If not, we time out the thread, and release the context. 
        // Note that the thread gets interrupted but the search does not stop.
        Thread t = new Thread(new Runnable() {
			public void run() {				
				try {
					_searchCtx = getDirContext(false);
					NamingEnumeration en = _searchCtx.search(getJNDIName(dn), filter, controls);					
					// Only the first result is taken; with object scope there is at most one.
					SearchResult sr = (SearchResult)en.next();
					_entry = new DSSearchResult(sr, dn);						
				} catch (NamingException ne) {
					_entryReadingException = ne;
				}
			}
		});
        try {
        	t.start();
        	// Waits at most DEFAULT_TIME_LIMIT milliseconds, 15000, so a hung search blocks the
        	// request for about 15 seconds before the thread is interrupted.
        	t.join(DEFAULT_TIME_LIMIT);
		} catch (InterruptedException x) {
			ViewBeanUtils.debug(x);
		}        
		// Interrupt the thread if it is still running
        boolean interruptedSearch = false;
		if (t.isAlive()) {
			t.interrupt();
			interruptedSearch = true;
			// Wait before releasing the context
	        try {
				// A second bounded wait of BACKUP_JOIN_TIME, 3000 ms, gives the interrupted thread
				// a chance to finish before its context is released; worst case the caller waits
				// about 18 seconds in total.
				t.join(BACKUP_JOIN_TIME);
			} catch (InterruptedException x) {
				ViewBeanUtils.debug(x);				
			}			
		}
		// Then release context
		if (_searchCtx != null) {
		    releaseDirContext(_searchCtx);
		}
		// If we interrupted the search, initiate an exception
		if (interruptedSearch) {
			_entryReadingException = new TimeLimitExceededException();
		}
    }
    
    /*
     * Forward back to the browse or search page
     */
    protected void forwardToCaller2(RequestContext context)
    {
        String caller2 = (String)getPageSessionAttribute(CALLER2);

        // create the view bean. The name of the class depends on the caller2
        // value
        DSInstanceGlobalViewBean targetView = null;
        if (DS_BROWSE_CALLER.equals(caller2)) {
            targetView = (DSInstanceGlobalViewBean)getViewBean(DSBrowseViewBean.class);
        } else {
            targetView = (DSInstanceGlobalViewBean)getViewBean(DSSearchViewBean.class);
        }
        
        // Put all the page session attributes into it
        Iterator it = getPageSessionAttributes().keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            // Entry identity, caller keys and tab state are not copied, so the browse or search
            // page does not inherit this page's DN or selected tab.
            if ((!key.equals(DN_2)) && (!key.equals(CALLER2)) && (!key.equals(DS_BROWSE_CALLER)) && (!key.equals(DS_SEARCH_CALLER)) && (!key.startsWith("CCTabs."))) {
                targetView.setPageSessionAttribute(key, (Serializable)getPageSessionAttribute(key));
            }
        }
        
        targetView.registerChildren();
        // set it as the current ViewBean
        if (DS_BROWSE_CALLER.equals(caller2)) {
            ((DSBrowseViewBean)targetView).handleDSEntryBackHref(context);
        } else {
            ((DSSearchViewBean)targetView).handleDSEntryBackHref(context);
        }
    }
    
    protected boolean checkAndForwardIfNecessary(RequestContext context) {
    	boolean checkOk = false;
        if (getDirectoryServerInstance() == null) {
            forwardToCaller(context);
        } else if (getEntry() == null) {
            updateErrorMessagesWithExceptions();
            // A missing entry leads back to browse or search; any other failure redisplays this
            // page with the error message.
            if (_entryReadingException instanceof NameNotFoundException) {
                forwardToCaller2(context);
            } else {
            	forwardTo(context);
            }
        } else {
        	checkOk = true;
        }        
        return checkOk;    	
    }
    
    private Set getValuesToDelete(Set oldValues, Set newValues) {
		// We are in a multi-valued attribute
		// Calculate which values have to be deleted
		Set valuesToDelete = new HashSet();
		Iterator it = oldValues.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (!newValues.contains(o)) {
				// Add this value to the 'toDelete' array
				valuesToDelete.add(o);
			}
		}
		return valuesToDelete;
    }

    private Set getValuesToAdd(Set oldValues, Set newValues) {
		// We are in a multi-valued attribute
		// Calculate which values have to be added
		Set valuesToAdd = new HashSet();
		Iterator it = newValues.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (!oldValues.contains(o)) {
				// Add this value to the 'toAdd' array
				valuesToAdd.add(o);
			}
		}    	
		return valuesToAdd;
    }

    protected Attribute createAttribute(String attrName, Set values) {
    	Attribute attribute = new BasicAttribute(attrName);
    	Iterator it = values.iterator();
    	while (it.hasNext()) {
    		attribute.add(it.next());
    	}
    	return attribute;
    }
    
    protected boolean areInSameSuffix(String dn1, String dn2) {
    	// Get the replica for each one. If they are null, then this 
    	// means (most likely) that the entry is outside of the suffix.
    	// If the two are outside of a suffix, then they could still be
    	// in the same suffix. Let's leave it up to the server to find 
    	// this out.
		ReplicaCacheEntry replica1 = ViewBeanUtils.getReplicaForEntry(dn1, getDirectoryServerInstance());
		ReplicaCacheEntry replica2 = ViewBeanUtils.getReplicaForEntry(dn2, getDirectoryServerInstance());

		// Compares by reference: entries in the same cached replica match, and two DNs with no
		// replica at all also count as the same suffix, leaving the final check to the server.
		return (replica1 == replica2);
    }
    
    protected void updateServer(String newDn, Map newEditableAttrs, Map oldEditableAttrs) throws CannotRenameException, NamingException {

    	DirContext ctx = null;
		NamingException ne = null;

		DN oldDN = new DN(getDN());
		DN newDN = new DN(newDn);
		
		ArrayList modifications = getModifications(oldEditableAttrs, newEditableAttrs);
		try {
			// When the DN is unchanged and nothing differs, no context is opened and the server is
			// not contacted.
			if (ViewBeanUtils.areDNsEqual(getDN(), newDn)) {		
				if (modifications.size() > 0) {
					ModificationItem[] mods = new ModificationItem[modifications.size()];
					modifications.toArray(mods);
					// Get the context. Use referral in the following cases:
					// - It is not a referral entry
					// - It is a referral entry but we are in the consumer
					ctx = getDirContext(!isReferral() || isEntryInConsumer());	
					ctx.modifyAttributes(getJNDIName(getDN()), mods);
				}
			} else {
				// DN has changed - rename
				ctx = getDirContext(!isReferral() || isEntryInConsumer());
				modifyAndRename(ctx, getDN(), newDn, modifications, getEntry(), newEditableAttrs);
			}
		} catch (NamingException ex) {
			ne = ex;
		} catch (CannotRenameException ex) {
			if (ctx != null) {
				releaseDirContext(ctx);
			}
			throw ex;
		}
		
		// The context is released before any error is rethrown, so a failed update does not keep
		// it held.
		if (ctx != null) {
			releaseDirContext(ctx);
		}
		if (ne != null) {
			throw ne;
		}
    }    
	
    private boolean isBinaryAttribute(String attr) {
		// Check if the attr contains sub-types. If so, get the top-level
		// attribute
		if (attr.indexOf(';') != -1) {
			// Subtypes after ';' are dropped so the schema lookup uses the base attribute name,
			// e.g. "userCertificate;binary" becomes "userCertificate".
			attr = attr.split(";")[0].trim();
		}
		LDAPAttributeSchema ldapatt = getSchema().getAttribute(attr);
		// Syntax 2 is the binary syntax
		if (ldapatt.getSyntax() == 2) {
			return true;			
		}    				
		return  false;
    }
    
    private ArrayList getModifications(Map oldEditableAttrs, Map newEditableAttrs) {
    	
    	ArrayList modifications = new ArrayList();
		// First, loop through attributes that have values
		Iterator it = newEditableAttrs.keySet().iterator();
		while (it.hasNext()) {
			String attrName = (String)it.next();
			
			// Ignore attributes that contain carriage-returns
			if (containsReturn(attrName)) {
				continue;
			}
			
			Set oldValues = (Set)oldEditableAttrs.get(attrName);
			Set newValues = (Set)newEditableAttrs.get(attrName);
			// An attribute absent from the old map is written with a replace, which creates it
			// whether or not the server already holds it.
			if (oldValues == null) {
				// We are in a new attribute
				// Add it to the modifications array
				modifications.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, 
						createAttribute(attrName, newValues)));

			} else {
				// If the syntax is binary, don't touch it.
				if (isBinaryAttribute(attrName)) {
					continue;
				}
				
				// We are in a multi-valued attribute
				// Calculate which values have to be deleted
				Set toDelete = getValuesToDelete(oldValues, newValues);
				// Calculate which values have to be added
				Set toAdd = getValuesToAdd(oldValues, newValues);
				// If the number of values to delete+values to add is >= to the number values
				// then better do a 'replace' of the attribute instead
				if ((toDelete.size() + toAdd.size()) >= newValues.size()) {
					modifications.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, 
							createAttribute(attrName, newValues)));
				} else {
					if (toDelete.size() > 0) {
						modifications.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, 
						                                       createAttribute(attrName, toDelete)));
					}
					if (toAdd.size() > 0) {
						modifications.add(new ModificationItem(DirContext.ADD_ATTRIBUTE, 
                                                               createAttribute(attrName, toAdd)));					    					
					}
				}
			}
		}
			
		// Then, loop through the attributes that do not have values anymore
		it = oldEditableAttrs.keySet().iterator();
		while (it.hasNext()) {
			String attrName = (String)it.next();
			
			// Ignore attributes that contain carriage-returns
			if (containsReturn(attrName)) {
				continue;
			}

			Set oldValues = (Set)oldEditableAttrs.get(attrName);			
			// Only attributes that had at least one old value and are now missing entirely are
			// removed; a removal without values deletes the whole attribute.
			if ((newEditableAttrs.get(attrName) == null) && (oldValues.size() > 0)) {
				// No new attributes, but old values, that means that we have to delete the attribute			
				modifications.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, 
						               new BasicAttribute(attrName)));						
			}
		}
		
		return modifications;
    }
    
	private void modifyAndRename(DirContext ctx, String oldDn, String newDn, ArrayList originalMods, 
    		DSSearchResult originalEntry, Map newEntryAttrs) throws CannotRenameException, NamingException {
    	
    	DN oldDN = new DN(oldDn);
    	RDN oldRDN = ((com.sun.directory.common.RDN)(oldDN.getRDNs().get(0)));
    	DN newDN = new DN(newDn);
    	RDN newRDN = (RDN)(newDN.getRDNs().get(0));
    	
    	// Check if the objectClass modifications are allowed.
    	// Only allow if the attributes of the previous objectclass remain
    	// at least the ones making the RDN
    	boolean rdnTypeChanged = (newRDN.getTypes().length != oldRDN.getTypes().length);
    	for (int i = 0; (i < newRDN.getTypes().length) && !rdnTypeChanged; i++) {
    		// Check if the attribute was in the old RDN
    		boolean found = false;
    		for (int j = 0; (j < oldRDN.getTypes().length) && !found; j++) {
    			found = newRDN.getTypes()[i].equalsIgnoreCase((oldRDN.getTypes())[j]);
    		}
   			rdnTypeChanged = !found;
    	}

    	
		// When the RDN type changes together with an objectClass change, the rename is allowed
		// only if the old entry already has values for every new RDN type; otherwise
		// CannotRenameException is thrown before anything is sent to the server.
		if (rdnTypeChanged) {
			// We have to make sure that the modifications that we got
			// are not for the object class. If they are, we don't allow
			// it.
			boolean changedOc = false;
			Iterator it = originalMods.iterator();
			while (it.hasNext() && !changedOc) {
				ModificationItem mod = (ModificationItem)it.next();
				Attribute attr = mod.getAttribute();
				changedOc = (attr.getID().equalsIgnoreCase("objectclass"));
			}
			// If we attempted to change this attribute
			if (changedOc) {
				// We have to make sure that the old entry 
				// had values for the new RDN
				// because then we can put back those values AND change
				// the objectClass at the same time.
				boolean entryContainsRdnTypes = true;
				for (int k = 0; (k < newRDN.getTypes().length) && entryContainsRdnTypes; k++) {
			    	Set values = originalEntry.getAttributeValues(newRDN.getTypes()[k]);				
			    	entryContainsRdnTypes = ((values != null) && (values.size() > 0));
				}
				if (!entryContainsRdnTypes) {
					throw new CannotRenameException("dsentry.cannotmodifyobjectclassandrename");
				}				
			}
		}
		
		ViewBeanUtils.debug("newDn: " + newDn);
    	// The rename happens first and the modifications follow on the new DN; if the later modify
    	// fails, the entry stays renamed and the page session already points to the new DN.
    	ctx.rename(getJNDIName(oldDn), getJNDIName(newDn));
		// Set the new DN so that the GUI can point to the right value
		setPageSessionAttribute(DN_2, newDn);
    	
    	// Now, add the new RDN values to potentially add back the values 
    	// that we have deleted previously in the old entry.    	
    	// Write these modifications as ReplaceAttribute modifications, 
    	// first for the RDNs values and then add the other modifications.
    	ArrayList newMods = new ArrayList();
    	Set alreadyAdded = new HashSet();
		// First, look at the types in the new RDN
		for (int k = 0; k < newRDN.getTypes().length; k++) {
			// Names are lowercased here, so newEntryAttrs is expected to be keyed by lowercase
			// attribute names for these lookups to succeed.
			String attrName = newRDN.getTypes()[k].toLowerCase();
			Set vs = (Set)newEntryAttrs.get(attrName);			
			if (vs != null) {
				newMods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, createAttribute(attrName, vs)));
				alreadyAdded.add(attrName);
			}	
		}
		// Then, look at the types in the old RDN
		for (int k = 0; k < oldRDN.getTypes().length; k++) {
			String attrName = oldRDN.getTypes()[k].toLowerCase();
			Set vs = (Set)newEntryAttrs.get(attrName);			
			if ((vs != null) && (vs.size() > 0) && !alreadyAdded.contains(attrName)) {
				newMods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, createAttribute(attrName, vs)));
				alreadyAdded.add(attrName);
			}
		}

		// Then, add back the original modifications
		Iterator it = originalMods.iterator();
		while (it.hasNext()) {
			ModificationItem mod = (ModificationItem)it.next();
			String attrName = mod.getAttribute().getID().toLowerCase();
			// Only add back the modifications that we didn't do above
			if (!alreadyAdded.contains(attrName)) {
				newMods.add(mod);
			}
		}		
		ModificationItem[] mods = new ModificationItem[newMods.size()];
		newMods.toArray(mods);
		
		ViewBeanUtils.debug("mods: " + newMods);
    	ctx.modifyAttributes(getJNDIName(newDn), mods);
    }

    
    /**
     * Check if we should disable the 'OK' button because the instance is read-only
     */
    protected boolean cannotModifyBecauseReadOnly() {
    	// Returns true only when the instance is read-only and the DN is neither cn=config, below
    	// it, cn=schema nor the root DSE; those stay editable.
    	boolean returnValue = true;

    	if (ViewBeanUtils.isReadOnly(getDirectoryServerInstance())) {
	    	// Check if we are in the config tree or in the schema
	    	// We need to compare correctly the DNs
	    	DN theDN = new DN(getDN());
	    	DN configDN = new DN("cn=config");
	    	DN schemaDN = new DN("cn=schema");
	    	// DN objects are compared instead of strings so that differences in spelling of the
	    	// same DN still match.
	    	if ((theDN.equals(configDN)) || theDN.isDescendantOf(configDN) || theDN.equals(schemaDN)) {
	    		returnValue = false;
	    	// In this case, the RootDSE is still read-write. 
	    	// If the DN is the rootdse and the Instance is read-only, we don't
	    	// disable the button
	    	} else if (getDN().equals("")) {
		    	returnValue = false;
	    	}
    	} else {
    		returnValue = false;
    	}
    	return returnValue;
    }
    
	/**
	* 
	* Called when the user has clicked on one of the secondary nav nodes 
	*/
	
	public void nodeClicked(RequestInvocationEvent event, int id) {
    	
    	if (checkAndForwardIfNecessary(event.getRequestContext())) {
	    	Integer theId = new Integer(id);
	        DSInstanceGlobalViewBean targetView = null;
	
	        // create the view bean. The name of the class depends on the id 
	        Class vbClass = (Class)getVBClasses().get(theId);
	        
	        // An unknown tab id leaves targetView null, and the copy loop below then fails on it.
	        if (vbClass != null) {
	        	targetView = (DSInstanceGlobalViewBean)getViewBean(vbClass);
	        }
	    
	        // Put all the page session attributes into it
	        Iterator it = getPageSessionAttributes().keySet().iterator();    	
	        while (it.hasNext()) {
	        	String key = (String)it.next();
	        	// Keys are copied before setPageSessionInformation, which then sets the DN, caller
	        	// and instance id values explicitly.
	        	if (	(!key.equals(DN_2))  && 
	        			(!key.equals(CALLER2)) && 
	        			(!key.equals(DS_BROWSE_CALLER)) && 
	        			(!key.equals(DS_SEARCH_CALLER))) {
	        		targetView.setPageSessionAttribute(key, (Serializable)getPageSessionAttribute(key));
	        	}
	        }
	        forwardToWithPageSessionInformation(targetView, event.getRequestContext());
		}	

	} 
	
	protected void forwardToWithPageSessionInformation(DSInstanceGlobalViewBean targetView, RequestContext context) {
		// Set the page session attributes
		setPageSessionInformation(targetView);
		// set it as the current ViewBean
        targetView.registerChildren();
        targetView.forwardTo(context);
	}
	
	protected void setPageSessionInformation(DSInstanceGlobalViewBean targetView) {
        targetView.setPageSessionAttribute("instance id", (String)getPageSessionAttribute("instance id"));
        targetView.setPageSessionAttribute(DN_2, (String)getPageSessionAttribute(DN_2));
        targetView.setPageSessionAttribute("Caller", (String)getPageSessionAttribute("Caller"));
        targetView.setPageSessionAttribute(CALLER2, (String)getPageSessionAttribute(CALLER2));		
	}
	
	// Stores the current value of the java naming referral setting
	// in a local variable for use by releaseDirContext. Then it adds
	// the follow referral property to the new context based on the passed-in
	// parameter
    public DirContext getDirContext(boolean followReferrals) throws NamingException {
        DirContext ctx = super.getDirContext();
        
        // Store current setting for later use
        _oldRefValue = ctx.getEnvironment().get(Context.REFERRAL);
        
        if (followReferrals) {
        	ctx.addToEnvironment(Context.REFERRAL, "follow");
        } else {
        	ctx.addToEnvironment(Context.REFERRAL, "ignore");
        }
        
        return ctx;
    }
    
	// Restores the old setting for java naming referral if there is one
	// and calls the parent method
    public void releaseDirContext(DirContext ctx) {
        try {
	        // Restores the referral setting found at acquisition, or removes it if none existed,
	        // so the shared context goes back to the state it had before.
	        if (_oldRefValue != null) {
	            ctx.addToEnvironment(Context.REFERRAL, _oldRefValue);
	        } else {
	            ctx.removeFromEnvironment(Context.REFERRAL);
	        }
	    } catch (NamingException ne) {
	    }
        
        super.releaseDirContext(ctx);
    }
	
    
    //////////////////////////// 
    // The following methods are all private
    /////////////////////////////
    
    
    
    // Updates error messages with possible exceptions
    private void updateErrorMessagesWithExceptions() {
		if (_entryReadingException != null) {
			// Check if it was a time limit
			if (_entryReadingException instanceof TimeLimitExceededException) {
				// The message is different if we have timed out
				String[] args = new String[2];
				args[0] = getDN();
				// The limit is shown in seconds: 15000 ms becomes "15".
				args[1] = String.valueOf(DEFAULT_TIME_LIMIT/1000);
				_errorMessage = getI18n().getMessage("dsentry.timelimitexceeded", args);				
			} else {
				String[] args = new String[2];
				args[0] = getDN();
				args[1] = _entryReadingException.toString();
				_errorMessage = getI18n().getMessage("dsentry.readingerror", args);
			}
		} else if (_schemaLoadException != null) {
			String[] arg = new String[1];
			arg[0] = _schemaLoadException.toString();
			_errorMessage = getI18n().getMessage("dsentry.readingschemaerror", arg);				
		}
    }

    	
    private void addTabs(CCTabsModel model) {
    	// Populate the hashmap
    	_hmVBClasses = new HashMap();

    	// Overview
    	CCNavNode tabOverview = new CCNavNode(TAB_OVERVIEW_ID, "dsentry.tabOverview.label", 
    			"dsentry.tabOverview.tooltip", "dsentry.tabOverview.status");
    	model.addNode(tabOverview);
    	_hmVBClasses.put(new Integer(TAB_OVERVIEW_ID), DSEntryOverviewViewBean.class);
    	// Text
    	CCNavNode tabText = new CCNavNode(TAB_TEXT_ID, "dsentry.tabText.label", 
    			"dsentry.tabText.tooltip", "dsentry.tabText.status");
    	model.addNode(tabText);
    	_hmVBClasses.put(new Integer(TAB_TEXT_ID), DSEntryTextViewBean.class);
    }
    
    private boolean isReferral() {
    	boolean isReferral = false;
    	DSSearchResult entry = getEntry();
    	if (entry != null) {
    		Set ocNames = entry.getAttributeValues("objectClass");
    		if (ocNames != null) {
	    		// Check that the entry contains a referral objectClass
	    		isReferral = ViewBeanUtils.containsCaseInsensitive("referral", ocNames);
    		}
    	}
    	return isReferral;
    }
    
    private boolean isEntryInConsumer() {
    	boolean isEntryInConsumer = false;
    	
    	String dn = getDN();
    	DSServerCacheEntry server = getDirectoryServerInstance();
    	if ((dn != null) && (server != null)) {
    		// Find the replica for this dn
    		ReplicaCacheEntry rep = ViewBeanUtils.getReplicaForDn(server, dn);
    		// Make sure the rep is a consumer (roles 2 and 3)
    		if ((rep != null) && (rep.getRole() == ReplicaCacheEntry.ROLE_HUB || 
    		                      rep.getRole() == ReplicaCacheEntry.ROLE_CONSUMER)) {    			
    			isEntryInConsumer = true;
    		}
    	}
    	return isEntryInConsumer;
    }
    
    /*
     * Inner exception class
     */
	class CannotRenameException extends Exception {
		public CannotRenameException(String msg) {
			super(msg);
		}
	}	
	
	/**
	 * Converts the DN to a Name object.
	 */
	protected Name getJNDIName(String dn) throws NamingException {
		return DN.getJNDIName(dn);
	}
}
