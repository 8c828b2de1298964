/*
 * Exercises the nquick module end to end inside the agent container. startAgent generates a
 * self-signed key and writes a suexec script that checks credentials. It also writes the module
 * descriptor and the container properties, then starts the container. The main test connects
 * through the client with different truststores and passwords, runs a command synchronously and
 * asynchronously, and checks access to the container's MBeans. It also checks that releasing a
 * dead connector leaves a newer one working. The container is shut down at the end, whatever the
 * outcome. A second test checks NquickUtils' Windows-only entry point and its parsing of
 * environment output.
 */
package com.sun.directory.nquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.cacao.ModuleManagerMBean;
import com.sun.cacao.container.Container;
import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.cacao.invocation.InvocationStatus;
import com.sun.directory.nquickclient.NquickClient;
import com.sun.directory.nquickclient.NquickConnector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.junit.Test;

/**
 * The nquick module deployed in the agent container from its descriptor, called by 027's client
 * with Unix credentials: dsadm (the stubs/bin stand-in) runs through the container's suexec, here a
 * fixture that accepts the current user with the password "unix-secret".
 */
public class NquickModuleTest {

    /**
     * Writes the string as UTF-8, replacing any existing content.
     */
    private static void write(File f, String s) throws Exception {
	OutputStream out = new FileOutputStream(f);
	out.write(s.getBytes("UTF-8"));
	out.close();
    }

    private static String read(File f) throws Exception {
	return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * Starts the container with the nquick module (dsadm, dpadm: the stubs/bin stand-ins) on a fresh
     * instance directory; returns its JMXMP port.
     */
    public static int startAgent(File dir) throws Exception {
	// keytool makes a self-signed RSA key under alias "cacao" with subject CN=localhost. The main
	// test later copies this certificate into its truststore and expects this subject in the
	// certificate chain.
	File keystore = new File(dir, "keystore.jks");
	Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
	    "-genkeypair", "-alias", "cacao", "-keyalg", "RSA", "-dname", "CN=localhost",
	    "-keystore", keystore.getPath(), "-storepass", "changeit", "-keypass", "changeit",
	    "-storetype", "JKS").redirectErrorStream(true).start();
	assertEquals(0, p.waitFor());
	String user = System.getProperty("user.name");
	File suexec = new File(dir, "suexec");
	// The script reads six fields from standard input, each ended by the byte 0x01. It exits with
	// 126 unless the fourth field is the current user and the sixth is the expected password. If
	// it was given arguments, it then runs them as a command.
	write(suexec, "#!/bin/bash\n"
	    + "for i in 0 1 2 3 4 5; do IFS= read -r -d $'\\001' f[$i] || exit 126; done\n"
	    + "[ \"${f[3]}\" = '" + user + "' ] && [ \"${f[5]}\" = unix-secret ] || exit 126\n"
	    + "[ $# -eq 0 ] || exec \"$@\"\n");
	suexec.setExecutable(true);
	File modules = new File(dir, "modules");
	modules.mkdir();
	// The shipped descriptor is reused, with the dsadm and dpadm paths pointed at the absolute
	// paths of the stubs/bin scripts.
	write(new File(modules, "com.sun.directory.dscc7.xml"),
	    read(new File("025_nquick/src/main/config/com.sun.directory.dscc7.xml"))
		.replace("/opt/SUNWdsee7/bin/dsadm", new File("stubs/bin/dsadm").getAbsolutePath())
		.replace("/opt/SUNWdsee7/bin/dpadm", new File("stubs/bin/dpadm").getAbsolutePath()));
	// Binding port 0 lets the system choose a free port. The socket is closed so the container can
	// bind that port itself.
	ServerSocket s = new ServerSocket(0);
	int port = s.getLocalPort();
	s.close();
	write(new File(dir, "cacao.properties"), "cacao.instance.name=nquick\n"
	    + "com.sun.cacao.modules.dir=modules\n"
	    + "com.sun.cacao.jmxmp.connector.port=" + port + "\n"
	    + "com.sun.cacao.ssl.keystore.file=keystore.jks\n"
	    + "com.sun.cacao.ssl.keystore.password=changeit\n"
	    + "com.sun.cacao.users.file=users.properties\n"
	    + "suexec.path=" + suexec.getPath() + "\n");
	// The container reads the relative entries (modules, keystore.jks, users.properties) from dir,
	// which holds the properties file.
	ContainerPrivate.start(new File(dir, "cacao.properties"));
	return port;
    }

