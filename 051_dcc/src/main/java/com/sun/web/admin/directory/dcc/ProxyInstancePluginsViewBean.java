package com.sun.web.admin.directory.dcc;

import com.sun.directory.slapy.context.SlapyException;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.model.CCPropertySheetModel;

import javax.naming.NamingException;

/**
 * The plugins page shows no editable properties. It only supplies its JSP pages and delegate.
 */
public class ProxyInstancePluginsViewBean extends InstancePropertySheetViewBean {


    // ---------------------------------------------------------------------------
    // Url to jsp display file
    // ---------------------------------------------------------------------------
    protected static final String DISPLAY_URL =
	ViewBeanUtils.getJSPPath() +
	"/ProxyInstancePlugins.jsp" ;
	
    //used if server instance is not running	
    protected static final String DISPLAY_URL_NOT_RUNNING =
	ViewBeanUtils.getJSPPath() +
	"/ProxyInstancePlugins.jsp" ;
	
    //used if server instance is not accessible	
    protected static final String DISPLAY_URL_NOT_ACCESSIBLE =
	ViewBeanUtils.getJSPPath() +
	"/ProxyInstancePlugins.jsp" ;

    // Constructor
    // ---------------------------------------------------------------------------
    public ProxyInstancePluginsViewBean() {
	// The argument order is display, not-accessible, then not-running.
	super(DISPLAY_URL, DISPLAY_URL_NOT_ACCESSIBLE, DISPLAY_URL_NOT_RUNNING);
	
    }
	
    // ---------------------------------------------------------------------------
    // Property Sheet related methods
    // ---------------------------------------------------------------------------
    
    //----------------------------------------------------------------------------
    //
    //  During display (non submit cycle), nothing needs to be initialized
    //  on this page.
    //
    //  PARAM: CCPropertySheetModel Object
    //  RETURN: boolean, true if successful
    //
    //----------------------------------------------------------------------------
    protected boolean 
    initContentsOfPropertySheetModel(CCPropertySheetModel propertySheetModel) {
	// Nothing to load, and true means initialization succeeded.
	return true;

    }
    
    
    //----------------------------------------------------------------------------
    //
    //  When the user presses a save button - nothing is applied
    //  from this page.
    //
    //  PARAM: CCPropertySheetModel Object
    //  RETURN: boolean - true if a restart is needed, false if not
    //
    //----------------------------------------------------------------------------
    protected boolean
    commitToServer(CCPropertySheetModel propertySheetModel)
	throws 
	    NamingException, SlapyException {
	    
	// Nothing is written to the server, so a restart is never requested.
	boolean restart = false;
	return restart;
	
    }
    
    
    
    protected Class getDelegateClass()
    {
        return ProxyGlobalInstanceDelegate.class;
    }

}
