/*
 * Acts as a JMX MBeanServerConnection whose calls travel over a BEEP session to a remote server.
 * Each supported operation encodes its arguments with the jesmfxdr codec, sends the bytes on one
 * of a pool of request/response channels, waits for the reply, and maps the decoded error code to
 * a JMX exception or a result. The constructor must run before connect, which opens the TCP
 * session, a notification channel primed with an init message, and the request/response channels;
 * disconnect tears this state down. requestResponse borrows a channel index from listchannel and
 * returns it after processRequestResponse has reassembled the reply frames and cut off a
 * fixed-size header. MBean notifications go through jmxNotifDispatcher and session events through
 * sessionNotifDispatcher, both fed by a thread that shares msgQ, and handleNotification pushes a
 * NUL into the latest pending Reply when a connection notification arrives.
 */
package com.sun.mfwk.cmx;

import com.sun.mfwk.config.MfConfig;
import com.sun.mfwk.util.IOutil.MfTypeIOUtil;
import com.sun.mfwk.util.log.MfLogService;
import com.sun.mfwk.xdr.XDR_JESMF_RESP;
import com.sun.mfwk.xdr.jesmfxdr;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.JMRuntimeException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;
import javax.management.remote.JMXConnectionNotification;

import org.acplt.oncrpc.OncRpcException;
import org.beepcore.beep.core.BEEPError;
import org.beepcore.beep.core.BEEPException;
import org.beepcore.beep.core.BEEPInterruptedException;
import org.beepcore.beep.core.ByteOutputDataStream;
import org.beepcore.beep.core.Channel;
import org.beepcore.beep.core.InputDataStream;
import org.beepcore.beep.core.MessageStatus;
import org.beepcore.beep.core.Session;
import org.beepcore.beep.core.StringOutputDataStream;
import org.beepcore.beep.lib.MessageQueue;
import org.beepcore.beep.lib.Reply;
import org.beepcore.beep.transport.tcp.TCPSessionCreator;
import org.beepcore.beep.util.BufferSegment;

/**
 * Client-side MBeanServerConnection. getAttribute, getAttributes, getAttributesAll, getMBeanInfo,
 * isRegistered, queryNames, getMBeanCount and invoke each make one round trip to the server.
 * Listener add/remove calls check registration remotely and then act locally. The remaining
 * interface methods either throw IOException or return a fixed value without contacting the
 * server.
 */
public class MfBeepConnectorClient implements MBeanServerConnection
  
{
    // -------------------------------------------------------------
    // Variables declarations
    // -------------------------------------------------------------


    /*
     * Response codes returned by the server.
     */
        private static final int MF_SUCCESS                = 0;
	/**
	 * Server error codes, compared against XDR_JESMF_RESP.errorcode in the decode switches. A code
	 * that a given method does not list falls to that method's default branch, which throws
	 * IOException carrying the server's errormess.
	 */
	private static final int MF_UNAVAILABLE_ATTRIBUTE  = -12000;
	/**
	 * Mapped to InstanceNotFoundException by getAttribute, getAttributes, getMBeanInfo and
	 * getAttributesAll, so callers can tell a missing resource apart from a transport failure.
	 */
	private static final int MF_UNAVAILABLE_RESOURCEOBJECT = -11004;
        private static final int MF_UNAVAILABLE_METHOD        =-12001;
        /**
         * Each method treats this code its own way: getAttribute throws MBeanException,
         * getAttributes returns an empty list, and getAttributesAll throws IOException.
         */
        private static final int MF_MONITORING_DISABLED = -19004;
        /**
         * Only invoke tests for this code; it reports it as IOException "Operation not supported".
         */
        private static final int MF_UNSUPPORTED_OPERATION = -12009;





    public static final String NOT_AVAILABLE = "Not enabled";

    /**
     * One queue instance is given both to sessionNotifDispatcher in the constructor and to the
     * notification thread built in connect, so the two work on the same messages.
     */
    protected MessageQueue msgQ = new MessageQueue();;
    /**
     * Rebuilt on every connect and used as the reply listener for the notification channel's init
     * message; disconnect calls terminate on it, so disconnect needs a prior connect.
     */
    private MfBeepProcessCSNotifThread csNotif = null;
    /**
     * Default endpoint values; the only constructor overwrites both with its arguments before
     * connect reads them.
     */
    private int CSPort=10288;
    private String CSHost="localhost";
    
    /* communication channels */
    private Channel requestResponseChannel = null;
    /**
     * Opened first in connect, before any request/response channel, and used for the single init
     * message whose replies go to csNotif.
     */
    private Channel notificationChannel = null;
    /**
     * Null until connect succeeds and set back to null by disconnect; every remote operation
     * depends on channels opened from it.
     */
    protected Session session = null;

    /* Notifications */
    private MfJmxNotifDispatcher          jmxNotifDispatcher = null;
    /**
     * Registered as the BEEP session listener in connect and given listchannel and msgQ, so
     * session events can reach both the channel pool and the notification path; this client is one
     * of its listeners.
     */
    private MfSessionNotifDispatcher      sessionNotifDispatcher = null;
    protected static Logger logger = MfLogService.getLogger ("MfBeepConnectorClient");
    /**
     * Stateless-looking codec object used for every request encoding and response decoding in this
     * class.
     */
    private jesmfxdr jesmfxdr = new jesmfxdr();
    /**
     * Source of channel indexes for requestResponse and of the pool size read by the constructor;
     * status() returning true is treated as the pool being unusable.
     */
    private ListChannel listchannel = new ListChannel();

    
    /**
     * Filled in connect with one channel per pool slot, all opened with the request/response
     * profile; the indexes that listchannel hands out point into this array.
     */
    private Channel requestResponseChannelArray[];

    //in-use flag for each requestResponse channel
    private boolean ChannelInUse[];
 
   
    //size of array containing the requestResponseChannel
    private int maxChannel = 0;

    /* a reply */
    protected Reply reply = null;

