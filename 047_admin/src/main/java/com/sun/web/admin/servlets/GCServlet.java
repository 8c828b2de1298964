/*
 * Updates an instance's garbage-collection settings from a form, using the referer parameter to
 * decide which settings change. GET is handled exactly like POST. The instance's config node is
 * loaded through AdminConfig and wrapped in XmlNodeWrapper to find any existing GC node. A GCBean
 * initialised for the same root and instance applies the changes and saves them. The save result
 * picks returnSuccess or returnError, and any exception is printed and rethrown as a
 * ServletException.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.GCBean;
import com.sun.web.admin.beans.XmlNodeWrapper;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class GCServlet extends AdminServlet
{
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

    XmlNodeWrapper xmlDoc = null;
    XmlNode instanceNode = null;
    XmlNode gcNode = null;
    GCBean gcBean = null;
    try {

      String instanceName = request.getParameter("INSTANCE_NAME");
      instanceNode = AdminConfig.getInstance(sRoot, instanceName);
      gcBean = new GCBean();
      xmlDoc = new XmlNodeWrapper(instanceNode);
      // Initialised with the same root and instance name as instanceNode, so the bean's setters
      // and its save act on the configuration just looked up.
      gcBean.init(sRoot, instanceName);

      // A null GC node means the instance has no GC section yet; that decides between creating one
      // and editing the existing one.
      gcNode = xmlDoc.getGCNode();
      String referer = request.getParameter("referer");
      // From gc.jsp the mode and margins arrive together, from gcTuning.jsp only the margins; any
      // other referer skips straight to the save.
      if (referer.equals("gc.jsp")) {
        String gcMode = request.getParameter("mode");
        String gchimargin = request.getParameter("gchimargin");
        String gclomargin = request.getParameter("gclomargin");
        String gcextramargin = request.getParameter("gcextramargin");
        String gcleavefsfull = request.getParameter("gcleavefsfull");

        // With no GC node, all five submitted values go into a new node in one call, whatever the
        // mode.
        if (gcNode == null) {
          gcBean.createNewGCNode(gcMode, gchimargin, gclomargin,
                      gcextramargin, gcleavefsfull);
        } else {
          // With an existing node only the mode is applied, and the margin values read above are
          // not used. "enabled" turns GC on and clears any schedule, "disabled" turns it off and
          // clears the schedule, and an unknown mode changes nothing.
          if (gcMode.equals("enabled")) {
              if (gcBean.isScheduled()) {
                gcBean.resetSchedule();
              }
              gcBean.setGCMode("true");
          } else if (gcMode.equals("explicit")) {
              gcBean.setGCMode("false");
              returnSuccess("Redirecting to scheduler", "gcschedule.jsp", true);
              return;
          } else if (gcMode.equals("disabled")) {
              gcBean.setGCMode("false");
              gcBean.resetSchedule();
          }
        }
      }  else if (referer.equals("gcTuning.jsp")) {
        String gchimargin = request.getParameter("gchimargin");
        String gclomargin = request.getParameter("gclomargin");
        String gcextramargin = request.getParameter("gcextramargin");
        String gcleavefsfull = request.getParameter("gcleavefsfull");
        gcBean.setGCTuningParams(gchimargin, gclomargin, gcextramargin, gcleavefsfull);
      }

      // On success the user goes back to the referer page for the same instance; on failure the
      // error also points at the referer.
      boolean ret = gcBean.saveXMLConfiguration();
      if (ret) {
        returnSuccess("Garbage Collection configuration updated",
                request.getParameter("referer"),
                request.getParameter("INSTANCE_NAME"));
      } else {
       returnError("Error updating Garbage Collection configuration",
                request.getParameter("referer"));
      }
    }
    catch (Exception ex) {
        ex.printStackTrace();
        throw new ServletException(ex);
    }
  }
}
