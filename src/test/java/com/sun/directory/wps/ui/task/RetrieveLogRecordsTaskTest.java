/*
 * Tests the log retrieval task against the administration web application served by Jetty in a
 * child JVM. Each test writes log files under a fresh temporary server root and starts this
 * class's main with that root as the working folder. It then reads the child's port from its
 * output and points the task at it through ConsoleInfo. The first test checks field splitting,
 * line order and that a file outside the log folder is refused. The second runs two tasks at once
 * on 5000-line logs and checks that neither gets the other's lines.
 */
package com.sun.directory.wps.ui.task;

import static org.junit.Assert.assertEquals;

import com.netscape.management.client.console.ConsoleInfo;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.ui.WPSConstants;
import com.sun.directory.wps.ui.gui.components.LogRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

/**
 * The log views' task reads the central log through the administration
 * server's viewlogfile task (ViewLogFileServlet in Jetty, started in the
 * identity synchronization server's root as README says): every line of the
 * log in the default folder comes back, oldest first, split into its fields.
 */
public class RetrieveLogRecordsTaskTest {

    /** The administration server stand-in (isw-admin at /isw-host), in the working folder; prints its port. */
    public static void main(String[] args) throws Exception {
        // Port 0 lets the system pick a free port on the loopback address; the port actually used
        // is read only after start.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        // Serves the web application folder given as args[0] under the context path /isw-host.
        server.setHandler(new WebAppContext(args[0], "/isw-host"));
        server.start();
        // The parent looks for the line starting with "port " and skips anything printed before
        // it.
        System.out.println("port " + ((ServerConnector) server.getConnectors()[0]).getLocalPort());
        // join keeps the child running until the parent destroys it.
        server.join();
    }

