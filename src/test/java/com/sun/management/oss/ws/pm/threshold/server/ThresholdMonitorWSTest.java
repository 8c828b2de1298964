/*
 * One test drives each threshold operation of the web service against a real threshold session.
 * The session gets its model and domain through static fields and is registered in a private MBean
 * server. It is then served by the adaptor on a free loopback port and called through a SOAP
 * client built from the served WSDL. The job is built with the OSS value classes and converted to
 * JAXB, so creation also covers that conversion. The JAXB key returned by creation is reused for
 * the get, suspend, resume and remove requests. Suspend and resume are checked on the session
 * itself, through a key converted back to OSS form.
 */
package com.sun.management.oss.ws.pm.threshold.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBArrayOfThresholdMonitorKey;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBCreateThresholdMonitorByValueRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetThresholdMonitorByKeyRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBGetVersionRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBQueryByMonitorValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBQueryThresholdMonitorsRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBResumeThresholdMonitorByKeyRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBSuspendThresholdMonitorByKeyRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdMonitorKey;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBThresholdMonitorValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.threshold.JAXBTryRemoveThresholdMonitorsByKeysRequest;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.GetThresholdMonitorByKeyException;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.ThresholdMonitorWSPort;
import com.sun.java.products.oss.xml.thresholdmonitor.wsdl.ThresholdMonitorWebService;
import com.sun.management.oss.impl.factory.threshold.JmxJVTThresholdMonitorSession;
import com.sun.management.oss.impl.pm.threshold.SimpleThresholdMonitorValueImpl;
import com.sun.management.oss.pm.threshold.AlarmConfig;
import com.sun.management.oss.pm.threshold.SimpleThresholdMonitorValue;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;
import com.sun.management.oss.pm.threshold.ThresholdMonitorKey;
import com.sun.management.oss.pm.threshold.ThresholdMonitorState;
import com.sun.management.oss.pm.threshold.ThresholdMonitorValue;
import com.sun.management.oss.ws.adaptor.OssjWSAdaptor;
import com.sun.management.oss.ws.pm.threshold.common.JAXBToThresholdMonitor;
import com.sun.management.oss.ws.pm.threshold.common.ThresholdMonitorToJAXB;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.junit.Test;

/**
 * The operations of the threshold monitor web service reach the threshold session: a job made
 * through the service is read, found by a query, suspended, resumed and removed through it.
 */
public class ThresholdMonitorWSTest {

