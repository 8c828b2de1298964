package com.sun.web.search.retrieval;

import java.util.Date;
import java.util.Map;

/**
 * This provides information about a specific search result.
 *
 * A search result represents a document in the collection.
 */
public interface Result {

    /**
     * Returns the complete path name of the document.
     */
    public String getPath();

    /**
     * Returns the char encoding of this document.
     */
    public String getEncoding();

    /**
     * Returns the last modification date of document.
     */
    public Date getDate();

    /**
     * Returns the size of document.
     */
    public long getSize();

    /**
     * Returns the value of a String field of the matching document.
     * @param name name of field
     */
    public String getFieldValue(String name)
            throws SearchException;

    /**
     * Returns the names of all the fields stored for this hit.
     */
    public String[] getFieldNames();

    /**
     * Returns the field names and values stored for this hit.
     * The values of the fields are object of any type.
     */
    public Map getFieldValues();


    /**
     * Returns the score for this hit.
     */
    public float getScore();

    /**
     * Sets the tags used to highlight the search hit in various
     * places like passages.
     */
    public void setHighlightTags(String beginHitTag, String endtag,
                                 String beginPassageTag,
                                 String endPassageTag);


    /**
     * Returns passage strings (highlighted) matching the query.
     * The number of passages this method returns
     * depends on the exact implementation of this interface.
     */
    public String[] getPassages();

}
