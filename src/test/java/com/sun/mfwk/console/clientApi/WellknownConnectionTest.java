/*
 * Exercises the connection a master agent opens to a node agent's container. The first test writes
 * a container configuration into a temporary directory: a keystore made with keytool, a users
 * file, a password file and a free port. It starts the container and connects in well-known mode
 * as a known user and as an unknown one. The second test builds the native rbac library and grants
 * the current user in user_attr. It starts the node agent, deploys the rbac module, attaches the
 * node through MfHostManager and checks the mirrored objects. It also checks that a user without
 * authorizations is refused.
 */
package com.sun.mfwk.console.clientApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.mfwk.MfAgentModuleTest;
import com.sun.mfwk.config.MfConfig;
import com.sun.mfwk.masteragent.MfNodeAgentDescriptor;
import com.sun.mfwk.util.log.MfLogService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Assume;
import org.junit.Test;

/**
 * The connection the master agent opens to a node agent to attach it (MfHostManager): a
 * well-known client showing the key of the key store it names, in the name of a user it shares
 * with the container, without that user's password.
 */
public class WellknownConnectionTest {

    /**
     * Writes s as UTF-8 and replaces any earlier content of f.
     */
    private static void write(File f, String s) throws Exception {
        OutputStream out = new FileOutputStream(f);
        out.write(s.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void masterAgentConnectsAsTheNodesUser() throws Exception {
        File dir = Files.createTempDirectory("wellknown").toFile();
        // keytool makes an RSA key pair under alias cacao in a JKS store, and the test needs exit
        // status 0. The store password must match the one in password.agent.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
            "-genkeypair", "-alias", "cacao", "-keyalg", "RSA", "-dname", "CN=localhost",
            "-keystore", new File(dir, "keystore.jks").getPath(), "-storepass", "changeit",
            "-keypass", "changeit", "-storetype", "JKS").redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        // The well-known client names admin but never sends this password.
        write(new File(dir, "users.properties"), "admin=secret\n");
        write(new File(dir, "password.agent"), "changeit\n");
        new File(dir, "modules").mkdir();
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        // The file names match the files written into dir above, and the port is the free one just
        // found.
        write(new File(dir, "cacao.properties"), "com.sun.cacao.modules.dir=modules\n"
            + "com.sun.cacao.jmxmp.connector.port=" + port + "\n"
            + "com.sun.cacao.ssl.keystore.file=keystore.jks\n"
            + "com.sun.cacao.ssl.keystore.password=changeit\n"
            + "com.sun.cacao.users.file=users.properties\n");
        ContainerPrivate.start(new File(dir, "cacao.properties"));
        try {
            // the environment MfHostManager.processNodeAgent hands
            Map env = new HashMap();
            env.put("com.sun.cacao.wellknown", "true");
            env.put("com.sun.cacao.username", "admin");
            env.put("com.sun.cacao.trustserver", "true");
            // The client reads the keystore password from this file and the key from the keystore
            // named below.
            env.put("com.sun.cacao.ssl.keystore.password.file", new File(dir, "password.agent").getPath());
            env.put("com.sun.cacao.ssl.keystore.file", new File(dir, "keystore.jks").getPath());
            JMXServiceURL url = new JMXServiceURL("service:jmx:cacao-jmxmp://127.0.0.1:" + port);
            JMXConnector c = JMXConnectorFactory.connect(url, env);
            // A non-null connection id shows that the handshake was accepted.
            assertNotNull(c.getConnectionId());
            c.close();

            // The same environment with a user missing from the users file must fail with exactly
            // this message.
            env.put("com.sun.cacao.username", "nobody");
            try {
                JMXConnectorFactory.connect(url, env).close();
                fail("connected as an unknown user");
            } catch (IOException e) {
                assertEquals("Unknown user nobody", e.getMessage());
            }
        } finally {
            ContainerPrivate.shutDown();
            ContainerPrivate.awaitStopped();
        }
    }

    /**
     * The master agent attaching a node agent over the node's connector: the node's rbac module
     * lets the user that user_attr grants read the node's objects, which the master mirrors
     * under HOST/; a user of the users file without authorizations is refused.
     */
    @Test
    public void masterAgentAttachesANodeAsAGrantedUser() throws Exception {
        File dir = Files.createTempDirectory("rbac").toFile();
        Process p = new ProcessBuilder("sh", "015_rbac/src/main/native/linux/build.sh",
            dir.getPath()).inheritIO().start();
        // Skipped, not failed, when the native library cannot be built.
        Assume.assumeTrue("gcc could not build libcacao_rbac.so", p.waitFor() == 0);
        String user = System.getProperty("user.name");
        // Grants the current OS user the cacao authorizations; admin is not in this file.
        write(new File(dir, "user_attr"), user + "::::auths=solaris.cacao.*\n");
        write(new File(dir, "users.properties"), user + "=pw\nadmin=secret\n");
        Assume.assumeTrue("gcc could not build libcmm_native.so", MfAgentModuleTest.startNodeAgent("false"));
        // These JVM-wide properties are set before the rbac module is deployed below and cleared
        // in the finally.
        System.setProperty("com.sun.cacao.library.dir", dir.getPath());
        System.setProperty("com.sun.cacao.rbac.attr.dir", dir.getPath());
        System.setProperty("com.sun.cacao.users.file", new File(dir, "users.properties").getPath());
        try {
            MBeanServer mbs = ContainerPrivate.getMbs();
            // The signature has to name java.net.URL for the invoke to match deployModule.
            mbs.invoke(new ObjectName("com.sun.cacao:type=ModuleLifecycleManager"), "deployModule",
                new Object[] {new File("015_rbac/src/main/config/rbac.xml").toURI().toURL()},
                new String[] {URL.class.getName()});
            MfConfig config = MfConfig.getConfig();
            // The security directory is created before the password file is written into it; the
            // master's keystore is the container's own.
            new File(config.getConfDir(), "security").mkdir();
            write(new File(config.getConfDir(), "security/password.agent"), "changeit\n");
            config.getProperties().setProperty("mfwk.masteragent.keystore",
                ContainerPrivate.getProperty("com.sun.cacao.ssl.keystore.file"));
            String url = "service:jmx:cacao-jmxmp://127.0.0.1:"
                + ContainerPrivate.getProperty("com.sun.cacao.jmxmp.connector.port");
            // The descriptor carries a URL and a user name, but no password.
            MfNodeAgentDescriptor nad = new MfNodeAgentDescriptor();
            nad.setUrl(url);
            nad.setUsername(user);
            final List errors = new ArrayList();
            // Collects SEVERE messages from the virtual delegate's logger while the node is
            // attached.
            MfLogService.getLogger("MfVirtualDelegate").addHandler(new Handler() {
                public void publish(LogRecord r) {
                    if (r.getLevel() == Level.SEVERE) errors.add(r.getMessage());
                }
                public void flush() { }
                public void close() { }
            });
            MfHostManager.getMfHostManager().processNodeAgent(nad);
            // only objects with a Table attribute get the virtual delegate, so none logs an error
            assertEquals("[]", errors.toString());
            assertEquals(new Integer(1), MfHostManager.getMfHostManager().getHostConnectionStatus("127.0.0.1"));
            // the master mirrors the node's objects under HOST/, read over the connector
            ObjectName cs = mbs.queryNames(new ObjectName(
                "com.sun.cmm.mfwk:type=CMM_LinuxComputerSystem,*"), null).iterator().next();
            assertNotNull(mbs.getAttribute(cs, "ElementName"));
            assertEquals(mbs.getAttribute(cs, "ElementName"),
                mbs.getAttribute(new ObjectName("127.0.0.1/" + cs), "ElementName"));

            Map env = new HashMap();
            // admin is in the users file with the right password, so the connection opens. With no
            // authorizations in user_attr, however, reading an attribute throws SecurityException.
            env.put(JMXConnector.CREDENTIALS, new String[] {"admin", "secret"});
            env.put("com.sun.cacao.trustserver", "true");
            JMXConnector c = JMXConnectorFactory.connect(new JMXServiceURL(url), env);
            try {
                c.getMBeanServerConnection().getAttribute(cs, "ElementName");
                fail("admin is refused");
            } catch (SecurityException e) {
                // refused
            }
            c.close();
        } finally {
            System.clearProperty("com.sun.cacao.library.dir");
            System.clearProperty("com.sun.cacao.rbac.attr.dir");
            System.clearProperty("com.sun.cacao.users.file");
            // Nodes are stopped before the container shuts down.
            MfHostManager.getMfHostManager().stopAllNodes();
            ContainerPrivate.shutDown();
            ContainerPrivate.awaitStopped();
        }
    }
}
