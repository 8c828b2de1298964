package com.sun.web.admin.servlets;

import com.meltatra.ias.config.ConfigException;
import com.sun.kt.search.SearchEngineException;
import com.sun.web.search.retrieval.KtResultSet;
import com.sun.web.search.retrieval.KtSearchEngine;
import com.sun.web.search.retrieval.Result;
import com.sun.web.search.retrieval.SearchException;
import com.sun.web.search.util.CollectionConfig;
import com.sun.web.search.util.CollectionInfo;
import com.sun.web.search.util.SearchConfig;
import com.sun.web.search.util.VSNotFoundException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** 
 * This servlet displays the paginated list of documents of a collection.
 * Only GET requests are supported.
 *
 *
 */
public class SrchUpdateColl 
    extends SrchDisplayServlet  
{

    //
    //------------------------ Convenience constants ------------------------
    //

    private static final String COLL_UPDATE_JSP = "srchupdatecoll.jsp";
    private static final String COLL_UPDATE_SCRIPT = "SrchUpdateColl";


    //
    //------------------------- HttpServlet methods -------------------------
    //

    /**
     * Handles requests to display index generation page for selected
     * collections. 
     *
     *
     */
    protected void serviceGET(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        SearchConfig sbean;
        try {
            sbean = getSearchConfigBean();
        } catch (ConfigException ce) {
                returnError(ce.getMessage(), COLL_UPDATE_SCRIPT);
                setError();
                return;
        } catch (VSNotFoundException ve) {
                returnError(ve.getMessage(), null);
                setError();
                return;
        }

        req.setAttribute("searchconfigbean", sbean);

        String collname = req.getParameter("collname"); 

        HashMap collections = getCollections(sbean);
        if (collections != null) {
            req.setAttribute("all_collections", collections);
        }
        // With no collname the first key of the HashMap is shown; HashMap order is not defined, so
        // which collection appears first can change.
        if (collname == null && collections != null) {
            // just pick the first one
            Iterator it = collections.keySet().iterator();
            if (it.hasNext()) {
                collname = (String) it.next();
            }
        }
        if (collname != null) {
            getDocList(req, sbean, collname);
        }
        setJSP(COLL_UPDATE_JSP);
    }


    /**
     * Method returns a list of collection for a particular VS.
     * 
     */
    private HashMap getCollections(SearchConfig bean) {
        return bean.getCollectionConfig().getAllCollections();
    }

    /**
     * This method sets the request page variables according to paginated values
     * 
     *
     */

    private void getDocList(HttpServletRequest req,
                              SearchConfig bean, String colvar) {

    // Pages are 50 documents wide with inclusive bounds: 0-49, 50-99, and so on.
    int nextstart = 0;
    int nextend = 49;

        HttpSession session = getSession();
    // See if this is a fresh request
        ArrayList doclist = null;
    
        // A fresh request runs a full search and caches the whole list in the session; paging
        // requests reuse that list, so it goes stale until a fresh request.
        if (isFreshRequest(req)) {
            doclist = getDocList(bean, getVsId(), colvar);
            if (doclist != null) {
                  session.setAttribute("doclist", doclist);
            }
        } else {
            doclist = (ArrayList) session.getAttribute("doclist");
            if (doclist != null) {
                String startvar = req.getParameter("startindex");
                if (startvar == null) {
                      nextstart = 0;
                } else {
                      // A non-numeric startindex or endindex throws NumberFormatException out of
                      // the request.
                      nextstart = Integer.parseInt(startvar);
                }
                String endvar = req.getParameter("endindex");
                    if (endvar == null) {
                       nextend = 49;
                } else {
                     nextend = Integer.parseInt(endvar);
                } 
            }
        }

        if (doclist == null) {
            return;
        }
        ArrayList nextlist = new ArrayList(50);
        int index = nextstart;
        int n = doclist.size();

        // Both bounds are checked, so an end past the list just yields a short last page.
        while (index <= nextend && index < n) {
            nextlist.add(doclist.get(index));
            index++;
        }

        req.setAttribute("doclist", nextlist);

        req.setAttribute("totaldocs", new Integer(n));

        // Example: 120 docs, page 50-99 stops at index 100 < 120, so the next page is 100-149.
        if (index < n) {
            req.setAttribute("nextstart", new Integer(nextend + 1));
            req.setAttribute("nextend", new Integer(nextend + 50));
        }

        if (nextstart > 0) {
            // Example: start 30 gives prev -20, clamped to 0, so the previous page is 0-29.
            int prev = nextstart - 50;

            if (prev < 0) {
                prev = 0;
            }
            req.setAttribute("prevstart", new Integer(prev));
            req.setAttribute("prevend", new Integer(nextstart - 1));
        }
    }

    /**
     * The utility method, which performs a wildcard search on the collection
     * to obtain list of documents.
     * Explicit close call on KtSearchEngine to release the IndexSearcher.
     * 
     */
    private ArrayList getDocList(SearchConfig sbean, String vsid, 
                                 String colvar) {
        String [] collectionNames = new String[1]; 
        collectionNames[0] = colvar;

        ArrayList doclist = new ArrayList();
        KtResultSet resultset = null;
        KtSearchEngine ktengine = null;

        try {
            CollectionConfig cbean = sbean.getCollectionConfig();
            CollectionInfo cinfo = cbean.getCollection(colvar);
            // Strips away the root directory path
            // The extra char in the substring call is for ending '/'
            String root = cinfo.getRootDirectory();
            // Perform a wildcard search to query entire collection
            ktengine = new KtSearchEngine(sbean);
            // -1 is passed so that all hits are returned, not a capped count.
            ktengine.setMaxHits(-1);
            // A single-space query sorted by "-score" stands for the whole-collection search; the
            // result lists every document.
            resultset = (KtResultSet) ktengine.search(" ", "-score", 
                                                      collectionNames);
            if (resultset == null) {
                return doclist;
            } 

            // Search successful, init the next pages' doclist
            List result = resultset.getHits(0, resultset.size());
            for (int i = 0; i < result.size(); i++) {
                // Drops the root directory and the '/' after it. Example: root "/d", path
                // "/d/a/b.html" gives "a/b.html".
                doclist.add(((Result) result.get(i)).getPath().substring(root
                                                              .length() + 1));
            }
        } 
        catch (com.sun.web.search.retrieval.SearchException se) {
            // null tells the caller the search failed, unlike an empty list, which is an empty
            // collection.
            return null;
        }
        finally {
            try {
               // Runs even on the early return; if the KtSearchEngine constructor threw, ktengine
               // is still null here.
               if (ktengine != null) {
                   ktengine.close();
               }
            }
            catch (SearchEngineException ee) {
                getServletConfig().getServletContext().log(ee.getMessage(),ee);
            }
        }

        return doclist;
    }

    /**
     * This method determine if the request is fresh or not,
     * If User is paginating, request is not fresh.
     * 
     *
     */

    private boolean isFreshRequest(HttpServletRequest req) {
        if (req.getParameter("paginate") == null ||
                req.getParameter("paginate").equals("0")) {
                return true;
          } else {
                return false;
          }
    }

    /* 
     * POST requests are not supported by this servlet.
     */
    protected void servicePOST(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {

          returnError("POST is not supported.", COLL_UPDATE_SCRIPT);
          setError();
    }
}
