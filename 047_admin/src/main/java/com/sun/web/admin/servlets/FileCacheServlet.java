/*
 * Saves file cache settings for an instance; GET is refused with 405. The eleven request
 * parameters go as strings to FileCacheBean.setFileCacheParams. The bean's save result then
 * chooses a success or error page, both aimed at the referer parameter.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.FileCacheBean;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class FileCacheServlet extends AdminServlet 
{

  public void init(ServletConfig config) throws ServletException 
  {
      super.init(config);
  }

    protected void getExecute(HttpSession session, HttpServletRequest req, HttpServletResponse res)
	   throws ServletException, IOException            
   {
       res.sendError( HttpServletResponse.SC_METHOD_NOT_ALLOWED ); // configuration changes require POST
   }

    protected void postExecute(	HttpSession session, 
    				HttpServletRequest req, 
				HttpServletResponse res
			      )
	   throws ServletException, IOException
   {
       boolean status=true;
       res.setContentType("text/html");
       
       try 
       {
           String INSTANCE_NAME = req.getParameter( "INSTANCE_NAME" );
           // The instance configuration is loaded before the bean is initialised; the returned
           // tree is not used here.
           AdminConfig.getInstance( sRoot, INSTANCE_NAME );
           FileCacheBean fileCache = new FileCacheBean();

           fileCache.init( sRoot, INSTANCE_NAME );
           
           fileCache.setFileCacheParams( req.getParameter( "enabled" ), 
                             req.getParameter( "transmitfile" ),
                             req.getParameter( "contentcache"), 
                             req.getParameter( "hashinitsize" ),
                             req.getParameter( "maxage" ), 
                             req.getParameter( "maxfiles" ),
                             req.getParameter( "mediumfilesizelimit"),
                             req.getParameter( "smallfilesizelimit"), 
                             req.getParameter( "mediumfilespace" ), 
                             req.getParameter( "smallfilespace" ),
                             req.getParameter( "tempdir" ));

           // A false save result shows an error page, while any exception is rethrown as a
           // ServletException.
           if( fileCache.saveXMLConfiguration() )
           {
               returnSuccess( "File Cache configuration updated", 
                                               req.getParameter("referer"), 
                                               req.getParameter("INSTANCE_NAME") );
           }
           else
           {
               returnError( "Error updating File Cache configuration", 
                                              req.getParameter("referer"));
           }
       } 
       catch( Exception e ) { throw new ServletException( e ); }
   }
}
