/*
 * Adds an AUTHREALM element to the instance configuration. The realm name is checked against every
 * AUTHREALM under each JAVA/SECURITY element, and the new element is placed in the last SECURITY
 * element found. PROPERTY children are built from the parallel property name and value arrays, and
 * every error, including unexpected exceptions, is reported back on the page named by the
 * "fromjsp" parameter.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
*	Creates an authentication realm in the instance configuration
*	from the realm name, class name and the
*	property-name and property-value pairs.
 */
public class CreateRealm extends AdminServlet
{
    public void init(ServletConfig config) throws ServletException 
	{
        super.init(config);
    }

	protected void getExecute(HttpSession session, HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
   }

	protected void postExecute(HttpSession session, HttpServletRequest req, HttpServletResponse res) 
		 throws ServletException, IOException 
	{
		String instName = req.getParameter("INSTANCE_NAME");
		String origin = req.getParameter("fromjsp");

		XmlNode conf;
		String classname;
		String[] propNames, propVals;
	try
	{
		/* Validate id */
		String realmName = req.getParameter("id").trim();
		// A name equal to the text "null" is rejected like a missing one.
		if(realmName == null || realmName.equals("null"))
		{
			returnError(AdminConfig.getMessage(sRoot, "ErrorCreateAR1"), "createRealm.jsp");
			return;
		}	
		classname = req.getParameter("classname").trim();
		propNames = req.getParameterValues("propnames");
		propVals = req.getParameterValues("propvals");
        conf = AdminConfig.getInstance(sRoot, instName);
        XmlNode mainNode = conf.findConfig("SERVER");
		// the realm goes into the last SECURITY element found
		XmlNode securityNode = new XmlNode();

    for(Iterator iter3 = mainNode.iterate(); iter3.hasNext();)
    {
        XmlNode child = (XmlNode)iter3.next();
        if(child.getName().equals("JAVA"))
        {
            XmlNode javaNode = child;
            for(Iterator iter4 = javaNode.iterate(); iter4.hasNext();)
            {
                child = (XmlNode)iter4.next();
                if(child.getName().equals("SECURITY"))
                {
                    securityNode = child;
                    for(Iterator iter5 = securityNode.iterate(); iter5.hasNext();)
                    {
                        child = (XmlNode)iter5.next();
                        if(child.getName().equals("AUTHREALM"))
                        {
							// Realm names are compared exactly, so names that differ only in case
							// count as different realms.
							if (child.getString("name", "null").equals(realmName)) {
								returnError(AdminConfig.getMessage(sRoot, "ErrorCreateAR3"), "createRealm.jsp");
								return;
							}
                        }
                    }
                }

			}
		}
    }

		XmlNode mc2 = new XmlNode(conf, "AUTHREALM", "", "", 0);
		mc2.setAttribute("name",realmName);
		mc2.setAttribute("classname",classname);
		// propNames and propVals are read as parallel arrays, with the name and value at the same
		// index forming one property.
		int counter = Array.getLength(propNames);
		if (counter > 0) 
		{
			// A pair is kept only when both its name and its value are non-blank; for example,
			// names ["a",""] with values ["1","2"] give only a=1.
			for (int i=0 ; i< counter ; i++)
				if (propNames[i].trim().length() > 0 && 
					propVals[i].trim().length() > 0) 
				{
					XmlNode mc3 = new XmlNode(mc2, "PROPERTY", "", "", 0);
					mc3.setAttribute("name", propNames[i].trim());
					mc3.setAttribute("value", propVals[i].trim());
					mc2.addChild(mc3);
				}
		}
		securityNode.addChild(mc2);
	
		writeToXmlFile(mainNode, req);
		// Success returns to the page that submitted the form, not to a fixed JSP.
		returnSuccess("Created successfully.", origin);
	} 
	catch (Exception e) 
	{
		// Any exception, such as one from loading the configuration or from a missing parameter,
		// is shown using its message on the origin page.
		returnError(e.getMessage(), origin);
		return;
	}
	
	}

}
