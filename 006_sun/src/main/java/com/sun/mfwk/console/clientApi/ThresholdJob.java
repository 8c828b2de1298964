/*
 * Builds a console-side view of one performance threshold monitor job from a
 * SimpleThresholdMonitorValue, which is either passed in or fetched by primary key through
 * ClientApi.thresholdJobsFactoryProxy. While reading the value, fillFieldsFromSimpleMonitorValue
 * sets the plain fields and also appends matching entries to three parallel vectors of item names,
 * open types and values. toCompositeData later refreshes only the Status item from the factory and
 * turns those vectors into a JMX CompositeData. The setters change only the fields, not the
 * vectors, so they do not affect the composite data. The observed object's OID is resolved on
 * demand through the shared ClientApi instance.
 */
package com.sun.mfwk.console.clientApi;

import com.sun.management.oss.ObjectNotFoundException;
import com.sun.management.oss.impl.pm.threshold.ThresholdMonitorKeyImpl;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.threshold.AlarmConfig;
import com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKey;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValue;
import com.sun.management.oss.pm.util.DailySchedule;
import com.sun.management.oss.pm.util.Schedule;
import com.sun.management.oss.pm.util.WeeklySchedule;
import com.sun.mfwk.util.log.MfLogService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Logger;

import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

/**
 * This class contains threshold job information
 */
public class ThresholdJob {

    /**
     * Primary key string of the monitor. It is written into the JobKey item, so it must be set
     * before the fields are filled.
     */
    private String key = null;
    /**
     * Key object passed to the factory, both when the job is loaded and when toCompositeData
     * refreshes its state.
     */
    private ThresholdMonitorKey pmKey = null;
    private String name = null;
    private int granularityPeriod = -1;
    private String observedObject = null;
    private String observedObjectOID = null;
    /**
     * Holds one slot. Only index 0 is filled, from the threshold definition's attribute
     * descriptor, and this same array object becomes the Attributes item.
     */
    private String[] observedAttributes = new String[1];
    private String[] observedAttributesTypes = new String[1];
    /**
     * Becomes true once any part of a non-null schedule is read, and stays false when the monitor
     * has no schedule.
     */
    private boolean schedule = false;
    private int state = 0;
    private int thresholdDirection = 0;
    private Object thresholdOffset = null;
    private Object thresholdValue = null;
    /**
     * Stays -1 when the monitor has no alarm configuration; otherwise it holds the converted
     * console severity.
     */
    private int alarmSeverity = -1 ;
    
    private String host = null;
    
    private java.util.Date jobStartTime = null;
    private java.util.Date jobStopTime = null;
    private java.util.Date[] dailyStartTime = null;
    private java.util.Date[] dailyStopTime = null;
    private boolean isMondayActive = false;
    private boolean isTuesdayActive = false;
    private boolean isWednesdayActive = false;
    private boolean isThurdayActive = false;
    private boolean isFridayActive = false;
    private boolean isSaturdayActive = false;
    private boolean isSundayActive = false;
    
    private TimeZone weeklyTimezone;
    
    /**
     * Shared ClientApi instance used to map the observed object's name to its OID.
     */
    private static ClientApi myClientApi = ClientApi.getClientApi();

    private static Logger logger = MfLogService.getLogger("console.clientApi");
    private static String LOGGER_SOURCECLASS = ThresholdJob.class.getName();

    /**
     * Attribute names requested when a job is loaded by key, so that the returned value carries
     * every part that fillFieldsFromSimpleMonitorValue reads.
     */
    private static String[] jobAttributes = {"thresholdGranularityPeriod",
                                             "thresholdName",
                                             "thresholdSchedule",
                                             "thresholdState",
                                             "managedEntityKey",
                                             "alarmConfig",
                                             "thresholdDefinition",
                                             "observableObject"};
    /**
     * Requests only the state when toCompositeData refreshes the Status item.
     */
    private String[] STATUS = {"thresholdState"};
    
