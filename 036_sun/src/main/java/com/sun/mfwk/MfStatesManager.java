package com.sun.mfwk;

import com.sun.mfwk.util.log.MfLogService;

import java.util.Hashtable;
import java.util.logging.Logger;

import javax.management.AttributeChangeNotification;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationEmitter;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Emits notifications about monitoring state changes and keeps the latest
 * attribute change notification of each instance.
 */
public class MfStatesManager implements MfStatesManagerMBean, NotificationEmitter {
    private static Logger logger = MfLogService.getLogger("MfStatesManager");

    private static String className = "MfStatesManager";

    /** The MfStatesManager instance. */
    private static MfStatesManager statesManager = null;

    public static String MODULE_STOPPED = "com.sun.mfwk.module.stopped";
    public static String MODULE_STARTED = "com.sun.mfwk.module.started";

    public static ObjectName objectName = null;
    public static int STATE_INITIALIZED;
    public static int STATE_STEADY;

    /* Used in the AttributeChangeNotification */
    public long sequenceNumber;

    /**
     * The total number of agent submitted notifications since instance creation 
     * or last reset operation.
     */
    public int numberOfNotification;

    /** A list of monitoring states. */
    public Hashtable listMonitoringStates;

    /**
     * The time in milliseconds since January 1, 1970 UTC indicating the latest reset 
     * operation invocation time.
     */
    public long lastResetTime;

    public int state;

    /** Delivers notifications to the registered listeners. */
    private NotificationBroadcasterSupport notificationBroadcasterSupport = null;

    static {
        try {
            // MalformedObjectNameException is checked, so it is caught here; if it were thrown,
            // objectName would stay null.
            objectName = new ObjectName("com.sun.mfwk:type=mfStatesManager");
        } catch (Exception e) {}
        STATE_INITIALIZED = 0;
        STATE_STEADY = 1;
    }

    /**
     * Returns an instance of the MfStatesManager class.
     *
     * @return An instance of MfStatesManager.
     */
    public synchronized static MfStatesManager getStatesManager() {
        // Lazily created singleton. The static send methods and setState use only this instance;
        // objects built directly through the public constructor never receive them.
        if (statesManager == null) {
            statesManager = new MfStatesManager();
        } else {
            return statesManager;
        }
        return statesManager;
    }

    /** Constructor used by the getStatesManager method. */
    public MfStatesManager() {
        // Until the first reset, the reset time is the creation time.
        lastResetTime = System.currentTimeMillis();
        state = STATE_INITIALIZED;
        listMonitoringStates = new Hashtable();
        notificationBroadcasterSupport = new NotificationBroadcasterSupport();
    }

    /**
     * Registers an object which implements the NotificationListener interface as a 
     * listener. This object's <CODE>NotificationListener.handleNotification()</CODE> 
     * method will be invoked after this broadcaster sends a Notification.
     *
     * @param listener The listener object which will receive notifications.
     * @param filter The filter object. If it is null, no filtering will be 
     *  performed before handling notifications.
     * @param handback An opaque object to be sent back to the listener when a 
     *  notification is emitted. 
     *  This object cannot be used by the Notification broadcaster object. 
     *  It should be resent unchanged with the notification to the listener.
     *
     * @exception java.lang.IllegalArgumentException	
     *	If listener is null.
     */
    public synchronized void addNotificationListener(NotificationListener listener,
                                                     NotificationFilter filter,
                                                     Object handback)
        throws IllegalArgumentException {
        notificationBroadcasterSupport.addNotificationListener(listener, filter, handback);
    }

    /**
     * Returns the notification info of this MBean.
     *
     * @return  null; no notification info is published.
     */
    public MBeanNotificationInfo[] getNotificationInfo() {
        return null;
    }	

    /** The {@link javax.management.NotificationEmitter} method. */
    public synchronized void removeNotificationListener(NotificationListener listener)
        throws ListenerNotFoundException {
        notificationBroadcasterSupport.removeNotificationListener(listener);
    }

    /**
     * Removes the specified listener from this broadcaster.
     *
     * @param listener A listener which was previously added to this broadcaster's 
     *  list of listeners.
     * @param filter The filter that was specified when the listener was added.
     * @param handback The handback that was specified when the listener was added.
     *
     * @exception ListenerNotFoundException The listener is not registered with this broadcaster.
     */
    public synchronized void removeNotificationListener(NotificationListener listener,
                                                        NotificationFilter filter,
                                                        Object handback)
        throws ListenerNotFoundException {
        notificationBroadcasterSupport.removeNotificationListener(listener, filter, handback);
    }

