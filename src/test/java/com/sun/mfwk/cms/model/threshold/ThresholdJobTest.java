/*
 * Drives the threshold session on a private MBeanServer and watches its alarm notifications
 * through a queue. The session reads its static properties and logger, so both are set before it
 * is constructed, and each test sets them again. The first test creates a simple job for an object
 * name that has no MBean yet, then registers a probe. It changes the probe's value and waits for a
 * new alarm and then a cleared one, and it checks that a job with no alarm configuration is
 * refused. The second test creates a trigger-on-any job built directly from its implementation
 * class and finds it again through a query on the value type.
 */
package com.sun.mfwk.cms.model.threshold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.management.oss.fm.monitor.NotifyNewAlarmEvent;
import com.sun.management.oss.impl.factory.threshold.JmxJVTThresholdMonitorSession;
import com.sun.management.oss.impl.pm.threshold.TriggerOnAnyThresholdMonitorValueImpl;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.threshold.AlarmConfig;
import com.sun.management.oss.pm.threshold.QueryByMonitorValue;
import com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;
import com.sun.management.oss.pm.threshold.ThresholdDirection;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKey;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.TriggerOnAnyThresholdMonitorValue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

import org.junit.Test;

/**
 * A threshold job made through the threshold session over the framework's threshold model: it
 * raises an alarm when the observed attribute rises over the threshold and clears it when it
 * falls back.
 */
public class ThresholdJobTest {

    /**
     * Probe implements an interface named ProbeMBean, so JMX accepts it as a standard MBean
     * exposing toCompositeData.
     */
    public interface ProbeMBean {
        CompositeData toCompositeData() throws Exception;
    }

    /** An observed object: the model reads its figures through toCompositeData. */
    public static class Probe implements ProbeMBean {
        /**
         * The test thread writes this and the monitoring thread reads it, hence volatile.
         */
        volatile int cpu = 10;

        public CompositeData toCompositeData() throws Exception {
            // A single item named CpuUsage of type Integer, the same name the attribute descriptor
            // below uses. The composite is built on each call, so each sample sees the current
            // cpu.
            CompositeType type = new CompositeType("Probe", "probe", new String[] {"CpuUsage"},
                new String[] {"cpu"}, new OpenType[] {SimpleType.INTEGER});
            return new CompositeDataSupport(type, new String[] {"CpuUsage"}, new Object[] {new Integer(cpu)});
        }
    }