    // -------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------

    /**
      *  Beep constructor
      **/
    protected MfBeepConnectorClient (int port, String host)
    {
        // Order matters here: the dispatchers must exist before connect, because connect passes
        // them to the notification thread and registers the session dispatcher on the new session.
        logger.entering ("MfBeepConnectorClient", "MfBeepConnectorClient");
        CSPort=port;
        CSHost=host;
        jmxNotifDispatcher = new MfJmxNotifDispatcher();
        // The session dispatcher receives the same listchannel and msgQ objects that
        // requestResponse and the notification thread use.
        sessionNotifDispatcher = new MfSessionNotifDispatcher (listchannel, msgQ);
        // Subscribes this client so handleNotification receives the session dispatcher's
        // connection notifications, with no filter and no handback.
        sessionNotifDispatcher.addNotificationListener((NotificationListener)this,null,null);
        
        
        // init config
       MfConfig.getConfig();
       // Pool size is read after the configuration is loaded; connect sizes both
       // requestResponseChannelArray and ChannelInUse from this value.
       maxChannel = listchannel.getMaxListChannel();
       logger.exiting ("MfBeepConnectorClient", "MfBeepConnectorClient");
    }
    
    /**
      * Connect a client to a Connector
      */
    protected synchronized void connect() throws IOException
    {
        // A new notification thread object is made on each connect, before the session exists,
        // wired to both dispatchers and the shared queue.
        csNotif = new MfBeepProcessCSNotifThread(jmxNotifDispatcher, sessionNotifDispatcher, msgQ);
      logger.entering("MfBeepConnectorClient", "connect");
      
        try {
	        // The host name is resolved and the TCP BEEP session opened; a BEEPException here
	        // becomes an IOException, so connect reports every failure as IOException.
	        session = TCPSessionCreator.initiate(InetAddress.getByName(CSHost),CSPort);
        } catch (BEEPException ex) {
            logger.severe ("Error in establishing BEEP session:" + ex.toString());
            throw new IOException(ex.toString());
        }        
        // The dispatcher is attached before any channel starts, so session events from the channel
        // setup onwards reach it.
        session.addSessionListener(sessionNotifDispatcher);
      

        /* start channels */
        try {
            // The notification channel is started before the request/response channels; any
            // failure here aborts connect before the pool is built.
            notificationChannel = 
                session.startChannel("http://iana.org/beep/transient/cmx/NOTIFICATION");
        } catch (BEEPError ex) {
	  // 550: profile not supported by the host
	  if (ex.getCode() == 550) 
	    logger.severe ("Error while starting notification channel: "
			     + "host does not support NotificationProfile" +
			     "http://iana.org/beep/transient/cmx/NOTIFICATION");
	  else 
	    logger.severe ("Error while starting notification channel: "
			     + ex.getCode() + ": " 
			     + ex.getMessage() + ")");
	  // Whether or not the profile was refused with 550, the BEEP error code and message are
	  // copied into the IOException so the caller can tell why the channel did not start.
	  throw new IOException ("Error while starting notification channel: "
				   + ex.getCode() + ": " 
				   + ex.getMessage() + ")");                
        }  catch (BEEPException ex) {
            logger.severe ("Error while starting notification channel: "
			     + ex.getMessage() + ")");
            throw new IOException ("Error while starting notification channel: "
				     + ex.getMessage() + ")");
        }   

        try {
            logger.finer("notif channel number in run: "+
			   notificationChannel.getNumber()+"\n");
            // The init message is a short string body; setComplete marks the stream as fully
            // written so the message can be finished and delivered.
            StringOutputDataStream os = new StringOutputDataStream("initNotifChannel");
	    os.setComplete();
	    // csNotif is passed as the reply listener, so the server's answers to this message on the
	    // notification channel are handed to that thread object rather than to a Reply.
	    MessageStatus msgStatus = notificationChannel.sendMSG(os,csNotif);
	  
            // The returned MessageStatus is only logged; no check of the send status is made here.
            logger.finest("rc: " + msgStatus.getMessageStatus() + "\n");
            logger.finest("rc channel in thread: " + msgStatus.getChannel() + "\n");

        } 
	catch (BEEPException e) {
            logger.severe ("Failed initializing Notification channel"+ e.getMessage());
                throw new IOException ("Failed initializing Notification channel"+
                                         e.getMessage());
        }
        
        
        // create array of initial requestResponseChannel
        try {
            // Both arrays share the index range 0 to maxChannel minus one, matching the indexes
            // listchannel hands out.
            requestResponseChannelArray = 
                new Channel[maxChannel]; 
            
            ChannelInUse = new boolean[maxChannel]; 
            
            // Channels are opened one at a time in index order; if one start fails, the loop stops
            // and the entries after it stay null.
            for (int i = 0; i < maxChannel ; i++){
              
               ChannelInUse[i] = false;
               requestResponseChannelArray[i] = session.startChannel("http://iana.org/beep/transient/cmx/REQUESTRESPONSE");
            }
           
            

        } catch (BEEPError ex) {
	  // 550: profile not supported by the host
	  if (ex.getCode() == 550) 
	    logger.severe ("Error while starting requestResponse channel: "
			     + "host does not support RequestResponseProfile" +
			     "http://iana.org/beep/transient/cmx/REQUESTRESPONSE");
	  else 
                        
              logger.severe ("Error while starting requestResponse channel: "
			     + ex.getCode() + ": " 
			     + ex.getMessage() + ")");
                
	  // As with the notification channel, the 550 case only changes the log text; both branches
	  // throw an IOException carrying the BEEP code and message.
	  throw new IOException ("Error while starting requestResponse channel: "
				   + ex.getCode() + ": " 
				   + ex.getMessage() + ")");                
        }  catch (BEEPException ex) {
            logger.severe ("Error while starting requestResponse channel: "
			     + ex.getMessage() + ")");
            throw new IOException ("Error while starting requestResponse channel: "
				     + ex.getMessage() + ")");
        }   


      logger.exiting("MfBeepConnectorClient", "connect");
    }

