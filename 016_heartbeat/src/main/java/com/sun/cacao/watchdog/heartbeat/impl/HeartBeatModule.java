package com.sun.cacao.watchdog.heartbeat.impl;

import com.sun.cacao.DeploymentDescriptor;
import com.sun.cacao.Module;
import com.sun.cacao.ObjectNameFactory;
import com.sun.cacao.ObjectNameFactoryInterface;
import com.sun.cacao.common.instrum.impl.InstrumConfiguration;
import com.sun.cacao.container.Container;
import com.sun.cacao.container.impl.ContainerPrivate;
import com.sun.cacao.element.AvailabilityStatusEnum;
import com.sun.cacao.element.OperationalStateEnum;

import java.io.File;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/** 
 *	NOTE : ALL TIMEOUT VALUES ARE IN MILLISECONDS !
 */

public class HeartBeatModule extends Module {
    
    /**
     * Module related fields
     */
    
    // heartbeat MBean domain
    public static final String DOMAIN = "com.sun.cacao.watchdog.heartbeat";
    
    // HeartBeat module type
    public static final String MODULE_TYPE = "heartbeat";
    
    
     /**
     * logging
     */
    private static Logger logger = Logger.getLogger(
	    "com.sun.cacao.watchdog.heartbeat");
    
    
    /**
     * module configuration parameter, heartbeat channel pipe name 
     * (in the run directory)
     */
    private static final String HB_CHANNEL_PARAM = "heartbeat.channel.file.name";
    /**
     * module configuration parameter, normal heartbeat frequency (in seconds)
     */
    private static final String HB_FREQUENCY_PARAM = "heartbeat.frequency";
    /**
     * module configuration parameter, normal  heartbeat timeout (in seconds)
     */
    private static final String HB_TM_PARAM = "heartbeat.timeout";
    /**
     * module configuration parameter, temporary start  heartbeat timeout (in seconds)
     */
    private static final String HB_START_TM = "heartbeat.container.start.timeout";
    
    /**
     * authorized timeout minimum value, smaller values are dangerous (in ms)
     */
    private static final int HB_MIN_AUTHORIZED_TM = 1000;
    /**
     * warning timeout minimum value, smaller values may lead to unexpected
     * watchdog behavior (i.e. restart) (in ms)
     */
    private static final int HB_MIN_WARNING_TM = 10000;
    /**
     * warning start timeout minimum value, smaller values may lead to unexpected
     * watchdog behavior (i.e. restart) (in ms)
     */
    private static final int START_HB_MIN_WARNING_TM = 60000;
   
    /**
     * heart beat module parameter
     */
    private Properties heartBeatModuleParameters = null;
    
    /**
     * current heart beat parameters
     */
    private HeartbeatParameters hbParams = null;

    private HandleContainerNotification notifHandler = null;
    
    private boolean isNotifcationRegistered = false;
    
    private HeartBeat heartBeat = null;
    
    private ObjectName objectName;
    
    /**
     * Basic constructor.
     *
     * @param descriptor deployment metadata for this module.
     */
    public HeartBeatModule(DeploymentDescriptor descriptor) {
        // initializes the module with the specified deployment descriptor
        super(descriptor);
        // Extract module configuration parameters
        heartBeatModuleParameters = descriptor.getParameters();
    }
    
        
    /**
     * Module configuration values are in seconds and are turned into milliseconds here. For
     * example, timeout 30 and frequency 10 give 30000/10000. A missing or non-numeric property
     * makes parseInt throw NumberFormatException, which start() turns into FAILED. Values above
     * 2147483 seconds overflow int.
     */
    private HeartbeatParameters getDefaultHeartbeatParameters() {
	HeartbeatParameters res = null;
	// from heartbeat module configuration
	int tm = Integer.parseInt(
	    heartBeatModuleParameters.getProperty(HB_TM_PARAM));
	int period = Integer.parseInt(
	    heartBeatModuleParameters.getProperty(HB_FREQUENCY_PARAM));
	res = new HeartbeatParameters(period*1000, tm*1000);
	logger.finest("timeout and frequency from module configuration : " + 
	    res);
	return res;
    }
        
    /**
     * Returns null when the container does not define the property. Non-numeric text throws. The
     * period is half the timeout, with integer division: 25 gives period 12000 and timeout 25000.
     * A negative value stays negative, which start() treats as "watchdog off".
     */
    private HeartbeatParameters getHeartbeatParameters() {
	HeartbeatParameters res = null;
	int tm = -1;
	int period = -1;
	
	String tmStr = ContainerPrivate.getProperty(
	    "watchdog.heartbeat.timeout");
	if (tmStr == null) {
	    logger.finest(
		"cannot get watchdog.heartbeat.timeout from container configuration");
	    // no configuration 
	    return null;
	}
	tm = Integer.parseInt(tmStr);
	period = tm/2;
	res = new HeartbeatParameters(period*1000, tm*1000);
	logger.finest("new hearbeat parameters from container configuration : " + 
	    res);
	return res;
    }
    
