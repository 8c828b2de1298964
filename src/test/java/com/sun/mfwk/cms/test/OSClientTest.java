/*
 * Runs the cms console clients against a started node agent over a JMX RMI connector on a free
 * loopback port. The test is skipped when the native library cannot be built. OSTester runs first,
 * with its output captured, and all six of its tests must pass. OSClient is then fed scripted
 * answers on System.in to create a job and list the keys. The finally restores System.out and
 * System.in, stops the connector and registry, and shuts the container down.
 */
package com.sun.mfwk.cms.test;

import static org.junit.Assert.assertTrue;

import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.mfwk.MfAgentModuleTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Assume;
import org.junit.Test;

/**
 * The cms test clients against the node agent's operational-status session, reached as they
 * reach it: over the JMX RMI connector (registry on a free loopback port, name "jmxrmi").
 */
public class OSClientTest {

    @Test
    public void testerPassesAndClientCreatesAJob() throws Exception {
        Assume.assumeTrue("gcc could not build libcmm_native.so", MfAgentModuleTest.startNodeAgent("false"));
        // Binding to port 0 and closing again yields a port number that is free at this moment.
        ServerSocket s = new ServerSocket(0);
        String port = String.valueOf(s.getLocalPort());
        s.close();
        Registry registry = LocateRegistry.createRegistry(Integer.parseInt(port));
        JMXConnectorServer connector = JMXConnectorServerFactory.newJMXConnectorServer(
            new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), null,
            ContainerPrivate.getMbs());
        connector.start();
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(buf, true));
            OSTester.main(new String[] {"-host", "127.0.0.1", "-port", port,
                "-byObjects", "2", "-byClasses", "2", "-instantReports", "2"});
            String tester = buf.toString();
            // OSTester numbers its tests 1 to 6, and every one of them must report PASSED.
            for (int i = 1; i <= 6; i++) {
                assertTrue(tester, tester.indexOf("Test " + i + " : PASSED") >= 0);
            }

            // OSClient reads its dialogs from System.in, taken when the class loads.
            Object system = ContainerPrivate.getMbs().queryNames(
                new ObjectName("com.sun.cmm.mfwk:type=CMM_LinuxComputerSystem,*"), null).iterator().next();
            // Set before OSClient is first referenced below, so that the class takes this stream.
            // The answers feed both menu calls, including the computer system's ObjectName taken
            // from the container.
            System.setIn(new ByteArrayInputStream(("2\ny\ny\nosjob\n1\n" + system + "\n\n\n7\n").getBytes("UTF-8")));
            buf.reset();
            OSClient client = new OSClient("127.0.0.1", port);
            client.menu();
            client.menu();
            String console = buf.toString();
            assertTrue(console, console.indexOf("Job was successfully created with key ") >= 0);
            // The key is the text after "with key " (9 characters) up to the end of that line.
            String key = console.substring(console.indexOf("with key ") + 9).split("\n")[0];
            // The second menu call must list that key on a line of its own.
            assertTrue(console, console.indexOf("Primary keys : \n" + key + "\n") >= 0);
        } finally {
            System.setOut(out);
            System.setIn(in);
            // Teardown runs in reverse of setup: connector, registry export, then the container.
            connector.stop();
            UnicastRemoteObject.unexportObject(registry, true);
            ContainerPrivate.shutDown();
            ContainerPrivate.awaitStopped();
        }
    }
}
