/*
 * Edits a per-instance cluster.xml that lists a MASTER admin server and its SLAVE servers, driven
 * by a requestType of ADD, MODIFY or REMOVE. postExecute calls populate to copy request values
 * into instance fields, process to build or change the XmlNode tree from them, and writeToXmlFile
 * to write the tree back, then redirects to the page for that request type. Because the fields are
 * set in populate and read later by process, formFreshNode, populateNewNode and modifyProcessing,
 * populate must run first on each request. On the first ADD, when no file exists yet, a new tree
 * is built instead of parsing one.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.ClusterInfoBean;
import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CladdServlet extends AdminServlet {

  /**
   * These fields live on the servlet instance, not the request; populate fills them and the
   * tree-building methods read them within the same request.
   */
  private String webAppXmlFile, rHost, passwd;
  private int port;
  private String slaveInstance[];
  private String masterHost;
  private String masterInstance = "";
  private int masterPort;
  private String protocol;
  private String userName;
  /**
   * Marker line that connect looks for in the remote response before it starts collecting lines.
   */
  private static String instanceList = "--NewConfigFile:servers-instance.lst";
  /**
   * Line that ends the block connect collects.
   */
  private static String configBoundary = "--Config_File_Boundary--";
  String serverRoot;

/**
 * init
 *
 * @param config
 * @exception javax.servlet.ServletException
 *
 */

  public void init( ServletConfig config ) throws ServletException {
      //-- call the AdminServlet init
      super.init( config );
  }

  /**
  * getExecute
  *
  *
  */

  protected void getExecute( HttpSession session, HttpServletRequest req, HttpServletResponse res  )
  throws ServletException, IOException {
      // GET follows the same path as POST.
      postExecute( session, req, res );
  }

/**
* postExecute
*
*
*/

  protected void postExecute( HttpSession session, HttpServletRequest req, HttpServletResponse res ) throws ServletException, IOException {
      res.setContentType( "text/html" );
      // Stores the writer in the inherited out field before anything can write an error page.
      out = res.getWriter();

      try {

          //---  no modifications without a slave id
          if ( req.getParameter( "requestType" ).equals( "MODIFY" ) && req.getParameter( "slaveId" ) == null ) {
              // A MODIFY request needs slaveId because modifyProcessing picks the slave to replace
              // by that id.
              returnError( AdminConfig.getMessage( sRoot, "ErrorCladdServlet5"), "clmod.jsp" );
              return;
          }

          //---  populate fields
          populate( req );

          //---  process request
          //---  write modified config to disk
          writeToXmlFile( process( req.getParameter( "requestType" ),req ), webAppXmlFile );
      } catch( Exception e ) {
          // Any failure in populate, process or the write reaches the error page for the request's
          // type; an unknown type writes nothing.
          if ( req.getParameter( "requestType" ).equals( "ADD" ) ) {
              returnError( e.getMessage(), "../bin/cladd60" );
          } else if ( req.getParameter( "requestType" ).equals( "MODIFY" ) ) {
              returnError( e.getMessage(), "clmod.jsp" );
          } else if ( req.getParameter( "requestType" ).equals( "REMOVE" ) ) {
              returnError( e.getMessage(), "clrem.jsp" );
          }
        return;
    }

    // On success the client is sent back to the same page the error path would use.
    if ( req.getParameter( "requestType" ).equals( "ADD" ) ) {
        res.sendRedirect( "../bin/cladd60" );
    } else if ( req.getParameter( "requestType" ).equals( "MODIFY" ) ) {
        res.sendRedirect( "clmod.jsp" );
    } else if ( req.getParameter( "requestType" ).equals( "REMOVE" ) ) {
        res.sendRedirect( "clrem.jsp" );
    }
}


/**
* checkForNull
*
* @param attribute
* @param message
* @exception javax.servlet.ServletException
*
*/

  private void checkForNull( String attribute, String message ) throws ServletException {
      // A value of only spaces counts as missing, just like null.
      if ( attribute == null ||
           attribute.trim().equals( "" ) ) {
          throw new ServletException( message );
      }
  }

