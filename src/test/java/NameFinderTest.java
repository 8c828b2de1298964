/*
 * Starts an in-memory LDAP directory on a loopback port and loads it from an LDIF file. It then
 * has nfAttr generate the name finder's property file from that directory and checks the other
 * parts against it: nfLdap on the command line, the NameFinderLdap API, HTML escaping, URL
 * expansion and the servlet running in embedded Jetty. The static fields ds and config are set
 * once in startDirectory, and every test depends on them. The properties are written into the test
 * class-path root, where the later lookups find them by bundle base name.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import namefinder.NameFinderLdap;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The name finder (003_part, 066_namefinder) against UnboundID's in-memory directory: nfAttr writes the
 * property file, nfLdap and the NameFinder servlet look names up with it.
 */
public class NameFinderTest {
    /**
     * Shared by all tests; the port is picked by the system, so tests always ask getListenPort for
     * it.
     */
    private static InMemoryDirectoryServer ds;
    /**
     * The generated property text after the three commented-out field lines have been switched on;
     * later tests search this exact text.
     */
    private static String config;

    /**
     * Runs once before any test, because each test needs the directory listening and the property
     * files written.
     */
    @BeforeClass
    public static void startDirectory() throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // A null schema turns off schema checking, so the LDIF entries can use attributes such as
        // manager with no schema definitions.
        cfg.setSchema(null);
        // Port 0 asks the system for a free port, and the null socket factory means a plain
        // listener with no TLS.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        ds = new InMemoryDirectoryServer(cfg);
        // The true argument clears any existing entries before the import.
        ds.importFromLDIF(true, new File("src/test/resources/namefinder/people.ldif"));
        // nfAttr connects to this listener on the next step, so it has to be listening first.
        ds.startListening();

