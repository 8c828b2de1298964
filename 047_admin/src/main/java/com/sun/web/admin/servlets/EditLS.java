/*
 * Handles editing of one listen socket of a server instance: GET shows the edit page and POST
 * validates and saves the change. The POST loads the instance configuration tree, the socket being
 * edited and the list of all sockets. It rejects a port that another LS element already holds on
 * the same ip, and probes the port by binding to it when it changed. It then copies the submitted
 * fields onto the ListenSocket bean, checks the protocol family against the address form, and
 * writes the SERVER subtree. Finally it recounts the security-enabled sockets and switches the
 * MagObj Security variable when that count crosses zero.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.ListenSocket;
import com.sun.web.admin.beans.ListenSockets;
import com.sun.web.admin.beans.MagObj;
import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class EditLS extends AdminServlet {

   // -------------------------------------------------------------- Constants
   /** JSP URI */
   private static final String EDITLS_JSP_URI = "editls.jsp";
   
   /** JSP URI */
   private static final String LISTLS_JSP_URI = "listls.jsp";

   // ---------------------------------------------------------- Public methods

   public void init(ServletConfig config) throws ServletException {
      super.init(config);
   }

   protected void getExecute(
                              HttpSession session, 
                              HttpServletRequest req, 
                              HttpServletResponse res
			    )
	   throws ServletException, IOException
   {
       // GET only renders the edit page; every change arrives by POST.
       req.getRequestDispatcher(EDITLS_JSP_URI).forward(req, res);
   }


   protected void postExecute(
                               HttpSession session, 
                               HttpServletRequest req, 
                               HttpServletResponse res
			     )
	   throws ServletException, IOException
   {	
       	// -------------------------- Get variables
	String INSTANCE_NAME = req.getParameter("INSTANCE_NAME");
	String id = req.getParameter("id");
	String ip = req.getParameter("ip");
	String port = req.getParameter("port");
        // oldPort is the port the socket had when the form was drawn, so comparing it with port
        // tells whether the user changed it.
        String oport = req.getParameter("oldPort");

	String pressedButton = null ;

	// -------------------------- Set up XmlNode
	ListenSocket ls = new ListenSocket();
        ListenSockets lss = new ListenSockets(); 
	XmlNode rootNode;

	try 
        {
            // rootNode is the parsed configuration tree, ls is loaded with the socket whose id
            // matches, and lss holds all sockets so the security count before the edit can be
            // taken. Any load failure aborts the request as a ServletException.
            rootNode = AdminConfig.getInstance(sRoot, INSTANCE_NAME);
            ls.init(sRoot, INSTANCE_NAME, id);
            lss.init(sRoot, INSTANCE_NAME);

	} 
        catch( Exception e ) 
        {
	    throw new ServletException( e );
	}

        // An LS child of SERVER conflicts only when it has the same port and ip but a different
        // id, so the socket being edited never conflicts with itself. Example: moving ls1 to port
        // 8080 on ip any fails if ls2 has 8080 on any, but not if ls2 has 8080 on another ip.
        // Missing attributes compare as the string "null".
        Iterator serversIter = rootNode.findConfig("SERVER").iterate();
        
        while (serversIter.hasNext())
        {
            XmlNode inode = (XmlNode) serversIter.next();

            if( inode.getName().equals( "LS" ) &&
                inode.getString( "port", "null" ).equals( port ) &&
                !inode.getString( "id", "null" ).equals( id ) &&
                inode.getString( "ip", "null" ).equals( ip ))
            {
                returnError("Invalid Port!\nPORT already Assigned", EDITLS_JSP_URI);
                return;
            }
        }
	
        // The bind probe runs only when the port changed, because the running server may already
        // hold the unchanged port. When oldPort is absent, no probe runs.
        if( oport != null && !oport.equals( port ))
        {
                            //------------------------------------------------//
                            //  Check to verify if the Port is Already in use  //
                            //------------------------------------------------//

            boolean status = true;

            // On HP-UX the availability check goes to MiscUtil.isPortAvailable, with null standing
            // for the wildcard address "any".
            if( MiscUtil.isHPUX() )
            {
                status = com.sun.web.admin.util.MiscUtil.isPortAvailable( 
                                                       Integer.valueOf(port),
                                                       ip.equals("any") ? 
                                                       null  : ip 
                                                       );
            }
            else 
		try
                {
                    ServerSocket s;
                    InetSocketAddress ipPortConfig; 

                    // "any" binds the wildcard address; anything else is resolved first. A failed
                    // lookup, a non-numeric port or a failed bind all mark the port unavailable.
                    // The socket is closed at once so the port is freed again.
                    if( ip.equals( "any" ) )
                        ipPortConfig = new InetSocketAddress( Integer.valueOf(port).intValue() );
                    else
                        ipPortConfig = new InetSocketAddress(InetAddress.getByName( ip ), Integer.valueOf(port).intValue());

                    s = new ServerSocket();
                    s.bind( ipPortConfig );
                    s.close();
                }
             
	        catch( Exception e )
        	{
                    status = false;
        	}
            
            if( !status )
            {
                returnError( "Invalid Port!\nPORT already in use", "createLS.jsp");
                return;
            }
        }

        // Counted before ls is changed, so the recount after saving can detect a switch between
        // zero and some secured sockets.
        boolean mag_oldSecurityEnabled =
                (lss.getNumSecurityEnabled() > 0 ? true : false);
    
	if( ip != null )
	    ls.setIp( ip );

        // colon is 1 when the address contains ':', as in an IPv6 literal; it drives the family
        // check further down.
        int colon=1;

        if( ip.indexOf( ":" ) == -1 )
                colon = 0;

	// Each optional field is applied only when its parameter is present, so an omitted field keeps
	// its stored value.
	if( port != null )
	    ls.setPort( port );

	String tempString = req.getParameter("servername");
	if( tempString != null )
	    ls.setServerName(tempString);

	tempString = req.getParameter("defaultvs");
	if( tempString != null )
	    ls.setDefaultVsId(tempString);

	tempString = req.getParameter("servercertnickname");
	if( tempString != null )
	    ls.setServerCertNickname(tempString);
	
	tempString = req.getParameter("clientauth");
	if( tempString != null )
            ls.setClientAuthEnabled( ValidateUtil.isTrue(tempString) );


	tempString = req.getParameter("ssl2");
	if( tempString != null )
	    ls.setSsl2Enabled( ValidateUtil.isTrue(tempString) );

	// defaultssl2ciphers resets to the defaults and ignores the lists. Otherwise each known cipher
	// is enabled if it is also in the enabled list and disabled if not. Example: known {a,b,c}
	// with enabled {b} gives a off, b on, c off. Ciphers outside the known list are left alone. If
	// either list is missing, nothing changes.
	if( req.getParameter("defaultssl2ciphers") != null )
	    ls.setDefaultSsl2Ciphers();
	else 
        {
	    String[] nssl2c = req.getParameterValues("knownssl2ciphers");
	    String[] essl2c = req.getParameterValues("enabledssl2ciphers");

	    if( (nssl2c!=null) && (essl2c!=null) ) 
            {
		// The map serves only as a set for membership tests.
		HashMap enabledSsl2Ciphers = new HashMap( essl2c.length );

		for( int i = 0;  i < essl2c.length;  ++i )
		    enabledSsl2Ciphers.put( essl2c[i], Boolean.TRUE );

		for( int i = 0;  i < nssl2c.length;  ++i ) 
                {
		    if( enabledSsl2Ciphers.containsKey( nssl2c[i] ) )
			ls.enableSsl2Cipher( nssl2c[i] );
		    else
			ls.disableSsl2Cipher( nssl2c[i] );
		}
	    }

	}
	
	tempString = req.getParameter("ssl3");
	if( tempString != null )
	    ls.setSsl3Enabled( ValidateUtil.isTrue(tempString) );

	tempString = req.getParameter("tls");
	if( tempString != null )
	    ls.setTlsEnabled( ValidateUtil.isTrue(tempString) );

	
	// Same rule as for the SSL2 ciphers, applied to the shared SSL3/TLS cipher lists.
	if( req.getParameter("defaultssl3tlsciphers") != null )
	    ls.setDefaultSsl3TlsCiphers();

	else {
	    String[] nssl3tlsc = req.getParameterValues("knownssl3tlsciphers");
	    String[] essl3tlsc = req.getParameterValues("enabledssl3tlsciphers");

	    if( (nssl3tlsc!=null) && (essl3tlsc!=null) )
            {
		HashMap enabledSsl3TlsCiphers = new HashMap( essl3tlsc.length );

		for( int i = 0;  i < essl3tlsc.length;  ++i )
		    enabledSsl3TlsCiphers.put( essl3tlsc[i], Boolean.TRUE );

		for( int i = 0;  i < nssl3tlsc.length;  ++i ) {
		    if( enabledSsl3TlsCiphers.containsKey( nssl3tlsc[i] ) )
			ls.enableSsl3TlsCipher( nssl3tlsc[i] );
		    else
			ls.disableSsl3TlsCipher( nssl3tlsc[i] );
		}
	    }
	}

	tempString = req.getParameter("tlsrollback");
	if( tempString != null )
	    ls.setTlsRollbackEnabled( ValidateUtil.isTrue(tempString) );
	
	tempString = req.getParameter("security");
	if( tempString != null ) 
        {
	    ls.setSecurityEnabled( ValidateUtil.isTrue(tempString) );
        }
	
	tempString = req.getParameter("acceptorthreads");
	if( tempString != null )
        {
            int nacft = 0;

            try 
            {
                // A non-numeric value falls back to 1 acceptor thread; any number, including 0 or
                // a negative, is passed on unchanged.
                nacft = Integer.parseInt( tempString );
            } 
            catch( NumberFormatException e ) 
            {
                nacft = 1;
            }

	    ls.setNumAcceptorThreads( nacft );
	}

        String newfamily = req.getParameter("family");

        if (newfamily != null) 
            ls.setFamily(newfamily.trim());

       //--------------------------------------------------------------------//
       // Page to return to when a restriction below is violated.
       //--------------------------------------------------------------------//
       
       tempString = "editls.jsp?id=" + id + "&ip=" + ip + "&port=" + port +
                    "&servername=" + req.getParameter("servername") +
                    "&defaultvs=" + req.getParameter("defaultvs") +
                    "&servercertnickname=" + req.getParameter("servercertnickname") +
                    "&clientauth=" + req.getParameter("clientauth") +
		    "&ssl2=" + req.getParameter("ssl2") +
		    "&defaultssl2ciphers=" + req.getParameter("defaultssl2ciphers") +
		    "&ssl3=" + req.getParameter("ssl3") +
		    "&tls=" + req.getParameter("tls") +
		    "&defaultssl3tlsciphers=" + req.getParameter("defaultssl3tlsciphers") +
		    "&tlsrollback=" + req.getParameter("tlsrollback") +
		    "&security=" + req.getParameter("security") +
		    "&acceptorthreads=" + req.getParameter("acceptorthreads") +
		    "&family=" + req.getParameter("family");
                    

       // An empty or missing family skips these checks. Otherwise only inet, inet6 and nca are
       // accepted, and an address containing ':' must use inet6. Example: ip "::1" with inet is
       // rejected, while an IPv4 address with inet6 passes. A rejection returns before
       // writeToXmlFile is called.
       if( newfamily != null && !newfamily.equals( "" ) )
       {

          if( !newfamily.equals( "inet" ) &&
              !newfamily.equals( "inet6" ) &&
              !newfamily.equals( "nca" ))
          {
             returnError("Protocol Family is restricted to inet, inet6, nca", tempString);
             return;
          }
          
          if( colon == 1 ) 
          {
              if(!newfamily.equals( "inet6" ) )
              {
                  returnError("for IP address with \":\" separator, the only valid protocol family is inet6", tempString);
                  return;
              }
          }
       }


	// lss is reloaded from the stored configuration after the write, so the new count reflects the
	// saved state.
	writeToXmlFile(rootNode.findConfig("SERVER"), req);
        
        try                               
            { lss.init( sRoot, INSTANCE_NAME );}
        catch( Exception ex )
        {
	    throw new ServletException( ex);
        }
        
        boolean mag_newSecurityEnabled =
                (lss.getNumSecurityEnabled() > 0 ? true : false);
        
        // Only a transition rewrites the variable: the first socket to enable security turns it
        // on, and the last one to disable it turns it off.
        if (mag_newSecurityEnabled != mag_oldSecurityEnabled) 
        {                
           MagObj mobj = new MagObj();
           try 
               { mobj.init( sRoot, INSTANCE_NAME );}
           catch( Exception ex )
                { throw new ServletException( ex );}
           
           if (mag_newSecurityEnabled)
               mobj.set_mag_var("Security", "on");
           else
               mobj.set_mag_var("Security", "off");
                   
           try 
           {
              mobj.dump();
           } catch( Exception ex )
                  { throw new ServletException( ex );}
                      
        }
       
       // For proxy-admserv the success page is returned without the instance name argument.
       if (INSTANCE_NAME.equals("proxy-admserv"))
          returnSuccess("Listen Socket updated", LISTLS_JSP_URI);
       else
          returnSuccess("Listen Socket updated", LISTLS_JSP_URI, req.getParameter("INSTANCE_NAME"));
   }
}
