/*
 * Deletes one connection handler of a proxy server instance: doOperation takes the handler id,
 * builds a DataFacade from the context and server, and asks it to delete the handler. The
 * constructor places a shared set of close listeners, holding the connections page's reload link,
 * in the model.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;
import java.util.Set;

public class DeleteProxyInstanceConnectionOperation extends GenericProxyOperation 
		  implements Runnable
{
    /**
     * Created on the first call to getCloseListeners and then returned to every instance.
     */
    private static HashSet _closeListeners;

    public DeleteProxyInstanceConnectionOperation(InstanceGlobalViewBean vb, CCI18N i18n, Set target, DPSServerCacheEntry server) {
	super(vb, i18n, target, server);
	getModel().setValue("Close listeners", getCloseListeners());
    }

    static public HashSet getCloseListeners()
    {
	if(_closeListeners == null) {
	    _closeListeners = new HashSet();
	    _closeListeners.add(new PairFormLink("Form", ProxyInstanceConnectionsViewBean.class, "SimpleReloadHref"));
	}
	return _closeListeners;
    }

    public String getSection()
    {
	return "proxyinstanceconnections";
    }

    public String getOperationName()
    {
	return "deleteconnection";
    }

    /**
     * Any exception from building the DataFacade or deleting the handler is logged in the text
     * area and rethrown as an OperationException with a server communication message.
     */
    public void doOperation(Object connectionHandlerId) throws OperationException 
    {
	DataFacade pd = null;
	
	try {
          pd = DataFacade.getInstance(getDirContext(), getServer());
	  pd.deleteConnectionHandler((String)connectionHandlerId);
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
