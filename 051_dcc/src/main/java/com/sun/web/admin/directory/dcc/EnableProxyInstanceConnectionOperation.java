/*
 * Enables one proxy connection handler per target id, supplying the section key, operation name
 * and per-target action that GenericProxyOperation works with. doOperation loads the handler
 * through DataFacade, sets it enabled and commits it, turning any failure into a logged
 * OperationException.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.ConnectionHandler;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;
import java.util.Set;

public class EnableProxyInstanceConnectionOperation extends GenericProxyOperation implements Runnable {

    public EnableProxyInstanceConnectionOperation(InstanceGlobalViewBean view,
                                            CCI18N cci18n,
                                            Set targetSet,
                                            String form,
                                            DPSServerCacheEntry server) {
        super(view, cci18n, targetSet, server);
        // The shared close-listener set is placed in the model as soon as the superclass has set
        // it up.
        getModel().setValue("Close listeners", getCloseListeners());
    }

    private static HashSet _closeListeners;
    /**
     * The set is built lazily on the first call and the same instance is returned to every caller
     * and every operation instance.
     */
    public static HashSet getCloseListeners() {
        if (_closeListeners == null) {
            _closeListeners = new HashSet();
            _closeListeners.add(new PairFormLink("Form", ProxyInstanceConnectionsViewBean.class,
                                                "SimpleReloadHref"));
            _closeListeners.add(new PairFormLink("Form", ProxyInstanceEditConnectionViewBean.class,
                                                "SimpleReloadHref"));
        }
        return _closeListeners;
    }

    @Override
    public String getSection() {
        return "proxyinstanceconnections";
    }

    @Override
    public String getOperationName() {
        return "enableconnection";
    }

    @Override
    public void doOperation(Object connectionHandlerId) throws OperationException {
        DataFacade pd = null;
        try {
            pd = DataFacade.getInstance(getDirContext(), getServer());
            ConnectionHandler c = pd.getConnectionHandler((String)connectionHandlerId);
            c.setEnabled(true);
            pd.commit(c);
        } catch (Exception e) {
            String dsDisplay = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
            String msg =
                ViewBeanUtils.getErrorMessageCommunicatingWithServer(e, dsDisplay, getI18n());
            // The message is built from the exception and the server's display name, then written
            // to the text area before being rethrown to the caller.
            OperationException oe = new OperationException(msg, e);
            startLineInTextArea();
            addErrorInTextArea(oe);
            throw oe;
        }
    }
}
