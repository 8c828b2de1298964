/*
 * Two tests cover the measurement side of the web service. The first turns a schedule whose weekly
 * part carries a time zone into its JAXB form and back, and checks that the zone's ID survives.
 * The second gives the measurement session its settings through static fields and registers it,
 * with an example application MBean, in a private MBean server. It then serves the session through
 * the adaptor on a free loopback port and calls it as a SOAP client built from the served WSDL. A
 * job created through the service is read back and removed directly on the session, and a request
 * with no report mode must come back as the operation's fault.
 */
package com.sun.management.oss.ws.pm.measurement.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.java.products.oss.xml.common.JAXBArrayOfString;
import com.sun.java.products.oss.xml.performancemonitor.wsdl.CreatePerformanceMonitorByValueException;
import com.sun.java.products.oss.xml.performancemonitor.wsdl.PerformanceMonitorWSPort;
import com.sun.java.products.oss.xml.performancemonitor.wsdl.PerformanceMonitorWebService;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBArrayOfPerformanceAttributeDescriptor;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBAttributeTypes;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBCreatePerformanceMonitorByValueRequest;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBPerformanceAttributeDescriptor;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBPerformanceMonitorByObjectsValue;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.JAXBReportMode;
import com.sun.java.products.oss.xml.qualityofservice.pm.measurement.ObjectFactory;
import com.sun.management.oss.impl.factory.measurement.JmxJVTPerformanceMonitorSession;
import com.sun.management.oss.impl.pm.measurement.PerformanceMonitorByObjectsValueImpl;
import com.sun.management.oss.impl.pm.measurement.PerformanceMonitorKeyImpl;
import com.sun.management.oss.pm.measurement.PerformanceMonitorByObjectsValue;
import com.sun.management.oss.pm.util.Schedule;
import com.sun.management.oss.pm.util.WeeklySchedule;
import com.sun.management.oss.ws.adaptor.OssjWSAdaptor;
import com.sun.management.oss.ws.pm.common.JAXBToPmUtil;
import com.sun.management.oss.ws.pm.common.PmUtilToJAXB;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.junit.Test;

/**
 * A performance job asked for through the performance monitor web service, as a SOAP client
 * sends it, is made by the measurement session; a value the session refuses comes back as the
 * operation's fault.
 */
public class PerformanceMonitorWSTest {

    @Test
    public void weeklyScheduleKeepsItsTimeZoneThroughXml() {
        // A fresh value object is used here only as a factory for an empty schedule.
        Schedule sched = new PerformanceMonitorByObjectsValueImpl().makeSchedule();
        WeeklySchedule weekly = sched.makeWeeklySchedule();
        weekly.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        sched.setWeeklySchedule(weekly);
        // A second, separate schedule receives the result, so the assertion can only pass if the
        // zone travelled through the JAXB form; the conversion's return is ignored and the test
        // reads from the schedule it was given.
        Schedule back = new PerformanceMonitorByObjectsValueImpl().makeSchedule();
        JAXBToPmUtil.createSchedule(PmUtilToJAXB.createJAXBSchedule(sched), back);
        assertEquals("Europe/Paris", back.getWeeklySchedule().getTimeZone().getID());
    }

