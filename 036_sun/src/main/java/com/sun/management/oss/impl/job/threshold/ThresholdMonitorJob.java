/*
 * Runs a threshold monitor as a periodic job: each run reads the monitored MBean attributes,
 * compares each with its threshold definition, and turns the combined result into new-alarm and
 * cleared-alarm JMX notifications. jobInitLoop copies the observed objects, threshold definitions
 * and attribute descriptors out of the monitor value into parallel arrays and resets the state
 * machine; jobSampling then fetches values through the generic model and updates the per-threshold
 * status array with evaluateThreshold. computeGlobalState advances a four-state machine from those
 * statuses, and sendAlarmEventIfNeeded builds and posts an event whenever the machine is in one of
 * its two firing states. Simple and trigger-on-all monitors alarm when every threshold is crossed,
 * trigger-on-any monitors when at least one is. The schedule, granularity and job state overrides
 * read from and write to the monitor value itself.
 */
package com.sun.management.oss.impl.job.threshold;

import com.sun.management.oss.ObjectNotFoundException;
import com.sun.management.oss.UnsupportedAttributeException;
import com.sun.management.oss.fm.monitor.AlarmEvent;
import com.sun.management.oss.fm.monitor.AttributeValue;
import com.sun.management.oss.fm.monitor.CorrelatedNotificationValue;
import com.sun.management.oss.fm.monitor.NotifyClearedAlarmEvent;
import com.sun.management.oss.fm.monitor.NotifyNewAlarmEvent;
import com.sun.management.oss.fm.monitor.ThresholdInfoType;
import com.sun.management.oss.impl.factory.threshold.JmxJVTThresholdMonitorSession;
import com.sun.management.oss.impl.fm.monitor.NotifyClearedAlarmEventPropertyDescriptorImpl;
import com.sun.management.oss.impl.fm.monitor.NotifyNewAlarmEventPropertyDescriptorImpl;
import com.sun.management.oss.impl.job.MonitorJob;
import com.sun.management.oss.impl.job.util.GenericAttribute;
import com.sun.management.oss.impl.model.threshold.ThresholdGenericModel;
import com.sun.management.oss.impl.pm.measurement.PerformanceAttributeDescriptorImpl;
import com.sun.management.oss.impl.tools.Persistence;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.threshold.AlarmConfig;
import com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKey;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.TriggerOnAllThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.TriggerOnAnyThresholdMonitorValue;
import com.sun.management.oss.pm.util.Schedule;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Properties;

import javax.management.Notification;
import javax.management.ObjectName;

public class ThresholdMonitorJob extends MonitorJob {
    
    /**
     * Source of measured values; jobSampling calls its getData with the arrays built in
     * jobInitLoop.
     */
    protected ThresholdGenericModel threshGenericModel = null;
    
    /**
     * tmValue is the monitor this job runs; the three typed fields below hold the same object cast
     * to whichever of the three monitor types it implements, and stay null otherwise. Later
     * branches test them in the order simple, trigger-on-all, trigger-on-any.
     */
    protected ThresholdMonitorValue tmValue = null;
    protected SimpleThresholdMonitorValue simpleTm = null;
    protected TriggerOnAllThresholdMonitorValue triggerOnAllTm = null;
    protected TriggerOnAnyThresholdMonitorValue triggerOnAnyTm = null;
    
    /**
     * Job configuration, read for the application DN and the persistence path.
     */
    protected Properties properties = null;
    /**
     * Set on every new alarm for a simple monitor; from the second new alarm onward, the previous
     * value becomes the event's arm time.
     */
    protected Date lastCrossingTime = null; // a null date means never crossed
    protected boolean crossedOnce = false;   // wether we crossed at least once (as a new alarm doesn't occur per crossing!)
    /**
     * Holds the notification id of the last event sent; a simple monitor's cleared event lists it
     * as its correlated notification.
     */
    protected String lastNotificationId = null; // used for correlation to alarm cleared
    protected String alarmGUID = null;

    
    // needed for identifying this object during logging
    private String myClass = this.getClass().getName();
    /**
     * Primary key of the managed entity, appended to every log line so messages from different
     * jobs can be told apart.
     */
    private String myKey = null; // our primary key
    protected JmxJVTThresholdMonitorSession jvtThreshSession = null;

  
    // state machine data structures
    