    /**
     * Parallel vectors: entry i of each holds the name, open type and value of item i of the
     * composite data. Every append must touch all three in the same order. Each name may appear
     * only once, because CompositeType rejects duplicate item names.
     */
    private Vector v_names = new Vector();
    private Vector v_openTypes = new Vector();
    private Vector v_itemValues = new Vector();

    
    
    /**
     * Maps a boxed value's class to its open type, so the Offset and Value items get a type that
     * matches whatever class the threshold definition carries.
     */
    private static Map primitiveToOpenType = new HashMap();

    static  {
        primitiveToOpenType.put(Boolean.class, SimpleType.BOOLEAN);
        primitiveToOpenType.put(Byte.class, SimpleType.BYTE);
        primitiveToOpenType.put(Character.class, SimpleType.CHARACTER);
        primitiveToOpenType.put(Double.class, SimpleType.DOUBLE);
        primitiveToOpenType.put(Float.class, SimpleType.FLOAT);
        primitiveToOpenType.put(Integer.class, SimpleType.INTEGER);
        primitiveToOpenType.put(Long.class, SimpleType.LONG);
        primitiveToOpenType.put(Short.class, SimpleType.SHORT);
        primitiveToOpenType.put(String.class, SimpleType.STRING);
    }

    /**
     * Builds the job from a value already in hand. The key is taken from the value's own monitor
     * key before the fields are filled, because the first item written is JobKey.
     */
    public ThresholdJob(SimpleThresholdMonitorValue mValue) throws ThresholdJobProcessingException {
            logger.entering(LOGGER_SOURCECLASS, "<init> mValue=" + mValue);

          pmKey = mValue.getThresholdMonitorKey();
          key = pmKey.getThresholdMonitorPrimaryKey();

            // Fill other fields
            fillFieldsFromSimpleMonitorValue(mValue);
      }
      
     
    /**
     * This method constructs a <tt>ThresholdJob</tt> from a key.
     * @param key the job key.
     */
    public ThresholdJob(String key) throws ThresholdJobProcessingException {
      // Builds the job by loading its monitor from the factory, using a fresh monitor key that
      // carries the given primary key.
      logger.entering(LOGGER_SOURCECLASS, "<init> key=" + key);   	
      ThresholdMonitorValue mValue = null;
        

      pmKey = new ThresholdMonitorKeyImpl();
      pmKey.setThresholdMonitorPrimaryKey(key);
      this.key = key;
                      
      try {
          // Any failure of the lookup, including a null factory proxy, is logged and reported as a
          // ThresholdJobProcessingException that carries the key.
          mValue = ClientApi.thresholdJobsFactoryProxy.getThresholdMonitorByKey(pmKey, jobAttributes);
      } catch (Exception e)
      {
          logger.severe("Cannot create the threshold job: " + key + " : " + e);
          throw new ThresholdJobProcessingException(key);
      }
      
      // The returned value is cast to the simple form; a monitor value of another kind raises
      // ClassCastException here.
      fillFieldsFromSimpleMonitorValue((SimpleThresholdMonitorValue) mValue);
    }

    
    /**
     * Copies each part of the monitor value into its field and appends the matching composite
     * item. Parts that are null are skipped, so the set of items varies from job to job; JobKey,
     * Name, Status and Granularity are always added. Only the constructors call it, once per
     * object; a second run would append duplicate names.
     */
    private void fillFieldsFromSimpleMonitorValue(SimpleThresholdMonitorValue mValue)
       throws ThresholdJobProcessingException {
      
        logger.entering(LOGGER_SOURCECLASS, "fillFieldsFromSimpleMonitorValue ", mValue);

        name = mValue.getName();
        
        v_names.add("JobKey");
        v_openTypes.add(SimpleType.STRING);
        v_itemValues.add(key);

        
        v_names.add("Name");
        v_openTypes.add(SimpleType.STRING);
        // Composite data needs a value: use an empty name when none is set
        if (name != null) {  
          v_itemValues.add(name); }
          else
          {
          v_itemValues.add(new String("")); 
          }
        logger.finest("Setting name=" + name);

        
        // This is the state at load time. toCompositeData overwrites the Status item with a fresh
        // state from the factory.
        state = mValue.getState();
        v_names.add("Status");
        v_openTypes.add(SimpleType.INTEGER);
        v_itemValues.add(new Integer(state));
        logger.finest("Setting state=" + state);

        granularityPeriod = mValue.getGranularityPeriod();
        v_names.add("Granularity");
        v_openTypes.add(SimpleType.INTEGER);
        v_itemValues.add(new Integer(granularityPeriod));
        // Host is not read from the monitor. It holds this marker until setHost is called, and it
        // never becomes a composite item.
        host = "NotSet";


        // Retrieve observable object
        observedObject = (mValue.getObservableObject() != null)
            ? mValue.getObservableObject().getCanonicalName() : null;
        if (observedObject != null) {
        try {
            // A failed OID lookup leaves observedObjectOID null but the Object item is still
            // recorded, so a job whose object is not yet known can be built. finalizeJob or
            // getObservedObjectOID can resolve the OID later.
            observedObjectOID = myClientApi.getOIDFromON(observedObject);
          } catch (Exception e) {
            logger.finest("Object " + observedObject + " does not yet exist. Creating an incomplete job");
          }
          v_names.add("Object");
          v_openTypes.add(SimpleType.STRING);
          v_itemValues.add(observedObject);
        } else {
          logger.warning("No observable object in job " + key);
        }
        
        // Configure scheduling
        Schedule lSchedule = mValue.getSchedule();
        schedule = false;
        if (lSchedule != null) {
          // 1- Start & Stop Time
          try {
            // A null start time throws here and is caught, so a missing start falls back to the
            // current time. The stop time below is handled the same way.
            jobStartTime = lSchedule.getStartTime().getTime();
          } catch (Exception e) {
            jobStartTime = Calendar.getInstance().getTime();
          }
          
          v_names.add("StartTime");
          v_openTypes.add(SimpleType.DATE);
          v_itemValues.add(jobStartTime);
          
          schedule = true;
          logger.finest("jobStartTime=" + jobStartTime);

          try { 
            jobStopTime = lSchedule.getStopTime().getTime();
          } catch (Exception e) {
            jobStopTime = Calendar.getInstance().getTime();
          }
          
          v_names.add("StopTime");
          v_openTypes.add(SimpleType.DATE);
          v_itemValues.add(jobStopTime);
          
          schedule = true;
          logger.finest("jobStopTime=" + jobStopTime);

          // 2- Weekly scheduling
            WeeklySchedule wSchedule = lSchedule.getWeeklySchedule();
            // The seven day flags are appended as three blocks of seven (names, then types, then
            // values). Item i stays aligned across the vectors because all three blocks use the
            // same day order.
            if (wSchedule!=null)
            {
              isMondayActive = wSchedule.isMondayActive();
              isTuesdayActive = wSchedule.isTuesdayActive();
              isWednesdayActive = wSchedule.isWednesdayActive();
              isThurdayActive = wSchedule.isThursdayActive();
              isFridayActive = wSchedule.isFridayActive();
              isSaturdayActive = wSchedule.isSaturdayActive();
              isSundayActive = wSchedule.isSundayActive();
              
              
              v_names.add("IsMondayActive");
              v_names.add("IsTuesdayActive");
              v_names.add("IsWednesdayActive");
              v_names.add("IsThursdayActive");
              v_names.add("IsFridayActive");
              v_names.add("IsSaturdayActive");
              v_names.add("IsSundayActive");
              
              v_openTypes.add(SimpleType.BOOLEAN);
              v_openTypes.add(SimpleType.BOOLEAN);
              v_openTypes.add(SimpleType.BOOLEAN);
              v_openTypes.add(SimpleType.BOOLEAN);
              v_openTypes.add(SimpleType.BOOLEAN);
              v_openTypes.add(SimpleType.BOOLEAN);
              v_openTypes.add(SimpleType.BOOLEAN);
              
              v_itemValues.add(new Boolean(isMondayActive));
              v_itemValues.add(new Boolean(isTuesdayActive));
              v_itemValues.add(new Boolean(isWednesdayActive));
              v_itemValues.add(new Boolean(isThurdayActive));
              v_itemValues.add(new Boolean(isFridayActive));
              v_itemValues.add(new Boolean(isSaturdayActive));
              v_itemValues.add(new Boolean(isSundayActive));
              
              logger.finest("wSchedule=" + isMondayActive + "," + 
                                           isTuesdayActive + "," + 
                                           isWednesdayActive + "," + 
                                           isThurdayActive + "," + 
                                           isFridayActive + "," +
                                           isSaturdayActive + "," +
                                           isSundayActive);
            schedule = true;
            }

          // 3- Daily Scheduling
          DailySchedule dSchedule = lSchedule.getDailySchedule();
          
          if (dSchedule!=null)
          {
            Calendar[] jobDailyStartTimes = dSchedule.getStartTimes();
            logger.finest("startTimes=" + jobDailyStartTimes);
            Calendar[] jobDailyStopTimes = dSchedule.getStopTimes();
            logger.finest("stopTimes=" + jobDailyStopTimes);
            
            // Calendar arrays are converted to Date arrays so the item fits the one-dimensional
            // DATE array type. The start and stop lists are handled independently and may differ
            // in length.
            if (jobDailyStartTimes != null)
              { 
                // copies calendar to date
                dailyStartTime = new java.util.Date[jobDailyStartTimes.length];
                for (int i=0 ; i<jobDailyStartTimes.length ; i++)
                {
                  dailyStartTime[i] = jobDailyStartTimes[i].getTime();
                }
                
                v_names.add("DailyStartTimes");
                // With dimension 1 and a simple element type this constructor does not throw, so
                // the name, type and value appended here stay in step.
                try { v_openTypes.add(new ArrayType(1, SimpleType.DATE));
                }catch (OpenDataException oe) {}
                
                v_itemValues.add(dailyStartTime);
                
                schedule = true;
                logger.finest("Setting dailyStartTime=" + dailyStartTime);
              }
              
            if (jobDailyStopTimes != null)
              { 
              // copies calendar to date
              dailyStopTime = new java.util.Date[jobDailyStopTimes.length];
              for (int i=0 ; i<jobDailyStopTimes.length ; i++)
              {
                dailyStopTime[i] = jobDailyStopTimes[i].getTime();
              }
              
              v_names.add("DailyStopTimes");
              try { v_openTypes.add(new ArrayType(1, SimpleType.DATE)); } catch (OpenDataException oe) {}
              v_itemValues.add(dailyStopTime);
              
              schedule = true;
              logger.severe("Setting dailyStopTime=" + dailyStopTime);
          }
          } // end of daily
            
          // The Schedule flag is written only when a schedule exists. Because a start time is
          // always set above, it is true by this point.
          v_names.add("Schedule");
          v_openTypes.add(SimpleType.BOOLEAN);
          v_itemValues.add(new Boolean(schedule));
        }
        
        
        // Retrieve alarm severity
        AlarmConfig alarm = mValue.getAlarmConfig();
        if (alarm != null) {
          // Perceived severities 1 to 4 become powers of two for the console: 1 gives 2, 2 gives
          // 4, 3 gives 8 and 4 gives 16. Any other level is kept as read; for example, 5 stays 5.
          alarmSeverity = alarm.getPerceivedSeverity();
            // Convert the perceived severity to its console value
            switch(alarm.getPerceivedSeverity())
            {
            case 1: 
              alarmSeverity = 2;
              break;
            case 2: 
              alarmSeverity = 4;
              break;
            case 3: 
              alarmSeverity = 8;
              break;
            case 4: 
              alarmSeverity = 16;
              break;
            default:
              break;
            }
            v_names.add("Severity");
            v_openTypes.add(SimpleType.INTEGER);
            v_itemValues.add(new Integer(alarmSeverity));
            
          logger.finest("Setting alarmSeverity=" + alarmSeverity);
        }

        // Retrieve threshold offset & value
        ThresholdDefinition thresholdDefinition = mValue.getThresholdDefinition();
        if (thresholdDefinition != null) {
          // Direction, Offset, Value and Attributes come only from a threshold definition; without
          // one, none of these items exist.
          thresholdDirection = thresholdDefinition.getDirection();
            v_names.add("Direction");
            v_openTypes.add(SimpleType.INTEGER);
            v_itemValues.add(new Integer(thresholdDirection));
          logger.finest("Setting thresholdDirection=" + thresholdDirection);

          thresholdOffset = thresholdDefinition.getOffset();
          if (thresholdOffset != null) {
            
            v_names.add("Offset");
            // The open type comes from the offset's runtime class, so an Integer offset of 10
            // gives an INTEGER item. A class not in the map gives a null type; toCompositeData
            // then cannot build the CompositeType, so it logs the error and returns null.
            v_openTypes.add((SimpleType)primitiveToOpenType.get(thresholdOffset.getClass()));
            v_itemValues.add(thresholdOffset);
            
            logger.finest("Setting thresholdOffset=" + thresholdOffset);
          } else {
            logger.warning("Job does not specify an offset");
          }

          thresholdValue = thresholdDefinition.getValue();
          if (thresholdValue != null) {
          v_names.add("Value");
            // Typed the same way as the offset, so the value and the offset may carry different
            // open types.
            v_openTypes.add((SimpleType)primitiveToOpenType.get(thresholdValue.getClass()));
          v_itemValues.add(thresholdValue);
          
          logger.finest("Setting thresholdValue=" + thresholdValue);
        } else {
          logger.warning("Job does not specify a threshold value");
        }

          // Retrieve observed attributes
          PerformanceAttributeDescriptor attrDescriptor = thresholdDefinition.getAttributeDescriptor();
          if (attrDescriptor != null) {
            // Only the descriptor's name is kept, in slot 0 of the one-element array.
            observedAttributes[0] = attrDescriptor.getName();
            v_names.add("Attributes");
            try { 
              v_openTypes.add(new ArrayType(1, SimpleType.STRING));
            } catch (OpenDataException oe) {
              // should not happen
            }
            v_itemValues.add(observedAttributes);
            logger.finest("Setting observedAttributes[0]=" + observedAttributes[0]);
          }
        }
        
        logger.exiting(LOGGER_SOURCECLASS, "fillFieldsFromSimpleMonitorValue " );
    }