/**
* process
*
* @param requestType
* @param req
* @exception java.lang.Exception
*
*/

  private XmlNode process( String requestType,HttpServletRequest req ) throws Exception {

      // Either builds a new tree, or parses cluster.xml and changes each MASTER whose hostname and
      // adminport equal masterHost and masterPort, then returns the CLUSTER node to be written.
      XmlNode currConfig = null;

      //-- if first time add, return fresh xml file
      if ( !( new File( webAppXmlFile ) ).isFile() && requestType.equals( "ADD" ) ) {

          //-- populate instance list table with data entered from HTML form
          String tmpInststanceList[] = getInstanceList( req.getParameter("instanceList") );
          // Joins the comma-separated instances with two spaces, so "a,b" becomes "a  b" after the
          // trim.
          String tmpMasterInstance="";
          for (int i=0; i < tmpInststanceList.length; i++)
              tmpMasterInstance += ( tmpInststanceList[i] + "  ");
          masterInstance = tmpMasterInstance.trim();
          return formFreshNode();
      }


      //-- parse xml file
      XmlConfig xmlConfig = new XmlConfig( webAppXmlFile );
      // Validation is off, so the file is parsed without a DTD or schema check.
      xmlConfig.setValidation( false );
      currConfig = xmlConfig.parseConfig().findConfig( "CLUSTER" );


      //-- iterate thru tree looking for a matching master host/port
      Iterator masterIt = currConfig.iterate( "MASTER" );


      XmlNode masterNode = new XmlNode();
      // Each matching master is handled, not only the first; if none matches, the tree is returned
      // unchanged and still rewritten.
      while ( masterIt.hasNext() ) {
          masterNode = ( XmlNode ) masterIt.next();
          //-- if host/port is in tree

          if ( masterNode.getString( "hostname", "null").trim().equals( masterHost.trim() ) && Integer.parseInt( masterNode.getString("adminport","null").trim() ) == masterPort ) {
              //-- store master instance

              masterInstance =  masterNode.getString( "instance", "null" ).trim() ;

              //-- check for existing host/port in list

              Iterator slaveIt = masterNode.iterate( "SLAVE" );

              //-- stays null unless a slave is added
              XmlNode newSlaveNode = null;

              // The new slave is built from the form values before the loop, so addProcessing can
              // still reject the request before it is attached.
              if ( requestType.equals( "ADD" ) ) {
                  newSlaveNode = populateNewNode( masterNode );
              }
              int i = 0;
              // REMOVE passes the whole iterator to removeProcessing, which consumes it.
              if ( requestType.trim().equals( "REMOVE" ) ) {
                  removeProcessing( masterNode, req, slaveIt );
              } else {
                  while ( slaveIt.hasNext() ) {
                      i++;
                      XmlNode slaveNode = ( XmlNode ) slaveIt.next();
                      if ( requestType.equals( "ADD" ) ) {
                          // Throws on a duplicate hostname, which aborts the request before the
                          // file is written.
                          addProcessing( slaveNode );
                      } else if ( requestType.equals( "MODIFY" ) ) {
                          modifyProcessing( slaveNode, masterNode, req );
                      }
                  }
              }
              if ( requestType.trim().equals( "ADD" ) ) {
                  // The id is "slave" plus the current time in milliseconds, e.g. 12345 gives
                  // "slave12345", which later MODIFY and REMOVE requests use to find this slave.
                  newSlaveNode.addChild( "id", "slave" + ( new Date() ).getTime(), "", 0 );

                  masterNode.addChild( newSlaveNode );
              }
          }
      }
      // This is the tree that postExecute writes back to webAppXmlFile.
      return currConfig;
  }

