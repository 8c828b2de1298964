package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestContext;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.directory.dcc.core.TopologyCache;
import com.sun.web.admin.directory.dcc.dpcfg.DirContextProvider;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.http.HttpSession;

/** Defines base functionality used for all the Server Cache related wizards.
 */
public abstract class AbstractBaseWizardImpl
    implements DirContextProvider {

    // Wizard State keys
    public static final String DIRECTORY_CONTEXT = "DIRECTORYCONTEXT";
    public static String INSTANCE_ID = "instance id";
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    // Wizard state data members
    private String _instanceId = null;
    private DirContext _dirContext = null;
    private ServerCacheEntry _serverCacheEntry = null;


    /**
     * Constructor
     */
    public AbstractBaseWizardImpl(RequestContext requestContext) {
        // Retrieve and set the instance id from the request.
        String encodedinstanceID = ViewBeanUtils.getParameter(INSTANCE_ID, 
                                                     requestContext);
        // The raw parameter is kept, so if decoding fails _instanceId keeps the encoded form.
        _instanceId = encodedinstanceID;
        if (_instanceId != null) {
            // decode the instanceID
            try {
                // Decoding turns '+' into a space and %xx sequences into characters. A malformed %
                // sequence throws IllegalArgumentException out of the constructor.
                String instanceID = 
                    URLDecoder.decode(encodedinstanceID, "UTF-8");
                _instanceId = instanceID;
            } catch (UnsupportedEncodingException e) {
                ViewBeanUtils.debug("UTF-8 encoding is not supported.");
                ViewBeanUtils.debug(e);
            }
        }

        // find the associated server cache entry for this id.
        if (_instanceId != null) {
            // With no "Topology Cache" in the session, or an id matching no server, the server
            // entry and dir context both stay null and their getters return null.
            TopologyCache cache = getTopologyCache(requestContext);
            if (cache != null) {
                Set servers = cache.getAllServers();
                _serverCacheEntry = ViewBeanUtils.getServerForID(_instanceId,
                                                                  servers);
                // set up the directory context, since we 
                // have all of the information with which to do so.
                if (_serverCacheEntry != null) {
                    // Must follow the server lookup, because the context is built from
                    // _serverCacheEntry.
                    _dirContext = getDirContext(requestContext);
                }
            }
        }
    }


    /*
     * Retrieves the DirContext for this particular wizard
     */
    public DirContext getDirContext() {
        return _dirContext;
    }

    /*
     * Retrieves the ServerCacheEntry for this wizard
     */
    public ServerCacheEntry getServer() {
        return _serverCacheEntry;
    }

    /*
     * Retrieves the instance id for this wizard
     */
    public String getInstanceId() {
        return _instanceId;
    }

    /*
     * Retrieves an instance of DirContext, created once per wizard
     *   and reused afterwards.
     */
    protected DirContext getDirContext(RequestContext requestContext){
        if (_dirContext == null) {
            try {
                // A NamingException is swallowed and null is returned. Because the field stays
                // null, the next call tries again.
                _dirContext = ViewBeanUtils.getDirContext(
                    _serverCacheEntry, getSession(requestContext));
            } catch (NamingException namingException) { }
        }
        return _dirContext;
    }

    /*
     * Retrieves the TopologyCache from the current session context.
     */
    protected TopologyCache getTopologyCache(RequestContext requestContext) {
        return (TopologyCache)getSession(requestContext).
            getAttribute("Topology Cache");
    }

    /*
     * Retrieves the session from the current request
     */
    protected HttpSession getSession(RequestContext requestContext) {
        // Passing true creates a session if none exists. A new session holds no topology cache, so
        // getTopologyCache returns null.
        return requestContext.
            getRequest().getSession(true);
    }
}
