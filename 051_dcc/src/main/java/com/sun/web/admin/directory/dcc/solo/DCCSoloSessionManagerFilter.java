/*
 * Servlet filter that guards the standalone console. At init it publishes the theme resource path
 * as a context attribute. For each request it forces UTF-8 decoding, then checks four cases in a
 * fixed order: the index page always redirects, public resources pass, a session holding the
 * console password passes, and anything else redirects. A redirect goes to the timeout page when
 * the request comes from a popup window, and otherwise to the main page with the original query
 * parameters kept, minus those starting with "jato.page". The static page-path getters are shared
 * with the logout command so that both redirect to the same place.
 */
package com.sun.web.admin.directory.dcc.solo;

import com.meltatra.jato.RequestManager;
import com.sun.web.admin.directory.dcc.IViewBeanConstants;
import com.sun.web.ui.common.CCDebug;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implements IViewBeanConstants only to inherit its constants.
 */
public final class DCCSoloSessionManagerFilter
  implements Filter, IViewBeanConstants
{
  // Constants ---------------------------------------------------------------
  public static final String POPUP_PARAMETER_NAME         = "com_sun_web_ui_popup";
  
  /**
   * Value stored in the servlet context under THEME_RESOURCE_PATH_PARAM by init.
   */
  public static final String THEME_CONTEXT_PATH_NAME      = "/console";
  public static final String THEME_RESOURCE_PATH_PARAM    = "com.sun.web.console.resource_path";
  
  public static final String QUERY_DELIMITER              = "?";
  public static final String PARAM_DELIMITER              = "&";
  
  public void init(final FilterConfig filterConfig) throws ServletException 
  {
    final ServletContext ctx = filterConfig.getServletContext();
    
    // Set context attribute for the theme resource path
    ctx.setAttribute(THEME_RESOURCE_PATH_PARAM, THEME_CONTEXT_PATH_NAME);
  }


  /**
   * The redirect decision is made before the chain is called, so a redirected request never
   * reaches the servlet. A ServletException from the chain is logged with its root cause and not
   * rethrown. Any other exception is logged and wrapped in a new ServletException.
   */
  public void doFilter(
    final ServletRequest  request,
    final ServletResponse response,
    final FilterChain     chain
  ) 
  throws IOException, ServletException 
  {
    
    final HttpServletResponse hsr = (HttpServletResponse)response;
    final HttpServletRequest  hrq = (HttpServletRequest)request;
    
    // Done first because the servlet API only applies a request encoding set before parameters are
    // read, and isRequestFromPopupWindow reads them.
    setRequestEncoding(hrq, hsr);
    
    try {
      final String requestURI = hrq.getRequestURI();
            
      final boolean redirectToMain;
      
      // The index check comes before the login check, so even a logged-in user asking for "/" or
      // "/index.html" is sent to the main page.
      if(isIndexPage(hrq)) {
        redirectToMain = true;
      } else if(isPublicResource(hrq)) {
        redirectToMain = false;
      } else if(isLoggedIn(hrq)) {
        redirectToMain = false;
      } else {
        redirectToMain = true;
      }
      
      
      if(redirectToMain) {
        
        if(isRequestFromPopupWindow(hrq)) {
          
          earlyTrace2("Redirecting " + requestURI + " to timeout page");
          redirectAlert(hrq,hsr,requestURI);
        } else {
          earlyTrace2("Redirecting " + requestURI + " to main page");
          redirectMainPage(hrq,hsr,requestURI);
        }      
      } else {
        chain.doFilter(request,response);
      }
    } catch(ServletException se) {
      earlyTrace1("Unexpected servlet exception in session filter: " + se.getMessage());
      final Throwable tex = se.getRootCause();
      if(tex != null) {
        final String tcn = tex.getClass().getName();
        earlyTrace1("---Root cause (" + tcn + "): " + tex.getMessage(), tex);
      }
    } catch(Exception ex) {
      earlyTrace1("Unexpected exception in session filter", ex);
      throw new ServletException("Unexpected exception in session filter:" + 
        ex.getLocalizedMessage(),ex);
    }
  }

  public void destroy()
  {
    // Do nothing
  }
  
  public static String getMainPagePath()
  { return("/dcc7Module/DCC"); }
  
  public static String getLoginPagePath()
  { return("/dcc7Module/Login"); }
  
  public static String getTimeoutPagePath()
  { return("/dcc7Module/SoloTimeout"); } 
  
  /**
   * Joins the servlet path and path info, treating null as empty. A request for the context root
   * gives "" and counts as the index page, as does "/index.html".
   */
  protected boolean isIndexPage(HttpServletRequest hrq)
  {
    final String servletPath  = hrq.getServletPath();
    final String pathInfo     = hrq.getPathInfo();
    final String servletInfoPath = 
      (servletPath==null?"":servletPath) + 
      (pathInfo==null?"":pathInfo);      
      
    return(servletInfoPath.equals("") || servletInfoPath.equals("/index.html"));
  }
  
  /**
   * Matches by prefix on servlet path plus path info, so "/dcc7Module/DCCFoo" passes as well as
   * "/dcc7Module/DCC". Script files must also end in ".js": "/js/app.js" passes, while
   * "/js/notes.txt" falls through to the login check.
   */
  protected boolean isPublicResource(HttpServletRequest hrq)    
  {
    
    // All of these require unauthenticated access to work properly...
    final String servletPath  = hrq.getServletPath();
    final String pathInfo     = hrq.getPathInfo();
    final String servletInfoPath = 
      (servletPath == null ? "" : servletPath) + 
      (pathInfo == null ? "" : pathInfo);
    
    final boolean result;
    
    if(servletInfoPath.startsWith(getMainPagePath())) {      
      result = true;
    } else if(servletInfoPath.startsWith(getLoginPagePath())) {
      result = true;
    } else if(servletInfoPath.startsWith(getTimeoutPagePath())) {
      result = true;
    } else if (servletInfoPath.startsWith("/com_sun_web_ui")) {      
      result = true;
    } else if (servletInfoPath.startsWith("/images/")) {      
      result = true;
    } else if (servletInfoPath.startsWith("/help/")) {
      result = true;
    } else if (servletInfoPath.startsWith("/html/")) {
      result = true;
    } else if (servletInfoPath.startsWith("/js/") && servletInfoPath.endsWith(".js")) {
      result = true;
    } else if (servletInfoPath.startsWith("/cchelp")) {
      result = true;
    } else if (servletInfoPath.startsWith("/cchelp2")) {
      result = true;
    } else if (servletInfoPath.startsWith("/ccversion")) {
      result = true;
    } else {
      result = false;
    }
    
    return(result);
		
  }
  
  /**
   * Scans parameter names for any that end with the popup marker, so a prefixed name such as
   * "form1.com_sun_web_ui_popup" counts. The loop stops at the first one whose value is exactly
   * "true".
   */
  protected boolean isRequestFromPopupWindow(HttpServletRequest hrq) {
    
    boolean result = false;           
    
    Enumeration keyEnum = hrq.getParameterNames();
    while(keyEnum.hasMoreElements() && !result) {
      String key = (String) keyEnum.nextElement();      
      
      if(key.endsWith(POPUP_PARAMETER_NAME)) {
        String value = hrq.getParameter(key);
        
        if(value.equals("true")) {
          result = true;
        }
      }
    }
    return result;
  }
  
  
  /**
   * Logs through CCDebug when a JATO request context exists on this thread, and to standard output
   * otherwise.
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
  
  /**
   * Without a request context, the stack trace goes to standard error through printStackTrace.
   */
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
  
  
  /**
   * Sends the popup to the timeout page under this context path, with no query string; requestURI
   * is not used.
   */
  private void redirectAlert(
    final HttpServletRequest  hrq,
    final HttpServletResponse hsr,
    final String  requestURI
  ) {
    redirectSecure(hrq.getContextPath() + getTimeoutPagePath(),null,hrq,hsr);
  }
  
  /**
   * Keeps each "&"-separated token of the raw query string except those starting with "jato.page".
   * For example, "jato.pageSession=x&a=1&b=2" under context "/dcc" redirects to
   * "/dcc/dcc7Module/DCC?a=1&b=2".
   */
  private void redirectMainPage(
    final HttpServletRequest  hrq,
    final HttpServletResponse hsr,
    final String              requestURI
  ) {
	    
    final ArrayList queryParams = new ArrayList(5);
    
    final String queryString = hrq.getQueryString();
    if(queryString != null) {
      final StringTokenizer tokenQS = new StringTokenizer(queryString,PARAM_DELIMITER);
      while(tokenQS.hasMoreTokens()) {
        final String param = tokenQS.nextToken();
        
        // Filter out the page pointer and leave the rest
        if(!param.startsWith("jato.page")) {
          queryParams.add(param);
        }
      }
    }
    
    redirectSecure(
      hrq.getContextPath() + getMainPagePath(),
      (String [])queryParams.toArray(new String[0]),
      hrq,
      hsr
    );
  }

  /**
   * Builds the target URL, adds "?" and the joined parameters only when at least one is left, and
   * passes the result through encodeRedirectURL. Any failure, including one from sendRedirect, is
   * logged and not thrown, so the filter returns either way.
   */
  private void redirectSecure(
    final String              requestURI,
    final String []           queryParams,
    final HttpServletRequest  hrq,
    final HttpServletResponse hsr
  ) {
    final StringBuffer newRequest = new StringBuffer(requestURI.length() + 256);
    
    newRequest.append(requestURI);
    
    try {
      if((queryParams!=null) && (queryParams.length > 0)) {
        newRequest.append(QUERY_DELIMITER);
	      
        // Each "name=value" token comes from the raw query string and is already encoded. The
        // delimiter goes between parameters only; no trailing "&".
        newRequest.append(String.join(PARAM_DELIMITER, queryParams));
      }
      
      hsr.sendRedirect(hsr.encodeRedirectURL(newRequest.toString()));
    } catch(Exception ex) {
      earlyTrace1("Secure redirection exception",ex);
    }
  }
  
  /**
   * A session counts as logged in when it holds a non-null "Console Manager Password" attribute.
   * getSession() with no argument creates a session when none exists, so this check never returns
   * a null session.
   */
  private boolean isLoggedIn(HttpServletRequest hrq)
  {
    String password = 
      (String) hrq
        .getSession()
          .getAttribute("Console Manager Password");

    return(password != null);
  }
  
  

  /**
   * Sets the request encoding to UTF-8.
   */
  protected void setRequestEncoding(
    final HttpServletRequest  request,
    final HttpServletResponse response
  ) {
    // UTF-8 is a required charset, so the empty catch only covers the checked exception.
    try {
      request.setCharacterEncoding("UTF-8");
    } catch(UnsupportedEncodingException e) {
      // Do nothing
    }
  }  
}