/**
* addProcessing
*
* @param slaveNode
* @exception javax.servlet.ServletException
*
*/

  private void addProcessing( XmlNode slaveNode ) throws ServletException {

      //-- if the slave exists in list, throw exception
      if ( slaveNode.getString( "hostname", "null").trim().equals( rHost ) ) {
          // Only the hostname is compared, not the port, so a second slave on the same host is
          // refused; the stored value is trimmed but rHost is not.
          throw new ServletException( AdminConfig.getMessage( sRoot, "ErrorCladdServlet1") );
      }
  }

/**
* tokenizeArr
*
* To iterate through instance data given in xml node
* @param aString
* @return String[]
*
*/
  private String[] tokenizeArr( String aString ){
      // Splits on any whitespace, so "a  b" and "a   b" both give ["a","b"], and an empty string
      // gives an empty array.
      StringTokenizer st = new StringTokenizer( aString );
      int i=0;
      String sTmpArr[] = new String[ st.countTokens() ];

      while ( st.hasMoreTokens() ) {
          sTmpArr[i++] = st.nextToken();
      }
      return sTmpArr;
  }

/**
* modifyProcessing
*
* @param slaveNode
* @param masterNode
* @param req
*
*/

  private void modifyProcessing( XmlNode slaveNode, XmlNode masterNode, HttpServletRequest req ) {

    // Only the slave whose id equals slaveId is replaced; every other slave returns at the check
    // below.
    String form_slaveid = req.getParameter( "slaveId" );
    req.getParameter( "serverName" );

    if( ! ( form_slaveid.equals( slaveNode.getString( "id","null" ).trim() ) ) ) {
        return;
    }

    XmlNode tmpNode = null;

    // keep the slave's current instance data
    slaveInstance = tokenizeArr( slaveNode.getString( "instance", "null" ).trim() );


    // validate number of servers
    Integer.parseInt( req.getParameter("CL_NSERVER").trim() );

    // The replacement carries the form's hostname, port and protocol where given.
    tmpNode = populateNewNode( masterNode );

    // check if parameters are null
    if (rHost==null || rHost.trim().equals("")) {
        // A blank rhost keeps the old hostname.
        tmpNode.addChild( "hostname", slaveNode.getString( "hostname", "null" ).trim(),"",0);
    }

    // A port of 0 means populate could not parse one, so the old adminport is kept.
    if (port==0) {
        tmpNode.addChild( "adminport", slaveNode.getString( "adminport", "null" ).trim(), "", 0);
    }

    // transfer, substitute and id are copied from the old node, so they cannot be changed through
    // MODIFY.
    tmpNode.addChild( "transfer", slaveNode.getString( "transfer", "null" ).trim(), "", 0);
    tmpNode.addChild( "substitute", slaveNode.getString( "substitute", "null" ).trim(), "", 0);
    tmpNode.addChild( "id", slaveNode.getString( "id","null" ).trim() , "", 0 );

    // remove un-modified slaveNode from master, and add modified slavenode
    masterNode.removeChild( slaveNode );
    // The replacement is appended, so a modified slave moves to the end of the master's children.
    masterNode.addChild( tmpNode );

  }

/**
* removeProcessing
*
* @param masterNode
* @param req
* @param slaveIt
*
*/

  private void removeProcessing( XmlNode masterNode,HttpServletRequest req,Iterator slaveIt ) {
      // Selected nodes are collected first and removed after the loop, so the iterator is not
      // walking a list that is being changed.
      Vector vNodes = new Vector();

      while ( slaveIt.hasNext() ) {

          //  get hostname and port of selected rows

          XmlNode slaveNode = ( XmlNode ) slaveIt.next();
          // A missing or non-numeric CL_NSERVER throws here and aborts the whole removal.
          Integer.parseInt( req.getParameter( "CL_NSERVER" ).trim() );

          // The form marks a row for removal by sending a parameter named after that slave's id;
          // any value, even empty, selects it.
          String temp = req.getParameter( slaveNode.getString( "id","null").trim() );

          if ( temp != null ) {
              vNodes.add( slaveNode );
          }
      }

      // Removal happens only after every slave has been checked.
      for ( Enumeration e = vNodes.elements(); e.hasMoreElements(); ) {
          masterNode.removeChild( ( XmlNode ) e.nextElement() );
      }
  }

