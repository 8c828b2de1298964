/*
 * Runs ConfigureServer the way the installer would, through ServerRootFixture.runMain with an
 * input properties file and a Java home, on a temporary install root filled with minimal
 * templates. The first test configures a fresh root and checks the default instance files and the
 * administration server's PKCS12 certificate store. It also checks that a second run refuses to
 * configure again. The other two tests configure a node. In one, nothing listens on the given SSL
 * port; in the other, the node registers with an AdminServer started on the first run's instances.
 * Each test creates the install root before it runs and deletes it after.
 */
package com.sun.web.admin.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.web.admin.ServerRootFixture;
import com.sun.webserver.admin.AdminServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * ConfigureServer, run as the installer runs it, on an install root holding the configuration,
 * script and document templates.
 */
public class ConfigureServerTest {
    /**
     * Temporary directory holding install/ and the instance roots the runs create there.
     */
    private File dir;
    /**
     * The configure properties file; tests append to or rewrite it before calling configure.
     */
    private File props;

    @Before
    public void makeInstallRoot() throws Exception {
        dir = Files.createTempDirectory("wsconfigure").toFile();
        File t = new File(dir, "install/lib/install/templates");
        // These templates hold only a comment line, so their copies exist but carry no settings.
        String[] plain = { "certmap.conf", "default.acl", "keyfile", "login.conf", "mime.types",
            "server.policy", "default-web.xml", "default-sun-web.xml", "obj.conf" };
        for (String f : plain) {
            ServerRootFixture.write(new File(t, "config/" + f + ".template"), "# " + f + "\n");
        }
        // magnus.conf and server.xml use %%%NAME%%% placeholders, while the scripts and
        // server-farm use ${NAME}; the first test checks the substituted values in the output
        // files.
        ServerRootFixture.write(new File(t, "config/magnus.conf.template"),
            "ServerName %%%WS_SERVER_NAME%%%\nUser %%%WS_SERVER_USER%%%\n");
        ServerRootFixture.write(new File(t, "config/server.xml.template"), "<server>\n"
            + "<http-listener><port>%%%WS_HTTP_PORT%%%</port></http-listener>\n"
            + "<virtual-server><name>${INT_INSTANCE_NAME}</name></virtual-server>\n</server>\n");
        for (String s : new String[] { "startserv", "stopserv", "restart", "rotate", "reconfig" }) {
            ServerRootFixture.write(new File(t, "scripts/" + s + ".template"),
                "#!/bin/sh\necho " + s + " ${INT_INSTANCE_NAME}\n");
        }
        ServerRootFixture.write(new File(t, "config-store/server-farm.xml.template"),
            "<server-farm user=\"${WS_ADMIN_LOGIN_USER}\"/>\n");
        ServerRootFixture.write(new File(t, "docs/index.html"), "<html>welcome</html>\n");
        props = new File(dir, "configure.properties");
        // No HTTP port is set here, so the 8080 checked later comes from ConfigureServer itself.
        // WS_SERVER_USER is the current user, so the expected magnus.conf can be built the same
        // way.
        ServerRootFixture.write(props, "WS_INSTALL_ROOT=" + dir + "/install\nWS_INSTANCE_ROOT=" + dir
            + "/instances\nWS_SERVER_NAME=www.example.com\nWS_ADMIN_HOST=127.0.0.1\n"
            + "WS_ADMIN_LOGIN_PASSWORD=adminadmin\nWS_CONFIG_NAME=www\nWS_SERVER_USER="
            + System.getProperty("user.name") + "\n");
    }

    @After
    public void deleteInstallRoot() {
        ServerRootFixture.delete(dir);
    }

    /**
     * Prepends the four fixed arguments to any given ones and sets user.home to the temp directory
     * for the run. For example, configure("--node") passes --input-file <props> --java-home
     * <java.home> --node.
     */
    private String configure(String... args) throws Exception {
        String[] all = new String[args.length + 4];
        all[0] = "--input-file";
        all[1] = props.getPath();
        all[2] = "--java-home";
        all[3] = System.getProperty("java.home");
        System.arraycopy(args, 0, all, 4, args.length);
        return ServerRootFixture.runMain(null, new String[] { "-Duser.home=" + dir },
            "com.sun.web.admin.configurator.ConfigureServer", all);
    }

