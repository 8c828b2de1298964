/*
 * Handles a form that posts parallel "Option" and "name" arrays to add, edit or delete MIME type
 * file entries in the SERVER configuration. Adding copies the default mime.types template into
 * conf_bk and config when those files are missing, then appends a MIME element whose id is the
 * last '/'-separated part of the name. Deleting removes the matching MIME element and rewrites the
 * configuration, and editing sends the user to the mime editor page.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CreateMime extends AdminServlet
{
	String id = null;

    public void init(ServletConfig config) throws ServletException 
	{
        super.init(config);
    }
	protected void getExecute(HttpSession session, HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
	}


	/**
	 * Returns -1 for an empty name, -2 after reporting a duplicate id, and 0 once the new MIME
	 * element is written. For example, "conf/my.types" gives id "my.types".
	 */
	private int AddNewMime(HttpServletRequest req, String filename) throws ServletException, IOException
	{
		XmlNode conf, mainNode;
		Iterator iter;
                File f = new File(filename);

		if (filename.equals(""))
			return -1;

		try
		{
		conf = AdminConfig.getInstance(sRoot, req.getParameter("INSTANCE_NAME"));
        	}
		catch(Throwable t)
		{
			throw new ServletException(t.toString());
		}
     		mainNode = conf.findConfig("SERVER");
		XmlNode mime;
		for(iter = mainNode.iterate(); iter.hasNext();)
		{
			mime = (XmlNode)iter.next();
			if(mime.getName().equals("MIME"))
			{
				// Only '/' is treated as a separator, so a name that uses backslashes keeps its
				// whole text as the id.
				String id= filename.substring(filename.lastIndexOf("/")+1,filename.length());
				String mid = mime.getString("id", "null");
				if (mid.equals(id))
				{
					   returnError(AdminConfig.getMessage(sRoot, "ErrorCreateMime1"), "createMime.jsp");
					   return -2;
				}
			}
		}				
		String instName = req.getParameter("INSTANCE_NAME");

		String srcFile = sRoot + "//" + "bin//https//install//misc//" + "mime.types";

		String destFile = sRoot + "//" + instName +"//" + "conf_bk//" + filename ;
		String tar_file = sRoot + "//" + instName +"//" + "config//" +  filename ;
           // For an absolute name, both the copy target and the config file point at that one
           // path, so the second existence check finds the file the first call created.
           if (new File(filename).isAbsolute()) {
			    destFile = filename ;
				tar_file =  filename ;
           } 

		File mtfile=new File(destFile);
		boolean bexists=mtfile.exists();
		// An existing file is left alone; the template is copied only when the destination is
		// absent.
		if (bexists==false) 
		    createObjectFile(srcFile,destFile);
		mtfile=null;

		mtfile=new File(tar_file);
		bexists=mtfile.exists();
		if (bexists==false) 
		    createObjectFile(srcFile,tar_file);
		mtfile=null;

		XmlNode mime_node = new XmlNode(conf, "MIME", "", "", 0);
		if (!filename.equals("")) {
		mime_node.setAttribute("id",filename.substring(filename.lastIndexOf("/")+1,filename.length()), "", 0);
			mime_node.setAttribute("file", filename, "", 0);
			}
		mainNode.addChild(mime_node);
		writeToXmlFile(mainNode, req);
		return 0;
	}

	/**
	 * Removes only the first MIME element whose file attribute equals the name exactly, and writes
	 * the configuration even when nothing matched.
	 */
	private void DeleteMimeFile(HttpServletRequest req,String filename ) throws ServletException, IOException
	{

		XmlNode conf, mainNode;
		Iterator iter;

		try
		{
		conf = AdminConfig.getInstance(sRoot, req.getParameter("INSTANCE_NAME"));
        	}
		catch(Throwable t)
		{
			throw new ServletException(t.toString());
		}
      		mainNode = conf.findConfig("SERVER");
		XmlNode mime;
		for(iter = mainNode.iterate("MIME"); iter.hasNext();)
		{
			mime =  (XmlNode) iter.next();
			String mfile = mime.getString("file", "null");
			if (mfile.equals(filename)) {
				mainNode.removeChild(mime);
				break;
			}
		}	
		writeToXmlFile(mainNode, req);
	  }

	protected void postExecute(HttpSession session, HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
        res.setContentType("text/html");
        out = res.getWriter();
 		

		req.getInputStream();
    		req.getContentLength();

                // Entry i of Options belongs with entry i of Names; the loop length comes from
                // Names.
                String[] Options = req.getParameterValues("Option");
	        String[] Names = req.getParameterValues("name");
		int ret = -1;

		for(int i = 0; i < Names.length; i++)
		{				
			if (Options[i].equals("add"))
			{
				// A result of -1 for an empty name falls through, and the loop moves on to the
				// next entry.
				ret = AddNewMime(req, Names[i]);
				if (ret == 0) {
					String msg = AdminConfig.getMessage(sRoot, "SuccessCreateMime0") + Names[i];
					returnSuccess(msg, "createMime.jsp");
					return;  // stop after the first successful add
				}
				else if (ret ==-2) {
					// returnError already called
					return;
				}
			}
			
			if (Options[i].equals("edit")) 
			{
				String editpath;
				// The absolute flag tells the editor page how to resolve the file name.
				if (new File(Names[i]).isAbsolute())
				editpath = "../bin/perl/mime?mime="+Names[i]+"&absolute=true";
				else
				editpath = "../bin/perl/mime?mime="+Names[i]+"&absolute=false";
				String msg = AdminConfig.getMessage(sRoot, "SuccessCreateMime1") + Names[i];
				returnSuccess(msg, editpath);
			}
			
			// Unlike add, a delete or edit does not end the loop, so later entries are still
			// processed after returnSuccess.
			if (Options[i].equals("delete")) 
			{
				DeleteMimeFile(req, Names[i] );
				String msg = AdminConfig.getMessage(sRoot, "SuccessCreateMime2") + Names[i];
				returnSuccess(msg, "createMime.jsp");
			}
		}
	}

    public String returnErrorString() {
        return "createMime.jsp";
    }

}