/**
* formFreshNode
*
*/

  private XmlNode formFreshNode() {
      // Builds CLUSTER with id CLUSTER0, one MASTER with id master0 and one SLAVE with id slave0,
      // using the fields set by populate.
      XmlNode currConfig = new XmlNode( null, "CLUSTER", null, webAppXmlFile, 0 );
      currConfig.addChild("id","CLUSTER0","",0);

      XmlNode master = new XmlNode( currConfig, "MASTER", "", "", 0 );
      master.addChild( "id", "master0", "", 0 );
      master.addChild( "hostname",masterHost, "", 0 );

      master.addChild( "adminport", masterPort + "", "", 0 );
      // The instance child is left out when no master instances were given.
      if (!masterInstance.trim().equals(""))
          master.addChild( "instance", masterInstance, "", 0);


      // slave0 takes the form's rhost, port, protocol and instance list, which populate checked
      // for ADD.
      XmlNode slave = new XmlNode( master, "SLAVE", "", "", 0 );
      slave.addChild( "id","slave0", "", 0 );
      slave.addChild( "hostname", rHost, "", 0 );
      slave.addChild( "adminport", port + "" , "", 0 );
      slave.addChild( "protocol", protocol, "", 0 );

      // get instance list and populate instance node in xml tree
      String tmpInstanceList="";
      // Joins with two spaces; tokenizeArr later splits on whitespace, so the spacing does not
      // matter when read back.
      for (int i=0; i < slaveInstance.length; i++)
          tmpInstanceList += (slaveInstance[i]+"  ");
      if (!tmpInstanceList.trim().equals(""))
          slave.addChild("instance",tmpInstanceList,"",0);

      // Children are attached in order, so the master's id comes before its slave and the cluster
      // id stays the root's first child.
      master.addChild( slave );
      currConfig.addChild( master );
      return currConfig;
  }

/**
* populateNewNode
*
* @param masterNode
*
*/


  private XmlNode populateNewNode( XmlNode masterNode ) {
      // Builds a SLAVE under masterNode with hostname only when rHost is non-blank and adminport
      // only when port is non-zero, which lets modifyProcessing fill the rest from the old node.
      XmlNode tmpCurr = new XmlNode( masterNode, "SLAVE", "", "", 0 );
      if ( rHost != null && ! rHost.trim().equals( "" ) ) {
          tmpCurr.addChild( "hostname", rHost, "", 0 );
      }
      if ( port != 0 ) {
          tmpCurr.addChild( "adminport", port + "", "", 0 );
      }
      // protocol is always added, even when the form did not send one.
      tmpCurr.addChild( "protocol", protocol, "", 0 );


      // get instance list and populate instance node in xml tree
      String tmpInstanceList="";
      // Joins with three spaces; either spacing reads back the same through tokenizeArr.
      for (int i=0; i<slaveInstance.length ; i++)
          tmpInstanceList += (slaveInstance[i]+"   ");
      if (!tmpInstanceList.trim().equals(""))
          tmpCurr.addChild("instance",tmpInstanceList,"",0);
      return tmpCurr;

  }

