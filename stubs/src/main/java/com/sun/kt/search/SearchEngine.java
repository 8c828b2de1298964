package com.sun.kt.search;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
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
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.FSDirectory;

/**
 * Stand-in for the search engine (com.sun.kt.search.SearchEngine), handing on to Lucene: an engine
 * opens (creating it if need be) the Lucene index in the folder of the property indexDir and
 * indexes documents given as field maps. A field NAME is described by the properties NAME.indexed
 * and NAME.tokenized (default: indexed, tokenized); the value of "file" (an IndexableFile) gives
 * the document's text (field NonField; of HTML its title and text without tags), its date and
 * length. Every field is stored. A search parses the query with Lucene's query parser over the
 * fields NonField and title ("FIELD != null": every document) and sorts on the score or a field.
 */
public class SearchEngine implements Searcher {
    private static final Pattern TITLE = Pattern.compile("(?is)<title[^>]*>(.*?)</title>");
    private IndexWriter writer;
    private final Properties props;
    private final FSDirectory directory;

    public SearchEngine(Properties props) throws SearchEngineException {
        this.props = props;
        try {
            directory = FSDirectory.open(Paths.get(props.getProperty("indexDir")));
            if (!DirectoryReader.indexExists(directory)) {
                writer();
            }
        } catch (IOException e) {
            throw new SearchEngineException("Cannot open the index in " + props.getProperty("indexDir"), e);
        }
    }

    /** The writer holds the index's lock: it is opened for indexing and deleting only. */
    private synchronized IndexWriter writer() throws SearchEngineException {
        if (writer == null) {
            try {
                writer = new IndexWriter(directory, new IndexWriterConfig(new StandardAnalyzer()));
                writer.commit();
            } catch (IOException e) {
                throw new SearchEngineException("Cannot open the index in " + props.getProperty("indexDir"), e);
            }
        }
        return writer;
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
                    File file = new File(f.getFile());
                    doc.add(new StoredField("date", file.lastModified()));
                    doc.add(new StoredField("length", (float) file.length()));
                } else if (value != null && !"dockey".equals(name)) {
                    doc.add(field(name, value.toString()));
                }
            }
            writer().updateDocument(new Term("dockey", key), doc);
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
            writer().deleteDocuments(new Term("dockey", key));
        } catch (SearchEngineException | IOException e) {
            throw new IllegalStateException("Cannot delete " + key, e);
        }
    }

    /** Returns the number of documents in the index. */
    public int getNDocs() throws SearchEngineException {
        try {
            if (writer == null) {
                IndexReader reader = DirectoryReader.open(directory);
                try {
                    return reader.numDocs();
                } finally {
                    reader.close();
                }
            }
            return writer.getDocStats().numDocs;
        } catch (Exception e) {
            throw new SearchEngineException("Cannot read the index", e);
        }
    }

    IndexReader reader() throws IOException, SearchEngineException {
        if (writer == null) {
            return DirectoryReader.open(directory);
        }
        writer.commit();
        return DirectoryReader.open(writer);
    }

    public ResultSet search(String query, String sortOrder, List filters)
            throws SearchEngineException {
        try {
            return search(reader(), query, sortOrder);
        } catch (IOException e) {
            throw new SearchEngineException("Cannot read the index", e);
        }
    }

    static ResultSet search(IndexReader reader, String query, String sortOrder)
            throws SearchEngineException {
        Query q;
        try {
            q = query.trim().matches("\\S+\\s*!=\\s*null") ? new MatchAllDocsQuery()
                : new MultiFieldQueryParser(new String[] {"NonField", "title"},
                    new StandardAnalyzer()).parse(query);
        } catch (ParseException e) {
            throw new SearchEngineException("Bad query: " + query, e);
        }
        try {
            IndexSearcher searcher = new IndexSearcher(reader);
            ScoreDoc[] docs = searcher.search(q, Math.max(1, reader.maxDoc())).scoreDocs;
            final List hits = new ArrayList();
            for (int i = 0; i < docs.length; i++) {
                hits.add(new Result(searcher.doc(docs[i].doc), docs[i].score, q));
            }
            final String field = sortOrder.substring(1);
            final int dir = sortOrder.startsWith("-") ? -1 : 1;
            if (!"score".equals(field)) {
                Collections.sort(hits, new Comparator() {
                    public int compare(Object a, Object b) {
                        Object x = ((Result) a).getField(field), y = ((Result) b).getField(field);
                        return dir * (x == null ? (y == null ? 0 : -1) : y == null ? 1
                            : ((Comparable) x).compareTo(y));
                    }
                });
            } else if (dir == 1) {
                Collections.reverse(hits);
            }
            return new ResultSet(hits);
        } catch (IOException e) {
            throw new SearchEngineException("Cannot search the index", e);
        }
    }

    public void close() throws SearchEngineException {
        try {
            if (writer != null) {
                writer.close();
                writer = null;
            }
        } catch (IOException e) {
            throw new SearchEngineException("Cannot close the index", e);
        }
    }
}
