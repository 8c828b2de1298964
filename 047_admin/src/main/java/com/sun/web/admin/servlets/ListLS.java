/*
 * Lists and deletes the listen sockets of an instance. GET only forwards to listls.jsp. POST
 * deletes each socket named in the "deleted" parameters, unless a virtual server still uses it. It
 * then re-reads the sockets through ListenSockets to see whether any security-enabled socket
 * remains; when that yes-or-no answer changed, it rewrites the Security setting through MagObj.
 * Finally the server configuration is written back, and the user sees either a success message or
 * the list page again.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.LSInfoBean;
import com.sun.web.admin.beans.ListenSockets;
import com.sun.web.admin.beans.MagObj;
import com.sun.web.admin.beans.VSBean;
import com.sun.web.admin.beans.XmlNodeWrapper;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
  * ListLS presents a dynamic view of the list of listen sockets
  * for a given instance using the ListenSockets bean.
  * The deletion of an Listen Socket is done using it.
*/
public class ListLS extends AdminServlet {
    private static final String LISTLS_JSP_URI = "listls.jsp";

    public void init( ServletConfig config ) throws ServletException
    {
      super.init(config);
    }

    /**
      * Request handler for get method of this servlet.
      */
    protected void getExecute(HttpSession session,
                              HttpServletRequest request,
                              HttpServletResponse response)
                                      throws ServletException, IOException {
        request.getRequestDispatcher(
            LISTLS_JSP_URI).forward(request, response);
    }

    /**
      * Request handler for post method of this servlet.
      */
  protected void postExecute(HttpSession session,
                             HttpServletRequest request,
                             HttpServletResponse response)
                                   throws ServletException, IOException {
        try {

            String instanceName = request.getParameter("INSTANCE_NAME");
            XmlNode instanceNode =
                AdminConfig.getInstance(sRoot, instanceName);
            XmlNodeWrapper xmlDoc =
                                new XmlNodeWrapper(instanceNode);
            xmlDoc.getAllListenSocketNodes();

            ListenSockets lsBean = new ListenSockets();
            lsBean.init(sRoot, instanceName);

            // Reduced to 1 or 0 so that only a change between "some secure socket" and "none"
            // matters, not the count; for example, 3 before and 1 after gives 1 and 1, so nothing
            // changes.
            int origSecurityEnabled = lsBean.getNumSecurityEnabled()>0 ? 1: 0;

            VSBean vsBean = new VSBean();
            vsBean.init(sRoot, instanceName);

            // Null when no socket was ticked; that also picks the plain forward at the end instead
            // of a success message.
            String[] vals = (String[])request.getParameterValues("deleted");
            if (vals != null) {
                for (int i = 0; i < vals.length; i++) {
                    // Names that do not match a listen socket node of this instance are skipped
                    // without an error.
                    if (xmlDoc.getLSNode(vals[i]) != null) {
                        //check whether any of the vss are using this listen socket
                        String[] serverNamesForVS = vsBean.getAllVSUsingLS(vals[i]);
                        // A socket in use ends the whole request at once with an error, before the
                        // security check and the configuration write below.
                        if (serverNamesForVS != null) {
                            for (int j = 0; j < serverNamesForVS.length; j++) {
                                // A server name counts as using the socket only if that virtual
                                // server node still exists in this instance.
                                if (xmlDoc.getVSNode(serverNamesForVS[j])!=null) {
                                    returnError("This ListenSocket is in USE, Cannot delete", "listls.jsp");
                                    return;
                                }
                            }
                        }
                        //Delete the ListenSocket element from xml.
                        LSInfoBean.DeleteLS(vals[i], instanceNode);
                    }
                }
            }

            // Initialised again so the security-enabled count is taken after the deletions above.
            lsBean.init(sRoot, instanceName);
            int newSecurityEnabled = lsBean.getNumSecurityEnabled()>0 ? 1: 0;
            /* If Security changes, change Magnus info*/
            if (newSecurityEnabled != origSecurityEnabled) {
                MagObj magObj  = new MagObj();
                try {
                    magObj.init(sRoot, instanceName);
                } catch (Exception e) {
                    throw new ServletException(e);
                }
                // Security is set on when at least one remaining socket is security-enabled, and
                // off when none is.
                if (newSecurityEnabled != 0) {
                    magObj.set_mag_var("Security", "on");
                } else {
                    magObj.set_mag_var("Security", "off");
                }
                magObj.dump();
            }

            // Update the config.
            writeToXmlFile(instanceNode.findConfig("SERVER"), request);

            // With no "deleted" values the user is forwarded back to the list page instead of
            // getting a message.
            if (vals != null) {
              if (instanceName.equals("proxy-admserv")) {
                returnSuccess("Listen Socket(s) deleted", LISTLS_JSP_URI);
              } else {
                returnSuccess("Listen Socket(s) deleted",
                              LISTLS_JSP_URI, instanceName);
              }
            } else {
              request.getRequestDispatcher(LISTLS_JSP_URI).forward(request, response);
            }
        } catch (Exception ex) {
            throw new ServletException(ex);
        }
    }
}
