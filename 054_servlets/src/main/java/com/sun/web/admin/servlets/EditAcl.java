/*
 * Applies ACL edits posted from the ACL picker form for one server instance. Each row of the
 * request arrives as parallel option, id, dbid, basedn and database values. Rows whose option is
 * "edit" are handed to VSInfoBean.enableAcl together with INSTANCE_NAME. The SERVER node of the
 * instance configuration is then written back and a success message naming pickAclfile.jsp is
 * returned. GET requests produce nothing.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.VSInfoBean;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
Edits Acl files.
**/
public class EditAcl extends AdminServlet
{
    public void init(ServletConfig config)
            throws ServletException
    {
        super.init(config);
    }

    protected void getExecute(HttpSession session, HttpServletRequest request,
                              HttpServletResponse response)
    {
    }

    protected void postExecute(HttpSession session, HttpServletRequest request,
                               HttpServletResponse response)
        throws ServletException,
               IOException
    {
        response.setContentType("text/html");
        out = response.getWriter();
        XmlNode rootNode;
        try {
            // Any failure loading the instance configuration, even an Error, becomes a
            // ServletException that carries only the message text.
            rootNode = AdminConfig.getInstance(sRoot, request.getParameter("INSTANCE_NAME"));
        }
        catch (Throwable e) {
            throw new ServletException(e.toString());
        }
        rootNode.findConfig("SERVER");

        response.setContentType("text/html");
        PrintWriter out = response.getWriter();

        String options[] = request.getParameterValues("option");
        String ids[]= request.getParameterValues("id");
        String dbids[]= request.getParameterValues("dbid");
        String basedns[]= request.getParameterValues("basedn");
        String databases[] = request.getParameterValues("database");
        String cn = request.getParameter("CLASS_NAME");
        int i = 0;
        int len = 0;

        // The row count comes from ids alone; options, dbids, basedns and databases are read at
        // the same index, so each must have at least as many entries as ids.
        if (ids != null && ids.length > 0)
            len = ids.length;

        for (i = 0; i < len; i++) {
            // Rows whose option is anything other than "edit" are skipped without error.
            if (options[i].equals("edit")) {
                try {
                    VSInfoBean.enableAcl(sRoot, ids[i], dbids[i], basedns[i], databases[i], request.getParameter("INSTANCE_NAME"));
                }
                catch (Exception e) {
                    throw new ServletException(e);
                }
            }
        }

        // Reached only when every edited row succeeded, because an exception from enableAcl leaves
        // the method before this point.
        writeToXmlFile(rootNode.findConfig("SERVER"), request);
        returnSuccess(AdminConfig.getMessage(sRoot, "SuccessEditAcl1"), "pickAclfile.jsp");
    }

    public String returnErrorString()
    {
        return "pickAclfile.jsp";
    }

    String className;
}
