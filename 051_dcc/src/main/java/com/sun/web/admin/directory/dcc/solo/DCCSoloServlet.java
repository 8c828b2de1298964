package com.sun.web.admin.directory.dcc.solo;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestContextImpl;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.ViewBeanManager;
import com.sun.directory.common.slapx.SlapxCmd;
import com.sun.directory.dcc.ads.ADSInstall;
import com.sun.web.admin.directory.dcc.DCCViewBean;
import com.sun.web.admin.directory.dcc.FullPageErrorMessageViewBean;
import com.sun.web.admin.directory.dcc.NewSuffixOperation;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCDebug;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Standalone console servlet; it also listens for session events but acts only on timeout.
 */
public class DCCSoloServlet 
  extends ApplicationServletBase
  implements HttpSessionListener
{
  public  void init(ServletConfig config) throws ServletException 
  { 
    // Superclass init runs first so the servlet is configured before product paths are read from
    // the context.
    super.init(config);
    
    ServletContext ctx = config.getServletContext();
    
    // Setup defaults for external product-specific paths.
    // 
    ADSInstall.setDefaultVarPath(ctx.getInitParameter("sun.directory.dcc7.path.var"));
    // Each path comes from a context init parameter; a missing parameter passes null to the
    // setter.
    SlapxCmd.setDefaultSlapxPath(ctx.getInitParameter("sun.directory.dcc7.path.slapx"));
    ViewBeanUtils.setDccSetupPath(ctx.getInitParameter("sun.directory.dcc7.path.dccsetup"));
    NewSuffixOperation.setDefaultExamplePath(ctx.getInitParameter("sun.directory.dcc7.path.sample.ldif"));
    
    // Use the standalone implementation of the view bean utils delegate
    ViewBeanUtils.setDelegate(new SoloViewBeanUtilsDelegate());
  }
  	
  /*
   * Installs a view bean manager rooted at the package
   * of the DCC view beans
   */
  protected void initializeRequestContext(RequestContext rc)
  {
    super.initializeRequestContext(rc);
    // View beans are resolved relative to the package of DCCViewBean.
    String pkgName = this.getPackageName(DCCViewBean.class.getName());
    ((RequestContextImpl)rc).setViewBeanManager(new ViewBeanManager(rc, pkgName));
  } 
  
  public String getModuleURL()
  {
    // Falls back to "../dcc7Module" when the superclass has no module URL.
    String result = 
      super.getModuleURL() != null 
        ? super.getModuleURL() 
        : "../dcc7Module";
      
    return(result);
  }
  
  
  // HttpSessionListener implementation ------------------------------------------
  public void sessionCreated(HttpSessionEvent se) 
  {
    // Do nothing
  }
  
  
  /**
   * Cleans up the session on a session timeout event.
   * @param requestContext The request context
   */
  public void onSessionTimeout(RequestContext requestContext) 
    throws ServletException 
  {
    // getSession(true) creates a session if none exists, so cleanup always has one to work on.
    ViewBeanUtils.cleanUpSession(requestContext.getRequest().getSession(true));
  }
  
  
  public void sessionDestroyed(HttpSessionEvent se) 
  {
    // nothing here.
  }
  
  
  
  /**
   * Directs to the exception page upon any unexpected exception.
   *
   * To prevent invalidate session twice, let's make sure if the 
   * authenticated session has been cleaned before forwarding to configured error page. 
   */
  protected void onUncaughtException(
    RequestContext requestContext,
    Exception e) throws ServletException, IOException 
  {
    // Logged through earlyTrace so the exception is recorded even without a request context.
    earlyTrace1("", e);
    // If the session was already cleaned, the error page is skipped to avoid invalidating it a
    // second time.
    if (ViewBeanUtils.isSessionClean(requestContext.getRequest().getSession(true))) {  
        // Already cleaned, no call to session.invalidate() again
        earlyTrace2("skipped LogoutCommand");
      return;
    }

    // Any failure while showing the error page is swallowed and only traced, so the original
    // exception is not rethrown.
    try {
        FullPageErrorMessageViewBean view =
          (FullPageErrorMessageViewBean)requestContext.getViewBeanManager().
            getViewBean(FullPageErrorMessageViewBean.class);
        
        view.setException(e);
        view.forwardTo(requestContext);
    }
    catch(Throwable t) {
      // Do nothing - just log the event...
      CCDebug.trace1("exception trying to direct to error page");
    }
  }
    
  /**
   * Uses CCDebug when a request context exists, otherwise prints to stdout with an "ETRACE1:"
   * prefix.
   */
  protected static void earlyTrace1(String trace)
  {
    if(RequestManager.getRequestContext() != null) {
      CCDebug.initTrace();
      CCDebug.trace1(trace);
    } else {
      System.out.println("ETRACE1:" + trace);
    }
  }
  
  protected static void earlyTrace1(String trace, Throwable x)
  {
    if(RequestManager.getRequestContext() != null) {
      CCDebug.trace1(trace,x);
    } else {
      System.out.println("ETRACE1:" + trace);
      x.printStackTrace();
    }
  }  

  protected static void earlyTrace2(String trace)
  {
    if(RequestManager.getRequestContext() != null) {
      CCDebug.initTrace();
      CCDebug.trace2(trace);
    } else {
      System.out.println("ETRACE2:" + trace);
    }
  }    
}
