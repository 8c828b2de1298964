package com.sun.cacao.agent.auth;

import javax.management.NotificationBroadcasterSupport;

/**
 * Notification broadcaster of the container MBeans. Remote listeners get
 * their notifications through the connector, whose access is checked when
 * they are added.
 */
public class SecureNotificationBroadcasterSupport
    extends NotificationBroadcasterSupport {

    /**
     * Adds nothing to the parent class; access is checked at the connector instead.
     */
    public SecureNotificationBroadcasterSupport() {
    }
}
