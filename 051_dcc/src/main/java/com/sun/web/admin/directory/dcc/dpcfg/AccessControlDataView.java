package com.sun.web.admin.directory.dcc.dpcfg;

    /**
    * A specialized DataView for use with an ACIDataSource.
    */
public interface AccessControlDataView extends DataView {
}
