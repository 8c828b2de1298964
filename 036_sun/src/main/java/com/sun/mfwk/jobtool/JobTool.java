/*
 * Serves OSS/J XML job requests in two ways. processRequest parses a request string with JDOM and
 * hands a createOperationalStatusMonitorByValueRequest to CreateOperationalStatusMonitorByValue;
 * any other request is answered with a jobToolException element. Once started with a directory, a
 * daemon thread calls processDirectory every pollPeriod milliseconds, feeding each .xml file
 * through processRequest. Registration stores the MBean server in the static MyMbeanServer, and
 * deregistration stops the poller.
 */
package com.sun.mfwk.jobtool;

import com.sun.mfwk.jobtool.pm.opstatus.CreateOperationalStatusMonitorByValue;
import com.sun.mfwk.util.log.MfLogService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.logging.Logger;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The job tool: creates monitoring jobs from OSS/J XML requests, given
 * through JMX (processRequest) or dropped as NAME.xml files in its
 * directory. Each request file is answered in NAME.response and removed.
 * The jobs are created through the job factories of the MBean server the
 * tool is registered in.
 */
public class JobTool implements JobToolMBean, MBeanRegistration, Runnable {

    /** The MBean server the job tool is registered in. */
    public static MBeanServer MyMbeanServer = null;

    /** Milliseconds between two looks at the request directory. */
    static long pollPeriod = 5000;

    protected static String myClass = "com.sun.mfwk.jobtool.JobTool";

    protected static Logger logger = MfLogService.getLogger("JobTool");

    private String directory;

    /**
     * Non-null while a polling thread is meant to run; run compares it with the current thread, so
     * clearing it ends the loop.
     */
    private Thread poller = null;

    public JobTool(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }

    public synchronized boolean isRunning() {
        return poller != null;
    }

    public synchronized void start() {
        if (poller != null) {
            return;
        }
        // Without a directory the tool does not run a poller, but processRequest still serves
        // requests made through JMX.
        if (directory == null) {
            logger.warning("No job tool directory (mfwk.agent.jobtool.dir): only JMX requests are served");
            return;
        }
        new File(directory).mkdirs();
        poller = new Thread(this, "JobTool " + directory);
        poller.setDaemon(true);
        poller.start();
        logger.info("Job tool started on " + directory);
    }

    public synchronized void stop() {
        if (poller != null) {
            // The interrupt wakes a sleeping poller; clearing the field also stops one busy in
            // processDirectory at its next loop check.
            poller.interrupt();
            poller = null;
        }
    }

    public String processRequest(String xmlRequest) {
        logger.entering(myClass, "processRequest");
        Element request;
        try {
            SAXBuilder builder = new SAXBuilder();
            // Every external entity resolves to an empty input, so a DOCTYPE or entity reference
            // in the request loads nothing from outside.
            builder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document doc = builder.build(new StringReader(xmlRequest));
            request = doc.getRootElement();
        } catch (Exception e) {
            logger.warning("Cannot read request: " + e.getMessage());
            return "<jobToolException>Cannot read request: " + e.getMessage() + "</jobToolException>";
        }
        String result;
        // The root element name is matched ignoring case.
        if (request.getName().equalsIgnoreCase("createOperationalStatusMonitorByValueRequest")) {
            result = new CreateOperationalStatusMonitorByValue().getResponse(request);
        } else {
            result = "<jobToolException>Unsupported request " + request.getName() + "</jobToolException>";
        }
        logger.exiting(myClass, "processRequest", result);
        return result;
    }

    public void run() {
        // Comparing with poller lets stop end this thread even if the interrupt lands outside the
        // sleep, and also ends an older thread once a newer one has been started.
        while (Thread.currentThread() == poller) {
            processDirectory();
            try {
                Thread.sleep(pollPeriod);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Answers the request files waiting in the directory. */
    void processDirectory() {
        File[] files = new File(directory).listFiles();
        if (files == null) {
            return;
        }
        // Sorting the files processes them in path order, e.g. a.xml before b.xml.
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (!name.endsWith(".xml")) {
                continue;
            }
            try {
                String request = new String(java.nio.file.Files.readAllBytes(files[i].toPath()), "UTF-8");
                String response = processRequest(request);
                // NAME.xml is answered in NAME.response: the last four characters, .xml, are cut
                // off.
                File out = new File(directory, name.substring(0, name.length() - 4) + ".response");
                OutputStream os = new FileOutputStream(out);
                try {
                    os.write(String.valueOf(response).getBytes("UTF-8"));
                } finally {
                    os.close();
                }
                // The request file is deleted only after its response is written; on a failure the
                // loop logs it and moves on, leaving the file for the next poll.
                files[i].delete();
            } catch (Exception e) {
                logger.warning("Cannot process request file " + files[i] + ": " + e);
            }
        }
    }

    public ObjectName preRegister(MBeanServer server, ObjectName name) {
        MyMbeanServer = server;
        return name;
    }

    public void postRegister(Boolean registrationDone) {
    }

    public void preDeregister() {
        stop();
    }

    public void postDeregister() {
    }
}