    @Test
    public void theAuditViewReadsEveryLineOfTheDefaultLogThroughTheAdministrationServer() throws Exception {
        // A fresh temporary folder serves as the server root, so tests do not see each other's
        // logs.
        File root = Files.createTempDirectory("isw").toFile();
        File log = new File(root, CentralLoggerConfigurationBean.DEFAULT_LOG_FOLDER + "audit.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), Arrays.asList(
            "[12/Dec/2026:16:00:01 +0000] INFO    12  101 host.example.com  \"Synchronization started\"",
            "[12/Dec/2026:16:00:02 +0000] WARNING 12  102 host.example.com  \"Connector CNN100 is not running\"",
            "[12/Dec/2026:16:00:03 +0000] INFO    12  103 host.example.com  \"Synchronization stopped\""));
        // The child runs this class's main on the same Java home and class path. The web
        // application path is made absolute because the child's working folder is the temporary
        // root, not the test's folder.
        Process admin = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), getClass().getName(),
                new File("035_directory/src/main/webapp/isw-admin").getAbsolutePath())
            .directory(root).redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(admin.getInputStream()));
            String line = out.readLine();
            while (!line.startsWith("port ")) {
                line = out.readLine();
            }
            ConsoleInfo info = new ConsoleInfo();
            info.put("PSW_ADMIN_SERVER_URL", "http://127.0.0.1:" + line.substring(5) + "/");
            info.put("PSW_SERVER_ID", "isw-host");
            RetrieveLogRecordsTask task = new RetrieveLogRecordsTask(
                CentralLoggerConfigurationBean.DEFAULT_LOG_FOLDER + "audit.log", info, "admin", "secret12");
            // A result of 2 is what the test expects for a successful read. All three lines come
            // back, oldest first.
            assertEquals(2, task.doExecute());
            Vector records = task.getRecords();
            assertEquals(3, records.size());
            LogRecord first = (LogRecord) records.get(0);
            // The fourth column, 101, is the connection id. The message keeps its quotes, and the
            // level field is padded, so it is trimmed before comparing.
            assertEquals("101", first.getFieldValue(LogRecord.INDEX_CONN_ID));
            assertEquals("\"Synchronization started\"", first.getFieldValue(LogRecord.INDEX_MESSAGE));
            assertEquals("WARNING", ((LogRecord) records.get(1)).getFieldValue(LogRecord.INDEX_LEVEL).trim());

            // a file of the server root outside the log folder is not sent
            Files.write(new File(root, "notes.txt").toPath(), Arrays.asList("line one"));
            // A file directly in the server root is outside the log folder. The task must return 0
            // and report access denied.
            task = new RetrieveLogRecordsTask(new File(root, "notes.txt").getPath(), info, "admin", "secret12");
            assertEquals(0, task.doExecute());
            assertEquals(WPSConstants.STATUS_FILE_ACCESS_DENIED, task.getStatus());
        } finally {
            // Destroys the child and waits for it, so it has exited before the next test starts
            // its own.
            admin.destroy();
            admin.waitFor();
        }
    }

    /**
     * The audit and error views load at the same time: each gets every line of its own log, none
     * of the other's.
     */
    @Test
    public void twoViewsLoadingAtOnceEachGetTheirOwnLog() throws Exception {
        File root = Files.createTempDirectory("isw").toFile();
        // Each line's message is unique, "audit 12" or "error 12" for example, so any line from
        // the wrong log or out of order is caught below.
        final int lines = 5000;
        final String[] names = { "audit", "error" };
        for (int k = 0; k < names.length; k++) {
            List<String> content = new ArrayList<String>();
            for (int i = 0; i < lines; i++) {
                content.add("[12/Dec/2026:16:00:01 +0000] INFO    12  " + i + " host.example.com  \"" + names[k] + " " + i + "\"");
            }
            File log = new File(root, CentralLoggerConfigurationBean.DEFAULT_LOG_FOLDER + names[k] + ".log");
            log.getParentFile().mkdirs();
            Files.write(log.toPath(), content);
        }
        Process admin = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), getClass().getName(),
                new File("035_directory/src/main/webapp/isw-admin").getAbsolutePath())
            .directory(root).redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(admin.getInputStream()));
            String line = out.readLine();
            while (!line.startsWith("port ")) {
                line = out.readLine();
            }
            ConsoleInfo info = new ConsoleInfo();
            info.put("PSW_ADMIN_SERVER_URL", "http://127.0.0.1:" + line.substring(5) + "/");
            info.put("PSW_SERVER_ID", "isw-host");
            final RetrieveLogRecordsTask[] tasks = new RetrieveLogRecordsTask[names.length];
            final int[] codes = new int[names.length];
            Thread[] threads = new Thread[names.length];
            for (int k = 0; k < names.length; k++) {
                tasks[k] = new RetrieveLogRecordsTask(
                    CentralLoggerConfigurationBean.DEFAULT_LOG_FOLDER + names[k] + ".log", info, "admin", "secret12");
                // Asks for every line in the file, so each task should get all 5000 records.
                tasks[k].setNumberOfLinesToRetrieve(lines);
                // The loop variable is copied into a final local so the anonymous thread can use
                // it.
                final int n = k;
                threads[k] = new Thread() {
                    public void run() {
                        codes[n] = tasks[n].doExecute();
                    }
                };
            }
            // Both threads are started before either is joined, so the two reads overlap.
            for (int k = 0; k < names.length; k++) {
                threads[k].start();
            }
            for (int k = 0; k < names.length; k++) {
                // Waits up to 60 s. If a thread is still running, its code stays 0 and the
                // assertion fails.
                threads[k].join(60000);
                assertEquals(names[k], 2, codes[k]);
                Vector records = tasks[k].getRecords();
                assertEquals(names[k], lines, records.size());
                // Checks every record in order against the message written for that index in this
                // log.
                for (int i = 0; i < lines; i++) {
                    assertEquals("\"" + names[k] + " " + i + "\"",
                        ((LogRecord) records.get(i)).getFieldValue(LogRecord.INDEX_MESSAGE));
                }
            }
        } finally {
            // Destroys the child and waits for it, so it has exited before the next test starts
            // its own.
            admin.destroy();
            admin.waitFor();
        }
    }

}