/**
* populate
*
* @param req
* @exception javax.servlet.ServletException
*
*/

  private void populate( HttpServletRequest req )
  throws ServletException {
      // Fills the fields for this request; REMOVE returns after the file path is checked, since it
      // needs nothing else.
      String sInstanceName = req.getParameter( "INSTANCE_NAME" );

      // The master is identified by this server's request port and the local host name.
      masterPort = req.getServerPort();
	try {
			// If the local host cannot be resolved, ClusterInfoBean derives a host name from the
			// request's server name.
			masterHost = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			String sServername = req.getServerName();
			ClusterInfoBean clusterInfo = new ClusterInfoBean();
			masterHost = clusterInfo.getHostName( sServername );
		} 

      //-- get username and password
      try{
          // A missing userName or passwd throws inside the try; only ADD treats that as an error.
          userName = req.getParameter( "userName" ).toString().trim();
          passwd = req.getParameter( "passwd" ).toString().trim();
      } catch ( Exception ex ) {
          if ( req.getParameter( "requestType" ).trim().equals( "ADD" ) ) {
              throw new ServletException( AdminConfig.getMessage( sRoot, "ErrorCladdServlet2") );
          }
      }

      // The file path comes from sRoot and the INSTANCE_NAME parameter.
      webAppXmlFile = sRoot + "//" + sInstanceName + "//config//cluster.xml";
      // Rejects names such as "../other" whose resolved path leaves the server root.
      if ( !isUnderServerRoot( webAppXmlFile ) ) {
          throw new ServletException( "Invalid instance name." );
      }
      if ( req.getParameter( "requestType" ).trim().equals( "REMOVE" ) ) {
          return;
      }
      // rhost and protocol may be null here; populateNewNode and modifyProcessing handle a blank
      // rhost.
      rHost = req.getParameter( "rhost" );
      protocol = req.getParameter( "protocol" );

      try {
          // For MODIFY an unparsable port becomes 0, meaning "keep the old adminport".
          port = Integer.parseInt( req.getParameter ( "port" ).trim() );
      } catch ( Exception ex ) {
          if ( req.getParameter( "requestType" ).equals( "ADD" ) ) {
              throw new ServletException( AdminConfig.getMessage( sRoot, "ErrorCladdServlet3") );
          }

          // Reached only for MODIFY, since ADD has already thrown.
          port = 0;
      }

      //-- if ADD, check for new-key field to be valid

      if ( req.getParameter( "requestType" ).equals( "ADD" ) ) {
          // ADD requires rhost and port, since the new slave is created from them.
          checkForNull( rHost, "rHost is not given" );

          try {
              port = Integer.parseInt( req.getParameter ( "port" ).trim() );

          } catch ( Exception ex ) {
              throw new ServletException( AdminConfig.getMessage( sRoot, "ErrorCladdServlet3") );
          }

          // populate instance list table with data entered from HTML form
          slaveInstance = getInstanceList( req.getParameter( "instanceList" ) );

      }
  }

/**
* isUnderServerRoot
*
* @param path
* @exception javax.servlet.ServletException
*
*/

  private boolean isUnderServerRoot( String path ) throws ServletException {
      // Canonical paths resolve "..", "." and symbolic links before comparing.
      try {
          String base = new File( String.valueOf( sRoot ) ).getCanonicalPath();
          String target = new File( path ).getCanonicalPath();
          // The trailing separator stops a sibling folder from matching: with base "/opt/srv",
          // "/opt/srv2/x" fails the prefix "/opt/srv/".
          String prefix = base.endsWith( File.separator ) ? base : base + File.separator;
          return target.startsWith( prefix );
      } catch ( IOException e ) {
          throw new ServletException( e );
      }
  }

