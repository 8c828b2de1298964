package com.sun.web.search.taglibs;

import com.sun.web.search.retrieval.SearchBean;
import com.sun.web.search.retrieval.SearchException;
import com.sun.web.search.taglibs.util.ArrayIteration;
import com.sun.web.search.taglibs.util.IterationTagSupport;
import com.sun.web.search.taglibs.util.ResourceUtil;
import com.sun.web.search.util.CollectionInfo;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

/**
 * The Collection tag implements the colllection tag.  It provided
 * iteration support for each collection available.
 */
public class CollectionTag extends IterationTagSupport {
    private final static String ATTR_VSID = "com.sun.web.vsid";

    /** the collection group which we want to list */
    private String group;

    /** if specific collections are to be listed, a comma seperated list of the
      * names of the collections to list. Otherwise all the collections of the
      * group are listed*/
    private String items;

    /** map to hold collections */
    private Map colls;

    /** array to hold the the collection information to iterate over */
    private CollectionInfo[] collArray;

    /** the vsid to use for the connection */
    private String vsid;

    /*
     * Setup the iteration support.
     */
    protected void fetchIterationSupport() throws JspException {
        // The vsid is shared by the whole web application, since it is read from the servlet
        // context and not from the request.
        vsid = (String)pageContext.getServletContext().
            getAttribute(ATTR_VSID);
        getCollInfo(vsid, group);
        
        if (colls != null && !colls.isEmpty()) {
          // When validation fails, elementsList is left unset and the iteration has nothing to
          // visit.
          if (parseColl()) {
            elementsList = new ArrayIteration(collArray);
          }
        }
    }

   /** validate the collections, check to be sure that they are available, if
     all is well, we are ready to start iterating.
   */
    private boolean parseColl()
	throws JspException {

	// Collections are listed in the order given by items. An unknown name is reported in the page
	// output and cancels the whole list.
	if (null != items) {
	    StringBuffer invalidColls = new StringBuffer();
	    StringTokenizer st = new StringTokenizer(items, ",");
	    // The array is sized by the token count, so names that were not found leave trailing null
	    // slots. Those only matter when something was invalid, and then false is returned.
	    collArray = new CollectionInfo[st.countTokens()];
	    int i = 0;
	    while (st.hasMoreTokens()) {
		String value = st.nextToken();
		if (colls.containsKey(value)) {
                    collArray[i] = (CollectionInfo)colls.get(value);
		    i++;
		} else {
		    if (invalidColls.length() > 0) {
			invalidColls.append(", ");
		    }
		    invalidColls.append(value);
		}
	    }

	    if (invalidColls.length() > 0) {
		try {
		    pageContext.getOut().print("Collection: " +
			invalidColls.toString() +
			" not found on the server.");
		} catch (IOException ex) {
		throw new JspTagException(ex.getMessage());
		}
		return false;
	    }
	} else {
	    Iterator it = colls.keySet().iterator();
            collArray = new CollectionInfo[colls.size()];
	    int i = 0;

	    while (it.hasNext()) {
		CollectionInfo cInfo = (CollectionInfo)colls.get(it.next());
                // Disabled collections are skipped, and the array is trimmed to the enabled ones
                // so that getLength counts only those.
                if (cInfo.getEnabled()) {
                    collArray[i] = cInfo;
                    i++;
                }
	    }
            if (i < collArray.length) {
                CollectionInfo[] enabled = new CollectionInfo[i];
                System.arraycopy(collArray, 0, enabled, 0, i);
                collArray = enabled;
            }
	}
	return true;
    }

    /** Retrieve the collection information from the SearchBean and store
     * in a map for later use.
     */
    private void getCollInfo(final String vsid,
            final String group) throws JspException {

        /*
         * First retrieve the collection information from the
         * ServletContext.  If the attribute is null, generate
         * the collection information and store it in the context
         * for later use.
         */
        colls = (Map)pageContext.getServletContext().
                getAttribute("com.sun.web.search.taglibs.coll_info");

        // The map is cached in the servlet context for all requests. An empty or missing cache
        // causes a reload, and the SearchBean itself is created only once.
        if (null == colls || colls.isEmpty()) {
            SearchBean searchBean = (SearchBean)pageContext.getServletContext().
                    getAttribute("com.sun.web.search.taglibs.searchbean");
            try {
                if (searchBean == null) {
                    searchBean = new SearchBean(vsid);
                    pageContext.getServletContext().setAttribute(
                            "com.sun.web.search.taglibs.searchbean", searchBean);
                }
            } catch (SearchException se) {
                throw new JspTagException("Failed to get collections. " + se.getMessage());
            }

            // When nothing is found, null is what gets cached, so the next request will try the
            // lookup again.
            colls = searchBean.getCollections(group);
            /*
             * there may not be any collections on the server, check for this
             * and inform the client if this is the case
             */
            if (null == colls || colls.isEmpty()) {
                colls = null;
                try {
                    pageContext.getOut().print(
                        ResourceUtil.getLocalizedString("noCollectionFoundOnTheServer",
                            pageContext));
                } catch (IOException ex) {
                    throw new JspTagException(ex.getMessage());
                }
            }

            /* Store the collection information in the ServletContext to
             * save this information for future requests.
             */
            pageContext.getServletContext().setAttribute("com.sun.web.search.taglibs.coll_info", colls);
        }
    }

    /** return the length of the array of the collections */
    public int getLength() {
        if (collArray != null) {
            return collArray.length;
        }
        return 0;
    }

    /**
     * Set the page context on which all tag operations must occur.
     */
    public void setPageContext(PageContext pageContext) {
	super.setPageContext(pageContext);
    }

    /**
     * Set the collection group.  This is basically used by SearchBean.
     */
    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Set the collection items.  A comma seperated list of collections which
     * we'd like to use; otherwise, all the collections which are available
     * are used.
     */
    public void setItems(String items) {
       this.items = items;
    }

    protected void clearProperties() {
        group = null;
        items = null;
	collArray = null;

        super.clearProperties();
    }
}