        /**
         * Module lifecycle implementation.
         */
    protected void start() throws RuntimeException {
        
	// Order: debug check, container parameters, fallback to module parameters, start timeout,
	// channel check, thread start, listener, MBean. Each failure disables the module and returns.
	logger.entering(HeartBeatModule.class.getName(), "start");
	
	boolean startTimeoutSpecified = false;
	// is it running in debug mode ?
	String debugMode = System.getProperty("com.sun.cacao.debug");
	// Any value of the property, empty included, disables the heartbeat.
	if ( null != debugMode ) {
	    logger.finer("Watchdog mechanism is not loaded in debug mode");
	    setOperationalState(OperationalStateEnum.DISABLED);
	    availabilityStatusSetAdd(AvailabilityStatusEnum.OFF_LINE);
	    return;
	}
	
	try {
	    // is heartbeat forbidden by container configuration ?
	    hbParams = getHeartbeatParameters();
	    // stop if timeout below authorized limit (1 second)
	    if (hbParams != null && (hbParams.getTimeout() > 0) && (hbParams.getTimeout() <= HB_MIN_AUTHORIZED_TM) ) {
		logger.fine("Timeout set in container configuration is to small (<= " + HB_MIN_AUTHORIZED_TM + "), fall back to default configuration");
		hbParams = null;
	    } 
	} catch (Exception e) {
	    // A malformed container value fails the module; there is no fallback to the defaults here.
	    logger.fine("Exception while getting heartbeat parameter from container configuration: " + e.getMessage());
	    setOperationalState(OperationalStateEnum.DISABLED);
	    availabilityStatusSetAdd(AvailabilityStatusEnum.FAILED);
	    return;
	}
	
	if (hbParams == null) {
	    // not set, get it from module configuration
	    logger.finer("Cannot get parameters from container configuration, using defaults");
	    try {
		hbParams = getDefaultHeartbeatParameters();
	    } catch (Exception e) {
		logger.fine("Exception while getting default heartbeat parameters: " + e.getMessage());
		setOperationalState(OperationalStateEnum.DISABLED);
		availabilityStatusSetAdd(AvailabilityStatusEnum.FAILED);
		return;
	    } 
	}
	
	// A negative timeout from either source marks the module OFF_LINE rather than FAILED.
	if (hbParams.getTimeout() < 0) {
	    logger.finer("Watchdog mechanism is de-activated");
	    setOperationalState(OperationalStateEnum.DISABLED);
	    availabilityStatusSetAdd(AvailabilityStatusEnum.OFF_LINE);
	    return;
	}
	
	if ( (hbParams.getTimeout() <= HB_MIN_WARNING_TM) && logger.isLoggable(Level.WARNING) ) {
		logger.warning("Heartbeat timeout is small [" 
			+ hbParams.getTimeout() + "].\n" +
			"On machine with limited amount of resource, unexpected restart may occur");
	}

	int timeout = hbParams.getTimeout();
	int frequency = hbParams.getPeriod();
	File channel = null;
	try {
	     String param = null;
	    // check if start timeout is specified
	    param = heartBeatModuleParameters.getProperty(HB_START_TM);
	    // A positive start timeout replaces the normal one until the container reports it has
	    // started. Frequency 0 makes the heart beat send it once and then wait until reset(). For
	    // example, 120 gives 120000 ms. Zero or negative values are ignored.
	    if (param != null) {
		int ttm = Integer.parseInt(param);
		if (ttm > 0) {
		    // frequency is not used for this special temporary time out
		    frequency = 0;
		    timeout = ttm*1000;
		    if ((timeout <= START_HB_MIN_WARNING_TM) && logger.isLoggable(Level.WARNING)) {
			logger.warning("Container start timeout is small [" + timeout + "<=" + START_HB_MIN_WARNING_TM + "], may lead to unexpected restart");
		    }
		    startTimeoutSpecified = true;
		}
	    }
	    // now see if it is possible to initialize the heart beat
	    String pipeFileName = heartBeatModuleParameters.getProperty(HB_CHANNEL_PARAM);
	    // current run dir to place channel
            String currentRundir = ContainerPrivate.getProperty("com.sun.cacao.run.dir");
            // A missing property becomes the text "null" in this path, so the existence check
            // below fails.
            channel = new File(currentRundir + File.separatorChar + pipeFileName);
	    // The channel must already exist; it is never created here.
	    if (!channel.exists()) {
		if (logger.isLoggable(Level.INFO)) {
		    logger.info("Heartbeat channel [" + channel.toString() + "] not found, heartbeat will be disabled");
		}
		availabilityStatusSetAdd(AvailabilityStatusEnum.FAILED);
		setOperationalState(OperationalStateEnum.DISABLED);
		return;
	    }
	    
	} catch (Exception e) {
	    if (logger.isLoggable(Level.WARNING)) {
		    logger.warning("Error retrieving default parameters: " + e.getMessage());
	    }
	    availabilityStatusSetAdd(AvailabilityStatusEnum.FAILED);
	    setOperationalState(OperationalStateEnum.DISABLED);
	    return;
	}
	
	// With a start timeout the frequency is 0, so this warning does not fire.
	if (timeout <=  frequency) { 
	    if (logger.isLoggable(Level.WARNING)) {
		logger.warning("Heartbeat frequency is set less than timeout (tm=" + timeout+ "/freq = " + frequency + ")");
	    }
	}
	// create the heart beat
	heartBeat = new HeartBeat(this, channel, timeout, frequency);
	
	// start the heart beat thread
	try {
	    if (logger.isLoggable(Level.FINER)) {
		logger.finer("Starting new heartbeat on channel : " + channel.toString());
		logger.finer("             heartbeat timeout/frequency : " + timeout + "/" + frequency);
	    }
	    // Failures after this point return with the thread still running. stop() terminates it,
	    // since heartBeat is already set.
	    heartBeat.start();
	    // plug heartbeat statistics
	    InstrumConfiguration.addStatReference("com.sun.cacao.heartbeat", heartBeat);
	} catch (Exception e) {
	    if (logger.isLoggable(Level.WARNING)) {
		logger.warning("Error starting heartbeat channell: " + e.getMessage());
	    }
	    availabilityStatusSetAdd(AvailabilityStatusEnum.FAILED);
	    setOperationalState(OperationalStateEnum.DISABLED);
	    return;
	}
	// Listens only for "com.sun.cacao.lifecycle.started" on the container MBean. On that
	// notification the handler restores the normal timeout and period.
	if (startTimeoutSpecified) {
	    // register for notification
	    try {
		ObjectNameFactoryInterface factory = ContainerPrivate.getCacaoObjectNameFactory();
		ObjectName CacaoMBeanObjName = factory.getObjectName(com.sun.cacao.CacaoMBean.class, null);
		notifHandler = new HandleContainerNotification();
		NotificationFilter filter = new NotificationFilterSupport();
		((NotificationFilterSupport)filter).enableType("com.sun.cacao.lifecycle.started");
		
		Container.getMbs().addNotificationListener(CacaoMBeanObjName, notifHandler, filter, null);
		isNotifcationRegistered = true;
	    } catch (Exception e) {
		if (logger.isLoggable(Level.WARNING)) {
		    logger.warning("Error registering for notification : " + e.getMessage());
		}
		availabilityStatusSetAdd(AvailabilityStatusEnum.FAILED);
		setOperationalState(OperationalStateEnum.DISABLED);
		return;
		
	    }
	}

	// now registers heart beat mbean with the repository
	try {
	    final ObjectNameFactory f = new ObjectNameFactory(getClass());
	    // Creation of the object name
	    objectName = f.getObjectName(com.sun.cacao.watchdog.heartbeat.HeartBeatMBean.class, null);
	    // registers the MBean with the MBeanServer
	    getMbs().registerMBean
		(new StandardMBean(heartBeat, com.sun.cacao.watchdog.heartbeat.HeartBeatMBean.class ) {}, objectName);
	} catch (Exception e) {
	    logger.log(Level.WARNING, "caught exception while registering MBean : " + e.getMessage());
	    availabilityStatusSetAdd(AvailabilityStatusEnum.FAILED);
	    setOperationalState(OperationalStateEnum.DISABLED);
	    // Cleared so stop() does not try to unregister a name that was never registered.
	    objectName = null;
	    return;
	}
        logger.exiting(HeartBeatModule.class.getName(), "start");
    }
    
