/*
 * Commits a new data source to the proxy configuration and then waits for the server to report it
 * available, polling its status once per second for up to ten checks. The constructor puts a
 * shared set of close listeners into the model under "Close listeners", so closing the popup
 * reloads the data sources view through its "SimpleReloadHref" link.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataSource;
import com.sun.web.admin.directory.dcc.dpcfg.DataSourceStatus;
import com.sun.web.admin.directory.dcc.dpcfg.DirContextProvider;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpSession;

public class NewProxyInstanceDataSourceOperation extends GenericProxyOperation implements Runnable {
    /**
     * Built on the first call to getCloseListeners and then shared by every instance of this
     * operation.
     */
    private static HashSet _closeListeners = null;

    public NewProxyInstanceDataSourceOperation(DirContextProvider provider, CCI18N cci18n, HttpSession session) {
        super(provider, cci18n, session);
        getModel().setValue("Close listeners", getCloseListeners());
    }

    /** Retrieve the form elements used to refresh the data source view and close the popup.
     */
    public static HashSet getCloseListeners() {
        if (_closeListeners == null) {
            _closeListeners = new HashSet();
            _closeListeners.add(new PairFormLink("Form", ProxyInstanceDataSourcesViewBean.class, "SimpleReloadHref"));
        }
        return _closeListeners;
    }

    @Override
    public String getSection() {
        return "proxyinstancedatasource";
    }

    @Override
    public String getOperationName() {
        return "newdatasource";
    }

    @Override
    public void doOperation(Object oDataSource) throws OperationException {
        DataSource dataSource = (DataSource) oDataSource;
        try {
            DataFacade data = DataFacade.getInstance(_provider);
            data.commit(dataSource);

            // Wait for up to 10 seconds for the data source to become available on the server
            try {
                // The loop sleeps before each check, so it ends after one second at best and about
                // ten seconds at worst. For example, if the third check sees AVAILABLE,
                // isAvailable becomes true, nTries is 7, and the loop exits.
                int nTries = 10;
                boolean isAvailable = false;
                while (nTries > 0 && !isAvailable) {
                    Thread.sleep(1000);
                    Set dsStatusSet = data.getDataSourceStatus(dataSource, getServer(), null);
                    DataSourceStatus priorityStatus = DataSourceStatus.priorityStatus(dsStatusSet);
                    isAvailable = (priorityStatus == DataSourceStatus.AVAILABLE);
                    nTries--;
                }
            } catch (Exception ex) {
                ViewBeanUtils.debug(ex);
            }
        } catch (Exception e) {
            String dsDisplay = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
            String msg = ViewBeanUtils.getErrorMessageCommunicatingWithServer(e, dsDisplay, getI18n());
            OperationException oe = new OperationException(msg, e);
            startLineInTextArea();
            addErrorInTextArea(oe);
            throw oe;
        }
    }
}