    protected int globalState = WAITING_FOR_NEW_ALARM;
    /**
     * Global states: the two FIRED states each last one run and are the only ones in which
     * sendAlarmEventIfNeeded sends an event; the two WAITING states send nothing.
     */
    protected static final int WAITING_FOR_NEW_ALARM         = 1;
    protected static final int NEW_ALARM_EVENT_FIRED         = 2;
    protected static final int WAITING_FOR_ALARM_CLEARED     = 3;
    protected static final int ALARM_CLEARED_FIRED           = 4;


    /**
     * Direction, offset and value copied from one ThresholdDefinition; offset and value stay
     * untyped and are cast in evaluateThreshold to the class of the measured attribute.
     */
    protected class ThresholdDefinitionSubset {
        
        public int direction = -1;
	public Object offset = null;
	public Object value = null;

    }

    /**
     * These three arrays are parallel: index i pairs an observed object with its threshold and its
     * attribute descriptor, and jobSampling relies on that order.
     */
    protected ObjectName[] objectsToBrowse = null;
    protected ThresholdDefinitionSubset[] thDefinitions = null;
    protected PerformanceAttributeDescriptor[] attributesToMeasure = null;
    
    /**
     * Per-threshold status, same indexing as thDefinitions; holds THRESHOLD_CLEARED or
     * THRESHOLD_CROSSED, or -1 after evaluateThreshold meets an unknown attribute type.
     */
    protected int thStatus[]  = null;
    
    // those next one are returned by evaluateThreshold
    public static final int THRESHOLD_CLEARED = 1;
    public static final int THRESHOLD_CROSSED = 2;
    
    /**
     * Sequence number given to each JMX notification built in sendEvent, shared by new and cleared
     * notifications and starting at 0.
     */
    protected int notificationCounter = 0; // never reset
    
    
    
    /**
     * Name of a per-threshold status for log output; any other value, such as -1, yields the
     * unknown-state marker.
     */
    public static String thresholdStateToString(int state) {
	switch(state) {
	case THRESHOLD_CLEARED: return "THRESHOLD_CLEARED";
	case THRESHOLD_CROSSED: return "THRESHOLD_CROSSED";
	default: return "!!! UNKNOWN STATE !!!";
	}
    }

    /**
     * Name of a global state for log output in computeGlobalState.
     */
    public static String globalThresholdStateToString(int state) {
	switch(state) {
	case WAITING_FOR_NEW_ALARM : return "WAITING_FOR_NEW_ALARM";
	case NEW_ALARM_EVENT_FIRED : return "NEW_ALARM_EVENT_FIRED";
	case WAITING_FOR_ALARM_CLEARED : return "WAITING_FOR_ALARM_CLEARED";
	case ALARM_CLEARED_FIRED : return "ALARM_CLEARED_FIRED";
	default: return "!!! UNKNOWN STATE !!!";
	}
    }


    /**
     * Caches the monitor value and its typed views; the threshold arrays are not built here but at
     * the start of each run in jobInitLoop.
     */
    public ThresholdMonitorJob(JmxJVTThresholdMonitorSession jvtThreshSession,
    			       ThresholdMonitorValue tmValue, ThresholdGenericModel threshGenericModel, Properties properties) {
    
        JmxJVTThresholdMonitorSession.logger.entering(myClass, "ThresholdMonitorJob", 
    					new Object[]{jvtThreshSession, tmValue, threshGenericModel, properties});
       
    	// update the needed info
	this.jvtThreshSession = jvtThreshSession;
        // Application DN is read once here and set on every alarm event sent.
        this.applicationDN = properties.getProperty("mfwk.agent.cms.threshold.application_dn");
        this.properties = properties;
        this.threshGenericModel = threshGenericModel;
    	this.tmValue = tmValue;
    	// The primary key is cast to String, so the managed entity key must return a String or
    	// construction fails with ClassCastException.
    	myKey = (String)tmValue.getManagedEntityKey().getPrimaryKey();
    	
    	// cache this so that we avoid casting overhead all the time
    	if (tmValue instanceof SimpleThresholdMonitorValue) {
    	    simpleTm = (SimpleThresholdMonitorValue)tmValue;
    	}
    	// The instanceof checks are independent, so an object implementing more than one monitor
    	// interface fills more than one field.
    	if (tmValue instanceof TriggerOnAllThresholdMonitorValue) {
    	    triggerOnAllTm = (TriggerOnAllThresholdMonitorValue)tmValue;
    	}
    	if (tmValue instanceof TriggerOnAnyThresholdMonitorValue) {
    	    triggerOnAnyTm = (TriggerOnAnyThresholdMonitorValue)tmValue;
    	}
    	    
    	JmxJVTThresholdMonitorSession.logger.exiting(myClass, "ThresholdMonitorJob ("+myKey+")");
   
    } // end of ThresholdMonitorJob()