    @Test
    public void makesTheAdministrationServerItsCertificatesAndTheDefaultInstanceOnce() throws Exception {
        String out = configure();
        // The output begins with the status, 0 on success.
        assertTrue(out, out.startsWith("0\n") && out.contains("Configuration completed successfully."));

        File instance = new File(dir, "instances/https-www");
        String xml = ServerRootFixture.read(new File(instance, "config/server.xml"));
        assertTrue(xml, xml.contains("<port>8080</port>") && xml.contains("<name>https-www</name>")
            && xml.contains("<host>127.0.0.1</host>"));
        assertEquals("ServerName www.example.com\nUser " + System.getProperty("user.name") + "\n",
            ServerRootFixture.read(new File(instance, "config/magnus.conf")));
        assertTrue(new File(instance, "bin/startserv").canExecute());
        assertTrue(new File(instance, "docs/index.html").isFile());
        assertTrue(new File(dir, "instances/admin-server/config-store/www/current.zip").isFile());

        // The store is opened with an empty password.
        KeyStore db = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(new File(dir, "instances/admin-server/config/certs.p12"));
        db.load(in, new char[0]);
        in.close();
        Certificate[] chain = db.getCertificateChain("admin-server-cert");
        assertEquals(2, chain.length);
        assertEquals("CN=127.0.0.1", ((X509Certificate) chain[0]).getSubjectX500Principal().getName());
        chain[0].verify(chain[1].getPublicKey());
        assertTrue(db.isKeyEntry("admin-client-cert"));

        // A second run on the same root must stop with status 1 because admin-server already
        // exists.
        out = configure();
        assertTrue(out, out.startsWith("1\n") && out.contains("admin-server already exists"));
    }

    @Test
    public void aNodeThatCannotReachTheAdministrationServerEndsWithTheRegistrationStatus() throws Exception {
        // A port is taken and released, so nothing listens there when the node tries to register.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        ServerRootFixture.write(props, ServerRootFixture.read(props) + "WS_REGISTER_NODE=true\n"
            + "WS_ADMIN_SSL_PORT=" + port + "\n");

        String out = configure("--node");
        // Status 2 marks the failed registration. The administration server is still created under
        // instances, but no https-www instance is made.
        assertTrue(out, out.startsWith("2\n") && out.contains("Registering the node with the administration server failed"));
        assertTrue(new File(dir, "instances/admin-server/bin/startserv").isFile());
        assertTrue(!new File(dir, "instances/https-www").exists());
    }

    @Test
    public void aNodeRegistersWithTheAdministrationServer() throws Exception {
        // The first run creates the administration server under instances, the root the
        // AdminServer below is started on.
        String out = configure();
        assertTrue(out, out.startsWith("0\n"));
        // Two free ports; the second is given both to AdminServer and to the node as
        // WS_ADMIN_SSL_PORT.
        int[] ports = new int[2];
        for (int i = 0; i < 2; i++) {
            try (ServerSocket s = new ServerSocket(0)) { ports[i] = s.getLocalPort(); }
        }
        AdminServer admin = new AdminServer(dir + "/instances");
        admin.start(ports[0], ports[1], "admin", "adminadmin");
        try {
            // Replacing /instances with /node gives the node its own instance root, so its files
            // stay apart from the administration server's.
            ServerRootFixture.write(props, ServerRootFixture.read(props).replace("/instances", "/node")
                + "WS_REGISTER_NODE=true\nWS_ADMIN_SSL_PORT=" + ports[1] + "\nWS_NODE_HOST=node.example.com\n");
            out = configure("--node");
        } finally {
            // Stopped in finally, so a failing run does not leave the server holding its ports.
            admin.stop();
        }
        assertTrue(out, out.startsWith("0\n"));
        // The node is recorded under WS_NODE_HOST with port 8989, a port set nowhere in the
        // properties.
        assertTrue(ServerRootFixture.read(new File(dir, "instances/admin-server/config-store/server-farm.xml"))
            .contains("<node host=\"node.example.com\" port=\"8989\"/>"));
        KeyStore db = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(new File(dir, "node/admin-server/config/certs.p12"));
        db.load(in, new char[0]);
        in.close();
        // The node holds the administration server's certificate as a certificate entry, not a key
        // entry.
        assertTrue(db.isCertificateEntry("admin-server-cert"));
    }
}
