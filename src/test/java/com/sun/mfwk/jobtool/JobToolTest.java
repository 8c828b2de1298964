/*
 * Drives JobTool in two ways: by dropping an OSS/J XML request file into its watched directory,
 * and by calling processRequest directly. Each request becomes a monitor made by a
 * JmxJVTOperationalStatusMonitorSession registered in the same MBean server. That session reads
 * its configuration from static fields, so both tests must set properties and logger before they
 * construct it, and a test run later will see whatever was set last. The file test polls for a
 * response file and then uses the primary key inside it to look the monitor up again in the
 * session. In every case the answer is checked by the root tag of the parsed response.
 */
package com.sun.mfwk.jobtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.cmm.cim.EnabledState;
import com.sun.cmm.cim.OperationalStatus;
import com.sun.management.oss.impl.factory.opstatus.JmxJVTOperationalStatusMonitorSession;
import com.sun.management.oss.impl.pm.opstatus.OperationalStatusMonitorKeyImpl;
import com.sun.management.oss.pm.opstatus.OperationalStatusMonitorKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The job tool as the agent modules register it: an operational-status job
 * asked for in an OSS/J XML request file dropped in its directory is made
 * through the operational-status session of the agent's domain (here the
 * master agent's), and the response file, well-formed XML, holds its key.
 */
public class JobToolTest {

    /**
     * Under the JMX standard MBean rule, a class named Probe that implements ProbeMBean exposes
     * EnabledState and OperationalStatus as read-only attributes.
     */
    public interface ProbeMBean {
        EnabledState getEnabledState();
        Set getOperationalStatus();
    }

    /**
     * The values never change, which gives the monitor an observed object with a known state.
     */
    public static class Probe implements ProbeMBean {
        public EnabledState getEnabledState() {
            return EnabledState.ENABLED;
        }

        public Set getOperationalStatus() {
            return Collections.singleton(OperationalStatus.OK);
        }
    }

    /**
     * The body is put in as raw XML, so callers pass element markup; the type attribute picks the
     * kind of value inside osValue.
     */
    private static String request(String type, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<opstatus:createOperationalStatusMonitorByValueRequest"
            + " xmlns:opstatus=\"http://java.sun.com/products/oss/xml/QualityOfService/PM/OperationalStatus\">"
            + "<opstatus:osValue type=\"" + type + "\">" + body + "</opstatus:osValue>"
            + "</opstatus:createOperationalStatusMonitorByValueRequest>";
    }

    /**
     * Only the document element is returned, because the tests check just the root tag name.
     */
    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    @Test
    public void requestFileMakesAnOperationalStatusJob() throws Exception {
        // One temporary directory holds the session's data, persistence and report files as well
        // as the tool's job directory.
        File dir = Files.createTempDirectory("jobtool").toFile();
        Properties p = new Properties();
        // Persistence is turned off so the session does not reload monitors left over from other
        // runs.
        p.setProperty("mfwk.agent.cms.persistence.enable", "false");
        p.setProperty("mfwk.agent.cms.opstatus.default_domain", "com.sun.mfwk.masteragent");
        p.setProperty("mfwk.agent.cms.opstatus.default_model",
                      "com.sun.mfwk.cms.model.opstatus.OperationalStatusMfModel");
        p.setProperty("mfwk.agent.cms.opstatus.application_dn", "example");
        p.setProperty("mfwk.agent.cms.opstatus.data_path", dir.getPath());
        p.setProperty("mfwk.agent.cms.opstatus.ftp_url", dir.toURI().toString());
        p.setProperty("mfwk.agent.cms.opstatus.persistence_path", dir.getPath());
        p.setProperty("mfwk.agent.cms.opstatus.report_lifetime", "60");
        // The session reads these static fields, so they are set before it is created at 263.
        JmxJVTOperationalStatusMonitorSession.properties = p;
        JmxJVTOperationalStatusMonitorSession.logger = Logger.getLogger("jobtool");

        MBeanServer mbs = MBeanServerFactory.newMBeanServer();
        ObjectName probe = new ObjectName("com.sun.cmm.mfwk:type=CMM_LogicalComponent,name=probe");
        mbs.registerMBean(new Probe(), probe);
        JmxJVTOperationalStatusMonitorSession session = new JmxJVTOperationalStatusMonitorSession();
        // A null name lets the session choose its own name. The returned name is kept so that
        // finally can unregister it.
        ObjectName sessionName = mbs.registerMBean(session, null).getObjectName();
        File jobDir = new File(dir, "jobtool");
        JobTool tool = new JobTool(jobDir.getPath());
        // pollPeriod is static, so it must be set before start() to make the polling thread check
        // every 100 ms; the wait below is sized to that.
        JobTool.pollPeriod = 100;
        mbs.registerMBean(tool, new ObjectName("com.sun.mfwk:type=JobTool,name=JobTool"));
        tool.start();
        OperationalStatusMonitorKey key = new OperationalStatusMonitorKeyImpl();
        try {
            FileOutputStream out = new FileOutputStream(new File(jobDir, "job1.xml"));
            out.write(request("OperationalStatusMonitorByObjectsValue",
                "<measurementName>probe</measurementName><granularityPeriod>5</granularityPeriod>"
                + "<reportByEvent>1</reportByEvent><reportByFile>3</reportByFile><schedule/>"
                + "<observedObjects><item>" + probe + "</item></observedObjects>").getBytes("UTF-8"));
            out.close();
            // The response file takes the request file's base name with the extension response.
            File response = new File(jobDir, "job1.response");
            // Polls at most 100 times at 100 ms, about ten seconds, until the response file
            // appears.
            for (int i = 0; i < 100 && !response.exists(); i++) {
                Thread.sleep(100);
            }
            // A response file that exists may not be fully written yet, so the test waits another
            // 200 ms before reading it.
            Thread.sleep(200);
            String xml = new String(Files.readAllBytes(response.toPath()), "UTF-8");
            assertEquals("opstatus:createOperationalStatusMonitorByValueResponse", parse(xml).getTagName());
            assertTrue(xml, xml.indexOf("<primaryKey>") >= 0);
            // The tool deletes a request file once it has handled it, so the same job is not made
            // twice.
            assertTrue(!new File(jobDir, "job1.xml").exists());
            key.setOperationalStatusMonitorPrimaryKey(
                xml.substring(xml.indexOf("<primaryKey>") + 12, xml.indexOf("</primaryKey>")));
            // The key in the response file finds the monitor in the session, and the monitor's
            // name is the measurementName from the request.
            assertEquals("probe", session.getOperationalStatusMonitorByKey(key, new String[] {"measurementName"}).getName());

            // a job the session refuses: a well-formed exception response
            assertEquals("opstatus:createOperationalStatusMonitorByValueException", parse(tool.processRequest(
                request("OperationalStatusMonitorByObjectsValue", "<observedObjects><item>bad</item></observedObjects>"))).getTagName());

            // an operation the tool does not know
            assertTrue(tool.processRequest("<getVersion/>").indexOf("Unsupported request getVersion") >= 0);
        } finally {
            // The primary key is set only after a response was parsed, so the monitor is removed
            // only when one was made.
            tool.stop();
            if (key.getOperationalStatusMonitorPrimaryKey() != null) {
                session.removeOperationalStatusMonitorByKey(key);
            }
            mbs.unregisterMBean(sessionName);
        }
    }

