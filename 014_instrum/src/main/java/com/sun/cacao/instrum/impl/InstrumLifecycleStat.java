package com.sun.cacao.instrum.impl;

import com.sun.cacao.ModuleMBean;
import com.sun.cacao.ModuleManagerMBean;
import com.sun.cacao.ObjectNameFactoryInterface;
import com.sun.cacao.common.instrum.InstrumStatsMBean;
import com.sun.cacao.common.instrum.impl.InstrumConfiguration;
import com.sun.cacao.common.instrum.impl.InstrumStats;
import com.sun.cacao.container.Container;
import com.sun.cacao.element.AdministrativeStateEnum;
import com.sun.cacao.impl.AttributeChangeRequestNotification;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.AttributeChangeNotification;
import javax.management.MBeanServer;
import javax.management.MBeanServerNotification;
import javax.management.Notification;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * Implementation details of an Instrum Lifecycle Operation Statistics logger.
 * Will make the compute for two different administrative state
 */
public class InstrumLifecycleStat
    implements NotificationListener {

    /**
     * watched addressing
     * used for modules filtering
     */
    private ObjectName moduleManagerPattern = null;

    /**
     * Matches every module MBean; together with moduleManagerPattern it decides which emitters
     * this listener follows.
     */
    private ObjectName modulePattern = null;

    /**
     * ObjectName Set of registered MRM
     */
    private Set emitterRegistered = null;

    /**
     * Administrative state as constructor parameter
     */
    private AdministrativeStateEnum watchedState = null;

    /**
     * instrum instance identifier
     */
    private String myInstance = null;

    /**
     * Mbeanserver usual handle
     */
    private MBeanServer myMbs;

    /** 
     * Stats corresponding to Administrative request statitics
     */
    private InstrumStats lifecycleOperations = null;

    /**
     * Map for intermediate data keeping attributs change request
     *             ObjectNames as keys and requested timestamps as values.
     * the keep allow the future incoming notification to computes statistics
     *             computation
     *             occur at the notification reception time
     */
    private Map catchedLifecycleOperations = null;

    /** 
     * globals for java notification keys
     */
    private final static String mbeanServerNotificationKey =
        "JMImplementation:type=MBeanServerDelegate";

    // usual logger
    private Logger logger = null;

    /**
     *     constructor
     *     @param as administrative state to work on
     */
    public InstrumLifecycleStat(AdministrativeStateEnum as) {

        // One instance watches a single administrative state; the state name goes into the logger
        // name so each instance logs separately.
        ObjectNameFactoryInterface objnFactory = null;
        this.logger = Logger.getLogger(
            InstrumConfiguration.getInstrumLoggerName("Lifecycle",
            as.toString()));
        // take all precautions to allow logging
        this.logger.setLevel(null);

        // allocate Set of substarred notification from
        // Module notification emitters
        objnFactory = Container.getCacaoObjectNameFactory();
        // The patterns are resolved once here and reused by initListener and by registration
        // events.
        this.moduleManagerPattern = objnFactory.getObjectNamePattern(
            ModuleManagerMBean.class);
        this.modulePattern = objnFactory.getObjectNamePattern(
            ModuleMBean.class);
        this.emitterRegistered = new HashSet();

        // internal struct init
        // adminstrative state as setup operation
        this.watchedState = as;

        // create statistics holders
        this.lifecycleOperations = new InstrumStats();

        // creating and allocating data struct holding admin op. post request
        // facts from the mrm
        this.catchedLifecycleOperations = new HashMap();
    } // end of constructor

    /**
     * Scale a JMX notification time stamp by 1000 for duration
     * substraction; returns 0 for a null notification.
     */
    private long
    getJMXNotificationTimeStamp(Notification n) {
        if (n == null) {
            return (0);
        } else {
            // The JMX timestamp is in milliseconds, so multiplying by 1000 gives microseconds. For
            // example, a difference of 5 ms becomes 5000 before it reaches updateTimes.
            return (n.getTimeStamp() * 1000);
        }
    }

    /**
     * stats instances registration in JVM mbserver.
     */
    public void
    init(MBeanServer mbs, String instance) {
        // save mbeanserver reference
        this.myMbs = mbs;
        // successfully returned from registration
        this.initListener();
        // mrm are now registered + detected
        // mrm listener setup: also sets up instrum stat listener
        try {
            // The anonymous StandardMBean subclass exposes the stats only through the
            // InstrumStatsMBean interface. The listener is attached before this step, so a
            // registration failure leaves the listeners in place.
            this.myMbs.registerMBean(new StandardMBean(
                this.lifecycleOperations,
                InstrumStatsMBean.class) {
                    },
                InstrumConfiguration.getStatObjectName(instance));
            // register for deregistering
            this.myInstance = instance;
        } catch (Throwable ex) {
            // myInstance is set only after a successful registration, so fini does not try to
            // unregister an MBean that never got registered.
            throw new RuntimeException(
                "cannot register MBean for "
                + this.watchedState.toString(), ex);
        }
    }

    /**
     * Removes all registered notification
     *             and unregister from server this MBean.
     */
    public void
    fini() {
        // first remove listener
        this.detroyListener();
        // then deregister mbean
        if (this.myInstance != null) {
            // On failure the stats MBean is still registered and myInstance stays set, so a second
            // fini would try again.
            try {
                this.myMbs.unregisterMBean(InstrumConfiguration
                    .getStatObjectName(this.myInstance));
            } catch (Exception e) {
                // uses the logger with level
                // we pass to the user a valid exception
                this.logger.log(Level.WARNING, "caught exception :"
                    + e.toString());
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    /**
     * Subscribe to the particular Attribute changed notification.
     * cacao Module Manager must be registered at that point
     *             +  Module Manager State is fetched from the
     *             mbeanserver at that point in time
     * inspect all modules and ModuleManager and subscribe to their
     *             event related to AdministrativeState <br>
     * Builds the filters: in order to just listen from particular
     * attribute change.
     * <br><ul><li>this (current Class instance) is the listener
     * <br><li>jmx.attribute.change event are redirected to handleNotification()
     * <li>com.sun.cacao.AttributeChangeRequest.requested event are
     * redirected to handleElementLifecycleNotification()
     * <li> com.sun.cacao.AttributeChangeRequest.failed event are also
     * redirected to handleElementLifecycleNotification()
     */
    private void
    initListener() {
        ObjectName on = null;
        Set mlist = null; // set of all registered elements
        Iterator i = null; // iterator on the mlist
        NotificationFilterSupport filter = null; // event type

        // first filter used
        this.logger.log(Level.FINEST, "listener initialisation start");

        // One filter lets through only value changes and the cacao request and failure events; any
        // other notification type from the emitters is dropped before it reaches
        // handleNotification.
        filter = new NotificationFilterSupport();
        // listeners from the modules Manager 
        filter.enableType("jmx.attribute.change");
        filter.enableType("com.sun.cacao.AttributeChangeRequest.requested");
        filter.enableType("com.sun.cacao.AttributeChangeRequest.failed");

        // obtain and iterate on the set of the registered MRM
        mlist = this.myMbs.queryNames(this.moduleManagerPattern, null);
        // iterate through the returned list
        i = mlist.iterator();
        // Module managers that already exist are subscribed first. Only those that succeed are
        // recorded, so detroyListener removes only listeners that were actually added.
        while (i.hasNext()) {
            on = (ObjectName) i.next();
            try {
                // setup notification for given module
                this.myMbs.addNotificationListener(on, this, filter, null);
                // mark this element as registered
                this.emitterRegistered.add(on);
                if (logger.isLoggable(Level.FINEST)) {
                    this.logger.log(
                        Level.FINEST, "now registered on <"
                        + on.toString() + ">");
                }
            } catch (Exception e) {
                // just log the issue
                if (logger.isLoggable(Level.SEVERE)) {
                    this.logger.log(
                        Level.SEVERE, "Cannot register for "
                        + "notification on <"
                        + on.toString() + ">: " + e.getMessage());
                }
                // Object on failed on addNotificationListener will not be
                // added
            }
        }

        // obtain and iterate on the set of the registered Module
        mlist = this.myMbs.queryNames(this.modulePattern, null);
        // iterate through the returned list
        i = mlist.iterator();
        // Modules that already exist are subscribed the same way as the module managers.
        while (i.hasNext()) {
            on = (ObjectName) i.next();
            try {
                // setup notification for given module
                this.myMbs.addNotificationListener(on, this, filter, null);
                // mark this element as registered
                this.emitterRegistered.add(on);
                if (logger.isLoggable(Level.FINEST)) {
                    this.logger.log(
                        Level.FINEST, "now registered on <"
                        + on.toString()
                        + ">");
                }
            } catch (Exception e) {
                // just log the issue
                if (logger.isLoggable(Level.SEVERE)) {
                    this.logger.log(
                        Level.SEVERE, "Cannot register for notification on <"
                        + on.toString()
                        + ">: " + e.getMessage());
                }
                // Object "on" failed on addNotificationListener will not
                // be added
            }
        }

        // now plugging listeners onto newly registered mbeans
        // event whose interrest is only the modulemanager and Module
        // is the registration type

        // filter used to digest jmx registering elements and MBSDelegate
        // associated
        // set the filter for handling MbeanServerNotification
        // in order to detect new MRM
        try {
            // The delegate listener has no filter, so every registration and unregistration event
            // in the server reaches handleMBeanServerNotification, which then picks out modules
            // and module managers.
            on = new ObjectName(mbeanServerNotificationKey);
            this.myMbs.addNotificationListener(on, this, null, null);
        } catch (Exception e) {
            if (logger.isLoggable(Level.SEVERE)) {
                this.logger.log(
                    Level.SEVERE, "Mbs notification registration failed: "
                    + e.getMessage());
            }
        }
        // This message repeats the wording of the start message even though it marks the end of
        // initialisation.
        this.logger.log(Level.FINEST, "listener initialisation start");
    } // end of method

    /**
     * Destroys all notification registration from already registered MRM
     *             and model instrum global and Instrum operation.
     */
    private void
    detroyListener() {
        ObjectName on = null;
        java.util.Iterator i = null; // iterator means

        // The delegate listener is removed first, so no new emitter gets subscribed while the
        // existing subscriptions are being removed.
        try {
            on = new ObjectName(mbeanServerNotificationKey);
            this.myMbs.removeNotificationListener(on, this);
        } catch (Exception e) {
            if (logger.isLoggable(Level.SEVERE)) {
                this.logger.log(
                    Level.SEVERE, "Mbs notification deregistration " +
                    "failed: "
                    + e.getMessage());
            }
        }

        // iterate through the returned list
        i = this.emitterRegistered.iterator();
        // A failure on one emitter is only logged, and removal carries on with the remaining ones.
        // The set entries themselves are not removed here.
        while (i.hasNext()) {
            try {
                on = (ObjectName) i.next();
                this.myMbs.removeNotificationListener(on, this);
                if (logger.isLoggable(Level.FINEST)) {
                    this.logger.log(
                        Level.FINEST, "unregistered from <"
                        + on.toString()
                            + ">");
                }
            } catch (Exception e) {
                if (logger.isLoggable(Level.WARNING)) {
                    this.logger.log(
                        Level.WARNING, "Cannot "
                        + "unregister for notification on <"
                            + on.toString() + ">: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Tracks registration and unregistration of modules and
     * module managers in the MBeanServer.
     */
    private void
    handleMBeanServerNotification(MBeanServerNotification n) {
        ObjectName objName = null; // used for testing the notif source
        String name = null; // module name
        String nType = null; // notification type
        boolean isModule = false;
        boolean isModuleManager = false;

        // get the notification attribut
        nType = n.getType();
        // hold the mbean notif emitter
        objName = n.getMBeanName();

        // check if we got a module/Module Manager registered
        if (this.moduleManagerPattern.apply(objName)) {
            // A name may match both patterns; it counts as a module whenever modulePattern
            // matches.
            isModuleManager = true;
        }
        if (this.modulePattern.apply(objName)) {
            isModule = true;
        }
        // return fast unless we got a module or a MM being registered
        if ((isModuleManager != true) && (isModule != true)) {
            return; // early return
        }
        // filter for subscription, will be used only for MRM registration
        NotificationFilterSupport filter = new NotificationFilterSupport();
        filter.enableType("jmx.attribute.change");
        filter.enableType("com.sun.cacao.AttributeChangeRequest.requested");
        filter.enableType("com.sun.cacao.AttributeChangeRequest.failed");

        // get the module name for proper update of management structure
        name = objName.getKeyProperty("instance");

        // A newly registered module or module manager gets the same filtered subscription that
        // initListener sets up.
        if (nType.equals(MBeanServerNotification.REGISTRATION_NOTIFICATION)) {
            // mbeanserver receive a registration notification
            // make the associated
            try {
                // setup notification for given module
                this.myMbs.addNotificationListener(objName, this, filter, null);
                // mark this element as registered for modules
                this.emitterRegistered.add(objName);
                if (logger.isLoggable(Level.FINE)) {
                    if (isModule) {
                        this.logger.log(
                            Level.FINE, "Module register <"
                            + name + ">");
                    } else {
                        this.logger.log(
                            Level.FINE, "Module Manager register <"
                            + name + ">");
                    }
                }
            } catch (Exception e) {
                // just log the issue
                if (logger.isLoggable(Level.SEVERE)) {
                    this.logger.log(
                        Level.SEVERE, "Cannot register for notification on <"
                        + objName.toString()
                        + ">: " + e.getMessage());
                }
            }
        } else if (nType
            .equals(MBeanServerNotification.UNREGISTRATION_NOTIFICATION)) {
            // mbeanserver receive an unregistration notification
            // for MRM or Module
            // remove it for the internal struct
            this.emitterRegistered.remove(objName);
            // Unregistration only updates the set; the server already drops listeners of an MBean
            // once it is unregistered.
            if (logger.isLoggable(Level.FINE)) {
                if (isModule) {
                    this.logger.log(
                        Level.FINE, "Module unregister <"
                        + name + ">");
                } else {
                    this.logger.log(
                        Level.FINE, "Module Manager unregister <"
                        + name
                        + ">");
                }
            }
        } // jmx notif
    } // end of method

    /** 
     * Handles notification from all registered instrumented MRM.
     *                
     * get the time when the administrative state change on the failed and
     *             the requested events.
     * compute the time on the succeed event and update statistics.
     *             <br><br>this part will handle state transition from
     *             the requested point of view
     *<ul><li> if occur with the requested the latter
     *      will store in the Map we create for specific internal notification
     *      handling
     *<li> if occur with the succeed event we compute
     *       statistics and eventually update the stat Map
     *<li> if it occur on the failed event just drop the
     *       stored time
     *</ul>
     */
    private void
    handleAttributeChangeNotification(AttributeChangeNotification n) {
        // what we got from the notification
        String nSource = null;
        Long pTs = null; // previous timestamp
        long nTs = 0; // notification timeStamp
        AdministrativeStateEnum newState = null; // newState as Set by notif

        // Only AdministrativeState changes are measured; changes to any other attribute are
        // ignored.
        if (n.getAttributeName().equals("AdministrativeState") == false) {
            return;
        }
        // sorry for the cast
        nSource = n.getSource().toString();
        nTs = getJMXNotificationTimeStamp(n);
        newState = (AdministrativeStateEnum) n.getNewValue();

        // A change into the watched state closes the operation opened by the matching "requested"
        // event for the same source. Without such a start point nothing is recorded.
        if (newState == this.watchedState) {
            // if to current instance
            synchronized (this.catchedLifecycleOperations) {
                // goes on the catched operation map and get the time associated
                // to our source element
                pTs = (Long) this.catchedLifecycleOperations.remove(nSource);
                // This happens when a change was not preceded by a request, or when its request
                // was seen before this listener subscribed.
                if (pTs == null) {
                    // we cannot note operation as we
                    // miss the start point we just do nothing
                    if (logger.isLoggable(Level.WARNING)) {
                        this.logger.log(Level.WARNING,
                            "Received unexpected AttributeChangeNotification"
                            + " for <" + nSource + ">");
                    }
                } else {
                    if (logger.isLoggable(Level.FINEST)) {
                        this.logger.log(
                            Level.FINEST, this.watchedState
                            + " event for "
                            + nSource + ">");
                    }
                    // The duration is the change timestamp minus the request timestamp, both in
                    // microseconds. For example, a request at 1000 ms and a change at 1003 ms
                    // record 3000.
                    this.lifecycleOperations.updateTimes(nTs - pTs);
                    this.lifecycleOperations.incrNumberOfOperations();
                } // pTs == null
            } // sync
        } // newState == this....
    } // end of method

    /**
     * Handles notification from
     *     com.sun.cacao.AttributeChangeRequest.requested
     */
    private void
    handleElementLifecycleNotification(AttributeChangeRequestNotification n) {
        // what we got from the AttributeChangeRequest notification
        String nType = null;
        String nSource = null;
        Long nTs = null; // timestamp
        com.sun.cacao.Enum nState = null; // requested state

        // temporary variable for interediare operations
        nType = n.getType();
        // sorry for the cast
        nSource = n.getSource().toString();
        // The timestamp is stored boxed because the pending map keeps Long values.
        nTs = new Long(getJMXNotificationTimeStamp(n));
        nState = n.getState();

        // processing time
        // first case: requested event
        if (nType.equals("com.sun.cacao.AttributeChangeRequest.requested")
            && nState == this.watchedState) {
            // put the nTs in the catchedLifecycleOperations Map
            synchronized (this.catchedLifecycleOperations) {
                // A second request for the same source before it finishes replaces the earlier
                // start time.
                this.catchedLifecycleOperations.put(nSource, nTs);
            }
        }
        // second case: failed event
        if (nType.equals("com.sun.cacao.AttributeChangeRequest.failed")
            && nState == this.watchedState) {
            // remove the pervious timestamp
            synchronized (this.catchedLifecycleOperations) {
                // A failure removes the pending start time and counts the operation as failed,
                // even when no start time was pending.
                this.catchedLifecycleOperations.remove(nSource);
                this.lifecycleOperations.incrNumberOfFailedOperations();
            }
        }
    } // end of method

    /**
     * the notification handler method.
     * is called each time the MRM emit an notification
     * (must not take valuable time for analysing the notification)
     * Handling is deferred to ad-hoc methods:
     * <br><ul><li> handleMBeanServerNotification(MBeanServerNotification)
     * <li> handleAttributeChangeNotification(AttributeChangeNotification)
     * <li> handleElementLifecycleNotification(AttributeChangeRequestNotification)
     */
    public void
    handleNotification(Notification notification, Object handback) {
        // This runs on the emitter's notification thread, so it only dispatches to the handlers.
        if (logger.isLoggable(Level.FINEST)) {
            this.logger.log(
                Level.FINEST, notification.getType()
                + " RECEIVED from "
                + notification.getSource());
        }
        // it is from JMX
        if (notification.getClass() == MBeanServerNotification.class) {
            // Exact class comparison is used, so subclasses of these notification types fall into
            // the unexpected-class branch.
            handleMBeanServerNotification((MBeanServerNotification)
                notification);
            // to be delivered
        } else if (notification.getClass() == AttributeChangeNotification.class) {
            handleAttributeChangeNotification((AttributeChangeNotification)
                notification);
            // "proprietary" notif requested by cacao-j
        } else if (notification.getClass() ==
            AttributeChangeRequestNotification.class) {
            handleElementLifecycleNotification((AttributeChangeRequestNotification)
                notification);
        } else {
            // a big problem and report it... unless the designer
            // has allowed other notif class to be sent by jmx emitter
            if (logger.isLoggable(Level.SEVERE)) {
                this.logger.log(Level.SEVERE, "Unexpected notification class "
                    + "received "
                    + "<" + notification.getClass().toString() + ">"
                );
            }
        }
    } //end of method
} // end of class definition
