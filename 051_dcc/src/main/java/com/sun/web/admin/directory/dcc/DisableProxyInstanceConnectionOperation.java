package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.ConnectionHandler;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;
import java.util.Set;

/**
 * This class defines an object able to disable a connection for a proxy instance.
 */
public class DisableProxyInstanceConnectionOperation extends GenericProxyOperation implements Runnable {

    // Members
    // -------
    private static HashSet _closeListeners;
    
    // Constructors
    // ------------
 
    /**
     * Constructor for the operation. Sets the close listeners for this operation.
     * 
     * @param bean the view bean that own this operation.
     * @param i18n the i18n object giving access to translated messages.
     * @param targetSet the target of this operation.
     * @param returnTo unused.
     * @param targetServer the target server handling the targets.
     */
    public DisableProxyInstanceConnectionOperation(InstanceGlobalViewBean bean,
                                                   CCI18N i18n,
                                                   Set targetSet,
                                                   String returnTo,
                                                   DPSServerCacheEntry targetServer) {
        // The returned set is a shared static instance, so every operation's model refers to the
        // same close-listener set.
        super(bean, i18n, targetSet, targetServer);
        // Add the reload method listeners
        getModel().setValue("Close listeners",
                            getCloseListeners());
    }
    
    // Static methods
    // --------------

    /**
     * Return the set of close listeners used by the operation.
     * 
     * @return the set of close listeners used by the operation.
     */
    public static HashSet getCloseListeners() {
        // Lazy initialization without synchronization; two threads arriving together may each
        // build a set, both with the same contents.
        if (_closeListeners == null) {
            _closeListeners = new HashSet();
            _closeListeners.add(new PairFormLink("Form", ProxyInstanceConnectionsViewBean.class, "SimpleReloadHref"));
            _closeListeners.add(new PairFormLink("Form", ProxyInstanceEditConnectionViewBean.class, "SimpleReloadHref"));
        }
        return _closeListeners;
    }
    
    // Implementations of GenericProxyOperation Methods
    // ------------------------------------------------
    
    /**
     * Return the section label of this operation target.
     * 
     * @return the section label of this operation target.
     */
    public String getSection() {
        return "proxyinstanceconnections";
    }
    
    /**
     * Return the name of this operation.
     * 
     * @return the name of this operation.
     */
    public String getOperationName() {
        return "disableconnection";
    }
    
    /**
     * Perform the disable action on the target object.
     * 
     * @param connectionHandlerId The id of the connection handler to disable.
     * 
     * @throws OperationException when the target could not be disabled.
     */
    public void doOperation(Object connectionHandlerId) throws OperationException {
        DataFacade pd = null;
        try {
            pd = DataFacade.getInstance(getDirContext(), getServer());
            // The id must be a String; another type raises a ClassCastException, which the catch
            // below turns into an OperationException.
            ConnectionHandler c = pd.getConnectionHandler((String) connectionHandlerId);
            c.setEnabled(false);
            // Nothing is written to the server until commit; setEnabled alone only changes the
            // local object.
            pd.commit(c);
        } catch (Exception e) {
            String dsDisplay = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
            String msg = ViewBeanUtils.getErrorMessageCommunicatingWithServer(e, dsDisplay, getI18n());
            OperationException oe = new OperationException(msg, e);
            // The error is written to the text area before rethrowing, so callers need not log it
            // again.
            startLineInTextArea();
            addErrorInTextArea(oe);
            throw oe;
        }
    }
}
