/*
 * Edits or removes the virtual servers of class covs in one POST. For each id it gathers the hosts
 * from the connections entries addressed to that vs. It then calls editAttributes or removeVS
 * according to the row's Option, and saves once after all rows. Any exception turns into an error
 * page showing its message.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.VirtualServers;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class EditVS extends AdminServlet 
{

    /**
     * Separates the host from the vs id inside each connections value.
     */
    public static final String delimiter = "+";
    
   public void init(ServletConfig config) throws ServletException {

      super.init(config);

    }

    protected void getExecute(HttpSession session, HttpServletRequest req, HttpServletResponse res)
	   throws ServletException, IOException            
   {

   }

    protected void postExecute(	HttpSession session, 
    				HttpServletRequest req, 
				HttpServletResponse res
			      )
	   throws ServletException, IOException
   {

      String INSTANCE_NAME = req.getParameter("INSTANCE_NAME");
      try 
      {
          VirtualServers vs = new VirtualServers();
          vs.init( sRoot, INSTANCE_NAME );
            
	  String covs = req.getParameter("covs");

	  String [] opt = req.getParameterValues("Option");
	  String [] ids = req.getParameterValues("id");
	  String [] states = req.getParameterValues("state");
          String [] connections = req.getParameterValues("connections");
	  String [] urlhosts = req.getParameterValues("urlhosts");

          String ids2="",states2="",connections2="",urlhosts2="";
          
	  // opt, states and urlhosts are read at the same index as ids.
	  for( int i = 0; i < ids.length; i++ ) 
          {
              String vsid  = ids[i];
              String host2 = "";

              // each connection is "<host>+<vs id>"
              for( int n = 0; connections != null && n < connections.length; n++ )
              {
                  String hname = connections[n];
                  String hos   = hname.substring(0, hname.indexOf( delimiter));
                  String vshos = hname.substring(hname.indexOf( delimiter)+1);
                  
                  if( vshos.equals( vsid ) )
                  {
                      host2 = host2 + " " + hos;
                  }
              }

              if ( opt[i].equals("edit") ) 
              {
                  vs.editAttributes( covs, vsid, states[i],host2, urlhosts[i]);
              }
              else if ( opt[i].equals("delete") ) 
                   {
                       vs.removeVS( covs, vsid );
                   }
          }       
          
          vs.saveXMLConfiguration();

          returnSuccess(" Virtual Servers Modified", "editvs.jsp", req.getParameter("INSTANCE_NAME"));
        }
        catch( Exception e ) 
        {
            returnError(e.getMessage(), "editvs.jsp");
        }
    }
}
