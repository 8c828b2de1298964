package com.sun.web.search.taglibs;

import com.sun.web.search.retrieval.Result;
import com.sun.web.search.retrieval.ResultSet;
import com.sun.web.search.retrieval.SearchException;
import com.sun.web.search.taglibs.util.Constants;
import com.sun.web.search.taglibs.util.LocalStrings;
import com.sun.web.search.taglibs.util.ResourceUtil;
import com.sun.web.search.util.CollectionInfo;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Tag implementation for &lt;ResultIteration&gt;.
 */
public class ResultIterationTag extends ResultTagBase {

    private Constants defValues = Constants.getInstance();

    ////////////////////////////////////////////////////////////////////////

    /** Name of element "start". */
    private String elemStart;
    /** Name of element "ns". */
    private String elemNumShown;

    /**
     * The integer value of element "start", i.e., the starting number
     * of the displayed results.
     */
    private int start = 0;
    /**
     * The integer value of element "ns", i.e., the number of results
     * to be displayed.
     */
    private int nShown = 0;

    /** The "start" value given through the tag attribute, if any. */
    private int startAttr = 0;
    /** The "ns" value given through the tag attribute, if any. */
    private int nShownAttr = 0;

    /** The total number of results (hits). */
    private int recordCount = 0;

    /** The current index of the results (hits). */
    private int curIndex;

    /** The result set for the current page. */
    private List searchResults;

    static LocalStrings ls = LocalStrings.getSearchLogger();

    ////////////////////////////////////////////////////////////////////////
    // collection information maintained by this class


    /**
     *  Mapping: Collection name -> CollectionInfo
     */
    private Map colls;

    /** The collection name of the current hit object. */
    private String collName;

    /** The base uri of the collection for the current hit object. */
    private String collUri;

    /** The root directory of the collection for the current hit object. */
    private String collRootDir;

    /** The current hit object (corresponding to curIndex). */
    private Result currentItem;


