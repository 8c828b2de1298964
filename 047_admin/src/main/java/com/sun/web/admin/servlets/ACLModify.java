/*
 * Saves the list of ACL ids for one virtual server from a submitted form, then tells the browser
 * the result. GET requests take the same path as POST. The request's "acl" values are joined into
 * one space-separated string. A VirtualServer is then loaded for the install root, instance and
 * id, and the string either replaces its ACL setting or, when empty, removes it. The configuration
 * is saved only when something changed. The response is a script alert whose redirect points back
 * to aclfile.jsp for the same id.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.VirtualServer;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ACLModify
extends AdminServlet {
    public void init(ServletConfig servletconfig)
    throws ServletException {
        super.init(servletconfig);
    }

    /**
     * The base doGet checks INSTANCE_NAME before calling this, but it does not run the
     * LAST_MODIFIED_TIME check that doPost runs.
     */
    protected void getExecute(HttpSession httpsession, HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
    throws ServletException, IOException {
        postExecute(httpsession, httpservletrequest, httpservletresponse);
    }

    protected void postExecute(HttpSession httpsession, HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
    throws ServletException, IOException {
        String aclIds = "";
        String unused = "";
        httpservletresponse.setContentType("text/html");
        PrintWriter printwriter = httpservletresponse.getWriter();
        out = printwriter;
        Hashtable hashtable = new Hashtable();
        hashtable.put("SROOT", sRoot);
        String id = httpservletrequest.getParameter("id");
        String idValue = hashValue(id);
        hashtable.put("id", idValue);
        String[] acls = httpservletrequest.getParameterValues("acl");
        if(acls != null && acls.length > 0) {
            // join the selected ACL ids with spaces
            String joined = acls[0];
            // Worked example: the values ["a", "b", "c"] start from "a", then become "a b" and
            // then "a b c"; a single value is used as it is.
            int index = 1;
            do {
                if(index >= acls.length)
                    break;
                joined = joined + " " + acls[index];
                index++;
            } while(true);
            aclIds = joined;
        }
        String aclValue = hashValue(aclIds);
        hashtable.put("aclids", aclValue);
        Object unusedObject = null;
        String instanceName = httpservletrequest.getParameter("INSTANCE_NAME");
        VirtualServer virtualserver = new VirtualServer();
        try {
            // A failed load stops the request with a ServletException before any change is made or
            // saved.
            virtualserver.init(sRoot, instanceName, id);
        } catch(Exception exception) {
            throw new ServletException(exception);
        }
        // A non-empty list replaces the stored ACL setting and is written out at once.
        if(aclIds != null && !aclIds.equals("")) {
            virtualserver.setAcl(aclIds);
            virtualserver.saveXMLConfiguration();
        }
        // An empty list means nothing was selected, so the attribute is removed, and the file is
        // saved only when removeACLAttribute reports true.
        if(aclIds.equals("") && (virtualserver.removeACLAttribute() == true))
            virtualserver.saveXMLConfiguration();
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("aclfile.jsp?id=");
        // String.valueOf turns a missing id into "null" rather than failing, and the value is
        // URL-encoded so it can sit in the query string.
        stringbuffer.append(URLEncoder.encode(String.valueOf(id), "UTF-8"));
        String redirect = stringbuffer.toString();
        // Because an instance name is passed, only "proxy-admserv" follows the redirect; other
        // instances reload their top frame instead.
        returnSuccess(AdminConfig.getMessage(sRoot, "SuccessACLModify1"), redirect, httpservletrequest.getParameter("INSTANCE_NAME"));
    }

    /**
     * Maps a missing value to "off" and a value that trims to "1" to "on"; any other value is
     * returned unchanged and untrimmed.
     */
    private String hashValue(String value) {
        if(value == null)
            value = "off";
        if((value.trim()).equals("1"))
            value = "on";
        return value;
    }

    /**
     * The base error handler uses this page ahead of the adminReferer cookie, so errors return to
     * aclfile.jsp.
     */
    public String returnErrorString() {
        return "aclfile.jsp";
    }

}
