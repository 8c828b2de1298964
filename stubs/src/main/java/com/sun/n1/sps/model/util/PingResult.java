/* Stand-in for the N1 Service Provisioning System client: the result of net.ping. */
package com.sun.n1.sps.model.util;

public class PingResult {
    private final boolean success;

    public PingResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
