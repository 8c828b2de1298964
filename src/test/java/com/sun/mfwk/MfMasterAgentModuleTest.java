/*
 * One test deploys the master agent module in a real container and checks what it registers and
 * what its stop removes. Before the container starts, the test puts test paths and models into the
 * shared framework configuration and generates a keystore with keytool. It also writes a users
 * file, copies the module descriptor into a modules folder and writes the container's properties
 * with a free JMXMP port, all in one temporary directory. After startup it reads the module's
 * state and the registered services from the container's MBean server. Locking the module must
 * unregister them, and the container is shut down and awaited in finally.
 */
package com.sun.mfwk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.cacao.element.OperationalStateEnum;
import com.sun.mfwk.config.MfConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

/**
 * The master agent module deployed in the container from its descriptor:
 * it registers the host manager, the job factories, the client API and the
 * job tool, and its stop unregisters them.
 */
public class MfMasterAgentModuleTest {

    /**
     * Writes the text as UTF-8 and replaces any file of that name.
     */
    private static void write(File f, String s) throws Exception {
        OutputStream out = new FileOutputStream(f);
        out.write(s.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void masterAgentRegistersItsServicesInTheContainer() throws Exception {
        // The shared configuration is installed first, so MfConfig is read from the test's
        // configuration folder.
        MfTestConfig.install();
        File dir = Files.createTempDirectory("masteragent").toFile();
        // This Properties object is changed in place and is read again after startup, which is how
        // the module's change to the opstatus persistence path can be seen.
        Properties config = MfConfig.getConfig().getProperties();
        config.setProperty("mfwk.agent.cms.persistence.enable", "false");
        config.setProperty("mfwk.agent.jobtool.dir", new File(dir, "jobtool").getPath());
        config.setProperty("mfwk.masteragent.nodelist", new File(dir, "nodelist").getPath());
        String[] jobs = {"measurement", "threshold", "opstatus"};
        String[] models = {"measurement.PerformanceMfModel", "threshold.ThresholdMfModel",
            "opstatus.OperationalStatusMfModel"};
        // For each job kind the same six keys are set: with i = 1,
        // mfwk.agent.cms.threshold.default_model becomes
        // com.sun.mfwk.cms.model.threshold.ThresholdMfModel.
        for (int i = 0; i < jobs.length; i++) {
            config.setProperty("mfwk.agent.cms." + jobs[i] + ".default_model", "com.sun.mfwk.cms.model." + models[i]);
            config.setProperty("mfwk.agent.cms." + jobs[i] + ".persistence_path", new File(dir, jobs[i]).getPath());
            config.setProperty("mfwk.agent.cms." + jobs[i] + ".data_path", new File(dir, jobs[i]).getPath());
            config.setProperty("mfwk.agent.cms." + jobs[i] + ".ftp_url", new File(dir, jobs[i]).toURI().toString());
            config.setProperty("mfwk.agent.cms." + jobs[i] + ".application_dn", "mfwk");
            config.setProperty("mfwk.agent.cms." + jobs[i] + ".report_lifetime", "60");
        }
        config.setProperty("mfwk.agent.cms.alarm.repository", new File(dir, "alarm").getPath());

        // The keytool of the running JRE makes an RSA key pair with alias cacao in a JKS store;
        // the store password set here is the one written to cacao.properties below.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
            "-genkeypair", "-alias", "cacao", "-keyalg", "RSA", "-dname", "CN=localhost",
            "-keystore", new File(dir, "keystore.jks").getPath(), "-storepass", "changeit",
            "-keypass", "changeit", "-storetype", "JKS").redirectErrorStream(true).start();
        // keytool must exit with 0, or the container has no keystore to start with.
        assertEquals(0, p.waitFor());
        write(new File(dir, "users.properties"), "admin=secret\n");
        File modules = new File(dir, "modules");
        modules.mkdir();
        // The module's descriptor is copied from its source folder, relative to the working
        // directory, into the modules folder the container is pointed at.
        Files.copy(new File("036_sun/src/main/config/com.sun.mfwk.masteragent.xml").toPath(),
            new File(modules, "com.sun.mfwk.masteragent.xml").toPath());
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        // The free port found just above becomes the JMXMP connector's port.
        write(new File(dir, "cacao.properties"), "cacao.instance.name=mfwk\n"
            + "com.sun.cacao.modules.dir=modules\n"
            + "com.sun.cacao.jmxmp.connector.port=" + port + "\n"
            + "com.sun.cacao.ssl.keystore.file=keystore.jks\n"
            + "com.sun.cacao.ssl.keystore.password=changeit\n"
            + "com.sun.cacao.users.file=users.properties\n");
        ContainerPrivate.start(new File(dir, "cacao.properties"));
        try {
            MBeanServer mbs = ContainerPrivate.getMbs();
            ObjectName module = new ObjectName("com.sun.cacao:type=ModuleManager,instance=com.sun.mfwk.masteragent");
            // The module manager must report the module as ENABLED once the container has started.
            assertEquals(OperationalStateEnum.ENABLED, mbs.getAttribute(module, "OperationalState"));
            ObjectName clientApi = new ObjectName("com.sun.mfwk.console.mfwk_module:type=ClientApi,name=ClientApi");
            assertEquals("1.0", mbs.getAttribute(clientApi, "Version"));
            assertEquals(Boolean.TRUE, mbs.getAttribute(clientApi, "RunInMasterAgent"));
            ObjectName jobTool = new ObjectName("com.sun.mfwk:type=JobTool,name=JobTool");
            assertEquals(Boolean.TRUE, mbs.getAttribute(jobTool, "Running"));
            assertTrue(mbs.isRegistered(new ObjectName("com.sun.mfwk:type=MfHostManager")));
            // Each of the three monitor sessions must be registered under the
            // com.sun.mfwk.masteragent domain.
            String[] sessions = {"JmxJVTPerformanceMonitorSession", "JmxJVTThresholdMonitorSession",
                "JmxJVTOperationalStatusMonitorSession"};
            for (int i = 0; i < sessions.length; i++) {
                assertTrue(sessions[i], mbs.isRegistered(
                    new ObjectName("com.sun.mfwk.masteragent:type=" + sessions[i])));
            }
            // the master agent's jobs are kept apart, in "ma"
            assertEquals(new File(dir, "opstatus/ma").getPath(),
                config.getProperty("mfwk.agent.cms.opstatus.persistence_path"));

            // lock is invoked on the Module MBean, not on the module manager checked above, and
            // must unregister the client API, the job tool and the host manager.
            mbs.invoke(new ObjectName("com.sun.cacao:type=Module,instance=com.sun.mfwk.masteragent"), "lock", null, null);
            assertFalse(mbs.isRegistered(clientApi));
            assertFalse(mbs.isRegistered(jobTool));
            assertFalse(mbs.isRegistered(new ObjectName("com.sun.mfwk:type=MfHostManager")));
        } finally {
            // Shutdown is followed by a wait for the container to stop, so its port and MBeans are
            // released before the test returns.
            ContainerPrivate.shutDown();
            ContainerPrivate.awaitStopped();
        }
    }
}
