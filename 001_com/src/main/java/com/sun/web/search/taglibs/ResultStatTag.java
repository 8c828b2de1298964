package com.sun.web.search.taglibs;

import com.sun.web.search.taglibs.util.Constants;
import com.sun.web.search.taglibs.util.ResourceUtil;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

/**
 * Tag implementation for &lt;ResultStat&gt;.
 */
public class ResultStatTag extends SearchTagBase {

    private Constants defValues = Constants.getInstance();

    ////////////////////////////////////////////////////////////////////////
    // attribute property values and private fields

    /** Starting index of the search query result hits. */
    private static final String PROP_START = "start";

    /** Ending index of the search query result hits. */
    private static final String PROP_END = "end";

    /** Starting index - ending index, range of the result hits. */
    private static final String PROP_RANGE = "range";

    /** Total number of query results. */
    private static final String PROP_TOTAL = "total";

    /** Type of the searchstat tag. */
    private String type;


	/** Name of element "start". */
	private String elemStart;

	/** Name of element "ns". */
	private String elemNumShown;

    /** Name of element "sort". */
    private String elemSort;


	/** Value of element "start". */
	private int nStart;

	/** Ending index of the shown results. */
	private int nEnd;

    /** Value of element "ns". */
	private int nShown;

    /** Number of total query results. */
	private int nCount;

    /** Sort criteria. */
	private String sort;

	private void getElemNames() {
		if ( hasForm() ) {
			elemStart = (String) formValues.get("com.sun.web.search.taglibs.siName");
			elemNumShown = (String) formValues.get("com.sun.web.search.taglibs.nsName");
			elemSort = (String) formValues.get("com.sun.web.search.taglibs.stName");
			if (elemSort != null) {
				sort = (String) formValues.get(elemSort);
			}
		} 
		if (null == elemStart) {
			elemStart = defValues.getDefValue("com.sun.web.search.taglibs.siName");
		}
		if (null == elemNumShown) {
			elemNumShown = defValues.getDefValue("com.sun.web.search.taglibs.nsName");
		}
		if (null == elemNumShown) {
			elemSort = defValues.getDefValue("com.sun.web.search.taglibs.stName");
		}

		// Without a stored count, nCount is set to 0, which yields the no-results output.
		if ((pageContext.findAttribute(
									   "com.sun.web.search.taglibs.count_" + formId)) != null) {
			nCount = (Integer)pageContext.findAttribute(
				"com.sun.web.search.taglibs.count_" + formId);
		} else {
			nCount = 0;
		}
	}

	private void CalcuRange () {
		if (nCount > 0) {
			String startIndex;
			String numOfPage;
			// On a form post both values come from the posted map under the element names.
			// Otherwise they come from request parameters, then from the configured defaults.
			if ( isFormAction ) {
				startIndex = (String) formValues.get(elemStart);
				numOfPage = (String) formValues.get(elemNumShown);
			} else {
				ServletRequest request = pageContext.getRequest();
				startIndex = request.getParameter(elemStart);
				if (startIndex == null) {
					startIndex =
						defValues.getDefValue("com.sun.web.search.taglibs.siValue");
				}
				numOfPage = request.getParameter(elemNumShown);
				if (numOfPage == null) {
					numOfPage =
						defValues.getDefValue("com.sun.web.search.taglibs.nsValue");
				}
		      
				// Without a form post, the start and page size are taken from the request or the
				// defaults. They are published in page scope under the success_ and elems_ keys,
				// so later tags on the page that call initForm treat them as posted form values.
				formValues = new HashMap();
				formValues.put(elemStart, startIndex);
				formValues.put(elemNumShown, numOfPage);
		        
				pageContext.
					setAttribute("com.sun.web.search.taglibs.success_" + formId,
								 new Boolean( true ),
								 PageContext.PAGE_SCOPE
					);
		        pageContext.
					setAttribute("com.sun.web.search.taglibs.elems_" + formId,
								 formValues,
								 PageContext.PAGE_SCOPE
					);
			}
			try {
				nStart = Integer.parseInt(startIndex);
			} catch (NumberFormatException e) {
				// An unreadable start or page size falls back to 1 rather than to the configured
				// defaults.
				nStart = 1;
			}
			try {
				nShown = Integer.parseInt(numOfPage);
			} catch (NumberFormatException e) {
				nShown = 1;
			}

			// The last shown hit is capped at the total. Start 11, page size 10 and 15 hits give
			// 11 - 15.
			nEnd = nStart + nShown - 1;
			if (nEnd > nCount) {
				nEnd = nCount;
			} else if (nEnd < 0) {
				nEnd = 0;
			}

		}
	}

