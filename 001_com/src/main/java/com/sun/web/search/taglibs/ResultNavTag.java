package com.sun.web.search.taglibs;

import com.sun.web.search.taglibs.util.Constants;
import com.sun.web.search.taglibs.util.ResourceUtil;
import com.sun.web.search.taglibs.util.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Tag implementation for &lt;ResultNav&gt;.
 */
public class ResultNavTag extends SearchTagBase {

    private Constants defValues = Constants.getInstance();

    /** Type: full. */
    private static final String PROP_FULL = "full";
    /** Type: previous. */
    private static final String PROP_PREVIOUS = "previous";
    /** Type: next. */
    private static final String PROP_NEXT = "next";
    /** Type: sort (by date/relevance). */
    private static final String PROP_SORT = "sort";

    /** Default number of page links shown on each side of the current page. */
    private static final int defOffset = 8;

    ////////////////////////////////////////////////////////////////////////

    /** Type of the result navigation. */
    private String type;

    /**
     * An int value, which tells how many page to be shown at the left
     * side of the result page index in the URL-navigation tag.
     */
    private int offset = 0;

    /** Caption of the navigation link. */
    private String caption;

    ////////////////////////////////////////////////////////////////////////

    /** The current item index. */
    private int curIndex;
    /** The number of results shown per page. */
    private int ns;
    /** The total number of hit objects. */
    private int total;

    ////////////////////////////////////////////////////////////////////////
    // hit object/item ("hit")

    /** Name of element "start". */
    private String elemStart;

    /** Name of element "ns". */
    private String elemNumShown;

    /** Name of element "q". */
    private String elemQuery;

    /** Name of element "collection". */
    private String elemColl;

    /** Name of element "sort". */
    private String elemSort;


    ////////////////////////////////////////////////////////////////////////
    // name-value pairs of the ?parameter to be constructed

    /** The value of element "start". */
    private String vS;

    /** The value of element "ns". */
    private String vNS;

    /** The value of element "q". */
    private String vQ;

    /** The values of element "collection". */
    private String[] vC;

    /** The value of element "sort". */
    private String vSort;


    /**
     * For that specific element name, check it was specified, if not,
     * check if it's declared by searchTag, if not, then tag default.
     * Last resort: use hardcoded constants.
     */
    private void getElems() throws JspException {
        // Zero means the offset attribute was not set, so the default of 8 is used.
        if (offset == 0) {
            offset = defOffset;
        }

        if (hasForm()) {
            elemStart = (String)formValues.get("com.sun.web.search.taglibs.siName");
            elemNumShown = (String)formValues.get("com.sun.web.search.taglibs.nsName");
            elemSort = (String)formValues.get("com.sun.web.search.taglibs.stName");
            elemQuery = (String)formValues.get("com.sun.web.search.taglibs.qtName");
            elemColl = (String)formValues.get("com.sun.web.search.taglibs.collName");
      
            // values are read again on every request
            vS = (String)formValues.get(elemStart);
            vNS = (String)formValues.get(elemNumShown);
            try {
                // A missing or non-numeric page size falls back to the configured default. The
                // same holds for the start below.
                ns = Integer.parseInt(vNS);
            } catch (NumberFormatException e) {
                ns = Integer.parseInt(
	            defValues.getDefValue("com.sun.web.search.taglibs.nsValue"));
            }
            try {
                curIndex = Integer.parseInt(vS);
            } catch (NumberFormatException e) {
                curIndex = Integer.parseInt(
	            defValues.getDefValue("com.sun.web.search.taglibs.siValue"));
            }
            vQ = (String)formValues.get(elemQuery);
            vC = (String[])formValues.get(elemColl);
            vSort = (String)formValues.get(elemSort);
        }
    
        if (null == elemStart) {
            elemStart =
                defValues.getDefValue("com.sun.web.search.taglibs.siName");
        }

        if (null == elemNumShown) {
            elemNumShown =
                defValues.getDefValue("com.sun.web.search.taglibs.nsName");
        }

        if (null == elemSort) {
            elemSort =
                defValues.getDefValue("com.sun.web.search.taglibs.stName");
        }
        if (null == vSort) {
            vSort =
                defValues.getDefValue("com.sun.web.search.taglibs.stValue");
        }

        if (null == vSort) {
            vSort = "relevance";
        }
        // "-score" is treated as relevance, so the sort link and the sort parameter see a single
        // name for that order.
        if (vSort.equalsIgnoreCase("-score")) {
            vSort = "relevance";
        }

        if (null == elemQuery) {
            elemQuery =
                defValues.getDefValue("com.sun.web.search.taglibs.qtName");
        }
	
        if (null == elemColl) {
            elemColl =
                defValues.getDefValue("com.sun.web.search.taglibs.collName");
        }
    }

