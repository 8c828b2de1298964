package com.sun.mfwk.security.factory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.net.ssl.SSLSocketFactory;
import javax.rmi.ssl.SslRMIClientSocketFactory;

/**
 * Secured JMX connections to a server made by MfJMXConnectorServerFactory: TLS with the JVM's
 * keystore and truststore (javax.net.ssl.* system properties).
 */
public class MfJMXConnectorFactory {

    public static JMXConnector connect(JMXServiceURL url) throws IOException {
        Map env = new HashMap();
        // This must match the server's choice in MfJMXConnectorServerFactory: the TLS profile for
        // jmxmp, and SSL sockets for rmi.
        if ("jmxmp".equals(url.getProtocol())) {
            env.put("jmx.remote.profiles", "TLS");
            env.put("jmx.remote.tls.socket.factory", SSLSocketFactory.getDefault());
        } else {
            // This is the socket factory the RMI registry JNDI provider uses, so the stub lookup
            // itself goes over SSL.
            env.put("com.sun.jndi.rmi.factory.socket", new SslRMIClientSocketFactory());
        }
        return JMXConnectorFactory.connect(url, env);
    }
}
