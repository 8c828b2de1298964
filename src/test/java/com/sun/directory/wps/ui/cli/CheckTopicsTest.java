package com.sun.directory.wps.ui.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;
import com.sun.directory.wps.registry.model.CredentialsBean;
import com.sun.directory.wps.registry.model.MQBrokerConfigurationBean;
import com.sun.directory.wps.registry.model.SysCmpConfigBean;
import com.sun.directory.wps.registry.model.dao.LDAPConfigurationRegistryDAO;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * CheckTopics, started as a user would: it reads the console's brokers and
 * the synchronization user lists' topics from the registry, asks the broker
 * (here a stand-in speaking the administration client's protocol) for its
 * destinations, and ends with 1 when messages still wait on those topics,
 * else 0.
 */
public class CheckTopicsTest {

    private InMemoryDirectoryServer server;
    private ServerSocket broker;

    @Before
    public void start() throws Exception {
        server = IdSyncProgramTest.startServer(IdSyncProgramTest.SUFFIX);
        IdSyncProgramTest.prepareAndImport(server);
        broker = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        LDAPConfigurationRegistryDAO dao = new LDAPConfigurationRegistryDAO("127.0.0.1", server.getListenPort(),
                "cn=Directory Manager", "secret12", IdSyncProgramTest.SUFFIX);
        ConsoleConfigurationBean console = dao.getConsoleConfiguration();
        MQBrokerConfigurationBean mq = new MQBrokerConfigurationBean();
        mq.setProperty(MQBrokerConfigurationBean.BROKER_HOST, "127.0.0.1");
        mq.setProperty(MQBrokerConfigurationBean.BROKER_PORT, String.valueOf(broker.getLocalPort()));
        List brokers = new ArrayList();
        brokers.add(mq);
        console.setProperty(SysCmpConfigBean.MQ_BROKER_CONFIGURATION, brokers);
        CredentialsBean credentials = new CredentialsBean();
        credentials.setUserName("admin");
        credentials.setAndEncodePassword("mqpassword");
        console.setCredentials(credentials);
        dao.updateConsoleConfiguration(console);
    }

    @After
    public void stop() throws Exception {
        broker.close();
        server.shutDown(true);
    }

    /** Answers one administration session: the hello, then the destinations given. */
    private void answer(final String destinations) {
        new Thread() {
            public void run() {
                try {
                    Socket s = broker.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                    if (in.readLine().equals("HELLO admin mqpassword")) {
                        out.println("OK");
                        in.readLine();
                        out.print(destinations);
                        out.println(".");
                    }
                    s.close();
                } catch (Exception e) {
                    // the broker stand-in is closed
                }
            }
        }.start();
    }

    private Object[] run(String main) throws Exception {
        return IdSyncProgramTest.run(server, main, IdSyncProgramTest.args(server, "confpw"));
    }

    @Test
    public void messagesWaitingOnASynchronizationTopicAreReported() throws Exception {
        answer("SUL.SUL1 1 3 300\nother 0 7 700\n");
        Object[] result = run("com.sun.directory.wps.ui.cli.CheckTopics");
        assertTrue((String) result[1], ((String) result[1]).contains("Topic SUL.SUL1 holds 3 message(s)."));
        assertTrue((String) result[1], ((String) result[1]).contains("3 message(s) wait"));
        assertEquals(1, ((Integer) result[0]).intValue());
    }

    @Test
    public void noMessagesEndsWithSuccess() throws Exception {
        answer("SUL.SUL1 1 0 0\n");
        Object[] result = run("com.sun.directory.wps.ui.cli.CheckTopics");
        assertTrue((String) result[1], ((String) result[1]).contains("No messages wait"));
        assertEquals(0, ((Integer) result[0]).intValue());
    }
}