/**
* connect
*
* @param remoteHost
* @param rPort
* @return  String[]
* @exception javax.servlet.ServletException
*
*/

  private String[] connect( String remoteHost, int rPort ) throws ServletException   {

      // Fetches servers.lst from a remote admin server and returns the lines between the
      // instanceList marker and configBoundary, or null if the marker never appears.
      String[] confArray = null;

      try {

          //-- get servers.lst from the remote admin server
          URL url=new URL("http://" + remoteHost + ":" + rPort + "//"+"proxy-admserv" + "//bin//clxfer?servers.lst");

          // Authenticator.setDefault sets the credentials for the whole JVM, not only this
          // connection.
          Authenticator.setDefault( new Auth( userName,passwd ) );

          URLConnection urlconn = url.openConnection();
          urlconn.setRequestProperty( "Proxy-Connection", "keep-alive" );
          ( ( HttpURLConnection ) urlconn ).setRequestMethod( "GET" );
          urlconn.setDoInput( true );
          urlconn.setAllowUserInteraction( false );

          // Errors from opening or reading the stream go to the catch below and become one
          // ServletException.
          InputStream is = urlconn.getInputStream();
          BufferedReader br = new BufferedReader( new InputStreamReader( is ) );

          // check if returned data has --NewConfigFile --> servers-instance.lst

          String oneLine = null;
          while ( ( oneLine = br.readLine() ) != null ) {
              // The line must equal the marker exactly, with no spaces before or after it.
              if ( oneLine.equals( instanceList ) ) {
                  break;
              }
          }
          // The whole response was read without finding the marker.
          if ( oneLine == null ) {
              return confArray;
          }
          Vector vConf = new Vector();
          oneLine = br.readLine();

          // Collecting stops at the boundary or at end of stream, whichever comes first.
          while ( oneLine != null && !oneLine.equals( configBoundary ) ) {
              vConf.add( oneLine );
              oneLine = br.readLine();

          }
          confArray = getStringArrayFromVector( vConf );
      } catch ( Exception e ) {
          e.printStackTrace();
          // The message uses the rHost and port fields, not the remoteHost and rPort arguments.
          throw new ServletException( AdminConfig.getMessage( sRoot, "ErrorCladdServlet4") + rHost + ":" + port );
      }
      return confArray;
  }


/**
* writeToXmlFile function to write out the current xml tree
*
* @param root
* @param file
*
*/

  public final void writeToXmlFile( XmlNode root, String file ) throws IOException {

      // Writes the XML by hand: the root's first child becomes an attribute of the root tag, e.g.
      // <CLUSTER id="CLUSTER0" >, then MASTER children, then SLAVE children directly under the
      // root.
      try {
          FileOutputStream fos = new FileOutputStream( file );
          PrintWriter out = new PrintWriter( new BufferedWriter( new OutputStreamWriter( fos, "UTF-8" ) ) );

          out.println( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );

          out.println();
          out.print( "<" + root.getName() + " " );

          XmlNode firstNode = root.getFirstChild();

          // Assumes the first child is the cluster id; a root with no children fails here and is
          // reported as an IOException.
          out.print( firstNode.getName() + "=\"" + firstNode.getValue() + "\" >" );

          out.println();

          //-- to iterate thru child nodes
          Iterator i = root.iterate();
          XmlNode currNode;

          while ( i.hasNext() ) {
              currNode = ( XmlNode) i.next();
              if ( currNode.getName().equals( "MASTER" ) ) {
                  currNode.save( out );
              }
          }
          // A second pass, so all SLAVE elements come after all MASTER elements whatever their
          // order in the tree.
          i = root.iterate();
          while ( i.hasNext() ) {
              currNode = ( XmlNode ) i.next();
              if ( currNode.getName().equals( "SLAVE" ) ) {
                  currNode.save( out );

              }
          }

          out.println( "</" + root.getName() + ">" );

          // Closing the PrintWriter flushes its buffer; without it part of the file could be lost.
          out.close();
          fos.close();

      } catch ( Throwable e ) {
          // Any error, even a RuntimeException or Error, is rethrown as an IOException with only
          // its text.
          throw new java.io.IOException( e.toString() );
      }
  }


/**
* getStringArrayFromVector
*
* @param conf
*
*/


  private String[] getStringArrayFromVector( Vector conf ) {
      // Copies element by element, casting each one; a non-String element would throw
      // ClassCastException.
      Object[] o = conf.toArray();
      String[] s = new String[o.length];
      for ( int i=0; i<o.length; i++ ) {
          s[i]=( String ) o[i];
      }
      return s;
  }

/**
* getInstanceList
*
* @param givenList
*
*/


  private String[] getInstanceList( String givenList ) {

      // Splits on commas only and keeps spaces, so "a, b" gives ["a"," b"]; an empty string gives
      // an empty array.
      StringTokenizer st = new StringTokenizer( givenList , "," );
      int i = 0;
      String tmpArray[] = new String[st.countTokens()];
      while ( st.hasMoreTokens() ) {
          tmpArray[i++]=st.nextToken();
      }
      return tmpArray;
  }
}