    // returns the threshold monitor value
    public ThresholdMonitorValue getThresholdMonitorValue() {
    	JmxJVTThresholdMonitorSession.logger.entering(myClass, "getThresholdMonitorValue ("+myKey+")");
    	JmxJVTThresholdMonitorSession.logger.exiting(myClass, "getThresholdMonitorValue ("+myKey+")", tmValue);
    	return tmValue;
    }


    // overrides MonitorJob method
    protected Schedule jobGetSchedule() {
        // Schedule comes straight from the monitor value on every call, so changes to the value's
        // schedule are seen without rebuilding the job.
        return tmValue.getSchedule();
    } // end of jobGetSchedule()


    // overrides MonitorJob method; maps the monitor state to the job state
    protected int jobGetState() {
        // Values 1 to 3 pass through unchanged; any other monitor state is reported as 3.
        switch(tmValue.getState()) {
	case 1:
	    return 1;
	case 2:
	    return 2;
	case 3:	
	    return 3;
	default: // never reached, but let's be safe
	    return 3;
	}
    } // end of jobGetState()


    // overrides MonitorJob method; maps the job state to the monitor state
    protected void jobSetState(int state) {
    	// Values 1 to 3 are written to the monitor value; any other value is ignored and the
    	// monitor state is left as it was.
    	switch(state) {
	case 1:
	    tmValue.setState(1);
	    break;
	case 2:
	    tmValue.setState(2);
	    break;
	case 3:
	    tmValue.setState(3);
	    break;
	default:
	    break;
	}
    } // end of jobSetState()
    
    
    // overrides MonitorJob method
    protected int jobGetGranularityPeriod() {
    	// Granularity period is read from the monitor value on each call.
    	return tmValue.getGranularityPeriod();
    } // jobGetGranularityPeriod()
    
    
    // overrides MonitorJob method; called each time a new run is activated

    protected void jobInitLoop() {
        // Rebuilds all parallel arrays from the monitor value at every run start, so edits to its
        // definitions take effect on the next run, and also resets all alarm state.
        JmxJVTThresholdMonitorSession.logger.entering(myClass, "jobInitLoop ("+myKey+")");
       	    
	// fill the MF framework variables that we'll need to call getData 
	// usually read-only, but fields may not be final

	if (simpleTm != null) {
	    // A simple monitor observes one object against one definition, so every array has length
	    // 1.
	    objectsToBrowse = new ObjectName[1];
	    objectsToBrowse[0] = simpleTm.getObservableObject();
	    
	    ThresholdDefinition thresholdDefinition = simpleTm.getThresholdDefinition();
	    thDefinitions = new ThresholdDefinitionSubset[1];
	    thDefinitions[0] = new ThresholdDefinitionSubset();
	    thDefinitions[0].direction = thresholdDefinition.getDirection();
	    thDefinitions[0].offset = thresholdDefinition.getOffset();
	    thDefinitions[0].value = thresholdDefinition.getValue();

	    attributesToMeasure = new PerformanceAttributeDescriptor[1];
	    attributesToMeasure[0] = thresholdDefinition.getAttributeDescriptor();
	    
	    thStatus = new int[1];
	}
	else if (triggerOnAllTm != null) {
	    // Arrays are sized from the definition count; the object array comes separately from the
	    // monitor, and jobSampling checks the data length against it.
	    objectsToBrowse = triggerOnAllTm.getObservableObjects();
	    ThresholdDefinition[] thresholdDefinitions = triggerOnAllTm.getThresholdDefinitions();
	    thDefinitions = new ThresholdDefinitionSubset[thresholdDefinitions.length];
	    attributesToMeasure = new PerformanceAttributeDescriptor[thresholdDefinitions.length];
	    thStatus = new int[thresholdDefinitions.length];

	    for (int i = 0; i < thresholdDefinitions.length; i++) {
		thDefinitions[i] = new ThresholdDefinitionSubset();
		thDefinitions[i].direction = thresholdDefinitions[i].getDirection();
		thDefinitions[i].offset = thresholdDefinitions[i].getOffset();
		thDefinitions[i].value = thresholdDefinitions[i].getValue();
		attributesToMeasure[i] = thresholdDefinitions[i].getAttributeDescriptor();
	    }
	}
	else { /* (triggerOnAnyTm != null) */
	    // This branch is taken whenever the two fields above are null.
	    objectsToBrowse = triggerOnAnyTm.getObservableObjects();
	    ThresholdDefinition[] thresholdDefinitions = triggerOnAnyTm.getThresholdDefinitions();
	    thDefinitions = new ThresholdDefinitionSubset[thresholdDefinitions.length];
	    attributesToMeasure = new PerformanceAttributeDescriptor[thresholdDefinitions.length];
	    thStatus = new int[thresholdDefinitions.length];
	    
	    for (int i = 0; i < thresholdDefinitions.length; i++) {
		thDefinitions[i] = new ThresholdDefinitionSubset();
		thDefinitions[i].direction = thresholdDefinitions[i].getDirection();
		thDefinitions[i].offset = thresholdDefinitions[i].getOffset();
		thDefinitions[i].value = thresholdDefinitions[i].getValue();
		attributesToMeasure[i] = thresholdDefinitions[i].getAttributeDescriptor();
	    }
	}

	// sanity checks
	if (objectsToBrowse == null || objectsToBrowse.length < 1) {
	    // These checks only log at finest level; the job goes on and the state machine is reset
	    // regardless of what is missing.
	    JmxJVTThresholdMonitorSession.logger.finest(
		"ThreshGenericModel.jobInitLoop: no objects defined for job (" + myKey+")");
	}
	if (thDefinitions == null || thDefinitions.length < 1) {
	    JmxJVTThresholdMonitorSession.logger.finest(
		"ThreshGenericModel.jobInitLoop: no threshold definitions for job (" + myKey+")");
	}
	if (attributesToMeasure == null || attributesToMeasure.length < 1) {
	    JmxJVTThresholdMonitorSession.logger.finest(
		"ThreshGenericModel.jobInitLoop: no attributes for job (" + myKey+")");
	}

	// Start the state machine
	initStateMachine();
	
    } // end of jobInitLoop()