        // nfAttr writes the property file template from the directory's attributes; the site adds the
        // fields the template leaves commented out. The file goes where ResourceBundle finds it.
        config = run(false, "127.0.0.1:" + ds.getListenPort(), "ou=people,dc=example,dc=com", "uid=*")
            .replace("#NameFinder.locationField=", "NameFinder.locationField=l")
            .replace("#NameFinder.managerField=", "NameFinder.managerField=manager")
            .replace("#NameFinder.titleField=", "NameFinder.titleField=title");
        // The root of the test class path, where ResourceBundle looks for a base name such as
        // NameFinder.
        File classes = new File(NameFinderTest.class.getResource("/").toURI());
        // The same text goes under both base names, so a lookup by either one finds this
        // directory's settings.
        for (String name : new String[] { "sunEmployees", "NameFinder" }) {
            FileOutputStream out = new FileOutputStream(new File(classes, name + ".properties"));
            // ISO-8859-1 is the charset run decodes with, so the bytes nfAttr printed are written
            // back unchanged.
            out.write(config.getBytes("ISO-8859-1"));
            out.close();
        }
    }

    /**
     * Runs after all tests, once the servlet and API lookups are done with the directory.
     */
    @AfterClass
    public static void stopDirectory() {
        // The true argument also closes connections that are still open.
        ds.shutDown(true);
    }

    /**
     * Calls nfLdap.main when ldap is true and nfAttr.main otherwise, in this JVM, and returns what
     * it printed. Output is encoded and decoded as ISO-8859-1, so each byte maps to one character.
     */
    private static String run(boolean ldap, String... args) throws Exception {
        PrintStream saved = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush makes everything printed reach buf before it is read.
        System.setOut(new PrintStream(buf, true, "ISO-8859-1"));
        try {
            if (ldap) {
                nfLdap.main(args);
            } else {
                nfAttr.main(args);
            }
        } finally {
            // Restored in finally, so a main that throws does not leave System.out pointing at the
            // buffer for later tests.
            System.setOut(saved);
        }
        return buf.toString("ISO-8859-1");
    }

    @Test
    public void nfAttrWritesTheTemplateOfTheDirectory() {
        // The server and port come from the host:port argument given to nfAttr.
        assertTrue(config.contains("NameFinder.ldapServers=127.0.0.1\n"));
        assertTrue(config.contains("NameFinder.ldapPort=" + ds.getListenPort() + "\n"));
        // Attribute lines are numbered, so the regex accepts any index; (?s) lets .* run across
        // newlines, and each field is separated by |.
        assertTrue(config.matches("(?s).*NameFinder.attr\\d+=u\\|u\\|uid\\|Loginname\\|UID\n.*"));
        assertTrue(config.matches("(?s).*NameFinder.attr\\d+=m\\|e\\|mail\\|eMail\n.*"));
        assertTrue(config.contains("NameFinder.uniqueIdField=uid\n"));
        assertTrue(config.contains("NameFinder.tableFields=sn|givenName|mail|telephoneNumber\n"));
    }

    /**
     * Each call prints a fixed header line and then the query echoed back before the matching
     * entries.
     */
    @Test
    public void nfLdapPrintsTheEntriesFound() throws Exception {
        // an exact last name is found on the first level; the search widens only when nothing is found
        assertEquals("Lastname, Firstname, eMail\nquery=doe\nDoe, John, MENLO PARK, john.doe@example.com\n", run(true, "doe"));
        // doer is no exact last name, so the search widens and finds Doerr.
        assertEquals("Lastname, Firstname, eMail\nquery=doer\nDoerr, Jane, MENLO PARK, jane.doerr@example.com\n", run(true, "doer"));
        // an option character searches its attribute, sorted by last name
        String out = run(true, "-p", "+1*");
        // The +1* pattern matches all three people, and endsWith skips the header; the order Doe,
        // Doerr, Miller is the last-name sort.
        assertTrue(out, out.endsWith("query=-p +1*\nDoe, John, MENLO PARK, john.doe@example.com\n"
            + "Doerr, Jane, MENLO PARK, jane.doerr@example.com\nMiller, Anna, BOSTON, anna.miller@example.com\n"));
    }

    @Test
    public void reportingLineAndErrors() {
        // NameFinder is a base name written in startDirectory; connect has to succeed before any
        // lookup.
        NameFinderLdap ldap = new NameFinderLdap("NameFinder");
        assertTrue(ldap.connect());
        // the manager chain of jdoe: jdoe, then amiller
        java.util.ArrayList line = ldap.getReportingLine("jdoe");
        // The chain starts with jdoe's own entry, so one manager gives a size of 2.
        assertEquals(2, line.size());
        // Each entry is a list read at the index that getUniqueIdField returns.
        assertEquals("amiller", ((java.util.ArrayList) line.get(1)).get(ldap.getUniqueIdField()));
        ldap.close();
        // A base name with no property file is reported through getErrno as PropertyFileNotFound,
        // not by an exception.
        assertEquals(NameFinderLdap.PropertyFileNotFound, new NameFinderLdap("noSuchDirectory").getErrno());
    }

    @Test
    public void simpleLinkEscapesTheValue() {
        String href = new NameFinderLdap("NameFinder").createSimpleHref("R&D \"East\"", 0);
        // The & and " characters come out as &#38; and &#34; both in the query value and in the
        // link text.
        assertTrue(href, href.endsWith("=R&#38;D &#34;East&#34;\">R&#38;D &#34;East&#34;</a>"));
    }

    @Test
    public void expandUrlsLinksEachUrl() {
        // The trailing period is left outside the second link.
        assertEquals("see <a href=\"http://a.example/x\">http://a.example/x</a> or <a href=\"https://b.example/y\">https://b.example/y</a>.",
            namefinder.Utils.expandUrls("see http://a.example/x or https://b.example/y.", 0));
        // A bare scheme with nothing after it is still turned into a link.
        assertEquals("mirror: <a href=\"ftp://\">ftp://</a>", namefinder.Utils.expandUrls("mirror: ftp://", 0));
    }

    @Test
    public void servletLooksUpNames() throws Exception {
        // Port 0 again, so the test does not clash with a port already in use.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        WebAppContext ctx = new WebAppContext();
        ctx.setContextPath("/nf");
        // The web app is served from its source directory, so no packaged war is needed.
        ctx.setResourceBase(new File("003_part/src/main/webapp").getAbsolutePath());
        // Parent-first loading makes the servlet see the test class path, including the property
        // files written above.
        ctx.setParentLoaderPriority(true);
        // The pattern ^$ matches no jar, so no container jars are scanned.
        ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", "^$");
        // Only WEB-INF setup, web.xml and annotation scanning are applied.
        ctx.setConfigurationClasses(new String[] { "org.eclipse.jetty.webapp.WebInfConfiguration",
            "org.eclipse.jetty.webapp.WebXmlConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration" });
        server.setHandler(ctx);
        server.start();
        try {
            // The real port is read from the first connector after start.
            String base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/nf/NameFinder?nfquery=";
            // The text option gives one pipe-separated line per entry; the \r characters are
            // removed so the comparison does not depend on line endings.
            assertEquals("Doe|John|john.doe@example.com|+1 555 0101\nDoerr|Jane|jane.doerr@example.com|+1 555 0102",
                fetch(base + "do&option=text").replace("\r", "").trim());
            String table = fetch(base + "do");
            // In the result table, each last name links to a lookup by the -u option with that
            // person's uid.
            assertTrue(table, table.contains("<a href=\"NameFinder?nfquery=-u+jdoe&directory=NameFinder\">Doe</a>"));
            String details = fetch(base + "jane.doerr");
            // A single match gives the details page, which links to the manager by uid.
            assertTrue(details, details.contains("<a href=\"NameFinder?-u=amiller&directory=NameFinder\">Anna&nbsp;Miller</a>"));
            String xml = fetch(base + "miller&option=xml");
            assertTrue(xml, xml.contains("<query arguments=\"miller\" />") && xml.contains("uid=\"amiller\""));
            // miller matches Anna Miller only, so jdoe has to be absent.
            assertFalse(xml.contains("uid=\"jdoe\""));
            // the reporting tree below a manager, sorted by name, and a team with its members' titles and skills
            String tree = fetch(base.replace("nfquery=", "-u=amiller&view=tree"));
            // Children are drawn with |-- and the last child with \--; the count of 3 is the
            // manager plus two reports.
            assertTrue(tree, tree.matches("(?s).*\\|--<a [^>]*>John&nbsp;Doe</a>.*\\\\--<a [^>]*>Jane&nbsp;Doerr</a>.*<p>3 entries</p>.*"));
            // Each member is given as uid|title, and teamTitle becomes the heading.
            String team = fetch(base.replace("nfquery=", "-u=amiller&view=team&member=jane.doerr|Lead&teamTitle=Core"));
            // [] is an empty list of skills, shown next to each member's title.
            assertTrue(team, team.contains("<h2>Core</h2>") && team.contains("<td>Director</td><td>[]</td>")
                && team.contains("<td>Lead</td><td>[]</td>"));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port held.
            server.stop();
        }
    }

    /**
     * Reads the whole response body and decodes it as UTF-8.
     */
    private static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream; 0 cannot occur here because buf is not empty.
        for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
        in.close();
        return b.toString("UTF-8");
    }
}
