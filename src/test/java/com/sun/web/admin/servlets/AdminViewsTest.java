/*
 * Starts the administration web application in a child JVM over a fixture server root, after
 * adding a MIME file and a two-partition cache to its server.xml and building the native library.
 * The test opens each listed page with a fetch, replays its form through submit with chosen values
 * and then checks what was saved in the instance's configuration files. Setup must finish before
 * any fetch, because base and the Jetty process are static and shared.
 */
package com.sun.web.admin.servlets;

import static org.junit.Assert.assertTrue;

import com.sun.web.admin.ServerRootFixture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The views the administration servlets show or send the browser to, in the administration web
 * application started by README's command (with the native library) over a server root made for
 * the test: each page opens, and its form, filled as a browser fills it, saves.
 */
public class AdminViewsTest {
    private static ServerRootFixture ws;
    private static Process jetty;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        ws = new ServerRootFixture();
        String r = ws.root.getPath();
        // Both server.xml copies get the same additions, inserted before the closing SERVER tag,
        // so the pages see a second MIME file and a cache whose partitions lie under the root.
        for (String d : new String[] { "conf_bk", "config" }) {
            File xml = new File(ws.instance, d + "/server.xml");
            ServerRootFixture.write(xml, ServerRootFixture.read(xml).replace("</SERVER>",
                "  <MIME id=\"mime2\" file=\"mime2.types\"/>\n  <CACHE enabled=\"true\" dimension=\"1\" cachecapacity=\"250\">\n"
                + "    <PARTITION partitionname=\"part1\" partitiondir=\"" + r + "/cache/p1\" maxsize=\"100\" minspace=\"10\" enabled=\"true\"/>\n"
                + "    <PARTITION partitionname=\"part2\" partitiondir=\"" + r + "/cache/p2\" maxsize=\"100\" minspace=\"10\" enabled=\"true\"/>\n"
                + "  </CACHE>\n</SERVER>"));
        }
        // Section s1.1 starts in partition p1, and the section-table save is later expected to
        // have moved it into p2.
        new File(ws.root, "cache/p1/s1.1").mkdirs();
        new File(ws.root, "cache/p2").mkdirs();
        ServerRootFixture.write(new File(ws.root, "srchapp/WEB-INF/web.xml"), "<web-app/>\n");
        File lib = new File(ws.root, "lib");
        // Builds the native library into lib and waits for the build to end, before Jetty loads it
        // through java.library.path.
        new ProcessBuilder("sh", "001_com/src/main/native/build.sh", lib.getPath()).inheritIO().start().waitFor();
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        // The child JVM reuses this JVM's classpath and runs Jetty's XmlConfiguration with
        // admin.xml. installRoot points the application at the fixture root, and all output goes
        // to jetty.log.
        jetty = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.library.path=" + lib,
            "-Dcom.sun.web.installRoot=" + r, "-cp", System.getProperty("java.class.path"),
            "org.eclipse.jetty.xml.XmlConfiguration", "jetty.port=" + port, "047_admin/src/main/jetty/admin.xml")
            .redirectErrorStream(true).redirectOutput(new File(ws.root, "jetty.log")).start();
        // Polls about every 100 ms for up to 600 tries (roughly a minute) until the port accepts a
        // connection. If it never does, the loop just ends and the first request fails.
        for (int i = 0; i < 600; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) { break; } catch (Exception e) { Thread.sleep(100); }
        }
        base = "http://127.0.0.1:" + port + "/admin/";
    }

    @AfterClass
    public static void stop() throws Exception {
        // Waiting for the process to exit releases the port and its open files before the root is
        // deleted.
        jetty.destroy();
        jetty.waitFor();
        ws.delete();
    }

    /**
     * Sends a GET, or a form-encoded POST when form is non-null, and returns the status code, a
     * newline and the body, for example "200\n<html>...". Bodies of replies at 400 or above come
     * from the error stream.
     */
    private static String fetch(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0;) {
            b.write(buf, 0, n);
        }
        return c.getResponseCode() + "\n" + b.toString("UTF-8");
    }

    /**
     * One alternative matches an input whose type, name and optional value come in that order,
     * with the remaining attributes in group 4. The other matches a select whose only attribute is
     * name, with its options in group 6.
     */
    private static final Pattern FIELD = Pattern.compile("<input type=\"(\\w+)\" name=\"([^\"]+)\"(?: value=\"([^\"]*)\")?([^>]*)>"
        + "|<select name=\"([^\"]+)\">(.*?)</select>", Pattern.DOTALL);
    private static final Pattern OPTION = Pattern.compile("<option value=\"([^\"]*)\"([^>]*)>");

    /**
     * Opens the page and posts its form as a browser does when the user has typed or chosen the
     * given name=value pairs (a check box, radio button or submit button of that value is
     * chosen; every field of that name gets the value), returning the reply.
     */
    private static String submit(String page, String... values) throws Exception {
        String html = fetch(page, null);
        assertTrue(html, html.startsWith("200\n"));
        Matcher action = Pattern.compile("<form method=\"POST\" action=\"([^\"]+)\">").matcher(html);
        assertTrue(html, action.find());
        List<String[]> fields = new ArrayList<String[]>();
        // Each field becomes {name, value, "true"/"false" sent flag, type}.
        for (Matcher m = FIELD.matcher(html); m.find();) {
            if (m.group(1) != null) {
                // Check boxes, radio buttons and submit buttons without a value default to "on"
                // and are sent only when "checked" is in their attributes; every other input is
                // always sent.
                boolean choice = m.group(1).matches("checkbox|radio|submit");
                fields.add(new String[] { m.group(2), m.group(3) == null ? (choice ? "on" : "") : m.group(3),
                    String.valueOf(!choice || m.group(4).contains("checked")), m.group(1) });
            } else {
                String chosen = null;
                for (Matcher o = OPTION.matcher(m.group(6)); o.find();) {
                    // The first option is chosen unless a later one is marked selected; with
                    // several selected, the last one wins.
                    if (chosen == null || o.group(2).contains("selected")) chosen = o.group(1);
                }
                fields.add(new String[] { m.group(5), chosen, "true", "select" });
            }
        }
        for (String v : values) {
            // Splits at the first '=', so a value may hold '=' itself.
            String name = v.substring(0, v.indexOf('=')), value = v.substring(v.indexOf('=') + 1);
            for (String[] f : fields) {
                // For choices, the value picks which one is sent: "mode=full" sends the mode input
                // whose value is full and drops the other inputs named mode. For any other field,
                // every field of that name takes the value.
                if (f[0].equals(name) && f[3].matches("checkbox|radio|submit")) f[2] = String.valueOf(f[1].equals(value));
                else if (f[0].equals(name)) f[1] = value;
            }
        }
        StringBuilder form = new StringBuilder();
        for (String[] f : fields) {
            if (f[2].equals("true")) {
                // Undoes the HTML escaping of attribute values. "&amp;" is undone last, so
                // "&amp;lt;" becomes "&lt;" and not "<".
                String value = f[1].replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
                form.append('&').append(URLEncoder.encode(f[0], "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        // substring(1) drops the leading '&' added before the first pair.
        return fetch(action.group(1), form.substring(1));
    }

    private static String file(String path) throws Exception {
        return ServerRootFixture.read(new File(ws.instance, path));
    }

    @Test
    public void eachPageOpensAndItsFormSaves() throws Exception {
        // i selects the instance; c adds the virtual-server class for pages that need it.
        String r = ws.root.getPath(), i = "INSTANCE_NAME=https-test&", c = i + "CLASS_NAME=vsclass1&";
        // Each row holds a page path with its query, then the name=value pairs typed or chosen on
        // that page; rows run in order against the same server root.
        String[][] pages = {
            { "SrchConfig?" + i + "VS_ID=https-test", "maxhits=77", "path=" + r + "/srchapp", "uri=/find" },
            { "batchupdate?" + i + "eventName=www", "mode=full", "cronvalue=0300", "cronBatchUpdateDays=Sun" },
            { "gc.jsp?" + i, "mode=enabled", "gchimargin=80" },
            { "gcTuning.jsp?" + i, "gclomargin=65" },
            { "gcschedule.jsp?" + i, "cronvalue=0400", "gccronDays=Mon" },
            { "cacheCapacity.jsp?" + i, "cachecapacity=3" },
            { "cachePartitionConfig.jsp?" + i + "partitionname=part2", "maxsize=300" },
            { "cacheSectionTable.jsp?" + i, "s1.1-dest0=part2" },
            { "createVS.jsp?" + c, "id=vs2", "docroot=" + r + "/docs2", "connections=ls1", "urlhosts=two.example.com" },
            { "editvs.jsp?" + c, "Option=edit", "urlhosts=www.example.org" },
            { "vsadmin.jsp?" + i + "vsid=https-test&type=set&classname=vsclass1", "state=off",
                "errorlog=" + ws.instance + "/logs/errors" },
            { "pickAclfile.jsp?" + c, "option=edit", "dbid=keyfile1", "database=keyfile1" },
            { "pickMimetype.jsp?" + c, "mime=mime2.types" },
            { "qos.jsp?" + i, "enable=on", "Option=edit", "bps=5000" },
            { "mag_editor.jsp?" + i + "magnus=cgi", "MaxCGIStubs=12" },
            { "newCustomResource.jsp?" + i, "jndiName=custom/mail", "resourceType=javax.mail.Session",
                "factoryClass=org.example.MailFactory" },
        };
        for (String[] p : pages) {
            String[] values = new String[p.length - 1];
            System.arraycopy(p, 1, values, 0, values.length);
            String reply = submit(p[0], values);
            // A save is taken as accepted when the reply runs an alert script and contains neither
            // "Error" nor "Invalid".
            assertTrue(reply, reply.contains("alert(") && !reply.contains("Error") && !reply.contains("Invalid"));
        }
        String xml = file("conf_bk/server.xml");
        // Each string must appear in conf_bk/server.xml exactly as written after all the saves.
        String[] saved = { "maxhits=\"77\"", "/extras/bu/bu https-test www full</COMMAND>", "<GC enabled=\"false\" gchimargin=\"80\"",
            "gclomargin=\"65\"", "<DAYOFWEEK>Mon</DAYOFWEEK>", "cachecapacity=\"1000\"", "maxsize=\"300\"", "<VS id=\"vs2\"",
            "urlhosts=\"www.example.org\"", "errorlog=\"" + ws.instance + "/logs/errors\"", "<USERDB id=\"keyfile1\" database=\"keyfile1\"",
            "mime=\"mime2\"", "maxbps=\"5000\"", "<CUSTOMRESOURCE jndiname=\"custom/mail\"" };
        for (String s : saved) {
            assertTrue(s + " in " + xml, xml.contains(s));
        }
        // The section directory moved into partition p2, and creating vs2 made its document root.
        assertTrue(new File(ws.root, "cache/p2/s1.1").isDirectory() && new File(ws.root, "docs2").isDirectory());
        assertTrue(file("conf_bk/magnus.conf").contains("MaxCGIStubs 12\n"));

        // Sets WebDAV for the virtual server before the lock list is asked for; this reply is not
        // checked.
        fetch("webdavenable", c + "global-dav-enabler=on&vsid=https-test&enableDAV=0");
        assertTrue(submit("davlocks.jsp?" + c + "VS_ID=https-test", "listbtn=List").contains("alert('Lock Info fetched');"));
        String page = fetch("cachePartitionTable.jsp?" + i, null);
        // The partition table links each partition name to its config page, with the instance and
        // partition in the query.
        assertTrue(page, page.contains("<a href=\"cachePartitionConfig.jsp?INSTANCE_NAME=https-test&partitionname=part1\">part1</a>"));
        assertTrue(fetch("editcgi.jsp?" + c, null).contains("document.editcgi"));
        assertTrue(fetch("enableCookies.jsp", null).contains("Allow cookies"));
    }
}
