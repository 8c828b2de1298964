package com.sun.webserver.admin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.sun.web.admin.util.AdminProperties;
import com.sun.web.admin.util.ServerVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXPrincipal;
import javax.management.remote.JMXServiceURL;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.Subject;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the web server's administration server, which manages the configurations, server
 * instances and nodes and is not rebuilt here. It serves only what the wadm shell (004_com) and
 * ConfigureServer --node (045_admin) call: over a JMX RMI connector
 * (service:jmx:rmi:///jndi/rmi://HOST:PORT/jmxrmi) the ws:type=serverconfig operations
 * getServerVersionObj, listConfigs (the folders of INSTANCE_ROOT/admin-server/config-store),
 * getUserProperties and setUserProperties (kept in the configuration's folder as
 * user.properties); over HTTPS, with the certificate admin-server-cert of
 * admin-server/config/certs.p12, POST /admin/register-node?host=H&amp;port=P, which adds
 * &lt;node host port/&gt; to config-store/server-farm.xml. Both sign in the one administrator.
 * Start: AdminServer INSTANCE_ROOT PORT SSL_PORT USER PASSWORD_FILE (wadm_password=...).
 */
public class AdminServer implements DynamicMBean {
    private static final List<String> OPERATIONS = Arrays.asList("getServerVersionObj",
        "listConfigs", "getUserProperties", "setUserProperties");
    private final File store;
    private Registry registry;
    private JMXConnectorServer connector;
    private HttpsServer https;

    public AdminServer(String instanceRoot) {
        store = new File(instanceRoot, "admin-server/config-store");
    }

    public ServerVersion getServerVersionObj() {
        return ServerVersion.getVersion();
    }

    public ArrayList listConfigs() {
        ArrayList names = new ArrayList();
        File[] dirs = store.listFiles();
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            if (dirs[i].isDirectory() && !dirs[i].getName().startsWith(".")) {
                names.add(dirs[i].getName());
            }
        }
        Collections.sort(names);
        return names;
    }

    public AdminProperties getUserProperties(String config) throws IOException {
        Properties p = loadUserProperties(config);
        AdminProperties ap = new AdminProperties();
        for (String name : p.stringPropertyNames()) {
            ap.setProperty(name, p.getProperty(name));
        }
        return ap;
    }

    public void setUserProperties(String config, HashMap props) throws IOException {
        Properties p = loadUserProperties(config);
        for (Object name : props.keySet()) {
            p.setProperty((String) name, (String) props.get(name));
        }
        OutputStream out = new FileOutputStream(new File(configDir(config), "user.properties"));
        try {
            p.store(out, null);
        } finally {
            out.close();
        }
    }

    private File configDir(String config) throws IOException {
        if (config == null || !listConfigs().contains(config)) {
            throw new IOException("No configuration " + config + " in " + store);
        }
        return new File(store, config);
    }

    private Properties loadUserProperties(String config) throws IOException {
        Properties p = new Properties();
        File f = new File(configDir(config), "user.properties");
        if (f.isFile()) {
            InputStream in = new FileInputStream(f);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        }
        return p;
    }

    /** Records a node in server-farm.xml. */
    synchronized void registerNode(String host, String port) throws Exception {
        File farm = new File(store, "server-farm.xml");
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Document doc;
        if (farm.isFile()) {
            doc = f.newDocumentBuilder().parse(farm);
        } else {
            doc = f.newDocumentBuilder().newDocument();
            doc.appendChild(doc.createElement("server-farm"));
        }
        Element node = doc.createElement("node");
        node.setAttribute("host", host);
        node.setAttribute("port", port);
        doc.getDocumentElement().appendChild(node);
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc),
            new StreamResult(farm));
    }

    /** Starts the JMX connector on port and the HTTPS listener on sslPort. */
    public void start(int port, int sslPort, final String user, final String password)
        throws Exception {
        MBeanServer mbs = MBeanServerFactory.newMBeanServer();
        mbs.registerMBean(this, new ObjectName("ws:type=serverconfig"));
        Map<String, Object> env = new HashMap<String, Object>();
        env.put(JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator() {
            public Subject authenticate(Object credentials) {
                String[] c = (String[]) credentials;
                if (c == null || !user.equals(c[0]) || !password.equals(c[1])) {
                    throw new SecurityException("Invalid user or password");
                }
                Subject s = new Subject();
                s.getPrincipals().add(new JMXPrincipal(c[0]));
                return s;
            }
        });
        registry = LocateRegistry.createRegistry(port);
        connector = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(
            "service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), env, mbs);
        connector.start();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(new File(store.getParentFile(), "config/certs.p12"));
        try {
            ks.load(in, new char[0]);
        } finally {
            in.close();
        }
        // The server shows admin-server-cert: the other keys (CA, client) leave this copy.
        for (String alias : Collections.list(ks.aliases())) {
            if (ks.isKeyEntry(alias) && !alias.equals("admin-server-cert")) {
                ks.deleteEntry(alias);
            }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, new char[0]);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(sslPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        final String basic = "Basic " + Base64.getEncoder().encodeToString(
            (user + ":" + password).getBytes("UTF-8"));
        https.createContext("/admin/register-node", (HttpExchange x) -> {
            int status = 401;
            if (basic.equals(x.getRequestHeaders().getFirst("Authorization"))) {
                Map<String, String> q = new HashMap<String, String>();
                String query = x.getRequestURI().getQuery();
                for (String kv : (query == null ? "" : query).split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) {
                        q.put(kv.substring(0, eq), kv.substring(eq + 1));
                    }
                }
                try {
                    registerNode(q.get("host"), q.get("port"));
                    status = 200;
                } catch (Exception e) {
                    status = 500;
                }
            }
            x.sendResponseHeaders(status, -1);
            x.close();
        });
        https.start();
    }

    public void stop() throws Exception {
        https.stop(0);
        connector.stop();
        UnicastRemoteObject.unexportObject(registry, true);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("Usage: AdminServer INSTANCE_ROOT PORT SSL_PORT USER PASSWORD_FILE");
            System.exit(1);
        }
        Properties pw = new Properties();
        InputStream in = new FileInputStream(args[4]);
        try {
            pw.load(in);
        } finally {
            in.close();
        }
        new AdminServer(args[0]).start(Integer.parseInt(args[1]), Integer.parseInt(args[2]),
            args[3], pw.getProperty("wadm_password"));
        System.out.println("Administration server: JMX on port " + args[1] + ", HTTPS on port "
            + args[2]);
    }

    /** Calls the operation of that name: one of the four public methods above. */
    public Object invoke(String op, Object[] params, String[] sig)
        throws MBeanException, ReflectionException {
        if (OPERATIONS.contains(op)) {
            for (Method m : AdminServer.class.getMethods()) {
                if (m.getName().equals(op)) {
                    try {
                        return m.invoke(this, params);
                    } catch (InvocationTargetException e) {
                        throw new MBeanException(e.getCause() instanceof Exception
                            ? (Exception) e.getCause() : new Exception(e.getCause()));
                    } catch (Exception e) {
                        throw new ReflectionException(e);
                    }
                }
            }
        }
        throw new ReflectionException(new NoSuchMethodException(op));
    }

    public Object getAttribute(String a) throws AttributeNotFoundException {
        throw new AttributeNotFoundException(a);
    }

    public void setAttribute(Attribute a) throws AttributeNotFoundException {
        throw new AttributeNotFoundException(a.getName());
    }

    public AttributeList getAttributes(String[] a) {
        return new AttributeList();
    }

    public AttributeList setAttributes(AttributeList a) {
        return new AttributeList();
    }

    public MBeanInfo getMBeanInfo() {
        return new MBeanInfo(getClass().getName(), "ws:type=serverconfig", null, null, null, null);
    }
}
