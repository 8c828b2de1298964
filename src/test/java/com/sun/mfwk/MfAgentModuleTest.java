/*
 * Tests the node agent module inside a container started in this JVM. startNodeAgent builds the
 * probes' native library with a shell script, installs the test configuration and sets the agent's
 * properties. It then writes a keystore, a users file, module descriptors and container properties
 * into a temporary folder and starts the container from them. The container tests then inspect the
 * container's MBean server and shut it down in finally, waiting for it to stop before the next
 * test. The last two tests check the states manager's notification count and a delegate's chain
 * state without a container.
 */
package com.sun.mfwk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.cacao.commandstream.CommandRegistry;
import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.cacao.element.OperationalStateEnum;
import com.sun.mfwk.config.MfConfig;
import com.sun.mfwk.impl.MfNativeMBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.Assume;
import org.junit.Test;

/**
 * The node agent module deployed in the container from its descriptor, after
 * the SNMP adaptor module it depends on: it registers this machine's
 * monitoring MBeans, the job factories and the job tool, and its shell
 * commands list them.
 */
public class MfAgentModuleTest {

    /**
     * Writes the string as UTF-8, replacing any existing contents of the file.
     */
    private static void write(File f, String s) throws Exception {
        OutputStream out = new FileOutputStream(f);
        out.write(s.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Finds the shell command registered under the module name com.sun.mfwk and runs it with one
     * argument or none. Standard output and error go into the same buffer, so the returned text
     * holds both.
     */
    private static String run(String command, String arg) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CommandRegistry.getRegistry().findCommand("com.sun.mfwk", command).execute(
            arg == null ? Arrays.asList(new String[0]) : Arrays.asList(new String[] {arg}),
            null, out, out, new HashMap());
        return out.toString();
    }

    /**
     * Starts the container with the SNMP adaptor module (any free UDP port)
     * and the node agent module, mfwk.snmp.enable set to snmp; false when the
     * probes' native library cannot be built.
     */
    public static boolean startNodeAgent(String snmp) throws Exception {
        // Builds the native library into the test library folder. A non-zero exit returns false,
        // so callers can skip the test instead of failing it.
        Process build = new ProcessBuilder("sh", "006_sun/src/main/native/linux/build.sh",
            MfTestConfig.NATIVE_LIB_DIR.getPath()).inheritIO().start();
        if (build.waitFor() != 0) {
            return false;
        }
        // The test configuration is installed before the properties are read. Settings made on
        // this properties object are what the module sees when the container starts it.
        MfTestConfig.install();
        File dir = Files.createTempDirectory("nodeagent").toFile();
        Properties config = MfConfig.getConfig().getProperties();
        config.setProperty("mfwk.snmp.enable", snmp);
        // Persistence is turned off, and the job tool and every job directory live under the
        // temporary folder, so runs do not share state.
        config.setProperty("mfwk.agent.cms.persistence.enable", "false");
        config.setProperty("mfwk.agent.jobtool.dir", new File(dir, "jobtool").getPath());
        String[] jobs = {"measurement", "threshold", "opstatus"};
        String[] models = {"measurement.PerformanceMfModel", "threshold.ThresholdMfModel",
            "opstatus.OperationalStatusMfModel"};
        // For each of the three jobs, this sets its default model class, points its persistence,
        // data and transfer locations at one folder named after the job, and gives its reports a
        // lifetime of 60.
        for (int i = 0; i < jobs.length; i++) {
            config.setProperty("mfwk.agent.cms." + jobs[i] + ".default_model", "com.sun.mfwk.cms.model." + models[i]);
            config.setProperty("mfwk.agent.cms." + jobs[i] + ".persistence_path", new File(dir, jobs[i]).getPath());
            config.setProperty("mfwk.agent.cms." + jobs[i] + ".data_path", new File(dir, jobs[i]).getPath());
            config.setProperty("mfwk.agent.cms." + jobs[i] + ".ftp_url", new File(dir, jobs[i]).toURI().toString());
            config.setProperty("mfwk.agent.cms." + jobs[i] + ".application_dn", "mfwk");
            config.setProperty("mfwk.agent.cms." + jobs[i] + ".report_lifetime", "60");
        }
        config.setProperty("mfwk.agent.cms.alarm.repository", new File(dir, "alarm").getPath());

        // Generates an RSA key pair in a JKS keystore. The store password matches the one written
        // into the container properties below.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
            "-genkeypair", "-alias", "cacao", "-keyalg", "RSA", "-dname", "CN=localhost",
            "-keystore", new File(dir, "keystore.jks").getPath(), "-storepass", "changeit",
            "-keypass", "changeit", "-storetype", "JKS").redirectErrorStream(true).start();
        // keytool must exit with 0, or the container would have no usable keystore.
        assertEquals(0, p.waitFor());
        // The container's users file holds a single user.
        write(new File(dir, "users.properties"), "admin=secret\n");
        File modules = new File(dir, "modules");
        modules.mkdir();
        // The module descriptors are copied into the modules folder, which the container
        // properties name as its module folder.
        Files.copy(new File("036_sun/src/main/config/com.sun.mfwk.xml").toPath(),
            new File(modules, "com.sun.mfwk.xml").toPath());
        // the product of the instrumentation example, mirrored when it is discovered
        Files.copy(new File("006_sun/src/main/config/com.sun.mfwk.tests.ws.xml").toPath(),
            new File(modules, "com.sun.mfwk.tests.ws.xml").toPath());
        // Copies the SNMP adaptor descriptor with its fixed port value set to 0, so the adaptor
        // takes any free port.
        write(new File(modules, "com.sun.cacao.snmpv3adaptor.xml"),
            new String(Files.readAllBytes(new File("012_cacao/src/main/config/com.sun.cacao.snmpv3adaptor.xml").toPath()),
                "UTF-8").replace("value=\"11161\"", "value=\"0\""));
        // Binding port 0 and closing the socket finds a free TCP port for the container's
        // connector.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        write(new File(dir, "cacao.properties"), "cacao.instance.name=mfwk\n"
            + "com.sun.cacao.modules.dir=modules\n"
            + "com.sun.cacao.jmxmp.connector.port=" + port + "\n"
            + "com.sun.cacao.ssl.keystore.file=keystore.jks\n"
            + "com.sun.cacao.ssl.keystore.password=changeit\n"
            + "com.sun.cacao.users.file=users.properties\n");
        // Starts the container in this JVM from the properties file just written.
        ContainerPrivate.start(new File(dir, "cacao.properties"));
        return true;
    }

    @Test
    public void nodeAgentRegistersThisMachinesObjectsInTheContainer() throws Exception {
        // Skips the test when the native library could not be built.
        Assume.assumeTrue("gcc could not build libcmm_native.so", startNodeAgent("false"));
        try {
            MBeanServer mbs = ContainerPrivate.getMbs();
            ObjectName module = new ObjectName("com.sun.cacao:type=ModuleManager,instance=com.sun.mfwk");
            // The module must be enabled. Exactly one computer system MBean must exist for this
            // machine, with at least one processor MBean.
            assertEquals(OperationalStateEnum.ENABLED, mbs.getAttribute(module, "OperationalState"));
            assertEquals(1, mbs.queryNames(new ObjectName("com.sun.cmm.mfwk:type=CMM_LinuxComputerSystem,*"), null).size());
            assertTrue(mbs.queryNames(new ObjectName("com.sun.cmm.mfwk:type=CMM_LinuxProcessor,*"), null).size() >= 1);
            assertTrue(mbs.isRegistered(new ObjectName("com.sun.mfwk:type=JmxJVTPerformanceMonitorSession")));
            ObjectName jobTool = new ObjectName("com.sun.mfwk:type=JobTool,name=JobTool");
            assertEquals(Boolean.TRUE, mbs.getAttribute(jobTool, "Running"));

            // The module command lists the operating system MBean. perfjob list prints exactly the
            // one session name followed by a newline.
            assertTrue(run("module", "com.sun.cmm.mfwk").indexOf("type=CMM_LinuxOperatingSystem") >= 0);
            assertEquals("com.sun.mfwk:type=JmxJVTPerformanceMonitorSession\n", run("perfjob", "list"));

            // Locking the module must unregister the job tool.
            mbs.invoke(new ObjectName("com.sun.cacao:type=Module,instance=com.sun.mfwk"), "lock", null, null);
            assertFalse(mbs.isRegistered(jobTool));
        } finally {
            // Shuts the container down and waits for it to stop, so the next test can start a
            // fresh one.
            ContainerPrivate.shutDown();
            ContainerPrivate.awaitStopped();
        }
    }
    @Test
    public void nodeAgentWithoutSnmpStartsAgainAfterItStops() throws Exception {
        Assume.assumeTrue("gcc could not build libcmm_native.so", startNodeAgent("false"));
        try {
            MBeanServer mbs = ContainerPrivate.getMbs();
            ObjectName module = new ObjectName("com.sun.cacao:type=Module,instance=com.sun.mfwk");
            // Locking removes the configuration MBean. Unlocking must enable the module again and
            // register the session again.
            mbs.invoke(module, "lock", null, null);
            assertFalse(mbs.isRegistered(MfConfig.objectName));
            mbs.invoke(module, "unlock", null, null);
            ObjectName manager = new ObjectName("com.sun.cacao:type=ModuleManager,instance=com.sun.mfwk");
            assertEquals(OperationalStateEnum.ENABLED, mbs.getAttribute(manager, "OperationalState"));
            assertTrue(mbs.isRegistered(new ObjectName("com.sun.mfwk:type=JmxJVTPerformanceMonitorSession")));
        } finally {
            ContainerPrivate.shutDown();
            ContainerPrivate.awaitStopped();
        }
    }

    @Test
    public void nodeAgentPublishesTheAlarmServices() throws Exception {
        // The web service adaptor's settings must be on the properties before startNodeAgent
        // starts the container. The port is a free one found by binding port 0.
        MfTestConfig.install();
        Properties config = MfConfig.getConfig().getProperties();
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        config.setProperty("mfwk.agent.cms.ws.adaptor.enable", "true");
        config.setProperty("mfwk.agent.cms.ws.adaptor.port", String.valueOf(port));
        config.setProperty("mfwk.agent.cms.ws.adaptor.wsdl.fmNotifClient",
            getClass().getResource("/wsdl/AlarmMonitorNotifClient.wsdl").toString());
        try {
            Assume.assumeTrue("gcc could not build libcmm_native.so", startNodeAgent("false"));
            try {
                String[] services = {"AlarmMonitor", "AlarmMonitorNotifServer"};
                for (int i = 0; i < services.length; i++) {
                    // Each service's WSDL, at /ossjjmx/qos/ followed by its name, must answer with
                    // HTTP 200.
                    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port
                        + "/ossjjmx/qos/" + services[i] + "?wsdl").openConnection();
                    assertEquals(services[i], 200, c.getResponseCode());
                    c.disconnect();
                }
            } finally {
                ContainerPrivate.shutDown();
                ContainerPrivate.awaitStopped();
            }
        } finally {
            // Removes the enable flag so later tests in the same JVM start without the adaptor.
            config.remove("mfwk.agent.cms.ws.adaptor.enable");
        }
    }

    @Test
    public void eachNotificationSentByTypeCountsOnce() {
        // The count is compared with its value before the call, because other tests in the JVM may
        // already have sent notifications.
        MfStatesManager sm = MfStatesManager.getStatesManager();
        int before = sm.getNumberNotification();
        MfStatesManager.sendNotification(MfStatesManager.MODULE_STARTED, "example");
        assertEquals(before + 1, sm.getNumberNotification());
    }

    @Test
    public void chainStatesSetBeforeAnyMonitoringStateChangeAreKept() throws Exception {
        // The delegate is set up with a native MBean for CMM_Capabilities, the MBean server
        // delegate's name and a new MBean server.
        MfDelegateSupport delegate = new MfDelegateSupport();
        delegate.initialize(new Object[] {new MfNativeMBean(com.sun.cmm.CMM_Capabilities.class, new Object(),
            "com.sun.cmm.mfwk:name=capa,type=CMM_Capabilities"),
            new ObjectName("JMImplementation:type=MBeanServerDelegate"), MBeanServerFactory.newMBeanServer()});
        ArrayList chain = new ArrayList(Arrays.asList(new String[] {"Initialized"}));
        delegate.setAttribute(new Attribute(MfMonitoringState.CHAIN_STATE_ATTRIBUTE, chain));
        // The list read back must contain the list that was set as one of its elements, so a chain
        // state set before any monitoring change is kept.
        assertTrue(((ArrayList) delegate.getAttribute(MfMonitoringState.CHAIN_STATE_ATTRIBUTE)).contains(chain));
    }
}
