/*
 * Builds a named LDIF data view by passing a fixed LDIF type string to DataViewTestData; no editor
 * class is reported.
 */
package com.sun.web.admin.directory.dcc.dpcfg.test;

import com.sun.web.admin.directory.dcc.dpcfg.LdifDataView;

public class LdifDataViewTestData
    extends DataViewTestData
    implements LdifDataView {

    public LdifDataViewTestData(String name) {
        super(name, "proxygeneral.dataview.type.ldif");
    }

    public Class getEditorClass() {
        return null;
    }
}
