package com.sun.kt.search;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.FSDirectory;

/**
 * Stand-in for the search engine (com.sun.kt.search.SearchEngine), handing on to Lucene: an engine
 * opens (creating it if need be) the Lucene index in the folder of the property indexDir and
 * indexes documents given as field maps. A field NAME is described by the properties NAME.indexed
 * and NAME.tokenized (default: indexed, tokenized); the value of "file" (an IndexableFile) gives
 * the document's text (field NonField; of HTML its title and text without tags) and its
 * last-modified time. Every field is stored.
 */
public class SearchEngine {
    private static final Pattern TITLE = Pattern.compile("(?is)<title[^>]*>(.*?)</title>");
    private final IndexWriter writer;
    private final Properties props;

    public SearchEngine(Properties props) throws SearchEngineException {
        this.props = props;
        String indexDir = props.getProperty("indexDir");
        try {
            writer = new IndexWriter(FSDirectory.open(Paths.get(indexDir)),
                new IndexWriterConfig(new StandardAnalyzer()));
            writer.commit();
        } catch (IOException e) {
            throw new SearchEngineException("Cannot open the index in " + indexDir, e);
        }
    }

    /** Adds the document, or replaces the one of the same key. */
    public void index(String key, Map fields) throws SearchEngineException {
        Document doc = new Document();
        doc.add(new StringField("dockey", key, Field.Store.YES));
        try {
            for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                String name = (String) e.getKey();
                Object value = e.getValue();
                if (value instanceof IndexableFile) {
                    IndexableFile f = (IndexableFile) value;
                    String text = new String(Files.readAllBytes(Paths.get(f.getFile())),
                        Charset.forName(f.getEncoding() == null ? "ISO-8859-1" : f.getEncoding()));
                    String lower = f.getFile().toLowerCase();
                    if (lower.endsWith(".html") || lower.endsWith(".htm")) {
                        Matcher m = TITLE.matcher(text);
                        if (m.find() && !fields.containsKey("title")) {
                            doc.add(field("title", m.group(1).trim()));
                        }
                        text = text.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", " ")
                            .replaceAll("<[^>]*>", " ").replaceAll("&nbsp;", " ");
                    }
                    doc.add(new TextField("NonField", text, Field.Store.YES));
                    doc.add(new StringField("last-modified",
                        Long.toString(new File(f.getFile()).lastModified()), Field.Store.YES));
                } else if (value != null && !"dockey".equals(name)) {
                    doc.add(field(name, value.toString()));
                }
            }
            writer.updateDocument(new Term("dockey", key), doc);
        } catch (IOException e) {
            throw new SearchEngineException("Cannot index " + key, e);
        }
    }

    private Field field(String name, String value) {
        if ("false".equals(props.getProperty(name + ".indexed"))) {
            return new StoredField(name, value);
        }
        if ("false".equals(props.getProperty(name + ".tokenized"))) {
            return new StringField(name, value, Field.Store.YES);
        }
        return new TextField(name, value, Field.Store.YES);
    }

    /** Removes the document of the key. */
    public void delete(String key) {
        try {
            writer.deleteDocuments(new Term("dockey", key));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot delete " + key, e);
        }
    }

    public void close() throws SearchEngineException {
        try {
            writer.close();
        } catch (IOException e) {
            throw new SearchEngineException("Cannot close the index", e);
        }
    }
}
