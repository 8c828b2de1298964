package com.sun.web.search.taglibs;

import com.sun.web.search.retrieval.ResultSet;
import com.sun.web.search.retrieval.SearchBean;
import com.sun.web.search.retrieval.SearchException;
import com.sun.web.search.taglibs.util.Constants;
import com.sun.web.search.taglibs.util.Util;
import com.sun.web.search.util.CollectionInfo;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Tag that runs the search in doStartTag and renders no body. It publishes the results and the
 * count under attribute names ending in the form ID. For example, form ID "f" gives
 * "com.sun.web.search.taglibs.count_f".
 */
public class SearchTag extends SearchTagBase {
    // properties which has their defaults configured in Constants class
    private Constants defValues = Constants.getInstance();

    // context attribute holding the virtual server id
    private static final String ATTR_VSID = "com.sun.web.vsid";

    private String elemColl; // name of the form element collection

    private String collGroup; // name of collection group on server

    private String collName; // name of specific collection

    private String[] collArray; // collections to search

    private String elemQuery; // name of query element

    private String query; // query text

    private String elemSort; // name of the sort element

    private String sort; // the sort

    private String vsid = null; // the virtual server id

    private SearchBean bean; // a full Search Bean

    private Map colls; // map of collections, config and values

    private List results; // result set

    // form & search has same code
    protected void initForm() throws JspException {
	// setting up vsid
	vsid = (String) pageContext.getServletContext().getAttribute(
		ATTR_VSID);
	// The vsid must be known before initBeanCollInfo, because a SearchBean that is not yet cached
	// is built for this id.
	if (vsid == null)
	    throw new JspException("Missing vsid in context attributes.");

	initBeanCollInfo();

	super.initForm();
    }

    /**
     * setup the private Vars bean & colls
     */
    private void initBeanCollInfo() throws JspException {
	// The bean and the collection map are cached in the servlet context, so every request and page
	// shares them. Whichever request comes first builds them. A cached, non-empty map is reused
	// whatever collGroup a later tag names.
	bean = (SearchBean) pageContext.getServletContext().getAttribute(
		"com.sun.web.search.taglibs.searchbean");
	if (null == bean) {
	    try {
		bean = new SearchBean(vsid);
	    } catch (SearchException e) {
		throw new JspTagException("Can not get collections. "
			+ e.getMessage());
	    }
	    pageContext.getServletContext().setAttribute(
		    "com.sun.web.search.taglibs.searchbean", bean);
	}
	colls = (Map) pageContext.getServletContext().getAttribute(
		"com.sun.web.search.taglibs.coll_info");
	if (null == colls || colls.isEmpty()) {
	    colls = bean.getCollections(collGroup);
	    if (null == colls || colls.isEmpty()) {
		// A null or empty map is not cached, so the next request tries the server again.
		throw new JspTagException("no collection found on the server.");
	    }
	    pageContext.getServletContext().setAttribute(
		    "com.sun.web.search.taglibs.coll_info", colls);
	}
    }

    /**
     * parse collections: (1) when collName was specified, every listed
     * collection must exist on the server, otherwise an error is printed and
     * no search is done. (2) when collName was not specified, the collections
     * come from the submitted form, or else all enabled collections are used.
     */
    private boolean parseColl() throws JspException {
	if (colls == null)
	    return false;

	/*
	 * when collection name was specified, validate it.
	 */
	if (null != collName) {
	    // Collects the unknown names, joined by ", ", for the error message.
	    StringBuffer buffer = new StringBuffer();
	    StringTokenizer tokenizer = new StringTokenizer(collName, ",");
	    // Sized for every token. The array is only reported as usable when every token is known,
	    // so a successful parse has no null slots. For example, "a,b" with both known gives {"a",
	    // "b"}.
	    collArray = new String[tokenizer.countTokens()];
	    int i = 0;
	    while (tokenizer.hasMoreTokens()) {
		String token = tokenizer.nextToken();
		if (token == null) {
		    break;
		}

		if (colls.containsKey(token)) {
		    collArray[i] = token;
		    i++;
		} else {
		    if (buffer.length() > 0) {
			buffer.append(", ");
		    }
		    buffer.append(token);
		}
	    }

	    if (buffer.length() > 0) {
		try {
		    // Escaped because collName can come from a request parameter in getSubmitValues.
		    pageContext.getOut().print(
			    "Collection: " + Util.escapeHTML(buffer.toString())
				    + " not found on server.");
		} catch (IOException e) {
		    throw new JspTagException(e.getMessage());
		}
		return false;
	    } else {
		return true;
	    }
	} else {
	    /*
	     * when collection name was not specified: take the collections
	     * from the submitted form values, or else use all enabled
	     * collections.
	     */

	    if (hasForm()) {
		String[] collVal;
		// The form value for the collection element is read as a String[]. It is null when the
		// form stored no such element.
		collVal = (String[]) formValues.get(elemColl);
		collArray = collVal;
	    } else {
		// get all "enabled" collections
		Iterator iter = colls.keySet().iterator();
		// Sized for all collections and trimmed below. For example, 5 collections with 3 enabled
		// gives an array of length 3.
		collArray = new String[colls.size()];

		int i = 0;
		while (iter.hasNext()) {
		    // Values in the collection map must be CollectionInfo.
		    CollectionInfo coll = (CollectionInfo) colls.get(iter.next());
		    if (coll.getEnabled()) {
			collArray[i] = coll.getName();
			i++;
		    }
		}
		if (i < collArray.length) {
		    String[] enabled = new String[i];
		    System.arraycopy(collArray, 0, enabled, 0, i);
		    collArray = enabled;
		}
	    }
	    return true;
	}

    }

