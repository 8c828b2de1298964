package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.CacheBean;
import com.sun.web.admin.beans.XmlNodeWrapper;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
* CacheSpecificsServlet
*
* Creates or updates the caching configuration of a server instance.
*/

public class CacheSpecificsServlet extends AdminServlet {

    public CacheSpecificsServlet() {
    }

    /**
    * init
    *
    * @param config
    * @exception javax.servlet.ServletException
    *
    */

    public void init( ServletConfig config ) throws ServletException {
        super.init( config );
    }

    /**
    * getExecute
    *
    * @param session
    * @param req
    * @param res
    * @exception javax.servlet.ServletException
    * @exception java.io.IOException
    *
    */

    protected void getExecute( HttpSession session, HttpServletRequest req, HttpServletResponse res  ) throws ServletException, IOException {
        // GET requests are refused; the caching configuration can only be changed by POST.
        res.sendError( HttpServletResponse.SC_METHOD_NOT_ALLOWED );
    }

    /**
    * postExecute
    *
    * @param session
    * @param req
    * @param res
    * @exception javax.servlet.ServletException
    * @exception java.io.IOException
    *
    */

    protected void postExecute( HttpSession session, HttpServletRequest req, HttpServletResponse res ) throws ServletException, IOException {

        XmlNodeWrapper xmlNodeWrapper = null;
	res.setContentType("text/html");

	CacheBean cacheBean = null;

	try {
            //-- Fetch the parameters passed in the request
	    String sInstanceName = req.getParameter( "INSTANCE_NAME" );
	    String enabled = req.getParameter( "enabled" );
	    String sCacheDir = req.getParameter( "cachedir" );
	    String sCacheCapacity = req.getParameter( "cachecapacity" );
	    String sMaxSize = req.getParameter( "maxsize" );
	    String referer = req.getParameter( "referer" );
            XmlNode instanceNode = null;

            //-- Wrap the configuration tree in an XMLNodeWrapper class
            instanceNode = AdminConfig.getInstance( sRoot, sInstanceName );
            // The wrapper is built before the referer check, so an unknown instance fails here
            // even when the referer is missing.
            xmlNodeWrapper = new XmlNodeWrapper( instanceNode );

	    //-- The referer CANNOT be null
	    if (referer == null) {
		// The referer is passed to the bean and used as the return target of both the success and
		// the error page.
		throw new ServletException( "Referer cannot be null." );
	    }

            //-- Create a new CacheBean
	    cacheBean = new CacheBean();

            //-- Initialize it
	    cacheBean.init( sRoot, sInstanceName, referer, out );
		
            //-- Check if caching wasn't previously configured
            if ( xmlNodeWrapper.getCacheNode() == null ) {

                //-- Yes, it wasn't configured. Create it.
	        cacheBean.createNewCachingNode( enabled, 
                                                sCacheCapacity, 
                                                sCacheDir,
                                                sMaxSize != null ? sMaxSize : "100" );
            } else	{
                //-- No, update the current configuration
		cacheBean.updateCachingConfigData( sInstanceName, enabled, sCacheDir, sCacheCapacity, sMaxSize );
            }

	    // Only a true result from saving reports success; a false result gives an error page and
	    // no exception is raised.
	    if ( cacheBean.saveXMLConfiguration() ) {
		returnSuccess( "Caching configuration data updated",
                        req.getParameter( "referer" ),
                        req.getParameter( "INSTANCE_NAME" ));
	    } else {
                // Any exception in this block, including the missing-referer one, is wrapped and
                // rethrown as a ServletException.
                returnError( "Error updating Caching configuration data", req.getParameter( "referer" ) );
            }
	
	} catch (Exception e) { 
		//-- an exception was thrown, just propagate it
		throw new ServletException( e );
    	}

    }

}
