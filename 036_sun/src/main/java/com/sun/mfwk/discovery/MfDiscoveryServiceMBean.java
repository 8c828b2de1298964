package com.sun.mfwk.discovery;

/**
 * The management interface of the discovery service.
 */
public interface MfDiscoveryServiceMBean {

    String getMcastGroup();

    int getMcastGroupPort();

    /** Asks every product of the group to announce itself again. */
    void requestAnnouncements() throws java.io.IOException;

    /**
     * After it, announcements are no longer turned into notifications.
     */
    void stop();
}
