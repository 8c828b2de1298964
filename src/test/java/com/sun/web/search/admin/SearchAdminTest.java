/*
 * Exercises the search administration inside a JUnit temporary folder: SearchAdmin.main creating
 * collections in one instance's conf_bk/server.xml, and SearchConfig saving a setting. The first
 * test shows a second createcoll keeps the first collection, records the new one with a path under
 * the instance's collections folder and the given URI, and makes the index folder. The second
 * shows that saving maxhits leaves the SERVER element's qosactive attribute as it was.
 */
package com.sun.web.search.admin;

import static org.junit.Assert.assertTrue;

import com.sun.web.search.util.SearchConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The search administration (001_com): SearchAdmin's createcoll writes each new collection into
 * the instance's server.xml, keeping the collections already there.
 */
public class SearchAdminTest {
    /**
     * A new temporary folder per test, removed afterwards, so the two tests share no files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void createcollAddsCollectionsToServerXml() throws Exception {
        File conf = new File(tmp.getRoot(), "https-test/conf_bk");
        conf.mkdirs();
        new File(tmp.getRoot(), "docs").mkdirs();
        File serverXml = new File(conf, "server.xml");
        FileOutputStream out = new FileOutputStream(serverXml);
        // Minimal server.xml holding a single virtual server vs1, with qosactive false.
        out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SERVER qosactive=\"false\">"
            + "<VSCLASS id=\"vsclass1\"><VS id=\"vs1\" connections=\"ls1\" urlhosts=\"localhost\""
            + " mime=\"mime1\" aclids=\"acl1\"></VS></VSCLASS></SERVER>\n").getBytes("UTF-8"));
        out.close();
        // The temporary root becomes the instance root, so the instance https-test resolves to the
        // folder made above.
        System.setProperty("com.sun.web.instanceRoot", tmp.getRoot().getPath());
        String docs = new File(tmp.getRoot(), "docs").getPath();

        SearchAdmin.main(new String[] {"createcoll", "-instance", "https-test", "-vs", "vs1",
            "-collection", "first", "-docroot", docs, "-docuri", "/docs"});
        SearchAdmin.main(new String[] {"createcoll", "-instance", "https-test", "-vs", "vs1",
            "-collection", "second", "-docroot", docs, "-docuri", "/more"});

        String xml = new String(Files.readAllBytes(serverXml.toPath()), "UTF-8");
        assertTrue(xml, xml.contains("name=\"first\""));
        // The path is root/instance/collections/virtual server/collection, here ending in
        // https-test/collections/vs1/second, followed by the URI given with -docuri.
        assertTrue(xml, xml.contains("name=\"second\" path=\"" + tmp.getRoot().getPath()
            + "/https-test/collections/vs1/second\" uri=\"/more\""));
        // The first collection's index folder exists, so createcoll also built it on disk.
        assertTrue(new File(tmp.getRoot(), "https-test/collections/vs1/first/index").isDirectory());
    }

    @Test
    public void savingTheSearchSettingsKeepsTheServersQosSetting() throws Exception {
        File serverXml = tmp.newFile("server.xml");
        // qosactive is true here, unlike in the first test, so keeping it shows save does not fall
        // back to false.
        Files.write(serverXml.toPath(), ("<SERVER qosactive=\"true\"><VSCLASS id=\"vsclass1\">"
            + "<VS id=\"vs1\"></VS></VSCLASS></SERVER>\n").getBytes("UTF-8"));
        // Loads the search settings of virtual server vs1 from that file; save writes them back to
        // it.
        SearchConfig config = new SearchConfig(serverXml.getPath(), "vs1");
        config.setMaxhits(100);
        config.save();
        String xml = new String(Files.readAllBytes(serverXml.toPath()), "UTF-8");
        assertTrue(xml, xml.contains("maxhits=\"100\"") && xml.contains("qosactive=\"true\""));
    }
}
