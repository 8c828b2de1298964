/*
 * A directory server instance page with no display URLs. Its property setup and its table
 * population are both empty overrides of the global instance view bean.
 */
package com.sun.web.admin.directory.dcc;

public class DSInstanceDataSearchViewBean 
    extends DSInstanceGlobalViewBean {

    /**
     * Constructor function
     */
    public DSInstanceDataSearchViewBean() {
        super(null, null, null);
    }

    //--------------------------------------------------------------------------
    // Overwritten methods
    //--------------------------------------------------------------------------

    protected void initializeProperties() {
    }

    protected void populateTableModel() {
    }
}
