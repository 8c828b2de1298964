package com.sun.symon.base.mgmtservice.framework;

import com.sun.symon.base.server.common.ScSecurityCredential;

/** Stand-in for the Sun Management Center server API (com.sun.symon): hands out a service for a user's credential. */
public interface MSServiceLocator {
    MSBaseServiceInterface getService(ScSecurityCredential uc, String hostName) throws Exception;
}
