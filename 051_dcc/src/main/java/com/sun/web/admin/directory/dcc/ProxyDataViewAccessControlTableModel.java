/*
 * Builds an access control table model whose ACI source is the empty proxy data view cache and
 * whose repopulateData leaves the table data untouched.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import javax.servlet.ServletContext;

/*
 * Access control table model for proxy data views, backed by a
 * ProxyDataViewACICache.
 */

public class ProxyDataViewAccessControlTableModel extends AccessControlTableModel {
    
    public ProxyDataViewAccessControlTableModel() {
        // Takes the servlet context from the current request through RequestManager, so this
        // constructor only works while a request is being handled.
        this(RequestManager.getRequestContext().getServletContext(), ViewBeanUtils.getXMLPath() + "/" + "dsaccesscontroltable.xml");
    }
    
    public ProxyDataViewAccessControlTableModel(ServletContext servletcontext, String xmlPath) {
        super(servletcontext, xmlPath);
    }

    /**
     * Creates a fresh cache on each call; since the cache holds nothing, no state is lost between
     * calls.
     */
    protected ACICache getACICache() {
        return new ProxyDataViewACICache();
    }

    public void repopulateData() {
    }

}
