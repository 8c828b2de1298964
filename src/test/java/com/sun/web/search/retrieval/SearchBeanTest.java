/*
 * Indexes a folder of two text files into a collection named oneword and writes a server.xml that
 * declares that collection for virtual server vs1. It then runs SearchBean.main with the path,
 * server id, collection name and a fourth argument, capturing what it prints. The index is built
 * and shut down before main runs, and main finds it only through the path given in server.xml.
 */
package com.sun.web.search.retrieval;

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
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The search (001_com): SearchBean's main reads the collections of a virtual server from
 * server.xml and searches the "oneword" collection, indexed here from a folder.
 */
public class SearchBeanTest {
    /**
     * A new folder for each test; docs, coll and server.xml all live inside it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Same as the writer in the index tests, but always UTF-8, which is the encoding the indexer
     * is told to read with.
     */
    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }

    @Test
    public void mainSearchesAnIndexedFolder() throws Exception {
        String docs = new File(tmp.getRoot(), "docs").getPath();
        String coll = new File(tmp.getRoot(), "coll").getPath();
        // One file holds only CJK characters and the other only English words; the test expects
        // power.txt as the single hit.
        write("docs/power.txt", "\u4f4e\u6d88\u8cbb\u96fb\u529b\u306e\u88fd\u54c1");
        write("docs/other.txt", "nothing to find here");
        IndexDirectory dir = new IndexDirectory(coll, true);
        KtIndexer indexer = new KtIndexer(dir, new FileSource(), null);
        indexer.index(new DirectoryFileSource(docs, true, "UTF-8", new ExtensionFileFilter(),
            new KtAttributeMapper("oneword")));
        indexer.shutdown();
        // The SEARCHCOLLECTION name matches the name given to KtAttributeMapper, its path is the
        // index just built, and it sits inside the VS whose id, vs1, is passed to main.
        File serverXml = write("server.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<SERVER qosactive=\"false\"><VSCLASS id=\"vsclass1\" objectfile=\"obj.conf\">"
            + "<VS id=\"vs1\" connections=\"ls1\" urlhosts=\"localhost\" mime=\"mime1\" aclids=\"acl1\">"
            + "<SEARCH maxhits=\"100\"><SEARCHCOLLECTION name=\"oneword\" path=\"" + coll
            + "\" uri=\"/docs\" docroot=\"" + docs + "\" enabled=\"true\"/></SEARCH>"
            + "</VS></VSCLASS></SERVER>\n");

        // main prints its results to System.out, so output is captured and the stream restored in
        // finally.
        PrintStream saved = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            SearchBean.main(new String[] {serverXml.getPath(), "vs1", "oneword", "q"});
        } finally {
            System.setOut(saved);
        }
        String out = buf.toString("UTF-8");
        // Echoes the captured output to the real console so it shows in the test log.
        System.out.print(out);
        assertTrue(out, out.startsWith("There are 1 hits.\n"));
        // A result line holds the document key, then the collection name, separated by spaces.
        assertTrue(out, out.contains(docs + "/power.txt   oneword  "));
    }
}
