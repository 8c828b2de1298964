package com.sun.mfwk;

import com.sun.cmm.CMM_InstalledProduct;
import com.sun.cmm.cim.CIM_StatisticalData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The delegate class that serves each supported creation class name: statistics are served by
 * MfStatsDelegateSupport, installed products by MfInstalledProductDelegateSupport and every
 * other CMM object by MfDelegateSupport.
 */
public class MfSupportedDelegateClassName {

    /**
     * Filled once in the static initializer, with the same keys as CMMSupportedCreationClassName.
     */
    public static final Map CMMSupportedDelegateClassName = new HashMap();

    static {
        // Copies the creation class map at initialization; entries added there later are not
        // picked up.
        for (Iterator it = MfSupportedCreationClassName.CMMSupportedCreationClassName.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            // Values of the creation class map must be Class objects, or the cast fails during
            // class initialization.
            Class cmm = (Class) e.getValue();
            // The test order decides a class that is both: statistics wins over installed product.
            Class delegate = CIM_StatisticalData.class.isAssignableFrom(cmm) ? MfStatsDelegateSupport.class
                : CMM_InstalledProduct.class.isAssignableFrom(cmm) ? MfInstalledProductDelegateSupport.class
                : MfDelegateSupport.class;
            CMMSupportedDelegateClassName.put(e.getKey(), delegate);
        }
    }
}
