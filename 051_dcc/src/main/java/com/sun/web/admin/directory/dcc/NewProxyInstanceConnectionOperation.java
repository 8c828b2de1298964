/*
 * Commits a new connection handler through DataFacade. On failure, it writes an error to the
 * operation's text area and rethrows it as an OperationException. The constructor stores the
 * shared close-listener set in the model under "Close listeners". That set holds one PairFormLink
 * naming ProxyInstanceConnectionsViewBean's "Form" and its "SimpleReloadHref" child. getSection
 * and getOperationName return fixed identifiers.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.dpcfg.ConnectionHandler;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DirContextProvider;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;

import javax.servlet.http.HttpSession;

public class NewProxyInstanceConnectionOperation
extends GenericProxyOperation
implements Runnable
{
    /**
     * Static, so every instance shares the same set once it has been built.
     */
    private static HashSet _closeListeners;

    public NewProxyInstanceConnectionOperation(
            DirContextProvider provider,
            CCI18N cci18n,
            HttpSession session)
    {
        super(provider, cci18n, session);

        getModel().setValue("Close listeners", getCloseListeners());
    }

    public static HashSet getCloseListeners()
    {
        // The first call builds the set; later calls return that same set without rebuilding it.
        if ( _closeListeners != null ) return _closeListeners;

        _closeListeners = new HashSet();

        _closeListeners.add(new PairFormLink(
                    "Form",
                    ProxyInstanceConnectionsViewBean.class,
                    "SimpleReloadHref"
                )
            );

        return _closeListeners;
    }

    public String getSection()
    { return "proxyinstanceconnection"; }

    public String getOperationName()
    { return "newconnection"; }


    public void doOperation(Object oConnection)
    throws OperationException
    {
        ConnectionHandler connection = (ConnectionHandler)oConnection;

        try {
            // Uses the provider passed to the constructor and held by the superclass.
            DataFacade data = DataFacade.getInstance(_provider);
            data.commit(connection);
        } catch ( Exception e ) {
            // The message names the target server by its host display form.
            String dsDisplay = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
            String msg = ViewBeanUtils.getErrorMessageCommunicatingWithServer(
                    e, dsDisplay, getI18n()
                );
            OperationException oe = new OperationException(msg, e);
            // Starts a new line in the text area before the error is written, then throws the same
            // exception with the original as its cause.
            this.startLineInTextArea();
            this.addErrorInTextArea(oe);
            throw oe;
        }
    }
}