    /**
     * Retries the OID lookup for the observed object. It returns false if the lookup throws, and
     * in that case the previous OID stays in place.
     */
    public boolean finalizeJob() {
        boolean r = true;
        
      try {
      	observedObjectOID = myClientApi.getOIDFromON(observedObject);
        } catch (Exception e) {
        	r = false;
        }
        
        return r;
    }
    
    /**
     * This method returns the threshold job as a composite data.
     */
    public CompositeData  toCompositeData() {
      logger.entering(LOGGER_SOURCECLASS, "toCompositeData");

      CompositeDataSupport composite = null;
        
      // Without the factory proxy no fresh state can be read, so no composite is built.
      if (ClientApi.thresholdJobsFactoryProxy == null) {
          logger.severe("Cannot get the threshold job factory");
        return null;
      }
      
      Object o = null;
      ThresholdMonitorValue mValue = null;
      try
      {
        // Only the state is fetched. A missing job makes this method return null; other runtime
        // failures of the call are not caught here.
        mValue = ClientApi.thresholdJobsFactoryProxy.getThresholdMonitorByKey(pmKey, STATUS);
      }
      catch(ObjectNotFoundException onfe)
      {
          logger.severe("Cannot found the job: " + key);
        return null;
      }
            
      // The fresh state replaces the Status entry in place, found by the index of its name, so the
      // item order is unchanged. The state field itself keeps its load-time value.
      int i = v_names.indexOf("Status");
      if (i != -1)
      {
          v_itemValues.setElementAt(new Integer(mValue.getState()), i); 
      }

      try {

          // Item names also serve as their descriptions. Construction fails on a null type, a
          // duplicate name or vectors of different lengths, and such failures are caught below.
          CompositeType type = new CompositeType(
                                                 "ThresholdJob",
                                                 "Client Api representation of an OSS/J threshold Job",
                                                 (String[]) v_names.toArray(new String[0]),
                                                 (String[]) v_names.toArray(new String[0]),
                                                 (OpenType[]) v_openTypes.toArray(new OpenType[0]));
          
        
        // Values are matched to the type by name and position. A value whose class does not fit
        // its declared open type makes this throw.
        composite = new CompositeDataSupport(type, 
                                             (String[]) v_names.toArray(new String[0]),
                                             (Object[]) v_itemValues.toArray(new Object[0]));
        
      } catch (Exception oe) {
          // On any failure the error is logged and null is returned, because composite is still
          // null.
          logger.severe("Cannot create composite data for job " + key + ": " + oe.getMessage());
      }

      logger.exiting(LOGGER_SOURCECLASS, "toCompositeData", composite);
      return composite;
    }

