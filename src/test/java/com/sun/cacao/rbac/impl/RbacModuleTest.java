/*
 * Builds the rbac native library with its shell script and writes user_attr and prof_attr files
 * into a temporary directory. System properties point the module at both before the container is
 * started through ContainerPrivateTest. The test then logs in as three users. The current user
 * gets authorizations from a profile, a nested profile and a group line. Another account is
 * granted everything, and admin has no account here. The test is skipped when the library can't be
 * built; the finally block clears the properties and stops the container.
 */
package com.sun.cacao.rbac.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.cacao.agent.auth.AccessControlActionEnum;
import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.cacao.container.impl.ContainerPrivateTest;
import com.sun.cacao.element.OperationalStateEnum;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.Arrays;
import java.util.HashSet;

import javax.management.Attribute;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;

import org.junit.Assume;
import org.junit.Test;

/**
 * The rbac module started with the container on its Linux native library:
 * a user's authorizations come from the user_attr and prof_attr files, its
 * account and its groups, and every remote call is checked against them.
 */
public class RbacModuleTest {

    private static void write(File f, String s) throws Exception {
	Files.write(f.toPath(), s.getBytes("UTF-8"));
    }

    /** @return an account of this machine other than the current user */
    private static String otherAccount() throws Exception {
	// Takes the first /etc/passwd entry that is not the current user, so the granted user is a
	// real local account.
	for (String line : Files.readAllLines(new File("/etc/passwd").toPath())) {
	    String name = line.split(":")[0];
	    if (!name.equals(System.getProperty("user.name"))) {
		return name;
	    }
	}
	throw new IllegalStateException("no other account");
    }

