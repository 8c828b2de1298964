package com.sun.directory.wps.ui.task;

import static org.junit.Assert.assertEquals;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.ui.gui.components.LogRecord;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

/**
 * The log views' task reads the central log through the administration
 * server's viewlogfile task (ViewLogFileServlet, here in Jetty): every line
 * of the file comes back, oldest first, split into its fields.
 */
public class RetrieveLogRecordsTaskTest {

    @Test
    public void theLogViewsReadEveryLineOfTheLogThroughTheAdministrationServer() throws Exception {
        File log = File.createTempFile("audit", ".log");
        log.deleteOnExit();
        Files.write(log.toPath(), Arrays.asList(
            "[12/Dec/2026:16:00:01 +0000] INFO    12  101 host.example.com  \"Synchronization started\"",
            "[12/Dec/2026:16:00:02 +0000] WARNING 12  102 host.example.com  \"Connector CNN100 is not running\"",
            "[12/Dec/2026:16:00:03 +0000] INFO    12  103 host.example.com  \"Synchronization stopped\""));
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/isw-host");
        context.addServlet(ViewLogFileServlet.class, "/tasks/operation/viewlogfile");
        server.setHandler(context);
        server.start();
        try {
            ConsoleInfo info = new ConsoleInfo();
            info.put("PSW_ADMIN_SERVER_URL",
                     "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/");
            info.put("PSW_SERVER_ID", "isw-host");
            RetrieveLogRecordsTask task = new RetrieveLogRecordsTask(log.getPath(), info, "admin", "secret12");
            assertEquals(2, task.doExecute());
            Vector records = task.getRecords();
            assertEquals(3, records.size());
            LogRecord first = (LogRecord) records.get(0);
            assertEquals("101", first.getFieldValue(LogRecord.INDEX_CONN_ID));
            assertEquals("\"Synchronization started\"", first.getFieldValue(LogRecord.INDEX_MESSAGE));
            assertEquals("WARNING", ((LogRecord) records.get(1)).getFieldValue(LogRecord.INDEX_LEVEL).trim());
        } finally {
            server.stop();
        }
    }
}
