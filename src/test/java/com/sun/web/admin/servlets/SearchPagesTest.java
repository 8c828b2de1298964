/*
 * Starts the administration web application in Jetty from its XML configuration on a free loopback
 * port, with both root system properties pointed at a ServerRootFixture folder. It then drives the
 * search-collection servlets over HTTP and checks the pages, server.xml and collection folders
 * they change. Each test gets its own fixture and server in start, and stop tears both down,
 * clearing the properties again. All HTTP goes through fetch, which issues a GET or a form POST
 * and returns the status and body as one string for the assertions to search. Collections are
 * created beforehand with SearchAdmin, either called directly or through
 * ServerRootFixture.runMain.
 */
package com.sun.web.admin.servlets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.web.admin.ServerRootFixture;
import com.sun.web.search.admin.SearchAdmin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The search collection pages of the administration web application (started as its README
 * command does), over a server root made for the test with a collection made by SearchAdmin.
 */
public class SearchPagesTest {
    /**
     * Scratch server root for one test; its root path feeds both system properties and its
     * instance folder holds docs, conf_bk/server.xml and the collections.
     */
    private ServerRootFixture ws;
    private Server server;
    /**
     * Ends in /admin/, so fetch resolves servlet names under the webapp and ../bin/srchcollop to
     * /bin/srchcollop on the same server.
     */
    private String base;

    @Before
    public void start() throws Exception {
        ws = new ServerRootFixture();
        // Set before the server is configured and started, so anything in this JVM that reads
        // these properties during startup or requests sees the fixture root.
        System.setProperty("com.sun.web.installRoot", ws.root.getPath());
        System.setProperty("com.sun.web.instanceRoot", ws.root.getPath());
        XmlConfiguration cfg = new XmlConfiguration(
            Resource.newResource(new File("047_admin/src/main/jetty/admin.xml")));
        // Port 0 lets the operating system choose a free port; the real one is read back from the
        // first connector once the server has started.
        cfg.getProperties().put("jetty.port", "0");
        // Given as an absolute path, so the property does not depend on how the configuration
        // resolves relative paths.
        cfg.getProperties().put("admin.webapp", new File("047_admin/src/main/webapp").getAbsolutePath());
        server = (Server) cfg.configure();
        server.start();
        // getLocalPort only holds the bound port after start, which is why base is built here and
        // not earlier.
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
            + "/admin/";
    }

    @After
    public void stop() throws Exception {
        // The server stops before the fixture folder is deleted, so no request is still using its
        // files.
        server.stop();
        System.clearProperty("com.sun.web.installRoot");
        System.clearProperty("com.sun.web.instanceRoot");
        ws.delete();
    }

