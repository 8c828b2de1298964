/*
 * Supplies the rows for a CA certificate table. getCertificates asks the session's certificates
 * cache for the CA certificate IDs of the current server instance, fetches each certificate with
 * the certificate DB password held in the session, and keeps built-in certificates only while the
 * show-all flag is set. The flag is true after construction, and callers change it with setShowAll
 * and then repopulate. The cache's last load exception is copied into _lastException so the page
 * can report it.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;

public class CACertificatesTableModel extends ServerCertificatesTableModel {
    private boolean _showAll;

    public CACertificatesTableModel() {
        this(RequestManager.getRequestContext().getServletContext(),
             ViewBeanUtils.getXMLPath() + "/cacertificatestable.xml");
    }

    public CACertificatesTableModel(ServletContext sc, String fileName) {
       super(sc, fileName);
       
       initModel();
       
       _showAll = true;
    }

    public boolean showAll() { return _showAll; }

    public void setShowAll(boolean showAll) { _showAll = showAll; }

    protected void initModel() {
        // Five columns: Col1 through Col5 map to servercertificates.heading1 through heading5.
        int nCols = 5;
        for (int i = 1; i <= nCols; i++) {
            setActionValue("Col" + i, "servercertificates.heading" + i);
        }
    }

     protected Map getCertificates() {
        Map certs = new HashMap();
        // Cleared first so an error from an earlier load does not linger. With no _serverInstance,
        // an empty map is returned and the field stays null.
        _lastException = null;
        if (_serverInstance != null) {           
            String instanceID = ViewBeanUtils.getServerID(_serverInstance);
            String certDBPwd = 
                ViewBeanUtils.getCertDBPasswordFromSession(instanceID, 
                                                           getSession());           
            CertificatesCache cache = getCertificatesCache();
            Set ids = cache.getCACertificateIDs(_serverInstance, certDBPwd);           
            Iterator it = ids.iterator();
            while (it.hasNext()) {
                String id = (String)it.next();
                Certificate cert = 
                    cache.getCACertificate(_serverInstance, id, certDBPwd);
                // Example: with showAll false, a certificate whose isBuiltIn is true is left out,
                // and every other one is kept.
                boolean display = (showAll() || !cert.isBuiltIn) ? true : false;
                if (display) {
                    certs.put(id, cert);                
                }
            }                
            _lastException = cache.getLastLoadException(_serverInstance);
        }   
        return certs;
    }
   
}
