package com.sun.web.search.retrieval;

import com.sun.kt.search.Passage;
import com.sun.web.search.index.KtAttributeMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This provides information about a specific search result.
 */
public class KtResult implements Result {

    private com.sun.kt.search.Result hit;

    // highlight tags used in passage generation.
    private String beginHitTag;
    private String endHitTag;
    private String beginPassageTag;
    private String endPassageTag;

    // the passages generated for this search result
    private String[] passages; 

    // a set of unique passages
    private HashSet passageSet;
    
    /**
     * Constructs a KtResult object - the way to access attributes of a matching
     * document.
     *
     * @param hit the matching document
     */
    public KtResult(com.sun.kt.search.Result hit) {
        this.hit = hit;
        passageSet = new HashSet();

        // set the default highlight tag for passages
        setHighlightTags("<font color=\"#FF0000\">", "</font>", "<b>", "</b>");
    }

    /**
     * Returns the absolute path of this hit.
     */
    public String getPath() {
        try {
            return getFieldValue("dockey");
        } catch (SearchException e) {
            // this field is not a string field
            return null;
        }
    }

    /**
     * Returns the name of this document.
     */
    public String getFilename() {
        try {
            return getFieldValue("filename");
        } catch (SearchException e) {
            // this field is not a string field
            return null;
        }
    }


    /**
     * Returns the char encoding of this document.
     */
    public String getEncoding() {
        try {
            return getFieldValue("enc");
        } catch (SearchException e) {
            // this field is not a string field
            return null;
        }
    }

    /**
     * Returns size of this document.
     */
    public long getSize() {
        try {
            // The stored length is expected as a Float; any other type, a missing field or a null
            // makes the cast or unboxing fail, and the size is reported as 0.
            return ((Float)hit.getField("length")).longValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the value of a String field.
     * @param name name of the field
     */
    public String getFieldValue(String name)
            throws SearchException {
        // A missing field is rejected the same way as a non-String one; callers such as getPath
        // turn both into null.
        Object value = hit.getField(name);
        if (value instanceof String) {
            return (String) value;
        } else {
            throw new SearchException("Field "+ name + 
                                      " is not a string field.");
        }
    }

    /**
     * Returns the last modification date field value.
     */
    public Date getDate() {
        // Throws ClassCastException if the stored date is not a Date; returns null if the field is
        // absent.
        return (Date) hit.getField("date");
    }

    /**
     * Returns the names of all the fields stored for this hit.
     */
    public String[] getFieldNames() {
        ArrayList al = new ArrayList();
        Iterator itr = hit.getFieldIterator();
        while ( itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            String name = (String) entry.getKey();
            al.add(name);
        }
        return (String[]) al.toArray(new String[ al.size() ]);
    }

    /**
     * Returns the field names and values stored for this hit.
     */
    public Map getFieldValues() {
        HashMap map = new HashMap();
        Iterator itr = hit.getFieldIterator();
        while ( itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            String name = (String) entry.getKey();
            Object value = entry.getValue();
            map.put(name, value);
        }
        return map;
    }


    /**
     * Sets the tags used to highlight the search hit in various
     * places like passage 
     */
    public void setHighlightTags(String beginHitTag, String endHitTag,
                                 String beginPassageTag,
                                 String endPassageTag) {
        this.beginHitTag = beginHitTag;
        this.endHitTag  = endHitTag;
        this.beginPassageTag = beginPassageTag;
        this.endPassageTag = endPassageTag;
    }

    /**
     * Returns the passage strings of this document. The passages are retrieved
     * from the "NonField" and "title" fields.
     *
     * @return the passages for this search result
     */
    public String[] getPassages() {

        // Passages are built once and cached, so highlight tags set after the first call have no
        // effect on later calls.
        if (passages != null) {
            return passages;
        }

        // add passage fields "NonField" and "title"
        hit.addPassageField("NonField", 1, 10, 256, true);
        // The title field is registered with -1 where NonField uses 10, so the two fields are set
        // up differently for passage generation.
        hit.addPassageField("title", 2, -1, 256, true);
        
        ArrayList al = new ArrayList();

        KtAttributeMapper attrMapper = null;
        try {
            // If the collection field is missing or not a String the exception is swallowed and
            // attrMapper stays null, so the next call throws a NullPointerException.
            attrMapper = new KtAttributeMapper(getFieldValue("collection"));
        } catch (Exception e){}

        // get the attributes of the hit document
        Map attr  = attrMapper.getAttributeMap(getFilename(), getEncoding());

        // generate passages 
        Map map = hit.getPassages(attr, true, 1, 10, 256, true);

        Iterator itr = map.entrySet().iterator();
        while (itr != null && itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            List list = (List) entry.getValue();
            Iterator passages = list.iterator();

            int numPassages = 0;
                
            // remove the duplicate passages
            passageSet.clear();

            // find only top 3 passages in each field
            while (passages != null && 
                   passages.hasNext() && numPassages < 3) {

                // The counter counts duplicates too, so a field whose first three passages repeat
                // yields fewer than three entries.
                numPassages++;
                Passage temp = (Passage) passages.next();
                temp.highlightPassage(beginPassageTag, endPassageTag,
                                beginHitTag, endHitTag, true);
                String unformattedPsg = temp.getUnHLValue(true);

                // Duplicates are compared on the text without highlight tags, so two passages that
                // differ only in highlighting count as one.
                if (!passageSet.contains(unformattedPsg)) {
                    passageSet.add(unformattedPsg);
                    String passage = temp.getHLValue(true);
                    al.add(passage);
                }
            }
        }

        passages = (String[]) al.toArray(new String[al.size()]);

        return passages;
    }


    /** 
     * Returns the score for this hit. 
     */

    public float getScore() {
        return hit.getScore();
    }
}
