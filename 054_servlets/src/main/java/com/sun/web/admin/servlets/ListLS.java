/*
 * Handles the listen-socket list page for one server instance. GET just forwards to listls.jsp.
 * POST deletes the listen sockets named in the "deleted" parameters from the instance's XML
 * configuration. A socket is deleted only when no virtual server that uses it still exists;
 * otherwise an error is returned and processing stops. Security-enabled sockets are counted before
 * and after the deletions. When their presence flips, the Security variable in the magnus
 * configuration is switched to match, and then the SERVER config is written and the page is
 * forwarded again.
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

public class ListLS extends AdminServlet {
    private static final String LISTLS_JSP_URI = "listls.jsp";

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    protected void getExecute(HttpSession session,
                              HttpServletRequest req,
                              HttpServletResponse res)
        throws ServletException, IOException {
        req.getRequestDispatcher(LISTLS_JSP_URI).forward(req, res);
    }

    protected void postExecute(HttpSession session, HttpServletRequest req,
                               HttpServletResponse res)
        throws ServletException, IOException {
        try {
            String con = req.getParameter("INSTANCE_NAME");
            XmlNode r = AdminConfig.getInstance(sRoot,con);

            XmlNodeWrapper node = new XmlNodeWrapper(r);
            node.getAllListenSocketNodes();

            ListenSockets lsBean = new ListenSockets();
            lsBean.init(sRoot,con);
            // True when at least one listen socket has security enabled. For example, with two
            // secure sockets, deleting one keeps this true afterwards and leaves magnus alone,
            // while deleting both turns Security off.
            boolean secEnBefore = lsBean.getNumSecurityEnabled()>0?true:false;

            VSBean vsbean = new VSBean();
            vsbean.init(sRoot,con);

            String[] deleted = req.getParameterValues("deleted");

            if (deleted!=null) {
                for (int i=0; i<deleted.length; i++) {
                    XmlNode xn = node.getLSNode(deleted[i]);

                    // Names with no matching listen-socket node are skipped without an error.
                    if (xn==null)
                        continue;

                    String[] virt = vsbean.getAllVSUsingLS(deleted[i]);
                    if (virt != null) {
                        boolean found = false;
                        // The socket counts as in use only if one of the virtual servers listed
                        // for it still has a node in the config.
                        for (int j=0; j<virt.length; j++) {
                            xn = node.getVSNode(virt[j]);
                            if (xn!=null) {
                                found=true;
                                break;
                            }
                        }
                        if (found) {
                            // Returning here skips the remaining names, the magnus update, the XML
                            // write and the forward to the JSP below.
                            returnError("This ListenSocket is in USE, Cannot delete", this.LISTLS_JSP_URI);
                            return;
                        }
                    }
                    LSInfoBean.DeleteLS(deleted[i], r);
                }
            }

            // Re-initialises the bean so its count can be compared with the one taken before the
            // deletions.
            lsBean.init(sRoot,con);
            boolean secEnAfter = lsBean. getNumSecurityEnabled()>0?true:false;
            if ( secEnAfter != secEnBefore ) {
                MagObj m = new MagObj();
                try {
                    m.init(sRoot,con);
                } catch(Exception ex) {
                     throw new ServletException(ex);
                }

                if (secEnAfter)
                    m.set_mag_var("Security","on");
                else
                    m.set_mag_var("Security","off");

                m.dump();
            }
            writeToXmlFile(r.findConfig("SERVER"), req);
        } catch (Exception ex) {
            throw new ServletException(ex);
        }

        req.getRequestDispatcher(LISTLS_JSP_URI).forward(req, res);
    }
}
