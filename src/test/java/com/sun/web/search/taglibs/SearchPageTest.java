/*
 * Starts Jetty from the search XML configuration on a free port and fetches JSP pages over HTTP to
 * check the search tags' output. The first test indexes a temporary docs folder into a collection
 * directory. It then writes a server.xml naming that collection and points a system property at
 * that file, and checks both the empty form and a query's results. The second test builds a
 * temporary webapp holding the search tag library and one small page, and points the
 * configuration's search.webapp property at it. Each test stops the server in a finally block, and
 * the first also clears the property there so later tests do not see it.
 */
package com.sun.web.search.taglibs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.web.search.index.DirectoryFileSource;
import com.sun.web.search.index.ExtensionFileFilter;
import com.sun.web.search.index.FileSource;
import com.sun.web.search.index.IndexDirectory;
import com.sun.web.search.index.KtAttributeMapper;
import com.sun.web.search.index.KtIndexer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The search tags on a page (001_com): search.jsp, started with 001_com/src/main/jetty/search.xml,
 * shows the search form with the virtual server's collections and lists the results of a query
 * on an indexed folder.
 */
public class SearchPageTest {
    /**
     * JUnit creates a new root folder before each test and deletes it afterwards, so the files of
     * one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Parent folders are created first so that names such as "docs/power.html" can be written
     * under the root.
     */
    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }

    private static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // The loop ends when read returns -1 at the end of the stream; a zero-length read would
        // also end it.
        for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
        in.close();
        return b.toString("UTF-8");
    }

    @Test
    public void pageListsResultsOfAQuery() throws Exception {
        String docs = new File(tmp.getRoot(), "docs").getPath();
        String coll = new File(tmp.getRoot(), "coll").getPath();
        write("docs/power.html", "<html><head><title>Power saving</title></head>"
            + "<body>Low power consumption of the appliances.</body></html>");
        write("docs/other.html", "<html><head><title>Other</title></head><body>Nothing to find here.</body></html>");
        IndexDirectory dir = new IndexDirectory(coll, true);
        KtIndexer indexer = new KtIndexer(dir, new FileSource(), null);
        indexer.index(new DirectoryFileSource(docs, true, "UTF-8", new ExtensionFileFilter(),
            new KtAttributeMapper("docs")));
        indexer.shutdown();
        // The SEARCHCOLLECTION ties the name "docs" to the index path, the URI /docs and the docs
        // folder as document root; the checkbox, link and path assertions below look for exactly
        // these values.
        File serverXml = write("server.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<SERVER qosactive=\"false\"><VSCLASS id=\"vsclass1\" objectfile=\"obj.conf\">"
            + "<VS id=\"vs1\" connections=\"ls1\" urlhosts=\"localhost\" mime=\"mime1\" aclids=\"acl1\">"
            + "<SEARCH maxhits=\"100\"><SEARCHCOLLECTION name=\"docs\" path=\"" + coll
            + "\" uri=\"/docs\" docroot=\"" + docs + "\" enabled=\"true\"/></SEARCH>"
            + "</VS></VSCLASS></SERVER>\n");
        // The property must be set before the server is configured and started so that the pages
        // read this file.
        System.setProperty("com.meltatra.ias.server.configURL", serverXml.getPath());

        XmlConfiguration xml = new XmlConfiguration(Resource.newResource(new File("001_com/src/main/jetty/search.xml")));
        // Port 0 lets the operating system pick a free port, which is read back from the first
        // connector once the server has started.
        xml.getProperties().put("jetty.port", "0");
        Server server = (Server) xml.configure();
        server.start();
        try {
            String base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            // the form, with a checkbox for the collection ticked at first
            String form = fetch(base + "/search/search.jsp");
            assertTrue(form, form.contains("<input type=\"hidden\" name=\"searchform\" value=\"1\">"));
            // The match is exact, including the two spaces before "checked", so any change to the
            // tag's spacing breaks this assertion.
            assertTrue(form, form.contains("<input type=\"checkbox\" name=\"c\" value=\"docs\"  checked>"));
            assertFalse(form, form.contains("results found"));

            // The parameter searchform=1 marks the request as a submitted form, q carries the term
            // and c the ticked collection.
            String page = fetch(base + "/search/search.jsp?searchform=1&q=power&go=&c=docs");
            assertTrue(page, page.contains("<input type=\"text\" name=\"q\" size=\"40\" value=\"power\" />"));
            assertTrue(page, page.contains("<b>1</b> results found, sorted by relevance"));
            assertTrue(page, page.contains("<a href=\"" + base + "/docs/power.html\">"));
            assertTrue(page, page.contains(docs + "/power.html"));
            // other.html does not contain "power", so it must not be listed.
            assertFalse(page, page.contains("other.html"));
            // a second search on the running page finds the index again
            String again = fetch(base + "/search/search.jsp?searchform=1&q=power&go=&c=docs");
            assertTrue(again, again.contains("<b>1</b> results found"));
        } finally {
            server.stop();
            System.clearProperty("com.meltatra.ias.server.configURL");
        }
    }

    @Test
    public void advancedLinkCarriesTheFormsQuery() throws Exception {
        File web = new File(tmp.getRoot(), "web");
        java.nio.file.Files.createDirectories(new File(web, "WEB-INF").toPath());
        java.nio.file.Files.copy(new File("001_com/src/main/webapp/WEB-INF/search.tld").toPath(),
            new File(web, "WEB-INF/search.tld").toPath());
        // The page uses only the formAction and advanced tags, so its output is just the link
        // built from the request's query.
        write("web/adv.jsp", "<%@ taglib uri=\"/WEB-INF/search.tld\" prefix=\"search\" %>"
            + "<search:formAction/><search:advanced/>");
        XmlConfiguration xml = new XmlConfiguration(Resource.newResource(new File("001_com/src/main/jetty/search.xml")));
        xml.getProperties().put("jetty.port", "0");
        // This property points the search context at the temporary webapp in place of the
        // configured one.
        xml.getProperties().put("search.webapp", web.getPath());
        Server server = (Server) xml.configure();
        server.start();
        try {
            String base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            String page = fetch(base + "/search/adv.jsp?searchform=1&q=power&c=docs");
            // In the expected link, q appears as wordsVal and c is carried over, with the
            // ampersand escaped as &amp;.
            assertTrue(page, page.contains("<a href=\"advanced.jsp?wordsVal=power&amp;c=docs\">Advanced</a>"));
        } finally {
            server.stop();
        }
    }
}
