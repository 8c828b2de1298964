/*
 * Enables or disables proxy data sources according to the enable flag, which starts as true. For
 * each data source ID, doOperation loads the data source through DataFacade, sets its enabled
 * state and commits it. setEnableOperation changes the flag and rebuilds the model, and
 * getOperationName returns enable or disable to match the flag.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DataSource;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;
import java.util.Set;

public class DataSourceEnablementOperation extends GenericProxyOperation {
     boolean enable = true;
     private static HashSet _closeListeners;

    public DataSourceEnablementOperation(InstanceGlobalViewBean bean, CCI18N cci18n, String form, DPSServerCacheEntry server) {
        super(bean, cci18n, server);
        getModel().setValue("Close listeners", getCloseListeners());
    }

    public DataSourceEnablementOperation(InstanceGlobalViewBean bean, CCI18N cci18n, Set targetSet, String form, DPSServerCacheEntry server) {
	super(bean, cci18n, targetSet, server);
        getModel().setValue("Close listeners", getCloseListeners());
    }

    /**
     * Built lazily once and shared across instances; its links reload the LDAP data source page
     * and the data sources list.
     */
    public static HashSet getCloseListeners() {
        if (_closeListeners == null) {
            _closeListeners = new HashSet();
            // add a link to go back 
            _closeListeners.add(new PairFormLink("Form", ProxyLdapDataSourceViewBean.class, "SimpleReloadHref"));
            _closeListeners.add(new PairFormLink("Form", ProxyInstanceDataSourcesViewBean.class, "SimpleReloadHref"));
        }
        return _closeListeners;
    }

    public void setEnableOperation(boolean enable) {
        this.enable = enable;
        // Changing the flag after construction rebuilds the model so that it matches the new
        // operation.
        buildModel();
    }

    public boolean isEnableOperation() {
        return enable;
    }


    @Override
    public void doOperation(Object operatedOnObject) throws OperationException {
	DataFacade pd = null;
	try {
            pd = DataFacade.getInstance(getDirContext(), getServer());
            // Fetches the current data source, changes only its enabled state and commits the
            // change.
            DataSource c = pd.getDataSource((String)operatedOnObject);
            c.setEnabled(enable);
            pd.commit(c);
	} catch (Exception e) {
	    // Any failure becomes an OperationException naming the server host, recorded on a new line
	    // in the text area before it is thrown.
	    String dsDisplay = ViewBeanUtils.getHostDisplay(getServer(),
		getI18n());
	    String msg = ViewBeanUtils.getErrorMessageCommunicatingWithServer(e,
		dsDisplay, getI18n());
	    OperationException oe = new OperationException(msg, e); 
	    startLineInTextArea();
	    addErrorInTextArea(oe);
	    throw oe;
	} 
    }

    @Override
    public String getSection() {
	return "datasourceoperation";
    }

    @Override
    public String getOperationName() {
        if (enable) {
            return "enable";
        }
        return "disable";
    }
}
