/*
 * Manages the list of ACL files registered in an instance's SERVER configuration from a posted
 * form. A non-empty addName goes to AddNewAcl, which creates the file from an install template and
 * adds an ACLFILE entry. Otherwise each row's ModifyOption either sends the user to the ACL editor
 * for that file or calls DeleteAclFile. DeleteAclFile refuses while a virtual server still uses
 * the file, and otherwise removes the entry and the files on disk. All three routes load the
 * configuration by INSTANCE_NAME and persist it with writeToXmlFile.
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

public class CreateAcl
extends AdminServlet {

    String      id = null;

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }


    protected void getExecute( HttpSession session, HttpServletRequest request,
        HttpServletResponse response )
                throws ServletException, IOException {

    }

    /**
     * Returns 0 when the file is registered, -1 for an empty name, and -2 once it has already sent
     * an error page, so the caller must not respond again on -2.
     */
    private int AddNewAcl( HttpServletRequest request, String fileName )
    throws ServletException, IOException {

        String newFileName = null;
        try {
            // Both the ACL file and its ".genwork" working copy are created from this template
            // when missing; an existing file is left as it is.
            String templateFileName = SlashUtil.de_slashes(sRoot)+"/bin/https/install/misc/httpacl.template";
            newFileName = fileName.trim();
            String newFileWorkName = newFileName+".genwork";

            File newFile = new File(newFileName);
            if (!newFile.exists())
            {
                createObjectFile(templateFileName,newFileName);
            }
            File newWorkFile = new File(newFileWorkName);
            if (!newWorkFile.exists())
            {
                createObjectFile(templateFileName,newFileWorkName);
            }
        }
        catch (java.io.IOException e)
        {
            returnError( AdminConfig.getMessage(sRoot,"ErrorCreateAcl4"), "createAcl.jsp" );
            return -2;
        }

        String                id   = null;
        XmlNode               rootNode = null;

        try {

            String instanceName =
                request.getParameter( "INSTANCE_NAME" );

            rootNode             = AdminConfig.getInstance( sRoot, instanceName );

        }
        catch ( Throwable e ) {
            throw new ServletException( e.toString() );
        }

        XmlNode serverNode = rootNode.findConfig( "SERVER" );

        Iterator iter = serverNode.iterate();
        /*
         * iter goes through all children of serverNode;
         * only the ACLFILE entries are checked
         */
        String filenameWithOutPath = newFileName.substring(newFileName.lastIndexOf("/")+1,newFileName.length());

        while( iter.hasNext() ) {
            // we get the node
            XmlNode node = (XmlNode) iter.next();

            // A name is rejected if any ACLFILE already has the same full path, or has an id equal
            // to the new bare name, so both stay unique.
            if (node.getName().equals("ACLFILE"))
            {
                if (node.getString("file", "null").equals(newFileName))
                {
                    returnError(AdminConfig.getMessage(sRoot,"ErrorCreateAcl1"), "createAcl.jsp");
                    return -2;
                }
                else if (node.getString("id", "null").equals(filenameWithOutPath))
                {
                    returnError(AdminConfig.getMessage(sRoot,"ErrorCreateAcl1"), "createAcl.jsp");
                    return -2;
                }
            }
        }

        // We ceate a new node of type ACLFILE
        XmlNode childNode    = new XmlNode(rootNode, "ACLFILE","","",0);

        if ( !newFileName.equals("")) {
            childNode.setAttribute( "id",  filenameWithOutPath,"", 0 );
            childNode.setAttribute( "file", newFileName,"", 0 );
            serverNode.addChild(childNode);
            writeToXmlFile(serverNode, request);
        }
        else
        {
            return -1;
        }
        return 0;
    }


    /**
     * Returns false only after reporting that the file is still in use; it returns true in every
     * other case, including when no entry matches the path.
     */
    private boolean DeleteAclFile( HttpServletRequest request, String AclFileName )
    throws ServletException, IOException {

        String                id   = null;
        XmlNode               rootNode = null;
        try {

            String instanceName =
                request.getParameter( "INSTANCE_NAME" );

            rootNode = AdminConfig.getInstance( sRoot, instanceName);
        }
        catch ( Throwable e ) {
            throw new ServletException( e.toString() );
        }

        XmlNode serverNode = rootNode.findConfig( "SERVER" );

        Iterator iter = serverNode.iterate( "ACLFILE");
        XmlNode node;
        boolean found = false;

        while( iter.hasNext() ) {
            // we get the node
            node = (XmlNode) iter.next();

            if (node.getString("file", "null").equals(AclFileName))
            {
                //See if ACL File is in use
                String [] aclFileName = AclBean.getAllVSUsingAcl(node.getString("id","null"));
                // Usage is looked up by the entry's id, not by its path.
                if( aclFileName.length != 0 )
                {
                    //Error , this file is still in use. Abort the deletion
                    returnError( AdminConfig.getMessage(sRoot,"ErrorCreateAcl2"), "createAcl.jsp" );
                    return false;
                }
                else
                {
                    serverNode.removeChild(node);
                    found = true;
                    break;
                }
            }
        }
        // The SERVER node is written even when nothing matched; the files on disk are removed only
        // for a matched entry, and the results of delete are not checked.
        writeToXmlFile(serverNode, request);
        if (!found)
            return true;
        File aclfile = new File(AclFileName);
        if (aclfile.exists())
            aclfile.delete();
        File aclworkingfile = new File(AclFileName+".genwork");
        if (aclworkingfile.exists())
            aclworkingfile.delete();
        return true;
    }


    protected void postExecute( HttpSession session, HttpServletRequest request,
        HttpServletResponse response )
                throws ServletException, IOException {
        String                id   = null;

        response.setContentType( "text/html" );

        out = response.getWriter();

        request.getParameterValues( "AddOption" );
        String[] optionvalues_ModOrDel = request.getParameterValues( "ModifyOption" );
        String[] aclfile_name = request.getParameterValues( "name" );
        String addName = SlashUtil.de_slashes(request.getParameter( "addName"));

        // The add branch sits inside the loop over name, so it runs only when at least one name
        // value is posted, and a non-empty addName takes precedence over every row's option.
        for(int i = 0;i < aclfile_name.length ; i++) {
            if(!addName.equals(""))
            {
                int result = 0;
                addName = addName.trim();
                // only absolute file names are accepted
                if ( !(new File(addName).isAbsolute()) )
                {
                    returnError( AdminConfig.getMessage(sRoot,"ErrorCreateAcl3"), "createAcl.jsp" );
                    return;
                }
                // On 0 the success page is sent here; on -2 AddNewAcl has already sent the error,
                // so this method just returns.
                result = AddNewAcl(request, addName);
                if (result == 0)
                {
                    returnSuccess(AdminConfig.getMessage(sRoot,"SuccessCreateAcl0")+ addName,"createAcl.jsp");
                    return;
                }
                else if (result == -2) return;
            }

            else
            {
                // Edit sends a success page whose location is the ACL editor for that file and
                // keeps looping, while delete returns after the first row it handles.
                if(optionvalues_ModOrDel[i].equals("edit"))
                {
                    aclfile_name[i] = aclfile_name[i].trim();
                    String aclinput_loc =  "../bin/aclinput?acl=" + aclfile_name[i];

                    returnSuccess(AdminConfig.getMessage(sRoot,"SuccessCreateAcl1")+ aclfile_name[i],aclinput_loc);
                }
                else
                {
                    if(optionvalues_ModOrDel[i].equals("delete"))
                    {
                        if (!DeleteAclFile(request, aclfile_name[i]))
                            return;
                        returnSuccess(AdminConfig.getMessage(sRoot,"SuccessCreateAcl2")+ aclfile_name[i],"createAcl.jsp");
                        return;
                    }
                }
            }
        }

        return;
    }
    /**
     * Returns createAcl.jsp, the same page this servlet's error and success replies name.
     */
    public String returnErrorString() {
        return("createAcl.jsp");
    }
}
