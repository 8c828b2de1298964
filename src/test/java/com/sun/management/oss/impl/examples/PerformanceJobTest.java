/*
 * Runs the measurement session as an MBean on a fresh MBean server, next to an example Application
 * MBean whose MemoryUsage is set to 68, and drives performance jobs through PmSessionProxy. Each
 * test calls startSession first: it fills the session's static properties and logger, registers
 * the observed MBean and creates the session. One test polls the current report until the observed
 * value appears, then removes the job and expects its report to be refused. createJob and
 * inMinutes build jobs limited to a daily window, and the other two tests read the state of those
 * jobs after a short wait.
 */
package com.sun.management.oss.impl.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.management.oss.ObjectNotFoundException;
import com.sun.management.oss.impl.factory.measurement.JmxJVTPerformanceMonitorSession;
import com.sun.management.oss.pm.measurement.CurrentResultReport;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.measurement.PerformanceMonitorByObjectsValue;
import com.sun.management.oss.pm.measurement.PerformanceMonitorKey;
import com.sun.management.oss.pm.util.DailySchedule;
import com.sun.management.oss.pm.util.Schedule;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Properties;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.Test;

/**
 * A performance job made through the measurement session, over the example data model, as the
 * example Agent registers them and PmClient (through PmSessionProxy) drives them.
 */
public class PerformanceJobTest {

    @Test
    public void jobReportsTheObservedAttributesThenIsGone() throws Exception {
        // Each test uses its own MBean server, so the SMTP and session names registered here
        // cannot collide with those of another test.
        MBeanServer mbs = MBeanServerFactory.newMBeanServer();
        ObjectName on = startSession(mbs);
        // The domain matches the default_domain property set in startSession.
        assertEquals(new ObjectName("com.sun.mfwk:type=JmxJVTPerformanceMonitorSession"), on);
        PmSessionProxy session = new PmSessionProxy(on, mbs);
        try {
            PerformanceMonitorByObjectsValue job = (PerformanceMonitorByObjectsValue)
                session.makePerformanceMonitorValue("PerformanceMonitorByObjectsValue");
            job.setName("AttrSpec");
            // Granularity, event reporting and report period are all 1, so a report holding the
            // sampled value can come within seconds; the loop below waits for it.
            job.setGranularityPeriod(1);
            job.setReportByEvent(1);
            job.setReportByFile(3);
            job.setReportPeriod(1);
            job.setReportFormat(session.getReportFormats()[0]);
            job.setObservedObjects(new ObjectName[] {SMTP});
            PerformanceAttributeDescriptor memory = job.makePerformanceAttributeDescriptor();
            memory.setName("MemoryUsage");
            memory.setType(PerformanceAttributeDescriptor.INTEGER);
            job.setMeasurementAttributes(new PerformanceAttributeDescriptor[] {memory});
            // No daily window is set on this schedule, unlike the ones createJob builds.
            job.setSchedule(job.makeSchedule());
            PerformanceMonitorKey key = session.createPerformanceMonitorByValue(job);
            assertNotNull(key.getPerformanceMonitorPrimaryKey());

            String report = "";
            // Polls at most 100 times, 100 ms apart, so for about 10 s in all, and stops as soon
            // as the report holds 68 as element text.
            for (int i = 0; i < 100 && report.indexOf(">68<") < 0; i++) {
                Thread.sleep(100);
                CurrentResultReport result = session.getCurrentResultReport(key, session.getCurrentReportFormat());
                // String.valueOf turns a null report into the text "null", so indexOf does not
                // throw and the loop tries again.
                report = String.valueOf(result.getReportData().getPerformanceMonitorReport());
            }
            // The report text is the assertion message, so a failure shows what the session
            // actually reported.
            assertTrue(report, report.indexOf(
                "<monitored-object objectname=\"ExampleDataModel:type=Application,name=SMTP\">") >= 0);
            assertTrue(report, report.indexOf("<attribute I18NKey=\"MemoryUsage\" type=\"integer\">68</attribute>") >= 0);

            session.removePerformanceMonitorByKey(key);
            try {
                // Calling the MBean server directly, not through the proxy, shows the session's
                // exception wrapped in MBeanException, whose target is then checked.
                mbs.invoke(on, "getCurrentResultReport", new Object[] {key, session.getCurrentReportFormat()},
                           new String[] {PerformanceMonitorKey.class.getName(),
                                         com.sun.management.oss.pm.measurement.ReportFormat.class.getName()});
                fail("report of a removed job");
            } catch (MBeanException e) {
                assertTrue(String.valueOf(e.getTargetException()), e.getTargetException() instanceof ObjectNotFoundException);
            }
        } finally {
            // Because this is in finally, the session is unregistered whether or not an assertion
            // failed.
            mbs.unregisterMBean(on);
        }
    }
    /** The example session over the SMTP application, whose MemoryUsage is 68; its name. */
    private static ObjectName startSession(MBeanServer mbs) throws Exception {
        // A new temp directory holds the session's data, persistence files, file-transfer URL and
        // DTD locations, so runs do not share files.
        File dir = Files.createTempDirectory("pm").toFile();
        Properties p = new Properties();
        p.setProperty("mfwk.agent.cms.persistence.enable", "false");
        p.setProperty("mfwk.agent.cms.measurement.default_domain", "com.sun.mfwk");
        p.setProperty("mfwk.agent.cms.measurement.default_model",
                      "com.sun.management.oss.impl.examples.PerformanceExampleModel");
        p.setProperty("mfwk.agent.cms.measurement.application_dn", "example");
        p.setProperty("mfwk.agent.cms.measurement.data_path", dir.getPath());
        p.setProperty("mfwk.agent.cms.measurement.ftp_url", dir.toURI().toString());
        p.setProperty("mfwk.agent.cms.measurement.persistence_path", dir.getPath());
        p.setProperty("mfwk.agent.cms.measurement.report_lifetime", "60");
        p.setProperty("mfwk.agent.cms.measurement.perf_dtd_fileurl", new File(dir, "perf.dtd").toURI().toString());
        p.setProperty("mfwk.agent.cms.common_dtd_fileurl", new File(dir, "common.dtd").toURI().toString());
        p.setProperty("mfwk.agent.cms.file_dtd_fileurl", new File(dir, "file.dtd").toURI().toString());
        // These are static fields, so they are assigned before the session MBean is created at the
        // end of this method, and they stay set for every later session in the JVM.
        JmxJVTPerformanceMonitorSession.properties = p;
        JmxJVTPerformanceMonitorSession.logger = Logger.getLogger("examples");
        mbs.createMBean("com.sun.management.oss.impl.examples.Application", SMTP);
        // 68 is the value the first test expects to find in the report.
        mbs.setAttribute(SMTP, new Attribute("MemoryUsage", new Integer(68)));
        return mbs.createMBean(
            "com.sun.management.oss.impl.factory.measurement.JmxJVTPerformanceMonitorSession", null)
            .getObjectName();
    }