	/**
	 * Returns the text for the requested statistic type.
	 */
	private String getPropertyValue()
		throws JspException {
		CalcuRange();
		// A null type is mapped to "invalid" so it reaches the JspTagException below instead of
		// failing on a null reference.
		if (null == type) {
			type = "invalid";
		}
		if (type.equalsIgnoreCase(PROP_START)) {
			// Start, end and range print empty strings when there are no hits. Only total prints a
			// no-results message.
			return (nCount > 0 ? Integer.toString(nStart) : "");
		} else if (type.equalsIgnoreCase(PROP_END)) {
			return (nCount > 0 ? Integer.toString(nEnd) : "");
		} else if (type.equalsIgnoreCase(PROP_RANGE)) {
			return (nCount > 0 ?
					Integer.toString(nStart) + " - " +
					Integer.toString(nEnd) : "");
		} else if (type.equalsIgnoreCase(PROP_TOTAL)) {
			if (nCount > 0) {
				String key;
				// "-score" counts as sorting by relevance, matching how ResultNavTag names that
				// order.
				if ("relevance".equals(sort) || "-score".equals(sort)) {
					key = "resultsFoundSBR";
				} else if ("date".equals(sort)) {
					key = "resultsFoundSBD";
				} else {
					key = "resultsFound";
				}
				String result = ResourceUtil.getLocalizedString
					(key, pageContext);
				return "<b>" + Integer.toString(nCount) + "</b> " + result;
			} else { 
				return ResourceUtil.getLocalizedString
					("noResultsWereFound", pageContext);
			}
		} else {
			throw new JspTagException(
				"invalid item property: " + type
				);
		}
	}

    /**
     * Writes the requested statistic to the page output.
     */
	public void otherDoStartTagOperations()
		throws JspException
	{
		initForm();
		getElemNames();
		String propertyValue = getPropertyValue();
		try {
			pageContext.getOut().println(propertyValue);
		} catch (IOException e) {
	    }
	}
	    
    /**
     * The body content is never evaluated.
     */
	public boolean theBodyShouldBeEvaluated() {
		return false;
	}
    
    /**
     * Called from doEndTag; clears the per-request state.
     */

	public void otherDoEndTagOperations()
    {
	    clearProperties();
    }
    
	protected void clearProperties()
    {
		elemStart = null;
		elemNumShown = null;
    	elemSort = null;
		sort = null;
    }
    
    public boolean shouldEvaluateRestOfPageAfterEndTag()
    {
        return true;
    }

    ////////////////////////////////////////////////////////////////////////
    // standard JavaServer Pages methods

    /**
     * Default implementation of doStartTag.
     * Uses the methods above to determine how to implement the tag.
     */
	public int doStartTag()
		throws JspException, JspException
	{
		otherDoStartTagOperations();
		if (theBodyShouldBeEvaluated()) {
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
		if (shouldEvaluateRestOfPageAfterEndTag())
		{
			return EVAL_PAGE;
		}
		else
		{
			return SKIP_PAGE;
		}
	}

    ////////////////////////////////////////////////////////////////////////
    // attribute properties

    /**
     * The type property for the item to report.
     */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The value of the "start" argument.
	 */
	public void setElemStart (String name) {
		elemStart = name;
	}

	/**
	 * The value of the "ns" argument.
	 */
	public void setElemNumShown (String ns) {
		elemNumShown = ns;
	}
}
