/*
 * Starts the administration web application once per class in embedded Jetty, from its own XML
 * configuration, over a temporary server root named through a system property, and drives its JSP
 * pages and servlets over HTTP. Each test fetches a page or posts a form through fetch, then
 * checks the returned status-and-body text and, for changes, the instance's conf_bk files read
 * back through backup. All tests share one server and one server root, so a file a test rewrites
 * stays changed for later tests unless it restores the file in a finally block. The last test also
 * needs a node executable on the path.
 */
package com.sun.web.admin.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.web.admin.ServerRootFixture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The administration web application as its README command starts it (047_admin/src/main/jetty/admin.xml
 * with WEB-INF/web.xml), on a free loopback port, over a server root made for the test.
 */
public class AdminWebAppTest {
    /**
     * Built before the server and deleted after it stops; root and instance give the directories
     * that tests build paths from, read and rewrite.
     */
    private static ServerRootFixture ws;
    private static Server server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        ws = new ServerRootFixture();
        // Set before the configuration is applied and the server started, and cleared only in
        // stop, so it holds for the server's whole life.
        System.setProperty("com.sun.web.installRoot", ws.root.getPath());
        // Both file paths are relative to the working directory, so the tests must run from the
        // directory that holds 047_admin.
        XmlConfiguration cfg = new XmlConfiguration(
            Resource.newResource(new File("047_admin/src/main/jetty/admin.xml")));
        // Port 0 has the operating system pick a free port; the real one can only be read from the
        // connector after start.
        cfg.getProperties().put("jetty.port", "0");
        cfg.getProperties().put("admin.webapp", new File("047_admin/src/main/webapp").getAbsolutePath());
        server = (Server) cfg.configure();
        server.start();
        // Takes the first connector's bound port, which is known only once start has returned.
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
            + "/admin/";
    }

    @AfterClass
    public static void stop() throws Exception {
        // Undoes start in reverse order: the server stops before the property is cleared and the
        // server root is deleted.
        server.stop();
        System.clearProperty("com.sun.web.installRoot");
        ws.delete();
    }

    /**
     * A null form makes this a GET without a Referer.
     */
    private static String fetch(String path, String form) throws Exception {
        return fetch(path, form, null);
    }

    /**
     * Sends a GET, or a POST when form is not null, and returns the status code, a newline and the
     * body decoded as UTF-8, so a good page reads "200\n<HTML>...". The form must already be
     * URL-encoded, and referer is sent only when given, as a browser posting from a page would
     * send it.
     */
    private static String fetch(String path, String form, String referer) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        if (referer != null) {
            c.setRequestProperty("Referer", referer);
        }
        if (form != null) {
            // Enabling output turns the request into a POST with the form as its body.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        // For codes of 400 and up getInputStream throws, so the body is read from the error stream
        // instead, which can be null when there is no body.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Stops at end of stream, where read returns -1, and reads nothing when the stream is
        // null.
        for (int n; in != null && (n = in.read(buf)) > 0;) {
            b.write(buf, 0, n);
        }
        // Keeping the status in the text lets tests check it with startsWith("200\n") and shows it
        // in any failure message.
        return c.getResponseCode() + "\n" + b.toString("UTF-8");
    }

    /**
     * The backup copy of server.xml is where the servlets' changes are checked in every test
     * below.
     */
    private static String backup() throws Exception {
        return ServerRootFixture.read(new File(ws.instance, "conf_bk/server.xml"));
    }

    @Test
    public void listenSocketPageShowsTheSocketsAndCreateLSAddsOne() throws Exception {
        String page = fetch("listls.jsp?INSTANCE_NAME=https-test", null);
        assertTrue(page, page.startsWith("200\n") && page.contains("<A HREF=\"editls.jsp?id=ls1\">ls1</A>"));

        // Posted without a Referer, so the form names the instance itself; ls1 already exists and
        // the new socket is ls2 on port 8082.
        String reply = fetch("createls", "INSTANCE_NAME=https-test&id=ls2&ip=127.0.0.1&port=8082"
            + "&servername=test.example.com&security=off&defaultvs=https-test");
        assertTrue(reply, reply.contains("The listen socket was created."));
        assertTrue(backup().contains("<LS id=\"ls2\" ip=\"127.0.0.1\" port=\"8082\""));
    }

    @Test
    public void aFormPostedFromItsPageActsOnThePagesInstance() throws Exception {
        String page = "createLS.jsp?INSTANCE_NAME=https-test&certs=none";
        // Takes the digits of the page's LAST_MODIFIED_TIME field, so VALUE="1234" gives "1234",
        // which the post below hands back.
        Matcher time = Pattern.compile("LAST_MODIFIED_TIME\" VALUE=\"(\\d+)").matcher(fetch(page, null));
        assertTrue(time.find());
        // As a browser posts it: the form's own fields, to its action, with the page as Referer.
        String reply = fetch("createls", "id=ls5&ip=127.0.0.1&port=8085&servername=test.example.com&security=off"
            + "&defaultvs=https-test&LAST_MODIFIED_TIME=" + time.group(1), base + page);
        assertTrue(reply, reply.contains("The listen socket was created."));
        assertTrue(backup(), backup().contains("<LS id=\"ls5\" ip=\"127.0.0.1\" port=\"8085\""));
    }

    @Test
    public void turningSecurityOnLeavesSingleDesAndRc4WithMd5Off() throws Exception {
        // ls9 is created with security off first so that editls has a socket to update.
        fetch("createls", "INSTANCE_NAME=https-test&id=ls9&ip=127.0.0.1&port=8089"
            + "&servername=test.example.com&security=off&defaultvs=https-test");
        String reply = fetch("editls", "INSTANCE_NAME=https-test&id=ls9&ip=127.0.0.1&port=8089&oldPort=8089"
            + "&security=on");
        assertTrue(reply, reply.contains("Listen Socket updated"));
        String xml = backup();
        // Of the ciphers listed, only rsa_3des_sha may be enabled after switching security on;
        // every RC4 and the single DES entry must stay marked with a minus.
        assertTrue(xml, xml.contains("ssl3=\"off\""));
        assertTrue(xml, xml.contains("ssl3tlsciphers=\"-rsa_rc4_128_sha,-rsa_rc4_128_md5,-rsa_rc4_56_sha,"
            + "-rsa_rc4_40_md5,+rsa_3des_sha,-rsa_des_sha,"));
    }

    @Test
    public void userDatabasePageListsTheDirectoriesAndTheServletSetsThem() throws Exception {
        // The page must offer the default and keyfile1 directories, with default selected as
        // stored.
        String page = fetch("userdb.jsp?INSTANCE_NAME=https-test&CLASS_NAME=vsclass1&id=https-test", null);
        assertTrue(page, page.contains("<option value=\"default\" SELECTED>default")
            && page.contains("<option value=\"keyfile1\" >keyfile1"));

        // After the post the virtual server's USERDB must name keyfile1, and no default USERDB may
        // be left.
        fetch("userdb", "INSTANCE_NAME=https-test&CLASS_NAME=vsclass1&id=https-test&userDB=keyfile1");
        String xml = backup();
        assertTrue(xml, xml.contains("<USERDB id=\"keyfile1\"") && !xml.contains("<USERDB id=\"default\""));
    }

    @Test
    public void aclPageShowsTheAclFilesAndTheServletRemovesTheVirtualServersAcl() throws Exception {
        String page = fetch("aclfile.jsp?INSTANCE_NAME=https-test&CLASS_NAME=vsclass1&id=https-test", null);
        // The ACL path is joined with "/", as the page is expected to print it.
        assertTrue(page, page.contains("<option value=\"acl1\" SELECTED>"
            + ws.root.getPath() + "/httpacl/generated.https-test.acl"));

        fetch("aclfile", "INSTANCE_NAME=https-test&id=https-test");
        // The VS line must go straight from mime to urlhosts, that is with no aclids attribute
        // left on it.
        assertTrue(backup().contains("<VS id=\"https-test\" connections=\"ls1\" mime=\"mime1\" urlhosts="));
    }

    @Test
    public void statisticsPagesShowWhatTheRunningInstancePublishes() throws Exception {
        File published = new File(ws.instance, "tmp/stats.xml");
        // Without the published file the page must report that no statistics could be read.
        published.delete();
        String page = fetch("keepAliveStats.jsp?INSTANCE_NAME=https-test", null);
        assertTrue(page, page.contains("alert('Could not get statistics."));

        // A published statistics document for the instance; the pages must show its pid,
        // connection totals and keep-alive limit, and the keep-alive page must show 80% from these
        // counts.
        ServerRootFixture.write(published, "<stats><server id=\"https-test\">\n"
            + "<process pid=\"4242\">\n"
            + "<connection-queue-bucket countTotalConnections=\"120\" countQueued=\"2\" peakQueued=\"9\" maxQueued=\"4096\"/>\n"
            + "<keepalive-bucket maxConnections=\"256\" countHits=\"40\" countFlushes=\"5\" countRefusals=\"0\" countTimeouts=\"5\" secondsTimeout=\"30\"/>\n"
            + "</process></server></stats>\n");
        page = fetch("connectionStats.jsp?INSTANCE_NAME=https-test&CLASS_NAME=vsclass1", null);
        assertTrue(page, page.contains("4242") && page.contains("120") && page.contains("4096"));
        page = fetch("keepAliveStats.jsp?INSTANCE_NAME=https-test", null);
        assertTrue(page, page.contains("256") && page.contains("80%"));
    }

    @Test
    public void addingAPropertyRowAfterDeletingEveryRowShowsOnlyTheNewRow() throws Exception {
        // Closes a start tag, adds one PROPERTY user=scott and opens the end tag, so with
        // "CUSTOMRESOURCE>" after it the result is <CUSTOMRESOURCE jndiname="custom/orders"
        // restype="t"><PROPERTY name="user" value="scott"/></CUSTOMRESOURCE>.
        String p = "><PROPERTY name=\"user\" value=\"scott\"/></";
        ServerRootFixture.write(new File(ws.instance, "conf_bk/server.xml"), backup().replace("</RESOURCES>",
            "<EXTERNALJNDIRESOURCE jndiname=\"ext/orders\" jndilookupname=\"orders\"" + p + "EXTERNALJNDIRESOURCE>"
            + "<CUSTOMRESOURCE jndiname=\"custom/orders\" restype=\"t\"" + p + "CUSTOMRESOURCE>"
            + "<JDBCCONNECTIONPOOL name=\"pool2\"" + p + "JDBCCONNECTIONPOOL></RESOURCES>"));
        // Each of the three editors must first show the stored property, then on an add whose post
        // carries no property rows show one empty name field and no trace of scott.
        for (String page : new String[] { "editExternalJNDIResource.jsp?jndiname=ext/orders",
            "editCustomResource.jsp?jndiname=custom/orders", "editJDBCConnectionPool.jsp?poolname=pool2" }) {
            assertTrue(page, fetch(page + "&INSTANCE_NAME=https-test", null).contains("VALUE=\"scott\""));
            String added = fetch(page + "&propertyaction=add", "INSTANCE_NAME=https-test");
            assertTrue(added, added.contains("NAME=\"propertynames\" SIZE=\"20\" VALUE=\"\"")
                && !added.contains("VALUE=\"scott\""));
        }
    }

    @Test
    public void formsShowPathsWithSpacesWholeAndProfilerOptionsAsEdit() throws Exception {
        String i = ws.instance.getPath();
        // Both the live and backup server.xml get the profiler and a second class whose access log
        // and web-apps file names contain spaces.
        for (String d : new String[] { "config", "conf_bk" }) {
            File xml = new File(ws.instance, d + "/server.xml");
            ServerRootFixture.write(xml, ServerRootFixture.read(xml).replace("<RESOURCES>",
                "<PROFILER enabled=\"true\"><JVMOPTIONS>-Xprof</JVMOPTIONS></PROFILER>\n    <RESOURCES>")
                .replace("</SERVER>", "  <VSCLASS id=\"vsclass2\" objectfile=\"obj.conf\">\n"
                + "    <VS id=\"vs2\" connections=\"ls1\" mime=\"mime1\" urlhosts=\"two.example.com\">\n"
                + "      <PROPERTY name=\"accesslog\" value=\"" + i + "/logs/my access\"/>\n"
                + "      <VARS webapps_file=\"my web-apps.xml\"/>\n    </VS>\n  </VSCLASS>\n</SERVER>"));
        }
        String page = fetch("logs.jsp?INSTANCE_NAME=https-test&CLASS_NAME=vsclass2", null);
        // The whole path, space included, must appear in the VALUE attribute.
        assertTrue(page, page.contains("NAME=\"accesslog\" SIZE=\"40\" VALUE=\"" + i + "/logs/my access\""));
        page = fetch("webapps.jsp?INSTANCE_NAME=https-test&CLASS_NAME=vsclass2", null);
        assertTrue(page, page.contains("VALUE=\"my web-apps.xml\""));
        page = fetch("jvmProfiler.jsp?INSTANCE_NAME=https-test", null);
        // With profiler options stored, the action menu must have Edit selected ahead of Delete.
        assertTrue(page, page.contains("-Xprof")
            && page.contains("<option value=\"edit\" selected> Edit\n<option value=\"delete\"> Delete"));
    }

    @Test
    public void instanceSettingsAreCheckedAndWrittenToMagnusConf() throws Exception {
        // Each setting is posted as a name, a type and a value under that name; a minimum of 20
        // above a throttle of 10 must be refused.
        String reply = fetch("magnus", "INSTANCE_NAME=https-test&settingsType=perf&name=RqThrottle"
            + "&type=1&RqThrottle=10&name=RqThrottleMin&type=1&RqThrottleMin=20");
        assertTrue(reply, reply.contains("RqThrottleMin should not be greater than RqThrottle"));

        // A single valid setting must reach conf_bk/magnus.conf as a "RqThrottle 64" line.
        fetch("magnus", "INSTANCE_NAME=https-test&settingsType=perf&name=RqThrottle&type=1&RqThrottle=64");
        String magnus = ServerRootFixture.read(new File(ws.instance, "conf_bk/magnus.conf"));
        assertTrue(magnus, magnus.contains("RqThrottle 64"));
    }

    @Test
    public void errorLogPageShowsTheLogAndLgErrorPrefChangesIt() throws Exception {
        String log = new File(ws.instance, "logs/errors").getPath();
        assertTrue(fetch("lgerror.jsp?INSTANCE_NAME=https-test", null).contains("value=\"" + log + "\""));

        // Only logstdout is posted as on, so every other flag must be saved as "false" and
        // logstdout as "true".
        fetch("lgerrorpref", "INSTANCE_NAME=https-test&file=" + log + "&loglevel=fine&logstdout=on");
        assertTrue(backup(), backup().contains("<LOG file=\"" + log + "\" loglevel=\"fine\" "
            + "logtoconsole=\"false\" logvsid=\"false\" logstdout=\"true\" logstderr=\"false\""));
    }

    @Test
    public void qosPageShowsTheLimitsThatEditQOSSets() throws Exception {
        // bw=on and cnx=off must be stored as given, and the page must then show the saved limits.
        fetch("vsqosadmin", "INSTANCE_NAME=https-test&CLASS_NAME=vsclass1&Option=edit&id=https-test"
            + "&bps=10000&bw=on&maxconn=100&cnx=off");
        assertTrue(backup().contains("<QOSPARAMS maxbps=\"10000\" enforcebandwidth=\"on\" maxconn=\"100\" "
            + "enforceconnections=\"off\"/>"));
        String page = fetch("vsqos.jsp?INSTANCE_NAME=https-test&CLASS_NAME=vsclass1", null);
        assertTrue(page, page.contains("NAME=\"bps\" SIZE=\"20\" VALUE=\"10000\"")
            && page.contains("NAME=\"maxconn\" SIZE=\"20\" VALUE=\"100\""));
    }

    @Test
    public void qosOfAnUnknownVirtualServerIsAnErrorNotASuccess() throws Exception {
        // vs9 is not in the stored configuration, so the reply must alert and not report success.
        String reply = fetch("vsqosadmin", "INSTANCE_NAME=https-test&CLASS_NAME=vsclass1&Option=edit&id=vs9"
            + "&bps=10000&bw=on&maxconn=100&cnx=off");
        assertTrue(reply, reply.contains("alert('Unable") && !reply.contains("QOS Params Edited"));
    }

    @Test
    public void accessLogThatCannotBeMadeIsNotSaved() throws Exception {
        // The reply must report the error and the rejected path must not appear in the backup.
        String reply = fetch("lgaccess", "INSTANCE_NAME=https-test&logf=" + ws.instance.getPath()
            + "/nologs/access&referer=logs.jsp");
        assertTrue(reply, reply.contains("Error setting logfile filename"));
        assertTrue(backup(), !backup().contains("/nologs/access"));
    }

    @Test
    public void newCachingKeepsTheMaximumSizeGiven() throws Exception {
        // The maximum size posted, 250, must be kept as given next to a capacity of 500.
        String reply = fetch("cachespecifics", "INSTANCE_NAME=https-test&enabled=true&cachedir="
            + ws.root.getPath() + "/cache&cachecapacity=500&maxsize=250&referer=cacheCapacity.jsp");
        assertTrue(reply, reply.contains("Caching configuration data updated"));
        assertTrue(backup(), backup().contains("maxsize=\"250\""));
    }

    @Test
    public void classQosSetsTheClassLimitsAndTheServersQos() throws Exception {
        // Sets the class limits (s_ fields) and the server's own limits in one post; rinterval is
        // left empty, and the check below expects a recompute interval of 100 saved with it.
        String reply = fetch("classqos", "INSTANCE_NAME=https-test&Option=edit&id=vsclass1&bps=20000&bw=on"
            + "&maxconn=200&cnx=off&s_bps=500000&s_bw=on&s_maxconn=4000&s_cnx=on&enable=on&rinterval=&interval=60");
        assertTrue(reply, reply.startsWith("200\n"));
        String xml = backup();
        assertTrue(xml, xml.contains("qosactive=\"on\" qosmetricsinterval=\"60\" qosrecomputeinterval=\"100\""));
        assertTrue(xml, xml.contains("<QOSPARAMS maxbps=\"20000\" enforcebandwidth=\"on\" maxconn=\"200\" "
            + "enforceconnections=\"off\"/>"));
    }

    @Test
    public void everyWebDavCollectionIsListedWhenTheDavElementSetsNoLockTimeout() throws Exception {
        // The DAV element is given a lock database and two collections but no lock-timeout
        // attribute.
        ServerRootFixture.write(new File(ws.instance, "conf_bk/server.xml"), backup().replace("<USERDB id=\"default\"/>",
            "<USERDB id=\"default\"/><DAV lockdb=\"" + ws.instance.getPath() + "/lock-db/https-test\" enabled=\"true\">"
            + "<DAVCOLLECTION uri=\"/docs\" sourceuri=\"/docs\"/><DAVCOLLECTION uri=\"/share\" sourceuri=\"/share\"/></DAV>"));
        String page = fetch("davedit.jsp?INSTANCE_NAME=https-test&VS_ID=https-test", null);
        assertTrue(page, page.contains("VALUE=\"/docs\"") && page.contains("VALUE=\"/share\""));
    }

    @Test
    public void deletingAVirtualServersLogsRestoresItsStoredErrorLog() throws Exception {
        String log = new File(ws.instance, "logs/errors").getPath();
        File config = new File(ws.instance, "config/server.xml");
        String stored = ServerRootFixture.read(config);
        // The error log is put on the VS in config/server.xml, the copy that delete is expected to
        // restore from.
        ServerRootFixture.write(config, stored.replace("<VS id=\"https-test\"",
            "<VS id=\"https-test\" errorlog=\"" + log + "\""));
        try {
            // Editing must write the other log into the backup, and deleting must then bring back
            // the one stored in config.
            fetch("logs", "INSTANCE_NAME=https-test&Option=edit&id=https-test&accesslog=&errorlog="
                + ws.instance.getPath() + "/logs/other");
            assertTrue(backup(), backup().contains("/logs/other\""));
            fetch("logs", "INSTANCE_NAME=https-test&Option=delete&id=https-test");
            assertTrue(backup(), backup().contains("errorlog=\"" + log + "\""));
        } finally {
            // Restores config/server.xml even when an assertion fails, since later tests share it.
            ServerRootFixture.write(config, stored);
        }
    }

    @Test
    public void webApplicationsFileSetForAVirtualServerIsSavedAndUpdated() throws Exception {
        // The uri attribute carries the enabling flag; a second post for the same file must
        // replace it, leaving no "on".
        fetch("webApps", "INSTANCE_NAME=https-test&id=https-test&webAppFileName=shop-apps.xml&webAppsEnabling=on");
        assertTrue(backup(), backup().contains("<WEBAPP name=\"shop-apps.xml\" uri=\"on\"/>"));
        fetch("webApps", "INSTANCE_NAME=https-test&id=https-test&webAppFileName=shop-apps.xml&webAppsEnabling=off");
        assertTrue(backup(), backup().contains("<WEBAPP name=\"shop-apps.xml\" uri=\"off\"/>")
            && !backup().contains("uri=\"on\""));
    }

    @Test
    public void virtualServerSettingsNeedExistingLogsAndAreSaved() throws Exception {
        String i = ws.instance.getPath();
        // Common form without an error log; a missing log must be refused and leave state="off"
        // out of the backup.
        String form = "INSTANCE_NAME=https-test&CLASS_NAME=vsclass1&vsid=https-test&docroot=" + i
            + "/docs&accesslog=" + i + "/logs/access&mime=mime1&state=off&user=&group=&dir=&chroot=&nice=";
        assertTrue(fetch("vsadmin", form + "&errorlog=" + i + "/logs/none").contains("Invalid error log."));
        assertTrue(!backup().contains("state=\"off\""));

        assertTrue(fetch("vsadmin", form + "&errorlog=" + i + "/logs/errors")
            .contains("The virtual server was changed."));
        // With an existing log the change is saved, state included.
        assertTrue(backup(), backup().contains("errorlog=\"" + i + "/logs/errors\" state=\"off\""));
    }

    @Test
    public void editingAJvmOptionReplacesIt() throws Exception {
        // Adds -Xmx256m, then edits it to -Xmx512m, which must leave only the new option.
        fetch("javaconfig", "INSTANCE_NAME=https-test&fromjsp=jvmOptions.jsp&addjvmoption=-Xmx256m");
        fetch("javaconfig", "INSTANCE_NAME=https-test&fromjsp=jvmOptions.jsp&addjvmoption="
            + "&editoperations=edit&editjvmoptions=-Xmx512m&originaljvmoptions=-Xmx256m");
        assertTrue(backup(), backup().contains("-Xmx512m") && !backup().contains("-Xmx256m"));
    }

    @Test
    public void deletingAnAclFileInUseIsNotReportedAsDone() throws Exception {
        String acl = ws.root.getPath() + "/httpacl/inuse.acl";
        File config = new File(ws.instance, "conf_bk/server.xml");
        String stored = backup();
        // Adds an ACL file that a new virtual server vs9 lists in aclids, so the file is in use.
        ServerRootFixture.write(config, stored.replace("</SERVER>",
            "  <ACLFILE id=\"acl9\" file=\"" + acl + "\"/>\n  <VSCLASS id=\"vsclass9\" objectfile=\"obj.conf\">\n"
            + "    <VS id=\"vs9\" connections=\"ls1\" mime=\"mime1\" aclids=\"acl9\" urlhosts=\"nine.example.com\"/>\n"
            + "  </VSCLASS>\n</SERVER>"));
        try {
            // The ACL page is loaded before posting, as a browser would load it.
            fetch("createAcl.jsp?INSTANCE_NAME=https-test", null);
            String reply = fetch("createacl", "INSTANCE_NAME=https-test&name=" + acl
                + "&ModifyOption=delete&addName=");
            // The reply must raise an alert and must not name the file as deleted.
            assertTrue(reply, reply.contains("alert(") && !reply.contains(acl));
        } finally {
            ServerRootFixture.write(config, stored);
        }
    }

    @Test
    public void aWebApplicationChangeThatFailsIsNotReportedAsSaved() throws Exception {
        String reply = fetch("webappedit",
            "INSTANCE_NAME=https-test&VS_ID=https-test&option=Enable&orig_uri=/none");
        assertTrue(reply, reply.contains("No web application is deployed at /none.")
            && !reply.contains("changes have been saved"));
    }

    @Test
    public void clusterChangeForAnotherMasterIsAnErrorNotASuccess() throws Exception {
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        File cluster = new File(ws.instance, "config/cluster.xml");
        // The live cluster.xml names this admin port under hostname localhost with one slave, s1;
        // a MODIFY for s1 must be refused with "is not a master".
        ServerRootFixture.write(cluster, "<CLUSTER id=\"CLUSTER0\">\n"
            + "  <MASTER hostname=\"localhost\" adminport=\"" + port + "\">\n"
            + "    <SLAVE id=\"s1\" hostname=\"one.example.com\" adminport=\"8888\" protocol=\"http\"/>\n"
            + "  </MASTER>\n</CLUSTER>\n");
        String reply = fetch("clusteradd", "INSTANCE_NAME=https-test&requestType=MODIFY&slaveId=s1"
            + "&rhost=two.example.com&port=8889&protocol=http&CL_NSERVER=1");
        assertTrue(reply, reply.contains("is not a master"));
    }

    @Test
    public void webDavSettingsThatCannotBeSavedAreNotReportedAsDone() throws Exception {
        File config = new File(ws.instance, "conf_bk/server.xml");
        String stored = backup();
        // With the backup server.xml gone the save cannot happen; the reply must say so and not
        // ask for a reload.
        config.delete();
        try {
            String reply = fetch("webdavenable", "INSTANCE_NAME=https-test&CLASS_NAME=vsclass1"
                + "&global-dav-enabler=on&vsid=https-test&enableDAV=0");
            assertTrue(reply, reply.contains("server.xml not found") && !reply.contains("RE-LOAD"));
        } finally {
            ServerRootFixture.write(config, stored);
        }
    }

    @Test
    public void clusterServerChosenAmongSeveralCanBeSubmitted() throws Exception {
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        // Two slaves give the page two radio buttons sharing the name slaveId.
        ServerRootFixture.write(new File(ws.instance, "conf_bk/cluster.xml"), "<CLUSTER>\n"
            + "  <MASTER hostname=\"127.0.0.1\" adminport=\"" + port + "\">\n"
            + "    <SLAVE id=\"s1\" hostname=\"one.example.com\" adminport=\"8888\" protocol=\"http\"/>\n"
            + "    <SLAVE id=\"s2\" hostname=\"two.example.com\" adminport=\"8889\" protocol=\"https\"/>\n"
            + "  </MASTER>\n</CLUSTER>\n");
        String page = fetch("clmod.jsp?INSTANCE_NAME=https-test", null);
        // The page's check runs in Node on the form's inputs as a browser hands them to it: a name
        // that several buttons share gives a list, which has no checked property of its own.
        StringBuilder inputs = new StringBuilder();
        // Captures each INPUT's name, quoted or not, and records whether the tag carries the word
        // CHECKED, in any case.
        Matcher m = Pattern.compile("(?i)<INPUT[^>]*name=\"?(\\w+)[^>]*>").matcher(page);
        while (m.find()) {
            inputs.append("{name: '").append(m.group(1)).append("', checked: ")
                .append(m.group().matches("(?is).*\\sCHECKED\\b.*")).append("},");
        }
        // Cuts out the page's script from submitRequest up to setAdminURL; both must be present in
        // that order, or substring throws.
        String script = page.substring(page.indexOf("function submitRequest()"), page.indexOf("function setAdminURL"));
        // Stubs alert and the form, with slaveId as the list of inputs of that name; submitRequest
        // runs once as served and once after the second server is checked, and both results are
        // printed.
        String js = "var alert = function(m) {};\nvar elements = [" + inputs + "];\n"
            + "var document = {CLMOD_FORM: {elements: elements,"
            + " slaveId: elements.filter(function(e) { return e.name == 'slaveId'; })}};\n" + script
            + "var before = submitRequest();\ndocument.CLMOD_FORM.slaveId[1].checked = true;\n"
            + "console.log(before + ' ' + submitRequest());\n";
        Process node = new ProcessBuilder("node", "-e", js).redirectErrorStream(true).start();
        // The \A delimiter reads the whole output as one token.
        String out = new Scanner(node.getInputStream(), "UTF-8").useDelimiter("\\A").next().trim();
        // The form as served must not submit, and with the second server chosen it must, printing
        // "false true".
        assertEquals(page, "false true", out);
    }
}
