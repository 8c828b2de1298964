package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCBreadCrumbsModel;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public abstract class ProxyInstanceGenericEditViewBean
    extends InstancePropertySheetViewBean 
{

    /**
     * The un-instatiated default xml file for the main page when the instance
     * is not accessible.
     */
    protected static final String NOT_ACCESSIBLE_TITLE_MODEL_XML = 
        ViewBeanUtils.getXMLPath() + "/proxyinstancemainnotaccessibletitle.xml";

    /**
     * The un-instatiated default xml file for the title.
     */
    protected static final String TITLE_MODEL_XML = 
        ViewBeanUtils.getXMLPath() + "/okcanceltitle.xml";

    /**
     * The un-instatiated default xml file for the title when the object is an
     * default or system object
     */
    protected static final String DEFAULT_TITLE_MODEL_XML = 
        ViewBeanUtils.getXMLPath() + "/okcanceltitle.xml";

    /**
     * Sub classes call this constructor to initialize.
     */
    protected ProxyInstanceGenericEditViewBean(String mainUrl,
						String notAccessibleUrl,
						String notRunningUrl ) {
        super(mainUrl, notAccessibleUrl, notRunningUrl);
        setProperty("help file", "proc-dps.html");
    }

    protected abstract ProxyConfigurationObject getObject() throws
                                                    NamingException, 
                                                    DataFacadeException,
                                                    VersionException;

    // OVERRIDES: InstancePropertySheetViewBean
    /**
     * Called to update all of the contents of the view bean
     */
    protected void updateContentsForRefresh() throws ModelControlException {
        super.updateContentsForRefresh();
        // Property errors are checked again on each refresh, so alerts follow the current state of
        // the object.
        testForPropertyErrors();
    }


    // OVERRIDES: CCViewBeanBase
    /**
     * Returns the property sheet model and raises alerts for any
     * property errors of the configuration object.
     */
    protected CCPropertySheetModel getPropertySheetModel() {
        CCPropertySheetModel psm = super.getPropertySheetModel();
        // The model comes from the superclass first, and alerts are then raised as a side effect
        // each time the model is requested.
        testForPropertyErrors();
        return psm;
    }

    // OVERRIDES
    /**
     * Register the page's children. 
     * This method is never explicitly called.
     * It gets called by the framework so the
     * children are available to do their work.
     */
    public void registerChildren() {
        super.registerChildren();
        // Registered here to match the "ConfigElementId" branch in createChild.
        registerChild("ConfigElementId", CCHiddenField.class);
    }

    // SHOULD OVERRIDE: CCPropertySheetViewBeanBase
    /**
     * Returns the name of the xml file that contains the page content.
     */
    public String getPropertySheetModelXml() {
        // A null value means initializeProperties leaves the "Property Sheet xml" property unset,
        // keeping whatever the superclass set.
        return null;
    }

    // SHOULD NOT OVERRIDE
    /**
     * Title model for the page. Returns the default title when
     * isDefaultOrSystemObject() returns true, otherwise the
     * regular title.
     */
    protected String getTitleModelXml() {
	// Read Only page.
	if (isDefaultOrSystemObject()) {
	    return getDefaultTitleXmlFile();
	}
	return getTitleXmlFile();
    }

    // SHOULD OVERRIDE: 
    /**
     * Override this method if the view bean has a different location
     * for its default objects xml.
     */
    protected String getDefaultTitleXmlFile() {
	return DEFAULT_TITLE_MODEL_XML;
    }
    
    // SHOULD OVERRIDE: 
    /**
     * Override this method if the view bean has a title for viewing.
     */
    protected String getTitleXmlFile() {
	return TITLE_MODEL_XML;
    }
    
    // SHOULD OVERRIDE: 
    /**
     * Override this method if the instance can not be edited.
     */
    protected boolean isDefaultOrSystemObject() {
        // Any failure to load the object leaves both flags false, so the page is treated as
        // editable and gets the regular title.
        boolean defaultObject = false;
        boolean systemObject = false;
        try {
	    ProxyConfigurationObject object = getObject();
            defaultObject = object.isDefaultObject();
            systemObject = object.isSystemObject();
        } catch (NamingException e) {
            
        } catch (VersionException ve) {
            
        } catch (DataFacadeException de) {
            
        }
	return defaultObject || systemObject;
    }

    // SHOULD OVERRIDE: 
    /**
     * Override this method if the instance can not be edited.
     */
    protected boolean isNonSelectable() {
        // On a lookup failure the object counts as selectable.
        try {
	    ProxyConfigurationObject object = getObject();
            return object.isNonselectable();
        } catch (NamingException e) {
            
        } catch (VersionException ve) {
            
        } catch (DataFacadeException de) {
            
        }
	// Reached only when getObject() threw one of the caught exceptions.
	return false;
    }

    // SHOULD NOT OVERRIDE: CCPropertySheetViewBeanBase
    /**
     * Returns the class of the delegate used to get the
     * property sheet model.
     * @return Returns the delegate class for the Proxy Instance Generic Edit View Bean.
     */
    protected Class getDelegateClass() {
	return ProxyGlobalInstanceDelegate.class;
    }
    
    // SHOULD NOT OVERRIDE: 
    /**
     * Called by sub class to get the configuration object id from the
     * page session. The configuration object id is an UID that cannot be
     * used as a display name.
     */
    public String getObjectId() {
        return (String) getPageSessionAttribute("ConfigElementId");
    }

    /**
     * Does nothing by default.
     */
    protected void initializeEditSession(String itemId) {
    }

    // SHOULD OVERRIDE: 
    /**
     * Initialize all of the properties of the page, if any.
     */
    protected void initializeProperties() {
        super.initializeProperties();

	String propertySheetXml = getPropertySheetModelXml();
	if (propertySheetXml != null) {
	    setProperty("Property Sheet xml", propertySheetXml);
	}

	// The title depends on isDefaultOrSystemObject(), which loads the object through getObject();
	// default and system objects get the read-only title.
	String titleXml = getTitleModelXml();
	if (titleXml != null) {
	    setProperty("Title xml", titleXml);
	}

    }

    // OVERRIDES: InstancePrpertySheetViewBean
    /**
     * Create the view children. 
     * This method is never explicitly called.
     * It gets called by the framework when a view is accessed
     * so the view can do it's business logic.
     */
    protected View createChild(String name) {
        View child = null;
        View o = null;

        if (name.equals("PageTitle")) {
            o =  new CCPageTitle(this, getPageTitleModel(), name);
	    // The page title shows the object id, if any.
	    String oid = getObjectId();
	    // A null argument array is passed when there is no object id, so the message is formatted
	    // without substitution.
	    String[] arg = null;
	    if (oid != null) {
		arg = new String[] {oid};
	    } 
            String title = getI18n().getMessage(getSection() + ".pagetitle",
		                                arg);
	 
            getPageTitleModel().setPageTitleText(title);
        } else  if (name.equals("ConfigElementId")) {
            // The object id goes into a hidden field so it comes back with the next submit.
            o = new CCHiddenField(this, name, getObjectId());
	} else {
            o = super.createChild(name);
	}

	return o;
    }

    // OVERRIDE: See PageTemplate.handleCallerHrefRequest 
    /**
     * Handles caller href events.
     * Forwards through the bread crumb to the caller page and
     * then leaves the current page.
     * 
     * @param event a <code>RequestInvocationEvent</code> object
     * @exception ServletException if the action could not be processed
     * @exception IOException if the action could not be processed
     */
    public void handleCallerHrefRequest(RequestInvocationEvent event)
	throws ServletException, IOException {
	forwardThroughBreadCrumb(event);
	// The forward happens before the page is left; when no caller is found, only the leave step
	// runs.
	userLeavingPage();
    }

    /**
     * Forward request through the breadcrumb to one of the original
     * pages.
     * Scans through the event's parameter map for the first
     * key name that contains "CallerHref" after its start and passes the
     * related value to the forwardToNamedCaller() method.
     * @param event a <code>RequestInvocationEvent</code> object which we can
     * get the viewbean name.
     */
    protected void forwardThroughBreadCrumb(RequestInvocationEvent event) {

	RequestContext requestContext = event.getRequestContext();
	String targetCaller = null;
	if (requestContext != null) {
	    HttpServletRequest request = requestContext.getRequest();
	    if ((request != null) 
		    && (request.getParameterMap() != null)) {
		Map parameterMap = request.getParameterMap();
		Set keys = parameterMap.keySet();
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
		    String s = (String)iterator.next();
		    // lastIndexOf must be greater than 0, so a key that is exactly "CallerHref" or starts
		    // with it is skipped; a prefixed key such as "Crumbs.CallerHref" matches. Only the
		    // first match in the map's iteration order is used.
		    if (s.lastIndexOf("CallerHref") > 0) {
			// Get the viewbean current working page.		
			Object o = parameterMap.get(s);
			// A request parameter may come back as a single String or as a String[]; for an array
			// only the first value is taken.
			if (o instanceof String) {
			    targetCaller = 
				(String) parameterMap.get(s);
			} else if (o instanceof String[]) {
			    String strs[] =
				(String[]) parameterMap.get(s);
			    targetCaller = strs[0];
			}
			break;
		    }
		}
	    }
	}
	// When no CallerHref parameter is found, nothing is forwarded and the caller still runs
	// userLeavingPage().
	if (targetCaller != null) {
	    forwardToNamedCaller(requestContext, targetCaller);
	}
    }
    
    /**
     * Forward to the calling page named by the given caller name,
     * clipping the caller list at that page.
     */
    protected void forwardToNamedCaller(RequestContext context, String name) {
	// name is the class name.
	Class vbClass = getCallerClass(name);
        if (vbClass != null) {
            ViewBean targetView = getViewBean(vbClass);
            // The instance id is set before forwarding so the target page opens on the same
            // instance.
            targetView.setPageSessionAttribute("instance id", 
		   getInstanceID());

	    // Go back into the list and clip off the pages.
	    if (getPageSessionAttribute("Caller") != null) {
		ArrayList callers = null;
		Object call = getPageSessionAttribute("Caller");
		// A single String caller means the target page is the only caller, so the target gets no
		// caller trail.
		if (call instanceof String) {
		    targetView.setPageSessionAttribute("Caller", null);
		} else if (call instanceof List) {
		    // clip it off the list.
		    callers = (ArrayList) clipList((List)call, name);
		    if ((callers != null) && (callers.size() > 0)) {
			targetView.setPageSessionAttribute("Caller", callers);
		    } else {
			targetView.setPageSessionAttribute("Caller", null);
		    }
		}
	    }
		
	    // Reset for new instance.
	    if (targetView instanceof InstanceGlobalViewBean) {
		InstanceGlobalViewBean ib = (InstanceGlobalViewBean) targetView;
		ib.initializeProperties();
		ib.registerChildren();
		
	    }

            targetView.forwardTo(context);
        }
    }

    /**
     * Returns a copy of the list cut off before the entry equal to name.
     */
    protected List clipList(List objects, String name) {

	// Returns null when objects is null or empty; otherwise it returns a new list, so the caller's
	// list is left unchanged.
	List newList = null;

	if ((objects != null) && (objects.size() > 0)) {
	    newList = new ArrayList();
	    newList.addAll(objects);
	    int cutPoint = -1;
	    for (int x = 0; x < newList.size(); x++) {
		String s = (String) newList.get(x);
		if (s.equals(name)) {
		    cutPoint = x;
		    break;
		}
	    }
	    // With cutPoint -1 (name not in the list) this loop removes every entry, so an unknown
	    // name yields an empty list. With name at index 2 of [a, b, name, d], entries 2 and 3 go
	    // and [a, b] is returned.
	    while (newList.size() > cutPoint) {
		newList.remove(newList.size() - 1);
	    }
	    return newList;
	}
	return newList;
    }
    
    /**
     * Builds the bread crumbs from the caller page session attribute.
     * To minimize repainting of the bread crumb model, we cache it in
     * the viewbean and if already set just return it.
     */
    protected com.sun.web.ui.model.CCBreadCrumbsModel getBreadCrumbsModel() {
	// The model is built once per view bean, so changes to the Caller attribute after the first
	// call are not reflected.
	if (_breadCrumbModel == null) {
	    // Draw the breadcrumbs all the way.
	    Object oCaller = getPageSessionAttribute("Caller");
	    String instanceName = getInstanceName();
	    // The empty-string default is not used further down; each list row reads getInstanceName()
	    // again.
	    if (instanceName == null) {
		instanceName = "";
	    }

	    String objectId = getObjectId();
	    _breadCrumbModel = new CCBreadCrumbsModel(objectId);

	    _breadCrumbModel.setUseGrayBg("true");

	    // A String caller uses getCallerText directly as the label, while list entries pass it
	    // through getI18n() with the instance name as argument.
	    if (oCaller instanceof String) {
		String strCaller = (String) oCaller;
		_breadCrumbModel.appendRow(); 
		_breadCrumbModel.setValue("commandField", "CallerHref");
		_breadCrumbModel.setValue("label", 
			getCallerText(strCaller));
		_breadCrumbModel.setValue("status",
			getCallerTitle(strCaller));
		_breadCrumbModel.setValue("value", strCaller);
	    } else if (oCaller instanceof List) {
		List caller = (List) oCaller;
		String message;
		for (Iterator iterator = caller.iterator(); iterator.hasNext();) {
		    String call = (String) iterator.next();
		    _breadCrumbModel.appendRow(); 
		    _breadCrumbModel.setValue("commandField", "CallerHref");
		    String[] arg = new String[1];
		    arg[0] = getInstanceName();
		    message = getI18n().getMessage(getCallerText(call),
                                                   arg);

		    _breadCrumbModel.setValue("label", message);
		    _breadCrumbModel.setValue("status",
			getCallerTitle(call));
		    _breadCrumbModel.setValue("value", call);
                }
	    }
		
	}
	return _breadCrumbModel;
    } 

    //OVERRIDES
    private GlobalInstanceDelegate _subdelegate;
    protected GlobalInstanceDelegate getDelegate() {
        // The delegate is created lazily from getDelegateClass(), which needs a public no-argument
        // constructor; each failure is turned into an IllegalArgumentException that names the
        // class.
        if (_subdelegate == null) {
            Class delegateClass = getDelegateClass();
            try {
                _subdelegate = 
                    (GlobalInstanceDelegate) delegateClass.newInstance();
            } catch (ClassCastException e) {
                throw new IllegalArgumentException("Illegal delegate class "
                    + delegateClass.getName());
            } catch (InstantiationException e) {
                throw new IllegalArgumentException("Cannot instantiate delegate "
                    + delegateClass.getName());
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot access delegate "
                    + delegateClass.getName());
            }
            // The view must be attached before the delegate is handed out, because the delegate
            // works against this view.
            _subdelegate.setView(this);
        }
        return _subdelegate;
    }

    private void testForPropertyErrors() {
        try {
            // Lookup failures are only logged; the page still renders, just without property-error
            // alerts.
            ProxyConfigurationObject object = getObject();
            Set propertyExceptions = object.getPropertyExceptions();
            createAlertsForPropertyExceptions(propertyExceptions);
        } catch (NamingException e) {
            ViewBeanUtils.debug(e);
        } catch (VersionException e) {
            ViewBeanUtils.debug(e);
        } catch (DataFacadeException e) {
            ViewBeanUtils.debug(e);
        }
    }

    private void createAlertsForPropertyExceptions(Set propertyExceptions) {
	// A null or empty set raises no alert. Entries that are not PropertyException are skipped, but
	// the separator is still decided by hasNext(), so a trailing "; " can appear when the last
	// entry is skipped.
	if ((propertyExceptions != null) && (propertyExceptions.size() > 0))  {
            StringBuffer sb = new StringBuffer();
            Iterator iterator = propertyExceptions.iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                if (o instanceof PropertyException) {
                    String message = ((PropertyException) o).getLocalizedMessage();
                    sb.append(message);
                    if (iterator.hasNext()) {
                        sb.append("; ");
                    }
                } 
            }
            setAlertMessage("error",
		            getI18n().getMessage("general.error.propertyerrors"),
                            sb.toString());
	}
    }
}