    protected synchronized void disconnect() throws IOException
    {
      logger.entering("MfBeepConnectorClient", "disconnect");
      logger.finer("closing session ");
      // When the session dispatcher already reports the session as closed, session.close is
      // skipped, so a session the server ended is not closed twice.
      if (!sessionNotifDispatcher.getSessionClosed()) {
	  try {

	    session.close();
	  }
	  catch (BEEPException e) {
            logger.severe ("Error while closing session: " + e.getMessage() + ")");
	    throw new IOException ("Error while closing notification channel: "
				   + e.getMessage() + ")");
	  }
      }

      // These fields are cleared whether or not close ran, so a later connect opens a new session
      // and a new set of channels from scratch.
      session = null;
      ChannelInUse = null;      
      requestResponseChannelArray = null;
      // The notification thread is stopped last, after the session and channel pool are dropped.
      csNotif.terminate();
      logger.exiting("MfBeepConnectorClient", "disconnect");

    }




    // -------------------------------------------------------------
    // Public methods (MBeanServerConnection interface)
    // -------------------------------------------------------------


    public synchronized Object getAttribute(ObjectName objectName,
                                            String     attribute)
        throws InstanceNotFoundException, AttributeNotFoundException, MBeanException, IOException
    {
        byte[] encodedReq = null;
        byte[] rawResp = null;
        // Placeholder returned only when decoding throws OncRpcException, because that exception
        // is logged and not rethrown.
        Object atrValue = new Object();
	logger.entering("MfBeepConnectorClient", "getAttribute");
	logger.finer("objectName = " + objectName.getCanonicalName() + ", attribute = " + attribute);


        // encode request
        try {
            // The canonical form of the name is sent, so two ObjectName objects with the same keys
            // in a different order produce the same request.
            encodedReq= jesmfxdr.mfEncGetAttributeReq(objectName.getCanonicalName(), attribute);
        } catch (Exception e) {

            logger.severe ("Error in getAttribute:" + e.getMessage());
            throw new IOException(e.getMessage());
        }
        
	logger.finer("getAttribute request.length:" + encodedReq.length);		       
        logger.finer("getAttribute encoded request in byte:" + MfTypeIOUtil.byteArrayToHexString(encodedReq));
	
        // send encoded request and receive encoded response
        try {
            // An IOException from the transport is logged and rethrown unchanged, so the caller
            // sees the original message.
            rawResp = requestResponse(encodedReq);
        } catch (IOException e) {

            logger.severe ("Error in getAttribute:" + e.getMessage());
            throw e;
        }
        
        logger.finest("raw response:" + MfTypeIOUtil.byteArrayToHexString(rawResp));        

        // decode response
        try {
            XDR_JESMF_RESP xdr_resp = jesmfxdr.mfDecResponse(rawResp);

	    // For example, errorcode -12000 becomes AttributeNotFoundException with the server's
	    // errormess, -19004 an MBeanException wrapping "Not Available", -11004
	    // InstanceNotFoundException, and any unlisted nonzero code an IOException.
	    switch (xdr_resp.errorcode) {
		case MF_MONITORING_DISABLED : 
		    throw new MBeanException(new Exception("Not Available"));

	        case MF_UNAVAILABLE_ATTRIBUTE:
                    throw new AttributeNotFoundException(xdr_resp.errormess);

	        case MF_UNAVAILABLE_RESOURCEOBJECT:
	            throw new InstanceNotFoundException(xdr_resp.errormess);

		case MF_SUCCESS :
                // On success the attribute value is decoded from the XDR buffer carried in the
                // getAttributeAns field of the answer.
                atrValue = jesmfxdr.mfDecXDR_BufferValue(xdr_resp.ans.getAttributeAns);
            break;
                 
	        default:
                    throw new IOException(xdr_resp.errormess);
                }
            
        }catch (OncRpcException e) {
	  logger.severe ("Error in getAttribute:" + e.getMessage());
        }
        
        return (atrValue);
    }

    public synchronized AttributeList getAttributes(ObjectName       objectName,
                                                    String[]         attributes)
        throws InstanceNotFoundException, ReflectionException, IOException
    {
        byte[] encodedReq = null;
        byte[] rawResp = null;

        // Starts empty; it is also what the caller gets if decoding throws OncRpcException, since
        // that is only logged.
        AttributeList atrValue = new AttributeList();

	logger.entering("MfBeepConnectorClient", "getAttributes");


        // encode request
        try {
            // All requested attribute names go in one request, so a single round trip serves the
            // whole array.
            encodedReq= jesmfxdr.mfEncGetAttributesReq(objectName.getCanonicalName(), attributes);
        } catch (Exception e) {

            logger.severe ("Error in getAttributes:" + e.getMessage());
            throw new IOException(e.getMessage());
        }
        
        logger.finer("encoded request in byte:" + MfTypeIOUtil.byteArrayToHexString(encodedReq));
	
        // send encoded request and receive encoded response
        try {
            rawResp = requestResponse(encodedReq);
        } catch (IOException e) {

            logger.severe ("Error in getAttributes:" + e.getMessage());
            throw e;
        }

        // decode response
        try {
            XDR_JESMF_RESP xdr_resp = jesmfxdr.mfDecResponse(rawResp);

	    switch (xdr_resp.errorcode) {
		// Unlike getAttribute, disabled monitoring is not an error here; the caller receives an
		// empty AttributeList.
		case MF_MONITORING_DISABLED : 
		    atrValue = new AttributeList();
		    break;

	        case MF_UNAVAILABLE_RESOURCEOBJECT:
	            throw new InstanceNotFoundException(xdr_resp.errormess);

		case MF_SUCCESS :
                // The decoded list is built from the getAttributesAns part of the answer;
                // getAttributesAll reuses this decoder.
                atrValue = jesmfxdr.mfDecGetAttributesAns(xdr_resp.ans.getAttributesAns);
		break;
	        default:
                    throw new IOException(xdr_resp.errormess);
                }
            
        }catch (OncRpcException e) {
	  logger.severe ("Error in getAttribute:" + e.getMessage());
        }
        
        return (atrValue);
    }

