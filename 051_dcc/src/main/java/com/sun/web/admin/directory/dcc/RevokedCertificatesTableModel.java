/*
 * Table model for the revoked certificates table. initModel, run from the constructor, maps the
 * column and button keys to message keys. repopulateData clears the data and appends rows by
 * walking getCertificates, which returns a new empty set.
 */
package com.sun.web.admin.directory.dcc;

import com.meltatra.jato.RequestManager;
import com.sun.directory.dcc.core.ServerCacheEntry;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletContext;

public class RevokedCertificatesTableModel extends ActionTableModel {
    private final static String SECTION = "certificates";
    private ServerCacheEntry _serverInstance;

    /**
     * Reads the servlet context from the current request, so this constructor works only while a
     * request is being handled.
     */
    public RevokedCertificatesTableModel() {
        this(RequestManager.getRequestContext().getServletContext(),
            ViewBeanUtils.getXMLPath()+"/revokedcertificatestable.xml");
    }

    public RevokedCertificatesTableModel(ServletContext sc, String fileName) {
        super(sc, fileName);
        initModel();
    }

    public void setInstance(ServerCacheEntry serverInstance) { _serverInstance = serverInstance; }

    protected void initModel() {
        // Maps Col1 to Col4 to the message keys revokedcertificatesheading1 to
        // revokedcertificatesheading4.
        int nCols = 4;
        for (int i=1; i<=nCols; i++) {
            setActionValue("Col"+i, SECTION+".revokedcertificatesheading"+i);
        }
        int nButtons = 2;
        for (int i=1; i<=nButtons; i++) {
            setActionValue("TableButton"+i, SECTION+".revokedcertificatestablebutton"+i);
        }
    }

    /**
     * sets data in the table model for the revoked certificates table.
     */
    public void repopulateData() {
        clearModelData();
        Iterator it = getCertificates().iterator();
        int certificateIndex = 0;
        while (it.hasNext()) {
            // A row is appended for every certificate after the first, so three certificates give
            // two appends; no cell values are set here.
            if (certificateIndex>0)  {
                appendRow();
            }
            certificateIndex ++;
        }
    }

    private Set getCertificates() {
        return new HashSet();
    }
}
