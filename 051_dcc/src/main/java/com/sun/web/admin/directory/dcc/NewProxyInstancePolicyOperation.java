/*
 * Commits one new proxy policy through the data facade as a background operation and registers a
 * shared close listener that reloads the policies page. On any exception during the commit, the
 * error is worded for the server display, written to the operation's text area and rethrown as an
 * OperationException.
 */
package com.sun.web.admin.directory.dcc;

import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.DirContextProvider;
import com.sun.web.admin.directory.dcc.dpcfg.Policy;
import com.sun.web.admin.directory.dcc.util.ViewBeanUtils;
import com.sun.web.ui.common.CCI18N;

import java.util.HashSet;

import javax.servlet.http.HttpSession;

public class NewProxyInstancePolicyOperation extends GenericProxyOperation implements Runnable {
    /**
     * Built lazily by getCloseListeners and shared by all instances.
     */
    private static HashSet _closeListeners;

    public NewProxyInstancePolicyOperation(
        DirContextProvider provider,
        CCI18N cci18n,
        HttpSession session) {
        super(provider, cci18n, session);
        getModel().setValue("Close listeners", getCloseListeners());
    }

    public static HashSet getCloseListeners() {
        if (_closeListeners == null) {
            _closeListeners = new HashSet();
            // This will reload
            _closeListeners.add(new PairFormLink("Form", ProxyInstancePoliciesViewBean.class, "SimpleReloadHref"));
        }
        return _closeListeners;
    }

    public String getSection() {
        return "proxyinstancepolicies";
    }

    public String getOperationName() {
        return "newpolicy";
    }

    public void doOperation(Object oPolicy) throws OperationException {
        // The cast sits outside the try, so a non-Policy argument ends the call with a
        // ClassCastException rather than the reported OperationException.
        Policy policy = (Policy)oPolicy;
        try {
            DataFacade data = DataFacade.getInstance(_provider);
            data.commit(policy);
        } catch(Exception e) {
            String dsDisplay = ViewBeanUtils.getHostDisplay(getServer(), getI18n());
            String msg = ViewBeanUtils.getErrorMessageCommunicatingWithServer(e, dsDisplay, getI18n());
            OperationException oe = new OperationException(msg, e);
            startLineInTextArea();
            addErrorInTextArea(oe);
            throw oe;
        }
    }
}