        /**
         * Module lifecycle implementation.
         */
    protected void stop() throws RuntimeException {
        
        logger.entering(HeartBeatModule.class.getName(), "stop");
	
	// The listener is removed first so that a late start notification cannot reach heartBeat after
	// it is set to null below.
	if (isNotifcationRegistered) {
	    try {
		ObjectNameFactoryInterface factory = ContainerPrivate.getCacaoObjectNameFactory();
		ObjectName CacaoMBeanObjName = factory.getObjectName(com.sun.cacao.CacaoMBean.class, null);
		Container.getMbs().removeNotificationListener(CacaoMBeanObjName, notifHandler);
		notifHandler = null;
		isNotifcationRegistered = false;

	    } catch (Throwable e) {
		availabilityStatusSetAdd(AvailabilityStatusEnum.FAILED);
		setOperationalState(OperationalStateEnum.DISABLED);
		logger.warning("caught throwable while removing listener:" + e.getMessage());
	    }
	}
	
	try {
	    if (objectName != null) {
		getMbs().unregisterMBean(objectName);
		if (logger.isLoggable(Level.FINEST)) {
		    logger.finest("HeartBeat MBean unregistered");
		}
	    }
	    
	    // reset() may let the loop send NO_TIMEOUT (0) before terminate() marks it cancelled. If
	    // terminate() takes the monitor first, nothing more is written. Either way, the check
	    // before the next wait stops the loop.
	    if (heartBeat != null) {
		// to force wake up
		heartBeat.setTimeOut(HeartBeat.NO_TIMEOUT);
		heartBeat.setFrequency(HeartBeat.NO_TIMEOUT);
		// now notify the heartbeat
		heartBeat.reset();
		// ask the heart beat to stop itself and to free resource
		heartBeat.terminate();
		if (logger.isLoggable(Level.FINER)) {
		    logger.finer("HeartBeat just terminated");
		}
	    InstrumConfiguration.removeStatReference("com.sun.cacao.heartbeat");
	    heartBeat = null;
	    }
	} catch (Throwable e) {
	    availabilityStatusSetAdd(AvailabilityStatusEnum.FAILED);
	    setOperationalState(OperationalStateEnum.DISABLED);
	    logger.warning("caught throwable while stoping HeartBeat module:" + e.getMessage());
	}
    
        logger.exiting(HeartBeatModule.class.getName(), "stop");
    }

    
    /**
     * may be called by the heartBeat when heart beat failures occur
     * @param state new heart beat sate
     */
    public void setSenderSate(int state) {
	// Called from the heart beat thread. Only HB_BROKEN has an effect; other values are ignored.
	if (state == HeartBeat.HB_BROKEN) {
	    if (logger.isLoggable(Level.WARNING)) {
		logger.warning("heartbeat is broken, heartbeat will stop");
	    }
	    availabilityStatusSetAdd(AvailabilityStatusEnum.FAILED);
	    setOperationalState(OperationalStateEnum.DISABLED);
	}
    }
    
    
    /**
     * One-shot listener. The filter is the only check on the notification type. It swaps the start
     * timeout for the normal values and wakes the loop, which is in wait(0), so the new timeout is
     * sent at once and periodic writes resume. It then removes itself, ignoring errors.
     */
    private class HandleContainerNotification implements NotificationListener {
        