    @Test
    public void webServiceMakesThePerformanceJob() throws Exception {
        // One temporary folder serves as data path, persistence path and, as a file URI, the ftp
        // URL, so nothing is written outside it.
        File dir = Files.createTempDirectory("pmws").toFile();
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
        // These are static fields, so they are set before the session below is constructed and
        // stay in place for any later session in this JVM.
        JmxJVTPerformanceMonitorSession.properties = p;
        JmxJVTPerformanceMonitorSession.logger = Logger.getLogger("pmws");
        // newMBeanServer gives a server that the factory does not keep a reference to, so the
        // MBeans here stay apart from other tests' servers.
        MBeanServer mbs = MBeanServerFactory.newMBeanServer();
        ObjectName smtp = new ObjectName("ExampleDataModel:type=Application,name=SMTP");
        // This application MBean is the object the job observes; its name goes out as a string and
        // is compared with this ObjectName after the job is read back.
        mbs.createMBean("com.sun.management.oss.impl.examples.Application", smtp);
        JmxJVTPerformanceMonitorSession session = new JmxJVTPerformanceMonitorSession();
        // With a null name, standard JMX requires the MBean itself to supply its ObjectName at
        // registration.
        mbs.registerMBean(session, null);

        // Port 0 lets the system choose a free port; the socket is closed at once so the adaptor
        // can bind that number.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        // Only the performance monitor session is passed; the other service slots stay null, and
        // the threshold test passes its session in the first slot instead.
        OssjWSAdaptor adaptor = new OssjWSAdaptor(port, null, session, null, null, null);
        adaptor.setBoundAddress("127.0.0.1");
        adaptor.start();
        try {
            // The client reads the WSDL from the running adaptor, so the endpoint address comes
            // from what the adaptor serves; the QName must match the service name declared in that
            // WSDL.
            PerformanceMonitorWSPort ws = new PerformanceMonitorWebService(
                new URL(adaptor.getPerformanceMonitorURL() + "?wsdl"),
                new QName("http://java.sun.com/products/oss/xml/PerformanceMonitor/wsdl",
                          "PerformanceMonitorWebService")).getPerformanceMonitorWSPort();

            ObjectFactory f = new ObjectFactory();
            JAXBPerformanceMonitorByObjectsValue job = new JAXBPerformanceMonitorByObjectsValue();
            job.setName(f.createJAXBPerformanceMonitorValueName("memory"));
            // Each optional field of the job is wrapped in a JAXBElement made by the generated
            // ObjectFactory, not set as a bare value.
            job.setGranularityPeriod(f.createJAXBPerformanceMonitorValueGranularityPeriod(new Integer(1)));
            job.setReportByEvent(f.createJAXBPerformanceMonitorValueReportByEvent(JAXBReportMode.EVENT_SINGLE));
            // The default schedule of a fresh value object is converted to JAXB, so the job
            // carries whatever schedule the implementation uses by default.
            job.setSchedule(f.createJAXBPerformanceMonitorValueSchedule(
                PmUtilToJAXB.createJAXBSchedule(new PerformanceMonitorByObjectsValueImpl().makeSchedule())));
            JAXBArrayOfString objects = new JAXBArrayOfString();
            // The observed object is sent as the ObjectName's string form; the check below
            // compares it with the ObjectName by equals, so the server must parse it back into an
            // equal name.
            objects.getItem().add(smtp.toString());
            job.setObservedObjects(f.createJAXBPerformanceMonitorByObjectsValueObservedObjects(objects));
            JAXBPerformanceAttributeDescriptor memory = new JAXBPerformanceAttributeDescriptor();
            memory.setName("MemoryUsage");
            // No factory method is used for this element, so it is built by hand with the
            // measurement schema's namespace and the element name attributeTypes.
            memory.setBaseAttributeTypes(new JAXBElement(new QName(
                "http://java.sun.com/products/oss/xml/QualityOfService/PM/Measurement", "attributeTypes"),
                JAXBAttributeTypes.class, JAXBAttributeTypes.INTEGER));
            JAXBArrayOfPerformanceAttributeDescriptor attributes = new JAXBArrayOfPerformanceAttributeDescriptor();
            attributes.getItem().add(memory);
            job.setMeasurementAttributes(f.createJAXBPerformanceMonitorByObjectsValueMeasurementAttributes(attributes));
            JAXBCreatePerformanceMonitorByValueRequest request = new JAXBCreatePerformanceMonitorByValueRequest();
            request.setPmValue(job);

            // Only the primary key string comes back from the service; it is copied into a key
            // object so the session can be asked directly, without going back through the web
            // service.
            PerformanceMonitorKeyImpl key = new PerformanceMonitorKeyImpl();
            key.setPerformanceMonitorPrimaryKey(
                ws.createPerformanceMonitorByValue(request).getPerformanceMonitorByValue().getPerformanceMonitorPrimaryKey());
            PerformanceMonitorByObjectsValue made = (PerformanceMonitorByObjectsValue)
                session.getPerformanceMonitorByKey(key, new String[0]);
            assertEquals("memory", made.getName());
            assertEquals(smtp, made.getObservedObjects()[0]);
            assertEquals("MemoryUsage", made.getMeasurementAttributes()[0].getName());
            // The job is removed through the session before the refusal case, so that case starts
            // with no job of this name.
            session.removePerformanceMonitorByKey(key);

            // no report mode: the session's refusal is the operation's fault
            job.setReportByEvent(null);
            try {
                ws.createPerformanceMonitorByValue(request);
                // Reaching this line means the call returned normally, which is a failure.
                assertTrue("created without a report mode", false);
            } catch (CreatePerformanceMonitorByValueException e) {
                // The fault's info carries the session's IllegalArgumentException, and its message
                // must match exactly.
                assertEquals("No report mode has been chosen",
                             e.getFaultInfo().getIllegalArgumentException().getMessage());
            }
        } finally {
            // The adaptor is stopped in finally, so its port is released even when an assertion
            // fails.
            adaptor.stop();
        }
    }
}