    /**
     * Sends a notification with the specified Notification object.
     *
     * @param notification The notification object.
     *
     * @see #addNotificationListener
     */
    public static void sendNotification(Notification notification) {
        // Without the singleton the notification is only logged at finest and dropped.
        if (statesManager != null) {
            statesManager.numberOfNotification++;
            statesManager.notificationBroadcasterSupport.sendNotification(notification);
        } else {
            logger.finest("StatesManager nor created : Notification not sent");
        }
    }


    /**
     * Sends a notification of the specified type.
     *
     * @param type The notification type.
     * @param message The message of the notification.
     *
     * @see #addNotificationListener
     */
    public static void sendNotification(String type, String message) {
        if (statesManager != null) {
            // The notification carries the count after the increment: from 0, it is sent with
            // sequence number 1 and the count ends at 1.
            statesManager.numberOfNotification++;
            Notification	notif = 
                new Notification(type, statesManager, statesManager.numberOfNotification, message);
            statesManager.notificationBroadcasterSupport.sendNotification(notif);
        } else {
            logger.finest("StatesManager nor created : Notification not sent");
        }
    }

    /**
     * Sends an AttributeChangeNotification with the specified parameters.
     * While the state is STATE_INITIALIZED, only changes of CMM_ApplicationSystem
     * and CMM_J2eeServer instances are sent.
     *
     * @param attribute The attribute name.
     * @param oldValue The old Attribute value.
     * @param newValue The new Attribute value.
     * @param instanceID The instance name of the MBean which has changed.
     *
     * @see #addNotificationListener
     */
    public static void sendNotification(String attribute,
                                        Object oldValue,
                                        Object newValue,
                                        String instanceID) {
        if (statesManager == null) {
            logger.finest("StatesManager nor created : Notification not sent");
            return;
        }
        // The sequence number is taken before the increment, so the first notification carries 0.
        // newValue must not be null, since its class name is used as the attribute type.
        AttributeChangeNotification notif = 
            new AttributeChangeNotification(statesManager,
                                            statesManager.sequenceNumber++,
                                            System.currentTimeMillis(),
                                            null,
                                            attribute,
                                            newValue.getClass().getName(),
                                            oldValue,
                                            newValue);
        notif.setUserData(instanceID);
        // Stored before the state check, so the latest change of each instance is kept even when
        // it is not sent; a newer change replaces it.
        statesManager.listMonitoringStates.put(instanceID, notif);
        // While initializing, only CMM_ApplicationSystem and CMM_J2eeServer changes go out; an
        // instance ID that cannot be parsed is logged and the notification dropped.
        if (statesManager.state == STATE_INITIALIZED) {
            try {
                MfInstanceID _ID = MfInstanceID.getInstanceID(instanceID);
                String creationClassName = _ID.getType();
                if (creationClassName.equals("CMM_ApplicationSystem") 
                    || creationClassName.equals("CMM_J2eeServer")) {
                    statesManager.notificationBroadcasterSupport.sendNotification(notif);
                    // The count rises only after a notification is actually sent.
                    statesManager.numberOfNotification++;
                }
            } catch (Exception e) {
                logger.finest("Could not sent the notification");
            }
        } else {
            statesManager.notificationBroadcasterSupport.sendNotification(notif);
            statesManager.numberOfNotification++;
        }
    }

    /**
     * The name of an associated MBean.
     *
     * @return The objectName.
     */
    public String getName() {
        return objectName.getCanonicalName();
    }

    /**
     * The total number of agent submitted notifications since instance creation 
     * or last reset operation.
     *
     * @return the value of numberOfNotification.
     */
    public int getNumberNotification() {
        return this.numberOfNotification;
    }

    /**
     * Resets numberOfNotification, clears the monitoring states and updates
     * the latest reset time.
     */
    public synchronized void reset() {
        // Only the counter, the stored states and the reset time are cleared; sequenceNumber keeps
        // growing.
        this.numberOfNotification = 0;
        this.listMonitoringStates.clear();
        setLastResetTime();
    }

    /**
     * Sets the state.
     *
     * @param state The state. Can be one of the following values : <br />
     *		STATE_INITIALIZED, STATE_STEADY
     */
    public static synchronized void setState(int state) {
        if (statesManager == null) {
            return;
        }
        // No range check: any value other than STATE_INITIALIZED makes the attribute sender send
        // every change. Without the singleton the call does nothing.
        statesManager.state = state;
    }

    public Hashtable listMonitoringStates() {
        // Returns the live table, not a copy.
        return listMonitoringStates;
    }

    /**
     * The time in milliseconds since January 1, 1970 UTC indicating the latest reset 
     * operation invocation time. The initial value is set to the instance of 
     * creation time.
     *
     * @return The date of the last statistics reset.
     */
    public long getLatestResetTime() {
        return lastResetTime;
    }

    /** Update the latest reset time to current time. */
    private synchronized void setLastResetTime() {
        lastResetTime = System.currentTimeMillis();
    }
}
