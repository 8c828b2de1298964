/*
 * Wraps a notification-emitting implementation as a standard MBean with registration callbacks,
 * and forwards each listener call and the notification info to that implementation, so listeners
 * attach directly to the object that sends the notifications. The superclass constructor checks
 * that the implementation complies with the given interface.
 */
package com.sun.cacao.agent;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationEmitter;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

/**
 * A StandardRegistrationMBean whose implementation emits notifications:
 * listeners are added to the implementation.
 */
public class StandardNotificationEmitterMBean extends StandardRegistrationMBean
    implements NotificationEmitter {

    /**
     * Set from the same constructor argument that is handed to the superclass; it is kept typed as
     * an emitter so the forwarding methods need no cast.
     */
    private final NotificationEmitter emitter;

    public StandardNotificationEmitterMBean(NotificationEmitter implementation,
					    Class mbeanInterface)
	throws NotCompliantMBeanException {
	super(implementation, mbeanInterface);
	this.emitter = implementation;
    }

    public void addNotificationListener(NotificationListener listener,
					NotificationFilter filter,
					Object handback) {
	emitter.addNotificationListener(listener, filter, handback);
    }

    public void removeNotificationListener(NotificationListener listener)
	throws ListenerNotFoundException {
	emitter.removeNotificationListener(listener);
    }

    public void removeNotificationListener(NotificationListener listener,
					   NotificationFilter filter,
					   Object handback)
	throws ListenerNotFoundException {
	emitter.removeNotificationListener(listener, filter, handback);
    }

    public MBeanNotificationInfo[] getNotificationInfo() {
	return emitter.getNotificationInfo();
    }
}