    @Test
    public void rbacModuleAnswersWithTheUsersAuthorizations() throws Exception {
	File dir = Files.createTempDirectory("cacao").toFile();
	File lib = new File(dir, "lib");
	Process p = new ProcessBuilder("sh", "015_rbac/src/main/native/linux/build.sh",
	    lib.getPath()).inheritIO().start();
	// Skips rather than fails when the build script exits non-zero.
	Assume.assumeTrue("gcc could not build libcacao_rbac.so", p.waitFor() == 0);
	String user = System.getProperty("user.name");
	String granted = otherAccount();
	// The group owning the directory just created feeds the % group line; the current user's audit
	// authorization depends on belonging to it.
	String group = Files.readAttributes(dir.toPath(), PosixFileAttributes.class)
	    .group().getName();
	File attr = new File(dir, "rbac");
	attr.mkdir();
	// Each line gives a name, four empty fields and key=value pairs; a leading % applies the line
	// to a group.
	write(new File(attr, "user_attr"), "# user:qualifier:res1:res2:attr\n"
	    + user + "::::type=normal;profiles=Cacao Operator\n"
	    + "%" + group + "::::auths=solaris.cacao.audit\n"
	    + "admin::::auths=solaris.cacao.write\n"
	    + granted + "::::auths=solaris.cacao.*\n");
	// Cacao Operator grants read and modules.* and pulls in Cacao Viewer, which adds view. With
	// audit from the group line, that makes the four auths checked below.
	write(new File(attr, "prof_attr"), "Cacao Operator:::Runs cacao:auths="
	    + "solaris.cacao.read,solaris.cacao.modules.*;profiles=Cacao Viewer\n"
	    + "Cacao Viewer:::Views cacao:auths=solaris.cacao.view\n");
	// Set before the start so the module finds the built library and the attribute files.
	System.setProperty("com.sun.cacao.library.dir", lib.getPath());
	System.setProperty("com.sun.cacao.rbac.attr.dir", attr.getPath());
	try {
	    int port = ContainerPrivateTest.startContainer(dir);
	    // Written after the start, yet the logins below use these entries.
	    write(new File(dir, "users.properties"), "admin=secret\n" + user + "=pw\n"
		+ granted + "=pw2\n");
	    JMXConnector c = ContainerPrivateTest.connect(port, user, "pw");
	    MBeanServerConnection mbsc = c.getMBeanServerConnection();
	    assertEquals(OperationalStateEnum.ENABLED, mbsc.getAttribute(new ObjectName(
		"com.sun.cacao:type=ModuleManager,instance=com.sun.cacao.rbac"), "OperationalState"));
	    ObjectName rbac = new ObjectName("com.sun.cacao.rbac:type=RbacAuthorization");
	    assertEquals(new HashSet(Arrays.asList(new String[] { "solaris.cacao.read",
		"solaris.cacao.modules.*", "solaris.cacao.view", "solaris.cacao.audit" })),
		mbsc.getAttribute(rbac, "Auths"));
	    String[] sig = { String.class.getName(), "boolean" };
	    // With false, every listed auth must be held: audit is held and modules.lock matches
	    // modules.*, so the result is true.
	    assertEquals(Boolean.TRUE, mbsc.invoke(rbac, "checkAuthorizations", new Object[] {
		"solaris.cacao.audit,solaris.cacao.modules.lock", Boolean.FALSE }, sig));
	    // write is not held, so the result is false when all are required.
	    assertEquals(Boolean.FALSE, mbsc.invoke(rbac, "checkAuthorizations", new Object[] {
		"solaris.cacao.read,solaris.cacao.write", Boolean.FALSE }, sig));
	    // With true, one match is enough, and read is held.
	    assertEquals(Boolean.TRUE, mbsc.invoke(rbac, "checkAuthorizations", new Object[] {
		"solaris.cacao.read,solaris.cacao.write", Boolean.TRUE }, sig));

	    // every remote call is checked: this user reads, but has no solaris.cacao.write
	    ObjectName hb = new ObjectName("com.sun.cacao.watchdog.heartbeat:type=HeartBeat");
	    // Asks the access controller directly whether this user may set TimeOut, before trying it.
	    Object[] setTimeOut = { hb, "TimeOut", AccessControlActionEnum.SET_ATTRIBUTE };
	    String[] isAuthorized = { ObjectName.class.getName(), String.class.getName(),
		AccessControlActionEnum.class.getName() };
	    ObjectName ac = new ObjectName("com.sun.cacao.agent:type=AccessControl");
	    assertEquals(Boolean.FALSE, mbsc.invoke(ac, "isAuthorized", setTimeOut, isAuthorized));
	    // Reading is allowed, and the value is still the starting one.
	    assertEquals(new Integer(60000), mbsc.getAttribute(hb, "TimeOut"));
	    try {
		mbsc.setAttribute(hb, new Attribute("TimeOut", new Integer(33333)));
		fail("the write is refused");
	    } catch (SecurityException e) {
		// refused
	    }
	    try {
		mbsc.invoke(new ObjectName("com.sun.cacao:type=Cacao"), "shutDown", null, null);
		fail("the shutdown is refused");
	    } catch (SecurityException e) {
		// refused
	    }
	    // The count stands at 2 once the write and the shutdown have been refused.
	    assertEquals(new Integer(2), mbsc.getAttribute(new ObjectName(
		"com.sun.cacao.instrum:type=InstrumForwarder,instance=JMXMP"),
		"AuthenticationFailureCount"));
	    c.close();
	    // a user granted solaris.cacao.* makes the write
	    c = ContainerPrivateTest.connect(port, granted, "pw2");
	    mbsc = c.getMBeanServerConnection();
	    assertEquals(Boolean.TRUE, mbsc.invoke(ac, "isAuthorized", setTimeOut, isAuthorized));
	    mbsc.setAttribute(hb, new Attribute("TimeOut", new Integer(33333)));
	    assertEquals(new Integer(33333), mbsc.getAttribute(hb, "TimeOut"));
	    c.close();
	    // admin has a user_attr line but no account on this machine: no authorization
	    c = ContainerPrivateTest.connect(port, "admin", "secret");
	    try {
		c.getMBeanServerConnection().getAttribute(rbac, "Auths");
		fail("admin is refused");
	    } catch (SecurityException e) {
		// refused
	    }
	    c.close();
	} finally {
	    // Cleared so that later tests in this JVM don't start a container with these paths.
	    System.clearProperty("com.sun.cacao.library.dir");
	    System.clearProperty("com.sun.cacao.rbac.attr.dir");
	    ContainerPrivate.shutDown();
	    ContainerPrivate.awaitStopped();
	}
    }
}
