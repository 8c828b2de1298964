package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * This ViewBean displays fields to export a CA certificate.
 */
public class ExportCACertificateViewBean extends ExportCertificateViewBean {
    // URL
    private static final String DISPLAY_URL = ViewBeanUtils.getJSPPath() + "/ExportCACertificate.jsp";

    /**
     * Gets the default display URL.
     *
     * @return The viewbean's JSP URL.
     */
    @Override
    public String getDefaultDisplayURL() {
        // Only the JSP differs from the parent; field handling is inherited.
        return DISPLAY_URL;
    }

    /**
     * Does nothing.
     */
    protected void updateServer() {
        // Nothing to update.
    }
}
