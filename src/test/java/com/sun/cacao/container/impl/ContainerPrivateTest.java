/*
 * Starts the whole container in this JVM on a temporary instance directory and checks it through
 * JMX. Remote JMXMP clients are authenticated but then refused while the rbac module is down,
 * while the local MBean server from ContainerPrivate answers each query. RbacModuleTest reuses
 * startContainer and connect, so the files written here are the base it builds on. The single test
 * walks modules 012 to 016, then live deployment of modules with and without dependencies. It ends
 * with a shutdown that the finally block repeats if the test stopped early.
 */
package com.sun.cacao.container.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.cacao.element.AdministrativeStateEnum;
import com.sun.cacao.element.AvailabilityStatusEnum;
import com.sun.cacao.element.OperationalStateEnum;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Test;

/**
 * The container started with the modules 013-016, its JMXMP connector (TLS +
 * SASL/PLAIN) refusing the calls no access controller grants.
 */
public class ContainerPrivateTest {

    /**
     * Binds port 0 so the system picks a free port, then closes it so the container can bind the
     * same number; the port is only known to be free at that moment.
     */
    private static int freePort() throws Exception {
	ServerSocket s = new ServerSocket(0);
	int port = s.getLocalPort();
	s.close();
	return port;
    }

    private static String read(File f) throws Exception {
	return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    private static void write(File f, String s) throws Exception {
	OutputStream out = new FileOutputStream(f);
	out.write(s.getBytes("UTF-8"));
	out.close();
    }

    /** Starts the container on a fresh instance directory; returns its JMXMP port. */
    public static int startContainer(File dir) throws Exception {
	// One key pair under alias cacao serves as both keystore and truststore below; the trust store
	// check near the end looks for this alias.
	File keystore = new File(dir, "keystore.jks");
	Process p = new ProcessBuilder(System.getProperty("java.home")
	    + "/bin/keytool", "-genkeypair", "-alias", "cacao", "-keyalg", "RSA",
	    "-dname", "CN=localhost", "-keystore", keystore.getPath(),
	    "-storepass", "changeit", "-keypass", "changeit", "-storetype", "JKS")
	    .redirectErrorStream(true).start();
	// A non-zero keytool status stops the test here rather than at a later TLS failure.
	assertEquals(0, p.waitFor());
	// The login file the connector checks: one user, admin, with password secret.
	write(new File(dir, "users.properties"), "admin=secret\n");
	new File(dir, "run").mkdir();
	// Created empty before the start.
	write(new File(dir, "run/heartbeat.channel"), "");
	File modules = new File(dir, "modules");
	modules.mkdir();
	// the command stream descriptor of 013, on a free port
	write(new File(modules, "commandstream.xml"),
	    read(new File("013_shell/src/main/config/commandstream.xml"))
		.replace("value=\"11163\"", "value=\"0\""));
	// The JMXMP port is fixed up front so the test knows where to connect. The command stream
	// port, set to 0 above, is read back from the adaptor instead.
	int port = freePort();
	// Absolute root, since the colon-separated modules dir list mixes the local modules directory
	// with the config directories of 014, 015 and 016.
	String root = new File(".").getAbsolutePath();
	write(new File(dir, "cacao.properties"),
	    "cacao.instance.name=test\n"
	    + "com.sun.cacao.modules.dir=modules:" + root + "/014_instrum/src/main/config:"
	    + root + "/015_rbac/src/main/config:" + root + "/016_heartbeat/src/main/config\n"
	    + "com.sun.cacao.jmxmp.connector.port=" + port + "\n"
	    + "com.sun.cacao.ssl.keystore.file=keystore.jks\n"
	    + "com.sun.cacao.ssl.keystore.password=changeit\n"
	    + "com.sun.cacao.ssl.truststore.file=keystore.jks\n"
	    + "com.sun.cacao.ssl.truststore.password=changeit\n"
	    + "com.sun.cacao.users.file=users.properties\n"
	    + "com.sun.cacao.run.dir=run\n");
	// Starts everything from this one properties file; the port is returned so callers can connect
	// to it.
	ContainerPrivate.start(new File(dir, "cacao.properties"));
	return port;
    }

    public static JMXConnector connect(int port, String user, String pass)
	throws Exception {
	Map env = new HashMap();
	// Credentials go as a two-element array: user, then password.
	env.put(JMXConnector.CREDENTIALS, new String[] { user, pass });
	// The cacao-jmxmp protocol is not plain jmxmp, so JMXConnectorFactory must find a provider
	// registered under that name.
	return JMXConnectorFactory.connect(new JMXServiceURL(
	    "service:jmx:cacao-jmxmp://127.0.0.1:" + port), env);
    }

    private static ObjectName name(String s) throws Exception {
	return new ObjectName(s);
    }

    private static String runCommand(int port, String lines) throws Exception {
	// Speaks the command stream protocol on a raw socket.
	Socket s = new Socket("127.0.0.1", port);
	s.getOutputStream().write(lines.getBytes("UTF-8"));
	// Closing the output half signals end of input, so the shell runs the lines and ends; the read
	// loop then stops when the server closes.
	s.shutdownOutput();
	InputStream in = s.getInputStream();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	int c;
	while ((c = in.read()) != -1) {
	    out.write(c);
	}
	s.close();
	return out.toString("UTF-8");
    }

    @Test
    public void containerRunsItsModulesAndServesThemOverJmxmp() throws Exception {
	// A new temporary directory each run, so no keystore or descriptor is left over from an
	// earlier run.
	File dir = Files.createTempDirectory("cacao").toFile();
	int port = startContainer(dir);
	try {
	    try {
		// Either SecurityException or IOException is accepted as the refusal of a wrong password.
		connect(port, "admin", "wrong").close();
		fail("a wrong password is refused");
	    } catch (SecurityException e) {
		// refused
	    } catch (java.io.IOException e) {
		// refused
	    }
	    // each remote call is checked by the access controllers: none grants a user while rbac
	    // is down (RbacModuleTest grants one)
	    JMXConnector c = connect(port, "admin", "secret");
	    try {
		// The remote admin is authenticated but the call itself is refused.
		c.getMBeanServerConnection().getAttribute(name("com.sun.cacao:type=Cacao"), "Version");
		fail("admin is refused");
	    } catch (SecurityException e) {
		// refused
	    }
	    c.close();
	    // This connection does not go through the JMXMP connector, so it can read what the remote
	    // admin was refused.
	    MBeanServerConnection mbsc = ContainerPrivate.getMbs();
	    assertEquals("2.0", mbsc.getAttribute(name("com.sun.cacao:type=Cacao"), "Version"));

	    // Modules expected up; rbac is left out because it fails below.
	    String[] started = { "com.sun.cacao.commandstream", "com.sun.cacao.instrum",
		"com.sun.cacao.watchdog.heartbeat" };
	    for (int i = 0; i < started.length; i++) {
		ObjectName module = name("com.sun.cacao:type=Module,instance=" + started[i]);
		assertEquals(started[i], AdministrativeStateEnum.UNLOCKED,
		    mbsc.getAttribute(module, "AdministrativeState"));
		assertEquals(started[i], OperationalStateEnum.ENABLED,
		    mbsc.getAttribute(module, "OperationalState"));
	    }
	    // 015: its native library is not there, so the module failed
	    ObjectName rbac = name("com.sun.cacao:type=ModuleManager,instance=com.sun.cacao.rbac");
	    // The failure shows on the ModuleManager MBean: DISABLED, with FAILED in its availability
	    // set.
	    assertEquals(OperationalStateEnum.DISABLED, mbsc.getAttribute(rbac, "OperationalState"));
	    assertTrue(((Set) mbsc.getAttribute(rbac, "AvailabilityStatus"))
		.contains(AvailabilityStatusEnum.FAILED));

	    // 014
	    assertEquals(new Integer(3), mbsc.getAttribute(
		name("com.sun.cacao.instrum:type=Instrum"), "StartedModuleCount"));
	    // One authentication failure is counted by this point, after the wrong password and the
	    // refused remote call above.
	    assertEquals(new Integer(1), mbsc.getAttribute(name(
		"com.sun.cacao.instrum:type=InstrumForwarder,instance=JMXMP"),
		"AuthenticationFailureCount"));

	    // 013
	    ObjectName adaptor = name("com.sun.cacao.commandstream:type=CommandStreamAdaptor");
	    // The descriptor set the port to 0, so the real port is read from the adaptor.
	    int csPort = ((Integer) mbsc.getAttribute(adaptor, "Port")).intValue();
	    // One command line is sent, so the adaptor counts one operation.
	    assertEquals("X0;", runCommand(csPort, "cacao:setlocale fr_FR\n"));
	    assertEquals(new Long(1), mbsc.getAttribute(adaptor, "OperationsCount"));

	    // 016; locking a module stops it, unlocking starts it again
	    ObjectName hb = name("com.sun.cacao.watchdog.heartbeat:type=HeartBeat");
	    // 60000 is the heartbeat's starting value in this setup.
	    assertEquals(new Integer(60000), mbsc.getAttribute(hb, "TimeOut"));
	    ObjectName hbModule = name("com.sun.cacao:type=Module,instance=com.sun.cacao.watchdog.heartbeat");
	    // Locking the module unregisters the HeartBeat MBean and unlocking registers it again, so
	    // the same name is checked both ways.
	    mbsc.invoke(hbModule, "lock", null, null);
	    assertFalse(mbsc.isRegistered(hb));
	    mbsc.invoke(hbModule, "unlock", null, null);
	    assertTrue(mbsc.isRegistered(hb));

	    // 012: trust store
	    Map certs = (Map) mbsc.getAttribute(name("com.sun.cacao.agent:type=CacaoTrustStore"),
		"Certificates");
	    // The alias is the one keytool used when startContainer made the key pair.
	    assertTrue(certs.containsKey("cacao"));

	    // a module whose dependency is not deployed waits, disabled
	    File needy = new File(dir, "needy.xml");
	    // A descriptor is minimal XML: a module name plus an optional dependency or mbeans list.
	    write(needy, "<module name=\"needy\"><dependency module=\"no.such.module\"/></module>");
	    // deployModule takes a URL and returns the ModuleManager name used below to watch the
	    // module's state.
	    ObjectName needyManager = (ObjectName) mbsc.invoke(
		name("com.sun.cacao:type=ModuleLifecycleManager"), "deployModule",
		new Object[] { needy.toURI().toURL() }, new String[] { "java.net.URL" });
	    assertEquals(OperationalStateEnum.DISABLED,
		mbsc.getAttribute(needyManager, "OperationalState"));
	    assertTrue(((Set) mbsc.getAttribute(needyManager, "AvailabilityStatus"))
		.contains(AvailabilityStatusEnum.DEPENDENCY));
	    // While it waits, no Module MBean exists under its name.
	    assertFalse(mbsc.isRegistered(name("com.sun.cacao:type=Module,instance=needy")));
	    // and starts once it comes
	    File needed = new File(dir, "needed.xml");
	    // Deploying the missing dependency is enough for the waiting module to start; no call is
	    // made on needy itself.
	    write(needed, "<module name=\"no.such.module\"><mbeans/></module>");
	    mbsc.invoke(name("com.sun.cacao:type=ModuleLifecycleManager"), "deployModule",
		new Object[] { needed.toURI().toURL() }, new String[] { "java.net.URL" });
	    assertEquals(OperationalStateEnum.ENABLED,
		mbsc.getAttribute(needyManager, "OperationalState"));
	    assertTrue(mbsc.isRegistered(name("com.sun.cacao:type=Module,instance=needy")));

	    // a data driven module (no module class) registers the MBeans its descriptor lists
	    File dd = new File(dir, "dd.xml");
	    // The descriptor names an MBean class and interface with instance dd, and gives no module
	    // class.
	    write(dd, "<module name=\"dd\"><mbeans><mbean class=\"com.sun.cacao.impl.ModuleLifecycleManager\""
		+ " type=\"com.sun.cacao.ModuleLifecycleManagerMBean\" instance=\"dd\"/></mbeans></module>");
	    ObjectName lifecycle = name("com.sun.cacao:type=ModuleLifecycleManager");
	    mbsc.invoke(lifecycle, "deployModule", new Object[] { dd.toURI().toURL() },
		new String[] { "java.net.URL" });
	    ObjectName ddMBean = name("com.sun.cacao:type=ModuleLifecycleManager,instance=dd");
	    assertTrue(mbsc.isRegistered(ddMBean));
	    // Undeploy takes the module name and removes both the listed MBean and the module's
	    // manager.
	    mbsc.invoke(lifecycle, "undeployModule", new Object[] { "dd" },
		new String[] { String.class.getName() });
	    assertFalse(mbsc.isRegistered(ddMBean));
	    assertFalse(mbsc.isRegistered(name("com.sun.cacao:type=ModuleManager,instance=dd")));

	    // Shuts down through the container's own MBean. awaitStopped blocks until the shutdown
	    // ends, after which the Cacao MBean is gone.
	    mbsc.invoke(name("com.sun.cacao:type=Cacao"), "shutDown", null, null);
	    ContainerPrivate.awaitStopped();
	    assertFalse(ContainerPrivate.getMbs().isRegistered(name("com.sun.cacao:type=Cacao")));
	} finally {
	    // Runs the shutdown only when the test stopped before its own shutdown call, so a failure
	    // does not leave this container running into later tests that start another.
	    if (!ContainerPrivate.isShuttingDown()) {
		ContainerPrivate.shutDown();
		ContainerPrivate.awaitStopped();
	    }
	}
    }
}