    // Init the global and individual state machines

    protected void initStateMachine() {
        JmxJVTThresholdMonitorSession.logger.entering(myClass, "initStateMachine " + " (" + myKey+")");
	// Both the global state and every threshold status go back to their starting values; thStatus
	// must already be allocated by jobInitLoop, which calls this last.
	globalState = WAITING_FOR_NEW_ALARM;
	for (int i = 0; i < thStatus.length; i++) {
	    thStatus[i] = THRESHOLD_CLEARED;
	}
    }



    // overrides MonitorJob method; removes the job from the session and, when
    // deletePersisted is true, its persisted copy as well

    protected void jobRemoveJob(boolean deletePersisted) {
	// The persisted copy is deleted only when the caller asks for it, the session has persistence
	// enabled and the session reports this key as persistent; the job is removed from the session
	// and the removal event sent in every case.
	String key =  tmValue.getThresholdMonitorKey().getThresholdMonitorPrimaryKey();

        if (deletePersisted == true && jvtThreshSession.persistenceEnabled) { 
	    
	    // in addition, see if our job was persistent; if not, forget about it

	    if (jvtThreshSession.isJobPersistent(key) == true) {
	    	Persistence.deleteManagedEntity(JmxJVTThresholdMonitorSession.logger, properties.getProperty("mfwk.agent.cms.threshold.persistence_path"), tmValue);
	    }
    	}
    	
    	// Removal from the session comes before the state event, so listeners receiving
    	// "ossj.threshold.job.removed" no longer find the job there.
    	jvtThreshSession.removeJob(key);
    	    	
	// send the notification

	jvtThreshSession.sendJobStateEvent("ossj.threshold.job.removed", key);
    	
    } // end of jobRemoveJob()