    public synchronized Object invoke(ObjectName			  objectName,
				      String               operationName,
                                      Object[]             params,
                                      String[]             signature)
        throws InstanceNotFoundException,
	       MBeanException, 
	       JMRuntimeException, 
	       RuntimeOperationsException,
               ReflectionException, 
	       IOException
    {

        byte[] encodedReq = null;
        byte[] rawResp = null;
	
	logger.entering("MfBeepConnectorClient", "invoke");
	// Logging only; the concatenation tolerates null values here, and the null check on objectName
	// and operationName comes after it.
	logger.finer("objectName = " + objectName + ", operationName = " + operationName + ", params = " + params + ", signature" + signature);
	if (params != null) {
	    int lg = params.length;
	    logger.finer("params lg =" + lg);
	    for (int i = 0; i < lg; i++) {
		logger.finer("params[" + i + "]=" + params[i]);
	    }
	}
	if (signature != null) {
	    int lg1 = signature.length;
	    logger.finer("signature lg1 =" + lg1);
	    for (int j = 0; j < lg1; j++) {
		logger.finer("signature[" + j + "]=" + signature[j]);
	    }
	} else {
	    logger.fine("signature is null");
        }

        // check objectName
        if (objectName == null || operationName == null) {
            throw new RuntimeOperationsException(
                    new IllegalArgumentException("name & operationName cannot to null"));
	}
	
	// encode request
        if (params != null && params.length > 0) {
	
	    // Only params[0] is used, and it must be a String array whose elements become the
	    // operation arguments. Other entries of params are not encoded, and the signature is sent
	    // as null. A params[0] of another type fails the cast with ClassCastException.
	    if (params[0] != null) {
		int lg = ((String[])params[0]).length;

		logger.finer("params lg =" + lg);
		for (int i = 0; i < lg; i++) {
		logger.finer("params[" + i + "]=" + ((String[])params[0])[i].toString());
	    }
        }
            try {
                encodedReq= jesmfxdr.mfEncInvokeReq(objectName.getCanonicalName(), operationName, (String[])params[0], null);
            } catch (Exception e) {

	      logger.severe ("Error in invoke:" + e.getMessage());
                throw new IOException(e.getMessage());
            }
        } else {
		
            try {
                // With no params, or an empty params array, the operation is requested with no
                // arguments.
                encodedReq= jesmfxdr.mfEncInvokeReq(objectName.getCanonicalName(), operationName, null, null);
            } catch (Exception e) {

	      logger.severe ("Error in invoke:" + e.getMessage());
                throw new IOException(e.getMessage());
            }
        }

       logger.finer("encoded request in byte:" + MfTypeIOUtil.byteArrayToHexString(encodedReq));
				     
        // send encoded request and receive encoded response
        try {
            rawResp = requestResponse(encodedReq);
        } catch (IOException e) {

	  logger.severe ("Error in invoke:" + e.getMessage());
            throw e;
        }
        
        logger.finest("raw response:" + MfTypeIOUtil.byteArrayToHexString(rawResp));
        
        // decode response 
        try {
            XDR_JESMF_RESP xdr_resp = jesmfxdr.mfDecResponse(rawResp);
            int rc=xdr_resp.errorcode;
            logger.finest("errorcode: " + rc);
            logger.finest("errormes:  " + xdr_resp.errormess); 


            // Only success and unsupported-operation are told apart; every other code, including
            // the resource-object code, ends as IOException with the server's message.
            switch (rc) {



	        case MF_SUCCESS :
		  break;		  
		case MF_UNSUPPORTED_OPERATION:
		  logger.info("unsupported operation");
		  throw new IOException("Operation not supported");

	        default:
                    throw new IOException(xdr_resp.errormess);
                }
            
        }catch (OncRpcException e) {
	  logger.severe ("Error in invoke:" + e.getMessage());
        }

        // No result is decoded from the answer, so a successful invoke always yields null.
        return null;                               
    }

    
    /**
     * 
     * get the MBean count
     * @return the number of registered MBeans. 
     * @throws IOException a communication problem occured
     */  
    public Integer getMBeanCount() throws IOException {

       
        byte[] encodedReq = null;        
        byte[] rawResp = null;
        
               
        logger.entering("MfBeepConnectorClient", "getMBeanCount");

        // encode request
        try {
            // This request carries no arguments; the count covers whatever the server reports as
            // registered.
            encodedReq= jesmfxdr.mfEncGetMBeanCountReq();
        } catch (Exception e) {

            logger.severe ("Error in getMBeanCount:" + e.getMessage());
            throw new IOException(e.getMessage());
        }
        
       logger.finer("encoded request in byte:" + MfTypeIOUtil.byteArrayToHexString(encodedReq));
        
        // send encoded request and receive encoded response
        try {
            rawResp = requestResponse(encodedReq);
        } catch (IOException e) {
          logger.severe ("Error in getMBeanCount:" + e.getMessage());
            throw e;
        }
        
        logger.finest("raw response:" + MfTypeIOUtil.byteArrayToHexString(rawResp));
        
        // decode response
        
        Integer MBeanCount= null;
        try {
            XDR_JESMF_RESP xdr_resp = jesmfxdr.mfDecResponse(rawResp);

            switch  (xdr_resp.errorcode) {
            //  if no error
            case MF_SUCCESS: 
               // The count is taken straight from the getMBeanCountAns field of the decoded
               // answer.
               MBeanCount = new Integer(xdr_resp.ans.getMBeanCountAns);
            break;

            default:
                throw new IOException(xdr_resp.errormess);
            }

        }catch (OncRpcException e) {
          logger.severe ("Error in isRegistered:" + e.getMessage()); 
        }
         
        // Null when decoding threw OncRpcException, because that exception is logged rather than
        // rethrown.
        return MBeanCount;        
    }

    
    public String getDefaultDomain() {

      	// Returns a fixed string built locally; the server is not asked.
      	return(new String("test"));
    }

