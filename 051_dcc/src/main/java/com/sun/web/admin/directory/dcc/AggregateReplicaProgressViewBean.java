package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;

/**
 * Aggregate progress page for replica operations. Only the JSP and the table model class differ
 * from the server page.
 */
public class AggregateReplicaProgressViewBean
    extends AggregateProgressViewBean {

    private static final String DISPLAY_URL =
        ViewBeanUtils.getJSPPath() +
        "/AggregateReplicaProgress.jsp";

    /**
     * Get the page default display URL
     */
    public String getDefaultDisplayURL() {
        return DISPLAY_URL;
    }

    /**
     * Get the class of the model used to populate the table
     * @return the class of the model
     */
    protected Class getTableModelClass() {
        return AggregateReplicaOperationTableModel.class;
    }
}