    // overrides MonitorJob method. Called when it's time to get the data & evaluate the threshold. 
    protected void jobSampling() {
        // Any access error ends the run before computeGlobalState, so the global state and alarm
        // events stay as they were; statuses already updated for lower indices in this run keep
        // their new values.
        JmxJVTThresholdMonitorSession.logger.entering(myClass, "jobSampling ("+myKey+")");

	// if the object or the attribute cannot be accessed, we have no way of telling if this is a temporary 
	// error (some mbean might dynamically reconfigure), or a permanent error (typo in attribute or object name)
	// thus, we log the error and return, and do nothing else for this run without affecting the overall threshold state

        GenericAttribute[] data = null;

	JmxJVTThresholdMonitorSession.logger.finest("jobSampling calling getData... (" + myKey+")");
	try {
	    // Expects one GenericAttribute per observed object, in the same order as objectsToBrowse
	    // and attributesToMeasure.
	    data = threshGenericModel.getData(objectsToBrowse, attributesToMeasure);
	} catch (ObjectNotFoundException e) {
	    JmxJVTThresholdMonitorSession.logger.warning(
		    "Could not access one MBean: " + e.getMessage() + " (" + myKey+")");

	    // A missing MBean abandons only this run; the next scheduled run tries again.
	    return;
	}

	JmxJVTThresholdMonitorSession.logger.finest("jobSampling getData called (" + myKey+")");

	if (data == null) { // should've been an exception!
	    JmxJVTThresholdMonitorSession.logger.severe(
		"ThreshGenericModel.jobSampling: null measured values. (" + myKey+")");
		
	    return;
	}

	// Example: two observed objects but one returned value means the indices no longer line up, so
	// nothing is evaluated this run.
	if (data.length != objectsToBrowse.length) {
	    JmxJVTThresholdMonitorSession.logger.severe(
		"ThreshGenericModel.jobSampling: wrong number of measured attributes: " + data.length + ", was expecting " + thDefinitions.length + " (" + myKey+")");
		
	    return;
	}

	JmxJVTThresholdMonitorSession.logger.finest("jobSampling getData ok, returned " + data.length + " attribute(s) (" + myKey+")");

	// analyze and evaluate each of the attributes

	for (int i = 0; i < data.length; i++) {
	    JmxJVTThresholdMonitorSession.logger.finest("jobSampling analysing attribute number " + i + " (" + myKey+")");

	    // Unexpected, should be an exception!
	    if (data[i] == null) {
		JmxJVTThresholdMonitorSession.logger.severe("ThreshGenericModel.jobSampling: Measured attribute " +
		attributesToMeasure[i].getName() + " of " + objectsToBrowse[i] + " is null (" + myKey+")");
        
		return;
	    }

	    // this case is more frequent, when a mbean was not configured properly
	    String errorMsg = null;
	    // A GenericAttribute can carry the error message of a failed read instead of a value; that
	    // case also skips the whole run.
	    if ((errorMsg = data[i].getExceptionMessage()) != null) {
		JmxJVTThresholdMonitorSession.logger.warning("Could not access attribute " +
		    attributesToMeasure[i].getName() + " of "
		    + objectsToBrowse[i] + ": " + errorMsg + " (" + myKey+")");

		return;
	    }

	    JmxJVTThresholdMonitorSession.logger.finest("Evaluating attribute number " + i + " (" + myKey+")");
	    JmxJVTThresholdMonitorSession.logger.finest("object: " + objectsToBrowse[i] + " (" + myKey+")");
	    JmxJVTThresholdMonitorSession.logger.finest("attribute: " + attributesToMeasure[i].getName() +
		    " [" + attributesToMeasure[i].getType() +
		    "]" + " (" + myKey+")");
	    JmxJVTThresholdMonitorSession.logger.finest("calling evaluateThreshold with status " + thStatus[i] + " (" + myKey+")");
        
	    // Each new status is computed from the previous one, so crossing and clearing for one
	    // threshold depend on its history as well as the current value.
	    thStatus[i] = evaluateThreshold(data[i], thDefinitions[i], thStatus[i]);
	}

	// Runs once per successful sample, after every threshold has been evaluated.
	computeGlobalState(data);

    } // end of jobSampling()


    // Returns the new state for this threshold, or -1 for an unknown attribute type