    private void getCollMap() throws JspException {

        // The map is read from application scope, shared by all requests, on each start tag that
        // has hits. It is dropped again at the end tag.
        colls = (Map)(pageContext.getServletContext().
                      getAttribute("com.sun.web.search.taglibs.coll_info"));

        if (null == colls) {
            throw new JspTagException(
	        "ResultIteration tag must be used along with the SearchTag");
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // getters accessible to jsp pages

    /**
     * Returns the current index of current hit object.
     */
    public int getCurIndex() {
        return curIndex;
    }

    /**
     * Returns the base uri of the collection of the current hit object.
     */
    public String getCollUri() {
        return collUri;
    }

    /**
     * Returns the root directory of the collection of the current hit object.
     */
    public String getCollRoot() {
        return collRootDir;
    }

    /**
     * Returns the hit object corresponding to the current index.
     */
    public Result getCurrentItem()
            throws JspException {
        return currentItem;
    }


    ////////////////////////////////////////////////////////////////////////
    // setters called from within tag implementation code

    /**
     * Sets the hit object corresponding to the current index.
     */
    protected void setCurrentItem() throws JspException {
        try {
            // searchResults holds only the current page, whose first entry is hit number start, so
            // the list position is curIndex - start. With start 11 and curIndex 13 this reads
            // entry 2.
            currentItem = (Result)searchResults.get(curIndex - start);
        } catch (IndexOutOfBoundsException e) {
            throw new JspTagException("out of bounds. index " + curIndex
						+ " out of " + recordCount);
        }
        setCollInfo();
    }

    private void setCollInfo() throws JspException {
        try {
            collName = currentItem.getFieldValue("collection");
        } catch (SearchException e) {
            throw new JspTagException(e.getMessage());
        }
        // Every hit's "collection" field must name an entry in the map. An unknown collection
        // fails the whole tag.
        CollectionInfo info = (CollectionInfo)colls.get(collName);
        if (info == null) {
            throw new JspTagException(
	        "Collection information is not available.");
        }
        collUri = info.getUri();
        collRootDir = info.getRootDirectory();
    }

    private void getElems() throws JspException {
    
        // On a form post, the posted names replace names set through tag attributes, even when the
        // posted name is null. Defaults then fill any name that is still null.
        if (hasForm()) {
            elemStart = (String)formValues.get("com.sun.web.search.taglibs.siName");
            elemNumShown = (String)formValues.get("com.sun.web.search.taglibs.nsName");
        }
    
        if (null == elemStart) {
            elemStart = defValues.getDefValue("com.sun.web.search.taglibs.siName");
        }
        if (null == elemNumShown) {
            elemNumShown = defValues.getDefValue("com.sun.web.search.taglibs.nsName");
        }
    }

    ///////////////////////////////////////////////////////////////////////

    private void getSubmitValues() throws JspException {

        getElems();

        start = startAttr;
        nShown = nShownAttr;

        if (hasForm()) {
            // On a form post the posted value always wins. A missing or non-numeric value makes
            // parseInt throw NumberFormatException.
            start = Integer.parseInt((String)formValues.get(elemStart));
        } else if (start == 0) {
            start = Integer.parseInt(
	        defValues.getDefValue("com.sun.web.search.taglibs.siValue"));
        }
        // Clamping to 1 keeps start - 1 from going negative in the getHits call and keeps the
        // position arithmetic in setCurrentItem aligned.
        if (start < 1) {
            start = 1;
        }

        if (hasForm()) {
            nShown = Integer.parseInt((String)formValues.get(elemNumShown));
        } else if (nShown == 0) {
            nShown = Integer.parseInt(
	        defValues.getDefValue("com.sun.web.search.taglibs.nsValue"));
        }
    }

    public void otherDoStartTagOperations()
        throws JspException
    {
        initForm();
        Integer count = (Integer)pageContext.findAttribute(
            "com.sun.web.search.taglibs.count_" + formId);
        if (count != null) {
            recordCount = count;
        } else {
            recordCount = 0;
        }

        // A zero or absent count prints the localized no-results text, and
        // theBodyShouldBeEvaluated then skips the body.
        if (recordCount > 0) {

            getSubmitValues();
            getCollMap();

            ResultSet resultSet = (ResultSet)pageContext.findAttribute(
                "com.sun.web.search.taglibs.results_" + formId);

            curIndex = start;

            if (null != resultSet) {
                try {
                    // start is 1-based while getHits takes a 0-based offset. Start 11 asks for at
                    // most nShown hits from offset 10.
                    searchResults = resultSet.getHits(start-1, nShown);
                } catch (SearchException e) {
                    throw new JspException(e.getMessage());
                }
                // The first item is fetched only when hasNext holds, which avoids an out-of-bounds
                // read when the page is empty.
                if (hasNext()) {
                    setCurrentItem();
                }
            }

        } else {
            try {
                pageContext.getOut().print(
                    ResourceUtil.getLocalizedString("noResultsWereFound", 
						    pageContext));
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns false if (no more hit objects)
     * or curIndex goes beyond (start + nShown - 1).
     */
    public boolean hasNext() {
        // The window ends at whichever comes first: the last hit, or the last hit on this page.
        // With start 11, nShown 10 and 15 hits, indices 11 to 15 are visited.
        if (0 < recordCount &&
            curIndex <= recordCount &&
            curIndex <= start + nShown - 1) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Return TRUE iff the body content should be evaluated
     */
    public boolean theBodyShouldBeEvaluated() {
        if (0 < recordCount) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Called from doEndTag; clears the per-request state.
     */
    public void otherDoEndTagOperations() {
        clearProperties();
    }

    protected void clearProperties() {
        searchResults = null;
        colls = null;
        collName = null;
        collUri = null;
        collRootDir = null;
        currentItem = null;
    }

    public boolean shouldEvaluateRestOfPageAfterEndTag() {
        return true;
    }

    /**
     * Default implementation of doStartTag.
     * Uses the methods above to determine how to implement the tag.
     */
    public int doStartTag()
        throws JspException, JspException
    {
        otherDoStartTagOperations();
        if (theBodyShouldBeEvaluated()) {
            // EVAL_BODY_AGAIN has the same value as EVAL_BODY_BUFFERED, so the container buffers
            // the body into a BodyContent that doAfterBody copies out.
            return EVAL_BODY_AGAIN;
        }
        else {
            return SKIP_BODY;
        }
    }

    /**
     * Default implementation of doAfterBody.
     */
    public int doAfterBody() throws JspException {
        BodyContent bodyContent = getBodyContent();
        try {
            JspWriter out = bodyContent.getEnclosingWriter();
            out.println(bodyContent.getString());
            // Clearing the buffer keeps each pass from repeating the output of earlier hits.
            bodyContent.clearBody();
        } catch (IOException e) {
            throw new JspTagException(ls.getStr("search.taglibs.IOError"));
        }
        // The index advances before the check, so the current item is refreshed only while another
        // hit remains in the window.
        curIndex++;
        if (hasNext()) {
            setCurrentItem();
            return EVAL_BODY_AGAIN;
        } else {
            return SKIP_BODY;
        }
    }

    /**
     * Default implementation of doEndTag.
     */
    public int doEndTag()
        throws JspException, JspException
    {
        otherDoEndTagOperations();
        if (shouldEvaluateRestOfPageAfterEndTag()) {
            return EVAL_PAGE;
        }
        else {
            return SKIP_PAGE;
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // attribute properties

    /**
     * The value of the "start" argument.
     */
    public int getStart() {
        return start;
    }

    /**
     * The value of the "start" argument.
     */
    public void setStart(int start) {
        this.start = start;
        this.startAttr = start;
    }

    /**
     * The value of the "ns" argument.
     */
    public void setNumShown(int n) {
        nShown = n;
        nShownAttr = n;
    }

    /**
     * The value of the "siName" argument.
     */
    public void setElemStart(String siName) {
        elemStart = siName;
    }

    /**
     * The value of the "nsName" argument.
     */
    public void setElemNumShown(String nsName) {
        elemNumShown = nsName;
    }
}
