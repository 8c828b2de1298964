package com.netscape.management.client.comm;

import java.net.URL;

/**
 * Stand-in for the management console's CommRecord: one request to an admin server (its URL
 * and the caller's argument), handed back with the reply.
 */
public class CommRecord {
    private final URL target;
    private final Object arg;

    public CommRecord(URL target, Object arg) {
        this.target = target;
        this.arg = arg;
    }

    public URL getTarget() {
        return target;
    }

    public Object getArg() {
        return arg;
    }

    public String toString() {
        return "CommRecord[" + target + "]";
    }
}
