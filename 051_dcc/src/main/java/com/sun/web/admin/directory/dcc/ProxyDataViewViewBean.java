package com.sun.web.admin.directory.dcc;

import com.sun.directory.proxy.dpcfg.generic.VersionException;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacadeException;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;

import javax.naming.NamingException;

/**
 * Base view bean for editing an LDAP data view. The data view configuration
 * object is loaded lazily and kept for later calls.
 */

public abstract class ProxyDataViewViewBean extends ProxyInstanceGenericEditViewBean {

    protected ProxyConfigurationObject pco = null;

    public ProxyDataViewViewBean(String mainUrl, String notAccessibleUrl, String notRunningUrl) {
        super(mainUrl, notAccessibleUrl, notRunningUrl);
    }

    /**
     * Loaded once per bean instance. If the object id changes later, the cached object is still
     * returned until pco is reset to null.
     */
    protected ProxyConfigurationObject getObject() throws NamingException, DataFacadeException, VersionException {
        if (pco == null) {
            DataFacade pd = DataFacade.getInstance(this);
            pco = pd.getLdapDataView(getObjectId());
        }
        return pco;
    }
}
