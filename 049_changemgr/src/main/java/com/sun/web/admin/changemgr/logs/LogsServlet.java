package com.sun.web.admin.changemgr.logs;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.ViewBeanManager;
import com.sun.web.admin.changemgr.common.AppServletBase;
import com.sun.web.admin.changemgr.view.AppViewBeanBase;

import javax.servlet.ServletException;

/**
 * Entry servlet of the logs module.
 */
public class LogsServlet extends AppServletBase
{
    private static final String SCCS_ID =
            "@(#)LogsServlet.java	1.8 02/09/25 SMI";
    
    /**
     * Default Module URL
     */   
    public static final String DEFAULT_MODULE_URL = "../logs";
    
   /**
    * Package name derived from this class's name.
    */
   public static String PACKAGE_NAME = ApplicationServletBase. getPackageName(
       LogsServlet.class.getName());    
                                                                                
    /**     
     * Installs a ViewBeanManager that loads the view beans of this package.
     */ 
    protected void initializeRequestContext(RequestContext requestContext) 
    {        
        // The base setup runs first; the view bean manager it may install is then replaced below.
        super.initializeRequestContext(requestContext);        
        
        // View beans are looked up in this servlet's package, taken from PACKAGE_NAME.
        ViewBeanManager viewBeanManager = new ViewBeanManager(
            requestContext, 
            PACKAGE_NAME);         
        
        ((RequestContextImpl)requestContext).setViewBeanManager(
            viewBeanManager);    
    }
    
    public String getModuleURL()
    {
        // Falls back to "../logs" only when the base class gives no module URL.
        return (super.getModuleURL() != null) ? super.getModuleURL() 
            : DEFAULT_MODULE_URL;  
    }

    /**
     * Runs before every request to this module and overwrites the session's "selNode", so the logs
     * tab shows as selected on each logs page.
     */
    protected void onBeforeRequest(RequestContext rc) 
                        throws ServletException 
    {
        super.onBeforeRequest(rc);
        // mark the logs tab as the selected node
        rc.getRequest().getSession().setAttribute(
                "selNode",
                AppViewBeanBase.logsTab);
    }
}
