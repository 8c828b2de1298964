/*
 * One test runs the "list" command of the threshold job CLI module against a real threshold
 * session. The session gets the example model and the com.sun.mfwk domain through static fields
 * and is registered in a private MBean server. A job is made and created directly on the session,
 * and the module's output must start with the session's ObjectName followed by the job's key and
 * its state. The job is removed in finally.
 */
package com.sun.mfwk.cli;

import static org.junit.Assert.assertTrue;

import com.sun.management.oss.impl.factory.threshold.JmxJVTThresholdMonitorSession;
import com.sun.management.oss.pm.threshold.AlarmConfig;
import com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKey;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.Test;

/**
 * "com.sun.mfwk:thrshjob list" lists the agent's threshold jobs with their state.
 */
public class MfCliThrshJobModuleTest {

    @Test
    public void listShowsEachThresholdJobAndItsState() throws Exception {
        Properties p = new Properties();
        p.setProperty("mfwk.agent.cms.threshold.default_model",
                "com.sun.management.oss.impl.examples.ThresholdExampleModel");
        // This domain is where the session's name comes from, and the expected first line of the
        // listing starts with it.
        p.setProperty("mfwk.agent.cms.threshold.default_domain", "com.sun.mfwk");
        JmxJVTThresholdMonitorSession.properties = p;
        JmxJVTThresholdMonitorSession.logger = Logger.getLogger("thrshjob");
        MBeanServer mbs = MBeanServerFactory.newMBeanServer();
        JmxJVTThresholdMonitorSession session = new JmxJVTThresholdMonitorSession();
        mbs.registerMBean(session, null);

        SimpleThresholdMonitorValue job = (SimpleThresholdMonitorValue)
            session.makeThresholdMonitorValue(SimpleThresholdMonitorValue.VALUE_TYPE);
        job.setName("cpu-watch");
        job.setGranularityPeriod(1);
        AlarmConfig alarm = job.makeAlarmConfig();
        alarm.setAlarmType("QUALITY_OF_SERVICE_ALARM");
        alarm.setPerceivedSeverity((short) 3);
        alarm.setProbableCause((short) 351);
        job.setAlarmConfig(alarm);
        ThresholdDefinition def = job.makeThresholdDefinition();
        // The first observable attribute of the Application type in the example model is watched.
        def.setAttributeDescriptor(session.getObservableAttributes("Application")[0]);
        def.setDirection(0);
        def.setValue(new Integer(90));
        def.setOffset(new Integer(5));
        job.setThresholdDefinition(def);
        job.setObservableObject(new ObjectName("ExampleDataModel:type=Application,name=POP"));
        job.setSchedule(job.makeSchedule());
        // The job is created directly on the session, and its key is needed both for the expected
        // output and for the removal.
        ThresholdMonitorKey key = session.createThresholdMonitorByValue(job);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The argument list holds only "list", no input stream and an empty map are passed,
            // and the same buffer takes standard and error output, so any error text appears in
            // the failure message.
            new MfCliThrshJobModule(mbs).execute(Arrays.asList(new String[] {"list"}), null, out, out, new HashMap());
            String list = out.toString();
            // The session's name line is followed by the job's primary key on the next line,
            // indented by two spaces, then " state="; the state value itself is not checked.
            assertTrue(list, list.startsWith("com.sun.mfwk:type=JmxJVTThresholdMonitorSession\n  " + key.getThresholdMonitorPrimaryKey() + " state="));
        } finally {
            // The job is removed in finally, whether or not the listing matched.
            session.removeThresholdMonitorByKey(key);
        }
    }
}