    public String[] getDomains() throws IOException {

        // Domains cannot be listed through this connection; callers get IOException.
        throw (new IOException("getDomains, Not supported method"));

    }
    
    //NOT supported
    public void unregisterMBean(ObjectName objectName) throws IOException { 
        throw (new IOException("unregisterMBean, Not supported method"));
    };
    
    /**
     * Also used by the listener methods below as a remote existence check before they change local
     * dispatcher state.
     */
    public boolean isRegistered(ObjectName objectName) throws IOException, RuntimeOperationsException
    {
        byte[] encodedReq = null;
        byte[] rawResp = null;
        // Remains false if decoding throws OncRpcException, so a decode failure reads as "not
        // registered".
        boolean b = false;
        
	logger.entering("MfBeepConnectorClient", "isRegistered");
	
        // check objectName
	if (objectName == null)
            throw new RuntimeOperationsException
                   (new IllegalArgumentException("objectname is null"));

        // encode request
        try {
            encodedReq= jesmfxdr.mfEncIsRegisteredReq(objectName.getCanonicalName());
        } catch (Exception e) {

	  logger.severe ("Error in isRegistered:" + e.getMessage());
            throw new IOException(e.getMessage());
        }
        
       logger.finer("encoded request in byte:" + MfTypeIOUtil.byteArrayToHexString(encodedReq));
        
        // send encoded request and receive encoded response
        try {
            rawResp = requestResponse(encodedReq);
        } catch (IOException e) {
          logger.severe ("Error in isRegistered:" + e.getMessage());
            throw e;
        }
        
        logger.finest("raw response:" + MfTypeIOUtil.byteArrayToHexString(rawResp));
        
        // decode response
        
        try {
            XDR_JESMF_RESP xdr_resp = jesmfxdr.mfDecResponse(rawResp);

            switch  (xdr_resp.errorcode) {
            //  if no error
            case MF_SUCCESS: 
               // The answer's isRegisteredAns boolean is returned as is.
               b = xdr_resp.ans.isRegisteredAns;
            break;

            default:
                throw new IOException(xdr_resp.errormess);
            }

        }catch (OncRpcException e) {
          logger.severe ("Error in isRegistered:" + e.getMessage()); 
        }
            
        return b;        
    }

    /**
     * Always false, with no server call, whatever the arguments.
     */
    public boolean isInstanceOf(ObjectName objectName, String className)
    {
        return false;
    }

    public void setAttribute(ObjectName objectName, Attribute attribute)
        throws IOException
    {

      // Attribute writes are not carried by this connector.
      throw (new IOException("setAttribute, Not supported method"));


    }

    public MBeanInfo getMBeanInfo(ObjectName objectName)
        throws InstanceNotFoundException, IntrospectionException,
               ReflectionException, IOException
    {

        byte[] encodedReq = null;
        byte[] rawResp = null;
        MBeanInfo mbeaninfo = null;
        
	logger.entering("MfBeepConnectorClient", "getMBeanInfo");

	logger.finer("objectName = " + objectName.getCanonicalName());

        // encode request
        try {
            encodedReq= jesmfxdr.mfEncGetMBeanInfoReq(objectName.getCanonicalName());
        } catch (Exception e) {

            logger.severe ("Error in getMBeanInfo:" + e.getMessage());
            throw new IOException(e.getMessage());
        }
        
        logger.finer("encoded request in byte:" + MfTypeIOUtil.byteArrayToHexString(encodedReq));
	
        // send encoded request and receive encoded response
        try {
            rawResp = requestResponse(encodedReq);
        } catch (IOException e) {

            logger.severe ("Error in getMBeanInfo:" + e.getMessage());
            throw e;
        }

        logger.finest("raw response MBeanInfo :" + MfTypeIOUtil.byteArrayToHexString(rawResp));
        // decode response
        try {
            XDR_JESMF_RESP xdr_resp = jesmfxdr.mfDecResponse(rawResp);
            int rc=xdr_resp.errorcode;
            switch (rc)  {
	    case MF_UNAVAILABLE_RESOURCEOBJECT :
	        throw new InstanceNotFoundException(xdr_resp.errormess);
            case MF_SUCCESS: 
                // The MBeanInfo is rebuilt from the getMBeanInfoAns part of the answer.
                mbeaninfo=jesmfxdr.mfDecGetMBeanInfoAns(xdr_resp.ans.getMBeanInfoAns);
                break;
            default:
                throw new IOException(xdr_resp.errormess);
            }
        }catch (InstanceNotFoundException e) {
            throw e;
        }catch (IOException e) {
            throw e;
        }catch (Exception e) {
	  logger.severe ("Error in getMBeanInfo:" + e.getMessage());
        }
        
         return mbeaninfo;
    }

    public void removeNotificationListener(ObjectName objectName,
					   NotificationListener listener)
        throws InstanceNotFoundException,
               ListenerNotFoundException,
               IOException
    {
        logger.entering("MfBeepConnectorClient", "removeNotificationListener");

         // check objectName & listener
         if (objectName == null || listener==null)
         {
	   logger.severe ("objectname and/or notificationListener is null");
            throw new RuntimeOperationsException
                       (new IllegalArgumentException("objectname and/or notificationListener is null"));
         }

         // check objectName is registered
         boolean b=this.isRegistered(objectName);
         if (!b) {
	   logger.severe ("objectName not registered");
            throw new InstanceNotFoundException();
         }

	 // Removal happens only in the local dispatcher; no message is sent to the server.
	 jmxNotifDispatcher.removeNotificationListener (objectName, listener);
        logger.exiting("MfBeepConnectorClient", "removeNotificationListener");

    }

