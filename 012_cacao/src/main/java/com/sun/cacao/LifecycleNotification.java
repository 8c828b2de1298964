package com.sun.cacao;

import javax.management.Notification;
import javax.management.ObjectName;

/**
 * Sent by the container MBean when it has started ("started") and when it
 * shuts down ("shutdown").
 */
public class LifecycleNotification extends Notification {

    public static final String PREFIX = "com.sun.cacao.lifecycle.";

    private final String state;

    public LifecycleNotification(String state, ObjectName source,
				 long sequenceNumber) {
	// The notification type is the prefix plus the state, for example
	// com.sun.cacao.lifecycle.started.
	super(PREFIX + state, source, sequenceNumber);
	this.state = state;
    }

    public String getState() {
	return state;
    }
}
