package com.sun.mfwk.masteragent;

import com.sun.mfwk.MfDelegateSupport;
import com.sun.mfwk.MfSupportedCreationClassName;
import com.sun.mfwk.MfVirtualDelegateSupport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The delegate class of each supported creation class name in the master agent: every object
 * there mirrors an object of a node agent through its connection. A class with a "Table" attribute,
 * whose rows are virtual instances, is served by MfVirtualDelegateSupport; every other one by
 * MfDelegateSupport.
 */
public class MfMasterSupportedDelegateClassName {

    public static final Map CMMSupportedDelegateClassName = new HashMap();

    static {
        // Runs once, at class load. getMethod finds only public methods, inherited ones included.
        // A class with a no-argument public getTable() gets the virtual delegate, and any other
        // class gets MfDelegateSupport.
        for (Iterator it = MfSupportedCreationClassName.CMMSupportedCreationClassName.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            Class delegate = MfVirtualDelegateSupport.class;
            try {
                ((Class) e.getValue()).getMethod("getTable", new Class[0]);
            } catch (NoSuchMethodException x) {
                delegate = MfDelegateSupport.class;
            }
            CMMSupportedDelegateClassName.put(e.getKey(), delegate);
        }
    }
}