    public ObjectInstance getObjectInstance(ObjectName objectName)
        throws IOException
    {

      throw (new IOException("getObjectInstance, Not supported method"));

    }

    //NOT supported
    public void removeNotificationListener(ObjectName objectName,
                                           ObjectName listener)
        throws IOException
    {

      throw (new IOException("removeNotificationListener, Not supported method"));

    }

    public Set queryMBeans(ObjectName objectName, QueryExp queryExp)
        throws IOException
    {

      // Only queryNames is carried; full ObjectInstance queries are refused.
      throw (new IOException("queryMBeans, Not supported method"));

    }

    public Set queryNames(ObjectName objectName, QueryExp queryExp)
        throws IOException
    {
        byte[] encodedReq = null;
        byte[] rawResp = null;
	Set set = new LinkedHashSet();
	
        String queryNamesArrayAns[] = null; 
	
	try {
            // a null objectName queries all MBeans
            if (objectName == null){
                // A null name is replaced by the pattern matching every domain and key, so a null
                // argument lists all MBeans.
                objectName = new ObjectName("*:*");
                logger.finer("objectName changed to = " + objectName.getCanonicalName());
            } 
        } catch (Exception e) {   
	    logger.severe("Exception in queryNames");             
            throw new IOException(e.getMessage());
        }

        
	logger.entering("MfBeepConnectorClient", "queryNames");
	logger.finer("objectName = " + objectName.getCanonicalName());


        // Query expressions cannot be encoded, so any non-null queryExp is rejected before a
        // request is built.
        if (queryExp != null) 
	    throw new RuntimeOperationsException(
            new IllegalArgumentException("queryExp has to be null"));

        // encode request
        try {
            encodedReq= jesmfxdr.mfEncQueryNamesReq(objectName.getCanonicalName(),"");
        } catch (Exception e) { 
	  logger.severe ("Error in queryNames:" + e.getMessage());
            throw new IOException(e.getMessage());
        }
        
	logger.finer("encoded request in byte:" + MfTypeIOUtil.byteArrayToHexString(encodedReq));
	
        // send encoded request and receive encoded response
        try {
            rawResp = requestResponse(encodedReq);
        } catch (IOException e) {
	  logger.severe ("Error in queryNames:" + e.getMessage());
            throw e;
        }
        
	logger.finest("raw response:" + MfTypeIOUtil.byteArrayToHexString(rawResp));
        
        // decode response
        
        try {
            XDR_JESMF_RESP xdr_resp = jesmfxdr.mfDecResponse(rawResp);
            
            switch  (xdr_resp.errorcode)
            {
            //  if no error
                case MF_SUCCESS: 
                    queryNamesArrayAns = jesmfxdr.mfDecQueryNamesAns(xdr_resp.ans.queryNamesAns);
                break;

            default:
                throw new IOException(xdr_resp.errormess);
            }

        }catch (IOException e) {
            throw e;
        }catch (Exception e) {
	  logger.finer("Error in queryNames, not an queryANS:" + e.getMessage());
        }
        
        // setting the returning set
        for (int i=0; i<queryNamesArrayAns.length; i++) {
            try {
                // Each returned string is parsed into an ObjectName. The LinkedHashSet keeps the
                // server's order and drops duplicates, so the answer ["d:type=a", "d:type=a",
                // "d:type=b"] gives a set of two names.
                set.add(new ObjectName(queryNamesArrayAns[i]));
            }catch (Exception e) {
                throw new IOException("unable to add queryNamesArrayAns[i] to the Set");
            }
        }


	logger.finer("queryNamesArrayAns.length: " + queryNamesArrayAns.length);
        return set;
    }

    public AttributeList setAttributes(ObjectName objectName, AttributeList
                                       attributes)
    throws IOException
    {

        // Bulk attribute writes are refused just like setAttribute.
        throw (new IOException("setAttributes, Not supported method"));

    }

    public void addNotificationListener(ObjectName        objectName,
                                        NotificationListener listener,
                                        NotificationFilter   filter,
                                        Object               handback)
           throws IOException, InstanceNotFoundException
    {

        MfCustomHandBack userHandback = null;

        logger.entering("MfBeepConnectorClient", "addNotificationListener");



        // check listener objectName 
	
	if (objectName == null || listener == null){
	  logger.severe ("objectname and/or notificationListener is null");
	   throw new RuntimeOperationsException (new IllegalArgumentException("objectname and/or notificationListener is null"));
	}
         
         // check objectName is registered
         boolean b=this.isRegistered(objectName);
         if (!b) {
	   logger.severe ("objectName not registered: " + objectName.getCanonicalName());
            throw new InstanceNotFoundException();
         }

	 // The caller's handback and the source objectName are wrapped together, and that wrapper is
	 // what the dispatcher keeps as the handback for this listener.
	 userHandback = new MfCustomHandBack (handback, objectName);
	 // Registration is local only: the filter and wrapped handback are stored in the JMX
	 // dispatcher and nothing is sent to the server.
	 jmxNotifDispatcher.addNotificationListener (listener, filter, userHandback);
         logger.exiting("MfBeepConnectorClient", "addNotificationListener");
    }
 
    public void removeNotificationListener(ObjectName objectName,
                                           NotificationListener listener,
                                           NotificationFilter filter,
                                           Object handback)
        throws InstanceNotFoundException, ListenerNotFoundException,
               IOException
    {
        logger.entering("MfBeepConnectorClient", "removeNotificationListener");

         // check listener
         if (objectName == null || listener==null)
         {
	   logger.severe ("objectname and/or notificationListener is null");
            throw new RuntimeOperationsException
                       (new IllegalArgumentException("objectname and/or notificationListener is null"));
         }

         // check objectName is registered
         boolean b=this.isRegistered(objectName);
         if (!b) {
	   logger.severe ("objectName not registered");
            throw new InstanceNotFoundException();
         }


	 // The objectName, listener, filter and raw handback are passed to the dispatcher, which
	 // decides which registration matches.
	 jmxNotifDispatcher.removeNotificationListener (objectName, listener, filter, handback);
        logger.exiting("MfBeepConnectorClient", "removeNotificationListener");

     }

