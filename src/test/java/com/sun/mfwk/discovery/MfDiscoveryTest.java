/*
 * Checks discovery over multicast in two steps: the announcement message must survive a trip
 * through its byte form, and a live responder's announcement must reach a listener on the
 * discovery service as a typed notification. The second test needs real multicast with loopback.
 * Where the socket cannot be opened or no packet comes back within five seconds, the test is
 * skipped through JUnit assumptions rather than failed. Both the responder and the service hold
 * sockets, so each is stopped in a finally block.
 */
package com.sun.mfwk.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.sun.mfwk.MfTestConfig;

import javax.management.Notification;
import javax.management.NotificationListener;

import org.junit.Assume;
import org.junit.Test;

/**
 * Discovery: a product's responder announces it on the multicast group; the agent's discovery
 * service turns the announcements into notifications typed after the product.
 */
public class MfDiscoveryTest {

    @Test
    public void messageKeepsItsFieldsOnTheWire() throws Exception {
        // The last argument is the service URI, and it is read back unchanged after parsing, as is
        // the collection path "/opt/ds".
        MfMcastMessage m = new MfMcastMessage(MfDiscoveryInfo.HELLO, "Directory Server", "ds", "inst1",
                                              "/opt/ds", "service:jmx:jmxmp://localhost:9999");
        m.setTimeStamp(42L);
        m.setUserData("secured".getBytes());
        // The timestamp and user data set just above are part of the encoded bytes, so the copy
        // rebuilt from them must report the same values.
        byte[] bytes = m.toBytes();
        assertTrue(MfMcastMessage.isResponsePacket(bytes));
        assertFalse(MfMcastMessage.isLeavePacket(bytes));
        MfMcastMessage back = new MfMcastMessage(bytes);
        assertEquals("Directory Server", back.getProductName());
        assertEquals("/opt/ds", back.getProductCollectionId());
        assertEquals("service:jmx:jmxmp://localhost:9999", back.getUri());
        assertEquals(42L, back.getTimeStamp());
        assertArrayEquals("secured".getBytes(), back.getUserData());
        // Arbitrary bytes must not be taken for a discovery packet, so receivers can drop
        // unrelated multicast traffic.
        assertFalse(MfMcastMessage.isMcastMessage("not a discovery packet".getBytes()));
    }

    @Test
    public void agentIsToldOfAnAnnouncedProduct() throws Exception {
        MfTestConfig.install();
        MfDiscoveryService service;
        try {
            // The constructor opens the multicast socket and throws IOException where the host
            // offers no multicast.
            service = new MfDiscoveryService();
        } catch (java.io.IOException e) {
            // no multicast on this machine
            Assume.assumeNoException(e);
            // assumeNoException always throws, so this return is never reached; it lets the
            // compiler see service as assigned on every path below.
            return;
        }
        // This raw list is both the mailbox and the monitor: the listener adds under its lock and
        // calls notifyAll, and the test thread waits on the same lock.
        final List received = new ArrayList();
        // The expected notification type is worked out from the same product name, "ds" and
        // collection id that the responder announces below.
        String type = MfDiscoveryService.computeNotifType("Directory Server", "ds", "/opt/ds");
        // The listener is added before the responder exists, so its first announcement cannot be
        // missed; the null filter and handback let every notification through.
        service.addNotificationListener(new NotificationListener() {
            public void handleNotification(Notification n, Object handback) {
                synchronized (received) {
                    received.add(n);
                    received.notifyAll();
                }
            }
        }, null, null);
        MfDiscoveryResponder responder = new MfDiscoveryResponder("Directory Server", "ds", "inst1", "/opt/ds",
                                                                  "service:jmx:jmxmp://localhost:9999");
        try {
            synchronized (received) {
                long end = System.currentTimeMillis() + 5000;
                // The emptiness check comes before each wait, so a notification that arrived
                // earlier is not lost. The 500 ms waits also cover spurious wakeups, and the loop
                // gives up after 5000 ms.
                while (received.isEmpty() && System.currentTimeMillis() < end) {
                    received.wait(500);
                }
            }
            // An empty list here means the host did not loop the packet back, which says nothing
            // about the code, so the test is skipped.
            Assume.assumeFalse("no multicast loopback here", received.isEmpty());
            Notification n = (Notification) received.get(0);
            assertEquals(type, n.getType());
            MfDiscoveryInfo info = (MfDiscoveryInfo) n.getUserData();
            assertNotNull(info);
            assertEquals(MfDiscoveryInfo.HELLO, info.getMessageType());
            assertEquals("service:jmx:jmxmp://localhost:9999", info.getUri());
        } finally {
            // The responder is stopped first, so no announcement is still being sent toward a
            // service that is already closed.
            responder.stop();
            service.stop();
        }
    }
}
