/*
 * Builds JMX connector servers whose connections use TLS, with this server's own key taken from
 * one JKS file and the peers it accepts taken from another. sslContext loads both stores through
 * load and joins them into one TLS context. newJMXConnectorServer then puts that context into the
 * connector environment in one of two ways. For a jmxmp URL it uses the JMXMP TLS profile; for any
 * other protocol it uses SSL RMI socket factories. In both cases a client must show a certificate.
 */
package com.sun.mfwk.security.factory;

import com.sun.cacao.agent.impl.LayeredTLSSocketFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import javax.management.MBeanServer;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.rmi.ssl.SslRMIClientSocketFactory;
import javax.rmi.ssl.SslRMIServerSocketFactory;

/**
 * Secured JMX connector servers: the connections are TLS, with this server's key from a keystore
 * and the peers it trusts from a truststore (JKS files). A jmxmp URL gets the JMXMP TLS profile,
 * any other (rmi) URL SSL RMI sockets.
 */
public class MfJMXConnectorServerFactory {

    /**
     * The keystore password is used twice: once to open the file, and once to unlock the private
     * keys inside it. So every key entry must share the store's password. The trust managers
     * accept only what the truststore holds. The last init argument is null, so the provider's
     * default SecureRandom is used.
     */
    static SSLContext sslContext(String keystore, char[] keystorePassword, String truststore,
                                 char[] truststorePassword) throws IOException, GeneralSecurityException {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(keystore, keystorePassword), keystorePassword);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(load(truststore, truststorePassword));
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    private static KeyStore load(String path, char[] password) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("JKS");
        // The stream is closed in the finally block, so a wrong password or a damaged file does
        // not leave the file open.
        InputStream in = new FileInputStream(path);
        try {
            ks.load(in, password);
        } finally {
            in.close();
        }
        return ks;
    }

    public static JMXConnectorServer newJMXConnectorServer(JMXServiceURL url, String keystore, char[] keystorePassword,
                                                           String truststore, char[] truststorePassword, MBeanServer mbs)
            throws IOException {
        Map env = new HashMap();
        try {
            SSLContext ctx = sslContext(keystore, keystorePassword, truststore, truststorePassword);
            // The JMXMP TLS profile wraps the connection in the layered factory built on this
            // context. "need.client.authentication" makes the handshake fail for a client with no
            // certificate.
            if ("jmxmp".equals(url.getProtocol())) {
                env.put("jmx.remote.profiles", "TLS");
                env.put("jmx.remote.tls.socket.factory", new LayeredTLSSocketFactory(ctx.getSocketFactory()));
                env.put("jmx.remote.tls.need.client.authentication", "true");
            } else {
                // The client factory is serialized into the stub. On the calling side it uses that
                // JVM's default SSL settings, not this context. The final true of the server
                // factory requires client authentication.
                env.put(RMIConnectorServer.RMI_CLIENT_SOCKET_FACTORY_ATTRIBUTE, new SslRMIClientSocketFactory());
                env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE,
                        new SslRMIServerSocketFactory(ctx, null, null, true));
            }
        } catch (GeneralSecurityException e) {
            // Only the message is carried over. Callers see a single IOException type for both
            // file and key-store failures.
            throw new IOException("Cannot set up TLS: " + e.getMessage());
        }
        return JMXConnectorServerFactory.newJMXConnectorServer(url, env, mbs);
    }
}