    public void addNotificationListener(ObjectName        objectName,
                                        ObjectName        listener,
                                        NotificationFilter   filter,
                                        Object               handback)
           throws IOException
    {       

      // Listeners named by ObjectName are not supported; only NotificationListener objects can be
      // added.
      throw (new IOException("addNotificationListener, Not supported method"));


    }

    public void removeNotificationListener(ObjectName objectName,
                                           ObjectName listener,
                                           NotificationFilter filter,
                                           Object handback)
        throws IOException
    {

      throw (new IOException("removeNotificationListener, Not supported method"));

    }

    public void addConnectionNotificationListener(
        NotificationListener listener,
        NotificationFilter   filter,
        Object               handback) {
        logger.entering("MfBeepConnectorClient", "addConnectionNotificationListener");
	// Connection listeners go to the session dispatcher, the same one this client subscribes to in
	// the constructor, so they see the same connection events.
	sessionNotifDispatcher.addNotificationListener (listener, filter, handback);
        logger.exiting("MfBeepConnectorClient", "addConnectionNotificationListener");
    }

    public void removeConnectionNotificationListener( 
        NotificationListener    listener,
        NotificationFilter      filter,
        Object                  handback ) throws ListenerNotFoundException {
        logger.entering("MfBeepConnectorClient", "removeConnectionNotificationListener");
	// Removal with filter and handback is delegated to the session dispatcher's matching rules.
	sessionNotifDispatcher.removeNotificationListener (listener, filter, handback);
        logger.exiting("MfBeepConnectorClient", "removeConnectionNotificationListener");
    }

    public void removeConnectionNotificationListener (
	NotificationListener    listener ) throws ListenerNotFoundException {
        logger.entering("MfBeepConnectorClient", "removeConnectionNotificationListener");
	// The single-argument form lets the session dispatcher remove every registration of this
	// listener, as its own method decides.
	sessionNotifDispatcher.removeNotificationListener (listener);
        logger.exiting("MfBeepConnectorClient", "removeConnectionNotificationListener");
    }

    //NOT supported
    public ObjectInstance createMBean(String className, ObjectName name)
        throws IOException
    {
      // MBean creation in every overload is refused with IOException.
      throw (new IOException("createMBean, Not supported method"));

    }

    //NOT supported
    public ObjectInstance createMBean(String className, ObjectName name,
                                      ObjectName loaderName)
        throws IOException
    {
      throw (new IOException("createMBean, Not supported method"));

    }

    //NOT supported
    public ObjectInstance createMBean(String className, ObjectName name,
                                      Object[] params,
                                      String[] signature)
        throws IOException
    {

      throw (new IOException("createMBean, Not supported method"));

    }

    //NOT supported
    public ObjectInstance createMBean(String className, ObjectName name,
                                      ObjectName loaderName,
				      Object[] params, String[] signature)
        throws IOException
    {

      throw (new IOException("createMBean, Not supported method"));

    }

    // -------------------------------------------------------------
    // Public methods (MBeanServerConnection proprietary)
    // -------------------------------------------------------------

    public synchronized AttributeList getAttributesAll(ObjectName objectName)
        throws InstanceNotFoundException, IOException
    {
        byte[] encodedReq = null;
        byte[] rawResp = null;
        // Stays null if decoding throws OncRpcException, which is only logged.
        AttributeList encAtrList=null;
        
	logger.entering("MfBeepConnectorClient", "getAttributesAll");


	// encode request
        try {
            // One request fetches all attributes of the MBean; no names are sent.
            encodedReq= jesmfxdr.mfEncGetAllAttributesReq(objectName.getCanonicalName());
        } catch (Exception e) {

            logger.severe ("Error in getAttributesAll:" + e.getMessage());
            throw new IOException(e.getMessage());
        }
        
        logger.finer("encoded request in byte:" + MfTypeIOUtil.byteArrayToHexString(encodedReq));
        // send encoded request and receive encoded response

        try {
            rawResp = requestResponse(encodedReq);
        } catch (IOException e) {
            logger.severe ("Error in getAttributesAll:" + e.getMessage());
            throw e;
        }
        
        // Only the response length is logged here, at fine level, unlike the hex dumps in the
        // other methods.
        logger.fine("response length: " + rawResp.length);	
        
        // decode response
        
        try {
            XDR_JESMF_RESP xdr_resp = jesmfxdr.mfDecResponse(rawResp);

            switch  (xdr_resp.errorcode) {

	    // Unlike getAttributes, disabled monitoring is reported here as IOException carrying the
	    // server's message.
	    case MF_MONITORING_DISABLED:
	      throw new IOException(xdr_resp.errormess);


	    case MF_UNAVAILABLE_RESOURCEOBJECT:
                throw new InstanceNotFoundException(xdr_resp.errormess);


            //  if no error
            case MF_SUCCESS:
                // The all-attributes answer is decoded with the same decoder that getAttributes
                // uses.
                encAtrList = jesmfxdr.mfDecGetAttributesAns(xdr_resp.ans.getAllAttributesAns);
            break;

            default:
                throw new IOException(xdr_resp.errormess);
            }

        }catch (OncRpcException e) {
	  logger.severe ("Error in getAttributesAll:" + e.getMessage());
        }
        
       return encAtrList;

    }
    
    // -------------------------------------------------------------
    // Request / response over a given channel
    // -------------------------------------------------------------    
    