    /**
     * Builds a link to the same request URI with the given start. The page size, collections,
     * query and sort are carried over from the values read in getElems.
     */
    private String oneLink(int startIndex, String caption, String uri) {
        StringBuffer escapedurl = new StringBuffer();
        StringBuffer url = new StringBuffer();
        url.append(uri + "?" + elemStart + "=" + startIndex);
        url.append("&" + elemNumShown + "=" + vNS);

        for (int i = 0; i < vC.length; i++) {
            // Each selected collection becomes its own repeated parameter.
            url.append("&" + elemColl + "=" + vC[i]);
        }
        try {
            // Only the query and sort values are URL-encoded as UTF-8. The start, page size and
            // collection values are appended as they are.
            url.append("&" + elemQuery + "=" +
                URLEncoder.encode(vQ, "UTF-8"));
            url.append("&" + elemSort + "=" +
                URLEncoder.encode(vSort, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {}

        // The whole URL is HTML-escaped so the & separators stay valid inside the quoted href
        // attribute.
        escapedurl.append("<a href=\"" + Util.escapeHTML(url.toString())
                          + "\">" + caption + "</a>");
        
        return escapedurl.toString();
    }

    public void otherDoStartTagOperations()
        throws JspException
    {
        initForm();
        getElems();

        ServletRequest request = pageContext.getRequest();
        String uri = ((HttpServletRequest)request).getRequestURI();

        String urlnavigation = "";

        // The hit count is keyed by formId, so this tag must share formId with the tag that stored
        // it. Without a count nothing is written.
        if (null != pageContext.findAttribute(
                "com.sun.web.search.taglibs.count_" + formId)) {
            total = (Integer)pageContext.findAttribute(
                "com.sun.web.search.taglibs.count_" + formId);
        } else {
            total = 0;
        }

        if (total > 0) {
	
            // type must be full, previous, next or sort, compared ignoring case. Anything else
            // throws JspTagException.
            if (type.equalsIgnoreCase(PROP_FULL)) {
                StringBuffer sb = new StringBuffer();

                int currentPage;
                if (curIndex == 1) {
                    currentPage = 1;
                } else {
                    // Pages are 1-based with ns hits each, so curIndex 21 and ns 10 give page 3.
                    // ns must be non-zero here. The curIndex 1 branch yields the same page 1 the
                    // formula would.
                    currentPage = (curIndex - 1) / ns + 1;
                }

                // Prev.Page
                if (currentPage > 1) { // display the previous page first
                    // Up to offset pages are shown before the current one, never before page 1.
                    // Page 3 with offset 8 links pages 1 and 2.
                    int previous = currentPage - offset;
                    if (previous < 1) {
                        previous = 1;
                    }
                    for (int i = previous; i < currentPage; i++) {
                        // Page i starts at hit (i - 1) * ns + 1, so page 3 with ns 10 links to
                        // start 21.
                        sb.append(oneLink((i - 1) * ns + 1,
                                          i + "", uri));
                        sb.append(" ");
                    }
                }

                // Current Page
                sb.append("<b>" + currentPage + "</b> ");

                // Next Page
                if (curIndex + ns <= total) { /* next button */
                    int next = currentPage + 1;
                    // The bound is exclusive, so at most offset - 1 pages follow the current one.
                    // The loop stops at the first page whose first hit lies past total. Page 3,
                    // offset 8, ns 10 and 45 hits give links 4 and 5.
                    for (int i = next;
                        i < currentPage + offset; i++) {
                        if ((i - 1) * ns + 1 <= total) {
                            sb.append(oneLink((i - 1) * ns + 1, i + "", uri));
                            sb.append(" ");
                        } else {
                            break;
                        }
                    }
                }

                urlnavigation = sb.toString();

            } else if (type.equalsIgnoreCase(PROP_PREVIOUS)) {
                if (caption == null) {
                    caption =  ResourceUtil.getLocalizedString("previous",
							       pageContext);
                }
                if (curIndex > 1) { 
                    // The link steps back one page size, clamped to 1, so curIndex 5 with ns 10
                    // links to start 1.
                    int idx = curIndex - ns;
                    if (idx < 1) {
                        idx = 1;
                    }
                    urlnavigation = oneLink(idx, caption, uri);
                } else {
                    urlnavigation = "";
                }

            } else if (type.equalsIgnoreCase(PROP_NEXT)) {
                if (caption == null) {
		    caption =  ResourceUtil.getLocalizedString("next",
							       pageContext);
                }
                // A next link exists only when the first hit of the following page, curIndex + ns,
                // is within total.
                if (curIndex + ns <= total) { /* next button */
                    urlnavigation = oneLink(curIndex + ns, caption, uri);
                } else {
                    urlnavigation = "";
                }
		
            } else if (type.equalsIgnoreCase(PROP_SORT)) {
                // The link offers the other order. vSort is switched before oneLink so the URL
                // carries the new sort while keeping the same start.
                if (vSort.equalsIgnoreCase("relevance")) {
                    vSort = "date";
                    urlnavigation = oneLink(curIndex,
                        ResourceUtil.getLocalizedString("sortByDate",
							pageContext), uri);
                } else {
                    vSort = "relevance";
                    urlnavigation = oneLink(curIndex,
                        ResourceUtil.getLocalizedString("sortByRelevance",
							pageContext), uri);
                }
            } else {
                throw new JspTagException("invalid type: " + type);
            }

            try {
                pageContext.getOut().println(urlnavigation);
            } catch (IOException e) {
            }

        }
    }

    /**
     * The body content should always be evaluated
     */
    public boolean theBodyShouldBeEvaluated() {
        return true;
    }

    /**
     * Called from doEndTag; clears the per-request state.
     */
    public void otherDoEndTagOperations() {
        clearProperties();
    }

    protected void clearProperties() {
        caption = null;
        elemStart = null;
        elemNumShown = null;
        elemQuery = null;
        elemColl = null;
        vS = null;
        vNS = null;
        vQ = null;
        vC = null;
    }

    public boolean shouldEvaluateRestOfPageAfterEndTag() {
        return true;
    }

    ////////////////////////////////////////////////////////////////////////

    /**
     * Default implementation of doStartTag.
     * Uses the methods above to determine how to implement the tag.
     */
    public int doStartTag()
        throws JspException, JspException
    {
        otherDoStartTagOperations();
        if (theBodyShouldBeEvaluated()) {
            // Navigation is written before the body, and EVAL_BODY_INCLUDE passes the body
            // straight to the output without buffering.
            return EVAL_BODY_INCLUDE;
        }
        else {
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
     * The value of the "type" argument.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * The value of the "caption" argument.
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * The value of the "offset" argument.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * The value of the "offset" argument.
     */
    public void setOffset(int n) {
        offset = n;
    }
}
