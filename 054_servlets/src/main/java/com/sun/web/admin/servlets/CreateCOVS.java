/*
 * Handles the form post that creates a virtual server class. It checks the id and document root,
 * creates the document root directory when needed, registers the class through VSClass and saves
 * the XML configuration. It then builds a per-class obj.conf in conf_bk from a template, reloads
 * the class, makes sure its configured docroot exists, and starts an external tool that registers
 * the new file for backup. When the instance's "User" value can be read from MagObj, that owner is
 * applied to the directory and file created here. createObjectFile writes a fixed default-object
 * header and then appends template lines, keeping or dropping the check-acl PathCheck line to
 * match the existing conf_bk/obj.conf.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.MagObj;
import com.sun.web.admin.beans.VSClass;
import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.XmlIdValidator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CreateCOVS extends AdminServlet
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
        res.setContentType("text/html");
        out = res.getWriter();
		VSClass vsc;

		// An id made only of whitespace becomes empty after trim and is rejected by the length
		// check below.
		String vsId = req.getParameter("id").trim();
		String fileName;
		MagObj magobj;
		String docTemplate;

		String instName = req.getParameter("INSTANCE_NAME");

		
		/* Validate id */
		if(vsId.length() == 0)
		{
			returnError(AdminConfig.getMessage(sRoot, "ErrorCreateCOVS1"), "createCOVS.jsp");
			return;
		}
	
        vsc = new VSClass();
		try
		{
        	// Load up the configuration files.
        	vsc.init(sRoot, instName, vsId);
		}
		catch(Throwable t)
		{
			throw new ServletException(t.toString());
		}
        XmlIdValidator vIdValidator = AdminConfig.getIdValidator(sRoot, instName);
		// Uniqueness is checked against every element id the validator knows for the instance, so
		// the error can name the element type that already uses the id.
		if (!vIdValidator.isUnique(vsId)) {
            returnError(AdminConfig.getMessage(sRoot, "",
                "A \'"+vIdValidator.getElementNameForId(vsId)+"\' "+
                "element with id = \'"+vsId+"\' "+"already exists."),
            "createCOVS.jsp");
			return;
		}
		magobj = new MagObj();
		String owner = null;
		// The IOException is swallowed, so owner stays null and creation goes on without any owner
		// change.
		try
		{
			magobj.init(sRoot, instName);
			owner = magobj.get_mag_var("User");
		}
		catch(IOException e)
		{
		}
		String docRoot = req.getParameter("docroot").trim();

		/* Validate doc root */
		if(docRoot.length() == 0)
			{
			returnError(AdminConfig.getMessage(sRoot, "ErrorCreateCOVS2"), "createCOVS.jsp");
			return;
			}
		else 
		    docRoot= SlashUtil.de_slashes(docRoot);
		File f;
		f = new File(docRoot.trim());
		// An existing path is reused as it is; only a directory created here is handed to the
		// owner.
		if(f.exists() == false)
		{
			/* File does not exist, need to create it */
			if(f.mkdirs() == false)
			{
				returnError(AdminConfig.getMessage(sRoot, "ErrorCreateCOVS3"), "createCOVS.jsp");
				return;
			}
			if (owner!=null) 
			 MiscUtil.changeOwner(owner,docRoot);
			
		}
		
		// For example, id "vs1" gives "vs1.obj.conf", the same name that is later handed to the
		// backup tool.
		fileName =  vsId +"."+ "obj.conf";
		/* Tell VSClass to create the new virtual server here */
		vsc.createNewVSClass(docRoot, fileName);
		vsc.saveXMLConfiguration();

		String srcFile = sRoot + "/" + "bin/https/install/misc/" + "obj.conf.template";
		String destFile = sRoot + "/" + instName +"/" + "conf_bk/" + vsId + ".obj.conf";
		String tar_file = sRoot + "/" + instName +"/" + "config/" + vsId + ".obj.conf";
		String temp_file=sRoot + "/" + instName +"/" + "conf_bk/obj.conf";


		 // temp_file is the existing conf_bk/obj.conf that createObjectFile scans for a check-acl
		 // line; if it cannot be opened, the IOException ends the request.
		 createObjectFile(srcFile,destFile,temp_file);
		 if (owner!=null) 
			 MiscUtil.changeOwner(owner,destFile);

		try
		{
			// Reloading after the save lets getDocroot report the values that were just written.
			vsc.init();
		}
		catch(Throwable t)
		{
			throw new ServletException(t.toString());
		}
	
		docTemplate = vsc.getDocroot();
		File dir = new File(docTemplate);
	
		// The docroot from the reloaded configuration is created only when it is not already a
		// directory.
		if(dir.isDirectory() !=  true)
		{
			dir = new File(docTemplate);
			dir.mkdirs();
		}
		// Backup registration runs last, after the obj.conf file exists in conf_bk.
		try {addCoVSObjFiletoBkup(sRoot, req.getParameter("INSTANCE_NAME"), fileName);}
		catch(Throwable t)
		{
			throw new ServletException(t.toString());
		} 

		returnSuccess(AdminConfig.getMessage(sRoot, "SuccessCreateCOVS1"), "createCOVS.jsp");
	}
	/* Defined in AdminServlet */
	public String returnErrorString()
	{
		return "createCOVS.jsp";
	}

	/* Write a header and the start of the default object to the output file,
	   then append the non-comment lines of the template.  The template's
	   default check-acl PathCheck line is only kept when the existing
	   obj.conf already contains such a line.	*/
	public final void createObjectFile(String from, String to,String tofile) throws IOException
	{
		String s;

		PrintWriter pw=null;
		BufferedReader template = null;
		FileOutputStream fos=null;
		try
		{
			// FileWriter truncates or creates the target, so the header always starts a fresh
			// file.
			pw = new PrintWriter(new BufferedWriter(new FileWriter(to)));
			s = "#\n# Copyright (c) 2002 Example Corp.  All rights reserved.\n" +
				"# Use is subject to license terms.\n" +
				"#\n\n";
			pw.write(s);
			s = "<Object name=\"default\">\n" +
				"AuthTrans fn=\"match-browser\" browser=\"*MSIE*\"" + 
				" ssl-unclean-shutdown=\"true\"\n"+
				"NameTrans fn=\"ntrans-j2ee\" name=\"j2ee\"\n"+
				"NameTrans fn=pfx2dir" + 
				" from=/mc-icons" + 
				" dir=\"" + SlashUtil.de_slashes(sRoot) + "/ns-icons\"" + 
				" name=\"es-internal\"";
			pw.write(s);
			pw.flush();
			// The writer is closed before the file is reopened in append mode, so the header bytes
			// are on disk ahead of the template lines.
			pw.close();

			// see if already has a path check
			boolean hasPathCheckLine =false;
			BufferedReader br2=new BufferedReader(new FileReader(tofile));
			String tmpLine=new String();
			while((tmpLine=br2.readLine())!=null) {
				// A line counts only when "PathCheck", "check-acl" and "default" all appear on it;
				// the first such line ends the scan.
				if((tmpLine.indexOf("PathCheck")!=-1) && (tmpLine.indexOf("check-acl")!=-1) && (tmpLine.indexOf("default")!=-1)) {
					hasPathCheckLine=true;
					break;
				}
			}
			if(hasPathCheckLine) {
				//existing file has the pathcheck line, copy every non-comment template line
				template=new BufferedReader(new FileReader(from));
				fos=new FileOutputStream(to,true);
				while((tmpLine=template.readLine())!=null) {
					// Only lines whose first character is '#' are skipped; an indented comment is
					// copied.
					if (tmpLine.indexOf("#")==0) {
						continue;
					}
					// getBytes uses the platform default charset.
					fos.write((tmpLine+"\n").getBytes());
				}
				template.close();
				fos.close();
			} else {
				//existing file has no pathcheck line, leave it out of the template copy
				template=new BufferedReader(new FileReader(from));
				fos=new FileOutputStream(to,true);
				while((tmpLine=template.readLine())!=null) {
					if (tmpLine.indexOf("#")==0) {
						continue;
					}
					if((tmpLine.indexOf("PathCheck")!=-1) && (tmpLine.indexOf("check-acl")!=-1) && (tmpLine.indexOf("default")!=-1)) {
						continue;
					}
					fos.write((tmpLine+"\n").getBytes());
				}
				template.close();
				fos.close();
			}
		}
		catch(Throwable e)
		{
			// Every Throwable, including runtime errors, reaches the caller as an IOException
			// built from its text.
			e.printStackTrace();
			throw new IOException(e.toString());
		}
	}
		/**
		 * Builds the argument vector for the addCoVSFiletoBkup tool. The paths passed to it are
		 * relative to the instance; for instance "inst" and file "vs1.obj.conf" the tool gets
		 * "inst/conf_bk/vs1.obj.conf" and "inst/config/vs1.obj.conf". Runtime.exec starts the
		 * process and returns without waiting for it, so its exit status is never seen.
		 */
		private void addCoVSObjFiletoBkup(String serverRoot, String instanceName,String fileName)
		throws Exception
		{
			String[] commandArgs;
			String backupsConfigPath,
				   backupFile, objectExistsPath;

                        backupsConfigPath = serverRoot + File.separator + instanceName + File.separator + "conf_bk" + File.separator + "backups.conf";
                        backupFile = instanceName + "/" + "conf_bk" + "/"+ fileName;
                        objectExistsPath = instanceName + "/" + "config" + "/"+ fileName;

                        commandArgs = new String[] {
				serverRoot + File.separator + "bin" + File.separator + "https" + File.separator +
				"httpadmin" + File.separator + "bin" + File.separator + "addCoVSFiletoBkup",
				serverRoot, backupsConfigPath, "0", "1", backupFile, objectExistsPath };

		try {
			Runtime.getRuntime().exec(commandArgs);
		}
		catch(Throwable e)
		{
			throw new ServletException(e.toString());
		}
	}
}
