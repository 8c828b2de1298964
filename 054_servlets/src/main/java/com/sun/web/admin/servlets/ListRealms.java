/*
 * Handles the authentication-realm list page. GET forwards to listRealms.jsp. POST removes each
 * realm named in the "deleted" parameters from the security node of the instance's XML
 * configuration, writes the SERVER config back and forwards to the same page. Any failure while
 * loading, editing or writing is rethrown wrapped in a ServletException.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.XmlNodeWrapper;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ListRealms extends AdminServlet {
    private static final String LISTREALM_JSP_URI = "listRealms.jsp";

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    protected void getExecute(HttpSession session,
                              HttpServletRequest req,
                              HttpServletResponse res)
        throws ServletException, IOException {
        req.getRequestDispatcher(LISTREALM_JSP_URI).forward(req, res);
    }

    protected void postExecute(HttpSession session, HttpServletRequest req,
                               HttpServletResponse res)
        throws ServletException, IOException {
        try {
            String con = req.getParameter("INSTANCE_NAME");
            XmlNode r = AdminConfig.getInstance(sRoot,con);

            XmlNodeWrapper node = new XmlNodeWrapper(r);
            XmlNode sec = node.getSecurityNode();
            node.getAllAuthRealmNodes();
            String[] deleted = req.getParameterValues("deleted");

            if (deleted!=null) {
                for (int i=0; i<deleted.length; i++) {
                    XmlNode xn = node.getAuthRealmNode(deleted[i]);

                    // Names that match no realm node are skipped rather than treated as errors.
                    if (xn!=null) 
                        sec.removeChild(xn);
                }
            }
            // Written once, after every requested realm has been removed.
            writeToXmlFile(r.findConfig("SERVER"), req);
        } catch (Exception ex) {
            throw new ServletException(ex);
        }

        req.getRequestDispatcher(LISTREALM_JSP_URI).forward(req, res);
    }
}