    public byte[] processRequestResponse (byte request[], Channel requestResponseChannel) throws IOException
    {
      
      // A new Reply is used for every request. Storing it in the field means the field always
      // refers to the most recent request's Reply, which is the one handleNotification acts on.
      Reply reply = new Reply();
      this.reply = reply;
      InputDataStream ips = null;  

      int  frameLength = 0;
      byte currentFrame[] = null;
      // Number of bytes removed from the front of every reassembled reply; the error message below
      // calls this a default content type MIME header.
      int minHeaderSize = 42 ;
      int lengthToStrip = minHeaderSize;
      
      logger.entering("MfBeepConnectorClient", "requestResponse");
      
      if ( request == null) {
	logger.severe ( "Encoded request is null");
	throw new IOException ( "Encoded request is null");
      }
      
      // send request
      try {
      	
	// The raw encoded bytes go out as one BEEP MSG on the given channel, with the Reply as its
	// listener.
	requestResponseChannel.sendMSG(new ByteOutputDataStream(request),reply);
        
      
      } catch (BEEPException e) {
	  logger.severe ("Failed sending request" + e.getMessage());
          throw new IOException("Failed sending request" + e.getMessage() );
      }

      
      // receive reply
      try {
	
	// Blocks until the first reply to the message arrives, then reads that reply's data stream.
	ips = reply.getNextReply().getDataStream();
    
      } catch (BEEPInterruptedException e) {
	 
	logger.severe ("Failed receiving reply" + e.getMessage());
          throw new IOException("Failed receiving reply" + e.getMessage());
      }

      
      // Get the JESMF reply frame

      try {
            
             BufferSegment segment = null;
            // Segments are read until waitForNextSegment returns null, which ends the reply
            // stream; all segments are joined into one frame.
            while (true) {
                
               logger.finer("new Segment");
               segment = ips.waitForNextSegment();
               if (segment == null) break;

                 
                 // Each pass allocates old length plus segment length, copies the earlier bytes
                 // and then the new segment. For example, segments of 30 and 20 bytes give
                 // frameLength 30 and then 50.
                 byte tmpFrame[] = new byte[segment.getLength() + frameLength];
                
                 if (currentFrame != null) System.arraycopy(currentFrame,0,tmpFrame,0,frameLength);
                 System.arraycopy(segment.getData(),0,tmpFrame,frameLength, segment.getLength());                 
                 frameLength +=  segment.getLength();

                 currentFrame = new byte[frameLength];
                 System.arraycopy(tmpFrame,0,currentFrame, 0, frameLength);
                                                 
               
            }
        }
        catch(InterruptedException e){
          logger.severe ("Thread interrupted while waiting"+ e.getMessage());

            throw new IOException("Failed while reaggregating frame: "+ e.getMessage());            
            
        }
      
      logger.finer("Frame total length: " +  currentFrame.length);


      // A frame shorter than 42 bytes cannot contain the header and is rejected. A 50-byte frame
      // yields an 8-byte response taken from offset 42, and a frame of exactly 42 bytes yields an
      // empty array.
      if ( currentFrame.length >= lengthToStrip ) {

	// Remove the leading MIME header bytes
	
	byte[] tmp = new byte[frameLength];
	System.arraycopy(currentFrame, 0, tmp, 0, frameLength);
        byte[] responseBytes_t = new byte[(currentFrame.length - lengthToStrip)];
	
        System.arraycopy(tmp, lengthToStrip, responseBytes_t, 0, responseBytes_t.length);
        
         return (responseBytes_t);
      }
      else  {
	throw new IOException("Unable to strip out DEFAULT CONTENT TYPE Mime header, packet length is too small.");
      }
    }

    
    private byte[] requestResponse (byte request[]) throws IOException
    {
      
      byte responseBytes[] = null;
        
      logger.entering("MfBeepConnectorClient", "requestResponse");

        // status() returning true is treated as the channel pool being unusable; it is checked
        // before borrowing, after borrowing, and around the release.
        if ( listchannel.status() ) {
            logger.severe ( "listchannel is null");
            throw new IOException ( "listchannel is null");
        }
      
        if ( request == null) {
            logger.severe ( "Encoded request is null");
            throw new IOException ( "Encoded request is null");
        }
        
        // The borrowed index selects the channel in requestResponseChannelArray, so the pool and
        // the array must have been set up by the constructor and connect.
        int channelNumber=listchannel.getChannelNumber();
        
        if ( listchannel.status() ) {
            logger.severe ( "listchannel is null");
            throw new IOException ( "listchannel is null");
        }        

        try {
            responseBytes=processRequestResponse(request, requestResponseChannelArray[channelNumber]);
        } catch (IOException e) {
            // The channel index is released before rethrowing, so a failed request does not keep
            // its slot.
            listchannel.releaseChannel(channelNumber);
            throw e;
        }

        if ( listchannel.status() ) {
            logger.severe ( "listchannel is null");
            throw new IOException ( "listchannel is null");
        }
        
        // On success the slot is returned only after the full reply has been read and cut, so no
        // other request shares the channel mid-reply.
        listchannel.releaseChannel(channelNumber);
        
        if ( listchannel.status() ) {
            logger.severe ( "listchannel is null");
            throw new IOException ( "listchannel is null");
        }
	
        return responseBytes;
    }
    
  /*
   * notification contains the notification received
   */
  public void handleNotification (Notification notification, Object handback) {

    logger.fine(" (MfBeepConnectorClient) Notification Received = " + notification.toString());
    
    // Only connection notifications are acted on; any other notification is just logged.
    if (notification instanceof JMXConnectionNotification) {
      logger.fine ("(MfBeepConnectorClient) Received a JMXConnectionNotification");
      String notifType = ((JMXConnectionNotification) notification).getType();
      logger.fine ("===> JMXConnectionNotification type " + notifType);
      // A NUL is delivered to the Reply of the latest request, which lets a thread waiting in
      // getNextReply inside processRequestResponse return. For the CLOSED type a second NUL
      // follows.
      reply.receiveNUL(null);
      if (notifType.equals(JMXConnectionNotification.CLOSED))
	{
	  logger.fine ("(MfBeepConnectorClient) send null reply");
	  
	  reply.receiveNUL(null);
   	}
    }
  }


       

 }