	public HandleContainerNotification() {
	}
	
        public void handleNotification(final Notification notification, final Object handback) {
              if (logger.isLoggable(Level.FINEST)) {
		logger.finest("received notification :" + notification.getType());
	    }
	    if (logger.isLoggable(Level.FINEST)) {
		logger.finest("end of container start notification received");
	    }
	    // sets the hearbeat to its new values
	    heartBeat.setTimeOut(hbParams.getTimeout());
	    heartBeat.setFrequency(hbParams.getPeriod());
	    heartBeat.reset();
	    if (logger.isLoggable(Level.FINEST)) {
		logger.finest("new heartbeat timeout set to " + hbParams.getTimeout() + " milliseconds");
		logger.finest("new heartbeat frequency set to " + hbParams.getPeriod() + " milliseconds");
	    }
	    // removes listener for the moment
	    ObjectNameFactoryInterface factory = ContainerPrivate.getCacaoObjectNameFactory();
	    ObjectName CacaoMBeanObjName = factory.getObjectName(com.sun.cacao.CacaoMBean.class, null);
	    try {
		Container.getMbs().removeNotificationListener(CacaoMBeanObjName, this);
	    } catch (Exception e) {
	    }
	    // Cleared so stop() does not try to remove the listener a second time.
	    isNotifcationRegistered = false;
        }
    }
    
    /**
     * Period and timeout pair, both in milliseconds, fixed at construction.
     */
    private class HeartbeatParameters {

	    private int period;

	    private int timeout;

	    public HeartbeatParameters(int period, int timeout) {
		this.period = period;
		this.timeout = timeout;
	    }

	    public int getPeriod() {
		return period;
	    }

	    public int getTimeout() {
		return timeout;
	    }
	    
	    public String toString() {
		return "HeartbeatParameters: period=" + 
		    period + "ms , timeout=" + timeout + "ms";
	    }
    }

}
