/*
 * Starts an embedded Jetty server with one web application at /ui, serving the main webapp folder
 * overlaid with the test pages, and gives tests a small HTTP client over it. fetch keeps one
 * session cookie between calls, so successive fetches on one instance act as a single browser
 * session until newSession clears it. The test classes create one container before their tests and
 * stop it after.
 */
package com.sun.web.ui.servlet.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/** The components' web application (060_ui/src/main/webapp, with the tests' pages in src/test/webapp) in Jetty on a free loopback port, for the tests. */
public class WebUiContainer {
    private final Server server;
    private final String base;
    /**
     * The last session cookie the server set, as name=value without attributes; null until a
     * response sets one.
     */
    private String cookie;

    public WebUiContainer() throws Exception {
        // Port 0 asks the system for a free port on the loopback address; the port actually bound
        // is read back after start.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        WebAppContext ctx = new WebAppContext();
        ctx.setContextPath("/ui");
        // Both folders are relative to the working directory the tests run in, and a resource is
        // looked up in the main webapp before the test pages.
        ctx.setBaseResource(new ResourceCollection(new String[] { new File("060_ui/src/main/webapp").getAbsolutePath(),
            new File("src/test/webapp").getAbsolutePath() }));
        // Classes come from the test class path first, so the application uses the same classes
        // the tests load.
        ctx.setParentLoaderPriority(true);
        // A pattern matching only the empty string means no container jar is scanned.
        ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", "^$");
        ctx.setConfigurationClasses(new String[] { "org.eclipse.jetty.webapp.WebInfConfiguration",
            "org.eclipse.jetty.webapp.WebXmlConfiguration", "org.eclipse.jetty.webapp.MetaInfConfiguration",
            "org.eclipse.jetty.webapp.FragmentConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration",
            "org.eclipse.jetty.webapp.JettyWebXmlConfiguration" });
        server.setHandler(ctx);
        server.start();
        // The connector's local port is only known once the server has started, so base is built
        // after start.
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/ui";
    }

    public String url(String path) { return base + path; }

    /** GET (body null) or POST (form-encoded body) as a browser would, keeping the session cookie; the page. */
    public String fetch(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        // Redirects are not followed, so a test sees a 3xx status itself.
        c.setInstanceFollowRedirects(false);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        // Reading a header sends the request. A new cookie replaces the stored one, keeping only
        // the part before the first semicolon.
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) cookie = set.split(";")[0];
        // Responses of 400 and above keep their body on the error stream, which may be null; the
        // loop then reads nothing.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0;) b.write(buf, 0, n);
        // The result starts with the status code and a newline, which the tests match with
        // startsWith("200") or startsWith("404").
        return c.getResponseCode() + "\n" + b.toString("UTF-8");
    }

    /** Forgets the session, as a new browser would. */
    public void newSession() {
        cookie = null;
    }

    public void stop() throws Exception {
        server.stop();
    }
}
