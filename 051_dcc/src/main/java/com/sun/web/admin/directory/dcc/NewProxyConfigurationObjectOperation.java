package com.sun.web.admin.directory.dcc;

import com.sun.directory.dcc.core.DPSServerCacheEntry;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DirContextProvider;
import com.sun.web.admin.directory.dcc.dpcfg.ProxyConfigurationObject;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.Collections;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * Operation that commits one new proxy configuration object (data view, ...) built by a wizard.
 * The progress texts are those of the given section and operation name, and the close listeners
 * reload the pages listing such objects.
 */
public class NewProxyConfigurationObjectOperation extends GenericProxyOperation
    implements Runnable {

    /**
     * The operation name and section are kept here because getOperationName() and getSection()
     * return them, and the model is rebuilt once they are set.
     */
    private String _operationName;
    private String _section;

    public NewProxyConfigurationObjectOperation(DirContextProvider provider,
                                                CCI18N cci18n,
                                                HttpSession session,
                                                Set closeListeners,
                                                String operationName,
                                                String section,
                                                ProxyConfigurationObject object) {
        super(provider, cci18n, session);
        _operationName = operationName;
        _section = section;
        // The super constructor built the model before the names were known.
        buildModel();
        // This is set after buildModel(), which builds the model this value goes into.
        getModel().setValue("Close listeners", closeListeners);
        // The server is replaced only when the provider's server is a DPSServerCacheEntry.
        // Otherwise it stays as the super constructor left it.
        if (provider.getServer() instanceof DPSServerCacheEntry) {
            setServer((DPSServerCacheEntry)provider.getServer());
        }
        // The single target is the wizard's object.
        setTargetSet(Collections.singleton(object));
    }

    public String getSection() {
        return _section;
    }

    public String getOperationName() {
        return _operationName;
    }

    /**
     * Any failure of the commit becomes an OperationException whose message names the server's
     * host. It is written to the progress text before being thrown.
     */
    public void doOperation(Object object) throws OperationException {
        try {
            DataFacade.getInstance(_provider).commit((ProxyConfigurationObject)object);
        } catch (Exception e) {
            String display = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
            OperationException oe = new OperationException(
                ViewBeanUtils.getErrorMessageCommunicatingWithServer(e, display, getI18n()), e);
            startLineInTextArea();
            addErrorInTextArea(oe);
            throw oe;
        }
    }
}
