package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.VirtualServer;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ACLModify extends AdminServlet  {

    /**
     * Servlet Constructor.
     */     

    public ACLModify() {
        super();
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * Used to overwrite get requests to send post command.
     */

    protected void getExecute(HttpSession session,HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        postExecute(session,request, response);
    }

    /**
     * Invoked for a http post call; sets or removes the ACL of a virtual server.<br>
     *
     * @param session An <code>instance</code> of HttpSession is get as a parameter
     * @param request An <code>instance</code> of HttpServletRequest 
     * @param response An <code>instance</code> of HttpServletResponse
     */

    protected void postExecute(HttpSession  session,HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {

        String acl = "";
        String aclid = "";
        

        response.setContentType("text/html");            
        out=response.getWriter(); 

        // ht is filled but not read again in this method.
        Hashtable ht=new Hashtable();
        ht.put("SROOT", sRoot);
        String id = request.getParameter( "id" );
        ht.put("id", hashValue( id ));
        String[] acls = request.getParameterValues( "acl" );

        // Multiple "acl" values are joined with single spaces, e.g. {"a","b","c"} gives "a b c"; a
        // single value is used unchanged.
        if( acls != null && acls.length > 0 ) 
        {
        
            acl = acls[0];
            for( int i=1; i< acls.length; i++)
            {
                acl += ( " " + acls[i] );
            }
        }
        ht.put("aclids", hashValue ( acl ) );


        VirtualServer vs = null;
        String instance = request.getParameter( "INSTANCE_NAME" );
        vs = new VirtualServer();

        try {
            // Any failure loading the virtual server becomes a ServletException, so neither save
            // branch runs.
            vs.init( sRoot, instance, id );
        }
        catch( Exception e ) {
            throw new ServletException ( e );
        }

        // Only a non-empty joined value is written as the ACL; an absent or empty "acl" parameter
        // leaves acl as "" and falls to the removal branch below.
        if( acl != null && !acl.equals("") ) {
            vs.setAcl( acl );
            vs.saveXMLConfiguration();
        }

        // The file is saved on removal only when removeACLAttribute reports true, so clearing an
        // ACL that was never set writes nothing.
        if( acl.equals( "" ) && vs.removeACLAttribute() ) {
            vs.saveXMLConfiguration();
        }

        

        String goback = "aclfile.jsp?id=" + URLEncoder.encode(id, "UTF-8");
        String smsg = AdminConfig.getMessage( sRoot, "SuccessACLModify1" );
            
        returnSuccess( smsg, goback );
        
    }
    

    /**
     * Maps null to "off" and a value that trims to "1" to "on"; any other value is returned
     * untouched, e.g. "acl1 acl2" stays as is.
     */
    private String hashValue(String str) {
        if (str == null)
            str = "off";
        if (str.trim().equals("1"))
            str = "on";
        return str;
    }

    /* returns the page to go back to on error. */
    public String returnErrorString() {
        return "aclfile.jsp";
    }
}
