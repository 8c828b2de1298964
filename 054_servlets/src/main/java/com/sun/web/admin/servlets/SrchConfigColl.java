package com.sun.web.admin.servlets;

import com.meltatra.ias.config.ConfigException;
import com.sun.web.search.admin.SearchAdminException;
import com.sun.web.search.util.CollectionConfig;
import com.sun.web.search.util.SearchConfig;
import com.sun.web.search.util.VSNotFoundException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is responsible for configuring the indexing parameters
 * of a collection. 
 *
 *
 */
public class SrchConfigColl
    extends SrchDisplayServlet
{


    private static final String COLL_CONFIG_JSP = "srchconfigColl.jsp";
    private static final String COLL_CONFIG_SCRIPT = "SrchConfigColl";


    /**
     * Handles GET request to edit the collection. User can edit collection
     * display name, description and enable/disable a collection for serving 
     * search results.
     * 
     *
     */
    protected void serviceGET(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        SearchConfig sbean;
        
        try {
            sbean = getSearchConfigBean();
        } catch(ConfigException ce) {
            returnError(ce.getMessage(), COLL_CONFIG_SCRIPT);
            setError();
            return;
        } catch(VSNotFoundException ve) {
            // A missing virtual server passes no script name, so the error page offers no link
            // back to this form.
            returnError(ve.getMessage(), null);
            setError();
            return;
        } catch(SearchAdminException se) {
            returnError(se.getMessage(), COLL_CONFIG_SCRIPT);
            setError();
            return;
        }

        // The JSP reads the bean from this attribute name, so it must match what
        // srchconfigColl.jsp expects.
        req.setAttribute("searchconfigbean", sbean);
        setJSP(COLL_CONFIG_JSP);
    }

    /**
     * Processes the search index configuration form by validating it and 
     * calls the appropriate method passing the admin bean to update its
     * values.
     * 
     *
     */
    protected void servicePOST(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        // Rejects a missing collname and a missing or empty docuri before any configuration is
        // loaded; dispname and description may still be null.
        if (!checkParameters(req)) {
            returnError("Either Collection not selected OR Document URL is empty.", 
                                                        COLL_CONFIG_SCRIPT);
            setError();
            return;
        }

        SearchConfig sbean;
        String collname;
        
        try {
            sbean = getSearchConfigBean();
            // Auto-commit is turned off so modifyCollection only changes the in-memory bean;
            // nothing is written until save() below, so a failure in between leaves the file
            // untouched.
            sbean.setAutoCommit(false);  
            CollectionConfig cbean = sbean.getCollectionConfig();
            collname = req.getParameter("collname");
            cbean.modifyCollection(collname,
                req.getParameter("dispname"),
                req.getParameter("description"),
                req.getParameter("docuri"),
                getEnabledValue(req),
                null);
            sbean.save();
        } catch (ConfigException ce) {
            returnError(ce.getMessage(), COLL_CONFIG_SCRIPT);
            setError();
            return;
        } catch (VSNotFoundException ve) {
            returnError(ve.getMessage(), null);
            setError();
            return;
        } catch(SearchAdminException se) {
            returnError(se.getMessage(), COLL_CONFIG_SCRIPT);
            setError();
            return;
        }
        // Reached only when save() returned without an exception; every failure path above returns
        // early after setError().
        returnSuccess("Collection " + collname + " successfully updated.",
                      COLL_CONFIG_SCRIPT);
    }

    /**
     * Resolves the value of the <code>enabled</code> check-box passed
     * as part of the request.
     * <P>
     * If the parameter is present, return "true",
     * else return "false".
     * 
     *
     * */
    private String getEnabledValue(HttpServletRequest req) {
        // An HTML check-box sends its parameter only when checked, so presence alone means "true",
        // whatever the value.
        if (req.getParameter("enabled") != null)
            return "true";
        else
            return "false";
    }

    /**
     * Checks the name and docuri parameters integrity.
     * 
     *
     */
    private boolean checkParameters(HttpServletRequest req) {
          // An empty collname passes this check; only docuri is tested for the empty string.
          if (req.getParameter("collname") != null && 
          req.getParameter("docuri") != null &&
          !req.getParameter("docuri").equals(""))
          return true;
          else
         return false;
    }
}
