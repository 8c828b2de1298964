package com.sun.kt.search;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryVisitor;

/**
 * Stand-in for the search engine's hit (com.sun.kt.search.Result): a found document's stored
 * fields (date as a Date, other numbers as Float) and score, and passages of the fields added with
 * addPassageField: windows of the stored text around the query's terms.
 */
public class Result {
    private final Document doc;
    private final float score;
    private final Query query;
    private final Map passageFields = new LinkedHashMap();

    Result(Document doc, float score, Query query) {
        this.doc = doc;
        this.score = score;
        this.query = query;
    }

    public Object getField(String name) {
        IndexableField f = doc.getField(name);
        if (f == null) {
            return null;
        }
        Number n = f.numericValue();
        if (n == null) {
            return f.stringValue();
        }
        return "date".equals(name) ? (Object) new Date(n.longValue()) : new Float(n.floatValue());
    }

    /** Iterates over the fields as Map.Entry name to value. */
    public Iterator getFieldIterator() {
        Map map = new LinkedHashMap();
        for (Iterator it = doc.getFields().iterator(); it.hasNext();) {
            String name = ((IndexableField) it.next()).name();
            map.put(name, getField(name));
        }
        return map.entrySet().iterator();
    }

    public float getScore() {
        return score;
    }

    public void addPassageField(String name, int type, int maxPassages, int maxSize,
                                boolean context) {
        passageFields.put(name, new int[] {maxPassages, maxSize});
    }

    /** Returns per passage field the list of its Passage objects, in text order. */
    public Map getPassages(Map attributes, boolean context, int type, int maxPassages,
                           int maxSize, boolean sort) {
        Set terms = new HashSet();
        query.visit(QueryVisitor.termCollector(terms));
        StringBuilder alt = new StringBuilder();
        for (Iterator it = terms.iterator(); it.hasNext();) {
            String t = ((Term) it.next()).text();
            alt.append(alt.length() == 0 ? "" : "|")
               .append(t.matches(".*[a-z0-9].*") ? "\\b" + Pattern.quote(t) + "\\b" : Pattern.quote(t));
        }
        Map result = new LinkedHashMap();
        for (Iterator it = passageFields.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String text = doc.get((String) e.getKey());
            int[] limits = (int[]) e.getValue();
            int max = limits[0] > 0 ? limits[0] : maxPassages;
            int size = limits[1] > 0 ? limits[1] : maxSize;
            List list = new ArrayList();
            if (text != null && alt.length() > 0) {
                Pattern p = Pattern.compile(alt.toString(),
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                Matcher m = p.matcher(text);
                int end = 0;
                while (list.size() < max && m.find(end)) {
                    int from = Math.max(0, m.start() - size / 2);
                    end = Math.min(text.length(), from + size);
                    list.add(new Passage(text.substring(from, end).replaceAll("\\s+", " ").trim(), p));
                    if (end == text.length()) {
                        break;
                    }
                }
            }
            result.put(e.getKey(), list);
        }
        return result;
    }
}
