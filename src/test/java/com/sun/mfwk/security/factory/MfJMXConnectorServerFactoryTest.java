/*
 * Starts a secured JMXMP connector server with MfJMXConnectorServerFactory. A keystore generated
 * for the run serves as both its key store and its trust store. A client then connects through
 * MfJMXConnectorFactory, using the same keystore through the javax.net.ssl system properties, and
 * reads the server's default domain. A plain TLS client that presents no key must fail.
 */
package com.sun.mfwk.security.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerFactory;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXServiceURL;
import javax.net.ssl.SSLContext;

import org.junit.Test;

/**
 * A secured JMXMP connector server, as securityExampleServer and a managed element server's
 * private connector make it, and the connections MfJMXConnectorFactory opens to it.
 */
public class MfJMXConnectorServerFactoryTest {

    @Test(timeout = 60000)
    public void clientWithATrustedKeyReadsTheServersDomain() throws Exception {
        File ks = new File(Files.createTempDirectory("mfsecurity").toFile(), "keystore");
        // Runs keytool from the running JDK to make a self-signed RSA key pair for localhost in a
        // new JKS file. Error output is merged into standard output, so only one stream is
        // produced.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
            "-genkeypair", "-alias", "mfwk", "-keyalg", "RSA", "-dname", "CN=localhost",
            "-keystore", ks.getPath(), "-storepass", "changeit", "-keypass", "changeit",
            "-storetype", "JKS").redirectErrorStream(true).start();
        // A nonzero exit means the keystore was not written, so the test stops here instead of
        // failing later with an unclear TLS error.
        assertEquals(0, p.waitFor());
        // Port 0 lets the system pick a free port. cs.getAddress() after start carries the port
        // actually bound.
        JMXConnectorServer cs = MfJMXConnectorServerFactory.newJMXConnectorServer(
            new JMXServiceURL("service:jmx:jmxmp://localhost:0"), ks.getPath(), "changeit".toCharArray(),
            ks.getPath(), "changeit".toCharArray(), MBeanServerFactory.newMBeanServer("SecurityExampleServer"));
        cs.start();
        try {
            // These system properties are what the client factory's connection reads for its key
            // and trust. They stay set for the rest of the JVM.
            System.setProperty("javax.net.ssl.keyStore", ks.getPath());
            System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStore", ks.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            JMXConnector c = MfJMXConnectorFactory.connect(cs.getAddress());
            assertEquals("SecurityExampleServer", c.getMBeanServerConnection().getDefaultDomain());
            c.close();

            // a client that trusts the server (the trust store of the properties) but shows no key gets no connection
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, null, null);
            Map env = new HashMap();
            // This client goes through the standard JMXConnectorFactory with the TLS profile, and
            // its socket factory comes from a context built without an explicit key manager.
            env.put("jmx.remote.profiles", "TLS");
            env.put("jmx.remote.tls.socket.factory", ctx.getSocketFactory());
            try {
                // The default-domain call forces a round trip, so a refused handshake surfaces as
                // an IOException whether it fails at connect or at the first request.
                JMXConnectorFactory.connect(cs.getAddress(), env).getMBeanServerConnection().getDefaultDomain();
                fail("connected without a key");
            } catch (IOException expected) {
            }
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            cs.stop();
        }
    }
}
