/*
 * Registers a threshold monitor session, set up with an example model, in a new MBean server and
 * publishes it through the web service adaptor on a free loopback port. The threshold console is
 * then built against it with AWT headless. The tests check that the creation tree lists observable
 * objects, that a job built through the console's static proxy is created in the session, that a
 * tree update replaces older nodes, and that choosing now leaves a schedule's start time empty.
 * Two helpers search Swing component trees depth-first.
 */
package contrib.wsgui.threshold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.management.oss.impl.factory.threshold.JmxJVTThresholdMonitorSession;
import com.sun.management.oss.impl.pm.util.ScheduleImpl;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.threshold.AlarmConfig;
import com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;
import com.sun.management.oss.pm.util.Schedule;
import com.sun.management.oss.ws.adaptor.OssjWSAdaptor;

import contrib.wsgui.threshold.creation.CMMTree;
import contrib.wsgui.threshold.creation.SchedulePanel;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.swing.JRadioButton;
import javax.swing.JTree;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The threshold monitor of 036 (with its example data model) published by the adaptor on a
 * loopback port; the console's threshold tab is built on it headless, as the Console does.
 */
public class ThresholdConsoleTest {

    private static OssjWSAdaptor adaptor;
    private static JmxJVTThresholdMonitorSession session;
    private static String url;

    @BeforeClass
    public static void publishThresholdMonitor() throws Exception {
        // This is set before any Swing component exists, so the console can be built with no
        // display.
        System.setProperty("java.awt.headless", "true");
        Properties p = new Properties();
        p.setProperty("mfwk.agent.cms.threshold.default_model",
                "com.sun.management.oss.impl.examples.ThresholdExampleModel");
        p.setProperty("mfwk.agent.cms.threshold.default_domain", "test");
        // The properties and logger are static and are set before the session is created and
        // registered.
        JmxJVTThresholdMonitorSession.properties = p;
        JmxJVTThresholdMonitorSession.logger = Logger.getLogger("test");
        MBeanServer mbs = MBeanServerFactory.newMBeanServer();
        session = new JmxJVTThresholdMonitorSession();
        // JMX accepts a null name only when the MBean supplies its own name in preRegister.
        mbs.registerMBean(session, null);

        // Binding port 0 lets the system pick a free port; the socket is then closed so the
        // adaptor can bind that port itself.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        adaptor = new OssjWSAdaptor(port, session, null, null, null, null);
        // The adaptor listens on loopback only.
        adaptor.setBoundAddress("127.0.0.1");
        adaptor.start();
        url = "http://127.0.0.1:" + port + adaptor.getThresholdMonitorURLSuffix();
    }

    @AfterClass
    public static void stop() {
        adaptor.stop();
    }

    @Test
    public void consoleListsTheObservableObjectsAndCreatesAThresholdMonitor() throws Exception {
        // The console is given the WSDL address (url plus ?wsdl) and the endpoint url.
        ThresholdConsole console = new ThresholdConsole(url + "?wsdl", url);

        // the creation wizard's tree holds the objects the monitor can observe
        JTree tree = find(console, JTree.class);
        assertNotNull(tree);
        ObjectName pop = new ObjectName("ExampleDataModel:type=Application,name=POP");
        // Tree nodes read name(type), so POP of type Application shows as "POP(Application)".
        assertTrue(treeText(tree).contains("POP(Application)"));

        // what the wizard sends on Finish for a simple job on POP's CPU usage (an Integer attribute)
        PerformanceAttributeDescriptor[] pads =
            ThresholdConsole.proxy.getObservableAttributes("Application");
        assertEquals("CpuUsage", pads[0].getName());
        SimpleThresholdMonitorValue job = (SimpleThresholdMonitorValue)
            ThresholdConsole.proxy.makeThresholdMonitorValue(SimpleThresholdMonitorValue.VALUE_TYPE);
        job.setName("cpu-watch");
        job.setGranularityPeriod(1);
        AlarmConfig alarm = job.makeAlarmConfig();
        alarm.setAlarmType("QUALITY_OF_SERVICE_ALARM");
        alarm.setPerceivedSeverity((short) 3);
        alarm.setProbableCause((short) 351);
        alarm.setSpecificProblem("cpu");
        job.setAlarmConfig(alarm);
        ThresholdDefinition def = job.makeThresholdDefinition();
        def.setAttributeDescriptor(pads[0]);
        def.setDirection(0);
        // Value and offset are Integers, matching the Integer-typed CpuUsage attribute.
        def.setValue(new Integer(90));
        def.setOffset(new Integer(5));
        job.setThresholdDefinition(def);
        job.setObservableObject(pop);
        job.setSchedule(job.makeSchedule());

        ObjectName created = ThresholdConsole.proxy.createThresholdMonitorByValue(job);
        assertNotNull(created);
        // The created name's primaryKey property is quoted. ObjectName.unquote strips the quotes,
        // throwing IllegalArgumentException if there are none, and the session must hold a job
        // under the resulting key.
        assertNotNull(session.getJob(ObjectName.unquote(created.getKeyProperty("primaryKey"))));
    }

    @Test
    public void refreshedTreeShowsTheNewObjects() throws Exception {
        CMMTree tree = new CMMTree(null);
        tree.update(new ObjectName[] { new ObjectName("D:type=Application,name=POP") });
        // The second update replaces the first: both new names appear, across two domains, and POP
        // is gone.
        tree.update(new ObjectName[] { new ObjectName("D:type=Application,name=SMTP"),
                new ObjectName("E:type=Service,name=IMAP") });
        String text = treeText(tree);
        assertTrue(text, text.contains("SMTP(Application)") && text.contains("IMAP(Service)"));
        assertFalse(text, text.contains("POP(Application)"));
    }

    @Test
    public void startTimeIsLeftOutWhenNowIsChosen() throws Exception {
        SchedulePanel panel = new SchedulePanel();
        // a start time set earlier through the Set button, then "now" chosen again
        Field startTime = SchedulePanel.class.getDeclaredField("startTime");
        startTime.setAccessible(true);
        startTime.set(panel, new Date(System.currentTimeMillis() + 3600000L));
        // Selecting "constrained" first makes the later "now" selection a change of choice.
        find(panel, "constrained").setSelected(true);
        find(panel, "now").setSelected(true);
        Schedule sch = new ScheduleImpl();
        panel.setSchedule(sch);
        // Despite the stored date, choosing now must leave the schedule's start time null.
        assertNull(sch.getStartTime());
    }

    /**
     * Searches depth-first for the first JRadioButton with exactly this text and gives null if
     * there is none. Each component is tested before its children are searched, since a button is
     * itself a Container.
     */
    private static JRadioButton find(java.awt.Container c, String text) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JRadioButton && text.equals(((JRadioButton) child).getText()))
                return (JRadioButton) child;
            if (child instanceof java.awt.Container) {
                JRadioButton found = find((java.awt.Container) child, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * getRowCount counts only the rows currently shown, so nodes under a collapsed parent are left
     * out of the text.
     */
    private static String treeText(JTree tree) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < tree.getRowCount(); i++)
            b.append(tree.getPathForRow(i).getLastPathComponent()).append('\n');
        return b.toString();
    }

    /**
     * Searches depth-first and returns the first component of the type, testing each component
     * before its own children; gives null when there is none.
     */
    private static <T> T find(java.awt.Container c, Class<T> type) {
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof java.awt.Container) {
                T found = find((java.awt.Container) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
