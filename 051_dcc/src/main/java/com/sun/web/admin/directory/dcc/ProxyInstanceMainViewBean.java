/*
 * Main page of a proxy instance. It reuses the generic instance main page and supplies only its
 * own JSP path, the title, not-accessible title and property sheet XML files, the help topic and
 * the proxy delegate class. Each path is built once from the configured JSP and XML directories.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

public class ProxyInstanceMainViewBean extends InstanceMainViewBean {
	
    protected static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/ProxyInstanceMain.jsp";
    private static final String TITLE_MODEL_XML = ViewBeanUtils.getXMLPath() + "/proxyinstancemaintitle.xml";
    private static final String NOT_ACCESSIBLE_TITLE_MODEL_XML = ViewBeanUtils.getXMLPath()
            + "/proxyinstancemainnotaccessibletitle.xml";
    private static final String PROPERTY_SHEET_MODEL_XML = ViewBeanUtils.getXMLPath()
            + "/proxyinstancemainpropertysheet.xml";

    public ProxyInstanceMainViewBean() {
        super(DISPLAY_URL);
    }
	
    protected void initializeProperties() {
    	super.initializeProperties();
    	setProperty("help file", "proc-server.html");
    }
    
    protected String getTitleModelXmlFileName() {
    	return TITLE_MODEL_XML;
    }

    protected String getNotAccessibleTitleModelXmlFileName() {
    	return NOT_ACCESSIBLE_TITLE_MODEL_XML;
    }
    
    protected String getPropertySheetModelXmlFileName() {
    	return PROPERTY_SHEET_MODEL_XML;
    }
    
    protected Class getDelegateClass() {
    	return ProxyGlobalInstanceDelegate.class;
    }
}
