/*
 * Checks that operational-status monitoring reports the states of observed JMX objects. The first
 * test puts its settings and logger into the session's static fields. It registers a probe MBean
 * and the session in a new MBean server, creates a job that watches the probe, and polls the
 * current report until the probe's degraded state shows up. The second test drives DataElement
 * directly with a proxy model, to check that an object whose read throws does not stop later
 * objects from being reported. The static session fields are shared by both tests, and test order
 * is not fixed.
 */
package com.sun.mfwk.cms.model.opstatus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.cmm.cim.EnabledState;
import com.sun.cmm.cim.OperationalStatus;
import com.sun.management.oss.impl.factory.opstatus.JmxJVTOperationalStatusMonitorSession;
import com.sun.management.oss.impl.job.opstatus.DataElement;
import com.sun.management.oss.impl.job.opstatus.MonitoredObjectElement;
import com.sun.management.oss.impl.model.opstatus.OperationalStatusGenericModel;
import com.sun.management.oss.pm.opstatus.CurrentResultReport;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorByObjectsValue;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.logging.Logger;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.Test;

/**
 * An operational-status job made through the operational-status session over the framework's
 * model: its current report carries the states of the observed object.
 */
public class OperationalStatusJobTest {

    /**
     * The Probe class implements ProbeMBean, so under the JMX standard MBean rules its three
     * getters become the read-only attributes EnabledState, OperationalStatus and
     * StatusDescriptions.
     */
    public interface ProbeMBean {
        EnabledState getEnabledState();
        Set getOperationalStatus();
        Set getStatusDescriptions();
    }

    /** An observed logical component. */
    public static class Probe implements ProbeMBean {
        /**
         * Volatile, so that the test thread's change is seen by any other thread that reads the
         * attribute for the running job.
         */
        volatile OperationalStatus status = OperationalStatus.OK;

        public EnabledState getEnabledState() {
            return EnabledState.ENABLED;
        }

        public Set getOperationalStatus() {
            // A new singleton set is built on every read, so each read reflects the status at that
            // moment.
            return Collections.singleton(status);
        }

        public Set getStatusDescriptions() {
            // The text follows the status, so the report's description changes along with its
            // state: the test expects "probe Degraded" after the switch.
            return Collections.singleton("probe " + status);
        }
    }

