package com.sun.web.search.taglibs;

import com.sun.web.search.taglibs.util.Constants;
import com.sun.web.search.taglibs.util.ResourceUtil;
import com.sun.web.search.taglibs.util.Util;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

/**
 *
 * A 'link' to an advanced search page.  The link uses values from the
 * search form, but does not submit the search form.
 */
public class AdvancedTag extends SearchTagBase {

    /** reference to the Constants singleton class */
    private Constants defValues = Constants.getInstance();

    /** the advanced search page name */
    protected String pageName;

    /** the text to use on the link for the advanced search page. */
    private String caption;

    /** the name of the parameter used to store the query on the
     * advanced search page */
    private String elemQuery;

    /** the name of the collection parameter used when passing the
     * collections for search to advanced search.
     */
    private String elemColl;

    /** the name of the parameter used to determine how the search
     * results are to be sorted.
     */
    private String elemSort;

    /** the query's value */
    private String vQ;

    /** the current sorting for the query */
    private String vSort;

    /** the current collections the query will be searched against, use
     * case is when we have a specific collection */
    private String[] vC;

    /**
     * Builds the same anchor markup as doStartTag but returns it instead of writing it, so a
     * caller can place the link itself. A null page name falls back to "advanced.jsp", and a null
     * key list falls back to "c".
     */
    public String getLink(PageContext context, String page_name,
            String link_text, final String elem_key) throws JspException {

	if (page_name != null) {
	    pageName = page_name;
	} else {
	    pageName = "advanced.jsp";
	}

	if (link_text != null) {
	    caption = link_text;
	} else {
	   // If no string is set, we look up the string using the key
	   // "advanced" from the the loadable resource. If the value is missing
	   // default caption is set to "Advanced".
	   try {
	        caption = ResourceUtil.getLocalizedString("advanced", context);
	   } catch (Exception ex) {
		caption = "Advanced";
	   }
	}

	// The key list is comma separated: the first entry names the collection parameter and the
	// optional second names the query parameter. For example, "c,q" reads the collections from "c"
	// and the query from "q".
	String elems = elem_key;

	/** set the elements form which values will be taken **/
	if (elems == null) {
	    elems = "c";	//default collection key
	}
	String[] elem_ary = Util.splitArray(elems, ",");
	elemColl = elem_ary[0];

	vC = context.getRequest().getParameterValues(elemColl);

	// With only one key, elemQuery and vQ are not assigned here and keep whatever this instance
	// last held.
	if (elem_ary.length > 1) {
	     elemQuery = elem_ary[1];
	     vQ = context.getRequest().getParameter(elemQuery);
	}

	/* Take care of some default values.
	 * page: have been taken care of, pass value;
	 * query: non empty, to be taken from query parameter/form key.
	 */
	StringBuffer url_desti = new StringBuffer(pageName);

	/* if we have a query, it goes first and the collections
         * follow it.
         */
        if ((vQ != null) && (!vQ.equals(""))) {
            // The query is always sent as "wordsVal", whatever parameter it was read from, and it
            // opens the query string with '?'. Each collection that follows then joins with '&'.
            url_desti.append("?wordsVal=" + vQ);
	    // plus the currently selected collection
	    if (vC != null) {
	    	for (int i = 0; i < vC.length; i++) {
	    	    url_desti.append("&" + elemColl + "=" + vC[i]);
	    	}
	    }
        } else {
	    // Without a query, the first collection has to supply the '?' itself. A request with
	    // neither a query nor collections yields the bare page name.
	    if (vC != null) {
	    	for (int i = 0; i < vC.length; i++) {
	    	    if (i == 0) {
	    	    	url_desti.append("?" + elemColl + "=" + vC[i]);
	    	    } else {
	    	    	url_desti.append("&" + elemColl + "=" + vC[i]);
	    	    }
	    	}
	    }
	}

	StringBuffer linkBuf = new StringBuffer();

	// Only the href is escaped; the caption is inserted exactly as it was set or looked up.
	linkBuf.append("<a href=\"" + escapeHtml(url_desti.toString()) + "\">" + caption + "</a>");

        return linkBuf.toString();
    }

