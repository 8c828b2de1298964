/*
 * Runs the LDAP configuration registry DAO against an in-memory UnboundID directory that each test
 * starts fresh on a free loopback port. Setup builds the chain of containers the DAO writes under
 * and adds an interceptor that refuses chosen adds. With that, one test follows a configuration
 * through a write, a read by a second connection and staleness after a newer write. Another checks
 * that a refused write leaves the entries stored before it.
 */
package com.sun.directory.wps.registry.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.MQTopicBean;
import com.sun.directory.wps.registry.model.SynchronizationUserListBean;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedAddRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The configuration registry kept in an LDAP directory: a configuration
 * written by one registry connection is read back whole by another, beans
 * held twice come back as one, and a newer write makes the first stale.
 */
public class LDAPConfigurationRegistryDAOTest {

    private static final String SUFFIX = "dc=example,dc=com";
    private InMemoryDirectoryServer server;

    @Before
    public void start() throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig(SUFFIX);
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        // Schema checking is off, so the DAO's object classes and attributes need not be defined;
        // refusals come only from the interceptor below.
        cfg.setSchema(null);
        // Port 0 lets the system pick a free port, which open() reads back through getListenPort.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("127.0.0.1"), 0, null));
        // the directory refuses an entry with the id "refused", as its schema may refuse one
        cfg.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
            public void processAddRequest(InMemoryInterceptedAddRequest request) throws LDAPException {
                // The check looks only at the added entry's pswid values, so every other add
                // passes. The thrown OBJECT_CLASS_VIOLATION reaches the client as an LDAP error
                // result.
                if (request.getRequest().hasAttributeValue("pswid", "refused")) {
                    throw new LDAPException(ResultCode.OBJECT_CLASS_VIOLATION, "refused");
                }
            }
        });
        server = new InMemoryDirectoryServer(cfg);
        server.startListening();
        server.add("dn: " + SUFFIX, "objectClass: top", "objectClass: domain", "dc: example");
        String base = SUFFIX;
        // Each ou is added under the previous one, giving
        // ou=Configurations,ou=1.1,ou=IdentitySynchronization,ou=Services,dc=example,dc=com; a
        // parent must exist before its child, so the order matters.
        String[] ous = { "Services", "IdentitySynchronization", "1.1", "Configurations" };
        for (int k = 0; k < ous.length; k++) {
            base = "ou=" + ous[k] + "," + base;
            server.add("dn: " + base, "objectClass: organizationalUnit", "ou: " + ous[k]);
        }
    }

    @After
    public void stop() {
        server.shutDown(true);
    }

    private LDAPConfigurationRegistryDAO open() throws Exception {
        return new LDAPConfigurationRegistryDAO("127.0.0.1", server.getListenPort(),
                                                "cn=Directory Manager", "secret", SUFFIX);
    }

    @Test
    public void writeReadAndStale() throws Exception {
        ActiveConfigurationBean config = new ActiveConfigurationBean();
        config.setUniqueName("main");
        MQTopicBean topic = new MQTopicBean();
        topic.setTopicName("sul.topic");
        // Both lists are given the same topic bean, so the read-back can show that a shared bean
        // comes back as one object.
        for (int k = 0; k < 2; k++) {
            SynchronizationUserListBean sul = new SynchronizationUserListBean();
            sul.setId("sul" + k);
            sul.setSULTopic(topic);
            config.addSynchronizationUserList(sul);
        }
        LDAPConfigurationRegistryDAO writer = open();
        // Before any write, a configuration that is not in the directory counts as stale.
        assertTrue(writer.isConfigurationStale("main"));
        writer.addConfiguration(config);
        writer.writeConfiguration("main");
        assertFalse(writer.isConfigurationStale("main"));

        // A separate DAO connection does the reading, so the checks cover what reached the
        // directory rather than the writer's own beans.
        LDAPConfigurationRegistryDAO reader = open();
        ActiveConfigurationBean read = reader.readConfiguration("main");
        SynchronizationUserListBean[] suls = read.getSynchronizationUserListArray();
        assertEquals(2, suls.length);
        assertEquals("sul0", suls[0].getId());
        assertEquals("sul.topic", suls[1].getSULTopic().getTopicName());
        // Same instance, not merely equal: the reader yields one topic bean for both lists, and
        // each list points back to the configuration that holds it.
        assertSame(suls[0].getSULTopic(), suls[1].getSULTopic());
        assertSame(read, suls[0].getActiveConfiguration());
        assertEquals(0, read.newHasAllMandatoryValues().length);

        // Renaming through the reader's beans and writing them makes the writer's copy older, so
        // the writer must now report stale.
        suls[1].setId("renamed");
        reader.writeConfiguration("main");
        assertTrue(writer.isConfigurationStale("main"));
        assertEquals("renamed", open().readConfiguration("main").getSynchronizationUserListArray()[1].getId());
        // An unknown configuration name reads as null rather than throwing.
        assertNull(reader.readConfiguration("other"));
    }

    /** A write that the directory refuses part way leaves the configuration written before it. */
    @Test
    public void aRefusedWriteKeepsTheStoredConfiguration() throws Exception {
        ActiveConfigurationBean config = new ActiveConfigurationBean();
        config.setUniqueName("main");
        SynchronizationUserListBean sul = new SynchronizationUserListBean();
        sul.setId("sul0");
        config.addSynchronizationUserList(sul);
        LDAPConfigurationRegistryDAO writer = open();
        writer.addConfiguration(config);
        writer.writeConfiguration("main");

        // The interceptor refuses an add carrying this id, so the second write fails part way.
        sul.setId("refused");
        try {
            writer.writeConfiguration("main");
            fail("the refused configuration was written");
        } catch (WPSyncConfigurationException e) {
            // the refusal is reported
        }
        // Read through a new connection, a single list still named sul0 shows the earlier entries
        // were neither dropped nor partly replaced.
        SynchronizationUserListBean[] suls = open().readConfiguration("main").getSynchronizationUserListArray();
        assertEquals(1, suls.length);
        assertEquals("sul0", suls[0].getId());
    }
}
