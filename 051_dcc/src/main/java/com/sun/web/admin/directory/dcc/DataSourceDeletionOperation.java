/*
 * Deletes proxy data sources, one per doOperation call with the data source ID, through a
 * DataFacade built from the superclass's server and directory context. Both constructors store the
 * shared close-listener set in the model under Close listeners. Failures are written to the
 * operation's text area and then thrown.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;
import java.util.Set;

public class DataSourceDeletionOperation extends GenericProxyOperation {
    private static HashSet _closeListeners;

    public DataSourceDeletionOperation(InstanceGlobalViewBean bean, CCI18N cci18n, String form, DPSServerCacheEntry server) {
        super(bean, cci18n, server);
        getModel().setValue("Close listeners", getCloseListeners());
    }

    public DataSourceDeletionOperation(InstanceGlobalViewBean bean, CCI18N cci18n, Set targetSet, String form, DPSServerCacheEntry server) {
	super(bean, cci18n, targetSet, server);
        getModel().setValue("Close listeners", getCloseListeners());
    }

    /**
     * Built lazily once and shared by all instances; it holds one link that reloads the data
     * sources page.
     */
    public static HashSet getCloseListeners() {
        if (_closeListeners == null) {
            _closeListeners = new HashSet();
            // add a link to go back 
            _closeListeners.add(new PairFormLink("Form", ProxyInstanceDataSourcesViewBean.class, "SimpleReloadHref"));
        }
        return _closeListeners;
    }

    @Override
    public void doOperation(Object dataSourceId) throws OperationException {
	DataFacade pd = null;
	try {
            pd = DataFacade.getInstance(getDirContext(), getServer());
            pd.deleteDataSource((String)dataSourceId);
	} catch (Exception e) {
	    // Any failure becomes an OperationException whose message names the server host. The text
	    // area gets a new line and the error before the exception is thrown.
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
        return "delete";
    }
}
