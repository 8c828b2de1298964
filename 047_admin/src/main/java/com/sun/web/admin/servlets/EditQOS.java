/*
 * Applies a batch of quality-of-service edits to virtual servers. The arrays Option, id, bps, bw,
 * maxconn and cnx are read by row index. Each row marked edit gets its parameters set on the
 * VirtualServers bean, and each row marked delete has them removed. Rows with any other option are
 * skipped. The bean then saves its configuration and a success page is shown.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.VirtualServers;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class EditQOS extends AdminServlet {

   String id = null;
   private static final int PIXELS_PER_CHAR = 5;

   public void init(ServletConfig config) throws ServletException {

      super.init(config);

    }

    protected void getExecute(HttpSession session,
                              HttpServletRequest req,
			      HttpServletResponse res)
	   throws ServletException, IOException
   {
   }


   protected void postExecute(HttpSession session,
                               HttpServletRequest request,
                               HttpServletResponse response
                               )
	   throws ServletException, IOException
   {


      response.setContentType("text/html");

     out = response.getWriter();

      response.setContentType("text/html");
      response.getWriter();

     // Get the Parameters

	String [] options = request.getParameterValues("Option");
	String [] ids = request.getParameterValues("id");
	String [] states = request.getParameterValues("bps");
	String [] hosts = request.getParameterValues("bw");
	String [] maxconn = request.getParameterValues("maxconn");
        String [] cnx = request.getParameterValues("cnx");
       
        int l = 0;

	String CLASS_NAME = request.getParameter("CLASS_NAME");
	String INSTANCE_NAME = request.getParameter("INSTANCE_NAME");
	VirtualServers vs = new VirtualServers();

        try 
        {
	   vs.init(sRoot, INSTANCE_NAME );

            
            // The row count comes from ids; the other arrays are indexed by the same position.
            if( ids != null && ids.length > 0)
		l = ids.length;

	    for (int i = 0; i < l; i++) 
	    {
	      if (options[i].equals("edit")) 
              {
                  // A false result stops the batch at that row and returns an error before
                  // saveXMLConfiguration runs, so no row of this request is saved.
                  if (!vs.setQOSParams( ids[i], states[i], hosts[i], maxconn[i], cnx[i] ))
                  {
                      returnError("Unable to edit the QOS parameters of " + ids[i], "vsqos.jsp");
                      return;
                  }
	      } 

	      if (options[i].equals("delete")) 
              {
		  // The result of the removal is not checked.
		  vs.removeQOSParams( ids[i] );
	      } 
              
            }
        } 
            catch( Exception e ) { throw new ServletException( e ); }
            
     //Write to file

            vs.saveXMLConfiguration();
	   
        // Send the response

            returnSuccess(" QOS Params Edited", "vsqos.jsp", request.getParameter("INSTANCE_NAME"));

    }
    
    /**
     * Names the page that is used when this servlet reports an error.
     */
    public String returnErrorString(){
	return "vsqos.jsp";
    }


}
