package com.sun.ichange.client.rules;

import com.sun.ichange.client.common.ICManager;
import com.sun.symon.base.client.SMRawDataRequest;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICRulesManager. */
public class ICRulesManager extends ICManager {
    public ICRulesManager(SMRawDataRequest request) {
        super(request);
    }
}
