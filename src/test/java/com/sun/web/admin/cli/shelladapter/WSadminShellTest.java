package com.sun.web.admin.cli.shelladapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.web.admin.util.AdminProperties;
import com.sun.web.admin.util.ServerVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;

import java.lang.reflect.Method;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXPrincipal;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

import org.junit.Test;

/**
 * The wadm shell started as a user would (WSadminShell.main), with commands typed at its prompt,
 * against a JMX administration agent on this machine that plays the administration server.
 */
public class WSadminShellTest {

    /** The administration server's ws:type=serverconfig MBean: its methods are its operations. */
    public static class ServerConfig implements DynamicMBean {
        public final HashMap<String, AdminProperties> props = new HashMap<String, AdminProperties>();
        public ServerVersion getServerVersionObj() { return ServerVersion.getVersion(); }
        public ArrayList listConfigs() { return new ArrayList(props.keySet()); }
        public AdminProperties getUserProperties(String config) { return props.get(config); }
        public void setUserProperties(String config, HashMap p) {
            for (Object k : p.keySet())
                props.get(config).setProperty((String) k, (String) p.get(k));
        }
        public Object invoke(String op, Object[] params, String[] sig) throws MBeanException {
            try {
                for (Method m : getClass().getMethods())
                    if (m.getName().equals(op))
                        return m.invoke(this, params);
            } catch (Exception e) {
                throw new MBeanException(e);
            }
            throw new MBeanException(new NoSuchMethodException(op));
        }
        public Object getAttribute(String a) throws AttributeNotFoundException {
            throw new AttributeNotFoundException(a);
        }
        public void setAttribute(Attribute a) { }
        public AttributeList getAttributes(String[] a) { return new AttributeList(); }
        public AttributeList setAttributes(AttributeList a) { return new AttributeList(); }
        public MBeanInfo getMBeanInfo() {
            return new MBeanInfo(getClass().getName(), "", null, null, null, null);
        }
    }

    /** A command run that calls System.exit ends here with its status. */
    static class Exit extends SecurityException {
        final int status;
        Exit(int status) { this.status = status; }
    }

    @Test
    public void commandsTypedAtThePrompt() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        Registry registry = LocateRegistry.createRegistry(port);
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        ServerConfig sc = new ServerConfig();
        sc.props.put("www1", new AdminProperties());
        sc.props.get("www1").setProperty("docroot", "/var/www");
        ObjectName on = new ObjectName("ws:type=serverconfig");
        mbs.registerMBean(sc, on);
        HashMap<String, Object> env = new HashMap<String, Object>();
        env.put(JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator() {
            public Subject authenticate(Object credentials) {
                String[] c = (String[]) credentials;
                if (!"admin".equals(c[0]) || !"secret".equals(c[1]))
                    throw new SecurityException("Invalid user or password");
                Subject s = new Subject();
                s.getPrincipals().add(new JMXPrincipal(c[0]));
                return s;
            }
        });
        JMXConnectorServer cs = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(
            "service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), env, mbs);
        cs.start();

        File pw = File.createTempFile("wadm", ".pw");
        try (FileWriter w = new FileWriter(pw)) { w.write("wadm_password=secret\n"); }
        File rc = File.createTempFile("wadm", ".rc");
        try (FileWriter w = new FileWriter(rc)) { w.write("set ::wadm::readline false\n"); }
        String input = "list-configs\nset-user-prop --config=www1 port=8080\n"
            + "get-user-prop --config=www1\nlist-configs --bogus\nquit\n";
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        SecurityManager sm = System.getSecurityManager();
        final java.util.List<Integer> exits = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes()));
            System.setOut(new PrintStream(buf, true));
            System.setErr(new PrintStream(buf, true));
            System.setSecurityManager(new SecurityManager() {
                public void checkPermission(Permission p) { }
                public void checkExit(int s) {
                    if (exits.isEmpty())
                        exits.add(s);
                    throw new Exit(s);
                }
            });
            WSadminShell.main(new String[] { "--user=admin", "--password-file=" + pw.getPath(),
                "--host=127.0.0.1", "--port=" + port, "--rcfile=" + rc.getPath() });
        } catch (Exit e) {
        } finally {
            System.setSecurityManager(sm);
            System.setOut(out);
            System.setErr(err);
            cs.stop();
            UnicastRemoteObject.unexportObject(registry, true);
            mbs.unregisterMBean(on);
            pw.delete();
            rc.delete();
        }
        String text = buf.toString();
        assertEquals(text, Integer.valueOf(0), exits.get(0));
        assertTrue(text, text.contains(ServerVersion.getVersion().toString()));
        assertTrue(text, text.contains("www1"));
        assertEquals("8080", sc.props.get("www1").getProperty("port"));
        assertTrue(text, text.contains("port=8080"));
        assertTrue(text, text.contains("Invalid option --bogus"));
    }
}