    /*
     * get element names for search
     */
    private void getElems() throws JspException {
	// On a submitted form, the names stored with the form replace any set on the tag, even with
	// null. The defaults below then fill whatever is still null.
	if (hasForm()) {
	    elemQuery = (String) formValues
		    .get("com.sun.web.search.taglibs.qtName");
	    elemColl = (String) formValues
		    .get("com.sun.web.search.taglibs.collName");
	    elemSort = (String) formValues
		    .get("com.sun.web.search.taglibs.stName");
	}

	// set default names
	if (null == elemQuery) {
	    elemQuery = defValues
		    .getDefValue("com.sun.web.search.taglibs.qtName");
	}
	if (null == elemColl) {
	    elemColl = defValues
		    .getDefValue("com.sun.web.search.taglibs.collName");
	}
	if (null == elemSort) {
	    elemSort = defValues
		    .getDefValue("com.sun.web.search.taglibs.stName");
	}
    }

    /**
     * get values for the search tag
     * <p/> 1. if a form was submitted, query and sort are taken from the
     * submitted form values.
     * <p/> 2. otherwise query, collection and sort are taken from the request
     * parameters.
     * <p/> Values set on the tag itself are kept. A missing sort falls back to
     * the configured default, and "relevance" is mapped to "-score".
     */
    private void getSubmitValues() throws JspException {
	getElems();
	HttpServletRequest request = (HttpServletRequest) pageContext
		.getRequest();

	// A query set on the tag takes priority over form and request values.
	if (query == null) {
	    if (hasForm())
		query = (String) formValues.get(elemQuery);
	    else
		query = request.getParameter(elemQuery);
	}

	if (collName == null) // no tag collection name specified
	{
	    // On a submitted form, collName stays null so that parseColl reads the collections from
	    // the form values.
	    if (!hasForm()) // no form, try request param.
	    {
		if (null != request.getParameter(elemColl))
		    collName = request.getParameter(elemColl);
	    }

	}
	//sort
	if (null == sort) {
	    if (hasForm()) {
		sort = (String) formValues.get(elemSort);
	    } else {
		sort = request.getParameter(elemSort);
	    }
	    if (null == sort) {
		sort = defValues.getDefValue("com.sun.web.search.taglibs.stValue");
	    }
	}
	// sort must be non-null here. When nothing else supplies one, the configured default has to
	// exist.
	if (sort.equalsIgnoreCase("relevance")) {
	    sort = "-score";
	}
    }

    /*
     * search operations. The results are stored in the given scope when
     * there are any; the count attribute is always set to indicate how many
     * results were returned.
     */
    public void otherDoStartTagOperations() throws JspException {
	initForm();
	getSubmitValues();

	ResultSet results = null;
	// A missing or empty query does no search and gives a count of 0. parseColl only runs once a
	// query exists, so the "not found" message only appears then.
	if (query != null && !query.equals("") && parseColl()) {
	    try {
	        results = bean.search(query, sort, collArray);
	    } catch (Exception e) {
		// A failed search is logged and treated as zero results, so the page still renders.
		System.out.println("Search exception:");
		e.printStackTrace();
		this.results = null;
	    }
	}
	int count;
	if (null == results)
	    count = 0;
	else
	    count = results.size();

	Integer nCount = new Integer(count);

	// handling scope
	if (count != 0)
	    pageContext
		    .setAttribute(
			    "com.sun.web.search.taglibs.results_" + formId,
			    results, translateScope(scope));
	pageContext.setAttribute("com.sun.web.search.taglibs.count_" + formId,
		nCount, translateScope(scope));
    }

    public boolean theBodyShouldBeEvaluated() {
	return false;
    }

    public void otherDoEndTagOperations() {
	// Tag instances can be reused, so per-use properties are cleared here. Otherwise a later use
	// would keep this query, sort and collections.
	clearProperties();
    }

    protected void clearProperties() {
	collGroup = null;
	elemColl = null;
	collName = null;
	collArray = null;
	elemQuery = null;
	query = null;
	elemSort = null;
	sort = null;
	vsid = null;
	bean = null;
	colls = null;
    }

    public boolean shouldEvaluateRestOfPageAfterEndTag() {
	return true;
    }

    public int doStartTag() throws JspException {
	otherDoStartTagOperations();

	return (theBodyShouldBeEvaluated() ? EVAL_BODY_INCLUDE
		: SKIP_BODY);
    }

    public int doEndTag() throws JspException {
	otherDoEndTagOperations();

	return (shouldEvaluateRestOfPageAfterEndTag() ? EVAL_PAGE
		: SKIP_PAGE);
    }

    public String getCollection() {
	return collName;
    }

    /**
     * set collections group on server.
     */
    public void setCollGroup(String group) {
	collGroup = group;
    }

    /**
     * set one / more collections, separated by commas
     */
    public void setCollection(String coll) {
	collName = coll;
    }

    public String getQuery() {
	return query;
    }

    /**
     * set query
     */
    public void setQuery(String query) {
	this.query = query;
    }

    /**
     * set sort.
     */
    public void setSort(String sort) {
	this.sort = sort;
    }

    /**
     * set name of the collection item
     */
    public void setElemColl(String name) {
	elemColl = name;
    }

    /**
     * set name of the query item
     */
    public void setElemQuery(String name) {
	elemQuery = name;
    }
}
