/*
 * Handles the cluster form that adds, modifies or removes slave servers under this admin server's
 * master entry in an instance's cluster.xml. GET is handled as POST. postExecute calls populate to
 * fill the instance fields from request parameters, then process to load the CLUSTER tree from the
 * file (or build a fresh one for a first ADD) and edit it, then writeToXmlFile to rewrite the
 * whole file. The fields set in populate are read by process and its helpers, so populate must run
 * first. The HTML result page is chosen from the requestType parameter.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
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
import java.net.URL;
import java.net.URLConnection;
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

public class CladdServlet
    extends AdminServlet
{

    /**
     * Set in populate as sRoot + "//" + instanceName + "//config//cluster.xml"; it is both read
     * and rewritten.
     */
    private String webAppXmlFile;
    private String rHost;
    private int    port;
    /**
     * On ADD this comes from the comma-separated instanceList parameter; on MODIFY,
     * modifyProcessing fills it from the old slave's instance value before populateNewNode reads
     * it.
     */
    private String[] slaveInstance; // instances of the slave host [rHost]
    private String masterHost;
    /**
     * Starts as "" so that formFreshNode's blank check skips the instance child; process replaces
     * it with the joined instance list (fresh ADD) or the matched master's stored instance.
     */
    private String masterInstance = "";
    private int    masterPort;
    private String protocol;
    private String userName;
    private String passwd;

    /**
     * connect reads the servers.lst response line by line, skips everything up to the line equal
     * to this marker, and collects the lines after it.
     */
    private static String instanceList ="--NewConfigFile:servers-instance.lst";
    /**
     * Ends the block of instance names that connect collects.
     */
    private static String configBoundary = "--Config_File_Boundary--";

    String serverRoot;

    public void init(ServletConfig config)
        throws ServletException
    {
        super.init(config);
    }

    /**
     * Used to overwrite get requests to send post command.
     */

    protected void getExecute(HttpSession session,
                              HttpServletRequest req,
                                HttpServletResponse res)
        throws ServletException, IOException
                                {
        // GET requests take exactly the same path as POST.
        postExecute( session,req,res );
    }

    /**
     * Invoked for a http post call; adds, modifies or removes cluster slaves.<br>
     *
     * @param session An <code>instance</code> of HttpSession is get as a parameter
     * @param request An <code>instance</code> of HttpServletRequest 
     * @param response An <code>instance</code> of HttpServletResponse
     */

    protected void postExecute(HttpSession session,
                               HttpServletRequest req,
                               HttpServletResponse res)
        throws ServletException, IOException
                               {
        res.setContentType("text/html");            
        // out is the writer used by returnError and returnSuccess to send the result page.
        out = res.getWriter();

        XmlNode nd = null;

        // Any exception from populate, process or writeToXmlFile sends an error page, and the file
        // is only written after process returns, so a failed edit leaves cluster.xml as it was.
        try {

            // If requestType is MODIFY and no checkbox is selected,
            // then display corresponding message.
            if( req.getParameter( "requestType").equals( "MODIFY" )
                &&  req.getParameter( "slaveId" ) == null ) {
                // A modify with no selected slave stops here before populate runs.
                String emsg = AdminConfig.getMessage (sRoot, "ErrorCladdServlet5");
                returnError( emsg, "clmod.jsp" );
                return;                       
            }
            // Must come before process, which reads masterHost, masterPort, rHost, port, protocol
            // and slaveInstance.
            populate( req );
            // write the values to the xml file
            nd = process ( req.getParameter("requestType"), req );
            // The whole file is replaced with the edited tree, not patched.
            writeToXmlFile( nd, webAppXmlFile );
        }
        catch( Exception e ) {
            // The error page depends on the request type: ADD goes back to ../bin/cladd60, MODIFY
            // to clmod.jsp and REMOVE to clrem.jsp; any other value sends no error page.
            if (req.getParameter("requestType").equals("ADD"))
                returnError( e.getMessage(), "../bin/cladd60" );
            else if (req.getParameter("requestType").equals("MODIFY"))
                returnError( e.getMessage(), "clmod.jsp" );
            else if (req.getParameter("requestType").equals("REMOVE"))
                returnError( e.getMessage(), "clrem.jsp" );
            return;

        }

        // Success pages follow the same mapping as the error pages, each with its own message key.
        if (req.getParameter("requestType").equals("ADD"))
            returnSuccess( AdminConfig.getMessage (sRoot, "SuccessCladdServlet1"), "../bin/cladd60", false );
        else if (req.getParameter("requestType").equals("MODIFY"))
            returnSuccess( AdminConfig.getMessage (sRoot, "SuccessCladdServlet2"), "clmod.jsp", false );
        else if (req.getParameter("requestType").equals("REMOVE"))
            returnSuccess( AdminConfig.getMessage (sRoot, "SuccessCladdServlet3"), "clrem.jsp" , false );
    }

    private void checkForNull( String param, String msg )
        throws ServletException
    {
        // Null, empty and whitespace-only values all fail with msg as the exception message.
        if( param == null || param.trim().equals ( "" ) )
            throw new ServletException( msg );
    }

    /**
     * function <B>process</B>
     * Process all the parameters depending upon requestType and construct the
     * XmlNode.
     * @param requestType The value would be 'ADD', 'MODIFY', 'REMOVE'.
     * @param request HttpServletRequest
     */
    private XmlNode process ( String requestType, HttpServletRequest request )
        throws Exception
    {
        // Get the tree structure and store it in an XmlNode object.
        // If the file is not there and the requestType is 'ADD' create
        // the first tree and return it
        XmlNode xmlNode = null;
        File xmlFh = new File ( webAppXmlFile );   

        // A fresh tree is built only for ADD when cluster.xml does not exist yet; MODIFY and
        // REMOVE always parse the existing file.
        if ( !xmlFh.isFile() && requestType.equals( "ADD" ) ) {

            // For example, instanceList "a,b" is joined to "a  b  " and trimmed to "a  b" for the
            // master's instance value.
            String[] insList =
                getInstanceList( request.getParameter( "instanceList" ) );
            String insArr = "";
            for( int loop=0; loop < insList.length; loop++ )
                insArr += ( insList[ loop ] +"  " );

            masterInstance = insArr.trim();
            xmlNode = formFreshNode();
            return xmlNode; // return from here itself
        }
        else {
            // Validation is switched off, and only the CLUSTER element of the parsed file is
            // edited and returned.
            XmlConfig xmlConfig = new XmlConfig( webAppXmlFile );
            xmlConfig.setValidation( false );
            xmlNode = xmlConfig.parseConfig().findConfig( "CLUSTER" );
            Iterator mitr = xmlNode.iterate( "MASTER" );
            XmlNode node = new XmlNode();
            boolean masterFound = false;
            // populate Master and its children
            while( mitr.hasNext() ) {
                node = (XmlNode) mitr.next();
                // The master is matched by hostname and adminport against this server's own
                // request name and port, so only the entry for the server handling the request is
                // edited.
                if( node.getString( "hostname", "null").trim().equals( masterHost.trim() )
                    && ( Integer.parseInt( node.getString( "adminport", "null" ).trim() )
                             == masterPort ) ) {
                    masterFound = true;
                    // The stored instance value replaces the one the fresh-file path would use.
                    masterInstance = node.getString("instance", "null").trim();
                    Iterator sitr = node.iterate( "SLAVE" );
                    XmlNode snd = null;
                    // The new slave is built with node as its parent before the loop, but it is
                    // attached only after every existing slave has passed addProcessing.
                    if ( requestType.equals( "ADD" ) )
                        snd = populateNewNode( node );
                    int slaveIndex = 0; //Slave count
                    // removeProcessing consumes the slave iterator itself, so the loop below runs
                    // only for ADD and MODIFY.
                    if ( ( requestType.trim() ).equals( "REMOVE" ) )
                        removeProcessing( node, request, sitr );
                    else
                        while( sitr.hasNext() ) {
                            slaveIndex++;
                            XmlNode mnd = (XmlNode)sitr.next();
                            // One existing slave with the same hostname aborts the whole ADD with
                            // an error before the new node is attached.
                            if ( requestType.equals( "ADD" ) ) {
                                //validate the whether there already exists
                                //another requested machine.
                                addProcessing( mnd );
                            }
                            else if ( requestType.equals( "MODIFY" ) ) {
                                modifyProcessing( mnd, node, request );
                            }
                        }
                    if ( ( requestType.trim() ).equals( "ADD" ) ) {
                        // The id is "slave" followed by the current time in milliseconds, for
                        // example a clock value of 12345 gives "slave12345"; the fresh file uses
                        // "slave0".
                        snd.addChild("id", ("slave"+(new Date().getTime())), "", 0);
                        node.addChild (snd);
                    }
                }
            }
            // With no MASTER for this server nothing changes: the request fails and the file is
            // left as it is.
            if ( !masterFound )
                throw new ServletException( "This server (" + masterHost + ":" + masterPort
                                            + ") is not a master in the cluster database." );
        }
        // The returned CLUSTER node is what writeToXmlFile walks.
        return xmlNode;
    }



    private void addProcessing(XmlNode mn)
        throws ServletException
    {
        // The stored hostname is trimmed before comparing; rHost is compared as given.
        if (mn.getString( "hostname", "null").trim().equals( rHost ))
            throw new ServletException(AdminConfig.getMessage(sRoot,"ErrorCladdServlet1"));
    }


    /**
     * Splits on whitespace, so "a  b  " gives {"a", "b"}, and an empty string gives an empty
     * array.
     */
    private String[] tokenizeArr( String inp )
    {
        String[] strArr;
        StringTokenizer strTok = new StringTokenizer( inp );
        int i=0;
        strArr=new String[strTok.countTokens()];
        while( strTok.hasMoreTokens() ) {
            strArr[i++] = strTok.nextToken();
        }
        return strArr;
    }



    /**
     * modifyProcessing() function is used to update the modified node values
     * @param mnd temporary SLAVE XmlNode variable
     * @param nd Reference variable of MASTER 
     * @param request Reference variable of HttpServletRequest
     **/
    private void modifyProcessing( XmlNode mnd, XmlNode nd,
                                   HttpServletRequest request) {
        // Only the slave whose trimmed id equals the slaveId parameter is replaced; every other
        // slave returns here unchanged.
        String serverId = request.getParameter( "slaveId" );
        String sName = request.getParameter( "serverName" );
        if( !serverId.equals( mnd.getString( "id", "null" ).trim() ) )
            return;
        // Keeps the slave's existing instances, because populateNewNode builds the instance child
        // from slaveInstance.
        slaveInstance = tokenizeArr( mnd.getString( "instance", "null" ).trim() );
        // data need to be appended
        int len = Integer.parseInt(request.getParameter("CL_NSERVER").trim());

        XmlNode newSnd = populateNewNode( nd );
        // A blank rhost or a port of 0 (missing or unparsable in populate) keeps the old hostname
        // or adminport; given values were already set by populateNewNode.
        if ( rHost == null || rHost.trim().equals( "" ) )
            newSnd.addChild("hostname", mnd.getString( "hostname", "null" ).trim(), "", 0);
        if ( port == 0 )
            newSnd.addChild("adminport",
                            mnd.getString( "adminport", "null" ).trim(), "", 0);
        // transfer, substitute and id are copied from the old node so the slave keeps its identity
        // and settings; protocol comes from the request.
        newSnd.addChild ( "transfer", mnd.getString( "transfer", "null" ).trim(),"",0 );
        newSnd.addChild ( "substitute", mnd.getString( "substitute", "null" ).trim(),"",0 );
        newSnd.addChild ( "id", mnd.getString( "id", "null" ).trim(),"",0 );
        // Now replace the old slave node with the newly created one
        nd.removeChild( mnd );
        nd.addChild( newSnd );
    }


    private void removeProcessing( XmlNode nd, HttpServletRequest req,
                                   Iterator itr ) {

        XmlNode mnd = null;
        Vector remList = new Vector();
        while( itr.hasNext() ) {
            mnd = (XmlNode)itr.next();
            int len = Integer.parseInt ( req.getParameter( "CL_NSERVER" ).trim() );
            // Check if checkbox is on and add it remList
            String idVal = ( mnd.getString( "id", "null" ) ).trim();
            // A slave is selected when the request has a parameter named after its trimmed id, as
            // a checkbox would send.
            if( req.getParameter( idVal ) != null )
                remList.add( mnd );
        }

        // Removal happens after the iteration has finished, so children are not removed from node
        // while its iterator is still walking them.
        Enumeration remItems = remList.elements();
        while( remItems.hasMoreElements() ) {
            XmlNode tNod = (XmlNode)remItems.nextElement();
            nd.removeChild( tNod );
        }
    }


    private XmlNode formFreshNode()
    {
        // Builds a CLUSTER root with id CLUSTER0, one MASTER master0 from this server's host, port
        // and masterInstance, and one SLAVE slave0 from rHost, port, protocol and slaveInstance.
        XmlNode xmlNode = new XmlNode( null, "CLUSTER", null, webAppXmlFile, 0 );
        xmlNode.addChild("id", "CLUSTER0", "", 0 );
        XmlNode master = new XmlNode ( xmlNode, "MASTER", "", "", 0 );
        master.addChild("id", "master0", "", 0);
        master.addChild( "hostname", masterHost, "", 0 );
        master.addChild( "adminport", ( "" + masterPort ), "", 0 );

        if( !masterInstance.trim().equals( "" ) )
            master.addChild( "instance", masterInstance, "", 0 );

        XmlNode snd = new XmlNode ( master, "SLAVE", "", "", 0 );
        snd.addChild("id", "slave0", "", 0);
        snd.addChild( "hostname", rHost, "", 0 );
        snd.addChild( "adminport", ( "" + port ), "", 0 );
        snd.addChild( "protocol", protocol, "", 0 );
        String insArr = "";
        // Instances are joined with two spaces and stored untrimmed, so {"a", "b"} is stored as "a
        // b  "; tokenizeArr later splits it on whitespace.
        for( int loop=0; loop < slaveInstance.length; loop++ )
            insArr += ( slaveInstance[ loop ] +"  " );

        // If instance exists then add it
        if( !insArr.trim().equals("") )
            snd.addChild( "instance", insArr, "", 0 );

        master.addChild( snd );
        xmlNode.addChild( master );
        return xmlNode;
    }




    private XmlNode populateNewNode( XmlNode nd )
    {
        // Builds a slave under nd with only the fields the request supplied: hostname when rhost
        // is non-blank, adminport when port is not 0, and protocol always.
        XmlNode xmlNode = new  XmlNode ( nd, "SLAVE", "", "", 0);
        if ( rHost != null && !rHost.trim().equals( "" ) )
            xmlNode.addChild( "hostname", rHost, "", 0 );
        if ( port != 0 )
            xmlNode.addChild( "adminport", ( "" + port ), "", 0 );
        xmlNode.addChild( "protocol", protocol, "", 0 );
        String insArr = "";
        // Joined with three spaces here, two in formFreshNode; readers split on any whitespace, so
        // both forms parse the same.
        for( int loop=0; loop < slaveInstance.length; loop++ )
            insArr += ( slaveInstance[ loop ] +"   ");

        // If instance exists then add it
        if( !insArr.trim().equals(""))
            xmlNode.addChild( "instance", insArr, "", 0 );

        return xmlNode;
    }

    private void populate ( HttpServletRequest request )
        throws ServletException
    {
        String instanceName = request.getParameter( "INSTANCE_NAME" );

        // The master is always the server answering this request, identified by its request port
        // and server name.
        masterPort = request.getServerPort();
        masterHost = request.getServerName();


        try {
            // A missing userName or passwd raises an exception that fails only an ADD; other
            // request types continue.
            userName = request.getParameter( "userName" ).toString().trim();
            passwd = request.getParameter( "passwd" ).toString().trim();
        }
        catch ( Exception e ) {
            if ( ( request.getParameter( "requestType" ).trim() ).equals( "ADD" ) )
                {
                    throw new ServletException
                        ( AdminConfig.getMessage( sRoot, "ErrorCladdServlet2" ) );
                }

        }

        // Requires a single path segment: no separators, no NUL, not "." or "..", so the path
        // stays one directory below sRoot.
        if ( instanceName != null && !isInstanceName( instanceName ) )
            throw new ServletException( "Invalid instance name: " + instanceName );

        webAppXmlFile = sRoot +"//"+ instanceName +"//config//cluster.xml" ;
        // REMOVE needs only the master host and port and the file path, so it returns before the
        // slave fields are read.
        if ( ( request.getParameter( "requestType" ).trim() ).equals( "REMOVE" ) )
            return;

        rHost = request.getParameter( "rhost" );
        protocol = request.getParameter( "protocol" );
        try {
            // An unparsable or missing port fails an ADD; otherwise port becomes 0, which
            // populateNewNode and modifyProcessing treat as "keep the stored adminport".
            port = Integer.parseInt( request.getParameter( "port" ).trim() );
        } catch ( Exception e ) {
            if ( request.getParameter( "requestType" ).equals( "ADD" ) )
                {
                    throw new ServletException
                        ( AdminConfig.getMessage( sRoot, "ErrorCladdServlet3" ) );
                }
            port = 0;
        }


        // ADD also requires a non-blank rhost and a numeric port, and takes the new slave's
        // instances from the comma-separated instanceList parameter.
        if ( request.getParameter( "requestType" ).equals( "ADD" ) ) {
            checkForNull( rHost, "rHost is not given" );
           
            try {
                port = Integer.parseInt( request.getParameter( "port" ).trim() );
            } catch ( Exception e ) {
                throw new ServletException
                    ( AdminConfig.getMessage( sRoot, "ErrorCladdServlet3" ) );
            }
            String str = request.getParameter( "instanceList" );
            slaveInstance = getInstanceList( str );
        }
    }


    private boolean isInstanceName( String name )
    {
        // File.getName must return the name unchanged, which rejects anything the platform would
        // read as more than one path segment.
        return name.length() > 0 && !name.equals( "." ) && !name.equals( ".." )
            && name.indexOf( '/' ) < 0 && name.indexOf( '\\' ) < 0
            && name.indexOf( '\0' ) < 0 && new File( name ).getName().equals( name );
    }


    private String[] connect( String host, int port )
        throws ServletException
    {
        String[] servList = null;
        try {
            // Requests the server list from the given host's admin server over plain HTTP.
            URL url = new URL( "http://" + host + ":" + port + "//https-admserv//bin//clxfer?servers.lst");
            Auth auth = new Auth( userName, passwd );
            // Sets the process-wide default Authenticator, so these credentials answer any
            // authentication challenge during the request.
            Authenticator.setDefault( auth );
            URLConnection uc = url.openConnection();
            uc.setRequestProperty( "Proxy-Connection", "keep-alive" );
            HttpURLConnection httpConn = ( HttpURLConnection )uc;
            httpConn.setRequestMethod( "GET" );
            uc.setDoInput( true );
            uc.setAllowUserInteraction( false );
            InputStream ins = uc.getInputStream();
            BufferedReader in = new BufferedReader( new InputStreamReader( ins ));
            // State 1 skips lines until the instanceList marker, state 2 collects the following
            // lines up to configBoundary or end of stream, and state 0 ends the loop; if the
            // marker never appears, null is returned.
            int state = 1;
            String line = "";

            while( state != 0 && ( line= in.readLine())!=null ) {
                switch ( state ) {

                case 1:
                    if( line.equals( instanceList ) )
                        state = 2;
                    break;

                case 2:
                    //Collect the instance values
                    Vector vec = new Vector();
                    line = in.readLine();

                    while ( line != null && !line.equals ( configBoundary ) ) {
                        vec.add( line );
                        line = in.readLine();
                    }
                    servList = getStringArrayFromVector( vec );
                    state = 0;
                    break;

                default:
                    break;

                }
            }
        }catch ( Exception e ){
            e.printStackTrace();
            // The message reports the rHost and port fields rather than the host and port
            // arguments.
            throw new ServletException
                ( AdminConfig.getMessage( sRoot, "ErrorCladdServlet4" ) + rHost + ":" + this.port );
        }
        return ( servList );
    }



    /**
     * writeToXmlFile() function is used to write XmlNode object into the xml file
     * @param nd parent XmlNode entity
     * @param fileName file name into which the data has to be written
     */
    public final void writeToXmlFile( XmlNode nd, String fileName )
        throws IOException
    {
        FileOutputStream fos;
        try {
            fos = new FileOutputStream( fileName );
            PrintWriter out = new PrintWriter(new BufferedWriter(
                                                                 new OutputStreamWriter(fos, "UTF-8")));
            out.println ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
            out.println();
            out.print ( "<" + nd.getName() + " " );

            XmlNode temp  = nd.getFirstChild();
            // The first child becomes an attribute, so a tree from formFreshNode starts with
            // <CLUSTER id="CLUSTER0" >.
            out.print ( temp.getName() + "=\"" + temp.getValue() + "\" >" );
            out.println();

            // Two passes over the children put every MASTER element before every SLAVE element;
            // the first child is named id, so it is not written again.
            Iterator mitr = nd.iterate();
            while( mitr.hasNext() ) {
                XmlNode tnd = (XmlNode)mitr.next();
                if( tnd.getName().equals( "MASTER" ) )
                    tnd.save(out);

            }

            Iterator sitr = nd.iterate();
            while( sitr.hasNext() ) {
                XmlNode snd = (XmlNode)sitr.next();
                if( snd.getName().equals( "SLAVE" ) )
                    snd.save(out);
            }

            out.println ( "</" + nd.getName() + ">" );
            out.close();
            fos.close();
        } catch (Throwable t) {
            throw new IOException(t.toString());
        }
    }



    private String[] getStringArrayFromVector( Vector vec )
    {
        // Each element is cast to String, so the Vector must hold only strings.
        Object[] vecArr = vec.toArray();
        String[] strArr = new String[ vecArr.length ];
        for( int i=0; i < vecArr.length; i++ ) {
            strArr[i] = (String)vecArr[i];
        }
        return strArr;
    }




    /**
     * getInstanceList() function is used to tokenize the instance string and
     * to form the instance string array.
     * @param str comma separated instance names
     * @return String[] instance array
     **/
    private String[] getInstanceList( String str )
    {
        // Splits on commas only, dropping empty tokens without trimming, so "a,,b" gives {"a",
        // "b"} and " a" keeps its leading space.
        StringTokenizer rstok = new StringTokenizer( str, "," );
        int j=0;
        String[] instanceList = new String[rstok.countTokens()];
        while( rstok.hasMoreTokens() ) {
            instanceList[ j++ ] = rstok.nextToken();
        }
        return instanceList;
    }

}
