package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.VirtualServer;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UserDBModify extends AdminServlet {

    /**
     * Initializes the servlet.
     * 
     *
     * @param servletConfig A ServletConfig object containing the servlet
     * configuration and initialization parameters
     * @throws ServletException if an exception occurs that interrupts the
     * servlet's normal operation
     */
    public void init(ServletConfig servletConfig) 
        throws ServletException
    {
        super.init(servletConfig);
    }


    /**
     * Executes <code>postExecute</code>.
     */
    protected void getExecute(HttpSession session, 
                              HttpServletRequest req,
                              HttpServletResponse res)
        throws ServletException, IOException
    {
         // GET is handled exactly like POST.
         postExecute(session, req, res);
    }
   
    /**
     * handles post requests.
     */
    protected void postExecute(HttpSession session, HttpServletRequest req,
                               HttpServletResponse res)
        throws ServletException, IOException
    {
        String line = "";
        res.setContentType("text/html");
        out = res.getWriter();
 
        String vsId = req.getParameter("id");

        String[] userDBs = req.getParameterValues("userDB");

        String returnURL = null;

        String instance = req.getParameter("INSTANCE_NAME");
        VirtualServer vs = new VirtualServer();
        try {
            vs.init(sRoot, instance, vsId);
        } catch(Exception ex) {
            throw new ServletException(ex);
        }
        
        String[] usedIds = vs.getUserDBids();

        // Every existing user DB is removed first, so the submitted list replaces the old set
        // rather than adding to it.
        if (usedIds != null)
            for(int j = 0; j < usedIds.length; j++)
                vs.removeUserDB(usedIds[j]);
 
        if(userDBs != null) {
            for(int i = 0; i < userDBs.length; i++)
            {
                // Empty and null entries are skipped; an empty submission leaves the VS with no
                // user DBs.
                if(userDBs[i] != null && !userDBs[i].equals("")) {
                    vs.setUserDB(userDBs[i]);
                }
            }
        }

        // Written once after all changes, so a failure in init above saves nothing.
        vs.saveXMLConfiguration();

        returnURL = "userdb.jsp?id=" + vsId;
        
        returnSuccess(AdminConfig.getMessage(
            sRoot, "SuccessUserDBModify1"), returnURL);
    }

    /**
     * Utility method that returns off if the specified parameter is
     * null, on if it is "1", otherwise the parameter itself
     *
     * @param value Parameter whose value is to be obtained
     * @return Parameter argument value (requirement specified above)
     */
    private String hashValue(String value) {
        // Example: null gives "off", " 1 " gives "on", "x" stays "x".
        if(value == null) {
            value = "off";
        }
        if(value.trim().equals("1")) {
            value = "on";
        }
        return value;
    }
    
    /**
     * This string is to be returned in case an error occurs
     */
    public String returnErrorString() {
        return "userdb.jsp";
    }
}
