/*
 * Saves the Java security settings posted from editJavaSecurity.jsp for one server instance:
 * default realm, anonymous role, audit switch and log level. Requests whose "fromjsp" parameter
 * names any other page do nothing after the bean is initialised. Any exception is reported through
 * returnError with its message, back to the page named by "fromjsp".
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.SecurityService;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SecurityServiceHandler extends AdminServlet {

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    protected void getExecute (HttpSession session,
                               HttpServletRequest req,
                               HttpServletResponse res)
        throws ServletException, IOException {
    }

    protected void postExecute(HttpSession session, 
                           HttpServletRequest req, 
                           HttpServletResponse res)
        throws ServletException, IOException
    {
  	String con = req.getParameter("INSTANCE_NAME");	
	String fromJSP = req.getParameter("fromjsp");
	try{
		SecurityService securitybean = new SecurityService();
		securitybean.init(sRoot,con);
		if(fromJSP.equals("editJavaSecurity.jsp")){
			String defrealm = req.getParameter("defaultRealm");
			String anonyrole = req.getParameter("anonymousRole");
			String audit = req.getParameter("auditEnabled");
			String loglevel = req.getParameter("logLevel");

			// A missing or empty realm falls back to the realm named "file".
			if((defrealm!=null)&&(!defrealm.equals(""))){
				securitybean.setDefaultRealm(defrealm);
			}else{
				securitybean.setDefaultRealm("file");
			}

  			securitybean.setAnonymousRole(anonyrole);

  			// Any value other than "on" disables auditing.
  			if(audit.equals("on"))
  				securitybean.enableAudit();
  			else
  				securitybean.disableAudit();

                        // A level of zero or one character leaves the stored level unchanged.
                        if(loglevel.length()>1)
  				securitybean.setLogLevel(loglevel);

	 		securitybean.saveXMLConfiguration();

 			returnSuccess("Updated successfully.",fromJSP);
		}
	}catch (Exception ex){ 
		returnError(ex.getMessage(), fromJSP);
	 }
	return;
    }
}
