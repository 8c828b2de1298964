package com.sun.mfwk.discovery;

import com.sun.mfwk.config.MfConfig;

import java.io.IOException;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

/**
 * The agent side of discovery: it listens on the discovery multicast group (mfwk.discovery.mcast.group
 * and mfwk.discovery.mcast.port of the configuration) and sends a notification for each product
 * that announces itself (HELLO) or leaves (LEAVE). The notification type is computeNotifType of
 * the product; its user data is the announcement (an MfDiscoveryInfo).
 */
public class MfDiscoveryService extends NotificationBroadcasterSupport implements MfDiscoveryServiceMBean {

    public static final ObjectName objectName;
    static {
        try {
            objectName = new ObjectName("com.sun.mfwk:type=MfDiscoveryService");
        } catch (MalformedObjectNameException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    private final String mcastGroup;
    private final int mcastGroupPort;
    private final MfDiscoveryActualClient client;

    public MfDiscoveryService() throws IOException {
        MfConfig config = MfConfig.getConfig();
        mcastGroup = (config == null) ? null : config.getProperty("mfwk.discovery.mcast.group");
        String port = (config == null) ? null : config.getProperty("mfwk.discovery.mcast.port");
        // An empty value passes this check; the port must still parse as an integer.
        if (mcastGroup == null || port == null) {
            throw new IOException("Discovery group not configured (mfwk.discovery.mcast.group, mfwk.discovery.mcast.port)");
        }
        mcastGroupPort = Integer.parseInt(port.trim());
        // The listener is started before the first REQUEST is sent, so HELLOs answering it are
        // read as they arrive.
        client = new MfDiscoveryActualClient(mcastGroup, mcastGroupPort, this);
        client.startListening();
        requestAnnouncements();
    }

    /** The notification type of a product's announcements. */
    public static String computeNotifType(String productName, String productCodeName, String productCollectionId) {
        // E.g. ("AS", "as9", "c1") gives "com.sun.mfwk.discovery.AS.as9.c1". The prefix and URI
        // are not part of it, so instances differing only there share a type. A null part appears
        // as "null".
        return "com.sun.mfwk.discovery." + productName + "." + productCodeName + "." + productCollectionId;
    }

    public String getMcastGroup() {
        return mcastGroup;
    }

    public int getMcastGroupPort() {
        return mcastGroupPort;
    }

    public void requestAnnouncements() throws IOException {
        // A REQUEST carries only empty strings and no user data.
        client.send(new MfMcastMessage(MfDiscoveryInfo.REQUEST, null, null, null, null, null));
    }

    public void stop() {
        client.stopListening();
    }
}