    @Test
    public void reportCarriesTheObservedStates() throws Exception {
        // A fresh temporary directory serves as data path, persistence path and transfer URL, and
        // holds the DTD file URLs, so runs do not see each other's files.
        File dir = Files.createTempDirectory("os").toFile();
        Properties p = new Properties();
        p.setProperty("mfwk.agent.cms.persistence.enable", "false");
        p.setProperty("mfwk.agent.cms.opstatus.default_domain", "com.sun.mfwk");
        p.setProperty("mfwk.agent.cms.opstatus.default_model",
                      "com.sun.mfwk.cms.model.opstatus.OperationalStatusMfModel");
        p.setProperty("mfwk.agent.cms.opstatus.application_dn", "example");
        p.setProperty("mfwk.agent.cms.opstatus.data_path", dir.getPath());
        p.setProperty("mfwk.agent.cms.opstatus.ftp_url", dir.toURI().toString());
        p.setProperty("mfwk.agent.cms.opstatus.persistence_path", dir.getPath());
        p.setProperty("mfwk.agent.cms.opstatus.report_lifetime", "60");
        p.setProperty("mfwk.agent.cms.opstatus.opstatus_dtd_fileurl", new File(dir, "o.dtd").toURI().toString());
        p.setProperty("mfwk.agent.cms.common_dtd_fileurl", new File(dir, "c.dtd").toURI().toString());
        p.setProperty("mfwk.agent.cms.file_dtd_fileurl", new File(dir, "f.dtd").toURI().toString());
        // Both fields are static, so they are set before the session is constructed and stay set
        // for every later session in the JVM, including the second test's.
        JmxJVTOperationalStatusMonitorSession.properties = p;
        JmxJVTOperationalStatusMonitorSession.logger = Logger.getLogger("examples");

        MBeanServer mbs = MBeanServerFactory.newMBeanServer();
        ObjectName probeName = new ObjectName("com.sun.cmm.mfwk:type=CMM_LogicalComponent,name=probe");
        Probe probe = new Probe();
        mbs.registerMBean(probe, probeName);
        JmxJVTOperationalStatusMonitorSession session = new JmxJVTOperationalStatusMonitorSession();
        // Registering with a null name works only when the MBean supplies its own name, so the
        // name actually used is read back from the returned instance and kept for unregistering.
        ObjectName on = mbs.registerMBean(session, null).getObjectName();
        try {
            // The value type is chosen by its name string, and the result is cast to the
            // by-objects form so that observed objects can be set.
            OperationalStatusMonitorByObjectsValue job = (OperationalStatusMonitorByObjectsValue)
                session.makeOperationalStatusMonitorValue("OperationalStatusMonitorByObjectsValue");
            job.setName("probe");
            job.setReportByEvent(1);
            job.setReportByFile(3);
            job.setGranularityPeriod(1);
            job.setReportFormat(session.getCurrentReportFormat());
            job.setObservedObjects(new ObjectName[] {probeName});
            // The schedule comes from the job itself and is set back on it before creation.
            job.setSchedule(job.makeSchedule());
            // The returned key is what every later report request and the final removal use.
            OperationalStatusMonitorKey key = session.createOperationalStatusMonitorByValue(job);
            assertNotNull(key.getOperationalStatusMonitorPrimaryKey());

            // The report starts empty so the loop is entered. The loop runs at most 50 rounds of
            // 100 ms, about five seconds, and stops as soon as "Degraded" appears.
            String report = "";
            for (int i = 0; i < 50 && report.indexOf("Degraded") < 0; i++) {
                Thread.sleep(100);
                // At the eleventh round, after about one second, the probe turns degraded. Earlier
                // reports therefore show the OK state, and the loop waits for the change to reach
                // the report.
                if (i == 10) {
                    probe.status = OperationalStatus.DEGRADED;
                }
                CurrentResultReport result = session.getCurrentResultReport(key, session.getCurrentReportFormat());
                // String.valueOf turns a missing report into the text "null", so the indexOf
                // checks never throw.
                report = String.valueOf(result.getReportData().getOperationalStatusMonitorReport());
            }
            assertTrue(report, report.indexOf("objectname=\"" + probeName + "\"") >= 0);
            // The expected element carries code 3, the probe's own description text and the
            // state's display name.
            assertTrue(report, report.indexOf(
                "<operational-status code=\"3\" description=\"probe Degraded\">Degraded</operational-status>") >= 0);
            // The job is removed inside the try block, while the finally block unregisters the
            // session even when an assertion fails.
            session.removeOperationalStatusMonitorByKey(key);
        } finally {
            mbs.unregisterMBean(on);
        }
    }

    @Test
    public void objectAfterOneThatFailsIsReportedWhenItChanges() throws Exception {
        // The static fields are filled only when the first test has not already set them, so this
        // test also runs on its own.
        if (JmxJVTOperationalStatusMonitorSession.properties == null) {
            JmxJVTOperationalStatusMonitorSession.properties = new Properties();
            JmxJVTOperationalStatusMonitorSession.logger = Logger.getLogger("examples");
        }
        final ObjectName a = new ObjectName("com.sun.cmm.mfwk:type=CMM_LogicalComponent,name=a");
        final ObjectName b = new ObjectName("com.sun.cmm.mfwk:type=CMM_LogicalComponent,name=b");
        ObjectName c = new ObjectName("com.sun.cmm.mfwk:type=CMM_LogicalComponent,name=c");
        // a is unchanged, b cannot be read, c has changed
        OperationalStatusGenericModel model = (OperationalStatusGenericModel) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {OperationalStatusGenericModel.class},
            new InvocationHandler() {
                // Every model method is answered from its first argument's object name: b throws,
                // a returns false (unchanged) and c returns true (changed). The handler therefore
                // assumes each call passes a MonitoredObjectElement first.
                public Object invoke(Object proxy, Method m, Object[] args) {
                    ObjectName on = ((MonitoredObjectElement) args[0]).getObjectName();
                    if (on.equals(b)) {
                        throw new IllegalStateException("unreadable");
                    }
                    return Boolean.valueOf(!on.equals(a));
                }
            });
        DataElement data = new DataElement(model);
        // The order a, b, c places the failing object before the changed one. With a ≥ check, an
        // exception from b that ended the pass would leave c out of the report.
        assertTrue(data.setMonitoredObjects(Arrays.asList(new ObjectName[] {a, b, c})));
        // Only objects whose model answer was true should appear: c is named and a is not.
        String report = data.getReportByEvent(false);
        assertTrue(report, report.indexOf("objectname=\"" + c + "\"") >= 0);
        assertFalse(report, report.indexOf("objectname=\"" + a + "\"") >= 0);
    }
}
