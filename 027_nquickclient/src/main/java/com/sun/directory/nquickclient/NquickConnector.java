/*
 * Wraps one caller's use of a shared JMX connection: the connection settings, the JMXConnector,
 * and typed proxies to the DS and DPS MBeans built over it. setCallbackHandler must run before
 * setJmxConnector, which reads useAgentV6 from the settings to choose the MBean names. Passing
 * null to setJmxConnector drops the connection and both proxies, which is how a release detaches
 * the connector.
 */
package com.sun.directory.nquickclient;

import com.sun.directory.nquick.DPSMBean;
import com.sun.directory.nquick.DSMBean;

import java.io.IOException;

import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;

public class NquickConnector {
    /**
     * With useAgentV6 the MBeans are looked up under this domain; otherwise the dscc7 names below
     * are used.
     */
    private static final String NQUICK6_DOMAIN =
            "com.sun.directory.nquick";
    
    private static final String DS6_OBJECT_NAME =
            NQUICK6_DOMAIN + ":name=DSMBean";
    
    private static final String DPS6_OBJECT_NAME =
            NQUICK6_DOMAIN + ":name=DPSMBean";

    private NquickCallbackHandler callback = null;
    private JMXConnector jmxConnector = null;
    private MBeanServerConnection mbsc = null;
    private DSMBean dsProxy = null;
    private DPSMBean dpsProxy = null;
    
    protected void setCallbackHandler(NquickCallbackHandler callback) {
        this.callback = callback;
    }

    protected NquickCallbackHandler getCallbackHandler() {
        return callback;
    }

    protected void setJmxConnector(JMXConnector jmxConnector)
                                    throws IOException
    {
        this.jmxConnector = jmxConnector;

        this.jmxConnector = jmxConnector;
        ObjectName dsObjectName;
        ObjectName dpsObjectName;
        try {
            if (callback.useAgentV6 ) {
                dsObjectName= new ObjectName( DS6_OBJECT_NAME );
                dpsObjectName= new ObjectName( DPS6_OBJECT_NAME );
            } else {
                dsObjectName= new ObjectName( "com.sun.directory.dscc7:name=DSMBean" );
                dpsObjectName= new ObjectName( "com.sun.directory.dscc7:name=DPSMBean" );
            }
         
        } catch ( MalformedObjectNameException x) {
            // The names are fixed strings, and a malformed one is reported as an IOException with
            // the original as cause.
            IOException iox = new IOException("JMX Object Names are buggy !");
            iox.initCause(x);
            throw iox;
        }
        if ( jmxConnector != null ) {
            mbsc = jmxConnector.getMBeanServerConnection();   
            // The true flag makes each proxy also implement NotificationEmitter; its calls go over
            // the shared connection, so they fail once that connection is closed.
            dsProxy = MBeanServerInvocationHandler.newProxyInstance(
                    mbsc, dsObjectName, DSMBean.class, true );
            dpsProxy = MBeanServerInvocationHandler.newProxyInstance(
                    mbsc, dpsObjectName, DPSMBean.class, true );
         }
         else {
            mbsc = null;
            dsProxy = null;
            dpsProxy = null;
         }
    }

    public String getAgentHost() {
        // After release the callback is null, so this returns null and getAgentPort returns -1.
        if (callback != null)
            return callback.getAgentHost();
        else
            return null;
    }

    public JMXConnector getJmxConnector() {
        return jmxConnector;
    }

    public int getAgentPort() {
        if (callback != null)
            return callback.getAgentPort();
        else
            return -1;
    }
    
    // User invoke this method to use DS MBean(Ds's method)
    public DSMBean getDSMBean() {
        // Null before a connection is set and after release.
        return dsProxy;
    }

    // User invoke this method to use DPS Mbean (DPs's method)
    public DPSMBean getDPSMBean() {
        return dpsProxy;
    }

    //--------------------------------------------------------------------------
    // CONNECTIONNONEUSETIMEOUT -
    //        Time in milliseconds during which the connection to the agent
    //        remains open once the last connector using it has been released.
    //        Defaults to NONUSE_TIMEOUT.
    //     ---------------------------------------------------------------------

    private long connectionNonuseTimeout = com.sun.directory.nquickclient.NquickClient.NONUSE_TIMEOUT;

    /**
     * Read only when this connector's release drops the use count to zero, so it must be set
     * before releasing.
     */
    public void setConnectionNonuseTimeout(long timeout) {
        connectionNonuseTimeout = timeout;
    }

    public long getConnectionNonuseTimeout() {
        return connectionNonuseTimeout;
    }
}
