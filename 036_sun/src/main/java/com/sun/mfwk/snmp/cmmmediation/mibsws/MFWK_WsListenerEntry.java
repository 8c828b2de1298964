/*
 * Supplies one row of the listener SNMP table by reading attributes of a single listener MBean
 * when asked. Each attribute getter queries the MBean server with the object name given at
 * construction, converts the value, stores it in its protected field and returns it. Any failure
 * is logged as a warning and rethrown as SnmpStatusException. Port, address and address type all
 * come from the same LabeledURI attribute parsed as a URI. The three index values are fixed at
 * construction and need no query.
 */
package com.sun.mfwk.snmp.cmmmediation.mibsws;

import com.sun.management.snmp.SnmpStatusException;
import com.sun.management.snmp.agent.SnmpMib;
import com.sun.mfwk.util.log.MfLogService;

import java.net.InetAddress;
import java.net.URI;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class MFWK_WsListenerEntry extends WsListenerEntry
{
    private MBeanServer mbs = null;
    private ObjectName listenOName = null;

    private static Logger logger = MfLogService.getLogger("snmp.cmmmediation.sws");

    /**
     * Keeps the MBean server and listener object name that every attribute getter queries. The
     * three indexes are boxed once here and are not changed elsewhere in this class.
     */
    public MFWK_WsListenerEntry(SnmpMib theMib, MBeanServer server, 
				ObjectName iName, int index,
				int procIndex, int instIndex)
    {
	super(theMib);
	mbs = server;
	listenOName = iName;
	WsListenerIndex = new Integer(index);
	WsInstanceIndex = new Integer(instIndex);
	WsProcessIndex = new Integer(procIndex);
    }
        
    /**
     * Holds the last security value read and is replaced on each successful call to the getter
     * below.
     */
    protected EnumWsListenerSecurity WsListenerSecurity = new EnumWsListenerSecurity();
    public EnumWsListenerSecurity getWsListenerSecurity()
        throws SnmpStatusException
    {
	String oname = "Secured";
	String methodName = "WsListenerSecurity";
        try 
	    {
		Boolean val = (Boolean)mbs.getAttribute(listenOName, oname);
		if (val == null) 
		    {
			logger.finer("Got null Boolean for " + oname);
		    } 
		else 
		    {
			logger.finer("Got ok Boolean for " + oname);
		    }
		// Maps the Secured attribute onto the enumeration: true becomes 1 and false becomes 2.
		if (val.booleanValue()) 
		    {
			WsListenerSecurity = new EnumWsListenerSecurity(1);
		    } 
		else 
		    {
			WsListenerSecurity = new EnumWsListenerSecurity(2);
		    }
	    } 
	catch (Throwable t) 
	    {
		logger.warning("Cannot retrieve objname:" + listenOName + ":" + oname + " " +
			       methodName + ":" + t.getMessage());
		throw new SnmpStatusException("Cannot retrieve:" + methodName + t.getMessage());
            }
        return(WsListenerSecurity);
    }
    
    /**
     * Default port, kept only until the first successful read overwrites it.
     */
    protected Integer WsListenerPort = new Integer(1);
    public Integer getWsListenerPort()
        throws SnmpStatusException
    { 
        String oname = "LabeledURI";
        String methodName = "iwsListenPort";
	String val = null;
	try 
	    {
                val = (String)mbs.getAttribute(listenOName, oname);
                // LabeledURI must be a String that parses as a URI. A non-String value fails the
                // cast and an unparsable one throws URISyntaxException, and both end in the catch
                // below.
                URI jmxServiceURI = new URI(val);
		// URI.getPort gives the explicit port, for example 8080 for a URI ending in ":8080/", or
		// -1 when the URI names no port.
		WsListenerPort = new Integer(jmxServiceURI.getPort());
            } 
	catch (Throwable t) 
	    {
		logger.warning("Cannot retrieve objname:" + listenOName + ":" + oname + " " +
			       methodName + ":" + val + ":" + t.getMessage());
		throw new SnmpStatusException("Cannot retrieve:" + methodName + t.getMessage());
            }
        return(WsListenerPort);
    }
    
    /**
     * Default address bytes, overwritten with the resolved address on each successful read.
     */
    protected Byte[] WsListenerAddress = { new Byte("74"), new Byte("68"), new Byte("77"), new Byte("75") };
    public Byte[] getWsListenerAddress()
        throws SnmpStatusException
    { 
        String oname = "LabeledURI";
        String methodName = "iwsListenAddress";
	String val = null;
	InetAddress inetAddress = null;
	byte[] addr = null;
	try 
	    {
                val = (String)mbs.getAttribute(listenOName, oname);
                URI jmxServiceURI = new URI(val);
		// When the host is a name rather than a literal address, resolving it may need a lookup,
		// so this call can block or throw UnknownHostException.
		inetAddress = InetAddress.getByName(jmxServiceURI.getHost());
		addr = inetAddress.getAddress();
		// The new boxed array is sized to the raw address, which is 4 entries for IPv4 and 16 for
		// IPv6.
		WsListenerAddress = new Byte[addr.length];
		for(int i = 0; i < addr.length; i++) 
		    {
			WsListenerAddress[i] = new Byte(addr[i]);
                    }
		logger.finer("returning ipaddress " + WsListenerAddress.toString() + 
			     " string value of inetAddress " + inetAddress.toString());
            } 
	catch (Throwable t) 
	    {
		logger.warning("Cannot retrieve objname:" + listenOName + ":" + oname + " " + methodName + ":" + val + ":" + t.getMessage());
		throw new SnmpStatusException("Cannot retrieve:" + methodName + t.getMessage());
            }
        return(WsListenerAddress);
    }
    
    /**
     * Starts as ipv4 and is set to ipv6 only when a resolved address matches the test below.
     */
    protected EnumWsListenerAddressType WsListenerAddressType = new EnumWsListenerAddressType("ipv4");
    public EnumWsListenerAddressType getWsListenerAddressType()
        throws SnmpStatusException
    { 
        String oname = "LabeledURI";
        String methodName = "iwsListenAddress";
	InetAddress inetAddress = null;
	String val = null;
	String inetAddrStr = null;
	try 
	    {
                val = (String)mbs.getAttribute(listenOName, oname);
                URI jmxServiceURI = new URI(val);
		// Resolves the same LabeledURI host as the address getter, so both columns describe one
		// address as long as the attribute is unchanged.
		inetAddress = InetAddress.getByName(jmxServiceURI.getHost());
		inetAddrStr = inetAddress.toString();
		logger.finer("inet addr string is '" + inetAddrStr + "'"); 
		// an IPv6 address is recognised by a ":" anywhere in the
		// string form of the inet address
		if (inetAddrStr.indexOf(":") != -1) 
		    {
			WsListenerAddressType = new EnumWsListenerAddressType("ipv6");
                    }
            } 
	catch (Throwable t) 
	    {
		logger.warning("Cannot retrieve objname:" + listenOName + 
				    ":" + oname + " " + methodName + ":" + val + ":" + t.getMessage());
		throw new SnmpStatusException("Cannot retrieve:" + methodName + t.getMessage());
            }
        return(WsListenerAddressType);
    }
    
    protected String WsListenerId = new String("JDMK 5.1");
    public String getWsListenerId()
        throws SnmpStatusException
    { 
        String oname = "Name";
        String methodName = "WsListenId";
        try 
	    {
		// The listener's Name attribute is returned as is. A non-String value fails the cast and
		// is reported through the catch.
		WsListenerId = (String)mbs.getAttribute(listenOName, oname);
	    } 
	catch (Throwable t) 
	    {
		logger.warning("Cannot retrieve objname:" + listenOName + ":" + oname + " " + methodName + ":" + t.getMessage());
		throw new SnmpStatusException("Cannot retrieve:" + methodName + t.getMessage());
	    } 
        return (WsListenerId);
    }
    
    /**
     * The index getters return the values set by the constructor and never touch the MBean server.
     */
    protected Integer WsListenerIndex = new Integer(1);
    public Integer getWsListenerIndex()
        throws SnmpStatusException
    { 
        return (WsListenerIndex);
    }
    
    protected Integer WsInstanceIndex = new Integer(1);
    public Integer getWsInstanceIndex()
        throws SnmpStatusException
    { 
        return(WsInstanceIndex);
    }
    
    protected Integer WsProcessIndex = new Integer(1);
    public Integer getWsProcessIndex()
        throws SnmpStatusException
    { 
        return(WsProcessIndex);
    }
    
}