    @Test
    public void moduleRunsDsadmForTheClient() throws Exception {
	File dir = Files.createTempDirectory("nquick").toFile();
	String user = System.getProperty("user.name");
	File instance = new File(dir, "ds1");
	new File(instance, "config").mkdirs();
	// The instance holds only a config/dse.ldif. Its port 1389 is what the "info" output must
	// later contain.
	write(new File(instance, "config/dse.ldif"), "dn: cn=config\nnsslapd-port: 1389\n");
	int port = startAgent(dir);
	File keystore = new File(dir, "keystore.jks");

	// trusted holds only the agent's certificate, while empty trusts nothing. Which one is passed
	// decides whether the TLS handshake succeeds.
	KeyStore trusted = KeyStore.getInstance("JKS");
	trusted.load(null, null);
	KeyStore ks = KeyStore.getInstance("JKS");
	InputStream in = new FileInputStream(keystore);
	ks.load(in, "changeit".toCharArray());
	in.close();
	KeyStore empty = KeyStore.getInstance("JKS");
	empty.load(null, null);
	trusted.setCertificateEntry("cacao", ks.getCertificate("cacao"));
	NquickClient client = NquickClient.getClient();
	try {
	    // a certificate the client does not trust is handed back to be shown to the user
	    try {
		// With an empty truststore the client throws NquickCertificateException carrying the
		// server's chain. Element 0 is the keytool certificate.
		client.getConnectorSystemAuthentication("127.0.0.1", port, false, empty, user,
		    "unix-secret");
		fail("untrusted agent certificate");
	    } catch (NquickCertificateException e) {
		assertEquals("CN=localhost", e.getChain()[0].getSubjectX500Principal().getName());
	    }
	    // a wrong Unix password is refused by the module's mechanism
	    try {
		// Any exception passes here, because the refusal is only expected to stop the connection.
		client.getConnectorSystemAuthentication("127.0.0.1", port, false, trusted, user,
		    "wrong");
		fail("wrong password");
	    } catch (Exception e) {
		// refused
	    }

	    NquickConnector connector = client.getConnectorSystemAuthentication("127.0.0.1",
		port, false, trusted, user, "unix-secret");
	    DSMBean ds = connector.getDSMBean();
	    InvocationStatus status = ds.slapx_sync("info",
		new String[] { instance.getPath() }, new int[] { 0 }, null, Locale.ENGLISH);
	    assertEquals(0, status.getExitValue().intValue());
	    // The stdout text is passed as the assertion message, so a failure shows the whole output.
	    assertTrue(status.getStdout(), status.getStdout().contains("port: 1389\n"));

	    // the module's users reach the module's MBeans only: the container's module manager
	    // refuses them, and the module keeps running
	    ObjectName manager = Container.getCacaoObjectNameFactory().getObjectName(
		ModuleManagerMBean.class, "com.sun.directory.dscc7");
	    try {
		// Invoking the container's module manager must raise SecurityException with this exact
		// message. The next slapx_sync checks that the refusal did not stop the module.
		connector.getJmxConnector().getMBeanServerConnection().invoke(manager, "lock", null,
		    null);
		fail("lock granted to a module user");
	    } catch (SecurityException e) {
		assertEquals("permission not granted", e.getMessage());
	    }
	    assertEquals(0, ds.slapx_sync("info", new String[] { instance.getPath() },
		new int[] { 0 }, null, Locale.ENGLISH).getExitValue().intValue());

	    // asynchronous run: one notification per output line, then the return code
	    final List notifs = new ArrayList();
	    // Notifications arrive on another thread. Adding under the list's lock and calling
	    // notifyAll wakes the waiting loop below.
	    NotificationListener listener = new NotificationListener() {
		public void handleNotification(Notification n, Object handback) {
		    synchronized (notifs) {
			notifs.add(n);
			notifs.notifyAll();
		    }
		}
	    };
	    ds.addNotificationListener(listener, null, null);
	    int uid = ds.slapx_async("info", new String[] { new File(dir, "none").getPath() },
		new int[] { 0 }, null, Locale.ENGLISH);
	    SlapxNotification last = null;
	    // The loop waits at most 20 seconds, 500 ms at a time. It ends once the last notification
	    // received has a type ending in "returnCode".
	    long end = System.currentTimeMillis() + 20000;
	    synchronized (notifs) {
		while ((last == null || !last.getType().endsWith("returnCode"))
		       && System.currentTimeMillis() < end) {
		    notifs.wait(500);
		    last = notifs.isEmpty() ? null : (SlapxNotification) notifs.get(notifs.size() - 1);
		}
	    }
	    // The path "none" does not exist. The run is expected to write to stderr first and to end
	    // with return code 154 and an output string containing "is not an instance".
	    assertEquals("com.sun.directory.nquick.stderr",
		((Notification) notifs.get(0)).getType());
	    assertEquals(uid, last.getSlapxCommandId());
	    assertEquals(154, last.getSlapxCommandReturnCode());
	    assertTrue(last.getSlapxCommandoutputString().contains("is not an instance"));

	    // the connection dies and another caller reconnects: releasing the old connector leaves
	    // the new connection open for its user
	    connector.getJmxConnector().close();
	    NquickConnector again = client.getConnectorSystemAuthentication("127.0.0.1", port,
		false, trusted, user, "unix-secret");
	    // The old connector gets a 100 ms non-use timeout. The sleep of 1000 ms lets that timeout
	    // pass before the new connector is used.
	    connector.setConnectionNonuseTimeout(100);
	    client.releaseConnector(connector);
	    Thread.sleep(1000);
	    status = again.getDSMBean().slapx_sync("info", new String[] { instance.getPath() },
		new int[] { 0 }, null, Locale.ENGLISH);
	    assertEquals(0, status.getExitValue().intValue());
	    client.releaseConnector(again);
	} finally {
	    // awaitStopped waits for the shutdown to finish, so the port and the container state are
	    // free for any later start.
	    ContainerPrivate.shutDown();
	    ContainerPrivate.awaitStopped();
	}
    }

    /**
     * Expects this run to be on a system other than Windows, where main prints the Windows-only
     * message to stderr.
     */
    @Test
    public void utilsMainIsForWindowsOnly() throws Exception {
	PrintStream err = System.err;
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	// Standard error is replaced by a buffer only for the main call. The finally block restores it
	// even if main throws.
	System.setErr(new PrintStream(buf, true));
	try {
	    NquickUtils.main(new String[0]);
	} finally {
	    System.setErr(err);
	}
	assertTrue(buf.toString(), buf.toString().contains("getWindowsEnv() is for Windows only"));

	// "set" output: the first '=' splits, keys are lower-cased, the carriage return dropped
	Map env = NquickUtils.convertEnvOutputToMap("SystemRoot=C:\\WINDOWS\r\nA=b=c\r\nnoequals\r\n");
	assertEquals("C:\\WINDOWS", env.get("systemroot"));
	assertEquals("b=c", env.get("a"));
	assertEquals(2, env.size());
    }
}
