/*
 * Drives the command-line programs against a message broker started as a separate JVM on a free
 * port. The in-memory directory is prepared by IdSyncProgramTest, and the broker settings are
 * imported from an LDIF file. The startsync test expects exit code 1 and a request left on the
 * SystemManager topic, read through the broker's admin protocol. The CheckTopics test expects exit
 * code 0 while topics are empty, and 1 with a count once a message is published to SUL.SUL1.
 */
package com.sun.directory.wps.ui.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.config.MQParams;
import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.config.mq.BasicMQParams;
import com.sun.directory.wps.mq.MQClient;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldif.LDIFChangeRecord;
import com.unboundid.ldif.LDIFReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The commands that tell the system manager, and CheckTopics, against the Message Queue broker
 * (com.sun.messaging.Broker, holding the messages of the system manager's and the list SUL1's
 * topics for their absent subscribers) whose settings are added to the registry from
 * 035_directory/src/main/config/wps-broker.ldif, as README says.
 */
public class CheckTopicsTest {

    private InMemoryDirectoryServer server;
    private Process broker;
    private int port;

    @Before
    public void start() throws Exception {
        server = IdSyncProgramTest.startServer(IdSyncProgramTest.SUFFIX);
        IdSyncProgramTest.prepareAndImport(server);
        // Opening a socket on port 0 and closing it again picks a free port to hand to the broker.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        // The broker runs on this JVM's java binary and class path and gets the port and the topic
        // names SystemManager and SUL.SUL1 as arguments.
        broker = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), "com.sun.messaging.Broker", String.valueOf(port),
                "SystemManager", "SUL.SUL1").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(broker.getInputStream()));
        // Setup blocks here until the broker prints its listening line; redirectErrorStream makes
        // its error output appear on this same stream.
        for (String line = out.readLine(); !line.startsWith("Broker listening"); line = out.readLine()) {
            // the broker's start-up lines
        }
        String ldif = new String(Files.readAllBytes(Paths.get("035_directory/src/main/config/wps-broker.ldif")), "UTF-8");
        // Each occurrence of 7676 in the LDIF is replaced with the chosen port before the changes
        // are applied, so the registry points at this broker.
        LDIFReader changes = new LDIFReader(new BufferedReader(new StringReader(ldif.replace("7676", String.valueOf(port)))));
        LDAPConnection c = server.getConnection();
        // readChangeRecord(true) treats records without a changetype as adds, and null marks the
        // end of the input.
        for (LDIFChangeRecord r = changes.readChangeRecord(true); r != null; r = changes.readChangeRecord(true)) {
            r.processChange(c);
        }
        c.close();
    }

    @After
    public void stop() throws Exception {
        broker.destroy();
        // Waiting for the broker process to exit keeps it from holding the port into the next
        // test.
        broker.waitFor();
        server.shutDown(true);
    }

    private Object[] run(String main, String... more) throws Exception {
        // Arguments come from IdSyncProgramTest.args with confpw plus any extra words; the result
        // holds the exit code at index 0 and the output at index 1, as the casts below use.
        return IdSyncProgramTest.run(server, main, IdSyncProgramTest.args(server, "confpw", more));
    }

    /** No system manager answers startsync; its messages wait for it on its topic. */
    @Test
    public void startsyncsMessageWaitsOnTheSystemManagersTopic() throws Exception {
        Object[] result = run(IdSyncProgram.class.getName(), "startsync");
        assertTrue((String) result[1], ((String) result[1]).contains("The system manager did not answer in time."));
        assertEquals(1, ((Integer) result[0]).intValue());
        com.sun.messaging.jmq.admin.bkrutil.BrokerAdmin admin =
            new com.sun.messaging.jmq.admin.bkrutil.BrokerAdmin("127.0.0.1", port, "admin", "admin");
        admin.connect();
        admin.sendHelloMessage();
        // The reply lists the broker's destinations, and only a SystemManager entry holding at
        // least one message sets waiting.
        admin.sendGetDestinationsMessage(null, -1);
        boolean waiting = false;
        for (Object o : admin.receiveGetDestinationsReplyMessage()) {
            com.sun.messaging.jmq.util.admin.DestinationInfo d = (com.sun.messaging.jmq.util.admin.DestinationInfo) o;
            waiting |= d.name.equals("SystemManager") && d.nMessages >= 1;
        }
        assertTrue(waiting);
    }

    /** CheckTopics ends with 1 while messages wait on a list's topic, else 0. */
    @Test
    public void messagesWaitingOnASynchronizationTopicAreReported() throws Exception {
        Object[] result = run("com.sun.directory.wps.ui.cli.CheckTopics");
        assertTrue((String) result[1], ((String) result[1]).contains("No messages wait"));
        assertEquals(0, ((Integer) result[0]).intValue());

        MQParams params = new BasicMQParams();
        params.setBrokerHost("127.0.0.1");
        params.setBrokerPort(String.valueOf(port));
        MQClient connector = new MQClient();
        connector.initialize(params);
        // This one object message on SUL.SUL1 is what the second CheckTopics run must count.
        connector.sendObjectMessage("a change", new TopicParams("SUL.SUL1", null));
        connector.close();
        result = run("com.sun.directory.wps.ui.cli.CheckTopics");
        assertTrue((String) result[1], ((String) result[1]).contains("Topic SUL.SUL1 holds 1 message(s)."));
        assertEquals(1, ((Integer) result[0]).intValue());
    }
}
