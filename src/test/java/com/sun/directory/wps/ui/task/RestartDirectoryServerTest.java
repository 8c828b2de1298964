/*
 * Starts a local HTTP server and runs RestartDirectoryServer with its settings in system
 * properties. The server answers a request without an Authorization header with a Basic challenge
 * and 401, and any other with a 200 status body. Each request is recorded, so the test can check
 * that the job posted the Restart path twice, first bare and then with encoded credentials. It
 * also checks that the reply reached standard output.
 */
package com.sun.directory.wps.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The restart job posts the Restart operation of the instance to the admin server, answers its
 * Basic challenge with the configured credentials, prints the reply and ends.
 */
public class RestartDirectoryServerTest {

    @Test
    public void postsRestartAndPrintsReply() throws Exception {
        // Filled on the server's handler thread and read after stop, one entry per request as
        // method, URI and Authorization header.
        final List requests = new ArrayList();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + auth);
                if (auth == null) {
                    ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Admin\"");
                    // Length -1 sends no body; the realm header is what prompts the client to
                    // retry with credentials.
                    ex.sendResponseHeaders(401, -1);
                } else {
                    byte[] body = "NMC_Status: 0\n".getBytes("UTF-8");
                    // The declared length must match the bytes written below, since a fixed length
                    // is announced.
                    ex.sendResponseHeaders(200, body.length);
                    ex.getResponseBody().write(body);
                }
                ex.close();
            }
        });
        server.start();
        // Standard output is swapped so the job's printing can be checked; the finally block
        // restores it and clears the properties so later tests see neither.
        PrintStream oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            System.setProperty("wps.adminURL", "http://127.0.0.1:" + server.getAddress().getPort());
            System.setProperty("wps.instance", "slapd-test");
            System.setProperty("wps.adminUser", "siteadmin");
            System.setProperty("wps.adminPassword", "s3cret");
            System.setOut(new PrintStream(out, true));
            RestartDirectoryServer.main(new String[0]);
        } finally {
            System.setOut(oldOut);
            System.clearProperty("wps.adminURL");
            System.clearProperty("wps.instance");
            System.clearProperty("wps.adminUser");
            System.clearProperty("wps.adminPassword");
            server.stop(0);
        }
        assertEquals(2, requests.size());
        assertEquals("POST /slapd-test/tasks/operation/Restart null", requests.get(0));
        // The expected header is Basic followed by base64 of user:password, the form Basic
        // authentication uses.
        assertEquals("POST /slapd-test/tasks/operation/Restart Basic "
                     + java.util.Base64.getEncoder().encodeToString("siteadmin:s3cret".getBytes("UTF-8")),
                     requests.get(1));
        assertTrue(out.toString().contains("NMC_Status: 0"));
        assertTrue(out.toString().contains("Command executed: "));
    }
}
