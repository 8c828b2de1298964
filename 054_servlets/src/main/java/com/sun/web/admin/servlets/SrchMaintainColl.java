package com.sun.web.admin.servlets;

import com.meltatra.ias.config.ConfigException;
import com.sun.web.admin.util.CronUtil;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.search.admin.SearchAdminException;
import com.sun.web.search.index.Index;
import com.sun.web.search.index.IndexException;
import com.sun.web.search.index.IndexManager;
import com.sun.web.search.util.CollectionConfig;
import com.sun.web.search.util.CollectionInfo;
import com.sun.web.search.util.SearchConfig;
import com.sun.web.search.util.VSNotFoundException;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is responsible for maintaining collections. In particular,
 * it sets the Search Administration Bean to the
 * <code>searchconfigbean</code> request attribute and forwards to
 * <code>srchmaintcoll.jsp</code>, and deletes a collection on POST.
 *
 *
 */
public class SrchMaintainColl
    extends SrchDisplayServlet
{
    //
    //------------------------ Convenience constants ------------------------
    //


    private static final String COLL_MAINTAIN_JSP = "srchmaintcoll.jsp";
    private static final String COLL_MAINTAIN_SCRIPT = "SrchMaintainColl";


    //
    //------------------------- HttpServlet methods -------------------------
    //

    /**
     * Handles GET requests to display the Drop Collection Form.
     *
     *
     */
    protected void serviceGET(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException {
        SearchConfig sbean;

        try {
              sbean = getSearchConfigBean();
        } catch (ConfigException ce) {
              // Throws Exception, general or specific to a Collection
              returnError(ce.getMessage(), COLL_MAINTAIN_SCRIPT);
              setError();
              return;
        } catch (VSNotFoundException ve) {
              returnError(ve.getMessage(), null);
              setError();
              return;
        }
        req.setAttribute("searchconfigbean", sbean);
        setJSP(COLL_MAINTAIN_JSP);
    }


    /*
     * Drop Collection. 
     *
     */
    protected void servicePOST(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException {
        SearchConfig sbean;
        CollectionConfig cbean;
        String collname; // Name of Collection to be dropped
        CollectionInfo cinfo = null;
        SearchConfig psbean = null;
        Index index = null;
        CollectionConfig pbean = null;
        CollectionInfo collinfo = null;


        String invalidErr = 
 "Collection needs to be disabled before it can be deleted.\n" + 
 "Please Apply changes after disabling the collection.";
    
        try {
              collname = req.getParameter("collname");
              // The collection name becomes the last part of the directory deleted below, so it
              // must be a single segment.
              if (!isPathSegment(collname)) {
                  returnError("Invalid collection name.",
                              COLL_MAINTAIN_SCRIPT);
                  setError();
                  return;
              }
              sbean = new SearchConfig(getServerConfigPath(), getVsId());
              cbean = sbean.getCollectionConfig();
              cinfo = cbean.getCollection(collname);
              // Auto-commit is turned off only after getCollection; the deletion below is written
              // only by save().
              sbean.setAutoCommit(false); // turn off auto commit
              // Check whether the collection is enabled in the applied config.
              try {
                  // Reads the applied (non-backup) config: the collection may be deleted only if
                  // it is disabled in what is actually running, not just in pending edits.
                  psbean = new SearchConfig(getServerConfigPath(false), 
                                            getVsId());
                  pbean = psbean.getCollectionConfig();
                  collinfo = pbean.getCollection(collname);
              } catch (VSNotFoundException e) {
                  // There is no previous config 
                  collinfo = null;
              }
              if (collinfo != null && collinfo.getEnabled()) {
                  returnError(invalidErr,
                              COLL_MAINTAIN_SCRIPT);
                  setError();
                  return;
              }
              IndexManager manager = new IndexManager(sbean);
              index = manager.getIndex(collname);
              // Order: the config entry and the index go first and are saved; the directory is
              // removed only after that succeeds.
              cbean.deleteCollection(collname);
              index.delete();
              sbean.save();
        } catch (ConfigException ce) {
              // Throws Exception, general or specific to a Collection
              returnError(ce.getMessage(), COLL_MAINTAIN_SCRIPT);
              setError();
              return;
        } catch(SearchAdminException se) {
              returnError(se.getMessage(), COLL_MAINTAIN_SCRIPT);
              setError();
              return;
        } catch (IndexException ie) {
              returnError(ie.getMessage(), COLL_MAINTAIN_SCRIPT);
              setError();
              return;
        }

        // Delete the Cron Entries before removing the directory
        CronUtil.removeCronEntries(collname, getInstanceId());

        try {
            // cinfo comes from the backup config read above; if getCollection returned null this
            // call fails.
            deleteDirectory(cinfo);
        } catch (IndexException si) {
            returnError(si.getMessage(),
                COLL_MAINTAIN_SCRIPT);
            setError();
            return;
        }
        returnSuccess("Collection '" + collname + "' deleted successfully.",
            COLL_MAINTAIN_SCRIPT);
    }

    /**
     * The utility method, which removes the collection directory.
     * 
     *
     */
    private void deleteDirectory(CollectionInfo cinfo)
        throws IndexException { 
    
        String path = getPath(cinfo.getName());
        File indexDirectory = new File(path);
        // File.delete removes only an empty directory, so any files left by index.delete() make
        // this fail and the user is told to delete it by hand.
        if (!indexDirectory.delete()) {
            String message = 
               "Couldn't delete the collection directory for " 
                  + cinfo.getName()
                  + '.'
                  + "\n"
                  + "Manually delete the index directory"
                  + "\n"
                  + path;
            throw new IndexException(message);
        }
    }

    /**
     * Returns true if the name can be used as a single directory name.
     */
    private static boolean isPathSegment(String name) {
        if (name == null) {
            return true;
        }
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0
            && !name.equals("..") && !name.equals(".");
    }

    /**
     * Returns the Path for the Collection within a Virtual Server.
     * 
     *
     */
    private String getPath(String collname) {
        String rootDirectory = SlashUtil.de_slashes(getInstancePath());

        // Example: instance path "/srv/https-a", VS "vs1", collection "docs" gives
        // "/srv/https-a/collections/vs1/docs".
        String s = rootDirectory + "/" + "collections" + "/"
                   + getVsId() + "/" + collname;

        return s;
    }
}
