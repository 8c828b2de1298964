/*
 * Builds small folders under a JUnit temporary folder and checks three parts of the indexing side.
 * The first is the listing DirectoryFileSource.main prints, together with the counts
 * DirectoryWalker gives under different filters. The second is the map MetaTagParser returns for
 * an HTML page whose declared charset differs from the one it is first read with. The third is a
 * full KtIndexer run whose Lucene index is then opened and queried directly. Each test writes its
 * own files through write, so tests share nothing but the rule's folder.
 */
package com.sun.web.search.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The search's file listing (001_com): the folder walk, the file source handing out each file's
 * attributes, the meta tags of HTML files, and the indexer putting a folder into the search
 * engine's index (Lucene, through the engine stand-in).
 */
public class DirectoryFileSourceTest {
    /**
     * JUnit creates this folder before each test and deletes it after, so files written by one
     * test never appear in another test's listing or count.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes text to a file under the temporary root, encoded with enc, and first creates any
     * missing parent folders, so name may hold a path such as sub/notes.txt. The bytes depend on
     * enc, which is how the meta tag test gets a page that is not valid UTF-8.
     */
    private File write(String name, String text, String enc) throws Exception {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes(enc));
        out.close();
        return f;
    }

    @Test
    public void mainListsTheFilesToIndex() throws Exception {
        String root = tmp.getRoot().getPath();
        write("index.html", "<html><body>hello</body></html>", "UTF-8");
        write("sub/notes.txt", "notes", "UTF-8");
        write("logo.gif", "GIF89a", "UTF-8");
        write("app.jar", "PK", "UTF-8");
        PrintStream saved = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // main prints to System.out, so its output goes into buf as UTF-8. The original stream is
        // restored in the finally block even if main throws; otherwise later output in the JVM
        // would land in this buffer.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            DirectoryFileSource.main(new String[] { root, "UTF-8" });
        } finally {
            System.setOut(saved);
        }
        String out = buf.toString("UTF-8");
        // images and archives are skipped by default; each file gives its key, path and encodings
        assertTrue(out, out.contains(root + "/index.html\n" + root + "/index.html\nUTF-8\nUTF-8\n\n"));
        assertTrue(out, out.contains(root + "/sub/notes.txt\n" + root + "/sub/notes.txt\nUTF-8\nUTF-8\n\n"));
        // Each file's block ends in a blank line, so splitting on two newlines counts blocks.
        // index.html and notes.txt give 2, which shows logo.gif and app.jar were left out.
        assertEquals(out, 2, out.split("\n\n").length);

        // an explicit list replaces the default skipped types; archives are always skipped
        DirectoryFileSource txtSkipped = new DirectoryFileSource(root, true, "UTF-8", new ExtensionFileFilter("txt"), null);
        // Of the four files, notes.txt is skipped by the explicit list and app.jar by the archive
        // rule, leaving index.html and logo.gif: a count of 2.
        assertEquals(2, new DirectoryWalker(root, true, txtSkipped).getCount());
        // Built with false and no file source, the walker counts 3 of the four files written, so
        // one of them is still left out.
        assertEquals(3, new DirectoryWalker(root, false).getCount());
    }

    @Test
    public void metaTagsAndTheirCharset() throws Exception {
        // Written in ISO-8859-1, the ö in the author is a single byte that is not valid UTF-8, and
        // the tag names mix upper and lower case, so the parser must match them without regard to
        // case.
        File f = write("page.html", "<html><head><META NAME=\"author\" CONTENT=\"J\u00f6rg\">\n"
            + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">\n"
            + "<meta name=\"keywords\" content=\"search, index\"></head><body>x</body></html>", "ISO-8859-1");
        // read as UTF-8 first, the page's charset makes the parser read it again in ISO-8859-1
        Map meta = MetaTagParser.parse(f, "UTF-8");
        // The author only comes out right if the second read, in the page's own charset, took
        // effect.
        assertEquals("J\u00f6rg", meta.get("author"));
        assertEquals("search, index", meta.get("keywords"));
        assertEquals("ISO-8859-1", meta.get("charset"));
        // The http-equiv tag adds no entry of its own: the three keys are author, keywords and
        // charset.
        assertEquals(3, meta.size());
    }

    @Test
    public void indexerPutsTheFolderIntoTheIndex() throws Exception {
        // Sources go under docs and the index under coll, two sibling folders, so walking docs
        // never reaches the index's files.
        String root = new File(tmp.getRoot(), "docs").getPath();
        write("docs/index.html", "<html><head><title>Welcome</title><meta name=\"author\" content=\"Jane Doe\">"
            + "</head><body><p>Hello search engine</p></body></html>", "UTF-8");
        write("docs/sub/notes.txt", "plain notes about indexing", "UTF-8");
        write("docs/logo.gif", "GIF89a", "UTF-8");
        // Creating the collection folder with true also lays out its subfolders; the next line
        // checks for the lock folder.
        IndexDirectory dir = new IndexDirectory(new File(tmp.getRoot(), "coll").getPath(), true);
        assertTrue(new File(tmp.getRoot(), "coll/lock").isDirectory());
        // The indexer is shut down before the index is opened, because a Lucene reader sees only
        // what has been committed; the log checked at the end is also written under coll.
        KtIndexer indexer = new KtIndexer(dir, new FileSource(), null);
        indexer.index(new DirectoryFileSource(root, true, "UTF-8", new ExtensionFileFilter(),
            new KtAttributeMapper("coll")));
        indexer.shutdown();

        // Opens the index with Lucene itself rather than through the search code, so the fields
        // the indexer stored are checked exactly as written.
        DirectoryReader reader = DirectoryReader.open(FSDirectory.open(dir.getIndexDirectory().toPath()));
        try {
            // Two documents, index.html and notes.txt; the gif is left out by the default
            // ExtensionFileFilter.
            assertEquals(2, reader.numDocs());
            IndexSearcher searcher = new IndexSearcher(reader);
            // NonField holds the searchable text. hello occurs only in index.html's body, so there
            // is one hit, and its stored fields carry the title tag, the author meta tag and the
            // collection name given to KtAttributeMapper.
            TopDocs hits = searcher.search(new TermQuery(new Term("NonField", "hello")), 10);
            assertEquals(1, hits.scoreDocs.length);
            Document doc = searcher.doc(hits.scoreDocs[0].doc);
            assertEquals(root + "/index.html", doc.get("dockey"));
            assertEquals("Welcome", doc.get("title"));
            assertEquals("Jane Doe", doc.get("author"));
            assertEquals("coll", doc.get("collection"));
            // indexing occurs only in notes.txt, so plain text bodies are indexed as well.
            assertEquals(1, searcher.search(new TermQuery(new Term("NonField", "indexing")), 10).scoreDocs.length);
        } finally {
            reader.close();
        }
        assertTrue(new File(tmp.getRoot(), "coll/log").length() > 0);
    }
}