    @Test
    public void risingThresholdRaisesThenClearsTheAlarm() throws Exception {
        File dir = Files.createTempDirectory("tm").toFile();
        Properties p = new Properties();
        // Persistence is off, yet a fresh temporary directory is still given as the persistence
        // path.
        p.setProperty("mfwk.agent.cms.persistence.enable", "false");
        p.setProperty("mfwk.agent.cms.threshold.default_domain", "com.sun.mfwk");
        p.setProperty("mfwk.agent.cms.threshold.default_model",
                      "com.sun.mfwk.cms.model.threshold.ThresholdMfModel");
        p.setProperty("mfwk.agent.cms.threshold.application_dn", "example");
        p.setProperty("mfwk.agent.cms.threshold.persistence_path", dir.getPath());
        // Static fields shared by every session in the JVM; they must be set before the
        // constructor runs.
        JmxJVTThresholdMonitorSession.properties = p;
        JmxJVTThresholdMonitorSession.logger = Logger.getLogger("examples");

        MBeanServer mbs = MBeanServerFactory.newMBeanServer();
        ObjectName smtp = new ObjectName("com.sun.cmm.mfwk:type=CMM_LinuxOperatingSystem,name=probe");
        Probe probe = new Probe();
        JmxJVTThresholdMonitorSession session = new JmxJVTThresholdMonitorSession();
        // A null name is only accepted because the session supplies its own name on registration;
        // the returned name is kept for unregistering.
        ObjectName on = mbs.registerMBean(session, null).getObjectName();
        final BlockingQueue events = new LinkedBlockingQueue();
        session.addNotificationListener(new NotificationListener() {
            public void handleNotification(Notification n, Object handback) {
                // Only alarm notifications are queued, so each poll below sees alarms and nothing
                // else.
                if (n.getType().startsWith("ossj.threshold.alarm")) {
                    events.add(n);
                }
            }
        }, null, null);
        try {
            SimpleThresholdMonitorValue job = (SimpleThresholdMonitorValue)
                session.makeThresholdMonitorValue(SimpleThresholdMonitorValue.VALUE_TYPE);
            job.setName("cpu");
            job.setGranularityPeriod(1);
            job.setSchedule(job.makeSchedule());
            job.setObservableObject(smtp);
            ThresholdDefinition definition = job.makeThresholdDefinition();
            PerformanceAttributeDescriptor cpu = definition.makePerformanceAttributeDescriptor();
            cpu.setName("CpuUsage");
            cpu.setType(PerformanceAttributeDescriptor.INTEGER);
            definition.setAttributeDescriptor(cpu);
            // A rising threshold of 50 with offset 5 means cpu 80 raises the alarm, while 10 lies
            // below both 50 and 45 and so clears it.
            definition.setValue(new Integer(50));
            definition.setOffset(new Integer(5));
            definition.setDirection(ThresholdDirection.RISING);
            job.setThresholdDefinition(definition);
            AlarmConfig alarm = job.makeAlarmConfig();
            alarm.setAlarmType("QualityOfServiceAlarm");
            alarm.setPerceivedSeverity((short) 3);
            alarm.setSpecificProblem("cpu too high");
            job.setAlarmConfig(alarm);
            ThresholdMonitorKey key = session.createThresholdMonitorByValue(job);
            // A non-null primary key shows that the session accepted and stored the job.
            assertNotNull(key.getThresholdMonitorPrimaryKey());
            // registered after the job: the job takes objects that come later
            mbs.registerMBean(probe, smtp);

            // Raising the value past 50 must produce an alarm within the 10-second poll.
            probe.cpu = 80;
            Notification raised = (Notification) events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no alarm", raised);
            assertEquals("ossj.threshold.alarm.new", raised.getType());
            // The alarm event carries the severity and specific problem from the alarm
            // configuration and the observed object's name.
            NotifyNewAlarmEvent event = (NotifyNewAlarmEvent) raised.getUserData();
            assertEquals(3, event.getPerceivedSeverity());
            assertEquals("cpu too high", event.getSpecificProblem());
            assertEquals(smtp, event.getManagedObjectInstance());

            probe.cpu = 10;
            Notification cleared = (Notification) events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no clear", cleared);
            assertEquals("ossj.threshold.alarm.cleared", cleared.getType());

            try {
                // A fresh value with no alarm configuration must be refused with
                // IllegalArgumentException.
                session.createThresholdMonitorByValue(session.makeThresholdMonitorValue(
                    SimpleThresholdMonitorValue.VALUE_TYPE));
                fail("job without alarm configuration");
            } catch (IllegalArgumentException expected) {
            }
            // The job is removed before the session is unregistered in the finally.
            session.removeThresholdMonitorByKey(key);
        } finally {
            mbs.unregisterMBean(on);
        }
    }
    /**
     * The same setup is repeated because the static properties may have been changed by another
     * test.
     */
    @Test
    public void triggerOnAnyJobIsFoundByQuery() throws Exception {
        File dir = Files.createTempDirectory("tm").toFile();
        Properties p = new Properties();
        p.setProperty("mfwk.agent.cms.persistence.enable", "false");
        p.setProperty("mfwk.agent.cms.threshold.default_domain", "com.sun.mfwk");
        p.setProperty("mfwk.agent.cms.threshold.default_model",
                      "com.sun.mfwk.cms.model.threshold.ThresholdMfModel");
        p.setProperty("mfwk.agent.cms.threshold.application_dn", "example");
        p.setProperty("mfwk.agent.cms.threshold.persistence_path", dir.getPath());
        JmxJVTThresholdMonitorSession.properties = p;
        JmxJVTThresholdMonitorSession.logger = Logger.getLogger("examples");

        MBeanServer mbs = MBeanServerFactory.newMBeanServer();
        ObjectName os = new ObjectName("com.sun.cmm.mfwk:type=CMM_LinuxOperatingSystem,name=probe");
        JmxJVTThresholdMonitorSession session = new JmxJVTThresholdMonitorSession();
        ObjectName on = mbs.registerMBean(session, null).getObjectName();
        try {
            // made as the web service clients make it
            TriggerOnAnyThresholdMonitorValue job = new TriggerOnAnyThresholdMonitorValueImpl();
            job.setName("any");
            job.setGranularityPeriod(1);
            job.setSchedule(job.makeSchedule());
            // No MBean is registered under os; the job is only stored and queried.
            job.setObservableObjects(new ObjectName[] {os});
            ThresholdDefinition definition = job.makeThresholdDefinition();
            PerformanceAttributeDescriptor cpu = definition.makePerformanceAttributeDescriptor();
            cpu.setName("CpuUsage");
            cpu.setType(PerformanceAttributeDescriptor.INTEGER);
            definition.setAttributeDescriptor(cpu);
            definition.setValue(new Integer(50));
            definition.setOffset(new Integer(5));
            definition.setDirection(ThresholdDirection.RISING);
            job.setThresholdDefinitions(new ThresholdDefinition[] {definition});
            AlarmConfig alarm = job.makeAlarmConfig();
            alarm.setAlarmType("QualityOfServiceAlarm");
            alarm.setPerceivedSeverity((short) 3);
            alarm.setSpecificProblem("cpu too high");
            job.setAlarmConfig(alarm);
            ThresholdMonitorKey key = session.createThresholdMonitorByValue(job);

            QueryByMonitorValue query = (QueryByMonitorValue)
                session.makeQueryValue(QueryByMonitorValue.QUERY_TYPE);
            query.setValueType(TriggerOnAnyThresholdMonitorValue.VALUE_TYPE);
            ThresholdMonitorValue[] found = session.queryThresholdMonitors(query,
                new String[] {"thresholdName"}).getNextThresholdMonitors(10);
            assertEquals(1, found.length);
            assertTrue(found[0] instanceof TriggerOnAnyThresholdMonitorValue);
            assertEquals("any", found[0].getName());
            session.removeThresholdMonitorByKey(key);
        } finally {
            mbs.unregisterMBean(on);
        }
    }
}
