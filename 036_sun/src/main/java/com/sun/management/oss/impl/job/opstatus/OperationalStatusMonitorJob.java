/*
 * Runs one operational-status monitoring job on its own thread. The constructor gathers the
 * observed MBeans, subscribes to those that report themselves as event providers, and keeps the
 * rest for polling. handleNotification queues attribute changes on a Stack that is also the
 * wait/notify monitor. run drains that queue and polls the other objects once per granularity
 * period while the schedule is active, sending event and/or file reports through the shared
 * factory. suspendJob, resumeJob and removeJob set flags the loop reads, and the static
 * configuration, factory, cleaner and event-provider list are shared by all jobs.
 */
package com.sun.management.oss.impl.job.opstatus;

import com.sun.management.oss.impl.factory.opstatus.JmxJVTOperationalStatusMonitorSession;
import com.sun.management.oss.impl.model.opstatus.OperationalStatusGenericModel;
import com.sun.management.oss.impl.pm.opstatus.ReportInfoImpl;
import com.sun.management.oss.impl.pm.opstatus.ReportInformation;
import com.sun.management.oss.impl.tools.Persistence;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByClassesValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByObjectsValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorValue;
import com.sun.management.oss.pm.opstatus.ReportInfo;
import com.sun.management.oss.pm.util.DailySchedule;
import com.sun.management.oss.pm.util.ObservableObjectIterator;
import com.sun.management.oss.pm.util.Schedule;
import com.sun.management.oss.pm.util.WeeklySchedule;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.management.AttributeChangeNotification;
import javax.management.MBeanServer;
import javax.management.MBeanServerNotification;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class OperationalStatusMonitorJob implements NotificationListener, Runnable {
  /**
   * Used on the MBeanServer delegate for by-classes jobs, so the job hears MBean registrations and
   * unregistrations as well as attribute changes.
   */
  private static NotificationFilter BY_CLASSES_FILTER = new NotificationFilter() {
    public boolean isNotificationEnabled(Notification notif) {
      String type = notif.getType();

      return type.equals(AttributeChangeNotification.ATTRIBUTE_CHANGE) ||
	     type.equals(MBeanServerNotification.REGISTRATION_NOTIFICATION) ||
	     type.equals(MBeanServerNotification.UNREGISTRATION_NOTIFICATION);
    }
  };

  /**
   * Used on each event-providing MBean, so only its attribute changes reach handleNotification.
   */
  private static NotificationFilter ATTRIBUTE_CHANGE_FILTER = new NotificationFilter() {
    public boolean isNotificationEnabled(Notification notif) {
      return notif.getType().equals(AttributeChangeNotification.ATTRIBUTE_CHANGE);
    }
  };

  /**
   * Report lifetime in milliseconds; zero or less means file reports get no expiry suffix and are
   * not handed to the cleaner.
   */
  private static long LIFE_TIME = 0L;

  private static String DATA_PATH = null;

  private static String FTP_URL = null;

  /**
   * Static, so every job shares it: an MBean already listed here by any job is not subscribed
   * again.
   */
  private static List eventProviderList = new ArrayList();

  private static JmxJVTOperationalStatusMonitorSession factory = null;

  private static ReportInformation reportCleaner = null;

  private static String className = OperationalStatusMonitorJob.class.getName();

  private static ObjectName MBeanServerDelegateObjectName = null;

  private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd.HHmmss");

  static {
    try {
      MBeanServerDelegateObjectName = new ObjectName("JMImplementation:type=MBeanServerDelegate");
    } catch (Exception e) {}

    DATA_PATH = JmxJVTOperationalStatusMonitorSession.properties.getProperty("mfwk.agent.cms.opstatus.data_path");

    // Adds a trailing separator if missing, so a data_path of "out" becomes "out" plus
    // File.separator.
    if ((DATA_PATH != null) && (DATA_PATH.length() > 0) && (DATA_PATH.charAt(DATA_PATH.length()-1) != File.separatorChar)) {
      DATA_PATH = new StringBuffer().append(DATA_PATH).append(File.separator).toString();
    }

    FTP_URL = JmxJVTOperationalStatusMonitorSession.properties.getProperty("mfwk.agent.cms.opstatus.ftp_url");
    // The property holds hours; 24 becomes 24*60*60*1000 = 86,400,000 ms. A missing or non-numeric
    // value makes parseLong throw while the class initializes.
    LIFE_TIME = Long.parseLong(JmxJVTOperationalStatusMonitorSession.properties.getProperty("mfwk.agent.cms.opstatus.report_lifetime")) * 60 * 60 * 1_000L;
  }

  private OperationalStatusMonitorValue osValue = null;

  private OperationalStatusGenericModel model = null;

  private MBeanServer server = null;

  /**
   * Objects that are polled each period because they are not event providers; a subset of
   * initialObservedObjects.
   */
  private List observedObjects = new ArrayList();

  /**
   * Every object the job covers, polled or event-driven; used for the full on-demand report.
   */
  private List initialObservedObjects = new ArrayList();

  private boolean isByClasses = false;

  private ReportElement reportElement = null;

  /**
   * Holds pending attribute-change notifications, and the run loop waits on it so that the control
   * methods and new notifications can wake it.
   */
  private Stack stack = new Stack();

  private long reportPeriodMillis = 0L;

  private OperationalStatusMonitorKey pmKey = null;

  private String pmName = null;

  private boolean isRunning = true;

  private boolean isSuspended = false;

  /**
   * True while the weekly and daily schedules allow reporting; the run loop compares it with the
   * schedule to detect transitions.
   */
  private boolean isOnDuty = false;

  private long absoluteStartTime = 0L;

  /**
   * Next period boundary; it starts at 0, so the first loop pass polls at once.
   */
  private long nextRunTime = 0L;

  /**
   * One sequence shared by event and file notifications, so their numbers interleave.
   */
  private int notificationCounter = 0;

  private Notification byFileNotification = new Notification(null, this, -1L);

  private Notification byEventNotification = new Notification(null, this, -1L);

  private boolean removePersistentData = true;

  public OperationalStatusMonitorJob(
      JmxJVTOperationalStatusMonitorSession factory,
      OperationalStatusMonitorValue osValue, ReportInformation reportCleaner,
      OperationalStatusGenericModel model, MBeanServer server) {
    // These fields are static, so only the first job's factory and cleaner are kept and later
    // arguments are ignored.
    if (this.factory == null)
      this.factory = factory;

    if (this.reportCleaner == null)
      this.reportCleaner = reportCleaner;

    this.osValue = osValue;
    this.model = model;
    this.server = server;

    // Granularity is in seconds, for example 900 gives 900,000 ms.
    this.reportPeriodMillis = this.osValue.getGranularityPeriod() * 1_000L;

    pmKey = osValue.getOperationalStatusMonitorKey();
    // Suffix added to report file names after the primary key.
    pmName = new StringBuffer().append("_").append(osValue.getName()).toString();

    if (this.osValue instanceof OperationalStatusMonitorByClassesValue) {
      isByClasses = true;

      try {
        server.addNotificationListener(MBeanServerDelegateObjectName, this,
            BY_CLASSES_FILTER, null);
      } catch (Exception e) {
        JmxJVTOperationalStatusMonitorSession
            .logger
            .throwing(className, "OperationalStatusRunningJob", e);
      }

      OperationalStatusMonitorByClassesValue osValue1 =
          (OperationalStatusMonitorByClassesValue)this.osValue;
      String[] observedObjectClasses = osValue1.getObservedObjectClasses();
      ObjectName scope = osValue1.getScope();
      ObjectName[] addedObjects;

      for (int i = 0; i < observedObjectClasses.length; i++) {
        ObservableObjectIterator
            observableObjects =
            this.model.getObservableObjects(observedObjectClasses[i], scope);

        // Fetches matching objects 100 at a time until an empty batch is returned.
        for (addedObjects = observableObjects.getNext(100); addedObjects.length > 0;
             addedObjects = observableObjects.getNext(100)) {
          for (int j = 0; j < addedObjects.length; j++)
            initialObservedObjects.add(addedObjects[j]);
        }
      }
    } else {
      ObjectName[] observedObjects =
          ((OperationalStatusMonitorByObjectsValue)this.osValue).getObservedObjects();

      for (int i = 0; i < observedObjects.length; i++)
        initialObservedObjects.add(observedObjects[i]);
    }

    reportElement = new ReportElement(this.osValue, this.model);
    reportElement.setMonitoredObjects(initialObservedObjects);

    Iterator iterator = initialObservedObjects.iterator();
    ObjectName mon;

    while (iterator.hasNext()) {
      mon = (ObjectName)iterator.next();

      // Event providers are driven by notifications; everything else goes on the poll list.
      if (!subscribeIfEventProvider(mon))
        observedObjects.add(mon);
    }

    reportCleaner.initializeKey(osValue.getOperationalStatusMonitorKey());
  }

  public String getCurrentResultReport() {
    try {
      // Resets the element to all objects, since periodic polling narrows it to the polled subset.
      reportElement.setMonitoredObjects(initialObservedObjects);

      return reportElement.getReportByEvent(true);
    } catch (Exception e) {
      JmxJVTOperationalStatusMonitorSession
          .logger.throwing(className, "getCurrentResultReport", e);
    }

    // Returned when building the report throws; the exception is only logged.
    return null;
  }

  public void updateNextRunTime() {
    // Whole periods elapsed since start. With start 0, a period of 60,000 and now 130,000, i is 2
    // and nextRunTime becomes 180,000. The period must be positive or the division throws.
    int i = (int)((System.currentTimeMillis()-absoluteStartTime)/reportPeriodMillis);

    nextRunTime = absoluteStartTime+(i+1)*reportPeriodMillis;
  }

  public OperationalStatusMonitorValue getOperationalStatusMonitorValue() {
    return osValue;
  }

  public void removeJob(boolean removePersistentData) {
    this.removePersistentData = removePersistentData;
    isRunning = false;
    // Drops queued notifications, then wakes the loop so it sees isRunning false and runs cleanup.
    stack.removeAllElements();

    synchronized (stack) {
      stack.notify();
    }
  }

  public void resumeJob() {
    if (isSuspended) {
      isSuspended = false;
      osValue.setState(2);
      // Forcing isOnDuty false lets the next loop pass treat an active schedule as a transition
      // and set state 1.
      isOnDuty = false;
      updateNextRunTime();
    }

    synchronized (stack) {
      stack.notify();
    }
  }

  public void suspendJob() {
    if (!isSuspended) {
      isSuspended = true;
      // Pending notifications are discarded rather than reported after resume.
      stack.removeAllElements();
      osValue.setState(3);
    }
  }

  private void processReporting(AttributeChangeNotification notification) {
    // A null notification means a periodic poll. It is skipped when nothing is polled or when
    // setMonitoredObjects returns false.
    if ((notification == null) &&
        ((observedObjects.size() == 0) ||
         (!reportElement.setMonitoredObjects(observedObjects)))) return;

    // Changes to other attributes only update the stored values; only an OperationalStatus change
    // produces a report.
    if ((notification != null) &&
        (!notification.getAttributeName().equals("OperationalStatus"))) {
      reportElement.setAttributeByNotification(notification);

      return;
    }

    if (osValue.getReportByEvent() == 1) {
      byEventNotification.setUserData(this);
      byEventNotification =
          new Notification("ossj.opstatus.report.event",
              pmKey, notificationCounter++, System.currentTimeMillis());

      if (notification == null) {
        byEventNotification.setUserData(reportElement.getReportByEvent(false));
      } else {
        byEventNotification
            .setUserData(reportElement.getReportByEvent(notification));
      }

      factory.handleNotification(byEventNotification, null);
    }

    if (osValue.getReportByFile() == 3) {
      long collectionTime = reportElement.getCollectionTime();

      try {
        Date date = null;
        String lifeTimeSuffix = "";

        if (LIFE_TIME > 0L) {
          date = new Date(collectionTime + LIFE_TIME);
          lifeTimeSuffix = new StringBuffer().append("_")
		.append(simpleDateFormat.format(date))
		.toString();
        }

        // The name is FTP_URL, DATA_PATH, a separator, "B", the collection time as
        // yyyyMMdd.HHmmss, "_", the primary key, pmName, the optional expiry suffix and ".xml".
        URL url = new URL(new StringBuffer(FTP_URL).append(DATA_PATH).append(File.separator).append("B")
		.append(simpleDateFormat.format(new Date(collectionTime)))
		.append("_").append(pmKey.getOperationalStatusMonitorPrimaryKey())
		.append(pmName).append(lifeTimeSuffix).append(".xml").toString());

        byFileNotification.setUserData(this);
        byFileNotification =
            new Notification("ossj.opstatus.report.file",
                pmKey, notificationCounter++, System.currentTimeMillis());

        if (notification == null) {
          byFileNotification
              .setUserData(reportElement.getReportByFile(false, url, date));
        } else {
          byFileNotification
              .setUserData(reportElement.getReportByFile(
                  notification,
                  url, date));
        }

        factory.handleNotification(byFileNotification, null);

        // Registers the file with the cleaner under this job's key, using the same expiry date as
        // the file-name suffix.
        if (LIFE_TIME > 0L) {
          Calendar instance = Calendar.getInstance();
          instance.setTime(date);

          ReportInfo reportInfo = new ReportInfoImpl();
          reportInfo.setExpirationDate(instance);
          reportInfo.setURL(url);
          reportCleaner.setReportInfo(pmKey, reportInfo);
        }
      } catch (MalformedURLException e) {
        JmxJVTOperationalStatusMonitorSession
            .logger
            .throwing(className, "processReporting", e);
      }
    }
  }

  private boolean subscribeIfEventProvider(ObjectName objectName) {
    boolean isEventProvider = false;

    // If another call already subscribed the object, isEventProvider stays false and the caller
    // adds the object to the poll list.
    if (!eventProviderList.contains(objectName)) {
      try {
        // The first capability string names a second MBean whose EventsProvider attribute decides.
        // Any failure along the way counts as not a provider.
        String[] capabilities =
            (String[])server.invoke(objectName, "elementCapabilities_Capabilities",
            null, null);
        new ObjectName(capabilities[0]);
        Boolean eventsProvider =
            (Boolean)server.getAttribute(new ObjectName(capabilities[0]),
            "EventsProvider");

        if (eventsProvider != null) {
          isEventProvider = eventsProvider;
        }
      } catch (Exception e) {
        isEventProvider = false;
      }
    }

    if (isEventProvider) {
      try {
        server.addNotificationListener(objectName, this, ATTRIBUTE_CHANGE_FILTER, null);
        eventProviderList.add(objectName);
      } catch (Exception e) {
        factory.logger.throwing(className, "filterEventProvider", e);
      }
    }

    return isEventProvider;
  }

  public void run() {
    /* handle schedule start/stop time */

    Schedule schedule = osValue.getSchedule();
    WeeklySchedule weeklySchedule = schedule.getWeeklySchedule();
    DailySchedule dailySchedule = schedule.getDailySchedule();
    Calendar calendar;
    long now, stopTime = -1, startTime;

    calendar = schedule.getStopTime();

    if (calendar != null) {
      stopTime = calendar.getTimeInMillis();
    }

    // A schedule that is not yet active waits for its start time. With no start time, or one
    // already passed, the job ends without entering the loop.
    if (!schedule.isActive()) {
      /* job hasn't reached start time yet */
      startTime = -1;
      now = System.currentTimeMillis();
      calendar = schedule.getStartTime();

      if (calendar != null) {
        startTime = calendar.getTimeInMillis();
      }

      if ((startTime == -1) || (now >= startTime)) {
        isRunning = false;
      } else {
        synchronized (stack) {
          try {
            // Wakes early if removeJob or resumeJob notifies the stack.
            stack.wait(startTime - now);
          } catch (Exception e) {}
        }
      }
    }

    // A job suspended before it started stays suspended instead of being set to state 1.
    if (osValue.getState() != 3) {
      osValue.setState(1);
    } else {
      isSuspended = true;
    }

    isOnDuty = true;
    absoluteStartTime = System.currentTimeMillis();

    // Each pass waits until nextRunTime, checks the stop time and schedule, handles queued events,
    // then polls once the period boundary passes.
    while (isRunning) {
      try {
        synchronized (stack) {
          long wait = nextRunTime - System.currentTimeMillis();

          if (wait > 0) {
            stack.wait(Math.min(wait, 500)); // wake at least every half second
          }
        }

        // Past the stop time the loop exits on its next check.
        if ((stopTime != -1) && (stopTime < System.currentTimeMillis())) {
          isRunning = false;
        }

        if (isRunning) {
          boolean scheduledActive = (((weeklySchedule == null) || weeklySchedule.isActive()) &&
	                           ((dailySchedule == null) || dailySchedule.isActive()));

          // Entering the active window resets nextRunTime from the current time, and leaving it
          // sets state 2.
          if (scheduledActive != isOnDuty) {
            isOnDuty = scheduledActive;

            if (isOnDuty) {
              osValue.setState(1);
              updateNextRunTime();
            } else {
              osValue.setState(2);
            }
          }

          if (isOnDuty && !isSuspended) {
            // Events are handled newest first because the stack pops LIFO. Draining stops at the
            // period boundary so polling is not delayed.
            while (!stack.empty() &&
                   (System.currentTimeMillis() <= nextRunTime)) {
              /* by event */

              processReporting((AttributeChangeNotification)stack.pop());
            }

            if (System.currentTimeMillis() >= nextRunTime) {
              processReporting(null);
              updateNextRunTime();
            }
          }
        }
      } catch (Exception e) {
        factory.logger.throwing(className, "run", e);
      }
    }

    // Covers the whole shared list, so removal can also target MBeans this job never subscribed
    // to; each failure is only logged.
    Iterator iterator = eventProviderList.iterator();
    ObjectName mon;

    while (iterator.hasNext()) {
      mon = (ObjectName)iterator.next();

      try {
        server.removeNotificationListener(mon, this);
      } catch (Exception e) {
        factory.logger.throwing(className, "run", e);
      }
    }

    try {
      server.removeNotificationListener(MBeanServerDelegateObjectName, this);
    } catch (Exception e) {
      factory.logger.throwing(className, "run", e);
    }

    selfDeathCleanup();
  }

  private void selfDeathCleanup() {
    String operationalStatusMonitorPrimaryKey = osValue.getOperationalStatusMonitorKey().getOperationalStatusMonitorPrimaryKey();

    // Persisted data is deleted only when removal asked for it (the default, which also applies
    // when the stop time ends the job), persistence is on, and this job was persisted.
    if ((removePersistentData) &&
        (factory.persistenceEnabled)) {
      if (factory.isJobPersistent(operationalStatusMonitorPrimaryKey)) {
        Persistence.deleteManagedEntity(
            factory.logger, factory.properties.getProperty("mfwk.agent.cms.opstatus.persistence_path"),
            osValue);
      }
    }

    // The factory is told after listeners are gone, then announces the removal.
    factory.removeJob(operationalStatusMonitorPrimaryKey);

    factory.sendJobStateEvent(
        "ossj.opstatus.job.removed", operationalStatusMonitorPrimaryKey);
  }

  public void handleNotification(Notification notif, Object handback) {
    String type = notif.getType();

    if (type.equals(AttributeChangeNotification.ATTRIBUTE_CHANGE)) {
      // Changes that arrive while suspended or off duty are dropped, not queued.
      if ((!isSuspended) && (isOnDuty)) {
        stack.push(notif);

        synchronized (stack) {
          stack.notify();
        }
      }
    } else if (isByClasses) {
      ObjectName mon = ((MBeanServerNotification)notif).getMBeanName();
      OperationalStatusMonitorByClassesValue osValue =
          (OperationalStatusMonitorByClassesValue)this.osValue;

      // A new MBean joins the job only if it is in scope, matches the naming rules and belongs to
      // one of the observed classes.
      if (type.equals(MBeanServerNotification.REGISTRATION_NOTIFICATION) &&
              (osValue.getScope().apply(mon)) &&
          (model.isMatchingNamingRules(mon)) &&
              (model.isOfClass(mon, osValue.getObservedObjectClasses()) != null)) {
        if (!subscribeIfEventProvider(mon)) {
          observedObjects.add(mon);
        }

        initialObservedObjects.add(mon);
      } else if (type.equals(MBeanServerNotification.UNREGISTRATION_NOTIFICATION)) {
        observedObjects.remove(mon);
        initialObservedObjects.remove(mon);
      }
    }
  }
}
