// Stand-in for the management toolkit's (com.sun.admin) application context: the management server is
// this machine, the scope is local files, and the policy comes from the usermgr.policy setting.
package com.sun.admin.cis.common;

import java.net.InetAddress;

public class ApplicationContext {

    public static class Policy {
        public boolean isTsol() {
            return "tsol".equals(System.getProperty("usermgr.policy"));
        }
    }

    private final Policy policy = new Policy();

    public Policy getPolicy() {
        return policy;
    }

    public boolean isLocalScope() {
        return true;
    }

    public String getMgmtServer() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "localhost";
        }
    }
}