    /**
     * The ObjectName constructor throws a checked exception, which a static initializer cannot
     * throw, so the exception is wrapped in ExceptionInInitializerError.
     */
    private static final ObjectName SMTP;
    static {
        try {
            SMTP = new ObjectName("ExampleDataModel:type=Application,name=SMTP");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** A job on SMTP's MemoryUsage, sampled every second within the given daily window. */
    private static PerformanceMonitorKey createJob(PmSessionProxy session, String name,
                                                   Calendar start, Calendar stop) throws Exception {
        // Uses the same job settings as the first test, without file reporting, plus a schedule
        // whose daily window runs from start to stop.
        PerformanceMonitorByObjectsValue job = (PerformanceMonitorByObjectsValue)
            session.makePerformanceMonitorValue("PerformanceMonitorByObjectsValue");
        job.setName(name);
        job.setGranularityPeriod(1);
        job.setReportByEvent(1);
        job.setReportPeriod(1);
        job.setReportFormat(session.getReportFormats()[0]);
        job.setObservedObjects(new ObjectName[] {SMTP});
        PerformanceAttributeDescriptor memory = job.makePerformanceAttributeDescriptor();
        memory.setName("MemoryUsage");
        memory.setType(PerformanceAttributeDescriptor.INTEGER);
        job.setMeasurementAttributes(new PerformanceAttributeDescriptor[] {memory});
        Schedule schedule = job.makeSchedule();
        DailySchedule daily = schedule.makeDailySchedule();
        daily.setStartTimes(new Calendar[] {start});
        daily.setStopTimes(new Calendar[] {stop});
        schedule.setDailySchedule(daily);
        job.setSchedule(schedule);
        return session.createPerformanceMonitorByValue(job);
    }

    /**
     * Calendar.add rolls over into the next day, so at 23:30 inMinutes(60) gives 00:30 tomorrow.
     */
    private static Calendar inMinutes(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

    @Test
    public void dailyWindowOverMidnightIsActive() throws Exception {
        MBeanServer mbs = MBeanServerFactory.newMBeanServer();
        PmSessionProxy session = new PmSessionProxy(startSession(mbs), mbs);
        // from a minute ago until a minute before the same time tomorrow, so across midnight
        PerformanceMonitorKey key = createJob(session, "Night", inMinutes(-1), inMinutes(24 * 60 - 2));
        // The wait lets more than one 1-second granularity period pass before the state is read.
        Thread.sleep(1500);
        // 1: on duty, sampling
        assertEquals(1, session.getPerformanceMonitorByKey(key, new String[] {"state"}).getState());
        session.removePerformanceMonitorByKey(key);
    }

    @Test
    public void suspendedJobOutsideItsDailyWindowStaysSuspended() throws Exception {
        MBeanServer mbs = MBeanServerFactory.newMBeanServer();
        PmSessionProxy session = new PmSessionProxy(startSession(mbs), mbs);
        // The window opens in 60 minutes and closes in 61, so the job is outside it now.
        PerformanceMonitorKey key = createJob(session, "Later", inMinutes(60), inMinutes(61));
        Thread.sleep(1000);
        session.suspendPerformanceMonitorByKey(key);
        // The second wait gives the session time to act on the suspension; the daily schedule must
        // not have changed the state by the time it is read.
        Thread.sleep(1500);
        // 3: suspended
        assertEquals(3, session.getPerformanceMonitorByKey(key, new String[] {"state"}).getState());
        session.removePerformanceMonitorByKey(key);
    }
}
