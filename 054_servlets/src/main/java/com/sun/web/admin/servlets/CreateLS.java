/*
 * Handles the form post that adds a listen socket. It reads the id, ip, port, server name and
 * default VS, loads the instance configuration and ListenSockets, and rejects an id or ip/port
 * pair that is already used. It then appends an LS element, which gets family inet6 for an IPv6
 * address, and can turn security on for it. After the XML is written, it counts the
 * security-enabled sockets again and switches the MagObj "Security" value only when the question
 * of whether any socket is secured has a new answer.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.ListenSocket;
import com.sun.web.admin.beans.ListenSockets;
import com.sun.web.admin.beans.MagObj;
import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *  Creates a listen socket in the instance configuration.
 *
 *	Security can be enabled for the new LS when it is created.
 */
public class CreateLS extends AdminServlet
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
        res.setContentType("text/html");
        out = res.getWriter();
		// Unlike ip, port and servername, the id is not trimmed before the empty check or the
		// duplicate comparison.
		String vsId = req.getParameter("id");

		/* Validate id */
		if(vsId.length() == 0)
		{
			returnError(AdminConfig.getMessage(sRoot, "ErrorCreateLS1"), "createLS.jsp");
			return;
		}

		/* Validate ip address in ip address field*/
		String ip = req.getParameter("ip").trim();
		if(ip.length() == 0)
		{
			returnError(AdminConfig.getMessage(sRoot, "ErrorCreateLS1"), "createLS.jsp");
			return;
		}

		/* Validate the port number. */
		String port = req.getParameter("port").trim();
		if(port.length() == 0)
		{
			returnError(AdminConfig.getMessage(sRoot, "ErrorCreateLS2"), "createLS.jsp");
			return;
		}
			
		/* Validate server name */
		String serverName = req.getParameter("servername").trim();
		if(serverName == null)
		{
			returnError(AdminConfig.getMessage(sRoot, "ErrorCreateLS3"), "createLS.jsp");
			return;
		}

		String security = req.getParameter("security");
		String defaultvs = req.getParameter("defaultvs");
		if(defaultvs == null )
		{
			returnError("There must be a default VS enabled/on inorder to create a ListenSocket", "createLS.jsp");
			return;
		}
		defaultvs = defaultvs.trim();

		// Check security changes before and after	
 
		ListenSockets lss = new ListenSockets();
		XmlNode conf=null;
		try {
        conf = AdminConfig.getInstance(sRoot, instName);
		lss.init(sRoot, instName);
		}
		catch(Throwable t)
		{
			throw new ServletException(t.toString());
		}
		// The count from before the change is kept for the comparison after the write.
		int before = lss.getNumSecurityEnabled();
		int after = 0;
		boolean newSecurityEnabled = false;
 
		/* Reject a duplicate id or ip/port pair */
        XmlNode mainNode = conf.findConfig("SERVER");
		XmlNode lsNode=null;
		for(Iterator iter = mainNode.iterate(); iter.hasNext();)
		{
			XmlNode child = (XmlNode)iter.next();
			if(child.getName().equals("LS"))
			{
				// Ids are compared only among LS children; the "null" default makes an LS with no
				// id match only the literal id "null".
				if (child.getString("id", "null").equals(vsId))
				{
					returnError(AdminConfig.getMessage(sRoot, "ErrorCreateLS3"), "createLS.jsp");
					return;
				}
			}
			// The ip/port test runs on every child of SERVER, and both strings must match exactly,
			// so "80" and "080" count as different ports.
			if(child.getString("ip", "null").equals(ip) &&
               child.getString("port", "null").equals(port))
			{

					returnError(AdminConfig.getMessage(sRoot, "ErrorCreateLS3"), "createLS.jsp");
					return;
			}	
		}		
		lsNode = new XmlNode(conf, "LS", "", "", 0);
		lsNode.setAttribute("id", vsId);
		lsNode.setAttribute("ip", ip);
		lsNode.setAttribute("port", port);
		lsNode.setAttribute("servername", serverName);
		lsNode.setAttribute("defaultvs", defaultvs);

		if(ValidateUtil.isValidIpv6Address(ip)) {
			lsNode.setAttribute("family", "inet6");
		}

			
		// The node is attached before ListenSocket is initialised; when ls.exists() is false, the
		// socket is saved with no security setting.
		mainNode.addChild(lsNode);
		boolean securityEnabled = ValidateUtil.isTrue(security);
		if (securityEnabled)
		{

			ListenSocket ls = new ListenSocket();
			try {
				ls.init(sRoot, instName, vsId);
			} catch (Exception e) {
				throw new ServletException(e);
			}
			if (ls.exists()) 
			{
				ls.setSecurityEnabled(true);
			}
		}
		writeToXmlFile(mainNode, req);
		
		try 
		{
			// Re-reading the saved configuration makes the new socket and its security flag part
			// of the count.
			lss.init(sRoot, instName);
		}
		catch (Exception e)
		{
			throw new ServletException (e);
		}

		after = lss.getNumSecurityEnabled();	

		newSecurityEnabled = false;
		if (after > 0 )
			// Enable security like
			newSecurityEnabled = true;

		// For example, before 0 and after 1 turns Security on, before 1 and after 0 turns it off,
		// and before 2 and after 3 leaves MagObj unchanged.
		if (newSecurityEnabled!= (before > 0 )) 
		{
			MagObj magObj = new MagObj();
			try
			{
				magObj.init(sRoot, instName);
			}
			catch (Exception e)
			{
				throw new ServletException (e);
			}
			if (newSecurityEnabled)
				// Enable security like
				magObj.set_mag_var("Security", "on");
			else 
				// Disable security like
				magObj.set_mag_var("Security", "off");
			try {
				// dump writes the changed value back; without it, set_mag_var has no lasting
				// effect.
				magObj.dump();
			}
			catch (Exception e)
			{
				throw new ServletException (e);
			}
		}			
		
		// else no change to security
		
		returnSuccess(AdminConfig.getMessage(sRoot, "SuccessCreateLS1"), "editls.jsp");
	}
	/* Defined in AdminServlet */
	public String returnErrorString()
	{
		return "createLS.jsp";
	}
}
