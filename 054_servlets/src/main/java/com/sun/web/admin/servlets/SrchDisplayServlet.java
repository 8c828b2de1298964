package com.sun.web.admin.servlets;

import com.meltatra.ias.config.ConfigException;
import com.sun.web.search.util.SearchConfig;
import com.sun.web.search.util.VSNotFoundException;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This is an abstract base class for the search administration servlets.
 * This class defines utility methods and also differentiates GET and POST.
 * For GET on the HttpServlet passes the control to the JSP.
 *
 *
 */
public abstract class SrchDisplayServlet 
    extends AdminServlet
{

    /** JSP of the servlet */

    private String _jsp = null;

    /** State of the servlet. */

    private boolean _isError = false;

    /** Instance Info. */

    private HttpSession _session = null;

    private String _instance = null;

    private String _vs = null;

    /**  Methods. */

    private static final int GET = 1;
    private static final int POST = 2; 

    /** Server configuration file locations. */

    private static final String BK_SERVER_XML = "/conf_bk/server.xml";
    private static final String SERVER_XML = "/config/server.xml";


    /** 
     * Retrieves the HTTP session for the request. 
     * The session is stored once in getExecute or postExecute.
     *
     */
    protected HttpSession getSession() {
        return _session;
    }

    /**
     * Returns the Search Instance Path.
     * */
    protected String getInstancePath() {
        return sRoot + File.separator + _instance;
    }

    /**
     * Absolute path for the Instance Html Directory.
     * */
    protected String getInstanceHtmlDirectory() {
        return sRoot + "/bin/https/httpadmin/html";
    }

    /** 
     * Retrieves the filesystem path to the search server
     * configuration file (server.xml), which is used to persist search
     * settings. The configuration file will be located in
     * the backup config directory of the current instance.
     *
     * @return The absolute path to the backup server configuration file
     * @throws ConfigException
     */
    protected String getServerConfigPath()
        throws ConfigException
    {
        // Edits go to the backup copy; getServerConfigPath(false) reads the applied configuration.
        return getServerConfigPath(true);
    }

    /**
     * Notifies servlet that any error has occured while executing
     * <code>getExecute</code> or <code>postExecute</code> and redirection
     * to JSP is not necessary.
     * <P>
     * To handle method specific errors, this method should be called
     * to set the error state in servlet.
     * 
     */
    protected void setError() {
        _isError = true;
    }

    /**
     * Retrieves the filesystem path to the search server configuration file,
     * which is used to persist search settings.
     * The configuration file is taken from the backup config directory of the
     * server instance if <code>backup</code> is true, otherwise from the
     * config directory.
     *
     * @return The absolute path to the search configuration file
     * @throws ConfigException
     */
    protected String getServerConfigPath(boolean backup)
        throws ConfigException
    {
        // Example: sRoot "/srv", instance "https-a", backup gives
        // "/srv/https-a//conf_bk/server.xml"; the constants already begin with '/', so the
        // separator is doubled.
        String configFile = sRoot + File.separator + _instance + File.separator;
        if (backup) {
           configFile = configFile + BK_SERVER_XML;
        }
        else {
           configFile = configFile + SERVER_XML;
        }
        return configFile;
    }

    /**
     * Retrieves the admin configuration bean in backup config directory.
     *
     * @return Library search's server bean.
     * @throws ConfigException
     * @throws VSNotFoundException
     */
    protected SearchConfig getSearchConfigBean()
        throws ConfigException, VSNotFoundException
    {
        return getSearchConfigBean(true);
    }

    /**
     * Retrieves the admin configuration bean.
     *
     * @return Library search's server bean.
     * @throws ConfigException
     * @throws VSNotFoundException
     */
    protected SearchConfig getSearchConfigBean(boolean backup)
        throws ConfigException, VSNotFoundException
    {
        // A new bean is built on every call, so each request reads the file afresh.
        return new  SearchConfig(getServerConfigPath(backup), getVsId());
    }

    /**
     * Retrieves the Virtual Server Id.
     *
     * @return Virtual Server Id
     */
    protected String getVsId() {
        return _vs;
    }

    /**
     * Retrieves the Instance Id.
     *
     * @return Instance Id
     */
    protected String getInstanceId() {
        return _instance;
    }

    /**
     * Assigns JSP for the request.
     *
     */
    protected void setJSP(String jsp) {
        _jsp = jsp;
    }

    /**
     * This method is to handle the boolean value in the form.
     * Returns true if the param is set, otherwise false.
     * Getting the value of browser check-boxes that translates
     * to boolean.
     *
     */
    protected boolean getBoolean(HttpServletRequest req, String param) {
        // Same check-box rule as presence-only: an empty value still counts as true.
        if ( req.getParameter(param) != null) {
            return true;
        } else {
            return false;
        }
    }


    /** Overriding getExecute in AdminServlet. */

    public void getExecute(HttpSession sess, HttpServletRequest req,
        HttpServletResponse res) throws ServletException, IOException
    {
        // These fields are shared by all requests served by this servlet instance; AdminServlet
        // handles requests one at a time, so each keeps its own session, instance and VS id.
        _session = sess;
        _instance = req.getParameter("INSTANCE_NAME");
        _vs = req.getParameter("VS_ID");
        // Only the GET path sets the writer here; postExecute relies on it being set elsewhere.
        this.out = res.getWriter();
        process(req, res, GET);  
    }
 
    /** Overriding postExecute in AdminServlet. */

    public void postExecute(HttpSession sess, HttpServletRequest req,
        HttpServletResponse res) throws ServletException, IOException
    {
        _session = sess;
        _instance = req.getParameter("INSTANCE_NAME");
        _vs = req.getParameter("VS_ID");
        process(req, res, POST); 
    }

    /**  Additional functionality to perform common functionality
     *   for GET/POST servlets. GET does perform JSP/Errorpage redirection.
     */

    private void process(HttpServletRequest req, HttpServletResponse res,
                         int method) 
          throws ServletException, IOException {

          setJSP(null);
          // Per-request state lives in instance fields, so it is reset here; stale _jsp or
          // _isError from an earlier request would otherwise leak into this one.
          _isError = false;

          // Instance and VS ids are later joined into filesystem paths, so a value that is not a
          // single directory name is refused before any subclass runs. Null still passes.
          if (!isPathSegment(_instance) || !isPathSegment(_vs)) {
              returnError("Invalid instance or virtual server.", null);
              setError();
          } else if (method == GET) {
              serviceGET(req, res);
          } else { // POST
              servicePOST(req, res);
          }

          // Only a successful GET forwards to the JSP; POST and any error have already written
          // their response through returnError or returnSuccess.
          if (!_isError && method == GET) {
              // Lets just redirect the request to the specified JSP.
              getServletConfig()
                  .getServletContext()
                  .getRequestDispatcher("/" + _jsp)
                  .forward(req, res);
          } else {
              res.setContentType("text/html");
              // Either error is thrown for GET or POST
              // or a redirection to a success page is sent;
          }
    }

    /**
     * Returns true if the name can be used as a single directory name.
     */
    private static boolean isPathSegment(String name) {
        // Null is accepted as a valid segment; callers handle null separately.
        if (name == null) {
            return true;
        }
        // Rejects both separators and the "." and ".." entries, so the name cannot step out of its
        // parent directory.
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0
            && !name.equals("..") && !name.equals(".");
    }

    /** 
     * Handles a GET request; implemented by subclasses.
     * Called from <code>getExecute</code>.
     * 
     */
    protected abstract void serviceGET(HttpServletRequest req, 
                                       HttpServletResponse res)
    throws ServletException, IOException;

    /** 
     * Handles a POST request; implemented by subclasses.
     * Called from <code>postExecute</code>.
     * 
     */
    protected abstract void servicePOST(HttpServletRequest req, 
                                        HttpServletResponse res)
    throws ServletException, IOException;
}
