package com.sun.mfwk.masteragent;

import com.sun.mfwk.MfSupportedCreationClassName;
import com.sun.mfwk.MfVirtualDelegateSupport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The delegate class of each supported creation class name in the master agent: every object
 * there mirrors an object of a node agent, so all are served by MfVirtualDelegateSupport, which
 * forwards to the node agent's MBean.
 */
public class MfMasterSupportedDelegateClassName {

    public static final Map CMMSupportedDelegateClassName = new HashMap();

    static {
        for (Iterator it = MfSupportedCreationClassName.CMMSupportedCreationClassName.keySet().iterator(); it.hasNext(); ) {
            CMMSupportedDelegateClassName.put(it.next(), MfVirtualDelegateSupport.class);
        }
    }
}