    /*****************************
     * Accessors
     *****************************/

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }
    
    /**
     * @return the threshold monitor key
     */
    public ThresholdMonitorKey getPmKey() {
        return pmKey;
    }

    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        this.key = key;
        
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the granularityPeriod
     */
    public int getGranularityPeriod() {
        return granularityPeriod;
    }

    /**
     * @param granularityPeriod the granularityPeriod to set
     */
    public void setGranularityPeriod(int granularityPeriod) {
        this.granularityPeriod = granularityPeriod;
    }

    /**
     * @return the observedObject
     */
    public String getObservedObject() {
        return observedObject;
    }

    /**
     * @param observedObject the observedObject to set
     */
    public void setObservedObject(String observedObject) {
        this.observedObject = observedObject;
    }

    /**
     * @return the observedAttributes
     */
    public String[] getObservedAttributes() {
        // Returns the field's own array, which is the same one held in the item vector as
        // Attributes, so changing its slots also changes that item.
        return observedAttributes;
    }

    /**
     * @param attributes the observedAttributes to set
     */
    public void setObservedAttributes(String[] attributes) {
        // Replaces the field only; the Attributes item keeps the array that was read at load time.
        this.observedAttributes = attributes;
    }

    /**
     * @return the schedule
     */
    public boolean isSchedule() {
        return schedule;
    }

    /**
     * @param schedule the schedule to set
     */
    public void setSchedule(boolean schedule) {
        this.schedule = schedule;
    }

    /**
     * @return the state
     */
    public int getState() {
        return state;
    }

    /**
     * @param state the state to set
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * @return the thresholdDirection
     */
    public int getThresholdDirection() {
        return thresholdDirection;
    }

    /**
     * @param thresholdDirection the thresholdDirection to set
     */
    public void setThresholdDirection(int thresholdDirection) {
        this.thresholdDirection = thresholdDirection;
    }

    /**
     * @return the thresholdOffset
     */
    public Object getThresholdOffset() {
        return thresholdOffset;
    }

    /**
     * @param thresholdOffset the thresholdOffset to set
     */
    public void setThresholdOffset(Object thresholdOffset) {
        this.thresholdOffset = thresholdOffset;
    }

    /**
     * @return the thresholdValue
     */
    public Object getThresholdValue() {
        return thresholdValue;
    }

    /**
     * @param thresholdValue the thresholdValue to set
     */
    public void setThresholdValue(Object thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    /**
     * @return the alarmSeverity
     */
    public int getAlarmSeverity() {
        return alarmSeverity;
    }

    /**
     * @param severity the alarmSeverity to set
     */
    public void setAlarmSeverity(int severity) {
        this.alarmSeverity = severity;
    }

    /**
     * @return the host
     */
    public String getHost() {
        return host;
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @return the jobStartTime
     */
    public java.util.Date getJobStartTime() {
        return jobStartTime;
    }

    /**
     * @param jobStartTime the jobStartTime to set
     */
    public void setJobStartTime(java.util.Date jobStartTime) {
        this.jobStartTime = jobStartTime;
    }

    /**
     * @return the jobStopTime
     */
    public java.util.Date getJobStopTime() {
        return jobStopTime;
    }

    /**
     * @param jobStopTime the jobStopTime to set
     */
    public void setJobStopTime(java.util.Date jobStopTime) {
        this.jobStopTime = jobStopTime;
    }

    /**
     * @return the dailyStartTime
     */
    public java.util.Date[] getDailyStartTime() {
        return dailyStartTime;
    }

    /**
     * @param dailyStartTime the dailyStartTime to set
     */
    public void setDailyStartTime(java.util.Date[] dailyStartTime) {
        this.dailyStartTime = dailyStartTime;
    }

    /**
     * @return the dailyStopTime
     */
    public java.util.Date[] getDailyStopTime() {
        return dailyStopTime;
    }

    /**
     * @param dailyStopTime the dailyStopTime to set
     */
    public void setDailyStopTime(java.util.Date[] dailyStopTime) {
        this.dailyStopTime = dailyStopTime;
    }

    /**
     * @return the isMondayActive
     */
    public boolean isIsMondayActive() {
        return isMondayActive;
    }

    /**
     * @param isMondayActive the isMondayActive to set
     */
    public void setIsMondayActive(boolean isMondayActive) {
        this.isMondayActive = isMondayActive;
    }

    /**
     * @return the isTuesdayActive
     */
    public boolean isIsTuesdayActive() {
        return isTuesdayActive;
    }

    /**
     * @param isTuesdayActive the isTuesdayActive to set
     */
    public void setIsTuesdayActive(boolean isTuesdayActive) {
        this.isTuesdayActive = isTuesdayActive;
    }

    /**
     * @return the isWednesdayActive
     */
    public boolean isIsWednesdayActive() {
        return isWednesdayActive;
    }

    /**
     * @param isWednesdayActive the isWednesdayActive to set
     */
    public void setIsWednesdayActive(boolean isWednesdayActive) {
        this.isWednesdayActive = isWednesdayActive;
    }

    /**
     * @return the isThurdayActive
     */
    public boolean isIsThurdayActive() {
        return isThurdayActive;
    }

    /**
     * @param isThurdayActive the isThurdayActive to set
     */
    public void setIsThurdayActive(boolean isThurdayActive) {
        this.isThurdayActive = isThurdayActive;
    }

    /**
     * @return the isFridayActive
     */
    public boolean isIsFridayActive() {
        return isFridayActive;
    }

    /**
     * @param isFridayActive the isFridayActive to set
     */
    public void setIsFridayActive(boolean isFridayActive) {
        this.isFridayActive = isFridayActive;
    }

    /**
     * @return the isSaturdayActive
     */
    public boolean isIsSaturdayActive() {
        return isSaturdayActive;
    }

    /**
     * @param isSaturdayActive the isSaturdayActive to set
     */
    public void setIsSaturdayActive(boolean isSaturdayActive) {
        this.isSaturdayActive = isSaturdayActive;
    }

    /**
     * @return the isSundayActive
     */
    public boolean isIsSundayActive() {
        return isSundayActive;
    }

    /**
     * @param isSundayActive the isSundayActive to set
     */
    public void setIsSundayActive(boolean isSundayActive) {
        this.isSundayActive = isSundayActive;
    }

    /**
     * @return the weeklyTimezone
     */
    public TimeZone getWeeklyTimezone() {
        return weeklyTimezone;
    }

    /**
     * @param weeklyTimezone the weeklyTimezone to set
     */
    public void setWeeklyTimezone(TimeZone weeklyTimezone) {
        this.weeklyTimezone = weeklyTimezone;
    }

    /**
     * @return the observedObjectOID
     */
    public String getObservedObjectOID() {
      // Resolves the OID again on every call and stores the result. The field is set to null when
      // the lookup throws, whereas finalizeJob keeps the old value in that case.
      try {
      	observedObjectOID = myClientApi.getOIDFromON(observedObject);
        } catch (Exception e) {
        	observedObjectOID = null;
        }

      return observedObjectOID;
    }
    
  
    /**
     * Attribute types are kept only in this field and are never added to the composite data.
     */
    public void setObservedAttributeTypes(String[] attrTypes) {
      observedAttributesTypes = attrTypes;
    }
    
    public String[] getObservedAttributesTypes() {
        return observedAttributesTypes;
    }
}