    protected int evaluateThreshold(GenericAttribute attribute, ThresholdDefinitionSubset threshold, int previousState) {
	// The attribute's type code chooses which typed ThresholdEvaluation overload to call; the
	// definition's value and offset must be of the same wrapper class as the measured value, or
	// the cast throws ClassCastException.
	JmxJVTThresholdMonitorSession.logger.finest("evaluateThreshold: value: " + attribute.getValue() + " previous state: " +
		previousState + " (" + myKey+")");

	if (attribute.getType() == 1) { // BigDecimal
	    return ThresholdEvaluation.evaluateThreshold(
		(BigDecimal)attribute.getValue(), (BigDecimal)(threshold.value), (BigDecimal)(threshold.offset), threshold.direction, previousState);
        
	} else if (attribute.getType() == 2) { // BigInteger
	    return ThresholdEvaluation.evaluateThreshold(
		(BigInteger)attribute.getValue(), (BigInteger)(threshold.value), (BigInteger)(threshold.offset), threshold.direction, previousState);
        
	} else if (attribute.getType() == 4) { // Byte
	    return ThresholdEvaluation.evaluateThreshold(
		(Byte)attribute.getValue(), (Byte)(threshold.value), (Byte)(threshold.offset), threshold.direction, previousState);
        
	} else if (attribute.getType() == 6) { // Double
	    return ThresholdEvaluation.evaluateThreshold(
		(Double)attribute.getValue(), (Double)(threshold.value), (Double)(threshold.offset), threshold.direction, previousState);
        
	} else if (attribute.getType() == 7) { // Float
	    return ThresholdEvaluation.evaluateThreshold(
		(Float)attribute.getValue(), (Float)(threshold.value), (Float)(threshold.offset), threshold.direction, previousState);
		
	} else if (attribute.getType() == 8) { // Integer
	    return ThresholdEvaluation.evaluateThreshold(
		(Integer)attribute.getValue(), (Integer)(threshold.value), (Integer)(threshold.offset), threshold.direction, previousState);
		        
	} else if (attribute.getType() == 9) { // Long
	    return ThresholdEvaluation.evaluateThreshold(
		(Long)attribute.getValue(), (Long)(threshold.value), (Long)(threshold.offset), threshold.direction, previousState);
        
	} else if (attribute.getType() == 10) { // Short
	    return ThresholdEvaluation.evaluateThreshold(
		(Short)attribute.getValue(), (Short)(threshold.value), (Short)(threshold.offset), threshold.direction, previousState);
        
	} else { // should be an exception/warning ?
	    JmxJVTThresholdMonitorSession.logger.severe("evaluateThreshold(): unknown attribute type: " + attribute.getType() + " (" + myKey+")");
    
	    // The -1 is stored in thStatus, counts as not crossed in computeGlobalState, and is passed
	    // back as the previous state on the next run.
	    return -1;
	}
    } // evaluateThreshold()

    
    /**
     * Counts crossed thresholds, derives one crossed flag for the whole monitor, advances
     * globalState one step and then asks sendAlarmEventIfNeeded to act on the new state. Example
     * for three thresholds with two crossed: trigger-on-all gives not crossed, trigger-on-any
     * gives crossed.
     */
    protected void computeGlobalState(GenericAttribute[] data) {
        // runs the state machine for this global threshold
	// (called on each job run)
	
	int numThresholds = thStatus.length;
	int numCrossed = 0;
	
	for (int i = 0; i < numThresholds; i++) {
	    if (thStatus[i] == THRESHOLD_CROSSED) {
		numCrossed++;
	    }
	}

	boolean globalCrossed = false;
	
	// - with SimpleThresholdMonitorValue and TriggerOnAllThresholdMonitorValue, 
	//   we raise the alarm when all the values have crossed
	// - with TriggerOnAnyThresholdMonitorValue, we raise the alarm when at least
	//   one of the various values has crossed.

	if (simpleTm != null || triggerOnAllTm != null) {
	    // With zero thresholds, 0 equals 0, so a trigger-on-all monitor counts as crossed.
	    globalCrossed = (numCrossed == numThresholds);
	}
	else {
	    globalCrossed = (numCrossed > 0);
	}
	
	// Trace of a crossed, crossed, clear, clear sequence from WAITING_FOR_NEW_ALARM:
	// NEW_ALARM_EVENT_FIRED (new alarm sent), WAITING_FOR_ALARM_CLEARED, ALARM_CLEARED_FIRED
	// (cleared sent), WAITING_FOR_NEW_ALARM.
	switch(globalState) {
	    case WAITING_FOR_NEW_ALARM:
		if (globalCrossed) {
		    globalState = NEW_ALARM_EVENT_FIRED;
		}
		
		break;
		
	    // A new alarm that is gone on the very next run goes straight to ALARM_CLEARED_FIRED, so
	    // it is still followed by a cleared event.
	    case NEW_ALARM_EVENT_FIRED:
		if (globalCrossed) {
		    globalState = WAITING_FOR_ALARM_CLEARED;
		}
		else
		{
		    globalState = ALARM_CLEARED_FIRED;
		}
		break;
		
	    case WAITING_FOR_ALARM_CLEARED:
		if (!globalCrossed) {
		    globalState = ALARM_CLEARED_FIRED;
		}
		
		break;
		
	    // Crossing again right after a clear skips the waiting state and fires a new alarm on this
	    // run.
	    case ALARM_CLEARED_FIRED:
		if (globalCrossed) {
		    globalState = NEW_ALARM_EVENT_FIRED;
		}
		else
		{
		    globalState = WAITING_FOR_NEW_ALARM;
		}
		break;
		
	    default:
		JmxJVTThresholdMonitorSession.logger.severe("ThreshGenericModel.computeGlobalState: Unexpected state: " +
		    globalState + " (" + myKey+")");
		break;
	}
	
	JmxJVTThresholdMonitorSession.logger.finest("computeGlobalState: new global state: " +
		globalThresholdStateToString(globalState) + " (" + myKey+")");
	
	sendAlarmEventIfNeeded(globalState, data);
	
    } // end of computeGlobalState()
    
    
    // depending on the global state, we can either send a new alarm event, or clear an existing one

