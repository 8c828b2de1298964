/*
 * Builds a named access-control data view: the constructor passes a fixed ACI type string to
 * DataViewTestData, and the editor is ProxyAciDataViewGeneralViewBean.
 */
package com.sun.web.admin.directory.dcc.dpcfg.test;

import com.sun.web.admin.directory.dcc.ProxyAciDataViewGeneralViewBean;
import com.sun.web.admin.directory.dcc.dpcfg.AccessControlDataView;

public class AccessControlDataViewTestData extends DataViewTestData
    implements AccessControlDataView {

    public AccessControlDataViewTestData(String name) {
        super(name, "proxygeneral.dataview.type.aci");
    }

    public Class getEditorClass() {
        return ProxyAciDataViewGeneralViewBean.class;
    }
}