    /**
     * The method to be called when the tag is fisrt called.
     */
    public int doStartTag() throws JspException {

	// Defaults have to be filled in before the form lookup and the URL building below, since those
	// read pageName.
	setAttributes();

	initForm();

	/* need to get parameter value from the form;
        * or by value key.
        */
	getElems();

	/* Take care of some default values.
         * page: have been taken care of, pass value.
         */
	StringBuffer url_desti = new StringBuffer(pageName);

        /* if we have a query, it goes first and the collections
         * follow it.
         */
        if ((vQ != null) && (!vQ.equals(""))) {
            url_desti.append("?wordsVal=" + vQ);
	    // plus the currently selected collection
	    if (vC != null) {
	    	for (int i = 0; i < vC.length; i++) {
	    	    url_desti.append("&" + elemColl + "=" + vC[i]);
	    	}
	    }
        } else {
	    if (vC != null) {
	    	for (int i = 0; i < vC.length; i++) {
	    	    if (i == 0) {
	    	    	url_desti.append("?" + elemColl + "=" + vC[i]);
	    	    } else {
	    	    	url_desti.append("&" + elemColl + "=" + vC[i]);
	    	    }
	    	}
	    }
	}

	StringBuffer linkBuf = new StringBuffer();

	linkBuf.append("<a href=\"" + escapeHtml(url_desti.toString()) + "\">" + caption + "</a>");

	try {
	    // An IOException is rethrown as a JspTagException that carries only its message.
	    pageContext.getOut().print(linkBuf.toString());
        } catch (IOException ex) {
        	throw new JspTagException(ex.getMessage());
        }

        return SKIP_BODY;
    }

    /**
     * Clear the tag's properties when the end tag is reached.
     */

    public int doEndTag() throws JspException {

	clearProperties();

	// Continue processing this page.
        return EVAL_PAGE;
    }

    /**
     * Resets the page and caption so that a reused tag instance falls back to the defaults again.
     * vQ, vC and the element names are not reset here.
     */
    protected void clearProperties() {
	pageName = null;
        caption = null;
        super.clearProperties();
    }

    private void setAttributes() throws JspException {
        if (pageName == null || pageName.equals("")) {
            pageName = "advanced.jsp";
        }

        if (caption == null || caption.equals("")) {
            // Unlike getLink, there is no fallback to "Advanced" here, so a failed lookup
            // propagates out of doStartTag.
            caption = ResourceUtil.getLocalizedString("advanced", pageContext);
        }
    }

    // retrieve the appropriate elements from the form associated
    // with this element
    private void getElems() throws JspException {
      if (hasForm()) {
        // When there is a form, the collection and query parameter names come from the form's
        // stored values, and the selected collections and the query are looked up under them.
        elemColl = (String)formValues.get("com.sun.web.search.taglibs.collName");
        vC = (String[])formValues.get(elemColl);
        elemQuery = (String)formValues.get("com.sun.web.search.taglibs.qtName");
        vQ = (String)formValues.get(elemQuery);
      } else {
	// no form element was found, so just get the elements from
	// the request.
	if (null == elemColl) {
	    elemColl = defValues.getDefValue("com.sun.web.search.taglibs.collName");
	}
        vC = ((HttpServletRequest)pageContext.getRequest()).
                               getParameterValues(elemColl);
	if (null == elemQuery) {
	    elemQuery = defValues.getDefValue("com.sun.web.search.taglibs.qtName");
	}
        vQ = pageContext.getRequest().getParameter(elemQuery);
      }
    }

    /** escape characters that are special inside an HTML attribute */
    private static String escapeHtml(String s) {
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            // The '&' case keeps the query-string separators valid inside the attribute, so "a&b"
            // becomes "a&amp;b".
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }

    public void setPage(String pageName) {
        this.pageName = pageName;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