    protected void sendAlarmEventIfNeeded(int initialGlobalState, GenericAttribute[] data) {
	// Builds a new-alarm event in NEW_ALARM_EVENT_FIRED or a cleared event in ALARM_CLEARED_FIRED,
	// fills the fields common to both afterwards, and sends it; the waiting states send nothing.
	AlarmEvent evt = null;
	AlarmConfig alarmConfig = null;
	// One timestamp serves as crossing time, event time, notification id and notification time so
	// that all of them agree.
	long now = System.currentTimeMillis(); // for consistency purposes
	
	JmxJVTThresholdMonitorSession.logger.finest("sendAlarmEventIfNeeded: entry state is: " +
	    initialGlobalState + " (" + myKey+")");
	    
	// Local copy of the passed state; the globalState field is not changed here.
	int globalState = initialGlobalState;
	
	switch (globalState) {
	    case NEW_ALARM_EVENT_FIRED: {
		
		JmxJVTThresholdMonitorSession.logger.finest("sendAlarmEventIfNeeded: sending new alarm event. (" + myKey+")");
		
		ThresholdInfoType thresholdInfoType = null;
		
		// Only simple monitors get threshold info and monitored attributes; the two trigger types
		// get just the alarm config.
		NotifyNewAlarmEvent newAlarmEvent = new NotifyNewAlarmEventPropertyDescriptorImpl().makeNotifyNewAlarmEvent();
		
		Object currentValue = null;
		
		if (simpleTm != null) {
		    alarmConfig = simpleTm.getAlarmConfig();
		    // A simple monitor has a single value, at index 0 of the sampled data.
		    currentValue = data[0].getValue();
		    try {
			thresholdInfoType = newAlarmEvent.makeThresholdInfoType();
      
			// The first new alarm carries no arm time; each later one carries the time of the
			// previous new alarm, recorded below.
			if (crossedOnce == true) {
			    thresholdInfoType.setArmTime(lastCrossingTime);
			} else {
			    crossedOnce = true;
			}
			
			lastCrossingTime = new Date(now);
			
			thresholdInfoType.setObservedObject(simpleTm.getObservableObject());
			thresholdInfoType.setObservedValue(currentValue);
			thresholdInfoType.setThresholdDefinition(simpleTm.getThresholdDefinition());
			
			newAlarmEvent.setThresholdInfo(thresholdInfoType);
		    
		    } catch (UnsupportedAttributeException e) {
			JmxJVTThresholdMonitorSession.logger.severe(
			    "Unsupported attribute: " + e.getAttributeName() + " (" + myKey+")");
		    }
		    
		    try {
			// Reports the measured attribute by name, by the Java class name derived from its
			// descriptor type, and with the value that triggered the alarm.
			AttributeValue at = newAlarmEvent.makeAttributeValue();
			PerformanceAttributeDescriptor thpads = simpleTm.getThresholdDefinition().getAttributeDescriptor();
			    
			at.setAttributeName(thpads.getName());
			at.setAttributeType(PerformanceAttributeDescriptorImpl.typeToJavaClassString(thpads.getType()));
			at.setValue(currentValue);
   
			newAlarmEvent.setMonitoredAttributes(new AttributeValue[]{at});
		    
		    } catch (UnsupportedAttributeException e) {
			JmxJVTThresholdMonitorSession.logger.severe(
			    "Unsupported attribute: " + e.getAttributeName() + " (" + myKey+")");
		    }
		}
		else if (triggerOnAllTm != null) {
		    // For trigger monitors no threshold info, monitored attributes or managed object
		    // instance are set, only the alarm config fields.
		    alarmConfig = triggerOnAllTm.getAlarmConfig();
		}
		else if (triggerOnAnyTm != null) {
		    alarmConfig = triggerOnAnyTm.getAlarmConfig();
		} else {
		    JmxJVTThresholdMonitorSession.logger.severe("Unknown threshold job type! (" + myKey+")");
        
		}
		
		String specificProblem = null;
		try {
		    // A failed lookup leaves specificProblem null, which is logged and still set on the
		    // event.
		    specificProblem = alarmConfig.getSpecificProblem();
		} catch (UnsupportedAttributeException e) {
		    JmxJVTThresholdMonitorSession.logger.severe("Could not call getSpecificProblem() on alarm config: " +
		    e.getMessage() + " (" + myKey+")");
		}
		
		
		// shouldn't be necessary ...
		if (specificProblem == null) {
		    JmxJVTThresholdMonitorSession.logger.severe("getSpecificProblem() on alarm config returned null (" + myKey+")");
		}
		
		newAlarmEvent.setSpecificProblem(specificProblem);
		// Severity for a new alarm comes from the alarm config; cleared events use a fixed value
		// instead.
		newAlarmEvent.setPerceivedSeverity(alarmConfig.getPerceivedSeverity());

		evt = newAlarmEvent;
		
		break;
	    }
	    
	    case ALARM_CLEARED_FIRED: {
		JmxJVTThresholdMonitorSession.logger.finest("sendAlarmEventIfNeeded: alarm cleared event. (" + myKey+")");
		
		NotifyClearedAlarmEvent clearedAlarmEvent = new NotifyClearedAlarmEventPropertyDescriptorImpl().makeNotifyClearedAlarmEvent();
		
		// Only simple monitors get a correlated notification; trigger monitors' cleared events
		// carry none.
		if (simpleTm != null) {
		    alarmConfig = simpleTm.getAlarmConfig();
		    
		    try {
			CorrelatedNotificationValue cnv = clearedAlarmEvent.makeCorrelatedNotificationValue();
			cnv.setManagedObjectInstance(simpleTm.getObservableObject());
			// lastNotificationId still holds the id of the event sent before this one, normally
			// the new alarm, because it is overwritten only after the switch.
			cnv.setNotificationIds(new String[]{lastNotificationId});
			
			clearedAlarmEvent.setCorrelatedNotifications(new CorrelatedNotificationValue[]{cnv});
		    
		    } catch (UnsupportedAttributeException e) {
			JmxJVTThresholdMonitorSession.logger.severe("Unsupported attribute: " + 
			    e.getAttributeName() + " (" + myKey+")");
		    }
		}
		else if (triggerOnAllTm != null) {
		    alarmConfig = triggerOnAllTm.getAlarmConfig();
		}
		else if (triggerOnAnyTm != null) {
		    alarmConfig = triggerOnAnyTm.getAlarmConfig();
		} else {
		    JmxJVTThresholdMonitorSession.logger.severe("Unknown threshold job type! (" + myKey+")");
        
		}
		
		// cleared severity
		clearedAlarmEvent.setPerceivedSeverity((short) 6);
		
		evt = clearedAlarmEvent;
		break;
	    }
	    
	    case WAITING_FOR_NEW_ALARM:
	    case WAITING_FOR_ALARM_CLEARED:
		// no event to send
		break;
		
	    default:
		break;
	}
	    
	    // send the alarm, update variables
	    
	if (evt != null) {
	    // Alarm type and probable cause come from the same alarm config for both kinds of event.
	    evt.setAlarmType(alarmConfig.getAlarmType());
	    evt.setProbableCause(alarmConfig.getProbableCause());
	    if (simpleTm != null) {
		evt.setManagedObjectInstance(simpleTm.getObservableObject());
	    }
	    // The id is the send time in milliseconds as a decimal string; it is saved so a later
	    // cleared event can point back to it.
	    lastNotificationId = Long.toString(now);
	    evt.setNotificationId(lastNotificationId);
	    evt.setEventTime(new Date(now));
	    evt.setApplicationDN(applicationDN);
	    
	    // The same millisecond value becomes the JMX notification timestamp.
	    sendEvent(evt, now);		
	} else {
	    JmxJVTThresholdMonitorSession.logger.finest("sendAlarmEventIfNeeded: nothing to send. (" + myKey+")");
	}	
    } // end of sendAlarmEventIfNeeded() 
	
    
    // actually, posts the notification corresponding to the evt passed as a param

    protected void sendEvent(AlarmEvent evt, long now) {
	
	// The monitor key becomes the notification source, so receivers can tell which monitor raised
	// it.
	ThresholdMonitorKey key = tmValue.getThresholdMonitorKey();
	Notification thNotification = null;

	// Any event that is not a NotifyNewAlarmEvent is posted with the cleared notification type.
	if (evt instanceof NotifyNewAlarmEvent) {
	    thNotification = new Notification("ossj.threshold.alarm.new", key, notificationCounter++, now);
	}
	else {
	    thNotification = new Notification("ossj.threshold.alarm.cleared", key, notificationCounter++, now);
	}
	
	// The full AlarmEvent travels as the notification's user data.
	thNotification.setUserData(evt);
	
	// Hands the notification to sendNotification for delivery to listeners.
	sendNotification(thNotification);
    } // end of sendEvent()

}