    /**
     * Resolves path against base and, when form is non-null, posts it as UTF-8 form data; the
     * result looks like "200\n<html>...", so tests check the status with startsWith and the page
     * with contains.
     */
    private String fetch(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) URI.create(base).resolve(path).toURL().openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        // HttpURLConnection throws from getInputStream on 4xx and 5xx codes, so error pages are
        // read from getErrorStream instead; that may be null when there is no body, and the loop
        // then reads nothing.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0;) {
            b.write(buf, 0, n);
        }
        return c.getResponseCode() + "\n" + b.toString("UTF-8");
    }

    @Test
    public void maintainPageDeletesTheCollectionWithItsScheduledUpdates() throws Exception {
        // Runs createcoll in this JVM, so it finds the instance through the instanceRoot property
        // set in start.
        SearchAdmin.main(new String[] {"createcoll", "-instance", "https-test", "-vs", "https-test",
            "-collection", "manual", "-docroot", new File(ws.instance, "docs").getPath(), "-docuri", "/docs"});
        File serverXml = new File(ws.instance, "conf_bk/server.xml");
        // Command prefix of a scheduled update; ending it with manual or with manuals gives two
        // events whose commands differ only by the trailing s.
        String cmd = ws.root.getPath() + "/bin/https/bin/searchadmin update -instance https-test -vs https-test -collection ";
        String xml = ServerRootFixture.read(serverXml);
        // Adds the two Reindex events just before the closing SERVER tag, so deleting manual can
        // be shown to drop only its own event while the one for manuals stays.
        ServerRootFixture.write(serverXml, xml.replace("</SERVER>",
            "<EVENT name=\"Reindex\"><EVENTTIME><TIMEOFDAY>0300</TIMEOFDAY><DAYOFWEEK>Sun</DAYOFWEEK></EVENTTIME>"
            + "<EVENTACTION><COMMAND>" + cmd + "manual</COMMAND></EVENTACTION></EVENT>\n"
            + "<EVENT name=\"Reindex\"><EVENTTIME><TIMEOFDAY>0400</TIMEOFDAY><DAYOFWEEK>Sun</DAYOFWEEK></EVENTTIME>"
            + "<EVENTACTION><COMMAND>" + cmd + "manuals</COMMAND></EVENTACTION></EVENT>\n</SERVER>"));

        String page = fetch("SrchMaintainColl?INSTANCE_NAME=https-test&VS_ID=https-test&collname=manual", null);
        // A GET with collname opens the maintenance page with manual preselected in the collection
        // list.
        assertTrue(page, page.startsWith("200\n") && page.contains("<OPTION value=\"manual\" selected>"));

        // The same parameters sent as a POST perform the delete; the reply carries a
        // JavaScript-escaped message, hence the backslash before each quote.
        String reply = fetch("SrchMaintainColl", "INSTANCE_NAME=https-test&VS_ID=https-test&collname=manual");
        assertTrue(reply, reply.contains("Collection \\'manual\\' deleted successfully."));
        xml = ServerRootFixture.read(serverXml);
        // Checking "-collection manual<" with the closing bracket keeps the match from hitting the
        // manuals command, which the next assertion requires to survive.
        assertFalse(xml, xml.contains("name=\"manual\"") || xml.contains("-collection manual<"));
        assertTrue(xml, xml.contains("-collection manuals<"));
        assertFalse(new File(ws.instance, "collections/https-test/manual").exists());
        // With its only collection gone, the page for the virtual server reports that none exist.
        page = fetch("SrchMaintainColl?INSTANCE_NAME=https-test&VS_ID=https-test", null);
        assertTrue(page, page.contains("No collections are created"));
    }

    @Test
    public void configurePageListsTheCollectionsWhenTheNamedOneIsMissing() throws Exception {
        // Creates the collection through runMain, with the instance root passed as a -D option
        // instead of read from this JVM's properties.
        ServerRootFixture.runMain(null, new String[] {"-Dcom.sun.web.instanceRoot=" + ws.root},
            SearchAdmin.class.getName(), "createcoll", "-instance", "https-test", "-vs", "https-test",
            "-collection", "manual", "-docroot", new File(ws.instance, "docs").getPath(), "-docuri", "/docs");
        // Names a collection that was never created; the page must still answer 200 and list
        // manual unselected, which is the space before the closing bracket.
        String page = fetch("SrchConfigColl?INSTANCE_NAME=https-test&VS_ID=https-test&collname=missing", null);
        assertTrue(page, page.startsWith("200\n") && page.contains("<OPTION value=\"manual\" >"));
    }

    @Test
    public void searchSettingsNeedAWebApplicationFolder() throws Exception {
        // The fixture's docs folder has no WEB-INF/web.xml, so saving search settings with it as
        // the path is refused with that message.
        String reply = fetch("SrchConfig", "INSTANCE_NAME=https-test&VS_ID=https-test&maxhits=10&uri=/search"
            + "&path=" + ws.instance.getPath() + "/docs&enabled=on");
        assertTrue(reply, reply.contains("is not a web application: it has no WEB-INF/web.xml."));
    }

    @Test
    public void collectionButtonsAddRemoveAndReindexDocuments() throws Exception {
        // searchadmin, which srchcollop runs, matches file patterns with the native library that
        // it loads from this JVM's java.library.path
        File lib = new File(ws.root, "lib");
        new ProcessBuilder("sh", "001_com/src/main/native/build.sh", lib.getPath()).inheritIO().start().waitFor();
        System.setProperty("java.library.path", lib.getPath());
        ServerRootFixture.runMain(null, new String[] {"-Dcom.sun.web.instanceRoot=" + ws.root},
            SearchAdmin.class.getName(), "createcoll", "-instance", "https-test", "-vs", "https-test",
            "-collection", "manual", "-docroot", new File(ws.instance, "docs").getPath(), "-docuri", "/docs");
        ServerRootFixture.write(new File(ws.instance, "docs/guide/start.html"), "<html>start here</html>\n");
        String form = "INSTANCE_NAME=https-test&VS_ID=https-test&collname=manual";
        // Page that lists the documents of the collection, fetched after each operation to see its
        // effect.
        String list = "SrchUpdateColl?" + form;

        // action_s chooses the operation srchcollop performs; here it adds every *.html under the
        // document root, recursively.
        String reply = fetch("../bin/srchcollop", form + "&action_s=adddocs&pattern=*.html&recursive=true"
            + "&encoding=UTF-8");
        assertTrue(reply, reply.contains("Collection \\'manual\\' successfully updated.\\n2 documents processed."));
        String page = fetch(list, null);
        assertTrue(page, page.contains("2 document(s) in this collection") && page.contains("guide/start.html"));

        reply = fetch("../bin/srchcollop", form + "&action_s=removedocs&pattern=guide/*");
        assertTrue(reply, reply.contains("successfully updated."));
        page = fetch(list, null);
        assertTrue(page, page.contains("1 document(s) in this collection") && !page.contains("guide/start.html"));

        reply = fetch("../bin/srchcollop", form + "&action_s=reindexcoll");
        assertTrue(reply, reply.contains("Collection \\'manual\\' successfully reindexed."));
        // Reindexing a collection that does not exist gives a JavaScript alert in the reply, not
        // an HTTP error status.
        reply = fetch("../bin/srchcollop", form.replace("manual", "missing") + "&action_s=reindexcoll");
        assertTrue(reply, reply.contains("alert('Collection \\'missing\\' does not exist.');"));
    }
}
