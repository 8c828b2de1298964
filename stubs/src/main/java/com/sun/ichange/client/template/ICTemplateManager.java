package com.sun.ichange.client.template;

import com.sun.ichange.client.common.ICManager;
import com.sun.symon.base.client.SMRawDataRequest;

/** Stand-in for the change-manager server's client API (com.sun.ichange): ICTemplateManager. */
public class ICTemplateManager extends ICManager {
    public ICTemplateManager(SMRawDataRequest request) {
        super(request);
    }
}