    @Test
    public void operationsActOnTheSessionsJobs() throws Exception {
        Properties p = new Properties();
        // The example model supplies the observable attributes that the threshold definition takes
        // below.
        p.setProperty("mfwk.agent.cms.threshold.default_model",
                "com.sun.management.oss.impl.examples.ThresholdExampleModel");
        p.setProperty("mfwk.agent.cms.threshold.default_domain", "test");
        JmxJVTThresholdMonitorSession.properties = p;
        JmxJVTThresholdMonitorSession.logger = Logger.getLogger("tmws");
        MBeanServer mbs = MBeanServerFactory.newMBeanServer();
        JmxJVTThresholdMonitorSession session = new JmxJVTThresholdMonitorSession();
        // With a null name, standard JMX requires the session to supply its own ObjectName when it
        // registers.
        mbs.registerMBean(session, null);
        // Port 0 lets the system choose a free port; the socket is closed so the adaptor can bind
        // that number.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        // Only the threshold session is given, in the first slot; every other service slot is
        // null.
        OssjWSAdaptor adaptor = new OssjWSAdaptor(port, session, null, null, null, null);
        adaptor.setBoundAddress("127.0.0.1");
        adaptor.start();
        try {
            ThresholdMonitorWSPort ws = new ThresholdMonitorWebService(
                new URL(adaptor.getThresholdMonitorURL() + "?wsdl"),
                new QName("http://java.sun.com/products/oss/xml/ThresholdMonitor/wsdl",
                          "ThresholdMonitorWebService")).getThresholdMonitorWSPort();
            // The version reported over SOAP must equal the first entry of the session's own
            // version array.
            assertEquals(session.getVersion()[0],
                         ws.getVersion(new JAXBGetVersionRequest()).getVersion().getItem().get(0));

            // The job is made with the OSS implementation class, not the JAXB types, and only
            // converted just before sending.
            SimpleThresholdMonitorValue job = new SimpleThresholdMonitorValueImpl();
            job.setName("cpu-watch");
            job.setGranularityPeriod(1);
            AlarmConfig alarm = job.makeAlarmConfig();
            alarm.setAlarmType("QUALITY_OF_SERVICE_ALARM");
            alarm.setPerceivedSeverity((short) 3);
            alarm.setProbableCause((short) 351);
            job.setAlarmConfig(alarm);
            ThresholdDefinition def = job.makeThresholdDefinition();
            // The first observable attribute of the Application type in the session's model is
            // watched, so which attribute depends on that model.
            def.setAttributeDescriptor(session.getObservableAttributes("Application")[0]);
            def.setDirection(0);
            def.setValue(new Integer(90));
            def.setOffset(new Integer(5));
            job.setThresholdDefinition(def);
            job.setObservableObject(new ObjectName("ExampleDataModel:type=Application,name=POP"));
            // A default schedule from the job itself is set, so no timing is given explicitly.
            job.setSchedule(job.makeSchedule());
            JAXBCreateThresholdMonitorByValueRequest create = new JAXBCreateThresholdMonitorByValueRequest();
            create.setValue(ThresholdMonitorToJAXB.createJAXBThresholdMonitorValue(job));
            // This JAXB key is kept and set as-is on every later request; its primary key string
            // is also kept for the query check.
            JAXBThresholdMonitorKey key = ws.createThresholdMonitorByValue(create).getThresholdMonitorByValue();
            String primaryKey = key.getThresholdMonitorPrimaryKey();

            JAXBGetThresholdMonitorByKeyRequest get = new JAXBGetThresholdMonitorByKeyRequest();
            get.setTmKey(key);
            // In the returned value the name is a JAXBElement, so its text comes from getValue.
            assertEquals("cpu-watch", ws.getThresholdMonitorByKey(get).getThresholdMonitorByKey().getName().getValue());

            JAXBQueryByMonitorValue query = new JAXBQueryByMonitorValue();
            // Only the name is set in the query value; the element uses the threshold schema's
            // namespace and the element name name.
            query.setName(new JAXBElement<String>(new QName(
                "http://java.sun.com/products/oss/xml/QualityOfService/PM/Threshold", "name"), String.class, "cpu-watch"));
            JAXBQueryThresholdMonitorsRequest q = new JAXBQueryThresholdMonitorsRequest();
            q.setQuery(query);
            // The first match is taken, so the query must return the job made above first; its key
            // is also wrapped in a JAXBElement.
            JAXBThresholdMonitorValue found =
                ws.queryThresholdMonitors(q).getThresholdMonitorsByValues().getItem().get(0);
            assertEquals(primaryKey, found.getThresholdMonitorKey().getValue().getThresholdMonitorPrimaryKey());

            JAXBSuspendThresholdMonitorByKeyRequest suspend = new JAXBSuspendThresholdMonitorByKeyRequest();
            suspend.setTmKey(key);
            ws.suspendThresholdMonitorByKey(suspend);
            // The JAXB key is turned into an OSS key so the state can be read directly from the
            // session, not through the service's own read.
            ThresholdMonitorKey ossKey = JAXBToThresholdMonitor.createThresholdMonitorKey(key);
            // Only the state attribute is asked for, which is all the checks below read.
            String[] state = {ThresholdMonitorValue.STATE};
            assertEquals(ThresholdMonitorState.SUSPENDED, session.getThresholdMonitorByKey(ossKey, state).getState());
            JAXBResumeThresholdMonitorByKeyRequest resume = new JAXBResumeThresholdMonitorByKeyRequest();
            resume.setTmKey(key);
            ws.resumeThresholdMonitorByKey(resume);
            // After resume the check only requires a state other than SUSPENDED, not one
            // particular state.
            assertTrue(session.getThresholdMonitorByKey(ossKey, state).getState() != ThresholdMonitorState.SUSPENDED);

            JAXBArrayOfThresholdMonitorKey keys = new JAXBArrayOfThresholdMonitorKey();
            keys.getItem().add(key);
            JAXBTryRemoveThresholdMonitorsByKeysRequest remove = new JAXBTryRemoveThresholdMonitorsByKeysRequest();
            remove.setTmKeys(keys);
            // The remove returns one result per key sent; with one key, item 0 is this job's
            // result.
            assertTrue(ws.tryRemoveThresholdMonitorsByKeys(remove).getRemoveThresholdMonitorsByKeys().getItem().get(0).isSuccess());
            try {
                ws.getThresholdMonitorByKey(get);
                // A job still found after removal fails the test.
                fail("removed job found");
            } catch (GetThresholdMonitorByKeyException e) {
                // The fault for an unknown key must carry an ObjectNotFoundException in its info.
                assertFalse(e.getFaultInfo().getObjectNotFoundException() == null);
            }
        } finally {
            // The adaptor is stopped in finally, so its port is released even when an assertion
            // fails.
            adaptor.stop();
        }
    }
}
