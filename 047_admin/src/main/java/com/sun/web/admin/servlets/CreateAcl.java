/*
 * Manages the ACL files listed as ACLFILE entries in the SERVER config. A POST with a non-empty
 * addName registers a new absolute-path ACL file, creating it and its .genwork companion from the
 * proxy template if missing. Otherwise each row's ModifyOption either links to the ACL editor or
 * removes the entry and deletes both files. Config changes go through writeToXmlFile, and results
 * go through returnSuccess or returnError.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AclBean;
import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CreateAcl extends AdminServlet{

    String id = null;

    public void init(ServletConfig conf) throws ServletException{

	    super.init(conf);
	}

    /**
     * GET requests produce no output here.
     */
    protected void getExecute(HttpSession session,
		HttpServletRequest req,
		HttpServletResponse res)
	throws ServletException, IOException {
	}


	/**
	 * Returns 0 after adding and saving the entry. It returns -2 once it has already reported an
	 * error (file creation failed or a duplicate was found), and -1 when the trimmed path is
	 * empty.
	 */
	private int AddNewAcl(HttpServletRequest req,String acl_file)
        throws ServletException, IOException
    {

		// The template path is built under sRoot, giving
		// sRoot/bin/proxy/install/misc/httpacl.template.
		String proxyRoot = SlashUtil.de_slashes(sRoot) +"/bin/"+"proxy";
		String aclTemplate = proxyRoot +"/install/misc/httpacl.template";
		String genworkfile = null;

		acl_file = acl_file.trim();
		genworkfile = acl_file + ".genwork";

		try{
			File acl = new File(acl_file);
			// Existing files are kept; only missing ones are created from the template, for
			// example /opt/acl/my.acl and /opt/acl/my.acl.genwork.
			if(!acl.exists()) createObjectFile(aclTemplate, acl_file);

			File genwork = new File(genworkfile);
			if(!genwork.exists()) createObjectFile(aclTemplate, genworkfile);

		}catch(IOException e){
			returnError(AdminConfig.getMessage(sRoot,"ErrorCreateAcl4"),"createAcl.jsp");
			return -2;
		}

		XmlNode currentNode = null;
		XmlNode rootNode;

		try
		{
			rootNode = AdminConfig.getInstance( sRoot , req.getParameter( "INSTANCE_NAME" ));
		} catch (Throwable t) {
			throw new ServletException(t.toString());
		}


		XmlNode serverNode = rootNode.findConfig("SERVER");

		XmlNode childNode = null;

		Iterator itr = serverNode.iterate();
		String fileName = null;

		// The id is the part after the last slash, so /opt/acl/my.acl gives my.acl, and a path
		// with no slash keeps its whole value.
		fileName = acl_file.substring(acl_file.lastIndexOf("/")+1, acl_file.length());

		while(itr.hasNext()) {

			childNode = (XmlNode)itr.next();
			if(childNode.getName().equals("ACLFILE"))
			{
				// An entry counts as a duplicate if it has either the same file path or the same
				// id. A missing attribute reads as the text null.
				if(childNode.getString("file", "null").equals(acl_file)){
					returnError(AdminConfig.getMessage(sRoot,"ErrorCreateAcl1"),"createAcl.jsp");
					return -2;
				}

				if(childNode.getString("id", "null").equals(fileName)){
					returnError(AdminConfig.getMessage(sRoot,"ErrorCreateAcl1"),"createAcl.jsp");
					return -2;
				}

			}

		}

		currentNode = new XmlNode(rootNode, "ACLFILE", "", "", 0);

		// The entry is attached to the SERVER node and saved only for a non-empty path.
		if(!acl_file.equals(""))
		{
			currentNode.setAttribute("id",fileName, "", 0);
			currentNode.setAttribute("file", acl_file, "", 0);

			serverNode.addChild(currentNode);

			writeToXmlFile( serverNode, req);
			return 0;

		}else{

			return -1;
		}

    }


    /**
     * Removes the ACLFILE entry whose file equals afile and deletes the file and its .genwork
     * companion. It refuses, with an error page, while any virtual server uses that ACL id.
     */
    private void DeleteAclFile(HttpServletRequest req,String afile)
        throws ServletException, IOException
    {

			XmlNode currentNode = null;
			XmlNode rootNode;

			try {
				rootNode = AdminConfig.getInstance( sRoot , req.getParameter( "INSTANCE_NAME" ));
			} catch (Throwable t) {
				throw new ServletException(t.toString());
			}


			XmlNode serverNode = rootNode.findConfig("SERVER");
			String vsIds[] = null;
			boolean registered = false;

			for (Iterator itr = serverNode.iterate("ACLFILE"); itr.hasNext(); ) {

				currentNode = (XmlNode)itr.next();
				if(currentNode.getString("file", "null").equals(afile))
				{
					vsIds = AclBean.getAllVSUsingAcl(currentNode.getString("id", "null"));
					// A non-empty list of virtual servers using this id stops the delete before
					// the config or files change.
					if(vsIds.length!=0){

						returnError(AdminConfig.getMessage(sRoot,"ErrorCreateAcl2"),"createAcl.jsp");
						return;
					}
					serverNode.removeChild(currentNode);
					registered = true;
					break;
				}



			}

			// The config is written even when no entry matched. In that case the files on disk are
			// left in place.
			writeToXmlFile( serverNode, req);

			if(!registered) return;

			File acl_file = new File(afile);
			if(acl_file.exists()) acl_file.delete();

			acl_file = new File(afile + ".genwork");
			if(acl_file.exists()) acl_file.delete();


    }

	/**
	 * Handles the create form: a non-empty addName is handled as an add, and otherwise each row's
	 * ModifyOption is acted on.
	 */
	protected void postExecute(HttpSession session,
		HttpServletRequest req,
		HttpServletResponse res)
		throws ServletException, IOException {

				res.setContentType("text/html");
				out = res.getWriter();


				req.getParameterValues("AddOption");
				String modifyOption[] = req.getParameterValues("ModifyOption");
				String name[] = req.getParameterValues("name");
				String acl_file = req.getParameter("addName");

				// An addName of only whitespace passes this check but trims to an empty path,
				// which is not absolute and is reported as an error.
				acl_file = SlashUtil.de_slashes(acl_file);

				for(int j =0; j<name.length; j++){

					if(!acl_file.equals(""))
					{
						acl_file  = acl_file.trim();
						File input = new File(acl_file);
						if(!input.isAbsolute()){
							returnError(AdminConfig.getMessage(sRoot,"ErrorCreateAcl3"),"createAcl.jsp");
							return;
						}

						// A result of 0 or -2 ends the request; the add path cannot yield -1 here
						// because the path is non-empty.
						int createResult  = AddNewAcl(req, acl_file);
						if(createResult==0)
						{
							returnSuccess(AdminConfig.getMessage(sRoot,"SuccessCreateAcl0")+acl_file,"createAcl.jsp",  req.getParameter( "INSTANCE_NAME" ));
							return;
						}else if( createResult == -2) return;

					}

					else if(modifyOption[j].equals("edit"))
					{
						// Edit reports success with a link to the ACL editor for that file and
						// does not return, so later rows are still processed.
						name[j] = name[j].trim();
						String temp = "../bin/aclinput?acl=" + name[j];
						returnSuccess(AdminConfig.getMessage(sRoot,"SuccessCreateAcl1")+name[j], temp, req.getParameter( "INSTANCE_NAME" ));
					}
					else if(modifyOption[j].equals("delete"))
					{
						// Delete handles only the first row marked delete and then returns.
						DeleteAclFile(req, name[j]);

						returnSuccess(AdminConfig.getMessage(sRoot,"SuccessCreateAcl2")+name[j], "createAcl.jsp", req.getParameter( "INSTANCE_NAME" ));
						return;
					}


				}
	}

	/**
	 * Returns the page name this servlet gives for error handling.
	 */
	public String returnErrorString(){

		return "createAcl.jsp";
	}
}
