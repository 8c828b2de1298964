/*
 * Keeps every registration both in the superclass and in a local list, so removal can find it by
 * listener and target ObjectName. Both removal forms go through remove, which unregisters each
 * match from the superclass with the stored filter and handback. On delivery, handleNotification
 * drops notifications whose source does not match the registered ObjectName, then unwraps the
 * handback.
 */
package com.sun.mfwk.cmx;

import com.sun.mfwk.util.log.MfLogService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Hands the notifications decoded from the notification channel to the listeners added through
 * the connector. Each listener is registered with an MfCustomHandBack and gets only the
 * notifications whose source is its ObjectName, with its own handback.
 */
class MfJmxNotifDispatcher extends NotificationBroadcasterSupport {

    protected static Logger logger = MfLogService.getLogger("MfJmxNotifDispatcher");

    /** listener, filter, handback triples as registered, to find them again on removal */
    private final List registered = new ArrayList();

    public synchronized void addNotificationListener(NotificationListener listener,
                                                     NotificationFilter filter, Object handback) {
        // The superclass is called first, so a registration it rejects never reaches the list.
        super.addNotificationListener(listener, filter, handback);
        registered.add(new Object[] {listener, filter, handback});
    }

    /** Removes every registration of listener on objectName. */
    public void removeNotificationListener(ObjectName objectName, NotificationListener listener)
            throws ListenerNotFoundException {
        remove(objectName, listener, null, null, true);
    }

    public void removeNotificationListener(ObjectName objectName, NotificationListener listener,
                                           NotificationFilter filter, Object handback)
            throws ListenerNotFoundException {
        remove(objectName, listener, filter, handback, false);
    }

    private synchronized void remove(ObjectName objectName, NotificationListener listener,
                                     NotificationFilter filter, Object handback, boolean all)
            throws ListenerNotFoundException {
        boolean found = false;
        for (Iterator it = registered.iterator(); it.hasNext();) {
            Object[] reg = (Object[]) it.next();
            MfCustomHandBack hb = (MfCustomHandBack) reg[2];
            // Listener, filter and handback are compared by identity, the ObjectName by equals. A
            // listener added twice on one name with two filters loses both registrations through
            // the two-argument form, but only one through the four-argument form.
            if (reg[0] == listener && hb.getObjectName().equals(objectName)
                    && (all || (reg[1] == filter && hb.getHandback() == handback))) {
                it.remove();
                // Passes the stored filter and wrapper, the same objects the superclass got at
                // registration, so it finds that entry.
                super.removeNotificationListener(listener, (NotificationFilter) reg[1], hb);
                found = true;
                if (!all) {
                    break;
                }
            }
        }
        if (!found) {
            // Nothing matched, so the list and the superclass are left unchanged.
            throw new ListenerNotFoundException("listener not registered on " + objectName);
        }
    }

    protected void handleNotification(NotificationListener listener, Notification notif, Object handback) {
        // A handback not wrapped in MfCustomHandBack is passed on with no source check.
        if (!(handback instanceof MfCustomHandBack)) {
            listener.handleNotification(notif, handback);
            return;
        }
        MfCustomHandBack hb = (MfCustomHandBack) handback;
        try {
            Object source = notif.getSource();
            // A null source becomes the string "null", which is not a valid ObjectName, so that
            // notification is logged and dropped.
            ObjectName sourceName = (source instanceof ObjectName) ? (ObjectName) source
                                                                   : new ObjectName(String.valueOf(source));
            // apply also matches patterns: a listener added on "d:*" gets notifications from every
            // name in domain d.
            if (!hb.getObjectName().apply(sourceName)) {
                return;
            }
        } catch (Exception e) {
            logger.finer("notification source is not an ObjectName: " + notif.getSource());
            return;
        }
        // The listener gets the caller's own handback, not the wrapper.
        listener.handleNotification(notif, hb.getHandback());
    }
}