    /**
     * A job the session itself refuses (here: no granularity period) is answered with the
     * session's exception, not with nothing.
     */
    @Test
    public void jobTheSessionRefusesIsAnsweredWithItsException() throws Exception {
        File dir = Files.createTempDirectory("jobtool").toFile();
        Properties p = new Properties();
        p.setProperty("mfwk.agent.cms.persistence.enable", "false");
        p.setProperty("mfwk.agent.cms.opstatus.default_domain", "com.sun.mfwk.masteragent");
        p.setProperty("mfwk.agent.cms.opstatus.default_model",
                      "com.sun.mfwk.cms.model.opstatus.OperationalStatusMfModel");
        p.setProperty("mfwk.agent.cms.opstatus.application_dn", "example");
        p.setProperty("mfwk.agent.cms.opstatus.data_path", dir.getPath());
        p.setProperty("mfwk.agent.cms.opstatus.ftp_url", dir.toURI().toString());
        p.setProperty("mfwk.agent.cms.opstatus.persistence_path", dir.getPath());
        p.setProperty("mfwk.agent.cms.opstatus.report_lifetime", "60");
        JmxJVTOperationalStatusMonitorSession.properties = p;
        JmxJVTOperationalStatusMonitorSession.logger = Logger.getLogger("jobtool");

        MBeanServer mbs = MBeanServerFactory.newMBeanServer();
        ObjectName probe = new ObjectName("com.sun.cmm.mfwk:type=CMM_LogicalComponent,name=probe");
        mbs.registerMBean(new Probe(), probe);
        ObjectName sessionName = mbs.registerMBean(new JmxJVTOperationalStatusMonitorSession(), null).getObjectName();
        // With a null directory and no start(), this tool is used only through processRequest, so
        // no files are watched.
        JobTool tool = new JobTool(null);
        mbs.registerMBean(tool, new ObjectName("com.sun.mfwk:type=JobTool,name=JobTool"));
        try {
            // The request leaves out granularityPeriod, and the session's own message for that is
            // checked in the answer below.
            String xml = tool.processRequest(request("OperationalStatusMonitorByObjectsValue",
                "<measurementName>probe</measurementName><reportByEvent>1</reportByEvent>"
                + "<observedObjects><item>" + probe + "</item></observedObjects>"));
            assertEquals("opstatus:createOperationalStatusMonitorByValueException", parse(xml).getTagName());
            assertTrue(xml, xml.indexOf("Granularity period has not been set") >= 0);
        } finally {
            mbs.unregisterMBean(sessionName);
        }
    }
}
