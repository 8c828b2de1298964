/*
 * Saves an instance's error-log preferences submitted from a form. GET is treated as POST.
 * postExecute copies the request parameters into instance fields, loads the instance's config node
 * through AdminConfig and initialises an LgErrorBean for the same instance. Depending on whether a
 * LOG node already exists, it either creates one or updates the existing one, passing the same
 * seven values. It then saves the configuration, and success replies point back to lgerror.jsp.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.LgErrorBean;
import com.sun.web.admin.beans.XmlNodeWrapper;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LgErrorPref extends AdminServlet
{
    String logsFile = null;
    String logLevel = null;
    String logstdout = null;
    String logstderr = null;
    String logToConsoleFlag = null;
    String createConsoleFlag = null;
    String useSysLogFlag = null;
    LgErrorBean erroLogBean ;
    XmlNodeWrapper wrapperXmlNode_ = null;
    XmlNode logNode = null;
    String instanceName = null;
    XmlNode rootNode = null;
    /**
     * Fixed page that both success replies point back to.
     */
    String referer = "lgerror.jsp";

  public void init( ServletConfig config ) throws ServletException
  {
    super.init(config);
  }

  /**
    * Get request handler for this servlet.
  */
  protected void getExecute(HttpSession session,
                            HttpServletRequest request,
                            HttpServletResponse response)
                                   throws ServletException, IOException
  {
    postExecute(session, request, response);
  }

  /**
    * Post request handler for this servlet.
    */
  protected void postExecute(HttpSession session,
                             HttpServletRequest request,
                             HttpServletResponse response)
                                    throws ServletException, IOException
  {

    response.setContentType("text/html");
    out = response.getWriter();
    erroLogBean = new LgErrorBean();
    instanceName = (String)request.getParameter("INSTANCE_NAME");

    logsFile = (String) request.getParameter("file");
    logLevel = (String) request.getParameter("loglevel");
    logstdout = (String) request.getParameter("logstdout");
    logstderr = (String) request.getParameter("logstderr");
    logToConsoleFlag = (String) request.getParameter("logtoconsole");
    useSysLogFlag = (String) request.getParameter("usesyslog");

    // The createconsole option is read from the request only when os.name begins with "win";
    // elsewhere this field is not set from the request.
    if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
      createConsoleFlag = (String)request.getParameter("createconsole");
    }

    try
    {
        // Lookup or bean-initialisation failures, Errors included, are caught as Throwable and
        // rethrown as a ServletException that carries only the message text, not the cause.
        rootNode = AdminConfig.getInstance(sRoot, instanceName);
        erroLogBean.init(sRoot, instanceName);
    }
    catch (Throwable e)
    {
        throw new ServletException(e.toString());
    }
    wrapperXmlNode_ = new XmlNodeWrapper(rootNode);
    // No LOG node means the instance has no log section yet; that decides between creating and
    // updating below.
    logNode = wrapperXmlNode_.getLOGNode();

    try
    {
        if(logNode== null)
        {
            erroLogBean.createNewLogNode(logsFile, logLevel, logstdout,
                logstderr, logToConsoleFlag, createConsoleFlag,useSysLogFlag);

        }
        else
        {
            // Same seven values in the same order as the create call, so a form field means the
            // same thing on both paths.
            erroLogBean.updateLogNode(logsFile, logLevel, logstdout, logstderr,
                logToConsoleFlag, createConsoleFlag, useSysLogFlag);
        }

    }
    catch (Throwable e)
    {
        throw new ServletException(e.toString());
    }

    // Runs after either the create or the update path; both reach the success reply that follows.
    erroLogBean.saveXMLConfiguration();


    // For proxy-admserv the success reply carries no instance name; every other instance passes
    // INSTANCE_NAME along.
    if (instanceName.equals("proxy-admserv")) {
      returnSuccess("Log configuration Updated.", referer);
    } else {
      returnSuccess("Log configuration Updated.",
          referer, request.getParameter("INSTANCE_NAME"));
    }

  }
}
