package com.sun.symon.base.mgmtservice.common;

import com.sun.symon.base.client.service.SMSecurityException;
import com.sun.symon.base.server.common.ScSecurityCredential;

/** Stand-in for the Sun Management Center server API (com.sun.symon): the server's security service; the stand-in knows only the master user. */
public class MSSecurity {
    private static final MSSecurity instance = new MSSecurity();
    private static final ScSecurityCredential master = new ScSecurityCredential("master");

    public static MSSecurity getInstance() throws SMSecurityException { return instance; }

    public static ScSecurityCredential getMasterUser() { return master; }
}
