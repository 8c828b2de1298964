/*
 * Provides connectors for the "cacao-jmxmp" protocol. It runs the URL through the base-class
 * option parsing, adds the URL port to the environment, and delegates each connector factory to
 * the matching JmxClient method.
 */
package com.sun.cacao.agent.impl;

import com.sun.cacao.agent.JmxClient;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Logger;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

public class CacaoJmxConnectorProvider extends AbstractCacaoConnectorProvider {
    /**
     * Logger.
     */
    private static Logger logger =
	Logger.getLogger("com.sun.cacao.agent");

    /*
     * Supported protocol
     */
    public static final String PROTOCOL = "cacao-jmxmp";

    private static final String PROTOCOL_NAME = "JMXMP";

    /**
     * <p>
     *  newJMXConnector cacao jmxmp protocol implementation
     * </p>
     **/
    public JMXConnector newJMXConnector(JMXServiceURL serviceUrl, Map env)
	throws IOException {

	// Passes the protocol that the URL must carry and the name used in log messages.
	return super.newJMXConnector(serviceUrl, PROTOCOL, PROTOCOL_NAME, env);
    }

    protected void fillConnectEnvMap(Map connectEnvMap, JMXServiceURL serviceUrl, Map keyMap) {

	// Keeps the base-class trustserver handling before the port is added.
	super.fillConnectEnvMap(connectEnvMap, serviceUrl, keyMap);

	int port = serviceUrl.getPort();
	// JMXServiceURL reports 0 when the URL gives no port, and in that case no port entry is set.
	if (port != 0) {
	    connectEnvMap.put("com.sun.cacao.jmxmp.connector.port",
		new Integer(port));
	}
    }

    protected JMXConnector getWellknownJmxClientConnector(String host,
	Map connectEnvMap, String saslid, String saslpass) throws IOException {

	return JmxClient.getWellknownJmxClientConnection(host,
	    connectEnvMap, saslid, saslpass);
    }

    protected JMXConnector getWellknownJmxClientConnector(String host,
	Map connectEnvMap, String userName) throws IOException {

	return JmxClient.getWellknownJmxClientConnection(host,
	    connectEnvMap, userName);
    }

    protected JMXConnector getUnknownJmxClientConnector(String host,
	Map connectEnvMap, String saslid, String saslpass) throws IOException {

	return JmxClient.getUnknownJmxClientConnection(host,
	    connectEnvMap, saslid, saslpass);
    }

    protected JMXConnector getUnknownJmxClientConnector(String host,
	Map connectEnvMap, String userName, String userPass, String roleName,
	String rolePass) throws IOException {

	// Here JmxClient takes the credentials before the host and environment, unlike in the other
	// three methods.
	return JmxClient.getUnknownJmxClientConnection(
	    userName, userPass, roleName, rolePass, host, connectEnvMap);
    }
}
